/*
 * Builds the top-level movies menu as a list of items, each pairing a name, description and icon
 * with the screen it opens. onCreate puts the items in order and hands the list to
 * MoviesTabListAdapter. It then styles the list view and decides whether to show a notification
 * header that the user can dismiss. A tap takes the item at the tapped position and starts its
 * target, adding a provider name extra for the movie box entry. The header's state is kept in
 * preferences, so once dismissed it stays hidden on later launches.
 */
package au.com.velriria.activities.movies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvListActivity;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.PreferencesManager;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VodPlan;

import java.util.ArrayList;

public class MoviesTabActivity extends FetchTvListActivity {

    private MoviesTabListAdapter adapter;
	private MoviesTabItem movieBoxItem = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        ArrayList<MoviesTabItem> items = new ArrayList<MoviesTabItem>();
        
        VideoOnDemand[] videoOnDemandList = FetchTvAppBase.getInstance().getVideoOnDemandManager().getMovieBox();

		// The movie box description defaults to the lite text. It switches to the full text only
		// when the first movie box entry's package has plans and isVodPartOfSubscribedPlan accepts
		// them; a null or empty movie box list keeps the default.
		int desc = R.string.movie_box_fetch_lite_desc;
		if(videoOnDemandList != null && videoOnDemandList.length > 0) {
			VodPlan[] vodPlans = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVodPlansForPackageId(videoOnDemandList[0].packageId);		
			if(vodPlans != null) {
				if(GeneralFunctionality.getInstance().isVodPartOfSubscribedPlan(vodPlans)) {
					desc = R.string.movie_box_desc;
				}
			}
		}

		movieBoxItem = new MoviesTabItem(getString(R.string.movie_box_label), getString(desc), R.drawable.ic_movie_box, MovieListActivity.class);
        items.add(movieBoxItem);
        items.add(new MoviesTabItem(getString(R.string.by_genre_label), getString(R.string.genre_desc), R.drawable.ic_movie_genre, MovieGenresActivity.class));

        // With a set-top box the rentals item goes to the front and the provider item to the end,
        // giving Rentals, Movie Box, By Genre, By Provider; without one the list is just Movie Box
        // and By Genre.
        if (AppConfigEntity.hasSetTopBox) // Only show rentals and provider items if has set top box
        {
        	items.add(0, new MoviesTabItem(getString(R.string.movie_rentals_label), getString(R.string.movie_rentals_desc), R.drawable.ic_currency, MoviesDiscoveryActivity.class));
            items.add(new MoviesTabItem(getString(R.string.by_provider_label), getString(R.string.providers_desc), R.drawable.ic_movie_provider, MovieProviderActivity.class));
        }
        
        // Resource id 0 is never used because getView inflates its own row layout.
        adapter = new MoviesTabListAdapter(getBaseContext(), 0, items);
        setListAdapter(adapter);
        getListView().setSelector(R.drawable.graybackground);
        getListView().setBackgroundDrawable(getResources().getDrawable(R.drawable.whitebackground));
        getListView().setDivider(getResources().getDrawable(R.drawable.bg_line_listview));
        getListView().setDividerHeight(2);
        //check to show movie box notification header
        showMovieBoxNotificationHeader();
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The item is read through the list view, so it matches whatever the adapter currently
		// holds at that position.
		final MoviesTabItem item = (MoviesTabItem) l.getItemAtPosition(position);
		
		Intent intent = new Intent(this, item.getTarget());
		
	
		// The movie box item is recognised by comparing its display name with the same string
		// resource, so its label and this check must both use R.string.movie_box_label.
		if(item.getName().equals(getString(R.string.movie_box_label))){
			//Pass the provider name to the target activity
			intent.putExtra("PROVIDER_NAME", getString(R.string.movie_box_label));
		}
		
		startActivity(intent);
	}
	
	private final class MoviesTabItem {
		
		private final String _name;
		private final String _description; 
		private final int _icon;
		private final Class<?> _target;
		
		public String getName() {
			return _name;
		}
		
		public String getDescription() {
			return _description;
		}
		
		public int getIcon() {
			return _icon;
		}
		
		public Class<?> getTarget() {
			return _target;
		}

		public MoviesTabItem(String name, String description, int icon, Class<?> target) {
			_name = name;
			_description = description;
			_icon = icon;
			_target = target;
		}
	}

	/**
	 * Keeps its own reference to the list it was given and serves count, items and ids from it.
	 * Changes made through removeItemAt or addItemAt are followed by notifyDataSetChanged so the
	 * list view redraws.
	 */
	private final class MoviesTabListAdapter extends ArrayAdapter<MoviesTabItem> {

	    private ArrayList<MoviesTabItem> dataList = null;

	    public MoviesTabListAdapter(Context context, int resourceId, ArrayList<MoviesTabItem> items) {
	        super(context, resourceId, items);
	        this.dataList = items;
	    }

	    @Override
	    public int getCount() {
	        return dataList.size();
	    }
	
	    @Override
	    public MoviesTabItem getItem(int position) {
	        return dataList.get(position);
	    }
	
	    @Override
	    public long getItemId(int position) {
	        // The row position doubles as the row id.
	        return position;
	    }

	    public void removeItemAt(int position, MoviesTabItem movieTabItem) {
	        // Removes only when the position exists and the item there has the same name as the
	        // one given; otherwise the list is left unchanged.
	        if (dataList.size() > position &&  getItem(position).getName().equals(movieTabItem.getName())) {
	            dataList.remove(position);
	            notifyDataSetChanged();
	        }
	    }
	
	    public void addItemAt(int position, MoviesTabItem movieTabItem) {
	        // Inserts only when the position is below the current size and the item already there
	        // has a different name. A position equal to the size, the end of the list, is not
	        // accepted, and an item whose name matches the one at that position is not inserted.
	        if (dataList.size() > position && ! getItem(position).getName().equals(movieTabItem.getName())) {
	            dataList.add(position, movieTabItem);
	            notifyDataSetChanged();
	        }
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        MovieTabView tv;
	        // A new row is inflated, its three child views are looked up once and kept in the
	        // row's tag; recycled rows take that holder back and skip the lookups.
	        if (convertView == null) {
	        	convertView = LayoutInflater.from(getContext()).inflate(R.layout.moviestablistitem, null);
	        	
	        	tv = new MovieTabView();
	        	tv.Name = (TextView) convertView.findViewById(R.id.moviecatname);
	        	tv.Description = (TextView) convertView.findViewById(R.id.moviecatdesc);
	        	tv.Icon = (ImageView) convertView.findViewById(R.id.moviecaticon);
	        	convertView.setTag(tv);
	        } else {
	    		tv = (MovieTabView) convertView.getTag();
	        }

	        MoviesTabItem item = dataList.get(position);
	
	        tv.Name.setText(item.getName());
	        tv.Description.setText(item.getDescription());
	        tv.Icon.setImageResource(item.getIcon());
	
	        return convertView;
	    }
	}

	/**
	 * Holds a row's child views so they survive recycling without new lookups.
	 */
	private final class MovieTabView {
		public TextView Name;
    	public TextView Description;
    	public ImageView Icon;
	}
	
	private void showMovieBoxNotificationHeader(){
		//check should show notification header for movie box
		boolean showNowWatchMovieBox = PreferencesManager.getInstance(this).getBoolean("showNowWatchMovieBox", true);
		if(showNowWatchMovieBox){
			// Relies on the activity's layout containing the header, its text view and the remove
			// button.
			final LinearLayout headerNotificationLinearLayout = (LinearLayout)findViewById(R.id.headerNotificationLinearLayout);
			headerNotificationLinearLayout.setVisibility(View.VISIBLE);
		
			TextView headerNotificationTextView = (TextView) findViewById(R.id.headerNotificationTextView);
			headerNotificationTextView.setText(getString(R.string.now_watch_moviebox_label));
			Button removeButton = (Button)findViewById(R.id.removeButton);
			
			removeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hiding the header and storing false together make it disappear now and stay
					// hidden on every later onCreate.
					headerNotificationLinearLayout.setVisibility(View.GONE);
					PreferencesManager.getInstance(MoviesTabActivity.this).setBoolean("showNowWatchMovieBox",false);
				}
			});
		}
	}

}
