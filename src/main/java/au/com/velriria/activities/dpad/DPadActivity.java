/*
 * Turns a two-page gallery of button images into an on-screen remote. Each tap is first checked
 * against a hidden colour-button sequence, then gated on pairing, authentication and
 * local-connection state, and finally matched by view id to a command on the d-pad manager. The
 * button fields are filled by loadViewComponents as each page view is handed to it. onClick uses
 * the gallery's selected position to decide which page's ids to compare. Key releases go through
 * dispatchKeyEvent as clear, paw or keyboard commands, horizontal flings on any button page the
 * gallery, and onDestroy marks every wired button as detachable again.
 */
package au.com.velriria.activities.dpad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.MiddlewareSelectionActivity;
import au.com.velriria.ui.adapter.DPadGalleryAdapter;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.communication.ICommunicationManager;
import au.com.valvaza.components.managers.communication.IDPadManager;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.controls.FetchTvGallery;
import au.com.valvaza.controls.FetchTvImageView;

public class DPadActivity 
	extends FetchTvActivity
	implements View.OnClickListener, View.OnTouchListener{
	
	/**
	 * Minimum horizontal travel, in pixels, between the down and up points of a fling before it
	 * pages the gallery.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	/**
	 * Minimum fling speed, in pixels per second, compared against the absolute X velocity so both
	 * directions use the same limit.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 50;
	
	private ICommunicationManager comManager;
	private IConfigManager configManager;
	private Handler handler;
	/**
	 * Gallery page layouts indexed by gallery position; onClick reads the entry at the selected
	 * position to pick which set of button ids to match.
	 */
	private int[] dataList;
	private IDPadManager dpadManager;
	private GestureDetector gdt;
	
	/**
	 * Index of the next button expected in the hidden sequence, from 0 up to the sequence length;
	 * it goes back to 0 on any wrong press and after the sequence completes.
	 */
	private int configSequencePosition = 0;
	/**
	 * Built lazily on the first click, so it holds the colour and info buttons as they were wired
	 * by then.
	 */
	private FetchTvImageView[] configSequence;
	
	private FetchTvImageView pawImageView;
	private FetchTvImageView dpadLeftImageView;
	private FetchTvImageView dpadRightImageView;
	private FetchTvImageView dpadUpImageView;
	private FetchTvImageView dpadDownImageView;
	private FetchTvImageView volUpImageView;
	private FetchTvImageView volDownImageView;
	private FetchTvImageView chUpImageView;
	private FetchTvImageView chDownImageView;
	private FetchTvImageView muteImageView;
	private FetchTvImageView infoImageView;
	private FetchTvImageView menuImageView;
	private FetchTvImageView exitImageView;
	private FetchTvImageView backImageView;
    private FetchTvImageView redImageView;
    private FetchTvImageView greenImageView;
    private FetchTvImageView yellowImageView;
    private FetchTvImageView blueImageView;
    private FetchTvImageView recordImageView;
	
	private DPadGalleryAdapter adapter;
	private FetchTvGallery gallery;
	private FetchTvImageView playPauseImageView;
	private FetchTvImageView rewindImageView;
	private FetchTvImageView forwardImageView;
	private FetchTvImageView stopImageView;
	private FetchTvImageView keyboardImageView;
	private FetchTvImageView msgImageView;
	private FetchTvImageView textImageView;
	private FetchTvImageView clearImageView;
	private InputMethodManager imm;

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) { 
		// The analytics event is logged before super.onCreate runs.
		AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.DisplayedSoftRemote);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dpad);
		
		// The detector reports to GestureListener, which only acts on flings; onTouch feeds every
		// touch on a wired button through it.
		gdt = new GestureDetector(new GestureListener());
		configManager = FetchTvAppBase.getInstance().getConfigManager();
		comManager = FetchTvAppBase.getInstance().getCommunicationManager();
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Created here on the UI thread, so the runnables posted by animateClick change images on
		// that thread.
		handler = new Handler();
	
		dpadManager = FetchTvAppBase.getInstance().getDPadManager();
		
        // Position 0 of the gallery is page one and position 1 is page two; the adapter receives
        // this same array.
        dataList = new int[2];
        dataList[0] = R.layout.dpad_page_one;
        dataList[1] = R.layout.dpad_page_two;
        
        adapter = new DPadGalleryAdapter(this, dataList);
        // The cast requires the layout's gallery view to be a FetchTvGallery.
        gallery = (FetchTvGallery)findViewById(R.id.dpadGallery);
	    gallery.setAdapter(adapter);
	    gallery.setSpacing(0);
	}
	
	/**
	 * Releases every button wired by setupImageView; fields of a page that was never built are
	 * still null and are skipped by allowToDetachedFromWindow. The flags are all set before
	 * super.onDestroy runs.
	 */
	@Override
	public void onDestroy() 
	{
		//return to Android so that they may be recycled
		allowToDetachedFromWindow(this.pawImageView);
		allowToDetachedFromWindow(this.dpadLeftImageView);
		allowToDetachedFromWindow(this.dpadRightImageView);
		allowToDetachedFromWindow(this.dpadUpImageView);
		allowToDetachedFromWindow(this.dpadDownImageView);
		allowToDetachedFromWindow(this.volUpImageView);
		allowToDetachedFromWindow(this.volDownImageView);
		allowToDetachedFromWindow(this.chUpImageView);
		allowToDetachedFromWindow(this.chDownImageView);
		allowToDetachedFromWindow(this.muteImageView);
		allowToDetachedFromWindow(this.infoImageView);
		allowToDetachedFromWindow(this.menuImageView);
		allowToDetachedFromWindow(this.exitImageView);
		allowToDetachedFromWindow(this.backImageView);
		allowToDetachedFromWindow(this.redImageView);
		allowToDetachedFromWindow(this.greenImageView);
		allowToDetachedFromWindow(this.yellowImageView);
		allowToDetachedFromWindow(this.blueImageView);
		allowToDetachedFromWindow(this.recordImageView);
		
		allowToDetachedFromWindow(this.playPauseImageView);
		allowToDetachedFromWindow(this.rewindImageView);
		allowToDetachedFromWindow(this.forwardImageView);
		allowToDetachedFromWindow(this.stopImageView);
		allowToDetachedFromWindow(this.keyboardImageView);
		allowToDetachedFromWindow(this.msgImageView);
		allowToDetachedFromWindow(this.textImageView);
		allowToDetachedFromWindow(this.clearImageView);
		
		super.onDestroy();
	}
	
	/**
	 * Advances through red, green, yellow, blue and info one press at a time and opens the
	 * middleware selection screen when all five arrive in order. Returns true when the press
	 * matched the expected button, which onClick uses to hold back its warning dialogs. A wrong
	 * press resets to the start without being tested as a new first press: red, red, green leaves
	 * the position at 0, so red must be pressed again.
	 */
	public boolean checkConfigSquence(View v) {//this button sequence opens the hidden config page
		
		boolean isConfigSeq = true;
		if (configSequence == null) {
			configSequence = new FetchTvImageView[] {redImageView, greenImageView, yellowImageView, blueImageView, infoImageView};
		}
		
		// Compares the view objects themselves, not their ids, so only the exact buttons stored in
		// the fields count.
		if (configSequence[configSequencePosition] == v) {
			configSequencePosition++;
			if (configSequencePosition == configSequence.length) {
				startActivity(new Intent(this, MiddlewareSelectionActivity.class));
				// Resetting after the launch lets the next press start a fresh attempt instead of
				// indexing past the end of the five-element array.
				configSequencePosition = 0;
			}
		} else {
			configSequencePosition = 0;
			isConfigSeq = false;
		}
		
		return isConfigSeq;
	}
	
	 /* No options menu is shown */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return false; 
    }
	
	//---dispatchkeyevent overidden to detect key input 
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Only key releases are acted on, so one physical press sends one command; the event is
		// still passed to super below in every case.
		if(event.getAction() == KeyEvent.ACTION_UP){

			// Delete becomes the clear command, and Enter toggles the soft keyboard and sends the
			// paw command, instead of either going out as a character.
			if(event.getKeyCode()==KeyEvent.KEYCODE_DEL){
				dpadManager.sendClearCommand();
			}else if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				dpadManager.sendPawCommand();
			}else{
				
				// getUnicodeChar gives 0 for keys that produce no character.
				int currentKeypress = event.getUnicodeChar();
				
				// These eight character codes are sent with 1000 added, so code 46 goes out as
				// 1046, keeping them apart from the plain codes sent in the else branch.
				if(currentKeypress==33 || currentKeypress==38 || currentKeypress==58 || currentKeypress==46 || currentKeypress==95 || currentKeypress==45 || currentKeypress==44 ||currentKeypress==39 ){
					//punctuation is sent offset by 1000
					dpadManager.sendKeyboardCommand(currentKeypress+1000);
				}else{
					if(currentKeypress < 'A' && currentKeypress > 'Z' && currentKeypress < 'a' && currentKeypress > 'z' && currentKeypress < '0' && currentKeypress > '9'){
						currentKeypress=0;
					}
					dpadManager.sendKeyboardCommand(currentKeypress);
				}
			}

			
			
		}
		// The superclass result is returned for every event, handled above or not, so normal key
		// dispatch carries on.
		return super.dispatchKeyEvent(event);
	}
	
	
	/**
	 * Wires the buttons of one gallery page: viewID selects which page's buttons are looked up in
	 * view, storing each in its field and attaching this activity as touch and click listener. An
	 * id matching neither layout wires only the shared buttons below.
	 */
	public  void loadViewComponents(View view, int viewID){
		
		//page one images set etc...
		
		if(R.layout.dpad_page_one == viewID){

			this.pawImageView = (FetchTvImageView)view.findViewById(R.id.pawImageView);
			setupImageView(this.pawImageView);
			this.dpadLeftImageView = (FetchTvImageView)view.findViewById(R.id.dpadLeftImageView);
			setupImageView(this.dpadLeftImageView);
			this.dpadRightImageView = (FetchTvImageView)view.findViewById(R.id.dpadRightImageView);
			setupImageView(this.dpadRightImageView);
			this.dpadUpImageView = (FetchTvImageView)view.findViewById(R.id.dpadUpImageView);
			setupImageView(this.dpadUpImageView);
			this.dpadDownImageView = (FetchTvImageView)view.findViewById(R.id.dpadDownImageView);
			setupImageView(this.dpadDownImageView);
			this.volUpImageView = (FetchTvImageView)view.findViewById(R.id.volUpImageView);
			setupImageView(this.volUpImageView);
			this.volDownImageView = (FetchTvImageView)view.findViewById(R.id.volDownImageView);
			setupImageView(this.volDownImageView);
			this.chUpImageView = (FetchTvImageView)view.findViewById(R.id.chUpImageView);
			setupImageView(this.chUpImageView);
			this.chDownImageView = (FetchTvImageView)view.findViewById(R.id.chDownImageView);
			setupImageView(this.chDownImageView);
			this.muteImageView = (FetchTvImageView)view.findViewById(R.id.muteImageView);
			setupImageView(this.muteImageView);
			
			this.infoImageView = (FetchTvImageView)view.findViewById(R.id.infoImageView);
			setupImageView(this.infoImageView);
			this.menuImageView = (FetchTvImageView)view.findViewById(R.id.menuImageView);
			setupImageView(this.menuImageView);
			this.exitImageView = (FetchTvImageView)view.findViewById(R.id.exitImageView);
			setupImageView(this.exitImageView);
			this.backImageView = (FetchTvImageView)view.findViewById(R.id.backImageView);
			setupImageView(this.backImageView);
			
		}else if(R.layout.dpad_page_two == viewID){
			
			this.playPauseImageView = (FetchTvImageView)view.findViewById(R.id.playPauseImageView);
			setupImageView(this.playPauseImageView);
			this.rewindImageView = (FetchTvImageView)view.findViewById(R.id.rewindImageView);
			setupImageView(this.rewindImageView);
			this.forwardImageView = (FetchTvImageView)view.findViewById(R.id.forwardImageView);
			setupImageView(this.forwardImageView);
			this.stopImageView = (FetchTvImageView)view.findViewById(R.id.stopImageView);
			setupImageView(this.stopImageView);
			
			this.keyboardImageView = (FetchTvImageView)view.findViewById(R.id.keyboardImageView);
			setupImageView(this.keyboardImageView);
			this.msgImageView = (FetchTvImageView)view.findViewById(R.id.msgImageView);
			setupImageView(this.msgImageView);
			this.textImageView = (FetchTvImageView)view.findViewById(R.id.textImageView);
			setupImageView(this.textImageView);
			this.clearImageView = (FetchTvImageView)view.findViewById(R.id.clearImageView);
			setupImageView(this.clearImageView);
			
		}

		// The colour and record buttons are taken from the first page view passed in that contains
		// them; once a field is set it is not looked up again, so copies in later pages are
		// neither stored nor wired. The inner null checks skip pages that lack a given button.
		if(this.redImageView == null){
			this.redImageView = (FetchTvImageView)view.findViewById(R.id.redImageView);
			if (this.redImageView != null) {
				setupImageView(this.redImageView);
			}
		}
		
		if(this.greenImageView == null){
			this.greenImageView = (FetchTvImageView)view.findViewById(R.id.greenImageView);
			if (this.greenImageView != null) {
				setupImageView(this.greenImageView);
			}
		}
		
		if(this.yellowImageView == null){
			this.yellowImageView = (FetchTvImageView)view.findViewById(R.id.yellowImageView);
			if (this.yellowImageView != null) {
				setupImageView(this.yellowImageView);
			}
		}
		
		if(this.blueImageView == null){
			this.blueImageView = (FetchTvImageView)view.findViewById(R.id.blueImageView);
			if (this.blueImageView != null) {
				setupImageView(this.blueImageView);
			}
		}
		
		if(this.recordImageView == null){
			this.recordImageView = (FetchTvImageView)view.findViewById(R.id.recordImageView);
			if (this.recordImageView != null) {
				setupImageView(this.recordImageView);
			}
		}
	}
	
	//this method will set up each object in the layout + it will bind the touch listeners to the views
	private void setupImageView(FetchTvImageView iv) {
		// Clearing the detached flag here pairs with allowToDetachedFromWindow in onDestroy; the
		// listeners must be attached for onClick and the fling handling to see this button.
		iv.setDetachedFromWindow(false);
		attachListeners(iv);
	}
	
	//this method is responsible for telling each image view
	//that we are finished with them and they may be recycles by Android
	// used in onDestroy() method
	private void allowToDetachedFromWindow(FetchTvImageView iv) {
		// Fields for a page that was never built stay null, hence the check.
		if(iv != null) {
			iv.setDetachedFromWindow(true);
		}
	}
	
	/**
	 * Both listeners are needed: touches feed the gesture detector for page swipes, and clicks
	 * drive onClick.
	 */
	public void attachListeners(View view){
		view.setOnTouchListener(this);
		view.setOnClickListener(this);
	}
	
	//-------------------------------------<View.OnClickListener Membres>--------------------------------------------
	public  void onClick(View v) {
		
		// The sequence is checked first on every click, before any connection state, so the hidden
		// screen can be reached even when commands cannot be sent.
		Boolean inSequence = checkConfigSquence(v);
		
		// Each warning branch is skipped when the press matched the sequence. On a paired device a
		// matching press falls through to the command branch below even while authenticating or
		// not connected locally; on an unpaired device it does nothing further.
		if (!configManager.isDevicePaired()) {
			
			if (!inSequence) {
				
				//if device is not paired show warning dialog
				DialogManager.getInstance().showDialog(
						this, 
						R.drawable.icon, 
						getString(R.string.connectionRequired), 
						getString(R.string.must_be_paired_remote_msg),
						getString(R.string.ok_button_label),
						dismissingListener);
			}
			
		} else if (comManager.getIsAuthenticating() && !inSequence) { 
			
			//if were not ready to send commands (Still Authenticating with the STB) show a warning
			
			DialogManager.getInstance().showDialog(
					this, 
					R.drawable.icon, 
					getString(R.string.authenticating_with_stb),
					getString(R.string.authenticating_with_stb_msg),
					getString(R.string.ok_button_label),
					dismissingListener);
			
		} else if (!comManager.getIsLocal() && !inSequence) {//Check if device is direct connection
			
			if (!inSequence) {
				
				//show warning dialogue
				DialogManager.getInstance().showDialog(
						this, 
						R.drawable.icon,
						getString(R.string.direct_connection_required), 
						getString(R.string.direct_connection_required_remote_msg),
						getString(R.string.ok_button_label),
						dismissingListener);
			}
			
		} else {
			
			// iv stays null and both ids stay -1 when no button on the selected page matches, and
			// then no animation runs.
			ImageView iv = null;
			int resIdDefault = -1;
			int resIdPressed = -1;
			// Milliseconds the pressed image stays up; only play/pause overrides it, to 500.
			int delayMills = 250;
			
			// The selected gallery position decides which page's button ids are compared, so a
			// click is matched only against buttons of the page currently selected.
			if (dataList[gallery.getSelectedItemPosition()] == R.layout.dpad_page_one) {
				
				//check for cell 0 layout layers
				if (pawImageView.getId() == v.getId()) {
					
					iv = pawImageView;
					resIdDefault = R.drawable.bt_paw;
					resIdPressed = R.drawable.bt_paw_press;
					
					dpadManager.sendPawCommand();
					
				} else if(dpadLeftImageView.getId() == v.getId()){
					
					iv = dpadLeftImageView;
					resIdDefault = R.drawable.bt_dpad_left;
					resIdPressed = R.drawable.bt_dpad_left_press;
					
					dpadManager.sendDPadLeftCommand();
					
				} else if (dpadRightImageView.getId() == v.getId()) {
					
					iv = dpadRightImageView;
					resIdDefault = R.drawable.bt_dpad_right;
					resIdPressed = R.drawable.bt_dpad_right_press;
					
					dpadManager.sendDPadRightCommand();
					
				} else if(dpadUpImageView.getId() == v.getId()){
					
					iv = dpadUpImageView;
					resIdDefault = R.drawable.bt_dpad_up;
					resIdPressed = R.drawable.bt_dpad_up_press;
					
					dpadManager.sendDPadUpCommand();
					
				} else if (dpadDownImageView.getId() == v.getId()) {
					
					iv = dpadDownImageView;
					resIdDefault = R.drawable.bt_dpad_down;
					resIdPressed = R.drawable.bt_dpad_down_press;
					
					dpadManager.sendDPadDownCommand();
					
				} else if(volUpImageView.getId() == v.getId()){
					
					iv = volUpImageView;
					resIdDefault = R.drawable.bt_vol_up;
					resIdPressed = R.drawable.bt_vol_up_press;
					
					dpadManager.sendVolUpCommand();
					
				} else if (volDownImageView.getId() == v.getId()) {
					
					iv = volDownImageView;
					resIdDefault = R.drawable.bt_vol_down;
					resIdPressed = R.drawable.bt_vol_down_press;
					
					dpadManager.sendVolDownCommand();
					
				} else if(chUpImageView.getId() == v.getId()){
					
					iv = chUpImageView;
					resIdDefault = R.drawable.bt_ch_up;
					resIdPressed = R.drawable.bt_ch_up_press;
					
					dpadManager.sendChUpCommand();
					
				}  else if (chDownImageView.getId() == v.getId()) {
					
					iv = chDownImageView;
					resIdDefault = R.drawable.bt_ch_down;
					resIdPressed = R.drawable.bt_ch_down_press;
					
					dpadManager.sendChDownCommand();
					
				} else if(muteImageView.getId() == v.getId()){
					
					iv = muteImageView;
					resIdDefault = R.drawable.bt_mute;
					resIdPressed = R.drawable.bt_mute_press;
					
					dpadManager.sendMuteCommand();
					
				} else if (infoImageView.getId() == v.getId()) {
					
					iv = infoImageView;
					resIdDefault = R.drawable.bt_info;
					resIdPressed = R.drawable.bt_info_press;
					
					dpadManager.sendInfoCommand();
					
				} else if(menuImageView.getId() == v.getId()){
					
					iv = menuImageView;
					resIdDefault = R.drawable.bt_menu;
					resIdPressed = R.drawable.bt_menu_press;
					
					dpadManager.sendMenuCommand();
					
				} else if (exitImageView.getId() == v.getId()) {
					
					iv = exitImageView;
					resIdDefault = R.drawable.bt_exit;
					resIdPressed = R.drawable.bt_exit_press;
					
					dpadManager.sendExitCommand();
					
				}  else if (backImageView.getId() == v.getId()) {
					
					iv = backImageView;
					resIdDefault = R.drawable.bt_back;
					resIdPressed = R.drawable.bt_back_press;
					
					dpadManager.sendBackCommand();
					
				} else if (redImageView.getId() == v.getId()) {
					
					// The colour and record buttons are matched only while page one is selected,
					// whichever page they were wired from.
					iv = redImageView;
					resIdDefault = R.drawable.bt_red;
					resIdPressed = R.drawable.bt_red_press;
					
					dpadManager.sendRedCommand();
					
				} else if (greenImageView.getId() == v.getId()) {
					
					iv = greenImageView;
					resIdDefault = R.drawable.bt_green;
					resIdPressed = R.drawable.bt_green_press;
					
					dpadManager.sendGreenCommand();
					
				} else if (yellowImageView.getId() == v.getId()) {
					
					iv = yellowImageView;
					resIdDefault = R.drawable.bt_yellow;
					resIdPressed = R.drawable.bt_yellow_press;
					
					dpadManager.sendYellowCommand();
					
				} else if (blueImageView.getId() == v.getId()) {
					
					iv = blueImageView;
					resIdDefault = R.drawable.bt_blue;
					resIdPressed = R.drawable.bt_blue_press;
					
					dpadManager.sendBlueCommand();
					
				} else if (recordImageView.getId() == v.getId()) {
					
					iv = recordImageView;
					resIdDefault = R.drawable.bt_record;
					resIdPressed = R.drawable.bt_record_press;
					
					dpadManager.sendRecordCommand();
					
				}
				
			} else if (dataList[gallery.getSelectedItemPosition()] == R.layout.dpad_page_two) {
				
				//check for cell 1 layout layers
				if(playPauseImageView.getId() == v.getId()) {
					
					iv = playPauseImageView;
					resIdDefault = R.drawable.bt_play_pause;
					resIdPressed = R.drawable.bt_play_pause_press;
					delayMills = 500;
					
					dpadManager.sendPlayPauseCommand();
					
				} else if (rewindImageView.getId() == v.getId()) {
					
					iv = rewindImageView;
					resIdDefault = R.drawable.bt_rewind;
					resIdPressed = R.drawable.bt_rewind_press;
					
					dpadManager.sendRewindCommand();
					
				} else if (forwardImageView.getId() == v.getId()) {
					
					iv = forwardImageView;
					resIdDefault = R.drawable.bt_forward;
					resIdPressed = R.drawable.bt_forward_press;
					
					dpadManager.sendForwardCommand();
					
				} else if (stopImageView.getId() == v.getId()) {
					
					iv = stopImageView;
					resIdDefault = R.drawable.bt_stop;
					resIdPressed = R.drawable.bt_stop_press;
					
					dpadManager.sendStopCommand();
					
				} else if (keyboardImageView.getId() == v.getId()) {
					
					iv = keyboardImageView;
					resIdDefault = R.drawable.bt_keyboard;
					resIdPressed = R.drawable.bt_keyboard_press;
					
					// This button sends nothing itself; it toggles the soft keyboard so that typed
					// keys reach dispatchKeyEvent and go out as keyboard commands.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					
				} else if (msgImageView.getId() == v.getId()) {
					
					iv = msgImageView;
					resIdDefault = R.drawable.bt_msg;
					resIdPressed = R.drawable.bt_msg_press;
					
					dpadManager.sendMsgCommand();
					
				} else if (textImageView.getId() == v.getId()) {
					
					iv = textImageView;
					resIdDefault = R.drawable.bt_text;
					resIdPressed = R.drawable.bt_text_press;
					
					dpadManager.sendTextCommand();
					
				} else if (clearImageView.getId() == v.getId()) {
					
					iv = clearImageView;
					resIdDefault = R.drawable.bt_clear;
					resIdPressed = R.drawable.bt_clear_press;
					
					dpadManager.sendClearCommand();
					
				}
			}
			
			// Clicks that matched no button leave every image unchanged.
			if (iv != null && resIdDefault != -1 && resIdPressed != -1) {
				animateClick(iv, resIdDefault, resIdPressed, delayMills);
			}
		}
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returning true when the detector handles the event, as on a qualifying fling, consumes
		// it so the view's own touch handling, including the click, does not run for that event;
		// false lets taps reach onClick.
		if(gdt.onTouchEvent(event)){
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Shows the pressed image at once via the handler and restores the default after delayMills: a
	 * tap at time t shows the pressed image straight away and the default again at t + 250 ms, or
	 * t + 500 ms for play/pause. Both runnables run on the handler's thread.
	 */
	private void animateClick(final ImageView v, final int resIdDefault, final int resIdPressed, final int delayMills) {
		
		handler.post(new Runnable() {
			public void run() {
				v.setImageResource(resIdPressed);
			}
        });
		
		handler.postDelayed(new Runnable() {
			public void run() {
				v.setImageResource(resIdDefault);
			}
        }, delayMills);
		
	}
 
	/**
	 * Shared by all three warning dialogs in onClick; its button only closes the dialog and sends
	 * nothing.
	 */
	public DialogInterface.OnClickListener dismissingListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};	

	//-----------------------------------------------------------------------------------------------------------------
	//-------------------------------------Inner Classes-------------------------------------------------------------
	
	//passes horizontal swipes on to the gallery
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			boolean result = false;
			
			// Left swipe: the down point lies more than 100 px right of the up point, e.g. from
			// x=300 to x=150 gives 150 > 100, and the X speed exceeds 50 px/s in either sign.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE &&
					Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				
				gallery.onFling(e1, e2, velocityX, velocityY);
				result = true;
				
			} else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE &&
					Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
				
				// Right swipe mirrors the test above, with the up point more than 100 px right of
				// the down point.
				gallery.onFling(e1, e2, velocityX, velocityY);
				result = true;
				
			}
			
			// Flings that are too short, too slow or mostly vertical return false and are left
			// unconsumed.
			return result;
		}
	
	}
	
}
