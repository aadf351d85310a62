/*
 * Marker event with no fields; only its type carries meaning.
 */
package au.com.velriria.library.communication.events

class LogoutByOtherDeviceEvent {

}
