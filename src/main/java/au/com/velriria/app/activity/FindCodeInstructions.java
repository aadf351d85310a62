/*
 * Fragment that shows where to find the ID or activation code, as a toolbar plus two fixed headed
 * instruction blocks. It reports a cancelled result to its parent fragment on back, using a
 * request code held in a static field.
 */
package au.com.velriria.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public class FindCodeInstructions extends CoreFragment {
    /**
     * Static, so the value is shared by all instances and the latest newInstance or argument
     * overrides any earlier one.
     */
    protected static int requestCode;
    private static Class<?> resultTargetFragment;
    View fragmentView = null;
    private Activity activity;

    public static CoreFragment newInstance() {
        FindCodeInstructions fragment = new FindCodeInstructions();

        return fragment;
    }

    /**
     * Uses request code 0 when none is given.
     */
    public static CoreFragment newInstance(Class<?> resultFragment) {
        return newInstance(resultFragment, 0);
    }

    /**
     * Stores the request code and target class in static fields, not in the fragment's arguments,
     * so a second call before this fragment is shown changes what the first one reports.
     */
    public static CoreFragment newInstance(Class<?> resultFragment, int requestCode) {
        CoreFragment fragment = FindCodeInstructions.newInstance();
        FindCodeInstructions.requestCode = requestCode;
        resultTargetFragment = resultFragment;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
        activity = getActivity();
        fragmentView =
                inflater.inflate(R.layout.fragment_find_code_instructions, container,
                        false);
        // Replaces the value set by newInstance with the "REQUEST_CODE" argument. Keeps the value
        // set by newInstance when that argument is absent.
        if (getArguments() != null && getArguments().containsKey("REQUEST_CODE")) {
            requestCode = getArguments().getInt("REQUEST_CODE");
        }
        setCustomizedToolbar(this, getResources().getString(R.string.label_where_is_my_fetch_id), R.id.toolbar, R.layout.common_actionbar,  R.id.imageView_goback_parent,  R.id.textview_title, fragmentView, false);
        setupUI(activity, fragmentView);

        return fragmentView;
    }

    /**
     * Sends RESULT_CANCELED with no data and the current request code, then returns true in every
     * case.
     */
    @Override
    protected boolean onBackPressed() {
        result(getParentFragment(), this, requestCode, Activity.RESULT_CANCELED, null);
        return true;
    }

    private void setupUI(Activity activity, View fragmentView) {
        TextViewFetchTv headerTextView = fragmentView.findViewById(R.id.code_instructions_header);
        headerTextView.setText(activity.getString(R.string.label_set_top_box_customers));

        TextViewFetchTv instrText = fragmentView.findViewById(R.id.code_instructions_text);
        // The strings are joined into HTML, so the menus label is drawn in the font colour and any
        // markup inside the resources is interpreted too.
        instrText.setText(Html.fromHtml(activity.getString(R.string.label_find_your_fetch_id) + " <font color=#FFFCFB>" + activity.getString(R.string.label_menus) + "</font>"));

        // Reuses the same locals for the mobile-only block, which is plain text rather than HTML.
        headerTextView = fragmentView.findViewById(R.id.code_instructions_header_mobile_only);
        headerTextView.setText(activity.getString(R.string.label_mobile_only_customers));

        instrText = fragmentView.findViewById(R.id.code_instructions_text_mobile_only);
        instrText.setText(activity.getString(R.string.label_find_your_activation_code_mobile_only));
    }
}
