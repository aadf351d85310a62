/*
 * Marker event with no fields; its type alone carries the signal.
 */
package au.com.velriria.library.communication.events;

public class LoggedOutByOtherDeviceEvent {
}
