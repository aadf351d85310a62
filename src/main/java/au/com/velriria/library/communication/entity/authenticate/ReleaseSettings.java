/*
 * Carries release-level settings: a mobile HLS VCAS URL, offline duration and usage limits, a
 * fetch value, a mobile flag, a merge flag, and feedback popup timings with an open count. Every
 * value is set once in the constructor and read through getters; none are validated, so zero or
 * negative limits pass through unchanged.
 */
package au.com.velriria.library.communication.entity.authenticate;

public class ReleaseSettings {

    private String mobileHlsVcasUrl;
    private long maxOfflineDuration;
    private long maxOfflineUsage;
    private int fetchApiRequired;
    private boolean mobile;

    private boolean mergeEnabled;
    /**
     * feedbackPopupLong and feedbackPopupShort are kept as separate long values, and no ordering
     * between them is enforced.
     */
    private long feedbackPopupLong;
    private long feedbackPopupShort;
    private int feedbackOpens;

    public ReleaseSettings(String mobileHlsVcasUrl, long maxOfflineDuration, long maxOfflineUsage, int fetchApiRequired, boolean mobile,
                           boolean mergeEnabled, long feedbackPopupLong, long feedbackPopupShort, int feedbackOpens) {
        this.mobileHlsVcasUrl = mobileHlsVcasUrl;
        this.maxOfflineDuration = maxOfflineDuration;
        this.maxOfflineUsage = maxOfflineUsage;
        this.fetchApiRequired = fetchApiRequired;
        this.mobile = mobile;
        this.mergeEnabled = mergeEnabled;
        this.feedbackPopupLong = feedbackPopupLong;
        this.feedbackPopupShort = feedbackPopupShort;
        this.feedbackOpens = feedbackOpens;
    }

    public String getMobileHlsVcasUrl() {
        return mobileHlsVcasUrl;
    }

    public long getMaxOfflineDuration() {
        return maxOfflineDuration;
    }

    public long getMaxOfflineUsage() {
        return maxOfflineUsage;
    }

    /**
     * Despite the accessor name, returns the value that was passed to the constructor as
     * fetchApiRequired.
     */
    public int getFetchBuildRequired() {
        return fetchApiRequired;
    }

    public boolean isMobile() {
        return mobile;
    }

    public boolean isMergingEnabled() {
        return mergeEnabled;
    }

    public long getFeedbackPopupLong() {
        return feedbackPopupLong;
    }

    public long getFeedbackPopupShort() {
        return feedbackPopupShort;
    }

    public int getFeedbackOpens() {
        return feedbackOpens;
    }
}
