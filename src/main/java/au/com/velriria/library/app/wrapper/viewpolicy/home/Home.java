/*
 * Builds the Home page as a flat list of visual entities. For each tab key in the given order,
 * createCataloguePage looks up the catalogue's TabItem and reads how many items its layout may
 * show from a per-device count table fixed at construction. It then appends header, title,
 * channel, promotion, button or placeholder entities to the caller's list, with the tab's layout
 * choosing the branch. A tab whose layout has no count, or a count of zero, adds nothing. The
 * class is a lazily created singleton, and the method only appends, so the caller decides when the
 * list is cleared.
 */
package au.com.velriria.library.app.wrapper.viewpolicy.home;

import android.content.Context;

import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.wrapper.entity.ButtonEntity;
import au.com.velriria.library.app.wrapper.entity.CategoryHeaderButtonEntity;
import au.com.velriria.library.app.wrapper.entity.CategoryHeaderEntity;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.GhostEntity;
import au.com.velriria.library.app.wrapper.entity.PromotionEntity;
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

/**
 * Provides a configurable layout and data for the Home page
 */

public class Home extends ViewPolicy {
    /**
     * Created lazily by getInstance and never reset in this class.
     */
    private static Home INSTANCE = null;

    /**
     * Returns the single shared instance and creates it on the first call. Later calls ignore
     * their context argument, because the constructor runs only once, so the count table reflects
     * the device check made with the first context.
     */
    public static Home getInstance(Context context)
    {
        if (INSTANCE == null){
            INSTANCE = new Home(context);
        }
        return INSTANCE;
    }

    /**
     * Maximum number of items each layout may show on the Home page. A layout absent from the map
     * yields null and is skipped just like a count of zero.
     */
    private final Map<LayoutView, Integer> mItemCountMap;

    private Home(Context context)
    {
        super (context);

        // The table is chosen once, when the singleton is built. On small devices Hero maps to 0,
        // so hero tabs are dropped entirely there, while larger devices show one hero title.
        if(DeviceManager.isSmallDevice(context)) {
            mItemCountMap = new HashMap<LayoutView, Integer>() {
                {
                    put(LayoutView.Hero, 0);
                    put(LayoutView.Grid, 5);
                    put(LayoutView.ListTypeOne, 4);
                    put(LayoutView.ListTypeTwo, 1);
                }
            };
        } else {
            mItemCountMap = new HashMap<LayoutView, Integer>() {
                {
                    put(LayoutView.Hero, 1);
                    put(LayoutView.Grid, 18);
                    put(LayoutView.ListTypeOne, 6);
                    put(LayoutView.ListTypeTwo, 1);
                }
            };
        }
    }

    /**
     * Appends entities for every tab key in TabCategoryList, in list order, to entityList and
     * keeps any existing entries. All three arguments must be non-null, and every key must exist
     * in the response's tab map, because the looked-up TabItem is used without a null check.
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
            // A key missing from the map yields null here, and the getLayoutView call below then
            // throws a NullPointerException.
            TabItem tabItem = TabItemMap.get(tabKey);

            Integer itemCount = mItemCountMap.get(tabItem.getLayoutView());

            // Skipping here adds no header or placeholders for the tab. Example: on a small device
            // a Hero tab maps to 0 and is skipped; on a larger device it maps to 1 and goes on to
            // the switch.
            if(itemCount == null || itemCount == 0)
                continue;


            // Redistribute item list depending on Tab item's layout type
            List<TitleItem> itemTitlesList;
            switch (tabItem.getLayoutView())
            {
                case Hero:
                    // At most itemCount titles are requested, and each one becomes a full-width
                    // hero TitleEntity with no header above it.
                    List<TitleItem> listTitleItems = DataHelper.getTitlesFromTabItem(catalogueResponse,
                                                                                     tabItem, itemCount);
                    for(TitleItem titleItem:listTitleItems)
                    {
                        entityList.add(new TitleEntity(mContext,
                                                       VisualDataEntity.EntityViewType.TitleItem,
                                                       MAXSPAN,
                                                       MAXSPAN)
                                .setIsHero(true)
                                .setResponse(catalogueResponse)
                                .setTabItem(tabItem)
                                .setTitleItem(titleItem));
                    }
                    break;

                case Grid:
                    // itemCount for grids is 5 on small devices and 18 on larger ones.
                    List<TitleItem>  originalTitles = DataHelper.getTitlesFromTabItem(catalogueResponse,
                                                                                      tabItem, itemCount);
                    List<TitleItem> mostCommon = originalTitles;

                    // On larger devices the fetched titles are passed through DataHelper.round
                    // with 3 before display; small devices keep the fetched list as is.
                    if (!isSmallDevice())
                        mostCommon = DataHelper.round(originalTitles, 3);

                    // "Hot Right Now" only gets a header when the user is logged in
                    if((tabItem.getTitle().equals("Hot Right Now") && StateManager.getInstance().isLoggedIn()) ||
                            !tabItem.getTitle().equals("Hot Right Now"))
                        entityList.add(new CategoryHeaderEntity(mContext,
                                                                VisualDataEntity.EntityViewType.CategoryHeader,
                                                                ContentView.Home,
                                                                MAXSPAN,
                                                                MAXSPAN)
                                                               .setTabItem(tabItem));

                    // Each title picks its entity by content type. Channels get a ChannelEntity
                    // with the description off, applications get a PromotionEntity, and every
                    // other type gets a TitleEntity; all of them use the grid span.
                    for(TitleItem titleItem:mostCommon)
                    {
                        if (titleItem.getContentType() == ContentType.Channel) {
                            entityList.add(new ChannelEntity(mContext,
                                                             VisualDataEntity.EntityViewType.ChannelRecent,
                                                             MAXSPAN,
                                                             MYSPAN_GRID)
                                    .setIsShowDescription(false)
                                    .setResponse(catalogueResponse)
                                    .setTabItem(tabItem)
                                    .setTitleItem(titleItem));
                        } else if (titleItem.getContentType() == ContentType.Application) {
                            entityList.add(new PromotionEntity(mContext,
                                                               VisualDataEntity.EntityViewType.Promotions,
                                                               MAXSPAN,
                                                               MYSPAN_GRID)
                                    .setResponse(catalogueResponse)
                                    .setTabItem(tabItem)
                                    .setTitleItem(titleItem));
                        }
                        else
                        {
                            entityList.add(new TitleEntity(mContext,
                                                           VisualDataEntity.EntityViewType.TitleItem,
                                                           MAXSPAN,
                                                           MYSPAN_GRID )
                                    .setResponse(catalogueResponse)
                                    .setTabItem(tabItem)
                                    .setTitleItem(titleItem));
                        }
                    }
                    break;

                case ListTypeOne:// Recently Watched
                    // Requests at most itemCount titles: 4 on small devices and 6 on larger ones.
                    itemTitlesList = DataHelper.getTitlesFromTabItem(catalogueResponse, tabItem, itemCount);
                    
                    // An empty result skips the whole tab, header included. Inside a switch,
                    // continue resumes the outer for loop, not the switch.
                    if (itemTitlesList.size() == 0) {
                        continue;
                    }
                    // The rename changes the TabItem object itself rather than a local copy, so
                    // the header entity built below receives a TabItem already titled Recent.
                    if (tabItem.getTitle().equals("Recently Watched")) {
                        tabItem.setTitle("Recent");
                    }
                    entityList.add(new CategoryHeaderEntity(mContext,
                                                            VisualDataEntity.EntityViewType.CategoryHeader,
                                                            ContentView.Home,
                                                            MAXSPAN,
                                                            MAXSPAN)
                                                           .setTabItem(tabItem));
                    // Placeholders fill the row up to itemCount. Example: on a larger device
                    // itemCount is 6, so 4 fetched titles leave 2 ghost entities. A negative
                    // difference adds none, because the loop condition fails at once.
                    int ghostCount = itemCount - itemTitlesList.size();
                    for(TitleItem titleItem:itemTitlesList)
                    {
                        // Channels carry the description flag off. Both branches enable the bottom
                        // title and use the list span.
                        if (titleItem.getContentType() == ContentType.Channel) {
                            entityList.add(new ChannelEntity(mContext,
                                                             VisualDataEntity.EntityViewType.ChannelRecent,
                                                             MAXSPAN,
                                                             MYSPAN_TYPE1)
                                    .setIsShowDescription(false)
                                    .setResponse(catalogueResponse)
                                    .setTabItem(tabItem)
                                    .enableBottomTitle(true)
                                    .setTitleItem(titleItem));
                        } else {
                            entityList.add(new TitleEntity(mContext,
                                                           VisualDataEntity.EntityViewType.TitleItem,
                                                           MAXSPAN,
                                                           MYSPAN_TYPE1)
                                    .setResponse(catalogueResponse)
                                    .setTabItem(tabItem)
                                    .enableBottomTitle(true)
                                    .setTitleItem(titleItem));
                        }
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

                case ListTypeTwo:
                    // The header button comes first, then a single button entity whose title is
                    // resolved from the first id in the tab's item list. That list must hold at
                    // least one id, or get(0) throws.
                    entityList.add(new CategoryHeaderButtonEntity(mContext,
                                                                  VisualDataEntity.EntityViewType.CategoryHeaderButton,
                                                                  MAXSPAN,
                                                                  MAXSPAN)
                                            .setTabItem(tabItem));

                    entityList.add(new ButtonEntity(mContext,
                                                    VisualDataEntity.EntityViewType.Button,
                                                    MAXSPAN,
                                                    MAXSPAN)
                                            .setTabItem(tabItem)
                                            .setTitleItem(DataHelper.getTitlesByUniqueID(
                                                    catalogueResponse, tabItem.getItemIdList()
                                                            .get(0))));

                    break;
                default:
                    Logs.e("TabCategory Layout is not defined, Skip", LOG_PREFIX);
                    Logs.e("tabItem:" + tabKey + "-" +tabItem.getTitle(), LOG_PREFIX);
                    continue;
            }
        }
    }
}
