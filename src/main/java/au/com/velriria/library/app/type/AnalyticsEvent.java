/*
 * Gives each analytics event constant a fixed string label, which the constructor stores once and
 * getValue reads back. The label is an explicit literal, not derived from the constant name, so
 * renaming a constant leaves its label unchanged, and editing a literal changes what getValue
 * returns. Most labels are the constant name with a lowercase first letter, but several differ, so
 * look an event up by its label rather than guessing the label from the name.
 */
package au.com.velriria.library.app.type;

public enum AnalyticsEvent {
    AppIsForceKilled("appIsForceKilled"),
    AccountActivateFailed("accountActivateFailed"),
    AccountActivateSuccess("accountActivateSuccess"),
    AccountMergeFailed("accountMergeFailed"),
    AccountMergeSuccess("accountMergeSuccess"),
    AppSessionFirstStart("appSessionFirstStart"),
    AppSessionStarted("appSessionStarted"),
    AppSessionStopped("appSessionStopped"),
    BufferingCompleted("bufferingCompleted"),
    PlaybackStarted("playbackStarted"),

    ConcurrencyMaxSwitchout("concurrencyMaxSwitchout"),
    ConcurrencyKickOut("concurrencyKickOut"),
    ConcurrencyWasKickedOut("concurrencyWasKickedOut"),

    CatalogueErrorNotSpecified("catalogueErrorNotSpecified"),
    CatalogueErrorNoData("catalogueErrorNoData"),

    DownloadQueued("downloadQueued"),
    DownloadStarted("downloadStarted"),
    DownloadCanceled("downloadCanceled"),
    DownloadCompleted("downloadCompleted"),
    DownloadPaused("downloadPaused"),
    DownloadResumed("downloadResumed"),
    DownloadDeleted("downloadDeleted"),
    /**
     * Unlike its neighbours, this label keeps the upper-case start of the constant name, as do
     * APIError and the two EPG labels below.
     */
    DRMError("DRMError"),
    LogOut("logOut"),
    LogOutAllDevices("logOutAllDevices"),
    LoginSuccess("loginSuccess"),
    LoginFailed("loginFailed"),
    Authenticate("authenticate"),
    LaunchLoginState("launchLoginState"),
    /**
     * The label capitalises the O of "Out" ("logOutError") while the constant name does not,
     * matching the LogOut and LogOutAllDevices labels above.
     */
    LogoutError("logOutError"),
    MannersViolation("mannersViolation"),
    MobileChannelChanger("mobileChannelChanger"),
    MobileInplayerChannelChanger("mobileInplayerChannelChanger"),
    MobileRemotePressed("mobileRemotePressed"),
    MobileAppFeedback("mobileAppFeedback"),
    PlayRecordingButtonPressed("playRecordingButtonPressed"),
    /**
     * Label and constant name differ here: getValue returns "recordingPlaybackPort", not a form of
     * PlayRecordingPort.
     */
    PlayRecordingPort("recordingPlaybackPort"),
    PurchaseSuccess("purchaseSuccess"),
    PurchaseFailed("purchaseFailed"),
    RentSuccess("rentSuccess"),
    RentFailed("rentFailed"),
    RecordingScheduleSuccess("recordingScheduleSuccess"),
    RecordingScheduleFailed("recordingScheduleFailed"),
    RecordingCanceledSuccess("recordingCanceledSuccess"),
    RecordingCanceledFailed("recordingCanceledFailed"),
    RecordingSet("recordingSet"),
    RecordingDeleted("recordingDeleted"),
    RecordingRestored("recordingRestored"),
    RecordingPlayback("recordingPlayback"),
    RegistrationSuccess("registrationSuccess"),
    RegistrationFailure("registrationFailure"),
    SearchedItemClicked("searchedItemClicked"),
    SeriesTagSet("seriesTagSet"),
    SeriesTagScheduleSuccess("seriesTagScheduleSuccess"),
    SeriesTagScheduleFailed("seriesTagScheduleFailed"),
    SeriesTagCancelSuccess("seriesTagCancelSuccess"),
    SeriesTagCancelFailed("seriesTagCancelFailed"),
    SlowRequest("slowRequest"),
    StreamingError("streamingError"),
    PlaybackError("playbackError"),
    PlaybackStopped("playbackStopped"),

    TeamTagScheduleSuccess("teamTagScheduleSuccess"),
    TeamTagScheduleFailed("teamTagScheduleFailed"),
    TeamTagCancelSuccess("teamTagCancelSuccess"),
    TeamTagCancelFailed("teamTagCancelFailed"),

    ViewPage("viewPage"),
    ViewDetails("viewDetails"),
    TVGuideFtaChannelsLoaded("tvGuideFtaChannelsLoaded"),
    TVGuideFtaChannelsLoadFailed("tvGuideFtaChannelsLoadFailed"),
    /**
     * These two labels use underscores and mixed case rather than the camel case used elsewhere,
     * so they cannot be rebuilt from the constant names.
     */
    IAmAliveFTAEvent("I_am_Alive_FTA_event"),
    TVGuideFTAEvent("TV_guide_FTA_event"),
    WishlistAdd("wishlistAdd"),
    WishlistRemove("wishlistRemove"),
    /**
     * The label adds a "mobile" prefix that the constant name lacks.
     */
    WatchedMedia("mobileWatchedMedia"),
    WebsocketCommunication("websocketCommunication"),
    LongPressed("longPressed"),
    MobileEPGLoaded("mobileEPGLoaded"),
    Multiroom("multiroom"),
    LimitedAccess("limitedAccess"),
    MiniPlayerShown("miniPlayerShown"),

    APIError("APIError"),

    //****Mobile Remote Feature Events****//
    VOICERemote("voiceRemote"),
    VoicePurchase("voicePurchase"),

    IntegratedSearchOpened("integratedSearchOpened"),
    IntegratedDefaultSearchDisplayed("integratedDefaultSearchDisplayed"),
    LandingPageDisplayed("landingPageDisplayed"),
    IntegratedFullSearched("integratedFullSearched"),
    IntegratedSearchedItemClicked("integratedSearchedItemClicked"),
    IntegratedSearchedItemClickedFail("integratedSearchedItemClickedFail"),
    IntegratedSearchClosed("integratedSearchClosed"),

    /**
     * Short constant name, full label: getValue gives "pictureInPicture".
     */
    Pip("pictureInPicture"),

    WtwInternalItemSelected("wtwInternalItemSelected"),

    WtwThirdPartyOpened("wtwThirdPartyOpened"),

    EPGSwitched("EPGSwitched"),
    EPGDayChanged("EPGDayChanged"),

    ReverseProgramSelected("reverseProgramSelected"),
    ReverseProgramPlayed("reverseProgramPlayed"),

    //****Drawer Events****//

    MainPageSelected("mainPageSelected"),
    TopNavigationPageSelected("topNavigationPageSelected"),
    FilteredPageSelected("filteredPageSelected"),
    CarouselViewAllPageSelected("carouselViewAllPageSelected"),
    CarouselItemClicked("carouselItemClicked"),

    // ConnectToSTB

    ConnectToSTBTimeout("connectToSTBTimeout");

    /**
     * Set once per constant by the constructor; nothing in the enum writes it again.
     */
    private String value;

    AnalyticsEvent(String value) {
        this.value = value;
    }

    /**
     * Returns the literal given at declaration, so AppIsForceKilled gives "appIsForceKilled",
     * whereas name() would give "AppIsForceKilled".
     */
    public String getValue() {
        return value;
    }
}
