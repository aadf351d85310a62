/*
 * Holds the state of one downloadable media item: catalogue and hierarchy ids, display data, the
 * chosen video, audio and subtitle track indices, size, progress, download state and timestamps.
 * It is a plain mutable bean with no validation, filled through the long constructor or the
 * setters. setState is the only setter with a side effect, stamping updatedAt with the current
 * time. downloadCompletedOnce can only be switched on, and isFirstFreeItem can only be given
 * through the long constructor.
 */
package au.com.velriria.library.video.entity;

/**
 * Represents a download asset or download task
 */
public class DownloadItem {
    private String itemId;
    private String itemName;
    private String seriesName;
    private String seasonNumber;
    private String episodeNumber;
    private String episodeName;
    /**
     * Position in the download queue; the no-argument and long constructors leave it at 0.
     */
    private long queueOrder;

    /**
     * Filled from the long constructor's duration_minutes argument or from either setDuration
     * overload.
     */
    private int duration;
    /**
     * No constructor sets this; it stays 0 until setSize is called.
     */
    private long size;//in bytes
    /**
     * Chosen track indices; no constructor sets them, so they default to 0.
     */
    private int videoIndex;
    private int audioIndex;
    private int subTitleIndex;

    /**
     * Changing this through setState also refreshes updatedAt.
     */
    private int state;

    private String url;
    private int progress;
    /**
     * getConcurrencyItemType reads this and throws if it is still null.
     */
    private String itemType;
    private long expiresAt;
    private String localUrl;

    private String baseId;

    private String baseItemId;

    private String rootParentId;
    private String parentId;
    private String packageId;
    private String imageUrl;
    private int flags;
    private int backgroundColor;
    private String itemSubType;
    private int activeDuration;
    private int downloadDuration;
    private int rating;

    private String vcasURL;
    /**
     * Holds System.currentTimeMillis when written by setState; setUpdatedAt and the long
     * constructor store whatever value they are given.
     */
    private long updatedAt;
    private long downloadedAt;
    private boolean downloadCompletedOnce = false;
    private boolean errorFlag;
    private boolean isFirstFreeItem;

    //the user who downloaded this item
    private String user;

    public DownloadItem() {
        this.errorFlag = false;
    }

    /**
     * The Long argument is unboxed, so passing null throws NullPointerException; every other field
     * keeps its default.
     */
    public DownloadItem(Long queueOrder) {
        this.queueOrder = queueOrder;
        this.errorFlag = false;
    }

    /**
     * Copies the arguments straight into fields with no checks, mapping rootId to rootParentId,
     * imgUrl to imageUrl, bgColor to backgroundColor and contentUrl to url. Series and episode
     * details, queueOrder, size, track indices, state, progress, localUrl and downloadedAt are not
     * set here and keep their defaults of null, 0 or false.
     */
    public DownloadItem(String user, String itemId, String baseId, String baseItemId, String rootId, String parentId, String packageId, String itemName, String imgUrl, String vcasURL, int bgColor, int flags, int rating, int duration_minutes, int activeDuration, int downloadDuration, String contentUrl, String itemType, String itemSubType, long expiresAt, long updatedAt,boolean isFirstFreeItem) {
        this.user = user;
        this.itemId = itemId;
        this.itemName = itemName;
        this.duration = duration_minutes;
        this.url = contentUrl;
        this.itemType = itemType;
        this.expiresAt = expiresAt;
        this.rating = rating;
        this.baseId = baseId;
        this.baseItemId = baseItemId;
        this.rootParentId = rootId;
        this.parentId = parentId;
        this.packageId = packageId;
        this.imageUrl = imgUrl;
        this.flags = flags;
        this.backgroundColor = bgColor;
        this.itemSubType = itemSubType;
        this.activeDuration = activeDuration;
        this.downloadDuration = downloadDuration;
        this.vcasURL = vcasURL;
        this.updatedAt = updatedAt;
        this.isFirstFreeItem = isFirstFreeItem;

    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public String getEpisodeNumber() {
        return episodeNumber;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    /**
     * The parameters take episodeName before episodeNumber, unlike the field order; since both are
     * strings, swapping them still compiles but stores each value in the other field.
     */
    public void setAsEpisode(String seriesName, String seasonNumber, String episodeName, String episodeNumber) {
        this.seriesName = seriesName;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.episodeName = episodeName;
    }

    public int getActiveDuration() {
        return activeDuration;
    }

    public void setActiveDuration(int activeDuration) {
        this.activeDuration = activeDuration;
    }

    public long getQueueOrder() {
        return queueOrder;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The Integer overloads unbox their argument, so null throws NullPointerException; a plain int
     * argument picks the int overload instead.
     */
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(Integer videoIndex) {
        this.videoIndex = videoIndex;
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public void setAudioIndex(Integer audioIndex) {
        this.audioIndex = audioIndex;
    }

    public int getSubTitleIndex() {
        return subTitleIndex;
    }

    public void setSubTitleIndex(Integer subTitleIndex) {
        this.subTitleIndex = subTitleIndex;
    }

    public int getState() {
        return state;
    }

    /**
     * Besides storing the state, this stamps updatedAt with the current wall-clock time, so any
     * earlier setUpdatedAt value is replaced and only a later setUpdatedAt call overrides the
     * stamp. A null argument throws on unboxing.
     */
    public void setState(Integer state) {
        this.state = state;
        updatedAt = System.currentTimeMillis();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * The Long argument is unboxed, so null throws NullPointerException.
     */
    public void setExpiresAt(Long expiresAt) {
        this.expiresAt = expiresAt;
    }


    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getBaseId() {
        return baseId;
    }

    public String getBaseItemId() {
        return baseItemId;
    }

    public String getRootParentId() {
        return rootParentId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getFlags() {
        return flags;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getItemSubType() {
        return itemSubType;
    }

    public int getDownloadDuration() {
        return downloadDuration;
    }

    /**
     * The only way to give a queue position to an item built without the Long constructor.
     */
    public void setQueueOrder(long queueOrder) {
        this.queueOrder = queueOrder;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
    }

    public void setSubTitleIndex(int subTitleIndex) {
        this.subTitleIndex = subTitleIndex;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setBaseItemId(String baseItemId) {
        this.baseItemId = baseItemId;
    }

    public void setRootParentId(String rootParentId) {
        this.rootParentId = rootParentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setItemSubType(String itemSubType) {
        this.itemSubType = itemSubType;
    }

    public void setDownloadDuration(int downloadDuration) {
        this.downloadDuration = downloadDuration;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Compares itemType ignoring case: for example "Channel" gives "channel", while "movie" or any
     * other value gives "vod". A null itemType throws NullPointerException.
     */
    public String getConcurrencyItemType() {
        if(itemType.equalsIgnoreCase("channel")) {
            return "channel";
        }
        return "vod";
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getVcasURL() {
        return vcasURL;
    }

    public void setVcasURL(String vcasURL) {
        this.vcasURL = vcasURL;
    }

    public long getDownloadedAt() {
        return downloadedAt;
    }

    public void setDownloadedAt(long downloadedAt) {
        this.downloadedAt = downloadedAt;
    }

    /**
     * Overwrites updatedAt directly, without the clock reading that setState takes.
     */
    public void setUpdatedAt(long timeMs) {
        updatedAt = timeMs;
    }
    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Nothing in this class clears this flag, so once set, hasDownloadBeenCompletedBefore stays
     * true for the life of the object.
     */
    public void setDownloadCompleted() {
        this.downloadCompletedOnce = true;
    }

    public boolean hasDownloadBeenCompletedBefore() {
        return this.downloadCompletedOnce;
    }

    public boolean isErrorFlagSet() {
        return this.errorFlag;
    }

    public void setErrorFlag(boolean hasError) {
        this.errorFlag = hasError;
    }

    /**
     * Only the long constructor sets this; the other constructors leave it false.
     */
    public boolean isFirstFreeItem() {
        return this.isFirstFreeItem;
    }

}
