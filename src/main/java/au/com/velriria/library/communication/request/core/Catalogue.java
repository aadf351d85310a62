/*
 * Request for one page of a video catalogue listing, fetched over HTTP GET. The constructors
 * choose between a list of menu tabs and a single tab path, with an optional sort type.
 * getUrlAddress turns these into the query string, and that same string serves as the cache key.
 * The response stream is parsed by CatalogueReader, and the result or the failure goes to the
 * supplied callback, which also receives bare request events.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.authenticate.MenuTabItem;
import au.com.velriria.library.communication.notification.ICatalogueCallback;
import au.com.velriria.library.communication.parser.CatalogueReader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.RequestView;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.ObjectTool;

import java.io.InputStream;
import java.util.List;

public class Catalogue extends FetchHttpRequest {
    private static final String TAG = "Catalogue";

    private String catalogueId;
    private String tabPath;
    private String sortType;
    private List<MenuTabItem> menuTabItemList;
    private RequestView requestView;
    private ICatalogueCallback catalogCallback;
    /**
     * Offset of the first item requested; it is also returned as the data identifier.
     */
    private int start;
    /**
     * Page size; null leaves "max" out of the URL.
     */
    private Integer maxNumber;

    public Catalogue(String pCatalogueId, List<MenuTabItem> pMenuTabItemList, RequestView pRequestView, Integer pMaxNumber, int pStart, boolean pUseCache,
                     ICatalogueCallback pCatalogCallback) {
        super(pUseCache);
        catalogCallback = pCatalogCallback;
        menuTabItemList = pMenuTabItemList;
        requestView = pRequestView;
        catalogueId = pCatalogueId;
        start = pStart;
        maxNumber = pMaxNumber;
        tabPath = null;
        sortType = null;
    }

    public Catalogue(String pCatalogueId, String pTabPath, RequestView pRequestView, Integer pMaxNumber, int pStart, boolean pUseCache,
                     ICatalogueCallback pCatalogCallback) {
        super(pUseCache);
        catalogCallback = pCatalogCallback;
        tabPath = pTabPath;
        requestView = pRequestView;
        catalogueId = pCatalogueId;
        start = pStart;
        maxNumber = pMaxNumber;
        menuTabItemList = null;
        sortType = null;
    }

    public Catalogue(String pCatalogueId, String pTabPath, String pSortType, RequestView pRequestView, Integer pMaxNumber, int pStart, boolean pUseCache,
                     ICatalogueCallback pCatalogCallback) {
        super(pUseCache);
        catalogCallback = pCatalogCallback;
        tabPath = pTabPath;
        sortType = pSortType;
        requestView = pRequestView;
        catalogueId = pCatalogueId;
        start = pStart;
        maxNumber = pMaxNumber;
        menuTabItemList = null;
    }

    private void parseVodCatalogue(final InputStream is) {
        try {
            CatalogueReader metaReader = new CatalogueReader();
            CatalogueResponse metaResponse = metaReader.parse(is);
            // Validity comes from the reader's check of the meta part, yet the callback is told
            // Completed/Successful either way; a parse failure instead reports Error with a null
            // response and marks the response invalid.
            responseValid = metaReader.isResponseValid(metaResponse.getMetaResponse());
            catalogCallback.onEvent(TaskEvent.Completed, RequestState.Successful, metaResponse);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            catalogCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
            responseValid = false;
        }
    }

    /**
     * With a tab list, paths are joined with "|" in list order, e.g. paths "films" and "new" give
     * "films|new"; the list must hold at least one item because the first is read unconditionally.
     * Without a list the single tab path is used.
     */
    private String getRequestTab() {
        String queryTab;
        if (menuTabItemList != null) {
            StringBuilder temp = new StringBuilder();
            temp.append(menuTabItemList.get(0).getPath());
            for (int i = 1; i < menuTabItemList.size(); i++) {
                MenuTabItem tabItem = menuTabItemList.get(i);
                temp.append("|");
                temp.append(tabItem.getPath());
            }

            queryTab = temp.toString();

        } else {
            queryTab = tabPath;
        }
        return queryTab;
    }

    public String getUrlAddress() {
        String queryTab = getRequestTab();
        String address = "/v3/vod/catalogue/tab?tab=%1$s&start=%2$s&view=%3$s&content_class=is_hls&as_dict=1";

        // A non-empty sort type selects the template with a fourth placeholder; the other
        // parameters keep their positions.
        if (!ObjectTool.isNullOrEmpty(sortType)) {
            address = "/v3/vod/catalogue/tab?tab=%1$s&start=%2$s&view=%3$s&sort_type=%4$s&content_class=is_hls&as_dict=1";
            address = String.format(address, queryTab, start, requestView.getValue(), sortType);
        } else {
            address = String.format(address, queryTab, start, requestView.getValue());
        }

        // Optional parts are appended after the fixed ones, max before catalogue_id. Example: tab
        // "films", start 40, view value "v", max 20 and catalogue id "c" give
        // /v3/vod/catalogue/tab?tab=films&start=40&view=v&content_class=is_hls&as_dict=1&max=20&catalogue_id=c.
        if (maxNumber != null) {
            String catalogue = String.format("max=%1$s", maxNumber);
            address = String.format("%1$s&%2$s", address, catalogue);
        }

        if (!ObjectTool.isNullOrEmpty(catalogueId)) {
            String catalogue = String.format("catalogue_id=%1$s", catalogueId);
            address = String.format("%1$s&%2$s", address, catalogue);
        }

        return address;
    }

    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.GET;
    }

    public void onRequestEvent(TaskEvent requestEvent, RequestState state) {
        catalogCallback.onEvent(requestEvent, state, null);
    }

    public void parseResponse(final InputStream is) {
        parseVodCatalogue(is);
    }

    /**
     * Using the full URL as the key means each combination of tab, start, view, sort, size and
     * catalogue is cached separately.
     */
    public String getDataKey() {
        return getUrlAddress();
    }

    public int getDataIdentifier() {
        return start;
    }

}
