package au.com.velriria.library.utility.events;

/**
 * Lists in edit (delete) mode leave it.
 */
public class ExitEditMode {
}
