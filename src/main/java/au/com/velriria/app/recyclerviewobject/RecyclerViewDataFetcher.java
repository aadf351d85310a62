/*
 * Turns a METHOD choice plus a string map of parameters into a ContentViewCatalogue task and
 * starts it. The catalogue callback receives the results. fetchRemoteData reads the map entries
 * named by PARAMS_KEY and converts them to a ContentView, tab path, sort type and start index. It
 * hands these to one private fetch method per case, and each of those builds the task with the
 * downloaded-items repository for the owner's application and executes it. The static DEBUG and
 * LOG_PREFIX fields control extra logging for every method, and SEARCH_MAP pairs search tab labels
 * with filters over SearchItem main types.
 */
package au.com.velriria.app.recyclerviewobject;

import android.app.Activity;
import android.util.Log;

import au.com.velriria.library.app.notification.IContentViewCatalogueCallback;
import au.com.velriria.library.app.notification.IContentViewSearchCallback;
import au.com.velriria.library.app.task.ContentViewCatalogue;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.communication.entity.search.SearchItem;
import au.com.velriria.library.communication.entity.search.SearchItems;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.video.download.repo.DownloadedRepository;

import java.util.Map;

public final class RecyclerViewDataFetcher {

    /**
     * When true, each fetch logs its inputs through Logs with LOG_PREFIX. It is a mutable static,
     * so one setting applies to every caller.
     */
    public static boolean DEBUG = false;

    public static String LOG_PREFIX = "";
    private static final String TAG = "RecyclerViewDataFetcher";

    /**
     * Dispatches on method. A failure inside any case, such as a bad parameter or the task
     * constructor throwing, is logged under TAG and swallowed, and no task is started. METHOD
     * values without a case here, including SEARCH_FULL, reach the RuntimeException at the end. A
     * null method makes the switch throw NullPointerException.
     */
    public static void fetchRemoteData(METHOD method, Map<String, String> paramsMap, Activity owner, IContentViewCatalogueCallback listener, IContentViewSearchCallback searchListener) {

        switch (method) {
            case HOME_CATEGORY:
                try {
                    // Entries are looked up by the PARAMS_KEY string held in its name field, not
                    // by the enum constant's own name, so callers must put values under those
                    // strings.
                    fetchHomeCategory(owner, ContentView.getByName(paramsMap.get(PARAMS_KEY.CONTENT_VIEW_NAME.name)),listener);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                return;
            case LANDING_PAGE:
                try {
                    ContentView contentView = ContentView.getByName(paramsMap.get(PARAMS_KEY.CONTENT_VIEW_NAME.name));
                    String tabPath = paramsMap.get(PARAMS_KEY.HASHED_TABID.name);
                    // CURRENT_ITEM_COUNT must hold a decimal integer. A missing or non-numeric
                    // value throws NumberFormatException, which the catch below logs, and nothing
                    // is fetched. For example, "20" becomes a start index of 20.
                    int startItemIdx = Integer.valueOf(paramsMap.get(PARAMS_KEY.CURRENT_ITEM_COUNT.name));
                    String sortType = paramsMap.get(PARAMS_KEY.SORT_TYPE.name);
                    if (DEBUG) {
                        Logs.e("currentItemCount:" + startItemIdx, LOG_PREFIX);
                    }
                    fetchLandingPage(owner, contentView, tabPath, sortType, startItemIdx, listener);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                return;
            case DOWNLOAD_PAGE:
                try {
                    String sortType = paramsMap.get(PARAMS_KEY.SORT_TYPE.name);
                    fetchDownloadsCategory(owner, sortType, listener);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                return;
        }
        throw new RuntimeException("Method not recognized");
    }

    /**
     * Each constant carries a string prefixed with the class name, and that string is the actual
     * map key. fetchRemoteData reads only CONTENT_VIEW_NAME, HASHED_TABID, CURRENT_ITEM_COUNT and
     * SORT_TYPE.
     */
    public enum PARAMS_KEY {
        CONTENT_VIEW_NAME("RecyclerViewDataFetcher.CONTENT_VIEW_NAME"),
        HASHED_TABID("RecyclerViewDataFetcher.HASHED_TABID"),
        TAB_TITLE("RecyclerViewDataFetcher.TAB_TITLE"),
        CURRENT_ITEM_COUNT("RecyclerViewDataFetcher.CURRENT_ITEM_COUNT"),
        SORT_TYPE("RecyclerViewDataFetcher.SORT_TYPE"),
        SEARCH_FULL_KEYWORDS("RecyclerViewDataFetcher.SEARCH_FULL_KEYWORDS"),
        SEARCH_FULL_ORIG_KEYWORDS("RecyclerViewDataFetcher.SEARCH_FULL_ORIG_KEYWORDS"),
        SEARCH_FULL_TABNAME("RecyclerViewDataFetcher.SEARCH_FULL_TABNAME");
        public String name;

        PARAMS_KEY(String name) {
            this.name = name;
        }
    }

    public enum METHOD {
        HOME_CATEGORY, LANDING_PAGE, SEARCH_FULL, DOWNLOAD_PAGE,
    }

    private static void fetchHomeCategory(Activity owner, ContentView contentView, IContentViewCatalogueCallback listener) {
        if (DEBUG) {
            Logs.i("Start Fetching: Home Category:" + contentView.name(), LOG_PREFIX);
        }
        // The home catalogue uses the task constructor that takes no tab path, sort type or start
        // index.
        new ContentViewCatalogue(owner, contentView, DownloadedRepository.Companion.getInstance(owner.getApplication()), listener).execute();
    }

    private static void fetchDownloadsCategory(Activity owner, String sortType, IContentViewCatalogueCallback listener) {
        if (DEBUG) {
            Logs.i("Start Fetching: downloads", LOG_PREFIX);
        }

        // Downloads always use ContentView.DownloadItem with an empty tab path and a start index
        // of 0, so only the sort type varies between calls.
        new ContentViewCatalogue(owner,
                ContentView.DownloadItem,
                DownloadedRepository.Companion.getInstance(owner.getApplication()),
                "", sortType, 0, listener).execute();
    }

    private static void fetchLandingPage(Activity owner, ContentView contentView, String tabPath, String sortType, int currentItemCount, IContentViewCatalogueCallback listener) {
        if (DEBUG) {
            Logs.i("Start Fetching: Landing Page", LOG_PREFIX);
            Logs.i("Start Fetching: tabPath: " + tabPath, LOG_PREFIX);
            Logs.i("Start Fetching: sortType: " + sortType, LOG_PREFIX);
            Logs.i("Start Fetching: currentItemCount: " + currentItemCount, LOG_PREFIX);
        }
        // The tab path and sort type are passed straight through, and the count parsed from
        // CURRENT_ITEM_COUNT becomes the task's start position.
        new ContentViewCatalogue(owner,
                contentView, DownloadedRepository.Companion.getInstance(owner.getApplication()), tabPath, sortType, currentItemCount, listener).execute();
    }

    /**
     * Each constant pairs a tab label with a filter. All accepts every item, TV accepts the Shows,
     * Channel and EPG main types, and Movies and CastAndCrew accept only their own type.
     */
    private static enum SEARCH_MAP {All("all", new SearchItems.FILTER() {
        @Override
        public boolean apply(SearchItem input) {
            return true;
        }
    }), TV("tv",
            new SearchItems.FILTER() {
                @Override
                public boolean apply(SearchItem input) {
                    return input.getMainType() == ContentType.Shows || input.getMainType() == ContentType.Channel || input.getMainType() == ContentType.EPG;
                }
            }
    ), Movies("movies",
            new SearchItems.FILTER() {
                @Override
                public boolean apply(SearchItem input) {
                    return input.getMainType() == ContentType.Movies;
                }
            }
    ), CastAndCrew("cast & crew",
            new SearchItems.FILTER() {
                @Override
                public boolean apply(SearchItem input) {
                    return input.getMainType() == ContentType.CastAndCrew;
                }
            });
        public final String name;
        public final SearchItems.FILTER filter;

        private SEARCH_MAP(String name, SearchItems.FILTER filter) {
            this.name = name;
            this.filter = filter;
        }

        /**
         * Compares the tab name with each label in declaration order, ignoring case, and returns
         * the first matching filter. An unknown or null name returns null. For example, "Cast &
         * Crew" yields the CastAndCrew filter.
         */
        public static SearchItems.FILTER getFilter(String tabName) {

            for (SEARCH_MAP searchMap : SEARCH_MAP.values()) {
                if (searchMap.name.equalsIgnoreCase(tabName)) {
                    return searchMap.filter;
                }
            }
            return null;
        }
    }
}
