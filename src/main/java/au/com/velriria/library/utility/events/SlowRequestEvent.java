/*
 * Plain holder for one slow backend call's timing, read only through its getters; nothing is
 * derived or checked here.
 */
package au.com.velriria.library.utility.events;

/**
 * A backend call took too long; its address and the times (epoch milliseconds) it began
 * connecting, began receiving and finished.
 */
public class SlowRequestEvent {

    private final String urlAddress;
    /**
     * The three times are kept as given, with no ordering check. Durations come out right only if
     * the sender passes them in order: 1000, 1400 and 2600 give 400 ms to first data and 1200 ms
     * receiving.
     */
    private final long beginConnectTimestamp;
    private final long beginReceiveDataTimestamp;
    private final long endReceiveDataTimestamp;

    public SlowRequestEvent(String urlAddress, long beginConnectTimestamp, long beginReceiveDataTimestamp,
                            long endReceiveDataTimestamp) {
        this.urlAddress = urlAddress;
        this.beginConnectTimestamp = beginConnectTimestamp;
        this.beginReceiveDataTimestamp = beginReceiveDataTimestamp;
        this.endReceiveDataTimestamp = endReceiveDataTimestamp;
    }

    public String getUrlAddress() {
        return urlAddress;
    }

    public long getBeginConnectTimestamp() {
        return beginConnectTimestamp;
    }

    public long getBeginReceiveDataTimestamp() {
        return beginReceiveDataTimestamp;
    }

    public long getEndReceiveDataTimestamp() {
        return endReceiveDataTimestamp;
    }
}
