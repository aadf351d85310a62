/*
 * Describes one entitlement to a title: its state, content format, timestamps and durations, plus
 * child entitlements keyed by string and a list of included ids, which together let entitlements
 * nest as a tree. All values are set once in the constructor and only read afterwards. The two
 * millisecond getters derive their results by multiplying the stored duration counts by 1000.
 */
package au.com.velriria.library.communication.entity.authenticate;

import au.com.velriria.library.communication.type.ContentFormat;
import au.com.velriria.library.communication.type.EntitlementState;

import java.util.List;
import java.util.Map;

public class Entitlement {
    private String titleId;
    private EntitlementState entitlementState;
    private Map<String, Entitlement> childrenMap;
    private List<String> includingList;
    private ContentFormat contentFormat;
    private long created;
    private long activated;
    private int duration;
    private int downloadDuration;

    public Entitlement(String titleId, EntitlementState entitlementState, Map<String, Entitlement> childrenMap, List<String> includingList, ContentFormat contentFormat,
                       long created, long activated, int duration, int downloadDuration) {
        this.titleId = titleId;
        this.entitlementState = entitlementState;
        this.childrenMap = childrenMap;
        this.includingList = includingList;
        this.contentFormat = contentFormat;
        this.created = created;
        this.activated = activated;
        this.duration = duration;
        this.downloadDuration = downloadDuration;
    }

    public Map<String, Entitlement> getChildrenMap() {
        return childrenMap;
    }

    public List<String> getIncludingList() {
        return includingList;
    }

    public EntitlementState getEntitlementState() {
        return entitlementState;
    }

    public String getTitleId() {
        return titleId;
    }

    public long getCreated() {
        return created;
    }

    public long getActivated() {
        return activated;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Multiplies in int arithmetic, so a duration of 90 gives 90000; the result is exact only
     * while duration is at most 2,147,483, and a larger value wraps past the int range.
     */
    public int getDurationInMilliseconds() {
        return (duration * 1000);
    }

    public int getDownloadDuration() {
        return downloadDuration;
    }

    /**
     * Uses the same int scaling as the duration getter, so a download duration of 3600 gives
     * 3600000.
     */
    public int getDownloadDurationInMilliseconds()
    {
        return (downloadDuration * 1000);
    }

    public ContentFormat getContentFormat() {
        return contentFormat;
    }

    public String getJsonString() {
        return null;
    }
}
