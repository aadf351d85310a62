/*
 * Builds the live TV program list for a set of channels and reports it through ITVProgramCallback.
 * fetchEPGData collects title items and EPG ids from free-to-air channels and from catalogue tabs,
 * then requests EPG data for those ids. For each title matched in the response, it builds a
 * ChannelEntity and a TVProgramItem for the current program, then sorts the programs by channel
 * number. The results live in instance lists that onPostExecute hands to the callback. Callers run
 * the work either through execute, which does it in the background, or through
 * executeSynchronously on the current thread.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.ContentViewManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.notification.ITVProgramCallback;
import au.com.velriria.library.app.type.ChannelFlag;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicy;
import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.EpgDataResponse;
import au.com.velriria.library.communication.entity.catalogue.TabItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.entity.epg.Channels;
import au.com.velriria.library.communication.entity.epg.Program;
import au.com.velriria.library.communication.notification.IEpgDataCallback;
import au.com.velriria.library.communication.request.core.EpgData;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EPGTask extends AsyncTask<Void, Void, TaskCallback> {

    /**
     * Both values are read once at construction; hlsCDNURL is the prefix joined to each channel's
     * HLS path when stream URLs are built.
     */
    final String host;
    final String hlsCDNURL;
    private BaseActivity mBaseActivity;
    private ITVProgramCallback tvProgramCallback;
    /**
     * Stays Error unless the EPG request's callback reports success.
     */
    private TaskCallback callback = TaskCallback.Error;
    private List<String> hashKeyList;
    /**
     * EPG ids sent in the EPG request, filled from free-to-air channels and then from tab helpers.
     */
    private List<String> channelIdList = new ArrayList<>();
    /**
     * Titles later matched against the EPG response by their EPG id; this list, not the response,
     * drives the output order before sorting.
     */
    private List<TitleItem> titleItemList = new ArrayList<>();
    private CatalogueResponse catalogueResponse;
    /**
     * Maps a title or channel id to its channel number; recreated at the start of each fetch.
     */
    private HashMap<String, Integer> channelNumberHashMap;
    private String message;
    private String title;
    private final List<Channel> ftaChannels;

    List<TVProgramItem> programItemList = new ArrayList<>();
    List<TVProgramItem> virtualProgramItemList = new ArrayList<>();
    /**
     * Reset to Long.MAX_VALUE when a fetch starts and lowered to the earliest end time of a
     * program built from EPG data. MAX_VALUE after a fetch means no such program was built.
     */
    private long lastProgramListValidTill = -1L;
    private boolean avoidRestricted = false;
    List<ChannelEntity> channelList = new ArrayList<>();

    public EPGTask(BaseActivity baseActivity,
                   List<String> hashKeyList,
                   CatalogueResponse catalogueResponse,
                   boolean avoidRestricted,
                   List<Channel> ftaChannels,
                   ITVProgramCallback tvProgramCallback) {
        super();
        this.mBaseActivity = baseActivity;
        this.tvProgramCallback = tvProgramCallback;
        this.hashKeyList = hashKeyList;
        this.catalogueResponse = catalogueResponse;
        this.ftaChannels = ftaChannels;
        this.avoidRestricted = avoidRestricted;
        host = baseActivity.getString(R.string.url_host_image);
        hlsCDNURL = StateManager.getInstance().getInternetServiceProvider().getHlsCdnUrl();
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        fetchEPGData();
        return callback;
    }

    @Override
    protected void onPostExecute(final TaskCallback callback) {
        // Nothing is delivered once the activity stops running. runOnUiThread also moves delivery
        // to the UI thread when executeSynchronously is called from another thread.
        if (mBaseActivity.isRunning()) {
            mBaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvProgramCallback.onEvent(callback, title, message, channelList, programItemList, null, lastProgramListValidTill);
                }
            });
        }
    }

    /**
     * Does the same work as execute, but on the calling thread, and delivers through the same
     * onPostExecute path.
     */
    public void executeSynchronously() {
        fetchEPGData();
        onPostExecute(callback);
    }

    private void fetchEPGData() {
        channelNumberHashMap = new HashMap<>();
        lastProgramListValidTill = Long.MAX_VALUE;
        // Span given to every ChannelEntity: 3, or 2 on small devices.
        int maxSpan = 3;
        if (DeviceManager.isSmallDevice(mBaseActivity))
            maxSpan = 2;
        // Each free-to-air channel becomes a synthetic title item; its EPG id joins the request
        // list and its number joins the number map under the channel id.
        if (ftaChannels != null) {
            for (Channel channel : ftaChannels) {
                channelIdList.add(channel.getEpgChannelId());
                TitleItem titleItem = getTitleItemForChannel(channel);
                titleItemList.add(titleItem);
                channelNumberHashMap.put(channel.getChannelId(), channel.getNumber());
            }
        }

        Map<String, TabItem> tabItemMap = catalogueResponse.getTabItemMap();
        // Every key is expected in the tab map, because the looked-up tab is used directly.
        for (String tabItemKey : hashKeyList) {
            TabItem tabItem = tabItemMap.get(tabItemKey);
            // Only ListTypeOne tabs contribute titles and ids; any other layout is logged and
            // skipped.
            switch (tabItem.getLayoutView()) {
                case ListTypeOne: {
                    List<TitleItem> titleItemArrayList = ViewPolicy.DataHelper.getTitlesFromTabItem(catalogueResponse, tabItem, avoidRestricted);
                    List<String> channelIdsList = ViewPolicy.DataHelper.getChannelIdsFromTabItem(catalogueResponse, tabItem, avoidRestricted);
                    if ((titleItemArrayList != null) && (titleItemArrayList.size() > 0)) {
                        // Every returned title is added, but with avoidRestricted set, restricted
                        // titles are left out of the number map and later get the default number.
                        titleItemList.addAll(titleItemArrayList);
                        for (TitleItem titleItem : titleItemArrayList) {
                            if (avoidRestricted && titleItem.isRestricted())
                                continue;
                            channelNumberHashMap.put(titleItem.getId(), titleItem.getChannelNumber());
                        }
                    }
                    if ((channelIdsList != null) && (channelIdsList.size() > 0))
                        channelIdList.addAll(channelIdsList);
                }
                break;
                default: {
                    Log.e("EPG Data Task", "TabCategory Layout is not defined, Skip");
                    Log.e("EPG Data Task", "tabItem:" + tabItemKey + "-" + tabItem.getTitle());
                }
                break;
            }
        }
        // The EPG request is made only when there is at least one title and at least one EPG id.
        if ((titleItemList.size() > 0) && (channelIdList.size() > 0)) {
            final int finalMaxSpan = maxSpan;
            new EpgData(channelIdList, false, new IEpgDataCallback() {
                @Override
                public void onEvent(TaskEvent taskEvent, RequestState requestState, EpgDataResponse epgDataResponse) {
                    if (requestState == RequestState.Successful) {
                        Channels epgChannelMap = epgDataResponse.getChannels();
                        // Titles with no matching channel in the response are skipped, producing
                        // neither a channel entity nor a program.
                        for (TitleItem titleItem : titleItemList) {
                            Channel channel = epgChannelMap.getChannelByChannelId(titleItem.getEpgId());
                            Channel channelAsset = ChannelsManager.getInstance().getFtaChannelByIdOrEpgId(titleItem.getEpgId());
                            if (channel == null) {
                                continue;
                            }
                            if (channelAsset != null) {
                                // For free-to-air titles, the response channel's EPG id is
                                // overwritten with the asset's channel id, so the program item
                                // built below carries that id.
                                channel.setEpgChannelId(channelAsset.getChannelId());
                            }
                            // Default for titles missing from the number map; such items sort
                            // after any lower number, e.g. numbers 7, 9999, 2 sort as 2, 7, 9999.
                            int channelNumber = 9999;
                            if (channelNumberHashMap.containsKey(titleItem.getId())) {
                                channelNumber = (channelNumberHashMap.get(titleItem.getId()));
                            }

                            Program program = channel.getCurrentProgram();
                            ChannelEntity channelEntity = new ChannelEntity(mBaseActivity, VisualDataEntity.EntityViewType.Channel, finalMaxSpan, 1);
                            channelEntity.setIsShowDescription(true).setResponse(catalogueResponse).setTitleItem(titleItem);
                            if (channelAsset != null) {
                                channelEntity.setEpgChannelId(channelAsset.getChannelId());
                                channelEntity.setFreeToAirChannel(true);
                            }
                            // A free-to-air HLS item with the same EPG id replaces the title item,
                            // so its source item feeds the stream URL below, and takes channel
                            // number 0, so it sorts first.
                            if (ChannelsManager.getInstance().getFreeToAirWithHLS() != null) {
                                for (TitleItem item : ChannelsManager.getInstance().getFreeToAirWithHLS().values()) {
                                    if (item.getEpgId().equals(titleItem.getEpgId())) {
                                        channelEntity.setTitleItem(item);
                                        channelNumber = 0;
                                    }
                                }
                            }
                            // Entitlement is checked against the response channel's id and the
                            // title's plan ids.
                            boolean hasEntitlement = StateManager.getInstance().getTitleStatus(channel.getChannelId(), titleItem.getPlanIdList()) == TitleStatus.Entitled;
                            boolean isRecordable = false;
                            // Recordable only when both the NonAudio and CPVR flags are set;
                            // otherwise the program item is marked not recordable.
                            if (ChannelFlag.hasFlag(ChannelFlag.NonAudio, titleItem.getFlags()) &&
                                    ChannelFlag.hasFlag(ChannelFlag.CPVR, titleItem.getFlags())) {
                                isRecordable = true;

                            }
                            // A program already tracked for a virtual channel takes precedence
                            // over the EPG current program, and it does not lower
                            // lastProgramListValidTill.
                            TVProgramItem tvProgramItem = VirtualChannelManager.getInstance().getCurrentlyPlayingProgramForChannel(channel.getChannelId());
                            if (tvProgramItem != null) {
                                channelEntity.setLiveTVProgramItem(tvProgramItem);
                                programItemList.add(tvProgramItem);
                            } else {
                                if (program != null) {
                                    long lastProgramValidTill = program.getEnd();
                                    // The stream URL is null when the chosen title item has no
                                    // source item; otherwise it is the CDN prefix joined with that
                                    // item's HLS URL.
                                    tvProgramItem = new TVProgramItem(channelEntity.getChannelName(), channel.getChannelId(), channel.getEpgChannelId(), program.getProgramId(), program.getRating(), program.getStart(), lastProgramValidTill, program.getTitle(),
                                            channelEntity.getTitleItem().getSourceItem() == null ? null : ObjectTool.getCompleteUrl(hlsCDNURL, ContentViewManager.getInstance().getItemHlsUrl(channelEntity.getTitleItem().getSourceItem())),
                                            program.getFlags(), hasEntitlement, channelNumber, program.getSeriesLink(), program.getEpgProgramId());
                                    tvProgramItem.setTopShowId(program.getTopShowId());
                                    if (!isRecordable)
                                        tvProgramItem.setChannelRecordable(false);
                                    channelEntity.setLiveTVProgramItem(tvProgramItem);
                                    tvProgramItem.setChannelRequiresConcurrency(!ChannelFlag.hasFlag(ChannelFlag.NoConcurrencyRequired, titleItem.getFlags()));
                                    tvProgramItem.setChannelRestricted(titleItem.isRestricted());
                                    programItemList.add(tvProgramItem);
                                    // Keeps the earliest end time; e.g. programs ending at 1000
                                    // and then 800 leave 800.
                                    if (lastProgramValidTill < lastProgramListValidTill)
                                        lastProgramListValidTill = lastProgramValidTill;
                                } else {
                                    Log.d("yrs", "current channel program is null????");
                                }
                            }
                            // Added even when no program was found, so channelList can hold more
                            // entries than programItemList.
                            channelList.add(channelEntity);
                        }
                        Log.e("Collection Count", programItemList.size() + "");
                        // Only programItemList is sorted, in ascending channel number; channelList
                        // keeps the title order. A null entry compares equal to anything.
                        Collections.sort(programItemList, new Comparator<TVProgramItem>() {
                            @Override
                            public int compare(TVProgramItem lhs, TVProgramItem rhs) {
                                if ((lhs == null) || (rhs == null))
                                    return 0;
                                return lhs.getChannelNumber() - rhs.getChannelNumber();
                            }
                        });
                        callback = TaskCallback.Successful;
                    }
                }
            }).execute();
        }
    }

    /**
     * Wraps an EPG channel as a title item of ContentType.Channel so it can be matched like tab
     * titles. The channel id fills the first four id arguments, and the channel name fills both
     * name arguments.
     */
    private TitleItem getTitleItemForChannel(Channel channel) {
        TitleItem titleItem = new TitleItem(
                channel.getChannelId(),
                channel.getChannelId(),
                channel.getChannelId(),
                channel.getChannelId(),
                channel.getEpgChannelId(),
                channel.getNumber(),
                null,
                null,
                null,
                channel.getName(),
                channel.getName(),
                ContentType.Channel,
                ContentSubType.Undefined,
                0,
                0,
                0,
                0,
                null,
                null,
                true, null);
        return titleItem;
    }
}
