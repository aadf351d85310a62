/*
 * Builds a GET request that switches one item, or a list of items, on or off for a device, with
 * all device and content details carried in the query string. The constructors only fill fields.
 * getUrlAddress picks an endpoint from the activate flag and from whether a single itemId or an
 * itemIdList is present, then appends each parameter through addKeyValueToUrl. The
 * ConcurrencyReader result, or a request event, goes to whichever of the single or bulk callback
 * the chosen constructor set, and each constructor leaves the other one null.
 */
package au.com.velriria.library.communication.request.core;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.communication.R;
import au.com.velriria.library.communication.entity.ConcurrencyResponse;
import au.com.velriria.library.communication.notification.IBulkConcurrencyCallback;
import au.com.velriria.library.communication.notification.IConcurrencyCallback;
import au.com.velriria.library.communication.parser.ConcurrencyReader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.ObjectTool;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Concurrency extends FetchHttpRequest {
    private static final String TAG = "Concurrency";


    /**
     * When true, the enable endpoints are used and the forced and reservation parameters apply;
     * when false, the disable endpoints and the release parameter apply.
     */
    private boolean activate;
    private boolean download2Go;
    private String deviceToSwitchOut;
    private String deviceId;
    private String deviceLabel;
    private String deviceType;
    private String itemId;
    private List<String> itemIdList;
    private String contentType;
    private IBulkConcurrencyCallback bulkCallBack;
    private IConcurrencyCallback callback;
    private Context context;
    private final String dataKey = "concurrency";
    /**
     * Explicit endpoints for the bulk path; when null, getUrlAddress falls back to the bulk URLs
     * in the string resources.
     */
    private String enableUrl;
    private String disableUrl;

    private String token;
    private String account_id;
    private long timestamp;
    /**
     * Single-item form: itemIdList stays null, so a non-null itemId sends the request to the
     * single-item resource URLs with a content_id parameter.
     */
    public Concurrency(Context _context, boolean _activate, boolean _download2Go, String _deviceToSwitchOut, String _deviceId,
                       String _deviceLabel, String _deviceType, String _itemId, String _contentType, boolean _devEnvironment,
                       IConcurrencyCallback _callBack) {
        super(_devEnvironment);
        this.context = _context;
        this.activate = _activate;
        this.download2Go = _download2Go;
        this.deviceToSwitchOut = _deviceToSwitchOut;
        this.deviceId = _deviceId;
        this.deviceLabel = _deviceLabel;
        this.deviceType = _deviceType;
        this.itemId = _itemId;
        this.itemIdList = null;
        this.contentType = _contentType;
        this.bulkCallBack = null;
        this.callback = _callBack;
        this.enableUrl = null;
        this.disableUrl = null;
    }


    /**
     * List form with a single callback: itemId is null, so the ids are sent as one comma-joined
     * title_ids parameter.
     */
    public Concurrency(Context _context, boolean _activate, boolean _download2Go, String _deviceToSwitchOut, String _deviceId,
                       String _deviceLabel, String _deviceType, List<String> _itemIdList, String _contentType, boolean _devEnvironment,
                       IConcurrencyCallback _callBack) {
        super(_devEnvironment);
        this.context = _context;
        this.activate = _activate;
        this.download2Go = _download2Go;
        this.deviceToSwitchOut = _deviceToSwitchOut;
        this.deviceId = _deviceId;
        this.deviceLabel = _deviceLabel;
        this.deviceType = _deviceType;
        this.itemId = null;
        this.itemIdList = _itemIdList;
        this.contentType = _contentType;
        this.bulkCallBack = null;
        this.callback = _callBack;
        this.enableUrl = null;
        this.disableUrl = null;
    }

    /**
     * Same list request as above, but parsed results and events go to the bulk callback instead.
     */
    public Concurrency(Context _context, boolean _activate, boolean _download2Go, String _deviceToSwitchOut, String _deviceId,
                       String _deviceLabel, String _deviceType, List<String> _itemIdList, String _contentType, boolean _devEnvironment,
                       IBulkConcurrencyCallback _callBack) {
        super(_devEnvironment);
        this.context = _context;
        this.activate = _activate;
        this.download2Go = _download2Go;
        this.deviceToSwitchOut = _deviceToSwitchOut;
        this.deviceId = _deviceId;
        this.deviceLabel = _deviceLabel;
        this.deviceType = _deviceType;
        this.itemId = null;
        this.itemIdList = _itemIdList;
        this.contentType = _contentType;
        this.bulkCallBack = _callBack;
        this.callback = null;
        this.enableUrl = null;
        this.disableUrl = null;
    }


    /**
     * Caller-supplied endpoints: context is not set here, so getUrlAddress can only avoid the
     * resources when the URL matching the activate value is non-null; itemIdList must be non-empty
     * because this form always takes the list path.
     */
    public Concurrency(String enableUrl, String disableUrl, boolean activate, boolean downloadToGo, String deviceToSwitchOut,
                       String deviceId, String deviceLabel, String deviceType, List<String> itemIdList, String contentType,
                       boolean sslEnabled, IConcurrencyCallback callback) {
        super(sslEnabled);
        this.enableUrl = enableUrl;
        this.disableUrl = disableUrl;
        this.activate = activate;
        this.download2Go = downloadToGo;
        this.deviceToSwitchOut = deviceToSwitchOut;
        this.deviceId = deviceId;
        this.deviceLabel = deviceLabel;
        this.deviceType = deviceType;
        this.itemId = null;
        this.itemIdList = itemIdList;
        this.contentType = contentType;
        this.bulkCallBack = null;
        this.callback = callback;
    }

    /**
     * timestamp is unboxed on assignment, so passing null throws NullPointerException. token,
     * account_id and timestamp are only sent when token is non-empty. getUrlAddress reads the
     * enable or disable URL from resources, so context must not be null.
     */
    public Concurrency(Context context, boolean activate, boolean download2Go, String deviceToSwitchOut, String deviceId,
                       String deviceLabel, String deviceType, String contentId, String contentType,
                       String token, String account_id, Long timestamp,
                       boolean sslEnabled, IConcurrencyCallback callback) {
        super(sslEnabled);
        this.context = context;
        this.activate = activate;
        this.download2Go = download2Go;
        this.deviceToSwitchOut = deviceToSwitchOut;
        this.deviceId = deviceId;
        this.deviceLabel = deviceLabel;
        this.deviceType = deviceType;
        // The content id goes into itemId while itemIdList keeps its default null, so with a
        // non-null contentId this form uses the single-item endpoints and the content_id
        // parameter.
        this.itemId = contentId;
        this.contentType = contentType;
        this.token = token;
        this.account_id = account_id;
        this.timestamp = timestamp;
        this.bulkCallBack = null;
        this.callback = callback;
    }

    /**
     * Appends one encoded pair. Example: "/a" with ("x", 1) gives "/a?x=1", then ("y", "b c")
     * gives "/a?x=1&y=b+c". The value is turned into text by string concatenation, so a null value
     * is sent as the text "null".
     */
    protected String addKeyValueToUrl(String url, String key, Object value) {
        // start the query string, or separate from the previous parameter
        if (url.indexOf('?') < 0) {
            url += "?";
        }
        else if (!url.endsWith("?")) {
            url += "&";
        }
        try {
            // URLEncoder form-encodes both key and value as UTF-8, so a space becomes '+' and a
            // comma becomes "%2C".
            url += URLEncoder.encode(key, "UTF-8") +  "=" + URLEncoder.encode(value + "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return url;

    }

    /**
     * Any exception in the try block, whether from parsing or thrown by the callback, is logged
     * and then reported as Error with UnexpectedException and a null response.
     */
    private void processResponse(InputStream inputStream) {
        try{
            ConcurrencyReader parser = new ConcurrencyReader();
            ConcurrencyResponse response = parser.parse(inputStream);

            // The bulk callback is checked first; each constructor sets only one callback, so the
            // result reaches the one that was supplied.
            if (bulkCallBack != null) {
                bulkCallBack.onEvent(TaskEvent.Completed, RequestState.Successful, response);
            }
            else {
                callback.onEvent(TaskEvent.Completed, RequestState.Successful, response);
            }
        }
        catch(Exception ex){
            Log.e(TAG, ex.toString());
            if (bulkCallBack != null) {
                bulkCallBack.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
            }
            else {
                callback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
            }
        }
    }

    @Override
    public int getDataIdentifier() {
        return 0;
    }


    @Override
    public String getUrlAddress() {

        String url = null;

        // Single-item endpoints are chosen only when no list is present and itemId is set; every
        // other case, including both being null, takes the bulk branch.
        if (itemIdList == null && itemId != null) {
            if (activate) {
                url = context.getString(R.string.url_concurrency_enable);
            }
            else {
                url = context.getString(R.string.url_concurrency_disable);
            }
        }
        else {
            if (activate) {
                // An explicit enableUrl or disableUrl overrides the resource string, and context
                // is read only when that URL is null.
                url = enableUrl != null ? enableUrl : context.getString(R.string.url_concurrency_bulk_enable) ;
            }
            else {
                url = disableUrl != null ? disableUrl : context.getString(R.string.url_concurrency_bulk_disable);
            }
        }

        // Add the title id
        if (itemIdList == null && itemId != null) {
            url = addKeyValueToUrl(url, "content_id", String.valueOf(itemId));
        }
        else {
            // On this path the list must be non-null and non-empty, because its first element is
            // read unconditionally. For example, ["12","34"] becomes "12,34" and is sent as
            // title_ids=12%2C34.
            String ids = itemIdList.get(0);
            for (int i = 1 ; i < itemIdList.size() ; i++) {
                ids += "," + itemIdList.get(i);
            }

            url = addKeyValueToUrl(url, "title_ids", ids);
        }


        // now add a value to indicate if this is download-2-go
        if (download2Go) {
            // Activating a download-to-go request adds reservation=0, and deactivating one adds
            // release=true; without download2Go neither parameter is sent.
            if (activate) {
                url = addKeyValueToUrl(url, "reservation", 0);
            }
            else {
                url = addKeyValueToUrl(url, "release", true);
            }
        }

        // forced is sent only when activating and a device to switch out is named; when
        // deactivating, deviceToSwitchOut is ignored.
        if (activate && !ObjectTool.isNullOrEmpty(deviceToSwitchOut)) {
            url = addKeyValueToUrl(url, "forced", deviceToSwitchOut);
        }

        // add the calling device value
        url = addKeyValueToUrl(url, "verimatrix_id", deviceId);

        // add the device label value
        url = addKeyValueToUrl(url, "label", deviceLabel);

        // add the device type
        url = addKeyValueToUrl(url, "device_type", deviceType);

        // add the content type
        url = addKeyValueToUrl(url, "content_type", contentType);

        // Only the last constructor sets token, so the other forms never send these three
        // parameters; when token is set, a null account_id is sent as "null".
        if (token != null && token.length() > 0) {
            url = addKeyValueToUrl(url, "token", token);
            url = addKeyValueToUrl(url, "account_id", account_id);
            url = addKeyValueToUrl(url, "timestamp", timestamp);
        }

        return url;
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.GET;
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        // Events go to the single callback only when it is set and the bulk one is not; otherwise
        // the bulk callback receives them, always with a null response.
        if (callback != null && bulkCallBack == null) {
            callback.onEvent(taskEvent, requestState, null);
        }
        else {
            bulkCallBack.onEvent(taskEvent, requestState, null);
        }
    }

    @Override
    public void parseResponse(InputStream inputStream) {
        processResponse(inputStream);

    }

    @Override
    public String getDataKey() {
        return dataKey;
    }
}
