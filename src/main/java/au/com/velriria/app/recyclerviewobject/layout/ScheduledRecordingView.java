/*
 * Binds one recording entry to a RecyclerView row and handles the row's selection. mutate fills
 * the title, a backdrop label, a subtitle and a thumbnail from the RecordingEntity, then wires the
 * checkbox, tap and long press so that each one writes the entity's selected flag and posts
 * ItemSelectedChanged on the EventBus. A single shared instance serves every row, so per-row state
 * reaches the listeners through captured locals rather than through fields. Each bind also asks
 * the recording manager for the scheduled recording with the same program id, and dims the row
 * while that recording is pending.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ColorUtils;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.common.RecordingInterface;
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

public class ScheduledRecordingView extends LayoutObject {

    /**
     * Child view ids looked up in the holder on every bind. CONTROL_ID_RADIO_BUTTON is read as a
     * CheckBox, not a radio button.
     */
    private static final int CONTROL_ID_TITLE = R.id.textView_title;
    private static final int CONTROL_ID_THUMBNAIL = R.id.imageView_thumbnail;
    private static final int CONTROL_ID_IMAGE_TITLE = R.id.textview_background;
    private static final int CONTROL_ID_PARENT = R.id.parent_container;
    private static final int CONTROL_ID_SUBTITLE = R.id.textView_subTitle;
    private static final int CONTROL_ID_RADIO_BUTTON = R.id.radioButton_selected;

    /**
     * Each mutate call overwrites these two fields, so with the shared instance they describe only
     * the row bound most recently.
     */
    private RecordingEntity          titleEntity;
    private RecordingInterface       recordingManager;
    private RecyclerView.ViewHolder  viewHolder;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ScheduledRecordingView INSTANCE = null;

    /**
     * The first call creates the instance. Every later call returns that same object and ignores
     * the context and manager it is given.
     */
    public static ScheduledRecordingView getInstance(Context context, RecordingInterface iRecordingManager){
        if ( INSTANCE == null ) {
            INSTANCE = new ScheduledRecordingView(context, iRecordingManager);
        }
        return INSTANCE;
    }

    protected ScheduledRecordingView(Context context, RecordingInterface iRecordingManager)
    {
        super(context);
        this.recordingManager = iRecordingManager;
    }

    @Override
    public void mutate(final BaseActivity activity, final RecyclerView.ViewHolder holder,final VisualDataEntity visualData) {
        // A null argument, or an entity that is not a RecordingEntity, fails here before any view
        // is touched.
        Preconditions.checkNotNull(holder);
        Preconditions.checkNotNull(visualData);
        Preconditions.checkArgument(visualData instanceof RecordingEntity);

        this.titleEntity = (RecordingEntity) visualData;
        this.viewHolder = holder;

        // The tag points at the shared layout object, so it is the same for every row.
        holder.itemView.setTag(this);

        final RelativeLayout parentContainer = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_PARENT, RelativeLayout.class);

        TextViewFetchTv title =  getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_TITLE, TextViewFetchTv.class);
        title.setMaxLines(1);

        // Episodes get a season and episode suffix, but only when the season is above zero. For
        // example, "News" in season 2, episode 5 becomes "News (S2.5)", while season 0 gives just
        // "News".
        if(titleEntity.getSubContentType() == ContentSubType.Episode) {
            title.setText(titleEntity.getTitle() + (titleEntity.getSeasonNumber()> 0?" (S" + titleEntity.getSeasonNumber() +"."+titleEntity.getEpisodeNumber()+")":"") );
        }else {
            title.setText(titleEntity.getTitle());
        }

        TextViewFetchTv titleBackground = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_IMAGE_TITLE, TextViewFetchTv.class);
        titleBackground.setMaxLines(2);
        titleBackground.setText( titleEntity.getTitle());
        // The text colour is the complement of the backdrop colour, so the label stays readable
        // whatever background the entity carries.
        titleBackground.setTextColor(ColorUtils.getComplementaryColor(titleEntity.getBackgroundColor()));
        titleBackground.setBackgroundColor(titleEntity.getBackgroundColor());

        TextViewFetchTv subTitle =  getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_SUBTITLE, TextViewFetchTv.class);
        subTitle.setMaxLines(1);

        // A positive child count shows, for example, "3 items". Otherwise the start time is read
        // as epoch milliseconds and shown as a short weekday, a two-digit day and a short month
        // name, in the default locale.
        if(titleEntity.getChildrenCount() > 0) {
            subTitle.setText(titleEntity.getChildrenCount()+" items");
        } else {
            subTitle.setText(new SimpleDateFormat("EEE dd MMM").format(new Date(titleEntity.getStartTime())));
        }

        SimpleDraweeView thumbnail =  getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_THUMBNAIL, SimpleDraweeView.class);
        // Small devices hide both the image label and the thumbnail. Elsewhere, a non-empty team
        // image id loads that image on a white background. Without one, the background is
        // transparent and ImageHelper picks the programme images.
        if(activity.isSmallDevice()) {
            titleBackground.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
        }else {
            if (!ObjectTool.isNullOrEmpty(titleEntity.getTitleItem().getTeamImageId())) {
                thumbnail.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                thumbnail.setImageURI(Uri.parse(ImageHelper.getTeamImageUrl(activity, titleEntity.getTitleItem().getTeamImageId(), ImageSize.THUMBNAIL)));
            }else {
                thumbnail.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                ImageHelper.loadImagesForEPGItems(activity, thumbnail, titleEntity, ImageSize.THUMBNAIL);
            }
        }

        final CheckBox radioButtonSelected = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_RADIO_BUTTON, CheckBox.class);
        // Without clearing, the sync below would fire the listener left by the row this view
        // showed before. That would change the other row's entity and post an event.
        radioButtonSelected.setOnCheckedChangeListener(null);
        updateViewsOnCheckChanged(titleEntity.isSelected(), radioButtonSelected, parentContainer);
        // The listener is replaced on every bind, so a recycled checkbox reports to this row's
        // visualData. The checkbox is synced above before it is set, so binding does not fire it.
        radioButtonSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the box's new state, swaps the background to match, then stores the state
                // in this row's entity before notifying listeners.
                updateViewsOnCheckChanged(buttonView.isChecked(), radioButtonSelected, parentContainer);
                visualData.setSelected(isChecked);
                EventBus.getInstance().post(new ItemSelectedChanged());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap toggles selection only in edit mode. Outside edit mode it does nothing
                // here.
                if(((RecordingEntity) visualData).isEditMode()) {
                    updateViewsOnCheckChanged(!radioButtonSelected.isChecked(), radioButtonSelected, parentContainer);
                    visualData.setSelected(radioButtonSelected.isChecked());
                    EventBus.getInstance().post(new ItemSelectedChanged());
                }
            }
        });
        // Long press selects the row whatever the edit mode. Returning true consumes it,
        // so the click listener does not also run on release.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The activity must be a CoreActivity, or the cast on the next line throws.
                setVibration(activity);
                ((CoreActivity) activity).addLongPressAnalyticsEvent("ScheduledRecordingView");
                visualData.setSelected(true);
                updateViewsOnCheckChanged(true, radioButtonSelected, parentContainer);
                EventBus.getInstance().post(new ItemSelectedChanged());
                return true;
            }
        });

        // The checkbox shows only in edit mode. Its checked state is still kept in sync while it
        // is hidden.
        if(titleEntity.isEditMode()) {
            radioButtonSelected.setVisibility(View.VISIBLE);
        } else {
            radioButtonSelected.setVisibility(View.GONE);
        }

        // A null result means no matching scheduled recording was found, and the row is drawn at
        // full opacity.
        Recording recording = recordingManager.getScheduledRecordingItemByProgramId(titleEntity.getProgramId());

        // Check if the recording is in pending call state
        if(recording!= null && recording.isPending()) {
            // A pending recording is drawn at 30% opacity, and its subtitle is replaced by the
            // deleting label, overriding the count or date set earlier. The else branch restores
            // full opacity, so a recycled row does not keep the dimming.
            holder.itemView.setAlpha(0.3f);
            subTitle.setText(getContext().getString(R.string.label_deleting));
        } else {
            holder.itemView.setAlpha(1.0f);
        }
        updateViewsOnCheckChanged(titleEntity.isSelected(), radioButtonSelected, parentContainer);
    }

    /**
     * Keeps the checkbox and the container background in step. Selected gets the selection
     * drawable; unselected gets the plain one. Whenever the listener is attached and the state
     * actually changes, setChecked fires it.
     */
    private void updateViewsOnCheckChanged(final boolean isSelected, CheckBox radioButton, View viewParent){
        if(isSelected){
            radioButton.setChecked(true);
            viewParent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.recording_recycle_view_bg_selection));
        }else {
            radioButton.setChecked(false);
            viewParent.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.recording_recycle_view_bg));
        }
    }

    @Override
    public View inflate() {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied at
        // this point.
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_scheduled_recording_view, null, false);
    }
}
