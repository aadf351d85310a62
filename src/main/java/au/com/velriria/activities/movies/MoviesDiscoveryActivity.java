/*
 * Shows the movie rentals screen as a list of seven discovery categories and opens the matching
 * list screen when one is tapped. onCreate builds the categories array once and hands it to
 * CategoryAdapter; onListItemClick reads that same array by position, so the two must stay in the
 * same order. Intents delivered to the running activity are sent either to the search results for
 * a data URI or to the search results screen. A release of the hardware search key becomes a
 * search request.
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
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvTitledListActivity;
import au.com.velriria.components.search.FetchTvSearchProvider;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;

public class MoviesDiscoveryActivity extends FetchTvTitledListActivity {

    private static final String TAG = "MoviesDiscoveryActivity";

    private CategoryAdapter adapter;

    private MoviesDiscoveryCategory[] categories;

    /**
     * Keys passed to the target activity under the MOVIE_DISCOVERY_FILTER_AND_SORT extra; each
     * category below carries exactly one of them.
     */
    public static final String MOVIE_CATEGORIES_ALLNEWRELEASE = "ALL_NEW_RELEASE";
    public static final String MOVIE_CATEGORIES_ALLALPHABETICAL = "ALL_ALPHABETICAL";
    public static final String MOVIE_CATEGORIES_JUSTOUT = "JUSTOUT";
    public static final String MOVIE_CATEGORIES_POPULAR = "POPULAR";
    public static final String MOVIE_CATEGORIES_TOPRATED = "TOPRATED";
    public static final String MOVIE_CATEGORIES_HD = "HD";
    public static final String MOVIE_CATEGORIES_LASTCHANCE = "LASTCHANCE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFetchTitle(getString(R.string.movie_rentals_label));

        // The size is fixed at seven to match the seven assignments below; a new category needs a
        // larger array, or its index throws.
        categories = new MoviesDiscoveryCategory[7];


        categories[0] = new MoviesDiscoveryCategory(getString(R.string.moviesDiscoveryCategories_all_newrelease), MOVIE_CATEGORIES_ALLNEWRELEASE, MovieListActivity.class);
        // The alphabetical category opens MovieRentalsActivity; every other category opens
        // MovieListActivity and differs only in its key.
        categories[1] = new MoviesDiscoveryCategory(getString(R.string.moviesDiscoveryCategories_all_aphabetical), MOVIE_CATEGORIES_ALLALPHABETICAL, MovieRentalsActivity.class);
        categories[2] = new MoviesDiscoveryCategory(getString(R.string.moviesDiscoveryCategories_justout), MOVIE_CATEGORIES_JUSTOUT, MovieListActivity.class);
        categories[3] = new MoviesDiscoveryCategory(getString(R.string.moviesDiscoveryCategories_popular), MOVIE_CATEGORIES_POPULAR, MovieListActivity.class);
        categories[4] = new MoviesDiscoveryCategory(getString(R.string.moviesDiscoveryCategories_toprated), MOVIE_CATEGORIES_TOPRATED, MovieListActivity.class);
        categories[5] = new MoviesDiscoveryCategory(getString(R.string.moviesDiscoveryCategories_hd), MOVIE_CATEGORIES_HD, MovieListActivity.class);
        categories[6] = new MoviesDiscoveryCategory(getString(R.string.moviesDiscoveryCategories_lastchance), MOVIE_CATEGORIES_LASTCHANCE, MovieListActivity.class);

        // The -1 resource id is never inflated because CategoryAdapter overrides getView with its
        // own row layout.
        adapter = new CategoryAdapter(this, -1, categories);
        setListAdapter(adapter);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Any exception while handling the new intent is caught, logged with its message and shown
        // as an error dialog with one OK button, so a bad intent does not end the activity.
        try
        {
            final String action = intent.getAction();
            // Intents with no action, or with an action other than view or search, are ignored.
            if(action != null) {
                if(action.equals(Intent.ACTION_VIEW)){
                    doView(intent);
                }
                else if (action.equals(Intent.ACTION_SEARCH))
                {
                    FetchTvSearchProvider.showSearchResults(intent, this);
                }
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG, "An unexpected error has occurred. Details: " + ex.getMessage());
            DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.unexpected_error_title), getString(R.string.unexpected_error_msg), getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the search key is handled here: it is logged as a search view, opens
        // search and is reported as consumed by returning true. Every other key event, including
        // the press of the search key, goes to the default dispatch.
        boolean result = true;
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.ViewSearch);
            onSearchRequested();
        }
        else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * class to hold the category data
     */
    class MoviesDiscoveryCategory {
        String name;
        String activityKey;
        Class destActivity;

        public MoviesDiscoveryCategory(String name, String key, Class activity){
            this.name = name;
            this.activityKey = key;
            this.destActivity = activity;
        }
    }


    /**
     * Renders each category as a row that shows only its display name.
     */
    private class CategoryAdapter extends ArrayAdapter<MoviesDiscoveryCategory> {
        private LayoutInflater li = getLayoutInflater();

        public CategoryAdapter(Context context, int textViewResourceId, MoviesDiscoveryCategory[] objects) {
            super(context, textViewResourceId, objects);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused as it is, and only its text is replaced.
            if (v == null) {
                v = li.inflate(R.layout.moviediscoverylistitem, null);
            }

            MoviesDiscoveryCategory genre = getItem(position);
            ((TextView) v.findViewById(R.id.categoryname)).setText(genre.name);
            return v;
        }
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Position indexes the categories array directly, which holds because the adapter was
        // built from that same array and the list has no header rows.
        MoviesDiscoveryCategory category = categories[position];

        Intent i = new Intent(this, category.destActivity);

        i.putExtra("MOVIE_DISCOVERY_FILTER_AND_SORT", category.activityKey);

        startActivity(i);
    }


    /**
     * Shows search results for the string form of the intent's data URI; an intent without data
     * does nothing.
     */
    private void doView(Intent intent)
    {
        Uri dataUri = intent.getData();

        if (dataUri != null)
        {
            FetchTvSearchProvider.displaySearchResults(this, dataUri.toString());
        }
    }
}
