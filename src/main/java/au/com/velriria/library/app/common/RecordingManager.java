/*
 * Keeps a process-wide, in-memory cache of scheduled recordings, recorded items, recently deleted
 * items and series or team tags for the target set-top box and its paired box. It fills that cache
 * from responses delivered through @Subscribe handlers and the RefreshState series-tag publisher,
 * and it sends commands to the boxes on the AsyncTask thread pool. Each handler edits the id-keyed
 * maps under their monitors, rebuilds the derived by-program-id indexes, and then calls
 * notifyRecordingsListsUpdated, which publishes a RefreshState event at once and a debounced
 * RecordingListUpdated on the bus. Readers turn the maps into TitleItem trees grouped by name and
 * season. Delete, cancel and restore calls only mark items pending and send commands grouped by
 * terminal address; the items stay in their maps until the matching response moves or removes
 * them.
 */
package au.com.velriria.library.app.common;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.communication.commands.outgoing.CancelRecordingCommand;
import au.com.velriria.library.communication.commands.outgoing.CancelSeriesTagCommand;
import au.com.velriria.library.communication.commands.outgoing.CancelTeamTagCommand;
import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.communication.commands.outgoing.PendingDeleteRecordingsCommand;
import au.com.velriria.library.communication.commands.outgoing.ReorderSeriesTagsCommand;
import au.com.velriria.library.communication.commands.outgoing.RequestScheduledRecordingsCommand;
import au.com.velriria.library.communication.commands.outgoing.RequestSeriesTagsCommand;
import au.com.velriria.library.communication.commands.outgoing.RestoreRecordingCommand;
import au.com.velriria.library.communication.commands.outgoing.SetupRecordingCommand;
import au.com.velriria.library.communication.commands.outgoing.SetupSeriesTagCommand;
import au.com.velriria.library.communication.commands.outgoing.SetupTeamTagCommand;
import au.com.velriria.library.communication.commands.outgoing.getRecordingsSummaryCommand;
import au.com.velriria.library.communication.commands.parameters.NoParameters;
import au.com.velriria.library.communication.commands.parameters.incoming.GetRecordingsSummaryResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.IAmAliveResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.PermanentlyDeletedRecordingResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingCanceledResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingPendingDeletedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingRestoredResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingSuccessfullyCreatedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingSuccessfullyStoppedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingsUpdateParameters;
import au.com.velriria.library.communication.commands.parameters.incoming.ScheduledRecordingsResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.UpdateSettings;
import au.com.velriria.library.communication.commands.parameters.outgoing.CancelRecordingCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.CancelSeriesTagCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.CancelTeamTagCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.DeleteRecordingParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.GetRecordingsSummaryParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.ReorderSeriesTagsCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.RestoreRecordingParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.SetupRecordingCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.SetupSeriesTagCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.SetupTeamTagCommandParameters;
import au.com.velriria.library.communication.commands.recipient.RecipientDetails;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.DLNAMap;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.entity.epg.RecordedProgram;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.app.AsyncTask;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.ActivationCodeChangedEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.SeriesTag;
import au.com.velriria.library.utility.type.SeriesTagsResponse;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordingManager implements RecordingInterface {

    /**
     * The delay is in milliseconds and used only by notifyRecordingsListsUpdated.
     */
    private static final long RECORDINGS_LISTS_UPDATED_DEBOUNCE_DELAY = 1500;
    private static final String TAG = "RecordingManager";
    /**
     * Derived index of scheduledRecordings keyed by program id, rebuilt from scratch by
     * updateScheduledRecordingsByProgramId after every change. It holds the same Recording objects
     * as scheduledRecordings, so flag changes made on one are seen through the other.
     */
    public Map<Long, Recording> scheduledRecordingsByProgramId = new HashMap<>();
    /**
     * Derived index of recordedRecordings keyed by program id. For each program it keeps only the
     * entry with the greatest lastModified; lookups by program id therefore return the newest
     * copy.
     */
    private Map<Long, Recording> recordedItemsByProgramId = new HashMap<>();
    /**
     * Derived index of recentlyDeletedRecordings keyed by program id, built with the same
     * newest-lastModified rule as the recorded index.
     */
    private Map<Long, Recording> recentlyDeletedItemsByProgramId = new HashMap<>();
    private static RecordingManager recordingsManager;
    /**
     * Series tags and team tags keyed by tag id. Team tags are reached through ids with the TT_
     * prefix that getTeamTagByTeamId adds. Its monitor also guards reads and replacements of
     * sortedSeriesTagsList in getSortedSeriesTagsList and onSeriesTagsListUpdated.
     */
    private final Map<String, SeriesTag> seriesTags = new HashMap<>();
    /**
     * Tags in the order the box sent them. onSeriesTagsListUpdated assigns the whole response list
     * here without filtering it, while seriesTags only gets the tags that pass the ownership
     * check. getSortedSeriesTagsList hands out copies of this list.
     */
    private List<SeriesTag> sortedSeriesTagsList = new ArrayList<>();
    /**
     * Recorded items keyed by recording id. Each item is stamped with the terminal address it came
     * from, which lets onRecordingSummaryResponse replace one box's share without touching the
     * others, and lets the delete calls group ids by box.
     */
    private Map<Long, Recording> recordedRecordings = new HashMap<>();
    /**
     * Scheduled items keyed by recording id. Every put in this class stores a ScheduledRecording,
     * and the casts in moveCurrentlyRecordingItemsToRecordedItems, deleteScheduledRecordings and
     * getRecordingDetailsForProgramId depend on that.
     */
    private Map<Long, Recording> scheduledRecordings = new HashMap<>();
    /**
     * Items in the pending-delete state, keyed by recording id. It is a LinkedHashMap so that the
     * order set by sortRecentlyDeletedRecordings carries through to getRecentlyDeletedItems. The
     * field is reassigned whenever it is sorted.
     */
    private LinkedHashMap<Long, Recording> recentlyDeletedRecordings = new LinkedHashMap<>();
    /**
     * Set to true once a tag list has been stored. It is cleared when the lists are reset, and
     * also when an alive message from the target carries no tags.
     */
    private boolean didReceiveSeriesTags = false;
    /**
     * Set to true only by onIAmAliveReceived when it stores a non-empty scheduled list. It is
     * cleared by the same resets as the tag flag.
     */
    private boolean didReceiveScheduledRecordings = false;
    /**
     * These two flags become true when a summary response delivers at least one item of their
     * kind. They stay true until clearRecordingDeletedRecordingLists, so later summaries keep
     * reporting these lists as changed.
     */
    private boolean didReceiveRecordings = false;
    private boolean didReceiveRecentlyDeletedRecordings = false;
    /**
     * Defaults copied from an alive message or a settings update, accepted only when the sender is
     * the target box or the target PVR; the getters return them unchanged.
     */
    private int defaultRecordingLeadTime;
    private int defaultRecordingLagTime;
    /**
     * Written from every alive message, whichever box sent it, before the ownership check in
     * onIAmAliveReceived.
     */
    private boolean canRecord;
    private int defaultSeriesLinkStorageSetting;
    private int defaultSeriesLinkSeasonValue;

    /**
     * Per box address, false while a summary request is outstanding and true once a summary
     * response from that address has been handled. requestRecordingSummary reads it to skip boxes
     * that have already answered.
     */
    private Map<String, Boolean> recordingSummaryMap = new HashMap<>();

    private RecordingManager() {
        EventBus.getInstance().registerOnNewThread(this);
        RefreshState.Companion.getInstance().getSeriesTagsUpdatePublisher().subscribe(returnlist -> onSeriesTagsListUpdated(returnlist));
    }

    /**
     * Rebuilds the index from nothing, so removals from recordedRecordings disappear from it as
     * well. Example: two recordings of program 42 with lastModified 100 and 250 leave the one with
     * 250; with equal values the one iterated later wins because the comparison is >=. Only the
     * index is locked here, not recordedRecordings.
     */
    private void updateRecordedItemsByProgramIdMap() {
        synchronized (recordedItemsByProgramId) {
            recordedItemsByProgramId.clear();
            Recording item;
            for (Recording record : recordedRecordings.values()) {
                if (recordedItemsByProgramId.containsKey(record.getProgramId())) {
                    item = recordedItemsByProgramId.get(record.getProgramId());
                    if (record.getLastModified() >= item.getLastModified()) {
                        recordedItemsByProgramId.put(record.getProgramId(), record);
                    }
                } else {
                    recordedItemsByProgramId.put(record.getProgramId(), record);
                }
            }
        }
    }

    /**
     * Same newest-lastModified rebuild as the recorded index, fed from recentlyDeletedRecordings;
     * it has to run after any move into or out of that map.
     */
    private void updateRecentlyDeletedItemsByProgramIdMap() {
        synchronized (recentlyDeletedItemsByProgramId) {
            recentlyDeletedItemsByProgramId.clear();
            Recording item;
            for (Recording record : recentlyDeletedRecordings.values()) {
                if (recentlyDeletedItemsByProgramId.containsKey(record.getProgramId())) {
                    item = recentlyDeletedItemsByProgramId.get(record.getProgramId());
                    if (record.getLastModified() >= item.getLastModified()) {
                        recentlyDeletedItemsByProgramId.put(record.getProgramId(), record);
                    }
                } else {
                    recentlyDeletedItemsByProgramId.put(record.getProgramId(), record);
                }
            }
        }
    }

    /**
     * No lastModified comparison happens here: when two scheduled items share a program id,
     * whichever one the HashMap iterates last replaces the earlier one.
     */
    private void updateScheduledRecordingsByProgramId() {
        synchronized (scheduledRecordingsByProgramId) {
            scheduledRecordingsByProgramId.clear();
            for (Recording record : scheduledRecordings.values())
                scheduledRecordingsByProgramId.put(record.getProgramId(), record);
        }
    }

    /**
     * Creates the instance on first use. The null check is not synchronized, and whichever thread
     * makes the first call supplies the Looper that the handler posts to.
     */
    public static RecordingManager getInstance() {
        if (recordingsManager == null) {
            recordingsManager = new RecordingManager();
        }
        return recordingsManager;
    }

    /**
     * Empties the four data maps and the ordered tag list, then rebuilds the three indexes so that
     * every lookup by program id returns null. Unlike onActivationCodeChanged, it leaves the
     * received flags and recordingSummaryMap untouched and sends no requests.
     */
    public void clearAllRecordings() {
        recordedRecordings.clear();
        scheduledRecordings.clear();
        recentlyDeletedRecordings.clear();
        sortedSeriesTagsList.clear();
        seriesTags.clear();
        updateRecordedItemsByProgramIdMap();
        updateScheduledRecordingsByProgramId();
        updateRecentlyDeletedItemsByProgramIdMap();
    }

    /**
     * Does nothing unless StateManager reports a logged-in user. Posting to the handler moves the
     * three requests onto the Looper thread, and each request then hands its actual send to the
     * thread pool, so none of them blocks the caller.
     */
    private void updateLists() {
        if (StateManager.getInstance().isLoggedIn()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "updateLists()");
                    requestScheduledRecordinsList();
                    requestSeriesTagsList();
                    // false means boxes whose summary has already been handled are skipped; only
                    // unasked boxes or boxes with outstanding requests are asked again.
                    requestRecordingSummaryForAllSTB(false);
                }
            });
        }
    }

    /**
     * Calls requestRecordingSummary for each box in SetTopBoxManager's list with the same
     * forceRefresh value; an empty list sends nothing.
     */
    public void requestRecordingSummaryForAllSTB(boolean forceRefresh) {
        List<SetTopBox> streamingBoxes = SetTopBoxManager.getInstance().getSetTopBoxList();
        for (SetTopBox box : streamingBoxes) {
            requestRecordingSummary(box, forceRefresh);
        }
    }

    /**
     * Sends a request when the box has never been asked, when forceRefresh is true, or when an
     * earlier request is still unanswered (stored value false). Only a box that has already
     * answered is skipped, and only without forceRefresh. Example: the first call for address A
     * stores false and sends; the response flips the value to true; a second non-forced call for A
     * then sends nothing.
     */
    public void requestRecordingSummary(SetTopBox selectedBox, boolean forceRefresh) {
        if (!recordingSummaryMap.containsKey(selectedBox.getAddress()) || forceRefresh) {
            recordingSummaryMap.put(selectedBox.getAddress(), false);
            requestRecordedItemList(selectedBox);
        } else {
            if (!recordingSummaryMap.get(selectedBox.getAddress())) {
                requestRecordedItemList(selectedBox);
            }
        }
    }

    /**
     * Called at the end of onRecordingSummaryResponse for the sender. After this, non-forced
     * requests to that box are skipped until onActivationCodeChanged clears the map.
     */
    private void updateRecordingSummaryMap(String senderAddress) {
        recordingSummaryMap.put(senderAddress, true);
    }

    /**
     * Builds a summary command that names the fields from getRecordingsFieldsList and sends it to
     * the given box on the thread pool. A failure is only printed, so the map entry stays false
     * and the next requestRecordingSummary call sends again.
     */
    private void requestRecordedItemList(final RecipientDetails stb) {

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getRecordingsSummaryCommand command = new getRecordingsSummaryCommand(new GetRecordingsSummaryParameters(getRecordingsFieldsList()));
                    CommandSender.getDefault().sendCommandToSTB(command, stb);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public Recording getRecordedItemsByProgramId(Long programId) {
        // Returns null both for an empty index and for an unknown program id; otherwise it returns
        // the newest recorded copy for that program.
        if (recordedItemsByProgramId != null && !recordedItemsByProgramId.isEmpty()) {
            if (recordedItemsByProgramId.containsKey(programId)) {
                return recordedItemsByProgramId.get(programId);
            } else {
                return null;
            }
        } else
            return null;
    }

    @Override
    public Recording getScheduledRecordingItemByProgramId(Long progId) {
        Recording recItem = null;

        // Returns null unless the scheduled index holds the program id.
        if (!scheduledRecordingsByProgramId.isEmpty() &&
                scheduledRecordingsByProgramId.containsKey(progId)) {
            recItem = scheduledRecordingsByProgramId.get(progId);
        }

        return recItem;
    }

    /**
     * Buckets recordings into name, then season number, then list, while holding the monitor of
     * the map passed in. Example: A season 1 episode 1, A season 1 episode 2 and B season 0 give
     * {A: {1: [e1, e2]}, B: {0: [..]}}. Order inside a season follows the source map's iteration
     * order, and getRecordingItems treats season key 0 as no season.
     */
    public HashMap<String, HashMap<Integer, List<Recording>>> getRecordingsGrouped(Map<Long, Recording> recordings) {
        HashMap<String, HashMap<Integer, List<Recording>>> groupedRecordings = new HashMap<>();
        synchronized (recordings) {
            for (final Recording recording : recordings.values()) {
                if (groupedRecordings.containsKey(recording.getName())) {
                    if (groupedRecordings.get(recording.getName()).containsKey(recording.getSeriesNumber())) {
                        groupedRecordings.get(recording.getName()).get(recording.getSeriesNumber()).add(recording);
                    } else {
                        // The double-brace initializer creates an anonymous ArrayList subclass
                        // that starts out holding just this recording; later recordings for the
                        // same name and season are appended to it.
                        groupedRecordings.get(recording.getName()).put(recording.getSeriesNumber(), new ArrayList<Recording>() {
                            {
                                add(recording);
                            }
                        });
                    }
                } else {
                    groupedRecordings.put(recording.getName(), new HashMap<Integer, List<Recording>>());
                    groupedRecordings.get(recording.getName()).put(recording.getSeriesNumber(), new ArrayList<Recording>() {
                        {
                            add(recording);
                        }
                    });
                }
            }
        }
        return groupedRecordings;
    }

    /**
     * Builds the full grouped list and then returns at most the first upto entries as a subList
     * view of that new list. A negative upto makes subList throw, whereas
     * getScheduledRecordingItems guards against it.
     */
    public List<TitleItem> getRecordedItems(int upto) {
        List<TitleItem> recordings = getRecordedRecordings();
        return recordings.subList(0, Math.min(recordings.size(), upto));
    }

    /**
     * Converts the tags, in the order the box sent them, into SeriesTags TitleItems and then
     * reorders them by pinned state through RecordingManagerKt. The channel name is resolved by
     * EPG-id lookup first, then by plain id, then through getFtaChannelByIdOrEpgId; if all three
     * fail, the name carried by the tag is kept.
     */
    public List<TitleItem> getSeriesTagItems(int upto) {
        List<TitleItem> sortedSeriesTagsList = new ArrayList<>();
        int count = 0;
        for (SeriesTag seriesTag : getSortedSeriesTagsList()) {
            // The tag id serves as the item id, the base id and, below, the series-link id, and
            // the tag's channel id serves as the EPG id.
            TitleItem item = new TitleItem("" + seriesTag.id, null, "" + seriesTag.id, "" + seriesTag.channelId, -1, seriesTag.name, ContentType.SeriesTags, ContentSubType.Episode,
                    0, 0, Color.BLACK);
            item.setSeriesLinkId(seriesTag.id);
            item.setTeamId(seriesTag.teamId);
            item.setTeamImageId(seriesTag.teamImage);
            item.setChannelId(String.valueOf(seriesTag.channelId));
            item.setChannelName(seriesTag.channelName);
            item.setPinned(seriesTag.isPinned);
            ChannelEntity channel = ChannelsManager.getInstance().getChannelByEPGId("" + seriesTag.channelId);
            if (channel == null) {
                channel = ChannelsManager.getInstance().getChannelById(String.valueOf(seriesTag.channelId));
            }

            if (channel != null) {
                item.setChannelName(channel.getTitleItem().getTitle());
            } else {
                Channel channelEntiy = ChannelsManager.getInstance().getFtaChannelByIdOrEpgId("" + seriesTag.channelId);
                if (channelEntiy != null) {
                    item.setChannelName(channelEntiy.getName());
                } else {
                    Log.d(TAG, "Could not find ChannelEntity with ID = " + seriesTag.channelId);
                }
            }

            sortedSeriesTagsList.add(item);
            // The pre-increment compares the count after adding, so upto 3 stops after three
            // items. Zero or a negative upto never matches, so every tag is converted.
            if (++count == upto)
                break;
        }
        // Sorting happens after the cut, so the limit picks the first upto tags in box order, not
        // the first pinned ones.
        sortedSeriesTagsList = RecordingManagerKt.sortSeriesTagBasedOnPinnedInfo(sortedSeriesTagsList);
        return sortedSeriesTagsList;
    }

    /**
     * Moves every scheduled item whose isOnNow is true into recordedRecordings under the same id,
     * so a recording appears as recorded once it has started. Removal goes through the iterator so
     * the map can change during iteration, and the moved items are collected first so the two
     * monitors are never held at the same time. Callers rebuild the indexes afterwards.
     */
    private void moveCurrentlyRecordingItemsToRecordedItems() {
        Recording recItem;
        ScheduledRecording schRec;
        List<Recording> movedRecItems = new ArrayList<>();
        synchronized (scheduledRecordings) {
            Iterator<Map.Entry<Long, Recording>> iterator = scheduledRecordings.entrySet().iterator();
            while (iterator.hasNext()) {
                recItem = iterator.next().getValue();
                // The cast holds because every value put into scheduledRecordings is a
                // ScheduledRecording.
                schRec = (ScheduledRecording) recItem;
                if (schRec.isOnNow()) {
                    iterator.remove();
                    movedRecItems.add(schRec);
                }
            }
        }

        synchronized (recordedRecordings) {
            for (Recording movedRec : movedRecItems) {
                recordedRecordings.put(movedRec.getId(), movedRec);
            }
        }
    }

    public List<TitleItem> getRecordedRecordings() {
        return getRecordingItems(recordedRecordings, ContentType.Recorded);
    }

    public List<TitleItem> getScheduledRecordings() {
        return getRecordingItems(scheduledRecordings, ContentType.ScheduledRecordings);
    }

    /**
     * The limit is clamped to the list size; a negative upto returns the whole list instead of
     * throwing.
     */
    public List<TitleItem> getScheduledRecordingItems(int upto) {
        List<TitleItem> scheduledRecordings = getRecordingItems(this.scheduledRecordings, ContentType.ScheduledRecordings);
        int end = Math.min(scheduledRecordings.size(), upto);
        if (end >= 0) {
            return scheduledRecordings.subList(0, end);
        }
        return scheduledRecordings;
    }

    public List<TitleItem> getRecentlyDeletedItems(int upto) {
        // No grouping is done here: items keep the sorted order of the LinkedHashMap. A negative
        // upto makes subList throw.
        List<TitleItem> recentlyDeletedItems = getRecordingItemsWithoutGrouping(recentlyDeletedRecordings, ContentType.RecentlyDeleted);
        return recentlyDeletedItems.subList(0, Math.min(recentlyDeletedItems.size(), upto));
    }

    /**
     * Builds one top-level TitleItem per recording name. One season with one recording gives a
     * plain episode; one season with several recordings gives a season item whose children are the
     * episodes; several seasons give a Series item whose children are season items, each holding
     * its episodes. Example: name A with season 1 [e1, e2] and season 2 [e3] becomes Series A with
     * count 3, holding Season 1 [e1, e2] and Season 2 [e3].
     */
    public List<TitleItem> getRecordingItems(Map<Long, Recording> recordings, ContentType contentType) {
        List<TitleItem> items = new ArrayList<>();
        HashMap<String, HashMap<Integer, List<Recording>>> groupedRecordings = getRecordingsGrouped(recordings);
        for (String title : groupedRecordings.keySet()) {
            HashMap<Integer, List<Recording>> seasonMap = groupedRecordings.get(title);
            TitleItem item = null;
            if (seasonMap.size() == 1) {
                //There is only one season.
                int onlyKey = new ArrayList<>(seasonMap.keySet()).get(0);
                List<Recording> onlyItem = seasonMap.get(onlyKey);
                if (onlyKey == 0) {
                    // !!! NO SEASON !!!
                    if (onlyItem.size() == 1) {
                        Recording rec = onlyItem.get(0);
                        item = getEpisodeItemFromRecording(rec, contentType);
                        item.setTitle(rec.getName());
                    } else {
                        item = generateTopLevelWithChildren(onlyItem, contentType);
                    }
                } else {
                    if (onlyItem.size() == 1) {
                        item = getEpisodeItemFromRecording(onlyItem.get(0), contentType);
                    } else {
                        item = generateTopLevelWithChildren(onlyItem, contentType);
                    }
                }
            } else {
                List<TitleItem> seasonsArray = new ArrayList<>();
                // newestRecTime and finalRec track the recording with the latest end time across
                // all seasons; that recording supplies the Series item's name and RecordedProgram.
                long newestRecTime = -1;
                Recording finalRec = null;
                // Starts true and survives only if every episode of every season is pending. A
                // single non-pending episode clears the season flag, and that in turn clears this
                // flag.
                boolean isCurrentlyRecording = true;
                int totalCount = 0;
                for (Integer seasonNumber : seasonMap.keySet()) {
                    List<Recording> episodes = seasonMap.get(seasonNumber);

                    List<TitleItem> episodesArray = new ArrayList<>();
                    boolean allEpisodesWatched = true;
                    boolean isCurrentSeasonRecording = true;
                    for (int i = 0; i < episodes.size(); i++) {
                        Recording rec = episodes.get(i);
                        if (rec.getEndDateInMilliseconds() > newestRecTime) {
                            newestRecTime = rec.getEndDateInMilliseconds();
                            finalRec = rec;
                        }
                        episodesArray.add(getEpisodeItemFromRecording(rec, contentType));
                        if (rec.getViewCount() == 0) {
                            allEpisodesWatched = false;
                        }
                        if (isCurrentSeasonRecording) {
                            if (!rec.isPending()) {
                                isCurrentSeasonRecording = false;
                            }
                        }
                    }
                    if (isCurrentlyRecording) {
                        if (!isCurrentSeasonRecording) {
                            isCurrentlyRecording = false;
                        }
                    }
                    // The season item is built from the first episode in its list, not from the
                    // newest one as generateTopLevelWithChildren does, and it carries the watched
                    // flag computed for that season.
                    seasonsArray.add(generateSeasonItemFromRecording(episodes.get(0), allEpisodesWatched, episodesArray, contentType));
                    totalCount += episodesArray.size();
                }
                // The Series item takes its ids, disk id, EPG id, channel number and flags from
                // whichever season the HashMap iterates first, prefixes the id with Series, and
                // counts episodes across all seasons. Example: seasons with 2 and 1 episodes give
                // a count of 3.
                TitleItem topLevelSeries = seasonsArray.get(0);
                item = new TitleItem("Series" + topLevelSeries.getId(), topLevelSeries.getDiskId(), topLevelSeries.getBaseId(),
                        topLevelSeries.getEpgId(), topLevelSeries.getChannelNumber(), finalRec.getName(), contentType,
                        ContentSubType.Series, totalCount, topLevelSeries.getFlags(), Color.BLACK);
                item.setRecordedProgram(new RecordedProgram(finalRec));
                item.setPending(isCurrentlyRecording);
                item.setChildren(seasonsArray);
            }
            if (item != null) {
                items.add(item);
            }
            // This runs inside the loop, so the list is re-sorted after each title is added; only
            // the final order reaches the caller, and sortInPlace recurses into children each
            // time.
            sortInPlace(items, contentType);
        }
        return items;
    }

    /**
     * Produces one episode item per entry in map order, with no grouping by name or season, and
     * titles each item with the recording name.
     */
    public List<TitleItem> getRecordingItemsWithoutGrouping(LinkedHashMap<Long, Recording> recordings, ContentType type) {
        List<TitleItem> recItems = new ArrayList<>();
        for (Map.Entry<Long, Recording> mappedRecording : recordings.entrySet()) {
            Recording rec = mappedRecording.getValue();
            TitleItem item = getEpisodeItemFromRecording(rec, type);
            item.setTitle(rec.getName());
            recItems.add(item);
        }
        return recItems;
    }

    /**
     * Wraps the recordings of a single season in a season item built from the recording with the
     * latest end time; because the comparison is strict, the first one wins on ties. The item
     * counts as watched only if every viewCount is non-zero and as pending only if every episode
     * is pending. Example: end times 100, 300 and 300 select index 1.
     */
    private TitleItem generateTopLevelWithChildren(List<Recording> entities, ContentType type) {
        List<TitleItem> episodesArray = new ArrayList<>();
        long newestRecTime = -1;
        int index = 0;
        boolean allEpisodesWatched = true;
        boolean isCurrentlyRecording = true;
        for (int i = 0; i < entities.size(); i++) {
            Recording rec = entities.get(i);
            if (rec.getEndDateInMilliseconds() > newestRecTime) {
                newestRecTime = rec.getEndDateInMilliseconds();
                index = i;
            }
            episodesArray.add(getEpisodeItemFromRecording(rec, type));
            if (rec.getViewCount() == 0) {
                allEpisodesWatched = false;
            }
            if (isCurrentlyRecording) {
                if (!rec.isPending()) {
                    isCurrentlyRecording = false;
                }
            }
        }

        TitleItem seasonItem = generateSeasonItemFromRecording(entities.get(index), allEpisodesWatched, episodesArray, type);
        seasonItem.setPending(isCurrentlyRecording);
        return seasonItem;
    }

    /**
     * The season item's id is Season followed by the recording id, its count is the number of
     * children, and the watched flag is stored on its RecordedProgram rather than on the item.
     */
    private TitleItem generateSeasonItemFromRecording(Recording rec, boolean allEpisodesWatched, List<TitleItem> episodesArray, ContentType type) {
        TitleItem seasonItem = new TitleItem("Season" + rec.getId(), "" + rec.getDiskId(), String.valueOf(rec.getProgramId()), String.valueOf(rec.getChannelId()),
                rec.getChannelNumber(), rec.getName(), type, ContentSubType.Season, episodesArray.size(),
                rec.getFlags(), Color.BLACK);
        seasonItem.setRecordedProgram(new RecordedProgram(rec).tagAsWatched(allEpisodesWatched));
        seasonItem.setSeasonNumber(String.valueOf(rec.getSeriesNumber()));
        seasonItem.setChildren(episodesArray);
        return seasonItem;
    }

    /**
     * Sorts the children first, recursively, and then the list itself. For Recorded content, lists
     * made only of season items are ordered by season number descending and everything else by
     * start time, newest first. Other content types put seasons in ascending order and start times
     * oldest first. Example: Recorded seasons 1, 3, 2 become 3, 2, 1; scheduled seasons become 1,
     * 2, 3.
     */
    private void sortInPlace(List<TitleItem> itemsToSort, ContentType type) {
        for (TitleItem item : itemsToSort) {
            List<TitleItem> sub = item.getChildren();
            if (sub.size() > 1) {
                sortInPlace(sub, type);
            }
        }
        if (type == ContentType.Recorded) {
            if (itemsToSort.size() > 1 && containsOnlySeasons(itemsToSort)) {
                // Season numbers are parsed back from the strings stored through setSeasonNumber.
                // A one-item list skips this branch, and sorting a single item leaves it where it
                // is.
                Collections.sort(itemsToSort, (t0, t1) -> Integer.valueOf(t1.getSeasonNumber()) - Integer.valueOf(t0.getSeasonNumber()));
            } else {
                // Returns -1 whenever t0 starts at or after t1, which puts later starts first.
                // Example: starts 10 and 20 compare as 10 minus 20, which is negative, so 1 is
                // returned and the item starting at 20 goes first.
                Collections.sort(itemsToSort, (t0, t1) -> ((t0.getRecordedProgram().getStart() - t1.getRecordedProgram().getStart()) >= 0) ? -1 : 1);
            }
        } else {
            if (itemsToSort.size() > 1 && containsOnlySeasons(itemsToSort)) {
                Collections.sort(itemsToSort, (t0, t1) -> Integer.valueOf(t0.getSeasonNumber()) - Integer.valueOf(t1.getSeasonNumber()));
            } else {
                // Mirror of the Recorded case: -1 whenever t1 starts at or after t0, so earlier
                // starts come first.
                Collections.sort(itemsToSort, (t0, t1) -> ((t1.getRecordedProgram().getStart() - t0.getRecordedProgram().getStart()) >= 0) ? -1 : 1);
            }

        }
    }

    /**
     * Returns true for an empty list as well, which is why both callers check that the size is
     * above one first.
     */
    private boolean containsOnlySeasons(List<TitleItem> items) {
        for (TitleItem item : items) {
            if (item.getContentSubType() != ContentSubType.Season) {
                return false;
            }
        }
        return true;
    }

    /**
     * Package-private builder for every leaf item. The TitleItem ids are the recording id, disk
     * id, program id and channel id as strings. Season number, episode number and title, channel
     * name, pending flag and a RecordedProgram wrapper are copied from the recording.
     */
    TitleItem getEpisodeItemFromRecording(Recording rec, ContentType type) {

        String episodeName = rec.getName();

        TitleItem episode = new TitleItem("" + rec.getId(), "" + rec.getDiskId(), "" + rec.getProgramId(), "" + rec.getChannelId(),
                rec.getChannelNumber(), episodeName, type, ContentSubType.Episode, 0,
                rec.getFlags(), Color.BLACK);
        episode.setSeasonNumber(String.valueOf(rec.getSeriesNumber()));
        episode.setEpisodeNumber(rec.getEpisodeNumber());
        episode.setEpisodeName(rec.getEpisodeTitle());
        episode.setChannelName(rec.getChannelName());
        episode.setRecordedProgram(new RecordedProgram(rec));
        episode.setPending(rec.isPending());

        return episode;
    }


    /**
     * Marks each known recording pending, groups the ids by terminal address, and sends one
     * PendingDeleteRecordingsCommand per terminal on the thread pool; unknown ids are ignored. The
     * items stay in recordedRecordings until onRecordingsPendingDeleted moves them. Example: ids 1
     * and 2 on box A and id 3 on box B produce two commands, [1, 2] to A and [3] to B.
     */
    public void deleteRecordings(List<Long> itemsToRemove) {

        // Delete protection is removed from recordings before they are deleted
        Map<String, List<Long>> recordingIdsSegregatedByTerminal = new HashMap<>();
        synchronized (recordedRecordings) {
            for (final long recId : itemsToRemove) {
                Recording recording = recordedRecordings.get(recId);
                if (recording != null) {
                    // Logic is to remove delete protection but the value must be changed before interacting with box
                    if (recording.isDeleteProtected()) {
                        recording.setDeleteProtected(false);
                    }

                    // Segregate list of recordings depending on terminal box it belongs to
                    if (recordingIdsSegregatedByTerminal.containsKey(recording.getTerminal())) {
                        recordingIdsSegregatedByTerminal.get(recording.getTerminal()).add(recId);
                    } else {
                        recordingIdsSegregatedByTerminal.put(recording.getTerminal(), new ArrayList<Long>() {
                            {
                                add(recId);
                            }
                        });
                    }
                }
                if (recordedRecordings.get(recId) != null) {
                    recordedRecordings.get(recId).setPending(true);
                }
            }
        }

        // Send one delete command per terminal
        for (String terminal : recordingIdsSegregatedByTerminal.keySet()) {
            PendingDeleteRecordingsCommand command = new PendingDeleteRecordingsCommand(
                    new DeleteRecordingParameters(recordingIdsSegregatedByTerminal.get(terminal)));

            final SetTopBox stb;
            // A non-empty terminal address becomes a SetTopBox built from the address alone with
            // empty other fields; an empty or null one falls back to the manager's getTargetPVR
            // box.
            if (!ObjectTool.isNullOrEmpty(terminal)) {
                stb = new SetTopBox("", "", terminal, false, null);
            } else {
                stb = SetTopBoxManager.getInstance(null).getTargetPVR();
            }

            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommandSender.getDefault().sendCommandToSTB(command, stb);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
        }
        // No entry was removed here, so rebuilding only repeats the lastModified choice; the
        // pending and protection changes are already visible through the index because it holds
        // the same objects.
        updateRecordedItemsByProgramIdMap();
    }

    /**
     * Groups the known scheduled items by terminal address, marks them pending, and then sends one
     * CancelRecordingCommand per program id through cancelRecording rather than one command per
     * terminal. The box receives the program id, not the recording id. Unknown ids are skipped,
     * and removal from the map waits for a cancel response or update event.
     */
    public void deleteScheduledRecordings(List<Long> itemsToRemove) {
        // These recordings have not started recording, they can be cancelled straight away

        Map<String, List<Long>> recordingIdsSegregatedByTerminal = new HashMap<>();
        synchronized (scheduledRecordings) {
            for (long i : itemsToRemove) {
                // The cast relies on every value in scheduledRecordings being a
                // ScheduledRecording.
                final ScheduledRecording srec = (ScheduledRecording) scheduledRecordings.get(i);
                if (srec != null) {
                    // Segregate list of recordings depending on terminal box it belongs to
                    if (recordingIdsSegregatedByTerminal.containsKey(srec.getTerminal())) {
                        recordingIdsSegregatedByTerminal.get(srec.getTerminal()).add(srec.getProgramId());
                    } else {
                        recordingIdsSegregatedByTerminal.put(srec.getTerminal(), new ArrayList<Long>() {
                            {
                                add(srec.getProgramId());
                            }
                        });
                    }
                }
                if (scheduledRecordings.get(i) != null) {
                    scheduledRecordings.get(i).setPending(true);
                }
            }
        }

        // Send cancel requests per terminal
        for (String terminal : recordingIdsSegregatedByTerminal.keySet()) {
            SetTopBox stb;

            if (!ObjectTool.isNullOrEmpty(terminal)) {
                stb = new SetTopBox("", "", terminal, false, null);
            } else {
                stb = SetTopBoxManager.getInstance(null).getTargetPVR();
            }
            for (Long programId : recordingIdsSegregatedByTerminal.get(terminal)) {
                cancelRecording("" + programId, stb);
            }
        }

        updateScheduledRecordingsByProgramId();
    }

    /**
     * Applies the same grouping to tags: each known tag is marked pending, and one cancel per tag
     * id goes to its terminal through the overload that passes null as the first parameter and the
     * id as the series-link id. Unknown ids are ignored, and the map itself is left unchanged
     * here.
     */
    public void deleteSeriesTags(List<String> itemsToRemove) {

        // Segregate series tags depending on the terminal and send accordingly
        Map<String, List<String>> seriesTagsSegregatedByTerminal = new HashMap<>();
        synchronized (seriesTags) {
            for (String s : itemsToRemove) {
                SeriesTag seriesTag = seriesTags.get(s);
                if (seriesTag != null) {
                    // Segregate list of tags depending on terminal box it belongs to
                    if (seriesTagsSegregatedByTerminal.containsKey(seriesTag.terminal)) {
                        seriesTagsSegregatedByTerminal.get(seriesTag.terminal).add(s);
                    } else {
                        seriesTagsSegregatedByTerminal.put(seriesTag.terminal, new ArrayList<String>() {
                            {
                                add(s);
                            }
                        });
                    }
                    seriesTag.setPending(true);
                }
            }
        }

        // Parse dictionary and send requests segregated by SetTopBox
        for (String terminal : seriesTagsSegregatedByTerminal.keySet()) {
            SetTopBox stb;
            if (!ObjectTool.isNullOrEmpty(terminal)) {
                stb = new SetTopBox("", "", terminal, false, null);
            } else {
                stb = SetTopBoxManager.getInstance(null).getTargetPVR();
            }
            for (String seriesTagId : seriesTagsSegregatedByTerminal.get(terminal)) {
                cancelSeriesTag(seriesTagId, stb);
            }
        }
    }

    /**
     * Mirrors deleteRecordings for recentlyDeletedRecordings: known items are marked pending, one
     * RestoreRecordingCommand per terminal is sent on the thread pool, and the move back to
     * recorded waits for onRecordingRestored.
     */
    public void restoreRecentlyDeletedRecordings(List<Long> itemsToRestore) {

        // Categorize and send requests as per STB
        Map<String, List<Long>> recordingIdSegregatedByTerminal = new HashMap<>();
        synchronized (recentlyDeletedRecordings) {
            for (final long recordingId : itemsToRestore) {
                Recording recording = recentlyDeletedRecordings.get(recordingId);
                if (recording != null) {
                    // Segregate list of recordings depending on terminal box it belongs to
                    if (recordingIdSegregatedByTerminal.containsKey(recording.getTerminal())) {
                        recordingIdSegregatedByTerminal.get(recording.getTerminal()).add(recordingId);
                    } else {
                        recordingIdSegregatedByTerminal.put(recording.getTerminal(), new ArrayList<Long>() {
                            {
                                add(recordingId);
                            }
                        });
                    }
                }
                if (recentlyDeletedRecordings.get(recordingId) != null) {
                    recentlyDeletedRecordings.get(recordingId).setPending(true);
                }
            }
        }
        // Send one restore request per terminal
        for (String terminal : recordingIdSegregatedByTerminal.keySet()) {
            RestoreRecordingCommand command = new RestoreRecordingCommand(
                    new RestoreRecordingParameters(recordingIdSegregatedByTerminal.get(terminal)));
            final SetTopBox stb;
            if (!ObjectTool.isNullOrEmpty(terminal)) {
                stb = new SetTopBox("", "", terminal, false, null);
            } else {
                stb = SetTopBoxManager.getInstance(null).getTargetPVR();
            }

            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommandSender.getDefault().sendCommandToSTB(command, stb);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
        }
        updateRecentlyDeletedItemsByProgramIdMap();
    }

    /**
     * Empties the recorded and recently deleted maps, each under its own monitor, and resets their
     * received flags; rebuilding the indexes is left to the caller.
     */
    private void clearRecordingDeletedRecordingLists() {
        synchronized (recordedRecordings) {
            recordedRecordings.clear();
        }
        synchronized (recentlyDeletedRecordings) {
            recentlyDeletedRecordings.clear();
        }
        didReceiveRecordings = false;
        didReceiveRecentlyDeletedRecordings = false;
    }

    /**
     * Empties the scheduled map, the tag map and the ordered tag list, and resets their received
     * flags; the scheduled index is again rebuilt by the caller.
     */
    private void clearScheduledAndSeriesTagLists() {
        synchronized (scheduledRecordings) {
            scheduledRecordings.clear();
        }
        synchronized (seriesTags) {
            seriesTags.clear();
        }
        synchronized (sortedSeriesTagsList) {
            sortedSeriesTagsList.clear();
        }
        didReceiveScheduledRecordings = false;
        didReceiveSeriesTags = false;
    }

    public ScheduledRecording getRecordingDetailsForProgramId(long progId) {
        // The cast holds because the index is built only from scheduledRecordings; an unknown
        // program id returns null.
        return (ScheduledRecording) scheduledRecordingsByProgramId.get(progId);
    }

    public Recording getRecordedDetailsForProgramId(long progId) {
        return recordedItemsByProgramId.get(progId);
    }

    /**
     * Returns the recorded item for the program only when its terminal equals the address of the
     * target box or of the linked box. The result is null when no target box is selected, when no
     * item exists, or when the item came from another box.
     */
    public Recording getLinkedRecordedDetailsForProgramId(long progId) {
        Recording recordedItem = null;

        // check whether program exists in currently recorded programs
        recordedItem = recordedItemsByProgramId.get(progId);
        if (recordedItem != null && SetTopBoxManager.getInstance().getTargetSetTopBox() != null) {
            boolean hasCorrespondingPVR = SetTopBoxManager.getInstance().getTargetSetTopBox().getAddress().equals(recordedItem.getTerminal());
            boolean hasCorrespondingLinkPVR = SetTopBoxManager.getInstance().getLinkedSetTopBox() != null && SetTopBoxManager.getInstance().getLinkedSetTopBox().getAddress().equals(recordedItem.getTerminal());

            if (!hasCorrespondingPVR && !hasCorrespondingLinkPVR) {
                recordedItem = null;
            }
        } else {
            recordedItem = null;
        }
        return recordedItem;
    }

    /**
     * Applies the same target-or-linked filter to scheduled items, but compares the remote
     * resource when one is set and the terminal only when it is empty. Example: remote resource B,
     * terminal A and target B keep the item; remote resource empty, terminal A and target B drop
     * it.
     */
    public Recording getLinkedRecordingDetailsForProgramId(long progId) {

        Recording recordingItem = scheduledRecordingsByProgramId.get(progId);
        if (recordingItem != null && SetTopBoxManager.getInstance().getTargetSetTopBox() != null) {
            String terminal = "";
            if (recordingItem.getRemoteResource().isEmpty()) {
                terminal = recordingItem.getTerminal();
            } else {
                terminal = recordingItem.getRemoteResource();
            }

            boolean hasCorrespondingPVR = SetTopBoxManager.getInstance().getTargetSetTopBox().getAddress().equals(terminal);
            boolean hasCorrespondingLinkPVR = SetTopBoxManager.getInstance().getLinkedSetTopBox() != null && SetTopBoxManager.getInstance().getLinkedSetTopBox().getAddress().equals(terminal);

            if (!hasCorrespondingPVR && !hasCorrespondingLinkPVR) {
                recordingItem = null;
            }
        } else {
            recordingItem = null;
        }
        return recordingItem;
    }

    @Override
    public Recording getRecordedDetailsForRecordingId(long recordingId) {
        return recordedRecordings.get(recordingId);
    }

    public Recording getRecordingDetailsForRecordingId(long recId) {
        return scheduledRecordings.get(recId);
    }

    /**
     * Searches recorded, then scheduled, then recently deleted by recording id and returns the
     * first hit as an episode item tagged Recorded, whichever map held it; it returns null when no
     * map has the id.
     */
    @Override
    public TitleItem getRecordingTitleItemFromRecordingId(long recordingId) {
        // Currently recorded lookup
        Recording rec = recordedRecordings.get(recordingId);
        if (rec != null) {
            return getEpisodeItemFromRecording(rec, ContentType.Recorded);
        } else {
            // Scheduled recordings lookup
            rec = scheduledRecordings.get(recordingId);
            if (rec != null) {
                return getEpisodeItemFromRecording(rec, ContentType.Recorded);
            } else {
                // Recently deleted lookup
                rec = recentlyDeletedRecordings.get(recordingId);
                if (rec != null) {
                    return getEpisodeItemFromRecording(rec, ContentType.Recorded);
                } else {
                    return null;
                }
            }
        }
    }

    @Override
    public SeriesTag getSeriesTagById(String seriesLinkId) {
        // Null or empty ids return null before the monitor is taken.
        if (ObjectTool.isNullOrEmpty(seriesLinkId)) {
            return null;
        }
        SeriesTag result = null;
        synchronized (seriesTags) {
            if (seriesTags.containsKey(seriesLinkId)) {
                result = seriesTags.get(seriesLinkId);
            }
        }
        return result;
    }

    /**
     * Returns the live map itself, so callers see later changes and read it without the seriesTags
     * monitor.
     */
    public Map<String, SeriesTag> getSeriesTagMap() {
        return seriesTags;
    }

    /**
     * Team tags share the seriesTags map under ids prefixed TT_. The prefix is added when it is
     * missing, so 42 and TT_42 find the same tag.
     */
    public SeriesTag getTeamTagByTeamId(String teamId) {
        if (ObjectTool.isNullOrEmpty(teamId)) {
            return null;
        }
        if (!teamId.startsWith("TT_")) {
            teamId = "TT_" + teamId;
        }
        SeriesTag result = null;
        synchronized (seriesTags) {
            if (seriesTags.containsKey(teamId)) {
                result = seriesTags.get(teamId);
            }
        }
        return result;
    }

    /**
     * The copy is taken under the seriesTags monitor, which onSeriesTagsListUpdated also holds
     * when it replaces the list reference, so callers iterate a snapshot.
     */
    public List<SeriesTag> getSortedSeriesTagsList() {
        synchronized (seriesTags) {
            List<SeriesTag> seriesTags = new ArrayList<>();
            seriesTags.addAll(sortedSeriesTagsList);
            return seriesTags;
        }
    }

    /**
     * Sends to whatever box CommandSender picks by default, with no explicit recipient. No local
     * map changes here; the item appears when a creation response or update event arrives.
     */
    public void scheduleRecording(final Recording recording) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SetupRecordingCommand cmd = new SetupRecordingCommand(SetupRecordingCommandParameters.fromScheduledRecording(recording));
                    CommandSender.getDefault().sendCommandToSTB(cmd);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Cancels by program id on the given box; deleteScheduledRecordings uses this overload so each
     * cancel reaches the terminal that owns the recording.
     */
    public void cancelRecording(final String programId, final SetTopBox stb) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CancelRecordingCommand cmd = new CancelRecordingCommand(new CancelRecordingCommandParameters(programId));
                    CommandSender.getDefault().sendCommandToSTB(cmd, stb);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Same cancel, but addressed to CommandSender's default box.
     */
    public void cancelRecording(final String programId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CancelRecordingCommand cmd = new CancelRecordingCommand(new CancelRecordingCommandParameters(programId));
                    CommandSender.getDefault().sendCommandToSTB(cmd);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * The command is built from the tag by SetupTeamTagCommandParameters.fromTeamTag and sent to
     * the default box; the tag maps change only when a tag list arrives.
     */
    public void setTeamTag(final SeriesTag teamTag) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SetupTeamTagCommand cmd = new SetupTeamTagCommand(SetupTeamTagCommandParameters.fromTeamTag(teamTag));
                    CommandSender.getDefault().sendCommandToSTB(cmd);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Sends a series tag setup, built from the tag together with the program it was set from, to
     * the default box.
     */
    public void setSeriesTag(final SeriesTag seriesTag, final String programId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SetupSeriesTagCommand cmd = new SetupSeriesTagCommand(SetupSeriesTagCommandParameters.fromSeriesTag(seriesTag, programId));
                    CommandSender.getDefault().sendCommandToSTB(cmd);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Cancels by series-link id on an explicit box, passing null as the first parameter.
     */
    public void cancelSeriesTag(final String seriesLinkId, final SetTopBox stb) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CancelSeriesTagCommand cmd = new CancelSeriesTagCommand(new CancelSeriesTagCommandParameters(null, seriesLinkId));
                    CommandSender.getDefault().sendCommandToSTB(cmd, stb);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Cancels through the one-argument parameters constructor, which receives the program id, and
     * sends to the default box.
     */
    public void cancelSeriesTag(final String programId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CancelSeriesTagCommand cmd = new CancelSeriesTagCommand(new CancelSeriesTagCommandParameters(programId));
                    CommandSender.getDefault().sendCommandToSTB(cmd);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Sends both the team id and the EPG program id to the default box.
     */
    public void cancelTeamTag(final String teamId, final String epgProgramId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CancelTeamTagCommand cmd = new CancelTeamTagCommand(new CancelTeamTagCommandParameters(teamId, epgProgramId));
                    CommandSender.getDefault().sendCommandToSTB(cmd);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Asks the linked box when one exists and otherwise the CommandSender default; tag lists come
     * back through the RefreshState publisher subscribed in the constructor.
     */
    private void requestSeriesTagsList() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestSeriesTagsCommand command = new RequestSeriesTagsCommand(new NoParameters());
                    SetTopBox stb = SetTopBoxManager.getInstance().getLinkedSetTopBox();
                    if (stb != null) {
                        CommandSender.getDefault().sendCommandToSTB(command, stb);
                    } else {
                        CommandSender.getDefault().sendCommandToSTB(command);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Uses the same linked-box-first routing as the tag request.
     */
    private void requestScheduledRecordinsList() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestScheduledRecordingsCommand command = new RequestScheduledRecordingsCommand(new NoParameters());
                    SetTopBox stb = SetTopBoxManager.getInstance().getLinkedSetTopBox();
                    if (stb != null) {
                        CommandSender.getDefault().sendCommandToSTB(command, stb);
                    } else {
                        CommandSender.getDefault().sendCommandToSTB(command);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Clears the maps, rebuilds two indexes and unregisters from the bus when the collector
     * finalizes the object; the static singleton field keeps it reachable while that field refers
     * to it.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        scheduledRecordings.clear();
        seriesTags.clear();
        recordedRecordings.clear();
        recentlyDeletedRecordings.clear();
        updateRecordedItemsByProgramIdMap();
        updateScheduledRecordingsByProgramId();
        EventBus.getInstance().unregisterOnNewThread(this);
    }

    /**
     * These getters return the values from the last accepted alive message or settings update;
     * they stay at 0 until one is accepted.
     */
    public int getDefaultRecordingLeadTimeInSeconds() {
        return defaultRecordingLeadTime;
    }

    public int getDefaultRecordingLagTimeInSeconds() {
        return defaultRecordingLagTime;
    }

    public int getDefaultSeriesLinkStorageSetting() {
        return defaultSeriesLinkStorageSetting;
    }

    public int getDefaultSeriesLinkSeasonValue() {
        return defaultSeriesLinkSeasonValue;
    }

    /**
     * Created during construction on the constructing thread's Looper; updateLists and the
     * debounce in notifyRecordingsListsUpdated both post to it.
     */
    private Handler handler = new Handler();

    /**
     * Empty marker event posted on the bus once a burst of list changes has settled.
     */
    public static class RecordingListUpdated {
    }

    /**
     * A single shared Runnable, so removeCallbacks can find and cancel the pending post before a
     * new one is scheduled; at most one is ever queued.
     */
    private final Runnable notifyRecordingsListsUpdatedRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getInstance().post(new RecordingListUpdated());
        }
    };

    /**
     * Posts RecordingListUpdated on the bus RECORDINGS_LISTS_UPDATED_DEBOUNCE_DELAY after the last
     * call of a burst, while the RefreshState event below fires on every call. Calls at 0 ms, 2000
     * ms and 6000 ms post the bus event at 1500 ms, 3500 ms and 7500 ms.
     */
    private void notifyRecordingsListsUpdated(String contentType) {
        handler.removeCallbacks(notifyRecordingsListsUpdatedRunnable);
        handler.postDelayed(notifyRecordingsListsUpdatedRunnable, RECORDINGS_LISTS_UPDATED_DEBOUNCE_DELAY);
        // contentType is the getValue strings of the changed lists joined together, for example
        // Recorded followed by RecentlyDeleted, so subscribers can test which lists to reload.
        RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.RECORDINGSUPDATE(contentType));
    }

    /**
     * Sends the whole tag list, in the order given, as the new order to the default box.
     */
    public void reorderSeriesTags(final List<SeriesTag> seriesTagList) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ReorderSeriesTagsCommand command = new ReorderSeriesTagsCommand(new ReorderSeriesTagsCommandParameters(seriesTagList.toArray(new SeriesTag[seriesTagList.size()])));
                    CommandSender.getDefault().sendCommandToSTB(command);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Same reorder, sent as an array of tag ids.
     */
    public void reorderSeriesTags(final String[] sortedSeriesTagIds) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ReorderSeriesTagsCommand command = new ReorderSeriesTagsCommand(new ReorderSeriesTagsCommandParameters(sortedSeriesTagIds));
                    CommandSender.getDefault().sendCommandToSTB(command);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    @Override
    public boolean isInRecording(String id) {
        // The id is parsed as a recording id, so non-numeric input throws NumberFormatException,
        // and only recorded items are consulted.
        Recording rec = getRecordedDetailsForRecordingId(Long.parseLong(id));
        if (rec != null) {
            // Both bounds are strict. Example: start 1000, end 5000 and server time 3000 give
            // true; a server time of exactly 5000 gives false.
            if (rec.getEndDateInMilliseconds() > Functionality.currentTimeAccordingToServer() && (rec.getStartDateInMilliseconds() < Functionality.currentTimeAccordingToServer())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getRecordingDuration(String id) {
        // End minus start in milliseconds for a recorded item, or 0 for an unknown id. Example:
        // 1000 to 5000 gives 4000.
        long duration = 0;
        Recording rec = getRecordedDetailsForRecordingId(Long.parseLong(id));
        if (rec != null) {
            duration = rec.getEndDateInMilliseconds() - rec.getStartDateInMilliseconds();
        }
        return duration;
    }

    public boolean didReceiveSeriesTags() {
        return didReceiveSeriesTags;
    }

    public boolean didReceiveRecordings() {
        return didReceiveRecordings;
    }

    public boolean didReceivedRecentlyDeletedTags() {
        return didReceiveRecentlyDeletedRecordings;
    }

    public boolean didReceivedScheduledRecordings() {
        return didReceiveScheduledRecordings;
    }

    public TitleItem getRecentlyDeletedItem(String programId) {
        // Integer.MAX_VALUE as the limit builds the whole recently deleted list, and
        // RecordingManagerKt then picks the item matching the program id.
        List<TitleItem> recentlyDeletedItems = getRecentlyDeletedItems(Integer.MAX_VALUE);
        return RecordingManagerKt.getSelectedItem(recentlyDeletedItems, programId);
    }

    /**
     * Replaces every scheduled item with those in the response that belong to the target or paired
     * box, stamping each with the sender address and clearing its pending flag. The map is cleared
     * even when nothing matches, but the indexes are rebuilt and listeners told only if at least
     * one item was kept; in that case items already on air move to recorded first.
     */
    @Subscribe
    public void onScheduledRecordingsListUpdated(ScheduledRecordingsResponse response) {
        boolean receivedRecordings = false;
        synchronized (scheduledRecordings) {
            scheduledRecordings.clear();
            for (ScheduledRecording rec : response.getRecordings()) {
                String remoteResource = rec.getRemoteResource();
                if (belongsToTargetOrPairedSTB(response.getSenderAddress(), remoteResource)) {
                    rec.setTerminal(response.getSenderAddress());
                    rec.setPending(false);
                    scheduledRecordings.put(rec.getId(), rec);
                    receivedRecordings = true;
                }
            }
        }
        if (receivedRecordings) {
            moveCurrentlyRecordingItemsToRecordedItems();
            updateRecordedItemsByProgramIdMap();
            updateScheduledRecordingsByProgramId();
            notifyRecordingsListsUpdated(ContentType.ScheduledRecordings.getValue());
        }
    }

    /**
     * Fed by the RefreshState publisher. It shows a toast only for a positive message id, takes
     * the ordered list from the response as a whole, and fills the map only with tags that pass
     * belongsToTargetOrPairedSTB, each stamped with the sender address. The received flag and the
     * notification happen even when no tag passes.
     */
    private void onSeriesTagsListUpdated(SeriesTagsResponse seriesTagsResponse) {
        synchronized (seriesTags) {
            // This runs before seriesTags is cleared, so getMessageId can still see the previous
            // tags alongside the new response.
            Integer toastMessage = RecordingManagerKt.getMessageId(this, seriesTagsResponse, getInstance());
            if (toastMessage != null) {
                if (toastMessage > 0) {
                    RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.SHOWTOAST(toastMessage));
                }
            }

            seriesTags.clear();
            sortedSeriesTagsList = seriesTagsResponse.getSeriesTags();
            for (SeriesTag tag : seriesTagsResponse.getSeriesTags()) {
                if (belongsToTargetOrPairedSTB(seriesTagsResponse.getSenderAddress(), tag.remoteResource)) {
                    tag.terminal = seriesTagsResponse.getSenderAddress();
                    seriesTags.put(tag.id, tag);
                }
            }
            didReceiveSeriesTags = true;
            notifyRecordingsListsUpdated(ContentType.SeriesTags.getValue());
        }
    }

    /**
     * Drops every list, the received flags and the summary bookkeeping, rebuilds the recorded and
     * scheduled indexes, and, when logged in, re-requests scheduled recordings, tags and every
     * box's summary. Clearing recordingSummaryMap is what makes requestRecordingSummary ask boxes
     * that had already answered.
     */
    @Subscribe
    public void onActivationCodeChanged(ActivationCodeChangedEvent event) {
        clearRecordingDeletedRecordingLists();
        clearScheduledAndSeriesTagLists();
        synchronized (recordingSummaryMap) {
            recordingSummaryMap.clear();
        }
        updateRecordedItemsByProgramIdMap();
        updateScheduledRecordingsByProgramId();
        updateLists();
    }

    /**
     * An item whose start is still ahead goes to scheduledRecordings, but only when it belongs to
     * the target or paired box. An item that has already started goes straight to
     * recordedRecordings with no ownership check and no terminal set, and only that branch
     * notifies listeners. Example: start 2000 with server time 1000 schedules it; start 500
     * records it.
     */
    @Subscribe
    public void onRecordingSuccess(RecordingSuccessfullyCreatedResponse recordingResponse) {
        ScheduledRecording recording = recordingResponse.getRecording();
        long currentTime = Functionality.currentTimeAccordingToServer();
        if (recording.getStartDateInMilliseconds() > currentTime) {
            if (belongsToTargetOrPairedSTB(recordingResponse.getSenderAddress(), recording.getRemoteResource())) {
                synchronized (scheduledRecordings) {
                    recording.setTerminal(recordingResponse.getSenderAddress());
                    scheduledRecordings.put(recordingResponse.getRecording().getId(), recording);
                }
            }
        } else {
            synchronized (recordedRecordings) {
                recordedRecordings.put(recordingResponse.getRecording().getId(), recording);
            }
            notifyRecordingsListsUpdated(ContentType.Recorded.getValue());
        }
        moveCurrentlyRecordingItemsToRecordedItems();
        updateRecordedItemsByProgramIdMap();
        updateScheduledRecordingsByProgramId();
    }

    /**
     * True when the manager reports the address as the target PVR, or when a target box is
     * selected and its address equals the sender address.
     */
    private boolean belongsToTargetOrTargetPVR(String senderAddress) {
        return SetTopBoxManager.getInstance(null).isTargetPVR(senderAddress) || (SetTopBoxManager.getInstance().getTargetSetTopBox() != null
                && senderAddress.equals(SetTopBoxManager.getInstance().getTargetSetTopBox().getAddress()));
    }

    /**
     * False when no target box is selected. Otherwise it is true if either the sender address or
     * the box address named in the item equals the target's address or its linked device id.
     * Example: target A linked to B; sender B with an empty remote resource gives true, while
     * sender C with resource D gives false.
     */
    public boolean belongsToTargetOrPairedSTB(String senderAddress, String setTopBoxAddress) {
        SetTopBox selectedSTB = SetTopBoxManager.getInstance().getTargetSetTopBox();
        if (selectedSTB == null || (selectedSTB != null && !(selectedSTB.getAddress().equals(senderAddress) || (selectedSTB.getAddress().equals(setTopBoxAddress)) ||
                (selectedSTB.getLinkedDeviceId() != null && selectedSTB.getLinkedDeviceId().equals(senderAddress)) || (selectedSTB.getLinkedDeviceId() != null && selectedSTB.getLinkedDeviceId().equals(setTopBoxAddress))))) {
            return false;
        }
        return true;
    }

    @Subscribe
    public void onRecordingStopped(RecordingSuccessfullyStoppedResponse recStopped) {
        // Only items from the target or paired box are removed; the index is rebuilt either way,
        // and listeners are not notified here.
        if (belongsToTargetOrPairedSTB(recStopped.getSenderAddress(), recStopped.getRecording().getRemoteResource())) {
            synchronized (scheduledRecordings) {
                scheduledRecordings.remove(recStopped.getRecording().getId());
            }
        }
        updateScheduledRecordingsByProgramId();
    }

    /**
     * Ids not in recordedRecordings are skipped. Ids already in recently deleted are skipped, so a repeated
     * response does not reset their restoration timestamp.
     */
    @Subscribe
    public void onRecordingsPendingDeleted(RecordingPendingDeletedResponse response) {
        // recordedRecordings is locked first and recentlyDeletedRecordings inside it, the same
        // nesting order that onRecordingRestored and onRecordingsUpdatedImpl use.
        synchronized (recordedRecordings) {
            Recording recording;
            String types = "";
            Map<Long, Long> recordingIDMap = response.getRecordingsIDMap();
            for (long id : recordingIDMap.keySet()) {
                synchronized (recentlyDeletedRecordings) {
                    if (!recentlyDeletedRecordings.containsKey(id) && recordedRecordings.containsKey(id)) {
                        // Remove the recording from recordings and add to recently deleted recordings
                        recording = recordedRecordings.get(id);
                        recording.setPending(false);
                        // The value mapped to the id in the response becomes the recording's
                        // restoration timestamp.
                        recording.setDeleteRestorationTimestamp(recordingIDMap.get(id));
                        recentlyDeletedRecordings.put(id, recording);
                        recordedRecordings.remove(id);
                        // types is reassigned rather than appended, so it holds the Recorded and
                        // RecentlyDeleted pair at most once however many ids moved.
                        types = ContentType.Recorded.getValue() + ContentType.RecentlyDeleted.getValue();
                    }
                }
            }
            synchronized (scheduledRecordings) {
                // Every id in the response is removed from scheduled whether or not it was there,
                // and the ScheduledRecordings value is appended once per id, so types is never
                // empty when the response has ids.
                for (long id : recordingIDMap.keySet()) {
                    // Remove the recording from scheduled
                    scheduledRecordings.remove(id);
                    types += ContentType.ScheduledRecordings.getValue();
                }
            }
            sortRecentlyDeletedRecordings();
            moveCurrentlyRecordingItemsToRecordedItems();
            updateRecordedItemsByProgramIdMap();
            updateScheduledRecordingsByProgramId();
            updateRecentlyDeletedItemsByProgramIdMap();
            notifyRecordingsListsUpdated(types);
        }
    }

    /**
     * A cancelled scheduled item is removed and the index rebuilt at once; a recorded item with
     * the same id stays but is flagged cancelled. Listeners hear only about the lists that
     * changed, and nothing is published when neither map had the id.
     */
    @Subscribe
    public void onRecordingsCanceled(RecordingCanceledResponse response) {
        String types = "";

        synchronized (scheduledRecordings) {
            if (scheduledRecordings.containsKey(response.getRecording().getId())) {
                scheduledRecordings.remove(response.getRecording().getId());
                updateScheduledRecordingsByProgramId();
                types += ContentType.ScheduledRecordings.getValue();
            }
        }
        synchronized (recordedRecordings) {
            if (recordedRecordings.containsKey(response.getRecording().getId())) {
                recordedRecordings.get(response.getRecording().getId()).setCancelled(true);
                types += ContentType.Recorded.getValue();
            }
        }

        if (!types.isEmpty()) {
            notifyRecordingsListsUpdated(types);
        }
    }

    @Subscribe
    public void onRecordingPermanentlyDeleted(PermanentlyDeletedRecordingResponse response) {}

    /**
     * Moves each id found in recently deleted back to recorded, clearing pending and storing the
     * timestamp from the response; ids that are not found are ignored. Both indexes are rebuilt
     * and both lists reported even when nothing moved.
     */
    @Subscribe
    public void onRecordingRestored(RecordingRestoredResponse response) {
        synchronized (recordedRecordings) {
            synchronized (recentlyDeletedRecordings) {
                Recording recording;
                for (long id : response.getRecordingsIDMap().keySet()) {
                    if (recentlyDeletedRecordings.containsKey(id)) {
                        recording = recentlyDeletedRecordings.get(id);
                        recording.setPending(false);
                        recording.setDeleteRestorationTimestamp(response.getRecordingsIDMap().get(id));
                        recordedRecordings.put(id, recording);
                        recentlyDeletedRecordings.remove(id);
                    }
                }
                updateRecordedItemsByProgramIdMap();
                updateRecentlyDeletedItemsByProgramIdMap();
                notifyRecordingsListsUpdated(ContentType.Recorded.getValue() + ContentType.RecentlyDeleted.getValue());
            }
        }
    }

    @Subscribe
    public void onRecordingsUpdated(RecordingsUpdateParameters returnList) {
        onRecordingsUpdatedImpl(returnList);
    }

    /**
     * Applies a batch of update events. The first loop only chooses a toast from the first event
     * whose name matches one of its groups, without checking the sender. The second loop applies
     * every event from the target or paired box to the maps and collects the changed list names in
     * updatedTypes. After that, on-air scheduled items move to recorded, map data from the
     * response is merged into recorded items, and the indexes are rebuilt before one notification.
     */
    private void onRecordingsUpdatedImpl(RecordingsUpdateParameters recordingsUpdated) {
        boolean sort = false;
        StringBuilder updatedTypes = new StringBuilder();
        synchronized (recordedRecordings) {
            synchronized (scheduledRecordings) {
                synchronized (recentlyDeletedRecordings) {
                    for (ScheduledRecording rec : recordingsUpdated.getUpdatedRecordings()) {
                        // RECORDING_DLNA_ID_UPDATED shows the same cancelled toast as cancel and
                        // stop, and each break ends the loop, so a batch produces at most one
                        // toast.
                        if (rec.getRecordingEvent().equals("RECORD_PROGRAM_CANCEL") || rec.getRecordingEvent().equals("RECORD_PROGRAM_STOP")
                                || rec.getRecordingEvent().equals("RECORDING_DLNA_ID_UPDATED")) {
                            RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.SHOWTOAST(R.string.label_recording_cancelled));
                            break;
                        }
                        if (rec.getRecordingEvent().equals("RECORD_PROGRAM_SUCCESS")) {
                            RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.SHOWTOAST(R.string.label_recording_set));
                            break;
                        }
                        if (rec.getRecordingEvent().equals("RECORDING_START_END_ADJUSTED") || rec.getRecordingEvent().equals("RECORDING_LEAD_TIME_MODIFIED") || rec.getRecordingEvent().equals("RECORDING_LAG_TIME_MODIFIED")) {
                            RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.SHOWTOAST(R.string.label_recording_updated));
                            break;
                        }
                    }

                    for (ScheduledRecording rec : recordingsUpdated.getUpdatedRecordings()) {
                        String senderAdd = rec.getRemoteResource();
                        // Items whose sender and remote resource match neither the target nor its
                        // paired box are skipped entirely, including by the tracking of changed
                        // lists.
                        if (!belongsToTargetOrPairedSTB(recordingsUpdated.getSenderAddress(), senderAdd)) continue;

                        String eventType = rec.getRecordingEvent();
                        // Event names compare case-insensitively in this loop, whereas the toast
                        // loop above uses exact equals.
                        if (eventType.equalsIgnoreCase("RECORDING_PENDING_DELETE_CHANGE")) {
                            // isPendingDelete decides the direction: true moves the item into
                            // recently deleted, false moves it back to recorded. The incoming
                            // object replaces any cached one, and its terminal is not stamped
                            // here.
                            if (rec.isPendingDelete()) {
                                recordedRecordings.remove(rec.getId());
                                recentlyDeletedRecordings.put(rec.getId(), rec);
                            } else {
                                recordedRecordings.put(rec.getId(), rec);
                                recentlyDeletedRecordings.remove(rec.getId());
                            }
                            if (!updatedTypes.toString().contains((ContentType.Recorded.getValue()))) {
                                updatedTypes.append(ContentType.Recorded.getValue());
                            }
                            if (!updatedTypes.toString().contains((ContentType.RecentlyDeleted.getValue()))) {
                                updatedTypes.append(ContentType.RecentlyDeleted.getValue());
                            }
                            sort = true;
                        } else if (eventType.equalsIgnoreCase("RECORD_PROGRAM_CANCEL")) {
                            // A cancel for a pending-delete item drops it from recently deleted
                            // and requests a re-sort; otherwise it comes off scheduled. Both list
                            // names are flagged either way.
                            if (rec.isPendingDelete()) {
                                recentlyDeletedRecordings.remove(rec.getId());
                                sort = true;
                            } else {
                                scheduledRecordings.remove(rec.getId());
                            }
                            if (!updatedTypes.toString().contains((ContentType.ScheduledRecordings.getValue()))) {
                                updatedTypes.append(ContentType.ScheduledRecordings.getValue());
                            }
                            if (!updatedTypes.toString().contains((ContentType.RecentlyDeleted.getValue()))) {
                                updatedTypes.append(ContentType.RecentlyDeleted.getValue());
                            }

                        } else if (eventType.equalsIgnoreCase("RECORD_PROGRAM_STOP")) {
                            // Only an item already in recorded is replaced, by the incoming copy
                            // flagged cancelled; the Recorded name is appended even when nothing
                            // changed.
                            if (recordedRecordings.containsKey(rec.getId())) {
                                rec.setCancelled(true);
                                recordedRecordings.put(rec.getId(), rec);
                            }
                            if (!updatedTypes.toString().contains((ContentType.Recorded.getValue()))) {
                                updatedTypes.append(ContentType.Recorded.getValue());
                            }
                        } else if (eventType.equalsIgnoreCase("RECORD_PROGRAM_SUCCESS")) {
                            // Success and start or end adjustments both put the incoming object in
                            // place of any cached one, whether or not the id was known.
                            scheduledRecordings.put(rec.getId(), rec);
                            if (!updatedTypes.toString().contains((ContentType.ScheduledRecordings.getValue()))) {
                                updatedTypes.append(ContentType.ScheduledRecordings.getValue());
                            }
                        } else if (eventType.equalsIgnoreCase("RECORDING_START_END_ADJUSTED")) {
                            scheduledRecordings.put(rec.getId(), rec);
                            if (!updatedTypes.toString().contains((ContentType.ScheduledRecordings.getValue()))) {
                                updatedTypes.append(ContentType.ScheduledRecordings.getValue());
                            }
                        } else if (eventType.equalsIgnoreCase("RECORDING_LEAD_TIME_MODIFIED")) {
                            // A lead-time change copies only the new start onto the cached item
                            // and keeps the rest of the existing object; an unknown id is added
                            // whole.
                            if (scheduledRecordings.containsKey(rec.getId())) {
                                scheduledRecordings.get(rec.getId()).setStartDateInMilliseconds(rec.getStartDateInMilliseconds());
                            } else {
                                scheduledRecordings.put(rec.getId(), rec);
                            }
                            if (!updatedTypes.toString().contains((ContentType.ScheduledRecordings.getValue()))) {
                                updatedTypes.append(ContentType.ScheduledRecordings.getValue());
                            }
                        } else if (eventType.equalsIgnoreCase("RECORDING_LAG_TIME_MODIFIED")) {
                            // A lag-time change copies only the new end onto the cached item; an
                            // unknown id is added whole.
                            if (scheduledRecordings.containsKey(rec.getId())) {
                                scheduledRecordings.get(rec.getId()).setEndDateInMilliseconds(rec.getEndDateInMilliseconds());
                            } else {
                                scheduledRecordings.put(rec.getId(), rec);
                            }
                            if (!updatedTypes.toString().contains((ContentType.ScheduledRecordings.getValue()))) {
                                updatedTypes.append(ContentType.ScheduledRecordings.getValue());
                            }
                        } else if (eventType.equalsIgnoreCase("RECORDING_PROTECTION_CHANGED")) {
                            // Are these records in scheduled recordings? If so we can update their delete protection status
                            if (scheduledRecordings.containsKey(rec.getId())) {
                                // Only the protection flag is copied onto a cached scheduled item;
                                // an unknown id is added to scheduled whole.
                                scheduledRecordings.get(rec.getId()).setDeleteProtected(rec.isDeleteProtected());
                            } else {
                                scheduledRecordings.put(rec.getId(), rec);
                            }
                            if (!updatedTypes.toString().contains((ContentType.ScheduledRecordings.getValue()))) {
                                updatedTypes.append(ContentType.ScheduledRecordings.getValue());
                            }
                        }
                    }
                }
            }
        }
        // This runs after the events and outside the three monitors, so an item that an event put
        // into scheduled while already on air reaches recorded before the indexes are rebuilt.
        moveCurrentlyRecordingItemsToRecordedItems();
        synchronized (recordedRecordings) {
            // The map is keyed by recording id; ids not present in recordedRecordings are ignored.
            for (Map.Entry<Long, DLNAMap> entry : recordingsUpdated.getDlnaMap().entrySet()) {
                long recIndex = entry.getKey();
                DLNAMap dlnaMap = entry.getValue();
                if (recordedRecordings.containsKey(recIndex)) {
                    recordedRecordings.get(recIndex).updateWithDLNAMap(dlnaMap);
                }
            }
        }
        if (sort) {
            sortRecentlyDeletedRecordings();
        }
        updateRecordedItemsByProgramIdMap();
        updateScheduledRecordingsByProgramId();
        if (!updatedTypes.toString().isEmpty()) {
            notifyRecordingsListsUpdated(updatedTypes.toString());
        }
    }

    /**
     * Replaces one box's recordings. Unless the sender's type is Mini, every recorded item stamped
     * with that address is removed, and the converted summary items are split by isPendingDelete
     * into recently deleted or recorded. Recently deleted items from that box are only overwritten
     * by id, not cleared first. For a Mini box the lists stay as they are, yet the box is still
     * marked as answered in recordingSummaryMap.
     */
    @Subscribe
    public void onRecordingSummaryResponse(GetRecordingsSummaryResponse recordingsSummaryResponse) {
        Log.w(TAG, "GetRecordingsSummaryResponse ");
        String address = recordingsSummaryResponse.getSenderAddress();

        synchronized (recordedRecordings) {
            if (!SetTopBoxManager.getInstance().getSelectedBoxByAddress(address).getType().equalsIgnoreCase("Mini")) {
                // Remove old recordings from list
                Iterator<Map.Entry<Long, Recording>> it = recordedRecordings.entrySet().iterator();
                while (it.hasNext()) {
                    Recording recording = it.next().getValue();
                    if (recording.getTerminal().equalsIgnoreCase(address)) {
                        it.remove();
                    }
                }

                // Convert recordings summary to recordings and update local lists (ie Recorded and Pending Delete lists)
                List<Recording> recordings = RecordingManagerKt.convertSummaryRecordingToRecordings(getInstance(), recordingsSummaryResponse.getRecordingsData().getRecordings());
                for (Recording recording : recordings) {
                    recording.setTerminal(recordingsSummaryResponse.getSenderAddress());
                    if (recording.isPendingDelete()) {
                        synchronized (recentlyDeletedRecordings) {
                            recentlyDeletedRecordings.put(recording.getId(), recording);
                            didReceiveRecentlyDeletedRecordings = true;
                        }
                    } else {
                        recordedRecordings.put(recording.getId(), recording);
                        didReceiveRecordings = true;
                    }
                }
                sortRecentlyDeletedRecordings();
            }
        }

        moveCurrentlyRecordingItemsToRecordedItems();
        updateScheduledRecordingsByProgramId();
        updateRecordedItemsByProgramIdMap();
        String notifyTypes = "";
        // These flags stay true from earlier responses, so any later summary, even one from a Mini
        // box, reports these lists as changed again.
        if (didReceiveRecentlyDeletedRecordings) {
            notifyTypes += ContentType.RecentlyDeleted.getValue();
        }
        if (didReceiveRecordings) {
            notifyTypes += ContentType.Recorded.getValue();
        }
        if (!notifyTypes.isEmpty()) {
            notifyRecordingsListsUpdated(notifyTypes);
        }
        updateRecordingSummaryMap(address);
    }

    /**
     * Returns a new mutable list on each call; the names are sent as the fields wanted in each
     * summary request.
     */
    private List<String> getRecordingsFieldsList() {
        List<String> fieldsList = new ArrayList<>(Arrays.asList("diskId", "id", "programId", "channelId", "channelNumber", "channelName", "name",
                "description", "startDate", "endDate", "parentalLevel", "genre", "programStartDate", "programEndDate", "flags", "episodeTitle", "seriesLinkId",
                "protectedRecording", "seriesNumber", "episodeNumber", "creationDate", "sourceType", "epgProgramId", "episodeId", "lastModified", "team1",
                "team2", "matchId", "currentPosition", "pendingDelete", "deleteRestorationTimestamp"));
        return fieldsList;
    }

    /**
     * Replaces the field with the map RecordingManagerKt returns, cast to LinkedHashMap, so its
     * iteration order becomes the order getRecentlyDeletedItems shows. An empty map is left as it
     * is.
     */
    private void sortRecentlyDeletedRecordings() {
        synchronized (recentlyDeletedRecordings) {
            if (recentlyDeletedRecordings != null && !recentlyDeletedRecordings.isEmpty()) {
                recentlyDeletedRecordings = (LinkedHashMap<Long, Recording>) RecordingManagerKt.sortRecentlyDeletedRecordings(getInstance(), recentlyDeletedRecordings);
            }
        }
    }

    /**
     * Accepts the lead and lag defaults only from the target box or the target PVR; the
     * series-link defaults are left unchanged.
     */
    public void saveUpdateSettings(UpdateSettings updateSettings) {
        String setTopBoxAddress = updateSettings.getSenderAddress();
        if (belongsToTargetOrTargetPVR(setTopBoxAddress)) {
            defaultRecordingLeadTime = updateSettings.getData().getRecordLeadTime();
            defaultRecordingLagTime = updateSettings.getData().getRecordLagTime();
        }
    }

    /**
     * canRecord is taken from every alive message, but the defaults and lists only from the target
     * box or target PVR. A non-empty scheduled list replaces all scheduled items, and a non-empty
     * tag list replaces both the tags and their order; neither goes through the
     * belongsToTargetOrPairedSTB filter.
     */
    @Subscribe
    public void onIAmAliveReceived(IAmAliveResponse iAmAliveReceived) {
        canRecord = iAmAliveReceived.isPVR();
        String setTopBoxAddress = iAmAliveReceived.getSetTopBoxAddress();
        if (belongsToTargetOrTargetPVR(setTopBoxAddress)) {
            defaultRecordingLeadTime = iAmAliveReceived.getDefaultRecordingLeadTimeInSeconds();
            defaultRecordingLagTime = iAmAliveReceived.getDefaultRecordingLagTimeInSeconds();
            defaultSeriesLinkStorageSetting = iAmAliveReceived.getDefaultSeriesLinkStorageSetting();
            defaultSeriesLinkSeasonValue = iAmAliveReceived.getDefaultSeriesLinkSeasonVal();
            // The flag is reset before the check, so an alive message with an empty list reports
            // not-received while the cached items stay in place.
            didReceiveScheduledRecordings = false;
            if (!iAmAliveReceived.getScheduledRecordingItemList().isEmpty()) {
                synchronized (scheduledRecordings) {
                    scheduledRecordings.clear();
                    for (ScheduledRecording rec : iAmAliveReceived.getScheduledRecordingItemList()) {
                        rec.setTerminal(setTopBoxAddress);
                        rec.setPending(false);
                        scheduledRecordings.put(rec.getId(), rec);
                    }
                }
                didReceiveScheduledRecordings = true;
                updateScheduledRecordingsByProgramId();
            }

            didReceiveSeriesTags = false;
            if (!iAmAliveReceived.getSeriesTagList().isEmpty()) {
                synchronized (seriesTags) {
                    seriesTags.clear();
                    // The tag list from the message becomes the ordered list itself, and every tag
                    // in it is stamped with the sender and indexed by id.
                    sortedSeriesTagsList = iAmAliveReceived.getSeriesTagList();
                    for (SeriesTag tag : sortedSeriesTagsList) {
                        tag.terminal = setTopBoxAddress;
                        seriesTags.put(tag.id, tag);
                    }
                    didReceiveSeriesTags = true;
                }
            }
            // Listeners are notified only for lists that this message actually replaced; a message
            // with both lists empty publishes nothing.
            String types = "";
            if (didReceiveScheduledRecordings) {
                types += ContentType.ScheduledRecordings.getValue();
            }
            if (didReceiveSeriesTags) {
                types += ContentType.SeriesTags.getValue();
            }
            if (!types.isEmpty()) {
                notifyRecordingsListsUpdated(types);
            }
        }
    }
}
