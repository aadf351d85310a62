/*
 * GET request for editorial recommendations related to one video item. The item id is placed in
 * the URL path, and that URL doubles as the cache key. The response is parsed by
 * EditorialRecommendationParser, and the result or a failure goes to the catalogue callback.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.notification.ICatalogueCallback;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;

public class EditorialRecommendation extends FetchHttpRequest {
    private static final String TAG = "EditorialRecommendation";

    private String itemId;

    private ICatalogueCallback catalogCallback;

    public EditorialRecommendation(final String pItemId, boolean pUseCache, ICatalogueCallback pCatalogCallback) {
        super(pUseCache);
        catalogCallback = pCatalogCallback;
        itemId = pItemId;
    }

    private void parseVodCatalogue(final InputStream is) {
        try {
            // The parser is created reflectively, so any instantiation failure is caught below and
            // reported just like a parse error: Error, UnexpectedException and a null response.
            EditorialRecommendationParser recommendationModel = EditorialRecommendationParser.class.newInstance();
            CatalogueResponse metaResponse = recommendationModel.parseRecommendationResponse(is);
            // Validity requires the meta response state to be exactly OK; the callback still
            // receives Completed/Successful with the response either way.
            responseValid = metaResponse.getMetaResponse().getResponseState() == ResponseState.OK;
            catalogCallback.onEvent(TaskEvent.Completed, RequestState.Successful, metaResponse);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            catalogCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
            responseValid = false;
        }
    }

    public String getUrlAddress() {
        String address = "/v3/editorial/recommendations/vod/%1$s?content_class=is_hls";
        // Example: item id "42" yields /v3/editorial/recommendations/vod/42?content_class=is_hls.
        address = String.format(address, itemId);
        return address;
    }

    public String getDataKey() {
        return getUrlAddress();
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


    @Override
    public int getDataIdentifier() {
        return 0;
    }
}
