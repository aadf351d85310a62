package au.com.velriria.activities.mystuff;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvListActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.ui.adapter.SingleChoiceItemAdapter;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManagerListener;
import au.com.valvaza.controls.DragDropListView;
import au.com.valvaza.controls.DragDropListener;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.SeriesLink;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Series Tag List screen to manage Series Tag list in the remote STB.
 *
 */
public class SeriesTagListActivity extends FetchTvListActivity implements IPairingManager.IPairingManagerListener, IRecordingsManagerListener {

    private boolean pairMsgShown = false;

    private ImageView dpadImageView;
    private Button doneButton;

    private ArrayList<SeriesLink> seriesTagList;
    private DragDropListView listView;
    private SeriesTagsListAdapter seriesTagsListAdapter;

    private IRecordingsManager recordingsManager;
    private IPairingManager pairingManager;

    private String[] seriesTags;
    private String disableSeriesTagId;

    private String[] editSeriesList;
    private int[] disableSeriesItemList;
    private int itemSelected = -1;

    private int backgroundColor;
    private int defaultBackgroundColor;

    private SeriesTagsUpdateAction updateSeriesStatus = SeriesTagsUpdateAction.NONE;

    private Runnable disableSeriesTagRunnable;
    private Runnable updateSeriesTagsOrderRunnable;
    private Handler handler;

    /**
     * Timeout in milliseconds shared by the disable and reorder requests: 15000 ms is 15 s.
     */
    private int postDelayHandler = 15000; // 15secs

    /**
     * onCreate method happens when activity first initialize
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.series_tag_list);

        handler = new Handler();

        /*
		 * This runnable method will be called when receive delete series tag
		 * timeout.
		 */
        disableSeriesTagRunnable = new Runnable() {

            @Override
            public void run() {
                // Runs only when no series link list arrives within postDelayHandler.
                // seriesTagList still holds the list from before the request, so the removed row
                // reappears.
                updateSeriesStatus = SeriesTagsUpdateAction.NONE;
                disableFailed();
            }
        };

		/*
		 * This runnable method will be called when receive update series tag
		 * order timeout.
		 */
        updateSeriesTagsOrderRunnable = new Runnable() {

            @Override
            public void run() {
                // Runs only when no list arrives in time. The rows return to the last confirmed
                // order in seriesTagList.
                updateSeriesStatus = SeriesTagsUpdateAction.NONE;
                updateOrderFailed();
            }
        };

        // These hold resource ids, not colour values. Both are passed to setBackgroundResource.
        backgroundColor = R.color.listview_pressed_selected;
        defaultBackgroundColor = R.drawable.listview_selector;

        // Initialise Widgets
        dpadImageView = (ImageView) this.findViewById(R.id.dpadImageView);
        doneButton = (Button) this.findViewById(R.id.doneButton);

        // Init Values
        editSeriesList = new String[]{getString(R.string.change_priority_label), getString(R.string.delete_this_series_tag_label)};
        // Index 0 of editSeriesList is the change priority entry. This array greys it out when
        // fewer than two tags remain.
        disableSeriesItemList = new int[]{0};

        // Get series tag list from last update recording list
        seriesTagList = new ArrayList<SeriesLink>(Arrays.asList(FetchTvAppBase.getInstance()
                .getRecordingsManager().getSeriesLinkList()));

        // The adapter gets its own copy, so drag reordering and the early row removal never touch
        // seriesTagList. That list keeps the last order confirmed by the STB, and
        // isSeriesTagsListSame and the failure paths rely on the two lists staying separate.
        seriesTagsListAdapter = new SeriesTagsListAdapter(this, new ArrayList<SeriesLink>(seriesTagList));
        setListAdapter(seriesTagsListAdapter);

        // The layout's list must be a DragDropListView for this cast to hold.
        listView = (DragDropListView) getListView();

        // Grab the reference of the recordings manager from the app
        recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();
        recordingsManager.addListener(this);

        // Grab the reference of the pairingManager manager from the app
        pairingManager = FetchTvAppBase.getInstance().getPairingManager();
        pairingManager.addListener(this);

        // Check device pairing
        checkDevicePaired();

        // Attach listener
        attachListener();
    }

    /**
     * Method result handling
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Check if the STB has been disconnected
        if (resultCode == Constants.DisconnectedFromSTB) {
            // Code 8 is passed up to the calling screen unchanged. It is the same code
            // checkDevicePaired sets. Other results from SeriesTagDetailsActivity are ignored.
            setResult(Constants.DisconnectedFromSTB);
            finish();
        }
    }

    /**
     * Method when activity is closed.
     * This is where we remove the listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Remove listener
        pairingManager.removeListener(this);
        recordingsManager.removeListener(this);

        // Cancel pending timeouts
        handler.removeCallbacks(disableSeriesTagRunnable);
        handler.removeCallbacks(updateSeriesTagsOrderRunnable);
    }

    /**
     * Method for handling back button when show editing series tag.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Check the user key press action while showing series tag editing list
        if (listView.isDragDropModeEnable() && event.getAction() == KeyEvent.ACTION_UP) {
            // Prioritise the back button
            switch (event.getKeyCode()) {
                // Only key-up events in drag-drop mode are caught here. The matching key-down
                // still reaches the default handling. Back offers to save the new order instead of
                // closing the screen.
                case KeyEvent.KEYCODE_BACK: {

                    // Validate Series Tag List
                    validateSeriesList();
                    return true;
                }
                case KeyEvent.KEYCODE_MENU: {

                    // Disabling the menu button when showing series tag editing
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Method when user select a series tag, the screen will go to series tag details screen
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // Get series tag object from selected item
        SeriesLink seriesTag = (SeriesLink) this.getListView().getAdapter().getItem(position);
        String seriesTagId = seriesTag.id;

        // Show series tag details
        Intent i = new Intent(this, SeriesTagDetailsActivity.class);
        i.putExtra("SERIES_TAG_ID", seriesTagId);
        // Started for a result so a disconnect code 8 from the details screen reaches
        // onActivityResult.
        startActivityForResult(i, 0);
    }

    /**
     * Method when the device is disconnected from FetchTV
     */
    @Override
    public void onUnpair() {
        checkDevicePaired();
    }

    /**
     * Method checks whether the device is paired. If not then will show disconnected dialog
     */
    private void checkDevicePaired() {
        // pairMsgShown keeps repeated unpair events from stacking dialogs. It is reset only when
        // the user presses OK, which also closes this screen.
        if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() && !pairMsgShown) {
            pairMsgShown = true;

            // Popup message that the device is disconnected
            DialogManager.getInstance().showDialog(this,
                    R.drawable.icon,
                    getText(R.string.disconnected_title).toString(),
                    getText(R.string.disconnected_msg).toString(),
                    getString(R.string.ok_button_label),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pairMsgShown = false;
                            dialog.dismiss();

                            // Set result and finish this activity
                            setResult(Constants.DisconnectedFromSTB);
                            finish();
                        }
                    });
        }
    }

    /**
     * Initialise all listeners
     */
    private void attachListener() {

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // This position is later used as an index into both seriesTagList and the adapter
                // list, so it relies on both lists holding the same order.
                itemSelected = arg2;

                // Disable the change priority option if there is only 1 series tag left
                int[] disableItemList = null;
                // Counts the confirmed list, not the adapter. With 0 or 1 tags there is nothing to
                // reorder.
                if (seriesTagList.size() > 1) {
                    disableItemList = null;
                } else {
                    disableItemList = disableSeriesItemList;
                }

                // Show series tag editing dialog after long click
                DialogManager.getInstance().showSingleChoiceItems(
                        SeriesTagListActivity.this,
                        R.drawable.ic_header_mystuff_on,
                        getString(R.string.edit_series_tags_title),
                        new SingleChoiceItemAdapter(SeriesTagListActivity.this, editSeriesList, disableItemList),
                        -1,
                        editSeriesListener,
                        getString(R.string.cancel_button_label),
                        dismissingListener);

                return true;
            }
        });

        listView.setDragDropListener(new DragDropListener() {

            @Override
            public void onStartDrag(View itemView) {
                // The original row is hidden while dragging and shown again in onStopDrag. onSwap
                // hides the row the drag moved onto in its place.
                itemView.setVisibility(View.INVISIBLE);
                itemView.setBackgroundResource(backgroundColor);
            }

            @Override
            public void onDrag(int deltaX, int deltaY, View view) {
            }

            @Override
            public void onDrop(int positionA, int positionB) {
            }

            @Override
            public void onStopDrag(View itemView) {
                itemView.setBackgroundResource(defaultBackgroundColor);
                itemView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwap(int positionA, int positionB, View itemAView, View itemBView) {
                itemAView.setBackgroundResource(defaultBackgroundColor);
                // The adapter moves the data and redraws both rows. Here only the background of
                // the first row is reset.
                seriesTagsListAdapter.onSwap(positionA, positionB, itemAView, itemBView);
            }

            @Override
            public void onRemove(int position) {
            }
        });

        // When user click on dpad button the screen will go to DPadActivity
        dpadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SeriesTagListActivity.this, DPadActivity.class));
            }
        });

        // When user click done button it will update series tag ordering to remote STB and exit editing series tags
        doneButton.setOnClickListener(new View.OnClickListener() {
            // An unchanged order just leaves edit mode without contacting the STB.
            @Override
            public void onClick(View v) {
                // Check whether the edit series tag is changed
                if (!isSeriesTagsListSame(seriesTagsListAdapter.getDataList())) {
                    // Update Series Tag Order
                    updateSeriesTagOrderList();
                } else {
                    // Exit Series Tag List
                    disableEditList();
                }
            }
        });
    }

    // On click listener for series tag actions (change priority & delete series tag).
    private DialogInterface.OnClickListener editSeriesListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int item) {
            dialog.dismiss();

            // Matched by label text rather than position. Any entry other than change priority is
            // treated as delete.
            if (editSeriesList[item].equals(getString(R.string.change_priority_label))) {
                // Enable Edit List
                enableEditList();
            } else {
                // Show Disable Dialog
                disableSeriesTag(itemSelected);
            }
        }

    };

    // On click listener for dismissing dialog.
    private DialogInterface.OnClickListener dismissingListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    };

    /**
     * Method sends update series tag order message to remote STB
     */
    private void updateSeriesTagOrderList() {
        // Edit mode is left before sending, even when the list turns out empty and nothing is
        // sent.
        disableEditList();

        // Get update series tag reorder list
        seriesTags = getSeriesLinkReorderList();

        // An empty adapter list gives null, so no request, progress dialog or timeout is started.
        if (seriesTags != null) {
            // The state is set before the request is sent so the reply in onSeriesLinkListReceived
            // is taken as the answer to this reorder. The timeout is posted last.
            DialogManager.getInstance()
                    .showProgressDialog(this, getString(R.string.changing_series_tag_priority_msg), false);

            // Change update series link state
            updateSeriesStatus = SeriesTagsUpdateAction.CHANGE_SERIES_TAGS_ORDER;

            // Update series tags order to remote STB
            recordingsManager.reorderSeriesLinkTags(seriesTags);

            // Post the update series tag order failed runnable
            handler.postDelayed(updateSeriesTagsOrderRunnable, postDelayHandler);
        }
    }

    /**
     * Method asks to save a changed series tag order, or exits editing if the order is unchanged
     */
    private void validateSeriesList() {

        // Yes sends the new order. Cancel refreshes from seriesTagList, which throws away the
        // reordering and also leaves edit mode.
        if (!isSeriesTagsListSame(seriesTagsListAdapter.getDataList())) {

            // Show Update series link priority dialog
            DialogManager.getInstance().showConfirmationDialog(
                    this,
                    R.drawable.icon,
                    getString(R.string.update_series_tags_title),
                    getString(R.string.update_series_tags_priority_msg),
                    getString(R.string.yes_button_label),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateSeriesTagOrderList();
                        }
                    },
                    getString(R.string.cancel_button_label),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            refresh(seriesTagList);
                            dialog.dismiss();
                        }
                    }
            );
        } else {
            // Disable Editing Series Tag List
            disableEditList();
        }
    }

    /**
     * Method gets series link reorder list.
     */
    private String[] getSeriesLinkReorderList() {
        ArrayList<SeriesLink> adapterSeriesTagList = seriesTagsListAdapter.getDataList();
        String[] serieslinkOrderList = null;

        // Returns null, not an empty array, when the adapter holds no tags.
        if (adapterSeriesTagList.size() > 0) {
            serieslinkOrderList = new String[adapterSeriesTagList.size()];

            for (int i = 0; i < adapterSeriesTagList.size(); i++) {
                serieslinkOrderList[i] = adapterSeriesTagList.get(i).id;
            }
        }

        return serieslinkOrderList;
    }

    /**
     * Method to compare both series link list object and order list and shall return if its the same or not
     */
    private boolean isSeriesTagsListSame(ArrayList<SeriesLink> updateSeriesTagList) {

        boolean isSameList = false;

        // Compares ids position by position, so [a, b] against [b, a] counts as different. Lists
        // of different size are never the same.
        if (updateSeriesTagList.size() == seriesTagList.size()) {
            isSameList = true;

            for (int i = 0; i < seriesTagList.size(); i++) {
                if (!seriesTagList.get(i).id.equals(updateSeriesTagList.get(i).id)) {
                    isSameList = false;
                    break;
                }
            }
        }
        return isSameList;
    }

    /**
     * Method loops through the series tag list and check if deleted series tag is not existed anymore
     */
	private boolean hasSeriesTagBeenDisabled(ArrayList<SeriesLink> updateSeriesTagList, String seriesTagId) {

		// Starts true, so an empty list counts as the tag having been removed.
		boolean isSeriesDisabled = true;

		for (int i = 0; i < updateSeriesTagList.size(); i++) {
			if (updateSeriesTagList.get(i).id.equals(seriesTagId)) {
				isSeriesDisabled = false;
				break;
			}
		}
		return isSeriesDisabled;
	}

    /**
     * Method to remove series tag from remote STB
     */
    private void disableSeriesTag(final int index) {

        // Show Disable Series Tag Dialog
        DialogManager.getInstance().showConfirmationDialog(this,
                R.drawable.icon,
                getString(R.string.delete_series_tag_title),
                String.format(getString(R.string.delete_series_tag_msg), seriesTagList.get(index).title),
                getString(R.string.yes_button_label),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // disableSeriesTagId is stored before the row is removed so the reply
                        // check knows which id to look for. The row goes before the STB answers
                        // and is restored from seriesTagList on failure or timeout.
                        DialogManager.getInstance().showProgressDialog(
                                SeriesTagListActivity.this,
                                getString(R.string.deleteing_series_tag_msg),
                                false);

                        // Get series tag id
                        disableSeriesTagId = seriesTagList.get(index).id;

                        // Remove Selected Item
                        seriesTagsListAdapter.removeItem(index);
                        listView.invalidateViews();

                        // Change update series link state
                        updateSeriesStatus = SeriesTagsUpdateAction.DISABLE_SERIES_LINK;

                        // Delete the corresponding series tag from the remote STB
                        recordingsManager.disableSeriesLink(disableSeriesTagId);

                        // Post the disable series tag failed runnable
                        handler.postDelayed(disableSeriesTagRunnable, postDelayHandler);
                    }
                },
                getString(R.string.cancel_button_label),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Method for enable series tag editing
     */
    private void enableEditList() {
        // Enable Edit Mode
        seriesTagsListAdapter.setEditSeriesTags(true);
        listView.enableDragDrop();

        // Toggle Image View
        dpadImageView.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Method for disable series tag editing
     */
    private void disableEditList() {
        // Disable Edit Mode
        seriesTagsListAdapter.setEditSeriesTags(false);
        listView.disableDragDrop();

        // Toggle Image View
        doneButton.setVisibility(View.GONE);
        dpadImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Method to refresh series tag list
     */
    private void refresh(ArrayList<SeriesLink> list) {
        // Destroy DragView
        listView.destroyDragView();

        // Disable Edit List
        disableEditList();

        // Update Series Tag List
        seriesTagsListAdapter.setDataList(new ArrayList<SeriesLink>(list));
        seriesTagsListAdapter.notifyDataSetChanged();
    }

    /**
     * Method received when series link list is received
     */
    @Override
    public void onSeriesLinkListReceived() {

        // Only one pending request is matched, through updateSeriesStatus. With NONE the new list
        // replaces both lists through refresh, which also leaves edit mode and drops any
        // reordering not yet saved.
        ArrayList<SeriesLink> updateSeriesTagList = new ArrayList<SeriesLink>(Arrays.asList(FetchTvAppBase.getInstance()
                .getRecordingsManager().getSeriesLinkList()));

        // Check which series link state
        if (updateSeriesStatus == SeriesTagsUpdateAction.DISABLE_SERIES_LINK) {
            // Clearing the state and cancelling the timeout first stops disableFailed from firing
            // later from the timer and undoing a reply already handled.
            updateSeriesStatus = SeriesTagsUpdateAction.NONE;
            handler.removeCallbacks(disableSeriesTagRunnable);

            // Dismiss Progress Dialog
            DialogManager.getInstance().dismissProgressDialog();

            // Save updated recordings manager response data
            seriesTagList = updateSeriesTagList;

            // Check whether the series tag delete action is successful by looping the remote STB serie link list
            if (!hasSeriesTagBeenDisabled(updateSeriesTagList, disableSeriesTagId)) {
                // The STB still reports the tag, so refreshing from the list just received puts
                // the removed row back. On success the adapter is left as is, because the row was
                // already removed.
                disableFailed();
            }

        } else if (updateSeriesStatus == SeriesTagsUpdateAction.CHANGE_SERIES_TAGS_ORDER) {
            updateSeriesStatus = SeriesTagsUpdateAction.NONE;
            // Cancelled here so updateOrderFailed cannot also run from the timer after this reply.
            handler.removeCallbacks(updateSeriesTagsOrderRunnable);

            // Save updated recordings manager response data
            seriesTagList = updateSeriesTagList;

            // Dismiss Progress Dialog
            DialogManager.getInstance().dismissProgressDialog();

            // Compare the current series tag list with the response from the update series tag order
            if (!isSeriesTagsListSame(seriesTagsListAdapter.getDataList())) {
                // The STB order differs from the one sent, and updateOrderFailed shows the STB
                // order again. For example, if [b, a] was sent and the STB still reports [a, b],
                // the rows go back to [a, b].
                updateOrderFailed();
            }

        } else {
            // Set Updated Series Tag List
            seriesTagList = updateSeriesTagList;

            // Update Series Tag List
            refresh(seriesTagList);
        }
    }

    /**
     * Method when delete series tag failed
     */
	private void disableFailed() {
		// Restore Updated Series List
		refresh(seriesTagList);

		// Dismiss Progress Dialog
		DialogManager.getInstance().dismissProgressDialog();

        // Display failed dialog message
        DialogManager.getInstance().showDialog(this,
                R.drawable.icon,
                getString(R.string.delete_series_tag_failed_title),
                getString(R.string.delete_series_tag_failed_msg),
                getString(R.string.ok_button_label),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
	}

    /**
     * Method when update series tag order list failed
     */
	private void updateOrderFailed() {
		// Restore Updated Series List
		refresh(seriesTagList);

		// Dismiss Progress Dialog
		DialogManager.getInstance().dismissProgressDialog();

		// Display failed dialog message
		DialogManager.getInstance().showDialog(this,
                R.drawable.icon,
                getString(R.string.update_series_tag_order_failed_title),
                getString(R.string.update_series_tag_order_failed_msg),
                getString(R.string.ok_button_label),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
	}

    /**
     * Series Tag List Adapter
     */
    private final class SeriesTagsListAdapter extends BaseAdapter {

        private boolean editSeriesTags = false;

        private Activity activity;
        private ArrayList<SeriesLink> dataList;

        /**
         * Scratch field overwritten by getView and onSwap. It holds no lasting state.
         */
        private SeriesTagHolder holder;
        private LayoutInflater inflater;
        /**
         * Grows only when a new row view is inflated, so setEditSeriesTags reaches every row
         * created so far. Recycled rows get the edit flag again in getView.
         */
        private ArrayList<SeriesTagHolder> seriesTagHolderList;

        /**
         * Constructor for series tag list adapter
         */
        public SeriesTagsListAdapter(Activity activity, ArrayList<SeriesLink> dataList) {
            this.activity = activity;
            this.dataList = dataList;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            seriesTagHolderList = new ArrayList<SeriesTagHolder>();
        }

        /**
         * Set series tag list data to adapter
         */
        public void setDataList(ArrayList<SeriesLink> dataList) {
            // Keeps the list passed in without copying it. refresh always hands over a fresh copy
            // so later edits leave seriesTagList unchanged.
            this.dataList = dataList;
        }

        /**
         * Get series tag list adapter data
         *
         * @return series tag list
         */
        public ArrayList<SeriesLink> getDataList() {
            return dataList;
        }

        /**
         * Get Adapter item count
         */
        @Override
        public int getCount() {
            return dataList.size();
        }

        /**
         * Get Tag item
         */
        @Override
        public SeriesLink getItem(int position) {
            return dataList.get(position);
        }

        /**
         * Get Tag item id
         */
        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when rows are moved or removed.
            return position;
        }

        /**
         * Remove series tag from list
         */
        public void removeItem(int position) {
            dataList.remove(position);
        }

        /**
         * Method to handle series tag swap position when the user perform series tag reorder
         */
        public void onSwap(int positionA, int positionB, View itemAView, View itemBView) {
            // The data change is a remove then insert. A=0 and B=1 on [x, y, z] gives [y, x, z],
            // so for adjacent positions it equals a swap.
            SeriesLink tempA = dataList.get(positionA);
            SeriesLink tempB = dataList.get(positionB);

            // Swap Series Tag Position
            removeItem(positionA);
            dataList.add(positionB, tempA);

            // Toggle Series Tag UI
            holder = (SeriesTagHolder) itemAView.getTag();
            setData(holder, tempB);

            holder = (SeriesTagHolder) itemBView.getTag();
            setData(holder, tempA);
            // Row A now shows B's item and becomes visible. Row B shows the dragged item and stays
            // hidden, like the dragged row.
            itemAView.setVisibility(View.VISIBLE);
            itemBView.setVisibility(View.INVISIBLE);
        }

        /**
         * Setting series tag edit flag
         */
        public void setEditSeriesTags(boolean enable) {
            editSeriesTags = enable;

            int visibility = editSeriesTags ? View.VISIBLE : View.GONE;

            for (int i = 0; i < seriesTagHolderList.size(); i++) {
                seriesTagHolderList.get(i).eidtIconImageView.setVisibility(visibility);
            }
        }

        /**
         * Set series tag item
         */
        private void setData(SeriesTagHolder holder, SeriesLink seriesTag) {
            holder.titleTextView.setText(seriesTag.title);
            // Assumes every series link has a channel.
            holder.descTextView.setText(seriesTag.channel.name);
        }

        /**
         * Set series tag item data to the list row
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SeriesLink seriesTag = getItem(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mystuff_list_item, null);

                holder = new SeriesTagHolder();
                holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
                holder.descTextView = (TextView) convertView.findViewById(R.id.infoTextView);
                holder.eidtIconImageView = (ImageView) convertView.findViewById(R.id.dragDropImageView);

                convertView.setTag(holder);
                // Add holder to array
                seriesTagHolderList.add(holder);
            } else {
                holder = (SeriesTagHolder) convertView.getTag();
            }

            setData(holder, seriesTag);

            int visibility = editSeriesTags ? View.VISIBLE : View.GONE;
            holder.eidtIconImageView.setVisibility(visibility);

            return convertView;
        }
    }

    /**
     * View holder for seires tag item
     */
    private final class SeriesTagHolder {

        public TextView titleTextView;
        public TextView descTextView;
        public ImageView eidtIconImageView;

    }

    /**
     * NONE means no request is waiting. Only one request can be tracked at a time.
     */
    private enum SeriesTagsUpdateAction {
        NONE,
        DISABLE_SERIES_LINK,
        CHANGE_SERIES_TAGS_ORDER
    }

    /**
     * The following methods are not in use.
     */
    @Override
    public void onEulaReceived(String eula) {

    }

    @Override
    public void onPairSuccess() {

    }

    @Override
    public void onPairFail() {

    }

    @Override
    public void onStbDataReceived() {

    }

    @Override
    public void onRecordingStarted(long programId) {

    }

    @Override
    public void onRecordingStopped(long programId) {

    }

    @Override
    public void onRecordingSucceed(Recording recording) {

    }

    @Override
    public void onRecordingFailed(long programId, boolean isAlreadyExisted) {

    }

    @Override
    public void onRecordingCancelled(Recording recording) {

    }

    @Override
    public void onLibraryListReceived() {

    }

    @Override
    public void onFutureRecordingListReceived() {

    }

    @Override
    public void onRecordingDetailsArrived(Recording recording) {

    }
}
