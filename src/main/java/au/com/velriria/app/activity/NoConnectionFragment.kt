/*
 * Shows a full-screen error page with a title, a message, an optional logo and one or two buttons,
 * and logs an API error event when its view is built. newInstance stores the texts and click
 * callbacks in private fields, and onCreateView reads them to fill the inflated layout and wire
 * the buttons. The view is inflated once and kept in parentView, so later calls reuse it. The
 * second button runs its callback and then closes the fragment, while the main button only runs
 * its callback.
 */
package au.com.velriria.app.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import au.com.velriria.app.CoreFragment
import au.com.velriria.app.R
import au.com.velriria.app.fragment.detail.DetailsUtilityFragment
import au.com.velriria.library.app.task.analytics.generateAPIErrorEvent
import au.com.velriria.library.utility.widget.TextViewFetchTv

class NoConnectionFragment: DetailsUtilityFragment() {
    companion object {
        /**
         * showLogo defaults to true. A null or empty secondButtonName hides the second button, but
         * onSecondClick must still be passed.
         */
        fun newInstance(
            showLogo: Boolean = true,
            title: String,
            message: String,
            secondButtonName: String?,
            onMainClick: () -> Unit,
            onSecondClick: () -> Unit
        ): CoreFragment {
            val fragment = NoConnectionFragment().apply {
                this.showLogo = showLogo
                this.title = title
                this.message = message
                this.secondButtonName = secondButtonName
                this.onMainButtonClick = onMainClick
                this.onSecondButtonClick = onSecondClick
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity = getActivity() as AppCompatActivity
        // Re-created by the system (rotation or process death), it has lost the callbacks that only
        // newInstance sets, so it closes.
        if (!::onMainButtonClick.isInitialized) {
            destroyMe()
            return null
        }
        // Reuses the view inflated on an earlier call, so the texts and listeners below are set
        // again on the same views.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.fragment_no_connection, container, false)
        }
        // INVISIBLE keeps the logo's space in the layout, so the other views do not shift when it
        // is hidden.
        parentView?.findViewById<View>(R.id.fetch_logo)?.visibility = if (showLogo) View.VISIBLE else View.INVISIBLE
        // Swallow clicks on the root view
        parentView?.setOnClickListener {

        }

        parentView?.findViewById<TextViewFetchTv>(R.id.titleTextView)?.text = title
        parentView?.findViewById<TextViewFetchTv>(R.id.messageTextView)?.text = message

        parentView?.findViewById<Button>(R.id.button_main)?.setOnClickListener {
            onMainButtonClick()
        }

        if (secondButtonName.isNullOrEmpty()) {
            parentView?.findViewById<Button>(R.id.button_second)?.visibility = View.GONE
        } else {
            parentView?.findViewById<Button>(R.id.button_second)?.visibility = View.VISIBLE
            parentView?.findViewById<Button>(R.id.button_second)?.text = secondButtonName

            parentView?.findViewById<Button>(R.id.button_second)?.setOnClickListener {
                onSecondButtonClick()
                // Closes the fragment once the callback has run. The main button's listener does
                // not close it.
                destroyMe()
            }
        }

        // Runs on every onCreateView that passes the guard above, including calls that reuse
        // parentView, with the title as the event's argument.
        generateAPIErrorEvent(title)

        return parentView
    }

    private var activity: AppCompatActivity? = null
    private var showLogo = true
    private var title = ""
    private var message = ""
    private var secondButtonName: String? = null
    /**
     * Set only through newInstance; a fragment created without them closes in onCreateView.
     */
    private lateinit var onMainButtonClick: () -> Unit
    private lateinit var onSecondButtonClick: () -> Unit
    private var parentView: View? = null

    fun destroyMe() {
        destroyMe(this)
    }
}
