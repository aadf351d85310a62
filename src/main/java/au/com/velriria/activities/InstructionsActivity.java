/*
 * Shows onboarding pages as a swipeable gallery of layouts. onCreate builds the page list from the
 * set-top box and streaming flags in the app config and from saved preferences. Back and Next
 * buttons fling the gallery, and onItemSelected relabels them for the current page. Leaving the
 * last page, or releasing the back key, runs next(); that may first require a one-time licence
 * confirmation, then opens the home tabs unless GO_BACK was passed. onStop saves, from a checkbox
 * on the last page, whether to show the instructions again, and image views registered through the
 * public add methods are released in onDestroy.
 */
package au.com.velriria.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.ui.adapter.GalleryInstructionsAdapter;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.PreferencesManager;
import au.com.valvaza.controls.FetchTvGallery;
import au.com.valvaza.controls.FetchTvImageView;

import java.util.ArrayList;

public class InstructionsActivity extends FetchTvActivity implements AdapterView.OnItemSelectedListener {

	private GalleryInstructionsAdapter adapter;
	private FetchTvGallery gallery;
	/**
	 * Layout resource ids, one per page, in display order; handed to the adapter.
	 */
	private int[] dataList;
	private ArrayList<FetchTvImageView> imageViewList;
	
	/**
	 * Page the gallery opens on: 0, or the watch-on-mobile slot when only that page is still
	 * pending.
	 */
	private int selectPosition = 0;

	// next and skip btns
	private Button backBtn;
	private Button nextBtn;
		

	// watch on mobile hls only or not
	private int dlnaHlsPlaybackPosition = 1;

	/**
	 * Set from the GO_BACK extra; when true, closing returns to the caller instead of opening the
	 * home tabs.
	 */
	private boolean goBack = false;
	private boolean showGetFetch = true;
	private boolean hasSTB = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.ViewOnboarding);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.instructions);

		imageViewList = new ArrayList<FetchTvImageView>();
		showGetFetch = AppConfigEntity.showGetFetch;
		hasSTB = AppConfigEntity.hasSetTopBox;
		
		// Without a set-top box there are four fixed pages.
		if (!hasSTB) {
			// movies, tv guide, account
			dataList = new int[4];
			
			dataList[0] = R.layout.instruction_welcome;
			dataList[1] = R.layout.instruction_movies;
			dataList[2] = R.layout.instruction_tv_guide;
			dataList[3] = R.layout.instruction_account;
		}
		else {
			// With a set-top box there are seven pages, or eight when the extra last page is
			// shown; slot 1 is filled below with a watch-on-mobile variant.
			if (!showGetFetch) {
				dataList = new int[7];
			}
			else {
				dataList = new int[8];
				dataList[7] = R.layout.instruction_get_fetchtv;
			}
			
			dataList[0] = R.layout.instruction_welcome;
			dataList[2] = R.layout.instruction_movies;
			dataList[3] = R.layout.instruction_tv_guide;
			dataList[4] = R.layout.instruction_my_stuff;
			dataList[5] = R.layout.instruction_remote;
			dataList[6] = R.layout.instruction_more;
			
			// Example: streaming allowed but no HLS over 3G puts the wifi variant in slot 1.
			// Streaming off gives the HLS-only variant whatever the 3G flag says.
			if (!AppConfigEntity.showRecordingsStreaming) {
				dataList[dlnaHlsPlaybackPosition] = R.layout.instruction_watchonmobile_hls_only;
			}
			else {
				if (AppConfigEntity.allowHlsPlaybackOver3G) {
					dataList[dlnaHlsPlaybackPosition] = R.layout.instruction_watchonmobile;
				}
				else {
					dataList[dlnaHlsPlaybackPosition] = R.layout.instruction_watchonmobile_wifi;
				}
			}
			
			// if no 'show instructions'
			if (!PreferencesManager.getInstance(this).getBoolean("showInstructions", true)) {
				
				// if show 'watch on mobile'
				if (PreferencesManager.getInstance(this).getBoolean("showWatchOnMobileInstructions", true)) {
					// The gallery opens at slot 1 only when the full instructions were turned off
					// but the watch-on-mobile page has not yet been seen; both preferences default
					// to true.
					selectPosition = dlnaHlsPlaybackPosition;
				}
			}
		}
		
		// Buttons are looked up and wired before the gallery exists, so onItemSelected can use
		// them once setSelection fires.
		attachListener();

		adapter = new GalleryInstructionsAdapter(this, dataList, hasSTB);

		gallery = (FetchTvGallery) findViewById(R.id.instructionsGallery);
		gallery.setAdapter(adapter);
		gallery.setSpacing(0);
		gallery.setOnItemSelectedListener(this);
		gallery.setSelection(selectPosition, true);
		
		// A missing GO_BACK extra reads as false.
		goBack = super.getIntent().getExtras().getBoolean("GO_BACK");
	}

	@Override
	public void onStop() 
	{
		super.onStop();

		boolean showInstructions = false;
		View fetchTvView = null;
		
		if (!hasSTB) {
			// The last adapter page holds the do-not-show checkbox. With a set-top box that page
			// only exists when the extra last page is shown; otherwise showInstructions is saved
			// as false.
			fetchTvView = adapter.getView(adapter.getCount() - 1);
		}
		else {
			if (showGetFetch) {
				fetchTvView = adapter.getView(adapter.getCount() - 1);
			}
		}
		
		if (fetchTvView != null) {
			CheckBox checkBox = (CheckBox) fetchTvView.findViewById(R.id.notShowCheckBox);
			
			// show instructions
			if (!checkBox.isChecked()) {
				showInstructions = true;
			}	
		}
		
		// Leaving the screen always clears this flag, so the watch-on-mobile start position is not
		// used again.
		PreferencesManager.getInstance(this).setBoolean("showInstructions", showInstructions);
		// stop mobile instructions
		PreferencesManager.getInstance(this).setBoolean("showWatchOnMobileInstructions", false);
	}
	
	@Override
	public void onDestroy() {
		
		// allow the gallery images to be detached again
		allowToDetachedFromWindow();
		super.onDestroy();
	}
	
	/**
	 * Returning false keeps any options menu from showing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// no options menu
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		boolean ret = Boolean.TRUE;

		int action = ev.getAction();
		int keyCode = ev.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A back release acts like finishing the last page, whatever page is showing; the
			// press itself is passed on.
			if (action == KeyEvent.ACTION_UP) {
				next();
			}
			// let the key fall through the activities stack
			else {
				ret = super.dispatchKeyEvent(ev);
			}
			break;
		// pass on all other keys
		default:
			ret = super.dispatchKeyEvent(ev);
		}

		return ret;
	}
	
	// Listener for the gallery
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Back is disabled on the first page. On the last page Next reads Close when opened with
		// GO_BACK, and Get started otherwise.
		backBtn.clearFocus();
		backBtn.setEnabled(gallery.getSelectedItemPosition() > 0);

		nextBtn.setText(gallery.getSelectedItemPosition() == (adapter.getCount() - 1) ?
			(goBack ? getString(R.string.close_button_label) : getString(R.string.get_started_button_label)) :
			getString(R.string.next_button_label)
		);
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	// Start Private Methods
	
	private void attachListener() {

		backBtn = (Button)findViewById(R.id.backButton);
		nextBtn = (Button)findViewById(R.id.nextButton);
		backBtn.setSoundEffectsEnabled(false);
		nextBtn.setSoundEffectsEnabled(false);
		
		backBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				gallery.backFling();
			}
		});
		
		nextBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				
				// On the last page Next finishes through next(); on any other page it flings
				// forward one page.
				if (gallery.getSelectedItemPosition() == (adapter.getCount() - 1)){
					
					next();
				}
				else {
					gallery.nextFling();
				}
			}
		});
	}
	
	private void next() {
		
		// check if a new eula is to be displayed
		if (PreferencesManager.getInstance(this).getBoolean("showNewEula", true)) {
			
			// This branch runs while showNewEula is unset or true. The licence dialog must be
			// confirmed once, and the flag is cleared only after OK.
			final Handler handler = new Handler();
			
			// build view			
			LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View view = li.inflate(R.layout.dialog_notification, null, Boolean.TRUE);           
			TextView textView = (TextView)view.findViewById(R.id.textView_msg);
			textView.setText(R.string.license_agreement_msg);	
			// show dialog and close instructions once confirmed
			DialogManager.getInstance().showViewDialog(this, R.drawable.icon, 
				getString(R.string.license_agreement_title),
				view,
				false,
				getString(R.string.ok_button_label),
				new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int id) {

		        		dialog.dismiss();
		        		
		        		// Saving the flag and closing are posted to the UI handler, so they run
		        		// after the dialog dismissal has been processed.
		        		handler.post(new Runnable() {
		        			public void run() {
		        				
		        				PreferencesManager.getInstance(InstructionsActivity.this).setBoolean("showNewEula", false);
		        				// close instructions
		        				closeInstructions();
		        			}
		        		});
		        	}
		        },
		        null,
		        null);
		}
		else {
			closeInstructions();
		}		
	}

	private void closeInstructions()
	{
		// When opened with GO_BACK the activity only finishes, returning to its caller; otherwise
		// the home tabs are started first.
		if (!goBack) {
			// close instructions
			super.startActivity(new Intent(this, HomeTabActivity.class));
		}
		
		finish();
	}

	/**
	 * Disables detached-from-window on a page's logo image and records it, so onDestroy can turn
	 * it back on.
	 */
	public void addLogoImageView(View view)					
	{						
		FetchTvImageView logoImageView = (FetchTvImageView)view.findViewById(R.id.logoImageView);						
		disableDetachedFromWindow(logoImageView);						
	}						

	/**
	 * Same for a page's left, middle and right images; any missing one is skipped.
	 */
	public void addOtherImageView(View view)
	{		
		FetchTvImageView leftImageView = (FetchTvImageView)view.findViewById(R.id.leftImageView);
		disableDetachedFromWindow(leftImageView);
		
		FetchTvImageView middleImageView = (FetchTvImageView)view.findViewById(R.id.middleImageView);
		disableDetachedFromWindow(middleImageView);
		
		FetchTvImageView rightImageView = (FetchTvImageView)view.findViewById(R.id.rightImageView);
		disableDetachedFromWindow(rightImageView);		
	}
	
	private void disableDetachedFromWindow(FetchTvImageView imageView)
	{
		// Images missing from a page are ignored. Registering a page twice records its images
		// twice, which only repeats the reset in onDestroy.
		if (imageView != null) {
			
			// disable detched from window call
			imageView.setDetachedFromWindow(false);
			
			imageViewList.add(imageView);
		}
	}
	
	private void allowToDetachedFromWindow()
	{
		int size = imageViewList.size();
		
		for (int i = 0; i < size; i++) {
			FetchTvImageView imageView = imageViewList.get(i);
			// enable detached from window call
			imageView.setDetachedFromWindow(true);
		}
	}

	
}
