package au.com.velriria.library.utility.events;

import java.util.List;

/**
 * Used to instruct the DownloadService to execute bulk events for every item in the passed list.
 */
public class DownloadBulkEvent {

    int itemState;
    List<String> downloadItemIdList;
    boolean deleteEverything; // do we delete the files as well or just the objects?

    /**
     * The list is stored by reference, not copied, so later changes by the sender show through
     * getItemIds.
     */
    public DownloadBulkEvent(List<String> downloadItemIdList, int itemState, boolean deleteEverything) {

        this.itemState = itemState;
        this.downloadItemIdList = downloadItemIdList;
        this.deleteEverything = deleteEverything;
    }

    public int getItemState() {
        return itemState;
    }

    public List<String> getItemIds() {
        return downloadItemIdList;
    }

    public boolean isDeleteEverything() {
        return deleteEverything;
    }
}
