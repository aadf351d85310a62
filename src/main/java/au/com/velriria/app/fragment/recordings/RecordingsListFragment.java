/*
 * Shows the children of a RecordingEntity in a RecyclerView, 20 rows at a time, and lets the user
 * drill into nested entities and come back, select rows and delete them. newInstance stores the
 * entity. onCreateView inflates the view once and calls showData, which pushes the entity onto
 * backupDataList and rebuilds the adapter through loadRows. Selection is kept in selectedIdList.
 * Every id deleted during the fragment's life is added to deletedIdList, so that when
 * onBackPressedImpl restores an earlier entity its deleted rows are pruned or marked. Deletion
 * responses from the event bus are handled only between onResume and onPause.
 */
package au.com.velriria.app.fragment.recordings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.adapter.RecordingsRecyclerViewAdapter;
import au.com.velriria.app.fragment.epg.EpgOptionsParentFragment;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.notification.IVerySimpleCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingsDeletedResponse;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.events.RecordingsListDeleteEvent;
import au.com.velriria.library.utility.widget.DividerItemDecoration;
import au.com.velriria.library.utility.widget.EndlessRecyclerViewScrollListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordingsListFragment extends EpgOptionsParentFragment
{
    /**
     * Target that onResult reports to, with request code 17004.
     */
    private Class<?> resultTargetFrag;
    private RecordingEntity data;
    private View fragmentView = null;
    private RecyclerView recyclerViewLayout;
    private CoreActivity activity;
    private RecordingsRecyclerViewAdapter adapter;
    private LinearLayout bottomLayout;
    /**
     * Navigation stack with the newest entity at index 0; the entity on screen is always at index
     * 0.
     */
    private List<RecordingEntity> backupDataList;
    private String id;
    private ImageButton edit;
    private TextView selectAllTextView, cancelTextView;
    /**
     * Title ids currently selected; the select-all label is kept in step with its size compared to
     * the child count.
     */
    private List<String> selectedIdList = new ArrayList<>();
    /**
     * Grows for the fragment's lifetime and is never cleared, so pruning on back navigation covers
     * deletions made at any depth.
     */
    private List<String> deletedIdList = new ArrayList<>();

    private static final int MAX_ROW_LOAD = 20;

    /**
     * Number of children already handed to the adapter, which is also the start index of the next
     * page slice.
     */
    private int lastLoadedRow = 0;

    /**
     * Assigns the fields directly on the new instance; activity is replaced again in onCreateView
     * by getCoreActivity().
     */
    public static CoreFragment newInstance(CoreActivity activity, Class<?> resultTargetFrag, RecordingEntity data)
    {
        RecordingsListFragment recordingsSeriesFragment = new RecordingsListFragment();
        recordingsSeriesFragment.activity = activity;
        recordingsSeriesFragment.resultTargetFrag = resultTargetFrag;
        recordingsSeriesFragment.data = data;
        return recordingsSeriesFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is built once and cached, so a later onCreateView returns it without resetting
        // the data, paging or history.
        if(fragmentView == null)
        {
            activity = getCoreActivity();

            fragmentView = inflater.inflate(R.layout.fragment_recordings_list, container, false);
            setMainView(fragmentView.findViewById(R.id.fragment_recordings_series_main_view));
            setLoadingView(fragmentView.findViewById(R.id.progress_bar_layout));
            initView();
            initRecyclerView();
            // Pushes the initial entity as the bottom of the back stack, so back from this level
            // leaves the fragment.
            showData(data, true);
        }

        return fragmentView;
    }

    private void initView()
    {
        backupDataList = new ArrayList<>();
        bottomLayout = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_bottom);
        bottomLayout.setVisibility(View.GONE);
        // Small devices use the 1ft widgets and a scrolling title; on other devices the close
        // button shows a back icon and runs the same back handling as the system back key.
        if (isSmallDevice())
        {
            setScrollingBehaviourFor1ft(fragmentView, data.getProgramItem().getCurrentProgramName());
            edit = (ImageButton) fragmentView.findViewById(R.id.imageButton_edit_1ft);
            selectAllTextView = (TextView) fragmentView.findViewById(R.id.textView_selectAll_1ft);
        }
        else
        {
            edit = (ImageButton) fragmentView.findViewById(R.id.imageButton_edit);
            selectAllTextView = (TextView) fragmentView.findViewById(R.id.textView_selectAll);
            ImageButton back = (ImageButton) fragmentView.findViewById(R.id.imageButton_close);
            setViewCloseButtonToBackIcon(fragmentView);
            back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressedImpl();
                }
            });
        }
        selectAllTextView.setText(activity.getString(R.string.label_select_all));
        selectAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The label text doubles as state: if it reads "select all" the tap selects every
                // child, otherwise it clears the selection.
                boolean isSelectAll = selectAllTextView.getText().toString().equals(activity.getString(R.string.label_select_all));
                updateAllIDList(isSelectAll);

                adapter.updateSelectedData(selectedIdList);
            }
        });
        resetTopImageSize(fragmentView, (SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program));
        initEditButton();

        initBottomButtons();

    }

    private void initBottomButtons()
    {
        cancelTextView = (TextView) fragmentView.findViewById(R.id.textView_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setEditMode(adapter.toggleEditMode());
                selectedIdList.clear();
            }
        });
        TextView deleteBut = (TextView) fragmentView.findViewById(R.id.textView_delete);
        deleteBut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteSelectedItemImpl();
            }
        });
    }

    /**
     * Does nothing when nothing is selected. The adapter callback leaves edit mode only on
     * TaskCallback.Successful, but the ids are added to deletedIdList and the event is posted
     * right away, whatever that result is.
     */
    private void deleteSelectedItemImpl()
    {
        if (selectedIdList != null && !selectedIdList.isEmpty())
        {
            adapter.tryToDeleteItems(selectedIdList, new IVerySimpleCallback()
                {
                    @Override
                    public void onEvent(TaskCallback callback)
                    {
                        if (callback == TaskCallback.Successful)
                        {
                            adapter.setEditMode(false);
                            setEditMode(false);
                        }
                    }
                }
            );
            deletedIdList.addAll(selectedIdList);
            // If every child of the current entity is now deleted, the parent's own id is marked
            // too. For example, with 3 children all in deletedIdList, the count of 3 equals the
            // size of 3, so the parent is pruned when the previous level is restored.
            int deletedChildCount = 0;
            for (RecordingEntity child : data.getChildren())
            {
                if (deletedIdList.contains(child.getTitleId()))
                {
                    deletedChildCount++;
                }
            }
            if (deletedChildCount == data.getChildren().size())
            {
                deletedIdList.add(data.getTitleId());
            }

            EventBus.getInstance().post(new RecordingsListDeleteEvent(selectedIdList));
        }
    }

    /**
     * Replaces any existing selection with this single id and deletes it at once.
     */
    public void longClickListenerImpl(String id)
    {
        updateAllIDList(false);
        updateSelectedItemList(id, true);
        deleteSelectedItemImpl();
    }

    /**
     * Selecting all goes through updateSelectedItemList, so ids already selected are skipped and
     * the label flips once the count reaches the child count.
     */
    private void updateAllIDList(boolean isSelectAll)
    {
        if (isSelectAll)
        {
            for (RecordingEntity item : data.getChildren())
            {
                updateSelectedItemList(item.getTitleId(), isSelectAll);
            }

        }
        else
        {
            selectedIdList.clear();
            selectAllTextView.setText(activity.getString(R.string.label_select_all));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Pairing with onPause means onRecordingsDeleted runs only while the fragment is resumed.
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        EventBus.getInstance().unregisterOnMainThread(this);
    }
    /**
     * Clears the selection even when no intent comes back. With an intent, the returned
     * "visual_title_id" is recorded as deleted and dropped from the adapter, then RESULT_OK is
     * passed on to resultTargetFrag with an empty intent.
     */
    @Override
    protected void onResult(int requestCode, int resultCode, Intent data)
    {
        selectedIdList.clear();
        if (data != null)
        {
            String id = data.getStringExtra("visual_title_id");
            selectedIdList.add(id);
            deletedIdList.addAll(selectedIdList);
            adapter.deleteItemsFromList(selectedIdList);
            Intent deliveryIntent = new Intent();
            result(resultTargetFrag, 17004, Activity.RESULT_OK, deliveryIntent);
        }
    }

    /**
     * isShow true adds the id and false removes it; a call asking for the state the id already has
     * changes nothing. The size check runs before the removal. For example, with 5 children all
     * selected, deselecting one sees 5 == 5 and resets the label, then shrinks the list to 4.
     */
    @Override
    public void updateSelectedItemList(String id, boolean isShow)
    {
        if (selectedIdList.contains(id) && !isShow)
        {
            if (selectedIdList.size() == data.getChildren().size())
            {
                selectAllTextView.setText(activity.getString(R.string.label_select_all));
            }
            selectedIdList.remove(id);
        }
        else if (!selectedIdList.contains(id) && isShow)
        {
            selectedIdList.add(id);
            if (selectedIdList.size() == data.getChildren().size())
            {
                selectAllTextView.setText(activity.getString(R.string.label_unselect_all));
            }
        }

    }

    @Override
    public void showLoading()
    {
        // The main view is hidden while the loading view shows and is made visible again in
        // hideLoading.
        fragmentView.findViewById(R.id.fragment_recordings_series_main_view).setVisibility(View.GONE);
        super.showLoading();
    }

    @Override
    public void hideLoading()
    {
        fragmentView.findViewById(R.id.fragment_recordings_series_main_view).setVisibility(View.VISIBLE);
        super.hideLoading();
    }

    /**
     * Only forward navigation passes needToBackup; back navigation passes false so the restored
     * entity is not pushed twice. Paging restarts at row 0 and loadRows(true) forces a fresh
     * adapter.
     */
    @Override
    public void showData(RecordingEntity data, boolean needToBackup)
    {

        if(needToBackup)
        {
            backupDataList.add(0,data);
        }
        this.data = data;
        showHeaderImage(this.data);

        lastLoadedRow = 0;
        loadRows(true);
    }


    /**
     * Loads the program image, falling back to the branded channel image and then the plain
     * channel image, all taken from this.data's program item.
     */
    private void showHeaderImage(RecordingEntity data)
    {
        ImageHelper.loadImageUrlWithMultipleBackup((SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program),
                ImageHelper.getProgramImageUrl(activity, this.data.getProgramItem().getProgramId(), ImageSize.DETAIL),
                ImageHelper.getBrandedChannelImage(activity, this.data.getProgramItem().getChannelId(), this.data.getProgramItem().getEpgChannelId(), ImageSize.DETAIL),
                ImageHelper.getChannelImage(activity, this.data.getProgramItem().getChannelId(), this.data.getProgramItem().getEpgChannelId(), ImageSize.DETAIL));

    }

    private void initRecyclerView()
    {
        recyclerViewLayout = (RecyclerView) fragmentView.findViewById(R.id.recyclerView_recordings);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerViewLayout.setLayoutManager(linearLayoutManager);

        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                // Each load-more signal from the scroll listener appends the next slice of up to
                // MAX_ROW_LOAD rows.
                loadRows(false);
            }
        };
        recyclerViewLayout.addOnScrollListener(scrollListener);

        recyclerViewLayout.addItemDecoration(new DividerItemDecoration(activity, 1, activity.getResources().getDrawable(R.drawable.light_grey_line)));
    }


    /**
     * With 45 children, calls load the ranges 0 to 20, 20 to 40 and 40 to 45. After that
     * lastLoadedRow is 45, which equals the size, so later calls do nothing. With no children, the
     * lastLoadedRow == 0 test still passes, the end clamps to 0 and an adapter with an empty list
     * is set.
     */
    private void loadRows(boolean showProgressBar)
    {
        if (lastLoadedRow == 0 || lastLoadedRow < data.getChildren().size())
        {
            int newLoadedRows = lastLoadedRow + MAX_ROW_LOAD;
            newLoadedRows = newLoadedRows > data.getChildren().size() ? data.getChildren().size() : newLoadedRows;

            // showProgressBar is true only from showData, and then the adapter is replaced even if
            // one exists; scroll paging appends to it instead.
            if (adapter == null || showProgressBar)
            {
                adapter = new RecordingsRecyclerViewAdapter(activity, this, recyclerViewLayout, data.getChildren().subList(lastLoadedRow, newLoadedRows), false);
                recyclerViewLayout.setAdapter(adapter);
            }
            else
            {
                adapter.appendItems(data.getChildren().subList(lastLoadedRow, newLoadedRows));
            }
            lastLoadedRow = newLoadedRows;
        }

    }

    public void goBackDirectly()
    {
        // Leaves this screen by removing the quaternary fragment layer of the activity.
        getCoreActivity().removeQuaternaryFragment(true);

    }

    @Override
    public boolean onBackPressed()
    {
        onBackPressedImpl();
        // Always reports the back press as handled, since onBackPressedImpl either pops a level or
        // leaves the fragment.
        return true;
    }

    @Override
    public void onBackPressedImpl()
    {
        // More than one entry means there is an earlier level to restore. With a single entry the
        // fragment is closed instead.
        if(backupDataList!= null && backupDataList.size()>1)
        {
            backupDataList.remove(0);
            if (adapter != null && adapter.isEditMode())
            {
                bottomLayout.setVisibility(View.GONE);
            }
            RecordingEntity entity = backupDataList.get(0);
            // The restored entity may hold rows deleted at deeper levels, so they are pruned
            // before it is shown.
            removeDeletedItemFromRestoredData(entity);
            if (activity.isSmallDevice())
            {
                updateScrollingTitleFor1ft(getView(), entity.getTitle());
            }
            else
            {
                showHeaderBackImage(R.drawable.header_close);
            }
            showData(entity, false);
            setEditMode(false);
        }
        else
        {
            goBackDirectly();
        }
    }

    @Override
    public void showHeaderBackImage(int resourceId)
    {
        ImageButton imageButton = (ImageButton) fragmentView.findViewById(R.id.imageButton_close);
        imageButton.setImageDrawable(ContextCompat.getDrawable(getCoreActivity(), resourceId));
    }

    /**
     * Walks the tree depth-first. Deleted Recorded items stay in place and are marked pending
     * delete; other deleted items are removed through the iterator. Only items that are not
     * deleted are searched for deleted descendants.
     */
    private void removeDeletedItemFromRestoredData(RecordingEntity entity)
    {
        if (entity.getChildren() != null)
        {
            Iterator<RecordingEntity> stringIterator = entity.getChildren().iterator();
            while (stringIterator.hasNext())
            {
                RecordingEntity itemId = stringIterator.next();
                if (deletedIdList.contains(itemId.getTitleId()))
                {
                    if (itemId.getContentType().equals(ContentType.Recorded))
                    {
                        itemId.setPendingDelete();
                    }
                    else
                    {
                        stringIterator.remove();
                    }
                }
                else
                {
                    removeDeletedItemFromRestoredData(itemId);
                }
            }
        }
    }

    /**
     * initView runs before showData, so on first creation adapter is still null and the screen
     * starts outside edit mode.
     */
    private void initEditButton()
    {
        View.OnClickListener editButClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggling also clears the selection and resets the label, so a new edit session
                // starts with nothing selected.
                setEditMode(adapter.toggleEditMode());
                selectedIdList.clear();
                selectAllTextView.setText(activity.getString(R.string.label_select_all));
            }
        };
        edit.setOnClickListener(editButClickListener);

        if (adapter != null && adapter.isEditMode())
        {
            setEditMode(true);
        }
        else
        {
            setEditMode(false);
        }

    }

    /**
     * Swaps the edit button for the select-all label and slides the bottom bar with the delete and
     * cancel actions in or out.
     */
    private void setEditMode(boolean isShow)
    {
        if (isShow)
        {
            selectAllTextView.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
            Functionality.animationBottomUp(activity, bottomLayout);
        }
        else
        {
            selectAllTextView.setVisibility(View.GONE);
            edit.setVisibility(View.VISIBLE);
            Functionality.animationBottomDown(activity, bottomLayout);
        }
    }


    /**
     * Deleted ids arrive as longs, so title ids are parsed with Long.parseLong. Episodes are
     * removed directly; other entries lose their deleted children and are removed once they have
     * none left.
     */
    @Subscribe
    public void onRecordingsDeleted(@NonNull RecordingsDeletedResponse response)
    {
        if(response.getDeletedIds().size() > 0)
        {
            Iterator<RecordingEntity> iterator = data.getChildren().iterator();
            int position = 0;
            // Holds the value from before this loop, so each removal is compared against the
            // original loaded count rather than the count already decremented.
            int loadedBefore = lastLoadedRow;
            while(iterator.hasNext())
            {
                RecordingEntity entity = iterator.next();
                try
                {
                    if(entity.getSubContentType() == ContentSubType.Episode)
                    {
                        long id = Long.parseLong(entity.getTitleId());
                        if(response.getDeletedIds().contains(id))
                        {
                            iterator.remove();
                            // Keeps paging aligned: with 20 rows loaded, removing the entry at
                            // position 5 lowers lastLoadedRow to 19, while one at position 30 has
                            // not been loaded and leaves it unchanged.
                            if (position < loadedBefore)
                            {
                                lastLoadedRow--;
                            }
                        }
                    }
                    else
                    {
                        List<RecordingEntity> children = entity.getChildren();
                        if(children != null)
                        {
                            Iterator<RecordingEntity> iterator1 = children.iterator();
                            while(iterator1.hasNext())
                            {
                                RecordingEntity entity1 = iterator1.next();
                                long id = Long.parseLong(entity1.getTitleId());
                                if(response.getDeletedIds().contains(id))
                                {
                                    iterator1.remove();
                                }
                            }
                        }

                        if(children != null && children.size() == 0)
                        {
                            iterator.remove();
                            if (position < loadedBefore)
                            {
                                lastLoadedRow--;
                            }
                        }

                    }
                }
                catch(Exception ex)
                {
                    // A title id that does not parse is logged and that entry is left as it is;
                    // position still advances for it below.
                    Log.e("RecordingListFragment", ex.getLocalizedMessage());
                }
                position++;


            }

            // The adapter drops the same ids from the rows it is displaying.
            adapter.removeRecordedItems(response.getDeletedIds());

        }
    }

}
