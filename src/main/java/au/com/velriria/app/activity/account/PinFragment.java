/*
 * Runs the four-digit PIN screen for four flows picked by requestState: choosing a new PIN,
 * confirming it, entering a PIN for a purchase, and checking a PIN with the server. Digits go into
 * one numeric EditText, and a TextWatcher mirrors them as four dot views. At four digits it posts
 * callChangePin, which branches on requestState. Outcomes pass through result(), which sends them
 * to a PinRequestInterface, to a CoreFragment parent, or handles them here. A confirmed new PIN
 * triggers a change-PIN task and then a device sign-in. setArguments must run before initializeUI,
 * either from onCreateView or from setParameters.
 */
package au.com.velriria.app.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.player.PlayerActivity;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.recyclerviewobject.viewmodel.PinFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.PinFragmentViewModelFactory;
import au.com.velriria.app.service.RemotePlayerManager;
import au.com.velriria.library.app.common.PlaybackDeviceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.notification.SimpleCallback;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.callbacks.PinRequestInterface;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.type.PinRequest;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.utility.widget.CircularProgressView;

import java.util.Arrays;
import java.util.List;

public class PinFragment extends UtilityFragment {

	/**
	 * Inflated root view. initializeUI, the dot views and the loading view all look up their
	 * children here.
	 */
	View fragmentView = null;
	private EditText pinInputEditText;
	private Activity context;
	/**
	 * The first PIN typed in the SetPin step. The SetPinConfirm step compares the second entry
	 * against it.
	 */
	String previousPin = "";
	private List<View> pinImageViewList;
	/**
	 * Picks the branch taken in callChangePin and in onBackPressed. gotoSetpin and
	 * gotoSetpinConfirm move it between SetPin and SetPinConfirm.
	 */
	private PinRequest requestState = PinRequest.Default;
	private CircularProgressView loadingView;
	private PinFragmentViewModel viewModel;
	/**
	 * Set only through newInstanceInterface. When it is non-null, result() hands every outcome to
	 * it and skips the parent-fragment routing.
	 */
	private PinRequestInterface incomingInterface = null;

	/**
	 * Static, so each newInstance call sets the request code for every PinFragment instance.
	 * setArguments overrides it only with a non-zero REQUEST_CODE extra.
	 */
	protected static int requestCode;
	private static Class<?> resultTargetFragment;

	/**
	 * The new PIN taken from a successful SET_PIN result. callSignIn reuses it to authenticate the
	 * device again.
	 */
	private String pinLoginAgain = "";
	/**
	 * Copied into each returned Intent as first_start_channel. It is true when the extras leave
	 * the key out, and false if setArguments never ran.
	 */
	private boolean firstStartChannel;

	private String textDescPin;
	private String pinNumber;
	private String textPricePin;
	private String textTitlePin1;
	private String textTitlePin2;
	private String textFooterPinNumber;
	private String textFooterPinNumber3;
	private String textFooterPinNumber2;
	private String textHeaderActivity;
	private String textTitlePinNumber;

	/**
	 * Caps the PIN that callChangePin reads from the EditText. For example, a pasted "12345"
	 * becomes "1234".
	 */
	private int PIN_MAX_LENGTH = 4;

	public static CoreFragment newInstance(Class<?> resultTargetFragment) {
		return PinFragment.newInstance(resultTargetFragment, 0);
	}

	/**
	 * Stores the request code and target class in static fields, not in the new instance's
	 * arguments.
	 */
	public static CoreFragment newInstance(Class<?> resultTargetFrag, int reqCode) {
		PinFragment frag = new PinFragment();
		PinFragment.requestCode = reqCode;
		resultTargetFragment = resultTargetFrag;
		return frag;
	}

	/**
	 * Passes a null target class. The interface field is set after construction, so result()
	 * checks it only once a result arrives.
	 */
	public static CoreFragment newInstanceInterface(PinRequestInterface incomingInterface, int reqCode){
		PinFragment frag = (PinFragment) PinFragment.newInstance(null, reqCode);
		frag.incomingInterface = incomingInterface;
		return frag;
	}

	/**
	 * Every text field is first reset to emptyString, so values from an earlier call never carry
	 * over. After this, textTitlePin1 is no longer null, which is how onCreateView and
	 * setParameters tell whether the UI can be built.
	 */
	@Override
	public void setArguments(Bundle extras) {
		textFooterPinNumber3 = textFooterPinNumber2 = textFooterPinNumber = textTitlePinNumber = textPricePin =
				textDescPin = textTitlePin2 = textTitlePin1 = textHeaderActivity = emptyString;
		if( extras != null ){
			// A zero REQUEST_CODE keeps the code given to newInstance. For example, extras with
			// REQUEST_CODE 0 leave a reqCode of 7 unchanged.
			if( extras.getInt("REQUEST_CODE") != 0){
				PinFragment.requestCode = extras.getInt("REQUEST_CODE");
			}
			// A missing key falls back to PinRequest.Default. callChangePin has no branch for
			// Default, so entering four digits then does nothing.
			requestState = PinRequest.valueOf(extras.getInt("pin_activity_request", PinRequest.Default.getValue()));
			textTitlePin1 = extras.getString("text_pin_title1", emptyString);
			textTitlePin2 = extras.getString("text_pin_title2", emptyString);
			textDescPin = extras.getString("text_desc_pin", emptyString);
			textPricePin = extras.getString("text_price_pin", emptyString);
			textTitlePinNumber = extras.getString("text_title_pin_number", emptyString);
			textFooterPinNumber = extras.getString("text_footer_pin_number", emptyString);
			textFooterPinNumber2 = extras.getString("text_footer_pin_number2", emptyString);
			textFooterPinNumber3 = extras.getString("text_footer_pin_number3", emptyString);
			textHeaderActivity = extras.getString("text_header_activity", emptyString);
			firstStartChannel = extras.getBoolean("first_start_channel", true);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		context = getActivity();
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		fragmentView = inflater.inflate(R.layout.activity_pin, container, false);

		//view model Factory
		APIParameterImpl apiCalls = new APIParameterImpl(context);
		AuthenticateDevice authenticateDevice = new AuthenticateDevice(
				activity, new BookmarkRepository(activity.getApplication()));
		// The view model is scoped to this fragment. Its factory supplies the API helper and the
		// AuthenticateDevice task that validatePin and authenticateDevice use.
		viewModel = ViewModelProviders.of(this, new PinFragmentViewModelFactory(apiCalls, authenticateDevice))
				.get(PinFragmentViewModel.class);

		// textTitlePin1 stays null until setArguments has assigned it. If the arguments arrive
		// later, setParameters builds the UI instead.
		if (textTitlePin1 != null)
			initializeUI();
		loadingView = fragmentView.findViewById(R.id.progressBar_loading);
		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Looked up again here because initializeUI may not have run yet. Without this lookup,
		// showKeyboard would get a null field.
		pinInputEditText = view.findViewById(R.id.master_edit_pin);
		pinInputEditText.requestFocus();
		showKeyboard(pinInputEditText);
	}

	/**
	 * Brings the keyboard back whenever the fragment returns to the foreground. onPause hides it
	 * again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showKeyboard(pinInputEditText);
	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboardOnWindow(fragmentView);
	}
	
	/**
	 * The keyboard is hidden through both the view model and the window. The shared launch state
	 * for this class is set to None only after super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		viewModel.hideKeyboardFromActivity();
		hideKeyboardOnWindow(fragmentView);
		super.onDestroy();
		coreFragmentViewModel.updateSharedFragmentLaunchState(
				this.getClass().getName(), ComposeFragmentLaunchState.None, false
		);
	}

	/**
	 * Takes focus first so the soft input has a target. SHOW_FORCED then opens it even when the
	 * user did not tap the field.
	 */
	public void showKeyboard(EditText editText) {
		editText.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null)
			inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	@Override
	public boolean isSmallDevice() {
		return DeviceManager.isSmallDevice(context);
	}

	/**
	 * Builds the toolbar, text views, dot views and the input watcher. It needs fragmentView and
	 * viewModel from onCreateView and the text fields from setArguments.
	 */
	private void initializeUI() {
		setCustomizedToolbar(
				this, textHeaderActivity,
				R.id.toolbar,
				R.layout.common_actionbar,
				R.id.imageView_goback_parent,
				R.id.textview_title,
				fragmentView,
				viewModel.launchedFromSharedState());

		// Inside PlayerActivity, the back arrow finishes the player through
		// cleanUpAndFinish(true). Elsewhere, the arrow returns requestCode to the parent fragment.
		if (getActivity() instanceof PlayerActivity) {
			ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (actionBar != null) {
				LinearLayout actionbar = (LinearLayout) actionBar.getCustomView();
				View imageView = actionbar.findViewById(R.id.imageView_goback_parent);
				imageView.setOnClickListener(view -> ((PlayerActivity) getActivity()).cleanUpAndFinish(true));
			}
		} else {
			customActionsGoToResultTargFragBackArrow(
					getParentFragment(),
					this,
					R.id.imageView_goback_parent,
					requestCode,
					viewModel.launchedFromSharedState());
		}

		// ---------------------------------------- Initialise TextView ----------------------------------------
		initTextView(R.id.text_title_pin_1, textTitlePin1);
		initTextView(R.id.text_title_pin_2, textTitlePin2);
		initTextView(R.id.text_desc_pin, textDescPin);
		initTextView(R.id.text_price_pin, textPricePin);
		initTextView(R.id.text_title_pin_number, textTitlePinNumber);
		initTextView(R.id.text_footer_pin_number, textFooterPinNumber);
		initTextView(R.id.text_footer_pin_number2, textFooterPinNumber2);
		initTextView(R.id.text_footer_pin_number3, textFooterPinNumber3);

		// ---------------------------------------- Initialise pin ----------------------------------------
		pinImageViewList = Arrays.asList(
				fragmentView.findViewById(R.id.pin1),
				fragmentView.findViewById(R.id.pin2),
				fragmentView.findViewById(R.id.pin3),
				fragmentView.findViewById(R.id.pin4));

		// Raw number input type, so the soft keyboard offers digits.
		pinInputEditText = fragmentView.findViewById(R.id.master_edit_pin);
		pinInputEditText.setRawInputType(EditorInfo.TYPE_CLASS_NUMBER);

		showKeyboard(pinInputEditText);

		pinInputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence sequence, int index, int rest, int add) {}

			// index is the change start, rest the number of replaced characters, and after the
			// number of new characters. A change with 0, 4, 4 swaps one full PIN for another and
			// is ignored, which avoids a second submit.
			@Override
			public void onTextChanged(CharSequence sequence, int index, int rest, int after) {
				// skip a full pin being replaced by another full pin
				if ((index == 0 && rest == 4 && after == 4) == false) {
					// Dots are rebuilt from scratch on each change. For example, deleting from
					// "123" to "12" hides all four, then shows the first two.
					clearAllPins();
					// Text longer than four characters shows no dots. It still reaches the submit
					// check below.
					if (sequence.toString().length() <= pinImageViewList.size()) {
						for (int i = 0; i < sequence.toString().length(); i++) {
							pinImageViewList.get(i).setVisibility(View.VISIBLE);
						}
					}
					// The 150 ms delay lets the keyboard close before callChangePin reads the text
					// and acts on the state.
					if (sequence.toString().length() >= 4) {
						hideKeyboardOnWindow(pinInputEditText);
						pinNumber = pinInputEditText.getText().toString();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								callChangePin();
							}
						}, 150);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable sequence) {}

		});
		// Starts with every dot hidden, because the watcher only fires on later edits.
		clearAllPins();

		initClickListeners();

		if (!isSmallDevice()) {
			if (fragmentView.findViewById(R.id.pinLayout) != null)
				fragmentView.findViewById(R.id.pinLayout).setBackground(null);
		}
	}

	/**
	 * Any of the four dot boxes reopens the keyboard for the single PIN EditText.
	 */
	private void initClickListeners() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showKeyboard(pinInputEditText);
			}
		};
		fragmentView.findViewById(R.id.pinLayout1).setOnClickListener(listener);
		fragmentView.findViewById(R.id.pinLayout2).setOnClickListener(listener);
		fragmentView.findViewById(R.id.pinLayout3).setOnClickListener(listener);
		fragmentView.findViewById(R.id.pinLayout4).setOnClickListener(listener);
	}

	/**
	 * Views missing from the layout are skipped. A null or emptyString value hides the view with
	 * GONE, so unused lines take no space.
	 */
	private void initTextView(int txtresid, String str) {
		TextView textView = fragmentView.findViewById(txtresid);
		if (textView != null) {
			if (str == null || emptyString.equals(str)) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(str);
			}
		}
	}

	/**
	 * Re-reads the text rather than trusting pinNumber, because clearAllPins may have reset
	 * pinNumber to "" since the watcher fired.
	 */
	private void callChangePin() {
		pinNumber = pinInputEditText.getText().toString().substring(0,
				Math.min(pinInputEditText.getText().toString().length(), PIN_MAX_LENGTH));
		if (requestState == PinRequest.SetPin) {
			previousPin = pinNumber;
			// Clearing the text here fires the watcher with an empty sequence. That hides all dots
			// and posts nothing, so the step waits for a fresh four digits.
			gotoSetpinConfirm();
		} else if (requestState == PinRequest.SetPinConfirm) {
			hideKeyboardOnWindow(fragmentView);
			if (previousPin.equalsIgnoreCase(pinNumber)) {//confirmed pin matches the pin entered in the SetPin state
				Intent intent = new Intent();
				intent.putExtra("pin", pinNumber);
				intent.putExtra("first_start_channel", firstStartChannel);
				result(getParentFragment(), this, requestCode, DataItemKey.SUCCESS, intent);
			} else {
				result(getParentFragment(), this, requestCode, DataItemKey.FAILURE, null);
			}
		} else if (requestState == PinRequest.PurchasePin) {
			hideKeyboardOnWindow(fragmentView);
			Intent intent = new Intent();
			intent.putExtra("pin", pinNumber);
			intent.putExtra("first_start_channel", firstStartChannel);
			result(getParentFragment(), this, requestCode, DataItemKey.SUCCESS, intent);
		} else if (requestState == PinRequest.ConfirmPin) {
			doCheckPinTask(pinNumber);
		}
	}

	/**
	 * Undoes the confirm step. Clearing the text resets the dots and input, so the user picks a
	 * new PIN again.
	 */
	private void gotoSetpin() {
		TextView textView = fragmentView.findViewById(R.id.textview_title);
		if (textView != null)
			textView.setText(R.string.label_choose_new_pin);
		clearAllPins();
		pinInputEditText.getText().clear();
		requestState = PinRequest.SetPin;
	}

	private void gotoSetpinConfirm() {
		showKeyboard(pinInputEditText);
		TextView textView = fragmentView.findViewById(R.id.textview_title);
		if (textView != null) {
			textView.setText(R.string.label_confirm_new_pin);
		}
		clearAllPins();
		// The state changes after the text is cleared, so the watcher callback caused by the clear
		// runs while the state is still SetPin. Because it has fewer than four characters, it
		// submits nothing.
		pinInputEditText.getText().clear();
		requestState = PinRequest.SetPinConfirm;
	}

	/**
	 * Always consumes Back. From the confirm step it goes back to SetPin; in every other state it
	 * returns RESULT_CANCELED to the parent.
	 */
	@Override
	protected boolean onBackPressed() {
		if (requestState == PinRequest.SetPinConfirm) {
			gotoSetpin();
		} else {
			result(getParentFragment(), this, requestCode, Activity.RESULT_CANCELED, null);
		}
		return true;
	}

	/**
	 * Also resets pinNumber, so a later read must take the digits from the EditText.
	 */
	private void clearAllPins() {
		pinNumber = "";
		for (View pinImageView : pinImageViewList) {
			pinImageView.setVisibility(View.GONE);
		}
	}

	/***
	 * Show loading view
	 */
	private void showLoadingView() {
		fragmentView.findViewById(R.id.progressBar_loading).setVisibility(View.VISIBLE);
	}

	/***
	 * hide loading view
	 */
	private void hideLoadingView() {
		fragmentView.findViewById(R.id.progressBar_loading).setVisibility(View.GONE);
	}

	//ConfirmPin
	private void doCheckPinTask(final String pin) {
		// The loading view stays visible until the LiveData reports a response. Each branch below
		// hides it first.
		hideKeyboardOnWindow(fragmentView);

		showLoadingView();
		boolean isNetworkAvailable = DeviceManager.getInstance().isNetworkAvailable(context);

		// A null response counts as a server failure. A null meta error means success.
		// ERR_INCORRECT_PIN is compared ignoring case and mapped through StateManager. Any other
		// error becomes a generic Error.
		viewModel.validatePin(isNetworkAvailable, StateManager.getInstance(), pin).observe(this, response -> {
			// hide loading dialog
			hideLoadingView();
			if (response != null) {
				if (response.getMeta().getError() == null) {
					returnToParentFragment(TaskCallback.Successful, null, null);
				} else if (response.getMeta().getError().equalsIgnoreCase("ERR_INCORRECT_PIN")) {
					// The TaskCallback inside the MessageInfo, not a fixed one, decides the result
					// code in returnToParentFragment.
					MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(context, ResponseState.ErrorIncorrectPin, true);
					returnToParentFragment(messageInfo.getTaskCallback(), getString(messageInfo.getTitleResId()), getString(messageInfo.getMessageResId()));
				} else {
					returnToParentFragment(TaskCallback.Error, null, getString(R.string.label_oops_something_went_wrong));
				}
			} else {//error server
				returnToParentFragment(TaskCallback.Error, null, getString(R.string.label_oops_something_went_wrong));
			}

		});
	}

	/**
	 * Maps the callback to a result code: Successful gives SUCCESS, IncorrectPin or Error gives
	 * FAILURE, and anything else gives CANCELLED. Title, message, pin and first_start_channel
	 * travel in the Intent; title and message may be null.
	 */
	private void returnToParentFragment(
			TaskCallback taskCallBack, @Nullable String title, @Nullable String message) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("task_call_back", taskCallBack.toString());
		returnIntent.putExtra("error_title", title);
		returnIntent.putExtra("error_message", message);
		returnIntent.putExtra("pin", pinNumber);
		returnIntent.putExtra("first_start_channel", firstStartChannel);
		int result = (taskCallBack == TaskCallback.Successful) ? DataItemKey.SUCCESS
				: (taskCallBack == TaskCallback.IncorrectPin || taskCallBack == TaskCallback.Error) ? DataItemKey.FAILURE
				: DataItemKey.CANCELLED;
		result(getParentFragment(), this, requestCode, result, returnIntent);
	}

	/**
	 * The retry button of the incorrect-PIN error screen lands here. Input and dots are reset and
	 * the keyboard reopens for another try. Every other result goes to the superclass.
	 */
	@Override
	protected void onResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN &&
				resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {
			clearAllPins();
			pinInputEditText.getText().clear();
			showKeyboard(pinInputEditText);
		} else {
			super.onResult(requestCode, resultCode, intent);
		}
	}


	/**
	 * Three routes, checked in order: a supplied interface, a CoreFragment target, and finally
	 * this fragment acting on the result itself.
	 */
	@Override
	public void result(
			Fragment resultTarget, Fragment resultFromFragment,
			final int requestCode, final int result, final Intent data
	) {
		// A caller that passed its interface (newInstanceInterface) takes the result itself, and
		// the pop-up that it loaded closes.
		if (incomingInterface != null) {
			incomingInterface.parentalPinResult(requestCode, result, data);
			getCoreActivity().removePopupFragment();
			return;
		}
		// For SET_PIN with SUCCESS, data comes from the SetPinConfirm branch of callChangePin,
		// which always adds the pin extra. The loading view stays up through the change-PIN task
		// and callSignIn.
		if (resultTarget != null && resultTarget instanceof CoreFragment) {
			if (requestCode == DataItemKey.SET_PIN &&
					result == DataItemKey.SUCCESS) {
				loadingView.setVisibility(View.VISIBLE);
				pinLoginAgain = data.getStringExtra("pin");
				// Records that a PIN change started before the server task runs. changePinCallBack
				// then continues on success.
				StateManager.getInstance().startedChangingPinOnThisDevice(resultTarget.getActivity());
				doChangePinTask(requireActivity(), data, new changePinCallBack());
			} else {
				super.result(resultTarget, resultFromFragment, requestCode, result, data);
			}
		} else {
			// Results without data, or with start_player_locally set to true, go to the
			// superclass. In this branch only VALIDATE_PIN is acted on.
			if (data != null &&
					data.getBooleanExtra("start_player_locally", false) == false) {
				if (requestCode == DataItemKey.VALIDATE_PIN) {
					if (result == DataItemKey.SUCCESS) {
						// After a valid PIN, playback goes to the set-top box. Then the shared
						// launch state for both the sending fragment and this one is set to None,
						// and updateSharedFragmentLaunchState destroys this fragment.
						playContentOnSetTopBoxIgnoreParentLevel(
								RemotePlayerManager.getInstance(),
								PlaybackDeviceManager.getInstance(getActivity()),
								SetTopBoxManager.getInstance(),
								Notification.getInstance(),
								RefreshState.Companion.getInstance()
						);
						coreFragmentViewModel.updateSharedFragmentLaunchState(
								resultFromFragment.getClass().getName(), ComposeFragmentLaunchState.None, false
						);
						updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
					} else if (result == DataItemKey.FAILURE) {
						// The error screen uses ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, which onResult
						// checks to reset the input for a retry. It opens full screen when there
						// is no parent fragment, and as a pop-up otherwise.
						IntentManager.getInstance().IntentErrorFragment(
								this,
								getChildFragmentLayout(),
								getString(R.string.label_play),
								getString(R.string.label_incorrect_pin),
								getString(R.string.label_please_check_and_try_again),
								getString(R.string.label_retry),
								null,
								DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN,
								data,
								getParentFragment() == null ?
										CoreFragment.FragmentLaunchType.FULL_SCREEN :
										CoreFragment.FragmentLaunchType.POP_UP
						);
					} else {// fragment cancelled
						// Any result code other than SUCCESS or FAILURE is treated as a cancel. It
						// shows a toast, clears both launch states and closes this fragment.
						Toast.makeText(
								getActivity(),
								"Please input pin first to playLocalContent this content.",
								Toast.LENGTH_SHORT
						).show();
						coreFragmentViewModel.updateSharedFragmentLaunchState(
								resultFromFragment.getClass().getName(), ComposeFragmentLaunchState.None, false
						);
						updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
					}
				}
			} else {
				super.result(resultTarget, resultFromFragment, requestCode, result, data);
			}
		}
	}




	/**
	 * Signs the device in again with the stored activation code and the new PIN in pinLoginAgain.
	 * The response is turned into a SimpleCallback by authenticateDevicePostProcess.
	 */
	private void callSignIn() {
		viewModel.authenticateDevice(
				viewModel.getAuthenticateDevice(),
				StateManager.getInstance().getActivationCode(),
				pinLoginAgain, false).observe(this, response -> {

			SimpleCallback callback = viewModel.authenticateDevicePostProcess(
					viewModel.getAuthenticateDevice(), response);
			if (callback.getTaskCallback() == TaskCallback.Successful) {
				Toast.makeText(requireActivity(),
						requireActivity().getResources().getString(R.string.label_pin_change_successful_message), Toast.LENGTH_LONG).show();

				// our pin is changed now ( at least locally ), so make a record of it
				PinFragment.this.pinChangedOnThisDevice(requireActivity());

				// On success the loading view is hidden. updateSharedFragmentLaunchState then
				// clears the shared state and destroys this fragment.
				loadingView.setVisibility(View.GONE);
				updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);

			} else {
				if (callback.getTaskCallback() == TaskCallback.InvalidCookie) {
					// For InvalidCookie the loading view is not hidden here. The error screen
					// opens with ERROR_INVALID_COOKIE.
					IntentManager.getInstance().IntentErrorFragment(
							PinFragment.this,
							getChildFragmentLayout(),
							getString(R.string.label_sign_in),
							callback.getTitle(),
							callback.getMessage(),
							getString(R.string.label_retry),
							null,
							DataItemKey.ERROR_INVALID_COOKIE,
							new Intent(),
							CoreFragment.FragmentLaunchType.POP_UP);
				} else {
					// Any failure other than InvalidCookie hides the loading view and opens a
					// retry dialog with request 15005.
					loadingView.setVisibility(View.GONE);
					IntentManager.getInstance().IntentErrorFragment(
							PinFragment.this,
							getChildFragmentLayout(),
							getString(R.string.label_sign_in),
							callback.getTitle(),
							callback.getMessage(),
							getString(R.string.label_retry),
							null,
							DataItemKey.ERROR_ACTIVITY_OFFLINE,
							new Intent(),
							CoreFragment.FragmentLaunchType.POP_UP);
				}
			}
		});
	}

	/**
	 * Only acts while textTitlePin1 is still null, that is, before any setArguments call. It needs
	 * onCreateView to have set fragmentView and viewModel, because initializeUI uses both.
	 */
	public void setParameters(Bundle bundle) {
		if (textTitlePin1 == null) {
			setArguments(bundle);
			initializeUI();
			//Show keyboard for input
			new Handler().postDelayed(() -> showKeyboard(pinInputEditText), 500);
		}
	}

	/**
	 * The shared state is updated before destroyMe removes this fragment, so the update runs while
	 * the fragment still exists.
	 */
	private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState state) {
		viewModel.updateSharedFragmentLaunchState(state);
		destroyMe(this);
	}

	/**
	 * Receives the outcome of doChangePinTask. Only Successful goes on to callSignIn. The other
	 * outcomes hide the loading view and open a sign-in error screen.
	 */
	private class changePinCallBack implements ISimpleCallback {

		@Override
		public void onEvent(TaskCallback taskCallback, String title, String message) {
			if (taskCallback == TaskCallback.Successful) {
				callSignIn();
			} else if (taskCallback == TaskCallback.InvalidCookie) {
				// InvalidCookie uses ERROR_INVALID_COOKIE as the error screen's request code.
				// Every other failure uses ERROR_ACTIVITY_OFFLINE.
				loadingView.setVisibility(View.GONE);
				IntentManager.getInstance().IntentErrorFragment(PinFragment.this,
						getChildFragmentLayout(),
						getString(R.string.label_sign_in),
						title,
						message,
						getString(R.string.label_retry),
						null,
						DataItemKey.ERROR_INVALID_COOKIE,
						new Intent(),
                        CoreFragment.FragmentLaunchType.POP_UP);

			} else {
				loadingView.setVisibility(View.GONE);
				IntentManager.getInstance().IntentErrorFragment(PinFragment.this,
						getChildFragmentLayout(),
						getString(R.string.label_sign_in),
						title,
						message,
						getString(R.string.label_retry),
						null,
						DataItemKey.ERROR_ACTIVITY_OFFLINE,
						new Intent(),
                        CoreFragment.FragmentLaunchType.POP_UP);
			}
		}
	}

	@Override
	public int getChildFragmentLayout() {
		return R.id.childFragmentLayoutPinFragment;
	}
}
