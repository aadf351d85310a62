/*
 * Tracks how long the app runs without network and stores the totals in PreferenceManager as an
 * offline date, an offline duration and a usage duration. A static timestamp marks the start of
 * the current offline period, where 0 means no timer is running. Callers use
 * startOfflineTimerIfNeeded on losing the network and stopOfflineTimerIfNeeded on regaining it.
 * isOfflineValid compares the totals, plus any time still running, against stored maximums. A
 * stored duration of -1 marks the allowance as invalidated, while resetting stores 0.
 */
package au.com.velriria.library.app.common;

import android.content.Context;

import au.com.velriria.library.utility.common.DeviceManager;

import java.util.Date;

public class TimingManager {

    private static TimingManager instance;

    /**
     * Epoch milliseconds when the running offline period began; shared by every call because the
     * field is static.
     */
    private static long initialisedOfflineTimeStamp;

    private TimingManager(){

    }

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static TimingManager getInstance() {
        if (instance == null) {
            instance = new TimingManager();
        }
        return instance;
    }

    private long getTimeStamp(){
        Date date = new Date();
        return date.getTime();
    }

    /**
     * Time elapsed in the running period, e.g. started at 1000 and now 4000 gives 3000; 0 when no
     * timer runs.
     */
    private long getDuration(){
        long duration = 0;

        if(initialisedOfflineTimeStamp > 0){
            duration = (getTimeStamp() - initialisedOfflineTimeStamp);
        }

        return duration;
    }
    /**
     * The limit is exclusive: with max 3600000, stored 3000000 and 600000 running, the total
     * 3600000 is not below max, so this returns false.
     */
    private boolean isOfflineDurationValid(Context context){
        PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        long maxDuration = preferenceManager.getMaxOfflineDuration(context);
        long duration = getOfflineDuration(context);
        if(duration != -1 && duration < maxDuration){
            return true;
        }
        return false;
    }

    /**
     * The -1 marker is passed through unchanged so the validity checks can reject it instead of
     * adding running time to it.
     */
    private long getOfflineDuration(Context context){
        PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        long duration = preferenceManager.getOfflineDuration(context);
        if(duration != -1){
            duration = duration + getDuration();
        }
        return duration;
    }

    private boolean isOfflineUsageDurationValid(Context context){
        PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        long maxDuration = preferenceManager.getMaxOfflineUsage(context);
        long duration = getOfflineUsageDuration(context);
        if(duration != -1 && duration < maxDuration){
            return true;
        }
        return false;
    }

    private long getOfflineUsageDuration(Context context){
        PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        long duration = preferenceManager.getOfflineDuration(context);
        if(duration != -1){
            duration = duration + getDuration();
        }
        return duration;
    }

    /**
     * A -1 stored duration leaves everything untouched. A stored date of 0 only records the
     * timestamp. A stored date not earlier than timeStamp means the clock went back, so all values
     * are wiped to -1. A duration of -1 comes from starting the timer and stores the gap since the
     * last date, e.g. last 1000 and now 5000 stores 4000. Any other duration is added to the
     * stored total.
     */
    private void updateOfflineDuration(Context context, PreferenceManager preferenceManager, long timeStamp, long duration){
        long currentOfflineDuration = preferenceManager.getOfflineDuration(context);
        if(currentOfflineDuration != -1){
            long lastOfflineDate = preferenceManager.getOfflineDate(context);
            if(lastOfflineDate == 0){
                preferenceManager.setOfflineDate(context, timeStamp);
            }else{
                if(lastOfflineDate < timeStamp){
                    if(duration == -1){
                        if(lastOfflineDate < timeStamp){
                            preferenceManager.setOfflineDate(context, timeStamp);
                            preferenceManager.setOfflineDuration(context, timeStamp - lastOfflineDate);
                        }else{
                            resetOfflineTimerValues(context, preferenceManager, -1);
                        }

                    }else{
                        preferenceManager.setOfflineDate(context, timeStamp);
                        preferenceManager.setOfflineDuration(context, (currentOfflineDuration + duration));
                    }
                }else{
                    resetOfflineTimerValues(context, preferenceManager, -1);
                }
            }
        }
    }

    /**
     * A -1 usage total wipes all timer values to -1; otherwise the sum is stored as the offline
     * duration.
     */
    private void updateOfflineUsageDuration(Context context, PreferenceManager preferenceManager, long duration){
        long currentOfflineUsageDuration = preferenceManager.getOfflineUsageDuration(context);
        if(currentOfflineUsageDuration != -1){
             preferenceManager.setOfflineDuration(context, (currentOfflineUsageDuration + duration));
        }else{
            resetOfflineTimerValues(context, preferenceManager, -1);
        }
    }

    private void resetOfflineTimerValues(Context context, long value){
        PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        resetOfflineTimerValues(context, preferenceManager, value);
    }

    /**
     * Also clears the in-memory start time so no timer appears to be running afterwards.
     */
    private void resetOfflineTimerValues(Context context, PreferenceManager preferenceManager, long value){
        initialisedOfflineTimeStamp = 0;
        preferenceManager.setOfflineDate(context, 0);
        preferenceManager.setOfflineDuration(context, value);
        preferenceManager.setOfflineUsageDuration(context, value);
    }

    /***** PUBLIC ENTRY METHODS *****/
    public void startOfflineTimerIfNeeded(Context context){
        PreferenceManager preferenceManager;
        // The zero check keeps repeated calls from restarting a period already being timed.
        if(!DeviceManager.getInstance().isNetworkAvailable(context) && initialisedOfflineTimeStamp == 0){
            // When the allowance is used up, this check forces logout and the timer is not
            // started.
            if(isOfflineValid(context)){
                initialisedOfflineTimeStamp = getTimeStamp();
                preferenceManager = PreferenceManager.getInstance(context);
                updateOfflineDuration(context, preferenceManager, initialisedOfflineTimeStamp, -1);
            }
        }
    }

    public void stopOfflineTimerIfNeeded(Context context){
        long currentTimeStamp;
        long duration;
        PreferenceManager preferenceManager;
        if(initialisedOfflineTimeStamp != 0){
            currentTimeStamp = getTimeStamp();
            // The clock moved backwards, so the elapsed time cannot be trusted and every value is
            // invalidated.
            if(currentTimeStamp < initialisedOfflineTimeStamp){
                resetOfflineTimerValues(context, -1);
            }else{
                preferenceManager = PreferenceManager.getInstance(context);
                duration = (currentTimeStamp - initialisedOfflineTimeStamp);
                updateOfflineUsageDuration(context, preferenceManager, duration);
                updateOfflineDuration(context, preferenceManager, currentTimeStamp, duration);
            }
            // Runs in both branches so the next start call can begin a new period.
            initialisedOfflineTimeStamp = 0;
        }
    }
    public void resetOfflineTimer(Context context){
        // Stores 0 rather than -1, so the totals restart from zero and the validity checks can
        // pass again.
        resetOfflineTimerValues(context, 0);
    }


    /**
     * Both limits must hold. A false result also forces logout, so calling this only to query
     * state still logs the user out.
     */
    public boolean isOfflineValid(Context context) {
        boolean isOfflineValid = false;
        if(isOfflineDurationValid(context) && isOfflineUsageDurationValid(context)){
            isOfflineValid = true;
        }
        if(isOfflineValid == false){
            StateManager.getInstance().forceAppToLogout();
        }
        return isOfflineValid;
    }
}
