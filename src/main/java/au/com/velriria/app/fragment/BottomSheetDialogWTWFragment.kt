/*
 * Shows a bottom sheet of places to watch a title: row 0 stands for the third-party app on this
 * phone, and later rows are set-top boxes. newInstance packs the values into the arguments, and
 * onCreateDialog reads them back into the fields. onCreateDialog then builds the view model and
 * inflates the layout, and only after that calls initialiseBottomSheetsLayout, which sizes the
 * list and wires its clicks. A row 0 click opens the app or its store page. A click on an
 * available box sends the way to watch through the view model, then waits on wtwActionResult to
 * show a toast and dismiss.
 */
package au.com.velriria.app.fragment

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import au.com.eldatra.thirdparty.ThirdPartyAppInfo
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.player.PlayerActivity
import au.com.velriria.app.adapter.BottomSheetWTWGridViewAdapter
import au.com.velriria.app.adapter.WaysToWatchSelectorListAdapter
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.miscellaneous.V4APIParameterImpl
import au.com.velriria.app.navigation.IntentManager
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.service.BottomSheetWTWViewModel
import au.com.velriria.app.service.BottomSheetWTWViewModelFactory
import au.com.velriria.app.service.WTWDevice
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.type.AccountMenuType
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.widget.TextViewFetchTv

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetDialogWTWFragment : BottomSheetDialogFragment() {
    private lateinit var viewModel: BottomSheetWTWViewModel
    private var scheme: String? = null
    private var appName: String? = null
    private lateinit var applicationId: String
    /**
     * When false, a row 0 click does nothing, and the list gains an unavailable message and the
     * extra height that message needs.
     */
    private var allowToOpen: Boolean = false
    private lateinit var activity: Activity
    /**
     * When null, box rows never send anything; a click only logs an event and closes the sheet.
     */
    private var wayToWatch: String? = null
    /**
     * Chooses between opening the app through its scheme and opening its store page.
     */
    private var appInstalled: Boolean = false
    private lateinit var parentView: View
    private lateinit var baseTitleId: String
    private lateinit var source: String

    companion object {
        /**
         * Values go into the arguments, which onCreateDialog reads back into the fields, so a
         * sheet that the framework re-creates has them too.
         */
        fun newInstance(
            activity: Activity,
            appId: String,
            appName: String?,
            allow: Boolean,
            scheme: String?,
            appInstalledOnMobile: Boolean,
            baseTitleId: String,
            wayToWatch: String?,
            source: String,
        ): BottomSheetDialogWTWFragment {
            val bottomSheetDialogWTWFragment = BottomSheetDialogWTWFragment()
            bottomSheetDialogWTWFragment.arguments = Bundle().apply {
                putString("applicationId", appId)
                putString("appName", appName)
                putBoolean("allowToOpen", allow)
                putString("scheme", scheme)
                putBoolean("appInstalled", appInstalledOnMobile)
                putString("baseTitleId", baseTitleId)
                putString("wayToWatch", wayToWatch)
                putString("source", source)
            }
            return bottomSheetDialogWTWFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        activity = requireActivity()
        // The three `!!` reads rely on newInstance, whose parameters for these keys are non-null
        // Strings.
        applicationId = requireArguments().getString("applicationId")!!
        appName = requireArguments().getString("appName")
        allowToOpen = requireArguments().getBoolean("allowToOpen")
        scheme = requireArguments().getString("scheme")
        appInstalled = requireArguments().getBoolean("appInstalled")
        baseTitleId = requireArguments().getString("baseTitleId")!!
        wayToWatch = requireArguments().getString("wayToWatch")
        source = requireArguments().getString("source")!!
        val viewModelFactory = BottomSheetWTWViewModelFactory(
            APIParameterImpl(activity),
            V4APIParameterImpl(activity)
        )
        // The view model is scoped to this fragment, so the sends and the wtwActionResult observer
        // below use one instance.
        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(BottomSheetWTWViewModel::class.java)

        // On larger screens the width is set when the dialog shows, to two fifths of the screen.
        // Division comes first, so a 1203 px screen gives 1203 / 5 = 240, then 240 * 2 = 480 px.
        if (!DeviceManager.isSmallDevice(context)) {
            dialog.setOnShowListener { d ->
                val width = Functionality.getScreenWidth(activity)
                val window = dialog.window
                window?.setLayout(width / 5 * 2, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        // The view is inflated without a parent, and setContentView places it in the sheet's
        // container. initialiseBottomSheetsLayout reads parentView.parent for the
        // BottomSheetBehavior, so it must run after setContentView.
        parentView = View.inflate(context, R.layout.fragment_bottom_sheet_wtw, null)
        dialog.setContentView(parentView)
        initialiseBottomSheetsLayout()
        return dialog
    }

    private fun initialiseBottomSheetsLayout() {

        val wtwAppName: TextViewFetchTv =
            parentView.findViewById(R.id.wtw_app_name)
        wtwAppName.text = String.format(
                getString(R.string.label_watch_on),
                this.appName)
        val bottomSheetDialogButton: View =
            parentView.findViewById(R.id.bottom_sheet_settings)
        // Closes the sheet and opens playback-device settings. Any host other than MainActivity is
        // treated as a PlayerActivity.
        bottomSheetDialogButton.setOnClickListener { clicked ->
            if (clicked != null) {
                dismiss()
                if (activity is MainActivity) {
                    IntentManager.getInstance().intentLaunchSpecificManagementPage(activity, AccountMenuType.PLAYBACK_DEVICE)
                } else {
                    (activity as PlayerActivity).launchPlaybackDeviceSelectionFragment()
                }
            }
        }
        val listViewDeviceList: GridView = parentView.findViewById(R.id.gridView_device_list)
        listViewDeviceList.numColumns = 1
        var unavailableMessage = ""
        // Stays 0 when opening is allowed, so no room is reserved for the unavailable message.
        var messageLayoutHeight = 0
        if (!allowToOpen) {
            unavailableMessage = "\n" + activity.getString(R.string.label_third_party_unavailable)
            messageLayoutHeight =
                resources.getDimensionPixelOffset(R.dimen.devices_list_unavialable_height)
        }
        // The view model turns the known set-top boxes plus this app's details into rows. The
        // click handler treats position 0 as the phone app and casts every later row to WTWDevice.
        val devicesList = viewModel.getDevicesList(SetTopBoxManager.getInstance().setTopBoxList,
                appName,
                appInstalled,
                getString(R.string.label_app_for_device),
                allowToOpen,
                unavailableMessage,
                source,
                wayToWatch)

        // The list gets a fixed height: one default row height per row, plus padding, plus the
        // message height. For example, 3 rows at 100 px, 20 px padding and no message give 320 px.
        val heightCustomised: Int = (devicesList.size
                * resources.getDimensionPixelOffset(R.dimen.devices_list_default_height)
                + resources.getDimensionPixelOffset(R.dimen.padding_two_and_half_unit)
                + messageLayoutHeight)
        val layoutParamsDevices: LinearLayout.LayoutParams = listViewDeviceList.layoutParams as LinearLayout.LayoutParams
        layoutParamsDevices.height = heightCustomised
        listViewDeviceList.layoutParams = layoutParamsDevices
        val bottomSheetBehavior: BottomSheetBehavior<View>? = BottomSheetBehavior.from(parentView.parent as View)
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.peekHeight = resources.getDimensionPixelOffset(R.dimen.bottom_sheet_player_header_height) + layoutParamsDevices.height
            //i.e. the height of the layout so that bottom sheet layout rolls correctly when list is opened.
            parentView.requestLayout()
        }

        val adapter = BottomSheetWTWGridViewAdapter(
                activity,
                devicesList,
                appInstalled, allowToOpen
        )
        listViewDeviceList.adapter = adapter

        listViewDeviceList.setOnItemClickListener(OnItemClickListener { adapterView, clicked, position, l ->
            if (clicked == null) {
                return@OnItemClickListener
            }
            // Stays null for row 0. It is "" for a box row that sends nothing and "Terminal" once
            // a send has started. It decides whether the sheet closes at once, and box rows pass
            // it to the analytics event.
            var result: String? = null

            if (position == 0) {
                if (allowToOpen) {
                    if (appInstalled) {
                        ThirdPartyAppInfo.openThirdPartyApp(activity, scheme, applicationId)
                    } else {
                        ThirdPartyAppInfo.launchGooglePlay(activity, applicationId)
                    }
                }
            } else {
                result = ""
                val selectedWayToWatch = wayToWatch
                // Sends only when a way to watch exists and the tapped box is marked available.
                // The progress bar on that row stays visible until the observer dismisses the
                // sheet.
                if(selectedWayToWatch!=null&&(devicesList[position] as WTWDevice).available){
                    clicked.findViewById<View>(R.id.progressBar_sending).visibility = View.VISIBLE
                    // The app name is compared with Vevo ignoring case. The Vevo send takes no
                    // baseTitleId.
                    if(appName.equals(WaysToWatchSelectorListAdapter.WTWFetchType.Vevo.toString(),true)){
                        viewModel.sendVevoWayToWatchToSTB((devicesList[position] as WTWDevice).address, selectedWayToWatch)
                    } else {
                        viewModel.sendWayToWatchToSTB(baseTitleId,(devicesList[position] as WTWDevice).address, selectedWayToWatch)
                    }
                    // A response without meta counts as a failure. Meta without an error counts as
                    // success, and otherwise the message from meta is shown. The sheet is
                    // dismissed only after the toast.
                    viewModel.wtwActionResult.observe(this, Observer {
                        val responseText: String? = if (it?.meta != null) {
                            if (it.meta?.error == null) { //no issues
                                "Action sent successfully!"
                            } else {
                                it.meta?.message
                            }
                        } else {
                            "Something is wrong!"
                        }
                        Toast.makeText(activity, responseText, Toast.LENGTH_SHORT).show()
                        dismiss()
                    })
                    result = "Terminal"
                }

                // Only box rows raise this event, so clicks on row 0 are never logged here.
                viewModel.generateWTWThirdPartyAppOpenedEvent(appName,baseTitleId,result)
            }

            // Reached on every handled click, including row 0 when opening is not allowed, and
            // clears the shared launch state. A send to a box leaves the sheet to its result's
            // observer, which shows the toast and then dismisses it.
            if (result != "Terminal") dismiss()
            viewModel.updateSharedFragmentLaunchedState(ComposeFragmentLaunchState.None,null)
        })

    }

}
