/*
 * Builds the Movies home page by walking the given tab keys in order, resolving each to a TabItem
 * from the catalogue, and appending headers, title entities, placeholders and genre entities to
 * the caller's list according to the tab's layout. A per-device table built once in the
 * constructor caps how many items each layout shows. The table has no Hero entry, so hero tabs are
 * skipped on this page. The class is a process-wide singleton, and createCataloguePage only
 * appends to the list it is given.
 */
package au.com.velriria.library.app.wrapper.viewpolicy.home;

import android.content.Context;

import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.wrapper.entity.CategoryHeaderButtonEntity;
import au.com.velriria.library.app.wrapper.entity.CategoryHeaderEntity;
import au.com.velriria.library.app.wrapper.entity.GenresEntity;
import au.com.velriria.library.app.wrapper.entity.GhostEntity;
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

/**
 * Provides a configurable layout and data for the HomeMovie page
 */

public class HomeMovie extends ViewPolicy {
    private static HomeMovie INSTANCE = null;

    /**
     * Later calls return the first instance whatever their context, so the count table reflects
     * the device check made with the first context.
     */
    public static HomeMovie getInstance(Context context)
    {
        if (INSTANCE == null) {
            INSTANCE = new HomeMovie(context);
        }
        return INSTANCE;
    }

    /**
     * Caps per layout: small devices allow 5 grid and 4 list items, larger ones 18 and 6. The
     * ListTypeTwo value only needs to be nonzero, because that branch never reads the count.
     */
    private final Map<LayoutView, Integer> mItemCountMap;

    private HomeMovie(Context context)
    {
        super(context);

        if(DeviceManager.isSmallDevice(context)) {
            mItemCountMap = new HashMap<LayoutView, Integer>() {
                {
                    put(LayoutView.Grid, 5);
                    put(LayoutView.ListTypeOne, 4);
                    put(LayoutView.ListTypeTwo, 1);
                }
            };
        } else {
            mItemCountMap = new HashMap<LayoutView, Integer>() {
                {
                    put(LayoutView.Grid, 18);
                    put(LayoutView.ListTypeOne, 6);
                    put(LayoutView.ListTypeTwo, 1);
                }
            };
        }
    }

    /**
     * Requires non-null arguments and expects every key to exist in the tab map. tabItem is
     * dereferenced without a check, so a missing key throws a NullPointerException.
     */
    public void createCataloguePage(final List<String> TabCategoryList,
                                    final CatalogueResponse catalogueResponse,
                                    final List<VisualDataEntity> entityList)
    {
        Preconditions.checkNotNull(TabCategoryList);
        Preconditions.checkNotNull(catalogueResponse);
        Preconditions.checkNotNull(entityList);

        final Map<String,TabItem> TabItemMap = catalogueResponse.getTabItemMap();

        for(String tabKey:TabCategoryList)
        {
            TabItem tabItem = TabItemMap.get(tabKey);

            Integer itemCount = mItemCountMap.get(tabItem.getLayoutView());

            // Hero and any other layout without an entry return null here and are skipped
            // silently, before the switch is reached.
            if(itemCount == null || itemCount == 0)
                continue;

            List<TitleItem> itemTitlesList;
            switch (tabItem.getLayoutView())
            {
                case Grid:
                    List<TitleItem> originalTitles = DataHelper.getTitlesFromTabItem(catalogueResponse,
                                                                                     tabItem, itemCount);
                    List<TitleItem> mostCommon = originalTitles;

                    // Larger devices pass the titles through DataHelper.round with 3; small
                    // devices use the fetched list unchanged.
                    if(!isSmallDevice())
                        mostCommon = DataHelper.round(originalTitles, 3);

                    // Unlike the Home page, every movie grid gets a header, and every title
                    // becomes a plain TitleEntity whatever its content type.
                    entityList.add(new CategoryHeaderEntity(mContext,
                                                            VisualDataEntity.EntityViewType.CategoryHeader,
                                                            ContentView.HomeMovies,
                                                            MAXSPAN,
                                                            MAXSPAN)
                                                           .setTabItem(tabItem));

                    for(TitleItem titleItem:mostCommon)
                    {
                        entityList.add(new TitleEntity(mContext,
                                                       VisualDataEntity.EntityViewType.TitleItem,
                                                       MAXSPAN,
                                                       MYSPAN_GRID)
                                .setResponse(catalogueResponse)
                                .setTabItem(tabItem)
                                .setTitleItem(titleItem));
                    }
                    break;

                case ListTypeOne:
                    // The header is added before any titles are fetched, so an empty tab still
                    // shows its header, followed only by placeholders.
                    entityList.add(new CategoryHeaderEntity(mContext,
                                                            VisualDataEntity.EntityViewType.CategoryHeader,
                                                            ContentView.HomeMovies,
                                                            MAXSPAN,
                                                            MAXSPAN)
                                                           .setTabItem(tabItem));
                    itemTitlesList = DataHelper.getTitlesFromTabItem(catalogueResponse, tabItem, itemCount);
                    // Example: on a small device itemCount is 4, so an empty result yields 4 ghost
                    // entities and 3 titles yield 1. A negative difference adds none.
                    int ghostCount = itemCount - itemTitlesList.size();

                    for(TitleItem titleItem:itemTitlesList)
                    {
                        entityList.add(new TitleEntity(mContext,
                                                       VisualDataEntity.EntityViewType.TitleItem,
                                                       MAXSPAN,
                                                       MYSPAN_TYPE1)
                                .setResponse(catalogueResponse)
                                .setTabItem(tabItem)
                                .setTitleItem(titleItem));
                    }

                    while(ghostCount-- > 0)
                    {
                        entityList.add(new GhostEntity(mContext,
                                                       VisualDataEntity.EntityViewType.Ghost,
                                                       GhostEntity.GhostType.Recentlywatched,
                                                       MAXSPAN,
                                                       MYSPAN_TYPE1)
                                .setTabItem(tabItem));
                    }

                    break;

                case ListTypeTwo:// Genres
                    entityList.add(new CategoryHeaderButtonEntity(mContext,
                                                                  VisualDataEntity.EntityViewType.CategoryHeaderButton,
                                                                  MAXSPAN,
                                                                  MAXSPAN)
                                            .setTabItem(tabItem));

                    // The genre entity is given the whole response and the tab item rather than a
                    // fetched title list.
                    entityList.add(new GenresEntity(mContext,
                                                    VisualDataEntity.EntityViewType.Genres,
                                                    MAXSPAN,
                                                    MAXSPAN)
                                            .setResponse(catalogueResponse)
                                            .setTabItem(tabItem));

                    break;
                default:
                    Logs.e("TabCategory Layout is not defined, Skip", LOG_PREFIX);
                    Logs.e("tabItem:" + tabKey + "-" +tabItem.getTitle(), LOG_PREFIX);
                    continue;
            }
        }
    }
}
