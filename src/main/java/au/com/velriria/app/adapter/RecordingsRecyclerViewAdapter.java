/*
 * Binds a list of recording entries (seasons with child episodes, and single episodes) to rows in
 * a RecyclerView, with a normal browsing mode and an edit mode that shows checkboxes for
 * multi-selection. In normal mode, tapping a season asks the parent fragment to show that season's
 * data, and tapping an episode opens its detail screen. In edit mode, selection changes are
 * reported to the parent fragment, which passes the selected title ids back through
 * updateSelectedData. tryToDeleteItems turns selected ids into recorded and scheduled id lists,
 * confirms with a dialog, asks RecordingsManager to delete them, then marks or removes the rows
 * locally. The inner view holder caches each row's views and the folder icon's default drawable.
 */
package au.com.velriria.app.adapter;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.fetchepg.EPGUtils;
import au.com.velriria.app.fragment.epg.EpgOptionsParentFragment;
import au.com.velriria.app.fragment.recordings.RecordingsListFragment;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.library.app.common.RecordingsManager;
import au.com.velriria.library.app.notification.IVerySimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RecordingsRecyclerViewAdapter extends RecyclerView.Adapter<RecordingsRecyclerViewAdapter.RecordingsRecyclerViewHolder> {

    /**
     * Null until updateSelectedData is called; onBindViewHolder treats null as nothing selected.
     * The adapter keeps the caller's list object, so it sees the caller's later changes to that
     * list.
     */
    private List<String> selectedIdList;
    /**
     * The adapter owns this list and mutates it in place through appendItems, removeRecordedItems
     * and deleteItemsFromList; positions used in notify calls index into it.
     */
    public List<RecordingEntity> dataList = new ArrayList<>();
    private CoreActivity activity;
    private EpgOptionsParentFragment parentFragment;
    private RecyclerView recyclerView;
    private boolean isEditMode;

    /**
     * The incoming entries are copied into the adapter's own list, so later adds or removes on the
     * caller's list do not change the rows; the entity objects themselves are shared.
     */
    public RecordingsRecyclerViewAdapter(CoreActivity activity, EpgOptionsParentFragment parentFragment, RecyclerView recyclerView, List<RecordingEntity> dataList, boolean isEditMode) {
        this.activity = activity;
        this.parentFragment = parentFragment;
        this.recyclerView = recyclerView;
        this.dataList.clear();
        this.dataList.addAll(dataList);
        this.isEditMode = isEditMode;
    }

    @Override
    public RecordingsRecyclerViewHolder onCreateViewHolder(
            final ViewGroup container, int viewType) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.recyclerview_recording_list, container, false);
        return new RecordingsRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecordingsRecyclerViewHolder holder, int position) {

        // Guards against a position beyond the current list; such a row is left with whatever the
        // recycled holder last showed.
        if (position < dataList.size()) {
            final RecordingEntity data = dataList.get(position);

            final ContentSubType subType = data.getSubContentType();

            // Seasons show a season label and a child count, and episodes show a title and air
            // date; other subtypes leave the title and subtitle views unchanged from the holder's
            // previous bind.
            if (subType == ContentSubType.Season) {
                String seasonString;
                // Season number 0 means unknown, so the unknown-season label is used instead of
                // formatting a number.
                if (data.getSeasonNumber() == 0) {
                    seasonString = activity.getString(R.string.label_season_unknown);
                } else {
                    seasonString = String.format(activity.getString(R.string.label_season), data.getSeasonNumber());
                }
                holder.titleTextView.setText(seasonString);

                int episodeCount = data.getChildren().size();
                // Picks the plural or singular format string from the child count, e.g. 3 children
                // gives the items label formatted with 3, and 1 gives the item label with 1.
                String subTitle = (episodeCount > 1) ? activity.getString(R.string.label_items) : activity.getString(R.string.label_item);
                holder.subTitleTextView.setText(String.format(subTitle, episodeCount));
            } else if (subType == ContentSubType.Episode) {
                // Title precedence: the episode name, replaced by the season/episode format when
                // the season number is above 0, and finally by the programme title whenever the
                // episode name is null or empty. An empty name with season 2 still ends up showing
                // the title.
                String title = data.getEpisodeName();
                if (data.getSeasonNumber() > 0) {
                    title = String.format(activity.getString(R.string.label_season_episode), data.getEpisodeName(), data.getSeasonNumber(), data.getEpisodeNumber());
                }
                if (ObjectTool.isNullOrEmpty(data.getEpisodeName())) {
                    title = data.getTitle();
                }
                holder.titleTextView.setText(title);

                // The start time is read as epoch milliseconds and formatted as day-of-week, day
                // and month, e.g. "Mon 05 Mar", in the device's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM");
                holder.subTitleTextView.setText(sdf.format(new Date(data.getStartTime())));
            }

            // -- EDIT MODE -- //
            if (isEditMode) {
                // Rows already pending deletion cannot be selected: they get no checkbox and keep
                // the dimming overlay.
                if(!data.isPendingDelete()) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // The listener is cleared before setChecked because holders are recycled.
                    // Otherwise restoring the checked state would fire the previous row's listener
                    // and report a selection change for the wrong entity.
                    holder.checkBox.setOnCheckedChangeListener(null);
                    // Checked state comes from selectedIdList rather than the view, so a recycled
                    // row shows the selection for the entity now bound to it.
                    holder.checkBox.setChecked(selectedIdList != null && selectedIdList.contains(data.getTitleId()));
                    holder.itemLayout.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.white));
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checkTheButton) {
                            toggleRadioButtonStatus(holder, data);
                        }
                    });
                    holder.overlayLayout.setVisibility(View.GONE);
                } else {
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.overlayLayout.setVisibility(View.VISIBLE);
                }

                // Status icons are hidden in edit mode, so only the checkbox and title are shown.
                hideAllIcons(holder);
            } else {
                // -- NORMAL MODE -- //
                holder.checkBox.setVisibility(View.GONE);

                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.white));
                if (data.isPendingDelete()) {
                    holder.overlayLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.overlayLayout.setVisibility(View.GONE);
                }
                // Icons are recomputed on every bind in normal mode, because a recycled holder may
                // still show icons from another entry or from edit mode.
                setIconsAccordingToStatus(holder, data);
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks on rows pending deletion are ignored in both modes.
                    if (!data.isPendingDelete()) {
                        if (isEditMode()) {
                            // In edit mode, a tap anywhere on the row flips the checkbox, so the
                            // whole row acts as the selection target.
                            holder.checkBox.setChecked(!holder.checkBox.isChecked());
                            toggleRadioButtonStatus(holder, data);
                        } else {
                            if (subType == ContentSubType.Season) {
                                parentFragment.showData(data, true);
                                // Small devices also get the season's title set as the scrolling
                                // header title.
                                if (activity.isSmallDevice()) {
                                    parentFragment.updateScrollingTitleFor1ft(parentFragment.getView(), data.getTitle());
                                }
                                parentFragment.showHeaderBackImage(R.drawable.ic_header_left_arrow);
                            } else if (subType == ContentSubType.Episode) {
                                IntentManager.getInstance().intentLaunchRecordingsDetailFragment(activity, data);
                            }
                        }
                    }
                }
            });
            // Long press is handled only in normal mode on rows not pending deletion. It requires
            // the parent fragment to be a RecordingsListFragment, and returning true consumes the
            // press so the click listener does not also run.
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!isEditMode() && !data.isPendingDelete()) {
                        ((RecordingsListFragment) parentFragment).longClickListenerImpl(data.getTitleId());
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * New items are added to dataList at once, but the insert notification is posted through a
     * Handler bound to the calling thread's looper, so it runs on a later pass of that thread's
     * message queue. startRange is captured before adding: with 10 existing rows and 5 new items
     * it reports 5 rows inserted at 10.
     */
    public void appendItems(final List<RecordingEntity> items) {
        final int startRange = dataList.size();
        dataList.addAll(items);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyItemRangeInserted(startRange, items.size());
            }
        });
    }

    /**
     * Decides each icon's visibility from the entity and from RecordingsManager's cached data.
     * INVISIBLE rather than GONE keeps the row layout the same whether or not an icon shows.
     */
    private void setIconsAccordingToStatus(RecordingsRecyclerViewHolder holder, RecordingEntity entity) {
        // Set up series tag icons
        if (!ObjectTool.isNullOrEmpty(entity.getSeriesLinkId()) && RecordingsManager.getInstance().getSeriesTagById(entity.getSeriesLinkId()) != null) {
            holder.seriesTagImageView.setVisibility(View.VISIBLE);
        } else {
            holder.seriesTagImageView.setVisibility(View.INVISIBLE);
        }
        if (entity.hasBeenViewed()) {
            holder.watchedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.watchedImageView.setVisibility(View.INVISIBLE);
        }

        // Delete protection is looked up in the recorded details first, then in the other
        // recording details when the recorded lookup returns null.
        Recording recording = RecordingsManager.getInstance().getRecordedDetailsForRecordingId(entity.getProgramItem().getRecordingId());
        if(recording == null) {
            recording = RecordingsManager.getInstance().getRecordingDetailsForRecordingId(entity.getProgramItem().getRecordingId());
        }
        if(recording != null && recording.isDeleteProtected()) {
            holder.padLockImageView.setVisibility(View.VISIBLE);
        } else {
            holder.padLockImageView.setVisibility(View.INVISIBLE);
        }

        // Resetting to the drawable captured at inflation undoes a record icon set on this
        // recycled holder by an earlier bind.
        holder.folderImageView.setImageDrawable(holder.defaultFolderDrawable);
        // By default the folder icon marks entries with more than one child.
        if (entity.getChildrenCount() > 1) {
            holder.folderImageView.setVisibility(View.VISIBLE);
        } else {
            holder.folderImageView.setVisibility(View.INVISIBLE);
        }

        Recording recordingDetails = RecordingsManager.getInstance().getRecordedDetailsForRecordingId(entity.getProgramItem().getRecordingId());
        // The record icon overrides the folder rule only when the manager reports the recording as
        // in progress and the current time falls between start and start plus duration. An entry
        // with one child that is recording still shows the folder-record icon, even though the
        // check above hid the folder.
        if(recordingDetails != null && recordingDetails.isCurrentlyRecording()
                && EPGUtils.isCurrentlyPlayingProgram(entity.getStartTime(), entity.getStartTime() + entity.getDuration())) {
            holder.folderImageView.setVisibility(View.VISIBLE);
            if(entity.getChildrenCount() > 0) {
                holder.folderImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.epg_icon_folder_record));
            } else {
                holder.folderImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.epg_icon_record));
            }
        }
    }

    /**
     * Used only in edit mode, where the checkbox takes the place of status icons.
     */
    private void hideAllIcons(RecordingsRecyclerViewHolder holder) {
        holder.seriesTagImageView.setVisibility(View.INVISIBLE);
        holder.watchedImageView.setVisibility(View.INVISIBLE);
        holder.padLockImageView.setVisibility(View.INVISIBLE);
        holder.folderImageView.setVisibility(View.INVISIBLE);
        holder.folderImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the checkbox's current state rather than toggling it, so callers must change the
     * checkbox first. Checked rows turn light grey and unchecked rows white, and the new state is
     * sent to the parent fragment by title id.
     */
    private void toggleRadioButtonStatus(RecordingsRecyclerViewHolder holder, RecordingEntity data) {
        boolean checkTheButton = holder.checkBox.isChecked();
        if (checkTheButton) {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.light_grey));
        } else {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.white));
        }
        toggleItem(data.getTitleId(), checkTheButton);
    }

    /**
     * Every row is rebound so each checkbox picks up the new selection; item count is unchanged.
     */
    public void updateSelectedData(List<String> selectedIdList) {
        this.selectedIdList = selectedIdList;
        notifyItemRangeChanged(0, dataList.size());
    }

    /**
     * Episodes are removed when their numeric title id is in ids. Seasons have matching children
     * removed, and the season itself is dropped once it has no children left.
     */
    public void removeRecordedItems(List<Long> ids) {
        Iterator<RecordingEntity> iterator = dataList.iterator();

        while(iterator.hasNext()) {
            RecordingEntity item = iterator.next();

            // Failures are caught per item, so an unparsable title id is logged and that item is
            // kept while the loop continues with the rest.
            try {
                if(item.getSubContentType() == ContentSubType.Episode) {
                    if(ids.contains(Long.parseLong(item.getTitleId()))) {
                        iterator.remove();
                    }
                } else {
                    List<RecordingEntity> children = item.getChildren();
                    if(children != null) {
                        Iterator<RecordingEntity> childIterator = children.iterator();

                        while(childIterator.hasNext()) {
                            RecordingEntity child = childIterator.next();
                            if(ids.contains(Long.parseLong(child.getTitleId()))) {
                                childIterator.remove();
                            }
                        }
                    }

                    if(children.size() == 0) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                Log.e("RecordingsRecyclerViewAdapter", e.getLocalizedMessage());
            }
        }

        // Items may have been removed at many positions, including children inside seasons, so a
        // full refresh is used instead of per-item notifications.
        this.notifyDataSetChanged();
    }
    private void toggleItem(String titleId, boolean checked) {
        parentFragment.updateSelectedItemList(titleId, checked);
    }

    /**
     * Sorts one entity's id into the scheduled or recorded list by content type; other content
     * types are ignored. Long.valueOf throws NumberFormatException for a non-numeric title id, and
     * that reaches the caller.
     */
    private void generateDeleteIdList(RecordingEntity child, List<Long> recordedRecordings, List<Long> scheduledRecordings) {
        if (child.getContentType() == ContentType.ScheduledRecordings) {
            scheduledRecordings.add(Long.valueOf(child.getTitleId()));
        } else if (child.getContentType() == ContentType.Recorded) {
            recordedRecordings.add(Long.valueOf(child.getTitleId()));
        }
    }

    /**
     * Ids not found in dataList are skipped, and a season contributes all its children instead of
     * itself. When no recorded or scheduled ids result, no dialog is shown and the callback is
     * never invoked; cancelling the dialog also leaves the callback uncalled.
     */
    public void tryToDeleteItems(final List<String> deleteIdList, final IVerySimpleCallback callback) {
        // Try to delete items
        final List<Long> recordedIDList = new ArrayList<>();
        final List<Long> scheduledRecordingsIDList = new ArrayList<>();

        // Generate the recorded and scheduled delete id lists
        for(String id : deleteIdList) {
            int position = findPosition(id);
            if(position > -1) {
                RecordingEntity data = dataList.get(position);
                if(data.getSubContentType() == ContentSubType.Season) {
                    // Is a season. Loop around all episodes
                    if(data.getChildren() != null && !data.getChildren().isEmpty()) {
                        for(RecordingEntity child : data.getChildren()) {
                            generateDeleteIdList(child, recordedIDList, scheduledRecordingsIDList);
                        }
                    }
                } else {
                    // Is episode type so add to list.
                    generateDeleteIdList(data, recordedIDList, scheduledRecordingsIDList);
                }
            }
        }

        // If either id list is not empty then try to delete items.
        if(!recordedIDList.isEmpty() || !scheduledRecordingsIDList.isEmpty()) {
            // Generate delete message
            String dialogMessage = getDeleteDialogMsg(recordedIDList, scheduledRecordingsIDList);

            // Show the confirm delete dialog
            Notification notification = Notification.getInstance();
            final View layout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
            final Dialog viewDialog = notification.showViewDialog(activity, layout, Notification.NotificationDialogSize.SIZE_MEDIUM);
            View.OnClickListener okOCL = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Computed before deleteItemsFromList, which clears deleteIdList and changes
                    // dataList; after that call the comparison would no longer describe the
                    // original selection. Selecting all 4 of 4 rows makes finish true.
                    boolean finish = deleteIdList.size() == dataList.size();
                    deleteRecordingsItemsFromServer(recordedIDList, scheduledRecordingsIDList);
                    deleteItemsFromList(deleteIdList);
                    viewDialog.dismiss();

                    // Only do this if we are trying to delete every item in the list
                    if(finish) {
                        // When every row was selected the list has nothing left to show, so the
                        // parent fragment navigates back before the toast.
                        parentFragment.onBackPressedImpl();

                        // Notify user
                        Toast.makeText(activity, "Items deleted!", Toast.LENGTH_SHORT).show();
                    }
                    // Notify callback
                    callback.onEvent(TaskCallback.Successful);
                }
            };

            View.OnClickListener cancelOCL = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewDialog.dismiss();
                }
            };
            notification.showAlertDialog(layout, activity.getResources().getString(R.string.delete_items), dialogMessage,
                    activity.getString(R.string.label_cancel), cancelOCL, activity.getString(R.string.label_delete), okOCL);
        }
    }

    /**
     * Recorded recordings take precedence: with 2 recorded and 3 scheduled, only the plural
     * recordings message formatted with 2 is built. A single id gets a message containing its
     * title. Returns null when both lists are empty, which tryToDeleteItems rules out before
     * calling.
     */
    private String getDeleteDialogMsg(List<Long> recordedRecordings, List<Long> scheduledRecordings) {
        String dialogMessage = null;

        if(recordedRecordings.size() == 1)
            dialogMessage = String.format(activity.getString(R.string.dialog_message_delete_recording), getItemTitle(recordedRecordings.get(0)));
        else if(recordedRecordings.size() > 1)
            dialogMessage = String.format(activity.getString(R.string.dialog_message_delete_recordings), recordedRecordings.size());
        else if(scheduledRecordings.size() == 1)
            dialogMessage = String.format(activity.getString(R.string.dialog_message_delete_scheduled_recording_single), getItemTitle(scheduledRecordings.get(0)));
        else if(scheduledRecordings.size() > 1)
            dialogMessage = String.format(activity.getString(R.string.dialog_message_delete_scheduled_recordings), scheduledRecordings.size());

        return dialogMessage;
    }

    /**
     * Searches only the top-level entries, so an id belonging to an episode nested under a season,
     * or not present at all, yields the empty string.
     */
    private String getItemTitle(Long l) {
        for(RecordingEntity entity : dataList) {
            if(entity.getTitleId().equals(String.valueOf(l))) {
                return entity.getTitle();
            }
        }
        return "";
    }

    /**
     * Recorded entries stay in the list but are flagged pending delete, which shows their overlay
     * and blocks interaction; other entries are removed. The caller's list is cleared afterwards,
     * so it cannot be reused.
     */
    public void deleteItemsFromList(List<String> deleteIdList) {
        for(String id : deleteIdList) {
            int position = findPosition(id);
            if(position > -1) {
                if(dataList.get(position).getContentType().equals(ContentType.Recorded)) {
                    dataList.get(position).setPendingDelete();
                } else {
                    dataList.remove(position);
                    notifyItemRemoved(position);
                }
                // Rebinds from the affected position to the end so later rows pick up their
                // shifted positions. Removing position 1 from 5 rows leaves 4 and rebinds
                // positions 1 to 3.
                notifyItemRangeChanged(position, dataList.size() - position);

            }
        }
        deleteIdList.clear();
    }

    /**
     * Each manager call is made only for a non-empty list, scheduled deletions first.
     */
    private void deleteRecordingsItemsFromServer(final List<Long> recordedRecordings, final List<Long> scheduledRecordings) {
        if (!scheduledRecordings.isEmpty()) {
            RecordingsManager.getInstance().deleteScheduledRecordings(scheduledRecordings);
        }
        if (!recordedRecordings.isEmpty()) {
            RecordingsManager.getInstance().deleteRecordings(recordedRecordings);
        }
    }

    /**
     * Linear scan returning the index of the first entry whose title id equals id, or -1 when none
     * match; only top-level entries are checked.
     */
    private int findPosition(String id) {
        int position = 0;
        for (RecordingEntity data : dataList) {
            if (data.getTitleId().equals(id)) {
                return position;
            } else {
                position++;
            }
        }
        return -1;
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Returns the mode after toggling, so callers can update their own UI from it.
     */
    public boolean toggleEditMode() {
        setEditMode(!isEditMode);
        return isEditMode;
    }

    /**
     * Every row is rebound because the mode changes checkbox, overlay and icon visibility on each
     * row.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public class RecordingsRecyclerViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleTextView;
        public TextView subTitleTextView;
        public ImageView watchedImageView;
        public ImageView seriesTagImageView;
        public ImageView padLockImageView;
        public ImageView folderImageView;
        public Drawable defaultFolderDrawable;
        public CheckBox checkBox;
        public View overlayLayout;

        public RecordingsRecyclerViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.recyclerView_layout);
            titleTextView = (TextView) view.findViewById(R.id.textView_title);
            subTitleTextView = (TextView) view.findViewById(R.id.textView_subTitle);
            watchedImageView = (ImageView) view.findViewById(R.id.icon_watched);
            seriesTagImageView = (ImageView) view.findViewById(R.id.icon_series_tag);
            padLockImageView = (ImageView) view.findViewById(R.id.icon_padlock);
            folderImageView = (ImageView) view.findViewById(R.id.icon_folder);
            // Captures the layout's initial folder drawable once per holder, so
            // setIconsAccordingToStatus can restore it after showing a record icon.
            defaultFolderDrawable = folderImageView.getDrawable();
            checkBox = (CheckBox) view.findViewById(R.id.radioButton_selected);
            overlayLayout = view.findViewById(R.id.overlay_layout);
        }
    }
}
