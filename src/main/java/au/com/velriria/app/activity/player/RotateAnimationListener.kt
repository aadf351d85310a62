package au.com.velriria.app.activity.player

import android.view.animation.Animation
import android.widget.ImageView
import android.widget.SeekBar

import au.com.velriria.app.service.Playable
import au.com.velriria.app.service.SkipDirection

/**
 * The first pass, with rotateBack false, starts the return rotation. The second pass applies the
 * skip.
 */
class RotateAnimationListener(
    private val rotateBack: Boolean,
    private val activity: PlayerActivity,
    private val direction: SkipDirection,
    private val view: ImageView
) :
    Animation.AnimationListener {

    /**
     * Starts the rotation back, and once that has ended applies the skip for the collected clicks
     *
     */
    override fun onAnimationEnd(animation: Animation) {

        if (!rotateBack) {
            activity.startRotateAnimation(direction, view, true)
        } else {
            // Clicks collected across both rotations are applied as a single skip.
            activity.viewModel.skipButtonClicked(
                direction,
                activity.clickNumber,
                activity.progressBar.max.toLong()
            )

            // Reset so the next animation counts clicks from zero.
            activity.clickNumber = 0
        }
    }

    /**
     * Required to satisfy the API
     *
     */
    override fun onAnimationStart(animation: Animation) {
    }

    /**
     * Required to satisfy the API
     *
     */
    override fun onAnimationRepeat(animation: Animation) {
    }
}
