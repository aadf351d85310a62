/*
 * Value holder posted on the event bus; the two shorter constructors both chain down to the
 * progress constructor, passing 0 as the progress.
 */
package au.com.velriria.library.utility.events;

/**
 * A download item changed state (an ItemState value), with its progress in percent where known.
 */
public class DownloadEvent {

    private final String itemId;
    private final int itemState;
    private final float progress;
    private boolean deleteEverything;

    public DownloadEvent(String itemId, int itemState) {
        this(itemId, itemState, 0f);
    }

    /**
     * Progress stays 0 here. Only this constructor sets deleteEverything, and it is false in the
     * other two; the field cannot be final because it is assigned after the chained call.
     */
    public DownloadEvent(String itemId, int itemState, boolean deleteEverything) { this(itemId, itemState); this.deleteEverything = deleteEverything; }

    public DownloadEvent(String itemId, int itemState, float progress) {
        this.itemId = itemId;
        this.itemState = itemState;
        this.progress = progress;
    }

    public String getItemId() {
        return itemId;
    }

    public int getItemState() {
        return itemState;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isDeleteEverything() {
        return deleteEverything;
    }
}
