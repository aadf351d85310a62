/*
 * Adds to, removes from or lists a wishlist over the web-socket request type, and reports the
 * WishListResponse parsed by WishListReader to an IWishListCallback. The RequestAction chosen at
 * construction picks the outgoing message name, the expected response name and whether a body is
 * sent. The parent request reads these through getRequestFrag, getResponseFrag and
 * getBodyParameters.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.entity.WishListResponse;
import au.com.velriria.library.communication.notification.IWishListCallback;
import au.com.velriria.library.communication.parser.WishListReader;
import au.com.velriria.library.communication.type.RequestAction;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WishList extends FetchWebSocketRequest {
    private static final String TAG = "Wishlist";
    private final String dataKey = "wishlist";
    private IWishListCallback wishListCallback;

    private String itemId;
    private RequestAction requestAction;

    public WishList(String itemId, RequestAction requestAction, boolean useCache, IWishListCallback wishListCallback) {
        super(useCache);
        this.wishListCallback = wishListCallback;
        this.itemId = itemId;
        this.requestAction = requestAction;
    }

    /**
     * A successful parse reports Completed/Successful, with responseValid taken from the metadata
     * check. An exception is logged and becomes Error/UnexpectedException with a null payload.
     */
    private void processResponse(InputStream inputStream) {
        try {
            WishListReader wishListReader = new WishListReader();
            WishListResponse wishListResponse = wishListReader.parse(inputStream);

            responseValid = wishListReader.isResponseValid(wishListResponse.getMetaResponse());
            wishListCallback.onEvent(
                    TaskEvent.Completed,
                    RequestState.Successful,
                    wishListResponse);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex.toString());
            wishListCallback.onEvent(
                    TaskEvent.Error,
                    RequestState.UnexpectedException,
                    null);
            responseValid = false;
        }
    }

    /**
     * The key is the same for add, remove and list, and it does not include itemId.
     */
    @Override
    public String getDataKey() {
        return dataKey;
    }

    @Override
    public int getDataIdentifier() {
        return 0;
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        wishListCallback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse(InputStream inputStream) {
        processResponse(inputStream);
    }

    /**
     * Any action other than Add or Remove, including null, maps to the list message. Keep this
     * mapping in step with getResponseFrag so that each request pairs with its matching response
     * name.
     */
    @Override
    public String getRequestFrag() {
        if(requestAction == RequestAction.Add) return "ADD_WISHLIST";
        else if(requestAction == RequestAction.Remove) return "REMOVE_WISHLIST";
        else return "GET_WISHLISTS";
    }

    @Override
    public String getResponseFrag() {
        if(requestAction == RequestAction.Add) return "ADD_WISHLIST_RESPONSE";
        else if(requestAction == RequestAction.Remove) return "REMOVE_WISHLIST_RESPONSE";
        else return "GET_WISHLISTS_RESPONSE";
    }

    /**
     * Add and Remove send the label VOD_WISHLIST and the item id, for example {label=VOD_WISHLIST,
     * id=42}. The list action sends no parameters and returns null.
     */
    @Override
    public Map<String, Object> getBodyParameters() {
        return (requestAction == RequestAction.Add || requestAction == RequestAction.Remove) ? new HashMap<String, Object>() {
            {
                put("label", "VOD_WISHLIST");
                put("id", itemId);
            }
        } : null;
    }
}
