/*
 * Base for requests sent over HTTP. A subclass supplies the path and the method, and this class
 * turns them into a full URL against a base address and into a method string. Calling execute logs
 * the path without its query and then hands the request object itself to the default
 * HttpRequestExecutor.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.request.HttpRequestExecutor;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.utility.common.ObjectTool;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class FetchHttpRequest extends FetchRequest {
    private static final String TAG = "FetchHttpRequest";

    protected FetchHttpRequest(boolean useCache) {
        super(useCache);
    }

    /**
     * Joins the base address with the subclass path through ObjectTool.getCompleteUrl; a result
     * that is not a valid URL reaches the caller as MalformedURLException.
     */
    public URL getRequestUrl(String baseUrl) throws MalformedURLException {
        String requestUrl = ObjectTool.getCompleteUrl(baseUrl, getUrlAddress());
        URL url = new URL(requestUrl);
        return url;
    }

    public String getRequestMethod() {
        // Only POST maps to "POST"; every other value, including null, gives "GET".
        return getHttpRequestMethod() == HttpRequestMethod.POST ? "POST" : "GET";
    }

    public abstract String getUrlAddress();

    public abstract HttpRequestMethod getHttpRequestMethod();

    /*
     * Read the whole http response into memory and return a copy of it
     */
    private InputStream outputToLog(InputStream in) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String read;

        InputStream returnIn = null;
        try {
            while ((read = reader.readLine()) != null) {
                sb.append(read);
            }

            reader.close();
            returnIn = new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.d(TAG, e.toString());
        }
        return returnIn;
    }

    /*
     * Execute the request
     */
    @Override
    public void execute() {
        // The query string may carry credentials, so only the path is logged
        String urlAddress = getUrlAddress();
        // indexOf gives -1 when there is no '?', so the whole address is logged; for "/v3/x?pin=1"
        // only "/v3/x" is logged, and a null address is logged as null.
        int queryStart = urlAddress == null ? -1 : urlAddress.indexOf('?');
        Log.d("FetchHTTPRequest", "execute request " + (queryStart >= 0 ? urlAddress.substring(0, queryStart) : urlAddress));
        HttpRequestExecutor.getDefaultExecutor().execute(this);
    }
}
