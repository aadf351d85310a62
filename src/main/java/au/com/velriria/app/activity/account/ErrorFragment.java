/*
 * Shows an error notice with an image, title, message and up to two buttons inside a parent
 * fragment, and reports the user's choice back to that parent as a fragment result. setArguments
 * fills the texts and initializeUI reads them when the view is created, so arguments must be set
 * before onCreateView runs. The main button, alternative button, toolbar back arrow and system
 * back each send the parent an Intent with first_start_channel and the stored requestCode, each
 * with its own result code. Destroying the fragment records a None launch state for this class.
 */
package au.com.velriria.app.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.library.utility.common.ApiHandler;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;

public class ErrorFragment extends UtilityFragment {
	private Activity activity;

	View fragmentView = null;

	/**
	 * initVariables resets all of these to "" on every setArguments call, and emptyString is the
	 * fallback used for the header text.
	 */
	private String emptyString, textHeaderActivity, errorTitle, errorMessage, mainButtonLabel, alternativeButtonLabel;

	/**
	 * Stays true only while no bundle has arrived; getBoolean has no default, so a non-null bundle
	 * without this key makes it false.
	 */
	private boolean firstStartChannel = true;
	protected int requestCode;
	private static Class<?> resultTargetFragment;

	private String TAG = "FetchTv - ErrorFragment";

	public static CoreFragment newInstance(Class<?> resultTargetFragment) {
		// Default request code is 0
		return newInstance(resultTargetFragment, 0);
	}

	// Use this to construct an instance which needs a result request code
	public static CoreFragment newInstance(Class<?> resultTargetFrag, int reqCode) {
		ErrorFragment fragment = new ErrorFragment();
		// The target class lives in a static field, so every instance uses the value from the
		// most recent newInstance call.
		fragment.requestCode = reqCode;
		resultTargetFragment = resultTargetFrag;
		return fragment;
	}

	/**
	 * Every text is cleared before reading, so a key missing from the bundle leaves an empty
	 * string rather than a value from an earlier call.
	 */
	@Override
	public void setArguments(Bundle extras) {
		super.setArguments(extras);
		initVariables();

		if(extras != null) {
			textHeaderActivity = extras.getString("text_header_activity", emptyString);
			errorTitle = extras.getString("error_title", errorTitle);
			errorMessage = extras.getString("error_message", errorMessage);
			mainButtonLabel = extras.getString("main_button_label", mainButtonLabel);
			alternativeButtonLabel = extras.getString("alternative_button_label", alternativeButtonLabel);
			firstStartChannel = extras.getBoolean("first_start_channel");
			// With no REQUEST_CODE key this sets 0, replacing the code given to newInstance;
			// newInstance's value survives only when the bundle is null.
			requestCode = extras.getInt("REQUEST_CODE");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		fragmentView = inflater.inflate(R.layout.activity_error, container, false);

		initializeUI();

		return fragmentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Records the None state with a false flag under this class's full name in the shared view
		// model.
		coreFragmentViewModel.updateSharedFragmentLaunchState(this.getClass().getName(), ComposeFragmentLaunchState.None, false);
	}

	@Override
	protected boolean onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("first_start_channel", firstStartChannel);
		result(getParentFragment(), this, requestCode, Activity.RESULT_CANCELED, intent);

		return true;
	}

	private class MainButtonListener implements View.OnClickListener {
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.putExtra("first_start_channel", firstStartChannel);
			// Only the main button passes the error message back to the parent.
			intent.putExtra("error_message", errorMessage);
			result(getParentFragment(), ErrorFragment.this, ErrorFragment.this.requestCode, DataItemKey.MAIN_BUTTON_REQUEST, intent);
		}
	}

	private class AlternativeButtonListener implements View.OnClickListener {
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.putExtra("first_start_channel", firstStartChannel);
			result(getParentFragment(), ErrorFragment.this, ErrorFragment.this.requestCode, DataItemKey.ALTERNATIVE_BUTTON_REQUEST, intent);
		}
	}

	private void initVariables() {
		emptyString = "";
		textHeaderActivity = "";
		alternativeButtonLabel = "";
		mainButtonLabel = "";
		errorMessage = "";
		errorTitle = "";
	}

	private void initializeUI() {

		// for phone only
		if(isSmallDevice()) {

			// Header
			setCustomizedToolbar(this, textHeaderActivity, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
		}
		// Runs on every device, not only small ones; when an action bar exists, its custom view is
		// cast to LinearLayout and must contain the back icon id.
		customActionsGoToResultTargFragBackArrow(R.id.imageView_goback_parent);

		ScrollView errorView = fragmentView.findViewById(R.id.error_activity_error_view);

		// The alternative label decides first: with main "Retry" and an empty alternative, the
		// second branch gives one button; with both empty, only the image, title and message are
		// shown.
		if(!ObjectTool.isNullOrEmpty(alternativeButtonLabel)) {
			Notification.getInstance().getView(activity, errorView,
					true,
					ApiHandler.getDrawable(activity, R.drawable.img_no_connection_generic),
					errorTitle,
					errorMessage,
					mainButtonLabel,
					alternativeButtonLabel,
					new MainButtonListener(),
					new AlternativeButtonListener()
			);
		} else if (!ObjectTool.isNullOrEmpty(mainButtonLabel)) {
			Notification.getInstance().getView(activity, errorView,
					true,
					ApiHandler.getDrawable(activity, R.drawable.img_no_connection_generic),
					errorTitle,
					errorMessage,
					mainButtonLabel,
					new MainButtonListener()
			);
		} else {
			Notification.getInstance().getView(activity, errorView,
					true,
					ApiHandler.getDrawable(activity, R.drawable.img_no_connection_generic),
					errorTitle,
					errorMessage
			);
		}

		fragmentView.findViewById(R.id.parentLayout).setOnClickListener(view -> {}); // swallow click so bubble up events doesn't landed on the parent fragment
	}

	// Replaces the back arrow's click listener so it returns a result to the parent fragment
	public void customActionsGoToResultTargFragBackArrow(int backIconResource) {
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if (actionBar != null) {
			LinearLayout actionBarLayout = (LinearLayout)actionBar.getCustomView();
			actionBarLayout.findViewById(backIconResource).setOnClickListener(view -> {
				Intent intent = new Intent();
				intent.putExtra("first_start_channel", firstStartChannel);
				// The back arrow reports the same MAIN_BUTTON_REQUEST code as the main button but
				// leaves out the error message, so the parent cannot tell the two apart by code
				// alone.
				result(getParentFragment(), ErrorFragment.this, requestCode, DataItemKey.MAIN_BUTTON_REQUEST, intent);
			});
		}
	}

}
