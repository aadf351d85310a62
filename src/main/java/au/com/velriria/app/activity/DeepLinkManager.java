/*
 * Handles an incoming deep-link Uri as soon as it is constructed. It reads the host to choose an
 * account or video action, takes the title, content and account details from the query string, and
 * compares the link's activation code with the stored one. Depending on login state and whether
 * the codes match, it either authenticates and then opens the title or home page, asks the user to
 * switch account, or stores the link's cookie and code and authenticates before showing terms and
 * conditions. The onAuthenticate runnable carries the next step into the asynchronous
 * authentication callback, so it is set before each authenticate call. While terms are shown, the
 * instance listens on the event bus, and the accept or reject handler unregisters it and finishes
 * the flow.
 */
package au.com.velriria.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.account.TermsAndConditions;
import au.com.velriria.app.fragment.Home;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.app.notification.SimpleCallback;

import com.squareup.otto.Subscribe;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;

public class DeepLinkManager {
    private static final String TAG = "DeepLinkManager";
    private static final String VOD_ACTION = "vod";
    private static final String ACCOUNT_ACTION = "account";

    /**
     * Added back to the default cookie store for the normalised url_host after every
     * authentication response, but only when it is not null.
     */
    HttpCookie authCookie;

    private String titleId;
    private String rootParentId;
    private ContentType contentType;
    private ContentSubType contentSubType;
    /**
     * Activation code carried by the link, whereas currentActivationCode is the one StateManager
     * held when the link was processed.
     */
    private String websiteActivationCode;
    private String currentActivationCode;
    private String authenticationCookie;

    private Uri data;

    /**
     * Next step to run after a successful authentication; each path replaces it before calling
     * authenticate.
     */
    private Runnable onAuthenticate;
    private Activity activity;

    /**
     * Chosen from the link host; when the host matches neither, currentAction stays null, which
     * every check here treats as not Vod, so those paths end on the home page.
     */
    private enum Action {Account, Vod}

    private Action currentAction;

    /**
     * Construction processes the link immediately, so creating an instance may show dialogs or
     * start authentication.
     */
    public static DeepLinkManager newInstance(CoreActivity activity, Uri data) {
        return new DeepLinkManager(activity, data);
    }

    protected DeepLinkManager(CoreActivity mActivity, Uri data) {
        activity = mActivity;
        processDeepLink(data);
    }

    private void processDeepLink(Uri data) {

        String action = data.getHost();
        // Hosts are compared case-insensitively, so a host of "VOD" selects Vod.
        if (ACCOUNT_ACTION.equals(action.toLowerCase())) {
            currentAction = Action.Account;
        } else if (VOD_ACTION.equals(action.toLowerCase())) {
            currentAction = Action.Vod;
        }

        titleId = data.getQueryParameter("title_id");
        rootParentId = data.getQueryParameter("root_parent_id");
        contentType = ContentType.toType(data.getQueryParameter("content_type"));
        contentSubType = ContentSubType.toType(data.getQueryParameter("sub_type"));
        websiteActivationCode = data.getQueryParameter("activation_code");
        authenticationCookie = data.getQueryParameter("authentication_cookie");
        currentActivationCode = StateManager.getInstance().getActivationCode();

        // Decides whether a logged-in user can continue directly or must first be asked to switch
        // account.
        boolean sameAccount = websiteActivationCode.equals(currentActivationCode);

        if (StateManager.getInstance().isLoggedIn()) {
            if (sameAccount) {
                onAuthenticate = new Runnable() {
                    @Override
                    public void run() {
                        if (DeepLinkManager.this.currentAction == Action.Vod) {
                            startPlaying(true);
                        } else {
                            goToHomePage();
                        }
                    }
                };
                authenticate();
            } else {
                showChangeAccountDialog();
            }
        } else {//Go to T&C page
            // Not logged in: the link's cookie and activation code are stored before authenticate
            // so that authentication uses the link's account, and terms are then shown.
            onAuthenticate = new Runnable() {
                @Override
                public void run() {
                    showTermsAndConditions();
                }
            };
            StateManager.getInstance().setCookie(authenticationCookie);
            StateManager.getInstance().setActivationCode(websiteActivationCode);
            authenticate();
        }
    }

    // Remove the auth cookies stored for the host and return the last one removed
    private HttpCookie removeHeaderAuthCookie() {
        CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
        HttpCookie retCookie = null;

        try {
            // A cookie counts as an auth cookie when its string form contains "auth"; the host is
            // normalised first so that cookies stored without the port are matched.
            for (HttpCookie cookie : cookieManager.getCookieStore().get(new URI(normalisedURI(activity.getString(R.string.url_host))))) {
                if (cookie.toString().contains("auth")) {
                    retCookie = cookie;
                    cookieManager.getCookieStore().remove(new URI(normalisedURI(activity.getString(R.string.url_host))), cookie);
                }
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, e.toString());
        }

        return retCookie;
    }

    // Strip a trailing 4-digit port, e.g. <IP Address>:8080 to <IP Address>
    private String normalisedURI(String url) {
        // Takes the last four characters as a possible port: "host:8080" gives "8080", which
        // parses above zero, so five characters including the colon are cut and "host" is
        // returned; "example.com" gives ".com", parsing fails, portNumber stays 0 and the url is
        // returned unchanged.
        String lastPortNumber = url.substring(url.length() - 4, url.length());
        int portNumber = 0;

        try {
            portNumber = Integer.parseInt(lastPortNumber);
        } catch (Exception e) {
        }

        if (portNumber > 0) {
            return url.substring(0, url.length() - 5);
        }
        return url;
    }

    /**
     * Change account adopts the link's cookie and code, authenticates and then shows terms; cancel
     * only goes home and leaves the stored account as it was.
     */
    private void showChangeAccountDialog() {
        String title = activity.getString(R.string.label_sign_in);
        String message = activity.getString(R.string.deep_link_switch_account_message);
        Notification notification = Notification.getInstance();

        View dialogueLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        final Dialog viewDialog = notification.showViewDialog(activity, dialogueLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);

        View.OnClickListener button1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
                StateManager.getInstance().setCookie(authenticationCookie);
                StateManager.getInstance().setActivationCode(websiteActivationCode);
                onAuthenticate = new Runnable() {
                    @Override
                    public void run() {
                        showTermsAndConditions();
                    }
                };
                authenticate();
            }
        };

        View.OnClickListener button2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
                goToHomePage();
            }
        };

        notification.showAlertDialog(dialogueLayout, title, message,
                activity.getString(R.string.label_change_account), button1Listener,
                activity.getString(R.string.label_cancel), button2Listener);
    }

    /**
     * Used after terms are rejected; authenticates with the true flag, post-processes the response
     * and goes home whatever the result.
     */
    private void logoutAndGoToHomePage() {
        AuthenticateDevice authenticateDevice = new AuthenticateDevice(activity, new BookmarkRepository(activity.getApplication()));

        authenticateDevice.startAuthenticateDevice(true).observe(((BaseActivity) activity), authenticateDeviceResponse -> {
            authenticateDevice.authenticatePostProcess(authenticateDeviceResponse);
            goToHomePage();
        });
    }

    /**
     * Loads a fresh Home as the main fragment through the CoreActivity singleton rather than the
     * held activity.
     */
    private void goToHomePage() {
        Home home = (Home) Home.newInstance();
        CoreActivity.getInstance().loadMainFragment(home, false);
    }

    /**
     * Home is loaded first so that it sits under the terms popup, and the bus registration comes
     * before the popup so that its accept or reject event reaches this instance.
     */
    private void showTermsAndConditions() {
        goToHomePage();
        CoreActivity coreActivity = CoreActivity.getInstance();
        EventBus.getInstance().registerOnNewThread(this);
        coreActivity.loadPopupFragment(TermsAndConditions.newInstance(Home.class, 14001));
    }

    /**
     * The observer is tied to the activity's lifecycle, so the activity must be a BaseActivity.
     * Successful runs onAuthenticate, Error or UpgradeRequired shows the failure dialog, and any
     * other result only restores the cookie.
     */
    private void authenticate() {
        AuthenticateDevice authenticateDevice = new AuthenticateDevice(activity, new BookmarkRepository(activity.getApplication()));
        authenticateDevice.startAuthenticateDevice().observe(((BaseActivity) activity), authenticateDeviceResponse -> {
            SimpleCallback authResponse = authenticateDevice.authenticatePostProcess(authenticateDeviceResponse);
            if (authResponse.getTaskCallback() == TaskCallback.Successful) {
                StateManager.getInstance().getInternetServiceProvider();
                if (onAuthenticate != null) {
                    onAuthenticate.run();
                }
            } else if (authResponse.getTaskCallback() == TaskCallback.Error ||
                    authResponse.getTaskCallback() == TaskCallback.UpgradeRequired) {
                onAuthenticateFail();
            }

            // Put the saved auth cookie back
            CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
            try {
                if (authCookie != null) {
                    cookieManager.getCookieStore().add(new URI(normalisedURI(activity.getString(R.string.url_host))), authCookie);
                }
            } catch (URISyntaxException e) {
                Log.e(TAG, e.toString());
            }
        });
    }


    /**
     * The dialog has only an OK button with no listener, and home is loaded straight away without
     * waiting for it to be dismissed.
     */
    private void onAuthenticateFail() {
        Notification.getInstance().showAlertDialog(activity,
                activity.getString(R.string.label_error),
                activity.getString(R.string.label_error_not_authenticated),
                activity.getString(R.string.label_ok), null,
                null, null, Notification.NotificationDialogSize.SIZE_SMALL);
        goToHomePage();
    }

    @Subscribe
    public void onTermsAndConditionsSuccess(TermsAndConditions.TermsAndConditionsAcceptedEvent termsAndConditionsAcceptedEvent) {
        // Unregisters first so that later accept or reject events are ignored by this instance.
        EventBus.getInstance().unregisterOnNewThread(this);
        if (currentAction == Action.Vod) {
            // Home was already loaded by showTermsAndConditions, so playback starts without
            // loading it again.
            startPlaying(false);
        } else {
            goToHomePage();
        }
    }

    @Subscribe
    public void onTermsAndConditionsFailure(TermsAndConditions.TermsAndConditionsRejectedEvent termsAndConditionsRejectedEvent) {
        EventBus.getInstance().unregisterOnNewThread(this);
        logoutAndGoToHomePage();
    }

    /**
     * True on the logged-in path, so Home is placed under the detail screen; false after terms,
     * where Home is already loaded.
     */
    private void startPlaying(boolean canGoToHomeFirst) {
        if (canGoToHomeFirst) {
            goToHomePage();
        }
        IntentManager.getInstance().intentDetailActivity(CoreActivity.getInstance(), CoreActivity.getInstance().getCoreFragment(), 0, rootParentId, titleId,
                titleId, contentType, contentSubType, 0, 0, null, true);
    }
}
