package au.com.velriria.activities;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.DialogManager;

import java.util.Calendar;
import java.util.Locale;

/**
 * Four single-digit boxes. Finishes with RESULT_OK on the correct PIN, or RESULT_CANCELED on
 * Cancel or after too many failures.
 */
public class ParentalPinActivity extends FetchTvActivity implements TextWatcher, View.OnFocusChangeListener  {
    private EditText pinOneEditText;
    private EditText pinTwoEditText;
    private EditText pinThreeEditText;
    private EditText pinFourEditText;
    private InputMethodManager imm;
    private Handler handler;
    private Button cancelBtn;
    
    private int pinAttemptCount = 0;
    private String pinNumber;
    
    // State of the last parental PIN verification
    private static long parentalPinVerifiedLast = 0;
    /**
     * These are static so hasParentalPinVerified can be called without an instance, and all
     * instances share them. onCreate clears the one-shot flag, so opening this screen discards an
     * unused earlier verification.
     */
    private static boolean parentalPinJustVerified = false;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set the layout
        setContentView(R.layout.parentalconfirmation);
        
        // Create default screen in main thread
        parentalPinJustVerified = false;
        // Created on the main thread, so anything posted to it runs on the UI thread.
        handler = new Handler();
        setupScreen();
        attachListener();
        
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);               
    }

    /**
     * Keeps focus on the first empty PIN box
     */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Whichever box gains focus, focus moves to the first empty box, so a later box can't be
		// filled before an earlier one. When all four are filled, box four keeps focus.
		if (hasFocus) {
			// Move focus to the first empty box
			if (!pinOneEditText.getText().toString().equals("")) {
				if (!pinTwoEditText.getText().toString().equals("")) {
					if (!pinThreeEditText.getText().toString().equals("")) {
						pinFourEditText.requestFocus();
					} else {
						pinThreeEditText.requestFocus();
					}
				} else {
					pinTwoEditText.requestFocus();
				}				
			} else if (pinOneEditText.getText().toString().equals("")) {
				pinOneEditText.requestFocus();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Delete is consumed here and never reaches the EditText. It clears the previous box and
	    // moves focus back to it. For example, with box three focused, box two is cleared and
	    // focused. In box one it does nothing.
	    if (event.getAction() == KeyEvent.ACTION_DOWN &&
	               event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
	        removePin(false);
	        return true;
	    }
	    return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Capture when the activity pauses, hide keyboard
	 */
	@Override
	protected void onPause(){
		 InputMethodManager imm =(InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(this.pinOneEditText.getWindowToken(), 0); 
         super.onPause();
		}	
	
	/**
	 * Before text has changed as user enters and chars in the text boxes
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * When text has changed
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		/*
		 * Handled in afterTextChanged
		 */
	}	

	/**
	 * After text in the text boxes has changed
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Clearing a box with setText("") triggers this callback again with empty text, and this
		// guard ignores that call.
		if( s.length() > 0){
			// Check it is a digit
			try {
				// Only a value that parses as an integer advances. Anything else is cleared from
				// the current box.
				Integer.parseInt(s.toString());
				// Used to go to the next 
				pinEntered();
			} catch (Exception ex) {
				ex.printStackTrace();
				// remove the entered char as not valid int
				removePin(true);
			}
		}
	}	
	
	/**
	 * Helper function to setup the view on load
	 */
    private void setupScreen(){
		// Setup to close the input method window
		imm =(InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);		
		
		// Get reference to the pin view boxes
		pinOneEditText = (EditText) findViewById(R.id.pinOneEditText);		
		pinTwoEditText = (EditText) findViewById(R.id.pinTwoEditText);
		pinThreeEditText = (EditText) findViewById(R.id.pinThreeEditText);
		pinFourEditText = (EditText) findViewById(R.id.pinFourEditText);
		
		// Setup only allow numeric inputs
		pinOneEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		pinTwoEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		pinThreeEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		pinFourEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		// Add focus listener for each edit field
		pinOneEditText.setOnFocusChangeListener(this);
		pinTwoEditText.setOnFocusChangeListener(this);
		pinThreeEditText.setOnFocusChangeListener(this);
		pinFourEditText.setOnFocusChangeListener(this);

        // Add text change listeners for each edit field
		pinOneEditText.addTextChangedListener(this);
		pinTwoEditText.addTextChangedListener(this);
		pinThreeEditText.addTextChangedListener(this);
		pinFourEditText.addTextChangedListener(this);
		
		// For the label in the page
		TextView infoTextView = (TextView) findViewById(R.id.pinTextView);
		String infoText = "";
		// Need to get the title of the programme
		Bundle b = getIntent().getExtras();
		// Uses the "TITLE" extra when present. If there are no extras or no such key, a generic
		// message is shown.
		if(b != null){
			if(b.containsKey("TITLE")){
				infoText = getString(R.string.enter_pin_label) + " " + b.getString("TITLE");
			} else {
				// No title key provided
				infoText = getString(R.string.msg_pin_required_switch_out);
			}
		} else {
			// No bundle provided
			infoText = getString(R.string.msg_pin_required_switch_out);
		}
		
		infoTextView.setText(infoText);
		
		// Set focus on the first box
		pinOneEditText.requestFocus();
		// Keep the soft keyboard visible
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);  
    }
    
    /**
     * Function to attach the click listener for the cancel button
     */
    private void attachListener(){
    	// Cancel button
        cancelBtn = (Button) findViewById(R.id.cancelButton);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Hide the keyboard when dismissing activity
				InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(pinOneEditText.getWindowToken(), 0); 
		        ParentalPinActivity.this.setResult(RESULT_CANCELED);
				ParentalPinActivity.this.finish();
				
			}
        });
    }
    
    /**
     * Function is called when user has typed a digit into one of the text boxes.
     * Moves to the next pin field box and validates the PIN once 4 digits are entered
     */
    private void pinEntered(){
    	// Relies on focus still being on the box that was just typed into. The first focused box
    	// decides which box comes next.
    	if (pinOneEditText.hasFocus()) {
    		pinOneEditText.setBackgroundResource(R.drawable.bg_pin);
    		pinTwoEditText.requestFocus();
    	} else if (pinTwoEditText.hasFocus()) {
    		pinTwoEditText.setBackgroundResource(R.drawable.bg_pin);
    		pinThreeEditText.requestFocus();
    	} else if (pinThreeEditText.hasFocus()) {
    		pinThreeEditText.setBackgroundResource(R.drawable.bg_pin);
    		pinFourEditText.requestFocus();
    	} else if (pinFourEditText.hasFocus()) {
    		pinFourEditText.setBackgroundResource(R.drawable.bg_pin);
    		// Last digit entered, validate the full PIN
			pinFourEditText.clearFocus();
			// Digits joined in box order, e.g. "1", "2", "3", "4" gives "1234".
			pinNumber = pinOneEditText.getText().toString() + pinTwoEditText.getText().toString() + pinThreeEditText.getText().toString() + pinFourEditText.getText().toString();
			// The thread only posts back to the main-thread handler. Validation therefore runs on
			// the UI thread after the current text callback has returned.
			new Thread(new Runnable() {
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							validatePin(pinNumber);
						}
					});
				}
			}).start();
    	}
    }
    
    /**
     *  Will remove the pin and if it is invalid will just delete from current box. As user is typing.
     * @param invalidPin
     */
    private void removePin(boolean invalidPin){    	
    	// Box one has no previous box (null is passed), so it is only touched for an invalid
    	// character. If no box has focus, nothing happens.
    	if (pinOneEditText.hasFocus() && invalidPin) {
			clearPin(pinOneEditText, null, invalidPin);
		} else if (pinTwoEditText.hasFocus()) {
			clearPin(pinTwoEditText, pinOneEditText, invalidPin);
		} else if (pinThreeEditText.hasFocus()) {
			clearPin(pinThreeEditText, pinTwoEditText, invalidPin);
		} else if (pinFourEditText.hasFocus()) {
			clearPin(pinFourEditText, pinThreeEditText, invalidPin);
		}
    }
    
    /**
     * Function will clear the current edit text if not valid, otherwise clear and go to the previous box
     * @param curTextField
     * @param nextTextField
     * @param invalidPin
     */
    private void clearPin(EditText curTextField, EditText nextTextField, boolean invalidPin){
    	// nextTextField must be non-null here. removePin passes null only together with invalidPin
    	// true.
    	if(!invalidPin){
    		// Delete pressed, clear the previous box
    		nextTextField.setText("");
    		nextTextField.setBackgroundResource(R.drawable.bg_pin_deault);
    		nextTextField.requestFocus();
    	} else {
    		// Not a valid char. Will remove it
    		curTextField.setText("");
    		curTextField.setBackgroundResource(R.drawable.bg_pin_deault);
    	}
    }

    /**
     * Checks the entered PIN against the configured parental PIN
     * @param parentalPin
     */
    private void validatePin(String parentalPin) {
		// Hide the keyboard
		imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.pinOneEditText)).getWindowToken(), 0);
		
		DialogManager.getInstance().showProgressDialog(this, getText(R.string.validatePin).toString(), false);
		
		// Check if PIN is valid
		boolean validPin = FetchTvAppBase.getInstance().getConfigManager().getParentalPin().equals(parentalPin);

		DialogManager.getInstance().dismissProgressDialog();
		
		if(validPin){	
			// Set some flags
			parentalPinJustVerified = true;
			// Milliseconds since the epoch; the locale does not change this value.
			parentalPinVerifiedLast = Calendar.getInstance(Locale.ENGLISH).getTimeInMillis();
			
			// Report success to the caller
			ParentalPinActivity.this.setResult(RESULT_OK);
			// Close the activity
			ParentalPinActivity.this.finish();
		} else {
			// Pin is not valid. Show a message and then re-capture else finish.
			if (pinAttemptCount < 2) {
				// Show dialog if invalid. Then continue
				pinAttemptCount++;
				DialogManager.getInstance().showDialog(this, R.drawable.icon, getText(
						R.string.invalidPin).toString(), getText(
						R.string.invalidPinMsg).toString(),
						getString(R.string.ok_button_label),
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							/*
							 * Continue after the user has seen the dialog box and allows user to retype in the pin.
							 */
							dialog.dismiss();
							// Reset the PIN entry boxes
							clearPin();
							// Toggle the soft keyboard for the next attempt
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED , 0);
						}
					});	
			} else {
				DialogManager.getInstance().showDialog(this, R.drawable.icon, getText(
						R.string.invalidPin).toString(), getText(
						R.string.invalidPinMaxMsg).toString(),
						getString(R.string.ok_button_label),
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Too many attempts, close with a cancelled result
							dialog.dismiss();
							ParentalPinActivity.this.setResult(RESULT_CANCELED);
							ParentalPinActivity.this.finish();
						}
					});	
			}			
		}
	}
    
    /**
     * Function to set the view back to it's inital state for a new pin entry
     */
    private void clearPin(){
    	// Reset to original state 
		pinOneEditText.setText("");
		pinTwoEditText.setText("");
		pinThreeEditText.setText("");
		pinFourEditText.setText("");
		
		// Reset the backgrounds to default
		pinOneEditText.setBackgroundResource(R.drawable.bg_pin_deault);
		pinTwoEditText.setBackgroundResource(R.drawable.bg_pin_deault);
		pinThreeEditText.setBackgroundResource(R.drawable.bg_pin_deault);
		pinFourEditText.setBackgroundResource(R.drawable.bg_pin_deault);
		
		// Set focus to first field
		pinOneEditText.requestFocus();
		// Keep the soft keyboard visible
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);	
    }
    
    /**
     * With a timeout below 1, a success counts exactly once and this call consumes it. Otherwise
     * it returns true while less than the timeout (ms) has passed since the last success. For
     * example, 300000 keeps it valid for five minutes, and the one-shot flag is left untouched.
     */
    public static boolean hasParentalPinVerified() {
		boolean pinVerified = false;
		long parentalPinTimeout = FetchTvAppBase.getInstance().getConfigManager().getParentalControlsTimeout();

		if (parentalPinTimeout < 1 && parentalPinJustVerified) {
			// no timeout, the PIN only counts once after it was entered
			parentalPinJustVerified = false;
			pinVerified = true;
		} else if ((Calendar.getInstance(Locale.ENGLISH).getTimeInMillis() - parentalPinVerifiedLast) < parentalPinTimeout) {
			// within our timeout period, don't need to verify pin again (note time out is in mills)
			pinVerified = true;
		}
		
		return pinVerified;
	}
}
