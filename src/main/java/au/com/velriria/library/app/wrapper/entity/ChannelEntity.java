/*
 * Wraps a catalogue title as a live TV channel entry, adding the program now airing and a few
 * display flags. Most getters read straight through the title item held by the base class, so that
 * item must be set first. The program-based getters instead fall back to an empty string or zero
 * when no current program is attached. The playback URL takes one of two paths: a virtual-playlist
 * source uses the current program's own URL, and any other source joins the service provider's CDN
 * base with the item's HLS path.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;
import android.text.TextUtils;

import au.com.velriria.library.app.common.ContentViewManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.VirtualChannelFilter;
import au.com.velriria.library.app.type.ChannelFlag;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.communication.entity.authenticate.InternetServiceProvider;
import au.com.velriria.library.communication.entity.catalogue.SourceItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.Source;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;

import java.io.Serializable;

public class ChannelEntity extends VisualDataEntity implements Serializable {

    /**
     * Defaults to true, so descriptions show unless a caller turns them off.
     */
    private boolean isShowDescription = true;
    /**
     * Written by setLiveTVProgramItem, which rejects null, and by setCurrentProgram, which accepts
     * null and so can clear it.
     */
    private TVProgramItem mCurrentProgram;
    private boolean hasPopularContent = false;
    private String epgChannelId;
    private boolean freeToAirChannel;
    private boolean isFavouriteChannel = false;
    private boolean isDummyChannel = false;
    private boolean isFastChannel = false;


    public ChannelEntity(Context localContext, EntityViewType eDataType, int maxColumnCount, int maxRowCount) {
        super(localContext, eDataType, maxColumnCount, maxRowCount);
    }

    public void setFastChannel(boolean fastChannel) {
        isFastChannel = fastChannel;
    }

    public boolean isFastChannel() {
        return isFastChannel;
    }

    public String getChannelName() {
        return getTitleItem().getTitle();
    }

    /**
     * Returns this so the call can be chained with setIsShowDescription.
     */
    public ChannelEntity setLiveTVProgramItem(TVProgramItem currentProgram) {
        Preconditions.checkNotNull(currentProgram);
        this.mCurrentProgram = currentProgram;
        return this;
    }

    public String getLiveTVProgramInformation() {
        String scheduleDescription = "";
        if (mCurrentProgram != null) {
            scheduleDescription = mCurrentProgram.getCurrentProgramName();
        }
        return scheduleDescription;
    }

    /**
     * Joins the lower-cased start time and the duration text: a start of "8:30PM" with duration
     * "30m" gives "8:30pm (30m)". With no program the result is empty.
     */
    public String getLiveTVProgramTimeInformation() {
        String scheduleTimeDescription = "";
        if (mCurrentProgram != null) {
            scheduleTimeDescription =
                    mCurrentProgram.getProgramStartTime().toLowerCase() + " (" + mCurrentProgram.getProgramDurationString() + ")";
        }
        return scheduleTimeDescription;
    }

    /**
     * Gives 0 when no program is attached, otherwise the value the program reports.
     */
    public Long getCurrentProgramEndTime() {
        Long epgEndTime = 0L;
        if (mCurrentProgram != null) {
            epgEndTime = mCurrentProgram.getCurrentProgramEndTime();
        }
        return epgEndTime;
    }

    /**
     * Unlike the other title getters, this one accepts a missing title item and returns null.
     */
    public String getChannelId() {
        TitleItem titleItem = getTitleItem();
        return titleItem != null ? titleItem.getEpgId() : null;
    }

    @Override
    public TitleStatus getTitleStatus() {
        return super.getTitleStatus();
    }

    public String getID(){
        return getTitleItem().getId();
    }

    public String getRootParentID(){
        return getTitleItem().getRootParentId();
    }

    public ContentType getMainContentType(){
        return getTitleItem().getContentType();
    }

    public ContentSubType getContentSubType(){
        return getTitleItem().getContentSubType();
    }

    public int getChildrenCount(){
        return getTitleItem().getChildrenCount();
    }

    public SourceItem getSourceItem(){
        return getTitleItem().getSourceItem();
    }

    public boolean isShowDescription() {
        return isShowDescription;
    }

    public ChannelEntity setIsShowDescription(boolean showDescription) {
        isShowDescription = showDescription;
        return this;
    }

    public int getProgramRating() {
        int rating = 0;
        if (mCurrentProgram != null) {
            rating = mCurrentProgram.getRating();
        }
        return rating;
    }

    /**
     * Returns null rather than an empty string when no URL can be built. That happens with no
     * source item, with a virtual channel that has no current program, with no service provider,
     * or when the joined URL is empty.
     */
    public String getHlsUrl() {
        String hlsUrl = null;
        SourceItem sourceItem = getSourceItem();
        if (sourceItem != null){
            if (isVirtualChannel(sourceItem)) {
                hlsUrl = getCurrentProgram() != null ? getCurrentProgram().getHlsURL() : hlsUrl;
            } else {
                // The CDN base comes from global state, so a non-virtual channel gets no URL until
                // a service provider is stored there.
                InternetServiceProvider isp = StateManager.getInstance().getInternetServiceProvider();
                if (isp != null) {
                    hlsUrl = ObjectTool.getCompleteUrl(isp.getHlsCdnUrl(), ContentViewManager.getInstance().getItemHlsUrl(sourceItem));
                    if (TextUtils.isEmpty(hlsUrl)) {
                        hlsUrl = null;
                    }
                }
            }
        }
        return hlsUrl;
    }

    /**
     * This public form guards against a missing source item, while the private overload assumes
     * one is present.
     */
    public boolean isVirtualChannel(){
        if (getSourceItem() == null){
            return false;
        }
        return isVirtualChannel(getSourceItem());
    }

    private boolean isVirtualChannel(SourceItem item){
        return (item.getType() == Source.VirtualPlaylist);
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }

    public String getVirtualChannelTabPath() {
        return VirtualChannelFilter.Companion.getVirtualChannelPath(getTitleItem().getSourceItem());
    }

    public void setEpgChannelId(String epgChannelId) {
        this.epgChannelId = epgChannelId;
    }

    public void setHasPopularContent(boolean hasPopularContent){
        this.hasPopularContent = hasPopularContent;
    }

    public boolean getHasPopularContent(){
        return hasPopularContent;
    }

    public boolean isFreeToAirChannel() {
        return freeToAirChannel;
    }

    public void setFreeToAirChannel(boolean freeToAirChannel) {
        this.freeToAirChannel = freeToAirChannel;
    }

    /**
     * True only when a title item exists and its channel schema is non-empty.
     */
    public boolean hasExternalSchema() {
        return getTitleItem() != null && !ObjectTool.isNullOrEmpty(getTitleItem().getChannelSchema());
    }

    /**
     * Both flags must be set in the title's flag bits; either one alone gives false.
     */
    public boolean hasStartOver () {
        return ChannelFlag.hasFlag(ChannelFlag.NonAudio, getTitleItem().getFlags())
                && ChannelFlag.hasFlag(ChannelFlag.StartOver, getTitleItem().getFlags());
    }

    public TVProgramItem getCurrentProgram() {
        return mCurrentProgram;
    }

    public void setCurrentProgram(TVProgramItem mCurrentlyPlayingProgram) {
        this.mCurrentProgram = mCurrentlyPlayingProgram;
    }

    public void setFavouriteChannel(boolean isFavouriteChannel) {
        this.isFavouriteChannel = isFavouriteChannel;
    }

    public void setDummyChannel(boolean isDummyChannel){
        this.isDummyChannel = isDummyChannel;
    }

    public boolean isFavouriteChannel(){
        return isFavouriteChannel;
    }

    public boolean isDummyChannel(){
        return isDummyChannel;
    }
}
