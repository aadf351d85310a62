/*
 * Shows the movie providers from the video-on-demand manager as a titled list, one row per
 * provider with its image, name and short description. onCreate builds the list once and never
 * reloads it. Tapping a row opens MovieListActivity for that provider. The search key, and view or
 * search intents delivered to a running instance, hand off to FetchTvSearchProvider. A failure
 * while handling such an intent is logged and shown in an OK dialog.
 */
package au.com.velriria.activities.movies;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvTitledListActivity;
import au.com.velriria.components.search.FetchTvSearchProvider;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.AnalyticAppManager.AnalyticEventType;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.model.VodProvider;

/**
 * Activity to show a list of VOD providers.
 */
public class MovieProviderActivity extends FetchTvTitledListActivity 
{
	private static final String TAG = "MovieProviderActivity";
	/**
	 * Built once in onCreate; onListItemClick reads providers back from it by row position.
	 */
	private ProviderAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticEventType.ViewMoviesByStudio);
		super.onCreate(savedInstanceState);
		setFetchTitle(getString(R.string.providers_label));

		VodProvider[] providers = FetchTvAppBase.getInstance().getVideoOnDemandManager().getMovieProviders();

		if(!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired())
		{
			VodProvider[] newProviders = new VodProvider[providers.length];
			System.arraycopy(providers, 0, newProviders, 0, providers.length);
			providers = newProviders;
		}

		// getView below inflates its own row layout, so the text view resource id is not used to
		// build rows.
		adapter = new ProviderAdapter(this, -1, providers);
		setListAdapter(adapter);
		getListView().setDivider(getResources().getDrawable(R.drawable.bg_line_listview));
		getListView().setDividerHeight(2);
	}

	@Override
	public void onNewIntent(Intent newIntent)
	{
		super.onNewIntent(newIntent);
		try
		{
			// An intent with no action, or with an action other than view or search, is ignored.
			String action = newIntent.getAction();
			if(action != null)
			{
				if(action.equals(Intent.ACTION_VIEW))
				{
					doView(newIntent);
				}
				else if(action.equals(Intent.ACTION_SEARCH))
				{
					FetchTvSearchProvider.showSearchResults(newIntent, this);
				}
			}
		} 
		catch (Exception ex) 
		{
			// Any exception from either branch is caught here and reported in a dialog, so a
			// failed search does not crash the activity.
			Log.e(TAG, "An unexpected error has occurred. Details: " + ex.getMessage());
			DialogManager.getInstance().showDialog(MovieProviderActivity.this, R.drawable.icon,
					getString(R.string.unexpected_error_title),
					getString(R.string.unexpected_error_msg),
					getString(R.string.ok_button_label),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Starts true so that a search key handled here reports the event as consumed.
		boolean dispatched = true;
		// Only the key release opens search; the matching key press goes to the base class like
		// any other key.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) 
		{
			AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticEventType.ViewSearch);
			onSearchRequested();
		}
		else
		{
			// Call the base class
			dispatched = super.dispatchKeyEvent(event);
		}
		
		return dispatched;
	}
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) 
	{
		super.onListItemClick(listView, view, position, id);
		VodProvider vodProvider = adapter.getItem(position);

		// Show the movie listings for this provider
		Intent i = new Intent(this, MovieListActivity.class);
		// The provider's id and name are passed to MovieListActivity as the PROVIDER_ID and
		// PROVIDER_NAME extras.
		i.putExtra("PROVIDER_ID", vodProvider.id);
		i.putExtra("PROVIDER_NAME", vodProvider.name);
		startActivity(i);
	}
	
	private void doView(Intent queryIntent)
	{
        // The whole data URI string is passed on as the search-result key; an intent without data
        // does nothing.
        Uri data = queryIntent.getData();
        if(data != null)
        {
            FetchTvSearchProvider.displaySearchResults(this, data.toString());
        }
	}

	private class ProviderAdapter extends ArrayAdapter<VodProvider> 
	{
		/**
		 * Inflater from the enclosing activity, reused for every newly created row.
		 */
		private LayoutInflater li = getLayoutInflater();
		public ProviderAdapter(Context context, int textViewResourceId, VodProvider[] objects) 
		{
			super(context, textViewResourceId, objects);
		}

		@Override
		 public View getView(int position, View convertView, ViewGroup parent) 
		 {
			 // Recycled rows keep their StudioViewItem in the view tag, so findViewById runs only
			 // when a row is first inflated; the image, title and description are reset on every
			 // call because a recycled row still shows its previous provider.
			 View v = convertView;
			 StudioViewItem vi; 
			 if(v == null) 
			 {
				 v = li.inflate(R.layout.providerlistitem, null);
				 vi = new StudioViewItem();
				 vi.Image = (ImageView)v.findViewById(R.id.providericon);
				 vi.Title = (TextView) v.findViewById(R.id.providername); 				 
				 vi.Description = (TextView) v.findViewById(R.id.providerdesc);
				 v.setTag(vi);
			} else {
		    	vi = (StudioViewItem)v.getTag();
		    }
			 
			VodProvider provider = getItem(position);

			//set image
			FetchTvAppBase.getInstance().getImageRepository().loadImage(provider, vi.Image);

			//set title
			vi.Title.setText(provider.name);
			
			//set description
			vi.Description.setText(provider.shortDescription);
			 
			return v;
		 }
	}

	/**
	 * Holder for a row's icon, name and description views, stored as the row view's tag.
	 */
	private class StudioViewItem
	{
		public ImageView Image;
		public TextView Title;
		public TextView Description;
	}
}
