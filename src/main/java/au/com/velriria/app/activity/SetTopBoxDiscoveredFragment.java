/*
 * Lets the user pick a target set top box from the boxes the shared SetTopBoxManager knows about,
 * showing each box's connection state as it changes. On first view creation it asks the manager to
 * gather every box's status by ping, then listens on the event bus for PongResponse and
 * GatherSTBTimeOutEvent and redraws only the affected row. Selection state lives in the row views
 * themselves (a checked radio button), plus clickedIndex for the row the user last tapped. OK
 * saves the checked connectable box as the target; both buttons close the fragment and reset the
 * shared launch state through the view model.
 */
package au.com.velriria.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.adapter.SetTopBoxListAdapter;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.service.SetTopBoxDiscoveredFragmentViewModel;
import au.com.velriria.app.service.SetTopBoxDiscoveredFragmentViewModelFactory;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.communication.commands.parameters.incoming.PongResponse;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.events.GatherSTBTimeOutEvent;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.events.EventBus;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetTopBoxDiscoveredFragment extends CoreFragment implements Refreshable {
    private View fragmentView;
    private SetTopBoxDiscoveredFragmentViewModel viewModel;
    private SetTopBoxListAdapter customAdapter;
    /**
     * Local copy of the manager's box list; the adapter is given this same instance, so
     * clear/addAll refreshes what it reads. Row positions are treated as matching the manager's
     * list positions, since indexes from either are used on both.
     */
    private List<SetTopBox> dataList = new ArrayList<>();
    /**
     * Set directly by newInstance and also restored from the arguments bundle in onCreateView, so
     * a recreated fragment keeps the value.
     */
    private boolean fromRecordingManagement;
    private Activity activity;
    private static final String TAG = "SetTopBoxDiscoveredFragment";
    private static final String ARG_FROM_RECORDING_MANAGEMENT = "fromRecordingManagement";
    /**
     * Stays -1 until the user taps a row that is not showing progress; updateSTBItemStatus reads
     * -1 as "no tap yet, preselect the saved target".
     */
    private int clickedIndex = -1;

    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    public static SetTopBoxDiscoveredFragment newInstance(boolean fromRecordingManagement) {
        SetTopBoxDiscoveredFragment fragment = new SetTopBoxDiscoveredFragment();
        fragment.fromRecordingManagement = fromRecordingManagement;
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_RECORDING_MANAGEMENT, fromRecordingManagement);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so the @Subscribe handlers below only run
        // while the fragment is attached.
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView call returns it without re-running
        // the pings, listeners and adapter setup.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.activity_settopbox_discovered, container, false);

            activity = getActivity();

            SetTopBoxDiscoveredFragmentViewModelFactory factory;
            factory = new SetTopBoxDiscoveredFragmentViewModelFactory(SharedStateManager.Companion.getInstance());
            // Scoped to this fragment and built with the shared state manager; it is used only to
            // reset the launch state when the fragment closes.
            viewModel = ViewModelProviders.of(this, factory).get(SetTopBoxDiscoveredFragmentViewModel.class);

            // On small devices the discovered layout gets weight 1 with wrapped height so it
            // shares the remaining space.
            if (isSmallDevice()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                fragmentView.findViewById(R.id.box_discovered_layout).setLayoutParams(params);
            }

            // Returning true consumes every touch on the background so it does not fall through to
            // views behind the fragment.
            fragmentView.findViewById(R.id.linearLayout_background).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            Bundle args = getArguments();
            if (args != null) {
                fromRecordingManagement = args.getBoolean(ARG_FROM_RECORDING_MANAGEMENT, fromRecordingManagement);
            }

            // From recording management only the heading and dismiss label change; the dismiss
            // button still just closes the fragment.
            if(fromRecordingManagement){
                ((TextView) fragmentView.findViewById(R.id.textView_multiroom)).setText(getString(R.string.multiroom_house));
                ((Button) fragmentView.findViewById(R.id.button_not_now)).setText(getString(R.string.label_cancel));
            }

            dataList.clear();
            dataList.addAll(SetTopBoxManager.getInstance(activity).getSetTopBoxList());

            initialiseView();
        }
        return fragmentView;
    }

    /**
     * Walks row positions up to the manager's box count; ViewGroup.getChildAt returns null when
     * the index is out of range, so missing rows are skipped rather than failing.
     */
    private void clearAllSelections() {
        for (int i = 0; i < SetTopBoxManager.getInstance().getNumberOfSTB(); i++) {
            ViewGroup listItem = (ViewGroup) ((ListView) fragmentView.findViewById(R.id.listView_control_box)).getChildAt(i);
            if (listItem != null) {
                RadioGroup radioGroup = listItem.findViewById(R.id.radiogroup);
                radioGroup.clearCheck();
                listItem.findViewById(R.id.linearLayout_stb_background).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            }
        }
    }

    /**
     * Returns the first row whose radio button is checked, or -1 if none; e.g. with three rows and
     * only row 1 checked it returns 1.
     */
    private int findSelectedBoxIndex() {
        for (int i = 0; i < SetTopBoxManager.getInstance().getNumberOfSTB(); i++) {
            ViewGroup listItem = (ViewGroup) ((ListView) fragmentView.findViewById(R.id.listView_control_box)).getChildAt(i);
            if (listItem != null) {
                RadioGroup radioGroup = listItem.findViewById(R.id.radiogroup);
                RadioButton radioButton = radioGroup.findViewById(R.id.radioButton_radio);
                if (radioButton.isChecked()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void updateOkButtonStatus() {
        int checkedBoxIndex = findSelectedBoxIndex();
        // The -1 check short-circuits before get, so no out-of-range lookup happens when nothing
        // is checked.
        if (checkedBoxIndex >= 0 && SetTopBoxManager.getInstance().getSetTopBoxList().get(checkedBoxIndex).isConnectable()) {
            fragmentView.findViewById(R.id.button_ok).setEnabled(true);
        } else {
            fragmentView.findViewById(R.id.button_ok).setEnabled(false);
        }
    }

    private void initialiseView() {
        // Starts the status gathering whose replies arrive later as PongResponse or
        // GatherSTBTimeOutEvent.
        SetTopBoxManager.getInstance().gatherAllSTBStatusByPing(true);

        Button okButton = fragmentView.findViewById(R.id.button_ok);
        // Stays disabled until updateOkButtonStatus sees a checked, connectable row.
        okButton.setEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedImpl();

                // Save selected STB
                int index = findSelectedBoxIndex();
                if (index >= 0) {
                    SetTopBox setTopBox = dataList.get(index);
                    // Connectability is checked again because a pong or timeout may have changed
                    // it after the button was enabled.
                    if (setTopBox.isConnectable()) {
                        SetTopBoxManager.getInstance(activity).setTargetSetTopBox(setTopBox);
                    }
                }

            }
        });

        Button notNowButton = fragmentView.findViewById(R.id.button_not_now);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedImpl();
            }
        });

        //Initialise listview
        final ListView setTopBoxListView =  fragmentView.findViewById(R.id.listView_control_box);
        // The adapter shares dataList, so the pong handler's refresh of that list changes what the
        // adapter reads.
        customAdapter = new SetTopBoxListAdapter(activity, dataList, R.layout.layout_set_top_box_discovered_item,
                SetTopBoxManager.getInstance(activity).getTargetSetTopBox(), R.color.black_opacity_ff, R.color.transparent, R.color.white, R.color.brown_light,
                R.drawable.single_choice_state_white, this);
        setTopBoxListView.setAdapter(customAdapter);
        setTopBoxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemIndex, long id) {
                onItemClickListenerImpl(itemView, itemIndex, setTopBoxListView);
            }
        });

        Functionality.setListViewHeightBasedOnChildren(setTopBoxListView);

        DeviceAnalytics.add(AnalyticsEvent.Multiroom, AnalyticsDataKey.Action, "Multiroom Loaded");
    }


    /**
     * Taps are ignored while the row's progress bar is showing. clickedIndex is recorded before
     * branching so later pong or timeout updates for this row are treated as the user's choice; a
     * connectable box is selected at once, otherwise it is pinged.
     */
    private void onItemClickListenerImpl(View itemView, int itemIndex, ListView setTopBoxListView) {
        ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
        if (progressBar.getVisibility() != View.VISIBLE) {
            clickedIndex = itemIndex;
            if (dataList.get(itemIndex).isConnectable()) { //If the box is connectable
                targetSTBset(itemView, itemIndex);
            } else { //If the box is not connectable
                stbConnecting(itemView);
            }
        }
    }


    /**
     * Clears every other row first, so at most one radio is checked, then highlights this row,
     * hides its progress bar, checks its radio and recomputes the OK state. If the label still
     * carries the could-not-connect text it is reset to the box's initial name, and the selection
     * is logged with the box address.
     */
    private void targetSTBset(View listItem, int index) {
        clearAllSelections();
        listItem.findViewById(R.id.linearLayout_stb_background).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_opacity_ff));
        RadioGroup radioGroup = listItem.findViewById(R.id.radiogroup);
        ProgressBar progressBar = listItem.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        radioGroup.setVisibility(View.VISIBLE);
        if (radioGroup != null) {
            radioGroup.check(R.id.radioButton_radio);
            updateOkButtonStatus();
        }

        TextView boxLocationTextView = (TextView) listItem.findViewById(R.id.textView_stb_location);
        String location = boxLocationTextView.getText().toString();
        if (location.contains(getString(R.string.label_could_not_connect))) {
            boxLocationTextView.setText(dataList.get(index).getInitialName());
        }

        Map<AnalyticsDataKey, String> trackingData = new HashMap<>();
        trackingData.put(AnalyticsDataKey.STBStatus, "Box selected");
        trackingData.put(AnalyticsDataKey.STBSelection, dataList.get(index).getAddress());
        DeviceAnalytics.add(AnalyticsEvent.Multiroom, trackingData);
    }

    /**
     * Reads clickedIndex rather than a parameter, so it relies on onItemClickListenerImpl having
     * set it first. After pinging the single box it redraws the row at once so a connecting label
     * shows before any reply.
     */
    private void stbConnecting(View listItem) {
        DeviceAnalytics.add(AnalyticsEvent.Multiroom, AnalyticsDataKey.Action, "Connecting to " + dataList.get(clickedIndex).getAddress());
        SetTopBoxManager.getInstance(activity).gatherSTBStatusByPing(dataList.get(clickedIndex), true);
        updateSTBItemStatus(clickedIndex);
    }

    /**
     * Resets the shared launch state to None before destroying the fragment; true tells the back
     * handling the press was consumed.
     */
    private boolean onBackPressedImpl() {
        viewModel.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
        destroyMe(SetTopBoxDiscoveredFragment.this);
        return true;
    }

    /**
     * True only when a saved target exists, is connectable, and has the same address as the box at
     * this row.
     */
    private boolean isSavedTargetAndConnectable(int index) {
        SetTopBox target = SetTopBoxManager.getInstance().getTargetSetTopBox();
        if (target != null && target.isConnectable() && target.getAddress().equals(dataList.get(index).getAddress())) {
            return true;
        }
        return false;
    }

    /**
     * Chooses one of three states for the row from the manager's data. If the box name equals the
     * connecting label, progress replaces the radio. If no row was tapped and this is the saved
     * connectable target, or this is the tapped row and it is now connectable, the row is
     * selected. Otherwise the radio is shown and its check cleared unless this is the tapped row
     * and also the saved target. Example: clickedIndex 2 and a pong for row 2 whose box is
     * connectable selects row 2; a pong for row 0 clears row 0's check.
     */
    private void updateSTBItemStatus(int index) {
        // An out-of-range index, such as a position not found in the list, gives a null child, so
        // the update is skipped.
        ViewGroup itemView = (ViewGroup) ((ListView) fragmentView.findViewById(R.id.listView_control_box)).getChildAt(index);
        if (itemView != null) {
            String boxLocation = SetTopBoxManager.getInstance(activity).getSetTopBoxList().get(index).getName();
            TextView boxLocationTextView = (TextView) itemView.findViewById(R.id.textView_stb_location);
            boxLocationTextView.setText(boxLocation);

            RadioGroup radioGroup = itemView.findViewById(R.id.radiogroup);
            ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
            SetTopBoxManager manager = SetTopBoxManager.getInstance(activity);

            if (boxLocation != null && boxLocation.equals(activity.getString(R.string.label_connecting))) {
                radioGroup.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                Map<AnalyticsDataKey, String> trackingData = new HashMap<>();
                trackingData.put(AnalyticsDataKey.STBStatus, "Box connecting");
                trackingData.put(AnalyticsDataKey.STBSelection, dataList.get(index).getAddress());
                DeviceAnalytics.add(AnalyticsEvent.Multiroom, trackingData);
            } else if ((clickedIndex == -1 && isSavedTargetAndConnectable(index)) || (clickedIndex == index && manager.getSetTopBoxList().get(clickedIndex).isConnectable())) {
                targetSTBset(itemView, index);
            } else {
                radioGroup.setVisibility(View.VISIBLE);
                SetTopBox target = manager.getTargetSetTopBox();
                if (clickedIndex != index || target == null || !target.getAddress().equals(manager.getSetTopBoxList().get(index).getAddress())) {
                    radioGroup.clearCheck();
                }
                updateOkButtonStatus();
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean onBackPressed() {
        return onBackPressedImpl();
    }

    /**
     * Each pong refreshes the shared list from the manager, then redraws only the sender's row,
     * found by address.
     */
    @Subscribe
    public void onPongEventReceived(final PongResponse event) {
        // Update the SetTopBox items
        dataList.clear();
        dataList.addAll(SetTopBoxManager.getInstance(activity).getSetTopBoxList());

        int positionInList = SetTopBoxManager.getInstance(activity).getPositionInSetTopBoxList(event.getSenderAddress());
        updateSTBItemStatus(positionInList);
    }

    @Subscribe
    public void onGatherSTBTimeOutEventReceived(final GatherSTBTimeOutEvent event) {
        // A timeout naming a box redraws that box's row; one with no box redraws every row, so
        // rows stuck on connecting fall back to a radio.
        if (event.getSetTopBox() != null) { // If only one Set Top Box failed to be connected
            int positionInList = SetTopBoxManager.getInstance(activity).getPositionInSetTopBoxList(event.getSetTopBox().getAddress());
            updateSTBItemStatus(positionInList);
        } else { // If all Set Top Boxes failed to be connected
            List<SetTopBox> list = SetTopBoxManager.getInstance(activity).getSetTopBoxList();
            for (int i = 0; i < list.size(); i++) {
                updateSTBItemStatus(i);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs the page view on stop with the fragment tag, page title and the start time kept by
        // CoreFragment.
        SplunkMessageKt.generatePageViewedEvent(TAG, null, "Multiroom house", fragmentStartTime);
    }

}
