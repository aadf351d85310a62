/*
 * Shows a list of on-demand movies chosen by the launching intent's extras: a genre grouping, a
 * provider, one of several discovery filters, or the default set returned by getMovieBox. onCreate
 * shows a progress dialog and hands off to loadInBackground, which runs getMoviesList on a worker
 * thread, builds the adapter, and posts back to the main thread to attach it, dismiss the dialog,
 * and show a no-movies label when the result is empty. getMoviesList also decides, for the default
 * set, whether to post an upgrade-packages panel or a dismissible header whose visibility is
 * remembered in preferences. MovieListAdapter renders each row with title, rating, genre, price or
 * purchased state. Tapping a row, or receiving a view intent, opens MovieDetailsActivity with the
 * movie id.
 */
package au.com.velriria.activities.movies;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvTitledListActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.components.search.FetchTvSearchProvider;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.AnalyticAppManager.AnalyticEventType;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.PerformanceManager;
import au.com.valvaza.components.managers.PreferencesManager;
import au.com.valvaza.components.managers.image.ImageRepository;
import au.com.valvaza.model.FeaturedItem;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VideoOnDemandComparator;
import au.com.valvaza.model.VodPlan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MovieListActivity extends FetchTvTitledListActivity
{
	protected LinearLayout mainLayout;
	protected ArrayAdapter<VideoOnDemand> adapter;
	protected ListView list;
	/**
	 * Posts work to the main thread; it is recreated in onCreate, which runs on the main thread,
	 * so posted runnables touch views there.
	 */
	private Handler handler = new Handler();
	private Bundle extras;
	private Bundle saveInstanceState;
	private String genreName = null;
	/**
	 * Backing list for the adapter, built from the loaded array on the worker thread.
	 */
	private ArrayList<VideoOnDemand> moviesList;
	/**
	 * Scratch slot reused by the popular and top-rated loops in getMoviesList for each lookup
	 * result.
	 */
	private VideoOnDemand videoOnDemand;
	/**
	 * Set by getMoviesList when a branch has already put the array in its final order, so the
	 * default comparator is not applied on top of it.
	 */
	private boolean sorted = false;
	/**
	 * False until the first onResume has run, so the resume that follows creation does not redraw
	 * the list before it has an adapter.
	 */
	private boolean refreshList = false;
	private ImageView searchImageView;
	private ImageView dpadImageView;

	private final static String TAG = "MovieListActivity";
	/**
	 * The one live instance; a new instance finishes the previous one, so at most one list screen
	 * stays open.
	 */
	private static MovieListActivity activity = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Finishing the earlier instance keeps a single list screen on the back stack.
		if (MovieListActivity.activity != null)
		{
			MovieListActivity.activity.finish();
		}

		MovieListActivity.activity = this;
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		this.saveInstanceState = savedInstanceState;
		handler = new Handler();
		refreshList = false;

		DialogManager.getInstance().showProgressDialog(this, this.getString(R.string.loading_movie_list_msg), false);
		loadInBackground(saveInstanceState);

		// Views are looked up after loadInBackground is queued; that work is posted to the
		// handler, so it runs only after onCreate returns and these fields are set.
		list = (ListView) findViewById(android.R.id.list);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		searchImageView = (ImageView) findViewById(R.id.searchImageView);
		dpadImageView = (ImageView) findViewById(R.id.dpadImageView);

		AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticEventType.ViewMovieRentals);

		attachListener();		
	}

	/**
	 * Called on the main thread when the loaded array is empty; the list is hidden and a centred
	 * message fills its space.
	 */
	private void showNoMovieLabel()
	{
		// No Movie available
		list.setVisibility(ListView.GONE);

		// Weight 1 with fill-parent size lets the message take the room left in mainLayout, with
		// 40-pixel side margins.
		LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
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

	/**
	 * onResume passes the intent extras here. Title precedence is a genre name, then a provider
	 * name, then a known discovery filter key; a null bundle, an unknown filter value or no
	 * matching key all fall back to the generic movies title.
	 */
	protected void setTitle(Bundle savedInstanceState)
	{
		boolean titleSet = false;

		if (savedInstanceState == null)
		{
			setFetchTitle(getString(R.string.movies));
		}
		else if (savedInstanceState.containsKey("GENRE_NAME"))
		{
			// genreName is also handed to the adapter so every row shows this genre instead of the
			// movie's own.
			genreName = savedInstanceState.getString("GENRE_NAME");
			setFetchTitle(genreName);
			titleSet = true;
		}
		else if (savedInstanceState.containsKey("PROVIDER_NAME"))
		{
			setFetchTitle(savedInstanceState.getString("PROVIDER_NAME"));
			titleSet = true;
		}
		else if (extras.containsKey("MOVIE_DISCOVERY_FILTER_AND_SORT"))
		{
			String filterOrSortValue = extras.getString("MOVIE_DISCOVERY_FILTER_AND_SORT");
			titleSet = true;

			if (filterOrSortValue.equals("ALL_NEW_RELEASE"))
			{
				setFetchTitle(getString(R.string.moviesDiscoveryCategories_all_newrelease));
			}
			else if (filterOrSortValue.equals("ALL_ALPHABETICAL"))
			{
				setFetchTitle(getString(R.string.moviesDiscoveryCategories_all_aphabetical));
			}
			else if (filterOrSortValue.equals("JUSTOUT"))
			{
				setFetchTitle(getString(R.string.moviesDiscoveryCategories_justout));
			}
			else if (filterOrSortValue.equals("POPULAR"))
			{
				setFetchTitle(getString(R.string.moviesDiscoveryCategories_popular));
			}
			else if (filterOrSortValue.equals("TOPRATED"))
			{
				setFetchTitle(getString(R.string.moviesDiscoveryCategories_toprated));
			}
			else if (filterOrSortValue.equals("HD"))
			{
				setFetchTitle(getString(R.string.moviesDiscoveryCategories_hd));
			}
			else if (filterOrSortValue.equals("LASTCHANCE"))
			{
				setFetchTitle(getString(R.string.moviesDiscoveryCategories_lastchance));
			}
			else
			{
				// An unrecognised filter value clears the flag so the generic title is applied
				// below.
				titleSet = false;
			}
		}

		if (!titleSet)
		{
			setFetchTitle(getString(R.string.movies));
		}
	}

	/**
	 * The outer post defers the start of the worker thread to the main looper; the worker then
	 * posts its UI updates back through the same handler.
	 */
	private void loadInBackground(final Bundle savedInstanceState)
	{
		PerformanceManager.start("Load movies list");

		handler.post(new Runnable()
		{
			public void run()
			{
				Thread backgroundThread = new Thread(new Runnable()
				{
					public void run()
					{
						VideoOnDemand[] loadedMovies = getMoviesList();
						// A missing list is shown as an empty one
						final VideoOnDemand[] movies = loadedMovies != null ? loadedMovies : new VideoOnDemand[0];
		
						// A null result from getMoviesList becomes an empty array first, so the
						// adapter gets a list and the no-movies label is shown.
						moviesList = new ArrayList<VideoOnDemand>(Arrays.asList(movies));
	
						PerformanceManager.stop("Load movies list");
						// The adapter is built on the worker thread but only attached to the list
						// in the runnable posted below.
						setMoviesAdapter(moviesList);
		
						handler.post(new Runnable()
						{
							public void run()
							{
								setListAdapter(adapter);
		
								DialogManager.getInstance().dismissProgressDialog();
		
								if (movies.length == 0)
								{
									showNoMovieLabel();
								}
							}
						});
					}
				});
	
				backgroundThread.start();
			}
		});
	}

	protected void setMoviesAdapter(ArrayList<VideoOnDemand> moviesList)
	{
		adapter = new MovieListAdapter(getBaseContext(), 0, moviesList, genreName);
	}

	/**
	 * Runs on the worker thread. The extras key decides the source: GENRE_NAME loads by the
	 * GENRE_GROUPING_ID extra, PROVIDER_ID by provider, the discovery key by filter, and no key
	 * loads the default set. With no extras at all the result stays null. Branches that leave
	 * sorted false are ordered by VideoOnDemandComparator at the end.
	 */
	protected VideoOnDemand[] getMoviesList()
	{
		VideoOnDemand[] movies = null;

		// Reset on every call so a sort flag from an earlier load cannot skip the default sort.
		sorted = false;

		if (extras != null)
		{
			if (extras.containsKey("GENRE_NAME"))
			{
				movies = FetchTvAppBase.getInstance().getVideoOnDemandManager().getMoviesByGenreGroupingId(extras.getInt("GENRE_GROUPING_ID"));		
			}
			else if (extras.containsKey("PROVIDER_ID"))
			{
				int providerId = extras.getInt("PROVIDER_ID");

				// This provider id loads the same set as the no-key branch and logs its own
				// analytics event.
				if (providerId == Constants.MOVIEBOX_PROVIDER_ID) // MovieBox
				{
					AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticEventType.ViewMovieBox);
					movies = FetchTvAppBase.getInstance().getVideoOnDemandManager().getMovieBox();
				}
				else
				{
					movies = FetchTvAppBase.getInstance().getVideoOnDemandManager().getMoviesByProviderId(providerId);
				}
			}
			else if (extras.containsKey("MOVIE_DISCOVERY_FILTER_AND_SORT"))
			{
				if (extras.getString("MOVIE_DISCOVERY_FILTER_AND_SORT").equals("ALL_NEW_RELEASE"))
				{
					movies = FetchTvAppBase.getInstance().getVideoOnDemandManager().getRentals();
					
					// availableFromSort is read by the comparator below, so it is filled in for
					// every rental before sorting.
					for(int i = 0; i < movies.length; i++){
						movies[i].setSortAvailableFrom();
					}

					// Newest availability first; ties fall back to ascending title. Negating
					// compareTo flips the date order while leaving the title order as is.
					Arrays.sort(movies, new Comparator<VideoOnDemand>()
					{
						int compareResults;

						public int compare(final VideoOnDemand lhs, final VideoOnDemand rhs)
						{
							compareResults = -lhs.availableFromSort.compareTo(rhs.availableFromSort);

							if (compareResults == 0)
								compareResults = lhs.title.compareTo(rhs.title);

							return compareResults;
						}
					});

					sorted = true;
				}
				else if (extras.getString("MOVIE_DISCOVERY_FILTER_AND_SORT").equals("ALL_ALPHABETICAL"))
				{
					movies = FetchTvAppBase.getInstance().getVideoOnDemandManager().getRentals();

					// Plain ascending title order across all rentals.
					Arrays.sort(movies, new Comparator<VideoOnDemand>()
					{
						public int compare(final VideoOnDemand lhs, final VideoOnDemand rhs)
						{
							return lhs.title.compareTo(rhs.title);
						}
					});

					sorted = true;
				}
				else if (extras.getString("MOVIE_DISCOVERY_FILTER_AND_SORT").equals("JUSTOUT"))
				{
					ArrayList<VideoOnDemand> result = new ArrayList<VideoOnDemand>();
					movies = FetchTvAppBase.getInstance().getVideoOnDemandManager().getRentals();
					Date now = new Date();
					// With 30 days in milliseconds, a movie available from 10 days ago gives about
					// 864,000,000 ms, which is under the limit and is kept if its price is above
					// 5.
					final long THIRTY_DAYS = 2592000000L; // 1000 * 60 * 60 * 24 * 30

					for(int i = 0; i < movies.length; i++){
						movies[i].setSortAvailableFrom();
					}
					
					// Both the age check and the price check must pass for a movie to be kept.
					for (VideoOnDemand movie : movies)
					{
						if (now.getTime() - movie.availableFromSort.getTime() < THIRTY_DAYS && movie.price > 5)
						{
							result.add(movie);
						}
					}

					// The filtered list replaces the full rental array before the newest-first
					// sort.
					movies = result.toArray(new VideoOnDemand[result.size()]);

					Arrays.sort(movies, new Comparator<VideoOnDemand>()
					{
						int compareResults;

						public int compare(final VideoOnDemand lhs, final VideoOnDemand rhs)
						{
							compareResults = -lhs.availableFromSort.compareTo(rhs.availableFromSort);

							if (compareResults == 0)
								compareResults = lhs.title.compareTo(rhs.title);

							return compareResults;
						}
					});

					sorted = true;
				}
				else if (extras.getString("MOVIE_DISCOVERY_FILTER_AND_SORT").equals("POPULAR"))
				{
					// Popular titles come from the featured list, keep its order, and are capped
					// at the first 50 entries.
					FeaturedItem[] featuredList = FetchTvAppBase.getInstance().getVideoOnDemandManager().getFeaturedList(FeaturedItem.FeaturedItemType.PopularItem);
					ArrayList<VideoOnDemand> videoOnDemandList = new ArrayList<VideoOnDemand>();

					for (int i = 0; i < featuredList.length && i < 50; i++)
					{
						videoOnDemand = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVideoOnDemandById(featuredList[i].titleId, false);

						// Featured ids with no matching movie are dropped, so the result can be
						// shorter than the featured list.
						if (videoOnDemand != null)
							videoOnDemandList.add(videoOnDemand);
					}

					movies = new VideoOnDemand[videoOnDemandList.size()];
					movies = videoOnDemandList.toArray(movies);

					// Marked sorted so the featured order is not overwritten by the default
					// comparator.
					sorted = true;
				}
				else if (extras.getString("MOVIE_DISCOVERY_FILTER_AND_SORT").equals("TOPRATED"))
				{
					// Same as the popular branch but reads the critic-choice featured list.
					FeaturedItem[] featuredList = FetchTvAppBase.getInstance().getVideoOnDemandManager().getFeaturedList(FeaturedItem.FeaturedItemType.CriticChoiceItem);
					ArrayList<VideoOnDemand> videoOnDemandList = new ArrayList<VideoOnDemand>();

					for (int i = 0; i < featuredList.length && i < 50; i++)
					{
						videoOnDemand = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVideoOnDemandById(featuredList[i].titleId, false);

						if (videoOnDemand != null)
							videoOnDemandList.add(videoOnDemand);
					}

					movies = new VideoOnDemand[videoOnDemandList.size()];
					movies = videoOnDemandList.toArray(movies);

					// Keeps the featured list's order.
					sorted = true;
				}
				else if (extras.getString("MOVIE_DISCOVERY_FILTER_AND_SORT").equals("HD"))
				{
					ArrayList<VideoOnDemand> result = new ArrayList<VideoOnDemand>();
					movies = FetchTvAppBase.getInstance().getVideoOnDemandManager().getRentals();

					// Only high-definition rentals are kept.
					for (VideoOnDemand movie : movies)
					{
						if (movie.isHighDefinition())
						{
							result.add(movie);
						}
					}

					movies = result.toArray(new VideoOnDemand[result.size()]);
					
					// availableFromSort is filled only for the kept movies, which are the only
					// ones the comparator reads.
					for(int i = 0; i < movies.length; i++){
						movies[i].setSortAvailableFrom();
					}

					Arrays.sort(movies, new Comparator<VideoOnDemand>()
					{
						int compareResults;

						public int compare(final VideoOnDemand lhs, final VideoOnDemand rhs)
						{
							compareResults = -lhs.availableFromSort.compareTo(rhs.availableFromSort);

							if (compareResults == 0)
								compareResults = lhs.title.compareTo(rhs.title);

							return compareResults;
						}
					});

					sorted = true;
				}
				else if (extras.getString("MOVIE_DISCOVERY_FILTER_AND_SORT").equals("LASTCHANCE"))
				{
					ArrayList<VideoOnDemand> result = new ArrayList<VideoOnDemand>();
					movies = FetchTvAppBase.getInstance().getVideoOnDemandManager().getRentals();
					Date now = new Date();
					// A movie ending in 5 days gives 432,000,000 ms, below the limit, and is kept;
					// a date already past gives a negative difference and is kept too.
					final long TWO_WEEKS = 1209600000L; // 1000 * 60 * 60 * 24 * 14

					for (VideoOnDemand movie : movies)
					{
						if (movie.availableTo.getTime() - now.getTime() < TWO_WEEKS)
						{
							result.add(movie);
						}
					}

					movies = result.toArray(new VideoOnDemand[result.size()]);

					// Soonest end date first, ties by title.
					Arrays.sort(movies, new Comparator<VideoOnDemand>()
					{
						int compareResults;

						public int compare(final VideoOnDemand lhs, final VideoOnDemand rhs)
						{
							compareResults = lhs.availableTo.compareTo(rhs.availableTo);

							if (compareResults == 0)
								compareResults = lhs.title.compareTo(rhs.title);

							return compareResults;
						}
					});

					sorted = true;
				}
			}
			else // MovieBox
			{
				AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticEventType.ViewMovieBox);
				// Default set: its contents decide which banner is shown.
				movies = FetchTvAppBase.getInstance().getVideoOnDemandManager().getMovieBox();

				boolean showUpgradePackages = false;
				boolean subscribed = false;

				if (movies != null)
				{
					if (movies.length > 0)
					{
						// Subscription state is judged from the first movie's package only; when
						// no plans are found, subscribed stays false.
						VodPlan[] plans = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVodPlansForPackageId(movies[0].packageId);

						if (plans != null)
						{
							subscribed = GeneralFunctionality.getInstance().isVodPartOfSubscribedPlan(plans);
						}
					}
					else
					{
						// An empty or null set leads to the upgrade-packages panel instead of the
						// header.
						showUpgradePackages = true;
					}
				}
				else
				{
					showUpgradePackages = true;
				}

				if (showUpgradePackages)
				{
					// Posted because this method runs on the worker thread and the panel is a view
					// change.
					handler.post(new Runnable()
					{
						public void run()
						{
							showUpgradePackagesLinearLayout();
						}
					});
				}
				else
				{
					showMovieBoxNotificationHeader(subscribed);
				}
			}
		}

		// Only branches that did not set their own order get the default comparator; a null array
		// is left as null.
		if (!sorted && movies != null)
		{
			Arrays.sort(movies, new VideoOnDemandComparator());
		}

		return movies;
	}

	/**
	 * Shows one of two headers: a watch-now message for subscribers or an upgrade message
	 * otherwise. Each is on by default and stays off for good once its remove button stores false
	 * under its own preference key.
	 */
	private void showMovieBoxNotificationHeader(boolean subscribed)
	{
		// Only one flag can be true, since each requires the opposite value of subscribed.
		boolean showNowWatchMovieBox = subscribed && PreferencesManager.getInstance(this).getBoolean("showNowWatchMovieBox", true) ? true:false;
		boolean showMovieBoxSubscribe = !subscribed && PreferencesManager.getInstance(this).getBoolean("showMovieBoxSubscribe", true) ? true:false;

		if (showNowWatchMovieBox || showMovieBoxSubscribe)
		{
			// The view is looked up here, but every change to it happens in the runnable posted
			// below.
			final LinearLayout headerNotificationLinearLayout = (LinearLayout) findViewById(R.id.headerNotificationLinearLayout);

			String headerNotificationText;
			OnClickListener removeClickListener;

			if (showMovieBoxSubscribe)
			{
				headerNotificationText = getString(R.string.moviebox_upgrade_label);
				removeClickListener = new OnClickListener()
				{
					public void onClick(View v)
					{
						// Hiding the header and storing the flag together keeps it gone now and on
						// later loads.
						headerNotificationLinearLayout.setVisibility(LinearLayout.GONE);
						PreferencesManager.getInstance(MovieListActivity.this).setBoolean("showMovieBoxSubscribe", false);
					}
				};
			}
			else
			{
				headerNotificationText = getString(R.string.now_watch_moviebox_label);
				removeClickListener = new OnClickListener()
				{
					public void onClick(View v)
					{
						headerNotificationLinearLayout.setVisibility(LinearLayout.GONE);
						PreferencesManager.getInstance(MovieListActivity.this).setBoolean("showNowWatchMovieBox", false);
					}
				};
			}

			final String notificationText = headerNotificationText;
			final OnClickListener listener = removeClickListener;

			// View updates are queued to the main thread because this method is called from
			// getMoviesList on the worker thread.
			handler.post(new Runnable()
			{
				public void run()
				{
					headerNotificationLinearLayout.setVisibility(LinearLayout.VISIBLE);
					TextView headerNotificationTextView = (TextView) findViewById(R.id.headerNotificationTextView);
					headerNotificationTextView.setText(notificationText);
					Button removeButton = (Button) findViewById(R.id.removeButton);
					removeButton.setOnClickListener(listener);
				}
			});
		}
	}

	// Handles view and search intents
	@Override
	public void onNewIntent(Intent newIntent)
	{
		super.onNewIntent(newIntent);

		try
		{
			// An intent without an action is ignored.
			String action = newIntent.getAction();
	
			if (action != null)
			{
				if (action.equals(Intent.ACTION_VIEW))
				{
					doView(newIntent);
				}
				else if (action.equals(Intent.ACTION_SEARCH))
				{
					FetchTvSearchProvider.showSearchResults(newIntent, this);
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure while handling the intent, such as a data string that is not a number in
			// doView, ends in an error dialog with an OK button that closes it.
			Log.e(TAG, "An unexpected error has occurred. Details: " + ex.getMessage());
			DialogManager.getInstance().showDialog(this, R.drawable.icon,
					getString(R.string.unexpected_error_title), getString(R.string.unexpected_error_msg), getString(R.string.ok_button_label),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();
						}
					});
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The intent extras are passed as the bundle, so the title follows what launched the
		// screen.
		setTitle(extras);

		// On later resumes, such as a return from the details screen, redrawing makes getView read
		// each movie's entitlement and price again.
		if (refreshList && adapter != null)
		{
			adapter.notifyDataSetChanged();
		}

		refreshList = true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Only cleared when this is still the tracked instance, so an older instance finished by a
		// newer onCreate does not wipe the newer reference.
		if (MovieListActivity.activity == this)
			MovieListActivity.activity = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean handled = true;

		// The search key is acted on at key-up and reported as handled; every other event goes to
		// the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
		{
			AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticEventType.ViewSearch);
			onSearchRequested();
		}
		else
		{
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

	/**
	 * Must run after the image views are looked up in onCreate, or the listeners would be set on
	 * null fields.
	 */
	void attachListener()
	{
		searchImageView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticEventType.ViewSearch);
				onSearchRequested();
			}
		});

		dpadImageView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(MovieListActivity.this, DPadActivity.class));
			}
		});
	}

	private void doView(Intent queryIntent)
	{
		Uri data = queryIntent.getData();

		if (data != null)
		{
			// The data string is expected as a prefix plus a number: "MOVIE_42" becomes 42. Any
			// other text makes parseInt throw, which onNewIntent catches.
			int id = Integer.parseInt(data.toString().replace("MOVIE_", ""));

			Intent intent = new Intent(this, MovieDetailsActivity.class);
			intent.putExtra("MOVIE_ID", id);
			startActivity(intent);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// List positions match adapter positions, so the tapped row's movie id is passed to the
		// details screen.
		int movieId = adapter.getItem(position).id;

		Intent i = new Intent(this, MovieDetailsActivity.class);
		i.putExtra("MOVIE_ID", movieId);
		startActivity(i);
	}

	/**
	 * Row adapter using a view holder stored in each row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	protected final class MovieListAdapter extends ArrayAdapter<VideoOnDemand>
	{
		ImageRepository imageRepo = FetchTvAppBase.getInstance().getImageRepository();
		String genre;
		/**
		 * Paired arrays read once from resources; StringUtil.getValue uses them to turn a genre
		 * name into the text shown in the row.
		 */
		String[] genreValueList;
		String[] genreReplaceList;

		public MovieListAdapter(Context context, int textViewResourceId, List<VideoOnDemand> objects, String genreName)
		{
			super(context, textViewResourceId, objects);
			this.genre = genreName;
			this.genreValueList = MovieListActivity.this.getResources().getStringArray(R.array.genre_value_list);
			this.genreReplaceList = MovieListActivity.this.getResources().getStringArray(R.array.genre_replace_list);
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			MovieListItemHolder holder;

			// A new row is inflated only when no recycled view is given; otherwise its holder is
			// read back from the tag.
			if (convertView == null)
			{
				LayoutInflater vi = LayoutInflater.from(getContext());
				convertView = vi.inflate(R.layout.movielistitem, null);

				holder = new MovieListItemHolder();
				holder.movieImage = (ImageView) convertView.findViewById(R.id.MovieImage);
				holder.movieTitle = (TextView) convertView.findViewById(R.id.MovieTitle);
				holder.movieInfo = (TextView) convertView.findViewById(R.id.MovieInfo);
				holder.moviePrice = (TextView) convertView.findViewById(R.id.MoviePrice);
				holder.moviePurchased = (ImageView) convertView.findViewById(R.id.MoviePurchased);

				convertView.setTag(holder);
			}
			else
			{
				holder = (MovieListItemHolder) convertView.getTag();
			}

			VideoOnDemand item = this.getItem(position);

			// The image is loaded into the holder's view for every bind, so a recycled row gets
			// the current movie's image.
			imageRepo.loadImage(item, FetchTvAppBase.getInstance().getActivityListImageSize(), holder.movieImage);
			holder.movieTitle.setText(item.title);

			String movieRating = GeneralFunctionality.getInstance().getRatingValue(item.rating);
			String movieType = "";
			boolean hasEntitlementFor = FetchTvAppBase.getInstance().getEntitlementsManager().hasEntitlementFor(item);
			VodPlan[] plans = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVodPlansForPackageId(item.packageId);
			String priceStr = "";

			// An owned movie shows the purchased label in place of any price.
			if (hasEntitlementFor)
			{
				priceStr = getString(R.string.purchased_label);
			}
			else
			{
				priceStr = GeneralFunctionality.getInstance().formatPrice(item.packageId, item.price);
				// A paid rental adds its period in whole days by integer division: 172,800 seconds
				// gives 2 days, 129,600 gives 1.
				if (item.price > 0)
				{
					// Rental period shown in days
					priceStr += " (" + item.purchaseDurationInSeconds / 86400 + " " + getString(R.string.days_label) + ")";
				}
				else if (!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired()
						|| !GeneralFunctionality.getInstance().isVodPartOfSubscribedPlan(plans))
				{
					// A movie with no price keeps its formatted price only when the device is
					// paired and its package is in a subscribed plan; otherwise the price text is
					// blank.
					priceStr = "";
				}
			}
			holder.moviePrice.setText(priceStr);

			String itemGenre = null;
			// With no genre for the whole list, each row uses its first genre's main name, falling
			// back to the formatted default genre.
			if (genre == null)
			{
				if (item.genres != null && item.genres.length > 0)
				{
					itemGenre = item.genres[0].getMainGenreName();
				}
				if (itemGenre == null)
				{
					itemGenre = GeneralFunctionality.getInstance().formatGenre(item.defaultGenre, true);
				}
				movieType = StringUtil.getValue(this.genreValueList, this.genreReplaceList, itemGenre);
			}
			else if (genre != null)
			{
				movieType = StringUtil.getValue(this.genreValueList, this.genreReplaceList, genre);
			}

			String movieInfo;

			// A rating of "M" and a type of "Drama" give "M | Drama"; if either is empty, the two
			// are joined with no separator.
			if (!(StringUtil.isNullOrEmpty(movieRating) || StringUtil.isNullOrEmpty(movieType)))
			{
				movieInfo = String.format("%s | %s", movieRating, movieType);
			}
			else
			{
				movieInfo = movieRating + movieType;
			}

			holder.movieInfo.setText(movieInfo);
			// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
			// the movie is owned.
			holder.moviePurchased.setVisibility(hasEntitlementFor ? View.VISIBLE : View.INVISIBLE);

			return convertView;
		}
	}
}
