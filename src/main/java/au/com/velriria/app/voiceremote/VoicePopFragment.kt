/*
 * Shows a voice pop that listens for speech, sends the recognised phrase to the voice command API
 * for the targeted set-top box, and closes itself on every outcome. Creating the view builds the
 * view model around a new speech recogniser, subscribes to its recognition updates, then starts
 * listening. Each successful command counts down a click total kept in PreferenceManager. Reaching
 * zero shows a purchase dialog, and the total is refilled only while the stored round stays below
 * maxPurchaseShowingRound.
 */
package au.com.velriria.app.voiceremote

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.viewmodel.CreationExtras
import au.com.velriria.app.R
import au.com.velriria.app.fragment.control.ControlUtilityFragment
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.service.VoiceActionEvents
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.network.voicecommand.VoiceCommandRepo
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class VoicePopFragment : ControlUtilityFragment() {
    /**
     * Holds the purchase dialog; it is assigned only in showPurchase, so the button listeners that
     * dismiss it can only run after it exists.
     */
    lateinit var dialog: AlertDialog
    private lateinit var title: TextView
    lateinit var viewModel: VoicePopViewModel
    /**
     * Cap on purchase rounds; once the stored round reaches it, the click count is no longer
     * refilled after hitting zero.
     */
    private val maxPurchaseShowingRound = 2
    /**
     * One hint is picked at random each time the view is created.
     */
    val voiceHints = arrayOf("Try asking me to \"Fetch Channel 7\"",
            "Try asking me to \"Search for Jumanji: The Next Level\"", "Try asking me to \"Go to Movie Store\"",
            "Try asking me to \"Launch Amazon Prime\"", "Try asking me to \"Fetch 10 All Access\"",
            "Try asking me to \"Open Netflix\"", "Try asking me to \"Switch to SBS\"", "Try asking me to \"Watch ABC\"",
            "Try asking me to \"Change to Channel 9\"", "Try asking me to \"Go to Channel 10\"",
            "Try asking me to \"Open britbox\"")

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        val layout = inflater.inflate(R.layout.voice_pop_fragment, container, false)
        title = layout.findViewById(R.id.voice_title)
        val hint = layout.findViewById<TextView>(R.id.voice_hint)
        hint.text = voiceHints.random()
        // Consume clicks on the main page
        layout.findViewById<View>(R.id.voice_main_page).setOnClickListener { }
        // The factory runs only when no VoicePopViewModel is already stored for this fragment, so
        // a speech recogniser is created only for a new view model; otherwise the stored one is
        // returned.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                    VoicePopViewModelFactory(SpeechRecognizer.createSpeechRecognizer(activity).run {
                        VoiceRecognizer.createInstance(this)
                    }).create(modelClass, extras)
        }
        viewModel = ViewModelProviders.of(this, factory).get(VoicePopViewModel::class.java)
        observeSpeechRecogniserResult()
        viewModel.apply {
            startListening()
        }
        // Runs after the view model exists because the refill size comes from its
        // defaultVoiceClick.
        setInitialCount()
        return layout
    }

    /**
     * A negative stored count marks a finished round, since handlePurchaseShowing writes -1. It is
     * refilled as defaultVoiceClick times the current round; for example, 5 clicks in round 2
     * gives 10. Zero or positive counts are left unchanged.
     */
    private fun setInitialCount() {
        val clickCount =  viewModel.defaultVoiceClick
        val currentRemoteCount = PreferenceManager.getInstance(activity?.applicationContext).remoteClickCount
        val currentShowingRound = PreferenceManager.getInstance(activity?.applicationContext).currentPurchaseShowingRound
        if (currentRemoteCount < 0) {
            PreferenceManager.getInstance(activity?.applicationContext).remoteClickCount = clickCount * currentShowingRound
        }
    }

    /**
     * Maps each recognition state to the UI: INITIALISING and START show the text as the title,
     * STOP and ENDOFSPEECH only log it, ERROR and NORESULT close the pop and show a dialog, and
     * RESULT sends the phrase as a command.
     */
    private fun observeSpeechRecogniserResult() {
        viewModel.checkResult().observe(this, Observer { recognition ->
            when (recognition.state) {
                RecognitionState.INITIALISING -> {
                    title.text = recognition.value
                }
                RecognitionState.START -> {
                    title.text = recognition.value
                }
                RecognitionState.STOP -> {
                    Log.e("voice", recognition.value)
                }
                RecognitionState.ERROR -> {
                    removeVoicePop(true)
                    showError(recognition.value)
                }
                RecognitionState.NORESULT -> {
                    // Here the recognition text becomes the dialog message under a fixed title,
                    // while ERROR uses it as the title with the default message.
                    removeVoicePop(false)
                    showError("I didn't quite catch that", recognition.value)
                }
                RecognitionState.ENDOFSPEECH -> {
                    Log.e("voice", recognition.value)

                }
                RecognitionState.RESULT -> {
                    // Without Wi-Fi or mobile data the command is not sent; the user gets a
                    // no-connection alert and the pop closes.
                    if (!Functionality.isWifiAvailable(activity) && !Functionality.isMobileAvailable(activity)) {
                        Notification.getInstance().showAlertDialog(activity, getString(R.string.label_no_connection),
                                getString(R.string.label_please_check_the_internet_connection_first), Notification.NotificationDialogSize.SIZE_MEDIUM)
                        removeVoicePop(true)
                        return@Observer
                    }
                    title.text = recognition.value
                    //send query to voice command api
                    activity?.run {
                        // The command targets the address of the current target set-top box and
                        // the build's base URL; the returned LiveData is observed with this
                        // fragment as owner.
                        viewModel.sendVoiceCommand(VoiceCommandRepo.getInstance(), recognition.value,
                                SetTopBoxManager.getInstance().targetSetTopBox.address, au.com.velriria.app.BuildConfig.BASE_URL, APIParameterImpl(this))
                                .observe(this@VoicePopFragment, Observer {
                                    // A null result and a result carrying meta.error are both
                                    // failures: the pop closes, a generic error dialog appears and
                                    // an ErrorReceived event is sent, using the API's error text
                                    // when present.
                                    it?.run {
                                        if (meta.error == null) {
                                            removeVoicePop(true)
                                            //count down remaining clicks and show purchase when it reaches zero
                                            handlePurchaseShowing()
                                            // Only successful commands are logged as SendCommand
                                            // with the spoken phrase, and only they count toward
                                            // the purchase prompt.
                                            viewModel.sendVoiceEvent(VoiceActionEvents.SendCommand,"", recognition.value)
                                        } else {
                                            removeVoicePop(true)
                                            showError("Oops, something went wrong! Please try again")
                                            viewModel.sendVoiceEvent(VoiceActionEvents.ErrorReceived, meta.error ?: "voice command api error", "")
                                        }
                                    } ?: run {
                                        removeVoicePop(true)
                                        showError("Oops, something went wrong! Please try again")
                                        viewModel.sendVoiceEvent(VoiceActionEvents.ErrorReceived, "voice command api error", "")
                                    }
                                })
                    }
                }
            }
        })
    }

    /**
     * Decrements the stored click count after a successful command. Example: count 3 becomes 2 and
     * is stored; count 1 becomes 0, which opens the purchase dialog. Below the round cap, the
     * round is increased, a Show event is sent with the new round and -1 is stored, so the next
     * pop refills through setInitialCount. At the cap, 0 is stored; later calls then compute -1,
     * match neither branch and leave it there, so no refill or further dialog follows.
     */
    internal fun handlePurchaseShowing() {
        val newCount = PreferenceManager.getInstance(activity?.applicationContext).remoteClickCount - 1
        if (newCount > 0) {
            PreferenceManager.getInstance(activity?.applicationContext).remoteClickCount = newCount
        } else if (newCount == 0L) {
            showPurchase(viewModel.remotePurchaseURL)
            var currentShowingRound = PreferenceManager.getInstance(activity?.applicationContext).currentPurchaseShowingRound
            if (currentShowingRound < maxPurchaseShowingRound) {
                viewModel.sendPurchaseEvent(PurchaseEvent.Show, ++currentShowingRound)
                // The stored round is what the next refill in setInitialCount multiplies by.
                PreferenceManager.getInstance(activity?.applicationContext).settCurrentPurchaseShowingRound(activity, currentShowingRound)
                PreferenceManager.getInstance(activity?.applicationContext).remoteClickCount = -1
            } else {
                PreferenceManager.getInstance(activity?.applicationContext).remoteClickCount = newCount
            }
        }
    }

    /**
     * With no arguments, both title and message use the defaults; the dialog is shown only while
     * the fragment is attached to an activity.
     */
    private fun showError(title: String = "Error", message: String = "Oops, something went wrong! Please try again") {
        activity?.let { _ ->
            AlertDialog.Builder(activity!!)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(android.R.string.no) { dialog, _ -> dialog.dismiss() }
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
        }
    }

    /**
     * Stops the recogniser, resets the shared fragment launch state to None and destroys this
     * fragment; every exit from the pop in this class goes through here.
     */
    internal fun removeVoicePop(immediately: Boolean) {
        viewModel.stopListening()
        updateSharedFragmentLaunch(ComposeFragmentLaunchState.None)
    }

    private fun updateSharedFragmentLaunch(state: ComposeFragmentLaunchState) {
        viewModel.updateSharedFragmentLaunchState(state, null)
        destroyMe(this)
    }

    /**
     * Back closes the pop through the same path as every other exit, then returns true.
     */
    override fun onBackPressed(): Boolean {
        removeVoicePop(true)
        return true
    }

    /**
     * Builds a non-cancelable dialog, so it closes only through its close or purchase button.
     */
    fun showPurchase(purchaseURL: String) {
        val wrapper = ContextThemeWrapper(activity, R.style.AppTheme)
        val builder = MaterialAlertDialogBuilder(wrapper)
        val linearLayout = LayoutInflater.from(wrapper).inflate(R.layout.dialog_purchase, null, false)
        linearLayout.findViewById<ImageButton>(R.id.purchase_close).setOnTouchListener { _, event ->
            if (dialog.isShowing) {
                viewModel.sendPurchaseEvent(PurchaseEvent.Dismiss, 0)
                dialog.dismiss()
            }
            return@setOnTouchListener true
        }
        linearLayout.findViewById<Button>(R.id.purchase_button).setOnTouchListener { _, _ ->
            val uri = purchaseURL
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            val packageManager = wrapper.packageManager
            // The URL is opened only when some activity can handle it; the OpenURL event is sent
            // and the dialog dismissed either way.
            val list: MutableList<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)
            if (list.size > 0) {
                wrapper.startActivity(intent)
            }
            viewModel.sendPurchaseEvent(PurchaseEvent.OpenURL, 0)
            dialog.dismiss()
            return@setOnTouchListener true
        }
        builder.setView(linearLayout)
        builder.setCancelable(false)
        dialog = builder.show()
        // A transparent window background means only the inflated layout's own background shows.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    companion object {
        /**
         * Plain factory; the fragment takes no arguments.
         */
        fun newInstance() = VoicePopFragment()
    }
}
