package au.com.velriria.library.communication.events;

/**
 * Hides the expanded bottom sheets.
 */
public class HideBottomSheetsEvent {
}
