/*
 * Holds one download event: its type plus the id and name of the item it concerns. The fields are
 * set only by the constructor and read back through getters, with no setters.
 */
package au.com.velriria.library.utility.events;

import au.com.velriria.library.utility.type.DownloadEventType;

/**
 * Used internally to inform that the download progress may have changed.
 * */
public class InternalDownloadEvent {

    private DownloadEventType eventType;
    private String itemId;
    private String itemName;

    /**
     * Stores the arguments as given without null checks, so a getter can return null.
     */
    public InternalDownloadEvent(DownloadEventType eventType, String itemId, String itemName) {
        this.eventType = eventType;
        this.itemId = itemId;
        this.itemName = itemName;
    }

    public DownloadEventType getEventType() {
        return eventType;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
