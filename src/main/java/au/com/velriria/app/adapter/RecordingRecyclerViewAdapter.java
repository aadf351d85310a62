/*
 * Binds recording entities into list rows: seasons that group child recordings, and single
 * episodes. Rows switch between a browse mode that shows status icons and an edit mode that shows
 * a checkbox for multi-selection. The parent fragment owns the selection: checkbox changes go out
 * through toggleItem to updateSelectedItemList, and the fragment sends the chosen title ids back
 * through updateSelectedData, which rebinds every row. In browse mode a tap either opens a season
 * inside the parent fragment or opens the recording detail fragment. Deletion takes two calls:
 * tryToDeleteItems gathers numeric ids, then deleteItemsFromList marks recorded rows pending or
 * removes the other rows.
 */
package au.com.velriria.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.fragment.epg.EpgOptionsParentFragment;
import au.com.velriria.app.fragment.recordings.RecordingListFragment;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.ObjectTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RecordingRecyclerViewAdapter extends RecyclerView.Adapter<RecordingRecyclerViewAdapter.RecordingRecyclerViewHolder> {
    private Activity activity;
    private EpgOptionsParentFragment parentFragment;
    private RecyclerView recyclerView;
    /**
     * The adapter's own row list, read by position during binding; it is public and mutated in
     * place, so any outside change must be followed by a matching notify call.
     */
    public List<RecordingEntity> dataList = new ArrayList<>();
    private boolean isEditMode;
    /**
     * Checked title ids supplied by updateSelectedData; while null, every checkbox binds
     * unchecked.
     */
    private List<String> selectedIdList;

    /**
     * Copies the caller's entities into the adapter's own list, so adding or removing rows in the
     * caller's list later does not reach the adapter, though the entity objects themselves are
     * shared.
     */
    public RecordingRecyclerViewAdapter(Activity activity,
                                        EpgOptionsParentFragment parentFragment,
                                        RecyclerView recyclerView,
                                        List<RecordingEntity> dataList,
                                        boolean isEditMode) {
        this.activity = activity;
        this.parentFragment = parentFragment;
        this.recyclerView = recyclerView;
        this.dataList.clear();
        this.dataList.addAll(dataList);
        this.isEditMode = isEditMode;
    }

    @Override
    public RecordingRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_recording_list, parent, false);
        return new RecordingRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecordingRecyclerViewHolder holder, final int position) {
        // A position past the list end is not bound, and the recycled row keeps whatever it showed
        // before.
        if (position < dataList.size()) {
            final RecordingEntity data = dataList.get(position);
            ContentSubType subContentType = data.getSubContentType();

            if (subContentType == ContentSubType.Season) {
                // Season zero gets the unknown-season label; the subtitle picks the plural string
                // only above one child, so 3 children gives the items label with 3, while 1 or 0
                // uses the singular label.
                String title = (data.getSeasonNumber() == 0) ? activity.getString(R.string.label_season_unknown)
                        : String.format(activity.getString(R.string.label_season), String.valueOf(data.getSeasonNumber()));

                holder.titleTextView.setText(title);

                int childrenCount = data.getChildren().size();

                String subTitle = String.format(
                        activity.getString(childrenCount > 1 ? R.string.label_items : R.string.label_item),
                        childrenCount);
                holder.subTitleTextView.setText(subTitle);
            } else if (subContentType == ContentSubType.Episode) {
                // A positive season number yields a combined episode, season and episode-number
                // title; otherwise the bare episode name is used.
                String title = (data.getSeasonNumber() > 0) ? String.format(activity.getString(R.string.label_season_episode), data.getEpisodeName(), String.valueOf(data.getSeasonNumber()), data.getEpisodeNumber()) :
                        data.getEpisodeName();

                // A null or empty episode name falls back to the entity title, overriding either
                // choice above.
                title = (ObjectTool.isNullOrEmpty(data.getEpisodeName())) ? data.getTitle() : title;

                holder.titleTextView.setText(title);

                // The start time is read as epoch milliseconds and formatted in the default locale
                // as weekday, day and month.
                SimpleDateFormat format = new SimpleDateFormat("EEE dd MMM");
                String dateString = format.format(new Date(data.getStartTime()));

                holder.subTitleTextView.setText(dateString);
            }

            if (isEditMode) {
                if (!data.isPending()) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    boolean status = (selectedIdList != null && selectedIdList.contains(data.getTitleId()));
                    // The old listener is cleared first so that restoring the bound state with
                    // setChecked does not fire the listener of a previously bound entity and
                    // report a false toggle.
                    holder.checkBox.setOnCheckedChangeListener(null);
                    holder.checkBox.setChecked(status);

                    holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            toggleRadioButtonStatus(holder, data);
                        }
                    });

                    holder.overlayLayout.setVisibility(View.GONE);

                } else {
                    // Pending rows keep the checkbox's space through INVISIBLE so their text lines
                    // up with the selectable rows, but they cannot be checked and the overlay
                    // covers them.
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.overlayLayout.setVisibility(View.VISIBLE);
                }

                // Edit mode hides every status icon, whatever the entity's state.
                hideAllIcons(holder);

            } else {
                // GONE rather than INVISIBLE, so outside edit mode the checkbox takes no space at
                // all.
                holder.checkBox.setVisibility(View.GONE);

                if (data.isPending()) {
                    holder.overlayLayout.setVisibility(View.VISIBLE);
                    // This overwrites the date or item count set above with the deleting label.
                    holder.subTitleTextView.setText(R.string.label_deleting);
                } else {
                    holder.overlayLayout.setVisibility(View.GONE);
                }

                setIconsAccordingToStatus(holder, data);

            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!data.isPending()) {
                        if (isEditMode()) {
                            // Tapping anywhere on the row flips its checkbox, so the whole row
                            // acts as the selection target, and the row's new state is then
                            // reported to the fragment.
                            holder.checkBox.setChecked(!holder.checkBox.isChecked());

                            toggleRadioButtonStatus(holder, data);
                        } else {
                            // A season with more than one child opens inside the parent fragment
                            // with a back icon. A season with exactly one child skips that level
                            // and opens the child's detail. A season with no children does
                            // nothing.
                            if (subContentType == ContentSubType.Season && data.getChildren().size() > 1) {
                                parentFragment.showData(data, true);
                                if (parentFragment.isSmallDevice()) {
                                    parentFragment.updateScrollingTitleFor1ft(parentFragment.getView(), data.getTitle());
                                }

                                parentFragment.showHeaderBackImage(R.drawable.ic_back);
                            } else if (subContentType == ContentSubType.Season && data.getChildren().size() == 1) {
                                IntentManager.getInstance().intentLaunchRecordingsDetailFragment(parentFragment, R.id.childFragmentLayoutRecordingList, data.getChildren().get(0), CoreFragment.FragmentLaunchType.DEFAULT);
                            } else if (subContentType == ContentSubType.Episode) {
                                IntentManager.getInstance().intentLaunchRecordingsDetailFragment(parentFragment, R.id.childFragmentLayoutRecordingList, data, CoreFragment.FragmentLaunchType.DEFAULT);
                            }
                        }
                    }
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Vibration and the analytics event happen on every long press, even one that
                    // is then refused; returning false for edit mode or pending rows leaves the
                    // press unconsumed.
                    parentFragment.setVibration(activity);

                    parentFragment.addLongPressAnalyticsEvent("RecordingListFragment");

                    if (isEditMode() || data.isPending()) {
                        return false;
                    }

                    dataList.get(0).getContentType();

                    // The parent fragment must be a RecordingListFragment at this point, or the
                    // cast throws ClassCastException.
                    RecordingListFragment owner = (RecordingListFragment) parentFragment;

                    owner.longClickListenerImpl(data.getTitleId());
                    return true;
                }
            });
        }
    }

    /**
     * The items are added to dataList together with the insert notification, later on this
     * thread's looper. The Handler is bound to the calling thread, which must therefore have a
     * looper. For example, with 10 rows, appending 5 posts notifyItemRangeInserted(10, 5).
     */
    public void appendItems(List<RecordingEntity> data) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int currentPosition = dataList.size();

                dataList.addAll(data);

                // Both the append and data.size() are read when the runnable runs, so the caller
                // must not change the list between the call and the posted run.
                notifyItemRangeInserted(currentPosition, data.size());
            }
        });
    }

    /**
     * Sets the browse-mode icons. The series tag shows when the series link id resolves to a known
     * tag; the padlock shows when the recording is delete-protected, looked up first in recorded
     * details and then in scheduled details. The folder icon shows for more than one child.
     * getProgramItem() must not be null for any row bound in browse mode.
     */
    private void setIconsAccordingToStatus(RecordingRecyclerViewHolder holder, RecordingEntity data) {
        if (!ObjectTool.isNullOrEmpty(data.getSeriesLinkId()) && RecordingManager.getInstance().getSeriesTagById(data.getSeriesLinkId()) != null) {
            holder.seriesTagImageView.setVisibility(View.VISIBLE);
            holder.seriesTagImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.epg_icon_series_tag));
        } else {
            holder.seriesTagImageView.setVisibility(View.INVISIBLE);
        }

        if (data.hasBeenViewed()) {
            holder.watchedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.watchedImageView.setVisibility(View.INVISIBLE);
        }

        Recording recordedItem = RecordingManager.getInstance().getRecordedDetailsForRecordingId(data.getProgramItem().getRecordingId());

        if (recordedItem == null) {
            recordedItem = RecordingManager.getInstance().getRecordingDetailsForRecordingId(data.getProgramItem().getRecordingId());
        }

        if (recordedItem != null && recordedItem.isDeleteProtected()) {
            holder.padLockImageView.setVisibility(View.VISIBLE);
        } else {
            holder.padLockImageView.setVisibility(View.INVISIBLE);
        }

        if (data.getChildrenCount() > 1) {
            holder.folderImageView.setVisibility(View.VISIBLE);
        } else {
            holder.folderImageView.setVisibility(View.INVISIBLE);
        }

        // A recording in progress, on the entity or on any of its children, makes the tag slot
        // visible with a record icon, using the combined tag-record icon when a series tag is set,
        // even if no series link was found above.
        if (data.getProgramItem().isCurrentlyRecording()) {
            holder.seriesTagImageView.setVisibility(View.VISIBLE);

            if (data.hasSeriesTagBeenSet()) {
                holder.seriesTagImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.epg_icon_series_tag_record));
            } else {
                holder.seriesTagImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.epg_icon_record));
            }
        } else {
            for (int i = 0; i < data.getChildren().size(); i++) {
                if (data.getChildren().get(i).getProgramItem().isCurrentlyRecording()) {
                    holder.seriesTagImageView.setVisibility(View.VISIBLE);

                    if (data.hasSeriesTagBeenSet()) {
                        holder.seriesTagImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.epg_icon_series_tag_record));
                    } else {
                        holder.seriesTagImageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.epg_icon_record));
                    }
                }
            }
        }
    }

    private void hideAllIcons(RecordingRecyclerViewHolder holder) {
        holder.seriesTagImageView.setVisibility(View.INVISIBLE);
        holder.watchedImageView.setVisibility(View.INVISIBLE);
        holder.padLockImageView.setVisibility(View.INVISIBLE);
        holder.folderImageView.setVisibility(View.INVISIBLE);
        holder.folderImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * This reads the checkbox after it has flipped, so the value passed on is the new checked
     * state.
     */
    private void toggleRadioButtonStatus(RecordingRecyclerViewHolder holder, RecordingEntity data) {
        boolean status = holder.checkBox.isChecked();

        toggleItem(data.getTitleId(), status);
    }

    /**
     * Keeps the given list by reference rather than copying it, then rebinds every row so the
     * checkboxes match it.
     */
    public void updateSelectedData(List<String> checkList) {
        this.selectedIdList = checkList;

        notifyItemRangeChanged(0, dataList.size());
    }

    /**
     * Drops episode rows whose title id, parsed as a long, is listed, and removes listed children
     * from season rows, dropping a season once it has no children left. Child lists are edited in
     * place, which changes the shared entity objects. Any exception is logged and that row is left
     * as it is, while the loop moves on; a full refresh follows.
     */
    public void removeRecordedItems(List<Long> recordingIdForDeletion) {
        for (Iterator<RecordingEntity> iterator = dataList.iterator(); iterator.hasNext(); ) {
            RecordingEntity overallParent = iterator.next();

            try {
                if (overallParent.getSubContentType() == ContentSubType.Episode) {
                    if (recordingIdForDeletion.contains(Long.parseLong(overallParent.getTitleId()))) {
                        iterator.remove();
                    }
                } else {
                    List<RecordingEntity> childEntityList = overallParent.getChildren();

                    if (childEntityList != null) {
                        for (Iterator<RecordingEntity> childIterator = childEntityList.iterator(); childIterator.hasNext(); ) {
                            RecordingEntity child = childIterator.next();
                            if (recordingIdForDeletion.contains(Long.parseLong(child.getTitleId()))) {
                                childIterator.remove();
                            }
                        }

                    }

                    if (childEntityList.size() == 0) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                Log.e("RecordingRecyclerViewAdapter", e.getLocalizedMessage());
            }
        }
        notifyDataSetChanged();
    }


    /**
     * The selection is held only by the parent fragment; the adapter sees it again only when
     * updateSelectedData passes it back.
     */
    private void toggleItem(String titleId, boolean status) {

        this.parentFragment.updateSelectedItemList(titleId, status);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Only ScheduledRecordings and Recorded content types add an id; other types are skipped.
     * Long.valueOf throws NumberFormatException for a non-numeric title id, and that exception
     * reaches the caller.
     */
    private void generateDeleteIdList(RecordingEntity item, List<Long> recordedIdForDeletion, List<Long> scheduledRecordingsIdForDeletion) {
        if (item.getContentType() == ContentType.ScheduledRecordings) {
            scheduledRecordingsIdForDeletion.add(Long.valueOf(item.getTitleId()));
        } else if (item.getContentType() == ContentType.Recorded) {
            recordedIdForDeletion.add(Long.valueOf(item.getTitleId()));
        }
    }

    /**
     * Matches ids against top-level rows only, and a matched season expands to all its children.
     * Recorded ids win over scheduled ones: if the selection holds one recorded and one scheduled
     * episode, only the recorded id is returned. The row list is left unchanged.
     */
    public List<Long> tryToDeleteItems(final List<String> deleteIdList) {
        List<Long> recordedIdForDeletion = new ArrayList<>();
        List<Long> scheduledRecordingsIdForDeletion = new ArrayList<>();

        for (String id : deleteIdList) {
            int position = findPosition(dataList, id);

            if (position > -1) {
                RecordingEntity item = dataList.get(position);

                if (item.getSubContentType() == ContentSubType.Season) {
                    if (item.getChildren() != null && !item.getChildren().isEmpty()) {
                        for (RecordingEntity child : item.getChildren()) {
                            generateDeleteIdList(child, recordedIdForDeletion, scheduledRecordingsIdForDeletion);
                        }
                    }
                } else {
                    generateDeleteIdList(item, recordedIdForDeletion, scheduledRecordingsIdForDeletion);
                }
            }

        }

        if (!recordedIdForDeletion.isEmpty()) {
            return recordedIdForDeletion;
        } else {
            return scheduledRecordingsIdForDeletion;
        }
    }

    /**
     * Each id is looked up among top-level rows first and then among season children, where a
     * match acts on the whole season row. Recorded rows are only marked pending. Other rows are
     * removed; with 5 rows, removing position 2 notifies removal at 2 and then a change of range
     * (2, 2). The caller's list is cleared at the end.
     */
    public void deleteItemsFromList(final List<String> deleteIdList) {
        for (String id : deleteIdList) {
            int position = findPosition(dataList, id);

            if (position == -1) {
                position = findSeasonPosition(dataList, id);
            }

            if (position > -1) {
                if (dataList.get(position).getContentType().equals(ContentType.Recorded)) {
                    dataList.get(position).setPending();
                } else {
                    dataList.remove(position);

                    notifyItemRemoved(position);
                }

                notifyItemRangeChanged(position, dataList.size() - position);
            }
        }

        deleteIdList.clear();
    }

    /**
     * Returns the index of the first top-level row that has the id as a direct child, searching
     * only one level deep, or -1 when there is none.
     */
    public int findSeasonPosition(List<RecordingEntity> dataList, String id) {
        int position = 0;

        for (RecordingEntity overallParent : dataList) {
            if (overallParent.getChildren() != null && !overallParent.getChildren().isEmpty()) {
                if (findPosition(overallParent.getChildren(), id) != -1) {
                    return position;
                }
            }

            position++;
        }

        return -1;
    }

    /**
     * Linear search in which the first equal title id wins; a row with a null title id throws
     * NullPointerException.
     */
    private int findPosition(List<RecordingEntity> dataList, String id) {
        int position = 0;

        for (RecordingEntity entity : dataList) {
            if (entity.getTitleId().equals(id)) {
                return position;
            }
            position++;
        }

        return -1;
    }

    /**
     * Flips the mode through setEditMode, which rebinds every row, and returns the new mode.
     */
    public boolean toggleEditMode() {
        setEditMode(!isEditMode);

        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Looks up each row's child views once when the holder is made; the inflated layout must
     * contain all of these ids with matching view types, or the casts fail.
     */
    public class RecordingRecyclerViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleTextView;
        public TextView subTitleTextView;
        public ImageView watchedImageView;
        public ImageView padLockImageView;
        public ImageView seriesTagImageView;
        public ImageView folderImageView;
        public CheckBox checkBox;
        public View overlayLayout;

        public RecordingRecyclerViewHolder(View view) {
            super(view);

            itemLayout = (RelativeLayout) view.findViewById(R.id.recyclerView_layout);
            titleTextView = (TextView) view.findViewById(R.id.textView_title);
            subTitleTextView = (TextView) view.findViewById(R.id.textView_subTitle);
            watchedImageView = (ImageView) view.findViewById(R.id.icon_watched);
            seriesTagImageView = (ImageView) view.findViewById(R.id.icon_series_tag);
            padLockImageView = (ImageView) view.findViewById(R.id.icon_padlock);
            folderImageView = (ImageView) view.findViewById(R.id.icon_folder);
            checkBox = (CheckBox) view.findViewById(R.id.radioButton_selected);
            overlayLayout = view.findViewById(R.id.overlay_layout);
        }
    }
}
