/*
 * Builds the list of places a Netflix title can be opened on, with this phone first and then each
 * known set-top box, and opens the app on a chosen box. Device names and playability come from
 * setTopBoxInfo. Opening on a box looks it up by address, serializes a NetflixMessage with Moshi
 * and sends it through the injected WSCommand. App checks, launches and store links are passed
 * straight to thirdPartyAppInfo.
 */
package au.com.velriria.app.service

import android.content.pm.PackageManager

import androidx.lifecycle.ViewModel

import au.com.eldatra.thirdparty.ThirdPartyApp
import au.com.velriria.library.app.common.SetTopBoxInfo
import au.com.velriria.library.communication.commands.outgoing.WSCommand
import au.com.velriria.library.communication.commands.recipient.SetTopBox
import au.com.velriria.library.communication.commands.recipient.canBePlayed
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.network.model.AppMessage
import au.com.velriria.network.model.NetflixData
import au.com.velriria.network.model.NetflixMessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import org.json.JSONObject

class BottomSheetNetflixViewModel(
    private val thirdPartyAppInfo: ThirdPartyApp,
    private val setTopBoxInfo: SetTopBoxInfo,
    private val featureToggle: FeatureToggle,
    private val command: WSCommand
) : ViewModel(), SearchSplunkEventGenerator, ThirdPartyInitInterface {

    /**
     * Reused across calls and cleared at the start of each getDevicesList, so a list returned
     * earlier is the same object and changes on the next call.
     */
    private var devicesList = mutableListOf<WTWDevice>()

    fun getDevicesList(
        appName: String?,
        appString: String,
        allowToOpen: Boolean,
        appInstalled: Boolean,
        unavailableString: String,
        catchupService: String
    ): List<WTWDevice> {
        devicesList.clear()
        val currentDeviceName = Functionality.getDeviceName()
        // The first entry always describes this device; allowToOpen chooses its label and is also
        // stored as its playable flag.
        when (allowToOpen) {
            true -> {
                when(appInstalled) {
                    // Installed: the label is appName, or the device name when appName is null.
                    true -> devicesList.add(WTWDevice(appName ?: currentDeviceName, allowToOpen, ""))
                    false -> {
                        // Not installed: appString is a format filled with appName then the device
                        // name, e.g. "%s on %s" with "Netflix" and "Pixel" gives "Netflix on
                        // Pixel".
                        devicesList.add(
                            WTWDevice(
                                String.format(appString, appName, currentDeviceName),
                                allowToOpen, ""
                            )
                        )
                    }
                }
            }
            false -> {
                // Without an app name, the device name is joined to unavailableString with no
                // separator; with one, appName and unavailableString are split by a newline.
                var appNotAvailableName = "$currentDeviceName$unavailableString"
                if(!appName.isNullOrEmpty()) {
                    appNotAvailableName = "$appName\n$unavailableString"
                }
                // The empty third value stands where box entries carry their address, which
                // openNetflixOn matches on.
                devicesList.add(WTWDevice(appNotAvailableName, allowToOpen, ""))
            }
        }

        val stbList = setTopBoxInfo.setTopBoxList

        stbList.forEach {
            // Prefer the initial name, then the live name, then the box type
            val name = if (!it.initialName.isNullOrEmpty()) it.initialName else if (it.isAlive) it.name else it.type
            // Every box is added even when it cannot play; its flag comes from canBePlayedOnSTB.
            devicesList.add(
                WTWDevice(
                    name,
                    canBePlayedOnSTB(it, catchupService),
                    it.address
                )
            )
        }

        return devicesList
    }

    private fun canBePlayedOnSTB(stb: SetTopBox, catchupService: String) : Boolean {
        // Any service other than TEN_CATCHUP_V2 (matched ignoring case) counts a box as playable
        // when it is alive or in standby; that service defers to the box's own canBePlayed check.
        return if(!catchupService.equals("TEN_CATCHUP_V2", ignoreCase = true)) {
            stb.isAlive || stb.isStandby
        } else {
            stb.canBePlayed()
        }
    }

    fun isAllowToOpen(netflixApplicationID: String): Boolean {
        return thirdPartyAppInfo.isAllowToOpen(netflixApplicationID)
    }

    fun retrieveAppName(netflixApplicationID: String): String {
        return thirdPartyAppInfo.retrieveAppName(netflixApplicationID, "Netflix")
    }

    fun hasAppInstalled(netflixApplicationID: String, packageManager: PackageManager): Boolean {
        return thirdPartyAppInfo.hasAppInstalled(netflixApplicationID, packageManager)
    }

    fun openThirdPartyApp(applicationId: String) {
        // Passes an empty scheme, unlike the player view model, which forwards one.
        thirdPartyAppInfo.openThirdPartyApp("", applicationId)
    }

    fun launchGooglePlay(applicationId: String) {
        thirdPartyAppInfo.launchGooglePlay(applicationId)
    }

    fun openNetflixOn(address: String, applicationId: String) {
        val stbList = setTopBoxInfo.setTopBoxList
        // An address with no matching box sends nothing and reports no error.
        val box = stbList.find { it.address == address }
        val netflixData = NetflixData(applicationId)
        if(box != null) {
            val message = NetflixMessage(AppMessage("OPEN_STB_APP", netflixData), address)
            // A new Moshi adapter is built on every call; the JSON text is then parsed into a
            // JSONObject because sendMessage takes one.
            val jsonAdapter: JsonAdapter<NetflixMessage> = Moshi.Builder()
                .build()
                .adapter(NetflixMessage::class.java)
            val commandJsonObj = JSONObject(jsonAdapter.toJson(message))
            command.sendMessage(commandJsonObj)
        }
    }
}
