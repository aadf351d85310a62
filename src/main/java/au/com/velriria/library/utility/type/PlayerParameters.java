/*
 * Mutable set of playback settings for one title: identifiers, display text, stream URLs, content
 * classification, episode data, parental level, bookmark and several feature flags. The
 * constructors fill the core values; channel, program, recording and free-to-air details are added
 * afterwards through setters. Several methods implement PlayerParametersInterface, and its
 * recording-related accessors read and write fields of this object.
 */
package au.com.velriria.library.utility.type;

public class PlayerParameters implements PlayerParametersInterface
{
    /**
     * Filled from the constructors' contentId argument; getTitleId and setTitleId read and write
     * it.
     */
    private String titleId;
    private String parentId;
    private String contentTitle;
    private String contentSubtitle;
    private String url;
    /**
     * Boolean fields with an is prefix keep it in the field name only; their accessors are
     * isTrailer and setTrailer, isLocal and setLocal.
     */
    private boolean isTrailer;
    private boolean isLocal;
    private String vcasUrl;
    private String contentType;
    private String contentSubtype;
    /**
     * Held as a String while episodeNumber is an int, so callers pass the season as text.
     */
    private String seasonNumber;
    private int episodeNumber;
    private int parentalLevel;
    /**
     * Stored as a long and passed through unchanged; this class applies no unit or range to it.
     */
    private long bookmarkValue;
    private boolean fastLaunchPlayer;
    private boolean ccSupported;
    private boolean startOver;
    private boolean supportStartOver;
    private boolean playableOnThisDevice;
    private boolean isAVCWatchFromStart;
    /**
     * No constructor sets the fields from here on; they stay null or false until their setters
     * run, except seekDisabled, which starts true.
     */
    private String channelName;
    private String programDuration;
    private String episodeName;
    private String channelId;
    private String programHwwId;
    private boolean isFTAInRecording;
    private boolean isFTAChannel = false;
    private String restrictedRecordingChannelMsg;
    private String recordingId;
    /**
     * Because it starts true, isRecordingPlaybackDisabled reports true for every new instance
     * until setRecordingPlaybackDisabled(false) is called.
     */
    private boolean seekDisabled = true;

    /**
     * Full constructor, and the only way to make isAVCWatchFromStart true, since that field has no
     * setter.
     */
    public PlayerParameters(String contentId, String parentId, String contentTitle, String contentSubtitle, String url, boolean trailer, boolean isLocal, String vcasUrl, String contentType, String contentSubtype, String seasonNumber, int episodeNumber, int parentalLevel, long bookmarkValue, boolean fastLaunchPlayer, boolean ccSupported, boolean startOver, boolean supportStartOver, boolean playableOnThisDevice, boolean isAVCWatchFromStart) {
        this.titleId = contentId;
        this.parentId = parentId;
        this.contentTitle = contentTitle;
        this.contentSubtitle = contentSubtitle;
        this.url = url;
        this.isTrailer = trailer;
        this.isLocal = isLocal;
        this.vcasUrl = vcasUrl;
        this.contentType = contentType;
        this.contentSubtype = contentSubtype;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.parentalLevel = parentalLevel;
        this.bookmarkValue = bookmarkValue;
        this.fastLaunchPlayer = fastLaunchPlayer;
        this.ccSupported = ccSupported;
        this.startOver = startOver;
        this.supportStartOver = supportStartOver;
        this.playableOnThisDevice = playableOnThisDevice;
        this.isAVCWatchFromStart = isAVCWatchFromStart;
    }

    /**
     * Same as the full constructor without its last argument; isAVCWatchFromStart is always false
     * on this path.
     */
    public PlayerParameters(String contentId, String parentId, String contentTitle, String contentSubtitle, String url, boolean trailer, boolean isLocal, String vcasUrl, String contentType, String contentSubtype, String seasonNumber, int episodeNumber, int parentalLevel, long bookmarkValue, boolean fastLaunchPlayer, boolean ccSupported, boolean startOver, boolean supportStartOver, boolean playableOnThisDevice)
    {
        this.titleId = contentId;
        this.parentId = parentId;
        this.contentTitle = contentTitle;
        this.contentSubtitle = contentSubtitle;
        this.url = url;
        this.isTrailer = trailer;
        this.isLocal = isLocal;
        this.vcasUrl = vcasUrl;
        this.contentType = contentType;
        this.contentSubtype = contentSubtype;
        this.seasonNumber = seasonNumber;
        this.episodeNumber = episodeNumber;
        this.parentalLevel = parentalLevel;
        this.bookmarkValue = bookmarkValue;
        this.fastLaunchPlayer = fastLaunchPlayer;
        this.ccSupported = ccSupported;
        this.startOver = startOver;
        this.supportStartOver = supportStartOver;
        this.playableOnThisDevice = playableOnThisDevice;
        this.isAVCWatchFromStart = false;
    }

    public boolean isSupportStartOver() {
        return supportStartOver;
    }

    public void setSupportStartOver(boolean supportStartOver) {
        this.supportStartOver = supportStartOver;
    }

    public boolean isCcSupported() {
        return ccSupported;
    }

    public void setCcSupported(boolean ccSupported) {
        this.ccSupported = ccSupported;
    }

    /**
     * Fixed at construction: true only when the twenty-argument constructor was passed true.
     */
    public boolean isAVCWatchFromStart() { return isAVCWatchFromStart; }

    /**
     * Duration is kept as free text; nothing here parses or validates it.
     */
    public void setProgramDuration(String duration) {
        programDuration = duration;
    }

    public void setEpisodeName(String name) {
        episodeName = name;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setChannelName(String name) {
        channelName = name;
    }

    public String getChannelName() {
        return  channelName;
    }

    public String getProgramDuration() {
        return programDuration;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String contentId) {
        this.titleId = contentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    /**
     * There is no setter, so the subtitle stays as constructed.
     */
    public String getContentSubtitle() {
        return contentSubtitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads the field filled from the constructor's trailer argument.
     */
    public boolean isTrailer() {
        return isTrailer;
    }

    public void setTrailer(boolean trailer) {
        isTrailer = trailer;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * A second URL kept next to url; both are passed through as plain strings.
     */
    public String getVcasUrl() {
        return vcasUrl;
    }

    public void setVcasUrl(String vcasUrl) {
        this.vcasUrl = vcasUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentSubtype() {
        return contentSubtype;
    }

    public void setContentSubtype(String contentSubtype) {
        this.contentSubtype = contentSubtype;
    }

    /**
     * Any int is stored; no range is checked here.
     */
    public int getParentalLevel() {
        return parentalLevel;
    }

    public void setParentalLevel(int parentalLevel) {
        this.parentalLevel = parentalLevel;
    }

    public long getBookmarkValue() {
        return bookmarkValue;
    }

    public void setBookmarkValue(long bookmarkValue) {
        this.bookmarkValue = bookmarkValue;
    }

    public boolean isFastLaunchPlayer() {
        return fastLaunchPlayer;
    }

    public void setFastLaunchPlayer(boolean fastLaunchPlayer) {
        this.fastLaunchPlayer = fastLaunchPlayer;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    /**
     * startOver and playableOnThisDevice have no setters and keep their constructor values,
     * whereas supportStartOver can be changed later.
     */
    public boolean isStartOver() {
        return startOver;
    }

    public boolean isPlayableOnThisDevice() {
        return playableOnThisDevice;
    }

    /**
     * Separate from isFTAInRecording below: this flag is set with setFTAChannel and starts false.
     */
    public boolean isFTAChannel() {
        return isFTAChannel;
    }

    public void setFTAChannel(boolean FTAChannel) {
        isFTAChannel = FTAChannel;
    }

    /**
     * Null until setRecordingId is called; no constructor takes a recording id.
     */
    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getChannelId() {
        return  channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
  
    /**
     * Interface method; the value lives only in this field and has no link to isFTAChannel.
     */
    @Override
    public void setIsFTAInRecording(boolean isFTA) {
        this.isFTAInRecording = isFTA;
    }

    @Override
    public boolean isFTAInRecording() {
        return this.isFTAInRecording;
    }

    /**
     * Stored as given; null when never set.
     */
    @Override
    public void setRestrictedRecordingChannelMsg(String restrictedRecordingChannelMsg) {
        this.restrictedRecordingChannelMsg = restrictedRecordingChannelMsg;
    }

    @Override
    public String getRestrictedRecordingChannelMsg() {
        return this.restrictedRecordingChannelMsg;
    }

    /**
     * Writes seekDisabled, the same field isRecordingPlaybackDisabled reads, so both names
     * describe one state.
     */
    @Override
    public void setRecordingPlaybackDisabled(boolean disabled) {
        this.seekDisabled = disabled;
    }

    public boolean isRecordingPlaybackDisabled() {
        return this.seekDisabled;
    }

    /**
     * Program identifier set only through its setter; null until then.
     */
    public String getProgramHwwId() {
        return programHwwId;
    }

    public void setProgramHwwId(String programHwwId) {
        this.programHwwId = programHwwId;
    }

}
