/*
 * Lists the known set-top boxes and lets the user pick one as the box to control. On view creation
 * it registers on the event bus, pings every box, copies the manager's box list into dataList and
 * binds it to an adapter. Tapping a connectable row saves it as the target and confirms in a
 * dialog; tapping any other row pings that box and shows it as connecting. Alive, pong and timeout
 * events refill dataList from the manager and redraw one row or the whole list. On back press the
 * chosen box type goes to the parent fragment with requestCode.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.adapter.SetTopBoxListAdapter;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.communication.commands.parameters.incoming.PongResponse;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.events.GatherSTBTimeOutEvent;
import au.com.velriria.library.communication.events.IAmAliveEventReceived;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SetTopBoxSelectionFragment extends UtilityFragment {

    /**
     * These two hold color resource ids, not resolved colors; onItemClickImpl resolves them with
     * ContextCompat.getColor when painting row backgrounds.
     */
    private int defaultBackgroundColor;
    private int targetBackgroundColor;
    private View fragmentView = null;
    /**
     * The same list instance is given to the adapter, so it is refilled with clear and addAll
     * rather than replaced; positions in it are also used to index the manager's list directly.
     */
    private List<SetTopBox> dataList;
    private Activity activity;
    private SetTopBoxListAdapter customAdapter;
    private boolean showingSTBTimeoutError;
    /**
     * Set through setInitial; when present, the chosen box type is shown here instead of being
     * stored in targetSetTopBoxType.
     */
    private TextView controlledBoxName;

    /**
     * Returned with the result on back press; stays 0 when the fragment comes from the no-argument
     * newInstance.
     */
    protected int requestCode = 0;
    private Class<?> resultTargetFragment = null;
    /**
     * Sent back under the "GARGET_STB_TYPE" extra; may also hold the label_not_selected text when
     * the selected box cannot connect.
     */
    public String targetSetTopBoxType = null;
    /**
     * Adapter position of the last tapped row, or -1 while nothing has been tapped in this
     * fragment.
     */
    public int selectedIndex = -1;

    public static CoreFragment newInstance() {
        return new SetTopBoxSelectionFragment();
    }

    public static CoreFragment newInstance(Class<?> resultTargetFrag, int reqCode) {
        SetTopBoxSelectionFragment fragment = new SetTopBoxSelectionFragment();
        fragment.requestCode = reqCode;
        fragment.resultTargetFragment = resultTargetFrag;
        return fragment;
    }

    /**
     * The bus registration comes before the ping of all boxes, so this fragment receives the
     * replies that ping produces.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        fragmentView = inflater.inflate(R.layout.fragment_stb_selection, container, false);
        EventBus.getInstance().registerOnMainThread(this);
        dataList = new ArrayList<>();
        SetTopBoxManager.getInstance().gatherAllSTBStatusByPing(true);

        // The toolbar and back arrow are set up only when the fragment is not loaded sideways.
        if (getLoadSideWays() == false) {
            super.setCustomizedToolbar(this, this.getString(R.string.label_control), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
            super.customActionsGoToResultTargFragBackArrow(this.getParentFragment(), this, R.id.imageView_goback_parent, 0, false);
        }

        super.setLoadingView(fragmentView.findViewById(R.id.progressBar_loading));
        hideLoading();
        // dataList must be filled before initialiseView, because the adapter is built on this
        // list.
        dataList.addAll(SetTopBoxManager.getInstance(activity).getSetTopBoxList());
        initialiseView();

        return fragmentView;
    }

    /**
     * Pings only the selected box, clears the manager's target so none is set while it connects,
     * then redraws that row.
     */
    private void stbConnecting(View view){
        SetTopBoxManager.getInstance(activity).gatherSTBStatusByPing(dataList.get(selectedIndex), true);
        SetTopBoxManager.getInstance(activity).setTargetSetTopBox(null);
        updateSTBItemStatus(selectedIndex);
    }

    /**
     * Returning true marks the back press as handled after the result carrying the chosen type is
     * sent.
     */
    @Override
    protected boolean onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("GARGET_STB_TYPE", targetSetTopBoxType);
        result(this.getParentFragment(), this, requestCode, Activity.RESULT_OK, intent);
        return true;
    }

    public void setInitial(TextView nameTextView){
        controlledBoxName = nameTextView;
    }

    private void loadData() {
        showLoading();
        SetTopBoxManager.getInstance(activity).gatherAllSTBStatusByPing(true);
    }

    private void initialiseView() {
        ListView listView = (ListView) fragmentView.findViewById(R.id.listView_control_box);

        defaultBackgroundColor = R.color.black_main_background;
        targetBackgroundColor = R.color.dark_banner_background;
        customAdapter = new SetTopBoxListAdapter(activity, dataList, R.layout.layout_set_top_box_selection_item, SetTopBoxManager.getInstance(activity).getTargetSetTopBox(),
                targetBackgroundColor, defaultBackgroundColor, R.color.real_white, R.color.white_half_transparent, R.drawable.single_choice_state_grey, null);

        // Seeds the returned type from the saved target, so backing out without a tap still
        // reports the current box; it stays null when no target is saved.
        SetTopBox stb = SetTopBoxManager.getInstance(SetTopBoxSelectionFragment.this.activity).getTargetSetTopBox();
        if(stb != null) targetSetTopBoxType = stb.getType();

        listView.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                onItemClickImpl(dataList, parent, view, position, id);
            }
        });
    }

    /**
     * The dialog text is built by inserting the box type into the label_you_can_control_your_box
     * format string.
     */
    private void showSetTargetSTBSuccessfullyMsg(SetTopBox currentSTB) {
            Notification.getInstance().showAlertDialog(activity, getString(R.string.label_settings_updated), String.format(getString(R.string.label_you_can_control_your_box), currentSTB.getType()), getString(R.string.label_ok), Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    /**
     * Used when a timeout names no box: refreshes the whole list and clears the retrying row with
     * -1. For example, with selectedIndex 2 and box 2 now connectable, the adapter marks row 2
     * selected and the confirmation dialog appears.
     */
    private void updateData() {
        dataList.clear();
        dataList.addAll(SetTopBoxManager.getInstance(activity).getSetTopBoxList());
        customAdapter.setRetryingIndex(-1);

        if (selectedIndex != -1 && dataList.get(selectedIndex).isConnectable() == true) {
            customAdapter.setSelectedIndex(selectedIndex);
            showSetTargetSTBSuccessfullyMsg(dataList.get(selectedIndex));
        }

        if (customAdapter != null) customAdapter.notifyDataSetChanged();
    }

    /**
     * Resets every visible row (default background, no check, spinner hidden), then highlights
     * only the tapped row before choosing between setting the target and connecting.
     */
    private void onItemClickImpl(final List<SetTopBox> setTopBoxList, AdapterView<?> parent, final View clickView, int position, long id) {
        ListView listView = (ListView) fragmentView.findViewById(R.id.listView_control_box);

        // Ignore clicks on an item that is still connecting
        if (clickView.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE) return;

        for (int k = 0; k < setTopBoxList.size(); k++) {
            // getChildAt takes an index among the visible child views, not an adapter position; a
            // null child is skipped.
            View view = listView.getChildAt(k);
            if (view == null) continue;
            RadioGroup radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);

            if (radiogroup != null)
                radiogroup.clearCheck();
            view.findViewById(R.id.linearLayout_stb_background).setBackgroundColor(ContextCompat.getColor(getContext(), defaultBackgroundColor));
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            radiogroup.setVisibility(View.VISIBLE);
        }

        // This is the adapter position, used below to index both dataList and the manager's list.
        selectedIndex = position;

        clickView.findViewById(R.id.linearLayout_stb_background).setBackgroundColor(ContextCompat.getColor(getContext(), targetBackgroundColor));

        if (setTopBoxList.get(selectedIndex).isConnectable()){
            targetSTBSet(clickView);
        } else {
            stbConnecting(clickView);
        }
    }

    /**
     * Checks the row's radio button, confirms in a dialog, and saves the box only when no target
     * is saved or its address differs, so tapping the current target again does not save it again.
     */
    private void targetSTBSet(View view) {
        SetTopBox currentSTB = dataList.get(selectedIndex);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressbar.setVisibility(View.GONE);
        radioGroup.setVisibility(View.VISIBLE);

        if (radioGroup != null)
            radioGroup.check(R.id.radioButton_radio);
        showSetTargetSTBSuccessfullyMsg(currentSTB);

        if (SetTopBoxManager.getInstance(activity).getTargetSetTopBox() == null || SetTopBoxManager.getInstance(activity).getTargetSetTopBox().getAddress().equals(currentSTB.getAddress()) == false) {
            SetTopBoxManager.getInstance(activity).saveTargetSetTopBoxLocally(currentSTB);
        }

        // The type goes to the name label when one was supplied; otherwise it is stored for the
        // back-press result.
        if(controlledBoxName != null) controlledBoxName.setText(currentSTB.getType());
        else targetSetTopBoxType = currentSTB.getType();
    }

    /**
     * Converts the adapter position to a visible child index by subtracting the first visible
     * position: position 5 with first visible 3 gives child 2. A row that is off screen gives null
     * and nothing is redrawn, as does a negative position.
     */
    private void updateSTBItemStatus(int position) {
        ListView listView = (ListView) fragmentView.findViewById(R.id.listView_control_box);
        ViewGroup groupView = (ViewGroup) listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (position < 0 || groupView == null) return;

        SetTopBox currentSTB = SetTopBoxManager.getInstance(activity).getSetTopBoxList().get(position);
        String name = currentSTB.getName();
        ((TextView) groupView.findViewById(R.id.textView_stb_location)).setText(name);

        RadioGroup radioGroup = (RadioGroup) groupView.findViewById(R.id.radiogroup);
        ProgressBar progressbar = (ProgressBar) groupView.findViewById(R.id.progressBar);

        // Whether the row shows the spinner or the radio group depends only on the box name
        // reading as the label_connecting text.
        if (name.equals(activity.getString(R.string.label_connecting))) {
            radioGroup.setVisibility(View.GONE);
            progressbar.setVisibility(View.VISIBLE);
        } else {
            radioGroup.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.GONE);

            // With a valid selection, only the selected row, if connectable, becomes the target.
            // Any other row refreshed here is unchecked, and the display resets to "not selected"
            // only while the selected box is not connectable.
            if (selectedIndex > -1 && selectedIndex < SetTopBoxManager.getInstance(activity).getNumberOfSTB()) {
                SetTopBox stb = SetTopBoxManager.getInstance(activity).getSetTopBoxList().get(selectedIndex);
                if (selectedIndex == position && stb.isConnectable()) {
                    targetSTBSet(groupView);
                } else {
                    radioGroup.clearCheck();
                    if (!stb.isConnectable()) {
                        if(controlledBoxName != null) controlledBoxName.setText(activity.getString(R.string.label_not_selected));
                        else targetSetTopBoxType = activity.getString(R.string.label_not_selected);
                    }
                }
            } else {
                // With no valid selection, the radio mirrors whether this box equals the manager's
                // saved target.
                if (currentSTB.equals(SetTopBoxManager.getInstance().getTargetSetTopBox()))
                    radioGroup.check(R.id.radioButton_radio);
                else radioGroup.clearCheck();
            }
        }
    }

    /**
     * An alive message refreshes the list and redraws only the row of the box that sent it.
     */
    @Subscribe
    public void onIAmAliveEventReceived(final IAmAliveEventReceived iAmAliveEvent) {
        updateDataAccordingToBoxStatus(iAmAliveEvent.getSetTopBox().getAddress());
    }

    /**
     * Refills dataList from the manager first, so the position found by address matches the list
     * the row is drawn from.
     */
    private void updateDataAccordingToBoxStatus(String address) {

        dataList.clear();
        dataList.addAll(SetTopBoxManager.getInstance(activity).getSetTopBoxList());

        updateSTBItemStatus(SetTopBoxManager.getInstance(SetTopBoxSelectionFragment.this.activity).getPositionInSetTopBoxList(address));
    }

    @Subscribe
    public void onPongEventReceived(final PongResponse pongResponse) {
        updateDataAccordingToBoxStatus(pongResponse.getSenderAddress());
    }

    /**
     * A timeout for one box redraws just that row; a timeout with no box refreshes every row
     * through updateData.
     */
    @Subscribe
    public void onGatherSTBTimeOutEventReceived(final GatherSTBTimeOutEvent gatherSTBTimeOutEvent) {

        SetTopBox setTopBox = gatherSTBTimeOutEvent.getSetTopBox();
        if (setTopBox != null) {
            updateSTBItemStatus(SetTopBoxManager.getInstance(activity).getPositionInSetTopBoxList(setTopBox.getAddress()));
        } else {
            updateData();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the main-thread registration in onCreateView, so no bus events reach the
        // fragment once it is destroyed.
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDestroy();
    }
}
