package au.com.velriria.app.activity.player

import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import au.com.velriria.app.R
import au.com.velriria.app.activity.PushNotificationRegister
import au.com.velriria.app.service.Playable
import au.com.velriria.app.service.PlayerErrorMessage
import au.com.velriria.app.service.ProgressData
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.library.utility.uistate.ParentalPinResult
import au.com.velriria.library.utility.widget.ButtonFetchTv
import au.com.velriria.library.utility.widget.TextViewFetchTv
import au.com.velriria.library.video.widget.SideView
import io.reactivex.disposables.CompositeDisposable

class PlayerActivity : AppCompatActivity(), SurfaceHolder.Callback, ScreenInterface,
    PushNotificationRegister {

    private lateinit var playContent: PlayContent
    private lateinit var viewModel: Playable

    private lateinit var castButton: ImageView

    private lateinit var pipButton: ImageView
    private lateinit var titleView: TextViewFetchTv
    private lateinit var closeButton: ImageView

    private lateinit var skipToNextButton: ButtonFetchTv
    private lateinit var startOverButton: ImageView
    private lateinit var selectorLayout: FrameLayout

    private lateinit var mainControlLayout: FrameLayout
    private lateinit var progressPlayedText: TextViewFetchTv
    private lateinit var progressLeftText: TextViewFetchTv
    private lateinit var progressBar: SeekBar

    private lateinit var layoutPlayController: View
    private lateinit var thirdLayout: View
    private lateinit var secondLayout: View
    private lateinit var fourthLayout: View
    private lateinit var channelLayout: View

    private lateinit var lockButton: ImageView
    private lateinit var lockText: View

    private var sideView: SideView? = null
    private lateinit var nextEpTextView: TextViewFetchTv

    private val compositeDisposable = CompositeDisposable()

    private var isSmallDevice = true

    /**
     * Without a programId, or when no next program is found, the activity finishes and releases
     * concurrency. When one is found, it replaces playContent and goes back through the parental
     * check.
     */
    private fun findNextAVCProgramAndPlay() {
        playContent.programId?.let {
            viewModel.findNextAVCProgram(
                playContent.id,
                it,
                playContent.title
            )?.let { newContent ->
                playContent = newContent
                // false keeps the concurrency slot, because playback continues with the next
                // program.
                stopVoPlayerAndReleaseConcurrency(false)
                parentalCheck(ParentalCheckFrom.ChannelOrPipSwitch)
                return
            }
            cleanUpAndFinish(releaseConcurrency = true)
            return
        }
        cleanUpAndFinish(releaseConcurrency = true)
    }

    private fun showDolbyLogo(show: Boolean) {
        // The controller is hidden before the logo changes, so the two never show together.
        showMediaController(show = false)
        val imageView = findViewById<ImageView>(R.id.dolby_image)
        imageView.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showMediaController(show: Boolean, ignoreLock: Boolean = false) {
        // The container stays visible even when hiding. Hiding only switches its background to
        // transparent, further down.
        layoutPlayController.visibility = View.VISIBLE
        val visibility: Int = if (show) View.VISIBLE else View.GONE

        // This check runs after the container is made visible, so an early return still leaves the
        // container shown.
        if (show && (selectorLayout.childCount > 0
                || supportFragmentManager.findFragmentById(R.id.fragment_container_view) != null)
        ) {
            // return if channel changer or player info is visible
            return
        }

        if (show) {
            bringViewToFront(mainControlLayout)
        }

        // With ignoreLock, the lock button and lock text are left as they are.
        if (!ignoreLock) {
            lockButton.visibility = visibility
            lockText.visibility = if (playerLocked()) visibility else View.GONE
        }

        // While locked, only the lock views react unless ignoreLock is set. Every other control
        // keeps its current visibility.
        if (!playerLocked() || ignoreLock) {
            castButton.visibility =
                if (viewModel.canCast(
                        playContent.itemType,
                        StateManager.getInstance(),
                        SetTopBoxManager.getInstance(this)
                    )
                ) visibility else View.GONE

            pipButton.visibility = if (viewModel.isPIPSupported()) visibility else View.GONE

            titleView.visibility = visibility
            closeButton.visibility = visibility

            // This button uses VISIBLE directly instead of `visibility`. It is never offered while
            // already playing StartOver content.
            startOverButton.visibility =
                if (playContent.supportStartOver && show && playContent.itemType != ContentType.StartOver)
                    View.VISIBLE else View.GONE

            secondLayout.visibility = visibility

            // VOD shows the third and fourth rows. Everything else shows the channel row.
            if (viewModel.isVod(playContent.itemType)) {
                thirdLayout.visibility = visibility
                fourthLayout.visibility = visibility
            } else {
                channelLayout.visibility = visibility
            }

            if (is2ftChannelPlay() && !show) {
                // hide at once when the side view is not loading, otherwise after a delay
                if (sideView?.progressBar?.visibility == View.GONE) {
                    hide2ftChannelChanger()
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        // 5 * 1000 = 5000 ms after hiding was requested.
                        hide2ftChannelChanger()
                    }, 5 * 1000)
                }
            }
        }

        layoutPlayController.setBackgroundColor(
            if (show)
                ContextCompat.getColor(this, R.color.black_half_transparent)
            else
                ContextCompat.getColor(this, R.color.white_transparent)
        )

        val itemType = playContent.itemType
        if (viewModel.isEpisode(itemType, playContent.itemSubtype)) {
            // Timers restart only on hide, and only while nextEpTextView is fully opaque (alpha
            // 1.0f). Any other case hides the skip button.
            if (!show && nextEpTextView.alpha == 1.0f) {
                viewModel.setNextEpTimer(playContent)
                viewModel.setShowingIntroButton(playContent)
                viewModel.setRecapButton(playContent)
            } else {
                hideSkipButton()
            }
        } else {
            hideSkipButton()
            // Non-episodes have no next episode, so any pending next-episode timer is cancelled.
            viewModel.cancelNextEpTimer()
        }
    }

    private fun hideSkipButton() {
        skipToNextButton.visibility = View.GONE
    }

    private fun is2ftChannelPlay(): Boolean {
        // isSmallDevice starts as true, so this stays false until that flag is cleared.
        return !isSmallDevice && (playContent.itemType == ContentType.Channel ||
                playContent.itemType == ContentType.VirtualChannel)
    }

    private fun observeProgressUpdate() {
        viewModel.progressUpdateLiveData.observe(this,
             object :  Observer<ProgressData>{
                 override fun onChanged(value: ProgressData) {
                     progressPlayedText.text = value.playedTime
                     progressLeftText.text = value.leftTime
                     progressBar.progress = value.progress
                     // A null liveProgress clears the secondary bar to 0.
                     progressBar.secondaryProgress = value.liveProgress ?: 0
                 }
             })
    }

    private fun observeControllerAction() {
        viewModel.controllerActionLiveData.observe(this,
            object :  Observer<Boolean>{
                override fun onChanged(value: Boolean) {
                    showMediaController(show = value)
                }
            })
    }

    private fun observeErrorMessage() {
        viewModel.errorMessageLiveData.observe(this, object :Observer<PlayerErrorMessage>{
            override fun onChanged(value: PlayerErrorMessage) {
                val notification = Notification.getInstance()
                val v = notification.getAlertDialogLayout(
                    this@PlayerActivity,
                    Notification.NotificationDialogSize.SIZE_MEDIUM
                )
                val dialog = notification.showViewDialog(
                    this@PlayerActivity,
                    v,
                    Notification.NotificationDialogSize.SIZE_MEDIUM
                )

                notification.showAlertDialog(
                    v,
                    value.title,
                    value.message,
                    getString(R.string.label_ok)
                ) {
                    // The dialog is dismissed before the player is stopped with the error's cause.
                    dialog.dismiss()
                    viewModel.stopPlayerWithError(true, value.causedBy)
                }
            }
        })
    }

    private fun observeParentalResult() {
        viewModel.observeParentalPinResult().observe(this,
            object :Observer<ParentalPinResult>{
                override fun onChanged(value: ParentalPinResult) {
                    parentalCheckResult(value.resultCode, value.comeFrom)
                }
            }
        )
    }

    private fun observeNextProgram() {
        // The item type is checked once, at registration. VirtualChannel and any later change of
        // playContent get no observer.
        if (playContent.itemType == ContentType.Channel) {
            viewModel.nextProgramLiveData.observe(this,
                object : Observer<Boolean>{
                    override fun onChanged(value: Boolean) {
                        if (value)
                            fetchChannelPlayingProgram(playContent.id, null, true)
                    }
                })
        }
    }

    private fun observeConcurrencyErrorMessage() {
        // distinctUntilChanged makes repeated true values raise onConcurrencyError once, until a
        // false arrives in between. Adding the subscription to compositeDisposable lets it be
        // disposed with the others.
        compositeDisposable.add(
            viewModel.concurrencyErrorReceived().distinctUntilChanged().subscribe(
                {
                    if (it) {
                        onConcurrencyError()
                    }
                },
                {

                }
            )
        )
    }

}
