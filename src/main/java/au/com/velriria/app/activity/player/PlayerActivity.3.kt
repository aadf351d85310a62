package au.com.velriria.app.activity.player

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import au.com.velriria.app.R
import au.com.velriria.app.activity.PushNotificationRegister
import au.com.velriria.app.fragment.BottomSheetDialogPlayerFragment
import au.com.velriria.app.service.Playable
import au.com.velriria.app.service.SkipDirection
import au.com.velriria.library.app.common.SetTopBoxInfo
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.common.StateManagerInterface
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.widget.TextViewFetchTv

class PlayerActivity : AppCompatActivity(), SurfaceHolder.Callback, ScreenInterface,
    PushNotificationRegister {

    private lateinit var leftChannelViewHolder: LinearLayout
    private lateinit var channelLayout: View
    private lateinit var thirdLayout: View
    private lateinit var fourthLayout: View
    private lateinit var playButton: ImageView
    private lateinit var backwardButton: ImageView
    private lateinit var forwardButton: ImageView
    private lateinit var titleView: TextViewFetchTv
    private lateinit var ccTextView: TextViewFetchTv
    private lateinit var mainControlLayout: FrameLayout
    private lateinit var lockButton: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var lockText: View
    private lateinit var castButton: ImageView
    private lateinit var pipButton: ImageView
    private lateinit var playContent: PlayContent
    lateinit var viewModel: Playable
    private var isSmallDevice = true
    var clickNumber = 0
    private lateinit var rotateAnimation: RotateAnimation

    private fun initControllerUIBasedOnType() {
        // Looked up from the whole activity, unlike the other controls, which are looked up inside
        // mainControlLayout.
        playButton = findViewById(R.id.playPauseImageView)
        // hide play pause button
        playButton.visibility = View.GONE
        backwardButton = mainControlLayout.findViewById(R.id.backwardView)
        forwardButton = mainControlLayout.findViewById(R.id.forwardView)

        // VOD shows the skip controls and the VOD title; any other type shows the channel row and
        // its prev/next controls. Only the VOD title text is set here.
        if (viewModel.isVod(playContent.itemType)) {
            leftChannelViewHolder.visibility = View.GONE
            thirdLayout.visibility = View.VISIBLE
            fourthLayout.visibility = View.VISIBLE
            channelLayout.visibility = View.GONE
            titleView = mainControlLayout.findViewById(R.id.titleViewVod)
            titleView.text = playContent.title
            initPlaySkipButton()
            adjustTitlePosition()
        } else {
            thirdLayout.visibility = View.GONE
            fourthLayout.visibility = View.GONE
            channelLayout.visibility = View.VISIBLE
            titleView = mainControlLayout.findViewById(R.id.titleViewChannel)
            initPrevNextButton()
        }

        titleView.visibility = View.VISIBLE
    }

    private fun adjustTitlePosition() {
        val linearLayoutTitle = mainControlLayout.findViewById<LinearLayout>(R.id.linearLayout_title)
        // Reads castButton and pipButton visibility, so both must be assigned and shown or hidden
        // before this runs; an unassigned lateinit field throws here.
        if (castButton.visibility == View.VISIBLE && pipButton.visibility == View.VISIBLE) {
            linearLayoutTitle.setPadding(
                resources.getDimension(R.dimen.padding_210).toInt(),
                0,
                resources.getDimension(R.dimen.padding_five_unit).toInt(),
                0
            )
        } else {
            // Either button alone gets the same start padding as the other alone; none gives the
            // narrowest. End padding is padding_five_unit in every case.
            val paddingResource = if (castButton.visibility == View.VISIBLE) {
                R.dimen.padding_thirteen_unit
            } else {
                if (pipButton.visibility == View.VISIBLE) {
                    R.dimen.padding_thirteen_unit
                } else {
                    R.dimen.padding_eight_unit
                }
            }
            linearLayoutTitle.setPadding(
                resources.getDimension(paddingResource)
                    .toInt(),
                0,
                resources.getDimension(R.dimen.padding_five_unit).toInt(),
                0
            )
        }
    }

    private fun initLockButton() {
        lockText = mainControlLayout.findViewById(R.id.lockTextView)
        lockText.setOnClickListener { toggleLockPlayer() }
        lockButton = mainControlLayout.findViewById(R.id.lockView)
        // The tag holds the drawable id of the unlocked icon as the starting lock state.
        lockButton.tag = R.drawable.new_player_unlock
        lockButton.setOnClickListener { toggleLockPlayer() }
    }

    private fun initCCButton() {
        ccTextView = if (viewModel.isVod(playContent.itemType)) {
            mainControlLayout.findViewById(R.id.ccView)
        } else {
            mainControlLayout.findViewById(R.id.ccViewChannel)
        }
        ccTextView.visibility = View.GONE
        ccTextView.setOnClickListener {
            viewModel.toggleCloseCaption()
            val textResource =
                if (viewModel.isSubtitleEnabled()) {
                    R.string.close_caption_on
                } else {
                    R.string.close_caption_off
                }
            Toast.makeText(this, getString(textResource), Toast.LENGTH_SHORT).show()
        }
    }

    private fun initCastButton() {
        castButton = mainControlLayout.findViewById(R.id.castView)
        val isVisible = viewModel.canCast(
            playContent.itemType,
            StateManager.getInstance() as StateManagerInterface,
            SetTopBoxManager.getInstance(this) as SetTopBoxInfo
        )
        castButton.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
        castButton.setOnClickListener {
            val argument = Bundle()
            // The position is captured when the button is tapped, not at setup, so the sheet
            // receives the current playback point.
            playContent.setBookmarkPosition(viewModel.currentPosition())
            argument.putParcelable("player_parameters", playContent)
            argument.putBoolean("is_small_device", isSmallDevice)
            val bottomSheetDialogFragment = BottomSheetDialogPlayerFragment()
            bottomSheetDialogFragment.arguments = argument
            bottomSheetDialogFragment.show(
                supportFragmentManager,
                bottomSheetDialogFragment.tag
            )
        }
    }

    private fun initCloseButton() {
        closeButton = findViewById(R.id.closePlayer)
        closeButton.setOnClickListener {
            // The controller is hidden before the player is stopped.
            showMediaController(false)
            viewModel.stopPlayerWithError(false, "CloseButton")
        }
    }

    // Tilts the skip icon away from rest, or back to rest when toDefault is set
    internal fun startRotateAnimation(
        skipDirection: SkipDirection,
        view: ImageView,
        toDefault: Boolean
    ) {
        val defaultToDegree = 0F
        val fromDegree: Float
        val toDegree: Float

        if (skipDirection == SkipDirection.SKIP_FORWARD) {
            val clockwiseDegree = 30F
            if (toDefault) {
                fromDegree = clockwiseDegree
                toDegree = defaultToDegree
            } else {
                fromDegree = defaultToDegree
                toDegree = clockwiseDegree
            }
        } else {

            val antiClockwiseDegree = -30F
            if (toDefault) {
                fromDegree = antiClockwiseDegree
                toDegree = defaultToDegree
            } else {
                fromDegree = defaultToDegree
                toDegree = antiClockwiseDegree
            }
        }
        // Angles are in degrees about the icon's centre (pivot 0.5, 0.5 relative to itself);
        // positive turns clockwise. A new animation replaces the field on every call.
        rotateAnimation = RotateAnimation(
            fromDegree,
            toDegree,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        with(rotateAnimation) {
            duration = 400
            // fillAfter keeps the icon at toDegree after the 400 ms run, so a tilted icon stays
            // tilted until a toDefault call brings it back to 0.
            fillAfter = true
            interpolator = LinearInterpolator()
        }
        view.startAnimation(rotateAnimation)

        // The listener is attached after startAnimation; this still works because the animation
        // only begins on the next frame draw, so keep both calls in the same pass.
        rotateAnimation.setAnimationListener(
            RotateAnimationListener(
                toDefault,
                this,
                skipDirection,
                view
            )
        )
    }

    private fun initPlaySkipButton() {

        // Counts skip taps, both directions together, since this setup; it restarts at 0 each time
        // the VOD controls are initialised.
        clickNumber = 0
        playButton.setOnClickListener {
            playButton.setImageResource(
                when (viewModel.togglePlayPause()) {
                    true -> R.drawable.icon_player_pause_large
                    false -> R.drawable.icon_player_play_large
                }
            )
        }
        backwardButton.setImageResource(R.drawable.new_player_skip_backward)
        backwardButton.setOnClickListener {
            clickNumber += 1
            startRotateAnimation(SkipDirection.SKIP_BACK, backwardButton, false)
        }
        forwardButton.setImageResource(R.drawable.new_player_skip_forward)
        forwardButton.visibility = View.VISIBLE
        forwardButton.setOnClickListener {
            clickNumber += 1
            startRotateAnimation(SkipDirection.SKIP_FORWARD, forwardButton, false)
        }
    }

}
