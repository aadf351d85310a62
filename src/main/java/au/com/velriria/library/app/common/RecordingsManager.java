/*
 * Keeps an in-memory picture of the recordings held on set-top boxes and turns it into TitleItem
 * trees for display. Finished recordings come from every box, while scheduled recordings and
 * series tags come only from the target PVR. Incoming responses arrive as bus events on the
 * @Subscribe handlers. Those handlers replace or patch the maps, move scheduled items that are on
 * now into the recorded map, rebuild the two by-program-id indexes and post a debounced
 * RecordingsListsUpdated event. Outgoing requests and commands each run on the AsyncTask thread
 * pool; most leave local state alone until a reply arrives, while the delete methods update it
 * first.
 */
package au.com.velriria.library.app.common;

import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.communication.commands.outgoing.CancelRecordingCommand;
import au.com.velriria.library.communication.commands.outgoing.CancelSeriesTagCommand;
import au.com.velriria.library.communication.commands.outgoing.CancelTeamTagCommand;
import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.communication.commands.outgoing.DeleteRecordingsCommand;
import au.com.velriria.library.communication.commands.outgoing.ReorderSeriesTagsCommand;
import au.com.velriria.library.communication.commands.outgoing.RequestSTBSummaryCommand;
import au.com.velriria.library.communication.commands.outgoing.RequestScheduledRecordingsCommand;
import au.com.velriria.library.communication.commands.outgoing.RequestSeriesTagsCommand;
import au.com.velriria.library.communication.commands.outgoing.SetupRecordingCommand;
import au.com.velriria.library.communication.commands.outgoing.SetupSeriesTagCommand;
import au.com.velriria.library.communication.commands.outgoing.SetupTeamTagCommand;
import au.com.velriria.library.communication.commands.parameters.NoParameters;
import au.com.velriria.library.communication.commands.parameters.incoming.IAmAliveResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingCanceledResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingSuccessfullyCreatedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingSuccessfullyStoppedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingsDeletedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingsUpdateParameters;
import au.com.velriria.library.communication.commands.parameters.incoming.STBSummaryResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.ScheduledRecordingsResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.SeriesTagsResponse;
import au.com.velriria.library.communication.commands.parameters.outgoing.CancelRecordingCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.CancelSeriesTagCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.CancelTeamTagCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.DeleteRecordingsParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.ReorderSeriesTagsCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.SetupRecordingCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.SetupSeriesTagCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.SetupTeamTagCommandParameters;
import au.com.velriria.library.communication.commands.recipient.RecipientDetails;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.DLNAMap;
import au.com.velriria.library.communication.entity.SeriesTag;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.entity.epg.RecordedProgram;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.communication.events.SetTargetSetTopBoxEvent;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.app.AsyncTask;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.ActivationCodeChangedEvent;
import au.com.velriria.library.utility.events.EventBus;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordingsManager {

    private static final String TAG = "RecordingsManager";

    /**
     * Series and team tags keyed by tag id, filled only from the target PVR's SeriesTagsResponse.
     * It is also the lock under which sortedSeriesTagsList is read and edited.
     */
    private final Map<String, SeriesTag> seriesTags = new HashMap<String, SeriesTag>();
    /**
     * Tags in the order the box returned them; this order drives getSeriesTagItems and is copied
     * out by getSortedSeriesTagsList. deleteSeriesTags removes from it and from seriesTags
     * together so the two stay in step.
     */
    private List<SeriesTag> sortedSeriesTagsList = new ArrayList<>();
    /**
     * Finished and on-now recordings from every box, keyed by recording id. Each is stamped with
     * the address of the box it came from in its terminal field. A summary from one box replaces
     * only that box's entries.
     */
    private Map<Long, Recording> recordedItems = new HashMap<Long, Recording>();
    /**
     * Upcoming recordings keyed by recording id. Every handler that adds to it first checks that
     * the sender is the target PVR, and every value put here is a ScheduledRecording. Entries
     * whose isOnNow is true are moved out to recordedItems.
     */
    private final Map<Long, Recording> scheduledRecordings = new HashMap<Long, Recording>();
    /**
     * Derived from recordedItems by updateRecordedItemsByProgramIdMap; program-id lookups only see
     * a change to recordedItems after that rebuild runs.
     */
    private Map<Long, Recording> recordedItemsByProgramId = new HashMap<Long, Recording>();
    /**
     * Derived from scheduledRecordings with one entry per program id, rebuilt by
     * updateScheduledRecordingsByProgramId.
     */
    private final Map<Long, Recording> scheduledRecordingsByProgramId = new HashMap<Long, Recording>();
    private static RecordingsManager recordingsManager;
    /**
     * These four defaults stay 0 until an IAmAliveResponse from the target PVR sets them.
     */
    private int defaultRecordingLeadTime;
    private int defaultRecordingLagTime;
    private int defaultSeriesLinkStorageSetting;
    private int defaultSeriesLinkSeasonValue;
    /**
     * Set from every IAmAliveResponse regardless of sender, so the last box to answer decides it.
     */
    private boolean canRecord;
    private long timeLastMessageSent = 0;
    /**
     * Each flag becomes true when its list has arrived from the target PVR and is reset when the
     * lists are cleared. Callers can use them to tell an empty list from one not yet received.
     */
    private boolean didReceiveSeriesTags = false;
    private boolean didReceivedScheduledRecordings = false;
    private boolean didReceiveRecordings = false;

    private static final long DEBOUNCE_INTERVAL = 5000; //ms
    /**
     * Delay before RecordingsListsUpdated is posted; each new notify call restarts it.
     */
    private static final long RECORDINGS_LISTS_UPDATED_DEBOUNCE_DELAY = 1500; //ms


    /**
     * Per box address: false means a summary was requested and no answer has come yet, true means
     * a summary was received.
     */
    private Map<String, Boolean> stbSummaryMap = new HashMap<>();

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * first calls getInstance. That thread must have a Looper, and both the debounced events and
     * the updateLists work run on it.
     */
    private Handler handler = new Handler();

    /**
     * Kept as one shared instance so removeCallbacks can find and cancel a pending post by
     * identity.
     */
    private final Runnable notifyRecordingsListsUpdatedRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getInstance().post(new RecordingsListsUpdated());
        }
    };


    private RecordingsManager() {
        // Registering here means the @Subscribe methods start receiving events as soon as the
        // singleton is created.
        EventBus.getInstance().registerOnNewThread(this);
    }


    /**
     * Event with no payload; subscribers read the current lists back through the getters.
     */
    public static class RecordingsListsUpdated {
    }

    /**
     * Rebuilds the index from scratch. When several recordings share a program id, the one with
     * the largest getLastModified wins. On a tie, the one met later in HashMap iteration replaces
     * the earlier, so the tie winner is not fixed. Example: program 7 recorded as id 10
     * (lastModified 100) and id 11 (lastModified 200) maps 7 to id 11.
     */
    private void updateRecordedItemsByProgramIdMap() {
        // Only the index is locked here; recordedItems is iterated without taking its own lock.
        synchronized (recordedItemsByProgramId) {
            recordedItemsByProgramId.clear();
            for (Recording r : recordedItems.values()) {
                if (recordedItemsByProgramId.containsKey(r.getProgramId())) {
                    if (r.getLastModified() >= recordedItemsByProgramId.get(r.getProgramId()).getLastModified()) {
                        recordedItemsByProgramId.put(r.getProgramId(), r);
                    }
                } else {
                    recordedItemsByProgramId.put(r.getProgramId(), r);
                }
            }
        }
    }

    /**
     * Rebuilds from scratch; if two scheduled recordings share a program id, the one iterated last
     * wins.
     */
    private void updateScheduledRecordingsByProgramId() {
        synchronized (scheduledRecordingsByProgramId) {
            scheduledRecordingsByProgramId.clear();
            for (Recording r : scheduledRecordings.values()) {
                scheduledRecordingsByProgramId.put(r.getProgramId(), r);
            }
        }
    }

    /**
     * Lazily creates the single instance. Creation also registers it on the bus and binds its
     * Handler to the calling thread.
     */
    public static RecordingsManager getInstance() {
        if (recordingsManager == null) {
            recordingsManager = new RecordingsManager();
        }
        return recordingsManager;
    }

    /**
     * Does nothing unless the account is enabled. Otherwise it posts to the handler, which fires
     * three independent requests whose replies arrive later on the subscribe handlers.
     */
    private void updateLists() {
        if (StateManager.getInstance().isAccountEnabled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "updateLists()");
                    requestScheduledRecordinsList();
                    requestSeriesTagsList();
                    // false keeps boxes that have already answered from being asked again.
                    requestSTBSummaryForAllSTB(false);
                }
            });
        }
    }

    /**
     * With alwaysSend false, a box that has answered (true) is skipped, a box still waiting
     * (false) is asked again, and an unknown box is recorded as false and asked. With alwaysSend
     * true every box is reset to false and asked. Example: map {A:true, B:false}, boxes A, B, C
     * and alwaysSend false send requests to B and C, leaving {A:true, B:false, C:false}.
     */
    public void requestSTBSummaryForAllSTB(boolean alwaysSend){
        for (SetTopBox stb : SetTopBoxManager.getInstance().getSetTopBoxList()) {
            if (stbSummaryMap.containsKey(stb.getAddress()) && !alwaysSend) {
                if (!stbSummaryMap.get(stb.getAddress())) {
                    requestRecordingsList(stb);
                }
            } else {
                stbSummaryMap.put(stb.getAddress(), false);
                requestRecordingsList(stb);
            }
        }
    }

    /**
     * Marks a box as answered; non-forced calls then skip it until the map is cleared.
     */
    private void updateSTBSummaryMap(String stbAddress){
        stbSummaryMap.put(stbAddress, true);
    }

    /**
     * Sends on the pool so the caller never waits on the network. A failure is only printed and
     * leaves the box marked false, so the next non-forced call asks it again.
     */
    private void requestRecordingsList(final RecipientDetails stb) {

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestSTBSummaryCommand command = new RequestSTBSummaryCommand();
                    CommandSender.getDefault().sendCommandToSTB(command, stb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When a STB Summary Response is received, populate internal recordings variable and store an
     * internal flag to say we've gotten the information.
     */
    @Subscribe
    public void onSTBSummaryResponse(@NonNull STBSummaryResponse response) {
        Log.w(TAG, "STBSummaryResponse ");
        String stbAddress = response.getSenderAddress();
        // Drops every entry from this box before adding the fresh list, so recordings gone from
        // the box disappear here too. The address match ignores case, and entries with a null
        // terminal are kept.
        synchronized (recordedItems) {
            Iterator<Map.Entry<Long, Recording>> iter = recordedItems.entrySet().iterator();

            while (iter.hasNext()){
                String terminal = iter.next().getValue().getTerminal();
                if (terminal != null && terminal.equalsIgnoreCase(stbAddress)){
                    iter.remove();
                }
            }

            for (Recording r : response.getRecordedItems()) {
                r.setTerminal(response.getSenderAddress()); //set the terminal so we know where it came from.
                recordedItems.put(r.getId(), r);
            }
        }

        // Runs before the indexes are rebuilt so both indexes reflect items that moved from
        // scheduled to recorded.
        moveCurrentlyRecordingItemsToRecordedItems();

        updateScheduledRecordingsByProgramId();
        updateRecordedItemsByProgramIdMap();

        notifyRecordingsListsUpdated();

        updateSTBSummaryMap(stbAddress);

        // Summaries from non-target boxes still update the lists, but only the target PVR's
        // summary sets didReceiveRecordings.
        if (belongsToTargetPVR(stbAddress)) {
            didReceiveRecordings = true;
        }
    }

    @Subscribe
    public void onAreYouAliveResponse(@NonNull IAmAliveResponse response) {
        canRecord = response.isPVR();
        // Recording defaults are taken only from the target PVR.
        if (belongsToTargetPVR(response.getSetTopBoxAddress())) {
            defaultRecordingLeadTime = response.getDefaultRecordingLeadTimeInSeconds();
            defaultRecordingLagTime = response.getDefaultRecordingLagTimeInSeconds();
            defaultSeriesLinkStorageSetting = response.getDefaultSeriesLinkStorageSetting();
            defaultSeriesLinkSeasonValue = response.getDefaultSeriesLinkSeasonVal();
        }
        // Recordings here are merged in, not replaced: existing entries for the box stay, and
        // same-id entries are overwritten. This loop does not take the recordedItems lock.
        List<Recording> recordings = response.getRecordedItems();
        if (recordings != null) {
            for (Recording r : recordings) {
                r.setTerminal(response.getSetTopBoxAddress());
                recordedItems.put(r.getId(), r);
            }
        }
        // Only the scheduled index is rebuilt here; the by-program recorded index keeps its
        // earlier contents until another handler rebuilds it.
        updateScheduledRecordingsByProgramId();
        notifyRecordingsListsUpdated();
    }

    /**
     * Returns null when the program id is absent or the index is empty. It reads the index without
     * locking.
     */
    public Recording getRecordedItemsByProgramId(Long programId) {
        if (recordedItemsByProgramId != null && !recordedItemsByProgramId.isEmpty() && recordedItemsByProgramId.containsKey(programId)) {
            return recordedItemsByProgramId.get(programId);
        } else {
            return null;
        }
    }

    /**
     * Groups by name, then by season number, into the nested map the list builders walk. Example:
     * "News" season 0 ids 1 and 2, plus "Drama" season 1 id 3 and season 2 id 4, give
     * {News:{0:[1,2]}, Drama:{1:[3],2:[4]}}. Order inside each list follows HashMap iteration of
     * the input, not time.
     */
    public HashMap<String, HashMap<Integer, List<Recording>>> getRecordingsGrouped(Map<Long, Recording> recordedItems) {
        final HashMap<String, HashMap<Integer, List<Recording>>> returnMap = new HashMap<>();
        for (final Recording rec : recordedItems.values()) { //loop through recordings.
            if (returnMap.containsKey(rec.getName())) { //if we've already got the title
                if ((returnMap.get(rec.getName()).containsKey(rec.getSeriesNumber()))) { //and the series number
                    returnMap.get(rec.getName()).get(rec.getSeriesNumber()).add(rec); //then append it to the current series number
                } else { //if the hashmap does not contain the series number that this episode is from
                    // The double-brace form creates an anonymous ArrayList subclass holding one
                    // element; later add calls treat it as an ordinary mutable list.
                    returnMap.get(rec.getName()).put(rec.getSeriesNumber(), new ArrayList<Recording>() {{ //then add it
                        add(rec);
                    }});
                }
            } else { //if the hashmap does not contain the program name.
                returnMap.put(rec.getName(), new HashMap<Integer, List<Recording>>()); //create it
                returnMap.get(rec.getName()).put(rec.getSeriesNumber(), new ArrayList<Recording>() {{ //and add this episode
                    add(rec);
                }});
            }
        }
        return returnMap;
    }

    /**
     * A negative limit makes limitedSize negative and returns the full list, and zero returns an
     * empty list. subList gives a view backed by the freshly built list.
     */
    public List<TitleItem> getRecordedItems(int limit) {
        List<TitleItem> items = getRecordedItems();
        int limitedSize = Math.min(items.size(), limit);
        if (limitedSize >= 0) {
            return items.subList(0, limitedSize);
        }
        return items;
    }

    /**
     * Converts the sorted tag snapshot to display items, stopping after limit items. The check is
     * count == limit after incrementing, so a limit of 0 or below never matches and every tag is
     * returned. Example: 5 tags with limit 3 give 3 items; with limit 0 they give 5.
     */
    public List<TitleItem> getSeriesTagItems(int limit) {
        List<TitleItem> items = new ArrayList<>();
        int count = 0;
        for (SeriesTag seriesTag : getSortedSeriesTagsList()) {
            // The tag id fills both the id and base id slots; the channel number is passed as -1
            // and both counts as 0.
            TitleItem tag = new TitleItem(
                    "" + seriesTag.id,
                    "" + seriesTag.id,
                    seriesTag.channelId + "",
                    -1,
                    seriesTag.name,
                    ContentType.SeriesTags,
                    ContentSubType.Episode,
                    0,
                    0,
                    Color.BLACK);

            tag.setSeriesLinkId(seriesTag.id);
            tag.setTeamId(seriesTag.teamId);
            tag.setTeamImageId(seriesTag.teamImage);
            tag.setChannelId(seriesTag.channelId + "");
            tag.setChannelName(seriesTag.channelName);

            // Channel name lookup order is by EPG id, then by channel id, then the free-to-air
            // list. If none match, the name already copied from the tag is kept.
            ChannelEntity ch = ChannelsManager.getInstance().getChannelByEPGId(seriesTag.channelId + "");

            if (ch == null) {
                ch = ChannelsManager.getInstance().getChannelById(seriesTag.channelId + "");
            }
            if (ch != null) {
                tag.setChannelName(ch.getTitleItem().getTitle());
            } else {
                Channel channel = ChannelsManager.getInstance().getFtaChannelByChannelId(seriesTag.channelId + "");

                if (channel != null) {
                    tag.setChannelName(channel.getName());
                } else {
                    Log.d(TAG, "Could not find ChannelEntity with ID = " + seriesTag.channelId);
                }
            }
            items.add(tag);
            count++;
            if (count == limit) {
                break;
            }
        }
        return items;
    }

    /**
     * Matches are collected first and inserted after the scheduled lock is released, so the two
     * locks are never held together. Moved items keep their recording id as the key in
     * recordedItems.
     */
    private void moveCurrentlyRecordingItemsToRecordedItems() {
        List<Recording> recordingList = new ArrayList<>();
        synchronized (scheduledRecordings) {
            Iterator<Map.Entry<Long, Recording>> iter = scheduledRecordings.entrySet().iterator();
            while (iter.hasNext()) {
                ScheduledRecording rec = (ScheduledRecording)iter.next().getValue();
                if (rec.isOnNow()){
                    iter.remove();
                    recordingList.add(rec);
                }
            }
        }

        synchronized (recordedItems){
            for (Recording r : recordingList){
                recordedItems.put(r.getId(), r);
            }
        }
    }

    /**
     * Same limit rules as getRecordedItems(int), but scheduledRecordings is read without taking
     * its lock.
     */
    public List<TitleItem> getScheduledRecordingItems(int limit) {
        List<TitleItem> items = getRecordingItems(scheduledRecordings, ContentType.ScheduledRecordings);
        int limitedSize = Math.min(items.size(), limit);
        if (limitedSize >= 0) {
            return items.subList(0, limitedSize);
        }
        return items;
    }

    /**
     * Builds one top-level item per programme name. One season with one recording gives an episode
     * item, one season with several gives a season item, and several seasons give a series item
     * whose children are season items. The list is re-sorted after each title is added, so the
     * final order comes from the sort after the last one.
     */
    public List<TitleItem> getRecordingItems(Map<Long, Recording> recordings, ContentType contentType) {
        List<TitleItem> items = new ArrayList<>();
        HashMap<String, HashMap<Integer, List<Recording>>> groupedRecordings = getRecordingsGrouped(recordings);

        for (String recordingTitle : groupedRecordings.keySet()) {
            TitleItem tag = null;
            HashMap<Integer, List<Recording>> mapForTitle = groupedRecordings.get(recordingTitle);
            if (mapForTitle.size() == 1) {
                List<Recording> tempList = null;
                // With exactly one key, copying the key set and taking element 0 extracts the only
                // season number.
                int seasonNumber = new ArrayList<Integer>(mapForTitle.keySet()).get(0);
                tempList = mapForTitle.get(seasonNumber);
                if (seasonNumber != 0) {
                    Recording rec = null;
                    if (tempList.size() == 1) {
                        rec = tempList.get(0);
                        tag = getEpisodeItemFromRecording(rec, contentType);
                        // Example: name "Drama", series 2, episode 5 gives "Drama (S2.5)". A
                        // negative season number also reaches this branch but fails the > 0 test
                        // and keeps the bare name.
                        tag.setTitle(rec.getName() + ((rec.getSeriesNumber() > 0) ? (" (S" + rec.getSeriesNumber() + "." + rec.getEpisodeNumber() + ")") : ""));
                    } else {
                        tag = generateTopLevelWithChildren(tempList, contentType);
                    }
                } else {
                    // Season 0 is handled here, where a lone recording keeps its plain name with
                    // no season suffix.
                    Recording rec = null;
                    if (tempList.size() == 1) {
                        rec = tempList.get(0);
                        tag = getEpisodeItemFromRecording(rec, contentType);
                        tag.setTitle(rec.getName());
                    } else {
                        tag = generateTopLevelWithChildren(tempList, contentType);
                    }
                }
            } else {
                //generate seasons.
                List<TitleItem> seasonTitleItems = new ArrayList<>();
                // Tracks the recording with the latest end date across all seasons; it names the
                // series node and backs its RecordedProgram. mostRecent starts at -1, so any
                // recording with a non-negative end date replaces it.
                Recording topLevelRecInSeries = null;
                long mostRecent = -1;
                boolean allAreUnderDeletion = true;
                int totalEpisodes = 0;
                for (int seasonNumber : mapForTitle.keySet()) {
                    List<Recording> recList = mapForTitle.get(seasonNumber);
                    List<TitleItem> episodeItemsList = new ArrayList<>();
                    boolean allWatchedEpisodes = true;
                    boolean allAreUnderDeletionInsides = true;
                    for (int k = 0; k < recList.size(); k++) {
                        Recording curr = recList.get(k);
                        if (curr.getEndDateInMilliseconds() > mostRecent) {
                            mostRecent = curr.getEndDateInMilliseconds();
                            topLevelRecInSeries = curr;
                        }
                        TitleItem currentEpisode = getEpisodeItemFromRecording(curr, contentType);
                        episodeItemsList.add(currentEpisode);
                        // An episode counts as watched when its view count is nonzero; one
                        // unwatched episode clears the season's watched flag.
                        if (curr.getViewCount() == 0) {
                            allWatchedEpisodes = false;
                        }

                        if (allAreUnderDeletionInsides) {
                            allAreUnderDeletionInsides = curr.isPendingDelete();
                        }
                    }
                    if (allAreUnderDeletion) {
                        allAreUnderDeletion = allAreUnderDeletionInsides;
                    }
                    // The season node takes its ids and flags from the first recording in its
                    // list, not from the latest one.
                    TitleItem seasonItem = generateSeasonItemFromRecording(recList.get(0), allWatchedEpisodes, episodeItemsList, contentType);
                    seasonTitleItems.add(seasonItem);
                    totalEpisodes += episodeItemsList.size();
                }
                // The series ids come from whichever season keySet returned first, which follows
                // HashMap order rather than the lowest season number. Example: season item
                // "Season42" gives series id "SeriesSeason42". totalEpisodes sums the episodes of
                // all seasons, for example 3 + 2 = 5.
                TitleItem seasonItem = seasonTitleItems.get(0);
                tag = new TitleItem(
                        "Series" + seasonItem.getId(),
                        seasonItem.getBaseId(),
                        seasonItem.getEpgId(),
                        seasonItem.getChannelNumber(),
                        topLevelRecInSeries.getName(),
                        contentType,
                        ContentSubType.Series,
                        totalEpisodes,
                        seasonItem.getFlags(),
                        Color.BLACK);
                tag.setRecordedProgram(new RecordedProgram(topLevelRecInSeries));
                tag.setChildren(seasonTitleItems);
            }
            if (tag != null) {
                items.add(tag);
            }
            sortInPlace(items, contentType);
        }
        return items;
    }

    /**
     * Builds a season node for several recordings of one season, with every recording as a child
     * episode. The recording with the latest end date supplies the node's ids, name and
     * RecordedProgram. topLevel starts at 0, so if no end date exceeds -1 the first recording is
     * used.
     */
    private TitleItem generateTopLevelWithChildren(List<Recording> tempList, ContentType contentType) {
        Recording rec;
        int i;
        boolean allWatchedEpisodes = true;
        List<TitleItem> seasonTitleItems = new ArrayList<>();
        long mostRecent = -1;
        int topLevel = 0; //because all are the same ID.
        boolean allAreUnderDeletionInsides = true;
        for (i = 0; i < tempList.size(); i++) {
            rec = tempList.get(i);
            if (rec.getEndDateInMilliseconds() > mostRecent) {
                mostRecent = rec.getEndDateInMilliseconds();
                topLevel = i;
            }
            TitleItem currentEpisode = getEpisodeItemFromRecording(rec, contentType);
            seasonTitleItems.add(currentEpisode);
            if (rec.getViewCount() == 0) {
                allWatchedEpisodes = false;
            }

            if (allAreUnderDeletionInsides) {
                allAreUnderDeletionInsides = rec.isPendingDelete();
            }
        }
        Recording curr = tempList.get(topLevel);
        return generateSeasonItemFromRecording(curr, allWatchedEpisodes, seasonTitleItems, contentType);
    }

    /**
     * The id is "Season" plus the recording id, the base id is the program id, and the EPG id slot
     * gets the channel id. The count is the number of child episodes. The RecordedProgram is
     * tagged watched only when every child was watched.
     */
    private TitleItem generateSeasonItemFromRecording(Recording curr, boolean allWatchedEpisodes, List<TitleItem> episodeItemsList, ContentType contentType) {
        TitleItem seasonItem = new TitleItem("Season" + curr.getId(),
                curr.getProgramId() + "",
                curr.getChannelId() + "",
                curr.getChannelNumber(),
                curr.getName(),
                contentType,
                ContentSubType.Season,
                episodeItemsList.size(),
                curr.getFlags(),
                Color.BLACK);
        seasonItem.setRecordedProgram(new RecordedProgram(curr).tagAsWatched(allWatchedEpisodes));
        seasonItem.setSeasonNumber(curr.getSeriesNumber());
        seasonItem.setChildren(episodeItemsList);
        return seasonItem;
    }

    /**
     * Sorts bottom-up: each item's children are sorted first, recursing only where there are at
     * least two. getChildren must return a non-null list for every item, and every item needs a
     * RecordedProgram for the comparators.
     */
    private void sortInPlace(List<TitleItem> items, ContentType type) {
        for (TitleItem item : items) {
            List<TitleItem> children = item.getChildren();
            if (children.size() > 1) {
                sortInPlace(children, type);
            }
        }

        // Recorded items put the newest recorded date first. Every other type puts the earliest
        // start first. Equal values compare as 0.
        if (type == ContentType.Recorded) {
            Collections.sort(items, new Comparator<TitleItem>() {
                @Override
                public int compare(TitleItem rhs, TitleItem lhs) {
                    // The comparator's first argument is named rhs; returning -1 when its date is
                    // larger puts larger dates earlier. Only the sign of the difference is used.
                    return rhs.getRecordedProgram().getRecordedDate() - lhs.getRecordedProgram().getRecordedDate() > 0 ? -1
                            : (rhs.getRecordedProgram().getRecordedDate() - lhs.getRecordedProgram().getRecordedDate() < 0 ? 1 : 0);
                }
            });
        } else {
            Collections.sort(items, new Comparator<TitleItem>() {
                @Override
                public int compare(TitleItem rhs, TitleItem lhs) {
                    return lhs.getRecordedProgram().getStart() - rhs.getRecordedProgram().getStart() > 0 ? -1
                            : (lhs.getRecordedProgram().getStart() - rhs.getRecordedProgram().getStart() < 0 ? 1 : 0);
                }
            });
        }

    }

    /**
     * The lock is held for the whole build, so handlers that update recordedItems under the same
     * lock wait until the item tree is finished.
     */
    public List<TitleItem> getRecordedItems() {
        synchronized (recordedItems) {
            return getRecordingItems(recordedItems, ContentType.Recorded);
        }
    }

    /**
     * Falls back to the programme name when the episode title is null or empty. setEpisodeName
     * below still receives the raw episode title.
     */
    private TitleItem getEpisodeItemFromRecording(Recording recording, ContentType contentType) {
        String episodeTitle = recording.getEpisodeTitle();
        if (ObjectTool.isNullOrEmpty(episodeTitle)) { //then check if it's an episode or not
            episodeTitle = recording.getName();
        } else {
            episodeTitle = recording.getEpisodeTitle();
        }

        // The item id is the recording id and the base id the program id, both as strings.
        TitleItem episodeItem = new TitleItem("" + recording.getId(),
                "" + recording.getProgramId(),
                "" + recording.getChannelId(),
                recording.getChannelNumber(),
                episodeTitle,
                contentType,
                ContentSubType.Episode,
                0,
                recording.getFlags(),
                Color.BLACK);

        episodeItem.setSeasonNumber(recording.getSeriesNumber());
        episodeItem.setEpisodeNumber(recording.getEpisodeNumber());
        episodeItem.setEpisodeName(recording.getEpisodeTitle());
        episodeItem.setChannelName(recording.getChannelName());

        RecordedProgram recordedProgram = new RecordedProgram(recording);
        episodeItem.setRecordedProgram(recordedProgram);

        return episodeItem;
    }

    /**
     * Groups the ids by the terminal of each known recording and sends one DeleteRecordingsCommand
     * per box. Ids not in recordedItems are skipped. Recordings are only marked pending delete
     * here; they are removed when a RecordingsDeletedResponse arrives. Example: ids 1 and 2 on box
     * A and id 3 on box B give two commands, [1,2] to A and [3] to B.
     */
    public void deleteRecordings(final List<Long> recordingIds) {
        Map<String,List<Long>> stbAddressMap = new HashMap<>();
        synchronized (recordedItems){
            for (final long id : recordingIds) {
                Recording recording = recordedItems.get(id);
                if(recording != null){
                    if(stbAddressMap.containsKey(recording.getTerminal())){
                        stbAddressMap.get(recording.getTerminal()).add(id);
                    }else{
                        stbAddressMap.put(recording.getTerminal(), new ArrayList<Long>(){{add(id);}});
                    }
                }

                if(recordedItems.get(id) != null){
                    recordedItems.get(id).setPendingDelete(true);
                }
            }


        }

        for(String stbAddress: stbAddressMap.keySet()){
            final DeleteRecordingsCommand command = new DeleteRecordingsCommand(new DeleteRecordingsParameters(stbAddressMap.get(stbAddress)));

            // A null or empty terminal is sent to the target PVR; otherwise a SetTopBox is built
            // with only the address filled in.
            final SetTopBox stb = ObjectTool.isNullOrEmpty(stbAddress) ? SetTopBoxManager.getInstance(null).getTargetPVR(): new SetTopBox("","",stbAddress,false, null);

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
        // No update event is posted here, so listeners see the pending-delete marks on their next
        // read or after a later event.
        updateRecordedItemsByProgramIdMap();
    }

    /**
     * Unlike deleteRecordings, entries are removed locally at once, and the box gets one cancel
     * per program id rather than per recording id. Example: scheduled ids 5 (program 50) and 6
     * (program 60) on box A give two cancels, for "50" and "60". Unknown ids are ignored.
     */
    public void deleteScheduledRecordings(final List<Long> scheduledIds) {
        Map<String,List<Long>> stbAddressMap = new HashMap<>();
        synchronized (scheduledRecordings){
            for (final long id : scheduledIds) {
                final ScheduledRecording recording = (ScheduledRecording) scheduledRecordings.get(id);
                if(recording != null){
                    if(stbAddressMap.containsKey(recording.getTerminal())){
                        stbAddressMap.get(recording.getTerminal()).add(recording.getProgramId());
                    }else{
                        stbAddressMap.put(recording.getTerminal(), new ArrayList<Long>(){{add(recording.getProgramId());}});
                    }
                    scheduledRecordings.remove(id);
                }
            }
        }

        for(String stbAddress: stbAddressMap.keySet()){

            final SetTopBox stb = ObjectTool.isNullOrEmpty(stbAddress) ? SetTopBoxManager.getInstance(null).getTargetPVR(): new SetTopBox("","",stbAddress,false, null);

            for(final long id : stbAddressMap.get(stbAddress)) {
                cancelRecording(id + "", stb);
            }
        }
        updateScheduledRecordingsByProgramId();
    }

    /**
     * Removes each known tag from both the map and the ordered list at once, then sends one cancel
     * per tag id to the box the tag came from. The list removal relies on SeriesTag equality.
     * Unknown ids are ignored.
     */
    public void deleteSeriesTags(final List<String> seriesIds) {
        Map<String,List<String>> stbAddressMap = new HashMap<>();
        synchronized (seriesTags){
            for (final String id : seriesIds) {
                SeriesTag tag = seriesTags.get(id);
                if(tag != null){
                    sortedSeriesTagsList.remove(tag);
                    seriesTags.remove(id);
                    if(stbAddressMap.containsKey(tag.terminal)){
                        stbAddressMap.get(tag.terminal).add(id);
                    }else{
                        stbAddressMap.put(tag.terminal, new ArrayList<String>(){{add(id);}});
                    }
                }
            }
        }

        for(String stbAddress: stbAddressMap.keySet()){
            final SetTopBox stb = ObjectTool.isNullOrEmpty(stbAddress) ? SetTopBoxManager.getInstance(null).getTargetPVR(): new SetTopBox("","",stbAddress,false, null);
            for(final String id : stbAddressMap.get(stbAddress)) {
                cancelSeriesTag(id, stb);
            }
        }
    }


    /**
     * Replaces the whole scheduled list with the target PVR's; replies from other boxes are
     * ignored.
     */
    @Subscribe
    public void onScheduledRecordingsListUpdated(@NonNull ScheduledRecordingsResponse response) {
        if (belongsToTargetPVR(response.getSenderAddress())) {
            synchronized (scheduledRecordings) {
                scheduledRecordings.clear();
                for (ScheduledRecording recording : response.getRecordings()) {
                    recording.setTerminal(response.getSenderAddress());
                    scheduledRecordings.put(recording.getId(), recording);
                }
            }
            didReceivedScheduledRecordings = true;
            // The move runs before both index rebuilds so the indexes place on-now items under
            // recorded.
            moveCurrentlyRecordingItemsToRecordedItems();
            updateRecordedItemsByProgramIdMap();
            updateScheduledRecordingsByProgramId();
            notifyRecordingsListsUpdated();
        }
    }

    /**
     * Accepts only the target PVR. The response's order becomes the display order, and each tag is
     * stamped with the sender address so deleteSeriesTags can route its cancels.
     */
    @Subscribe
    public void onSeriesTagsListUpdated(@NonNull SeriesTagsResponse response) {
        if(belongsToTargetPVR(response.getSenderAddress())){
            synchronized (seriesTags) {
                seriesTags.clear();
                sortedSeriesTagsList = response.getSeriesTags();
                for (SeriesTag tag : response.getSeriesTags()) {
                    tag.terminal = response.getSenderAddress();
                    seriesTags.put(tag.id, tag);
                }
            }
            didReceiveSeriesTags = true;
            notifyRecordingsListsUpdated();
        }
    }

    /**
     * Clears every list, including recorded items and the summary map, then asks again. With the
     * map empty, requestSTBSummaryForAllSTB treats every box as new and asks each one.
     */
    @Subscribe
    public void onActivationCodeChanged(@NonNull ActivationCodeChangedEvent event) {
        synchronized (scheduledRecordings){
            scheduledRecordings.clear();
        }
        synchronized (seriesTags){
            seriesTags.clear();
        }
        synchronized (sortedSeriesTagsList){
            sortedSeriesTagsList.clear();
        }
        synchronized (recordedItems){
            recordedItems.clear();
        }
        synchronized (stbSummaryMap){
            stbSummaryMap.clear();
        }
        didReceivedScheduledRecordings = false;
        didReceiveRecordings = false;
        didReceiveSeriesTags = false;

        updateRecordedItemsByProgramIdMap();
        updateScheduledRecordingsByProgramId();

        // Nothing is requested when the account is not enabled, and the lists then stay empty.
        updateLists();
    }

    /**
     * The start time decides the list. A start after the server's current time goes to scheduled,
     * but only from the target PVR; otherwise the recording goes to recorded from any sender. Only
     * that second branch posts an update event.
     */
    @Subscribe
    public void onRecordingSuccess(@NonNull RecordingSuccessfullyCreatedResponse response) {
        ScheduledRecording recording = response.getRecording(); //if the recording is not in the past.
        if (recording.getStartDateInMilliseconds() > Functionality.currentTimeAccordingToServer()) {
            if (belongsToTargetPVR(response.getSenderAddress())) { //and it could be on the current STB
                synchronized (scheduledRecordings){
                    recording.setTerminal(response.getSenderAddress()); //and plonk it into the scheduled items.
                    scheduledRecordings.put(response.getRecording().getId(), recording);
                }
            }
        } else { //if the recording is in the past, then plonk it into recorded items
            synchronized (recordedItems){
                recordedItems.put(response.getRecording().getId(), recording);
            }
            notifyRecordingsListsUpdated();
        }
        // Runs after the put, so a recording that is already on now is moved across before the
        // indexes are rebuilt.
        moveCurrentlyRecordingItemsToRecordedItems();
        updateRecordedItemsByProgramIdMap();
        updateScheduledRecordingsByProgramId();
    }

    private boolean belongsToTargetPVR(String senderAddress) {
        return SetTopBoxManager.getInstance(null).isTargetPVR(senderAddress);
    }

    /**
     * Removes the scheduled entry for the target PVR only; the index is rebuilt either way and no
     * update event is posted.
     */
    @Subscribe
    public void onRecordingStopped(@NonNull RecordingSuccessfullyStoppedResponse response) {
        if (belongsToTargetPVR(response.getSenderAddress())) {
            synchronized (scheduledRecordings) {
                scheduledRecordings.remove(response.getRecording().getId());
            }
        }

        updateScheduledRecordingsByProgramId();
    }

    /**
     * The recording leaves the scheduled list but stays in recordedItems marked cancelled, so what
     * was captured remains listed.
     */
    @Subscribe
    public void onRecordingCanceled(@NonNull RecordingCanceledResponse response) {
        if (belongsToTargetPVR(response.getSenderAddress())) {
            synchronized (scheduledRecordings){
                if (scheduledRecordings.containsKey(response.getRecording().getId())) {
                    scheduledRecordings.remove(response.getRecording().getId());
                }
            }
            synchronized (recordedItems){
                if (recordedItems.containsKey(response.getRecording().getId())) {
                    recordedItems.get(response.getRecording().getId()).setCancelled(true);
                }
            }
        }

        updateScheduledRecordingsByProgramId();
        notifyRecordingsListsUpdated();
    }

    /**
     * For each entry, a cancel event removes it from scheduled, and a stop event replaces an
     * existing recorded entry with the update marked cancelled. Any other event puts it into
     * scheduled, and the move step below then shifts on-now entries to recorded. getRecordingEvent
     * must not return null.
     */
    @Subscribe
    public void onRecordingsUpdated(@NonNull RecordingsUpdateParameters parameters) {
        if (belongsToTargetPVR(parameters.getSenderAddress())) {
            synchronized (scheduledRecordings){
                for (ScheduledRecording updatedRecording : parameters.getUpdatedRecordings()) {
                    final String recordingEvent = updatedRecording.getRecordingEvent();
                    if (recordingEvent.equalsIgnoreCase("RECORD_PROGRAM_CANCEL")) {
                        scheduledRecordings.remove(updatedRecording.getId());
                    } else if (recordingEvent.equalsIgnoreCase("RECORD_PROGRAM_STOP")) {
                        // recordedItems is read and written here under the scheduledRecordings
                        // lock only. A stop for a recording not yet in recordedItems changes
                        // nothing.
                        if (recordedItems.containsKey(updatedRecording.getId())) {
                            updatedRecording.setCancelled(true);
                            recordedItems.put(updatedRecording.getId(), updatedRecording);
                        }
                    } else {
                        scheduledRecordings.put(updatedRecording.getId(), updatedRecording);
                    }
                }
            }
        }

        moveCurrentlyRecordingItemsToRecordedItems();

        // DLNA updates are applied whatever the sender, but only to recordings already present;
        // getDlnaMap must not return null.
        synchronized (recordedItems){
            Map<Long,DLNAMap> longDLNAMapMap = parameters.getDlnaMap();
            for (Map.Entry<Long, DLNAMap> entry : longDLNAMapMap.entrySet()) {
                Long key = entry.getKey();
                DLNAMap updatedItem = entry.getValue();

                if (recordedItems.containsKey(key)) {
                    recordedItems.get(key).updateWithDLNAMap(updatedItem);
                }
            }
        }

        updateRecordedItemsByProgramIdMap();
        updateScheduledRecordingsByProgramId();
        notifyRecordingsListsUpdated();
    }

    @SuppressWarnings("unused")
    private ScheduledRecording getScheduledRecordingByRecordingId(int recordingId) {

        if (scheduledRecordings.containsKey(recordingId)) {
            return (ScheduledRecording) scheduledRecordings.get(recordingId);
        }

        return null;
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onTargetSTBSet(@NonNull SetTargetSetTopBoxEvent event) {
        clearLists();
        updateLists();
    }

    private void clearLists() {
        synchronized (scheduledRecordings){
            scheduledRecordings.clear();
        }
        synchronized (seriesTags){
            seriesTags.clear();
        }
        synchronized (sortedSeriesTagsList){
            sortedSeriesTagsList.clear();
        }
        didReceivedScheduledRecordings = false;
        didReceiveSeriesTags = false;
    }

    /**
     * Every value put into scheduledRecordings in this class is a ScheduledRecording, so the cast
     * holds; null comes back for an unknown program id.
     */
    public ScheduledRecording getRecordingDetailsForProgramId(long programId) {
        return (ScheduledRecording) scheduledRecordingsByProgramId.get(programId);
    }

    public Recording getRecordedDetailsForProgramId(long programId) {
        return recordedItemsByProgramId.get(programId);
    }

    /**
     * Returns the recording only if its terminal equals the address of the target or the linked
     * box. The match is case-sensitive, unlike the removal in onSTBSummaryResponse. Returns null
     * when no target box is set.
     */
    public Recording getLinkedRecordedDetailsForProgramId(long programId) {
        Recording tempRec = recordedItemsByProgramId.get(programId);
        if (tempRec != null && SetTopBoxManager.getInstance().getTargetSetTopBox() != null) {
            boolean isTargetPVR = SetTopBoxManager.getInstance().getTargetSetTopBox().getAddress().equals(tempRec.getTerminal());
            boolean isLinkedPVR = SetTopBoxManager.getInstance().getLinkedSetTopBox() != null ? (SetTopBoxManager.getInstance().getLinkedSetTopBox().getAddress().equals(tempRec.getTerminal())) : false;
            if (isTargetPVR || isLinkedPVR) {
                return tempRec;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Applies the same box check as getLinkedRecordedDetailsForProgramId, to the scheduled index.
     */
    public Recording getLinkedRecordingDetailsForProgramId(long programId) {
        Recording tempRec = scheduledRecordingsByProgramId.get(programId);
        if (tempRec != null && SetTopBoxManager.getInstance().getTargetSetTopBox() != null) {
            boolean isTargetPVR = SetTopBoxManager.getInstance().getTargetSetTopBox().getAddress().equals(tempRec.getTerminal());
            boolean isLinkedPVR = SetTopBoxManager.getInstance().getLinkedSetTopBox() != null ? (SetTopBoxManager.getInstance().getLinkedSetTopBox().getAddress().equals(tempRec.getTerminal())) : false;
            if (isTargetPVR || isLinkedPVR) {
                return tempRec;
            } else {
                return null;
            }

        }
        return null;
    }
    /**
     * Both id lookups read their maps without locking.
     */
    public Recording getRecordedDetailsForRecordingId(long id) {
        return recordedItems.get(id);
    }

    public Recording getRecordingDetailsForRecordingId(long id) {
        return scheduledRecordings.get(id);
    }

    /**
     * Returns null for a null or empty id without touching the map.
     */
    @SuppressWarnings("unused")
    public SeriesTag getSeriesTagById(String recordingId) {

        if (ObjectTool.isNullOrEmpty(recordingId)) {
            return null;
        }
        synchronized (seriesTags){
            if (seriesTags.containsKey(recordingId)) {
                return seriesTags.get(recordingId);
            }
        }

        return null;
    }

    /**
     * Team tags are stored under ids with a "TT_" prefix, which is added if missing. Example: "42"
     * and "TT_42" both look up "TT_42".
     */
    public SeriesTag getTeamTagByTeamId(String teamId) {

        if (ObjectTool.isNullOrEmpty(teamId)) {
            return null;
        }
        if(!teamId.startsWith("TT_")){
            teamId = "TT_"+teamId;
        }
        synchronized(seriesTags){
            if (seriesTags.containsKey(teamId)) {
                return seriesTags.get(teamId);
            }
        }

        return null;
    }

    /**
     * Returns a copy so callers can iterate or sort it without holding the lock or seeing later
     * replacements.
     */
    public List<SeriesTag> getSortedSeriesTagsList() {
        synchronized (seriesTags) {
            List<SeriesTag> seriesTagList = new ArrayList<>();
            seriesTagList.addAll(sortedSeriesTagsList);
            return seriesTagList;
        }
    }

    /**
     * No box argument, so CommandSender picks the destination. Local lists change only when the
     * reply reaches onRecordingSuccess.
     */
    public void scheduleRecording(@NonNull final Recording recording) {

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SetupRecordingCommand command = new SetupRecordingCommand(SetupRecordingCommandParameters.fromScheduledRecording(recording));
                    CommandSender.getDefault().sendCommandToSTB(command);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Sends to the given box; deleteScheduledRecordings passes a program id here.
     */
    public void cancelRecording(@NonNull final String programId, final SetTopBox stb) {

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CancelRecordingCommand command = new CancelRecordingCommand(new CancelRecordingCommandParameters(programId));
                    CommandSender.getDefault().sendCommandToSTB(command, stb);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }


    /**
     * Same command with no box, left to CommandSender's default routing.
     */
    public void cancelRecording(@NonNull final String programId) {

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CancelRecordingCommand command = new CancelRecordingCommand(new CancelRecordingCommandParameters(programId));
                    CommandSender.getDefault().sendCommandToSTB(command);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Only sends the command; local tag lists change when the next SeriesTagsResponse arrives.
     */
    public void setTeamTag(@NonNull final SeriesTag seriesTag) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CommandSender.getDefault().sendCommandToSTB(new SetupTeamTagCommand(SetupTeamTagCommandParameters.fromTeamTag(seriesTag)));
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Only sends the command; nothing local is updated until a tags list comes back.
     */
    public void setSeriesTag(@NonNull final SeriesTag seriesTag, final String tpId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CommandSender.getDefault().sendCommandToSTB(new SetupSeriesTagCommand(SetupSeriesTagCommandParameters.fromSeriesTag(seriesTag, tpId)));
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });

    }

    /**
     * The tag id goes in the second parameter slot with null in the first; the one-argument
     * overload below fills the first slot instead.
     */
    public void cancelSeriesTag(@NonNull final String seriesTagId, final SetTopBox stb) {

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CancelSeriesTagCommand command = new CancelSeriesTagCommand(new CancelSeriesTagCommandParameters(null, seriesTagId));
                    CommandSender.getDefault().sendCommandToSTB(command, stb);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    public void cancelSeriesTag(@NonNull final String tpid) {

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CancelSeriesTagCommand command = new CancelSeriesTagCommand(new CancelSeriesTagCommandParameters(tpid));
                    CommandSender.getDefault().sendCommandToSTB(command);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }


    public void cancelTeamTag(@NonNull final String teamId, @NonNull final String tpid) {

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CancelTeamTagCommand command = new CancelTeamTagCommand(new CancelTeamTagCommandParameters(teamId, tpid));
                    CommandSender.getDefault().sendCommandToSTB(command);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Sends to the linked box when one is set and otherwise lets CommandSender choose. The reply
     * is accepted only if it comes from the target PVR.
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
     * Uses the same routing as requestSeriesTagsList, and its reply is also accepted only from the
     * target PVR.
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
     * Clears the maps and rebuilds the now-empty indexes before unregistering from the bus.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        scheduledRecordings.clear();
        seriesTags.clear();
        recordedItems.clear();
        updateRecordedItemsByProgramIdMap();
        updateScheduledRecordingsByProgramId();
        EventBus.getInstance().unregisterOnNewThread(this);
    }

    /**
     * Reflects the last IAmAliveResponse from any box.
     */
    public boolean canRecord() {
        return canRecord;
    }

    /**
     * These default getters return 0 until the target PVR has answered.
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
     * timeLastMessageSent advances at most once per DEBOUNCE_INTERVAL; the posting below does not
     * depend on it.
     */
    private void notifyRecordingsListsUpdated() {

        // Every call cancels any pending post and schedules a new one 1500 ms later, so a burst of
        // calls gives one event after the last call.
        if(timeLastMessageSent + DEBOUNCE_INTERVAL < System.currentTimeMillis()){
            timeLastMessageSent = System.currentTimeMillis();
        }
        // Example: calls at 0, 1000 and 2000 ms post one event at 3500 ms; a further call at 5000
        // ms posts a second event at 6500 ms.
        handler.removeCallbacks(notifyRecordingsListsUpdatedRunnable);
        handler.postDelayed(notifyRecordingsListsUpdatedRunnable, RECORDINGS_LISTS_UPDATED_DEBOUNCE_DELAY);
    }

    /**
     * The list is turned into an array only when the task runs, so changes the caller makes before
     * then are sent. sortedSeriesTagsList itself is not reordered here.
     */
    public void reorderSeriesTags(final List<SeriesTag> list) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ReorderSeriesTagsCommand command = new ReorderSeriesTagsCommand(new ReorderSeriesTagsCommandParameters(list.toArray(new SeriesTag[list.size()])));
                    CommandSender.getDefault().sendCommandToSTB(command);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Sends the ids in the given order without reordering any local list.
     */
    public void reorderSeriesTags(final String[] tpids) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ReorderSeriesTagsCommand command = new ReorderSeriesTagsCommand(new ReorderSeriesTagsCommandParameters(tpids));
                    CommandSender.getDefault().sendCommandToSTB(command);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Removes the ids from both maps whatever the sender; ids not present are ignored.
     */
    @Subscribe
    public void onRecordingsDeleted(@NonNull RecordingsDeletedResponse response) {
        synchronized (recordedItems){
            for (long id : response.getDeletedIds()) {
                recordedItems.remove(id);
            }
        }

        synchronized (scheduledRecordings){
            for (long id : response.getDeletedIds()) {
                scheduledRecordings.remove(id);
            }
        }
        moveCurrentlyRecordingItemsToRecordedItems();

        updateRecordedItemsByProgramIdMap();
        updateScheduledRecordingsByProgramId();
        notifyRecordingsListsUpdated();
    }

    /**
     * The title id must parse as a long, or Long.valueOf throws NumberFormatException. Scheduled
     * items are checked against scheduledRecordings and every other type against recordedItems.
     */
    public boolean hasRecording(RecordingEntity recording){
        if(recording.getContentType() == ContentType.ScheduledRecordings){
            return scheduledRecordings.containsKey(Long.valueOf(recording.getTitleId()));
        }else{
            return recordedItems.containsKey(Long.valueOf(recording.getTitleId()));
        }
    }

    public boolean didReceiveSeriesTags() {
        return didReceiveSeriesTags;
    }

    /**
     * True only after a summary from the target PVR; summaries from other boxes do not set it.
     */
    public boolean didReceiveRecordings() {
        return didReceiveRecordings;
    }

    public boolean didReceivedScheduledRecordings() {
        return didReceivedScheduledRecordings;
    }
}
