/*
 * Runs HTTP GET and POST requests on background threads with the Apache HttpClient. Every request
 * passes one shared HttpContext, and that context holds a single cookie store, so cookies set by
 * one response are sent with later requests. Each request builds its URL from
 * params.protocolAndServerString plus the action, takes a slot in activeClients (capped by
 * MAX_ACTIVE_CLIENTS), uses a fresh client and then releases the slot. Buffered variants read the
 * whole body and pass it to a handler, and JSON wrappers parse it first; streaming variants hand
 * the open InputStream to a StreamingProcessor. Callbacks run on the worker thread, or on the
 * Handler when callbackOnUiThread is set.
 */
package au.com.valvaza.components.http;

import android.os.Handler;
import android.util.Log;

import au.com.valvaza.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchTvHttp implements IFetchTvHttp {
    /**
     * Value that the three-argument doHttpGet passes as maxCacheAgeMins.
     */
    public static final int NO_CACHE = -1;
    /**
     * Request number used only to label log lines; each request method increments it.
     */
    private int globalCounter = 0;

    /**
     * Number of clients handed out by getHttpClient and not yet released, either by closeClient or
     * by the direct decrements in the failure catch blocks.
     */
    public AtomicInteger activeClients = new AtomicInteger(0);
    /**
     * getHttpClient keeps waiting while activeClients is at or above this value; the field is
     * public and not final, so callers can change it.
     */
    public int MAX_ACTIVE_CLIENTS = 7;

    private KeyStore trustStore;
    private SSLSocketFactory sf;
    /**
     * Maps http to port 80 and https to port 443; every client's connection manager is built over
     * this one registry.
     */
    private SchemeRegistry registry;

    private final Logger log = Logger.FetchTvHttp;
    private final CookieStore cookieStore = new BasicCookieStore();
    /**
     * Passed to every execute call, so the cookie store attached in the constructor is shared by
     * all requests and all clients.
     */
    private final HttpContext httpContext = new BasicHttpContext();

    /**
     * A Handler made with no arguments binds to the Looper of the thread that runs the
     * constructor, so posted callbacks reach the UI thread only if this object is created there.
     */
    private final Handler handler;

    public FetchTvHttp(){
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        handler = new Handler();

        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initialises an empty key store.
            trustStore.load(null, null);
            sf = SSLSocketFactory.getSocketFactory();

            registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

        } catch (KeyStoreException kse) {

        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        } catch (CertificateException ce) {
            ce.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public void clearCookies() {
        // Later requests send no cookies until a response sets new ones.
        cookieStore.clear();
    }

    /**
     * Each call builds a new thread-safe connection manager over the shared registry;
     * configureHttpClient replaces the 10-second defaults for each request.
     */
    private HttpClient getNewHttpClient() {

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

        return new DefaultHttpClient(ccm, params);
    }

    private void closeClient(HttpClient clientToRecycle){
        // Shuts down the client's connection manager and releases the slot taken in
        // getHttpClient; call it once per client, on success or failure.
        clientToRecycle.getConnectionManager().shutdown();
        // Freeing the slot lets a thread that is polling in getHttpClient go ahead.
        int remaining = activeClients.decrementAndGet();
        this.log.verbose("HttpClient Closed - " + remaining + " remaining");
    }

    /**
     * Polls every 200 ms until the active count drops below MAX_ACTIVE_CLIENTS, then takes a slot;
     * an interrupt is logged and the wait goes on. A caller on the UI thread blocks here, so the
     * asynchronous methods call this only on their worker thread.
     */
    private HttpClient getHttpClient(){
        while(activeClients.get() >= MAX_ACTIVE_CLIENTS){
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                this.log.exception(e);
            }
        }
        // From here on, the slot must be given back exactly once per request.
        int newClientCount = activeClients.incrementAndGet();
        this.log.verbose("Get HTTP clients: " + newClientCount);
        return getNewHttpClient();
    }


    @Override
    public HttpPost doHttpPost(String urlAction, List<NameValuePair> valuesToPost, final IHttpResponseHandler responseHandler){
        // Uses default params: JSON parsing on, callbacks on the worker thread, and a 10-second
        // timeout.
        return doHttpPost(urlAction, valuesToPost, responseHandler, new FetchTvHttpParams());
    }

    @Override
    public HttpGet doCachedHttpGet(String action, List<NameValuePair> valuesToSend, IHttpResponseHandler responseHandler, int maxCacheAgeMins) {
        // maxCacheAgeMins is currently ignored
        return doHttpGet(action, valuesToSend, responseHandler, new FetchTvHttpParams());
    }

    @Override
    public HttpGet doHttpGet(String action, List<NameValuePair> valuesToSend, IHttpResponseHandler responseHandler) {
        // Sends NO_CACHE, and the call ends up in the four-argument JSON GET with default params.
        return this.doCachedHttpGet(action, valuesToSend, responseHandler, NO_CACHE);
    }

    /**
     * Appends the URL-encoded name/value pairs to the query string of the given URL.
     * @param theUrl base URL
     * @param nameValues list of name/values pairs to add
     * @return new URL with name/value query string
     */
    private static String addParamsToQueryString(String theUrl, List<NameValuePair> nameValues){
        // A null list returns the URL unchanged. An empty list still adds "?", so "a" becomes
        // "a?".
        if (nameValues != null) {
            // Adds "?" only when the URL has none yet, so a URL with an existing query gets each
            // new pair after "&". For example, "a?x=1" with the pair (y, "b c") becomes
            // "a?x=1&y=b+c".
            if(theUrl.indexOf("?") == -1){
                theUrl += "?";
            }
            for (NameValuePair nameValuePair : nameValues) {
                //separate from the previous param unless the query string is still empty
                if (!theUrl.substring(theUrl.length()-1).equals("?")){
                    theUrl+= "&";
                }
                theUrl += encodeURIcomponent(nameValuePair.getName()) + "=" + encodeURIcomponent(nameValuePair.getValue());
            }
        }
        return theUrl;
    }

    /**
     * Form encoding with the platform default charset, so a space becomes "+" rather than "%20".
     */
    private static String encodeURIcomponent(String f) {
        return URLEncoder.encode(f);
    }

    @Override
    public HttpPost doHttpPost(final String action, final List<NameValuePair> valuesToPost, final IHttpResponseHandler responseHandler, final FetchTvHttpParams params) {

        // On success with isJSON set, the body is parsed into a JSONObject; with isJSON cleared,
        // success is reported with a null object. The status code is not passed on.
        return doHttpPost(action, valuesToPost, new IFetchTvHttp.IHttpNonJsonResponseHandler() {
            @Override
            public void processResponse(boolean wasSuccessful, String responseBody, int statusCode) {
                if (wasSuccessful) {
                    try {
                        if(params.isJSON) {
                            responseHandler.processResponse(true, new JSONObject(responseBody));
                        }
                        else {
                            responseHandler.processResponse(true, null);
                        }
                        // Returning here keeps a success from also reaching the failure path
                        // below; a parse error skips the return and falls through to that failure
                        // path.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The failure object carries the raw body under "responseBody". When the request
                // failed before any response, the body is null, and org.json's put with a null
                // value leaves the key out, so the object stays empty.
                JSONObject object = new JSONObject();
                try {
                    object.put("responseBody", responseBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                responseHandler.processResponse(false, object);
            }
        }, params);
    }

    @Override
    public HttpGet doHttpGet(final String action, final List<NameValuePair> valuesToSend, final IHttpResponseHandler responseHandler, final FetchTvHttpParams params) {

        // This wrapper always tries to parse the body as JSON, whatever params.isJSON says; it
        // follows the same failure path as the POST wrapper.
        return doHttpGet(action, valuesToSend, new IFetchTvHttp.IHttpNonJsonResponseHandler(){
            @Override
            public void processResponse(boolean wasSuccessful, String responseBody, int statusCode) {
                if (wasSuccessful) {
                    try {
                        responseHandler.processResponse(true, new JSONObject(responseBody));
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("responseBody", responseBody);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                responseHandler.processResponse(false, object);
            }
        }, params);
    }

    @Override
    public HttpGet doHttpGet(String action, final List<NameValuePair> valuesToSend, final IHttpNonJsonResponseHandler responseHandler, final FetchTvHttpParams params){

        HttpGet httpget = null;

        try {
            String url = params.protocolAndServerString + action;
            // For actions that contain "v2", the "/RTEFacade_RIGHTV" segment is removed wherever
            // it appears in the combined URL.
            if(action.contains("v2")) {
                url = url.replace("/RTEFacade_RIGHTV", "");
            }
            url = addParamsToQueryString(url, valuesToSend);

            // Copied into a final local so the worker thread logs the number this request was
            // given.
            final int counter = ++globalCounter;
            String valuesToSendDesc = "";
            if(valuesToSend != null) {
                valuesToSendDesc = valuesToSend.toString();
            }
            this.log.verbose("HTTP GET (request #" + counter +"): \n" + url + "\n" + valuesToSendDesc);

            // The request object goes back to the caller at once, before it is executed, so the
            // caller can keep it.
            final HttpGet finalHttpget = httpget = new HttpGet(url);

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The failure callback below reads this local: -1 by default, or 504 after a
                    // socket timeout. The success path uses its own local status code.
                    int failureStatus = -1;
                    try {
                        HttpClient httpclient = getHttpClient();
                        configureHttpClient(params, httpclient);
                        HttpResponse response = httpclient.execute(finalHttpget, httpContext);
                        // The body is read completely before closeClient, because shutting down
                        // the connection manager closes the connection the entity would be read
                        // from.
                        final String responseBody = EntityUtils.toString(response.getEntity());
                        response.setEntity(null);
                        System.gc();

                        // The slot is released before the callback runs, so a slow handler does
                        // not hold up other requests.
                        closeClient(httpclient);

                        int statusCode = response.getStatusLine().getStatusCode();
                        Log.v(FetchTvHttp.this.getClass().getSimpleName(), "HTTP GET response (for request #" + counter + "): \n" + responseBody);

                        // NonJsonResponseRunnable decides success from the status code alone.
                        Runnable runnable = new NonJsonResponseRunnable(responseBody, statusCode, responseHandler);
                        if(params.callbackOnUiThread){
                            handler.post(runnable);
                        }else{
                            runnable.run();
                        }
                        // Returns so the failure callback below does not also run.
                        return;
                    }
                    catch (SocketTimeoutException ste){
                        // A socket timeout is reported as 504, and the other I/O failures as -1;
                        // each failure catch releases the slot by decrementing the counter
                        // directly.
                        failureStatus = 504;
                        activeClients.decrementAndGet();
                    }
                    catch (ClientProtocolException cpe) {
                        activeClients.decrementAndGet();
                    }
                    catch (IOException ioe) {
                        activeClients.decrementAndGet();
                    }

                    final int finalStatus = failureStatus;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            responseHandler.processResponse(false, null, finalStatus);
                        }
                    };
                    if(params.callbackOnUiThread){
                        handler.post(runnable);
                    }
                    else{
                        runnable.run();
                    }
                }
            });
            t.start();
        } catch (Exception e) {
            responseHandler.processResponse(false, null, -1);
            httpget = null;
        }
        return httpget;
    }

    /**
     * Applies the request timeouts to the HTTP client
     */
    private void configureHttpClient(FetchTvHttpParams params, HttpClient clientToConfigure) {
        // The cast holds for clients from getNewHttpClient, which are built on BasicHttpParams.
        // For example, timeOutSeconds 10 sets both the connect timeout and the read timeout to
        // 10000 ms.
        BasicHttpParams hParams = (BasicHttpParams) clientToConfigure.getParams();
        HttpConnectionParams.setConnectionTimeout(hParams, params.timeOutSeconds * 1000);
        HttpConnectionParams.setSoTimeout(hParams, params.timeOutSeconds * 1000);
    }

    @Override
    public HttpPost doHttpPost(String action, final List<NameValuePair> valuesToPost, final IHttpNonJsonResponseHandler responseHandler, final FetchTvHttpParams params) {
        HttpPost httppost = null;

        try {
            String url = params.protocolAndServerString + action;
            final int counter = ++globalCounter;
            // Once the counter reaches Integer.MAX_VALUE it goes back to 0, so the next POST is
            // numbered 1.
            if(globalCounter == Integer.MAX_VALUE){
                globalCounter = 0;
            }
            this.log.verbose("HTTP POST (request #" + counter +"): " + url + "\n" + valuesToPost);

            final HttpPost finalHttppost = httppost = new HttpPost(url);
            // The form body is encoded as UTF-8 on the calling thread, so an encoding failure is
            // reported through the catch below.
            finalHttppost.setEntity(new UrlEncodedFormEntity(valuesToPost, "UTF-8"));
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    int failureStatus = -1;
                    try {
                        HttpClient httpclient = getHttpClient();
                        configureHttpClient(params, httpclient);

                        HttpResponse response = httpclient.execute(finalHttppost, httpContext);
                        String responseBody = EntityUtils.toString(response.getEntity());
                        response.setEntity(null);
                        System.gc();

                        int statusCode = response.getStatusLine().getStatusCode();

                        closeClient(httpclient);

                        log.verbose("HTTP POST response (for request #" + counter + ") - code " + statusCode + ": \n" + responseBody);

                        Runnable runnable = new NonJsonResponseRunnable(responseBody, statusCode, responseHandler);
                        if(params.callbackOnUiThread){
                            handler.post(runnable);
                        }
                        else{
                            runnable.run();
                        }
                        return;
                    }
                    catch (SocketTimeoutException ste) {
                        failureStatus = 504;
                        activeClients.decrementAndGet();
                    }
                    catch (ClientProtocolException cpe) {
                        activeClients.decrementAndGet();
                        log.exception(cpe);
                    }
                    catch (IOException ex) {
                        activeClients.decrementAndGet();
                        log.exception(ex);
                    }

                    // This failure callback follows callbackOnUiThread, like the success callback.
                    final int finalStatus = failureStatus;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            responseHandler.processResponse(false, null, finalStatus);
                        }
                    };
                    if(params.callbackOnUiThread){
                        handler.post(runnable);
                    }
                    else{
                        runnable.run();
                    }
                }
            });
            t.start();
        } catch (final Exception exc) {
            this.log.exception(exc);
            responseHandler.processResponse(false, null, -1);
            httppost = null;
        }
        return httppost;
    }

    @Override
    public HttpGet streamHttpGet(final String action, final List<NameValuePair> valuesToSend, final StreamingProcessor streamingProcessor) {
        // Uses default params; the processor's callbacks run on the worker thread.
        return streamHttpGet(action, valuesToSend, streamingProcessor, new FetchTvHttpParams());
    }

    @Override
    public HttpGet streamHttpGet(final String action, final List<NameValuePair> valuesToSend, final StreamingProcessor streamingProcessor, final FetchTvHttpParams params) {

        String url = params.protocolAndServerString + action;
        url = addParamsToQueryString(url, valuesToSend);

        final int counter = ++globalCounter;
        this.log.verbose("Streaming GET (request #" + counter +"): \n" + url + (valuesToSend == null ? "" : "\n" + valuesToSend));

        final HttpGet httpget = new HttpGet(url);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The client is taken on the worker thread, so any wait for a free slot does not
                // block the caller; the finally block gives the slot back.
                HttpClient httpclient = getHttpClient();
                configureHttpClient(params, httpclient);

                try {
                    HttpResponse response = httpclient.execute(httpget, httpContext);

                    if (response.getStatusLine().getStatusCode() == 200) {
                        log.verbose("Calling parse for request #" + counter + ": " + action + " " + (valuesToSend == null ? "" : valuesToSend));
                        // processStream must consume the stream before returning, because the
                        // finally block shuts down the connection it reads from.
                        streamingProcessor.processStream(response.getEntity().getContent());
                    }
                    else {
                        String errorMsg = "Received status of " + response.getStatusLine().getStatusCode() + " calling " + action;
                        log.error(errorMsg);
                        streamingProcessor.onError(StreamingProcessor.ErrorType.HttpError, errorMsg);
                    }
                } catch (SocketTimeoutException ste) {

                    // Timeouts on actions that start with "Messages?" are reported as
                    // TimeoutError; timeouts on any other action are reported as HttpError.
                    if(action.startsWith("Messages?")){
                        //timeouts on Messages calls are only logged in verbose mode
                        if(log.showVerbose()) {
                            log.error("Timeout calling '" + action + "'");
                        }
                        streamingProcessor.onError(StreamingProcessor.ErrorType.TimeoutError, "Timeout calling '" + action + "'");
                    }else {
                        log.error("Timeout calling '" + action + "'");
                        streamingProcessor.onError(StreamingProcessor.ErrorType.HttpError, "Timeout calling '" + action + "'");
                    }
                } catch (Exception e) {
                    log.exception("Error calling '" + action + "': " + e.getMessage(), e);
                    streamingProcessor.onError(StreamingProcessor.ErrorType.HttpError, "Error calling '" + action + "': " + e.getMessage());
                } finally {
                    closeClient(httpclient);
                }
            }
        });
        t.start();

        // Returned while the request may still be running, so the caller can keep a handle on it.
        return httpget;
    }

    @Override
    public void streamHttpGetSynchronously(final String action, final List<NameValuePair> valuesToSend, final StreamingProcessor streamingProcessor) {
        // Uses default params and no receiver.
        streamHttpGetSynchronously(action, valuesToSend, streamingProcessor, new FetchTvHttpParams(), null);
    }

    @Override
    public void streamHttpGetSynchronously(String action, final List<NameValuePair> valuesToSend, final StreamingProcessor streamingProcessor, final FetchTvHttpParams params) {
        streamHttpGetSynchronously(action, valuesToSend, streamingProcessor, params, null);
    }

    /**
     * Runs on the caller's thread and blocks until the whole stream is processed, including any
     * wait for a client slot. The client is taken before the try, so the finally block always
     * releases it.
     */
    @Override
    public void streamHttpGetSynchronously(String action, final List<NameValuePair> valuesToSend,
                                           final StreamingProcessor streamingProcessor, final FetchTvHttpParams params, HttpGetReceiver receiver) {

        HttpClient httpclient = getHttpClient();
        configureHttpClient(params, httpclient);

        try {
            String url = params.protocolAndServerString + action;
            url = addParamsToQueryString(url, valuesToSend);

            final int counter = ++globalCounter;
            this.log.verbose("Streaming GET (request #" + counter +"): \n" + url + "\n" + valuesToSend);

            final HttpGet httpget = new HttpGet(url);
            // The receiver gets the request before it is executed, so another thread can abort it
            // while this one is blocked.
            if(receiver != null){
                receiver.onHttpGetCreated(httpget);
            }

            HttpResponse response = httpclient.execute(httpget, httpContext);

            if (response.getStatusLine().getStatusCode() == 200) {
                log.verbose("Calling parse for request #" + counter + ": " + action + " " + (valuesToSend == null ? "" : valuesToSend));
                streamingProcessor.processStream(response.getEntity().getContent());
            }
            else if (response.getStatusLine().getStatusCode() == 500){
                String errorMsg = "Received status of " + response.getStatusLine().getStatusCode() + " calling " + action;
                log.error(errorMsg);
                streamingProcessor.onError(StreamingProcessor.ErrorType.HttpRefused, errorMsg);
            }
            else {
                String errorMsg = "Received status of " + response.getStatusLine().getStatusCode() + " calling " + action;
                log.error(errorMsg);
                streamingProcessor.onError(StreamingProcessor.ErrorType.HttpError, errorMsg);
            }
        } catch (SocketTimeoutException ste) {
            // Timeouts are reported as TimeoutError without a log line.
            streamingProcessor.onError(StreamingProcessor.ErrorType.TimeoutError, "Timeout calling '" + action + "'");
        } catch (Exception e) {
            log.exception("Unexpected exception in streamHttpGetSynchronously", e);
            // The message passed here can be null when the exception has none.
            streamingProcessor.onError(StreamingProcessor.ErrorType.HttpError, e.getMessage());
        } finally{
            closeClient(httpclient);
        }
    }

    @Override
    public HttpPost streamHttpPost(String action, final List<NameValuePair> valuesToPost, final StreamingProcessor streamingProcessor, final FetchTvHttpParams params) {

        // POST data goes in the body, so no query string is added to the URL.
        final String url = params.protocolAndServerString + action;
        final HttpPost httppost = new HttpPost(url);

        try {

            // The form entity is built on the worker thread, so encoding errors arise there and
            // are logged and reported to the processor in the catch below.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    // The client is taken before the try, so the finally block releases the slot
                    // however the request ends.
                    HttpClient httpclient = getHttpClient();
                    configureHttpClient(params, httpclient);

                    try {
                        httppost.setEntity(new UrlEncodedFormEntity(valuesToPost, "UTF-8"));
                        final int counter = ++globalCounter;
                        // The counter goes back to 0 once it reaches Integer.MAX_VALUE - 1.
                        if(globalCounter == Integer.MAX_VALUE -1){
                            globalCounter = 0;
                        }
                        log.verbose("Streaming POST (request #" + counter +"): \n" + url + (valuesToPost == null ? "" : "\n" + valuesToPost + "'"));

                        HttpResponse response = httpclient.execute(httppost, httpContext);

                        if (response.getStatusLine().getStatusCode() == 200) {
                            log.verbose("Calling parse for request #" + counter + ": " + action + " " + (valuesToPost == null ? "" : valuesToPost));
                            streamingProcessor.processStream(response.getEntity().getContent());
                        }
                        else {
                            String errorMsg = "Received status of " + response.getStatusLine().getStatusCode() + " calling " + action;
                            log.error(errorMsg);
                            streamingProcessor.onError(StreamingProcessor.ErrorType.HttpError, errorMsg);
                        }
                    } catch (Exception e) {
                        log.exception("Error posting and/or parsing response", e);
                        streamingProcessor.onError(StreamingProcessor.ErrorType.HttpError, "Error calling '" + action + "': " + e.getMessage());
                    } finally{
                        closeClient(httpclient);
                    }
                }
            });
            t.start();
        } catch (final Exception exc) {
            this.log.exception("Error in stream http post to " + action, exc);
        }
        return httppost;
    }


    /**
     * Carries the body and status code across the hand-off to the Handler or the worker thread.
     */
    private static class NonJsonResponseRunnable implements Runnable{

        String responseBody;
        int statusCode;
        IHttpNonJsonResponseHandler handler;

        public  NonJsonResponseRunnable(String body, int code, IHttpNonJsonResponseHandler handler)
        {
            this.responseBody = body;
            this.statusCode = code;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Only 200 counts as success. A 201 or 204, for example, is reported as a failure,
            // with its body and code still passed on.
            handler.processResponse(statusCode == 200, responseBody, statusCode);
            // Drops the body reference once it has been delivered.
            responseBody = null;
        }
    }
}
