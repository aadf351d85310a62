/*
 * Supplies the rows of the player's channel-changer list, one per channel, each showing that
 * channel's current program with its image, name and time range. getView inflates a row once,
 * keeps its child views in a ViewHolder on the view tag and refills them on every reuse. Each row
 * is compared against the playing program: a row on the same channel is drawn bright, and the
 * watching label appears only when the program id also matches. Other rows are dimmed.
 */
package au.com.velriria.app.activity.player

import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import au.com.velriria.app.R
import au.com.velriria.app.miscellaneous.ImageHelper
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem

import com.facebook.drawee.view.SimpleDraweeView

class PlayerChannelChangerListAdapter(
  private val context: PlayerActivity,
  private val items: List<ChannelEntity>,
  private val playingProgram: TVProgramItem,
  private val channelInterface: ChannelInterface
) : BaseAdapter() {

  /**
   * Caches the row's child views so a recycled row skips findViewById; one instance lives in each
   * row's tag.
   */
  inner class ViewHolder {

    lateinit var textViewState: TextView

    lateinit var textViewTime: TextView

    lateinit var textViewName: TextView

    lateinit var thumbnail: SimpleDraweeView
  }

  override fun getCount(): Int {
    return items.size
  }

  /**
   * Returns the channel's current program rather than the ChannelEntity, so rows are built from
   * TVProgramItem, and a channel with no current program yields null.
   */
  override fun getItem(position: Int): TVProgramItem? {
    return items[position].currentProgram
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
    var view = convertView
    val holder: ViewHolder
    if (view == null) {
      holder = ViewHolder()
      view = LayoutInflater.from(context).inflate(R.layout.listviewcell_player_channel, null)

      holder.textViewState = view.findViewById(R.id.textViewState)
      holder.textViewTime = view.findViewById(R.id.testViewTime)
      holder.textViewName = view.findViewById(R.id.testViewTitle)
      holder.thumbnail = view.findViewById(R.id.imageView_thumbnail)

      // The else branch casts this tag back, so any convertView handed in must have been inflated
      // here.
      view.tag = holder
    } else {
      holder = view.tag as ViewHolder
    }

    val item = getItem(position)
    // A row with no current program is cleared and returned.
    if (item == null) {
      holder.textViewName.text = ""
      holder.textViewTime.visibility = View.GONE
      holder.textViewState.visibility = View.GONE
      holder.thumbnail.setImageURI(null as Uri?)
      return view
    }

    // Prefer the channel's catalogue logo, fall back to the generic channel image
    var imageUrl: String? = channelInterface.getChannelById(item.channelId)?.titleItem?.getChannelImageUrl(
      ImageHelper.ChannelImageType.CHANNEL_LOGO_OFFSTATE.value,
      ImageHelper.ChannelImageSize.CHANNEL_IMAGE_SUI_110X62_OFFSTATE.value
    )
    if (imageUrl == null) {
      imageUrl = ImageHelper.getChannelImage(item.channelId)
    }
    if (imageUrl != null) {
      holder.thumbnail.setImageURI(Uri.parse(imageUrl))
    }
    holder.textViewName.text = item.getCurrentProgramName()
    // Visibility is set in both branches because a recycled row may arrive with the time hidden or
    // shown from an earlier item.
    if (item.isVirtualProgram) {
      holder.textViewTime.visibility = View.GONE
    } else {
      holder.textViewTime.visibility = View.VISIBLE
      holder.textViewTime.text = item.getProgramDurationInFromToFormat()
    }
    // Channel and program ids are compared ignoring case.
    if (playingProgram.channelId.equals(item.channelId, ignoreCase = true)) {
      holder.textViewName.setTextColor(Color.WHITE)
      holder.textViewTime.setTextColor(Color.WHITE)
      holder.thumbnail.alpha = 1.0f
      if (playingProgram.programId.equals(item.programId, ignoreCase = true)) {
        holder.textViewState.visibility = View.VISIBLE
        holder.textViewState.setText(R.string.text_watching)
      } else {
        holder.textViewState.visibility = View.GONE
      }
    } else {
      holder.textViewState.visibility = View.GONE
      // Rows for other channels are dimmed: a text alpha of 120 out of 255 is about 47 percent,
      // and the thumbnail is at 45 percent.
      holder.textViewName.setTextColor(Color.argb(120, 255, 255, 255))
      holder.textViewTime.setTextColor(Color.argb(120, 255, 255, 255))
      holder.thumbnail.alpha = 0.45f
    }
    return view
  }
}
