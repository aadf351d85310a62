/*
 * Gives each event constant a string label through getValue; the Apns labels use snake case,
 * unlike the two error labels, which copy the constant name.
 */
package au.com.velriria.library.app.type;

public enum FirebaseAnalyticsEvent {
    CatchupItemPlayError("CatchupItemPlayError"),
    TargetSTBError("TargetSTBError"),
    ApnsOpenAction("apns_open_action"),
    ApnsDismissAction("apns_dismiss_action"),
    ApnsShow("apns_show");

    private String value;

    FirebaseAnalyticsEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
