/*
 * Binds one recording from the recently deleted list into a recycled RecyclerView row. It fills in
 * the title, subtitle, colour tile and thumbnail, then wires a checkbox, click and long press to
 * the entity's selection. Each selection change posts ItemSelectedChanged on the shared EventBus.
 * A restore that the RecordingManager reports as pending dims the row. One instance, made by
 * getInstance, serves every row, so mutate is called again for each bind and must reset all the
 * state it touches.
 */
package au.com.velriria.app.recyclerviewobject.layout

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import au.com.velriria.app.R
import au.com.velriria.app.miscellaneous.ColorUtils
import au.com.velriria.app.miscellaneous.ImageHelper
import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.communication.events.ItemSelectedChanged
import au.com.velriria.library.utility.app.BaseActivity
import au.com.velriria.library.utility.common.ObjectTool
import au.com.velriria.library.utility.common.Preconditions
import au.com.velriria.library.utility.displayingbitmaps.ImageSize
import au.com.velriria.library.utility.events.EventBus
import au.com.velriria.library.utility.widget.TextViewFetchTv

import com.facebook.drawee.view.SimpleDraweeView

import java.text.SimpleDateFormat
import java.util.Date

open class RecentlyDeletedRecordingView protected constructor(ctx: Context) : LayoutObject(ctx) {

    /**
     * Overwritten by every mutate call, so on the shared instance these hold only the most
     * recently bound row; the listeners below capture the entity and views of their own bind
     * instead.
     */
    private var titleEntity: RecordingEntity? = null
    private var viewHolder: RecyclerView.ViewHolder? = null

    override fun inflate(): View {
        // With a null parent, the layout params of the root view in the XML are not applied when
        // it is inflated.
        return LayoutInflater.from(context).inflate(R.layout.recyclerview_recently_deleted_recording_view, null, false)
    }

    override fun mutate(activity: BaseActivity, vh: RecyclerView.ViewHolder, e: VisualDataEntity) {

        // The cast on the entity just below relies on the third check.
        Preconditions.checkNotNull(vh)
        Preconditions.checkNotNull(e)
        Preconditions.checkArgument(e is RecordingEntity)


        titleEntity = e as RecordingEntity
        viewHolder = vh

        val mainView = vh.itemView
        // Every row's tag points to this same shared object.
        mainView.tag = this
        val parentContainer = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_PARENT, RelativeLayout::class.java) as RelativeLayout



        val textViewTitle = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_TITLE, TextViewFetchTv::class.java) as TextViewFetchTv
        textViewTitle.maxLines = 1
        // Examples: with no episode name it shows "News"; with season 2, episode 5 it shows "News
        // (S2.5)"; with an episode name but season or episode 0 it shows "News - Pilot".
        val title =
            if (ObjectTool.isNullOrEmpty(titleEntity!!.episodeName)) {
                titleEntity!!.title
            } else if (titleEntity!!.seasonNumber != 0 && titleEntity!!.episodeNumber != 0) {
                "${titleEntity!!.title} (S${titleEntity!!.seasonNumber}.${titleEntity!!.episodeNumber})"
            } else {
                "${titleEntity!!.title} - ${titleEntity!!.episodeName}"
            }
        textViewTitle.text = title

        val textViewBackground = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_IMAGE_TITLE, TextViewFetchTv::class.java) as TextViewFetchTv
        textViewBackground.maxLines = 2
        textViewBackground.text = title
        // The text colour is the complement of the tile colour, so the two-line title stays
        // readable on any background colour.
        textViewBackground.setTextColor(ColorUtils.getComplementaryColor(titleEntity!!.backgroundColor))
        textViewBackground.setBackgroundColor(titleEntity!!.backgroundColor)

        val textViewSubtitle = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_SUBTITLE, TextViewFetchTv::class.java) as TextViewFetchTv
        textViewSubtitle.maxLines = 1
        // A group shows its child count, such as "3 items". A single recording shows its start
        // time (epoch milliseconds) as weekday, day and month abbreviation.
        if (titleEntity!!.childrenCount > 0) {
            textViewSubtitle.text = "${titleEntity!!.childrenCount} items"
        } else {
            val sdf = SimpleDateFormat("EEE dd MMM")
            val date = sdf.format(Date(titleEntity!!.startTime))
            textViewSubtitle.text = date
        }

        val imageViewThumbnail = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_THUMBNAIL, SimpleDraweeView::class.java) as SimpleDraweeView

        // Small devices drop both the colour tile and the thumbnail. Only the title, subtitle and
        // checkbox remain.
        if (activity.isSmallDevice()) {
            textViewBackground.visibility = View.GONE
            imageViewThumbnail.visibility = View.GONE

        } else {
            // A team image is drawn over white at landscape TILE size. Otherwise the EPG image
            // loads at THUMBNAIL size over a transparent background.
            if (!ObjectTool.isNullOrEmpty(e.titleItem.teamImageId)) {
                imageViewThumbnail.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.white))
                imageViewThumbnail.setImageURI(Uri.parse(ImageHelper.getTeamImageUrlLandscape(activity as Context, e.titleItem.teamImageId, ImageSize.TILE)))
            } else {
                imageViewThumbnail.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.transparent))
                ImageHelper.loadImagesForEPGItems(activity as Activity?, imageViewThumbnail, e, ImageSize.THUMBNAIL)
            }
        }

        // Setup CheckBox
        val radioButtonSelected = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_RADIO_BUTTON, CheckBox::class.java) as android.widget.CheckBox
        // The old listener captured the previous row's entity, so leaving it attached would let
        // the restore below write to that entity's isSelected.
        radioButtonSelected.setOnCheckedChangeListener(null)
        updateViewsOnCheckChanged(titleEntity!!.isSelected, radioButtonSelected, parentContainer)
        // The selection is restored above before this listener is attached, so a recycled
        // checkbox that held a different state posts no ItemSelectedChanged while binding.
        radioButtonSelected.setOnCheckedChangeListener { buttonView, isChecked ->
            updateViewsOnCheckChanged(buttonView.isChecked, radioButtonSelected, parentContainer)
            // The entity, not the checkbox, holds the selection, so it survives recycling and is
            // restored on the next bind.
            e.isSelected = isChecked
            EventBus.getInstance().post(ItemSelectedChanged())
        }

        viewHolder!!.itemView.setOnClickListener {
            // Outside edit mode a tap does nothing here. In edit mode, setting the checkbox also
            // runs the checked-change listener above, so one tap can post ItemSelectedChanged from
            // both handlers.
            if (e.isEditMode) {
                updateViewsOnCheckChanged(!radioButtonSelected.isChecked, radioButtonSelected, parentContainer)
                e.isSelected = radioButtonSelected.isChecked
                EventBus.getInstance().post(ItemSelectedChanged())
            }
        }

        // A long press selects the row in any mode, even while the checkbox is hidden.
        viewHolder!!.itemView.setOnLongClickListener {
            setVibration(activity)
            e.isSelected = true
            updateViewsOnCheckChanged(true, radioButtonSelected, parentContainer)
            EventBus.getInstance().post(ItemSelectedChanged())

            // Returning true consumes the long press, so no click is delivered on release.
            true

        }


        // The checkbox shows only in edit mode; selection still changes through long press.
        if (titleEntity!!.isEditMode()) {
            radioButtonSelected.visibility = View.VISIBLE
        } else {
            radioButtonSelected.visibility = View.GONE
        }

        //update this title for progress if it's in pending operation
        val pendingItem = RecordingManager.getInstance().getRecentlyDeletedItem(titleEntity!!.titleId)

        //mark the title as pending if the recording manager reports a pending restore
        if (pendingItem != null && pendingItem.isPending) {
            // Pending is only set here, never cleared, so a row stays dimmed until its entity is
            // replaced.
            titleEntity!!.setPending()
        }

        if (titleEntity!!.isPending) {
            // Replaces the item count or date with "Restoring..." and dims the row to half
            // opacity. The else branch resets the opacity because recycled rows may still carry
            // 0.5.
            viewHolder!!.itemView.alpha = 0.5f
            textViewSubtitle.text = "Restoring..."
        } else {
            viewHolder!!.itemView.alpha = 1.0f
        }

        //restore the selection state of the views
        updateViewsOnCheckChanged(titleEntity!!.isSelected, radioButtonSelected, parentContainer)
    }

    /*
    * Update Select item if it's selected, Also update specical view
    * @param isChecked: selected state
    * @param radioButton: radio button
    * @param parent: parent view container
    * */
    private fun updateViewsOnCheckChanged(isChecked: Boolean, radioButton: android.widget.CheckBox, parent: View) {
        // Sets the checkbox and the container background together, so both always match the given
        // state.
        if (isChecked) {
            radioButton.isChecked = true
            parent.background = ContextCompat.getDrawable(context, R.drawable.recording_recycle_view_bg_selection)
        } else {
            radioButton.isChecked = false
            parent.background = ContextCompat.getDrawable(context, R.drawable.recording_recycle_view_bg)
        }
    }

    companion object {

        /**
         * View IDs looked up inside each row's item view.
         */
        private val CONTROL_ID_SUBTITLE = R.id.textView_subTitle
        private val CONTROL_ID_THUMBNAIL = R.id.imageView_thumbnail
        private val CONTROL_ID_TITLE = R.id.textView_title
        private val CONTROL_ID_IMAGE_TITLE = R.id.textview_background
        private val CONTROL_ID_RADIO_BUTTON = R.id.radioButton_selected
        private val CONTROL_ID_PARENT = R.id.parent_container

        /**
         * Created on the first getInstance call and reused for every later row.
         */
        private var INSTANCE: RecentlyDeletedRecordingView? = null

        /**
         * The context passed on the first call is kept. Later ctx arguments are ignored once
         * INSTANCE is set.
         */
        fun getInstance(ctx: Context): RecentlyDeletedRecordingView? {
            if (INSTANCE == null) {
                synchronized(RecentlyDeletedRecordingView::class) {
                    INSTANCE = RecentlyDeletedRecordingView(ctx)
                }
            }
            return INSTANCE
        }
    }

}
