/*
 * Incoming status snapshot of a box: standby flag, playing content, recordings, schedules, series
 * tags, channel lists, recording defaults, volume, and network and box identity values. Every
 * setter stores the given reference or value as is, and every plain getter returns it, so lists
 * are shared with the caller rather than copied. Two getters are derived: they read the stored
 * PlayingContent and return null when none is set, and otherwise use its item id or pass it to
 * NowPlayingResponse.getPlayingType. No value is checked for range or null, and a field read
 * before its setter runs gives null, zero or false.
 */
package au.com.velriria.library.communication.commands.parameters.incoming;

import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.entity.epg.DvbChannel;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.communication.type.PlaybackType;
import au.com.velriria.library.utility.type.IncomingCommandParameters;
import au.com.velriria.library.utility.type.SeriesTag;

import java.util.List;

/**
 * The response representing i'm alive status.
 */
public class IAmAliveResponse extends IncomingCommandParameters
{
    /**
     * Defaults to false, so a response whose standby flag was never set reads as not in standby.
     */
    private boolean isStandBy = false;
    /**
     * Has a setter but no plain getter; callers reach it only through the two derived getters
     * below.
     */
    private PlayingContent currentlyPlayingContent;
    private List<Recording> recordedItemList;
    private List<ScheduledRecording> scheduledRecordingItemList;
    private List<SeriesTag> seriesTagList;
    /**
     * Read by getFtaChannelsList and written by setFtaChannelsList, whose names differ from the
     * field's.
     */
    private List<Channel> ftaChannels;
    /**
     * Written only by setFtaDvbChannelList, whose name does not match getDvbChannelList; the two
     * still form one getter and setter pair.
     */
    private List<DvbChannel> dvbChannelList;
    private List<String> hiddenChannels;
    private List<String> blockedChannels;
    /**
     * Recording defaults, series-link settings and volume are plain ints with no range checks, and
     * each reads 0 until its setter runs.
     */
    private int defaultRecordingLeadTimeInSeconds;
    private int defaultRecordingLagTimeInSeconds;
    private int defaultSeriesLinkStorageSetting;
    private int defaultSeriesLinkSeasonVal;
    private int volumeLevel;
    /**
     * Network and box identity values, the port included, are kept as strings with no parsing or
     * validation.
     */
    private String dlnaURL;
    private String dlnaPort;
    private String ipAddress;
    private String suiVersion;

    private String setTopBoxName;
    private String setTopBoxType;
    private String setTopBoxAddress;
    private String linkedDeviceId;
    /**
     * Read through isPVR and written through setIsPVR; false until set.
     */
    private boolean isPVR;

    public boolean isStandBy()
    {
        return isStandBy;
    }

    public void setStandBy(boolean standBy)
    {
        isStandBy = standBy;
    }

    /**
     * Returns the item id of the stored content, or null when no content has been set.
     */
    public String getCurrentlyPlayingContentId()
    {
        if (currentlyPlayingContent != null)
        {
            return currentlyPlayingContent.getItemId();
        }
        return null;
    }

    /**
     * Returns null only when no content is stored; stored content with an unknown or empty
     * playback type yields PlaybackType.Undefined instead, so callers can tell the two cases
     * apart.
     */
    public PlaybackType getCurrentlyPlayingContentType()
    {
        if (currentlyPlayingContent != null)
        {
            return NowPlayingResponse.getPlayingType(currentlyPlayingContent);
        }
        return null;
    }

    public List<Recording> getRecordedItemList()
    {
        return recordedItemList;
    }

    public void setRecordedItemList(List<Recording> recordedItemList)
    {
        this.recordedItemList = recordedItemList;
    }

    public List<ScheduledRecording> getScheduledRecordingItemList()
    {
        return scheduledRecordingItemList;
    }

    public void setScheduledRecordingItemList(List<ScheduledRecording> scheduledRecordingItemList)
    {
        this.scheduledRecordingItemList = scheduledRecordingItemList;
    }

    public void setSeriesTagList(List<SeriesTag> seriesTagList){
        this.seriesTagList = seriesTagList;
    }

    public List<SeriesTag> getSeriesTagList(){return seriesTagList;}

    public List<Channel> getFtaChannelsList(){return ftaChannels;}

    public void setFtaChannelsList(List<Channel> ftaChannelsList){
        this.ftaChannels = ftaChannelsList;
    }

    public List<DvbChannel> getDvbChannelList(){return dvbChannelList;}

    public void setFtaDvbChannelList(List<DvbChannel> dvbChannelList){
        this.dvbChannelList = dvbChannelList;
    }

    public List<String> getHiddenChannels()
    {
        return hiddenChannels;
    }

    /**
     * The parameter is named for stations but fills hiddenChannels; the blocked list below works
     * the same way.
     */
    public void setHiddenChannels(List<String> hiddenStations)
    {
        this.hiddenChannels = hiddenStations;
    }

    public List<String> getBlockedChannels()
    {
        return blockedChannels;
    }

    public void setBlockedChannels(List<String> blockedStations)
    {
        this.blockedChannels = blockedStations;
    }

    public int getDefaultRecordingLeadTimeInSeconds()
    {
        return defaultRecordingLeadTimeInSeconds;
    }

    public void setDefaultRecordingLeadTimeInSeconds(int defaultRecordingLeadTimeInSeconds)
    {
        this.defaultRecordingLeadTimeInSeconds = defaultRecordingLeadTimeInSeconds;
    }

    public int getDefaultRecordingLagTimeInSeconds()
    {
        return defaultRecordingLagTimeInSeconds;
    }

    public void setDefaultRecordingLagTimeInSeconds(int defaultRecordingLagTimeInSeconds)
    {
        this.defaultRecordingLagTimeInSeconds = defaultRecordingLagTimeInSeconds;
    }

    public int getDefaultSeriesLinkStorageSetting() {
        return defaultSeriesLinkStorageSetting;
    }

    public void setDefaultSeriesLinkStorageSetting(int defaultSeriesLinkStorageSetting) {
        this.defaultSeriesLinkStorageSetting = defaultSeriesLinkStorageSetting;
    }

    public void setDefaultSeriesLinkSeasonVal(int defaultSeriesLinkSeasonVal) { this.defaultSeriesLinkSeasonVal = defaultSeriesLinkSeasonVal; }

    public int getDefaultSeriesLinkSeasonVal() {
        return defaultSeriesLinkSeasonVal;
    }

    public void setVolumeLevel( int volumeLevel ){
        this.volumeLevel = volumeLevel;
    }

    public int getVolumeLevel(){
        return this.volumeLevel;
    }

    public void setDlnaURL( String dlnaURL ){
        this.dlnaURL = dlnaURL;
    }

    public void setDlnaPort( String dlnaPort ){
        this.dlnaPort = dlnaPort;
    }

    public void setIpAddress( String ipAddress ){
        this.ipAddress = ipAddress;
    }

    public void setSetTopBoxName( String setTopBoxName ){
        this.setTopBoxName = setTopBoxName;
    }

    public void setSetTopBoxType( String setTopBoxType ){
        this.setTopBoxType = setTopBoxType;
    }

    public void setSetTopBoxAddress( String setTopBoxAddress ){
        this.setTopBoxAddress = setTopBoxAddress;
    }

    public void setIsPVR ( boolean isPVR ){
        this.isPVR = isPVR;
    }

    public void setLinkedDeviceId( String linkedDeviceId ){
        this.linkedDeviceId = linkedDeviceId;
    }

    public String getLinkedDeviceId(){
        return this.linkedDeviceId;
    }

    public String getSetTopBoxName(){
        return this.setTopBoxName;
    }

    public String getSetTopBoxType(){
        return this.setTopBoxType;
    }

    public String getSetTopBoxAddress(){
        return this.setTopBoxAddress;
    }

    public String getDlnaURL(){
        return this.dlnaURL;
    }

    public String getDlnaPort( ){
        return this.dlnaPort;
    }

    public String getIpAddress(  ){
        return this.ipAddress;
    }

    public boolean isPVR( ){
        return this.isPVR;
    }

    /**
     * The only way to fill the content behind getCurrentlyPlayingContentId and
     * getCurrentlyPlayingContentType; passing null makes both return null again.
     */
    public void setCurrentlyPlayingContent(PlayingContent currentlyPlayingContent)
    {
        this.currentlyPlayingContent = currentlyPlayingContent;
    }

    public String getSuiVersion() {
        return suiVersion;
    }

    public void setSuiVersion(String suiVersion) {
        this.suiVersion = suiVersion;
    }
}
