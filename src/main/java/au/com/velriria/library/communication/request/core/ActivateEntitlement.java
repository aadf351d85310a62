/*
 * Builds a POST that activates entitlements for one title or for a list of titles and reports the
 * outcome through an IEntitlementCallback. The overrides supply the URL, method and body to
 * FetchHttpRequest, and onRequestEvent and parseResponse feed the callback, the latter after
 * parsing with EntitlementReader. In single-title mode the id travels in the body under title_id;
 * in list mode the ids are joined into a title_ids query parameter on the bulk URL.
 */
package au.com.velriria.library.communication.request.core;

import android.app.Activity;
import android.util.Log;

import au.com.velriria.library.communication.R;
import au.com.velriria.library.communication.entity.EntitlementResponse;
import au.com.velriria.library.communication.notification.IEntitlementCallback;
import au.com.velriria.library.communication.parser.EntitlementReader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivateEntitlement extends FetchHttpRequest
{
    private static final String TAG = "ActivateEntitlement";
    private IEntitlementCallback entitlementCallback;
    /**
     * Used only to resolve the URL string resources.
     */
    private Activity activity;
    private final String dataKey = "activateEntitlement";

    /**
     * The constructor chosen sets one of these and nulls the other; getUrlAddress picks the
     * single-title URL only when titleId is set and the list is null.
     */
    private List<String> titleIdList;
    private String titleId;

    public ActivateEntitlement (Activity activity, String titleId, boolean needsAuth, IEntitlementCallback entitlementCallback)
    {
        super(needsAuth);
        this.activity = activity;
        this.entitlementCallback = entitlementCallback;
        titleIdList = null;
        this.titleId = titleId;
    }

    public ActivateEntitlement (Activity activity, List<String> titleIdList, boolean needsAuth, IEntitlementCallback entitlementCallback)
    {
        super(needsAuth);
        this.activity = activity;
        this.entitlementCallback = entitlementCallback;
        this.titleIdList = titleIdList;
        titleId = null;
    }

    /**
     * Parses the response and notifies the callback.
     */
    private void processResponse (InputStream inputStream)
    {
        // Any exception here, from parsing, validation or the Completed callback itself, ends in
        // Error with UnexpectedException and a null response.
        try
        {
            EntitlementReader reader = new EntitlementReader();
            EntitlementResponse response = reader.parse(inputStream);
            reader.isResponseValid(response.getMetaResponse());

            entitlementCallback.onEvent(TaskEvent.Completed, RequestState.Successful, response);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            entitlementCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
        }
    }

    @Override
    public String getUrlAddress ()
    {
        String url;
        if (titleId != null && titleIdList == null)
        {
            url = activity.getString(R.string.url_activate_vod);
        }
        else
        {
            // The list must hold at least one id, because the first element seeds the join.
            // Example: [a, b, c] becomes a,b,c and is appended as title_ids=a%2Cb%2Cc, since
            // URLEncoder escapes the comma.
            String titleIdAggr = titleIdList.get(0);

            for (int i = 1; i < titleIdList.size(); i++)
            {
                titleIdAggr = titleIdAggr + "," + titleIdList.get(i);
            }

            url = addKeyValueToUrl(activity.getString(R.string.url_bulk_activate_vod), "title_ids", titleIdAggr);
        }

        return url;
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod ()
    {
        return HttpRequestMethod.POST;
    }

    @Override
    public void onRequestEvent (TaskEvent taskEvent, RequestState requestState)
    {
        // Transport events carry no parsed data, so the callback must accept a null response.
        entitlementCallback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse (InputStream inputStream)
    {
        processResponse(inputStream);
    }

    /**
     * Used to get the body parameters for the current rest request.
     */
    @Override
    public Map<String, Object> getBodyParameters ()
    {
        // In list mode titleId is null, so the map holds title_id mapped to null.
        return new HashMap<String, Object>()
        {{
                put("title_id", titleId);
            }};
    }

    /**
     * Adds ? when the URL has no query, & when it has one not ending in ?, and nothing when it
     * ends in ?, then appends the UTF-8 URL-encoded pair. Every Java platform must support UTF-8,
     * so the catch is not expected to run. Example: /bulk?x=1 with title_ids and a,b gives
     * /bulk?x=1&title_ids=a%2Cb.
     */
    protected String addKeyValueToUrl (String url, String key, Object value)
    {
        if (url.indexOf('?') < 0)
        {
            url = url + "?";
        }
        else if (!url.endsWith("?"))
        {
            url = url + "&";
        }
        try
        {
            url = url + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value + "", "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }
        return url;
    }

    @Override
    public int getDataIdentifier ()
    {
        return 0;
    }

    @Override
    public String getDataKey ()
    {
        return dataKey;
    }
}
