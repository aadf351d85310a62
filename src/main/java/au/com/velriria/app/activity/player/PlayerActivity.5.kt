package au.com.velriria.app.activity.player

import android.graphics.Color
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import au.com.velriria.app.R
import au.com.velriria.app.activity.PushNotificationRegister
import au.com.velriria.app.service.Playable
import au.com.velriria.app.service.SkipType
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.widget.ButtonFetchTv
import au.com.velriria.library.utility.widget.TextViewFetchTv
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PlayerActivity: AppCompatActivity(), SurfaceHolder.Callback, ScreenInterface, PushNotificationRegister {

    lateinit var viewModel : Playable
    private lateinit var playContent: PlayContent
    private lateinit var thumbnailLayout: LinearLayout
    private lateinit var mainControlLayout: FrameLayout
    private lateinit var allEpsTextView: TextViewFetchTv
    private lateinit var nextEpTextView: TextViewFetchTv
    private lateinit var skipToNextButton: ButtonFetchTv
    val shownSnackBar = MutableStateFlow(false)

    private fun setThumbnailPosition(position: Int) {
        // Needs thumbnailLayout to be a direct child of a ConstraintLayout, or the cast fails;
        // position becomes the left margin.
        val constraintParams = thumbnailLayout.layoutParams as ConstraintLayout.LayoutParams
        constraintParams!!.leftMargin = position
        thumbnailLayout.layoutParams = constraintParams
    }

    private fun initEpsButtons() {
        allEpsTextView = mainControlLayout.findViewById(R.id.allEpsView)
        nextEpTextView = mainControlLayout.findViewById(R.id.nextEpView)
        skipToNextButton = mainControlLayout.findViewById(R.id.nextEpButton)


        if ( playContent.seasonList.isNotEmpty() ) {
            allEpsTextView.visibility =View.VISIBLE

            // Add/Show all episodes selector UI
            allEpsTextView.setOnClickListener {
                val selectedSeason = viewModel.getSeason(playContent.id,  playContent.seasonList)
                addEpisodeSelectorUI(selectedSeason)
            }

            if (playContent.itemSubtype == ContentSubType.Episode || playContent.itemSubtype == ContentSubType.CatchUpProgram) {
                nextEpTextView.visibility = View.VISIBLE

                val nextEp = viewModel.getNextEpisodePlayContent(playContent.id, playContent.rating, playContent.seasonList)
                val buttonAlpha = if (nextEp == null) 0.3f else 1.0f
                nextEpTextView.alpha = buttonAlpha

                nextEpTextView.setOnClickListener {
                    // The next episode is looked up again on click instead of reusing the value
                    // computed at setup.
                    val nextEpisodeClick =
                        viewModel.getNextEpisodePlayContent(playContent.id, playContent.rating, playContent.seasonList)
                    nextEpClickEvent(nextEpisodeClick)
                }
            }

            // The skip button stays hidden until a skip event arrives.
            skipToNextButton.visibility = View.GONE

            // Each branch returns, so one event sets one title and action; events of other types
            // leave the button as it is.
            viewModel.observeSkipButtonEvent().observe(this) { skipAction ->
                if (skipAction is SkipType.Recap) {
                    setSkipTitle(skipAction.skipTitle)
                    setSkipEvent(skipAction.skipAction)
                    return@observe
                }
                if (skipAction is SkipType.NextEpisode) {
                    setSkipTitle(skipAction.skipTitle)
                    setNextEpClickEvent(skipAction.nextEpisode)
                    return@observe
                }
                if (skipAction is SkipType.Intro) {
                    setSkipTitle(skipAction.skipTitle)
                    setSkipEvent(skipAction.skipAction)
                    return@observe
                }
                // Cancelling the recap hands over to the intro button; the other cancel events
                // only hide the button.
                if (skipAction == SkipType.CancelRecap) {
                    resetSkipButtonState()
                    viewModel.setShowingIntroButton(playContent)
                    return@observe
                }
                if (skipAction == SkipType.CancelIntro) {
                    resetSkipButtonState()
                    return@observe
                }
                if(skipAction == SkipType.CancelShowingIntro) {
                    resetSkipButtonState()
                    return@observe
                }

            }
        } else {
            allEpsTextView.visibility = View.GONE
            nextEpTextView.visibility = View.GONE
        }
    }

    private fun initOfflinePlayBackToast(view: View) {
        val snackBar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE)
        val customSnackBar = layoutInflater.inflate(R.layout.custom_snack_bar_layout, null)

        // Remove the default background
        snackBar.getView().setBackgroundColor(Color.TRANSPARENT)

        // Add your custom view to the SnackBar layout
        val snackBarLayout = snackBar.getView() as Snackbar.SnackbarLayout
        snackBarLayout.setPadding(0, 0, 0, 55)
        snackBarLayout.addView(customSnackBar, 0)
        val enable = mutableStateOf(false)

        // Collection is tied to the activity's lifecycle scope.
        lifecycleScope.launch {
            shownSnackBar.collect(
                ShownSnackBarCollector(
                    snackBarLayout,
                    this@PlayerActivity,
                    snackBar,
                    enable
                )
            )
        }
    }

    private fun resetSkipButtonState() {
        hideSkipButton()
        // Clearing the listener stops a hidden button from running a stale skip or next-episode
        // action.
        skipToNextButton.setOnClickListener(null)
    }

    private fun setSkipTitle(title: String) {
        skipToNextButton.text = title
    }


    private fun setNextEpClickEvent(nextEp: PlayContent) {
        if (viewModel.isVod(playContent.itemType)) {
            if (nextEpTextView.visibility == View.VISIBLE) {
                // Alpha 1 means a next episode existed when the buttons were set up, so the skip
                // button appears only for VOD content that has one.
                if (nextEpTextView.alpha == 1f) {
                    skipToNextButton.isVisible = true
                }
            }
        }
        // The click listener is attached even when the button stays hidden.
        skipToNextButton.setOnClickListener {
            playEpisodeSwitch(nextEp)
            skipToNextButton.isVisible = false
        }

    }

    /**
     * Only VOD content shows the button, but the action is always wired.
     */
    private fun setSkipEvent(skipAction: () -> Unit ) {
        if (viewModel.isVod(playContent.itemType)) {
            skipToNextButton.isVisible = true
        }
        skipToNextButton.setOnClickListener {
            skipAction()
            hideSkipButton()
        }

    }
    /**
     * A null next episode makes the click do nothing.
     */
    private fun nextEpClickEvent(nextEp: PlayContent?) {
        if (nextEp != null) {
            playEpisodeSwitch(nextEp)
        }
    }


}


private class ShownSnackBarCollector(
    private val
    snackBarLayout: Snackbar.SnackbarLayout,
    private val
    playerActivity: PlayerActivity,
    private val
    snackBar: Snackbar,
    private val enable: MutableState<Boolean>
): FlowCollector<Boolean> {
    /**
     * Each emit swaps the custom view at index 0, so at most one sits in front of the snackbar's
     * own content. StateFlow replays its current value on collect, so the initial false removes
     * the view added at setup and dismisses.
     */
    override suspend fun emit(value: Boolean) {
        if(snackBarLayout.childCount > 1) {
            snackBarLayout.removeViewAt(0)
        }
        if(value) {
            val toastLayout = playerActivity.layoutInflater.inflate(R.layout.custom_snack_bar_layout, null)
            snackBarLayout.addView(toastLayout, 0)
            // The enable flag stops repeated true values from calling show() again; only a false
            // resets it.
            if(!enable.value) {
                snackBar.show()
                enable.value = true
            }
        } else {
            snackBar.dismiss()
            enable.value = false
        }
    }

}
