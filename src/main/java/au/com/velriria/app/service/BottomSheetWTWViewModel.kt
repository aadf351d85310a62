package au.com.velriria.app.service

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.commands.recipient.canBePlayed
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.network.model.WTWActionResult
import au.com.velriria.network.repository.IntegratedSearch

/**
 * A ViewModel class responsible for
 * managing data for the Ways To Watch (WTW) feature.
 *
 * This ViewModel acts as an intermediary between the
 * data repository and the UI components of the WTW feature.
 * It retrieves and processes information about available
 * devices, handles actions triggered by user interactions,
 * and manages the live data for UI updates.
 *
 * @property apiParaInterface The API interface providing cookies and device ID.
 * @property v4APIParaInterface The V4 API interface
 * providing HTTP capabilities.
 * @property baseUrlString The base URL string for API calls.
 * @property integratedSearch The repository for handling WTW
 * related operations.
 * @property sharedStateInterface The shared launch state manager.
 *
 * @constructor Creates a BottomSheetWTWViewModel instance
 * with the provided dependencies.
 *
 */
class BottomSheetWTWViewModel(
    private val apiParaInterface: APIParaInterface,
    private val v4APIParaInterface: V4APIParaInterface,
    private val baseUrlString: String,
    private val integratedSearch: IntegratedSearch,
    private val sharedStateInterface: SharedStateManager

) : ViewModel(), SearchSplunkEventGenerator {

    /**
     * Each send call replaces this field with the LiveData returned by the repository, so
     * observers must attach after calling a send method, not before.
     */
    var wtwActionResult: MutableLiveData<WTWActionResult> = MutableLiveData()

    /**
     * Reused across calls. getDevicesList returns this same instance, so a list returned earlier
     * changes when getDevicesList is called again.
     */
    private val devicesList = mutableListOf<WTWDevice>()

    /**
     * Constructs and returns a list of available
     * devices to the user.
     *
     * @param stbList List of connected STBs
     * @param appName App title
     * @param appInstalled boolean state of either app install or not
     * @param appString string format of download prompt
     * @param allowToOpen whether the option on this device can be opened
     * @param unavailableString suffix appended to the app or device title
     * @param catchupService application catchup service
     * @param wtwString application way to watch search string
     */
    fun getDevicesList(
        stbList: List<SetTopBox>,
        appName: String?,
        appInstalled: Boolean?,
        appString: String,
        allowToOpen: Boolean,
        unavailableString: String,
        catchupService: String,
        wtwString: String? // STB playback is only offered when this is not null or empty
    ): List<WTWDevice> {
        // Cleared first so repeated calls rebuild the list rather than append duplicates.
        devicesList.clear()
        // The entry for this device always comes first and has an empty address. Set top boxes
        // follow in stbList order.
        val deviceName = Functionality.getDeviceName()
        if (allowToOpen) {
            // A null appInstalled is treated as not installed.
            if (appInstalled == true) {
                val appTitle = "$deviceName$unavailableString"
                devicesList.add(
                    WTWDevice(
                        if (!appName.isNullOrEmpty()) "$appName$unavailableString" else appTitle, allowToOpen, address = ""
                    )
                ) // Adding the option for this device
            } else {
                // appString receives appName, then deviceName. For example, "Get %s on %s" becomes
                // "Get App on Phone". A null appName is formatted as "null".
                val appTitle = String.format(appString, appName, deviceName)
                devicesList.add(WTWDevice(appTitle, allowToOpen, address = ""))
            }
        } else {
            // Falls back to the device name when there is no app name to show.
            var appTitle1 = "$deviceName$unavailableString"
            if (!appName.isNullOrEmpty()) {
                appTitle1 =
                    "$appName$unavailableString"
            }
            devicesList.add(WTWDevice(appTitle1, allowToOpen, address = ""))
        }
        stbList.forEach { box ->
            val deviceTitle = if (!box.initialName.isNullOrEmpty()) {
                box.initialName
            } else {
                if (box.isAlive) {
                    box.name
                } else {
                    box.type
                }
            }
            // Only offline boxes get the suffix, and they can still be enabled below.
            val titlePostfix = if (!box.isAlive) {
                "$deviceTitle - Disconnected"// Show it to the user that STB is offline
            } else {
                deviceTitle
            }
            // Adding Set Top Boxes to the list
            devicesList.add(
                WTWDevice(
                    titlePostfix,
                    canBePlayedOnSTB(box, catchupService) && !wtwString.isNullOrEmpty(),
                    box.address
                )
            )
        }
        return devicesList
    }

    /** Helper method which checks
     * if playback can be done on device or not
     *
     * @param stb connected set top box
     * @param catchupService application catchup service
     */
    private fun canBePlayedOnSTB(
        stb: SetTopBox,
        catchupService: String
    ): Boolean {
        // Matched case-insensitively. TEN_CATCHUP_V2 relies on canBePlayed, while every other
        // service accepts a box that is alive or in standby.
        return if (catchupService.equals("TEN_CATCHUP_V2", ignoreCase = true)) {
            stb.canBePlayed()
        } else {
            stb.isAlive || stb.isStandby
        }
    }

    /**
     * Sends Way To Watch action to the STB.
     *
     * @param baseTitleId The base title ID of the content.
     * @param terminalId The ID of the device terminal.
     * @param wayToWatch The way to watch search string to be sent to the STB.
     */
    fun sendWayToWatchToSTB(
        baseTitleId: String,
        terminalId: String,
        wayToWatch: String
    ) {
        // Each call produces a new LiveData rather than posting into the existing one.
        wtwActionResult =
            integratedSearch.sendWTWActionToSTB(
                baseUrlString = baseUrlString,
                cookie = apiParaInterface.getCookie(),
                capabilities = v4APIParaInterface.getV4HttpCapabilities(),
                deviceId = apiParaInterface.getDeviceId(),
                baseTitleId = baseTitleId,
                terminalId = terminalId,
                wayToWatch = wayToWatch
            )
    }

    /**
     * Sends Way To Watch action to the STB for Vevo.
     *
     * @param terminalId The ID of the device terminal.
     * @param searchString The way to watch search string to be sent to the STB.
     */
    fun sendVevoWayToWatchToSTB(
        terminalId: String,
        searchString: String
    ) {
        wtwActionResult =
            integratedSearch.sendVevoWTWActionToSTB(
                baseUrlString = baseUrlString,
                cookie = apiParaInterface.getCookie(),
                capabilities = v4APIParaInterface.getV4HttpCapabilities(),
                deviceId = apiParaInterface.getDeviceId(),
                terminalId = terminalId,
                searchString = searchString
            )
    }

    /**
     * Update state in shared launched state manager.
     *
     * @param newState The new ComposeFragmentLaunchState to update.
     * @param parameter Optional Bundle containing
     * additional parameters for the new state.
     */
    fun updateSharedFragmentLaunchedState(
        newState: ComposeFragmentLaunchState,
        parameter: Bundle?
    ) {
        // The state changes only while the Ways To Watch fragment is the current shared state.
        // Otherwise the request is dropped without notice.
        if (sharedStateInterface.getSharedLaunchState()
            == ComposeFragmentLaunchState.ShowWaysToWatchFragment
        ) {
            sharedStateInterface.updateSharedFragmentLaunchState(newState, parameter)
        }
    }

}
