/*
 * Holds one process-wide set of account, network, catalogue, menu and title state. Part of it
 * lives in fields and part is read and written through PreferenceManager on every call. Initiate
 * must run once with a Context before any preference-backed call, because it sets the context and
 * preference manager those calls use and registers the instance for connectivity broadcasts. The
 * login predicates combine the stored PIN, cookie, activation code and terms flag with the
 * in-memory AccountState. The title-status methods add download, entitlement, wishlist, price-rule
 * and subscription checks, and getErrorMessage maps a ResponseState to the dialog text and
 * callback.
 */
package au.com.velriria.library.app.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.SimpleCallback;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.type.AccountState;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.type.ParentalLevel;
import au.com.velriria.library.app.type.PurchaseState;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.type.TitleFlag;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.communication.commands.outgoing.CommandSender;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.authenticate.ApplicationItem;
import au.com.velriria.library.communication.entity.authenticate.InternetServiceProvider;
import au.com.velriria.library.communication.entity.authenticate.MenuData;
import au.com.velriria.library.communication.entity.authenticate.MenuItem;
import au.com.velriria.library.communication.entity.authenticate.ReleaseSettings;
import au.com.velriria.library.communication.entity.authenticate.SortType;
import au.com.velriria.library.communication.type.BaseMenu;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.Menu;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.utility.SubscriptionManager;
import au.com.velriria.library.utility.app.Foreground;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.data.MiddlewareResponseCache;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.network.model.CatalogueMenuMapping;
import au.com.velriria.network.repository.AccountRepository;

import java.util.List;
import java.util.Map;

/**
 * The same instance is the BroadcastReceiver registered in Initiate, so onReceive updates the
 * LiveData that getNetworkConnectionState hands out.
 */
public class StateManager extends BroadcastReceiver implements StateManagerInterface, PlaybackSource {

    /**
     * Created lazily by getInstance and never reset, so every field below lives as long as the
     * process.
     */
    private static StateManager instance = null;

    boolean isNetWorkAvailable = false;
    boolean isOnBoardingShown = false;
    private Context applicationContext;
    /**
     * Kept only in memory. It starts at INIT_STATE, and every login predicate requires
     * AUTH_SUCCESS, so they all read false until authentication code sets this field again.
     */
    private AccountState account;
    /**
     * Written only by onReceive through postValue; it holds no value until onReceive first runs.
     */
    MutableLiveData<Boolean> networkConnectionState = new MutableLiveData<>();
    /**
     * NotDefined means the level has not been loaded yet; getParentalLevel reads preferences only
     * while the field holds that value.
     */
    private ParentalLevel parentalLevel = ParentalLevel.NotDefined;
    /**
     * The catalogue currently in use; filled from preferences the first time setCatalogueId sees
     * it empty.
     */
    private String currentCatalogueId = null;
    /**
     * A pending catalogue id recorded by setCatalogueId with isCurrent false and promoted to
     * current by getCatalogueId(context, true).
     */
    private String newCatalogueId = null;
    /**
     * Null until setMenuItemList is called; getMenuItem and getMenuData then return null for every
     * lookup.
     */
    private List<MenuItem> menuItemList = null;
    /**
     * Null until setSortTypeMap is called; getSortTypeList returns null in that case.
     */
    private Map<String, List<SortType>> sortTypeMap = null;
    private InternetServiceProvider internetServiceProvider = null;
    private ReleaseSettings releaseSettings = null;
    private PreferenceManager preferenceManager;

    /**
     * While true, deviceHasBeenLoggedOut does nothing. It is set by startedChangingPinOnThisDevice
     * and cleared only through setIsChangingPin.
     */
    private boolean isChangingPin = false;
    private boolean isLoggingOutAllDevices = false;
    private boolean eulaUrlChanged;

    /**
     * Starts true for each process and changes only through setFirstTimeMobileDataAlert.
     */
    private Boolean firstTimeShowMobileDataAlert = true;

    /**
     * Memory only; nothing here writes the post code to preferences.
     */
    private String postCode = null;
    /**
     * Memory only; it is changed only through saveUseHouseholdBookmarks.
     */
    private Boolean useHouseholdBookmarks = false;
    /**
     * Base path handed, together with catalogueMenuMapping, to the StateManagerKt helpers that
     * build the tab API URLs.
     */
    private static final String catalogueMenuBaseUrl = "/v4/catalogue/menu?name=";
    private ApplicationItem notification;
    private CatalogueMenuMapping catalogueMenuMapping;

    private StateManager() {

    }

    /**
     * On the first call this creates the instance and sets its account to INIT_STATE; later calls
     * return that same object.
     */
    public static StateManager getInstance() {

        if (instance == null) {
            instance = new StateManager();
            instance.account = AccountState.INIT_STATE;
        }
        return instance;
    }

    /**
     * Monitor changes of the network connection
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The Wi-Fi event depends on the network type string. "wifi" publishes true, while "off"
        // and any unrecognised value publish false. "mobile" publishes false only when the account
        // is AUTH_SUCCESS; otherwise no event is sent.
        String connection = DeviceManager.getInstance().getNetworkStatus(context);
        switch (connection) {
            case "wifi":
                RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.WIFI_STATUS_CHANGED(true));
                break;
            case "mobile":
                if (account == AccountState.AUTH_SUCCESS) {
                    RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.WIFI_STATUS_CHANGED(false));
                }
                break;
            case "off":
            default:
                RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.WIFI_STATUS_CHANGED(false));
                break;
        }
        // Losing the network drops the set-top box connection, so it must be re-established once
        // connectivity returns.
        if (!DeviceManager.getInstance().isNetworkAvailable(context)) {
            SetTopBoxManager.getInstance(context).resetConnection();
        }
        // Recreates the LiveData if it is null, so the post below has a target.
        if (networkConnectionState == null) {
            networkConnectionState = new MutableLiveData<>();
        }
        // postValue may be called off the main thread. Observers receive the value later on the
        // main thread, and when several values are posted before then, only the last one is
        // delivered.
        networkConnectionState.postValue(DeviceManager.getInstance().isNetworkAvailable(context));
    }

    /**
     * Stores the context on the singleton, registers it for CONNECTIVITY_ACTION so onReceive runs
     * on every change, and records the starting availability before any broadcast arrives.
     */
    public void Initiate(Context context) {
        StateManager standardManager = StateManager.getInstance();
        standardManager.applicationContext = context;
        context.registerReceiver(standardManager, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        standardManager.isNetWorkAvailable = DeviceManager.getInstance().isNetworkAvailable(context);
        // preferenceManager is assigned only here. setPurchaseState, isPurchaseEnabled and
        // getParentalLevel use this field directly, so they depend on Initiate having run. The
        // other preference methods fetch PreferenceManager.getInstance(applicationContext) on each
        // call.
        preferenceManager = PreferenceManager.getInstance(applicationContext);
    }

    /**
     * @return AccountState
     */
    @Override
    public AccountState getAccountState() {
        return account;
    }

    /**
     * set AccountState
     *
     * @param accountState
     */
    public void setAccountState(AccountState accountState) {
        account = accountState;
    }

    /**
     * Returns the live state of the network connection
     *
     * @return
     */
    public MutableLiveData<Boolean> getNetworkConnectionState() {
        return networkConnectionState;
    }

    /**
     * Sets terms and conditions status
     *
     * @param context
     * @param tandCsStatus
     */
    public void setTandCsStatus(Context context, boolean tandCsStatus) {
        PreferenceManager.getInstance(applicationContext).setTandCsAcceptedStatus(context, tandCsStatus);
    }

    /**
     * Returns terms and conditions status
     *
     * @return
     */
    public boolean getTandCsStatus() {
        return PreferenceManager.getInstance(applicationContext).getTandCsAcceptedStatus(applicationContext);
    }

    /**
     * Sets the activation code
     *
     * @param activationCode
     */
    public void setActivationCode(String activationCode) {
        PreferenceManager.getInstance(applicationContext).setActivationCode(applicationContext, activationCode);
    }

    /**
     * Returns the encrypted PIN
     *
     * @return
     */
    public String getEncryptPin() {
        return PreferenceManager.getInstance(applicationContext).getEncryptPin(applicationContext);
    }

    /**
     * Returns the activation code
     *
     * @return
     */
    @Override
    public String getActivationCode() {
        return PreferenceManager.getInstance(applicationContext).getActivationCode(applicationContext);
    }

    /**
     * Sets the authentication cookie
     *
     * @param cookie
     */
    public void setCookie(String cookie) {
        PreferenceManager.getInstance(applicationContext).setAuthenticateCookie(applicationContext, cookie);
    }

    /**
     * Returns the encrypted authentication cookie
     *
     * @return
     */
    public String getEncryptCookie() {
        return PreferenceManager.getInstance(applicationContext).getEncryptAuthenticateCookie(applicationContext);
    }

    /**
     * Returns the authentication cookie
     *
     * @return
     */
    public String getCookie() {
        return PreferenceManager.getInstance(applicationContext).getAuthenticateCookie(applicationContext);
    }

    /**
     * Returns PIN
     *
     * @return
     */
    @Override
    public String getPin() {
        return PreferenceManager.getInstance(applicationContext).getAccountPin(applicationContext);
    }

    /**
     * Sets PIN
     *
     * @param pin
     */
    public void setPin(String pin) {
        PreferenceManager.getInstance(applicationContext).setAccountPin(applicationContext, pin);
    }

    /**
     * Sets post code
     *
     * @param code
     */
    public void setPostCode(String code) {
        postCode = code;
    }

    /**
     * Returns post code
     *
     * @return
     */
    @Override
    public String getPostCode() {
        return postCode;
    }

    /**
     * Sets whether all devices are being logged out
     *
     * @param state
     */
    public void setIsLoggingOutAllDevices(boolean state) {
        isLoggingOutAllDevices = state;
    }

    /**
     * Checks if all devices are being logged out
     *
     * @return
     */
    public boolean isLoggingOutAllDevices() {
        return isLoggingOutAllDevices;
    }

    /**
     * Sets the state of the PIN change
     *
     * @param state
     */
    public void setIsChangingPin(boolean state) {
        isChangingPin = state;
    }

    /**
     * checks if the PIN is changing process
     *
     * @return
     */
    public boolean isChangingPin() { return isChangingPin; }

    /**
     * Checks if the account is authenticated
     *
     * @return
     */
    public boolean hasBeenAuthenticated() { return account == AccountState.AUTH_SUCCESS; }

    /**
     * Forces the app to log out
     *
     */
    public void forceAppToLogout() {
        // Clears the stored cookie and PIN and returns the account to INIT_STATE. The reset alone
        // already makes isLoggedIn, isLoggedOut and hasBeenAuthenticated report false until
        // authentication succeeds again. The activation code and terms flag are left untouched.
        setCookie(null);
        setPin(null);
        account = AccountState.INIT_STATE;
    }

    /**
     * Checks if the user is logged in on the device
     *
     * @return
     */
    @Override
    public boolean isLoggedIn() {
        // All five checks must pass: a non-empty encrypted PIN, a non-empty encrypted cookie, a
        // non-empty activation code, accepted terms, and AUTH_SUCCESS. For example, once
        // startedChangingPinOnThisDevice sets the terms flag to false, this returns false even
        // though the account stays AUTH_SUCCESS. isRestrictedAccount and isActiveAccount split
        // these logged-in users by the purchase flag.
        return !ObjectTool.isNullOrEmpty(getEncryptPin()) && !ObjectTool.isNullOrEmpty(getEncryptCookie()) && !ObjectTool.isNullOrEmpty(getActivationCode()) && getTandCsStatus() && account == AccountState.AUTH_SUCCESS;
    }

    /**
     * Check if the user is restricted account
     * @return
     */
    @Override
    public boolean isRestrictedAccount() { return isLoggedIn() && !isPurchaseEnabled(); }

    /**
     * Checks if no encrypted PIN is stored while an authentication cookie is stored
     *
     * @return
     */
    @Override
    public boolean isLoggedOut() { return ObjectTool.isNullOrEmpty(getEncryptPin()) && !ObjectTool.isNullOrEmpty(getEncryptCookie()) && account == AccountState.AUTH_SUCCESS; }

    /**
     * Checks if the app is authenticating
     *
     * @return
     */
    public boolean isDoingAuthenticating() {return account == AccountState.IN_AUTHENTICATING; }

    /**
     * Check if the user has an active account
     * @return
     */
    @Override
    public boolean isActiveAccount() { return isLoggedIn() && isPurchaseEnabled(); }

    /**
     * Checks for an active account, ignoring the terms and conditions status
     * @return
     */
    public boolean isActiveAccountIgnoreTNCStatus() {
        // Unlike isLoggedIn, this skips the cookie, activation code and terms checks. It therefore
        // stays true while the terms flag is false, as long as a PIN is stored, purchases are
        // enabled and the account is AUTH_SUCCESS.
        return !ObjectTool.isNullOrEmpty(getEncryptPin()) && isPurchaseEnabled() && account == AccountState.AUTH_SUCCESS;
    }

    /**
     * Gets the status if the eula url changed
     * @return
     */
    public boolean isEulaUrlChanged() {
        // The stored eulaUrlChanged flag only counts when isActiveAccountIgnoreTNCStatus holds;
        // for any other account this returns false.
        return isActiveAccountIgnoreTNCStatus() && eulaUrlChanged;
    }

    /**
     * Sets the status of eula url
     * @param eulaChange
     */
    public void setEulaUrlChanged(boolean eulaChange) {
        eulaUrlChanged = eulaChange;
    }

    /**
     * Sets whether purchases are enabled
     *
     * @param purchaseState
     */
    public void setPurchaseState(PurchaseState purchaseState) {
        // Stores true only for PurchaseState.Enabled; any other value, null included, stores
        // false.
        preferenceManager.setPurchaseStatus(applicationContext, purchaseState == PurchaseState.Enabled);
    }

    /**
     * Checks if purchases are enabled
     *
     * @return
     */
    public boolean isPurchaseEnabled() {
        // Read from preferences on every call rather than cached, so a change made through
        // setPurchaseState shows up immediately in isRestrictedAccount and isActiveAccount.
        return  preferenceManager.getPurchaseStatus(applicationContext);
    }

    /**
     * Returns parental level
     *
     * @return
     */
    @Override
    public ParentalLevel getParentalLevel() {
        // Lazy load: on the first call after process start the field is NotDefined, so the stored
        // integer is converted with ParentalLevel.getType. Later calls return the cached level
        // unless setParentalLevel replaces it.
        if (parentalLevel == ParentalLevel.NotDefined) {
            parentalLevel = ParentalLevel.getType(preferenceManager.getParentalLevel());
        }
        return parentalLevel;
    }

    /**
     * Sets the parental level
     *
     * @param context
     * @param level
     */
    public void setParentalLevel(Context context, ParentalLevel level) {
        parentalLevel = level;
        // Persists the level's numeric value, which getParentalLevel converts back after the next
        // process start.
        PreferenceManager.getInstance(applicationContext).setParentalLevel(parentalLevel.getValue());
    }

    /**
     * Tracking the onboarding interface has been shown or not
     * @return
     */
    public boolean isAnyOnBoardingViewShown() {
        return isOnBoardingShown;
    }

    /**
     * Sets if the boarding screen is shown or not
     * @param isOnBoardingShown
     */
    @Override
    public void setOnBoardingIsShown(boolean isOnBoardingShown) {
        this.isOnBoardingShown = isOnBoardingShown;
    }

    /**
     * Sets the catalog iD
     *
     * @param context
     * @param catalogueId
     * @param isCurrent
     */
    public void setCatalogueId(Context context, String catalogueId, boolean isCurrent) {
        // A null or empty id is ignored entirely, so neither field nor preferences change.
        if (!ObjectTool.isNullOrEmpty(catalogueId)) {
            // The in-memory ids are empty after process start, so they are first restored from
            // preferences; the comparisons below then see the persisted values.
            if (ObjectTool.isNullOrEmpty(currentCatalogueId)) {
                currentCatalogueId = PreferenceManager.getInstance(applicationContext).getCurrentCatalogueId(context);
            }
            if (ObjectTool.isNullOrEmpty(newCatalogueId)) {
                newCatalogueId = PreferenceManager.getInstance(applicationContext).getNewCatalogueId(context);
            }

            if (isCurrent) {
                // The response cache is cleared only when the current catalogue actually changes;
                // setting the same id again keeps cached responses.
                if (!catalogueId.equals(currentCatalogueId)) {
                    // Make sure it will send the request for new catalogue
                    MiddlewareResponseCache.getInstance(context).clearCache(context);
                }

                currentCatalogueId = catalogueId;
                // Making an id current drops any pending id, both in memory and in preferences.
                newCatalogueId = null;

                PreferenceManager.getInstance(applicationContext).setCurrentCatalogueId(context, currentCatalogueId);
                PreferenceManager.getInstance(applicationContext).setNewCatalogueId(null);
            } else {
                // A pending id is recorded only when it differs from the current one. Passing the
                // current id leaves any existing pending id as it was.
                if (!catalogueId.equals(currentCatalogueId)) {
                    newCatalogueId = catalogueId;
                    PreferenceManager.getInstance(applicationContext).setNewCatalogueId(newCatalogueId);
                }
            }
        }
    }


    /**
     * Returns the catalog iD
     *
     * @param context
     * @param isCurrent
     */
    public String getCatalogueId(Context context, boolean isCurrent) {

        // The flag only decides whether a pending id is promoted first; both flag values return
        // currentCatalogueId. Example: current "A" and pending "B" with isCurrent true calls
        // setCatalogueId("B", true). That clears the response cache, makes "B" current, clears the
        // pending id and returns "B".
        if (isCurrent && !ObjectTool.isNullOrEmpty(newCatalogueId)) {

            // No promotion happens while the current id is empty or already equals the pending id.
            // In the empty case the method returns that empty value even though a pending id
            // exists.
            if (!ObjectTool.isNullOrEmpty(currentCatalogueId) && !currentCatalogueId.equals(newCatalogueId)) {
                setCatalogueId(context, newCatalogueId, true);
            }
        }
        return currentCatalogueId;
    }

    /**
     * Returns the ISP object
     *
     * @return
     */
    public InternetServiceProvider getInternetServiceProvider() {
        return internetServiceProvider;
    }

    /**
     * Sets the ISP object
     *
     * @param context
     * @param internetServiceProvider
     */
    public void setInternetServiceProvider(Context context, InternetServiceProvider internetServiceProvider) {
        // Persists the provider name and EULA URL, then keeps the object in memory for
        // getInternetServiceProvider and getVODCDN.
        PreferenceManager.getInstance(applicationContext).setInternetServiceProviderName(context, internetServiceProvider);
        PreferenceManager.getInstance(applicationContext).setInternetServiceProviderEulaUrl(context, internetServiceProvider.getEulaUrl());
        this.internetServiceProvider = internetServiceProvider;
    }

    /**
     * Returns release setting releaseSettings
     *
     * @return
     */
    public ReleaseSettings getReleaseSettings() {
        return releaseSettings;
    }

    /**
     * Sets the release settings releaseSettings
     *
     * @param context
     * @param releaseSettings
     */
    public void setReleaseSettings(Context context, ReleaseSettings releaseSettings) {
        this.releaseSettings = releaseSettings;
        saveReleaseSettings(context, releaseSettings);
    }

    /**
     * Only writes the VCAS URL to preferences; the in-memory internetServiceProvider field is not
     * changed.
     */
    public void saveVCASUrl(Context context, InternetServiceProvider internetServiceProvider){
        PreferenceManager.getInstance(applicationContext).setMobileHlsVcasUrl(context,internetServiceProvider.getMobileHlsVCASUrl());
    }

    private void saveReleaseSettings(Context context, ReleaseSettings releaseSettings) {

        // The defaults are in milliseconds: 86,400,000 per day. The 30-day value is 2,592,000,000
        // and the 120-day value is 10,368,000,000; the long cast keeps these products from
        // overflowing int. The 5-day value, 432,000,000, fits in int.
        long defaultOfflineDuration = 60 * 60 * 1000 * 24 * (long)30;
        long defaultOfflineUsage = 60 * 60 * 1000 * 24 * 5;
        long defaultPopupLongPeriod = 60 * 60 * 1000 * 24 * (long)120;
        long defaultPopupShortPeriod = 60 * 60 * 1000 * 24 * (long)5;
        int defaultPopupRequiredOpen = 5;

        long offlineDuration = defaultOfflineDuration;
        long offlineUsage = defaultOfflineUsage;
        long popupLongPeriod = defaultPopupLongPeriod;
        long popupShortPeriod = defaultPopupShortPeriod;
        int popupRequiredOpen = defaultPopupRequiredOpen;

        // With null settings the five defaults below are stored unchanged.
        if (releaseSettings != null) {
            releaseSettings.getMobileHlsVcasUrl();
            long maxOfflineDuration = releaseSettings.getMaxOfflineDuration();
            long maxOfflineUsage = releaseSettings.getMaxOfflineUsage();

            // A value of -1 selects the default. Any other value, including 0, is stored as given;
            // for example maxOfflineUsage 0 is written as 0.
            offlineDuration = maxOfflineDuration == -1 ? defaultOfflineDuration : maxOfflineDuration;
            offlineUsage = maxOfflineUsage == -1 ? defaultOfflineUsage : maxOfflineUsage;
            popupLongPeriod = releaseSettings.getFeedbackPopupLong() == -1 ? defaultPopupLongPeriod : releaseSettings.getFeedbackPopupLong();
            popupShortPeriod = releaseSettings.getFeedbackPopupShort() == -1 ? defaultPopupShortPeriod : releaseSettings.getFeedbackPopupShort();
            popupRequiredOpen = releaseSettings.getFeedbackOpens() == -1 ? defaultPopupRequiredOpen : releaseSettings.getFeedbackOpens();
        }

        // All five preferences are written on every call, so passing null resets each of them to
        // its default.
        PreferenceManager.getInstance(applicationContext).setMaxOfflineDuration(context, offlineDuration);
        PreferenceManager.getInstance(applicationContext).setMaxOfflineUsage(context, offlineUsage);
        PreferenceManager.getInstance(applicationContext).setFeedbackPopupLong(context, popupLongPeriod);
        PreferenceManager.getInstance(applicationContext).setFeedbackPopupShort(context, popupShortPeriod);
        PreferenceManager.getInstance(applicationContext).setFeedbackOpens(context, popupRequiredOpen);

    }

    public MenuData getMenuData(ContentView contentView) {
        // Resolves the content view through the ContentViewManager singleton; see the BaseMenu and
        // Menu overload for how the lookup works.
        return getMenuData(ContentViewManager.getInstance(), contentView);
    }

    public MenuData getMenuData(ContentView contentView, String typeParam) {

        BaseMenu baseMenu = ContentViewManager.getInstance().getBaseType(contentView);
        // The base menu comes from the content view, while the menu type is parsed from the given
        // string by Menu.toType instead of coming from the view.
        Menu menu = Menu.toType(typeParam);
        return getMenuData(baseMenu, menu);
    }

    /**
     * Returns menu information
     *
     * @param contentViewManager
     * @param contentView
     * @return
     */
    public MenuData getMenuData(ContentViewManager contentViewManager, ContentView contentView) {

        BaseMenu baseMenu = contentViewManager.getBaseType(contentView);
        Menu menu = contentViewManager.getType(contentView);
        return getMenuData(baseMenu, menu);
    }

    /**
     *  Returns Menu Data
     *
     * @param baseMenu
     * @param menu
     * @return
     */
    public MenuData getMenuData(BaseMenu baseMenu, Menu menu) {

        // Two-level lookup: first the MenuItem whose base menu matches, then the first MenuData
        // inside it whose menu matches. Null is returned when the list is unset or either step
        // finds nothing.
        MenuItem menuItem = getMenuItem(baseMenu);
        if (menuItem != null) {
            List<MenuData> menuDataList = menuItem.getMenuDataList();
            for (int i = 0; i < menuDataList.size(); i++) {
                MenuData data = menuDataList.get(i);
                if (data.getMenu() == menu) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     *  Returns menu items
     *
     * @param baseMenu
     * @return
     */
    public MenuItem getMenuItem(BaseMenu baseMenu) {

        // Linear scan where the first match wins, so with duplicate base menus only the earliest
        // entry is ever returned.
        if (menuItemList != null) {
            for (int i = 0; i < menuItemList.size(); i++) {
                MenuItem menuItem = menuItemList.get(i);
                if (menuItem.getBaseMenu() == baseMenu) {
                    return menuItem;
                }
            }
        }
        return null;
    }

    /**
     * Returns the sort type
     *
     * @param sortingFieldName
     * @return the sort type list
     */
    public List<SortType> getSortTypeList(String sortingFieldName) {

        // Returns null both when the map is unset and when the field name has no entry.
        return sortTypeMap != null ? sortTypeMap.get(sortingFieldName) : null;
    }

    /**
     * Sets menu item list items
     *
     * @param menuItemList
     */
    public void setMenuItemList(List<MenuItem> menuItemList) {
        this.menuItemList = menuItemList;
    }

    /**
     * Sets sort type list items
     *
     * @param sortTypeMap
     */
    public void setSortTypeMap(Map<String, List<SortType>> sortTypeMap) {
        this.sortTypeMap = sortTypeMap;
    }

    /**
     * Gets mobile data state
     *
     * @return
     */
    public boolean isMobileDataEnabled() {
        return PreferenceManager.getInstance(applicationContext).getMobileDataStatus();
    }

    /**
     * Get mobile data warning status
     *
     * @param context
     * @return
     */
    @Override
    public boolean isMobileDataWarningEnabled(Context context) {
        return PreferenceManager.getInstance(applicationContext).getMobileDataWarningStatus(context);
    }

    /**
     * Sets the mobile data enable state
     *
     * @param context
     * @param isEnabled
     */
    public void setEnableMobileData(Context context, boolean isEnabled) {
        PreferenceManager.getInstance(applicationContext).setMobileDataStatus(context, isEnabled);

    }

    /**
     * Sets the mobile data  warning enable state
     *
     * @param context
     * @param isEnabled
     */
    public void setEnableMobileDataWarning(Context context, boolean isEnabled) {
        PreferenceManager.getInstance(applicationContext).setMobileDataWarningStatus(context, isEnabled);
    }

    /**
     * Clears the local state after the device has been logged out, unless the PIN is being changed
     */
    public void deviceHasBeenLoggedOut(Context context) {
        // Skipped entirely while a PIN change is in progress, so the reset that follows
        // startedChangingPinOnThisDevice does not wipe local data.
        if(!isChangingPin) {
            // Clears the response cache, terms flag, channels, set-top box data, virtual channel
            // refresh time and sign-out preferences, and resets the first-load flags so the next
            // sign-in starts fresh.
            clearCacheIfNeeded(context);
            setTandCsStatus(context, false);
            ChannelsManager.getInstance().clearAllChannels(true);
            SetTopBoxManager.getInstance(context).clearEverything();
            VirtualChannelManager.getInstance().resetRefreshAvcTime();
            PreferenceManager.getInstance(applicationContext).cleanAfterSignOut();
            PreferenceManager.getInstance(applicationContext).resetFirstLoadSTB();
            PreferenceManager.getInstance(applicationContext).resetFirstLoadAfterTnC();
        }
    }

    /**
     * Sets the states of the pin change
     *
     * @param context
     */
    public void startedChangingPinOnThisDevice(Context context) {
        // The flag is set before the cookie and terms are cleared, so a logout callback arriving
        // during the change finds isChangingPin already true. Clearing the terms flag makes
        // isLoggedIn false until the terms are accepted again.
        setIsChangingPin(true);
        setCookie(null);
        setTandCsStatus(context, false);
    }

    /**
     * Clears middleware cache
     *
     * @param context
     */
    public void clearCacheIfNeeded(Context context) {
        // Clears the whole middleware response cache on every call, with no condition checked.
        MiddlewareResponseCache.getInstance(context).clearCache(context);
    }

    /**
     * Returns the title status
     */
    @Override
    public TitleStatus getTitleStatus(String contentRef, List<String> priceRuleList) {
        // Returns only Entitled or NotDefined, which is what isSubscribed and
        // hasShownSubscriptionNotification compare against.
        TitleStatus titleStatus = TitleStatus.NotDefined;

        // Restricted or logged-out accounts get NotDefined for every title except one hard-coded
        // content reference, which is reported as Entitled.
        if (isRestrictedAccount() || isLoggedOut()) {
            if("1243".equals(contentRef)) {
                return TitleStatus.Entitled;
            }
            return TitleStatus.NotDefined;
        }

        // A null price-rule list counts as entitled; otherwise SubscriptionManager decides from
        // the list.
        if (priceRuleList == null || SubscriptionManager.getInstance().hasSubscription(priceRuleList)) {
            titleStatus = TitleStatus.Entitled;
        } else {
            titleStatus = TitleStatus.NotDefined;;
        }

        return titleStatus;
    }

    private Status getTitleDownloadState(Activity activity, String contentRef) {
        // blockingGet stalls the calling thread until the repository answers. Only the first
        // status in the list is used, and an empty list yields UNKNOWN.
        List<Status> statusList = DownloadedRepository.Companion.getInstance(activity.getApplication()).getDownloadStatus(contentRef).blockingGet();
        if (!statusList.isEmpty()) {
            return statusList.get(0);
        }
        return Status.UNKNOWN;
    }

    /**
     * Checks run in a fixed priority and the first that applies wins; if none applies the result
     * is NotDefined. Every check tied to the user's own data is skipped when isLoggedOut is true.
     */
    public TitleStatus getTitleStatus(Context context, String contentRef, List<String> priceRuleList, String subscriptionId, Map<String, List<String>> marginLabels, int flag, ContentSubType contentSubType) {
        TitleStatus status = TitleStatus.NotDefined;
        Status downloadStatus;

        boolean hasLoggedOut = isLoggedOut();

        // The ComingSoon flag overrides everything else; only the wishlist is consulted, to choose
        // between its two statuses.
        if (TitleFlag.hasFlag(TitleFlag.ComingSoon, flag)) {
            if (!hasLoggedOut && WishListManager.getInstance().isWishListed(contentRef)) {
                status = TitleStatus.ComingSoonWishListed;
            } else {
                status = TitleStatus.ComingSoon;
            }
        } else {
            // A series needs just one entitled item to become RentedPurchased; otherwise it is
            // BuyRent, and no other check runs.
            if (contentSubType == ContentSubType.Series){
                status = !hasLoggedOut && EntitlementManager.getInstance().isSeriesHasOneEntitlement(contentRef) ? TitleStatus.RentedPurchased : TitleStatus.BuyRent;
            } else {
                // Downloads are looked up only for episodes and movies of a user who is not logged
                // out. In that case the context is cast to Activity, so callers must pass one.
                if (!hasLoggedOut && (contentSubType == ContentSubType.Episode || contentSubType == ContentSubType.Movie)) {
                    downloadStatus = getTitleDownloadState((Activity) context, contentRef);
                } else {
                    downloadStatus = Status.UNKNOWN;
                }
                // Download states rank above entitlement. For example, an entitled movie that is
                // fully downloaded reports Downloaded, and a paused one reports Queued.
                if (downloadStatus.equals(Status.DOWNLOADED)) {
                    status = TitleStatus.Downloaded;
                } else if (downloadStatus.equals(Status.DOWNLOADING)) {
                    status = TitleStatus.Downloading;
                } else if (downloadStatus.equals(Status.READYFORDOWNLOAD) || downloadStatus.equals(Status.PAUSED)) {
                    status = TitleStatus.Queued;
                } else if (!hasLoggedOut && contentSubType == ContentSubType.Season && EntitlementManager.getInstance().isSeasonHasOneEntitlement(contentRef)) {
                    status = TitleFlag.hasFlag(TitleFlag.OnGoing, flag) ? TitleStatus.OnGoingRentedPurchased : TitleStatus.RentedPurchased;
                } else if (!hasLoggedOut && EntitlementManager.getInstance().isEntitled(contentRef)) {
                    status = TitleFlag.hasFlag(TitleFlag.OnGoing, flag) ? TitleStatus.OnGoingRentedPurchased : TitleStatus.RentedPurchased;
                } else if (!hasLoggedOut && WishListManager.getInstance().isWishListed(contentRef)) {
                    // For wishlisted titles OnGoing is tested before EarlyBuy, while for
                    // purchasable titles EarlyBuy comes first. A flag with both bits therefore
                    // gives OnGoingWishListed in one branch and EarlyBuy in the other.
                    status = TitleFlag.hasFlag(TitleFlag.OnGoing, flag) ? TitleStatus.OnGoingWishListed : TitleFlag.hasFlag(TitleFlag.EarlyBuy, flag) ? TitleStatus.EarlyBuyWishListed : TitleStatus.WishListed;
                } else if (PriceRuleManager.getInstance().isPurchasable(priceRuleList, contentRef)) {
                    status =  TitleFlag.hasFlag(TitleFlag.EarlyBuy, flag) ? TitleStatus.EarlyBuy : TitleFlag.hasFlag(TitleFlag.OnGoing, flag) ? TitleStatus.OnGoing : TitleStatus.BuyRent;
                } else if (!ObjectTool.isNullOrEmpty(contentSubType.getValue()) && contentSubType.getValue().startsWith(context.getResources().getString(R.string.prefix_catchup))) {
                    status = TitleStatus.CatchUp;
                } else if (SubscriptionManager.getInstance().hasSubscription(marginLabels, subscriptionId)) {
                    status = TitleStatus.Entitled;
                } else if (TitleFlag.hasFlag(TitleFlag.FreeTrial, flag)) {
                    status = TitleStatus.FreeTrial;
                }
            }
        }

        return status;
    }

    /**
     *  Returns error messages
     *
     * @param context
     * @param responseState
     * @return
     */
    public MessageInfo getErrorMessage(Context context, ResponseState responseState) {
        // Keeps the connectivity checks on, so an offline device gets the offline message instead
        // of the one mapped from responseState.
        return getErrorMessage(context, responseState, true);
    }

    /**
     *  Shows the alert that is displayed when the authentication cookie is invalidated
     *
     * @param activity
     */
    public void simulateForcedCookieInvalidation(Activity activity) {
        // Because the connectivity checks are on, an offline device sees the offline or
        // no-connection text rather than the signed-out message.
        MessageInfo messageInfo = getErrorMessage(activity, ResponseState.AuthFailed);
        Notification.getInstance().showAlertDialog(activity, activity.getString(messageInfo.getTitleResId()),
                activity.getString(messageInfo.getMessageResId()), Notification.NotificationDialogSize.SIZE_SMALL);
    }

    /**
     *  Returns error messages
     *
     * @param context
     * @param responseState
     * @param isCheckInternet
     * @return
     */
    public MessageInfo getErrorMessage(Context context, ResponseState responseState, boolean isCheckInternet) {

        // These initial values matter only for the early offline returns; the switch below
        // replaces the title and every branch sets its own message.
        int titleResId = R.string.label_data_not_available;
        int msgResId = R.string.label_data_not_available;
        TaskCallback taskCallback = TaskCallback.Error;

        // The offline-period check runs only with a non-null context, while the network check uses
        // applicationContext. Either failure returns before responseState is looked at.
        if (context != null && isCheckInternet && !TimingManager.getInstance().isOfflineValid(context)) {
            return new MessageInfo(taskCallback, R.string.label_offline_timeout, R.string.label_offline_longer_than_allowed);
        } else if (isCheckInternet && !DeviceManager.getInstance().isNetworkAvailable(applicationContext)) {
            return new MessageInfo(taskCallback, R.string.label_no_connection, R.string.label_retry_or_view_download_offline);
        }
        // Every response state starts with the connection-error title, and only some branches
        // replace it.
        titleResId = R.string.label_connection_error;
        switch (responseState) {
            case InvalidAuth:
                taskCallback = TaskCallback.AuthFailed;
                msgResId = R.string.label_invalid_activation_code_pin;
                break;
            case NotAuthenticated:
                // Unlike the other branches, this one changes the account state to MW_AUTH_ERROR,
                // so merely building the message makes the login predicates report false.
                setAccountState(AccountState.MW_AUTH_ERROR);
                msgResId = R.string.label_oops_something_went_wrong;
                break;
            case AuthFailed:
            case HouseholdSuspended:
            case HouseholdDisabled: // These 2 same as invalidCookie
                taskCallback = TaskCallback.InvalidCookie;
                titleResId = R.string.label_signed_out;
                msgResId = R.string.label_invalid_cookie;
                break;
            case NotActivated:
                taskCallback = TaskCallback.NotActivated;
                titleResId = R.string.label_error_header_not_activated;
                msgResId = R.string.label_not_activated;
                break;
            case InvalidTerminal:
            case HouseholdSuspendedError:
                taskCallback = TaskCallback.Disabled;
                msgResId = R.string.label_account_disabled_suspended;
                break;
            case ErrorIncorrectPin:
                taskCallback = TaskCallback.IncorrectPin;
                titleResId = R.string.label_incorrect_pin;
                msgResId = R.string.label_please_check_and_try_again;
                break;
            case MergeFailed:
                taskCallback = TaskCallback.MergeFailed;
                msgResId = R.string.label_merge_failed;
                break;
            case MissingPin:
                taskCallback = TaskCallback.PinRequired;
                msgResId = R.string.label_invalid_pin;
                break;
            case ErrorEmptyTab:
                msgResId = R.string.label_data_not_available;
                break;
            case ErrorInvalidCatalogue:
                msgResId = R.string.label_error_invalid_catalogue;
                break;
            case ErrorNoCatalogue:
                msgResId = R.string.label_error_catalogue_not_available;
                break;
            case ErrorNoTab:
                msgResId = R.string.label_error_tab_not_available;
                break;
            case ErrorNoOfflineRights:
                taskCallback = TaskCallback.NoOfflineRights;
                titleResId = R.string.label_download_unavailable;
                msgResId = R.string.msg_download_unavailable_currently;
                break;
            case ErrorBadConnection:
                taskCallback = TaskCallback.TimeOut;
                msgResId = R.string.label_oops_something_went_wrong;
                break;
            case ErrorIspPaymentUnavailable:
                taskCallback = TaskCallback.IspPaymentUnavailable;
                titleResId = R.string.label_purchase_failed;
                msgResId = R.string.label_purchase_failed_error;
                break;
            // Unlisted states get the generic message with the Error callback.
            default:
                msgResId = R.string.label_oops_something_went_wrong;
                break;
        }

        return new MessageInfo(taskCallback, titleResId, msgResId);
    }

    /**
     *  Returns the household ISP reference
     *
     * @param context
     * @return
     */
    public String getHouseholdIspReference(Context context) {
        return PreferenceManager.getInstance(applicationContext).getHouseholdIspReference(context);
    }

    /**
     *  Sets the household ISP reference
     *
     * @param context
     * @param ispReference
     */
    public void setHouseholdIspReference(Context context, String ispReference) {
        PreferenceManager.getInstance(applicationContext).setHouseholdIspReference(context,ispReference);
    }

    public boolean hasSetTopBox()
    {
        // True only when the default CommandSender's target is a SetTopBox; other target types and
        // null both give false.
        return (CommandSender.getDefault().getTargetSTB() != null
                && CommandSender.getDefault().getTargetSTB() instanceof SetTopBox);
    }

    /**
     *  Sets household Id
     *
     * @param context
     * @param householdId
     */
    public void setHouseholdId(Context context, String householdId) {
        PreferenceManager.getInstance(applicationContext).setHouseholdId(context,householdId);
    }

    /**
     *  Sets household bookmark state
     *
     * @param state
     */
    public void saveUseHouseholdBookmarks(boolean state) {
        useHouseholdBookmarks = state;
        // Only switching household bookmarks on publishes a sync event; switching them off just
        // updates the field.
        if (state) {
            sendSyncBookmarkEvent();
        }
    }

    private void sendSyncBookmarkEvent() {
        // Publishes through the same RefreshState publisher that onReceive uses for Wi-Fi changes.
        RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.SYNCBOOKMARK.INSTANCE);
    }

    /**
     *  Gets household bookmark state
     *
     * @return
     */
    public boolean useHouseholdBookmarks() {
        return useHouseholdBookmarks;
    }

    /**
     *  Save catalog menu mapping
     *
     * @param catalogueMenuMapping
     */
    public void saveCatalogueMenuMapping(CatalogueMenuMapping catalogueMenuMapping) {
        // Held only in memory; the four API URL getters pass whatever is stored here, null
        // included, to the StateManagerKt helpers.
        this.catalogueMenuMapping = catalogueMenuMapping;
    }

    /**
     *  Get api url of mobile home tap
     *
     * @return
     */
    @Override
    public String getMobileHomeTabApiUrl() {
        // Built by the Kotlin helper from the base path and the saved mapping; see that helper for
        // behaviour when no mapping is saved.
        return StateManagerKt.getMobileHomeTabApiUrl(catalogueMenuBaseUrl, catalogueMenuMapping);
    }

    /**
     *  Get api url of my stuff
     *
     * @return
     */
    @Override
    public String getMyStuffApiUrl() {
        return StateManagerKt.getMyStuffApiUrl(catalogueMenuBaseUrl, catalogueMenuMapping);
    }

    /**
     *  Get api url of my shows
     *
     * @return
     */
    @Override
    public String getMyShowsApiUrl() {
        return StateManagerKt.getMyShowsApiUrl(catalogueMenuBaseUrl, catalogueMenuMapping);
    }

    /**
     *  Get api url of my movies
     *
     * @return
     */
    @Override
    public String getMyMoviesApiUrl() {
        return StateManagerKt.getMyMoviesApiUrl(catalogueMenuBaseUrl, catalogueMenuMapping);
    }

    /**
     *  Get household ID
     *
     * @param context
     * @return
     */
    public String getHouseholdId(Context context) {
        return PreferenceManager.getInstance(applicationContext).getHouseholdId(context);
    }

    private void reAuthenticateDevice() {
        if (applicationContext != null && applicationContext instanceof LifecycleOwner) {
            RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.SHOWLOADING(true));
            AuthenticateDevice authenticateDevice = new AuthenticateDevice(applicationContext, new BookmarkRepository(Foreground.contextApplication));
            authenticateDevice.startAuthenticateDevice().observe((LifecycleOwner) applicationContext, response -> {
                SimpleCallback errorMsg = authenticateDevice.authenticatePostProcess(response);
                if (errorMsg.getTaskCallback() == TaskCallback.InvalidCookie) {
                    getInstance().forceAppToLogout();
                }
                RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.SHOWLOADING(false));
            });
        }
    }

    /**
     *  Returns notification
     *
     * @return
     */
    public ApplicationItem getNotification() {
        return notification;
    }

    /**
     *  Sets the notification
     *
     * @param notification
     */
    public void setNotification(ApplicationItem notification) {
        this.notification = notification;
    }

    /**
     *  Copies the activation code to the clipboard, invalidates the authentication
     *  and then opens the app store page
     *
     * @param activity
     */
    public void mergeApps(AppCompatActivity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The activation code is copied before the authentication is invalidated.
        ClipData clip = ClipData.newPlainText("Activation Code", getInstance().getActivationCode());
        clipboard.setPrimaryClip(clip);

        AccountRepository accountRepository = new AccountRepository();
        // Invalidates the session on the server using the stored cookie, the HTTP capabilities and
        // the device id.
        accountRepository.invalidateAuthentication(au.com.velriria.app.BuildConfig.BASE_URL,
                getCookie(), VirtualChannelManagerKt.getHttpCapabilities(applicationContext),
                DeviceManager.getInstance(activity).getId(activity))
                .observe(activity, invalidateAuthenticationResponseApiResponse -> {
            // Runs for any response, success or failure, opening the store page and closing the
            // activity. The observer is bound to the activity's lifecycle, so nothing happens if
            // the activity is destroyed before the response arrives.
            openGooglePlay(activity);
            activity.finish();
        });
    }

    /**
     *  Open Google play
     *
     * @param activity
     */
    public void openGooglePlay(Activity activity) {
        try {
            // Tries the store app's market link first; when no activity can handle it, it opens
            // the same package's store page in a browser instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=au.com.velriria"));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=au.com.velriria")));
        }
    }

    /**
     *  Show subscription notification if needed
     *
     * @param activity
     * @param contentRef
     * @param priceRuleRefs
     * @return
     */
    public boolean hasShownSubscriptionNotification(Activity activity, String contentRef, List<String> priceRuleRefs) {

        // Uses the simple title-status overload, so restricted and logged-out accounts count as
        // not subscribed except for the one hard-coded content reference.
        boolean hasSDSubscription = getInstance().getTitleStatus(contentRef, priceRuleRefs) == TitleStatus.Entitled;

        if (!hasSDSubscription) {
            showSubscriptionNotification(activity);
            // True means the not-entitled dialog was shown; false means the title is Entitled and
            // nothing was displayed.
            return true;
        }

        return false;
    }

    /**
     *  Show subscription notification
     *
     * @param activity
     */
    public void showSubscriptionNotification(Activity activity) {

        String standaloneMessage = activity.getString(R.string.label_not_entitled_standalone);
        // With at least one set-top box known, the set-top box wording is used; otherwise the
        // standalone message is shown.
        String info = SetTopBoxManager.getInstance(activity).getNumberOfSTB() > 0 ? activity.getString(R.string.label_not_entitled) : standaloneMessage;

        // Update UI
        Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_action_unavailable),
                info, activity.getString(R.string.label_ok), null, null, null,
                Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    /**
     *  Set first time mobile alert
     * @param firstTimeAlert
     */
    @Override
    public void setFirstTimeMobileDataAlert(boolean firstTimeAlert) {
        // Memory only, so it starts over at true with each process.
        this.firstTimeShowMobileDataAlert = firstTimeAlert;
    }

    /**
     * Checks if the mobile alert has been shown
     * @return
     */
    @Override
    public boolean firstTimeShowMobileDataAlert() {
        return firstTimeShowMobileDataAlert;
    }

    /**
     * Check if the user has subscription
     * @param contentRef
     * @param priceRuleRefs
     * @return
     */
    @Override
    public boolean isSubscribed(String contentRef, List<String> priceRuleRefs) {
        // Same test as hasShownSubscriptionNotification, but it shows no dialog.
        return getTitleStatus(contentRef, priceRuleRefs) == TitleStatus.Entitled;
    }

    /**
     *  Set account state
     */
    public void setAccount(AccountState account) {
        // Writes the same field as setAccountState.
        this.account = account;
    }

    /**
     *  Get vod cdn
     * @return
     */
    @Override
    public String getVODCDN() {
        // setInternetServiceProvider must have been called first, because the URL is read from the
        // provider held in memory.
        return internetServiceProvider.getHlsVodCdnUrl();
    }
}
