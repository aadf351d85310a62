/*
 * Builds a POST that signs in either with an activation code, optionally with a PIN and a create
 * flag, or with a stored cookie, and reports the result through an IAuthenticateCallback. Both
 * constructors clear the process-wide cookie store, so the exchange starts without earlier session
 * cookies. The cookie decides the endpoint, and the PIN, then the cookie, decide the body. On a
 * reply, processResponse updates the device-to-server time difference, records validity in
 * responseValid, notifies the callback and posts an AuthenticateErrorEvent for server errors other
 * than MISSING_PIN.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.commands.parameters.incoming.AuthenticateErrorEvent;
import au.com.velriria.library.communication.entity.AuthenticateResponse;
import au.com.velriria.library.communication.notification.IAuthenticateCallback;
import au.com.velriria.library.communication.parser.kotlin.authenticate.AuthenticateReader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.events.EventBus;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;
import java.util.Map;

public class Authenticate extends FetchHttpRequest
{
    private static final String TAG = "Authenticate";
    private IAuthenticateCallback authenticateCallback;
    private final String dataKey = "authenticate";

    private String activationCode;
    private String pin = null;
    private boolean create = false;
    private String cookie = null;

    public Authenticate (String activationCode, String pin, boolean create, boolean needsAuth, IAuthenticateCallback authenticateCallback)
    {
        super(needsAuth);
        this.authenticateCallback = authenticateCallback;
        this.activationCode = activationCode;
        this.pin = pin;
        this.create = create;
        invokeCookieHandler();
    }

    public Authenticate (String cookie, boolean needsAuth, IAuthenticateCallback authenticateCallback)
    {
        super(needsAuth);
        this.authenticateCallback = authenticateCallback;
        this.cookie = cookie;
        invokeCookieHandler();
    }

    /**
     * Installs a CookieManager as the JVM-wide default when none exists, and otherwise empties the
     * existing one. The cast requires any existing default to be a CookieManager, or it throws
     * ClassCastException. It runs when the object is built, not when the request is sent.
     */
    private void invokeCookieHandler ()
    {
        if (CookieHandler.getDefault() == null)
        {
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
            cookieManager.getCookieStore().removeAll();
        }
        else
        {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
    }

    /**
     * Parses the response, updates the server time difference and notifies the callback.
     */
    private void processResponse (InputStream inputStream)
    {
        try
        {
            AuthenticateReader authenticateReader = new AuthenticateReader();
            AuthenticateResponse authenticateResponse = authenticateReader.parse(inputStream);
            // Runs on every parsed reply, before the validity check and the callback, whether or
            // not the meta data holds an error.
            Functionality.setTimeDifferenceBetweenDeviceAndServerBasedOnServerTime(authenticateResponse.getMetaResponse().getTimestamp());
            // responseValid comes from the base request; the catch below sets it false when
            // anything in this block throws.
            responseValid = authenticateReader.isResponseValid(authenticateResponse.getMetaResponse());

            // The callback gets Completed and Successful even when the meta data holds an error;
            // such errors reach listeners through the EventBus post below, which comes after the
            // callback.
            authenticateCallback.onEvent(TaskEvent.Completed, RequestState.Successful, authenticateResponse);

            String error = authenticateResponse.getMetaResponse().getError();
            // A null error or MISSING_PIN posts nothing; any other error code is broadcast.
            if (error != null && !error.equals("MISSING_PIN"))
            {
                EventBus.getInstance().post(new AuthenticateErrorEvent(authenticateResponse.getMetaResponse().getError()));
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
            authenticateCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
            responseValid = false;
        }
    }

    @Override
    public String getUrlAddress ()
    {
        String url;
        // When a cookie is given, it selects the cookie endpoint, whatever activation code or PIN
        // is set.
        if (!ObjectTool.isNullOrEmpty(cookie))
        {
            url = "/v2/subscriber/authenticate_with_cookie";
        }
        else
        {
            url = "/v3/authenticate";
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
        authenticateCallback.onEvent(taskEvent, requestState, null);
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
        // Precedence: a PIN gives activation_code plus pin, with create added only when true;
        // failing that, a cookie is sent alone; otherwise only activation_code is sent. Example:
        // the cookie constructor leaves pin null, so its body holds just the cookie.
        Map<String, Object> map;
        if (!ObjectTool.isNullOrEmpty(pin))
        {
            map = new HashMap<String, Object>()
            {{
                    put("activation_code", activationCode);
                    put("pin", pin);
                    if (create)
                    {
                        put("create", create);
                    }
                }};
        }
        else if (!ObjectTool.isNullOrEmpty(cookie))
        {
            map = new HashMap<String, Object>()
            {{
                    put("cookie", cookie);
                }};
        }
        else
        {
            map = new HashMap<String, Object>()
            {{
                    put("activation_code", activationCode);
                }};
        }

        return map;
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
