/*
 * Builds the downloads page entities from a catalogue response: for each listed tab with a
 * ListTypeOne layout, every title becomes either a single movie entry or a season entry that
 * carries its episodes as children. A shared instance is built once, and its per-layout count, 2
 * on small devices and 3 otherwise, acts only as an on/off gate, since titles are fetched without
 * a limit.
 */
package au.com.velriria.library.app.wrapper.viewpolicy.secondlevel;

import android.content.Context;

import au.com.velriria.library.app.wrapper.entity.DownloadsEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicy;
import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.catalogue.TabItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.LayoutView;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadsView extends ViewPolicy {
    private static DownloadsView INSTANCE = null;
    /**
     * Holds only ListTypeOne, so tabs of any other layout are skipped before reaching the switch.
     */
    private final Map<LayoutView, Integer> mItemCountMap;

    public static DownloadsView getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DownloadsView(context);
        }
        return INSTANCE;
    }

    private DownloadsView(Context context) {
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
     * Appends to output without clearing it; every key must resolve to a tab in the response, as
     * the layout is read without a null check.
     */
    @Override
    public void createCataloguePage(List<String> defaultTabCategoryList, CatalogueResponse response, List<VisualDataEntity> output) {
        Preconditions.checkNotNull(defaultTabCategoryList);
        Preconditions.checkNotNull(response);
        Preconditions.checkNotNull(output);

        final Map<String, TabItem> tabItemMap = response.getTabItemMap();

        for (String tabItemKey : defaultTabCategoryList) {
            TabItem tabItem = tabItemMap.get(tabItemKey);

            Integer itemCount = mItemCountMap.get(tabItem.getLayoutView());
            if (itemCount == null || itemCount == 0)
                continue;
            switch (tabItem.getLayoutView()) {
                case ListTypeOne:
                    // This fetch takes no count, so all of the tab's titles are listed whatever
                    // the device size.
                    List<TitleItem> cataList = DataHelper.getTitlesFromTabItem(response, tabItem);
                    for (TitleItem chl : cataList) {
                        // Movies have no children and are added flat; continue skips the season
                        // handling below.
                        if (chl.getContentSubType() == ContentSubType.Movie) {
                            output.add(new DownloadsEntity(mContext, VisualDataEntity.EntityViewType.DownloadsMovie, MAXSPAN_DOWLOAD, MYSPAN_TYPE1)
                                    .setResponse(response)
                                    .setTabItem(tabItem).setTitleItem(chl));
                            continue;
                        }

                        // Any non-movie subtype is treated as a season. getChildren() must return
                        // a non-null list because it is iterated directly; each child becomes an
                        // episode entity sharing the parent's response and tab.
                        DownloadsEntity entity = new DownloadsEntity(mContext, VisualDataEntity.EntityViewType.DownloadsSeason, MAXSPAN_DOWLOAD, MYSPAN_TYPE1);
                        entity.setResponse(response).setTabItem(tabItem).setTitleItem(chl);

                        List<VisualDataEntity> subChildren = new ArrayList<>();
                        for (TitleItem subtl : chl.getChildren())
                            subChildren.add(new DownloadsEntity(mContext, VisualDataEntity.EntityViewType.DownloadsEpisode, MAXSPAN_DOWLOAD, MYSPAN_TYPE1).setResponse(response).setTabItem(tabItem).setTitleItem(subtl));

                        entity.setChildren(subChildren);

                        output.add(entity);
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
