/*
 * Lists the user's movie rentals under pinned section headers and loads them off the UI thread.
 * onCreate inflates the layout, wires the search and d-pad buttons, then calls loadInBackground.
 * That method fetches rentals on a worker thread, builds and sorts the PinnedMoviesAdapter there,
 * and posts back through the handler to attach it, dismiss the progress dialog and show an
 * empty-state label when nothing came back. The adapter field stays null until the worker sets it,
 * which onResume guards against. Row taps and view intents carrying a MOVIE_ id open
 * MovieDetailsActivity, and search intents go to FetchTvSearchProvider.
 */
package au.com.velriria.activities.movies;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvListActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.components.search.FetchTvSearchProvider;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.AnalyticAppManager.AnalyticEventType;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.PerformanceManager;
import au.com.valvaza.controls.IPinnedHeaderAdapter;
import au.com.valvaza.controls.PinnedHeaderListView;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VideoOnDemandComparator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity to show rentals list. 
 */
public class MovieRentalsActivity extends FetchTvListActivity {

    private static final String TAG = "MovieRentalsActivity";
    private LinearLayout mainLayout;
    private ImageView searchImageView;
    private ImageView dpadImageView;
    private ImageView dividerOneImageView;
    private ListView list;
    private ArrayAdapter<VideoOnDemand> adapter;
    /**
     * Set in onPause and cleared in onResume, so rows are refreshed only when returning to the
     * screen, not on the first resume.
     */
    private boolean screenPaused;
    /**
     * Created along with the activity on the UI thread, so runnables posted to it run there; the
     * worker thread uses it for every view change.
     */
    private Handler handler = new Handler();

    /**
     * Rentals in fetched order; the adapter is built from a copied array, so its sorting leaves
     * this list unchanged.
     */
    private ArrayList<VideoOnDemand> moviesList;
    private int mPinnedHeaderBackgroundColor;
    private int mPinnedHeaderTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticEventType.ViewMovieRentals);
        super.onCreate(savedInstanceState);
        // Set first so that getListView and the view lookups in setupScreen find their views in
        // this layout.
        setContentView(R.layout.movielistpinnedheader);

        list = getListView();

        list.setDivider(getResources().getDrawable(R.drawable.bg_line_listview));
        list.setDividerHeight(2);

        // setupScreen must run before attachListener and the set-top-box check below, because both
        // dereference the views it looks up.
        setupScreen();
        attachListener();

        // Returns at once; the list is filled later by the callback the worker thread posts.
        loadInBackground(savedInstanceState);
        // Without a set-top box, the d-pad button and its divider are hidden.
        if (!AppConfigEntity.hasSetTopBox) {
            dpadImageView.setVisibility(View.GONE);
            dividerOneImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (screenPaused) {
            screenPaused = false;
            // The adapter is created by the background load and may not exist yet
            if (adapter != null) {
                // Re-runs getView for the visible rows, so purchased labels, prices and icons
                // reflect any entitlement change made while the screen was paused.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        try {
            String action = newIntent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_VIEW)) {
                    doView(newIntent);
                } else if (action.equals(Intent.ACTION_SEARCH)) {
                    FetchTvSearchProvider.showSearchResults(newIntent, this);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "An unexpected error has occurred. Details: " + ex.getMessage());
            DialogManager.getInstance().showDialog(MovieRentalsActivity.this, R.drawable.icon,
                    getString(R.string.unexpected_error_title),
                    getString(R.string.unexpected_error_msg),
                    getString(R.string.ok_button_label),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void doView(Intent queryIntent) {
        Uri data = queryIntent.getData();
        if (data != null) {
            // The data string carries a MOVIE_ prefix, so "MOVIE_42" becomes 42; any other
            // non-integer text throws NumberFormatException, which onNewIntent catches.
            int id = Integer.parseInt(data.toString().replace("MOVIE_", ""));
            Intent intent = new Intent(this, MovieDetailsActivity.class);
            intent.putExtra("MOVIE_ID", id);
            startActivity(intent);
        }
    }

    private void loadInBackground(Bundle bundle) {
        // The timing covers the fetch and the list copy and stops before the adapter is built.
        PerformanceManager.start("Load movies list");
        // The worker thread is started from a runnable posted to the handler, so it begins only
        // after the current UI work, such as the rest of onCreate, has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Thread backgroundThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If fetching throws, the stack trace is printed, no adapter is
                            // attached, the progress dialog is dismissed and an error is shown.
                            final VideoOnDemand[] movies = getMoviesList();
                            // A null array from getRentals makes Arrays.asList throw, and the
                            // catch below reports it like any other failure.
                            moviesList = new ArrayList<VideoOnDemand>(Arrays.asList(movies));
                            PerformanceManager.stop("Load movies list");
                            // The adapter is built and sorted on the worker thread; only attaching
                            // it to the list happens on the UI thread.
                            setMoviesAdapter(moviesList);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Until this runs the list has no adapter, so there are no
                                    // rows to click and onListItemClick cannot see a null adapter.
                                    setListAdapter(adapter);

                                    DialogManager.getInstance().dismissProgressDialog();
                                    // An empty result hides the list and shows the no-movies
                                    // message in its place.
                                    if (movies.length == 0)
                                        showNoMovieLabel();
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.getInstance().dismissProgressDialog();
                                    DialogManager.getInstance().showDialog(MovieRentalsActivity.this, R.drawable.icon,
                                            getString(R.string.unexpected_error_title),
                                            getString(R.string.unexpected_error_msg),
                                            getString(R.string.ok_button_label),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                }
                            });
                        }
                    }
                });
                backgroundThread.start();
            }
        });
    }

    private void setMoviesAdapter(ArrayList<VideoOnDemand> moviesList) {
        // moviesList is copied into a new array, so the sort below reorders the adapter's rows
        // without touching moviesList; the layout and text id are unused because getView builds
        // its own rows.
        adapter = new PinnedMoviesAdapter(getBaseContext(), R.layout.movielistitem, 0, moviesList.toArray(new VideoOnDemand[0]));
        // Row order comes from VideoOnDemandComparator.
        adapter.sort(new VideoOnDemandComparator());
    }

    private VideoOnDemand[] getMoviesList() {
        return FetchTvAppBase.getInstance().getVideoOnDemandManager().getRentals();
    }

    @Override
    public void onPause() {
        super.onPause();
        screenPaused = true;
    }

    private void setupScreen() {

        list = (ListView) findViewById(android.R.id.list);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        searchImageView = (ImageView) findViewById(R.id.searchImageView);
        dpadImageView = (ImageView) findViewById(R.id.dpadImageView);
        dividerOneImageView = (ImageView) findViewById(R.id.dividerOneImageView);


    }


    /**
     * Hides the list and adds a centered message to mainLayout, where weight 1 with fill-parent
     * sizes lets it take the space the list used.
     */
    private void showNoMovieLabel() {
        list.setVisibility(View.GONE);

        LinearLayout.LayoutParams labelLayout;
        labelLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // Layout margins are in pixels, while setTextSize(20) below is in scaled pixels.
        labelLayout.leftMargin = 40;
        labelLayout.rightMargin = 40;
        labelLayout.weight = 1;

        TextView noResultsLabel = new TextView(this);
        noResultsLabel.setGravity(Gravity.CENTER);
        noResultsLabel.setLines(4);
        noResultsLabel.setLayoutParams(labelLayout);
        noResultsLabel.setText(getString(R.string.no_movies_msg));
        noResultsLabel.setTextSize(20);
        mainLayout.addView(noResultsLabel);
    }

    private void attachListener() {

        // Logs a search view event and then opens the activity's search UI, the same as a search
        // intent would lead to.
        searchImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticAppManager.getInstance()
                        .logMobileAppEventOnly(AnalyticEventType.ViewSearch);
                onSearchRequested();
            }
        });


        dpadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MovieRentalsActivity.this, DPadActivity.class);
                startActivity(i);
            }
        });

    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // The row's movie id goes to MovieDetailsActivity as MOVIE_ID, the same extra that doView
        // sets.
        int movieId = adapter.getItem(position).id;

        // Show the movie details for this movie
        Intent i = new Intent(this, MovieDetailsActivity.class);
        i.putExtra("MOVIE_ID", movieId);
        startActivity(i);
    }

    /**
     * PinnedHeaderAdapter showing each item in a list view
     */
    private final class PinnedMoviesAdapter extends ArrayAdapter<VideoOnDemand> implements SectionIndexer, AbsListView.OnScrollListener, IPinnedHeaderAdapter
    {
        /**
         * Maps rows to sections; built once in the constructor from the row array and the "#" plus
         * A to Z alphabet string.
         */
        private SectionIndexer mIndexer;
        /**
         * Genre lookup tables loaded once per adapter and passed to StringUtil.getValue to turn a
         * row's genre into the type text it shows.
         */
        String[] genreValueList;
        String[] genreReplaceList;

        public PinnedMoviesAdapter(Context context, int resource, int textViewResourceId, VideoOnDemand[] objects) {
            super(context, resource, textViewResourceId, objects);

            mIndexer = new MovieIndexer(objects, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");

            genreValueList = getResources().getStringArray(R.array.genre_value_list);
            genreReplaceList = getResources().getStringArray(R.array.genre_replace_list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = convertView;
            MovieListItemHolder holder;

            // New rows are inflated once and keep their child views in a MovieListItemHolder tag;
            // recycled rows reuse it, so every field below must be set on each call or it would
            // keep another movie's values.
            if (result == null) {
                result = LayoutInflater.from(getContext()).inflate(R.layout.movielistpinneditem, null);
                holder = new MovieListItemHolder();

                holder.movieImage = (ImageView) result.findViewById(R.id.MovieImage);

                holder.moviePurchased = (ImageView) result.findViewById(R.id.MoviePurchased);
                holder.movieTitle = (TextView) result.findViewById(R.id.MovieTitle);
                holder.movieInfo = (TextView) result.findViewById(R.id.MovieInfo);
                holder.moviePrice = (TextView) result.findViewById(R.id.MoviePrice);

                result.setTag(holder);
            } else {
                holder = (MovieListItemHolder) result.getTag();
            }

            VideoOnDemand item = getItem(position);

            // Load the image based on the screen size
            FetchTvAppBase.getInstance().getImageRepository().loadImage(item,
                    FetchTvAppBase.getInstance().getActivityListImageSize(), holder.movieImage);

            holder.movieTitle.setText(item.title);

            String movieRating = GeneralFunctionality.getInstance().getRatingValue(item.rating);
            String itemGenre = null;

            // A rented movie shows the purchased label instead of a price.
            boolean hasEntitlementFor = FetchTvAppBase.getInstance().getEntitlementsManager().hasEntitlementFor(item);
            String priceStr;
            if (hasEntitlementFor) {

                priceStr = getString(R.string.purchased_label);
            } else {
                priceStr = GeneralFunctionality.getInstance().formatPrice(item.packageId, item.price);
                if (item.price > 0) {
                    // Only priced items show a duration, in whole days by integer division: 172800
                    // seconds gives "2 days", and 129600 gives "1 days".
                    priceStr += " (" + item.purchaseDurationInSeconds/86400 + " days)";
                }
            }
            holder.moviePrice.setText(priceStr);

            // The first genre's main name is preferred; with no genres, or a null main name, the
            // formatted default genre is used instead.
            if (item.genres != null && item.genres.length > 0)
                itemGenre = item.genres[0].getMainGenreName();

            if (itemGenre == null) {
                itemGenre = GeneralFunctionality.getInstance().formatGenre(item.defaultGenre, true);
            }

            String movieType = StringUtil.getValue(genreValueList, genreReplaceList, itemGenre);

            String movieInfo;

            // Rating and type are joined as "rating | type" only when both are non-empty;
            // otherwise they are simply concatenated, so a rating of "M" with an empty type shows
            // just "M".
            if (!StringUtil.isNullOrEmpty(movieRating) && !StringUtil.isNullOrEmpty(movieType)) {
                movieInfo = String.format("%s | %s", movieRating, movieType);
            } else {
                movieInfo = movieRating + movieType;
            }

            holder.movieInfo.setText(movieInfo);

            // Check if the movie has been purchased
            holder.moviePurchased.setVisibility(
                    FetchTvAppBase.getInstance().getEntitlementsManager().hasEntitlementFor(item) ? View.VISIBLE : View.INVISIBLE);

            // Runs for every row, because a recycled view may still show a header from another
            // position.
            bindSectionHeader(result, position);

            return result;
        }

        /**
         * The header shows only on the first row of its section, where the section's start
         * position equals this position; if section B starts at row 5, row 5 shows "B" and rows 6
         * and later hide the header.
         */
        private void bindSectionHeader(View itemView, int position) {
            //get reference to the header view in layout
            final TextView header = (TextView) itemView.findViewById(R.id.header_text);
            final int section = getSectionForPosition(position);

            if (getPositionForSection(section) == position) {
                String title = (String) mIndexer.getSections()[section];
                header.setText(title);
                header.setVisibility(View.VISIBLE);
            } else {
                header.setVisibility(View.GONE);
            }

        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Returns -1 if there is no indexer; the constructor sets mIndexer, so this delegates
            // in normal use.
            return mIndexer == null ? -1 : mIndexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            // Falls back to a single blank section, so callers that index into the sections still
            // get a non-empty array.
            return mIndexer == null ? new String[]{" "} : mIndexer.getSections();

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Only a PinnedHeaderListView can move its floating header to match the new first
            // visible row; other list types are left alone.
            if (view instanceof PinnedHeaderListView) {
                ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Do Nothing

        }

        /**
         * Returns 0 to hide the pinned header, 2 on the last row of a section so the next
         * section's header can push it up, and 1 otherwise; with sections starting at rows 0 and
         * 5, rows 0 to 3 give 1 and row 4 gives 2.
         */
        @Override
        public int getPinnedHeaderState(int position) {
            // 0: header gone
            if (mIndexer == null || getCount() == 0 || position < 0) {
                return 0;
            }

            int section = getSectionForPosition(position);

            int nextSectionPosition = getPositionForSection(section + 1);

            // 2: header pushed up by the next section
            if (nextSectionPosition != -1
                    && position == nextSectionPosition - 1) {
                return 2;
            }

            // 1: header visible
            return 1;
        }

        @Override
        public void configurePinnedHeader(View v, int position, int alpha) {
            // The pinned header view is assumed to be a TextView, which this cast requires.
            TextView header = (TextView) v;
            final int section = getSectionForPosition(position);                
            // The header title is the section of the given row, so it changes as soon as the first
            // visible row enters a new section.
            final String title = (String)getSections()[section];

            header.setText(title);

            // Full alpha uses the stored colors as they are; any lower alpha rebuilds both colors
            // with that alpha.
            if (alpha == 255) {
                // Opaque: use the original background and text color
                header.setBackgroundColor(mPinnedHeaderBackgroundColor);
                header.setTextColor(mPinnedHeaderTextColor);
            }else{
                // Faded: use a translucent background and text color
                header.setBackgroundColor(Color.argb(alpha,
                        Color.red(mPinnedHeaderBackgroundColor),
                        Color.green(mPinnedHeaderBackgroundColor),
                        Color.blue(mPinnedHeaderBackgroundColor)));
                header.setTextColor(Color.argb(alpha, 
                        Color.red(mPinnedHeaderTextColor), 
                        Color.green(mPinnedHeaderTextColor),
                        Color.blue(mPinnedHeaderTextColor)));

            }


        }

    }
}
