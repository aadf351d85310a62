/*
 * An event with no fields or logic, so only its type carries meaning.
 */
package au.com.velriria.library.app.events;

public class CheckRatingReminderEvent {

    public CheckRatingReminderEvent() {
    }
}
