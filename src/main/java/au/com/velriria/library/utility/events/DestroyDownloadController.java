package au.com.velriria.library.utility.events;

/**
 * Event signalling that the download controller should be destroyed.
 */
public class DestroyDownloadController {
}
