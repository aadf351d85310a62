package au.com.velriria.library.utility.events;

/**
 * The download the user was choosing was called off (e.g. a switch-out was cancelled), so the
 * download choice closes.
 */
public class CancelDownloadEvent {
}
