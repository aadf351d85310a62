/*
 * Turns a catalogue response into the flat list of visual entities for the home TV page, one
 * section per tab key, in the order of the caller's key list. A single shared instance is built on
 * first request and fixes per-layout item counts from the device size. createCataloguePage reads
 * those counts, skips tabs whose layout has no count, and appends a header followed by entries for
 * each kept tab. Grid tabs get title cells, ListTypeOne tabs get channel or title rows padded with
 * ghost placeholders, and ListTypeTwo tabs get a button header plus one genres block.
 */
package au.com.velriria.library.app.wrapper.viewpolicy.home;

import android.content.Context;

import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.wrapper.entity.CategoryHeaderButtonEntity;
import au.com.velriria.library.app.wrapper.entity.CategoryHeaderEntity;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.GenresEntity;
import au.com.velriria.library.app.wrapper.entity.GhostEntity;
import au.com.velriria.library.app.wrapper.entity.ProgramEntity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTv extends ViewPolicy {
    /**
     * Created on the first getInstance call and returned unchanged afterwards, so the context
     * passed to later calls is ignored and the device-size choice made at construction stays in
     * force.
     */
    private static HomeTv INSTANCE = null;
    /**
     * Number of items to request per layout; a layout absent from this map or mapped to zero makes
     * createCataloguePage skip that tab entirely.
     */
    private final Map<LayoutView, Integer> mItemCountMap;

    public static HomeTv getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new HomeTv(context);
        }
        return INSTANCE;
    }

    private HomeTv(Context context) {
        super(context);

        // Only the Grid count depends on device size, 5 on small devices and 18 otherwise;
        // ListTypeOne gets 3 and ListTypeTwo gets 1 either way.
        if (DeviceManager.isSmallDevice(context)) {
            mItemCountMap = new HashMap<LayoutView, Integer>() {{
                put(LayoutView.Grid, 5);
                put(LayoutView.ListTypeOne, 3);
                put(LayoutView.ListTypeTwo, 1);
            }};
        } else {
            mItemCountMap = new HashMap<LayoutView, Integer>() {{
                put(LayoutView.Grid, 18);
                put(LayoutView.ListTypeOne, 3);
                put(LayoutView.ListTypeTwo, 1);
            }};
        }
    }


    /**
     * Appends to output without clearing it, so earlier entries stay in front. Each key must be
     * present in the response's tab map, because the tab's layout is read without a null check.
     */
    @Override
    public void createCataloguePage(final List<String> defaultTabCategoryList, final CatalogueResponse response, final List<VisualDataEntity> output) {
        Preconditions.checkNotNull(defaultTabCategoryList);
        Preconditions.checkNotNull(response);
        Preconditions.checkNotNull(output);

        Map<String, TabItem> tabItemMap = response.getTabItemMap();

        for (String tabItemKey : defaultTabCategoryList) {
            TabItem tabItem = tabItemMap.get(tabItemKey);

            Integer itemCount = mItemCountMap.get(tabItem.getLayoutView());
            // A missing or zero count hides the tab; otherwise the count caps how many titles are
            // fetched below.
            if (itemCount == null || itemCount == 0) {
                continue;
            }

            switch (tabItem.getLayoutView()) {
                case Grid:
                    List<TitleItem> titleList = DataHelper.getTitlesFromTabItem(response, tabItem, itemCount);
                    // On larger devices the up to 18 fetched titles are passed through
                    // DataHelper.round with 3 before cells are built; small devices use the list
                    // as fetched.
                    if (!isSmallDevice()) {
                        titleList = DataHelper.round(titleList, 3);
                    }

                    output.add(new CategoryHeaderEntity(mContext, VisualDataEntity.EntityViewType.CategoryHeader, ContentView.HomeTv, MAXSPAN, MAXSPAN)
                            .setTabItem(tabItem));
                    for (TitleItem title : titleList) {
                        output.add(new TitleEntity(mContext, VisualDataEntity.EntityViewType.TitleItem, MAXSPAN, MYSPAN_GRID)
                                .setResponse(response)
                                .setTabItem(tabItem)
                                .setTitleItem(title));
                    }
                    break;
                case ListTypeOne:
                    output.add(new CategoryHeaderEntity(mContext, VisualDataEntity.EntityViewType.CategoryHeader, ContentView.HomeTv, MAXSPAN, MAXSPAN)
                            .setTabItem(tabItem));

                    List<TitleItem> channelList = DataHelper.getTitlesFromTabItem(response, tabItem, itemCount);

                    // Slots left unfilled by the fetch: a count of 3 with one returned title gives
                    // 2, padded with ghosts below. If more titles come back than the count, this
                    // is negative and no padding is added.
                    int freeItem = itemCount - channelList.size();
                    for (TitleItem titleItem : channelList) {
                        if (titleItem.getContentType() == ContentType.Channel) {
                            // Built before its popular list so that program entries can point back
                            // to it as their parent.
                            VisualDataEntity entity = new ChannelEntity(mContext, VisualDataEntity.EntityViewType.Channel, MAXSPAN, MYSPAN_GRID)
                                    .setIsShowDescription(false)
                                    .setResponse(response)
                                    .setTabItem(tabItem).setTitleItem(titleItem);
                            List<VisualDataEntity> popularEntityList = new ArrayList<>();
                            if (titleItem.getPopularContentList() != null) {
                                for (TitleItem popularTitle : titleItem.getPopularContentList()) {
                                    // Channel and application entries inside a channel's popular
                                    // list are dropped; programs become ProgramEntity and every
                                    // other type a plain TitleEntity.
                                    if (popularTitle.getContentType() == ContentType.Channel
                                            || popularTitle.getContentType() == ContentType.Application) {
                                        continue;
                                    }

                                    if (popularTitle.getContentType() == ContentType.Program) {
                                        ProgramEntity programItem = (ProgramEntity) new ProgramEntity(mContext, VisualDataEntity.EntityViewType.TitleItem, MAXSPAN, MYSPAN_GRID)
                                                .setResponse(response)
                                                .setTabItem(tabItem)
                                                .setTitleItem(popularTitle);
                                        // The cast holds because entity was constructed as a
                                        // ChannelEntity above.
                                        programItem.setParentEntity((ChannelEntity) entity);
                                        popularEntityList.add(programItem);
                                    } else {
                                        popularEntityList.add(new TitleEntity(mContext, VisualDataEntity.EntityViewType.TitleItem, MAXSPAN, MYSPAN_GRID)
                                                .setResponse(response)
                                                .setTabItem(tabItem)
                                                .setTitleItem(popularTitle));
                                    }
                                }
                            }
                            // Two ghost placeholders always follow the popular entries, even when
                            // the popular list is null or empty, so each channel row carries at
                            // least two items.
                            for (int ex = 2; ex > 0; ex--) {
                                popularEntityList.add(new GhostEntity(mContext, VisualDataEntity.EntityViewType.Ghost, GhostEntity.GhostType.Recentlywatched, MAXSPAN, MYSPAN_TYPE1).setTabItem(tabItem));
                            }
                            entity.setPopularEntityList(popularEntityList);
                            output.add(entity);
                        } else {
                            output.add(new TitleEntity(mContext, VisualDataEntity.EntityViewType.TitleItem, MAXSPAN, MYSPAN_GRID)
                                    .setResponse(response)
                                    .setTabItem(tabItem)
                                    .setTitleItem(titleItem));
                        }
                    }
                    // The post-decrement test runs the body exactly freeItem times and does
                    // nothing for zero or negative values.
                    while (freeItem-- > 0) {
                        output.add(new GhostEntity(mContext, VisualDataEntity.EntityViewType.Ghost, GhostEntity.GhostType.Recentlywatched, MAXSPAN, MYSPAN_TYPE1).setTabItem(tabItem));
                    }
                    break;
                case ListTypeTwo:
                    // Here the count only gates the tab; a header with a button and one genres
                    // entity holding the whole response and tab are emitted.
                    output.add(new CategoryHeaderButtonEntity(mContext, VisualDataEntity.EntityViewType.CategoryHeaderButton, MAXSPAN, MAXSPAN)
                            .setTabItem(tabItem));
                    output.add(new GenresEntity(mContext, VisualDataEntity.EntityViewType.Genres, MAXSPAN, MAXSPAN)
                            .setResponse(response)
                            .setTabItem(tabItem));
                    break;
                // Logs the tab key and title and adds nothing for a layout without a case.
                default:
                    Logs.e("TabCategory Layout is not defined, Skip", LOG_PREFIX);
                    Logs.e("tabItem:" + tabItemKey + "-" + tabItem.getTitle(), LOG_PREFIX);
                    break;
            }
        }
    }

}
