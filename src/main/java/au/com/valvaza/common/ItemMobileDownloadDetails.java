/*
 * Holds the identity, descriptive text, storage location, download state and start timestamp of
 * one item download. The constructor sets every field, and afterwards only the file name and the
 * state can change, through their setters.
 */
package au.com.valvaza.common;

import au.com.valvaza.components.managers.FetchDownloadManager;

/**
 * Stores the details and download state of an item download.
 */
public class ItemMobileDownloadDetails {
    /**
     * Returned by getId rather than by a getter named after the field.
     */
    private long itemId;
    private String seriesLinkId;
    private String itemName;
    private String itemDesc;
    private boolean deletedOnStb = false;//true if this show has been deleted on the STB
    private String itemPath;
    private String itemFileName;
    /**
     * Current download state, typed by the download manager's enum; setItemState can replace it.
     */
    private FetchDownloadManager.ItemDownloadState itemState;
    private long donwloadTimeStamp;//Date download started

    /**
     * Stores each argument as given, with no null checks; downloadTS is stored in
     * donwloadTimeStamp.
     */
    public ItemMobileDownloadDetails(long itemId, String seriesLinkId, String itemName, String itemDesc,
                                     boolean deletedOnStb, String itemPath, String itemFileName, FetchDownloadManager.ItemDownloadState itemState, long downloadTS) {
        this.itemId = itemId;
        this.seriesLinkId = seriesLinkId;
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.deletedOnStb = deletedOnStb;
        this.itemPath = itemPath;
        this.itemFileName = itemFileName;
        this.itemState = itemState;
        this.donwloadTimeStamp = downloadTS;
    }


    public long getId() {
        return itemId;
    }

    public String getSeriesLinkId() {
        return seriesLinkId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public boolean isDeletedOnStb() {
        return deletedOnStb;
    }

    public String getItemPath() {
        return itemPath;
    }

    public String getItemFileName() {
        return itemFileName;
    }

    public FetchDownloadManager.ItemDownloadState getItemState() {
        return itemState;
    }

    /**
     * Returns the value the constructor received as downloadTS; nothing in the class changes it
     * afterwards.
     */
    public long getDonwloadTimeStamp() {
        return donwloadTimeStamp;
    }

    public void setItemFileName(String itemFileName) {
        this.itemFileName = itemFileName;
    }

    public void setItemState(FetchDownloadManager.ItemDownloadState itemState) {
        this.itemState = itemState;
    }
}
