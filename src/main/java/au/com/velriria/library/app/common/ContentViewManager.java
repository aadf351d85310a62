/*
 * Maps each ContentView screen to its item limits, menu types, tab titles and tab layouts, and
 * builds HLS and trailer URLs by joining asset paths onto the CDN base URLs of the internet
 * service provider held by StateManager. One lazily created instance is handed out by getInstance,
 * and it keeps no state of its own, so all shared data comes from StateManager. The tab builders
 * turn TitleItem lists into TabItem objects that carry the list of ids and counts. The URL methods
 * look up assets by their Asset key and search nested TitleDetails children for entitled titles.
 * Trailers fall back through a priority order that depends on the device.
 */
package au.com.velriria.library.app.common;

import android.app.Activity;
import android.content.Context;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.type.TabTitle;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.entity.authenticate.InternetServiceProvider;
import au.com.velriria.library.communication.entity.authenticate.MenuData;
import au.com.velriria.library.communication.entity.authenticate.MenuTabItem;
import au.com.velriria.library.communication.entity.catalogue.SourceItem;
import au.com.velriria.library.communication.entity.catalogue.TabItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.titles.AssetItem;
import au.com.velriria.library.communication.entity.titles.TitleDetails;
import au.com.velriria.library.communication.type.Asset;
import au.com.velriria.library.communication.type.BaseMenu;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.LayoutView;
import au.com.velriria.library.communication.type.Menu;
import au.com.velriria.library.communication.type.Source;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentViewManager implements ContentViewInterface {

    private static ContentViewManager instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ContentViewManager getInstance() {
        if (instance == null) {
            instance = new ContentViewManager();
        }
        return instance;
    }

    private ContentViewManager() {
    }

    /**
     * Returns how many items a view requests, with a smaller number on small devices; for example
     * Home gives 5 on a small device and 18 otherwise, and HomeMyStuff gives 2 or 3.
     */
    public Integer getMaxNumber(Context context, ContentView contentView) {
        switch (contentView) {
            case Home:
            case HomeMovies:
            case HomeTv: {
                if (DeviceManager.isSmallDevice(context)) {
                    return 5;
                }
                return 18;
            }
            case HomeMyStuff: {
                if (DeviceManager.isSmallDevice(context)) {
                    return 2;
                }
                return 3;
            }
            case MyStuff:
            case Movies:
            case Tv:
            case Seasons:
            case Episodes: {
                if (DeviceManager.isSmallDevice(context)) {
                    return 20;
                }
                return 30;
            }
            // Genre and SubGenre return null rather than a number, so callers must null-check the
            // Integer before unboxing it.
            case Genre: {
                return null;
            }
            case SubGenre: {
                return null;
            }
            default: {
                if (DeviceManager.isSmallDevice(context)) {
                    return 20;
                }
                return 30;
            }
        }
    }

    /**
     * HomeTv and LiveTv both map to BaseMenu.Tv, and any view not listed gives NotDefined.
     */
    public BaseMenu getBaseType(ContentView contentView) {
        switch (contentView) {
            case Home: {
                return BaseMenu.Home;
            }
            case HomeTv: {
                return BaseMenu.Tv;
            }
            case HomeMovies: {
                return BaseMenu.Movies;
            }
            case HomeMyStuff: {
                return BaseMenu.MyStuff;
            }
            case LiveTv: {
                return BaseMenu.Tv;
            }
            default:
                return BaseMenu.NotDefined;
        }
    }

    public Menu getType(ContentView contentView) {
        switch (contentView) {
            case Home: {
                return Menu.HomeMenu;
            }
            case HomeTv: {
                return Menu.TvHome;
            }
            case HomeMovies: {
                return Menu.MoviesHome;
            }
            case HomeMyStuff: {
                return Menu.MyStuffHome;
            }
            case LiveTv: {
                return Menu.LiveTv;
            }
            default: {
                return Menu.NotDefined;
            }
        }
    }

    /**
     * Only HomeTv and HomeMovies have genre menus; getGenreTitleItemList pairs this result with
     * getBaseType to look up menu data in StateManager.
     */
    public Menu getGenreType(ContentView contentView) {
        switch (contentView) {
            case HomeTv: {
                return Menu.TvGenresHome;
            }
            case HomeMovies: {
                return Menu.MoviesGenresHome;
            }
            default: {
                return Menu.NotDefined;
            }
        }
    }

    /**
     * Returns null for views other than HomeTv and HomeMovies, and getTab passes that null
     * straight into the TabItem title.
     */
    public String getTabTitle(Context context, ContentView contentView) {
        switch (contentView) {
            case HomeTv: {
                return context.getString(R.string.label_tv_store_genres);
            }
            case HomeMovies: {
                return context.getString(R.string.label_genres);
            }
            default:
                return null;
        }
    }

    public TitleItem getManageAccountTitleItem(Context context) {
        // The item's id is the ManageAccount content type's value, which is the id that
        // getManageAccountTab puts into its single tab entry.
        return new TitleItem(ContentType.ManageAccount.getValue(), null, context.getString(R.string.label_manage_account), ContentType.ManageAccount);
    }

    public TabItem getManageAccountTab(Context context, TitleItem titleItem) {
        List<String> tabItems = new ArrayList<>();
        tabItems.add(titleItem.getId());
        // The tab always holds exactly one id, so both counts are 1.
        return new TabItem(context.getString(R.string.label_manage_and_account), LayoutView.ListTypeTwo, tabItems, 1, 1);
    }

    /**
     * A null or empty list leaves tabItems null and totalCount 0, so an empty tab carries null
     * rather than an empty list; three titles give three ids and totalCount 3.
     */
    public TabItem getDownloadTab(Context context, List<TitleItem> titleItemList) {
        List<String> tabItems = null;
        int totalCount = 0;
        if (titleItemList != null && !titleItemList.isEmpty()) {
            tabItems = new ArrayList<>();
            for (int i = 0; i < titleItemList.size(); i++) {
                tabItems.add(titleItemList.get(i).getId());
            }
            if (!tabItems.isEmpty()) {
                totalCount = tabItems.size();
            } else {
                tabItems = null;
            }
        }
        return new TabItem(context.getString(R.string.label_downloads), LayoutView.ListTypeOne, tabItems, totalCount, 0);
    }


    /**
     * Unlike getDownloadTab, only null is rejected up front; an empty list builds an empty
     * ArrayList that the isEmpty branch then replaces with null, so both cases end the same way.
     */
    public TabItem getRecordingsTab(Context context, List<TitleItem> titleItemList) {
        List<String> tabItems = null;
        int totalCount = 0;
        if (titleItemList != null) {
            tabItems = new ArrayList<>();
            for (int i = 0; i < titleItemList.size(); i++) {
                tabItems.add(titleItemList.get(i).getId());
            }
            if (!tabItems.isEmpty()) {
                totalCount = tabItems.size();
            } else {
                tabItems = null;
            }
        }
        return new TabItem(context.getString(R.string.label_manage_recordings), LayoutView.ListTypeOne, tabItems, totalCount, 0);
    }

    /**
     * Collects ids the same way as getRecordingsTab, but picks the layout from the content type.
     */
    public TabItem getSecondLevelTab(Context context, ContentType contentType, List<TitleItem> titleItemList) {
        List<String> tabItems = null;
        int totalCount = 0;
        if (titleItemList != null) {
            tabItems = new ArrayList<>();
            for (int i = 0; i < titleItemList.size(); i++) {
                tabItems.add(titleItemList.get(i).getId());
            }
            if (!tabItems.isEmpty()) {
                totalCount = tabItems.size();
            } else {
                tabItems = null;
            }
        }
        // The title is always the recordings label, whatever contentType is passed.
        String tabTitle = context.getString(R.string.label_recordings);
        LayoutView layoutView = LayoutView.Grid;
        // The four recording-related types get ListTypeOne and all others stay Grid; for example
        // Recorded gives ListTypeOne and Genre gives Grid.
        if (contentType == ContentType.Recorded || contentType == ContentType.ScheduledRecordings || contentType == ContentType.SeriesTags || contentType == ContentType.RecentlyDeleted) {
            layoutView = LayoutView.ListTypeOne;
        }
        return new TabItem(tabTitle, layoutView, tabItems, totalCount, 0);
    }

    /**
     * Builds one Genre TitleItem per menu tab, using the tab's path as the id along with its sort
     * type and title. menuData and its tab list are used without null checks, so the view's genre
     * menu must already be loaded in StateManager. An empty result is returned as null.
     */
    public List<TitleItem> getGenreTitleItemList(ContentView contentView) {
        List<TitleItem> genreTitleItems = new ArrayList<>();
        ContentType contentType = ContentType.Genre;
        BaseMenu baseMenu = getBaseType(contentView);
        Menu genreMenuType = getGenreType(contentView);
        StateManager stateManager = StateManager.getInstance();
        MenuData menuData = stateManager.getMenuData(baseMenu, genreMenuType);
        List<MenuTabItem> menuTabItemList = menuData.getMenuTabItemList();
        for (int i = 0; i < menuTabItemList.size(); i++) {
            MenuTabItem menuTabItem = menuTabItemList.get(i);
            genreTitleItems.add(new TitleItem(menuTabItem.getPath(), menuTabItem.getSortType(), menuTabItem.getTitle(), contentType));
        }
        if (genreTitleItems.isEmpty()) {
            genreTitleItems = null;
        }
        return genreTitleItems;
    }

    /**
     * titleItemList must not be null; both counts are set to the list size, so four titles give
     * four ids and counts of 4 and 4.
     */
    public TabItem getTab(Context context, ContentView contentView, List<TitleItem> titleItemList) {
        List<String> tabItems = new ArrayList<>();
        String title = getTabTitle(context, contentView);
        int totalCount = titleItemList.size();
        for (int i = 0; i < titleItemList.size(); i++) {
            tabItems.add(titleItemList.get(i).getId());
        }
        return new TabItem(title, LayoutView.ListTypeTwo, tabItems, totalCount, totalCount);
    }

    @Override
    public String getItemHlsUrl(SourceItem item, String liveMediaFetchUri) {
        // Only VirtualPlaylist sources have the given URI joined onto the VOD CDN base; other
        // sources and a null item get it back unchanged. The provider is dereferenced directly
        // here, so it must be set in StateManager for virtual playlists.
        if (item != null && item.getType() == Source.VirtualPlaylist) {
            InternetServiceProvider isp = StateManager.getInstance().getInternetServiceProvider();
            String vodCdnUrl = isp.getHlsVodCdnUrl();
            liveMediaFetchUri = ObjectTool.getCompleteUrl(vodCdnUrl, liveMediaFetchUri);
        }
        return liveMediaFetchUri;
    }

    /**
     * Joins the item's own path onto the plain HLS CDN base rather than the VOD base; a null item
     * or a null path gives null.
     */
    public String getItemHlsUrl(SourceItem item) {
        String hlsUrl = null;
        if (item != null) {
            hlsUrl = item.getPath();
            if (hlsUrl != null) {
                InternetServiceProvider isp = StateManager.getInstance().getInternetServiceProvider();
                String cdnUrl = isp.getHlsCdnUrl();
                hlsUrl = ObjectTool.getCompleteUrl(cdnUrl, hlsUrl);
            }
        }
        return hlsUrl;
    }

    /**
     * Wraps the single title in a list and gathers the entitled ids, which are the entitlement's
     * title id plus its including list. With no entitlement the list stays empty, which
     * getAssetItemHlsUrl treats as allowing every title.
     */
    public String getItemHlsUrl(TitleDetails title, Entitlement entitlement) {
        List<TitleDetails> titleDetailses = new ArrayList<>();
        titleDetailses.add(title);

        List<String> entitledIds = new ArrayList<>();
        if (entitlement != null) {
            entitledIds.add(entitlement.getTitleId());
            if (entitlement.getIncludingList() != null) {
                entitledIds.addAll(entitlement.getIncludingList());
            }
        }

        return getAssetItemHlsUrl(titleDetailses, entitledIds);
    }

    /**
     * Searches depth first: for each entitled title (or every title when entitledIds is empty) it
     * tries that title's own HlsMain asset, then recurses into its children with the same id list.
     * The first non-null URL stops the loop, so a parent with no HlsMain asset but a child that
     * has one yields the child's URL.
     */
    private String getAssetItemHlsUrl(List<TitleDetails> titles, List<String> entitledIds) {
        String hlsUrl = null;
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                TitleDetails titleDetails = titles.get(i);
                if (entitledIds.isEmpty() || entitledIds.indexOf(titleDetails.getId()) > -1) {
                    hlsUrl = getAssetItemHlsUrl(titleDetails.getAssetItemMap());
                    if (hlsUrl == null) {
                        hlsUrl = getAssetItemHlsUrl(titleDetails.getChildrenList(), entitledIds);
                    }
                    if (hlsUrl != null) {
                        break;
                    }
                }
            }
        }
        return hlsUrl;
    }

    /**
     * A trailer stored under the HLS trailer key wins straight away; it is joined onto the VOD CDN
     * base when a provider exists, or else its raw path is returned.
     */
    public String getTrailerUrl(Activity activity, Map<String, AssetItem> assetItemMap) {
        if (assetItemMap != null) {
            // check for hls trailer
            AssetItem assetItem = assetItemMap.get(Asset.HlsTrailer.getValue());
            InternetServiceProvider isp = StateManager.getInstance().getInternetServiceProvider();

            if (assetItem != null) {
                String trailerUrl = assetItem.getPath();
                if (isp != null) {
                    String vodCdnUrl = isp.getHlsVodCdnUrl();
                    trailerUrl = ObjectTool.getCompleteUrl(vodCdnUrl, assetItem.getPath());
                }
                return trailerUrl;
            }

            // Walks the device-ordered candidates and returns the first one that has a non-empty
            // path. Without a provider, no candidate is accepted, so the method returns null.
            Asset[] trailerPriorityAssets = getTrailerPriorityAssets(activity);
            for (int i = 0; i < trailerPriorityAssets.length; i++) {
                Asset asset = trailerPriorityAssets[i];
                AssetItem trailer = assetItemMap.get(asset.getValue());
                if (isp != null && trailer != null && !ObjectTool.isNullOrEmpty(trailer.getPath())) {
                    if (trailer.getType() == Asset.HlsTrailer) {
                        String vodCdnUrl = isp.getHlsVodCdnUrl();
                        return ObjectTool.getCompleteUrl(vodCdnUrl, trailer.getPath());
                    } else {
                        String vodCdnUrl = isp.getHlsVodCdnUrl();
                        // Non-HLS trailer paths have each slash replaced by "__" before joining,
                        // so "a/b.mp4" becomes "a__b.mp4".
                        return ObjectTool.getCompleteUrl(vodCdnUrl, trailer.getPath().replace("/", "__"));
                    }
                }
            }

        }
        return null;
    }

    /**
     * Returns the HlsMain asset path on the VOD CDN base; it returns null when the map, the asset
     * or the provider is missing.
     */
    private String getAssetItemHlsUrl(Map<String, AssetItem> assetItemMap) {
        String hlsUrl = null;
        if (assetItemMap != null) {
            AssetItem assetItem = assetItemMap.get(Asset.HlsMain.getValue());
            if (assetItem != null) {
                InternetServiceProvider isp = StateManager.getInstance().getInternetServiceProvider();
                if (isp != null) {
                    String vodCdnUrl = isp.getHlsVodCdnUrl();
                    return ObjectTool.getCompleteUrl(vodCdnUrl, assetItem.getPath());
                }
            }
        }
        return hlsUrl;
    }

    /**
     * HlsTrailer comes first and NormTrailer last; between them, small devices try phone high,
     * phone low, tablet high and tablet low, while larger devices try the tablet entries first.
     */
    private Asset[] getTrailerPriorityAssets(Activity activity) {
        Asset[] assets = new Asset[6];
        assets[0] = Asset.HlsTrailer;
        assets[5] = Asset.NormTrailer;
        if (DeviceManager.isSmallDevice(activity)) {
            assets[1] = Asset.PhoneHighTrailer;
            assets[2] = Asset.PhoneLowTrailer;
            assets[3] = Asset.TabletHighTrailer;
            assets[4] = Asset.TabletLowTrailer;
        } else {
            assets[1] = Asset.TabletHighTrailer;
            assets[2] = Asset.TabletLowTrailer;
            assets[3] = Asset.PhoneHighTrailer;
            assets[4] = Asset.PhoneLowTrailer;
        }
        return assets;
    }

    /**
     * Matches the tab title against each menu tab without regard to case; there is no break, so
     * the last matching tab wins when titles repeat. The result is null when menuData, its list or
     * a match is missing, and tabTitle must not be null.
     */
    public String getTabPath(MenuData menuData, TabTitle tabTitle) {
        String path = null;
        if(menuData != null) {
            List<MenuTabItem> menuTabItemList = menuData.getMenuTabItemList();
            if (menuTabItemList != null) {
                String tabTitleStr = tabTitle.getValue();
                for (MenuTabItem item : menuTabItemList) {
                    if (tabTitleStr.equalsIgnoreCase(item.getTitle())) {
                        path = item.getPath();
                    }
                }
            }
        }
        return path;
    }
}
