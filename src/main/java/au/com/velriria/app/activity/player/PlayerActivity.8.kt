package au.com.velriria.app.activity.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import au.com.velriria.app.R
import au.com.velriria.app.activity.PushNotificationRegister
import au.com.velriria.app.service.Playable
import au.com.velriria.app.service.PlayerActivityViewModel
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.task.analytics.sendMobileInplayerChannelChangerSplunkEvent
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.widget.CircularProgressView
import au.com.velriria.library.utility.widget.TextViewFetchTv
import au.com.velriria.library.video.widget.SideView
import au.com.velriria.network.model.EPGParser

class PlayerActivity : AppCompatActivity(), SurfaceHolder.Callback, ScreenInterface, PushNotificationRegister {

    private lateinit var viewModel: Playable
    private lateinit var playContent: PlayContent
    private lateinit var loadingLayout: View
    private lateinit var loadingText: TextViewFetchTv
    private lateinit var leftChannelViewHolder: LinearLayout
    private lateinit var mainControlLayout: FrameLayout
    private lateinit var selectorLayout: FrameLayout
    private lateinit var fragmentContainerView: FragmentContainerView
    private lateinit var playButton: ImageView
    private lateinit var ccTextView: TextViewFetchTv
    private val channelList: MutableList<ChannelEntity> = ArrayList()

    private fun fetchProgramsForChannelChanger(listView: ListView, progress: CircularProgressView) {
        // The initial state is showing loading spinner
        listView.visibility = View.GONE
        progress.visibility = View.VISIBLE

        /**
         * Initially load AVC channels with their current program.
         */
        channelList.clear()
        // The AVC channels go in synchronously. The HLS channels are appended only when the API
        // result arrives, so the list stays hidden behind the spinner until then.
        val dbChannels = viewModel.avcChannelsWithCurrentProgram
        if (dbChannels != null) {
            channelList.addAll(dbChannels)
        }

        val hlsChannels = viewModel.getVisibleHlsChannels()

        /**
         * Load current programs for the HLS channels from the API.
         */
        viewModel.getCurrentProgramsFromApi(hlsChannels).observe(this, Observer<EPGParser> {
            // A null EPG result is ignored, so the spinner stays visible and the list is not
            // shown.
            it?.let {
                val hlsChannelList = viewModel.setHlsChannelsCurrentPlayingProgram(hlsChannels, it)
                // Each emission from this LiveData appends to channelList again after the single
                // clear above.
                channelList.addAll(hlsChannelList)

                /**
                 * Then, sort the channels.
                 */
                val sortedChannels = channelList.sortedBy { channel -> channel.channelNumber }
                // The click handler indexes this sorted list, so it must be the same list the
                // adapter shows.
                showChannelChangerListView(listView, progress, sortedChannels)
            }
        })
    }

    /**
     * Show channel changer with the list of channels and their current programs.
     */
    private fun showChannelChangerListView(listView: ListView, progress: View, channelList: List<ChannelEntity>) {
        val channel = viewModel.getChannelWithCurrentProgram(playContent.id, playContent.programId)
        // If the playing channel cannot be resolved, the list is never shown and the spinner
        // stays.
        channel?.let {
            val currentProgram = it.currentProgram
            val adapter = PlayerChannelChangerListAdapter(this, channelList, currentProgram, ChannelsManager.getInstance())
            // Make sure it is on the main UIthread
            Handler(Looper.getMainLooper()).post(Runnable {
                listView.visibility = View.VISIBLE
                progress.visibility = View.GONE
                listView.adapter = adapter

                listView.setOnItemClickListener(AdapterView.OnItemClickListener { adapterView, view, i, l ->

                    val selectedChannel = channelList[i]

                    // Unentitled channels cannot be played
                    val isEntitled = selectedChannel.isEntitled
                    // This returns before the changer is hidden, so the list stays open for
                    // another choice.
                    if (!isEntitled) {
                        Toast.makeText(this, "Selected channel is not subscribed.", Toast.LENGTH_SHORT).show()
                        return@OnItemClickListener
                    }

                    // Skip channels without a playable URL
                    if (viewModel.getUpdatePlayContent(channelList[i]).url.isEmpty())
                        return@OnItemClickListener

                    hide2ftChannelChanger()
                    showSwitchLoadingView()

                    // Set vibration
                    viewModel.setVibration(PreferenceManager.getInstance(applicationContext),
                        getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)

                    // Fetch program for AVC or update content
                    if (selectedChannel.titleItem.contentType == ContentType.VirtualChannel) {
                        // The program is filled into the list entity itself before the play
                        // content is built from it, so a virtual channel starts with its current
                        // program.
                        if (selectedChannel.currentProgram == null) {
                            viewModel.getChannelWithCurrentProgram(selectedChannel.channelId)?.let {
                                selectedChannel.currentProgram = it.currentProgram
                            }
                        }
                    }
                    // playContent must be replaced before the restart, because the analytics event
                    // and the new player session read the selected channel from it.
                    playContent = viewModel.getUpdatePlayContent(selectedChannel)
                    playContent.let {
                        sendMobileInplayerChannelChangerSplunkEvent(it.id)
                        // The old session is stopped before the new one begins.
                        stopVoPlayerAndReleaseConcurrency(false)
                        beginPlayerWithConcurrency()
                    }

                })

                adapter.notifyDataSetChanged()

                // Set focus on current channel
                val channel = viewModel.getChannelWithCurrentProgram(playContent.id, playContent.programId)
                // indexOf matches by equals against the sorted list passed in, not against
                // channelList.
                listView.setSelection(channelList.indexOf(channel))
            })
        }
    }

    private fun setChannelChangerOnScrollEventListener(listView: ListView) {
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // The controller timer restarts only once scrolling stops, not on every scroll
                // frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    viewModel.setControllerTimer()
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }

    /**
     * Create the channel view and animate it in at the same time.
     */
    private fun addChannelViewAndSlideIn() : SideView {

        val sideView = SideView(this)

        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The listener is registered before addView so the layout pass caused by adding the view
        // triggers it. It removes itself, so the 300 ms slide runs once.
        leftChannelViewHolder.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    leftChannelViewHolder.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                    leftChannelViewHolder.animate().setDuration(300).translationX(0f)
                }
            })
        leftChannelViewHolder.addView(sideView, layoutParams)

        return sideView
    }

    private fun onBufferingUpdate(visibility: Int) {

        loadingLayout.visibility = visibility
        loadingText.text = getString(R.string.label_buffering)

        if (viewModel.isVod(playContent.itemType))
            // Only VOD toggles the play button: it is hidden while buffering and shown again
            // afterwards.
            playButton.visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE

        if (visibility == View.GONE) {
            // Set timer for live start-over
            if (viewModel.isLiveStartOver(ChannelsManager.getInstance(), playContent)) {
                viewModel.setLiveStartOverTimer()
            }

            // Delay to bring all views to front
            val handler = Handler()
            // After a 500 ms delay, the views are raised in order. Each bringToFront puts its view
            // on top, so fragmentContainerView ends uppermost.
            handler.postDelayed({
                this@PlayerActivity.runOnUiThread {
                    bringViewToFront(mainControlLayout)
                    bringViewToFront(selectorLayout)
                    bringViewToFront(fragmentContainerView)
                }
            }, 500)
        }
    }

    private fun bringViewToFront(view: View) {
        view.bringToFront()
        view.invalidate()
    }

    private fun observePlayerAction() {

        viewModel.playerActionLiveData.observe(this) { action ->

            when (action) {

                PlayerActivityViewModel.PlayerAction.OPEN_FINISHED -> {

                    // Channels keep their existing bookmark. Only other content types reload it
                    // from the database.
                    if (playContent.itemType != ContentType.Channel)
                        playContent.bookmarkPosition = viewModel.getBookmarkFromDb(playContent.id)

                    // Reset bookmark position if finished
                    if (viewModel.getPercentWatched() >= 99.0) {
                        playContent.bookmarkPosition = 0
                    }

                    // The position is applied only after the bookmark has been resolved and
                    // possibly reset.
                    viewModel.setPosition(playContent.bookmarkPosition)

                    this@PlayerActivity.runOnUiThread {
                        ccTextView.visibility = if (viewModel.isSubtitleAvailable()) View.VISIBLE else View.GONE
                    }
                }

                PlayerActivityViewModel.PlayerAction.SHOW_BUFFERING -> onBufferingUpdate(View.VISIBLE)

                PlayerActivityViewModel.PlayerAction.HIDE_BUFFERING -> onBufferingUpdate(View.GONE)

                PlayerActivityViewModel.PlayerAction.DESTROY -> cleanUpAndFinish(true)

                PlayerActivityViewModel.PlayerAction.HIDE_DOLBYLOGO -> showDolbyLogo(false)

                PlayerActivityViewModel.PlayerAction.SHOW_DOLBYLOGO -> showDolbyLogo(true)

                PlayerActivityViewModel.PlayerAction.AVC_PROGRAM_FINISHED -> findNextAVCProgramAndPlay()

                else -> {}
            }
        }

    }

}
