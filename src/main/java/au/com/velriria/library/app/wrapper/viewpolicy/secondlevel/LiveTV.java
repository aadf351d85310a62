/*
 * Builds the live TV channel list. For each listed tab with a ListTypeOne layout it gathers the
 * tab's channel titles and ids, prepends free-to-air channels when the tab's title matches
 * TabTitle.All, removes hidden channels, then requests programme guide data for the remaining ids.
 * The guide callback turns each title into a channel entity carrying its current programme and
 * free-to-air details, and appends a spinner. The request runs on a new thread that the caller
 * joins, so the method blocks until that thread ends. A single shared instance holds
 * device-dependent counts that only gate which layouts are built.
 */
package au.com.velriria.library.app.wrapper.viewpolicy.secondlevel;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.type.TabTitle;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.SpinnerEntity;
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
import au.com.velriria.library.communication.type.LayoutView;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveTV extends ViewPolicy {
    private static LiveTV INSTANCE = null;

    /**
     * DEBUG turns on timing logs around the guide request; both fields are public and static, so a
     * change applies to every use of the class.
     */
    public static boolean DEBUG = false;
    public static String LOG_PREFIX = "";

    private static final String TAG = "LiveTV";


    public static LiveTV getInstance(Context context) {
        if(INSTANCE == null) {
            INSTANCE = new LiveTV(context);
        }
        return INSTANCE;
    }

    /**
     * Holds only ListTypeOne, 2 or 3 by device size; the number is never passed to a fetch and
     * only keeps the tab from being skipped.
     */
    private final Map<LayoutView, Integer> mItemCountMap;

    private LiveTV(Context context) {
        super(context);
        if (DeviceManager.isSmallDevice(context)) {
            mItemCountMap = new HashMap<LayoutView, Integer>() {{
                put(LayoutView.ListTypeOne, 2);
            }};

        } else {
            mItemCountMap = new HashMap<LayoutView, Integer>() {{
                put(LayoutView.ListTypeOne, 3);
            }};
        }
    }

    /**
     * Appends to output; each key must resolve to a tab in the response, since its layout and
     * title are read without a null check. Entities are added from inside the guide callback, not
     * on this thread directly.
     */
    @Override
    public void createCataloguePage(final List<String> defaultTabCategoryList,
                                    final CatalogueResponse response, final List<VisualDataEntity> output) {
        Preconditions.checkNotNull(defaultTabCategoryList);
        Preconditions.checkNotNull(response);
        Preconditions.checkNotNull(output);

        final Map<String, TabItem> tabItemMap = response.getTabItemMap();

        for (String tabItemKey : defaultTabCategoryList) {
            final TabItem tabItem = tabItemMap.get(tabItemKey);

            Integer itemCount = mItemCountMap.get(tabItem.getLayoutView());
            if (itemCount == null || itemCount == 0 ) {
                continue;
            }
            switch (tabItem.getLayoutView()) {
                case ListTypeOne:
                    // Must be a modifiable list, as it is prepended to and trimmed below and then
                    // read by the callback; final lets the inner classes capture it.
                    final List<TitleItem> titleList = DataHelper.getTitlesFromTabItem(response, tabItem, true);

                    // Free-to-air channels keyed by string, or null; only the tab whose lowercased
                    // title equals TabTitle.All's value receives them.
                    Map<String, TitleItem> title =  ChannelsManager.getInstance().getFreeToAirWithHLS();
                    final List<String> channelIdList = DataHelper.getChannelIdsFromTabItem(response, tabItem, false);
                    if (title != null) {
                        if (tabItem.getTitle().toLowerCase().equals(TabTitle.All.getValue())) {
                            for (TitleItem item : title.values()) {
                                // Inserting each at index 0 puts them ahead of the tab's own
                                // channels in reverse iteration order: values A then B end up as
                                // B, A, then the tab titles. Ids are prepended in the same order.
                                titleList.add(0, item);
                                channelIdList.add(0, item.getChannelId());
                            }
                        }
                    }
                    // hide hidden channels
                    List<String> hiddenChannelIds = ChannelsManager.getInstance().getHiddenChannelIds();
                    // Both the ids sent to the EPG request and the titles in titleList are
                    // filtered here. List.remove(Object) drops only the first occurrence of each
                    // id.
                    if (hiddenChannelIds != null && hiddenChannelIds.size() > 0) {
                        for (String id : hiddenChannelIds) {
                            if (channelIdList.contains(id)) {
                                channelIdList.remove(id);
                            }
                        }
                        // Walking backwards means remove(i) shifts only elements already visited,
                        // so no title is skipped; unlike the id loop, this removes every matching
                        // title.
                        for (int i = titleList.size() - 1; i >= 0; i--) {
                            if (hiddenChannelIds.contains(titleList.get(i).getChannelId())) {
                                titleList.remove(i);
                            }
                        }
                    }

                    // Stays 0 unless DEBUG is set, and is only read by the DEBUG log below.
                    long epgStart = 0;
                    if (DEBUG) {
                        epgStart = Functionality.currentTimeAccordingToServer();
                        Logs.d("epg Start:" + epgStart, LOG_PREFIX);
                    }

                    // fetch the EPG data on a worker thread and wait for it to finish
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            EpgData epgData = new EpgData(channelIdList, false, new IEpgDataCallback() {
                                @Override
                                public void onEvent(TaskEvent taskEvent, RequestState requestState, EpgDataResponse epgDataResponse) {
                                    // On any other request state nothing is added for this tab,
                                    // not even the spinner.
                                    if (requestState == RequestState.Successful) {
                                        Channels epgChannels = epgDataResponse.getChannels();

                                        for (TitleItem chl : titleList) {

                                            // A channel with no current programme still gets an
                                            // entity, just without a programme item.
                                            Program epgProgram = epgChannels.getCurrentProgramByChannelId(String.valueOf(chl.getEpgId()));
                                            TVProgramItem programItem = null;
                                            if (epgProgram != null) {
                                                programItem = new TVProgramItem(epgProgram);
                                            }

                                            VisualDataEntity entity = new ChannelEntity(mContext, VisualDataEntity.EntityViewType.Channel, MAXSPAN, MYSPAN_TYPE1)
                                                    .setIsShowDescription(true)
                                                    .setResponse(response)
                                                    .setTabItem(tabItem).setTitleItem(chl);
                                            if (programItem != null) {
                                                ((ChannelEntity) entity).setLiveTVProgramItem(programItem);
                                            }

                                            // If a free-to-air title shares this channel's epg id,
                                            // it replaces the entity's title item; with several
                                            // matches the last one in iteration order wins.
                                            if (ChannelsManager.getInstance().getFreeToAirWithHLS() != null) {
                                                Map<String, TitleItem> freeToAirChannels = ChannelsManager.getInstance().getFreeToAirWithHLS();
                                                for (TitleItem f : freeToAirChannels.values()) {
                                                    if (f.getEpgId().equals(chl.getEpgId())) {
                                                        entity.setTitleItem(f);
                                                    }
                                                }
                                            }

                                            // A hit switches the entity to the free-to-air
                                            // channel's id and marks it as free-to-air.
                                            Channel ftaChannel = ChannelsManager.getInstance().getFtaChannelByIdOrEpgId(chl.getEpgId());
                                            if (ftaChannel != null) {
                                                ((ChannelEntity) entity).setEpgChannelId(ftaChannel.getChannelId());
                                                ((ChannelEntity) entity).setFreeToAirChannel(true);
                                            }
                                            output.add(entity);
                                        }
                                        // Checks the whole output list, so the spinner is appended
                                        // whenever output is non-empty, even if this tab built no
                                        // entities.
                                        if (output.size() > 0) { // add spinner
                                            output.add(new SpinnerEntity(mContext, VisualDataEntity.EntityViewType.Spinner, MAXSPAN, MAXSPAN));
                                        }

                                    }
                                }
                            });
                            epgData.execute();
                        }
                    });
                    // join waits for run() to return, which is when execute() returns. An
                    // interrupt is logged and the method goes on with whatever output holds.
                    try {
                        thread.start();
                        thread.join();
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.toString());
                    }
                    // Elapsed time uses the same server-adjusted clock as epgStart.
                    if (DEBUG) {
                        long epgEnd = Functionality.currentTimeAccordingToServer();
                        Logs.d("epg end:" + epgEnd, LOG_PREFIX);
                        Logs.d("epg time using:" + (epgEnd - epgStart), LOG_PREFIX);
                    }
                    break;
                default:
                    Logs.e("TabCategory Layout is not defined, Skip", LOG_PREFIX);
                    Logs.e("tabItem:" + tabItemKey + "-" + tabItem.getTitle(), LOG_PREFIX);
                    break;
            }
        }
    }
}
