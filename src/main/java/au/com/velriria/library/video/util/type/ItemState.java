/*
 * Download states, each with a numeric code, plus helpers that turn a stored code or a
 * DownloadItem into a state. The helpers build on one another: the two-argument objectToType calls
 * the one-argument form, which calls intToType. The two-argument form looks at asset class flags
 * only when the item yields None.
 */
package au.com.velriria.library.video.util.type;

import au.com.velriria.library.video.entity.DownloadItem;

public enum ItemState {
    NotSet(-1),
    None(0),
    DownloadAvailable(1),
    Queued(2),
    Downloading(3),
    Downloaded(4),
    Deleted(5),
    DownloadStarted(6),
    Deleting(7),
    Paused(8),
    UnPaused(9);

    private int value;

    ItemState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only five codes are recognised. Codes 1 and 5 both give DownloadAvailable, and codes 0, 2, 3
     * and 4 give their own constant. Every other code, such as 8 or -1, gives NotSet.
     */
    public static ItemState intToType(int value) {
        if (value == ItemState.DownloadAvailable.getValue() || value == ItemState.Deleted.getValue()) {
            return ItemState.DownloadAvailable;
        } else if (value == ItemState.Downloaded.getValue()) {
            return ItemState.Downloaded;
        } else if (value == ItemState.Downloading.getValue()) {
            return ItemState.Downloading;
        } else if (value == ItemState.Queued.getValue()) {
            return ItemState.Queued;
        } else if (value == ItemState.None.getValue()) {
            return ItemState.None;
        } else {
            return ItemState.NotSet;
        }
    }

    public static ItemState objectToType(DownloadItem downloadItem) {
        // A missing item reads as None rather than NotSet, which leaves the two-argument overload
        // free to apply its flag check.
        if (downloadItem != null) {
            return intToType(downloadItem.getState());
        } else {
            return ItemState.None;
        }
    }

    public static ItemState objectToType(Integer assetClassFlags, DownloadItem downloadItem) {

        ItemState itemState = objectToType(downloadItem);

        // Flags are consulted only when the item produced None, so any other state that comes from
        // the item is returned unchanged.
        if (assetClassFlags != null && itemState == ItemState.None) {

            // asset class bit that marks the item as downloadable
            int assetClassFlag = 1 << 17;

            int parentalFlags = assetClassFlags;

            // This is true only when bit 17 (131072) is already set, because ORing the bit in then
            // leaves the value unchanged. With 131073, the OR gives 131073, which is equal, so the
            // result is DownloadAvailable. With 1, the OR gives 131073, which differs from 1, so
            // the state stays None.
            boolean parentalContainsFlag = (parentalFlags | assetClassFlag) == parentalFlags;

            if (parentalContainsFlag) {
                itemState = DownloadAvailable;
            }

        }

        return itemState;
    }
}
