/*
 * Keeps virtual channel schedules in memory, keyed by channel id, so the app can find the program
 * playing now and the one to play next. The full schedule is kept per channel and filled by
 * convertToTVProgramItem, convertToTVProgramItemsAndSave or saveVirtualProgramsForChannelDetail.
 * Two lists are derived from it: a "today" list that starts at the program airing by server time,
 * and a "shifted" list that starts at the program to play. Lookups try the full schedule, then
 * today's list, then channel-detail data. setCurrentlyWatchingVirtualProgramId stores the program,
 * channel and bookmark that decide when the shifted list is rebuilt, and a 30-minute timestamp
 * tells callers when to refetch.
 */
package au.com.velriria.library.app.common;

import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.entity.VirtualChannelTitleResponse;
import au.com.velriria.library.communication.entity.catalogue.SourceItem;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.Source;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.network.model.AVCProgramData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Used to store the virtual channel programs in memory so that we can play next in
 * returning to fetch and watching a channel that returns an virtual id
 */
public class VirtualChannelManager implements AVCProgramInterface {

    /**
     * Single instance, created on the first getInstance call.
     */
    private static VirtualChannelManager virtualChannelManager;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
     */
    private static final int REFRESH_INTERVAL = 1000 * 60 * 30;

    /**
     * Time of the last setRefreshAvcTime call, in ms. After a reset it is 0, so any current clock
     * value exceeds the interval and needRefreshAvc returns true.
     */
    private long lastRefresh;

    /**
     * Channel entities stored by convertToTVProgramItemsAndSave and read back by
     * getVirtualChannel.
     */
    HashMap<String, ChannelEntity> virtualChannelMap = new HashMap<>();

    /**
     * Items built from title responses, keyed by title id, so a later title with the same id
     * replaces the earlier one.
     */
    HashMap<String, TVProgramItem> tvProgramItemHashMap = new HashMap<>();
    /**
     * Start date per channel; getStartDate returns 0 when none is stored.
     */
    private HashMap<String, Long> virtualChannelStartDate = new HashMap<>();

    /**
     * Full schedule per channel id and the first source for every lookup;
     * getOriginalVirtualChannelMap hands out deep copies of it.
     */
    private Map<String, List<TVProgramItem>> originalVirtualChannelMap = new HashMap<>();
    /**
     * Per channel, a subList view of a full schedule that runs from the program airing at save
     * time to the end.
     */
    private Map<String, List<TVProgramItem>> todaysVirtualChannelMap = new HashMap<>();
    /**
     * Cached play-order lists that begin at the program to play. getShiftedVirtualProgramList
     * reuses them until shouldLoopOrUpdatePrograms asks for a rebuild.
     */
    private Map<String, List<TVProgramItem>> shiftedVirtualChannelMap = new ConcurrentHashMap<>();

    /**
     * Schedules saved from channel detail screens, used as the last fallback in the program-id
     * lookups.
     */
    private Map<String, List<TVProgramItem>> virtualChannelMapForChannelDetail = new HashMap<>();
    /**
     * savedProgramId, savedChannelId and bookmark are written together by
     * setCurrentlyWatchingVirtualProgramId.
     */
    private String savedProgramId;
    private String savedChannelId;
    /**
     * Offset in ms that shouldLoopOrUpdatePrograms adds to the start time of the next program.
     */
    private long bookmark;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static VirtualChannelManager getInstance() {
        if (virtualChannelManager == null)
            virtualChannelManager = new VirtualChannelManager();

        return virtualChannelManager;
    }

    /**
     * Example: with lastRefresh at 10:00, a call at 10:31 sees 31 minutes elapsed, more than 30,
     * and returns true.
     */
    public boolean needRefreshAvc() {
        return System.currentTimeMillis() - lastRefresh > REFRESH_INTERVAL;
    }

    /**
     * EPG refresh shares the AVC timestamp and interval.
     */
    public boolean needRefreshEPG() { return needRefreshAvc(); }

    public void setRefreshAvcTime() { lastRefresh = System.currentTimeMillis(); }

    public void resetRefreshAvcTime() { lastRefresh = 0; }

    /**
     * Returns null for channels never passed to convertToTVProgramItemsAndSave.
     */
    public ChannelEntity getVirtualChannel(String channelId) {
        return virtualChannelMap.get(channelId);
    }

    /**
     * A null programId with a channel set makes shouldLoopOrUpdatePrograms always ask for a
     * rebuild. Subscribers get the channel id through the posted event.
     */
    @Override
    public void setCurrentlyWatchingVirtualProgramId(String programId, String channelId, long bookmark) {

        this.bookmark = bookmark;
        this.savedChannelId = channelId;
        this.savedProgramId = programId;

        EventBus.getInstance().post(new VirutalChannelsUpdated(channelId));
    }

    /**
     * Replaces any list stored for the channel and keeps the given list reference, so later
     * changes to it show through.
     */
    public void addOriginalVirtualChannelMap(String channelId, List<TVProgramItem> programs) {

        if(originalVirtualChannelMap.containsKey(channelId)) {
            originalVirtualChannelMap.remove(channelId);
        }

        originalVirtualChannelMap.put(channelId, programs);
    }

    /**
     * The same list object ends up in both the channel-detail map and the full schedule.
     */
    public void saveVirtualProgramsForChannelDetail(String channelId, List<TVProgramItem> programs) {
        if (virtualChannelMapForChannelDetail.containsKey(channelId)) {
            virtualChannelMapForChannelDetail.remove(channelId);
        }

        virtualChannelMapForChannelDetail.put(channelId, programs);
        addOriginalVirtualChannelMap(channelId, programs);
    }

    public TVProgramItem getVirtualProgramFromChannelDetailData(String channelId, String programId, long startTime){
        return VirtualChannelManagerKt.getVirtualProgramFromChannelDetailData(virtualChannelMapForChannelDetail, channelId, programId, startTime);
    }

    /**
     * Matches the virtual channel tab path, not the channel id, because AVC program data is keyed
     * by tab path. Returns the first match or null.
     */
    public ChannelEntity findAvcChannelEntity(String channelId, List<ChannelEntity> channelEntities) {
        for(ChannelEntity entity : channelEntities) {
            if (entity.getVirtualChannelTabPath().equals(channelId)) {
                return entity;
            }
        }

        return null;
    }

    /**
     * Returns the first entity whose channel id matches, or null.
     */
    public ChannelEntity findChannelEntity(String channelId, List<ChannelEntity> channelEntities) {
        for(ChannelEntity entity : channelEntities) {
            if (entity.getChannelId().equals(channelId)) {
                return entity;
            }
        }

        return null;
    }

    /**
     * Converts AVC program data, keyed by tab path, into items keyed by channel id. It returns
     * null for null or empty input, and skips channels with no programs or no matching entity.
     * When isForAvc is true, results go into the full schedule and today's list, and the live
     * full-schedule map is returned, including channels not converted in this call. When it is
     * false, only a new map is returned and no state changes.
     */
    public Map<String, List<TVProgramItem>> convertToTVProgramItem(List<ChannelEntity> channelEntities, Map<String, List<AVCProgramData>> avcProgramDataMap, boolean isForAvc) {
        List<TVProgramItem> items;
        Map<String, List<TVProgramItem>> programs = new HashMap<>();
        boolean isEntitled;
        if (avcProgramDataMap == null || avcProgramDataMap.isEmpty()) {
            return null;
        }

        for(String channelId : avcProgramDataMap.keySet()) {
            List<AVCProgramData> programList = avcProgramDataMap.get(channelId);

            if(programList == null || programList.isEmpty()) {
                continue;
            }

            items = new ArrayList<>();

            ChannelEntity channelEntity = findAvcChannelEntity(channelId, channelEntities);

            if (channelEntity == null) {
                continue;
            }

            if (isForAvc && originalVirtualChannelMap.containsKey(channelEntity.getChannelId())) {
                originalVirtualChannelMap.remove(originalVirtualChannelMap.get(channelEntity.getChannelId()));
            }

            // Entitlement is looked up once per channel and applied to each of its items.
            isEntitled = StateManager.getInstance().getTitleStatus(channelEntity.getChannelId(), null) == TitleStatus.Entitled;

            for(AVCProgramData programData : programList) {

                // Fallback duration in seconds from ms times. Example: start 1,000,000 and end
                // 4,600,000 give 3,600.
                Long duration = programData.getScheduledDuration();
                if (duration == null || duration == 0L) {
                    duration = (programData.getEndTime() - programData.getStartTime()) / 1000L;
                }

                // Uses the path of the first available asset, or "" when there is none; null flags
                // become 0.
                TVProgramItem item = new TVProgramItem(
                        programData.getChannelName(),
                        channelEntity.getChannelId(),
                        channelEntity.getEpgChannelId(),
                        String.valueOf(programData.getId()),
                        "",
                        String.valueOf(programData.getRootParentId()),
                        programData.getRating().intValue(),
                        programData.getStartTime(),
                        programData.getEndTime(),
                        programData.getTitle(),
                        programData.getAvailable_assets() == null || programData.getAvailable_assets().isEmpty() ? "" : programData.getAvailable_assets().get(0).getPath(),
                        programData.getFlags() == null ? 0 : programData.getFlags(),
                        isEntitled,
                        0,
                        "",
                        "",
                        programData.getSynopsis(),
                        0L,
                        0L,
                        duration,
                        true,
                        programData.getWarningCode(),
                        ContentSubType.toType(programData.getSubType()));
                items.add(item);
            }

            if (isForAvc) {
                originalVirtualChannelMap.put(channelEntity.getChannelId(), items);
                // Today's list is rebuilt from the new items only when one of them airs now.
                saveTodaysDataFromCurrent(channelEntity, items);
            } else {
                programs.put(channelEntity.getChannelId(), items);
            }
        }

        return isForAvc ? originalVirtualChannelMap : programs;
    }

    /**
     * Stores the tail of items from the program airing by server time. Example: with five items
     * and index 2 airing now, items 2 to 4 are stored. If nothing airs now, today's map is left as
     * it was.
     */
    private void saveTodaysDataFromCurrent(ChannelEntity entity, List<TVProgramItem> items) {
        TVProgramItem program = getCurrentlyPlayingProgram(items);

        if (program == null) {
            return;
        }

        if (todaysVirtualChannelMap.containsKey(entity.getChannelId())) {
            todaysVirtualChannelMap.remove(todaysVirtualChannelMap.get(entity.getChannelId()));
        }

        // subList is a view backed by items, not a separate copy.
        todaysVirtualChannelMap.put(entity.getChannelId(), items.subList(items.indexOf(program), items.size()));
    }

    /**
     * Builds items from catalogue titles. Start and end times are 0 because titles carry none.
     * Duration comes from the first asset when there is one, otherwise from the title. It also
     * records the start date and the channel entity, and replaces the channel's full schedule.
     */
    public void convertToTVProgramItemsAndSave(ChannelEntity channelEntity, List<VirtualChannelTitleResponse> titles, Long startDate) {

        List<TVProgramItem> items = new ArrayList<TVProgramItem>();
        boolean isEntitled;
        for(VirtualChannelTitleResponse title : titles) {

            // Recomputed for each title, though it always uses the same channel id.
            isEntitled = StateManager.getInstance().getTitleStatus(channelEntity.getChannelId(), null) == TitleStatus.Entitled;
            TVProgramItem item = new TVProgramItem(

                    channelEntity.getChannelName(),
                    channelEntity.getChannelId(),
                    channelEntity.getEpgChannelId(),
                    title.getId(),
                    title.getParentid(),
                    title.getRootParentId(),
                    title.getRating().intValue(),
                    0,
                    0,
                    title.getTitle(),
                    title.getAvailableAssets() == null || title.getAvailableAssets().isEmpty() ? "" : title.getAvailableAssets().get(0).getPath(),
                    title.getFlags(),
                    isEntitled,
                    channelEntity.getCurrentProgram() == null ? 0 : channelEntity.getCurrentProgram().getChannelNumber(),
                    "",
                    "",
                    title.getSynopsis(),
                    title.getAvailableFrom(),
                    title.getAvailableTo(),
                    title.getAvailableAssets() == null || title.getAvailableAssets().isEmpty() ? title.getDuration() : title.getAvailableAssets().get(0).getDuration(),
                    true,
                    title.getWarningCodes(),
                    ContentSubType.toType(title.getSubType()));

            items.add(item);
            tvProgramItemHashMap.put(title.getId(), item);
        }
        virtualChannelStartDate.put(channelEntity.getChannelId(), startDate);
        virtualChannelMap.put(channelEntity.getChannelId(), channelEntity);
        addOriginalVirtualChannelMap(channelEntity.getChannelId(), items);
    }

    @Override
    public long getStartDate(String channelId){
        // Returns 0 when channelId is null or no start date is stored.
        return channelId != null && virtualChannelStartDate.get(channelId) != null ? virtualChannelStartDate.get(channelId) : 0;
    }

    @Override
    public TVProgramItem getCurrentlyPlayingProgramForChannel(String channelId) {
        TVProgramItem item = null;
        List<TVProgramItem> programs = originalVirtualChannelMap.get(channelId);
        if (programs != null && !programs.isEmpty()) {
            item = getCurrentlyPlayingProgram(programs);
        }

        // Fall back to today's programs when the original list has no current item
        if (item == null && todaysVirtualChannelMap != null && !todaysVirtualChannelMap.isEmpty()) {
            item = getCurrentlyPlayingProgram(todaysVirtualChannelMap.get(channelId));
        }

        return item;
    }

    /**
     * Returns the first item whose interval contains server time, with the start inclusive and the
     * end exclusive. Example: an item from 1000 to 2000 does not match at 2000. Returns null for a
     * null or empty list, or when nothing matches.
     */
    private TVProgramItem getCurrentlyPlayingProgram(List<TVProgramItem> programList) {
        Long now = Functionality.currentTimeAccordingToServer();
        TVProgramItem foundProgram = null;

        if (programList != null && !programList.isEmpty()) {
            for (TVProgramItem item : programList) {
                if (item.getProgramStartTimeInMilliseconds() <= now && item.getProgramEndTimeInMilliseconds() > now) {
                    foundProgram = item;
                    break;
                }
            }
        }

        return foundProgram;
    }

    /**
     * Index 0 of the shifted list is the program to play now, so "next" is index 1, or index 0
     * when only one item remains. Returns null when no schedule exists.
     */
    public TVProgramItem getNextPlayingProgramForChannel(String channelId) {
        TVProgramItem item;
        List<TVProgramItem> programs = getShiftedVirtualProgramList(channelId);

        if (programs != null) {
            if (programs.size() > 1) {
                item = programs.get(1);
            } else {
                item = programs.get(0);
            }

            return item;
        }

        return null;
    }

    /**
     * Returns the title's source item only when its type is VirtualPlaylist; otherwise returns
     * null.
     */
    @Override
    public SourceItem getVirtualPlaylistResource(ChannelEntity targetChannelEntity) {
        if (targetChannelEntity != null
                && targetChannelEntity.getTitleItem() != null
                && targetChannelEntity.getTitleItem().getSourceItem() != null
                && Source.VirtualPlaylist == targetChannelEntity.getTitleItem().getSourceItem().getType()) {
            return targetChannelEntity.getTitleItem().getSourceItem();
        }

        return null;
    }

    /**
     * Needs both program id and start time to match. It searches the full schedule, then today's
     * list, then channel-detail data. A hit in the first stage comes from
     * getOriginalVirtualChannelMap, so it is a copy, not the stored item.
     */
    public TVProgramItem getVirtualProgramByProgramIdWithStartTime(String channelId, String programId, long startTime) {
        TVProgramItem item = null;

        List<TVProgramItem> programs = getOriginalVirtualChannelMap().get(channelId);

        if(programs != null) {
            for (TVProgramItem tvProgramItem : programs) {
                if (tvProgramItem.getProgramId().equals(programId) && tvProgramItem.getProgramStartTimeInMilliseconds() == startTime) {
                    item = tvProgramItem;
                    break;
                }
            }
        }

        if (item == null && !todaysVirtualChannelMap.isEmpty() && todaysVirtualChannelMap.get(channelId) != null) {
            programs = todaysVirtualChannelMap.get(channelId);
            for (TVProgramItem tvProgramItem : programs) {
                if (tvProgramItem.getProgramId().equals(programId) && tvProgramItem.getProgramStartTimeInMilliseconds() == startTime) {
                    item = tvProgramItem;
                    break;
                }
            }
        }

        if (item == null && !virtualChannelMapForChannelDetail.isEmpty()) {
            item = getVirtualProgramFromChannelDetailData(channelId, programId, startTime);
        }

        return item;
    }

    /**
     * Not thread safe, use findAvcWithProgramId(String, String)
     */
    public TVProgramItem getVirtualProgramByProgramId(String channelId, String programId) {
        // Returns the first item with a matching id, trying the same three sources in order;
        // channel-detail lookup is given a start time of 0.
        TVProgramItem item = null;

        List<TVProgramItem> programs = getOriginalVirtualChannelMap().get(channelId);

        if(programs != null) {
            for(TVProgramItem tvProgramItem : programs) {
                if (tvProgramItem.getProgramId().equals(programId)) {
                    item = tvProgramItem;
                    break;
                }
            }
        }

        if (item == null && !todaysVirtualChannelMap.isEmpty() && todaysVirtualChannelMap.get(channelId) != null) {
            programs = todaysVirtualChannelMap.get(channelId);
            for(TVProgramItem tvProgramItem : programs) {
                if (tvProgramItem.getProgramId().equals(programId)) {
                    item = tvProgramItem;
                    break;
                }
            }
        }

        if (item == null && !virtualChannelMapForChannelDetail.isEmpty()) {
            item = getVirtualProgramFromChannelDetailData(channelId, programId, 0);
        }

        return item;
    }

    /**
     * A channel stored with an empty list still counts as having programs.
     */
    public boolean hasProgramsForChannel(String channelId) {
        return originalVirtualChannelMap != null && originalVirtualChannelMap.containsKey(channelId);
    }

    @Override
    public boolean isTrailerVirtualProgram(ChannelEntity channelEntity) {

        SourceItem source = getVirtualPlaylistResource(channelEntity);

        // True only when the playlist source's catalogue tab path equals "trailer_avc".
        return source != null && source.getCatalogueTabPath().equals(VirtualProgramSourceTabPath.Trailer_avc.getValue());
    }

    /**
     * Clears the three schedule maps and forces needRefreshAvc to return true. Channel-detail
     * data, channel entities, start dates and saved watch state are kept.
     */
    public void clearVirtualProgramMap() {
        originalVirtualChannelMap.clear();
        todaysVirtualChannelMap.clear();
        shiftedVirtualChannelMap.clear();
        resetRefreshAvcTime();
    }

    /**
     * Called to check if AVC playlist should be reset
     */
    public boolean shouldLoopOrUpdatePrograms(List<TVProgramItem> programList) {
        if (savedProgramId == null && savedChannelId != null) {
            return true;
        } else if (savedProgramId != null && savedChannelId != null) {
            return
                    // channelId doesnt match
                    (!programList.get(0).getChannelId().equals(savedChannelId)) ||
                    // saved program is no longer at index 1
                    (!programList.get(1).getProgramId().equals(savedProgramId)) ||
                    // program at index 1 has ended
                    programList.get(1).getProgramEndTimeInMilliseconds() <= System.currentTimeMillis() ||
                    // bookmark position has passed
                    (programList.get(1).getProgramStartTimeInMilliseconds() + bookmark) < System.currentTimeMillis();
        }
        // With no saved channel, a rebuild is due only when the next program has ended.
        return programList.get(1).getProgramEndTimeInMilliseconds() <= System.currentTimeMillis();
    }

    /**
     * Reuses the cached list only while it has at least two items and no rebuild is due. Otherwise
     * it rebuilds from a copy of the full schedule, or returns null when none is stored.
     */
    public List<TVProgramItem> getShiftedVirtualProgramList(String channelId) {
        List<TVProgramItem> items = shiftedVirtualChannelMap.get(channelId);
        if (items != null && items.size() > 1 && !shouldLoopOrUpdatePrograms(items)) {
            return items;
        }

        List<TVProgramItem> originalAvcMap = getOriginalVirtualChannelMap().get(channelId);
        if (originalAvcMap != null && !originalAvcMap.isEmpty()) {
            return shiftVirtualProgramsAndSave(originalAvcMap);
        }
        return null;
    }

    /**
     * The start index is the saved program's position when the saved channel matches the list's
     * channel; otherwise the Kotlin helper picks the current position. Example: with ids A, B, C
     * and B saved, the index is 1 and the list is B, C. If the saved id is absent, the index
     * reaches the list size and the saved list is empty.
     */
    private List<TVProgramItem> shiftVirtualProgramsAndSave(List<TVProgramItem> originalAvcMap) {
        ArrayList<TVProgramItem> savingList = new ArrayList<>();
        int indexOfTrailerToPlay = 0;
        if (savedProgramId != null && originalAvcMap.get(0).getChannelId().equals(savedChannelId)) {

            for (TVProgramItem tvProgramItem : originalAvcMap) {
                if (tvProgramItem.getProgramId().equals(savedProgramId)) {
                    break;
                }
                indexOfTrailerToPlay += 1;
            }
        } else {
            indexOfTrailerToPlay = VirtualChannelManagerKt.getCurrentVirtualProgramPositionForNewAPI(VirtualChannelManager.getInstance(), originalAvcMap);
        }
        savingList.addAll(originalAvcMap.subList(indexOfTrailerToPlay, originalAvcMap.size()));
        // Cached under the channel id of the first program.
        shiftedVirtualChannelMap.put(originalAvcMap.get(0).getChannelId(), savingList);
        return savingList;
    }

    /**
     * True once any channel has a current program stored in today's map.
     */
    public boolean hasTodaysAVCDataReady() {
        return todaysVirtualChannelMap != null && !todaysVirtualChannelMap.isEmpty();
    }

    /**
     * Deep-copies each item through TVProgramItem's copy constructor, so changes by callers do not
     * reach the stored schedules. Each call therefore costs time proportional to all stored items.
     */
    public HashMap<String, List<TVProgramItem>> getOriginalVirtualChannelMap() {

        HashMap<String, List<TVProgramItem>> copy = new HashMap<>();
        for(String key : this.originalVirtualChannelMap.keySet()) {

            List<TVProgramItem> itemList = new ArrayList<TVProgramItem>();

            for(TVProgramItem item : originalVirtualChannelMap.get(key)) {
                TVProgramItem copyItem = new TVProgramItem(item);
                itemList.add(copyItem);
            }

            copy.put(key, itemList);
        }

        return copy;
    }

    /**
     * Elapsed ms since the program start, measured on server time. Example: a start at 10:00:00
     * and now 10:05:00 gives 300,000.
     */
    public long getCurrentAVCPlayingPosition(TVProgramItem currentProgram){
        return Functionality.currentTimeAccordingToServer() - currentProgram.getProgramStartTimeInMilliseconds();
    }

    @Override
    public TVProgramItem findCurrentPlayingAVC(String channelId) {
        TVProgramItem program = VirtualChannelManagerKt.findCurrentPlayingAVC(todaysVirtualChannelMap.get(channelId));
        if (program == null) {
            program = VirtualChannelManagerKt.findCurrentPlayingAVC(originalVirtualChannelMap.get(channelId));
        }
        return program;
    }

    @Override
    public TVProgramItem findAvcWithProgramId(String channelId, String programId) {
        TVProgramItem program= VirtualChannelManagerKt.findAvcWithProgramId(originalVirtualChannelMap.get(channelId), programId);
        if (program == null && todaysVirtualChannelMap.get(channelId) != null) {
            program = VirtualChannelManagerKt.findAvcWithProgramId(todaysVirtualChannelMap.get(channelId), programId);
        }
        return program;
    }

    @Override
    public TVProgramItem findNextAVCProgram(String channelId, String programId, String assetPath) {
        List<TVProgramItem> programs = originalVirtualChannelMap.get(channelId);
        TVProgramItem program;
        if (programs != null && !programs.isEmpty()) {
            program = VirtualChannelManagerKt.findNextAVCProgram(programs, programId, assetPath);
        } else {
            program = null;
        }
        return program;
    }

    /**
     * Catalogue tab paths that mark virtual playlist sources.
     */
    public enum VirtualProgramSourceTabPath {
        Trailer_avc ("trailer_avc"),
        MovieBox_avc ("movie_box_avc"),
        NotDefined (null);

        private String value;

        VirtualProgramSourceTabPath(String val) {
            value = val;
        }

        /**
         * Lowercases the input before comparing, so "TRAILER_AVC" maps to Trailer_avc. Null or
         * unknown values map to NotDefined.
         */
        public static VirtualProgramSourceTabPath toType(String value) {
            VirtualProgramSourceTabPath type = NotDefined;
            if (value != null) {
                value = value.toLowerCase();
                if (value.equals(Trailer_avc.getValue())) {
                    type = Trailer_avc;
                } else if (value.equals(MovieBox_avc.getValue())){
                    type = MovieBox_avc;
                }
            }
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Event posted by setCurrentlyWatchingVirtualProgramId with the channel now being watched.
     */
    public static class VirutalChannelsUpdated {
        public String channelId;
        public VirutalChannelsUpdated (String channelId) {
            this.channelId = channelId;
        }
    }
}
