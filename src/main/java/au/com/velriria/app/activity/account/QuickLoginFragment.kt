/*
 * Asks for a four-digit PIN to go with an activation string held in the companion object, and
 * exchanges the pair for device authentication. The activation comes from newInstance or
 * setParameters, and either onCreateView or setParameters then draws the masked activation and
 * attaches a text watcher to the PIN EditText. That watcher fills four dot views and calls
 * startActivation once four characters are typed. The view model's LiveData result goes to
 * authenticateCallBack, which on success marks the terms accepted, reports SUCCESS to the parent
 * and closes the fragment, and otherwise offers a retry dialog. Companion fields are shared by
 * every instance, so a generation counter decides which instance may clear the activation on
 * destroy.
 */
package au.com.velriria.app.activity.account

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import au.com.velriria.app.CoreFragment
import au.com.velriria.app.R
import au.com.velriria.app.navigation.UtilityFragment
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.service.QuickLoginFragmentViewModel
import au.com.velriria.app.service.QuickLoginFragmentViewModelFactory
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.task.server.AuthenticateDevice
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.DataItemKey
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.library.utility.events.EventBus
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.widget.TextViewFetchTv
import kotlin.math.min

class QuickLoginFragment : UtilityFragment() {

    private lateinit var parentView: View
    private lateinit var hostActivity : Activity
    private lateinit var pinTextViewList : ArrayList<ImageView>
    private lateinit var viewModel :QuickLoginFragmentViewModel
    /**
     * Generation number given to this instance when it took the activation, and checked in
     * onDestroy. For example, if instance A gets 1 and a newer B gets 2, destroying A later
     * compares 1 with 2 and leaves B's activation alone.
     */
    private var ownActivationGeneration = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.fragment_quick_login, container, false)
        hostActivity = activity ?: Activity()
        val viewModelFactory = QuickLoginFragmentViewModelFactory(
            AuthenticateDevice(hostActivity, BookmarkRepository(hostActivity.application)),
            SharedStateManager.getInstance()
        )
        // ViewModelProviders scopes the view model to this fragment, so the factory, and the
        // AuthenticateDevice it wraps, is only used when this fragment has no view model yet.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(QuickLoginFragmentViewModel::class.java)
        mainView = parentView.findViewById(R.id.quickLoginMainView)
        loadingView = parentView.findViewById(R.id.progressBarLoading)
        // Starts with the progress view hidden. startActivation shows it and authenticateCallBack
        // hides it again.
        hideLoading()

        // Views and PIN input are built here only when an activation is already stored. Otherwise
        // setParameters builds them later, with resetSharedState set to true.
        defaultActivationString?.let{
            initialiseViews(false)
            initiatePinInput()
        }

        return parentView
    }

    override fun onResume() {
        super.onResume()
        // Raised on every resume so typed digits go straight into the PIN field.
        showKeyboard(hostActivity, parentView.findViewById(R.id.pinInputEditText))
    }

    override fun onPause() {
        super.onPause()
        viewModel.hideKeyboardFromActivity()
        hideKeyboardOnWindow(parentView)
    }

    private fun signOutInBackground() {
        val result = viewModel.authenticateDevice(viewModel.authenticateDevice, true)
        // Observing with the activity as lifecycle owner, when there is one, keeps the observer
        // alive after the FAILURE branch of onResult destroys this fragment just after calling
        // this method.
        result.observe(activity ?: this, Observer {
            viewModel.authenticateDevicePostProcess(viewModel.authenticateDevice, it)
        })
    }

    private fun initialiseViews(resetSharedState : Boolean) {
        setCustomizedToolbar(
            this,
            getString(R.string.label_enter_pin),
            R.id.toolbar,
            R.layout.new_actionbar,
            R.id.gobackParent,
            R.id.actionBarTitle,
            parentView,
            resetSharedState
        )

        val dotParent = parentView.findViewById<LinearLayout>(R.id.dotLayout)
        // Emptied first so that calling this method again does not add to dots left from an
        // earlier call.
        dotParent.removeAllViews()

        defaultActivationString?.let {

            // Example: for "ABCDEFGH", 8 - 4 = 4 dots are inflated and "EFGH" is shown. For "ABC",
            // the whole string is shown with no dots.
            if (it.length > 4) {
                // One dot per hidden character, only the last four are shown
                val pinInt = it.length - 4
                for (i in 0..pinInt - 1) {
                    val inflator = hostActivity.layoutInflater
                    inflator.inflate(R.layout.layout_dot, parentView.findViewById<ViewGroup>(R.id.dotLayout))
                }
                parentView.findViewById<TextViewFetchTv>(R.id.activationVisible).text = it.substring(it.length - 4)
            } else {
                parentView.findViewById<TextViewFetchTv>(R.id.activationVisible).text = it
            }
        }

        val myLinkText = parentView.findViewById<TextViewFetchTv>(R.id.differentId)
        myLinkText.paintFlags = myLinkText.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        myLinkText.setOnClickListener {
            // A fragment launched through shared state closes itself and publishes SHOWACTIVATION.
            // Otherwise the parent CoreFragment is asked to show the Activation screen.
            if( viewModel.launchedBySharedState()){
                //it is a shared fragment
                destroyMe(this)
                RefreshState.getInstance().eventPublisher.onNext(Event.SHOWACTIVATION)
            } else{
                //it is a default regular fragment
                (parentFragment as CoreFragment).let{ parent ->
                    parent.loadChildFragment(Activation.newInstance(parent.javaClass, requestCode), parent.getChildFragmentLayout(), CoreFragment.FragmentLaunchType.DEFAULT)
                    destroyMe(this)
                }
            }
        }
    }

    private fun clearAllPin() {
        // Hides every dot. setPinText then reveals however many the current text needs.
        for (i in pinTextViewList.toList()) {
            i.visibility = View.GONE
        }
    }

    private fun setPinText(num: Int) {
        // min caps the count at the four dot views. For example, 6 characters shows 4 dots, and 0
        // characters shows none.
        val list = pinTextViewList.subList(0, min(num, pinTextViewList.size))
        list.map {
            it.visibility = View.VISIBLE
        }
    }

    private fun initiatePinInput() {
        pinTextViewList =
            arrayListOf(
                parentView.findViewById(R.id.pin1),
                parentView.findViewById(R.id.pin2),
                parentView.findViewById(R.id.pin3),
                parentView.findViewById(R.id.pin4))
        clearAllPin()
        parentView.findViewById<EditText>(R.id.pinInputEditText).requestFocus()
        parentView.findViewById<EditText>(R.id.pinInputEditText)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}


                // s is the whole field text after the change, so the dot count is rebuilt from its
                // length rather than from the change itself.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Ignore a full replacement of the four digits
                    if (start == 0) {
                        if (before == 4 && count == 4) {

                            return
                        }
                    }

                    // Example: typing the third digit hides all dots and then shows pin1 to pin3.
                    clearAllPin()
                    setPinText(s.toString().length)


                    // Uses ">=" so text longer than four characters also starts activation, while
                    // the dots stay capped at four.
                    if (s.toString().length >= 4) {
                        hideKeyboardOnWindow(parentView)
                        startActivation(s.toString())
                    }
                }


                override fun afterTextChanged(s: Editable) {}
            })

        val pinLayoutList = arrayListOf<View>(
            parentView.findViewById(R.id.pinLayout1),
            parentView.findViewById(R.id.pinLayout2),
            parentView.findViewById(R.id.pinLayout3),
            parentView.findViewById(R.id.pinLayout4))

        // Tapping any of the four dot containers brings the keyboard back for the PIN field.
        pinLayoutList.map {
            bringKeyboardBack(it)
        }
    }

    private fun bringKeyboardBack(myView: View) {
        myView.setOnClickListener {
            showKeyboard(hostActivity, parentView.findViewById<EditText>(R.id.pinInputEditText))
        }
    }

    /**
     * Shows the progress view and sends the stored activation with the typed PIN, passing false
     * where signOutInBackground passes true. Nothing is sent when no activation is stored.
     */
    private fun startActivation(pin: String) {
        showLoading()

        defaultActivationString?.let {
            val result = viewModel.authenticateDevice(viewModel.authenticateDevice, it, pin, false)
            // Observed on this fragment's lifecycle, so LiveData delivers the result only while
            // the fragment is started.
            result.observe(this, Observer {
                val simpleCallback = viewModel.authenticateDevicePostProcess(viewModel.authenticateDevice,it)
                // Only a post-processed result that carries a taskCallback reaches
                // authenticateCallBack.
                simpleCallback.taskCallback?.let{callback ->
                    authenticateCallBack(callback, simpleCallback.title, simpleCallback.message)
                }
            })

        }
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent) {
        when {
            // The error screen's main button means retry: the field is emptied, the dots are
            // hidden and the keyboard is raised again.
            requestCode == DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN -> {
                if (resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {
                    parentView.findViewById<EditText>(R.id.pinInputEditText).text.clear()
                    clearAllPin()
                    showKeyboard(hostActivity, parentView.findViewById<EditText>(R.id.pinInputEditText))
                }
            }

            requestCode == DataItemKey.TERMS_CONDITIONS_REQUEST -> {

                when (resultCode) {
                    // Accepted terms are passed on to the parent as SUCCESS, and the fragment then
                    // closes.
                    DataItemKey.SUCCESS -> {
                        result(parentFragment, this, requestCode, DataItemKey.SUCCESS, null)
                        updateSharedFragmentLaunch(ComposeFragmentLaunchState.None)
                    }

                    // Declined terms are reported as RESULT_CANCELED, the device is signed out in
                    // the background, and the fragment closes.
                    DataItemKey.FAILURE -> {
                        result(parentFragment, this, requestCode, Activity.RESULT_CANCELED, null)
                        signOutInBackground()
                        updateSharedFragmentLaunch(ComposeFragmentLaunchState.None)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared activation only if no newer instance has replaced it since this one
        // was created.
        if (ownActivationGeneration == activationGeneration) {
            defaultActivationString = null
        }
    }

    /**
     * Returning true marks the back press as handled here, after the shared launch state is reset
     * to None.
     */
    override fun onBackPressed(): Boolean {
        updateSharedFragmentLaunch(ComposeFragmentLaunchState.None)
        destroyMe(this)
        return true
    }

    /**
     * Hides the progress view first for every status, then branches on the status from the view
     * model's post-processing.
     */
    private fun authenticateCallBack(status: TaskCallback, title: String?, message: String?) {

        hideLoading()
        when (status) {
            TaskCallback.Disabled -> {

            }

            TaskCallback.Successful -> {
                // On success the event is logged, the terms state is updated, the parent receives
                // SUCCESS, and the shared launch state is reset, which also closes this fragment.
                DeviceAnalytics.add(AnalyticsEvent.AccountActivateSuccess)

                termsAndConditionsAccepted()

                // Complete this authentication filter and return
                result(parentFragment, this, requestCode, DataItemKey.SUCCESS, null)
                updateSharedFragmentLaunch(ComposeFragmentLaunchState.None)
            }

            else -> {
                // Any status other than Disabled or Successful is shown as an incorrect PIN. The
                // retry action empties the field and the dots.
                Notification.getInstance().showAlertDialog(
                    hostActivity,
                    getString(R.string.label_incorrect_pin),
                    getString(R.string.label_please_check_and_try_again),
                    getString(R.string.label_retry),
                    {
                        parentView.findViewById<EditText>(R.id.pinInputEditText).text.clear()
                        clearAllPin()
                        // Show the keyboard again after a short delay
                        Handler().postDelayed(
                            {
                                // The keyboard is requested 100 ms after the retry action, on the
                                // UI thread.
                                hostActivity.runOnUiThread {
                                    showKeyboard(hostActivity, parentView.findViewById<EditText>(R.id.pinInputEditText))
                                }

                            }, 100
                        )

                    },
                    null,
                    null,
                    Notification.NotificationDialogSize.SIZE_MEDIUM
                )
            }
        }
    }

    private fun termsAndConditionsAccepted() {

        // Records that the terms are accepted, so later launches can read it from StateManager.
        StateManager.getInstance().setTandCsStatus(hostActivity,true)

        // Publish this so that listeners know that the terms and conditions have been accepted
        EventBus.getInstance().post(TermsAndConditions.TermsAndConditionsAcceptedEvent())
        // Resets the gather STB status and clears the EULA-URL-changed flag along with the terms
        // acceptance.
        PreferenceManager.getInstance(hostActivity.applicationContext).resetGatherSTBStatus()
        StateManager.getInstance().setEulaUrlChanged(false)

        // LOGGEDIN is published on RefreshState, the same publisher the differentId link uses for
        // SHOWACTIVATION.
        RefreshState.getInstance().eventPublisher.onNext(Event.LOGGEDIN)
    }

    // Updates the shared fragment launch state and closes this fragment.
    private fun updateSharedFragmentLaunch( state: ComposeFragmentLaunchState){
        viewModel.updateSharedFragmentLaunchState(state, null)
        destroyMe(this)
    }

    /**
     * These fields belong to the class, not to an instance, so a later newInstance call overwrites
     * requestCode and the activation seen by any instance still alive.
     */
    companion object {

        private var resultTargetFragment: Class<*>? = null
        private var requestCode = 0
        private var defaultActivationString: String? = null
        private var activationGeneration = 0


        /**
         * Inside apply, the unqualified names refer to the companion fields, except
         * ownActivationGeneration. The pre-increment means the first instance gets generation 1.
         */
        @JvmStatic
        fun newInstance(
            resultTargetFrag: Class<*>?,
            reqCode: Int,
            activation: String): QuickLoginFragment =

            QuickLoginFragment().apply {
                defaultActivationString = activation
                ownActivationGeneration = ++activationGeneration
                requestCode = reqCode
                resultTargetFragment = resultTargetFrag
            }
    }

    fun setParameters(activation: String){
        // let returns Unit, which is not null, when an activation is stored, so run executes only
        // when none is stored. An existing activation is never replaced here.
        defaultActivationString?.let {} ?: run {
            defaultActivationString = activation
            ownActivationGeneration = ++activationGeneration
            initialiseViews(true)
            initiatePinInput()
        }
    }

}
