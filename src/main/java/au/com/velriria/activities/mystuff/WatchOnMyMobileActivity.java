/*
 * Builds a menu screen of places to watch from a phone and opens the one the user taps. onCreate
 * fills itemDataList with GeneralListItemDetails entries, each holding a title, a description and
 * a target activity class, and DefaultListAdapter shows that same list. The click listener uses
 * the tapped row position to index back into itemDataList, so the list order is also the row
 * order. The recorded-TV entry opens only when the device is paired; otherwise a dialog offers to
 * connect.
 */
package au.com.velriria.activities.mystuff;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.ConnectActivity;
import au.com.velriria.activities.FAQSActivity;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.ui.adapter.DefaultListAdapter;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.model.GeneralListItemDetails;

import java.util.ArrayList;

public class WatchOnMyMobileActivity extends FetchTvActivity {

	private ArrayList<GeneralListItemDetails> itemDataList;

	private TextView titleTextView;
	private ImageView dpadImageView;

	private ListView itemListView;

	private Intent intent;

	private DefaultListAdapter listAdapter;

	private GeneralListItemDetails generalListItemDetails;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_list_activity);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		dpadImageView = (ImageView) findViewById(R.id.dpadImageView);
		itemListView = (ListView) findViewById(R.id.itemListView);

		titleTextView.setText(R.string.watch_on_my_mobile_label);

		itemDataList = new ArrayList<GeneralListItemDetails>();
		
		// SDK_INT above 15 means API 16 or later. On older devices the list holds only the FAQ
		// row. On newer ones it holds two or three rows, depending on showRecordingsDownload.
		if(Build.VERSION.SDK_INT > 15 ) {
			itemDataList.add(new GeneralListItemDetails(getString(R.string.watchable_items_title), getString(R.string.watchable_items_desc_label), RecordedTVActivity.class));
			if( AppConfigEntity.showRecordingsDownload ){
				itemDataList.add(new GeneralListItemDetails(getString(R.string.downloaded_label), getString(R.string.downloaded_desc_label), MobileDownloadListActivity.class));
			}
		}
		// The FAQ row is added on every API level and always comes last.
		itemDataList.add(new GeneralListItemDetails(getString(R.string.faqs_title), getString(R.string.faqs_desc_label), FAQSActivity.class));
		

		listAdapter = new DefaultListAdapter(this, itemDataList);

		itemListView.setAdapter(listAdapter);

		addListeners();
	}

	private void addListeners() {
		// The d-pad icon opens DPadActivity whether or not the device is paired.
		dpadImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WatchOnMyMobileActivity.this, DPadActivity.class);
				WatchOnMyMobileActivity.this.startActivity(intent);			
			}
		});
		
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// generalListItemDetails and intent are fields, so each tap overwrites the values
				// left by the previous one.
				generalListItemDetails = itemDataList.get(position);
				Class<?> gotoActivity = generalListItemDetails.getActivity();

				intent = new Intent(WatchOnMyMobileActivity.this, gotoActivity);
				// This compares the Class objects by identity, so only the recorded-TV row is
				// checked for pairing. The downloaded and FAQ rows start at once.
				if (RecordedTVActivity.class == gotoActivity) {
					if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()) {
						// The connect button dismisses the dialog and opens ConnectActivity, and
						// the OK button only dismisses it. The intent built above is not started
						// on this path.
						DialogManager.getInstance().showDialog(WatchOnMyMobileActivity.this, R.drawable.icon, getString(R.string.connectionRequired),
								String.format(getString(R.string.connectionRequiredMyStuff), getString(R.string.watchable_items_title)),
								getString(R.string.connect_button_label), getString(R.string.ok_button_label),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										
										Intent intent = new Intent(WatchOnMyMobileActivity.this, ConnectActivity.class);
										WatchOnMyMobileActivity.this.startActivity(intent);			
									}
								}, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						
					} else {
						// The DEVICE_ONLY_WATCHABLE extra is set only on the paired path, right
						// before RecordedTVActivity starts.
						intent.putExtra("DEVICE_ONLY_WATCHABLE", true);
					    startActivity(intent);
					}
				} else {
					startActivity(intent);
				}
				
			}
		});
	}
}
