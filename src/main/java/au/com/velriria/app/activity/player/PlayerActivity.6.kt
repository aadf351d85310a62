package au.com.velriria.app.activity.player

import android.app.PictureInPictureParams
import android.util.Rational
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import au.com.velriria.app.R
import au.com.velriria.app.activity.PushNotificationRegister
import au.com.velriria.app.adapter.PlayerEpisodeSelectorAdapter
import au.com.velriria.app.adapter.PlayerSeasonSelectorAdapter
import au.com.velriria.app.service.Playable
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.app.ScreenInterface
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView
import au.com.velriria.library.utility.widget.TextViewFetchTv

class PlayerActivity : AppCompatActivity(), SurfaceHolder.Callback, ScreenInterface,
    PushNotificationRegister {
    private lateinit var lockButton: ImageView
    private lateinit var lockText: View

    private lateinit var viewModel: Playable

    private lateinit var selectorLayout: FrameLayout

    private lateinit var playButton: ImageView
    private lateinit var titleView: TextViewFetchTv


    private lateinit var playContent: PlayContent

    private var pipState: PIPState = PIPState.INITIALIZED


    private lateinit var nextEpTextView: TextViewFetchTv

    
    private lateinit var progressBar: SeekBar

    /**
     * playEpisodeSwitch() will be called when the next episode is tapped or when one of the episode in the list is tapped
     * @param newEp the new episode to be loaded
     */
    private fun playEpisodeSwitch(newEp: PlayContent) {
        //  Stop the video, load and play the new one
        showSwitchLoadingView()
        // Assigned first because the title, the season lookup and the next-episode check below all
        // read playContent.
        playContent = newEp

        // Update the title with new episode and season number
        val season = viewModel.getSeason(playContent.id, playContent.seasonList)
        val episode =
            season.episodeList[viewModel.getEpisodePosition(playContent.id, season.episodeList)]
        titleView.text =
            "${String.format(getString(R.string.label_s_and_e), season.seasonNumber, episode.episodeNumber)} ${playContent.title}"


        stopVoPlayerAndReleaseConcurrency(false)
        playButton.setImageResource(R.drawable.icon_player_pause_large)

        beginPlayerWithConcurrency()

        val nextEpisode = viewModel.getNextEpisodePlayContent(
            playContent.id,
            playContent.rating,
            playContent.seasonList
        )
        // The next-episode label stays visible but is dimmed to 30% when there is nothing after
        // this episode.
        if (nextEpisode == null) {
            nextEpTextView.alpha = 0.3f
        } else {
            nextEpTextView.alpha = 1f
        }
    }

    fun selectEpisode(episode: Episode) {
        removeEpisodeSelectorUI()

        //  Update the bookmark first
        viewModel.updateEpisodeBookmark(playContent.seasonList)

        // Picking the episode already loaded never restarts it. A paused episode is resumed and a
        // playing one is left alone.
        if (playContent.id == episode.id) {
            if (!viewModel.isPlaying) {
                val playing =
                    viewModel.togglePlayPause()

                // resume the current episode
                playButton.setImageResource(
                    if (playing) {
                        R.drawable.icon_player_pause_large
                    } else {
                        R.drawable.icon_player_play_large
                    }
                )
            }

        } else {
            // Episode has no rating or season list, so both are carried over from the current
            // content.
            playEpisodeSwitch(
                PlayContent(
                    episode.id,
                    null,
                    episode.title,
                    episode.url,
                    episode.bookmark,
                    //  Always set to Shows and Episode
                    ContentType.Shows,
                    ContentSubType.Episode,
                    false,
                    playContent.rating,
                    playContent.seasonList,
                    episode.thumbnailURL,
                    episode.introEnd,
                    episode.recapEnd,
                    episode.closingCreditsStart,
                    episode.openingCreditsEnd
                )
            )

        }
    }

    fun selectSeason(season: Season) {
        removeSeasonSelectorUI()
        addEpisodeSelectorUI(season)

    }


    private fun addEpisodeSelectorUI(selectedSeason: Season) {
        showMediaController(false)

        bringViewToFront(selectorLayout)

        // Clearing first keeps a single selector inflated in the shared container.
        selectorLayout.removeAllViews()
        selectorLayout.visibility = View.VISIBLE

        val v =
            layoutInflater.inflate(R.layout.layout_player_episode_selector, null, false)
        selectorLayout.addView(v)

        selectorLayout.findViewById<TextViewFetchTv>(R.id.selectedSeason).text =
            String.format(getString(R.string.label_season), selectedSeason.seasonNumber)


        selectorLayout.findViewById<TextViewFetchTv>(R.id.selectedSeason)
            .setOnClickListener {
                removeEpisodeSelectorUI()
                addSeasonSelectorUI()
            }


        selectorLayout.findViewById<ImageView>(R.id.closeEpisodeSelector).setOnClickListener {
            removeEpisodeSelectorUI()
            showMediaController(true)
        }


        val episodeRecyclerView =
            selectorLayout.findViewById<SlowScrollingRecyclerView>(R.id.episodeRecyclerView)

        val layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        episodeRecyclerView.layoutManager = layoutManager

        val selectedEpIndex =
            viewModel.getEpisodePosition(playContent.id, selectedSeason.episodeList)
        val adapter = PlayerEpisodeSelectorAdapter(
            this,
            selectedSeason.episodeList,
            selectedEpIndex,
            progressBar.progress
        )

        episodeRecyclerView.adapter = adapter

        // A value of -1 means the playing episode is not in this season, so no scroll is done.
        if (selectedEpIndex > -1) {
            // Posted so the scroll runs after the list has been laid out with its new adapter. The
            // 60 is an offset in pixels from the start.
            episodeRecyclerView.post {
                layoutManager.scrollToPositionWithOffset(
                    selectedEpIndex,
                    60
                )
            }
        }
    }

    private fun removeEpisodeSelectorUI() {
        selectorLayout.removeAllViews()
        selectorLayout.visibility = View.GONE
    }

    private fun addSeasonSelectorUI() {
        selectorLayout.visibility = View.VISIBLE
        val v =
            layoutInflater.inflate(R.layout.layout_player_season_selector, null, false)
        selectorLayout.addView(v)

        selectorLayout.findViewById<ImageView>(R.id.closeSeasonSelector).setOnClickListener {
            removeSeasonSelectorUI()
            showMediaController(true)
        }

        // Captured once, so the Episodes link always reopens the season of the playing episode.
        val curSeason = viewModel.getSeason(playContent.id, playContent.seasonList)

        selectorLayout.findViewById<TextViewFetchTv>(R.id.episodes).setOnClickListener {
            removeSeasonSelectorUI()
            addEpisodeSelectorUI(curSeason)
        }

        val seasonRecyclerView =
            selectorLayout.findViewById<SlowScrollingRecyclerView>(R.id.seasonRecyclerView)

        val layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        seasonRecyclerView.layoutManager = layoutManager

        val seasonAdapter =
            PlayerSeasonSelectorAdapter(this, playContent.seasonList, curSeason)
        seasonRecyclerView.adapter = seasonAdapter
        seasonRecyclerView.post {
            layoutManager.scrollToPositionWithOffset(
                playContent.seasonList.indexOf(curSeason),
                60
            )
        }

    }

    private fun removeSeasonSelectorUI() {
        selectorLayout.removeAllViews()
        selectorLayout.visibility = View.GONE
    }


    private fun playerLocked(): Boolean {
        // The lock state lives only in the button's tag. An unset tag counts as unlocked.
        return lockButton.tag == R.drawable.new_player_lock
    }

    private fun toggleLockPlayer() {
        val image = if (playerLocked()) {
            R.drawable.new_player_unlock
        } else {
            R.drawable.new_player_lock
        }

        // The lock text visibility and the image above are both chosen from the state before the
        // tag changes. Unlocking hides the text and locking shows it.
        lockText.visibility = if (playerLocked()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        lockButton.tag = image
        lockButton.setImageResource(image)
        // The tag was updated just above, so this now reads the new state. Locking hides the
        // controller and unlocking shows it again.
        if (playerLocked()) {
            showMediaController(false, true)

        } else {
            showMediaController(true)
        }

        // Reset the timer which shows and hide the media controller
        viewModel.setControllerTimer()
    }

    //------------------------------------------------------------------------------------
    //  Activity lifecycle methods
    //------------------------------------------------------------------------------------

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // onUserLeaveHint runs when the user leaves with Home or a similar action, which is the
        // point to switch into picture-in-picture.
        if (viewModel.isPIPSupported) {
            enterPipMode()
        }

    }


    private fun enterPipMode() {
        if (viewModel.isPlaying) {
            // The controls are hidden before the window shrinks so they do not appear in the small
            // window.
            showMediaController(false)
            // 250:150 reduces to 5:3, a width about 1.67 times the height.
            val aspectRatio = Rational(250, 150)
            // Should use setActions() to define more action (rewind, fast forward etc)
            val pipParams = PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build()
            enterPictureInPictureMode(pipParams)
            // The state is set only after the request and is then passed to the view model.
            pipState = PIPState.INPROGRESS
            viewModel.setPIPState(pipState)
            viewModel.generatePipSplunkEvent(AnalyticsEvent.Pip, "PipStarted")
        }
    }


}
