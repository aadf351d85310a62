/*
 * Turns selected tabs of a catalogue response into display entities appended to a caller-supplied
 * list for a second-level page. One shared instance holds per-layout title limits, chosen once
 * from the device size when it is first created. getInstance clears the catch-up flag each time it
 * returns an existing instance, so catchUpMarked must be called after getInstance and before
 * createCataloguePage for title entities to be marked. Grid and ListTypeOne tabs are built, other
 * layouts are logged and skipped, and a spinner entity ends the list when a grid tab produced
 * items.
 */
package au.com.velriria.library.app.wrapper.viewpolicy.secondlevel;

import android.content.Context;

import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.app.wrapper.entity.SeriesTagEntity;
import au.com.velriria.library.app.wrapper.entity.SpinnerEntity;
import au.com.velriria.library.app.wrapper.entity.TitleEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicy;
import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.catalogue.TabItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.LayoutView;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondLevelView extends ViewPolicy {

    /**
     * Maximum titles fetched per tab, keyed by layout; a layout missing from the map, or mapped to
     * 0, makes its tab skipped, and Integer.MAX_VALUE leaves list tabs effectively uncapped.
     */
    private final Map<LayoutView, Integer> mItemCountMap;
    /**
     * When true, every TitleEntity built by createCataloguePage is passed true through
     * markSecondLevelCatchUp; channel and recording entities ignore it.
     */
    private boolean isSecondLevelCatchUp = false;
    /**
     * Created on the first getInstance call, so the device-size check and the item limits come
     * from the first context only.
     */
    private static SecondLevelView INSTANCE;

    /**
     * Returns the shared instance; later calls ignore the given context and reset the catch-up
     * flag, so a mark set for one page does not carry into the next.
     */
    public static SecondLevelView getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SecondLevelView(context);
        } else {
            INSTANCE.resetCatchUpMarked();
        }
        return INSTANCE;
    }

    private SecondLevelView(Context context) {
        super(context);
        // Small devices show up to 20 grid titles per tab, others up to 30.
        if (DeviceManager.isSmallDevice(context)) {
            mItemCountMap = new HashMap<LayoutView, Integer>() {{
                put(LayoutView.Grid, 20);
                put(LayoutView.ListTypeOne, Integer.MAX_VALUE);
            }};
        } else {
            mItemCountMap = new HashMap<LayoutView, Integer>() {{
                put(LayoutView.Grid, 30);
                put(LayoutView.ListTypeOne, Integer.MAX_VALUE);
            }};
        }
    }

    /**
     * Returns this so calls can chain, e.g.
     * getInstance(context).catchUpMarked().createCataloguePage(...).
     */
    public SecondLevelView catchUpMarked() {
        isSecondLevelCatchUp = true;
        return this;
    }

    public SecondLevelView resetCatchUpMarked() {
        isSecondLevelCatchUp = false;
        return this;
    }

    /**
     * Walks the keys in order, looks each tab up in the response, fetches at most the layout's
     * limit of titles through DataHelper and appends one entity per title, so output follows tab
     * order then title order. Entities already in entityList are kept. Every key is expected to be
     * present in the tab map, since the tab's layout is read straight away.
     */
    @Override
    public void createCataloguePage(final List<String> hashKeyList, final CatalogueResponse catalogueResponse,
                                    final List<VisualDataEntity> entityList) {

        Preconditions.checkNotNull(hashKeyList);
        Preconditions.checkNotNull(catalogueResponse);
        Preconditions.checkNotNull(entityList);

        Map<String, TabItem> tabItemMap = catalogueResponse.getTabItemMap();
        boolean hasGridTab = false;
        for (String hashKey : hashKeyList) {
            TabItem tabItem = tabItemMap.get(hashKey);

            // For example a Grid tab on a small device gets 20, so at most 20 of its titles are
            // turned into entities.
            Integer maxItemObject = mItemCountMap.get(tabItem.getLayoutView());
            if (maxItemObject == null || maxItemObject == 0) {
                continue;
            }
            switch (tabItem.getLayoutView()) {
                case Grid:
                    for (final TitleItem titleItem : DataHelper.getTitlesFromTabItem(catalogueResponse, tabItem, maxItemObject)) {
                        // Span is MYSPAN_TYPE1 for catch-up titles or tabs whose title starts with
                        // "Recent", otherwise MYSPAN_GRID; channels hide the description and show
                        // a bottom title only on such recent tabs, while plain titles also show it
                        // for catch-up items.
                        if (titleItem.getContentType() == ContentType.Channel) {
                            entityList.add(new ChannelEntity(mContext, VisualDataEntity.EntityViewType.Channel, MAXSPAN,
                                    titleItem.isCatchUp() || isRecentlyWatchedTab(tabItem) ? MYSPAN_TYPE1 : MYSPAN_GRID)
                                    .setIsShowDescription(false)
                                    .enableBottomTitle(isRecentlyWatchedTab(tabItem))
                                    .setResponse(catalogueResponse).setTabItem(tabItem).setTitleItem(titleItem));
                        } else {
                            entityList.add(new TitleEntity(mContext, VisualDataEntity.EntityViewType.TitleItem, MAXSPAN,
                                    titleItem.isCatchUp() || isRecentlyWatchedTab(tabItem) ? MYSPAN_TYPE1 : MYSPAN_GRID)
                                    .setResponse(catalogueResponse).setTabItem(tabItem)
                                    .enableBottomTitle(titleItem.isCatchUp() || isRecentlyWatchedTab(tabItem))
                                    .markSecondLevelCatchUp(isSecondLevelCatchUp)
                                    .setTitleItem(titleItem));
                        }
                        // Set only inside the loop, so a grid tab that returns no titles does not
                        // cause a spinner to be added.
                        hasGridTab = true;
                    }
                    break;
                case ListTypeOne:
                    for (final TitleItem titleItem : DataHelper.getTitlesFromTabItem(catalogueResponse, tabItem, maxItemObject)) {
                        // Recorded, ScheduledRecordings and RecentlyDeleted share RecordingEntity
                        // and differ only by view type; these and series tags use fixed spans of 2
                        // and 2 and need generateData after their data is set and before they are
                        // added.
                        if (titleItem.getContentType() == ContentType.Recorded) {
                            RecordingEntity recordingEntity = new RecordingEntity(mContext,
                                    VisualDataEntity.EntityViewType.Recording, 2, 2);
                            recordingEntity.setResponse(catalogueResponse).setTabItem(tabItem).setTitleItem(titleItem);
                            recordingEntity.generateData();
                            entityList.add(recordingEntity);
                        } else if (titleItem.getContentType() == ContentType.ScheduledRecordings) {
                            RecordingEntity scheduledRecording = new RecordingEntity(mContext,
                                    VisualDataEntity.EntityViewType.ScheduledRecording, 2, 2);
                            scheduledRecording.setResponse(catalogueResponse).setTabItem(tabItem).setTitleItem(titleItem);
                            scheduledRecording.generateData();
                            entityList.add(scheduledRecording);
                        } else if (titleItem.getContentType() == ContentType.SeriesTags) {
                            SeriesTagEntity seriesTagEntity = new SeriesTagEntity(mContext,
                                    VisualDataEntity.EntityViewType.SeriesTag, 2, 2);
                            seriesTagEntity.setResponse(catalogueResponse).setTabItem(tabItem).setTitleItem(titleItem);
                            seriesTagEntity.generateData();
                            entityList.add(seriesTagEntity);
                        } else if (titleItem.getContentType() == ContentType.RecentlyDeleted) {
                            RecordingEntity recentlyDeletedRecordingEntity = new RecordingEntity(mContext,
                                    VisualDataEntity.EntityViewType.RecentlyDeleted, 2, 2);
                            recentlyDeletedRecordingEntity.setResponse(catalogueResponse).setTabItem(tabItem).setTitleItem(titleItem);
                            recentlyDeletedRecordingEntity.generateData();
                            entityList.add(recentlyDeletedRecordingEntity);
                        }else if (titleItem.getContentType() == ContentType.Channel) {
                            entityList.add(new ChannelEntity(mContext, VisualDataEntity.EntityViewType.Channel, MAXSPAN,
                                    titleItem.isCatchUp() || isRecentlyWatchedTab(tabItem) ? MYSPAN_TYPE1 : MYSPAN_GRID)
                                    .setIsShowDescription(false)
                                    .enableBottomTitle(isRecentlyWatchedTab(tabItem))
                                    .setResponse(catalogueResponse).setTabItem(tabItem).setTitleItem(titleItem));
                        } else {
                            entityList.add(new TitleEntity(mContext, VisualDataEntity.EntityViewType.TitleItem, MAXSPAN,
                                    titleItem.isCatchUp() || isRecentlyWatchedTab(tabItem) ? MYSPAN_TYPE1 : MYSPAN_GRID)
                                    .setResponse(catalogueResponse).setTabItem(tabItem)
                                    .enableBottomTitle(titleItem.isCatchUp() || isRecentlyWatchedTab(tabItem))
                                    .markSecondLevelCatchUp(isSecondLevelCatchUp)
                                    .setTitleItem(titleItem));
                        }
                    }
                    break;
                default:
                    // Unsupported layouts add nothing; the tab's layout, key and title are logged
                    // instead.
                    Logs.e("TabCategory Layout is not defined, Skip " + tabItem.getLayoutView(), LOG_PREFIX);
                    Logs.e("tabItem:" + hashKey + "-" + tabItem.getTitle(), LOG_PREFIX);
            }
        }
        // Add a spinner at the end of the entityList
        if (hasGridTab && entityList.size() > 0)
            entityList.add(new SpinnerEntity(mContext, VisualDataEntity.EntityViewType.Spinner, MAXSPAN, MAXSPAN));
    }

    /**
     * Case-sensitive prefix test on the tab title, e.g. "Recently watched" matches but "recent"
     * does not.
     */
    private boolean isRecentlyWatchedTab(TabItem tabItem) {
        return tabItem.getTitle().startsWith("Recent");
    }
}
