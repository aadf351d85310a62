package au.com.velriria.library.app.wrapper.entity;

import au.com.velriria.library.app.type.ChannelProgramFlag;
import au.com.velriria.library.app.type.TitleFlag;
import au.com.velriria.library.communication.entity.epg.Program;
import au.com.velriria.library.communication.entity.search.SearchItemEPGDetails;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Strings;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Wrapper class for program entity
 */
public class TVProgramItem implements Serializable {

    /**
     * Read as TitleFlag bits for virtual programs and as ChannelProgramFlag bits otherwise; see
     * isCloseCaption and the other flag getters.
     */
    private int flags;
    private String currentProgramName;
    /**
     * Both times are epoch milliseconds. Calendar.setTimeInMillis and Date read them that way.
     */
    private long programEndTime;
    private long programStartTime;
    private int rating;
    /**
     * programDurationFromTo is a lazily built cache; see getProgramDurationInFromToFormat.
     */
    private String channelName,channelId,epgChannelId,programId,hlsURL,programDurationFromTo, synopsis, episodeName, warnings, seriesLinkId, parentId, rootParentId, epgProgramId, sourceType, teamOneId, teamTwoId, topShowId, channelBaseId;
    private int channelNumber;
    private boolean subscribed,isVirtualProgram;
    private long availableFrom, availableTo;
    private long virtualProgramDuration=0;
    private boolean isDummyProgram;
    private ContentSubType subType;
    /**
     * Unless set, a channel counts as recordable, unrestricted and needing concurrency.
     */
    private boolean isChannelRecordable=true;
    private boolean isChannelRestricted=false;

    private boolean hasCatchup;
    private String catchUpTitleId;

    private boolean hasReverseCatchup;

    /**
     * Defaults to an empty string, not null, for items built without warning codes.
     */
    public String warningCodes="";

    private  boolean isMatch;
    private boolean channelRequiresConcurrency=true;

    public TVProgramItem(){

    }

    /**
     * Copy constructor. Fields not assigned below keep their defaults in the copy, for example
     * episodeName, warnings, team ids, catch-up state and the channel booleans.
     */
    public TVProgramItem(TVProgramItem item){
        this.channelName = item.getChannelName();
        this.channelId = item.getChannelId();
        this.epgChannelId = item.getEpgChannelId();
        this.programId = item.getProgramId();
        this.parentId = item.getParentId();
        this.rootParentId = item.getRootParentId();
        this.programEndTime = item.getProgramEndTimeInMilliseconds();
        this.programStartTime = item.getProgramStartTimeInMilliseconds();
        this.currentProgramName = item.getCurrentProgramName();
        this.hlsURL = item.getHlsURL();
        this.rating = item.getRating();
        this.flags = item.getFlags();
        this.subscribed = item.isSubscribed();
        this.channelNumber = item.getChannelNumber();
        this.seriesLinkId = item.getSeriesLinkId();
        this.epgProgramId = item.getEpgProgramId();
        this.isVirtualProgram = item.isVirtualProgram();
        this.availableFrom = item.getAvailableFrom();
        this.availableTo = item.getAvailableTo();
        this.virtualProgramDuration = item.getVirtualProgramDuration();
        this.synopsis = item.getSynopsis();
        this.parentId = item.getParentId();
        this.subType = item.getSubType();
        this.warningCodes = item.getWarningCodes();
        this.hasReverseCatchup = item.hasReverseCatchup;
        this.channelBaseId = item.getChannelBaseId();
    }

    /**
     * Constructor
     * @param channelName Name of the channel
     * @param channelId Id of the channel
     * @param programId Id of program
     * @param rating Program rating
     * @param programStartTime Program start time[unix]
     * @param programEndTime Program end time[unix]
     * @param currentProgramName Program title
     * @param hlsURL HLS url
     */
    public TVProgramItem(String channelName, String channelId, String epgChannelId, String programId, int rating, long programStartTime, long programEndTime, String currentProgramName, String hlsURL, int flags, boolean isSubscribed, int channelNumber, String seriesLinkId, String epgProgramId){
        this.channelName=channelName;
        this.channelId=channelId;
        this.epgChannelId=epgChannelId;
        this.programId=programId;
        this.programEndTime=programEndTime;
        this.programStartTime=programStartTime;
        this.currentProgramName=currentProgramName;
        this.hlsURL=hlsURL;
        this.rating=rating;
        this.flags=flags;
        this.subscribed =isSubscribed;
        this.channelNumber =channelNumber;
        this.seriesLinkId = seriesLinkId;
        this.epgProgramId = epgProgramId;
    }

    /**
     * Constructor
     * @param channelName Name of the channel
     * @param channelId Id of the channel
     * @param programId Id of program
     * @param rating Program rating
     * @param programStartTime Program start time[unix]
     * @param programEndTime Program end time[unix]
     * @param currentProgramName Program title
     * @param synopsis program summary
     * @param warningCodes warning codes for the program
     */
    public TVProgramItem(String channelName,
                         String channelId,
                         String epgChannelId,
                         String programId,
                         String parentId,
                         String rootParentId,
                         int rating,
                         long programStartTime,
                         long programEndTime,
                         String currentProgramName,
                         String hlsURL,
                         int flags,
                         boolean isSubscribed,
                         int channelNumber,
                         String seriesLinkId,
                         String epgProgramId,
                         String synopsis,
                         long availableFrom,
                         long availableTo,
                         long virtualProgramDuration,
                         boolean isVirtualProgram,
                         String warningCodes,
                         ContentSubType subType){
        this.channelName=channelName;
        this.channelId=channelId;
        this.epgChannelId=epgChannelId;
        this.programId=programId;
        this.parentId=parentId;
        this.rootParentId=rootParentId;
        this.programEndTime=programEndTime;
        this.programStartTime=programStartTime;
        this.currentProgramName=currentProgramName;
        this.hlsURL=hlsURL;
        this.rating=rating;
        this.flags=flags;
        this.subscribed =isSubscribed;
        this.channelNumber =channelNumber;
        this.seriesLinkId = seriesLinkId;
        this.epgProgramId = epgProgramId;
        this.isVirtualProgram=isVirtualProgram;
        this.availableFrom=availableFrom;
        this.availableTo=availableTo;
        this.virtualProgramDuration=virtualProgramDuration;
        this.synopsis=synopsis;
        this.warningCodes=warningCodes;
        this.subType = subType;
    }

    public void setDummyProgram(boolean isDummyProgram){
        this.isDummyProgram=isDummyProgram;
    }

    public boolean isDummyProgram(){
        return this.isDummyProgram;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isChannelRecordable() {
        return isChannelRecordable;
    }

    public void setChannelRecordable(boolean isChannelRecordable) {
        this.isChannelRecordable = isChannelRecordable;
    }

    public boolean isChannelRestricted() {
        return isChannelRestricted;
    }

    public void setChannelRestricted(boolean isChannelRestricted) {
        this.isChannelRestricted = isChannelRestricted;
    }

    public boolean hasCatchup() {
        return hasCatchup;
    }

    public void setHasCatchup(boolean hasCatchup) {
        this.hasCatchup = hasCatchup;
    }

    public String getCatchUpTitleId() {
        return catchUpTitleId;
    }

    public void setCatchUpTitleId(String catchUpTitleId) {
        this.catchUpTitleId = catchUpTitleId;
    }

    public void setReverseCatch(boolean hasReverseCatchup){
        this.hasReverseCatchup = hasReverseCatchup;
    }

    public boolean hasReverseCatchup(){
        return this.hasReverseCatchup;
    }

    public void setChannelBaseId(String channelBaseId){
        this.channelBaseId = channelBaseId;
    }

    public String getChannelBaseId(){
        return this.channelBaseId;
    }

    /**
     * Constructor
     *
     * @param details EPG search item details
     */
    public TVProgramItem(SearchItemEPGDetails details){
        // Delegates with an empty source type. The EPG channel id is only set when the details
        // carry one, so getEpgChannelId can otherwise fall back to channelId.
        this(details.getEpgProgramId(), details.getcurrentProgramName(), details.getepisodeName(), details.getsynopsis(), details.getrating(), details.getprogramStartTime(), details.getprogramEndTime(), details.getflags(), details.getwarnings(), details.getseriesLinkId(), details.getIsMatch(),details.getteamOneId(),details.getteamTwoId(),"");
        if(details.getchannelId()!=null) {
            this.setEpgChannelId(details.getchannelId());
        }
    }

    /**
     * Constructor
     *
     * @param program EPG program
     */
    public TVProgramItem(Program program){
        // Only programme data is taken; channel name, id and number stay unset until their setters
        // are called.
        this.programId= program.getId();
        this.programEndTime=program.getEnd();
        this.programStartTime=program.getStart();
        this.currentProgramName=program.getTitle();
        this.rating=program.getRating();
        this.flags=program.getFlags();
        this.synopsis=program.getSynopsis();
        this.episodeName=program.getEpisodeTitle();
        this.warnings=program.getWarnings();
        this.seriesLinkId=program.getSeriesLink();
        this.isMatch=program.isMatch();
        this.teamOneId=program.getTeamOneId();
        this.teamTwoId=program.getTeamTwoId();
    }

    /**
     * Constructor
     * @param programId Program ID
     * @param currentProgramName Current program name
     * @param episodeName Name of the episode
     * @param synopsis Synopsis
     * @param rating Rating
     * @param programStartTime Program start time
     * @param programEndTime Program end time
     * @param flags flags
     * @param warnings warnings
     * @param seriesLinkId Link ID
     * @param isMatch Whether the program is a match
     * @param sourceType Source type
     */
    public TVProgramItem(String programId, String currentProgramName, String episodeName, String synopsis, int rating, long programStartTime, long programEndTime, int flags, String warnings, String seriesLinkId, boolean isMatch, String teamOneId, String teamTwoId, String sourceType){
        this.programId=programId;
        this.programEndTime=programEndTime;
        this.programStartTime=programStartTime;
        this.currentProgramName=currentProgramName;
        this.rating=rating;
        this.flags=flags;
        this.synopsis=synopsis;
        this.episodeName=episodeName;
        this.warnings=warnings;
        this.seriesLinkId=seriesLinkId;
        this.isMatch=isMatch;
        this.teamOneId=teamOneId;
        this.teamTwoId=teamTwoId;
        this.sourceType=sourceType;
    }

    /**
     * Fetch the flags integer
     *
     * @return flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Fetches the end time of the program
     *
     * @return End Time of the program
     */
    public long getCurrentProgramEndTime(){
        return programEndTime;
    }

    /**
     * Fetches the currently running program's rating
     *
     * @return Rating
     */
    public int getRating(){
        return rating;
    }

    /**
     * Fetches the channel name
     *
     * @return Name of the channel
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * Fetches the channel id of the program
     *
     * @return Channel ID
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * Fetches program duration in a string in from - to format
     *
     * @return Program duration as start - end
     */
    public String getProgramDurationInFromToFormat() {
        // Built on the first call and then reused. Later calls to setProgramStartTime or
        // setProgramEndTime do not rebuild it.
        if(ObjectTool.isNullOrEmpty(programDurationFromTo)) {
            programDurationFromTo = Strings.getShortStringFromUnixTime(programStartTime) + " - " + Strings.getStringFromUnixTime(programEndTime);
        }

        return programDurationFromTo;
    }

    /**
     * Fetches the current program name
     *
     * @return Program Name
     */
    public String getCurrentProgramName(){
        return currentProgramName;
    }

    /**
     * Fetches the source type
     * @return Source type
     */
    public String getSourceType() {
        return sourceType;
    }

    /**
     * Fetches HLS url
     *
     * @return HLS url
     */
    public String getHlsURL(){
        return  hlsURL;
    }

    /**
     * Fetches the current program id
     *
     * @return Program ID
     */
    public String getProgramId(){
        return programId;
    }

    /**
     * Fetches the synopsis of the current program
     *
     * @return Synopsis
     */
    public String getSynopsis() {
        return synopsis;
    }

    /**
     * Fetches available episode name of the program
     *
     * @return Episode name
     */
    public String getEpisodeName() {
        return episodeName;
    }

    /**
     * Fetches duration of the program
     *
     * @return Program duration
     */
    public String getProgramDurationString(){
        // Integer division truncates. For example, 1,859,000 ms (30 min 59 s) gives "30 min". An
        // end before the start gives a negative count.
        long durationInMinutes=(programEndTime-programStartTime)/(60*1000);
        return durationInMinutes+" min";
    }

    /**
     * Fetches duration of the program
     *
     * @return Program duration
     */
    public long getProgramDurationMilliseconds(){
        return programEndTime-programStartTime;
    }

    /**
     * Fetches the warnings related to the current program
     *
     * @return Program warnings
     */
    public String getWarnings() {
        return warnings;
    }

    /**
     * Fetches weekday of the program represented by a number
     *
     * @return Day number
     */
    public int getProgramWeek(){
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) in the default time zone.
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(programStartTime);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Fetches the day of the month of the program
     *
     * @return Day Of the month
     */
    public int getProgramDayOfMonth(){
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(programStartTime);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Fetches month of the program
     *
     * @return Month
     */
    public int getProgramMonth(){
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(programStartTime);
        // Calendar.MONTH is zero-based, so January is 0.
        return calendar.get(Calendar.MONTH);
    }

    /**
     * Sets program start time
     *
     * @param programStartTime Program start time
     */
    public void setProgramStartTime(long programStartTime) {
        this.programStartTime = programStartTime;

    }

    /**
     * Sets program end time
     *
     * @param programEndTime Program end time
     */
    public void setProgramEndTime(long programEndTime) {
        this.programEndTime = programEndTime;
    }

    /**
     * Fetches user friendly start time of the program
     *
     * @return Start time
     */
    public String getProgramStartTime() {
        // Uses a 12-hour clock in the default locale and time zone, so 14:05 gives "02:05 PM". A
        // new formatter is made per call; SimpleDateFormat instances are not thread-safe to share.
        DateFormat dateFormatter=new SimpleDateFormat("hh:mm a");
        Date date=new Date(programStartTime);
        return dateFormatter.format(date);
    }

    /**
     * Fetches user friendly start date of the program
     *
     * @return Start date
     */
    public String getProgramStartDate(){
        // Gives the abbreviated weekday, a two-digit day of month and the abbreviated month name,
        // in the default locale.
        DateFormat dateFormatter=new SimpleDateFormat("EEE dd MMM");
        Date date=new Date(programStartTime);
        return dateFormatter.format(date);
    }

    /**
     * Fetches user friendly start day
     *
     * @return Day of the week
     */
    public String getProgramStartDayOfWeek(){
        // Gives the full weekday name, then 12-hour time with the AM/PM marker directly after the
        // minutes, as in "hh:mma".
        DateFormat dateFormatter=new SimpleDateFormat("EEEE, hh:mma");
        Date date=new Date(programStartTime);
        return dateFormatter.format(date);
    }

    /**
     * Checks to see if program is closed caption
     */
    public boolean isCloseCaption() {
        // Which flag enum is tested depends on the virtual-program state, because the flags field
        // holds bits from a different set.
        if (isVirtualProgram())
            return TitleFlag.hasFlag(TitleFlag.ClosedCaptioned, flags);
        else
            return ChannelProgramFlag.hasFlag(ChannelProgramFlag.IsClosedCaptioned,flags);
    }

    /**
     * Checks to see if the program is Surround sound bite
     */
    public boolean isSurroundSound() {
        // The same flag-set split applies as in isCloseCaption.
        if (isVirtualProgram())
            return TitleFlag.hasFlag(TitleFlag.SurroundSound, flags);
        else
            return ChannelProgramFlag.hasFlag(ChannelProgramFlag.IsSurroundSound,flags);
    }

    /**
     * Checks to see if the program is Widescreen
     */
    public boolean isWideScreen() {
        // The same flag-set split applies as in isCloseCaption.
        if (isVirtualProgram())
            return TitleFlag.hasFlag(TitleFlag.WideScreen,flags);
        else
            return ChannelProgramFlag.hasFlag(ChannelProgramFlag.isWideScreen, flags);
    }

    /**
     * Checks to see if the program is recordable
     */
    public boolean isRecordable() {
        // A virtual program is never recordable, whatever its flags say.
        return !isVirtualProgram() && ChannelProgramFlag.hasFlag(ChannelProgramFlag.IsRecordable, flags) ;
    }

    /**
     * Checks to see if the program is live program
     */
    public boolean isLiveProgram(){
        // A virtual program is never live, whatever its flags say.
        return !isVirtualProgram && ChannelProgramFlag.hasFlag(ChannelProgramFlag.IsLive, flags);
    }

    /**
     * Gets program start time in milliseconds
     */
    public long getProgramStartTimeInMilliseconds(){
        return this.programStartTime;
    }

    public long getProgramEndTimeInMilliseconds(){
        return  this.programEndTime;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelId(String channelId){
        this.channelId=channelId;
    }

    public String getSeriesLinkId() {
        return seriesLinkId;
    }

    public String getEpgChannelId() {

        // Falls back to channelId when no EPG channel id is set or it is empty.
        if(ObjectTool.isNullOrEmpty(epgChannelId)){
            return channelId;
        }else {
            return epgChannelId;
        }

    }

    public void setEpgChannelId(String epgChannelId) {
        this.epgChannelId = epgChannelId;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setHlsURL(String hlsURL) {
        this.hlsURL = hlsURL;
    }

    public String getTeamOneId() {
        return teamOneId;
    }

    public String getTeamTwoId() {
        return teamTwoId;
    }

    public boolean isMatch() {
        return isMatch;
    }

    public String getEpgProgramId() {
        return epgProgramId;
    }

    public void setEpgProgramId(String epgProgramId) {
        this.epgProgramId = epgProgramId;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setSeriesLinkId(String seriesLinkId) {
        this.seriesLinkId = seriesLinkId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean doesChannelRequireConcurrency() {
        return channelRequiresConcurrency;
    }

    public void setChannelRequiresConcurrency(boolean channelRequiresConcurrency) {
        this.channelRequiresConcurrency = channelRequiresConcurrency;
    }

    public void setTopShowId(String topShowId) {
        this.topShowId = topShowId;
    }

    public String getTopShowId() {
        return topShowId;
    }

    public long getVirtualProgramDuration() {
        return virtualProgramDuration;
    }

    public long getAvailableFrom() {
        return availableFrom;
    }

    public long getAvailableTo() {
        return availableTo;
    }

    public boolean isVirtualProgram() {
        return isVirtualProgram;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRootParentId(){
        return rootParentId;
    }

    public ContentSubType getSubType(){
        return subType;
    }

    public String getWarningCodes(){
        return warningCodes;
    }

    /**
     * Stereo information is not available; always false
     */
    public boolean isStereo() {
        return false;
    }
}
