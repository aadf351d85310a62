/*
 * Binds rows of a series-tag list: title, subtitle, thumbnail on larger devices, a selection
 * checkbox in edit mode or a reorder handle otherwise, and a dimmed look for tags pending
 * deletion. One shared instance, created on the first getInstance call, binds every row and
 * records the most recently bound entity and holder in fields. Selection flows both ways: toggling
 * the checkbox, or tapping the row in edit mode, writes the new state to the entity and posts
 * ItemSelectedChanged on the EventBus, while each bind restores the checkbox and background from
 * the entity. Pending state is read from the RecordingInterface by title id.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ColorUtils;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.common.RecordingInterface;
import au.com.velriria.library.app.wrapper.entity.SeriesTagEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.events.ItemSelectedChanged;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.SeriesTag;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public class SeriesTagView extends LayoutObject {

    /**
     * Later getInstance calls return this object and ignore their arguments, so the
     * RecordingInterface from the first call is used for every row.
     */
    private static SeriesTagView INSTANCE = null;
    private static final int CONTROL_ID_THUMBNAIL = R.id.imageView_thumbnail;
    private static final int CONTROL_ID_TITLE = R.id.textView_title;
    private static final int CONTROL_ID_REORDER_IMAGE = R.id.imageView_reorder;
    private static final int CONTROL_ID_SUBTITLE = R.id.textView_subTitle;
    private static final int CONTROL_ID_RADIO_BUTTON = R.id.radioButton_selected;
    private static final int CONTROL_ID_PARENT = R.id.parent_container;
    private static final int CONTROL_ID_IMAGE_TITLE = R.id.textview_background;
    /**
     * Overwritten on every mutate, so it refers to the last bound row, not necessarily the one a
     * listener belongs to; the listeners use their captured locals.
     */
    private SeriesTagEntity titleEntity;
    private RecyclerView.ViewHolder viewHolder;
    private RecordingInterface recordingManager;

    protected SeriesTagView(final Context ctx, RecordingInterface recordingInterface) {
        super(ctx);
        this.recordingManager = recordingInterface;
    }

    /**
     * This method will return the instance of the current class.
     */
    public static SeriesTagView getInstance(final Context ctx, RecordingInterface recordingInterface) {
        if (INSTANCE == null) {
            INSTANCE = new SeriesTagView(ctx, recordingInterface);

        }
        return INSTANCE;
    }

    /**
     * This method will pass the item layout that is to be used.
     */
    @Override
    public View inflate() {

        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_series_tag_view, null, false);

    }

    @Override
    public void mutate(Activity activity, CoreFragment fromFragment, int streamID, RecyclerView.ViewHolder vh, final VisualDataEntity dataEntity) {
        SeriesTagEntity entity = null;
        Preconditions.checkNotNull(vh);
        Preconditions.checkNotNull(dataEntity);
        Preconditions.checkArgument(dataEntity instanceof SeriesTagEntity);
        entity = (SeriesTagEntity) dataEntity;
        this.titleEntity = entity;
        this.viewHolder = vh;
        // Tags the row view with the shared binder instance.
        vh.itemView.setTag(this);

        final RelativeLayout parentContainer = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_PARENT, RelativeLayout.class);
        TextViewFetchTv titleView = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_TITLE, TextViewFetchTv.class);
        titleView.setMaxLines(1);
        titleView.setText(entity.getTitle());
        // Larger devices also show the title over the image area, with text in the complementary
        // colour of the entity's background colour; small devices skip this view.
        if (!isSmallDevice()) {
            TextViewFetchTv imageTitleView = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_IMAGE_TITLE, TextViewFetchTv.class);
            imageTitleView.setMaxLines(2);
            imageTitleView.setText(entity.getTitle());
            imageTitleView.setTextColor(ColorUtils.getComplementaryColor(entity.getBackgroundColor()));
            imageTitleView.setBackgroundColor(entity.getBackgroundColor());
        }
        TextViewFetchTv subTitle = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_SUBTITLE, TextViewFetchTv.class);
        subTitle.setMaxLines(1);
        // A team tag shows the team-tag label; otherwise the channel name, or an empty string so a
        // recycled row does not keep the previous subtitle.
        if (!ObjectTool.isNullOrEmpty(entity.getTeamTagId())) {
            subTitle.setText(mContext.getResources().getString(R.string.team_tag));
        } else {
            String channelName = entity.getChannelName();
            if (!ObjectTool.isNullOrEmpty(channelName)) {
                subTitle.setText(channelName);
            } else {
                subTitle.setText("");
            }
        }
        if (!isSmallDevice()) {
            SimpleDraweeView imageView = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_THUMBNAIL, SimpleDraweeView.class);
            // if the item is team tag then show team image otherwise series tag thumb nail image should be shown
            if (!ObjectTool.isNullOrEmpty(entity.getTitleItem().getTeamImageId())) {
                imageView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                imageView.setImageURI(Uri.parse(ImageHelper.getTeamImageUrlLandscape(activity, entity.getTitleItem().getTeamImageId(), ImageSize.TILE)));
            } else {
                imageView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                ImageHelper.loadImagesForEPGItems(activity, imageView, entity, ImageSize.THUMBNAIL);
            }
        }
        // Uses the viewHolder field, which was just set to vh.
        final ImageView reorderImageView = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_REORDER_IMAGE, ImageView.class);


        final CheckBox radioButton = getViewFromViewHolderByIDAndClassType(vh, CONTROL_ID_RADIO_BUTTON, CheckBox.class);
        // The listener is removed before restoring the checked state; otherwise setChecked could
        // fire the listener left by this view's previous bind, writing to that earlier entity and
        // posting an event.
        radioButton.setOnCheckedChangeListener(null);
        updateViewsOnCheckChanged(entity.isSelected(), radioButton, parentContainer);
        // A user toggle stores the new state on this row's entity, restyles the row and notifies
        // subscribers on the EventBus.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dataEntity.setSelected(isChecked);
                updateViewsOnCheckChanged(buttonView.isChecked(), radioButton, parentContainer);
                EventBus.getInstance().post(new ItemSelectedChanged());
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row toggles selection only in edit mode and only for an entity not
                // marked pending.
                if (((SeriesTagEntity) dataEntity).isEditMode() && !((SeriesTagEntity) dataEntity).isPending()) {
                    updateViewsOnCheckChanged(!radioButton.isChecked(), radioButton, parentContainer);
                    dataEntity.setSelected(radioButton.isChecked());
                    EventBus.getInstance().post(new ItemSelectedChanged());
                }
            }
        });

        // Edit mode swaps the reorder handle for the selection checkbox.
        if (titleEntity.isEditMode()) {
            radioButton.setVisibility(View.VISIBLE);
            reorderImageView.setVisibility(View.GONE);
        } else {
            radioButton.setVisibility(View.GONE);
            reorderImageView.setVisibility(View.VISIBLE);
        }

        SeriesTag seriesTag = recordingManager.getSeriesTagById(titleEntity.getTitleId());
        // A pending tag is dimmed to 30% opacity and its subtitle replaced by the deleting label;
        // the else branch restores full opacity on recycled rows.
        if (seriesTag != null && seriesTag.isPending()) {
            viewHolder.itemView.setAlpha(0.3f);
            subTitle.setText(getContext().getString(R.string.label_deleting));
        } else {
            viewHolder.itemView.setAlpha(1.0f);
        }
        // The checkbox already holds this state from the earlier call, so setChecked makes no
        // change and the new listener does not fire.
        updateViewsOnCheckChanged(titleEntity.isSelected(), radioButton, parentContainer);
    }

    /**
     * Sets the checkbox to isChecked and swaps the parent's background between the selected and
     * normal drawables.
     */
    private void updateViewsOnCheckChanged(boolean isChecked, CheckBox radioButton, View parent) {
        if (isChecked) {
            radioButton.setChecked(true);
            parent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.recording_recycle_view_bg_selection));
        } else {
            radioButton.setChecked(false);
            parent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.recording_recycle_view_bg));
        }
    }
}
