/*
 * Adds a header to the list screen with a settable title, a search button and a d-pad button. The
 * search button logs an analytics event before opening search, and the d-pad button opens
 * DPadActivity. The d-pad button and its divider are hidden when no set-top box is configured. The
 * logon step on resume comes from the parent. Every view is looked up in onCreate after this
 * class's layout replaces the parent's, so the public helpers work only after onCreate.
 */
package au.com.velriria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.managers.AnalyticAppManager;

public class FetchTvTitledListActivity extends FetchTvListActivity {

	private LinearLayout headerLayout = null;
	private TextView titleView = null;
	

	private ImageView dividerOneImageView;
	private ImageView dividerTwoImageView;
	private ImageView searchImageView;
	private ImageView dpadImageView;
	private LinearLayout upgradePackagesLinearLayout; 

	/**
	 * Created when the instance is constructed, so it is tied to the constructing thread; nothing
	 * in this class uses it.
	 */
	public Handler handler = new Handler();

	public void setFetchTitle(String strTitle) {
		// Looked up on each call, not in onCreate; it needs the layout set there, otherwise
		// findViewById returns null and setText fails.
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(strTitle);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the layout set by the parent's onCreate; the lookups below must come after this
		// call because they search the layout now in place.
		setContentView(R.layout.fetchlistactivity);

		dividerOneImageView = (ImageView) findViewById(R.id.dividerOneImageView);
		dividerTwoImageView = (ImageView) findViewById(R.id.dividerTwoImageView);
		searchImageView = (ImageView) findViewById(R.id.searchImageView);
		dpadImageView = (ImageView) findViewById(R.id.dpadImageView);
		headerLayout = (LinearLayout) findViewById(R.id.headerLinearLayout);
		upgradePackagesLinearLayout = (LinearLayout) findViewById(R.id.upgradePackagesLinearLayout);
		
		
		// Without a set-top box the d-pad button and its divider are removed with GONE; the click
		// listener is still attached below.
		if (!AppConfigEntity.hasSetTopBox) {
			dpadImageView.setVisibility(View.GONE);
			dividerTwoImageView.setVisibility(View.GONE);
		}

		attachListener();
		
	}
	
	public void hideTitleArea() {
		headerLayout.setVisibility(View.GONE);
	}
	
	public void showTitleArea() {
		headerLayout.setVisibility(View.VISIBLE);
	}
	
	public void showUpgradePackagesLinearLayout() {
		
		// Hides the list itself; nothing here shows it again, and showTitleArea only affects the
		// header.
		FetchTvTitledListActivity.super.getListView().setVisibility(View.GONE);
		upgradePackagesLinearLayout.setVisibility(View.VISIBLE);
	}
	
	private void attachListener() {
		searchImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticAppManager.getInstance()
						.logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.ViewSearch);
				onSearchRequested();
			}
		});

		dpadImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(FetchTvTitledListActivity.this,
						DPadActivity.class);
				FetchTvTitledListActivity.this.startActivity(myIntent);
			}
		});

	}
	

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to the search button and
	 * the first divider together.
	 */
	protected void setSearchButtonVisibility(int visibilityStatus) {
		dividerOneImageView.setVisibility(visibilityStatus);
		searchImageView.setVisibility(visibilityStatus);
	}

}
