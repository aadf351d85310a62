/*
 * Shows a four-digit PIN pad for the player and checks the entered PIN, either against the PIN
 * held by StateManager or through the view model's remote validation, then reports SUCCESS or
 * FAILURE. Keypad presses build pinInput, and the fourth digit triggers verifyPin. Every outcome
 * of verifyPin funnels into checkPinResult, which returns success, shakes the indicators for a
 * retry, or shows a dialog. The local-check flag, request code, first-start flag and result target
 * live in the companion object and are set by newInstance before the fragment is shown, so every
 * instance shares them. goBackWithResult delivers the result either to a result target or as a
 * parental PIN event.
 */
package au.com.velriria.app.activity.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import au.com.velriria.app.CoreFragment
import au.com.velriria.app.R
import au.com.velriria.app.activity.player.PlayerActivity
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.navigation.UtilityFragment
import au.com.velriria.app.recyclerviewobject.viewmodel.PlayerPinFragmentViewModel
import au.com.velriria.app.recyclerviewobject.viewmodel.PlayerPinFragmentViewModelFactory
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.communication.type.ResponseState
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.common.ApiHandler
import au.com.velriria.library.utility.common.DataItemKey
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.ParentalPinResult
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.widget.CircularProgressView
import au.com.velriria.library.utility.widget.TextViewFetchTv
import au.com.velriria.network.model.ValidatePinResponse

class PlayerPinFragment: UtilityFragment(), ScreenInterface {

    /**
     * Cached from getActivity() in onCreateView; it is null until then, and every dialog and
     * network check uses this copy.
     */
    private var activity: Activity? = null
    /**
     * Digits entered so far, at most MAX_PIN_NUMBER characters; it is cleared on each wrong
     * attempt that still allows a retry.
     */
    private var pinInput = ""
    /**
     * The four indicator images in display order; index i lights when pinInput has more than i
     * digits.
     */
    private val pinViewList = ArrayList<ImageView>()
    private lateinit var viewModel: PlayerPinFragmentViewModel
    private var viewDialog: Dialog? = null
    /**
     * While true, digit presses are ignored; it is set during remote validation and during the
     * shake animation, and cleared when the shake ends.
     */
    var inAnimation = false
    /**
     * Count of wrong attempts in this view; the third one ends the screen with a dialog.
     */
    private var retryNumber = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // requireArguments throws if the fragment was created without arguments, so callers must
        // supply a bundle; a missing key just leaves parentalFrom null, which changes the delivery
        // path in goBackWithResult.
        parentalFrom = requireArguments().getString("parental_from")

        val rootView: View? = inflater.inflate(R.layout.fragment_parental_pin, container, false)
        activity = getActivity()

        // All set-up, including the view model, happens only when an activity is attached;
        // otherwise viewModel stays uninitialised and the keypad is not wired.
        activity?.let{
            it.window?.let{ window -> enableFullScreenDisplay(window) }
            val factory = PlayerPinFragmentViewModelFactory(APIParameterImpl(it))
            // The factory hands the activity-backed API parameters to the view model;
            // ViewModelProviders keeps one view model per fragment across configuration changes.
            viewModel = ViewModelProviders.of(this, factory).get(PlayerPinFragmentViewModel::class.java)
            initializeUI(rootView!!)
        }

        return rootView
    }

    private fun initializeUI(fragmentBaseView: View) {

        val parentFrameLayout = fragmentBaseView.findViewById<View>(R.id.frameLayout_parent)
        // Returning true consumes every touch on the parent layout, so touches do not reach views
        // behind this screen.
        parentFrameLayout.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })

        // Resetting here means a recreated view starts with an empty PIN and a fresh retry count.
        pinInput = ""
        retryNumber = 0

        val forgetPinTextView = fragmentBaseView.findViewById<TextViewFetchTv>(R.id.textView_forgotPin)
        val textToFormat = resources.getString(R.string.label_forgotten_parental_pin)
        // Fills the forgotten-PIN label with the provider's name; the label stays hidden until the
        // first wrong PIN.
        forgetPinTextView.text = String.format(textToFormat, StateManager.getInstance().internetServiceProvider.name)
        forgetPinTextView.visibility = View.INVISIBLE

        pinViewList.clear()
        pinViewList.add(fragmentBaseView.findViewById<ImageView>(R.id.imageButton_pin_1))
        pinViewList.add(fragmentBaseView.findViewById<ImageView>(R.id.imageButton_pin_2))
        pinViewList.add(fragmentBaseView.findViewById<ImageView>(R.id.imageButton_pin_3))
        pinViewList.add(fragmentBaseView.findViewById<ImageView>(R.id.imageButton_pin_4))

        // One listener serves all ten digit buttons and appends the pressed button's own text, so
        // each button's label is the digit it adds.
        val numberClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                
                if(inAnimation){
                    return
                }

                // Example: with pinInput "123", a press of 7 makes "1237", lights all four
                // indicators and, since the length is now 4, calls verifyPin at once. The else
                // branch handles a press when four digits are already held, which re-runs
                // verification without adding a digit.
                if(pinInput.length < MAX_PIN_NUMBER) {
                    pinInput += (v as Button).text
                    updatePinImages(false)
                }else{
                    verifyPin(fragmentBaseView)
                    return
                }

                if(pinInput.length >= MAX_PIN_NUMBER){
                    verifyPin(fragmentBaseView)
                }
            }
        }

        fragmentBaseView.findViewById<Button>(R.id.imageButton_num_0).setOnClickListener(numberClickListener)
        fragmentBaseView.findViewById<Button>(R.id.imageButton_num_1).setOnClickListener(numberClickListener)
        fragmentBaseView.findViewById<Button>(R.id.imageButton_num_2).setOnClickListener(numberClickListener)
        fragmentBaseView.findViewById<Button>(R.id.imageButton_num_3).setOnClickListener(numberClickListener)
        fragmentBaseView.findViewById<Button>(R.id.imageButton_num_4).setOnClickListener(numberClickListener)
        fragmentBaseView.findViewById<Button>(R.id.imageButton_num_5).setOnClickListener(numberClickListener)
        fragmentBaseView.findViewById<Button>(R.id.imageButton_num_6).setOnClickListener(numberClickListener)
        fragmentBaseView.findViewById<Button>(R.id.imageButton_num_7).setOnClickListener(numberClickListener)
        fragmentBaseView.findViewById<Button>(R.id.imageButton_num_8).setOnClickListener(numberClickListener)
        fragmentBaseView.findViewById<Button>(R.id.imageButton_num_9).setOnClickListener(numberClickListener)

        // Exit returns FAILURE without verifying, carrying only the first-start flag.
        fragmentBaseView.findViewById<Button>(R.id.imageButton_num_exit).setOnClickListener{
            val resultIntent = Intent()
            resultIntent.putExtra("first_start_channel", firstStartChannel)
            goBackWithResult(DataItemKey.FAILURE, resultIntent)
        }

        fragmentBaseView.findViewById<ImageButton>(R.id.imageButton_num_erase).setOnClickListener {
            // The guard keeps substring from getting a negative end index on empty input; for
            // example, "12" becomes "1".
            if(pinInput.length != 0){
                pinInput = pinInput.substring(0, pinInput.length - 1)
            }
            updatePinImages(false)
        }
    }

    /**
     * Turns indicator i on when pinInput has more than i digits, and reset forces all four off.
     * Example: pinInput "12" lights indicators 0 and 1.
     */
    private fun updatePinImages(reset: Boolean){
        for(i in 0 .. pinViewList.size-1){
            if(pinInput.length > i && !reset) {
                pinViewList.get(i).setImageDrawable(ApiHandler.getDrawable(context, R.drawable.icon_pin_indicator_on))
            }else{
                pinViewList.get(i).setImageDrawable(ApiHandler.getDrawable(context, R.drawable.icon_pin_indicator_off))
            }
        }
    }

    /**
     * Local content is compared with the PIN held by StateManager and decided synchronously;
     * otherwise the check goes through the view model. Both paths end in checkPinResult.
     */
    private fun verifyPin(fragmentBaseView: View){

        updatePinImages(false)
        // Local results pass empty title and message, whereas the remote path passes null or
        // strings from resources.
        if(isLocal){
            val actualPin = StateManager.getInstance().pin
            if(pinInput == actualPin) {
                checkPinResult(fragmentBaseView, TaskCallback.Successful, "", "")
            }else{
                checkPinResult(fragmentBaseView, TaskCallback.IncorrectPin, "", "")
            }
        }else {

            // Without a network the request is not sent, and the screen goes straight to the
            // could-not-connect dialog, which ends with FAILURE.
            if(!DeviceManager.getInstance().isNetworkAvailable(activity)){
                popUpCouldNotConnect()
                return
            }
            (fragmentBaseView.findViewById(R.id.progress_loading) as CircularProgressView).visibility = View.VISIBLE
            // Blocks further digits while the request runs; the spinner is hidden again in
            // checkPinResult.
            inAnimation = true

            viewModel.playerValidatePin(DeviceManager.getInstance().isNetworkAvailable(activity), StateManager.getInstance(), pinInput)
                .observe(this, object : Observer<ValidatePinResponse?> {
                    override fun onChanged(data: ValidatePinResponse?) {

                        if (data != null) {
                            // Any error in meta is handled as a wrong PIN. The error is mapped
                            // through StateManager with ResponseState.ErrorIncorrectPin, and the
                            // mapped taskCallback decides the branch taken in checkPinResult.
                            when (data.meta?.error) {
                                null -> {//Pin is verified
                                    checkPinResult(fragmentBaseView, TaskCallback.Successful, null, null)
                                }
                                else -> {//Pin is incorrect
                                    val errorContent = StateManager.getInstance().getErrorMessage(activity, ResponseState.ErrorIncorrectPin, true)
                                    checkPinResult(
                                        fragmentBaseView,
                                        errorContent.taskCallback,
                                        getString(errorContent.titleResId),
                                        getString(errorContent.messageResId)
                                    )
                                }
                            }
                        } else {
                            // A null response is reported as TaskCallback.Error, which
                            // checkPinResult turns into the could-not-connect dialog.
                            checkPinResult(
                                fragmentBaseView,
                                TaskCallback.Error,
                                null,
                                getString(R.string.label_oops_something_went_wrong)
                            )
                        }
                    }
                })
        }
    }

    /**
     * Clears the indicators and hides the spinner, then branches. Successful returns SUCCESS with
     * the callback, title and message as extras; IncorrectPin counts a retry; any other callback
     * shows the could-not-connect dialog.
     */
    private fun checkPinResult(fragmentBaseView: View, taskCallback: TaskCallback, title: String?, message: String?) {
        updatePinImages(true)

        (fragmentBaseView.findViewById(R.id.progress_loading) as CircularProgressView).visibility = View.GONE

        val resultIntent = Intent()
        resultIntent.putExtra("task_call_back", taskCallback.toString())
        resultIntent.putExtra("error_title", title)
        resultIntent.putExtra("error_message", message)
        resultIntent.putExtra("first_start_channel", firstStartChannel)

        if (taskCallback == TaskCallback.Successful) {

            goBackWithResult(DataItemKey.SUCCESS, resultIntent)

        } else if (taskCallback == TaskCallback.IncorrectPin) {

            // The forgotten-PIN hint appears from the first wrong attempt on.
            fragmentBaseView.findViewById<View>(R.id.textView_forgotPin).visibility = View.VISIBLE

            retryNumber += 1
            // Example: retryNumber goes 1, 2, 3. The first two wrong attempts clear the PIN and
            // shake the row, and the third shows the too-many-attempts dialog.
            if (retryNumber < 3) {
                val forgetPinTextView = fragmentBaseView.findViewById<TextViewFetchTv>(R.id.textView_inputPin)
                forgetPinTextView.text = getString(R.string.label_try_parental_pin_again)
                pinInput = ""
                startPinAnimation(fragmentBaseView)

            }else{

                popUpIncorrectPin()

            }

        } else {

            popUpCouldNotConnect()
        }
    }

    /**
     * Shakes the PIN row sideways in three linear 200 ms legs: 0 to +d, +d to -d, then -d to 0.
     * Each leg starts from the previous leg's end, so the row is back where it began after 600 ms,
     * and inAnimation blocks digit presses until the last leg ends.
     */
    private fun startPinAnimation(fragmentBaseView: View) {

        inAnimation = true

        val rootLayout = fragmentBaseView.findViewById<View>(R.id.linearLayout_parental_pin)

        val buttonWidth = resources.getDrawable(R.drawable.icon_pin_indicator_off).getIntrinsicWidth()
        val margin = resources.getDimension(R.dimen.padding_one_unit).toInt()
        // d is one indicator width plus one padding unit; for example, a 40 px drawable with 8 px
        // padding moves 48 px each way.
        val animDistance = buttonWidth + margin

        var animation = TranslateAnimation(0f, animDistance.toFloat(), 0f, 0f)
        animation.setInterpolator(LinearInterpolator())
        animation.setDuration(200)
        rootLayout.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(finishedAnimation: Animation?) {}
            override fun onAnimationStart(finishedAnimation: Animation?) {}
            override fun onAnimationEnd(finishedAnimation: Animation?) {

                val animation = TranslateAnimation(animDistance.toFloat(), -animDistance.toFloat(), 0f, 0f)
                animation.setInterpolator(LinearInterpolator())
                animation.setDuration(200)
                rootLayout.startAnimation(animation)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(finishedAnimation: Animation?) {}
                    override fun onAnimationStart(finishedAnimation: Animation?) {}
                    override fun onAnimationEnd(finishedAnimation: Animation?) {

                        val animation = TranslateAnimation(-animDistance.toFloat(), 0f, 0f, 0f)
                        animation.setInterpolator(LinearInterpolator())
                        animation.setDuration(200)
                        rootLayout.startAnimation(animation)
                        animation.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(finishedAnimation: Animation?) {}
                            override fun onAnimationStart(finishedAnimation: Animation?) {}
                            override fun onAnimationEnd(finishedAnimation: Animation?) {
                                inAnimation = false
                            }
                        })
                    }
                })
            }
        })
    }

    /**
     * Shown after the third wrong PIN; pressing OK dismisses the dialog and returns FAILURE.
     */
    private fun popUpIncorrectPin() {
        val notification = Notification.getInstance()

        var contextActivity = activity
        // When parentalFrom is set, the host activity is cast to PlayerActivity, so this path
        // requires the fragment to be hosted by a PlayerActivity or the cast throws.
        if(parentalFrom != null){
            contextActivity = activity as PlayerActivity
        }

        val alertDialogLayout = notification.getAlertDialogLayout(contextActivity, Notification.NotificationDialogSize.SIZE_MEDIUM)

        viewDialog = notification.showViewDialog(contextActivity, alertDialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM)

        val dialogClick = View.OnClickListener { v ->

            viewDialog?.dismiss()
            val resultIntent = Intent()
            resultIntent.putExtra("first_start_channel", firstStartChannel)
            goBackWithResult(DataItemKey.FAILURE, resultIntent)
        }

        notification.showAlertDialog(alertDialogLayout, getString(R.string.label_incorrect_pin), getString(R.string.label_too_many_attempts), getString(R.string.label_ok), dialogClick)
    }

    /**
     * Same dialog flow as popUpIncorrectPin but with the could-not-connect texts. It is used for
     * no network, a null response and any callback other than Successful or IncorrectPin.
     */
    private fun popUpCouldNotConnect() {
        val notification = Notification.getInstance()

        var contextActivity = activity
        if(parentalFrom != null){
            contextActivity = activity as PlayerActivity
        }

        val alertDialogLayout = notification.getAlertDialogLayout(contextActivity, Notification.NotificationDialogSize.SIZE_MEDIUM)

        viewDialog = notification.showViewDialog(contextActivity, alertDialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM)

        val dialogClick = View.OnClickListener { v ->

            viewDialog?.dismiss()
            val resultIntent = Intent()
            resultIntent.putExtra("first_start_channel", firstStartChannel)
            goBackWithResult(DataItemKey.FAILURE, resultIntent)
        }

        notification.showAlertDialog(alertDialogLayout, getString(R.string.label_could_not_connect), getString(R.string.label_please_try_again_later), getString(R.string.label_ok), dialogClick)
    }

    /**
     * Marks the data as coming from this PIN check, then delivers it to the result target with the
     * parent fragment and the static requestCode. Without a target but with parentalFrom set, it
     * publishes a PARENTPINRESULT event carrying the code and parentalFrom. With neither, nothing
     * is delivered.
     */
    private fun goBackWithResult(resultCode: Int, data: Intent) {

		data.putExtra("from_in_player_pin_check", true)

        if(getResultTargetFragment() != null){
            result(this.getParentFragment(), this, requestCode, resultCode, data)
        }else{
            if(parentalFrom != null){

				RefreshState.getInstance().eventPublisher.onNext(Event.PARENTPINRESULT(ParentalPinResult(resultCode, parentalFrom as String)))
            }
        }
    }

    /**
     * Back counts as a cancelled check: FAILURE is reported, and true is returned to mark the
     * press as handled.
     */
    override fun onBackPressed(): Boolean {
        val resultIntent = Intent()
        resultIntent.putExtra("first_start_channel", firstStartChannel)
        goBackWithResult(DataItemKey.FAILURE, resultIntent)
        return true
    }

    override fun onDestroy() {
        // Dismisses a dialog still on screen so it does not outlive the fragment.
        if(viewDialog != null) {
            if(viewDialog?.isShowing!!){
                viewDialog!!.dismiss()
            }
        }
        super.onDestroy()
    }

    /**
     * These fields are static, so every instance shares them and the last newInstance call wins;
     * parentalFrom is written from arguments in onCreateView.
     */
    companion object
    {
        private var isLocal = false
        private var firstStartChannel = false

        protected var requestCode = 0

        private var resultTargetFragment: Class<*>? = null
		
		private var parentalFrom : String? = null

        // Number of digits; the keypad triggers verification once this many are entered.
        private const val MAX_PIN_NUMBER = 4

        // Only stores its parameters in the companion object and sets no arguments bundle, so the
        // caller must add one carrying parental_from before the fragment is shown.
        @JvmStatic
        fun newInstance(resultTargetFrag: Class<*>?, reqCode: Int, firstStart: Boolean, isLocalContent: Boolean): CoreFragment
        {
            val playerPinFragment = PlayerPinFragment()
            requestCode = reqCode
            resultTargetFragment = resultTargetFrag
            firstStartChannel = firstStart
            isLocal = isLocalContent

            return playerPinFragment
        }
    }
}
