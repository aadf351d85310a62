/*
 * Shows five content-rating rows, each with an icon, a name, a description and a checkbox, and
 * lets the user change the stored parental level once a PIN is confirmed. The stored level from
 * StateManager maps to a row index (70, 65, 60, 40, 20 become 0 to 4), and each row at or after
 * that index is ticked. Tapping a row saves its index in currentParentalLevel and opens PIN
 * confirmation. A successful result goes through processPinResult into onItemClickImpl, which
 * redraws the checkboxes, saves the new level and updates the status view passed in through
 * setInitial. A wrong PIN opens an error screen whose retry reopens PIN entry.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.FragmentViewHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.type.ParentalLevel;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.common.ApiHandler;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.widget.CheckBoxFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public class ParentalLevelFragment extends UtilityFragment {

    private View fragmentView = null;
    private Activity activity;
    /**
     * Row index from 0 to 4, not a stored rating value. It holds the converted saved level after
     * initView and the tapped row's index while the PIN check runs.
     */
    private int currentParentalLevel;
    /**
     * Number of level names, saved so onItemClickImpl can tell the last row apart from the others.
     */
    private int arrayLength;
    /**
     * Static, so the latest newInstance call sets it for every instance. onBackPressed reads it
     * only when the argument bundle lacks "request_code".
     */
    protected static int requestCode;
    private static Class<?> resultTargetFragment;
    private boolean pinFragmentCancelled = false;
    LinearLayout mainActivityLayout = null;
    private TextViewFetchTv parentalLevelStatusTextView;
    FragmentViewHelper fragmentViewHelper = new FragmentViewHelper();

    /**
     * new Instance
     *
     * @return ParentalLevelFragment
     */
    public static CoreFragment newInstance(Class<?> resultTargetFragment) {
        // A request code of 0 is used when the caller supplies none.
        return newInstance(resultTargetFragment, 0);
    }

    public static CoreFragment newInstance(Class<?> resultTargFragm, int reqCode) {
        ParentalLevelFragment fragment = new ParentalLevelFragment();
        Bundle args = new Bundle();
        args.putInt("request_code", reqCode);
        fragment.setArguments(args);
        // Both values are also written to statics. Creating a second instance overwrites what the
        // first one stored.
        requestCode = reqCode;
        resultTargetFragment = resultTargFragm;
        return fragment;
    }

    /**
     * Default Constructor
     */
    public ParentalLevelFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only once per instance, so returning to this fragment does not add the
        // option rows a second time.
        if (fragmentView == null) {

            activity = getActivity();

            fragmentView = inflater.inflate(R.layout.fragment_parental_level, container, false);
            mainActivityLayout = (LinearLayout) fragmentViewHelper.findTopView(activity, fragmentView);

            // The toolbar and back arrow are set up only when the fragment is not loaded sideways.
            if (!getLoadSideWays()) {
                setCustomizedToolbar(this, getString(R.string.label_parental_level), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
                customActionsGoToResultTargFragBackArrow(getParentFragment(), this, R.id.imageView_goback_parent, 0, false);
            }

            parentalLevelFragmentImpl();

        }

        return fragmentView;

    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

        // A PIN screen that reports success may still carry a failed callback, so processPinResult
        // decides the outcome.
        if (requestCode == DataItemKey.VALIDATE_PIN && resultCode == DataItemKey.SUCCESS) {

            processPinResult(data);

        } else if (requestCode == DataItemKey.VALIDATE_PIN && resultCode == DataItemKey.FAILURE) {

            // Its request code is ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, so the retry result comes
            // back to the next branch and reopens PIN entry.
            IntentManager.getInstance().IntentErrorFragment(this, R.id.childFragmentLayoutParentalLevel, getString(R.string.label_enter_pin), getString(R.string.label_incorrect_pin), getString(R.string.label_please_check_and_try_again), getString(R.string.label_retry), null, DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, new Intent(), CoreFragment.FragmentLaunchType.DEFAULT);

        } else if (requestCode == DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN) {

            gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutParentalLevel);

        } else {

            // Any other result, such as a cancelled PIN screen, leaves the saved level as it was
            // and resets the checkboxes to match it.
            backPressPinUpdateUIAfterOnResume();

        }

    }

    @Override
    protected boolean onBackPressed() {
        Bundle args = getArguments();
        // Reports a cancel to the parent fragment with the request code this instance was created
        // with.
        result(getParentFragment(), this, args != null ? args.getInt("request_code", requestCode) : requestCode, Activity.RESULT_CANCELED, null);
        return true;
    }

    /**
     * Must be called for the status text to follow changes. When it is null,
     * updateManageAccountFragmentParentalStatus does nothing.
     */
    public void setInitial(TextViewFetchTv statusTextView) {

        this.parentalLevelStatusTextView = statusTextView;

    }

    /**
     * function used to initiate the ParentalLevelFragment
     * the function loads the parental level names, descriptions and icons
     * and builds the options list for the currently stored parental level
     */
    private void parentalLevelFragmentImpl() {

        String[] parentalLevels = getResources().getStringArray(R.array.account_parental_level);
        String[] parentalLevelDescriptions = getResources().getStringArray(R.array.account_parental_level_desc);

        // Listed in the same order as the name and description arrays. initView indexes this array
        // by row, so the string arrays must have no more than five entries.
        int[] parentalLevelImageIds = new int[]{
                R.drawable.ic_parental_r18,
                R.drawable.ic_parental_ma15,
                R.drawable.ic_parental_m,
                R.drawable.ic_parental_pg,
                R.drawable.ic_parental_g
        };

        arrayLength = parentalLevels.length;

        ParentalLevel selectedParentalLevel = StateManager.getInstance().getParentalLevel();

        initView(selectedParentalLevel, parentalLevelImageIds, parentalLevels, parentalLevelDescriptions);

    }

    /**
     * function used to inflating the parental level options layout from onCreateView
     * function also setting the correct parental level marked with the check box
     *
     * @param selectedParentalLevel
     * @param accountParentalLevelImageId
     * @param accountParentalLevel
     * @param accountParentalLevelDesc
     */
    private void initView(final ParentalLevel selectedParentalLevel, final int[] accountParentalLevelImageId, String[] accountParentalLevel, String[] accountParentalLevelDesc) {

        LinearLayout layout = (LinearLayout) fragmentView.findViewById(R.id.parental_options_layout);

        // For example, a saved value of 60 becomes index 2, so rows 2, 3 and 4 start ticked.
        currentParentalLevel = getConvertedParentalLevel(selectedParentalLevel.getValue());

        for (int i = 0; i < accountParentalLevel.length; i++) {

            View view = activity.getLayoutInflater().inflate(R.layout.listviewcell_parental_level, layout, false);
            ((ImageView) view.findViewById(R.id.parental_level_image)).setImageDrawable(ApiHandler.getDrawable(activity, accountParentalLevelImageId[i]));
            ((TextViewFetchTv) view.findViewById(R.id.parental_level)).setText(accountParentalLevel[i]);
            ((TextViewFetchTv) view.findViewById(R.id.parental_level_info)).setText(accountParentalLevelDesc[i]);

            if (currentParentalLevel <= i) {
                ((CheckBoxFetchTv) view.findViewById(R.id.checkbox)).setChecked(true);
            } else {
                ((CheckBoxFetchTv) view.findViewById(R.id.checkbox)).setChecked(false);
            }

            layout.addView(view, i);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows were added at their own index, so a row's position in the parent is its
                    // level index.
                    int position = ((ViewGroup) view.getParent()).indexOfChild(view);
                    currentParentalLevel = position;
                    gotoConfirmPinFromManagement(activity, R.id.childFragmentLayoutParentalLevel);
                }
            });

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag before redrawing so that a cancelled PIN screen triggers only one
        // redraw.
        if (pinFragmentCancelled) {
            pinFragmentCancelled = false;
            backPressPinUpdateUIAfterOnResume();
        }
    }

    private void backPressPinUpdateUIAfterOnResume() {

        ParentalLevel selectedParentalLevel = StateManager.getInstance().getParentalLevel();

        // Passing false sends onItemClickImpl down its plain branch. Every row is redrawn from the
        // saved level, and that same level is stored again.
        onItemClickImpl(getConvertedParentalLevel(selectedParentalLevel.getValue()), false);
    }

    /**
     * function used to handle the parental level options item click actions
     * function checks for pin state and update the view with the correct options selected
     * function also stores the new parental level and updates the status text
     *
     * @param position
     * @param correctPin
     */
    private void onItemClickImpl(int position, boolean correctPin) {

        LinearLayout layout = (LinearLayout) fragmentView.findViewById(R.id.parental_options_layout);

        // Stops one short of the last row, which has no level below it. The check after the loop
        // handles that row.
        for (int i = 0; i < arrayLength - 1; i++) {
            if (position == i) {
                // Tapping a row at or after the saved index, with a confirmed PIN, unticks it and
                // moves one step down. For example, with 60 saved (index 2), tapping row 2 stores
                // index 3, which is 40. Tapping row 1 instead takes the else branch, ticks it and
                // stores 65.
                if (currentParentalLevel >= getConvertedParentalLevel(StateManager.getInstance().getParentalLevel().getValue()) && correctPin == true) {
                    ((CheckBox) layout.getChildAt(i).findViewById(R.id.checkbox)).setChecked(false);
                    // position + 1 stays within 4 because the loop never reaches the last row.
                    StateManager.getInstance().setParentalLevel(activity, ParentalLevel.getType(getReverseConvertedParentalLevel(position + 1)));
                    updateManageAccountFragmentParentalStatus(position + 1);
                } else {
                    ((CheckBox) layout.getChildAt(i).findViewById(R.id.checkbox)).setChecked(true);
                    StateManager.getInstance().setParentalLevel(activity, ParentalLevel.getType(getReverseConvertedParentalLevel(position)));
                    updateManageAccountFragmentParentalStatus(position);
                }
            } else if (position < i) {

                ((CheckBox) layout.getChildAt(i).findViewById(R.id.checkbox)).setChecked(true);
            } else {
                ((CheckBox) layout.getChildAt(i).findViewById(R.id.checkbox)).setChecked(false);
            }
        }

        // Tapping the last row always ticks it and stores 20. Rows 0 to 3 were unticked by the
        // loop because each comes before it.
        if (position == arrayLength - 1) {

            ((CheckBox) layout.getChildAt(position).findViewById(R.id.checkbox)).setChecked(true);
            StateManager.getInstance().setParentalLevel(activity, ParentalLevel.getType(getReverseConvertedParentalLevel(position)));
            updateManageAccountFragmentParentalStatus(position);
        }

    }

    private void updateManageAccountFragmentParentalStatus(int position) {

        if (parentalLevelStatusTextView != null) {
            // The level names are loaded again from resources, so the status text uses the same
            // labels as the rows.
            String statusText = getResources().getStringArray(R.array.account_parental_level)[position];
            parentalLevelStatusTextView.setText(statusText);
        }
    }

    /**
     * Process the data coming from PinFragment response.
     * Depending on successful response the onItemClickImpl function will get executed.
     * else an error message will be shown for incorrect pin.
     *
     * @param data The result returned from the pin fragment
     */
    private void processPinResult(Intent data) {

        // Returns without changes if the fragment is detached or no result data arrived. The
        // checkboxes then keep their old state.
        if (getActivity() == null || data == null) {
            return;
        }

        // Only Successful applies the tapped row. Any other callback redraws from the saved level
        // and shows an incorrect-PIN toast.
        TaskCallback callBack = TaskCallback.valueOf(data.getStringExtra("task_call_back"));

        switch (callBack) {

            case Successful:
                onItemClickImpl(currentParentalLevel, true);
                break;

            default:
                backPressPinUpdateUIAfterOnResume();
                Toast.makeText(activity, "Incorrect pin", Toast.LENGTH_SHORT).show();
                break;

        }

    }

    private int getConvertedParentalLevel(int parentalLevelNumber) {

        // Any value other than the five listed maps to index 4, the last row.
        int convertedParental = 4;

        switch (parentalLevelNumber) {

            case 70:
                convertedParental = 0;
                break;

            case 65:
                convertedParental = 1;
                break;

            case 60:
                convertedParental = 2;
                break;
            case 40:
                convertedParental = 3;
                break;

            case 20:
                convertedParental = 4;
                break;

            default:
                convertedParental = 4;
        }

        return convertedParental;

    }

    private int getReverseConvertedParentalLevel(int parentalLevelNumber) {

        // Any index outside 0 to 4 maps to 70.
        int converted = 70;

        switch (parentalLevelNumber) {

            case 0:
                converted = 70;
                break;

            case 1:
                converted = 65;
                break;

            case 2:
                converted = 60;
                break;

            case 3:
                converted = 40;
                break;

            case 4:
                converted = 20;
        }

        return converted;

    }

}
