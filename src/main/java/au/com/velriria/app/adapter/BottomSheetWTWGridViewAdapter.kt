/*
 * Fills a grid in a bottom sheet with one cell per WTWDevice, showing its name, a play icon and a
 * hidden progress view. getView inflates a cell only when the grid passes no recycled view. It
 * then caches the cell's child views in a WTWViewHolder stored as the view's tag, and otherwise
 * reuses that holder. Every bind resets the icon, the fade level and the progress visibility, so
 * no state from a cell's previous device survives reuse. Only the first cell may show a different
 * icon, chosen from the two flags passed in.
 */
package au.com.velriria.app.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import au.com.velriria.app.R
import au.com.velriria.app.service.WTWDevice

class BottomSheetWTWGridViewAdapter(private val activity: Activity,
                                    private val deviceList : List<WTWDevice>,
                                    private val appInstalled : Boolean,
                                    private val allowToOpen : Boolean) : BaseAdapter() {

    override fun getCount(): Int {
        return deviceList.size
    }

    override fun getItem(position: Int): Any {
        return deviceList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: WTWViewHolder
        if (convertView == null) {
            // Inflate view and store in the view holder
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with a null parent, so the cell is not attached here; the grid attaches
            // whatever getView returns.
            view = inflater.inflate(R.layout.layout_grid_cell_wtw_bottom_sheets, null)
            holder = WTWViewHolder()
            holder.deviceName = view.findViewById(R.id.textView_deviceName)
            holder.playableIcon = view.findViewById(R.id.imageView_playable)
            holder.progress = view.findViewById(R.id.progressBar_sending)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as WTWViewHolder
        }

        val device = deviceList[position]
        holder.deviceName.text = device.name

        val playDevice = R.drawable.icon_play_device

        // Position 0 shows ic_downloaded only when allowToOpen is true and appInstalled is false;
        // for example true/false gives ic_downloaded, while true/true or false/false gives the
        // play icon.
        if (0 == position) {
            holder.playableIcon
                    .setImageDrawable(ContextCompat.getDrawable(activity, if (allowToOpen && !appInstalled) R.drawable.ic_downloaded else playDevice))
        } else {
            holder.playableIcon
                    .setImageDrawable(ContextCompat.getDrawable(activity, playDevice))
        }

        if (device.available) {
            holder.playableIcon.alpha = 1.0f
            holder.deviceName.alpha = 1.0f
        } else {
            holder.playableIcon.alpha = 0.3f
            holder.deviceName.alpha = 0.3f
        }
        holder.progress.visibility = View.GONE
        return view
    }

    class WTWViewHolder {
        lateinit var deviceName: TextView
        lateinit var playableIcon: ImageView
        lateinit var progress: View
    }
}
