/*
 * Shows search results as a row of thumbnail images and reports taps on them to an
 * IPopularSearchCallback. The adapter keeps its own copy of the items, which the constructor and
 * updateData fill. onBindViewHolder copies the fields a tap needs from the item onto the holder
 * and loads the image. The holder's click listener later passes those cached fields to
 * onItemClickEventImpl, which forwards them to the callback. Because every bind overwrites the
 * holder, a tap always reports the item most recently bound to that view.
 */
package au.com.velriria.app.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import au.com.velriria.app.R
import au.com.velriria.app.activity.search.IPopularSearchCallback
import au.com.velriria.network.model.IntegratedSearchItem
import au.com.velriria.network.model.WayToWatch

import com.facebook.drawee.view.SimpleDraweeView

class ThumbnailViewAdapter(items: List<IntegratedSearchItem>?, private val thumbnailHeight: Int, private var callback: IPopularSearchCallback) : RecyclerView.Adapter<ThumbnailViewAdapter.ThumbnailViewViewHolder>() {

    /**
     * The click listener is attached once, when the holder is created. It reads the holder's
     * fields only at tap time, so a recycled holder reports whatever item was bound to it last.
     */
    inner class ThumbnailViewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var thumbnail: SimpleDraweeView = view.findViewById(R.id.backgroundImage)
        var originalImageUrl: String?=null
        var backupImageUrl: String?=null
        var titleString: String = ""
        var id: String?=null
        var type: String?=null
        var integratedSearchItemType: String?=null
        var integratedSearchItemString: String?=null
        var appId: String?=null
        var wayToWatchUrl: String? = null
            set(value) {field=value}
        var waysToWatchCount: Int = 0
        var wayToWatch: WayToWatch? = null

        init {
            titleString = ""
            val holder = this
            view.setOnClickListener { v ->
                this@ThumbnailViewAdapter.onItemClickEventImpl(v, holder.wayToWatchUrl, holder.originalImageUrl, holder.backupImageUrl, holder.waysToWatchCount, holder.wayToWatch, holder.id, holder.titleString, holder.type,holder.integratedSearchItemType,holder.integratedSearchItemString, holder.appId )
            }
        }
    }

    /**
     * Items are copied in with addAll, so later changes to the caller's list are not seen until
     * updateData is called.
     */
    private var dataList: MutableList<IntegratedSearchItem> = mutableListOf()
    /**
     * This is fixed at construction. updateData changes dataList but not this count; the
     * adapter reports the current dataList size instead.
     */
    private val itemCount: Int

    init {
        // A null list leaves the adapter empty.
        items?.let { dataList.addAll(it) }
        itemCount = dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewViewHolder = ThumbnailViewViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_thumbnail, parent, false))

    override fun onBindViewHolder(holder: ThumbnailViewViewHolder, position: Int) {
        if (position < dataList.size) {

            // These bindings depend on the position of each component in IntegratedSearchItem.
            // Adding or reordering fields in that class silently shifts which value lands in which
            // name.
            val(id,title,type,_,_,_,_,_,_,_,_,_,thumbnailClickWayToWatch,_,_,_,applicationId,_,header,_,_,_,_,_,_,_,_,_,_,_,_,_,_,_,_,_,_,_,_,_,_,_,integratedSearchItemAttribution,deeplinkUrl) = dataList[position]
            // When the item has no click URL, a catalogue URL is built from the id: for id "abc"
            // it gives "/v4/catalogue/ways_to_watch?base_title_id=abc".
            holder.wayToWatchUrl = if (thumbnailClickWayToWatch != null) thumbnailClickWayToWatch else "/v4/catalogue/ways_to_watch?base_title_id=$id"
            // The payload string is set only for items whose attribution equals the Vevo fetch
            // type and that have a type, application id and deeplink. In every other case it is
            // null.
            holder.integratedSearchItemString = if (integratedSearchItemAttribution == WaysToWatchSelectorListAdapter.WTWFetchType.Vevo.value && type != null && applicationId != null && deeplinkUrl != null)
                generateIntegratedSearchItemString(type,applicationId,deeplinkUrl )
            else null
            holder.appId = applicationId

            val searchImage = dataList[position].component16()

            // Reset the image and URLs before loading the optional image, so a recycled holder
            // does not keep the previous item's picture.
            holder.originalImageUrl = null
            holder.backupImageUrl = null
            holder.thumbnail.setImageURI(null as Uri?)
            //since image urls are optional to be present, so first check that it is present
            if(searchImage != null && searchImage["landscape_thumbnail"] != null){
                searchImage["landscape_thumbnail"]?.let {

                    // URLs are filled only when presets exist. The original URL comes from the
                    // thumbnail's original field, and the "266x150_vodtitle" preset is used for
                    // both the displayed image and the backup URL.
                    if(it.presets != null){
                        holder.originalImageUrl = searchImage["landscape_thumbnail"]?.original
                        holder.thumbnail.setImageURI(Uri.parse(it.presets!!["266x150_vodtitle"]))
                        holder.backupImageUrl = it.presets!!["266x150_vodtitle"]
                    }

                }

            }
            // The count is either 0 or 1, depending only on whether the item has a wayToWatch.
            holder.waysToWatchCount = if (dataList[position].wayToWatch != null) 1 else 0
            holder.wayToWatch = dataList[position].wayToWatch
            // The cast requires the thumbnail's parent in recyclerview_thumbnail to be a
            // FrameLayout. The height is forced to thumbnailHeight on every bind.
            val params = holder.thumbnail.layoutParams as FrameLayout.LayoutParams
            params.height = thumbnailHeight
            holder.thumbnail.layoutParams = params
            // Falls back from title to header to an empty string.
            holder.titleString = title ?: header ?: ""
            // Restores visibility, because the else branch may have hidden this recycled view
            // earlier.
            holder.thumbnail.visibility = View.VISIBLE
            holder.id = id
            holder.type = dataList[position].type
            holder.integratedSearchItemType = dataList[position].integratedSearchItemType

        } else {
            holder.thumbnail.visibility = View.GONE
        }
    }

    /**
     * Builds the payload by plain string interpolation. For example, "app", "x" and "y" give
     * {"type": "app","application_id": "x","deeplink_url": "y"}.
     */
    private fun generateIntegratedSearchItemString(type: String, applicationId: String, deepLinkUrl: String): String{
        return "{\"type\": \"${type}\",\"application_id\": \"${applicationId}\",\"deeplink_url\": \"${deepLinkUrl}\"}"
    }
    /**
     * Replaces the contents in place; a null list empties the adapter. notifyDataSetChanged then
     * rebinds every visible holder.
     */
    fun updateData(list: List<IntegratedSearchItem>?) {
        dataList.clear()
        list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * A tap is forwarded only when the holder has a URL. A holder that has never been bound still
     * has a null URL, so its taps are dropped.
     */
    private fun onItemClickEventImpl(v: View, wayToWatchUrl: String?, imageUrl: String?, backupImageUrl:String?, waysToWatchCount: Int, wayToWatch: WayToWatch?, id: String?, name: String?, type: String?, integratedSearchItemType:String?,integratedSearchItemString: String?, appId:String?) {
        if (wayToWatchUrl != null && callback != null) {
            callback!!.onWaysToWatchClickedEvent(wayToWatchUrl, imageUrl, backupImageUrl, waysToWatchCount, wayToWatch, id, name,type,integratedSearchItemType,integratedSearchItemString, appId)
        }
    }

    /**
     * Returns the live list size, so it reflects updateData, unlike the itemCount field.
     */
    override fun getItemCount() = dataList.size
}
