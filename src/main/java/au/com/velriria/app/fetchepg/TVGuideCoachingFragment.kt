/*
 * Runs a four-page coaching overlay that walks the user through a reverse button. Page one offers
 * to start or skip, and pages two and three place a tappable copy of the real button over its
 * on-screen position, and page four ends the flow. The real button comes in through newInstance
 * and is held weakly in the companion, so newInstance must run before the fragment builds its
 * view. Each tap on the copy advances the page and then forwards the tap to the real button with
 * callOnClick. Only the close icon saves coaching info through the view model before leaving.
 */
package au.com.velriria.app.fetchepg

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import java.lang.ref.WeakReference

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import au.com.velriria.app.CoreFragment
import au.com.velriria.app.R
import au.com.velriria.app.navigation.UtilityFragment
import au.com.velriria.app.service.TVGuideCoachingFragmentViewModel
import au.com.velriria.app.service.TVGuideCoachingFragmentViewModelFactory
import au.com.velriria.library.app.common.PreferenceInfo
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.widget.ButtonFetchTv
import au.com.velriria.library.utility.widget.TextViewFetchTv

class TVGuideCoachingFragment : UtilityFragment() {

    /**
     * Built in onCreateView from a factory given the preference and state singletons. It saves
     * coaching info and reports the reverse button's position after the button moves.
     */
    private lateinit var viewModel : TVGuideCoachingFragmentViewModel
    private lateinit var coachingLayout: LinearLayout
    private lateinit var coachingPage: LinearLayout
    private lateinit var showMeHow: ButtonFetchTv
    private lateinit var maybeLater: TextViewFetchTv
    private lateinit var coachingTitle: TextViewFetchTv
    private lateinit var coachingText: TextViewFetchTv
    private lateinit var reverseArrow: ImageView
    private lateinit var progress: ProgressBar
    private lateinit var reverseButton: ImageButton
    private lateinit var coachingClose: ImageView

    companion object {
        /**
         * Held statically, so every instance shares the button from the latest newInstance call.
         * Reading it before newInstance has run throws UninitializedPropertyAccessException, so a
         * fragment the system re-creates closes in onCreateView before it reads it.
         */
        private lateinit var reverseActionButton:WeakReference<View>

        @JvmStatic
        fun newInstance(reverseButton:View): CoreFragment {
            // A weak reference does not keep the button's view alive. Once the view is collected,
            // get() gives null, showSecondPage and showFourthPage return early, and the forwarded
            // click is skipped.
            reverseActionButton = WeakReference(reverseButton)
            return TVGuideCoachingFragment()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Re-created by the system (rotation or process death), the reverse button is unset in a new
        // process or belongs to the old screen, so the coaching closes.
        if (savedInstanceState != null) {
            exitCoachingScreen()
            return null
        }
        val view = inflater.inflate(R.layout.fragment_reverse_epg_coaching, container, false)
        val coachingFragmentViewModelFactory = TVGuideCoachingFragmentViewModelFactory(PreferenceManager.getInstance(activity) as PreferenceInfo, StateManager.getInstance() as StateManagerInterface)
        // ViewModelProviders.of(this, …) scopes the view model to this fragment, so the factory is
        // used only when no view model exists for it yet.
        viewModel = ViewModelProviders.of(this, coachingFragmentViewModelFactory).get(TVGuideCoachingFragmentViewModel::class.java)

        initializeUI(view)
        // Must follow initializeUI, because coachingLayout is lateinit and reading it earlier
        // throws.
        fadeInUI()
        return view
    }

    private fun initializeUI(view: View) {
        coachingLayout = view.findViewById(R.id.linearLayout_parent)
        // Consume all touches so the screen underneath can't be used while coaching is shown
        coachingLayout.setOnTouchListener{ _, _ -> true }
        coachingLayout.gravity = Gravity.CENTER
        coachingPage = view.findViewById(R.id.coaching_page)
        showMeHow = view.findViewById(R.id.button_showMeHow)
        showMeHow.setOnClickListener { showSecondPage() }
        maybeLater = view.findViewById(R.id.textView_later)
        // Leaves without saving coaching info, unlike the close icon.
        maybeLater.setOnClickListener { exitCoachingScreen() }
        coachingTitle = view.findViewById(R.id.coaching_title)
        coachingText = view.findViewById(R.id.coaching_detail)
        progress = view.findViewById(R.id.coaching_progressbar)
        reverseArrow = view.findViewById(R.id.reverse_arrow)
        reverseButton = view.findViewById(R.id.reverse_button)
        coachingClose = view.findViewById(R.id.coaching_close)

        coachingClose.setOnClickListener {
            viewModel.saveCoachingInfo()
            exitCoachingScreen()
        }
    }

    private fun fadeInUI() {
        // Fades from fully transparent to opaque over one second and plays once.
        val align = AlphaAnimation(0.0f,1.0f)
        align.duration = 1000
        align.repeatCount = 0
        coachingLayout.startAnimation(align)
    }

    /**
     * Lays pages two and three out around the reverse button's screen rect. The stage picks the
     * copy's icon, what a tap on it does, and the page's left margin.
     */
    private fun adjustCoachingPosition(screenRect:Rect, stage: Int) {
        // The rect is on the screen and the overlay starts below the app's header: the page is placed within the overlay.
        val overlay = IntArray(2).also { coachingLayout.getLocationOnScreen(it) }
        // For example, a screen rect with left 600 and top 200, and an overlay at (0, 150), gives
        // a viewRect with left 600 and top 50.
        val viewRect = Rect(screenRect).apply { offset(-overlay[0], -overlay[1]) }
        if (stage == 3) {
            reverseButton.setImageResource(R.drawable.ic_reverse_back)
        }

        // Overlay a copy of the real reverse button at the same position
        reverseButton.visibility = View.VISIBLE
        reverseButton.x = viewRect.left.toFloat()
        val layoutParams:LinearLayout.LayoutParams = reverseButton.layoutParams as LinearLayout.LayoutParams
        // Shrinks the copy by 3 px on each side: a 120×120 rect gives a 117×117 button.
        layoutParams.width = viewRect.width()-3
        layoutParams.height = viewRect.height()-3
        reverseButton.layoutParams = layoutParams

        reverseButton.setOnClickListener {
            if (stage == 2) {
                // Wait for the reverse button's new position before showing the next page
                viewModel.observeReverseButtonPosEvent().observe(viewLifecycleOwner, object : Observer<Rect> {
                    override fun onChanged(rect: Rect) {
                        this@TVGuideCoachingFragment.showThirdPage(rect)
                    }
                })
            } else {
                // Page four shows 200 ms after the tap on the main looper. If the fragment has no
                // activity by then, nothing is shown.
                Handler(Looper.getMainLooper()).postDelayed({
                    activity?.runOnUiThread(object:Runnable {
                        override fun run() {
                            this@TVGuideCoachingFragment.showFourthPage()
                        }
                    })
                }, 200L)
            }
            // Runs after the stage's next step has been set up. It does nothing if the real button
            // has been collected.
            reverseActionButton.get()?.callOnClick()
        }

        val layoutParams1 = coachingPage.layoutParams as LinearLayout.LayoutParams
        val layoutParams2 = coachingClose.layoutParams as LinearLayout.LayoutParams
        coachingLayout.gravity = Gravity.CENTER_HORIZONTAL
        if (isSmallDevice()) {
            // On small devices only the top margin changes: 12 px above the button's top in
            // overlay coordinates.
            layoutParams1.setMargins(0, viewRect.top-12, 0, 0)
        } else {
            if (stage == 2) {
                // The page starts near the button's right edge. For example, with right 900 and a
                // page x of 100, the left margin is 900 − 100 − 50 = 750.
                layoutParams1.setMargins(viewRect.right.toFloat().minus(coachingPage.x).toInt() - 50, viewRect.top - 12 , 0, 0)
            }
            else {
                // Keeps the left margin left by the previous stage, with abs making sure it is not
                // negative.
                layoutParams1.setMargins(Math.abs(layoutParams1.leftMargin), viewRect.top-12, 0, 0)
            }
            // Aligns the close icon's left edge with the page's left margin.
            layoutParams2.setMargins(layoutParams1.leftMargin, layoutParams2.topMargin, layoutParams2.rightMargin, layoutParams2.bottomMargin)
            coachingClose.layoutParams = layoutParams2
        }
        coachingPage.layoutParams = layoutParams1
    }
    private fun showSecondPage() {
        // Returns before any change if the real button is gone. The rect comes from
        // Functionality.getViewRect with the coaching padding.
        this.adjustCoachingPosition(Functionality.getViewRect(reverseActionButton.get() ?: return, resources.getDimensionPixelOffset(R.dimen.padding_coaching_button)), 2)
        coachingTitle.visibility = View.GONE
        showMeHow.visibility = View.GONE
        maybeLater.visibility = View.GONE
        coachingText.setText(getString(R.string.label_reverse_coaching_2))
        reverseArrow.visibility = View.VISIBLE
        // The progress value matches the page number, from 2 to 4.
        progress.progress = 2
    }

    /**
     * Not private, because stage two's observer calls it with the moved button's rect.
     */
    fun showThirdPage(reverseButtonRect:Rect) {
        this.adjustCoachingPosition(reverseButtonRect, 3)
        coachingText.setText(getString(R.string.label_reverse_coaching_3))
        reverseArrow.setImageResource(R.drawable.coaching_arrow_right)
        progress.progress = 3
    }

    private fun showFourthPage() {
        val viewRect = Functionality.getViewRect(reverseActionButton.get() ?: return, resources.getDimensionPixelOffset(R.dimen.padding_coaching_button))
        val layoutParams = coachingPage.layoutParams as LinearLayout.LayoutParams
        // Places the page a sixth of the screen height below the button. For example, a 1920 px
        // screen adds 320 px to the rect's top.
        layoutParams.setMargins(0, viewRect.top+(Functionality.getScreenHeight(activity)/6), 0, 0)
        coachingPage.layoutParams = layoutParams

        if (!isSmallDevice()) {
            val layoutParams2 = coachingClose.layoutParams as LinearLayout.LayoutParams
            // Clears the left margin that was copied from the page during the earlier stages.
            layoutParams2.setMargins(0, layoutParams2.topMargin, layoutParams2.rightMargin, layoutParams2.bottomMargin)
            coachingClose.layoutParams = layoutParams2
        }
        reverseButton.visibility = View.GONE

        coachingTitle.visibility = View.VISIBLE
        coachingTitle.setText(getString(R.string.label_thats_it))
        coachingText.setText(getString(R.string.label_reverse_coaching_4))
        reverseArrow.visibility = View.GONE
        progress.progress = 4
    }

    private fun exitCoachingScreen() {
        // The shared exit for maybe later, the close icon and a re-created fragment.
        this@TVGuideCoachingFragment.destroyMe(this)
    }

}
