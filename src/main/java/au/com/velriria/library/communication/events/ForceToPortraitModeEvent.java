/*
 * Fieldless event class; a receiver can tell it apart only by its type.
 */
package au.com.velriria.library.communication.events;

public class ForceToPortraitModeEvent {
}
