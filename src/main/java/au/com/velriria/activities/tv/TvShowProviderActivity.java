package au.com.velriria.activities.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvTitledListActivity;
import au.com.velriria.components.search.FetchTvSearchProvider;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.account.IAccountManagerListener;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VodPackageMapping;

import java.util.Locale;

/**
 * Lists the package mappings (providers), either all of them or those of the plan given by the
 * PLAN_ID and PLAN_NAME extras. Picking one opens TvShowListActivity with its id as MAPPING_ID.
 */
public class TvShowProviderActivity extends FetchTvTitledListActivity implements IAccountManagerListener {
	private static final String TAG = "TvShowProviderActivity";
	private IVideoOnDemandManager vodManager;
	private ProviderAdapter adapter;
	private Intent intent;
	/**
	 * -1 means no plan was given. refreshData uses it to choose between reloading the plan's
	 * providers and reloading all of them.
	 */
	private int planId = -1;
	private String planName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Log Tv show event
        AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.ViewTvShows);
        
        super.onCreate(savedInstanceState);
        
        // Set the type of search
        FetchTvSearchProvider.searchType = FetchTvSearchProvider.SearchType.SearchTvVod;
        
        // Get the vod manager
        vodManager = FetchTvAppBase.getInstance().getVideoOnDemandManager(); 

        // Check if we are starting this activity with some extra information
        Bundle b = getIntent().getExtras();
        
        // containsKey is checked because getInt returns 0 for a missing key, which could not be
        // told apart from a plan id of 0.
        if (b != null && b.containsKey("PLAN_ID")) {
            planId = b.getInt("PLAN_ID");
            // Null if PLAN_NAME is absent; the value goes straight to the title.
            planName = b.getString("PLAN_NAME");

            // Load only selected providers
            loadProvidersForPlan(planId, planName);
        } else {
	        // Load all providers
	        loadAllProviders();        	
        }
        

        // Start listening for new subscriptions
        FetchTvAppBase.getInstance().getAccountManager().addListener(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Stop listening for new subscriptions
        FetchTvAppBase.getInstance().getAccountManager().removeListener(this);
    }

    private void loadProvidersForPlan(int planId, String planName) {
        // Set the title
        setFetchTitle(planName);

    	// Get the providers for the plan
    	VodPackageMapping[] providers = getTvProvidersWithChildren(planId);
    	
    	// Set the adapter
    	createAdapter(providers);
    }
    
    private void loadAllProviders() {
        // Set the title
        setFetchTitle(getString(R.string.tv_shows_label));
        
    	// Get all providers
    	VodPackageMapping[] providers = getAllProvidersWithChildren();
    	
    	// Set the adapter
    	createAdapter(providers);
    }
    
    private void createAdapter(VodPackageMapping[] providers) {
		// Set the list view to display the providers
		adapter = new ProviderAdapter(this, providers);
		this.setListAdapter(adapter);
    }
    
    /**
     * Handles intents delivered to this existing instance. ACTION_VIEW is a chosen search result
     * and ACTION_SEARCH a submitted query. Any exception, including malformed data that doView
     * fails to parse, is logged and shown as a generic error dialog.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
    	super.onNewIntent(newIntent);
    	
    	// Check if we have an intent
		try {
			String action = newIntent.getAction();
			
			if (action != null) {
				// Determine the intent action
				if (action.equals(Intent.ACTION_VIEW)) {
					// A search result has been selected
					doView(newIntent);
				}else if (action.equals(Intent.ACTION_SEARCH)) {
					// Search button pressed
					FetchTvSearchProvider.showSearchResults(newIntent, this);					
				}
			}
		} catch (Exception ex) {
			// Log the error and display dialog
			Log.e(TAG, "An unexpected error has occurred. Details: " + ex.getMessage());
			DialogManager.getInstance().showDialog(
					this, 
					R.drawable.icon, 
					this.getString(R.string.unexpected_error_title), 
					this.getString(R.string.unexpected_error_msg), 
					this.getString(R.string.ok_button_label), 
					new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
	                }
				});
		}
    }
    
    private VodPackageMapping[] getTvProvidersWithChildren(int planId) {
       	return FetchTvAppBase.getInstance().getDataStoreManager().getMappingsByPlanIdWithChildren(planId);
    }
    
    private VodPackageMapping[] getAllProvidersWithChildren() {
       	return FetchTvAppBase.getInstance().getDataStoreManager().getAllVodPackageMappingsWithChildren();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	
    	// Get the provider from the data list
    	VodPackageMapping studio = adapter.getItem(position);

    	// Launch the tv list activity
    	Intent i = new Intent(this, TvShowListActivity.class);
    	i.putExtra("MAPPING_ID", studio.id);
    	startActivity(i);
    }

    /**
     * The data string is split on "_" as TYPE_ID or EPISODE_ID_SHOWID. For example, "episode_12_5"
     * gives episode 12 of show 5, and "show_7" gives show 7. Any type other than SHOW goes to the
     * episode details.
     */
    private void doView(Intent queryIntent) {
	    // Get the data of the selected search result
	    Uri data = queryIntent.getData();
	    
	    // Do we have a data query
	    if (data != null) {
	    	// Determine if this is a show or an episode
	    	String dataStr = String.valueOf(data);
	    	String[] tokens = dataStr.split("_");
	    	// Locale.ENGLISH keeps uppercasing independent of the device locale. Under a Turkish
	    	// locale, for example, "episode" would not become "EPISODE".
	    	String itemType = tokens[0].toUpperCase(Locale.ENGLISH);
	    	int itemId = Integer.parseInt(tokens[1]);

	    	// If it's a show than we need to load details
	    	if(itemType.equals("SHOW")) {
	    		// It's a show so we need to pass the mapping
	    		VideoOnDemand show = vodManager.getVideoOnDemandById(itemId, false);
	    		VodPackageMapping mapping = vodManager.getVodMappingForTvShow(show);
	    		
	    		// Create the intent
	    		intent = new Intent(this, TvShowDetailsActivity.class);
	    		// 0 is passed when the show has no mapping.
	    		intent.putExtra("MAPPING_ID", mapping != null ? mapping.id : 0);
	    		intent.putExtra("SHOW_ID", itemId);
		    	
	    	} else {
	    		// Is it an episode?
	    		int showId = itemId;
	    		
	    		// If it's an episode the show id will follow the episode id
	    		if(itemType.equals("EPISODE")) {
	    			showId = Integer.parseInt(tokens[2]);
	    		}
	    		
	    		// Get the mapping of the show
	    		VideoOnDemand show = vodManager.getVideoOnDemandById(showId, false);
	    		// For a type other than SHOW or EPISODE, showId stays equal to itemId, so SHOW_ID
	    		// and EPISODE_ID carry the same id.
	    		VodPackageMapping mapping =vodManager.getVodMappingForTvShow(show);
	    		
	    		// Create the intent
	    		intent = new Intent(this, TvEpisodeDetailsActivity.class);
	    		intent.putExtra("MAPPING_ID", mapping != null ? mapping.id : 0);
	    		intent.putExtra("SHOW_ID", showId);
	    		intent.putExtra("EPISODE_ID", itemId);
	    	}

	    	// Start the activity 
	    	startActivity(intent);
	    }
	}
	
	/**
	 * Reloads the providers after a subscription change. The array is fetched on a new thread, then
	 * the swap, notifyDataSetChanged and the dialog dismissal are posted through handler.
	 * Nothing happens before the adapter exists.
	 */
	private void refreshData() {
		// Edge case, adapter has not been initialised
		if(adapter == null) {
			return;
		}
		
		DialogManager.getInstance().showProgressDialog(this, getString(R.string.refreshing_data_msg), false);

		handler.post(new Runnable() {
			public void run() {
				Thread backgroundThread = new Thread(new Runnable() {
		            public void run() {
		        		// Refresh the data
		            	final VodPackageMapping[] providers;
		            	if(planId != -1) {
		            		providers = getTvProvidersWithChildren(planId);
		            	} else {
		            		providers = getAllProvidersWithChildren();
		            	}

			            handler.post(new Runnable() {
			                public void run() {
			                	// Update the list and dismiss the progress dialog
			                	adapter.setDataList(providers);
                				adapter.notifyDataSetChanged();			                		
			                	DialogManager.getInstance().dismissProgressDialog();
			                }
			            });
		            }
		        });
		        backgroundThread.start();
			}
		});
	}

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
		// Start refreshing data
		refreshData();
	}

	/**
	 * Item ids are list positions. Rows are recycled, so every bind resets the icon, the name and
	 * the description.
	 */
	private class ProviderAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater inflater;
		private VodPackageMapping[] dataList;

		public ProviderAdapter(Activity activity, VodPackageMapping[] dataList) {
			this.activity = activity;
			this.dataList = dataList;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setDataList(VodPackageMapping[] dataList) {
			this.dataList = dataList;
		}

        @Override
        public int getCount() {
	        return dataList.length;
        }
		@Override
        public VodPackageMapping getItem(int position) {
	        return dataList[position];
        }
        @Override
        public long getItemId(int position) {
	        return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ProviderViewItem vi;

			// If we don't have the view inflated then need to do so, else just redraw what's
			// already in the view
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.providerlistitem, null);
				vi = new ProviderViewItem();
			
				// Get the various controls from the view
				vi.Image = (ImageView)rowView.findViewById(R.id.providericon);
				vi.Title = (TextView)rowView.findViewById(R.id.providername);
				vi.Description = (TextView)rowView.findViewById(R.id.providerdesc);
			
				rowView.setTag(vi);
			} else {
				vi = (ProviderViewItem)rowView.getTag();
			}
		
			// Get the current item
			VodPackageMapping provider = getItem(position);
			
			// Load the icon
			FetchTvAppBase.getInstance().getImageRepository().loadImage(provider, vi.Image);
			
			// Set the text
			vi.Title.setText(provider.name);
			vi.Description.setText(provider.description);
		
			return rowView;
        }
	}
	
	private class ProviderViewItem {
		public ImageView Image;
		public TextView Title;
		public TextView Description;
	}
}
