/*
 * Authenticates the device against the server and applies the result to the app's shared state. A
 * start method resets the per-run fields and calls login(). login() chooses one of four routes: a
 * typed activation code, the default household code, a saved cookie, or the built-in default
 * account. It returns LiveData for the caller to observe. The caller passes the response to
 * authenticatePostProcess(), which runs validateAuth() to save the cookie, PIN, catalogue, plans,
 * entitlements and terminals, then postLogin() to open the websocket. Once the socket reports
 * OPENED, the watch list is fetched and stored through onEvent().
 */
package au.com.velriria.library.app.task.server

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParameterImpl
import au.com.velriria.library.app.R
import au.com.velriria.library.app.common.EntitlementManager
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.ReleaseManager
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.common.TimingManager
import au.com.velriria.library.app.common.WebSocketManager
import au.com.velriria.library.app.common.WishListManager
import au.com.velriria.library.app.entity.MessageInfo
import au.com.velriria.library.app.notification.SimpleCallback
import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.task.analytics.generateAuthenticateEvent
import au.com.velriria.library.app.type.AccountState
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.app.type.PurchaseState
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.communication.commands.outgoing.CommandSender
import au.com.velriria.library.communication.commands.parameters.incoming.AuthenticateErrorEvent
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.SetTopBoxRepo.SetTopBoxRepository
import au.com.velriria.library.communication.entity.WishListResponse
import au.com.velriria.library.communication.entity.authenticate.Entitlement
import au.com.velriria.library.communication.entity.authenticate.InternetServiceProvider
import au.com.velriria.library.communication.entity.authenticate.MenuData
import au.com.velriria.library.communication.entity.authenticate.MenuItem
import au.com.velriria.library.communication.entity.authenticate.MenuTabItem
import au.com.velriria.library.communication.entity.authenticate.ReleaseSettings
import au.com.velriria.library.communication.entity.authenticate.SortType
import au.com.velriria.library.communication.notification.IWishListCallback
import au.com.velriria.library.communication.request.core.WishList
import au.com.velriria.library.communication.type.BaseMenu
import au.com.velriria.library.communication.type.ContentFormat
import au.com.velriria.library.communication.type.EntitlementState
import au.com.velriria.library.communication.type.LayoutView
import au.com.velriria.library.communication.type.Menu
import au.com.velriria.library.communication.type.RequestAction
import au.com.velriria.library.communication.type.RequestState
import au.com.velriria.library.communication.type.ResponseState
import au.com.velriria.library.communication.type.TaskEvent
import au.com.velriria.library.utility.SubscriptionManager
import au.com.velriria.library.utility.app.Foreground
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.common.ObjectTool
import au.com.velriria.library.utility.events.ActivationCodeChangedEvent
import au.com.velriria.library.utility.events.EventBus
import au.com.velriria.library.utility.type.Plan
import au.com.velriria.library.utility.type.Subscription
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.util.type.TaskCallbackState
import au.com.velriria.network.model.AuthEntitlement
import au.com.velriria.network.model.AuthPlan
import au.com.velriria.network.model.AuthResponse
import au.com.velriria.network.model.AuthSubscription
import au.com.velriria.network.model.CatalogueMenu
import au.com.velriria.network.model.CatalogueSortType
import au.com.velriria.network.model.Isp
import au.com.velriria.network.model.Terminals
import au.com.velriria.network.repository.AuthenticateRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import io.reactivex.disposables.CompositeDisposable

import java.net.CookieHandler
import java.net.CookieManager
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/**
 * One instance keeps per-run state in mutable fields, so a second start call made before the first
 * run's authenticatePostProcess() finishes overwrites the first run's code, PIN and result fields.
 */
class AuthenticateDevice @Inject constructor(@ApplicationContext private val context: Context, private val bookmarkRepository: BookmarkRepository) : IWishListCallback {

    /**
     * Rebuilt by initParas() on every start call. login() reads the HTTP capabilities string from
     * it, so it must be set before login().
     */
    private lateinit var v4APIParaInterface: V4APIParaInterface

    /**
     * Holds the code the user typed for this run, or null. isUserInputActivationCode() treats any
     * non-empty value as a user-entered code, and that choice drives the branches in login(),
     * validateAuth(), saveAuthenticateResult() and postLogin().
     */
    var activationCode: String? = null
    /**
     * PIN typed with the activation code. When it is empty after a successful typed-code login,
     * validateAuth() returns SetupPin instead of saving the login.
     */
    private var pin: String? = null
    /**
     * Forwarded only on the typed activation code route. It is reset to false on every other start
     * call.
     */
    private var createHousehold = false
    /**
     * When true, login() sends no cookie, and validateAuth() logs the device out before saving the
     * fresh session without storing the activation code.
     */
    private var logout = false

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Outcome of the run, returned in the SimpleCallback. authenticate() presets it to Error, and
     * validateErrorNotification(), validateAuth() or authenticateSuccessful() replaces it.
     */
    private var taskCallback: TaskCallback? = null
    private var title: String? = null
    private var message: String? = null
    /**
     * Filled by processState() from the response and read straight after by saveTerminals(). It
     * keeps only enabled, activated, non-standalone boxes.
     */
    private var terminals: List<SetTopBox>? = null

    /**
     * login() replaces this object on each run, so observers attached to an earlier return value
     * receive nothing from later runs.
     */
    private var authResponseLiveData: MutableLiveData<AuthResponse> = MutableLiveData<AuthResponse>()
    /**
     * Set by postLogin() when a session continues or is restored. The websocket callback reads and
     * clears it, so the watch list is requested once per login.
     */
    private var isPostLogin: Boolean = false

    /**
     * Clears every per-run input, so values from a previous call (for example logout=true) never
     * leak into the next run.
     */
    private fun initParas(){
        activationCode = null
        pin = null
        createHousehold = false
        logout = false
        isPostLogin = false
        title = null
        message = null

        v4APIParaInterface = V4APIParameterImpl(context)
    }

    /**
     * Plain start with no typed code and no logout. login() then uses the saved cookie if there is
     * one, or the built-in default account.
     */
    fun startAuthenticateDevice() : LiveData<AuthResponse>{
        initParas()
        authenticate()
        return authResponseLiveData
    }

    /**
     * With logout=true, ABOUTTOLOGOUT is published before the request, and the saved cookie is
     * ignored so the server issues a new session.
     */
    fun startAuthenticateDevice(logout: Boolean) : LiveData<AuthResponse>{
        initParas()
        this.logout = logout
        if (logout) RefreshState.getInstance().eventPublisher.onNext(Event.ABOUTTOLOGOUT)
        authenticate()
        return authResponseLiveData
    }

    /**
     * Start for a user-entered activation code. createHousehold is passed to the server only on
     * this route.
     */
    fun startAuthenticateDevice(activationCode: String?, pin: String?, createHousehold: Boolean) : LiveData<AuthResponse>{
        initParas()
        this.activationCode = activationCode
        this.pin = pin
        this.createHousehold = createHousehold
        authenticate()
        return authResponseLiveData
    }

    /**
     * Synchronous part of the run. It clears the previous result text, so a title set here can
     * only come from a failure during login().
     */
    private fun authenticate() {

        taskCallback = TaskCallback.Error
        title = null
        message = null
        try {

            // On logout no cookie is sent. login() then falls through to the default-account route
            // unless an activation code was typed.
            val cookie: String? = if (logout) null else StateManager.getInstance().getCookie()

            login(cookie)
        } catch (x: Exception) {
            Log.e(TAG, x.toString())
            validateErrorNotification(ResponseState.Error)
        }

    }

    /**
     * Call this with the value observed from the start method's LiveData. It must run on the same
     * instance, because it reads logout, pin, activationCode and title set by that run.
     */
    fun authenticatePostProcess(response: AuthResponse?) : SimpleCallback{
        if (response != null){
            // This runs before validateAuth(), so the login analytics timestamps taken later use
            // the corrected server time.
            Functionality.setTimeDifferenceBetweenDeviceAndServerBasedOnServerTime(response.meta.timestamp)

            val error = response.meta.error
            if (error != null){
                // Any server error except MISSING_PIN is broadcast on the EventBus. MISSING_PIN is
                // left to the PinRequired flow in validateErrorNotification().
                if (error != "MISSING_PIN"){
                    EventBus.getInstance().post(AuthenticateErrorEvent(response.meta.error))
                }
            }
            validateAuth(response)
        }else if (title == null){
            validateError()
        }


        // The cookie is read after validateAuth() may have saved the server's new cookie.
        // postLogin() therefore sees the session just created, not the one that was sent.
        val cookie: String? = if (logout) null else StateManager.getInstance().getCookie()

        postLogin(cookie)

        return SimpleCallback(taskCallback, title, message)
    }

    companion object {

        private const val TAG = "AuthenticateDevice"

        /**
         * Base address for every authenticate request in login(), taken from the app module's
         * build configuration.
         */
        val BASE_URL = au.com.velriria.app.BuildConfig.BASE_URL

        /**
         * Static so it can also be used outside an instance. The stored wish list is replaced only
         * when the meta response state is OK; any other response leaves the current list
         * untouched.
         */
        fun validateWishList(wishListResponse: WishListResponse) {
            if (wishListResponse.metaResponse != null && wishListResponse.metaResponse?.responseState == ResponseState.OK) {

                val wishListMap = wishListResponse.wishListMap

                WishListManager.setWishList(wishListMap)
            }
        }
    }

    /**
     * Picks one of four routes and records the matching AuthenticateMethod analytics event before
     * sending. The dual-auth code and PIN in the event come from StateManager, which means they
     * are the previously saved values, not this run's input.
     */
    private fun login(cookie: String?) {
        // This state lasts until processState() sets AUTH_SUCCESS, or an error path sets
        // MW_AUTH_ERROR or NO_CONNECTION.
        StateManager.getInstance().setAccountState(AccountState.IN_AUTHENTICATING)
        val authenticationRepository = AuthenticateRepository()

        val v4HttpCapabilities: String = v4APIParaInterface.getV4HttpCapabilities()

        val dualAuthCode:   String? = StateManager.getInstance().activationCode
        val deviceId:       String  = DeviceManager.getInstance(context).getId(context)
        val accountPin:     String? = StateManager.getInstance().pin
        val hasDualAuthCode:Boolean = isUserInputActivationCode()

        // This replaces the LiveData field, so the start methods must read authResponseLiveData
        // only after authenticate() returns. If the user typed the default household code, no
        // request is sent. A new LiveData holding null is returned and the outcome is InvalidAuth.
        authResponseLiveData = if(hasDualAuthCode) {

            // The comparison with the built-in default code ignores case. A user who types that
            // code in any letter case is refused without a request.
            if (isDefaultHousehold(activationCode)) {
                generateAuthenticateEvent(AuthenticateMethod.DefaultHousehold.toString(),
                        dualAuthCode,
                        accountPin,
                        cookie)

                // This fills in title, so authenticatePostProcess() later skips validateError()
                // for the null response.
                validateErrorNotification(ResponseState.InvalidAuth)

                MutableLiveData<AuthResponse>().apply { value = null }
            } else {
                activationCode.run {
                    generateAuthenticateEvent(AuthenticateMethod.ActivationCode.toString(),
                            dualAuthCode,
                            accountPin,
                            cookie)

                    // A missing code is sent as an empty string. The PIN goes as typed, and may be
                    // null.
                    authenticationRepository.authenticate(
                            BASE_URL,
                            activationCode ?: "",
                            pin,
                            v4HttpCapabilities,
                            deviceId,
                            createHousehold)
                }.also {
                    // Runs after authenticate() has returned its LiveData. Other listeners learn
                    // of the new code only when a PIN was entered with it.
                    if (pin.isNullOrEmpty().not()) {
                        EventBus.getInstance().post(ActivationCodeChangedEvent(activationCode))
                    }
                }
            }

        } else {

            // No typed code and no cookie, either on first launch or after a logout. In that case
            // the device signs in with the built-in default activation code, without a PIN or
            // household creation.
            if (ObjectTool.isNullOrEmpty(cookie)) {
                generateAuthenticateEvent(AuthenticateMethod.LoginDefaultAccount.toString(),
                        dualAuthCode,
                        accountPin,
                        cookie)

                // The default code is announced as the current activation code before the request
                // is made.
                context.getString(R.string.value_activation_code).run {

                    EventBus.getInstance().post(ActivationCodeChangedEvent(this))

                    authenticationRepository.authenticate(
                            BASE_URL,
                            this,
                            null,
                            v4HttpCapabilities,
                            deviceId,
                            false)
                }
            } else {
                // The usual relaunch route: the saved session cookie is sent instead of a code.
                generateAuthenticateEvent(AuthenticateMethod.Cookie.toString(),
                        dualAuthCode,
                        accountPin,
                        cookie)

                authenticationRepository.authenticateWithCookie(
                        BASE_URL,
                        cookie ?: "",
                        v4HttpCapabilities,
                        deviceId)
            }
        }

    }

    /**
     * Names are sent as strings in the authenticate analytics event, one for each route in
     * login().
     */
    private enum class AuthenticateMethod {
        DefaultHousehold,
        ActivationCode,
        Cookie,
        LoginDefaultAccount
    }

    /**
     * Runs for every outcome. On success it decides whether local wish list and bookmark data
     * survive, then opens the websocket. On failure it only clears the wish list.
     */
    private fun postLogin(cookie: String?) {
        val userInputActivationCode = isUserInputActivationCode()
        val isCookieEmpty = ObjectTool.isNullOrEmpty(cookie)
        if (taskCallback === TaskCallback.Successful) {
            TimingManager.getInstance().resetOfflineTimer(context)

            // A default-account session (no typed code and no cookie) has no personal data, so the
            // cached wish list and bookmark database are emptied. For example, a logout run sends
            // no cookie and no code and, if the server returns none, ends here.
            if (!userInputActivationCode && isCookieEmpty) {
                WishListManager.setWishList(null)
                bookmarkRepository.deleteAllDb()
            } else {
                // Any other session asks for the watch list once the websocket opens.
                isPostLogin = true
            }

            // Reads the cookie saved by authenticateSuccessful() for this run.
            startSocketManager(StateManager.getInstance().cookie)

        } else {
            WishListManager.setWishList(null)
        }
    }

    /**
     * The async job runs in GlobalScope and is never awaited. It is also not a child of
     * runBlocking, so the caller does not wait for the socket to open.
     */
    private fun startSocketManager(cookie: String) {

        runBlocking {
            GlobalScope.async { openWebsocket() }
        }
    }

    /**
     * The third argument to openSocket is passed through unchanged. The callback may run after
     * this call returns and reads isPostLogin at that time.
     */
    internal fun openWebsocket() {
        WebSocketManager.getInstance().openSocket(Foreground.contextApplication as Context, { state, status, desc ->
            if (state === TaskCallbackState.Successful) {
                // The status check ignores case. Clearing the flag before the request stops a
                // reconnect from fetching the watch list again.
                if (isPostLogin && "OPENED".equals(status, ignoreCase = true)) {
                    isPostLogin = false
                    requestWatchList()
                }
            }
        }, 3)
    }

    /**
     * Used only when no response arrived. The account state records whether the cause was the
     * network being down or a server-side failure.
     */
    private fun validateError() {
        val accountState: AccountState

        if (DeviceManager.getInstance().isNetworkAvailable(context)) {
            accountState = AccountState.MW_AUTH_ERROR
        } else {
            accountState = AccountState.NO_CONNECTION
        }
        StateManager.getInstance().setAccountState(accountState)
        validateErrorNotification(ResponseState.Error)
    }

    private fun addLoginSucceedEvent() {
        DeviceAnalytics.add(AnalyticsEvent.LoginSuccess, false)
    }

    /**
     * CausedBy is the only key recorded, holding the task callback name. The event time comes from
     * the server-corrected clock.
     */
    private fun addLoginFailedEvent(cause: String) {

        val analyticsMap: Map<AnalyticsDataKey, String> = object : HashMap<AnalyticsDataKey, String>() {
            init {
                put(AnalyticsDataKey.CausedBy, cause)
            }
        }

        DeviceAnalytics.add(AnalyticsEvent.LoginFailed, analyticsMap, false, Functionality.currentTimeAccordingToServer())
    }

    /**
     * Called only after validateAuth() has accepted the response. shouldSaveActivationCode tells a
     * kept session (true) apart from a logged-out or default session (false), and controls the
     * PIN, purchase state, bookmark sync and terms handling below.
     */
    private fun authenticateSuccessful(authResponse: AuthResponse, releaseSettings: ReleaseSettings, shouldSaveActivationCode: Boolean) {

        val internetServiceProviderEulaUrl = PreferenceManager.getInstance(context).internetServiceProviderEulaUrl

        var haveEulaUrlChanged = false

        // The EULA change check runs only when an address was stored earlier, the session is being
        // kept, and no code was typed. A first login or a new typed code never counts as a change.
        if (internetServiceProviderEulaUrl != null && shouldSaveActivationCode) {
            if (!isUserInputActivationCode()) {
                val isp = authResponse.isp
                // If the response has no ISP, null differs from the stored address, so the change
                // is counted. The same happens for any different address.
                haveEulaUrlChanged = isp?.eulaUrl != internetServiceProviderEulaUrl
            }
        }

        StateManager.getInstance().setEulaUrlChanged(haveEulaUrlChanged)

        // The cookie and postcode are always saved. Only the PIN depends on
        // shouldSaveActivationCode.
        saveAuthenticateResult(shouldSaveActivationCode, authResponse.cookie, authResponse.household?.pin, authResponse.household?.postcode)

        processState(authResponse, releaseSettings, shouldSaveActivationCode)

        DeviceAnalytics.setAccountPrivacy(authResponse.household?.privacy)

        if (shouldSaveActivationCode) {
            RefreshState.getInstance().eventPublisher.onNext(Event.SYNCBOOKMARK)

            // When the ISP's EULA address has changed, the stored terms acceptance is reset so it
            // has to be accepted again.
            if (!isUserInputActivationCode() && haveEulaUrlChanged) {
                StateManager.getInstance().setTandCsStatus(context, false)
            }
        }

        addLoginSucceedEvent()

        // Set last, so an exception in any earlier step leaves the run marked as failed.
        taskCallback = TaskCallback.Successful
    }

    /**
     * With shouldSaveActivationCode false, the stored PIN is cleared. validateAuth() also calls
     * this with all nulls after AuthFailed, which wipes the cookie, PIN and postcode.
     */
    private fun saveAuthenticateResult(shouldSaveActivationCode: Boolean, cookie: String?, accountPin: String?, postCode: String?) {

        saveCookie(cookie)

        if (shouldSaveActivationCode) {
            if (isUserInputActivationCode()) {
                saveActivationCode(activationCode)
            }

            // A PIN the user typed wins over the household PIN from the server. If both are empty,
            // the stored PIN is left as it was.
            if (!ObjectTool.isNullOrEmpty(pin)) {
                savePin(pin)
            } else if (!ObjectTool.isNullOrEmpty(accountPin)) {
                savePin(accountPin)
            }
        } else {
            savePin(null)
        }

        // A null postcode from the response overwrites the saved one.
        savePostCode(postCode)
    }

    /**
     * Relies on terminals having just been set by processState().
     */
    private fun saveTerminals() {
        SetTopBoxManager.getInstance(context).setSetTopBoxListWithSorting(terminals, SetTopBoxRepository(context))
    }

    /**
     * Copies the response into StateManager, the command sender, SubscriptionManager and
     * EntitlementManager, replacing the previous catalogue, plans, entitlements and terminals each
     * time.
     */
    private fun processState(authResponse: AuthResponse, releaseSettings: ReleaseSettings, shouldSaveActivationCode: Boolean) {
        var purchaseState: PurchaseState

        val stateManager = StateManager.getInstance()

        // Purchasing is allowed only for kept sessions. Even then, a purchaseDisabled of true
        // turns it off, and a missing value counts as enabled. For example, shouldSave=true with
        // purchaseDisabled=false gives Enabled, and shouldSave=false always gives Disabled.
        if (shouldSaveActivationCode) {
            if (authResponse.isp?.purchaseDisabled != null) {
                purchaseState = if (authResponse.isp?.purchaseDisabled != false) PurchaseState.Disabled else PurchaseState.Enabled
            } else {
                purchaseState = PurchaseState.Enabled
            }
        } else {
            purchaseState = PurchaseState.Disabled
        }

        stateManager.setPurchaseState(purchaseState)
        stateManager.setAccountState(AccountState.AUTH_SUCCESS)
        // A missing catalogue passes null here. The menus and sort types built next then come out
        // empty rather than null.
        stateManager.setCatalogueId(context, authResponse.catalogue?.id, true)

        stateManager.setMenuItemList(getMenuItemList(authResponse.catalogue?.menuItemMap))

        stateManager.setSortTypeMap(getSortTypeMap(authResponse.catalogue?.sortTypeMap))

        stateManager.setReleaseSettings(context, releaseSettings)

        stateManager.setHouseholdIspReference(context, authResponse.household?.ispCustomerReference)

        stateManager.setHouseholdId(context, authResponse.household?.householdId)

        stateManager.saveUseHouseholdBookmarks(authResponse.household?.useHouseholdBookmarks ?: false)

        stateManager.saveCatalogueMenuMapping(authResponse.catalogueMenuMapping)

        stateManager.setNotification(null)

        // When the response has no ISP, the previously stored provider and VCAS address are kept.
        if (authResponse.isp != null) {
            stateManager.setInternetServiceProvider(context, getInternetServiceProvider(authResponse.isp!!))
            stateManager.saveVCASUrl(context, getInternetServiceProvider(authResponse.isp!!))
        }

        // The household id is also pushed to the command sender, so that later commands carry the
        // new household.
        val commandSender = CommandSender.getDefault()
        commandSender.setHouseholdId(authResponse.household?.householdId)

        SubscriptionManager.setPlanMap(getPlanMap(authResponse.plans))

        SubscriptionManager.setSubscriptionMap(getSubscriptionMap(authResponse.subscriptions))

        EntitlementManager.setEntitlementMap(getEntitlementMap(authResponse.entitlements))

        EntitlementManager.setFreeVodCount(authResponse.freeVodCount ?: 0)

        EntitlementManager.setFreeEpisodeCount(authResponse.freeEpisodeCount ?: 0)

        // Replaces the cached terminal list before saving it, so boxes missing from this response
        // disappear.
        terminals = getTerminals(authResponse.terminals)
        saveTerminals()
    }

    /**
     * Builds one MenuItem for each catalogue key, holding one MenuData for each menu in its list.
     * A null map gives an empty list.
     */
    fun getMenuItemList(map: Map<String, List<CatalogueMenu>>?): List<MenuItem> {
        val menuItemList: MutableList<MenuItem> = ArrayList()

        map?.apply {
            this.forEach { entry ->
                val menuDataList = ArrayList<MenuData>()

                entry.value.forEach { catalogueMenu ->

                    val menuTabItemList = ArrayList<MenuTabItem>()

                    // Tabs without a layout view value are left out. Only the element at index 0
                    // of that value picks the layout type.
                    catalogueMenu.menuTabItemList?.forEach { tab ->
                        tab.layoutViewString?.apply {
                            // A missing fullCount is stored as 0.
                            val menuTabItem = MenuTabItem(
                                tab.title,
                                tab.path,
                                LayoutView.toType(this[0]),
                                tab.sortType,
                                tab.fullCount ?: 0)
                            menuTabItemList.add(menuTabItem)
                        }
                    }
                    val menuData = MenuData(Menu.toType(catalogueMenu.title), menuTabItemList)
                    menuDataList.add(menuData)
                }

                val menuItem = MenuItem(BaseMenu.toType(entry.key), menuDataList)
                menuItemList.add(menuItem)
            }
        }

        return menuItemList
    }

    /**
     * Copies each key's sort list into SortType entries holding the title and id. A key whose list
     * is null throws IllegalStateException, which stops processState() before the remaining state
     * is saved.
     */
    fun getSortTypeMap(map: Map<String, List<CatalogueSortType>>?): MutableMap<String, List<SortType>> {

        val sortTypeMap = hashMapOf<String, List<SortType>>()

        map?.keys?.forEach { key ->

            val sortTypeList = mutableListOf<SortType>()

            checkNotNull(map[key]) { "" }.forEach {
                val sortType = SortType(it.title, it.sortId)
                sortTypeList.add(sortType)
            }

            sortTypeMap[key] = sortTypeList
        }

        return sortTypeMap

    }


    /**
     * Maps the response's ISP field for field. The same object provides both the stored provider
     * and its VCAS address.
     */
    fun getInternetServiceProvider(isp: Isp): InternetServiceProvider {
        return InternetServiceProvider(
                isp.hlsVodCdnUrl,
                isp.name,
                isp.hlsCdnUrl,
                isp.hlsVCASUrl,
                isp.mobileHlsVCASUrl,
                isp.ispAuthenticationUrl,
                isp.eulaUrl)
    }


    /**
     * Keeps a terminal only if its id is present and is not STANDALONE, its status is exactly
     * ENABLED, and its activation status is exactly ACTIVATED. The match is case-sensitive, so a
     * status of "enabled" is dropped.
     */
    fun getTerminals(terminals: List<Terminals>?): List<SetTopBox> {

        val boxes: MutableList<SetTopBox> = ArrayList()

        terminals?.forEach {
            if (it.id != null &&
                it.id != "STANDALONE" &&
                it.status == "ENABLED" &&
                it.activationStatus == "ACTIVATED")
            {

                // A box without a friendly name is shown by its id, and a missing PVR flag counts
                // as no PVR. For example, id "A1" with no name becomes SetTopBox(type, "A1", "A1",
                // false, linkedDeviceId).
                val box = SetTopBox(it.type, it.friendlyName ?: it.id, it.id, it.isPVR ?: false, it.linkedDeviceId)
                boxes.add(box)
            }
        }

        return boxes
    }

    /**
     * Keys whose plan value is null are left out of the result. Each dependency is stored as the
     * decimal string of its Long value. Missing core, trial and visible flags count as false.
     */
    fun getPlanMap(map: Map<String, AuthPlan?>?): MutableMap<String, Plan> {

        val planMap = hashMapOf<String, Plan>()

        map?.keys?.forEach { key ->

            val dependencies: MutableList<String> = ArrayList()

            map[key]?.apply {

                this.dependencies?.forEach {
                    dependencies.add(it.toLong().toString())
                }

                val plan = Plan(
                        key,
                        this.name,
                        this.description,
                        this.subscription,
                        dependencies,
                        this.expiry,
                        this.core ?: false,
                        this.trial ?: false,
                        this.visible ?: false)

                planMap[key] = plan
            }
        }

        return planMap
    }

    /**
     * Unlike getPlanMap(), every key is kept. A null value becomes a Subscription whose id, expiry
     * and trial end are all null.
     */
    fun getSubscriptionMap(map: Map<String, AuthSubscription?>?): MutableMap<String, Subscription> {
        val subscriptionMap = hashMapOf<String, Subscription>()

        map?.forEach {
            val subscription = Subscription(it.value?.id, it.value?.expiry, it.value?.trialEndDate)
            subscriptionMap[it.key] = subscription
        }

        return subscriptionMap
    }


    /**
     * Builds one Entitlement for each key, including keys with a null value, whose fields then
     * fall back to null, 0 or the state that EntitlementState maps null to.
     */
    fun getEntitlementMap(map: Map<String, AuthEntitlement?>?): MutableMap<String, Entitlement> {

        val entitlementMap = hashMapOf<String, Entitlement>()

        map?.forEach {

            // Children are converted by the same method, one level per recursion. Missing children
            // stay null, as EntitlementManager indexes only such a leaf under its own key.
            val channels: Map<String, Entitlement>? = it.value?.children?.let { children -> getEntitlementMap(children) }
            val duration: Int
            val downloadDuration: Int
            val contentFormat: ContentFormat

            // Without a price rule, the entitlement defaults to high definition with zero viewing
            // and download durations. With a price rule, any missing duration is also 0.
            if (it.value?.priceRule != null) {
                duration = it.value?.priceRule?.duration ?: 0
                downloadDuration = it.value?.priceRule?.downloadDuration ?: 0
                contentFormat = ContentFormat.toType(it.value?.priceRule?.contentFormatString)
            } else {
                contentFormat = ContentFormat.HighDefinition
                duration = 0
                downloadDuration = 0
            }

            val entitlement = Entitlement(
                    it.value?.titleId,
                    EntitlementState.toType(it.value?.state),
                    channels,
                    it.value?.including,
                    contentFormat,
                    it.value?.created ?: 0,
                    it.value?.activated ?: 0,
                    duration,
                    downloadDuration)

            entitlementMap[it.key] = entitlement
        }

        return entitlementMap
    }

    /**
     * Turns a response state into the user-facing result by looking up the title and message
     * resources through StateManager. Because this sets title, authenticatePostProcess() later
     * knows a failure was already reported.
     */
    private fun validateErrorNotification(responseState: ResponseState) {

        val messageInfo: MessageInfo = StateManager.getInstance().getErrorMessage(context, responseState)

        taskCallback = messageInfo.taskCallback
        title = context.getString(messageInfo.titleResId)
        message = context.getString(messageInfo.messageResId)

        // The check compares the callback's name, so only a PinRequired result is left out of the
        // LoginFailed analytics. Every other outcome, including InvalidAuth, is logged.
        if (taskCallback.toString() != "PinRequired") {
            addLoginFailedEvent(taskCallback.toString())
        }
    }

    /**
     * True for any non-empty typed code, including the default household code. Callers that need
     * to exclude that code must check isDefaultHousehold() separately.
     */
    private fun isUserInputActivationCode(): Boolean {
        return !ObjectTool.isNullOrEmpty(activationCode)
    }

    /**
     * Null or empty input is never treated as the default household. Otherwise the check is a
     * case-insensitive match against the same resource code used for default-account logins.
     */
    private fun isDefaultHousehold(activation: String?): Boolean {
        return if (!ObjectTool.isNullOrEmpty(activation)) {
            activation!!.equals(context.getString(R.string.value_activation_code), ignoreCase = true)
        } else {
            false
        }
    }

    private fun getReleaseSettings(authResponse: AuthResponse): ReleaseSettings {
        // Missing numeric settings become -1. The mobile and merge flags are true only when the
        // text is "true" in any letter case, so a missing value reads as false.
        val releaseSettings = ReleaseSettings(
                authResponse.release?.settings?.mobileHlsVcasUrl,
                authResponse.release?.settings?.maxOfflineDuration ?: -1,
                authResponse.release?.settings?.maxOfflineUsage ?: -1,
                authResponse.release?.settings?.androidReleaseFetch ?: -1,
                authResponse.release?.settings?.mobile?.lowercase(Locale.ROOT) == "true",

                authResponse.release?.settings?.mergeEnabled?.lowercase(Locale.ROOT) == "true",
                authResponse.release?.settings?.feedbackPopupLong ?: -1,
                authResponse.release?.settings?.feedbackPopupShort ?: -1,
                authResponse.release?.settings?.feedbackOpens ?: -1
        )

        return releaseSettings
    }

    /**
     * Sorts an accepted response into upgrade, PIN setup, logout, default session or kept session,
     * and sorts a rejected one into an error result. Only the success branches call
     * authenticateSuccessful(), which is where anything gets saved.
     */
    private fun validateAuth(authResponse: AuthResponse) {

        // A MetaResponse is built only to derive the response state from the error, message and
        // timestamp.
        val responseState = MetaResponse(null, authResponse.meta.error, authResponse.meta.message, authResponse.meta.timestamp, null).responseState

        if (responseState === ResponseState.OK) {

            val releaseSettings = getReleaseSettings(authResponse)
            // When an upgrade is required, nothing from the response is saved and taskCallback is
            // not Successful. postLogin() then only clears the wish list.
            if (isUpdateRequired(releaseSettings)) {
                taskCallback = TaskCallback.UpgradeRequired
                title = context.getString(R.string.label_update_required)
                message = context.getString(R.string.label_latest_version_for_compatibility)
            } else {

                // A typed code always starts a fresh local bookmark store, even when PIN setup is
                // still pending.
                if (isUserInputActivationCode()) {

                    bookmarkRepository.deleteAllDb()

                    // A new code without a PIN stops at SetupPin. No cookie or state is saved, so
                    // the caller has to start again with the PIN.
                    if (ObjectTool.isNullOrEmpty(pin)) {
                        taskCallback = TaskCallback.SetupPin
                    } else {
                        authenticateSuccessful(authResponse, releaseSettings, true)
                    }
                } else if (logout) {
                    StateManager.getInstance().deviceHasBeenLoggedOut(context)
                    authenticateSuccessful(authResponse, releaseSettings, false)
                    RefreshState.getInstance().eventPublisher.onNext(Event.LOGGEDIN)
                } else if (ObjectTool.isNullOrEmpty(StateManager.getInstance().pin) && !isUserInputActivationCode()) {
                    StateManager.getInstance().deviceHasBeenLoggedOut(context)
                    authenticateSuccessful(authResponse, releaseSettings, false)
                } else {
                    // A stored PIN means an existing household session, so it is kept along with
                    // its purchase settings.
                    authenticateSuccessful(authResponse, releaseSettings, true)
                }
            }
        } else {

            // Any state other than OK resets account privacy to 0 before the error message is
            // built.
            StateManager.getInstance().setAccountState(AccountState.MW_AUTH_ERROR)
            DeviceAnalytics.setAccountPrivacy(0)

            validateErrorNotification(responseState)

            // AuthFailed alone wipes the saved cookie, PIN and postcode and marks the device
            // logged out. Other errors keep them for the next attempt.
            if (responseState === ResponseState.AuthFailed) {
                saveAuthenticateResult(false, null, null, null)
                StateManager.getInstance().deviceHasBeenLoggedOut(context)
                RefreshState.getInstance().eventPublisher.onNext(Event.NOT_AUTHENTICATE)
            }
        }
    }

    /**
     * Returns the value of the first cookie named exactly "auth" in the default cookie store, or
     * null if there is none.
     */
    private fun extractHttpAuthenticationCookie(): String? {
        // The cast requires the process-wide handler to be a CookieManager. Any other handler, or
        // none at all, throws here.
        val cookieManager = CookieHandler.getDefault() as CookieManager
        val cookies = cookieManager.getCookieStore().getCookies()
        if (cookies != null) {
            for (cookie in cookies) {
                if (cookie.getName().contentEquals("auth")) {
                    return cookie.getValue()
                }
            }
        }

        return null
    }

    /**
     * Passing null clears the stored session, and the next run then falls back to the
     * default-account route.
     */
    private fun saveCookie(cookie: String?) {
        StateManager.getInstance().setCookie(cookie)
    }

    private fun savePin(accountPin: String?) {
        StateManager.getInstance().setPin(accountPin)
    }

    private fun savePostCode(postCode: String?) {
        StateManager.getInstance().setPostCode(postCode)
    }

    private fun saveActivationCode(activationCode: String?) {
        StateManager.getInstance().setActivationCode(activationCode)
    }

    /**
     * A null settings object never requires an update. Otherwise ReleaseManager decides from the
     * supplied settings.
     */
    private fun isUpdateRequired(releaseSettings: ReleaseSettings?): Boolean {
        return releaseSettings?.let { ReleaseManager.getInstance().isUpdateRequired(context, it) } ?: false
    }

    /**
     * Sends a Get request for the watch list with this object as its callback, so the reply
     * reaches onEvent().
     */
    private fun requestWatchList() {
        WishList(null, RequestAction.Get, false, this).execute()
    }

    /**
     * Only a successful request updates the wish list. Failures and other states are ignored,
     * which leaves the current list in place.
     */
    override fun onEvent(taskEvent: TaskEvent, requestState: RequestState, wishListResponse: WishListResponse) {
        when (requestState) {
            RequestState.Successful -> validateWishList(wishListResponse)
            else -> {
            }
        }
    }
}
