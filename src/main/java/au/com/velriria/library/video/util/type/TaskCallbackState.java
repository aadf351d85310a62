/*
 * Outcome and progress states passed to task callbacks, each with a numeric code. The codes run
 * from 0 to 17 and then jump to 26. intToType maps a code back to a state.
 */
package au.com.velriria.library.video.util.type;

public enum TaskCallbackState {
    None(0),
    Successful(1),
    Failed(2),
    Update(3),
    ConcurrencyLimit(4),
    SwitchOut(5),
    MonthlyLimitReached(6),
    YearlyLimitReached(7),
    SocketClosed(8),
    Cancelled(9),
    Error(10),
    SuccessfullyFinished(11),
    FailedFinished(12),
    Paused(13),
    Resumed(14),
    Deleted(15),
    HouseholdEntitlementsChange(16),
    SubscriptionsChanged(17),
    DownloadQualitySelected(26);

    private int value;

    TaskCallbackState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only codes 1 to 7, 13 and 14 map to their own constant. Every other code, including 0, 8 to
     * 12, 15 to 17 and 26, returns None. For example, intToType(14) gives Resumed, while
     * intToType(26) gives None rather than DownloadQualitySelected.
     */
    public static TaskCallbackState intToType(int value) {

        if(value == TaskCallbackState.Successful.getValue()) {
            return TaskCallbackState.Successful;
        }
        else if(value == TaskCallbackState.Failed.getValue()) {
            return TaskCallbackState.Failed;
        }
        else if(value == TaskCallbackState.Update.getValue()) {
            return TaskCallbackState.Update;
        }
        else if(value == TaskCallbackState.ConcurrencyLimit.getValue()) {
            return TaskCallbackState.ConcurrencyLimit;
        }
        else if(value == TaskCallbackState.SwitchOut.getValue()) {
            return TaskCallbackState.SwitchOut;
        }
        else if(value == TaskCallbackState.MonthlyLimitReached.getValue()) {
            return TaskCallbackState.MonthlyLimitReached;
        }
        else if(value == TaskCallbackState.YearlyLimitReached.getValue()) {
            return TaskCallbackState.YearlyLimitReached;
        }
        else if(value == TaskCallbackState.Paused.getValue()) {
            return TaskCallbackState.Paused;
        }
        else if(value == TaskCallbackState.Resumed.getValue()) {
            return TaskCallbackState.Resumed;
        }
        else {
            return TaskCallbackState.None;
        }
    }
}
