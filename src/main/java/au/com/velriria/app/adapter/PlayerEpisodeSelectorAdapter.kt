/*
 * Lists episodes in the player, binding each Episode's thumbnail, numbered title and watched
 * progress into a recycled row. The row at playingEpPos takes the live playingProgress passed in,
 * while every other row derives its progress from its own bookmark and duration. Each holder keeps
 * the bound Episode. Its click listeners are set once when the holder is made and read that field,
 * so they act on whichever episode the row currently shows.
 */
package au.com.velriria.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import au.com.velriria.app.R
import au.com.velriria.app.activity.player.Episode
import au.com.velriria.app.activity.player.PlayerActivity

import com.facebook.drawee.view.SimpleDraweeView

class PlayerEpisodeSelectorAdapter(
    private val playerActivity: PlayerActivity,
    private val dataList: List<Episode>,
    private val playingEpPos: Int,
    private val playingProgress: Int
) :
    RecyclerView.Adapter<PlayerEpisodeSelectorAdapter.EpisodeSelectorViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EpisodeSelectorViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_player_episode_selector, parent, false)
        return EpisodeSelectorViewHolder(view)
    }


    override fun onBindViewHolder(holder: EpisodeSelectorViewHolder, position: Int) {
        holder.episode = dataList[position]

        holder.thumbnail.setImageURI(holder.episode.imageUrl)

        // The title reads as number, dot, title, for example "3. Pilot".
        holder.title.text = "${holder.episode.episodeNumber}. ${holder.episode.title}"
        holder.progressBar.visibility = View.VISIBLE
        if (playingEpPos == position) {
            holder.progressBar.progress = playingProgress
        } else {
            // Progress is scaled to parts per 10000: a bookmark of 30 in a duration of 120 gives
            // 10000 * 30 / 120 = 2500.
            holder.progressBar.progress =
                (10000 * holder.episode.bookmark / holder.episode.duration).toInt()
        }
        holder.playButton.visibility = if (holder.episode.isPurchased) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class EpisodeSelectorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var episode: Episode
        val thumbnail: SimpleDraweeView = view.findViewById(R.id.imageView_thumbnail)
        val title: TextView = view.findViewById(R.id.episodeName)
        val playButton: ImageView = view.findViewById(R.id.playEpisode)
        val progressBar: ProgressBar = view.findViewById(R.id.progressBar_bookmark)

        init {
            // Both the play button and the thumbnail call selectEpisode, and only for purchased
            // episodes, so tapping an unpurchased row does nothing.
            playButton.setOnClickListener {
                if (episode.isPurchased) {
                    playerActivity.selectEpisode(episode)
                }
            }
            thumbnail.setOnClickListener {
                if (episode.isPurchased) {
                    playerActivity.selectEpisode(episode)
                }
            }
        }
    }
}
