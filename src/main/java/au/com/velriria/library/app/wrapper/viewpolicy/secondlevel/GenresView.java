/*
 * Builds a genres listing: for each listed tab with a ListTypeTwo layout it fetches up to a
 * device-dependent number of titles, 20 on small devices and 30 otherwise, turns each into a title
 * entity and then appends a spinner entity. A single shared instance keeps the counts chosen when
 * it was constructed.
 */
package au.com.velriria.library.app.wrapper.viewpolicy.secondlevel;

import android.content.Context;

import au.com.velriria.library.app.wrapper.entity.SpinnerEntity;
import au.com.velriria.library.app.wrapper.entity.TitleEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicy;
import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.catalogue.TabItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.type.LayoutView;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenresView extends ViewPolicy {
    private static GenresView INSTANCE = null;
    /**
     * Holds only ListTypeTwo, so any other layout is skipped before reaching the switch and its
     * log branch.
     */
    private final Map<LayoutView, Integer> mItemCountMap;

    public static GenresView getInstance(Context context) {
        if(INSTANCE == null) {
            INSTANCE = new GenresView(context);
        }
        return INSTANCE;
    }

    private GenresView(Context context) {
        super(context);
        if (DeviceManager.isSmallDevice(context)) {
            mItemCountMap = new HashMap<LayoutView, Integer>() {{
                put(LayoutView.ListTypeTwo, 20);
            }};
        } else {
            mItemCountMap = new HashMap<LayoutView, Integer>() {{
                put(LayoutView.ListTypeTwo, 30);
            }};
        }
    }

    /**
     * Each key must be present in the response's tab map, as its layout is read without a null
     * check; output is appended to, not cleared.
     */
    @Override
    public void createCataloguePage(final List<String> tabCategoryList, final CatalogueResponse response, final List<VisualDataEntity> output) {
        Preconditions.checkNotNull(tabCategoryList);
        Preconditions.checkNotNull(response);
        Preconditions.checkNotNull(output);

        final Map<String, TabItem> tabItemMap = response.getTabItemMap();

        for (String tabItemKey : tabCategoryList) {
            TabItem tabItem = tabItemMap.get(tabItemKey);

            Integer itemCount = mItemCountMap.get(tabItem.getLayoutView());

            if (itemCount == null || itemCount == 0)
                continue;

            switch (tabItem.getLayoutView()) {
                case ListTypeTwo:
                    // The count caps the fetch, for example at most 30 titles on a larger device.
                    List<TitleItem> genreList = DataHelper.getTitlesFromTabItem(response, tabItem, itemCount);
                    for (TitleItem title : genreList) {
                        output.add(new TitleEntity(mContext, VisualDataEntity.EntityViewType.TitleItem, MAXSPAN, MYSPAN_GRID).setResponse(response).setTabItem(tabItem).setTitleItem(title));
                    }

                    // The check is on the whole output list, so a spinner is appended whenever
                    // anything is in it, including entries from before this call; with two
                    // ListTypeTwo tabs, each tab's titles end with their own spinner.
                    if (output.size() > 0) { // add spinner
                        output.add(new SpinnerEntity(mContext, VisualDataEntity.EntityViewType.Spinner, MAXSPAN, MAXSPAN));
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
