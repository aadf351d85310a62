/*
 * Registers and authenticates the device with a remote service over HTTP POST, unless
 * AppConfigEntity.hasSetTopBox is set, in which case registration, authentication and their status
 * checks refuse by failing the listener or returning false. registerDevice and authenticateDevice
 * send the DRM unique identifier with the activation code and judge the JSON reply with
 * didRequestSucceed. On success they save state through the config manager, then post the listener
 * callback to a Handler. Registration is read back from the saved activation code, while
 * authentication is an in-memory flag, so only registration outlives this instance.
 */
package au.com.valvaza.components.managers.verimatrix;

import android.os.Handler;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.valvaza.components.http.IFetchTvHttp;
import au.com.valvaza.components.managers.IEpgManager;
import au.com.valvaza.components.managers.ISuccessListener;
import au.com.valvaza.components.managers.account.IAccountManager;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManager;
import au.com.valvaza.components.managers.vod.IEntitlementsManager;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verimatrix manager. This class operates in two modes
 * dependent on whether AppConfigEntity.hasSetTopBox.
 *
 * If the app is running on an FTV STB, we assume that
 * the STB takes care of Verimatrix registration and auth
 * and we do nothing here.
 *
 * Otherwise we send our own Verimatrix messages to the EPS.
 */
public class VerimatrixManager implements IVerimatrixManager
{
    private Logger log = Logger.VerimatrixManager;
    /**
     * Receives the listener callbacks so they run on the thread whose Looper it is bound to,
     * rather than inside the HTTP response handler.
     */
    private Handler handler;

    /*
    * Components
    */
    private IFetchTvHttp http;
    private IAccountManager accountManager;
    private IConfigManager configManager;

    public VerimatrixManager(IFetchTvHttp http, IEpgManager epgManager,
            IVideoOnDemandManager vodManager,
            ITvProgramManager tvProgramManager, IEntitlementsManager entitlementsManager,
            IAccountManager accountManager, IConfigManager configManager)
    {
        this.http = http;
        this.accountManager = accountManager;
        this.configManager = configManager;

        // The no-argument Handler binds to the constructing thread's Looper, so this constructor
        // must run on a thread that has one, such as the main thread, or Handler throws.
        this.handler = new Handler();
    }

    @Override
    public void registerDevice(final String activationCode, final ISuccessListener listener)
    {
        // On a set-top box the request is refused at once; failure is called directly on the
        // caller's thread, not posted through the handler.
        if (AppConfigEntity.hasSetTopBox)
        {
            log.error("Called Verimatrix register when our config has an STB");
            listener.failure();
        }
        else
        {
            // Get the verimatrix id
            final String verimatrixId = VisualOnCommonFunctionality.getDRMUniqueIdentifier(FetchTvAppBase
                    .getInstance().getContext());

            log.info("Registering device " + verimatrixId);

            // Build the params
            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair("verimatrix_id", verimatrixId));
            values.add(new BasicNameValuePair("activation_code", activationCode));

            // Perform the http request
            http.doHttpPost("RegisterTerminal", values, new IFetchTvHttp.IHttpResponseHandler()
            {
                @Override
                public void processResponse(boolean success, JSONObject responseValues)
                {
                    // Both transport success and a status of success in the body are required;
                    // either one failing takes the failure branch.
                    if (success && didRequestSucceed(responseValues))
                    {
                        // Success!
                        log.debug("Verimatrix registered");
                        // Saving the activation code is what marks the device as registered, since
                        // hasDeviceRegistered only checks that this code is non-empty.
                        configManager.setActivationCode(activationCode);
                        configManager.save();

                        // The callback is posted rather than called here, so the listener runs on
                        // the handler's thread after config has already been saved.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.success();
                            }
                        });
                    }
                    else
                    {
                        // Failure!
                        log.debug("Verimatrix registration failed.");
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.failure();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Authentication state lives only in this field and is never read from config, so it starts
     * false for every new instance even if config says the device is paired.
     */
    private boolean hasAuthenticated = false;

    @Override
    public void authenticateDevice(final String activationCode, final ISuccessListener listener)
    {
        // Same refusal as registration: the listener is failed synchronously on the caller's
        // thread.
        if (AppConfigEntity.hasSetTopBox)
        {
            log.error("Called Verimatrix Authenticate when our config has an STB");
            listener.failure();
        }
        else
        {
            // Get the unique identifier
            final String verimatrixId = VisualOnCommonFunctionality.getDRMUniqueIdentifier(FetchTvAppBase
                    .getInstance().getContext());

            log.info("Verimatrix id '" + verimatrixId + "' activating");

            // Set up the params
            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair("verimatrix_id", verimatrixId));
            values.add(new BasicNameValuePair("activation_code", activationCode));

            // Perform the http request
            http.doHttpPost("AuthenticateDevice", values, new IFetchTvHttp.IHttpResponseHandler()
            {
                @Override
                public void processResponse(boolean success, JSONObject responseValues)
                {
                    // With a null listener the whole response is ignored, so neither the flag nor
                    // config is updated.
                    if (listener != null)
                    {
                        if (success && didRequestSucceed(responseValues))
                        {
                            log.debug("Verimatrix authenticate device succeeded");
                            hasAuthenticated = true;
                            // Unlike registration, success also marks the device paired and saves
                            // the activation code, so a successful authentication on its own also
                            // satisfies hasDeviceRegistered.
                            configManager.setDevicePaired(true);
                            configManager.setActivationCode(activationCode);
                            configManager.save();

                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listener.success();
                                }
                            });
                        }
                        else
                        {
                            log.debug("Verimatrix authenticate device failure");
                            // A failed attempt clears any earlier authentication, so
                            // hasDeviceAuthenticated returns false until the next success; config
                            // is left as it was.
                            hasAuthenticated = false;
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listener.failure();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the status string equals success ignoring case; a null response or a
     * parse error gives false. Example: {"response":{"status":"SUCCESS"}} gives true, while
     * {"status":"failed"} gives false.
     */
    private boolean didRequestSucceed(JSONObject response)
    {
        boolean success = false;

        if (response != null)
        {
            try
            {
                // The status may be wrapped in a "response" object or sit at the top level, so both are accepted
                JSONObject jsonObject = response;
                if (response.has("response"))
                {
                    jsonObject = response.getJSONObject("response");
                }

                // getString throws JSONException when status is absent, as getJSONObject does when
                // response is not an object; the catch turns either into false.
                success = jsonObject.getString("status").compareToIgnoreCase("success") == 0;
            }
            catch (JSONException e)
            {
                log.exception("Error parsing JSON response", e);
            }
        }

        return success;
    }

    /**
     * Only forwards the result to the account manager; the set-top-box flag is not checked here.
     */
    @Override
    public void postAuthenticateVodLoad(boolean success)
    {
        /*
         * Called after authenticate load completes
         */
        accountManager.postLogin(success);
    }

    @Override
    public boolean hasDeviceRegistered()
    {
        boolean isRegistered = false;

        // On a set-top box this returns false after logging, so callers cannot tell it apart from
        // an unregistered device.
        if (AppConfigEntity.hasSetTopBox)
        {
            log.error("Called Verimatrix hasDeviceRegistered when our config has an STB");
        }
        else
        {
            // what we consider 'registration'
            isRegistered = !StringUtil.isNullOrEmpty(configManager.getActivationCode());
        }

        return isRegistered;
    }

    @Override
    public boolean hasDeviceAuthenticated()
    {
        // This local shadows the field of the same name, which is why the field is read through
        // this below.
        boolean hasAuthenticated = false;

        if (AppConfigEntity.hasSetTopBox)
        {
            log.error("Called Verimatrix hasDeviceAuthenticated when our config has an STB");
        }
        else
        {
            // what we consider 'authenticated'
            hasAuthenticated = this.hasAuthenticated;
        }

        return hasAuthenticated;
    }

    @Override
    public void clearRegistration()
    {
        // On a set-top box this does nothing and logs nothing. Otherwise a null activation code
        // makes hasDeviceRegistered false, and the paired flag and in-memory authentication are
        // reset too.
        if (!AppConfigEntity.hasSetTopBox)
        {
            // clear the activation code in config manager
            configManager.setActivationCode(null);
            configManager.setDevicePaired(false);
            configManager.save();

            // clear authenticated flag
            hasAuthenticated = false;
        }
    }
}
