/*
 * Declares an empty class with no fields or methods of its own.
 */
package au.com.velriria.library.video.events;

public class CloseLocalPlayerUI {
}
