package au.com.velriria.app.activity.player

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import au.com.velriria.app.R
import au.com.velriria.app.activity.PushNotificationRegister
import au.com.velriria.app.service.Playable
import au.com.velriria.app.service.ProgressData
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.dialog.Notification
import au.com.velriria.library.utility.widget.TextViewFetchTv

class PlayerActivity : AppCompatActivity(), SurfaceHolder.Callback, ScreenInterface, PushNotificationRegister {

    lateinit var viewModel: Playable

    private lateinit var playContent: PlayContent
    private var isSmallDevice = true

    lateinit var progressBar: SeekBar
    private lateinit var progressPlayedText: TextViewFetchTv
    private lateinit var progressTextView: TextView
    private lateinit var progressLeftText: TextViewFetchTv
    private lateinit var mainControlLayout: FrameLayout

    private lateinit var thumbnailLayout: LinearLayout
    private lateinit var thumbnailImage: ImageView

    private lateinit var closeButton: ImageView
    private lateinit var backwardButton: ImageView
    private lateinit var forwardButton: ImageView
    private lateinit var playButton: ImageView
    private lateinit var lockButton: ImageView

    private lateinit var loadingLayout: View
    private lateinit var loadingText: TextViewFetchTv

    private fun setMainControlLayoutAction() {
        mainControlLayout.setOnClickListener {
            // Toggle the controller: show it when hidden, hide it when shown
            if (playerLocked()) {
                // When locked, only the lock button is shown, so its visibility tracks whether the
                // controller is up; the auto-hide timer restarts only after the controller has
                // been shown.
                showMediaController(lockButton.visibility == View.GONE)
                if (lockButton.visibility == View.VISIBLE) {
                    viewModel.setControllerTimer()
                }
            } else {
                showMediaController(closeButton.visibility == View.GONE)
                if (closeButton.visibility == View.VISIBLE) {
                    viewModel.setControllerTimer()
                }
            }
        }
    }

    private fun showSwitchLoadingView() {
        loadingLayout.visibility = View.VISIBLE
        loadingText.text = getString(R.string.label_loading)
    }

    private fun registerSignoutByOtherDeviceEvent() {
        viewModel.trackSignoutByOtherDeviceEvent().subscribe {
            if (it) {
                // The event may arrive off the main thread, and the dialog and player calls need
                // the UI thread.
                runOnUiThread {
                    // Playback is paused while the dialog is up; the player is stopped and
                    // destroyed only when the user confirms, and then the screen is left.
                    this.viewModel.pausePlayer()
                    val listenerOk = View.OnClickListener {
                        viewModel.stopVoPlayer(true)
                        onBackPressed()
                    }

                    Notification.getInstance().showAlertDialog(
                        this as Activity,
                        getString(R.string.label_signed_out),
                        getString(R.string.label_invalid_cookie),
                        getString(R.string.label_ok),
                        listenerOk,
                        null,
                        null,
                        Notification.NotificationDialogSize.SIZE_MEDIUM
                    )
                }
            }
        }
    }

    private fun stopVoPlayerAndReleaseConcurrency (destroyPlayer: Boolean) {
        viewModel.stopVoPlayer (destroyPlayer)
        // The player is stopped before concurrency is released.
        releaseConcurrency()
    }

    private fun onPreviousChannelSelected () {
        val channelEntity = viewModel.fetchPreviousChannel(playContent.id)
        // A null result or the same id as the current channel means there is no other channel to
        // switch to.
        if (channelEntity == null || playContent.id == channelEntity.channelId) {
            onBufferingUpdate(View.GONE)
            Toast.makeText(
                this,
                "Previous channel is not subscribed.",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // playContent is replaced before the URL check, so each recursive call fetches
            // relative to the skipped channel and moves one step further.
            playContent = viewModel.getUpdatePlayContent(channelEntity)
            // Skip channels that have no stream URL
            if (playContent.url.isEmpty()) {
                onPreviousChannelSelected()
            } else {
                // The current player is stopped without being destroyed before the parental check
                // for the new channel.
                stopVoPlayerAndReleaseConcurrency(false)
                parentalCheck (ParentalCheckFrom.ChannelOrPipSwitch)
            }
        }
    }

    private fun onNextChannelSelected () {
        val channelEntity = viewModel.fetchNextChannel(playContent.id)
        if (channelEntity == null || playContent.id == channelEntity.channelId) {
            onBufferingUpdate(View.GONE)
            Toast.makeText(
                this,
                "Next channel is not subscribed.",
                Toast.LENGTH_SHORT
            ).show()
        }else {
            // playContent is replaced before the URL check, so each recursive call fetches
            // relative to the skipped channel and moves one step further.
            playContent = viewModel.getUpdatePlayContent(channelEntity)
            // Skip channels that have no stream URL
            if (playContent.url.isEmpty()) {
                onNextChannelSelected()
            } else {
                stopVoPlayerAndReleaseConcurrency(false)
                parentalCheck (ParentalCheckFrom.ChannelOrPipSwitch)
            }
        }
    }

    private fun initPrevNextButton() {
        playButton.visibility = View.GONE
        // Small devices get previous and next buttons. Otherwise the backward button opens the
        // channel changer and the forward button is hidden.
        if (isSmallDevice) {
            backwardButton.setImageResource(R.drawable.new_player_previour)
            backwardButton.setOnClickListener {
                // The loading view is shown before the switch; if no channel is found,
                // onBufferingUpdate(View.GONE) is called before the toast.
                showSwitchLoadingView()
                onPreviousChannelSelected()
            }
            forwardButton.setImageResource(R.drawable.new_player_next)
            forwardButton.setOnClickListener {
                showSwitchLoadingView()
                onNextChannelSelected()
            }
        } else {
            backwardButton.setImageResource(R.drawable.new_player_next)
            backwardButton.setOnClickListener { show2ftChannelChanger() }
            forwardButton.visibility = View.GONE
        }
    }

    private fun onProgressChangedImpl(progress: Int): ProgressData =
        viewModel.onProgressBarSeek(progress, progressBar.max.toLong())

    private fun initProgressBar() {
        progressPlayedText = mainControlLayout.findViewById(R.id.playedTimeView)
        progressLeftText = mainControlLayout.findViewById(R.id.leftTimeView)
        progressBar = mainControlLayout.findViewById(R.id.playerSeekBar)
        thumbnailImage = mainControlLayout.findViewById(R.id.thumbnail)
        thumbnailLayout = mainControlLayout.findViewById(R.id.thumbnailLayout)
        progressTextView = mainControlLayout.findViewById(R.id.progressText) as TextView

        progressBar.progress = 0
        progressBar.secondaryProgress = 0
        progressBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    viewModel.setControllerTimer()
                    thumbnailLayout.visibility = View.GONE
                    // The seek is applied only on release, not on every drag step.
                    viewModel.setPlayerProgress(seekBar.progress, seekBar.max)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags show a thumbnail. Nothing is shown until thumbnails are
                    // ready and bytes exist for this position.
                    if (fromUser) {
                        if (viewModel.isThumbnailReady()) {
                            val thumbnailByteArray =
                                    viewModel.getThumbnail(progress, seekBar.max)
                            if (thumbnailByteArray != null) {
                                thumbnailLayout.visibility = View.VISIBLE
                                val progressData = onProgressChangedImpl(progress)
                                progressTextView.text = progressData.playedTime
                                // During a drag the bar's progress already equals the dragged
                                // value, so the thumbnail follows the thumb.
                                setThumbnailPosition(getProgressPosition())
                                thumbnailImage.setImageBitmap(
                                    BitmapFactory.decodeByteArray(
                                        thumbnailByteArray,
                                        0,
                                        thumbnailByteArray.size
                                    )
                                )
                            }
                        }
                    }
                }
            }
        )
    }

    private fun getProgressPosition(): Int {
        val progressBarWidth = progressBar.width - progressBar.paddingLeft - progressBar.paddingRight

        // Maps progress to a pixel x inside the padded track; multiplying before dividing keeps
        // integer precision. Example: width 500, padding 20 each side gives a 460 track, so
        // progress 50 of max 100 gives 20 + 23000 / 100 = 250.
        return (progressBar.paddingLeft + (progressBar.progress * progressBarWidth) / progressBar.max)
    }

}
