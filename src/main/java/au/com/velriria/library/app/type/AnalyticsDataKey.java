/*
 * Names the keys of analytics data, each constant carrying the string that getValue returns as the
 * key, which can differ from the constant's name. Two static helpers turn content types into the
 * item-type and sub-type labels sent with those data.
 */
package au.com.velriria.library.app.type;

import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;

public enum AnalyticsDataKey
{
    AppVersion("appVersion"),
    Data("data"),
    DeviceBrand("deviceBrand"),
    DeviceModel("deviceModel"),
    Event("event"),
    EventTime("eventTime"),
    MobileDeviceId("mobileDeviceId"),
    NetworkStatus("networkStatus"),
    STBStatus("stbStatus"),
    OS("OS"),
    OsVersion("osVersion"),
    SessionToken("sessionToken"),
    VerimatrixId("verimatrixId"),
    Error("error"),
    ErrorType("ErrorType"),
    Switchout("switchout"),
    VodTitleId("vodTitleId"),
    ChannelId("channelId"),
    ItemName("itemName"),
    ItemId("itemId"),
    VideoStreamIndex("videoStreamIndex"),
    DownloadQuality("downloadQuality"),
    DownloadDuration("downloadDuration"),
    Device("device"),
    /**
     * ItemType writes "baseType" while MainType writes "itemType", so these constant names do not
     * match their strings.
     */
    ItemType("baseType"),
    ItemSubType("subType"),
    MainType("itemType"),
    SearchTerm("searchTerm"),
    PageName("pageName"),
    CurrentPage("currentPage"),
    CurrentTab("currentTab"),
    OpenedDate("openedDate"),
    ClosedDate("closedDate"),
    PageTitle("pageTitle"),
    DurationViewed("durationViewed"),
    PlayStart("playStart"),
    PlayStop("playStop"),
    ProgramsWatched("programsWatched"),
    IsReverseEpg("isReverseEPG"),
    DurationWatched("durationWatched"),
    CausedBy("causedBy"),
    SessionDuration("sessionDuration"),
    CurrentAccount("currentAccount"),
    MergeAccount("mergeAccount"),
    BeginConnectTimestamp("beginConnect"),
    BeginReceiveDataTimestamp("beginReceiveData"),
    EndReceiveDataTimestamp("endReceiveData"),
    BufferingDuration("bufferingDuration"),
    ProgramName("programName"),
    ProgramId("programId"),
    SeriesTagName("seriesTagName"),
    SeriesTagId("seriesTagId"),
    TeamTagName("teamTagName"),
    TeamTagId("teamTagId"),
    SeriesLinkID("seriesLinkID"),
    RecordingIds("recordingIds"),
    API("API"),
    Bucket("bucket"),
    Count("count"),
    Type("type"),
    Message("message"),
    Downloaded("downloaded"),
    ErrorDescription("errorDescription"),
    remoteId("remote_id"),
    /**
     * Has the same string as CausedBy, so either constant writes the same key.
     */
    causedBy("causedBy"),
    LogoutType("logoutType"),
    OtherDevice("otherDevice"),
    Itself("itself"),
    AllDevices("allDevices"),
    Action("action"),
    MessageType("messageType"),
    Style("style"),
    APICall("APICall"),
    FTAShown("ftaShown"),
    AvailablePorts("availablePorts"),
    LoadChannelsDuration("loadChannelsDuration"),
    LoadProgramsDuration("loadProgramsDuration"),
    LoadAVCsDuration("loadAVCsDuration"),
    LoadReverseProgramsDuration("loadReverseProgramsDuration"),
    VOEventID("voEventID"),
    VOEventParam1("param1"),
    VOEventParam2("param2"),
    STBSelection("stbSelection"),
    LoadUIDuration("loadUIDuration"),
    FtaChannelNumber("ftaChannelNumber"),
    DvbTripletsString("dvbTripletsString"),
    Method("method"),
    ActivationCode("activationCode"),
    Pin("pin"),
    UserInputPin("userInputPin"),
    Cookie("cookie"),
    Target("target"),
    Privacy("privacy"),
    VoiceCommand("voiceCommand"),
    /**
     * Shares the string "count" with Count, so both constants address one key in any map keyed by
     * these strings.
     */
    VoicePurchaseCount("count"),
    Available("available"),
    PipStartError("pipStartError"),
    WayToWatchCount("wayToWatchCount"),
    ThirdPartyAppName("ThirdPartyAppName"),
    OpenType("OpenType"),
    TitleId("titleId"),
    IntegratedSearchItemType("integratedSearchItemType"),
    Name("name"),
    ToggledBy("toggledBy"),
    Date("date"),
    ChannelName("channelName"),
    ChannelNumber("channelNumber"),
    EpgChannelID("epgChannelId"),
    PlayedOn("playedOn"),
    Day("day"),
    CarouselName("carouselName"),
    FilterName("filterName"),
    Id("id"),
    WtwType("wtwType"),
    WtwSubType("wtwSubType"),
    ThirdPartyAppOpenType("thirdPartyAppOpenType");

    private String value;

    AnalyticsDataKey(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return this.value;
    }

    /**
     * Only Channel and VirtualChannel give "TV"; every other type, null included, gives "VOD".
     */
    public static String getItemType(ContentType contentType)
    {
        String result = "VOD";
        if(contentType == ContentType.Channel || contentType == ContentType.VirtualChannel)
        {
            result = "TV";
        }

        return result;
    }

    /**
     * Checks run in a fixed precedence: a trailer wins over any type, then VirtualChannel, Channel
     * and Recorded, and only other types fall through to contentSubType alone. For example, a
     * Channel item with CatchUpSeries gives "program", because the Channel branch treats only
     * CatchUpProgram and CatchUpSeason as catch-up, while an item of another type with
     * CatchUpSeries gives "catchUp".
     */
    public static String getItemSubType(ContentType contentType, ContentSubType contentSubType, boolean isTrailer)
    {
        String subType = "";
        if(isTrailer)
        {
            subType = "trailer";
        }
        else if(contentType == ContentType.VirtualChannel)
        {
            subType = "virtual program";
        }
        else if(contentType == ContentType.Channel)
        {
            if(contentSubType != null && (contentSubType == ContentSubType.CatchUpProgram || contentSubType == ContentSubType.CatchUpSeason))
            {
                subType = "catchUp";
            }
            else
            {
                subType = "program";
            }
        }
        else if(contentType == ContentType.Recorded)
        {
            subType = "recording";
        }
        else
        {
            // Switching on an enum requires a non-null contentSubType in this branch; subtypes not
            // listed leave the empty string.
            switch (contentSubType)
            {
                case Movie:
                    subType = "movie";
                    break;
                case Episode:
                    subType = "episode";
                    break;
                case CatchUpProgram:
                case CatchUpSeason:
                case CatchUpSeries:
                    subType = "catchUp";
                    break;
                default:
                    break;
            }
        }

        return subType;
    }
}
