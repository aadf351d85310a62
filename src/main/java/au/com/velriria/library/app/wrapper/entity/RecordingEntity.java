/*
 * Wraps a recorded-program title for display and playback, building a program item and a tree of
 * child recordings from the title item. generateData builds both eagerly; otherwise getProgramItem
 * and getChildren build them lazily on first read. Playback URLs are formed against the set-top
 * box whose address matches the recording's terminal. Pending and pinned states prefer live
 * details from the recording manager and fall back to the title item's own flags.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import au.com.velriria.library.app.common.ChannelFetcher;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.type.ChannelProgramFlag;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.epg.RecordedProgram;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordingEntity extends VisualDataEntity implements Serializable {

    /**
     * Stays null until generateProgramItem finds a recorded program, and getters that go through
     * getProgramItem retry the build on each call while it is still null.
     */
    private RecordedTVProgramItem programItem;
    /**
     * generateChildren rebuilds this from scratch, so each call replaces the earlier child
     * objects.
     */
    List<RecordingEntity> children;

    public RecordingEntity(Context localContext, EntityViewType eDataType, int maxColumnCount, int maxRowCount) {
        super(localContext, eDataType, maxColumnCount, maxRowCount);
    }

    public int getFlags(){
        return getTitleItem().getFlags();
    }

    public ContentSubType getSubContentType(){
        return getTitleItem().getContentSubType();
    }

    public ContentType getContentType(){
        return getTitleItem().getContentType();
    }

    public boolean isCloseCaption(){
        return ChannelProgramFlag.hasFlag(ChannelProgramFlag.IsClosedCaptioned, getTitleItem().getFlags());
    }

    public boolean isSurroundSound(){
        return ChannelProgramFlag.hasFlag(ChannelProgramFlag.IsSurroundSound, getTitleItem().getFlags());
    }

    public boolean isWideScreen(){
        return ChannelProgramFlag.hasFlag(ChannelProgramFlag.isWideScreen, getTitleItem().getFlags());
    }

    /**
     * Reads programItem directly, without the lazy build, so the program item must be generated
     * first; only the exact source type "hls" counts.
     */
    public boolean isHls() {
        String sourceType = programItem.getSourceType();
        return sourceType.length() > 0 && (sourceType.equals("hls"));
    }

    public boolean isStereo() {
        return false;
    }

    /**
     * Empty string when no box matches the terminal address. Non-HLS recordings use the box's DLNA
     * base plus the disk ID, and HLS ones build a download path: disk ID 42 on a scheduled
     * recording ends in /download/42/master_live.m3u8.
     */
    public String getRecordingUrl() {
        String url = "";
        final SetTopBox requestedBox = SetTopBoxManager.getInstance().getSelectedBoxByAddress(getTitleItem().getRecordedProgram().getTerminal());

        if (requestedBox != null) {
            if (!isHls()){
                url = requestedBox.getDlnaURL() + getDiskId();
            } else {
                String manifestFilename;

                if (getContentType() == ContentType.ScheduledRecordings) {
                    manifestFilename = "master_live.m3u8";
                } else {
                    manifestFilename = "master.m3u8";
                }

                url = "http://" + requestedBox.getIpAddress() + "/download/" + getDiskId() + "/"+ manifestFilename;
            }
        }
        return url;
    }

    public int getChildrenCount(){
        return getTitleItem().getChildrenCount();
    }

    public String getTitleId(){
        return getTitleItem().getId();
    }

    public String getDiskId() { return getTitleItem().getDiskId(); }

    /**
     * The season number is stored as text, and a non-numeric value throws NumberFormatException.
     */
    public int getSeasonNumber() {
        return Integer.parseInt(getTitleItem().getSeasonNumber());
    }

    public int getEpisodeNumber(){
        return getTitleItem().getEpisodeNumber();
    }

    public String getEpisodeName(){
        return getTitleItem().getEpisodeName();
    }

    public String getTitle(){
        return getTitleItem().getTitle();
    }

    public String getText(){
        return getTitleItem().getText();
    }

    public boolean isEditMode() {
        return getMode() == MODE.Edit;
    }

    /**
     * An empty list triggers a rebuild as well, so a leaf recording rebuilds its empty list on
     * every call.
     */
    public List<RecordingEntity> getChildren() {

        if (children == null || children.size() == 0) {
            generateChildren();
        }

        return children;
    }

    public void generateData() {
        generateProgramItem();
        generateChildren();
    }

    /**
     * Each child gets this entity's view type and spans and is fully generated, so building one
     * node builds its whole subtree.
     */
    public void generateChildren() {
        children = new ArrayList<RecordingEntity>();
        final List<TitleItem> titles = getTitleItem().getChildren();

        for (final TitleItem item : titles) {
            final RecordingEntity recording = new RecordingEntity(localContext, getEntityViewType(), getMaxSpan(), getSpan());
            recording.setTitleItem(item);
            recording.generateData();
            children.add(recording);
        }
    }

    /**
     * Looks the channel up by EPG ID first, then by plain ID, and passes either result, possibly
     * null, to the factory. The factory result is cast, so for recorded programs it must be a
     * RecordedTVProgramItem. A missing channel name and EPG channel ID are then filled from the
     * title item and the program.
     */
    void generateProgramItem() {
        final RecordedProgram program = getTitleItem().getRecordedProgram();

        if (program != null && program instanceof RecordedProgram) {

            ChannelEntity channel = ChannelsManager.getInstance().getChannelByEPGId(program.getChannelId());

            if (channel == null) {
                channel = ChannelsManager.getInstance().getChannelById(program.getChannelId());
            }

            programItem = (RecordedTVProgramItem) ChannelFetcher.programItemFactory(program,  channel, null);

            if (programItem.getChannelName() == null) {
                programItem.setChannelName(getChannelName());
            }

            if (programItem.getEpgChannelId() == null) {
                programItem.setEpgChannelId(program.getChannelId());
            }
        } else {

            Log.d("yrs", "program = null");
        }
    }

    public RecordedTVProgramItem getProgramItem() {
        if (programItem == null) {
            generateProgramItem();
        }

        return programItem;
    }

    public int getRating() {
        final TVProgramItem item = getProgramItem();
        if (item != null) {
            return item.getRating();
        }

        return 0;
    }

    public long getStartTime() {
        final TVProgramItem item = getProgramItem();
        if (item != null) {
            return item.getProgramStartTimeInMilliseconds();
        }
        return 0;
    }

    /**
     * Duration in milliseconds, end minus start: a start of 3,600,000 and an end of 5,400,000 give
     * 1,800,000. It is 0 with no program item.
     */
    public long getDuration() {
        final TVProgramItem item = getProgramItem();
        if (item != null) {
            return item.getProgramEndTimeInMilliseconds() - item.getProgramStartTimeInMilliseconds();
        }

        return 0;
    }

    public String getChannelName() {
        return getTitleItem().getChannelName();
    }

    public String getSeriesLinkId() {
        final TVProgramItem item = getProgramItem();
        if (item != null) {
            return item.getSeriesLinkId();
        } else {
            return null;
        }
    }

    public String getSynopsis() {
        final TVProgramItem item = getProgramItem();
        if (item != null) {
            return item.getSynopsis();
        } else {
            return null;
        }
    }

    /**
     * Collects the IDs of every leaf recording under this entity, in tree order. A recording with
     * children contributes only its descendants' IDs.
     */
    public ArrayList<Long> allRecordingIds() {
        ArrayList<Long> result = new ArrayList<Long>();
        collectRecordings(result);
        return result;
    }

    /**
     * Opaque black in ARGB, the same for every recording.
     */
    public int getBackgroundColor() {
        return 0xff000000;
    }

    /**
     * Leaf IDs are parsed from the title ID and kept only when positive, so an ID of 0 is skipped.
     * A non-numeric ID throws NumberFormatException.
     */
    private void collectRecordings(List<Long> ids) {

        if (getChildrenCount() > 0) {
            for (RecordingEntity childRecording : getChildren()) {
                childRecording.collectRecordings(ids);
            }
        } else {
            Long id = Long.parseLong(getTitleItem().getId());
            if (id > 0) {
                ids.add(id);
            }
        }
    }

    public boolean isLocked(){
        boolean isLocked = false;

        if(getTitleItem() != null){
            final RecordedTVProgramItem program = getProgramItem();

            if(program != null){
                isLocked = program.isRecordingLocked();
            }
        }
        return isLocked;
    }

    public boolean hasBeenViewed(){
        boolean hasBeenViewed = false;

        if(getTitleItem() != null){
            final RecordedTVProgramItem program = getProgramItem();

            if(program != null){
                hasBeenViewed = program.hasRecordingBeenViewed();
            }
        }

        return hasBeenViewed;
    }

    /**
     * The program ID comes from the recorded program when present, otherwise from the title's EPG
     * ID. Only an all-digit ID is looked up, so "123" queries the manager while "ep-1" goes
     * straight to the title's own flag.
     */
    public boolean isPending() {

        String programId;
        if(getTitleItem().getRecordedProgram() != null){
            programId = getTitleItem().getRecordedProgram().getEpgProgramId();
        } else {
            programId = getTitleItem().getEpgId();
        }

        Recording recordingDetails = null;
        if(programId != null && !programId.isEmpty() && TextUtils.isDigitsOnly(programId)){
            recordingDetails = RecordingManager.getInstance().getRecordedDetailsForProgramId(Long.parseLong(programId));
        }
        if (recordingDetails != null) {
            return recordingDetails.isPending();
        }

        TitleItem item = getTitleItem();

        return item != null
                ? item.isPending()
                : true;
    }


    public void setPending(){
        getTitleItem().setPending(true);
    }

    /**
     * Uses the same lookup as isPending, and a null pinned value in the manager's details counts
     * as not pinned.
     */
    public boolean isPinned(){
        String programId;

        if(getTitleItem().getRecordedProgram() != null){
            programId = getTitleItem().getRecordedProgram().getEpgProgramId();
        } else {
            programId = getTitleItem().getEpgId();
        }

        Recording recordingDetails = null;
        if(programId != null && !programId.isEmpty() && TextUtils.isDigitsOnly(programId)){
            recordingDetails = RecordingManager.getInstance().getRecordedDetailsForProgramId(Long.parseLong(programId));
        }
        if (recordingDetails != null) {
            return Boolean.TRUE.equals(recordingDetails.getPinned());
        }

        TitleItem item = getTitleItem();

        return item != null
                ? item.isPinned()
                : true;
    }

    public void setPinned(boolean pinned){
        getTitleItem().setPinned(pinned);
    }

    /**
     * True when the recording manager holds a series tag for the program's series link ID.
     */
    public boolean hasSeriesTagBeenSet(){
        boolean hasTagged = false;

        if(getTitleItem() != null){
            final TVProgramItem tvProgramItem = getProgramItem();
            if(tvProgramItem != null){
                hasTagged = RecordingManager.getInstance().getSeriesTagById(tvProgramItem.getSeriesLinkId()) != null;
            }
        }

        return hasTagged;
    }

    /**
     * Returns 0 when there is no title item, no recorded program or no non-empty ID. Otherwise it
     * returns the parsed ID, and non-numeric text throws.
     */
    public Long getProgramId(){

            Long programId = 0L;

            if(getTitleItem() != null && getTitleItem().getRecordedProgram() != null && getTitleItem().getRecordedProgram().getId() != null && !getTitleItem().getRecordedProgram().getId().isEmpty()){
                programId =  Long.parseLong(getTitleItem().getRecordedProgram().getId());
            }

            return programId;
    }
}
