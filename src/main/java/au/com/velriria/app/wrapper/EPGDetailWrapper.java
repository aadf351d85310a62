/*
 * Holds a serializable, flat record of programme and channel details for an EPG detail view. The
 * static newInstance overloads build it from three sources: a series-tag entity, a TV program item
 * alone, or a TV program item together with its channel. Another overload updates an existing
 * record with a chosen team. Each overload fills a different subset of fields, and the rest keep
 * Java defaults (null, false, 0). The interface method hands off to the program-and-channel
 * overload, so code holding only the interface can still create instances.
 */
package au.com.velriria.app.wrapper;

import au.com.velriria.app.recyclerviewobject.viewmodel.EPGDetailWrapperInterface;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.type.TitleFlag;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.SeriesTagEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.entity.epg.Team;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.video.util.StringUtil;

import java.io.Serializable;

/**
 * All fields are public and mutable. Callers read them directly, and the team overload writes into
 * an existing instance.
 */
public class EPGDetailWrapper implements EPGDetailWrapperInterface, Serializable {
    public String currentProgramName;
    public String channelName;
    public String episodeName;
    public String programId;
    public String epgProgramId;
    public String channelId;
    public String epgChannelId;
    public boolean isMobilePlayable;
    /**
     * Start and end are in milliseconds, as getProgramDurationString divides their difference by
     * 60,000.
     */
    public long programStartTime;

    public long programEndTime;
    /**
     * Copied as already-formatted text from the program item; nothing here formats it.
     */
    public String programDurationInFromToFormat;
    public String programStartTimeString;
    public boolean hasCatchup;
    public String catchUpTitleId;
    public String hlsUrl;
    public String seriesLinkId;
    public boolean isMatch;
    public String team1Id;
    public String team2Id;
    public String selectedTeamId;
    public String teamImageId;
    public String teamImageUrl;
    public String selectedTeamName;
    public boolean isChannelRestricted;
    public long availableFrom;
    public long availableTo;
    public String parentId;
    public String rootParentId;
    public boolean hasReverseCatchUp;
    public ContentSubType subType;

    public boolean isVirtualProgram;
    public long virtualProgramDuration;

    //Program Details
    public String synopsis;
    public boolean isCloseCaption;
    public boolean isSurroundSound;
    public boolean isStereo;
    public boolean isWideScreen;
    public int rating;
    /**
     * Holds warning text, or the warning codes when the program item has no warning text (see the
     * full overload).
     */
    public String getWarnings;
    public boolean isRecordable;
    public boolean isChannelRecordable;
    public boolean isSubscribed;
    public boolean isChannelSubscribed;

    /**
     * Fills only the fields a series-tag entry can supply. End time, availability and program
     * details stay at their defaults. The program id comes from the title item's program image id.
     * The entry counts as a match only when its team tag id is non-empty.
     */
    public static EPGDetailWrapper newInstance(SeriesTagEntity leftSideMenuEntity) {
        EPGDetailWrapper epgDetailWrapper = new EPGDetailWrapper();
        epgDetailWrapper.seriesLinkId = leftSideMenuEntity.getSeriesLinkId();
        epgDetailWrapper.currentProgramName = leftSideMenuEntity.getTitle();
        epgDetailWrapper.channelName = leftSideMenuEntity.getTitleItem().getChannelName();
        epgDetailWrapper.episodeName = leftSideMenuEntity.getEpisodeName();
        epgDetailWrapper.programStartTime = leftSideMenuEntity.getStartTime();
        epgDetailWrapper.programId = leftSideMenuEntity.getTitleItem().getProgramImageId();
        epgDetailWrapper.epgChannelId = leftSideMenuEntity.getTitleItem().getEpgId();
        epgDetailWrapper.channelId = leftSideMenuEntity.getTitleItem().getChannelId();
        epgDetailWrapper.isMatch = !ObjectTool.isNullOrEmpty(leftSideMenuEntity.getTeamTagId());
        epgDetailWrapper.selectedTeamId = leftSideMenuEntity.getTitleItem().getTeamId();
        epgDetailWrapper.teamImageId = leftSideMenuEntity.getTitleItem().getTeamImageId();
        // Playable on mobile exactly when the title item's flags lack NoMobileStreaming.
        epgDetailWrapper.isMobilePlayable = !TitleFlag.hasFlag(TitleFlag.NoMobileStreaming, leftSideMenuEntity.getTitleItem().getFlags());
        epgDetailWrapper.hasReverseCatchUp = false;
        return epgDetailWrapper;
    }

    /**
     * Changes and returns the instance passed in rather than a copy. The team id fills both
     * selectedTeamId and teamImageId. The team's own id replaces seriesLinkId, and isMatch is
     * forced to true whatever it held before.
     */
    public static EPGDetailWrapper newInstance(EPGDetailWrapper epgDetailWrapper, Team selectedTeam) {
        epgDetailWrapper.selectedTeamId = selectedTeam.getTeamId();
        epgDetailWrapper.teamImageId = selectedTeam.getTeamId();
        epgDetailWrapper.teamImageUrl = selectedTeam.getLandscapeImageURL();
        epgDetailWrapper.selectedTeamName = selectedTeam.getName();
        epgDetailWrapper.isMatch = true;
        epgDetailWrapper.seriesLinkId = selectedTeam.getId();
        return epgDetailWrapper;
    }

    /**
     * Integer division truncates toward zero. For example, a start of 1,000,000 and an end of
     * 4,600,000 give 3,600,000 ms, which is 60, so the result is "60 min". A span of 119,999 ms
     * gives "1 min".
     */
    public String getProgramDurationString() {
        long duration = programEndTime - programStartTime;
        long minutes = duration / (60 * 1000L);
        return minutes + " min";
    }

    /**
     * Builds from the program item alone. The channel-derived fields (hlsUrl, restriction,
     * subscription, mobile playability), catch-up and program details are left at their defaults.
     */
    public static EPGDetailWrapper newInstance(TVProgramItem tvProgramItem) {
        EPGDetailWrapper epgDetailWrapper = new EPGDetailWrapper();
        epgDetailWrapper.seriesLinkId = tvProgramItem.getSeriesLinkId();
        epgDetailWrapper.currentProgramName = tvProgramItem.getCurrentProgramName();
        // Uses the plain channel id when the item has no EPG channel id, so epgChannelId is only
        // null if both are.
        epgDetailWrapper.epgChannelId = tvProgramItem.getEpgChannelId() != null ? tvProgramItem.getEpgChannelId() : tvProgramItem.getChannelId();
        epgDetailWrapper.team1Id = tvProgramItem.getTeamOneId();
        epgDetailWrapper.team2Id = tvProgramItem.getTeamTwoId();
        epgDetailWrapper.channelName = tvProgramItem.getChannelName();
        epgDetailWrapper.episodeName = tvProgramItem.getEpisodeName();
        epgDetailWrapper.programStartTime = tvProgramItem.getProgramStartTimeInMilliseconds();
        epgDetailWrapper.programId = tvProgramItem.getProgramId();
        epgDetailWrapper.epgProgramId = tvProgramItem.getEpgProgramId();
        epgDetailWrapper.channelId = tvProgramItem.getChannelId();
        epgDetailWrapper.programEndTime = tvProgramItem.getCurrentProgramEndTime();

        epgDetailWrapper.programDurationInFromToFormat = tvProgramItem.getProgramDurationInFromToFormat();
        epgDetailWrapper.programStartTimeString = tvProgramItem.getProgramStartTime();
        epgDetailWrapper.isMatch = tvProgramItem.isMatch();
        epgDetailWrapper.isVirtualProgram = tvProgramItem.isVirtualProgram();
        epgDetailWrapper.virtualProgramDuration = tvProgramItem.getVirtualProgramDuration();
        epgDetailWrapper.availableFrom = tvProgramItem.getAvailableFrom();
        epgDetailWrapper.availableTo = tvProgramItem.getAvailableTo();
        epgDetailWrapper.parentId = tvProgramItem.getParentId();
        epgDetailWrapper.rootParentId = tvProgramItem.getRootParentId();
        epgDetailWrapper.subType = tvProgramItem.getSubType();
        epgDetailWrapper.hasReverseCatchUp = tvProgramItem.hasReverseCatchup();
        return epgDetailWrapper;
    }

    /**
     * The fullest overload. Programme fields come from the program item, while channel name,
     * stream URL, restriction, subscription and mobile playability come from the channel entity.
     * Unlike the single-argument overload, epgChannelId has no fallback here.
     */
    public static EPGDetailWrapper newInstance(TVProgramItem tvProgramItem, ChannelEntity currentChannelItem) {
        EPGDetailWrapper epgDetailWrapper = new EPGDetailWrapper();
        epgDetailWrapper.seriesLinkId = tvProgramItem.getSeriesLinkId();
        epgDetailWrapper.currentProgramName = tvProgramItem.getCurrentProgramName();
        epgDetailWrapper.epgChannelId = tvProgramItem.getEpgChannelId();
        epgDetailWrapper.team1Id = tvProgramItem.getTeamOneId();
        epgDetailWrapper.team2Id = tvProgramItem.getTeamTwoId();
        epgDetailWrapper.channelName = currentChannelItem.getTitleItem().getTitle();
        // A null or empty episode name is replaced by the programme name, so the episode line
        // always has text when the programme name does.
        epgDetailWrapper.episodeName = StringUtil.isNullOrEmpty(tvProgramItem.getEpisodeName()) ? tvProgramItem.getCurrentProgramName() : tvProgramItem.getEpisodeName();
        epgDetailWrapper.programStartTime = tvProgramItem.getProgramStartTimeInMilliseconds();
        epgDetailWrapper.programId = tvProgramItem.getProgramId();
        epgDetailWrapper.epgProgramId = tvProgramItem.getEpgProgramId();
        epgDetailWrapper.channelId = tvProgramItem.getChannelId();
        epgDetailWrapper.programEndTime = tvProgramItem.getCurrentProgramEndTime();

        epgDetailWrapper.programDurationInFromToFormat = tvProgramItem.getProgramDurationInFromToFormat();
        epgDetailWrapper.hlsUrl = currentChannelItem.getHlsUrl();
        epgDetailWrapper.isChannelRestricted = currentChannelItem.getTitleItem().isRestricted();
        epgDetailWrapper.programStartTimeString = tvProgramItem.getProgramStartTime();
        // True only when StateManager reports Entitled for this channel id and its plan id list.
        // Any other status counts as not subscribed.
        epgDetailWrapper.isChannelSubscribed = StateManager.getInstance().getTitleStatus(currentChannelItem.getChannelId(), currentChannelItem.getTitleItem().getPlanIdList()) == TitleStatus.Entitled;

        // Program Details
        epgDetailWrapper.synopsis = tvProgramItem.getSynopsis();
        epgDetailWrapper.isCloseCaption = tvProgramItem.isCloseCaption();
        epgDetailWrapper.isSurroundSound = tvProgramItem.isSurroundSound();
        epgDetailWrapper.isStereo = tvProgramItem.isStereo();
        epgDetailWrapper.isWideScreen = tvProgramItem.isWideScreen();
        epgDetailWrapper.rating = tvProgramItem.getRating();
        // Warning text wins. The codes are used only when the text is null or empty.
        epgDetailWrapper.getWarnings = ObjectTool.isNullOrEmpty(tvProgramItem.getWarnings()) ? tvProgramItem.getWarningCodes() : tvProgramItem.getWarnings();
        epgDetailWrapper.isRecordable = tvProgramItem.isRecordable();
        epgDetailWrapper.isChannelRecordable = tvProgramItem.isChannelRecordable();
        epgDetailWrapper.isSubscribed = tvProgramItem.isSubscribed();

        epgDetailWrapper.hasCatchup = tvProgramItem.hasCatchup();
        epgDetailWrapper.catchUpTitleId = tvProgramItem.getCatchUpTitleId();
        epgDetailWrapper.isMatch = tvProgramItem.isMatch();

        // The ternary applies to the whole condition. The programme is not playable when the
        // channel has NoMobileStreaming, or when it is free-to-air or restricted and has no
        // external schema. For example, a free-to-air channel with an external schema and no such
        // flag is playable, while the same channel without the schema is not.
        epgDetailWrapper.isMobilePlayable = TitleFlag.hasFlag(TitleFlag.NoMobileStreaming, currentChannelItem.getTitleItem().getFlags()) || ((currentChannelItem.isFreeToAirChannel()|| currentChannelItem.getTitleItem().isRestricted()) && !currentChannelItem.hasExternalSchema()) ? false : true;
        epgDetailWrapper.isVirtualProgram = tvProgramItem.isVirtualProgram();
        epgDetailWrapper.virtualProgramDuration = tvProgramItem.getVirtualProgramDuration();
        epgDetailWrapper.availableFrom = tvProgramItem.getAvailableFrom();
        epgDetailWrapper.availableTo = tvProgramItem.getAvailableTo();
        epgDetailWrapper.parentId = tvProgramItem.getParentId();
        epgDetailWrapper.rootParentId = tvProgramItem.getRootParentId();
        epgDetailWrapper.subType = tvProgramItem.getSubType();
        epgDetailWrapper.hasReverseCatchUp = tvProgramItem.hasReverseCatchup();
        return epgDetailWrapper;
    }

    /**
     * Ignores this instance's fields and returns a brand-new object built by the two-argument
     * factory.
     */
    @Override
    public EPGDetailWrapper newEPGDetailWrapper(TVProgramItem tvProgramItem, ChannelEntity currentChannelItem) {
        return newInstance(tvProgramItem, currentChannelItem);
    }
}
