package au.com.velriria.app.activity.player

import android.annotation.TargetApi
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.view.SurfaceHolder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import au.com.velriria.app.R
import au.com.velriria.app.activity.PushNotificationRegister
import au.com.velriria.app.service.Playable
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.widget.CircularProgressView
import au.com.velriria.library.utility.widget.TextViewFetchTv
import au.com.velriria.library.video.widget.SideView
import au.com.velriria.network.model.EnableResponse
import com.visualon.OSMPUtils.voSurfaceView

class PlayerActivity : AppCompatActivity(), SurfaceHolder.Callback, ScreenInterface,
    PushNotificationRegister {

    private var pipState: PIPState = PIPState.INITIALIZED

    private var deviceHeight: Int = 0
    private var deviceWidth: Int = 0
    internal lateinit var progressBar: SeekBar

    lateinit var viewModel: Playable

    private lateinit var displaySurface: voSurfaceView

    private lateinit var backwardButton: ImageView
    private lateinit var leftChannelViewHolder: LinearLayout
    private var sideView: SideView? = null
    private lateinit var titleView: TextViewFetchTv

    private lateinit var playContent: PlayContent

    /**
     * Handles entering and leaving PIP mode
     */
    @TargetApi(Build.VERSION_CODES.N)
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        if (isInPictureInPictureMode) {
            showMediaController(visible = false)
            pipState = PIPState.INPROGRESS
        } else {
            workaroundToFullScreen()
            pipState = PIPState.COMPLETED
        }
        viewModel.setPIPState(pipState)
    }

    /**
     * Restore fullscreen rendering when exiting PIP mode
     */
    private fun workaroundToFullScreen() {
        // workaround to shift from PIP mode to Full screen
        showMediaController(visible = true)
        // The controller is shown at once and hidden again 200 ms later; a Handler built here
        // posts to this thread's looper, so the hide runs on the UI thread after the PIP exit has
        // been handled.
        Handler().postDelayed({ showMediaController(visible = false) }, 200)
    }

    /**
     * Initialise player
     */
    private fun initPlayer() {
        // Init player
        viewModel.setVcasUrl()
        viewModel.prepareMediaPlayer(true)

        enableFullScreenDisplay(window)

        //Detect the device width/height
        val displayMetrics = resources.displayMetrics
        deviceWidth = displayMetrics.widthPixels
        deviceHeight = displayMetrics.heightPixels

        displaySurface.setSecure(true)

        val displayHolder = displaySurface.holder
        // Playback starts from surfaceCreated, so nothing plays until this callback reports a
        // ready surface.
        displayHolder.addCallback(this)
        displayHolder.setFormat(PixelFormat.RGBA_8888)
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        beginPlayerWithConcurrency()
    }

    /**
     * Concurrency check based on playable
     */
    private fun beginPlayerWithConcurrency() {
        when (playContent.itemType) {
            // Check concurrency immediately only if the channel is not the one which we are watching
            ContentType.VirtualChannel -> {
                // A virtual channel that is already the one showing is started without a
                // concurrency check; any other channel waits for the check's response.
                if (viewModel.isNowShowingChannel(playContent.id)) {
                    beginPlayer()
                } else {
                    // Observing with this activity as owner delivers the response only while the
                    // activity is at least started, so playback never begins from the background.
                    validateConcurrency(null).observe(this, Observer {
                        processConcurrencyResponse(it)
                    })
                }
            }
            ContentType.Channel, ContentType.Program, ContentType.StartOver, ContentType.Shows, ContentType.Movies, ContentType.Recorded -> {
                validateConcurrency(null).observe(this, Observer {
                    processConcurrencyResponse(it)
                })
            }
            else -> {
                // Content types not listed above start playing without any concurrency check.
                beginPlayer()
            }
        }
    }

    /**
     * Concurrency response processing
     */
    internal fun processConcurrencyResponse(response: EnableResponse?) {
        when {
            response?.meta?.error == null -> {
                // Concurrency is valid, continue showing stream
                when (playContent.itemType) {
                    // check if entitlement needs to be activated
                    ContentType.Shows, ContentType.Movies -> {
                        // Shows and Movies may need their entitlement activated before playback;
                        // other types start straight away.
                        if (viewModel.needActivate(playContent.id)) {
                            activateEntitlement()
                        } else
                            beginPlayer()
                    }
                    else -> beginPlayer()
                }

            }
            response == null -> {
                val message = getString(R.string.label_oops_something_went_wrong)
                val title = getString(R.string.label_error)
                showConcurrencyFailDialogAndExit(title, message)
            }
            else -> // Concurrency is exceeded, show error.
                showConcurrencyErrorMsg(response)
        }
    }

    /**
     * Make activate call to mark entitlement valid
     */
    private fun activateEntitlement() {
        viewModel.activateEntitlement(playContent.id).observe(this, Observer {
            // Only a response without an error starts playback; an error response leaves the
            // player unstarted.
            if (it.meta?.error == null) // on success
                beginPlayer()
        })
    }

    override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
        viewModel.surfaceChanged()
    }

    /**
     * Set media info and begin playing
     */
    private fun beginPlayer() {
        viewModel.setContentInfo(
            playContent.id,
            playContent.programId,
            playContent.itemType,
            playContent.itemSubtype,
            playContent.title,
            playContent.rating
        )
        viewModel.play(
            playContent.url,
            displaySurface,
            playContent.thumbnailURL
        )

        // Set current program data for HLS channels which are not in datamodel
        if (!viewModel.isVod(playContent.itemType)) // Call for all non-VOD content
            // Program details are fetched only for non-VOD content, since only channels have a
            // current program.
            fetchChannelPlayingProgram(playContent.id, playContent.programId, false)
    }

    /**
     * Gets the current playing program information for a particular channel
     */
    private fun fetchChannelPlayingProgram(
        channelId: String?,
        programId: String?,
        fromNextProgramUpdate: Boolean
    ) {
        val channel: ChannelEntity? =
            viewModel.getChannelWithCurrentProgram(channelId, programId)

        if (channel != null) {
            // A virtual channel whose current program is already known is shown from local data;
            // every other channel has its current program fetched from the API.
            if (channel.isVirtualChannel && channel.currentProgram != null)
                updateCurrentProgram(channel, fromNextProgramUpdate)
            else {
                // set current program data for channels which are not in virtual channels
                val filteredChannelList: MutableList<ChannelEntity> = mutableListOf()
                // The API call takes a list, so the single channel is wrapped in a one-item list.
                filteredChannelList.add(channel)

                viewModel.getCurrentProgramsFromApi(filteredChannelList)
                    .observe(this, Observer { epgParser ->
                        if (epgParser != null) {
                            val channels = viewModel.setHlsChannelsCurrentPlayingProgram(
                                filteredChannelList,
                                epgParser
                            )
                            // The list held one channel, so the first entry of the result is that
                            // same channel.
                            updateCurrentProgram(channels[0], fromNextProgramUpdate)
                        }
                    })
            }
        }
    }

    /**
     * Show description of current program
     */
    private fun updateCurrentProgram(channel: ChannelEntity, fromNextProgramUpdate: Boolean) {
        setProgramTitleAndTimer(channel)
        // call parental control check if there is a program switch and next program is obtained
        if (fromNextProgramUpdate) {
            // On a program switch the content is rebuilt with the new program's id, rating and
            // catch-up flag, and its start time reset to 0, so the parental check that follows
            // sees the new program.
            playContent = PlayContent(
                id = playContent.id,
                programId = channel.currentProgram.epgProgramId,
                title = playContent.title,
                url = playContent.url,
                timeInMills = 0,
                itemType = playContent.itemType,
                itemSubtype = playContent.itemSubtype,
                hasCatchup = channel.currentProgram.hasCatchup(),
                rating = channel.currentProgram.rating,
                seasonList = playContent.seasonList
            )

            parentalCheck(ParentalCheckFrom.ProgramSwitch)
        }
    }

    /**
     * Set title and schedule next program timer
     */
    private fun setProgramTitleAndTimer(channel: ChannelEntity) {
        // With no current program only the channel name is shown and no next-program timer is
        // scheduled.
        if (channel.currentProgram == null)
            titleView.text = channel.channelName
        else {

            // The timer delay is the program end time minus server time; an end of 1,000,000 and a
            // server time of 940,000 give 60,000.
            titleView.text = (channel.channelName + "\n" +
                    channel.currentProgram.currentProgramName + "\n" +
                    channel.currentProgram.programDurationInFromToFormat)

            // Start scheduler to get next program data
            viewModel.setNextProgramTimer(
                channel.currentProgram.currentProgramEndTime -
                        Functionality.currentTimeAccordingToServer()
            )
        }
    }

    /**
     * Show 2ft channel changer
     */
    private fun show2ftChannelChanger() {

        // The changer is added only during 2ft channel play and only once, since a holder with
        // children counts as already shown.
        if (is2ftChannelPlay() && !is2ftChannelChangerShown()) {

            leftChannelViewHolder.visibility = View.VISIBLE
            sideView = addChannelViewAndSlideIn()

            if (sideView != null) {
                val listView = sideView!!.getListView()
                val programListProgressBar: CircularProgressView =
                    sideView!!.getProgressBar()

                // Fetch programs for channel changer
                fetchProgramsForChannelChanger(listView, programListProgressBar)

                backwardButton.visibility = View.GONE

                // Set scroll listener for channel changer listview
                setChannelChangerOnScrollEventListener(sideView!!.getListView())
            }
        }
    }

    private fun is2ftChannelChangerShown(): Boolean {
        // The holder's child count is the only record of whether the changer is on screen.
        return leftChannelViewHolder.childCount > 0
    }

    /**
     * Hide 2ft channel changer
     */
    private fun hide2ftChannelChanger() {
        if (is2ftChannelChangerShown()) {
            // Views are removed first so the changer counts as hidden at once, then the holder
            // slides left by its own measured width over 300 ms.
            leftChannelViewHolder.removeAllViews()
            val channelChangingMenuSlideOutAnim =
                leftChannelViewHolder.animate().setDuration(300)
            channelChangingMenuSlideOutAnim.translationX(-leftChannelViewHolder.measuredWidth.toFloat())

            backwardButton.visibility = View.VISIBLE
        }
    }

}
