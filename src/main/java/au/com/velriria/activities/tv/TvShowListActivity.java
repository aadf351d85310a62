package au.com.velriria.activities.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvTitledListActivity;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.account.IAccountManagerListener;
import au.com.valvaza.components.managers.image.ImageRepository;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VideoOnDemandComparator;
import au.com.valvaza.model.VodPackageMapping;

import java.util.Arrays;

public class TvShowListActivity extends FetchTvTitledListActivity implements IAccountManagerListener {
	private TvShowListAdapter adapter;
	private ListView list;
	private LinearLayout mainLayout;
	private VideoOnDemand[] shows = null;
	private VodPackageMapping mapping = null;
	private TextView noResultsLabel = null;
	/**
	 * Read from the MAPPING_ID extra without a check, so it must name an existing mapping. It is
	 * passed on unchanged to the details activities.
	 */
	private int mappingId;

	// The currently open instance, so only one stays open at a time
	private static TvShowListActivity activity = null;
	
	// Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    // Close any previously opened instance
	    if(activity != null) {
	    	// Finishing the older instance before super.onCreate keeps at most one show list open.
	    	// Its onDestroy runs later and must not clear the new reference; see the check in
	    	// onDestroy.
	    	activity.finish();
	    }
	    activity = this;

		super.onCreate(savedInstanceState);
		
		// Pull out the mapping id
        mappingId = getIntent().getExtras().getInt("MAPPING_ID");
        
        // Get the mapping item out of the data store
        mapping = FetchTvAppBase.getInstance().getVideoOnDemandManager().getMappingById(mappingId);
        
        // Set the title
        setFetchTitle(mapping.name);

        // Get the controls
        list = (ListView)findViewById(android.R.id.list);
		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		
		// Get the shows from the data store
		shows = FetchTvAppBase.getInstance().getVideoOnDemandManager().getTelevisionShowsByMapping(mapping.id, false);
		
		// Need to check whether we have shows, if we do set the list to that, otherwise set the no tv 
		// label
		if (shows.length > 0) {
			// Sort the shows
			Arrays.sort(shows, new VideoOnDemandComparator());
			
			// Set the list view to display the series
			adapter = new TvShowListAdapter(this, shows);
			// The adapter is created only when the first load returns shows. After an empty first
			// load it stays null, so refreshData returns early and later subscription changes do
			// not fill the list.
			setListAdapter(adapter);
		} else {
			// Show the no tv label
			showNoTvLabel();			
		}

		super.setSearchButtonVisibility(View.GONE);
		
		// Listen for account updates
		FetchTvAppBase.getInstance().getAccountManager().addListener(this);
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();

    	// Clear the reference to the activity
    	if(activity == this) {
    		// Clear the static reference only if it still points at this instance. A newer
    		// instance may already have replaced it and finished this one.
    		activity = null;
    	}

    	// Stop the listener
    	FetchTvAppBase.getInstance().getAccountManager().removeListener(this);
    }

    /**
     * A show with at least one episode opens the show details. A show with none opens the episode
     * details directly, and the show's own id goes in as both EPISODE_ID and SHOW_ID.
     */
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Get the show from the list
        int showId = adapter.getItem(position).id;
        
        // Count the episodes of the show
        int numberOfEpisodes = FetchTvAppBase.getInstance().getVideoOnDemandManager().
        		getEpisodesByShowId(showId, false).length;

        // Determine if we have episodes and pass on to the next activity
        if (numberOfEpisodes > 0) {
			// Create the intent for launching the show details activity
			Intent i = new Intent(this, TvShowDetailsActivity.class);
			
			// Set the show id and the mapping id
			i.putExtra("SHOW_ID", showId);
			i.putExtra("MAPPING_ID", mappingId);
			
			// Start the new activity
			startActivity(i);
        } else {
			// Create the intent for launching the episode details activity
			Intent i = new Intent(this, TvEpisodeDetailsActivity.class);
			
			// Set the episode id, the show id and the mapping id
			i.putExtra("EPISODE_ID", showId);
			i.putExtra("SHOW_ID", showId);
			i.putExtra("MAPPING_ID", mappingId);
			
			// Start the new activity
			startActivity(i);       	
        }
	}
    
    private void showNoTvLabel() {
    	// Hide the list
    	list.setVisibility(View.GONE);
    	
    	if (noResultsLabel != null) {
    		noResultsLabel.setVisibility(View.VISIBLE);
    		return;
    	}
    	
    	// Add margin to label
    	LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	// LayoutParams margins are raw pixels, so this gives 40 px on each side regardless of
    	// screen density.
    	labelLayout.leftMargin = 40;
    	labelLayout.rightMargin = 40;
    	labelLayout.weight = 1;

    	// Create the no results label
		noResultsLabel = new TextView(this);
		noResultsLabel.setGravity(Gravity.CENTER);
		noResultsLabel.setLines(4);
		noResultsLabel.setLayoutParams(labelLayout);
		noResultsLabel.setText(this.getString(R.string.no_tv_show_msg));
		// setTextSize(float) takes scaled pixels.
		noResultsLabel.setTextSize(20);
		mainLayout.addView(noResultsLabel);
    }
    
	/**
	 * Reloads the shows after a subscription change. Fetching and sorting run on a new thread,
	 * then the adapter update and the dialog dismissal are posted back through handler. The
	 * progress dialog is dismissed on both branches.
	 */
	private void refreshData() {
		// Edge case, adapter has not been initialised
		if(adapter == null || mapping == null) {
			return;
		}
		
		DialogManager.getInstance().showProgressDialog(this, getString(R.string.refreshing_data_msg), false);

		handler.post(new Runnable() {
			public void run() {
				Thread backgroundThread = new Thread(new Runnable() {
		            public void run() {
		        		shows = FetchTvAppBase.getInstance().getVideoOnDemandManager().getTelevisionShowsByMapping(mapping.id, false);
		        		// Uses the same comparator as onCreate, so the order stays the same after
		        		// a refresh.
		        		Arrays.sort(shows, new VideoOnDemandComparator());

			            handler.post(new Runnable() {
			                public void run() {
			                	// An empty refresh hides the list and shows the label, but leaves
			                	// the adapter holding the previous shows.
			                	if (shows.length > 0) {
			                		list.setVisibility(View.VISIBLE);
			                		if (noResultsLabel != null) {
			                			noResultsLabel.setVisibility(View.GONE);
			                		}
	                				adapter.setDataList(shows);                				
	                				adapter.notifyDataSetChanged();			                		
			                	} else {
			                		// Show the no tv label
			                		showNoTvLabel();
			                	}
		                		
			                	DialogManager.getInstance().dismissProgressDialog();
			                }
			            });
		            }
		        });
		        backgroundThread.start();
			}
		});
	}
    
	/**
	 * Only onSubscriptionUpdated acts; every other account event is ignored here.
	 */
	@Override
	public void communicationFailed() {
	}

	@Override
	public void logonSuccessful() {
	}

	@Override
	public void logonUnsuccessful() {
	}

	@Override
	public void authenticateDeviceFailed() {
	}

	@Override
	public void startingVideosCatalogueDownload() {
	}
	
	@Override
	public void startingTodayEpgDownload() {
	}

	@Override
	public void startingDownloadingData() {
	}
	
	@Override
	public void retryDownloadingData(int retryNumber) {
	}
	
    @Override
    public void failedDownloadingData(Runnable onComplete) {
    }	

	@Override
	public void settingsUpdated() {
	}

	@Override
	public void onSubscriptionUpdated() {
		// Refresh
		refreshData();
	}
	
    /**
     * Item ids are list positions, so they change whenever setDataList replaces the array.
     */
    private final class TvShowListAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater inflater;
		private VideoOnDemand[] dataList;
		private ImageRepository imageRepo;

		public TvShowListAdapter(Activity activity, VideoOnDemand[] dataList) {
			this.activity = activity;
			this.dataList = dataList;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageRepo = FetchTvAppBase.getInstance().getImageRepository();
		}
		
		public void setDataList(VideoOnDemand[] dataList) {
			this.dataList = dataList;
		}
		
		@Override
		public int getCount() {
			return dataList.length;
		}

		@Override
		public VideoOnDemand getItem(int position) {
			return dataList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TvShowListItemHolder holder;
			
			// If we don't have the view inflated then need to do so, else just redraw what's
			// already in the view
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tvshowlistitem, null);
				holder = new TvShowListItemHolder();
				
				holder.showImage = (ImageView)convertView.findViewById(R.id.tvShowImage);
				holder.showTitle = (TextView)convertView.findViewById(R.id.tvShowTitle);
				holder.showRating = (TextView)convertView.findViewById(R.id.tvShowRating);
				holder.showType = (TextView)convertView.findViewById(R.id.tvShowType);
				
				convertView.setTag(holder);
			} else {
				holder = (TvShowListItemHolder)convertView.getTag();
			}
		
			// Get the current item
			VideoOnDemand item = getItem(position);
			
			// Load the image
			imageRepo.loadImage(item, FetchTvAppBase.getInstance().getActivityListImageSize(), holder.showImage);
				
			// Set the text
			holder.showTitle.setText(item.title);

			// Need to select the text to display
			String genre;
			// Only the first genre is shown, and only when its name is non-empty. The line then
			// reads "rating, genre"; otherwise it holds the rating alone.
			if (item.genres.length > 0 && item.genres[0].name.length() > 0) {
				genre = StringUtil.getValue(getResources().getStringArray(R.array.genre_value_list), getResources().getStringArray(R.array.genre_replace_list), item.genres[0].name);
				holder.showRating.setText(
						GeneralFunctionality.getInstance().getRatingValue(item.rating) + 
						", " +
						genre);
			} else {
				holder.showRating.setText(GeneralFunctionality.getInstance().getRatingValue(item.rating));
			}
			
			// Determine the number of episodes
        	int numberOfEpisodes = FetchTvAppBase.getInstance().getVideoOnDemandManager().
	        	getEpisodesByShowId(item.id, false).length;

        	// Check for no episodes
        	if(numberOfEpisodes > 0) {
	        	// One episode uses episode_label and two or more use episodes_label, e.g. "3 "
	        	// plus the plural label. Zero clears the text, because a recycled row may still
	        	// hold another show's count.
	        	holder.showType.setText(
	        			String.valueOf(numberOfEpisodes) +
						" " +
						(numberOfEpisodes > 1 ? getString(R.string.episodes_label) : getString(R.string.episode_label)));
        	} else {
	        	holder.showType.setText("");
        	}
			
			return convertView;
		}		
	}

    /**
     * Cached in each row's tag so that recycled rows skip findViewById.
     */
    private final class TvShowListItemHolder {
    	public ImageView showImage;
    	public TextView showTitle;
    	public TextView showRating;
    	public TextView showType;
    }	
}
