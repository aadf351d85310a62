/*
 * Holds one catalogue entry: its identifiers, title and text, content type and subtype, channel,
 * EPG, catch-up, download and display settings, plus nested child and popular-content items. Every
 * constructor except the one taking a popular-content colour chains, directly or indirectly, into
 * the four-argument constructor for id, baseId, title and content type, then fills its own extra
 * fields. Fields not given to a constructor keep their declared defaults until a setter changes
 * them. A few getters derive values rather than return a field: getUniqueId falls back to id,
 * getProgramImageId picks an image key from seriesLinkId or epgId, getChannelImageUrl does a
 * two-level map lookup, and isCatchUp tests the subtype.
 */
package au.com.velriria.library.communication.entity.catalogue;

import au.com.velriria.library.communication.entity.authenticate.LinkedTabItem;
import au.com.velriria.library.communication.entity.epg.RecordedProgram;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.ObjectTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Items nest through children and popularContentList, so one TitleItem can be the root of a tree
 * of TitleItems.
 */
public class TitleItem {
    /**
     * Stays at Integer.MAX_VALUE unless the full or disk constructor, or setChannelNumber,
     * supplies a number.
     */
    private int channelNumber = Integer.MAX_VALUE;
    /**
     * These fields and isPending, isPinned and children have package access, so code in the same
     * package can read or write them without the accessors.
     */
    String channelName, episodeName, seriesLinkId;
    private String seriesName, channelId;
    private int episodeNumber;
    private long updatedAt;
    private String parentId,teamImageId,teamId;
    private String hlsChannelImageUrl;
    /**
     * Boxed but initialised to false; the getters for isThirdPartyAVC and shortFormPresentation
     * return primitive boolean, so a null passed to their setters throws NullPointerException when
     * those getters unbox it.
     */
    private Boolean skipBroadcastAlignment = false, isThirdPartyAVC = false, shortFormPresentation  = false,shortFormDetailsMobile=false;
    /**
     * Both stay null until their setters run, and their getters return the Long as stored, null
     * included.
     */
    private Long resetTimelineAfterExit, allowItemResume;
    private String seasonNumber, channelSchema, catchupTabName, channelAppId,popularContentBackColour=null;
    private int activationDuration;
    private List<TitleItem> popularContentList = null;
    private List<String> epgProgram=null;
    // Key: Image-Type, Value: Key:Image-Resolution, Value:Image-URL
    private Map<String, Map<String, String>> channelImagesMap;
    boolean isPending,isPinned;
    private String externalId=null, uniqueId,rootParentId;
    private List<String> catchUpContentIdList=null;
    private boolean hasFreeChildren=false;
    private boolean isRestricted=false;
    /**
     * Starts as an empty list, so getChildren returns a non-null list unless setChildren was given
     * null.
     */
    List<TitleItem> children = new ArrayList<>();
    private RecordedProgram recordedProgram;
    private String id, baseId, title, baseItemId, epgId, packageId, text, diskId;
    private ContentType contentType;
    private SourceItem sourceItem;
    private List<String> planIdList;
    /**
     * Starts as Undefined; constructors that take a subtype overwrite it with whatever they
     * receive, null included.
     */
    protected ContentSubType contentSubType = ContentSubType.Undefined;
    private int childrenCount, duration, flags;
    /**
     * -1 is kept by constructors that take no colour argument.
     */
    private int backgroundColor = -1;
    private LinkedTabItem linkedTab;

    private int downloadDuration;

    /**
     * Base constructor that most other constructors chain into; subtype stays Undefined and every
     * other field keeps its declared default.
     */
    public TitleItem(String id, String baseId, String title, ContentType contentType) {
        this.id = id;
        this.baseId = baseId;
        this.title = title;
        this.contentType = contentType;
    }

    /**
     * Does not chain, so baseId and title stay null and channelNumber stays Integer.MAX_VALUE.
     */
    public TitleItem(String id, String epgId, String baseItemId, ContentType contentType, String popularContentBackgroundColour) {
        this.id = id;
        this.epgId = epgId;
        this.baseItemId = baseItemId;
        this.contentType = contentType;
        this.popularContentBackColour = popularContentBackgroundColour;
    }

    public void setSourceItem(SourceItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    /**
     * Falls back to id while no unique id has been set, so callers always get some identifier when
     * id is non-null.
     */
    public String getUniqueId(){
        if(uniqueId == null)
            return id;
        return uniqueId;
    }

    public void setUniqueId(String uniqueId){
        this.uniqueId = uniqueId;
    }

    public void setEpgId(String epgId) {
        this.epgId = epgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
    }

    public List<String> getCatchUpContentIdList() {
        return catchUpContentIdList;
    }

    public void setCatchUpContentIdList(List<String> catchUpContentIdList) {
        this.catchUpContentIdList = catchUpContentIdList;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public boolean getIsThirdPartyAVC() {
        return this.isThirdPartyAVC;
    }

    public boolean getShortFormPresentation() {
        return this.shortFormPresentation;
    }

    /**
     * Returns true, if Details page placeholder required for Mobile
     */
    public boolean getShortFormDetailsMobile(){

        return this.shortFormDetailsMobile;
    }

    public void setRestricted(boolean restricted) {
        isRestricted = restricted;
    }

    /**
     * Full constructor: chains to the base constructor for id, baseId, title and type, then copies
     * each remaining argument; lists and the source item are stored as the references passed in.
     */
    public TitleItem(String id, String baseId, String baseItemId, String rootParentId, String epgId, int channelNumber,
                     String packageId, List<String> planIdList, SourceItem sourceItem, String title, String text,
                     ContentType contentType, ContentSubType contentSubType, int childrenCount, int duration, int flags,
                     int backgroundColor, String popularContentBackgroundColour, LinkedTabItem linkedTab,
                     boolean isRestricted, List<TitleItem> popularContentList) {
        this(id, baseId, title, contentType);
        this.baseItemId = baseItemId;
        this.rootParentId = rootParentId;
        this.sourceItem = sourceItem;
        this.planIdList = planIdList;
        this.epgId = epgId;
        this.channelNumber = channelNumber;
        this.packageId = packageId;
        this.text = text;
        this.contentSubType = contentSubType;
        this.childrenCount = childrenCount;
        this.duration = duration;
        this.flags = flags;
        this.backgroundColor = backgroundColor;
        this.popularContentBackColour = popularContentBackgroundColour;
        this.linkedTab = linkedTab;
        this.isRestricted = isRestricted;
        this.popularContentList = popularContentList;

    }

    /**
     * Used for items with a download duration and a pending state; epgId and channel number are
     * not set, so channelNumber remains Integer.MAX_VALUE.
     */
    public TitleItem(String id, String baseId,String baseItemId,String rootParentId,String packageId,String title, ContentType contentType, ContentSubType contentSubType, int duration,int downloadDuration, int flags,int backgroundColor, boolean isPending){

        this(id, baseId, title, contentType);
        this.baseItemId = baseItemId;
        this.rootParentId = rootParentId;
        this.packageId = packageId;
        this.contentSubType = contentSubType;
        this.duration = duration;
        this.flags = flags;
        this.backgroundColor = backgroundColor;
        this.isPending = isPending;
        this.downloadDuration = downloadDuration;
    }

    /**
     * Builds an item tied to a disk id.
     */
    public TitleItem(String id,String diskId,String programId,String epgId,int channelNumber, String title, ContentType contentType, ContentSubType contentSubType, int childrenCount, int flags, int backgroundColor){
        // programId fills baseId, baseItemId and rootParentId alike; duration becomes -1,
        // isRestricted false, and packageId, plan list, source item, text, colour string, linked
        // tab and popular list are null.
        this(id, programId, programId,programId, epgId, channelNumber, null, null, null, title, null, contentType, contentSubType, childrenCount, -1, flags, backgroundColor,null,null,false,null);
        // Set after the chained call, because the full constructor has no diskId parameter.
        this.diskId = diskId;

    }

    public List<TitleItem> getChildren() {
        // Returns the stored list itself, so changes a caller makes to it change this item's
        // children.
        return children;
    }

    public void setChildren(List<TitleItem> children) {
        this.children = children;
    }

    public RecordedProgram getRecordedProgram() {
        return recordedProgram;
    }

    public void setRecordedProgram(RecordedProgram recordedProgram) {
        this.recordedProgram = recordedProgram;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isCatchUp() {
        // True only for the three catch-up subtypes; Undefined or null subtype gives false.
        return (getContentSubType() == ContentSubType.CatchUpProgram || getContentSubType() == ContentSubType.CatchUpSeason || getContentSubType() == ContentSubType.CatchUpSeries);

    }

    /**
     * Sets externalId at construction; a later call to setCatchupStreamVariables overwrites it.
     */
    public TitleItem(String id, String baseId, String baseItemId, String rootParentId, String packageId, String title, ContentType contentType, ContentSubType contentSubType, String externalId) {
        this(id, baseId, title, contentType);
        this.baseItemId = baseItemId;
        this.rootParentId = rootParentId;
        this.packageId = packageId;
        this.contentSubType = contentSubType;
        this.externalId = externalId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getActivationDuration() {
        return activationDuration;
    }

    public int getDownloadDuration() {
        return downloadDuration;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public ContentSubType getContentSubType() {
        return contentSubType;
    }

    public void setContentSubType(ContentSubType subType) {
        this.contentSubType = subType;
    }

    public String getId() {
        return id;
    }

    public String getDiskId(){
        return diskId;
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

    public String getEpgId() {
        return epgId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public int getDuration() {
        return duration;
    }

    public int getDurationInMilliseconds() {
        // Converts seconds to milliseconds in int arithmetic, e.g. 90 gives 90000; above 2147483
        // seconds the product wraps around, and a duration of -1 gives -1000.
        return duration*1000;
    }

    public int getFlags() {
        return flags;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }

    public List<String> getPlanIdList() {
        return planIdList;
    }

    public LinkedTabItem getLinkedTab() {
        return linkedTab;
    }

    public int getChannelNumber(){
        return channelNumber;
    }
    public void setChannelNumber(int channelnumber){
        this.channelNumber=channelnumber;
    }

    public boolean isRestricted() {
        return isRestricted;
    }

    public List<TitleItem> getPopularContentList() {
        return popularContentList;
    }

    public void setPopularContentList(List<TitleItem> titleItemList) {
        this.popularContentList = titleItemList;
    }

    public boolean hasFreeChildren() {
        return hasFreeChildren;
    }

    public void setHasFreeChildren(boolean hasFreeChildren) {
        this.hasFreeChildren = hasFreeChildren;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setUpdatedAt(long upatedAt) {
        this.updatedAt = upatedAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getSeriesLinkId() {
        return seriesLinkId;
    }

    public void setSeriesLinkId(String seriesLinkId) {
        this.seriesLinkId = seriesLinkId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamImageId() {
        return teamImageId;
    }

    public void setTeamImageId(String teamImageId) {
        this.teamImageId = teamImageId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getHlsChannelImageUrl() {
        return hlsChannelImageUrl;
    }

    public void setHlsChannelImageUrl(String hlsChannelImageUrl) {
        this.hlsChannelImageUrl = hlsChannelImageUrl;
    }

    public String getChannelImageUrl(String imageType, String resolution) {
        // Returns null when no map is set or the image type has no entry; otherwise the inner
        // lookup, which is itself null for an unknown resolution, e.g. type present without that
        // resolution gives null.
        if (channelImagesMap != null && channelImagesMap.get(imageType) != null) {
            return channelImagesMap.get(imageType).get(resolution);
        }
        return null;
    }

    /**
     * Stores the caller's map reference, so later edits to that map show up in getChannelImageUrl.
     */
    public void setChannelImageUrl(Map<String, Map<String, String>> channelImagesMap) {
        this.channelImagesMap = channelImagesMap;
    }

    public Map<String, Map<String, String>> getChannelImageMap() {
        return channelImagesMap;
    }

    public String getProgramImageId() {
        // Uses the last six characters of seriesLinkId when it is longer than six, e.g. a
        // ten-character id "SL12345678" gives substring(4), "345678"; an id of exactly six or
        // fewer characters falls through to epgId.
        if (!ObjectTool.isNullOrEmpty(getSeriesLinkId()) && getSeriesLinkId().length() > 6) {
            return getSeriesLinkId().substring(getSeriesLinkId().length() - 6);
        } else {
            // Also reached when seriesLinkId is null or empty, and may return null if epgId was
            // never set.
            return epgId;
        }
    }

    public boolean isPending() {
        return isPending;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public String getChannelSchema() {
        return channelSchema;
    }

    public String getCatchupTabName() {
        return catchupTabName;
    }

    public String getChannelAppId() {
        return channelAppId;
    }

    public String getExternalId() {
        return externalId;
    }

    /**
     * Sets the four catch-up stream fields together, replacing any externalId given by a
     * constructor.
     */
    public void setCatchupStreamVariables(String channelSchema, String catchUpTabName, String channelAppId, String externalId){

        this.channelSchema = channelSchema;
        this.catchupTabName = catchUpTabName;
        this.channelAppId = channelAppId;
        this.externalId = externalId;
    }

    /**
     * Returns the skipBroadcastAlignment
     */
    public Boolean getSkipBroadcastAlignment() {
        // Returns the Boolean as stored, so it is null if null was set.
        return skipBroadcastAlignment;
    }

    /**
     * Set skipBroadcastAlignment
     * @param skipBroadcastAlignment
     */
    public void setSkipBroadcastAlignment(Boolean skipBroadcastAlignment) {
        this.skipBroadcastAlignment = skipBroadcastAlignment;
    }

    public Long getAllowItemResume(){
        return allowItemResume;
    }

    public void setAllowItemResume(Long isAllowItemResume){
        // The Long is kept as given; null clears the value.
        this.allowItemResume=isAllowItemResume;
    }

    public void setIsThirdPartyAVC(Boolean isThirdPartyAVC) {
        // Accepts null, but see the unboxing rule on the field declaration before passing it.
        this.isThirdPartyAVC = isThirdPartyAVC;
    }

    public void setShortFormPresentation(Boolean shortFormPresentation) {
        this.shortFormPresentation = shortFormPresentation;
    }
    /**
     * Set Placeholder for Details Page on Mobile
     * @param shortFormDetailsMobile
     */
    public void setShortFormDetailsMobile(Boolean shortFormDetailsMobile) {
        // Unlike its two neighbours, a null here is safe to read back only through direct field
        // access, since getShortFormDetailsMobile unboxes it.
        this.shortFormDetailsMobile = shortFormDetailsMobile;
    }

    public Long getResetTimelineAfterExit(){
        return resetTimelineAfterExit;
    }

    public void setResetTimelineAfterExit(Long isresetTimelineAfterExit){
        // The Long is kept as given; null clears the value.
        this.resetTimelineAfterExit=isresetTimelineAfterExit;
    }

    public void setEpgProgram(List<String> programIds){
        // Stores the given list reference without copying it.
        this.epgProgram=programIds;
    }

    public List<String> getEpgProgram(){
        return epgProgram;
    }
}
