/*
 * Shows a bottom sheet for opening one third-party app, chosen by the application id passed to
 * newInstance. The app can be opened on this phone (launched if installed, otherwise the Play
 * store page) or sent to a device in the list. onCreateDialog creates the view model and asks it
 * to fetch app schemas. setupDialog runs afterwards, so viewModel is ready when
 * initialiseBottomSheetsLayout asks it for the app name, install state, openability and device
 * rows. That method sizes the grid and the sheet's peek height from the row count, then wires the
 * clicks. Each grid click reports an event through the view model and closes the sheet.
 */
package au.com.velriria.app.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProviders

import au.com.eldatra.thirdparty.ThirdPartyInfo
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.adapter.BottomSheetWTWGridViewAdapter
import au.com.velriria.app.navigation.IntentManager
import au.com.velriria.app.service.BottomSheetNetflixViewModel
import au.com.velriria.app.service.BottomSheetNetflixViewModelFactory
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.app.service.WTWDevice
import au.com.velriria.library.app.common.SetTopBoxInfo
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.type.AccountMenuType
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.Functionality

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetDialogNetflixFragment : BottomSheetDialogFragment() {

    private lateinit var mainActivity: MainActivity
    /**
     * Read from the arguments on every access; the !! throws if the "application_id" key is
     * missing.
     */
    private val applicationId: String get() = requireArguments().getString("application_id")!!
    private lateinit var parentView: View
    private lateinit var viewModel: BottomSheetNetflixViewModel


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Set again here even though newInstance assigns it, so a sheet re-created by the
        // framework still has its activity; the cast throws if another activity hosts it.
        mainActivity = activity as MainActivity
        val factory = BottomSheetNetflixViewModelFactory(ThirdPartyInfo.getInstance(mainActivity), SetTopBoxManager.getInstance(mainActivity) as SetTopBoxInfo)
        viewModel = ViewModelProviders.of(this, factory).get(BottomSheetNetflixViewModel::class.java)
        viewModel.fetchThirdPartyAppSchemas(FirebaseRemoteConfigRepository())
        if (!DeviceManager.isSmallDevice(mainActivity)) {
            // On larger screens the sheet takes two fifths of the screen width
            dialog.setOnShowListener { _ ->
                val screenWidth = Functionality.getScreenWidth(mainActivity)
                // Integer division happens first, so a 1082 px screen gives 1082 / 5 = 216, then
                // 216 * 2 = 432 px wide.
                dialog?.window?.setLayout(screenWidth / 5 * 2, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        return dialog
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        parentView = View.inflate(context, R.layout.fragment_bottom_sheet_wtw, null)
        dialog.setContentView(parentView)
        initialiseBottomSheetsLayout()
    }

    private fun initialiseBottomSheetsLayout() {

        // Closes the sheet before opening the playback-device management page.
        parentView.findViewById<View>(R.id.bottom_sheet_settings).setOnClickListener {
            if (it != null) {
                dismiss()
                IntentManager.getInstance().intentLaunchSpecificManagementPage(mainActivity, AccountMenuType.PLAYBACK_DEVICE)
            }
        }
        // applicationId comes from the arguments that newInstance sets, so it outlives a re-created
        // sheet, but a fragment created any other way throws here on first access.
        val allowToOpen = viewModel.isAllowToOpen(applicationId)
        val appName = viewModel.retrieveAppName(applicationId)
        val appInstalled = viewModel.hasAppInstalled(applicationId, mainActivity.packageManager)
        val gridView = parentView.findViewById<View>(R.id.gridView_device_list) as GridView
        gridView.numColumns = 1
        // The leading newline puts the unavailable notice on its own line in the text handed to
        // getDevicesList.
        val msg = if (!allowToOpen) ("\n" + mainActivity.getString(R.string.label_third_party_unavailable)) else ""
        val unavailableHeight = if (!allowToOpen) resources.getDimensionPixelOffset(R.dimen.devices_list_unavialable_height) else 0
        val subTitle = getString(R.string.label_app_for_device)
        val devicesList = viewModel.getDevicesList(appName, subTitle, allowToOpen, appInstalled, msg, appName)
        // The grid height grows with the row count: with rows of 60 px, three rows take 180 px; 20
        // px of padding and a 40 px notice would make 240 px.
        val defaultItemHeight = resources.getDimensionPixelOffset(R.dimen.devices_list_default_height) * devicesList.size
        val totalHeight = resources.getDimensionPixelOffset(R.dimen.padding_two_and_half_unit) + defaultItemHeight + unavailableHeight
        val params = gridView.layoutParams as LinearLayout.LayoutParams
        params.height = totalHeight
        gridView.layoutParams = params

        // setContentView has placed parentView inside the sheet's container view, and the
        // BottomSheetBehavior is read from that container.
        val contentView = parentView.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(contentView)
        bottomSheetBehavior?.let {
            // Adding the header height to the grid height lets the whole list show while the sheet
            // is collapsed.
            it.peekHeight = resources.getDimensionPixelOffset(R.dimen.bottom_sheet_player_header_height) + params.height
            parentView.requestLayout()
        }
        gridView.adapter = BottomSheetWTWGridViewAdapter(mainActivity, devicesList, appInstalled, allowToOpen)
        // Row 0 stands for this phone; the rows after it hold WTWDevice entries.
        gridView.onItemClickListener = AdapterView.OnItemClickListener { _, itemView, pos, _ ->
            itemView?.run {
                // The chosen label is sent with the event: "InstalledApp", "Store", "NoSchema",
                // "Terminal", or an empty string for an unavailable device.
                val isTerminalOn: String = when {
                    pos == 0 -> {
                        if (allowToOpen) {
                            if (appInstalled) {
                                viewModel.openThirdPartyApp(applicationId)
                                "InstalledApp"
                            } else {
                                viewModel.launchGooglePlay(applicationId)
                                "Store"
                            }
                        } else {
                            "NoSchema"
                        }
                    }
                    (devicesList[pos] as WTWDevice).available -> {
                        // The spinner is shown on the tapped row, but dismiss runs just after the
                        // request is handed to the view model.
                        itemView.findViewById<View>(R.id.progressBar_sending).visibility = View.VISIBLE
                        viewModel.openNetflixOn((devicesList[pos] as WTWDevice).address, applicationId)
                        "Terminal"
                    }
                    else -> {
                        ""
                    }
                }
                // The event is sent for every tap, even one on an unavailable device, and then the
                // sheet closes.
                viewModel.generateWTWThirdPartyAppOpenedEvent(appName, "", isTerminalOn)
                dismiss()
            }
        }
    }

    companion object {
        /**
         * The app id goes into the arguments bundle so that it survives re-creation; mainActivity
         * assigned here is set again in onCreateDialog.
         */
        fun newInstance(activity: MainActivity, appId: String): BottomSheetDialogNetflixFragment =
                BottomSheetDialogNetflixFragment().apply {
                    mainActivity = activity
                    arguments = Bundle().apply { putString("application_id", appId) }
                }
    }
}
