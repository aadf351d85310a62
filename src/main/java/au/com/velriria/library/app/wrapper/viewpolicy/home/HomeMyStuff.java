/*
 * Builds the My Stuff home page. For each tab key, in order, it fetches up to a device-dependent
 * number of titles, adds a header, and turns each title into a download, recording, series-tag or
 * plain title entity by its content type. It then pads the row with ghost placeholders matched to
 * the tab. Unlike the other home policies there is no per-layout table: every tab uses the same
 * slot count and always gets a header, even when it is empty. The instance is a process-wide
 * singleton, and entities are only appended to the caller's list.
 */
package au.com.velriria.library.app.wrapper.viewpolicy.home;

import android.content.Context;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.wrapper.entity.CategoryHeaderEntity;
import au.com.velriria.library.app.wrapper.entity.DownloadsEntity;
import au.com.velriria.library.app.wrapper.entity.GhostEntity;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.app.wrapper.entity.SeriesTagEntity;
import au.com.velriria.library.app.wrapper.entity.TitleEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicy;
import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.catalogue.TabItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.TabItemHashKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.List;
import java.util.Map;

/**
 * Provides a configurable layout and data for the HomeMyStuff page
 */

public class HomeMyStuff extends ViewPolicy {
    private static HomeMyStuff INSTANCE = null;

    /**
     * Creates the instance on the first call only; later calls ignore their context argument.
     */
    public static HomeMyStuff getInstance(Context context)
    {
        if (INSTANCE == null){
            INSTANCE = new HomeMyStuff(context);
        }
        return INSTANCE;
    }

    private HomeMyStuff(Context context)
    {
        super (context);
    }

    public void createCataloguePage(final List<String> TabCategoryList,
                                    final CatalogueResponse catalogueResponse,
                                    final List<VisualDataEntity> entityList)
    {
        // All arguments must be non-null. A null tab map is tolerated and adds nothing, but
        // otherwise every key must be present, because tabItem is used unchecked.
        Preconditions.checkNotNull(TabCategoryList);
        Preconditions.checkNotNull(catalogueResponse);
        Preconditions.checkNotNull(entityList);

        final Map<String, TabItem> TabItemMap = catalogueResponse.getTabItemMap();
        if (TabItemMap == null) {
            return;
        }
        
        // Each tab shows 2 items on small devices (phones), 3 on larger devices
        int streamingItem;
        if (DeviceManager.isSmallDevice(mContext)) {
            streamingItem = 2;
        }
        else
            streamingItem = 3;


        for(String tabKey:TabCategoryList)
        {
            TabItem tabItem = TabItemMap.get(tabKey);

            // The ghost type is derived from the tab title. It drives both the placeholder style
            // and whether the header uses the download content view.
            GhostEntity.GhostType ghostType = GhostEntity.GhostType.getGhostType(tabItem.getTitle());


            List<TitleItem> itemTitlesList;
           
            itemTitlesList = DataHelper.getTitlesFromTabItem(catalogueResponse,
                                                             tabItem,
                                                             streamingItem);
            
            // Example: with 3 slots and 1 title this gives 2 ghosts; with 2 slots and 2 titles it
            // gives none. A negative value adds none.
            int ghostCount = streamingItem - itemTitlesList.size();


            // Only a tab whose ghost type is Download gets the DownloadItem content view; every
            // other tab uses HomeMyStuff.
            CategoryHeaderEntity headerEntity = new CategoryHeaderEntity(mContext,
                                                                         VisualDataEntity.EntityViewType.CategoryHeader,
                                                                         ghostType == GhostEntity.GhostType.Download ?
                                                                         ContentView.DownloadItem :
                                                                         ContentView.HomeMyStuff,
                                                                         MAXSPAN,
                                                                         MAXSPAN);




            // The header is always added, but it is clickable only when the tab has at least one
            // title.
            entityList.add(headerEntity.setTabItem(tabItem)
                                       .setClickable(itemTitlesList.size() > 0));


            for(TitleItem item:itemTitlesList)
            {
                if (item.getContentType() == ContentType.Download)
                {
                    // Any download whose subtype is not Movie, episodes included, is shown with
                    // the season view type.
                    if (item.getContentSubType() == ContentSubType.Movie)
                        entityList.add(new DownloadsEntity(mContext,
                                                           VisualDataEntity.EntityViewType.DownloadsMovie,
                                                           MAXSPAN_DOWLOAD,
                                                           MINSPAN)
                                .setShowDescription(false)
                                .setResponse(catalogueResponse)
                                .setTabItem(tabItem)
                                .enableBottomTitle(true)
                                .setTitleItem(item));
                    else
                        entityList.add(new DownloadsEntity(mContext,
                                                           VisualDataEntity.EntityViewType.DownloadsSeason,
                                                           MAXSPAN_DOWLOAD,
                                                           MINSPAN)
                                .setShowDescription(false)
                                .setResponse(catalogueResponse)
                                .enableBottomTitle(true)
                                .setTabItem(tabItem)
                                .setTitleItem(item));
                }

                else if (item.getContentType() == ContentType.Recorded ||
                         item.getContentType() == ContentType.ScheduledRecordings ||
                         item.getContentType() == ContentType.RecentlyDeleted)
                {

                    // Recorded, scheduled and recently deleted items share one recording entity
                    // type.
                    entityList.add(new RecordingEntity(mContext,
                            VisualDataEntity.EntityViewType.RecordingTitleItem,
                            MAXSPAN,
                            MINSPAN)
                            .setResponse(catalogueResponse)
                            .setTabItem(tabItem)
                            .setTitleItem(item));
                }

                else if (item.getContentType() == ContentType.SeriesTags)
                {
                    // Series tags reuse the recording view type but are wrapped in their own
                    // entity class.
                    entityList.add(new SeriesTagEntity(mContext,
                                              VisualDataEntity.EntityViewType.RecordingTitleItem,
                                              MAXSPAN,
                                              MINSPAN)
                            .setResponse(catalogueResponse)
                            .setTabItem(tabItem)
                            .setTitleItem(item));
                }

                else
                {
                    // In the download tab, an episode's title is overwritten on the TitleItem
                    // object itself with the formatted season and episode label, so that object
                    // keeps the new title after this call.
                    if(tabKey.equals(TabItemHashKey.Download.getValue())
                            && item.getContentSubType() == ContentSubType.Episode) {
                        // Season Episode
                        item.setTitle(String.format(mContext.getString(R.string.label_season_and_ep),
                                item.getSeasonNumber(),
                                item.getEpisodeNumber()));
                    }
                    else
                        item.setTitle(item.getTitle());

                    // The bottom title is enabled only on the download tab.
                    entityList.add(new TitleEntity(mContext,
                                                   VisualDataEntity.EntityViewType.TitleItem,
                                                   MAXSPAN,
                                                   MINSPAN)
                                    .setResponse(catalogueResponse)
                                    .setTabItem(tabItem)
                                    .enableBottomTitle(tabKey.equals(TabItemHashKey.Download.getValue()))
                                    .setTitleItem(item));
                }
            }

            // Placeholders use the tab's own ghost type, so the empty slots match the tab they
            // fill.
            while(ghostCount-- > 0)
            {
                entityList.add(new GhostEntity(mContext,
                                               VisualDataEntity.EntityViewType.Ghost,
                                               ghostType,
                                               MAXSPAN,
                                               MINSPAN)
                                .setTabItem(tabItem));
            }
        }
    }
}
