/*
 * Shows a single-choice list of feedback types beside a comment box. The send button records the
 * chosen type and the typed text as one analytics event, then swaps the form for the thanks panel.
 * The chosen row lives in selectedType: the adapter reads it when drawing radios and the click
 * listener updates it. On back press, requestCode goes to any parent fragment with an OK result
 * before the shared launch state is cleared and this fragment is removed.
 */
package au.com.velriria.app.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.service.FeedbackFragmentViewModel;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;

/**
 * Feedback page of the account menu: the user picks a feedback type, writes a comment and sends
 * both as a mobileAppFeedback analytics event; the form then gives way to the thank-you note.
 */
public class FeedbackFragment extends UtilityFragment {

    private static final String KEY_REQUEST_CODE = "requestCode";

    private View fragmentView;
    private int requestCode;
    /**
     * Index into the feedback_types array, so 0 preselects the first type. It is not written to
     * the saved-state bundle, so a recreated fragment starts on the first type again.
     */
    private int selectedType = 0;
    private FeedbackFragmentViewModel viewModel;

    public static FeedbackFragment newInstance(int requestCode) {
        FeedbackFragment fragment = new FeedbackFragment();
        // The code is held in a field, not in arguments, so onSaveInstanceState must store it for
        // a recreated fragment to keep it.
        fragment.requestCode = requestCode;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value is the fallback when the bundle lacks the key.
            requestCode = savedInstanceState.getInt(KEY_REQUEST_CODE, requestCode);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_REQUEST_CODE, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_feedback, container, false);
        // The factory ignores modelClass and always builds on the shared state manager. The
        // provider is scoped to this fragment, so it returns one instance while the fragment
        // lives.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return modelClass.cast(new FeedbackFragmentViewModel(SharedStateManager.Companion.getInstance()));
            }
        }).get(FeedbackFragmentViewModel.class);

        final String[] types = getResources().getStringArray(R.array.feedback_types);
        final ListView typeList = fragmentView.findViewById(R.id.listView_feedback_type);
        typeList.setAdapter(new ArrayAdapter<String>(requireContext(), R.layout.listviewcell_feedback_type, R.id.textView_type, types) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Cells are recycled, so the radio is set on every bind, or a reused cell could
                // keep an old check.
                View cell = super.getView(position, convertView, parent);
                ((RadioButton) cell.findViewById(R.id.radio)).setChecked(position == selectedType);
                return cell;
            }
        });
        // Tapping the third row sets selectedType to 2, and redrawing all rows leaves only that
        // row checked.
        typeList.setOnItemClickListener((parent, view, position, id) -> {
            selectedType = position;
            ((ArrayAdapter<?>) typeList.getAdapter()).notifyDataSetChanged();
        });

        fragmentView.findViewById(R.id.relativeLayout_feedback_thanks).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.button_send_feedback).setOnClickListener(v -> {
            EditText comments = fragmentView.findViewById(R.id.editText_comments);
            Map<AnalyticsDataKey, String> analyticsMap = new HashMap<>();
            // Needs a non-empty types array, and the comment is sent even when blank.
            analyticsMap.put(AnalyticsDataKey.Type, types[selectedType]);
            analyticsMap.put(AnalyticsDataKey.Message, comments.getText().toString());
            DeviceAnalytics.add(AnalyticsEvent.MobileAppFeedback, analyticsMap, true);
            hideKeyboardOnWindow(comments);
            fragmentView.findViewById(R.id.layout_feedback).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.relativeLayout_feedback_thanks).setVisibility(View.VISIBLE);
        });
        // Opened from Settings' row as well as from its own popup, whose update block sets this again.
        setParameters(null);
        return fragmentView;
    }

    public void setParameters(Bundle bundle) {
        // Only small devices get this custom toolbar, whose back arrow runs the same back
        // handling.
        if (isSmallDevice()) {
            setCustomizedToolbar(this, getString(R.string.label_feedback), R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, true);
            fragmentView.findViewById(R.id.imageView_goback_parent).setOnClickListener(v -> onBackPressed());
        }
    }

    @Override
    protected boolean onBackPressed() {
        if (getParentFragment() != null) {
            result(getParentFragment(), this, requestCode, Activity.RESULT_OK, new Intent());
        }
        // Runs whether or not a parent received the result, and the method returns true in every
        // case.
        viewModel.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
        destroyMe(this);
        return true;
    }
}
