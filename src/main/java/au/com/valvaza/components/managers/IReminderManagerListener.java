/*
 * Callback fired with the affected ReminderDetails when a reminder is added or removed.
 */
package au.com.valvaza.components.managers;

import au.com.valvaza.model.ReminderDetails;

public interface IReminderManagerListener {

    void reminderAdded(ReminderDetails newReminder);
    void reminderRemoved(ReminderDetails reminderRemoved);

}
