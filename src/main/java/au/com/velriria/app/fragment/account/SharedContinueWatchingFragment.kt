/*
 * Shows a switch that turns shared household continue-watching bookmarks on or off and sends each
 * change to the server through the view model. On success it stores the new setting locally. On
 * failure it puts the switch back to the stored setting. onCreateView builds the view model and,
 * on small devices, a custom toolbar; onViewCreated then reads the stored setting and wires the
 * switch. The isReverting flag stops the switch reset after a failure from sending another
 * request. The companion's static target and request code decide whether leaving the screen
 * returns a result or just goes back.
 */
package au.com.velriria.app.fragment.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import au.com.velriria.app.R
import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.navigation.UtilityFragment
import au.com.velriria.app.viewmodel.SharedContinueWatchingViewModel
import au.com.velriria.app.viewmodel.SharedContinueWatchingViewModelFactory
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.utility.widget.SwitchFetchTv
import au.com.velriria.library.utility.widget.TextViewFetchTv
import au.com.velriria.network.repository.BookmarkApiRepository

import kotlin.jvm.JvmStatic

class SharedContinueWatchingFragment : UtilityFragment() {

    private var switchView: SwitchFetchTv? = null
    private var parentLayout: View? = null
    private var statusTextView: TextViewFetchTv? = null
    /**
     * Set in onCreateView and used later for resources, toasts and back navigation, so
     * onCreateView must run before the listener or back handling.
     */
    private lateinit var activity: Activity
    private var isEnabled: Boolean = false
    private var isReverting: Boolean = false
    private lateinit var viewModel: SharedContinueWatchingViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        parentLayout = inflater.inflate(R.layout.fragment_shared_continue_watching, container, false)

        activity = getActivity() ?: Activity()
        val apiParaInterface: APIParaInterface = APIParameterImpl(activity)
        val repository = BookmarkApiRepository()
        val stateManager = StateManager.getInstance()
        val factory = SharedContinueWatchingViewModelFactory(au.com.velriria.app.BuildConfig.BASE_URL, apiParaInterface, repository, stateManager)
        // The view model is scoped to this fragment. The factory supplies the base URL, request
        // parameters, bookmark repository and shared state manager.
        viewModel = ViewModelProviders.of(this, factory).get(SharedContinueWatchingViewModel::class.java)

        if (isSmallDevice()) {
            this.setCustomizedToolbar(
                    this,
                    getString(R.string.label_continue_watching),
                    R.id.toolbar,
                    R.layout.common_actionbar,
                    R.id.imageView_goback_parent,
                    R.id.textview_title,
                    this.parentLayout,
                    false
            )

            // The toolbar's back button takes the same path as the system back press, so a
            // requested result is delivered either way.
            this.parentLayout?.findViewById<View>(R.id.imageView_goback_parent)?.setOnClickListener { onBackPressedImpl() }
        }
        return parentLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        switchView = parentLayout?.findViewById(R.id.switch_continue_watching)
        // The switch is set from the stored setting before the listener is attached, so this first
        // assignment sends no request.
        isEnabled = viewModel.useHouseholdBookmarks()
        switchView?.isChecked = isEnabled
        switchView?.setOnCheckedChangeListener { _, isChecked ->
            statusTextView?.let {
                val resourceStringId = if (isChecked)
                    activity.resources.getString(R.string.label_enabled_cap)
                else
                    activity.resources.getString(R.string.label_disabled_cap)
                it.text = resourceStringId
            }

            // Holds the switch's state, which onBackPressedImpl returns; the response handler saves
            // the state its own request sent.
            isEnabled = isChecked

            if (isReverting) return@setOnCheckedChangeListener

            showLoading()

            // Each toggle observes a new LiveData tied to this fragment's lifecycle. The observer
            // captures that toggle's isChecked value.
            viewModel.changeHouseholdBookmarks(isChecked).observe(this, Observer {
                hideLoading()

                val error = it?.meta?.error

                // A null response (HTTP error or network failure) is treated as a failure.
                if (it != null && error == null) {
                    viewModel.saveHouseholdBookmarks(isChecked)
                } else {
                    // Revert the switch to the stored setting when the change fails
                    isReverting = true
                    switchView?.isChecked = viewModel.useHouseholdBookmarks()
                    isReverting = false
                    Toast.makeText(
                            activity,
                            "Change shared continue watching failed, please try later.",
                            Toast.LENGTH_SHORT
                    ).show()
                }
            })
        }
    }

    override fun onBackPressed(): Boolean {
        onBackPressedImpl()
        return true
    }

    private fun onBackPressedImpl() {
        // When opened for a result, hand the switch state back to the requesting fragment
        if (Companion.resultTargetFragment != null) {
            val intent = Intent()
            intent.putExtra("CONTINUE_WATCHING_STATUS", isEnabled)
            // The result goes to the parent fragment with the companion's request code and an
            // intent carrying the current switch state.
            result(
                    parentFragment,
                    this,
                    requestCode,
                    Activity.RESULT_OK,
                    intent
            )
        } else {
            activity.onBackPressed()
        }
    }

    fun setInitial(statusTextView: TextViewFetchTv?) {
        this.statusTextView = statusTextView
    }

    override fun showLoading() {
        // The progress view is looked up on each call. Nothing happens if the layout has not been
        // inflated yet.
        val loadingLayout = parentLayout?.findViewById<View>(R.id.progress_loading_hh)
        loadingLayout?.let { it.visibility = View.VISIBLE }
    }

    override fun hideLoading() {
        val loadingLayout = parentLayout?.findViewById<View>(R.id.progress_loading_hh)
        loadingLayout?.let {
            it.visibility = View.GONE
        }
    }

    companion object {
        /**
         * These companion fields are shared by every instance, so the most recent newInstance call
         * decides them. The statusTextView overload clears the target, which makes back press call
         * the activity's onBackPressed.
         */
        private var resultTargetFragment: Class<*>? = null
        protected var requestCode: Int = 0

        @JvmStatic
        fun newInstance(statusTextView: TextViewFetchTv?): UtilityFragment {
            val fragment = SharedContinueWatchingFragment()
            resultTargetFragment = null
            fragment.setInitial(statusTextView)
            return fragment
        }

        @JvmStatic
        fun newInstance(resultTargetFrag: Class<*>?, reqCode: Int): UtilityFragment {
            val fragment = SharedContinueWatchingFragment()
            requestCode = reqCode
            resultTargetFragment = resultTargetFrag
            return fragment
        }
    }
}
