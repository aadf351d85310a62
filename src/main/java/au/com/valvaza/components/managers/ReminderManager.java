/*
 * Holds the app's reminders in memory, one per program id, and keeps listeners and the data store
 * informed. addReminder creates the entry, notifies listeners and persists it; addReminderToList
 * only fills the list. Start times pass through GeneralFunctionality.removeSeconds both when
 * stored and when matched, so lookups by date compare normalised values.
 */
package au.com.valvaza.components.managers;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.model.ReminderDetails;

import java.util.ArrayList;
import java.util.Date;

public class ReminderManager implements IReminderManager {

    private static IReminderManager reminderMgr = null;
    private ArrayList<ReminderDetails> reminderList;
    /**
     * Scratch slot reused by getReminderByDate; it is not tied to any one reminder.
     */
    private ReminderDetails reminderDetails;

    private ListenersCollection<IReminderManagerListener> listeners;

    private ReminderManager() {
        reminderList = new ArrayList<>();
        listeners = new ListenersCollection<>();
    }

    public static IReminderManager getInstance() {
        if (reminderMgr == null) {
            reminderMgr = new ReminderManager();
        }
        return reminderMgr;
    }

    /**
     * A second call with a program id already in the list does nothing, so listeners and the store
     * see each program only once. Listeners are notified before the store write.
     */
    public void addReminder(final long programId, String channelName, Date startTime, long reminderBeforeStart, long iconId, String episodeName, long channelId) {

        if (getReminder(programId) == null) {
            final ReminderDetails newReminder = new ReminderDetails(programId, channelName, new Date(GeneralFunctionality.getInstance().removeSeconds(startTime)), reminderBeforeStart, iconId, episodeName, channelId);
            reminderList.add(newReminder);
            listeners.notifyAll(new ListenersCollection.INotificable<IReminderManagerListener>() {
                @Override
                public void notifyListener(IReminderManagerListener listener) {
                    listener.reminderAdded(newReminder);
                }
            });

            FetchTvAppBase.getInstance().getDataStoreManager().addReminder(newReminder);
        }
    }

    /**
     * Skips duplicates by program id, but neither notifies listeners nor writes to the data store.
     */
    public void addReminderToList(ReminderDetails reminder) {

        if (getReminder(reminder.getProgramId()) == null) {
            reminderList.add(reminder);
        }
    }

    /**
     * Returns the first reminder whose normalised start time equals that of startTime and whose
     * minutes-before value matches exactly. For example, a stored reminder set 5 minutes ahead is
     * not found when asked for 10. Returns null when nothing matches.
     */
    public ReminderDetails getReminderByDate(Date startTime, long reminderBeforeStart) {
        long programStartTwoMins = GeneralFunctionality.getInstance().removeSeconds(startTime);

        for (int i = 0; i < reminderList.size(); i++) {
            reminderDetails = reminderList.get(i);
            if (reminderDetails.getStartTime().getTime() == programStartTwoMins) {

                reminderDetails = reminderList.get(i);
                if (reminderDetails.getReminderBeforeStart() == (reminderBeforeStart)) {
                    return reminderDetails;
                }
            }
        }
        return null;
    }

    public ReminderDetails getReminder(long programId) {
        for (int i = 0; i < reminderList.size(); i++) {
            if (reminderList.get(i).getProgramId() == programId) {
                return reminderList.get(i);
            }
        }
        return null;
    }

    public void addReminderListener(IReminderManagerListener reminderListenerToAdd) {
        listeners.addListener(reminderListenerToAdd);
    }

    public void removeListener(IReminderManagerListener reminderListenerToRemove) {
        listeners.removeListener(reminderListenerToRemove);
    }

    /**
     * Removes only the first reminder with a matching normalised start time, whatever its
     * minutes-before value. It then notifies listeners and deletes the reminder from the store by
     * program id. The break stops the index loop once the list has shrunk.
     */
    public void removeReminderByDate(Date startTime) {

        for (int i = 0; i < reminderList.size(); i++) {
            if (reminderList.get(i).getStartTime().getTime() == GeneralFunctionality.getInstance().removeSeconds(startTime.getTime())) {
                final ReminderDetails reminderRemoved = reminderList.remove(i);
                listeners.notifyAll(new ListenersCollection.INotificable<IReminderManagerListener>() {
                    @Override
                    public void notifyListener(IReminderManagerListener listener) {
                        listener.reminderRemoved(reminderRemoved);
                    }
                });
                FetchTvAppBase.getInstance().getDataStoreManager().removeReminder(reminderRemoved.getProgramId());
                break;
            }
        }
    }
}
