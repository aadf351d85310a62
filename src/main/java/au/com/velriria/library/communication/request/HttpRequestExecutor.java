/*
 * Runs a FetchHttpRequest over HttpURLConnection. The base class's execute chooses between cache
 * and server, and requestFromServer builds the URL from the resource host and then tries
 * connect-and-read up to maxRetry extra times. Each attempt calls getHttpURLConnection, which does
 * the optional TLS provider setup, applies a proxy from system properties, sets timeouts, adds
 * gzip and custom headers and writes any POST body. It then calls readServerStream, which checks
 * the status, decompresses, optionally caches and lets the request parse. Failures become
 * LimitException, ConnectException, ConnectionTimeoutException or ReadTimeoutException, and the
 * exception type decides whether the loop retries, grows a timeout or stops. Every failure also
 * posts an APIErrorEvent on the shared EventBus.
 */
package au.com.velriria.library.communication.request;

import android.content.Context;
import android.util.Log;

import au.com.velriria.library.communication.R;
import au.com.velriria.library.communication.notification.IHttpCallback;
import au.com.velriria.library.communication.request.core.FetchHttpRequest;
import au.com.velriria.library.communication.request.core.FetchRequest;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.AppInfo;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.APIErrorEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.events.SlowRequestEvent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.security.auth.login.LoginException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Binds the generic executor to FetchHttpRequest. The Context is kept here as well as in the base
 * class because header values, the host and TLS provider installation all read from it.
 */
public class HttpRequestExecutor extends RequestExecutor<FetchHttpRequest> {
    private static final String TAG = "HttpRequestExecutor";

    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String GZIP_ENCODING = "gzip";
    protected Context context;

    /**
     * True until the TLS setup in runIfNeededSSLEngine has completed once for this executor.
     */
    private boolean runCreateSSLEngine = true;

    /**
     * Process-wide holder set through setDefaultExecutor; it is null until something sets it.
     */
    private static HttpRequestExecutor defaultExecutor;
    /**
     * Trust managers built by disableSSLCertificateChecking; reset to null whenever that setup
     * fails.
     */
    private TrustManager[] naiveTrustManager = null;
    private IHttpCallback httpEventCallback = null;

    /**
     * Wall-clock marks of the latest attempt: before connecting, after the connection and any
     * request body are ready, and after the response is parsed. They are passed to
     * processRequestTimestamps.
     */
    private long beginConnectTimestamp;
    private long beginReceiveDataTimestamp;
    private long endReceiveDataTimestamp;
    private boolean doInput = true;
    /**
     * Checked by runIfNeededSSLEngine: when true, the provider installation and TLS engine setup
     * are skipped.
     */
    private boolean disableSSLCertificateChecking = false;

    /**
     * When the flag is true, the process-wide default HTTPS socket factory is replaced during
     * construction. That affects every HttpsURLConnection opened afterwards, not just this
     * executor's.
     */
    public HttpRequestExecutor(Context context, boolean disableSSLCertificateChecking) {
        super(context);
        this.context = context;
        if (disableSSLCertificateChecking){
            disableSSLCertificateChecking();
        }
    }

    public static HttpRequestExecutor getDefaultExecutor() {
        return defaultExecutor;
    }

    public static void setDefaultExecutor(HttpRequestExecutor executor) {
        defaultExecutor = executor;
    }

    /**
     * Asks the server for gzip; applyDecompressionIfApplicable undoes it only when the response
     * declares gzip.
     */
    private static void requestDecompression(HttpURLConnection connection) {
        connection.setRequestProperty(HEADER_ACCEPT_ENCODING, GZIP_ENCODING);
    }

    /**
     * Wraps the body in GZIPInputStream only when Content-Encoding equals "gzip" exactly; the
     * comparison is case-sensitive, so "GZIP" passes through raw. A null stream is returned
     * unchanged.
     */
    private static InputStream applyDecompressionIfApplicable(
            HttpURLConnection connection, InputStream inputStream) throws IOException {
        if (inputStream != null && GZIP_ENCODING.equals(connection.getContentEncoding())) {
            return new GZIPInputStream(inputStream);
        }

        return inputStream;
    }

    /**
     * Attempts run from 0 to maxRetry inclusive, so maxRetry 2 gives up to three tries, with a
     * Retry update before the second and third. Success ends with a Completed/Successful callback;
     * otherwise the method sends an Error event and an Error callback carrying requestState.
     */
    @Override
    public void requestFromServer(FetchHttpRequest fetchRequest) {
        URL url = null;
        try {
            // If the address cannot form a URL, UriInvalid is reported and url stays null, so no
            // connection is attempted.
            url = fetchRequest.getRequestUrl(getHost());
        } catch (MalformedURLException e) {
            addAPIErrorSplunkEvent(fetchRequest.getUrlAddress(), e.toString());

            Log.d(TAG, e.toString());
            fetchRequest.onRequestEvent(TaskEvent.Error, RequestState.UriInvalid);
        }

        if (url != null){
            boolean requestResult = false;
            HttpURLConnection httpUrlConnection = null;
            // Every assignment in this method uses UnexpectedException, so the final Error event
            // carries it; the specific cause of each failed attempt is sent earlier as an Update
            // by triggerRequestError.
            RequestState requestState = RequestState.UnexpectedException;
            for (int i = 0; i <= fetchRequest.getRequestOptions().getMaxRetry(); i++) {
                if (i > 0) {
                    fetchRequest.onRequestEvent(TaskEvent.Update, RequestState.Retry);
                }

                try {
                    fetchRequest.onRequestEvent(TaskEvent.Update, RequestState.Connecting);

                    beginConnectTimestamp =  System.currentTimeMillis();
                    httpUrlConnection = getHttpURLConnection(url, fetchRequest);

                    // Taken after getHttpURLConnection returns, so the connect phase includes
                    // writing any POST body.
                    beginReceiveDataTimestamp = System.currentTimeMillis();
                    fetchRequest.onRequestEvent(TaskEvent.Update, RequestState.ReadingStream);

                    readServerStream(httpUrlConnection, fetchRequest);
                    endReceiveDataTimestamp = System.currentTimeMillis();
                    processRequestTimestamps(fetchRequest, beginConnectTimestamp, beginReceiveDataTimestamp, endReceiveDataTimestamp);

                    requestResult = true;
                    break;
                } catch (LimitException limitException) {
                    addAPIErrorSplunkEvent(fetchRequest.getUrlAddress(), limitException.toString());

                    triggerRequestError(limitException, RequestState.ServerCommunicationLimitReached, fetchRequest);
                } catch (ConnectException connectException) {
                    addAPIErrorSplunkEvent(fetchRequest.getUrlAddress(), connectException.toString());

                    triggerRequestError(connectException, RequestState.ConnectionProblem, fetchRequest);
                    break;
                } catch (ConnectionTimeoutException connectionTimeoutException) {
                    addAPIErrorSplunkEvent(fetchRequest.getUrlAddress(), connectionTimeoutException.toString());

                    triggerRequestError(connectionTimeoutException, RequestState.ConnectionTimeout, fetchRequest);
                    fetchRequest.getRequestOptions().increaseConnectTimeout();
                } catch (ReadTimeoutException readTimeoutException) {
                    addAPIErrorSplunkEvent(fetchRequest.getUrlAddress(), readTimeoutException.toString());

                    triggerRequestError(readTimeoutException, RequestState.ConnectionTimeout, fetchRequest);
                    fetchRequest.getRequestOptions().increaseReadTimeout();
                } catch (Exception e) {
                    addAPIErrorSplunkEvent(fetchRequest.getUrlAddress(), e.toString());

                    e.printStackTrace();
                    requestState = RequestState.UnexpectedException;
                    fetchRequest.onRequestEvent(TaskEvent.Update, requestState);
                    break;
                }
                finally {
                    if (httpUrlConnection != null) {
                        httpUrlConnection.disconnect();
                        httpUrlConnection = null;
                    }
                }
            }

            if (requestResult) {
                fetchRequest.onRequestCallback(TaskEvent.Completed, RequestState.Successful);
            } else {
                fetchRequest.onRequestEvent(TaskEvent.Error, requestState);
                fetchRequest.onRequestCallback(TaskEvent.Error, requestState);
            }
        }
    }

    /**
     * Posts the failing address and exception text to the shared EventBus. It is called once per
     * failed attempt, so a request that fails three times posts three events.
     */
    private void addAPIErrorSplunkEvent(String urlAddress, String message) {
        EventBus.getInstance().post(new APIErrorEvent(urlAddress, message));
    }


    /**
     * Reports a SlowRequestEvent when connect-to-end exceeds 3000 ms. For example, start 1000 and
     * end 4500 gives 3500, which is reported, while exactly 3000 is not.
     */
    private void processRequestTimestamps(FetchHttpRequest request, long beginConnectTimestamp, long beginReceiveDataTimestamp,
            long endReceiveDataTimestamp) {
        if (endReceiveDataTimestamp - beginConnectTimestamp > 3000) {
            EventBus.getInstance().post(new SlowRequestEvent(request.getUrlAddress(), beginConnectTimestamp, beginReceiveDataTimestamp, endReceiveDataTimestamp));
        }
    }

    /**
     * Logs and sends an Update only; the calling catch block decides whether the loop retries.
     */
    private void triggerRequestError(Exception exception, RequestState requestState, FetchRequest request) {
        Log.d(TAG, exception.toString());
        request.onRequestEvent(TaskEvent.Update, requestState);
    }


    /**
     * Installs the Google Play services security provider if needed, logging any failure, then
     * creates a TLSv1.2 SSLEngine from a context initialised with platform defaults.
     */
    private void runIfNeededSSLEngine(){
        if (runCreateSSLEngine && !disableSSLCertificateChecking) {
            try {
                ProviderInstaller.installIfNeeded(context);
            } catch (GooglePlayServicesRepairableException e) {
                Log.i(TAG, "SSL issue", e);
            } catch (GooglePlayServicesNotAvailableException e) {
                Log.i(TAG, "SSL issue", e);
            }

            try {
                SSLContext context = SSLContext.getInstance("TLSv1.2");
                try {
                    context.init(null, null, null);
                } catch (KeyManagementException e) {
                    Log.e(TAG, "SSL issue", e);
                }

                context.createSSLEngine();
                // Set only after createSSLEngine succeeds; a NoSuchAlgorithmException leaves the
                // flag true, so the next https connection tries again.
                runCreateSSLEngine = false;
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "SSL issue", e);
            }
        }
    }

    /**
     * Opens and configures one connection; HttpURLConnection sends the request when a POST body is
     * written, or otherwise when readServerStream asks for the response code. ConnectException is
     * rethrown as is, so the caller stops retrying. Any other IOException disconnects and becomes
     * ConnectionTimeoutException, which the caller retries.
     */
    private HttpURLConnection getHttpURLConnection(URL requestUrl, FetchHttpRequest request) throws ConnectionTimeoutException, ConnectException, LimitException {
        HttpURLConnection httpUrlConnection = null;

        try {
            if (requestUrl.getProtocol().equalsIgnoreCase("https")) {
                runIfNeededSSLEngine();
            }

            // Goes through an HTTP proxy only when both proxy system properties are set.
            Proxy proxy = getProxy();
            if (proxy != null) {
                httpUrlConnection = (HttpURLConnection) requestUrl.openConnection(proxy);
            }
            else {
                httpUrlConnection = (HttpURLConnection) requestUrl.openConnection();
            }
            String requestMethod = request.getRequestMethod();

            // Timeouts are read from the request options on each attempt, so increases made after
            // earlier timeouts apply here.
            httpUrlConnection.setConnectTimeout(request.getRequestOptions().getConnectTimeout());
            httpUrlConnection.setReadTimeout(request.getRequestOptions().getReadTimeout());
            httpUrlConnection.setRequestMethod(requestMethod);

            requestDecompression(httpUrlConnection);

            httpUrlConnection.setDoInput(doInput);

            addBaseRequestProperty(httpUrlConnection, request);

            String requestBody = request.getRequestBody();

            // Only POST sends a body, encoded as UTF-8. A null body makes getBytes throw
            // NullPointerException, which is not an IOException and so reaches the generic handler
            // in requestFromServer.
            if (request.getHttpRequestMethod() == HttpRequestMethod.POST){
                httpUrlConnection.setDoOutput(true);
                byte[] outputInBytes = requestBody.getBytes(StandardCharsets.UTF_8);
                OutputStream output = httpUrlConnection.getOutputStream();
                output.write(outputInBytes);
            }

            return httpUrlConnection;
        } catch (ConnectException connectException) {
            throw connectException;
        } catch (IOException ioException) {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }

            throw new ConnectionTimeoutException(ioException);
        }
    }

    /**
     * Builds trust managers from the factory's default algorithm with a null KeyStore, which JSSE
     * treats as the platform's default trust store. It then installs a TLS context using them as
     * the default SSLSocketFactory for every HttpsURLConnection in the process. On any failure the
     * field returns to null, and the previous default factory stays in place.
     */
    private void disableSSLCertificateChecking() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            naiveTrustManager = trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            Log.d(TAG, e.toString());
            naiveTrustManager = null;
            return;
        }

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            try {
                sslContext.init(null, naiveTrustManager,
                        new SecureRandom());

                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            } catch (KeyManagementException e) {
                Log.d(TAG, e.toString());
                naiveTrustManager = null;
            }
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, e.toString());
            naiveTrustManager = null;
        }
    }


    /**
     * Any status other than 200, including 201 or 304, becomes ConnectException, so the request
     * fails without retry. An IOException while getting the status becomes
     * ConnectionTimeoutException; one while opening, decompressing, caching or parsing the body
     * becomes ReadTimeoutException.
     */
    private void readServerStream(HttpURLConnection httpUrlConnection,
                                  FetchHttpRequest fetchRequest) throws LoginException, ReadTimeoutException, ConnectionTimeoutException, ConnectException {
        try {
            int responseCode = httpUrlConnection.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK){
                throw new ConnectException();
            }

            // Decompression is applied before caching, so addToCacheIfApplicable receives the
            // decoded stream; try-with-resources closes the raw connection stream after parsing.
            try (InputStream inputStream = httpUrlConnection.getInputStream()) {
                InputStream responseStream = applyDecompressionIfApplicable(httpUrlConnection, inputStream);
                responseStream = addToCacheIfApplicable(fetchRequest, responseStream);
                fetchRequest.parseResponse(responseStream);
            } catch (IOException ioException) {
                throw new ReadTimeoutException(ioException);
            }
        } catch (ConnectException connectException) {
            throw connectException;
        } catch (IOException ioException) {
            throw new ConnectionTimeoutException(ioException);
        }
    }

    /**
     * For example, with both properties set and port "8080" the result is an HTTP proxy on that
     * port. A missing or empty value means a direct connection, and a non-numeric port throws
     * NumberFormatException.
     */
    private Proxy getProxy() {
        Proxy proxy = null;

        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (!ObjectTool.isNullOrEmpty(proxyHost) &&
                !ObjectTool.isNullOrEmpty(proxyPort)){
            int port = Integer.parseInt(proxyPort);

            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, port));
        }

        return proxy;
    }


    /**
     * Adds three headers whose names come from string resources: the capabilities value, the
     * connect timeout in whole seconds, and the device id.
     */
    private void addBaseRequestProperty(HttpURLConnection httpUrlConnection, FetchRequest request) {
        httpUrlConnection.addRequestProperty(context.getString(R.string.http_x_ftv_capabilities),
                getHttpCapabilities());

        // Integer division truncates: 15000 ms gives "15", 2500 ms gives "2", and anything under
        // 1000 gives "0".
        int timeoutDuration = request.getRequestOptions().getConnectTimeout()/1000;
        httpUrlConnection.addRequestProperty(context.getString(R.string.http_x_ftv_timeout),
                "" + timeoutDuration);

        httpUrlConnection.addRequestProperty(context.getString(R.string.http_x_ftv_device_id),
                DeviceManager.getInstance(context).getId(context));
    }

    /**
     * Joins version and build number with a dot, so "3.1" and "42" give "3.1.42", and places that
     * in the resource format string.
     */
    public String getHttpCapabilities() {
        AppInfo appInfo = AppInfo.getInstance();
        String appVersion = String.format("%1$s.%2$s", appInfo.getVersion(context), appInfo.getBuildNumber(context));
        String value = String.format(context.getString(R.string.http_x_ftv_tenplayv2_capabilities_value), appVersion);

        return value;
    }

    /**
     * Host from resources, passed to getRequestUrl in requestFromServer to build each request's
     * URL.
     */
    private String getHost() {
        return context.getString(R.string.url_host);
    }
}
