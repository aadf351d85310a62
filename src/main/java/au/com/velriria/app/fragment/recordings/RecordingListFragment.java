/*
 * Shows a recording entity's children as a paged list under a header image, lets the user select
 * rows in edit mode and delete them after confirming in an alert, and keeps a stack of visited
 * levels for back navigation. Data arrives through newInstance or setParameters. showData pushes
 * it onto backupDataList, and loadRows feeds the adapter 20 rows at a time as the endless scroll
 * listener asks for more. Selected title IDs live in selectedIdList. deleteSelectedItemImpl hands
 * them to the view model, whose deleting message (observed in onActivityCreated) opens the
 * confirmation alert. Confirmed IDs collect in deletedIdList, which is used to prune levels
 * restored on back; server-side deletion responses arrive over the event bus while the fragment is
 * resumed.
 */
package au.com.velriria.app.fragment.recordings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.adapter.RecordingRecyclerViewAdapter;
import au.com.velriria.app.fragment.epg.EpgOptionsParentFragment;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.library.app.common.RecordingManagerKt;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingPendingDeletedResponse;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.events.RecordingsListDeleteEvent;
import au.com.velriria.library.utility.widget.DividerItemDecoration;
import au.com.velriria.library.utility.widget.EndlessRecyclerViewScrollListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RecordingListFragment extends EpgOptionsParentFragment {
    /**
     * Page size for loadRows; for example 45 children load as rows 0–20, 20–40, then 40–45.
     */
    private static final int MAX_ROW_LOAD = 20;

    /**
     * Inflated once and cached; onCreateView hands the same view back on later calls.
     */
    private View fragmentView = null;
    private AppCompatActivity activity;
    /**
     * The level currently on screen; its children are the list rows, and showData replaces it on
     * each navigation step.
     */
    private RecordingEntity data;
    private String id;
    private RecordingListViewModel recordingListViewModel;

    private RecyclerView recyclerViewLayout;
    private RecordingRecyclerViewAdapter adapter;
    private TextView selectAllTextView;
    private TextView cancelTextView;
    private ImageButton edit;
    private LinearLayout bottomLayout;
    /**
     * Title IDs currently ticked; shared with the adapter and the view model, and cleared whenever
     * edit mode is toggled or cancelled.
     */
    private List<String> selectedIdList = new ArrayList<>();
    /**
     * Every deletion confirmed during this fragment's life; it only grows, and
     * removeDeletedItemFromRestoredData checks restored levels against it.
     */
    private List<String> deletedIdList = new ArrayList<>();
    /**
     * Stack of visited levels with the current one at index 0; it is created in initView, so
     * initView must run before showData.
     */
    private List<RecordingEntity> backupDataList;
    private Class<?> resultTargetFrag;
    /**
     * Number of children already handed to the adapter, which is also the start index of the next
     * page.
     */
    private int lastLoadedRow = 0;

    /**
     * Sets the target class and entity straight on the new instance; onCreateView renders the
     * entity only when it is non-null.
     */
    public static CoreFragment newInstance(Class<?> clazz, RecordingEntity data) {
        RecordingListFragment instance = new RecordingListFragment();
        instance.resultTargetFrag = clazz;
        instance.data = data;
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.recordingListViewModel = ViewModelProviders.of(this).get(RecordingListViewModel.class);
        // Builds the confirmation text from the message resource: scheduled recordings use only
        // the count (no argument when it is 0), while other types put the title first and add the
        // count when it is non-zero.
        this.recordingListViewModel.getDeletingMessage().observe(this, entity -> {
            String message;
            if (entity.getType() == ContentType.ScheduledRecordings) {
                if (entity.getCount() == 0) {
                    message = getString(entity.getMessageID());
                } else {
                    message = getString(entity.getMessageID(), entity.getCount());
                }
            } else {
                if (entity.getCount() == 0) {
                    message = getString(entity.getMessageID(), entity.getTitle());
                } else {
                    message = getString(entity.getMessageID(), entity.getTitle(), entity.getCount());
                }
            }
            String msgTitle = getString(entity.getTitleID());
            showAlert(message, msgTitle);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is detached from its old parent before it is returned,
        // because a view can have only one parent at a time.
        if (fragmentView == null) {
            activity = (AppCompatActivity) getActivity();
            fragmentView = inflater.inflate(R.layout.fragment_recordings_list, container, false);
            setMainView(fragmentView.findViewById(R.id.fragment_recordings_series_main_view));

            setLoadingView(fragmentView.findViewById(R.id.progress_bar_layout));

            // Must run before showData, because loadRows attaches its adapter to
            // recyclerViewLayout.
            initRecyclerView();
            if (data != null) {
                initView(false);
                showData(data, true);
            }
        } else {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }

        return fragmentView;
    }

    /**
     * Resets the back stack and wires the controls for either the small-device or the regular
     * layout; clearBackupData only matters to setCloseButtonToBackIconAndListener.
     */
    private void initView(Boolean clearBackupData) {
        backupDataList = new ArrayList<>();
        bottomLayout = fragmentView.findViewById(R.id.linearLayout_bottom);
        bottomLayout.setVisibility(View.GONE);
        if (isSmallDevice()) {
            // Small devices show the current program name as a scrolling title with a back arrow
            // in the app bar, and use their own edit and select-all views.
            setScrollingBehaviourFor1ft(this, fragmentView, data.getProgramItem().getCurrentProgramName(), false);
            View appBar = fragmentView.findViewById(R.id.appbar);
            View goBack = appBar.findViewById(R.id.imageView_goback_parent);
            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressedImpl();
                }
            });
            edit = fragmentView.findViewById(R.id.imageButton_edit_1ft);
            selectAllTextView = fragmentView.findViewById(R.id.textView_selectAll_1ft);
        } else {
            edit = fragmentView.findViewById(R.id.imageButton_edit);
            selectAllTextView = fragmentView.findViewById(R.id.textView_selectAll);
            ImageButton closeButton = fragmentView.findViewById(R.id.imageButton_close);

            setCloseButtonToBackIconAndListener(null, fragmentView, clearBackupData);

            closeButton.setOnClickListener(view -> onBackPressedImpl());
        }

        selectAllTextView.setText(activity.getString(R.string.label_select_all));
        // Decides from the label text: when it reads select-all, every child ID is added,
        // otherwise the selection is cleared; either way the adapter then redraws its check marks
        // from selectedIdList.
        selectAllTextView.setOnClickListener(v -> {
            String label = selectAllTextView.getText().toString();
            updateAllIDList(label.equals(activity.getString(R.string.label_select_all)));
            adapter.updateSelectedData(selectedIdList);
        });
        SimpleDraweeView imageView = fragmentView.findViewById(R.id.image_tv_program);
        resetRecordingTopImageSize(fragmentView, imageView);

        initEditButton();

        initBottomButtons();
    }

    private void initBottomButtons() {
        cancelTextView = fragmentView.findViewById(R.id.textView_cancel);
        // Cancel flips the adapter's edit mode, mirrors it in the controls and drops the
        // selection.
        cancelTextView.setOnClickListener(view -> {
            boolean state = adapter.toggleEditMode();
            setEditMode(state);

            selectedIdList.clear();
        });

        TextView deleteTextView = fragmentView.findViewById(R.id.textView_delete);
        // Starts disabled, since nothing is selected yet.
        updateDeleteMultipleItemsButtonState();
        deleteTextView.setOnClickListener(view -> deleteSelectedItemImpl());
    }

    private void addRecordingsEvent(List<String> idList) {
        // Sends one analytics event with the IDs comma-joined; for example ["12", "34"] becomes
        // "12, 34".
        DeviceAnalytics.add(AnalyticsEvent.RecordingDeleted, new HashMap<AnalyticsDataKey, String>() {{
            put(AnalyticsDataKey.RecordingIds, TextUtils.join(", ", idList));
        }});
    }

    /**
     * Shows a medium dialog with cancel and delete buttons; only the delete button starts the
     * deletion.
     */
    private void showAlert(String message, String msgTitle) {
        Notification alert = Notification.getInstance();
        View dialogView = alert.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        Dialog alertDialog = alert.showViewDialog(activity, dialogView, Notification.NotificationDialogSize.SIZE_MEDIUM);

        View.OnClickListener positiveClickListener = view -> {
            //check delete all
            boolean isDeleteAll = selectedIdList.size() == data.getChildren().size();
            addRecordingsEvent(selectedIdList);
            // Ids are recorded once the deletion is confirmed. They are later used to prune
            // restored levels on back navigation.
            deletedIdList.addAll(selectedIdList);
            // if all episodes are deleted, delete the season also
            int deletedChildCount = 0;
            // Counts children found in the cumulative deletedIdList, so a season is marked deleted
            // even when its episodes went over several rounds; for example, 1 of 3 episodes
            // deleted earlier plus 2 now gives 3 == 3, and the season's own title ID is added.
            for (RecordingEntity child : data.getChildren()) {
                if (deletedIdList.contains(child.getTitleId())) {
                    deletedChildCount++;
                }
            }
            if (deletedChildCount == data.getChildren().size()) {
                deletedIdList.add(data.getTitleId());
            }
            // Tells other subscribers first, then asks the view model to delete on the server,
            // then removes from the adapter the numeric IDs the view model holds, converted to
            // strings.
            EventBus.getInstance().post(new RecordingsListDeleteEvent(selectedIdList));
            recordingListViewModel.deleteRecordingsItemsFromServer();
            List<Long> list = recordingListViewModel.getDeleteIDsList();
            List<String> iDs = RecordingManagerKt.convert(list);
            adapter.deleteItemsFromList(iDs);

            alertDialog.dismiss();
            // When the whole list was deleted, this goes back a level or closes the fragment, then
            // shows a toast.
            if (isDeleteAll) {
                onBackPressedImpl();
                Toast.makeText(activity, "Items deleted!", Toast.LENGTH_SHORT).show();
            }
            // Edit mode is switched off in both the adapter and the controls so they stay in step.
            adapter.setEditMode(false);
            setEditMode(false);
        };
        View.OnClickListener negativeClickListener = view -> alertDialog.dismiss();
        alert.showAlertDialog(dialogView, msgTitle, message, activity.getString(R.string.label_cancel), negativeClickListener,
                activity.getString(R.string.label_delete), positiveClickListener);
    }

    /**
     * The adapter turns the selected IDs into numeric IDs; if none come back, nothing happens.
     * Otherwise every view-model field is set before getDeleteDialogMsg, whose result reaches
     * showAlert through the observer.
     */
    private void deleteSelectedItemImpl() {
        if (selectedIdList != null && !selectedIdList.isEmpty()) {
            List<Long> iDs = adapter.tryToDeleteItems(selectedIdList);
            if (!iDs.isEmpty()) {
                this.recordingListViewModel.setType(data.getContentType());
                this.recordingListViewModel.setSelectedIDsList(selectedIdList);
                this.recordingListViewModel.setDeleteIDsList(iDs);
                this.recordingListViewModel.setDataList(adapter.dataList);
                this.recordingListViewModel.getDeleteDialogMsg();
            }
        }
    }

    /**
     * A long press replaces the selection with just the pressed item and starts the delete flow
     * for that item alone.
     */
    public void longClickListenerImpl(String id) {
        updateAllIDList(false);
        updateSelectedItemList(id, true);
        deleteSelectedItemImpl();
    }

    /**
     * Selecting all goes through updateSelectedItemList for each child, which skips IDs already
     * present and flips the label once the count is full.
     */
    private void updateAllIDList(boolean isSelectedAll) {
        if (isSelectedAll) {
            for (RecordingEntity entity : data.getChildren()) {
                updateSelectedItemList(entity.getTitleId(), isSelectedAll);
            }
        } else {
            selectedIdList.clear();
            selectAllTextView.setText(activity.getString(R.string.label_select_all));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so onRecordingsDeleted receives events
        // only while the fragment is in the foreground.
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {
        // A result carrying "visual_title_id" marks that item as deleted elsewhere: it is
        // recorded, removed from the list, reported to the parent fragment, and the fragment
        // closes. A null intent only clears the selection.
        selectedIdList.clear();
        if (data != null) {
            String resultTitleId = data.getStringExtra("visual_title_id");
            selectedIdList.add(resultTitleId);
            deletedIdList.addAll(selectedIdList);
            adapter.deleteItemsFromList(selectedIdList);
            result(getParentFragment(), this, 17004, Activity.RESULT_OK, new Intent());
            updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None, null);
        }
    }

    @Override
    public void updateSelectedItemList(String ID, boolean add) {
        // Removes only if present and adds only if absent, so repeated calls do nothing. On
        // removal from a full selection the label returns to select-all; adding the last child
        // (for example the 5th of 5) switches it to unselect-all.
        if (selectedIdList.contains(ID) && !add) {
            if (selectedIdList.size() == data.getChildren().size()) {
                selectAllTextView.setText(activity.getString(R.string.label_select_all));
            }
            selectedIdList.remove(ID);
        } else if (!selectedIdList.contains(ID) && add) {
            selectedIdList.add(ID);
            if (selectedIdList.size() == data.getChildren().size()) {
                selectAllTextView.setText(activity.getString(R.string.label_unselect_all));
            }
        }

        // Refreshed on every call so the delete button tracks whether anything is selected.
        updateDeleteMultipleItemsButtonState();
    }

    @Override
    public void showLoading() {
        // Content is hidden before the parent shows its loading view; hideLoading does the
        // reverse.
        View contentLayout = fragmentView.findViewById(R.id.fragment_recordings_series_main_view);
        contentLayout.setVisibility(View.GONE);

        super.showLoading();
    }

    @Override
    public void hideLoading() {
        View layout = fragmentView.findViewById(R.id.fragment_recordings_series_main_view);
        layout.setVisibility(View.VISIBLE);

        super.hideLoading();
    }

    @Override
    public void showData(RecordingEntity entity, boolean isFirstPage) {
        // Only new levels are pushed; back navigation passes false so the restored level is not
        // pushed a second time.
        if (isFirstPage) {
            backupDataList.add(0, entity);
        }
        data = entity;
        showHeaderImage(entity);
        // Starts again from row 0 with forceReset, so each shown level gets a fresh adapter.
        lastLoadedRow = 0;
        loadRows(true);
    }

    private void showHeaderImage(RecordingEntity data) {
        SimpleDraweeView programImage = fragmentView.findViewById(R.id.image_tv_program);

        // Tries the program image first, then the branded channel image, then the plain channel
        // image.
        ImageHelper.loadImageUrlWithMultipleBackup(programImage, ImageHelper.getProgramImageUrl(activity, data.getProgramItem().getProgramId(),
                ImageSize.DETAIL), ImageHelper.getBrandedChannelImage(activity, data.getProgramItem().getChannelId(),
                data.getProgramItem().getEpgChannelId(), ImageSize.DETAIL),
                ImageHelper.getChannelImage(data.getProgramItem().getChannelId()));
    }

    private void initRecyclerView() {
        recyclerViewLayout = fragmentView.findViewById(R.id.recyclerView_recordings);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerViewLayout.setLayoutManager(linearLayoutManager);

        EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Scrolling near the end appends the next page to the existing adapter.
                loadRows(false);
            }
        };

        // Adds the scroll listener to RecyclerView
        recyclerViewLayout.addOnScrollListener(endlessRecyclerViewScrollListener);

        recyclerViewLayout.addItemDecoration(new DividerItemDecoration(activity,
                1, activity.getResources().getDrawable(R.drawable.light_grey_line_new_theme)));
    }

    private void loadRows(boolean forceReset) {
        // Loads when nothing is loaded yet or rows remain; for example, with 45 children and
        // lastLoadedRow 40 the limit 60 is clamped to 45, rows 40–45 are appended, and later calls
        // skip. With no children at all, an empty adapter is still created.
        if (this.lastLoadedRow == 0 || this.lastLoadedRow < data.getChildren().size()) {

            int maxLoadLimit = this.lastLoadedRow + MAX_ROW_LOAD;
            if (maxLoadLimit > data.getChildren().size()) {
                maxLoadLimit = data.getChildren().size();
            }

            // A forced reset, or having no adapter yet, builds a new adapter over the first page,
            // which replaces the old one along with its edit state.
            if (adapter != null && !forceReset) {
                adapter.appendItems(data.getChildren().subList(this.lastLoadedRow, maxLoadLimit));
            } else {
                adapter = new RecordingRecyclerViewAdapter(activity, this, recyclerViewLayout, data.getChildren().subList(this.lastLoadedRow,
                        maxLoadLimit), false);
                recyclerViewLayout.setAdapter(adapter);
            }
            this.lastLoadedRow = maxLoadLimit;
        }
    }

    @Override
    public boolean onBackPressed() {
        onBackPressedImpl();
        return true;
    }

    @Override
    public void onBackPressedImpl() {
        // With more than one level, the current level is dropped, deleted items are pruned from
        // the previous one, and that level is shown again. Otherwise the fragment closes.
        if (backupDataList != null && backupDataList.size() > 1) {
            backupDataList.remove(0);
            // Hidden right away while editing; setEditMode(false) below also animates the bar
            // down.
            if (adapter != null && adapter.isEditMode()) {
                bottomLayout.setVisibility(View.GONE);
            }
            RecordingEntity data = backupDataList.get(0);
            removeDeletedItemFromRestoredData(data);
            if (isSmallDevice()) {
                updateScrollingTitleFor1ft(getView(), data.getTitle());
            } else {
                showHeaderBackImage(R.drawable.ic_dismiss_dialog);
            }
            showData(data, false);
            setEditMode(false);
        } else {
            updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None, null);
        }
    }

    @Override
    public void showHeaderBackImage(int backImage) {
        ImageButton imageButton = fragmentView.findViewById(R.id.imageButton_close);
        imageButton.setImageDrawable(ContextCompat.getDrawable(activity, backImage));
    }

    // mark deleted recorded items as pending, drop other deleted items and check the rest recursively
    private void removeDeletedItemFromRestoredData(RecordingEntity previousDataToRestore) {
        if (previousDataToRestore.getChildren() != null) {
            Iterator<RecordingEntity> entityIterator = previousDataToRestore.getChildren().iterator();
            while (entityIterator.hasNext()) {
                RecordingEntity entity = entityIterator.next();
                if (deletedIdList.contains(entity.getTitleId())) {
                    // recorded items stay in the list, marked as pending
                    if (entity.getContentType().equals(ContentType.Recorded)) {
                        entity.setPending();
                    } else {
                        entityIterator.remove();
                    }
                } else {
                    removeDeletedItemFromRestoredData(entity);
                }
            }
        }
    }

    /**
     * The edit button toggles the adapter's edit mode and resets the selection and the select-all
     * label. The initial state follows the adapter, which is off when no adapter exists yet.
     */
    private void initEditButton() {
        // edit button OnClickListener
        View.OnClickListener editButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle edit mode
                boolean state = adapter.toggleEditMode();
                setEditMode(state);

                // clear id list and update select all button text
                selectedIdList.clear();
                selectAllTextView.setText(activity.getString(R.string.label_select_all));
            }
        };

        edit.setOnClickListener(editButtonOnClickListener);

        if (adapter != null && adapter.isEditMode()) {
            setEditMode(true);
        } else {
            setEditMode(false);
        }
    }

    /**
     * Enabled and white only while at least one item is selected; otherwise disabled and light
     * grey.
     */
    private void updateDeleteMultipleItemsButtonState() {
        TextView deleteTextView = fragmentView.findViewById(R.id.textView_delete);

        if (!selectedIdList.isEmpty()) {
            deleteTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            deleteTextView.setEnabled(true);
        } else {
            deleteTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_grey));
            deleteTextView.setEnabled(false);
        }
    }

    /**
     * Edit mode pads the list bottom by the delete bar's height so the last row is not hidden
     * under the bar, which slides up; turning it off removes the padding and slides the bar down.
     */
    private void setEditMode(boolean on) {
        recyclerViewLayout = fragmentView.findViewById(R.id.recyclerView_recordings);
        if (on) {
            selectAllTextView.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
            int bottomDelButton = (int) getResources().getDimension(R.dimen.bottom_delete_bar_height);
            recyclerViewLayout.setPadding(0, 0, 0, bottomDelButton);
            Functionality.animationBottomUp(activity, bottomLayout);
        } else {
            recyclerViewLayout.setPadding(0, 0, 0, 0);
            selectAllTextView.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
            Functionality.animationBottomDown(activity, bottomLayout);
        }
    }

    @Subscribe
    public void onRecordingsDeleted(final RecordingPendingDeletedResponse response) {
        // A null map throws here; an empty map changes nothing.
        if (Objects.requireNonNull(response.getRecordingsIDMap()).size() > 0) {
            Iterator<RecordingEntity> iterator = data.getChildren().iterator();
            RecordingEntity entity;
            int row = 0;
            int loadedRows = lastLoadedRow;
            while (iterator.hasNext()) {
                entity = iterator.next();
                // Compares each row's original index with a snapshot of lastLoadedRow, so only
                // removed rows that were already on screen lower the next page's start. For
                // example, with 20 loaded and rows 3 and 25 removed, the count becomes 19.
                boolean isLoadedRow = row++ < loadedRows;
                try {
                    if (entity.getSubContentType() == ContentSubType.Episode) {
                        if (response.getRecordingsIDMap().keySet().contains(Long.parseLong(entity.getTitleId()))) {
                            iterator.remove();
                            if (isLoadedRow) {
                                lastLoadedRow--;
                            }
                        }
                    } else {
                        // sub show
                        List<RecordingEntity> episodes = entity.getChildren();
                        if (episodes != null) {
                            Iterator<RecordingEntity> episodeIterator = episodes.iterator();
                            while (episodeIterator.hasNext()) {
                                if (response.getRecordingsIDMap().keySet().contains(Long.parseLong(episodeIterator.next().getTitleId()))) {
                                    episodeIterator.remove();
                                }
                            }
                        }
                        if (episodes.size() == 0) {
                            iterator.remove();
                            if (isLoadedRow) {
                                lastLoadedRow--;
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure in a row, such as a non-numeric title ID in Long.parseLong, is
                    // logged and leaves that row in place.
                    Log.e("RecordingListFragment", ex.getLocalizedMessage());
                }
            }
            adapter.removeRecordedItems(new ArrayList<>(response.getRecordingsIDMap().keySet()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Reports a page-view event measured from fragmentStartTime each time the fragment stops.
        SplunkMessageKt.generatePageViewedEvent("RecordingListFragment: ", null, "", fragmentStartTime);
    }

    /**
     * Reads the serialized entity under "recording_entity", then rebuilds the controls with a
     * fresh back stack and shows it as a first page; fragmentView must already exist.
     */
    public void setParameters(Bundle bundle) {
        this.data = (RecordingEntity) bundle.getSerializable("recording_entity");
        initView(true);
        showData(data, true);
    }

    /**
     * Passes the new state to the view model and then destroys this fragment; every closing path
     * in this class goes through here.
     */
    private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState state, Bundle parameters) {
        recordingListViewModel.updateSharedFragmentLaunchState(state, parameters);
        destroyMe(this);
    }
}
