/*
 * Runs a text search on a worker thread and shows the resulting cursor as a tappable list, or a
 * centred "no results" label when the cursor is null or empty. onCreate reads the query from the
 * launching intent, shows a progress panel, registers for pairing events and calls
 * loadInBackground, which first checks pairing when searching My Stuff. Each row carries an
 * underscore-separated intent-data string that onListItemClick splits to pick and fill the details
 * screen it opens. The volatile cursor and destroyed flag are shared by the worker and the UI
 * thread, so a search finishing after onDestroy closes its cursor instead of showing it.
 */
package au.com.velriria.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.movies.MovieDetailsActivity;
import au.com.velriria.activities.mystuff.RecordedTvDetailsActivity;
import au.com.velriria.activities.mystuff.SeriesTagDetailsActivity;
import au.com.velriria.activities.tv.ProgramDetailsActivity;
import au.com.velriria.activities.tv.TvEpisodeDetailsActivity;
import au.com.velriria.activities.tv.TvShowDetailsActivity;
import au.com.velriria.components.search.FetchTvSearchProvider;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.PerformanceManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.VodPackageMapping;

import java.util.Locale;

public class SearchResultsActivity extends FetchTvTitledListActivity implements IPairingManager.IPairingManagerListener {
	private ListView list;
	private LinearLayout mainLayout;
	private RelativeLayout waitProgressRelativeLayout;
	/**
	 * Written by the worker thread and read on the UI thread and in onDestroy; volatile so each
	 * side sees the latest assignment.
	 */
	private volatile Cursor resultsCursor;
	/**
	 * Set in onDestroy; the worker checks it once the search returns, so a late result is closed
	 * rather than bound to a finished screen.
	 */
	private volatile boolean destroyed = false;
	private TextView infoTextView;
	private FetchTvSearchProvider searchProvider;
	private IPairingManager pairingManager;
	private String query;
	/**
	 * The most recently created instance; each onCreate finishes the previous one so at most one
	 * results screen stays open.
	 */
	private static SearchResultsActivity activity = null;
	/**
	 * Stops checkDevicePaired from stacking a second disconnect dialog while one is showing;
	 * cleared again when that dialog's button is pressed.
	 */
	private boolean pairMsgShown = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        if (activity != null)
			activity.finish();
        activity = this;       
        
        searchProvider = new FetchTvSearchProvider();
        super.onCreate(savedInstanceState);

    	setFetchTitle(getString(R.string.searching_label));
    	
    	super.setSearchButtonVisibility(View.GONE);
		
		// getExtras() is dereferenced directly, so the launching intent must carry extras holding
		// a SEARCH_QUERY string.
		query = getIntent().getExtras().getString("SEARCH_QUERY");

		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		
		list = (ListView) findViewById(android.R.id.list);
		waitProgressRelativeLayout = (RelativeLayout)findViewById(R.id.waitProgressRelativeLayout);
		infoTextView = (TextView)findViewById(R.id.infoTextView);

		// Start in the waiting state: the list stays hidden until the background search posts its
		// result.
		infoTextView.setText(R.string.searching_label);
		list.setVisibility(View.GONE);
		waitProgressRelativeLayout.setVisibility(View.VISIBLE);
		
		pairingManager = FetchTvAppBase.getInstance().getPairingManager();
		// Undone in onDestroy; onUnpair is the only callback here that does anything.
		pairingManager.addListener(this);
		
		loadInBackground();
    }
    
    @Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		//If result is a reconnect request then just propagate down so parent activity reconnects as well
		if (resultCode == Constants.DisconnectedFromSTB) {
			// Only My Stuff searches depend on the box connection, so other search types stay open
			// when a details screen reports a disconnect.
			if (FetchTvSearchProvider.searchType == FetchTvSearchProvider.SearchType.SearchMyStuff) {
				setResult(Constants.DisconnectedFromSTB);
				finish();
			}
		}
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		pairingManager.removeListener(this);
		destroyed = true;

		// Closes the cursor if the search already finished; a search still running sees destroyed
		// and closes its own cursor.
		if (resultsCursor != null)
			resultsCursor.close();

		// Only cleared if no newer instance has already replaced the static reference.
		if (activity == this)
			activity = null;
	}
    
    private void showResultsLabel(Cursor results) {
		// The adapter reads the cursor for as long as the list is shown, which is why the cursor
		// is closed only in onDestroy.
		setListAdapter(new SearchResultListAdapter(this, R.layout.search_result_list_item, results));
       	waitProgressRelativeLayout.setVisibility(View.GONE);
       	list.setVisibility(View.VISIBLE);
    }
    
    private void showNoResultsLabel() {
		waitProgressRelativeLayout.setVisibility(View.GONE);
		list.setVisibility(View.GONE);
		
		// Create a new layout params element
		LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		labelLayout.weight = 1.0f;

		TextView noResultsLabel = new TextView(this);

		noResultsLabel.setGravity(Gravity.CENTER);
		noResultsLabel.setLayoutParams(labelLayout);
		noResultsLabel.setText(R.string.no_results_label);
		noResultsLabel.setTextSize(20);
		// Weight 1 with fill-parent lets the label take the space the hidden list would have used.
		mainLayout.addView(noResultsLabel);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		IVideoOnDemandManager vodManager = FetchTvAppBase.getInstance().getVideoOnDemandManager();
		// The tag is the SearchResultView set in newView, whose IntentData comes from the cursor's
		// SUGGEST_COLUMN_INTENT_DATA column.
		String intentData = ((SearchResultView)v.getTag()).IntentData;
		
		if (intentData != null) {
			// Intent data is TYPE_ID, or for broadcast programmes TYPE_ID_START_CHANNEL; e.g.
			// "movie_42" gives type MOVIE and id 42, and "x_7_5000_3" gives programme 7, start
			// 5000, channel 3. Matching is case-insensitive through English upper-casing.
			String[] args = String.valueOf(intentData).split("_");
			String type = args[0].toUpperCase(Locale.ENGLISH);
			Intent intent;
				
			if (type.equals("MOVIE")) {
				int id2 = Integer.parseInt(args[1]);
				intent = new Intent(SearchResultsActivity.this, MovieDetailsActivity.class);
				intent.putExtra("MOVIE_ID", id2);
			} else if (type.equals("SHOW")) {
				int id2 = Integer.parseInt(args[1]);
				// MAPPING_ID falls back to 0 when the show has no package mapping.
				VodPackageMapping vodMapping = vodManager.getVodMappingForTvShow(vodManager.getVideoOnDemandById(id2, false));
				
				intent = new Intent(SearchResultsActivity.this, TvShowDetailsActivity.class);
				intent.putExtra("SHOW_ID", id2);
				intent.putExtra("MAPPING_ID", (vodMapping != null) ? vodMapping.id : 0);
			} else if (type.equals("SHOWEPISODE")) {
				int id2 = Integer.parseInt(args[1]);
				VodPackageMapping vodMapping = vodManager.getVodMappingForTvShow(vodManager.getVideoOnDemandById(id2, false));
				
				intent = new Intent(SearchResultsActivity.this, TvEpisodeDetailsActivity.class);
				intent.putExtra("SHOW_ID", id2);
				intent.putExtra("EPISODE_ID", id2);
				intent.putExtra("MAPPING_ID", (vodMapping != null) ? vodMapping.id : 0);
				
			} else if (type.equals("EPISODE")) {
				int id2 = Integer.parseInt(args[1]);
				// An episode's mapping is looked up through its parent show, so SHOW_ID is the
				// parent's id while EPISODE_ID is the clicked one.
				int parentId = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVideoOnDemandById(id2, false).parentId;
				
				VodPackageMapping vodMapping = vodManager.getVodMappingForTvShow(vodManager.getVideoOnDemandById(parentId, false));
				
				intent = new Intent(SearchResultsActivity.this, TvEpisodeDetailsActivity.class);
				intent.putExtra("SHOW_ID", parentId);
				intent.putExtra("EPISODE_ID", Integer.parseInt(args[1]));
				intent.putExtra("MAPPING_ID", (vodMapping != null) ? vodMapping.id : 0);
			
			} else if (type.equals("RECORDING")) {
				intent = new Intent(SearchResultsActivity.this, RecordedTvDetailsActivity.class);
				intent.putExtra("RECORDING_ID", Long.parseLong(args[1]));
			} else if (type.equals("SCHEDULED")) {
				long scheduledId = Long.parseLong(args[1]);
				intent = new Intent(SearchResultsActivity.this, ProgramDetailsActivity.class);
				Recording scheduled = FetchTvAppBase.getInstance().getRecordingsManager().getRecordingById(scheduledId);
				intent.putExtra("PROGRAM_ID", scheduled.programId);
				intent.putExtra("CHANNEL_ID", scheduled.channel.id);
				// Start time is the recording's start plus its lead time converted to
				// milliseconds; e.g. a start of 60000 ms with a 30 s lead gives 90000.
				intent.putExtra("PROGRAM_START_TIME", scheduled.startTime.getTime() + scheduled.leadTimeInSeconds * 1000);
			} else if (type.equals("SERIESLINK")) {
				intent = new Intent(SearchResultsActivity.this, SeriesTagDetailsActivity.class);
				// The series tag id is passed as the raw string, unlike the numeric ids in the
				// other branches.
				intent.putExtra("SERIES_TAG_ID", args[1]);
			} else {
				// Any other type is treated as a broadcast programme and needs four parts: id,
				// start time and channel id after the type.
				long programId = Long.parseLong(args[1]);
				intent = new Intent(SearchResultsActivity.this, ProgramDetailsActivity.class);
				intent.putExtra("PROGRAM_ID", programId);
				intent.putExtra("MOVIE_ID", programId);
				intent.putExtra("PROGRAM_START_TIME", Long.parseLong(args[2]));
				intent.putExtra("CHANNEL_ID", Long.parseLong(args[3]));
			}
			// Started for a result so a DisconnectedFromSTB code from the details screen reaches
			// onActivityResult.
			startActivityForResult(intent, 0);
		}
    }

    /**
     * Binds each cursor row to a holder cached in the row's tag, so rows are refilled without
     * repeated findViewById calls.
     */
    private final class SearchResultListAdapter extends CursorAdapter {
		private int layout;

		public SearchResultListAdapter(Context ctx, int layout, Cursor results) {
			super(ctx, results);
			this.layout = layout;
		}

		@Override
		public View newView(Context ctx, final Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(ctx);
			View v = inflater.inflate(layout, parent, false);

			SearchResultView temp = new SearchResultView();

			temp.SearchResultTypeIcon = (ImageView)v.findViewById(R.id.resultTypeIcon);
			temp.SearchResultTitle = (TextView)v.findViewById(R.id.title);
			temp.SearchResultDescription = (TextView)v.findViewById(R.id.description);

			v.setTag(temp);
			bindView(temp, ctx, cursor);
		
			return v;
		}

		private void bindView(SearchResultView view, Context ctx, Cursor cursor) {
			// The icon column holds a drawable resource id, read as an int.
			view.SearchResultTypeIcon.setImageResource(cursor.getInt(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1)));
			view.SearchResultTitle.setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
			view.SearchResultDescription.setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
			view.IntentData = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
		}

		@Override
		public void bindView(View view, Context ctx, Cursor cursor) {
            bindView((SearchResultView)view.getTag(), ctx, cursor);
		}
	}

	/**
	 * Per-row holder stored as the view's tag; IntentData is the value a click routes on.
	 */
	private final class SearchResultView {
		public ImageView SearchResultTypeIcon;
		public TextView SearchResultTitle;
		public TextView SearchResultDescription;
		public String IntentData;
	}

	@Override
	public void onPairSuccess() {
	}

	@Override
	public void onPairFail() {
	}

	@Override
	public void onEulaReceived(String eula) {
	}

	@Override
	public void onStbDataReceived(){
		
	}
	/**
	 * Losing the pairing mid-search sends the user back, but only for My Stuff searches, as
	 * decided in checkDevicePaired.
	 */
	@Override
	public void onUnpair() {
		checkDevicePaired();
	}
	
	/**
	 * Returns false, after showing one dialog, only when the device is unpaired, no such dialog is
	 * up and the search is over My Stuff; in every other case it returns true, so other search
	 * types run unpaired.
	 */
	private boolean checkDevicePaired() {
		boolean result = true;
		
		if (FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() == false && !pairMsgShown && FetchTvSearchProvider.searchType == FetchTvSearchProvider.SearchType.SearchMyStuff) {
			// Device is not currently paired, show a message to the user and send them back to MyStuff
			pairMsgShown = true;
			
			DialogManager.getInstance().showDialog(this,
				R.drawable.icon, 
				getText(R.string.disconnected_title).toString(), 
				getText(R.string.disconnected_msg).toString(),
				getString(R.string.ok_button_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pairMsgShown = false;
						dialog.dismiss();
						
						// Tells the parent screen to reconnect, the same code onActivityResult
						// passes down.
						setResult(Constants.DisconnectedFromSTB);
						finish();
					}
				});
			
			result = false;
		}

		return result;
	}
	
	// Runs the search query on a separate background thread instead of the UI thread.
	// The resultsCursor is created within this background thread but by the time the 
	// showResultsLabel method accesses it, it will be complete.
	private void loadInBackground() {
		if(checkDevicePaired()) {
			PerformanceManager.start("Load search list");
			// The worker is started from a posted runnable, so it begins only after onCreate has
			// returned.
			handler.post(new Runnable() {
				public void run() {
					
					// Create a new thread in order to run the search for the query.
					Thread backgroundThread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							// resultsCursor is assigned here, off the UI thread. If the activity
							// was already destroyed, it is closed here instead of being shown.
							resultsCursor = searchProvider.searchByQuery(query);
							if (destroyed) {
								if (resultsCursor != null)
									resultsCursor.close();
								return;
							}
							
							// The timer is stopped only on the path where results will be shown.
							PerformanceManager.stop("Load search list");
							
							// After search for results in the background thread a call is made to show these results on the handler.
							handler.post(new Runnable() {

								@Override
								public void run() {
									setFetchTitle(getString(R.string.search_results_label));
	
									if (resultsCursor != null) {
										if (resultsCursor.getCount() > 0) {
											showResultsLabel(resultsCursor);
										} else {
											showNoResultsLabel();
										}
	
									} else {
										showNoResultsLabel();
									}
								}
							});
						}
					});
					
					backgroundThread.start();
				}
			});
		} else {
			// The disconnect dialog, if one was shown, sits over this empty label.
			showNoResultsLabel();
		}
	
	}
}
