/*
 * Builds a POST that activates entitlements for a list of titles and reports the result through an
 * IEntitlementsCallback. The ids are comma-joined into a title_ids query parameter on either a URL
 * given by the caller or the bulk activation string resource. The reply is read as UTF-8 JSON by
 * BaseEntitlementReader. It uses the same data key and log tag as ActivateEntitlement.
 */
package au.com.velriria.library.communication.request.core;

import android.app.Activity;
import android.util.JsonReader;
import android.util.Log;

import au.com.velriria.library.communication.R;
import au.com.velriria.library.communication.entity.EntitlementsResponse;
import au.com.velriria.library.communication.notification.IEntitlementsCallback;
import au.com.velriria.library.communication.parser.BaseEntitlementReader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivateEntitlements extends FetchHttpRequest
{
    private static final String TAG = "ActivateEntitlement";
    private IEntitlementsCallback entitlementCallback;
    /**
     * Stays null when the URL constructor is used; it is read only when url is null.
     */
    private Activity activity;
    private final String dataKey = "activateEntitlement";

    private List<String> titleIdList;
    /**
     * When non-null, replaces the string resource as the base URL, so this instance needs no
     * Activity.
     */
    private String url;

    public ActivateEntitlements (Activity activity, List<String> titleIdList, boolean needsAuth, IEntitlementsCallback entitlementCallback)
    {
        super(needsAuth);
        this.activity = activity;
        this.entitlementCallback = entitlementCallback;
        this.titleIdList = titleIdList;
        this.url = null;
    }

    public ActivateEntitlements (String url, List<String> titleIdList, boolean needsAuth, IEntitlementsCallback entitlementCallback)
    {
        super(needsAuth);
        this.url = url;
        this.entitlementCallback = entitlementCallback;
        this.titleIdList = titleIdList;
    }

    /**
     * Parses the response and notifies the callback.
     */
    private void processResponse (InputStream inputStream)
    {
        try
        {
            BaseEntitlementReader reader = new BaseEntitlementReader();
            EntitlementsResponse response = reader.parseEntitlementsWithMeta(new JsonReader(new InputStreamReader(inputStream, "UTF-8")));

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
        // Requires a non-empty list, since element 0 is read first. Example: [a, b] on a base of
        // /bulk gives /bulk?title_ids=a%2Cb.
        String titleIdAggr = titleIdList.get(0);

        for (int i = 1; i < titleIdList.size(); i++)
        {
            titleIdAggr = titleIdAggr + "," + titleIdList.get(i);
        }

        String url = this.url == null ? activity.getString(R.string.url_bulk_activate_vod) : this.url;
        url = addKeyValueToUrl(url, "title_ids", titleIdAggr);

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
        // The ids travel only in the query string; the body holds title_id with an empty string.
        return new HashMap<String, Object>()
        {{
                put("title_id", "");
            }};
    }

    /**
     * Puts ?, & or nothing before the pair, depending on whether the URL already has a query or
     * ends in ?, and URL-encodes both key and value as UTF-8.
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
