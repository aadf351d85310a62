/*
 * Lists seasons in the player as thumbnail cells, each titled from the label_season format string
 * and marked when its season number matches selectSeason. A tap on a thumbnail passes the row's
 * currently bound Season back to playerActivity.selectSeason. The listener is set once per holder
 * and reads the season field that each bind refreshes.
 */
package au.com.velriria.app.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import au.com.velriria.app.R
import au.com.velriria.app.activity.player.PlayerActivity
import au.com.velriria.app.activity.player.Season

import com.facebook.drawee.view.SimpleDraweeView

class PlayerSeasonSelectorAdapter(
    private val playerActivity: PlayerActivity,
    private val dataList: List<Season>,
    private val selectSeason: Season
) :
    RecyclerView.Adapter<PlayerSeasonSelectorAdapter.SeasonSelectorViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SeasonSelectorViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recyclerview_player_season_selector, parent, false)
        return SeasonSelectorViewHolder(view)
    }

    override fun onBindViewHolder(holder: SeasonSelectorViewHolder, position: Int) {
        holder.season = dataList[position]
        if (holder.season.imageUrl.isNotEmpty()) {
            holder.thumbnail.setImageURI(Uri.parse(holder.season.imageUrl))
        } else {
            // An empty image URL clears the thumbnail, so a recycled cell does not keep the
            // previous season's image; the cast picks the Uri overload of setImageURI.
            holder.thumbnail.setImageURI(null as Uri?)
        }
        holder.title.text =
            String.format(playerActivity.getString(R.string.label_season), holder.season.seasonNumber)
        // Selection is matched by seasonNumber, not by object identity, so any Season with an
        // equal number marks the cell.
        if(selectSeason.seasonNumber == holder.season.seasonNumber){
            holder.selected.visibility = View.VISIBLE
        } else {
            holder.selected.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class SeasonSelectorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var season: Season
        val thumbnail: SimpleDraweeView = view.findViewById(R.id.imageView_thumbnail)
        val selected: ImageView = view.findViewById(R.id.selected_thumbnail)
        val title: TextView = view.findViewById(R.id.seasonNum)

        init {
            thumbnail.setOnClickListener {
                playerActivity.selectSeason(season)
            }
        }
    }
}
