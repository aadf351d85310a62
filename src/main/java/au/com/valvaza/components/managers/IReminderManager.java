/*
 * Declares reminder lookup, adding, removal and listener registration; ReminderManager implements
 * it as an in-memory list keyed by program id.
 */
package au.com.valvaza.components.managers;

import au.com.valvaza.model.ReminderDetails;

import java.util.Date;

public interface IReminderManager {
    /**
     * A lookup needs both the start time and the exact minutes-before value to match.
     */
    ReminderDetails getReminderByDate(Date startDate, long minutesBeforeStart);
    void addReminderToList(ReminderDetails reminder);
    ReminderDetails getReminder(long programId);
    void addReminderListener(IReminderManagerListener reminderListenerToAdd);
    void removeListener(IReminderManagerListener reminderListenerToRemove);
    void removeReminderByDate(Date startTime);
    void addReminder(long programId, String channelName, Date startTime, long reminderBeforeStart, long iconId, String episodeName, long channelId);
}
