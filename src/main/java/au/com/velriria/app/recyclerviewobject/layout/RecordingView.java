/*
 * Binds a RecordingEntity into a selectable list row and wires the row's selection gestures.
 * mutate fills the title, background title, subtitle and thumbnail, then attaches checkbox, click
 * and long-click listeners. When they act, each listener goes through updateViewsOnCheckChanged to
 * keep the checkbox and row background in step, stores the selection on the entity and posts an
 * ItemSelectedChanged event. In edit mode the checkbox replaces the status icons. Otherwise the
 * icons reflect lock, viewed, folder, team or series tag and live recording state, and a pending
 * row is faded.
 */
package au.com.velriria.app.recyclerviewobject.layout;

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

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.fetchepg.EPGUtils;
import au.com.velriria.app.miscellaneous.ColorUtils;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.events.ItemSelectedChanged;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordingView extends LayoutObject {

    private static final int CONTROL_ID_RADIO_BUTTON = R.id.radioButton_selected;
    private static final int CONTROL_ID_PARENT = R.id.parent_container;
    private static final int CONTROL_ID_THUMBNAIL = R.id.imageView_thumbnail;
    private static final int CONTROL_ID_IMAGE_TITLE = R.id.textview_background;
    private static final int CONTROL_ID_TITLE = R.id.textView_title;
    private static final int CONTROL_ID_SUBTITLE = R.id.textView_subTitle;
    private static final int CONTROL_ID_ICON_WATCHED = R.id.icon_watched;
    private static final int CONTROL_ID_ICON_SERIES_TAG = R.id.icon_series_tag;
    private static final int CONTROL_ID_ICON_PROTECTED = R.id.icon_padlock;
    private static final int CONTROL_ID_ICON_FOLDER = R.id.icon_folder;

    private static RecordingView INSTANCE = null;
    /**
     * Both fields are overwritten on every mutate, so they describe only the last bound row. The
     * listeners use captured locals instead, so each row acts on its own entity and views.
     */
    private RecordingEntity titleEntity;
    private RecyclerView.ViewHolder viewHolder;
    private CoreActivity activity;

    public static RecordingView getInstance(Context context) {
        if(INSTANCE == null) {
            INSTANCE = new RecordingView(context);
        }
        return INSTANCE;
    }

    /**
     * Protected rather than private, so subclasses can build instances apart from the shared one
     * getInstance returns.
     */
    protected RecordingView(Context context) {
        super(context);
    }



    @Override
    public void mutate(BaseActivity activity, RecyclerView.ViewHolder viewHolder, final VisualDataEntity content) {
        Preconditions.checkNotNull(viewHolder);
        Preconditions.checkNotNull(content);
        Preconditions.checkArgument(content instanceof RecordingEntity);

        final RecordingEntity entity = (RecordingEntity) content;
        titleEntity = entity;
        this.viewHolder = viewHolder;
        // Store the object as tag so we can traverse back again
        viewHolder.itemView.setTag(this);

        // set the content
        RelativeLayout container = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_PARENT, RelativeLayout.class);
        TextViewFetchTv titleView = getViewFromViewHolderByIDAndClassType(
                viewHolder, CONTROL_ID_TITLE, TextViewFetchTv.class);
        titleView.setMaxLines(1);
        // Only episodes with a season above zero get a suffix. For season 3, episode 7 the title
        // becomes the entity title followed by " (S3.7)"; any other item shows the bare title.
        String seasonSlot = titleEntity.getSubContentType() == ContentSubType.Episode
                ? entity.getSeasonNumber() > 0
                ? " (S" + entity.getSeasonNumber() + "."
                + entity.getEpisodeNumber() +")" : "" : "";
        titleView.setText(titleEntity.getTitle() + seasonSlot);

        final TextViewFetchTv backgroundTitle = getViewFromViewHolderByIDAndClassType(
                viewHolder, CONTROL_ID_IMAGE_TITLE, TextViewFetchTv.class);
        backgroundTitle.setMaxLines(2);
        backgroundTitle.setText(entity.getTitle());
        backgroundTitle.setTextColor(ColorUtils.getComplementaryColor(entity.getBackgroundColor()));
        backgroundTitle.setBackgroundColor(entity.getBackgroundColor());

        final TextViewFetchTv subTitle = getViewFromViewHolderByIDAndClassType(
                viewHolder, CONTROL_ID_SUBTITLE, TextViewFetchTv.class);
        // The pattern gives the abbreviated weekday, two-digit day and abbreviated month in the
        // default locale. The start time is read as milliseconds since the epoch, as Date expects.
        final SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM");
        subTitle.setMaxLines(1);
        // Folders show their child count instead, so 4 children give "4 items". A pending row has
        // this text replaced by the deleting label further down.
        if(titleEntity.getChildrenCount() > 0) {
            subTitle.setText(titleEntity.getChildrenCount() + " items");
        } else {
            subTitle.setText(sdf.format(new Date(titleEntity.getStartTime())));
        }

        final SimpleDraweeView thumbnail = getViewFromViewHolderByIDAndClassType(
                viewHolder, CONTROL_ID_THUMBNAIL, SimpleDraweeView.class);

        // Small devices hide both the background title and the thumbnail, so no image is loaded.
        if(activity.isSmallDevice()) {
            backgroundTitle.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
        } else {
            thumbnail.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));

            // A team image id takes precedence; without one, the EPG image loader fills the
            // thumbnail.
            if (!ObjectTool.isNullOrEmpty(entity.getTitleItem().getTeamImageId())) {
                thumbnail.setImageURI(Uri.parse(ImageHelper.getTeamImageUrl(
                        activity, entity.getTitleItem().getTeamImageId(), ImageSize.THUMBNAIL)));
            } else {
                ImageHelper.loadImagesForEPGItems(activity, thumbnail, entity, ImageSize.THUMBNAIL);
            }
        }
        // Setup the functionality and controls

        final CheckBox radioButton = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_RADIO_BUTTON, CheckBox.class);
        // The recycled checkbox still holds the listener from its previous binding, which would
        // write to that binding's entity. Clearing it first keeps the sync call below from
        // reaching that entity.
        radioButton.setOnCheckedChangeListener(null);
        updateViewsOnCheckChanged(entity.isSelected(), radioButton, container);
        // The checkbox is synced above before this listener is set, so binding posts nothing.
        // updateViewsOnCheckChanged calls setChecked, so this also runs whenever a tap changes the
        // checked state.
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked inside updateViewsOnCheckChanged matches isChecked here, and a
                // CompoundButton only notifies when its state changes, so this does not recurse.
                updateViewsOnCheckChanged(isChecked, radioButton, container);
                content.setSelected(isChecked);
                EventBus.getInstance().post(new ItemSelectedChanged());
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks act only in edit mode and are ignored for pending rows. Flipping the
                // checkbox through updateViewsOnCheckChanged also fires the checkbox listener, so
                // the new state is stored and an event posted there as well as here.
                if(entity.isEditMode()) {
                    if (entity.isPending()) {
                        return;
                    }
                    updateViewsOnCheckChanged(!radioButton.isChecked(), radioButton, container);
                    content.setSelected(radioButton.isChecked());
                    EventBus.getInstance().post(new ItemSelectedChanged());
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press works in and out of edit mode, and the cast below needs the
                // activity to be a CoreActivity. Pending rows still get setVibration and the
                // analytics event, but no selection change.
                setVibration(activity);
                ((CoreActivity) activity).addLongPressAnalyticsEvent("RecordingView");
                if (!entity.isPending()) {
                    content.setSelected(true);
                    updateViewsOnCheckChanged(true, radioButton, container);
                    EventBus.getInstance().post(new ItemSelectedChanged());
                }
                // Returning true consumes the long press, so no click is delivered on release.
                return true;
            }
        });

        final ImageView indicatorWatched = getViewFromViewHolderByIDAndClassType(
                viewHolder, CONTROL_ID_ICON_WATCHED, ImageView.class);
        final ImageView indicatorSeries = getViewFromViewHolderByIDAndClassType(
                viewHolder, CONTROL_ID_ICON_SERIES_TAG, ImageView.class);
        final ImageView indicatorProtected = getViewFromViewHolderByIDAndClassType(
                viewHolder, CONTROL_ID_ICON_PROTECTED, ImageView.class);
        final ImageView indicatorFolder = getViewFromViewHolderByIDAndClassType(
                viewHolder, CONTROL_ID_ICON_FOLDER, ImageView.class);

        // The checkbox shows only for non-pending rows in edit mode. Alpha is reset because a
        // recycled holder may carry the faded value. Icons turn INVISIBLE rather than GONE, so the
        // row keeps their space.
        if (titleEntity.isEditMode() && !titleEntity.isPending()) {
            radioButton.setVisibility(View.VISIBLE);
            viewHolder.itemView.setAlpha(1f);

            indicatorWatched.setVisibility(View.INVISIBLE);
            indicatorSeries.setVisibility(View.INVISIBLE);
            indicatorProtected.setVisibility(View.INVISIBLE);
            indicatorFolder.setVisibility(View.INVISIBLE);
        } else {
            radioButton.setVisibility(View.GONE);
            if (titleEntity.isLocked()) {
                indicatorProtected.setVisibility(View.VISIBLE);
            } else {
                indicatorProtected.setVisibility(View.INVISIBLE);
            }
            if (titleEntity.hasBeenViewed()) {
                indicatorWatched.setVisibility(View.VISIBLE);
            } else {
                indicatorWatched.setVisibility(View.INVISIBLE);
            }
            if(titleEntity.getChildrenCount() > 0) {
                indicatorFolder.setVisibility(View.VISIBLE);
                indicatorFolder.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.epg_icon_folder));
            } else {
                indicatorFolder.setVisibility(View.INVISIBLE);
            }
            // check if has already set a team tag
            boolean existingTeamTag = EPGUtils.checkExistingTeamTag(titleEntity.getProgramItem()
                    .getTeamOneId(), titleEntity.getProgramItem().getTeamTwoId());
            if(existingTeamTag) {
                indicatorSeries.setVisibility(View.VISIBLE);
                indicatorSeries.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.epg_icon_series_tag));
            } else {
                indicatorSeries.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.epg_icon_series_tag));
                if (titleEntity.hasSeriesTagBeenSet()) {
                    indicatorSeries.setVisibility(View.VISIBLE);
                } else {
                    indicatorSeries.setVisibility(View.INVISIBLE);
                }
            }

            // A recording in progress overrides the series icon: it becomes visible, showing the
            // series-recording icon when a series tag is set and the record icon otherwise.
            Recording scheduledItem = RecordingManager.getInstance()
                    .getRecordedItemsByProgramId(titleEntity.getProgramId().longValue());
            if(scheduledItem != null) {
                if(scheduledItem.isCurrentlyRecording()) {
                    indicatorSeries.setVisibility(View.VISIBLE);
                    if(titleEntity.hasSeriesTagBeenSet()) {
                        indicatorSeries.setImageDrawable(ContextCompat.getDrawable(
                                activity, R.drawable.epg_icon_series_tag_recording));
                    } else {
                        indicatorSeries.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.epg_icon_record));
                    }
                }

                // Pending state is copied onto the entity here and nothing in this class clears
                // it. The pending check below and the click handlers read it.
                if (scheduledItem.isPending()) {
                    titleEntity.setPending();
                }
            }
            
            // Pending rows fade to 0.3 alpha and show the deleting label in place of the date or
            // item count.
            if (titleEntity.isPending()) {
                viewHolder.itemView.setAlpha(0.3f);
                subTitle.setText(getContext().getString(R.string.label_deleting));
            } else {
                viewHolder.itemView.setAlpha(1f);
            }
        }

        // Unless the entity's selection changed during binding, the checkbox already matches this
        // state, so setChecked triggers no listener and only the container background is
        // reapplied.
        updateViewsOnCheckChanged(titleEntity.isSelected(), radioButton, container);
    }

    /**
     * Sets the checkbox and picks the selection or plain row background. It writes no entity state
     * itself, but setChecked fires the checkbox listener when the state changes while that
     * listener is attached.
     */
    private void updateViewsOnCheckChanged(boolean isChecked, CheckBox radioButton, View container) {
        if(isChecked) {
            radioButton.setChecked(true);
            container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.recording_recycle_view_bg_selection));
        } else{
            radioButton.setChecked(false);
            container.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.recording_recycle_view_bg));
        }
    }

    @Override
    public View inflate() {
        // With a null root, the layout's top-level layout params are not applied, and the view is
        // returned unattached.
        return (LayoutInflater.from(getContext()).inflate(
                R.layout.recyclerview_recording_view, null, false));
    }
}
