/*
 * Pairs each data key constant with its string key; most keep the constant's capitalisation, but
 * Type and NotificationType map to strings with a lowercase first letter.
 */
package au.com.velriria.library.app.type;

public enum FirebaseAnalyticsDataKey {
    ChannelId("ChannelId"),
    ProgramId("ProgramId"),
    ParentId("ParentId"),
    HouseholdId("HouseholdId"),
    Title("Title"),
    Type("type"),
    NotificationType("notificationType");

    private String value;

    FirebaseAnalyticsDataKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
