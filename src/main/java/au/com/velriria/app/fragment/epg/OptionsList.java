/*
 * Shows a single-choice list whose labels and integer values come from two parallel array
 * resources, and reports the picked value to the parent fragment. newInstance puts the whole setup
 * in the arguments bundle, and onCreateView reads it back each time it builds the view. The header
 * depends on the device: small devices get a toolbar titled with the program name, while others
 * show a team image for matches with a URL, or the program image otherwise. Tapping a row sends
 * RESULT_OK with the chosen value and the caller's request code. Back sends RESULT_CANCELED.
 */
package au.com.velriria.app.fragment.epg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.adapter.GenericListAdapter;
import au.com.velriria.app.navigation.FragmentViewHelper;
import au.com.velriria.app.wrapper.EPGDetailWrapper;

import com.facebook.drawee.view.SimpleDraweeView;

public class OptionsList extends EpgOptionsParentFragment {

    /**
     * Position marked as checked when the list opens and scrolled to by setSelection.
     */
    private int initSelectedRadioBtn = 0;
    private EPGDetailWrapper epgDetailWrapper;

    protected Class<?> resultTargetFragment;
    /**
     * Sent back with RESULT_OK when an option is chosen; the back press uses its own fixed code
     * instead.
     */
    protected int requestCode = 0;
    private AppCompatActivity activity;
    private int valuesResourceId;
    private int textsResourceId;
    /**
     * Set only through the eight-argument newInstance; when it is null, isMatch returns false.
     */
    private String teamImageUrl;
    private int titleResourceId;

    LinearLayout mainActivityLayout = null;
    FragmentViewHelper fragmentViewHelper = new FragmentViewHelper();

    /**
     * Both array resources must have matching order and length, because one position indexes both.
     * The values go into the fragment's arguments, so a fragment that the system re-creates keeps
     * them; onCreateView reads them back.
     */
    public static CoreFragment newInstance(Class<?> resultTargetFragment,
                                           int valuesResourceId, int textsResourceId, int requestCode,
                                           int titleResourceId, int selectedInitPos, EPGDetailWrapper epgDetailWrapper) {
        CoreFragment optionsList = new OptionsList();
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putSerializable("resultTargetFragment", resultTargetFragment);

        args.putInt("valuesResourceId", valuesResourceId);
        args.putInt("textsResourceId", textsResourceId);
        args.putInt("titleResourceId", titleResourceId);
        args.putInt("initSelectedRadioBtn", selectedInitPos);
        args.putSerializable("epgDetailWrapper", epgDetailWrapper);
        optionsList.setArguments(args);

        return optionsList;
    }

    /**
     * Builds through the other overload, then adds the team image URL to the same arguments
     * bundle, which that overload has already attached.
     */
    public static CoreFragment newInstance(Class<?> resultTargetFragment,
                                           int valuesResourceId, int textsResourceId, int requestCode,
                                           int titleResourceId, int selectedInitPos, EPGDetailWrapper epgDetailWrapper, String teamImageUrl) {
        CoreFragment optionsList = newInstance(resultTargetFragment, valuesResourceId, textsResourceId, requestCode, titleResourceId, selectedInitPos, epgDetailWrapper);
        optionsList.requireArguments().putString("teamImageUrl", teamImageUrl);
        return optionsList;
    }

    protected View fragmentView = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stays false here, so every header helper gets false for resetSharedState.
        Boolean resetSharedState = false;
        // Every field is reloaded from the arguments on each view creation, so a re-created
        // fragment ends up with the same setup.
        Bundle args = requireArguments();
        requestCode = args.getInt("requestCode");
        resultTargetFragment = (Class<?>) args.getSerializable("resultTargetFragment");
        valuesResourceId = args.getInt("valuesResourceId");
        textsResourceId = args.getInt("textsResourceId");
        titleResourceId = args.getInt("titleResourceId");
        initSelectedRadioBtn = args.getInt("initSelectedRadioBtn");
        epgDetailWrapper = (EPGDetailWrapper) args.getSerializable("epgDetailWrapper");
        // Bundle.getString returns null when the seven-argument overload was used.
        teamImageUrl = args.getString("teamImageUrl");
        fragmentView = inflater.inflate(R.layout.fragment_record_options_details, container, false);
        activity = (AppCompatActivity) getActivity();

        mainActivityLayout = (LinearLayout) fragmentViewHelper.findTopView(activity, fragmentView);

        // Small devices use the toolbar in place of the image header; larger ones pick the team or
        // program header through isMatch.
        if(isSmallDevice()) {
            setCustomizedToolbar(this, epgDetailWrapper.currentProgramName, R.id.toolbar, R.layout.options_dialog_actionbar,
                    R.id.imageView_goback_parent, R.id.textview_title ,fragmentView,resetSharedState);
        }else {
            if(isMatch()) {
                // The image is sized before the header helper loads the team image URL into it.
                resetTeamImageSize(fragmentView, (SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program));
                setProgramTopLayout(this, fragmentView, teamImageUrl, resetSharedState);
            }else{
                resetRecordingTopImageSize(fragmentView, (SimpleDraweeView)fragmentView.findViewById(R.id.image_tv_program));
                setProgramTopLayout(this, fragmentView, epgDetailWrapper, resetSharedState);
            }
        }

        setupListView(resultTargetFragment, requestCode);

        // Runs after the list is set up, so the main view appears with its options in place.
        fragmentViewHelper.hideLoader(activity, fragmentView);
        fragmentViewHelper.showMainView(activity,  fragmentView);

        return fragmentView;
    }

    @Override
    protected boolean onBackPressed() {
        Fragment target = getParentFragment();
        // Cancels with the fixed code 17004 and no data, whatever requestCode this list was opened
        // with.
        result(target, OptionsList.this, 17004, Activity.RESULT_CANCELED, null);
        return true;
    }


    private void setupListView(final Class<?> resultTargetFragment, final int requestCode) {
        final ListView listView = fragmentView.findViewById(R.id.listview_recording_details);
        // Both arrays must have the same length and order, because the same position picks both
        // the label and its value.
        String[] displayTexts = getResources().getStringArray(textsResourceId);
        final int[] values = getResources().getIntArray(valuesResourceId);

        // The adapter gets only the labels and the initial position; the values are kept here for
        // the click handler.
        GenericListAdapter genericListAdapter = new GenericListAdapter(
                getActivity().getApplicationContext(), getActivity(),
                displayTexts, R.layout.fragment_record_options_details_list, initSelectedRadioBtn);

        listView.setAdapter(genericListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                //clear all the radiobuttons
                for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                    if (listView.getChildAt(i) != null) {
                        RadioGroup radioGroup = (RadioGroup) listView.getChildAt(i).findViewById(R.id.radiogroup);
                        if (radioGroup != null)
                            radioGroup.clearCheck();
                    } else {
                        break;
                    }
                }

                // Checks the tapped row; with values {0, 30, 60}, tapping position 2 sends 60
                // under SELECTED_OPTION_VALUE.
                RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);
                if (radioGroup != null) {
                    radioGroup.check(R.id.radiobutton);
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_OPTION_VALUE", values[position]);

                    Fragment target = getParentFragment();
                    // The result goes to the parent fragment with the request code from the
                    // arguments.
                    OptionsList.this.result(target, OptionsList.this, requestCode, Activity.RESULT_OK, intent);
                }
            }
        });

        listView.setSelection(initSelectedRadioBtn);
    }

    private boolean isMatch(){
        // The team header is used only when the program is flagged as a match and a team image URL
        // was supplied.
        return epgDetailWrapper.isMatch && teamImageUrl != null;
    }
}
