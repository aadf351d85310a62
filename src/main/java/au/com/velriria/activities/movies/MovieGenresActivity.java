/*
 * Shows a titled list of the movie genre groupings that the video-on-demand manager returns, and
 * opens a movie list for the genre the user taps, passing its id and name as intent extras. The
 * nested adapter fills each row with a grouping's name and description. It keeps each row's two
 * text views in a holder stored as the view tag, so recycled rows can reuse them. View and search
 * intents delivered to the activity are handed to the search provider. Releasing the hardware
 * search key logs an analytics event and opens search.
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
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.model.GenreGrouping;

public class MovieGenresActivity extends FetchTvTitledListActivity {
	private static final String TAG = "MovieGenresActivity";
	
	private GenreAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.ViewMoviesByGenre);

		super.onCreate(savedInstanceState);

		// The -1 resource id is never used for inflation, because getView is overridden and
		// inflates its own row layout.
		adapter = new GenreAdapter(this, -1, FetchTvAppBase.getInstance().getVideoOnDemandManager().getGenres());
		setListAdapter(adapter);

		setFetchTitle(getString(R.string.genres_label));
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Any exception while routing the intent is caught, logged and shown in a dialog with a
		// single button that dismisses it, rather than ending the activity.
		try {
			String action = intent.getAction();

			// An intent with no action, or with any action other than view or search, is ignored.
			if (action != null) {
				if (action.equals(Intent.ACTION_VIEW)) {
					doView(intent);
				} else if (action.equals(Intent.ACTION_SEARCH)) {
					FetchTvSearchProvider.showSearchResults(intent, this);
				}
			}

		} catch (Exception ex) {
			Log.e(TAG, "An unexpected error has occurred. Details: " + ex.getMessage());
			DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.unexpected_error_title),
					getString(R.string.unexpected_error_msg), getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of the search key is consumed here; the press of that key and every
		// other key event go to the base class.
		boolean ret = true;

		// handle the search key
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.ViewSearch);
			onSearchRequested();

		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}	

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		GenreGrouping genreGrouping = adapter.getItem(position);

		Intent i = new Intent(this, MovieListActivity.class);
		i.putExtra("GENRE_GROUPING_ID", genreGrouping.id);
		i.putExtra("GENRE_NAME", genreGrouping.name);
		startActivity(i);
	}

	private void doView(Intent intent) {

		Uri detailUri = intent.getData();

		// A view intent that carries no data URI does nothing.
		if (detailUri != null) {

			FetchTvSearchProvider.displaySearchResults(this, detailUri.toString());
		}
	}

	private class GenreAdapter extends ArrayAdapter<GenreGrouping> {
		private LayoutInflater li;

		public GenreAdapter(Context context, int textViewResourceId, GenreGrouping[] objects) {
			super(context, textViewResourceId, objects);
			// The inflater comes from the enclosing activity, not from the context argument.
			this.li = getLayoutInflater();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			GenreViewItem vi;
			// A null convertView means there is no row to reuse, so a new row is inflated and its
			// text views are looked up once and kept in the tag. Recycled rows skip findViewById
			// and only get new text.
			if (v == null) {
				v = li.inflate(R.layout.moviegenrelistitem, null);
				vi = new GenreViewItem();
				vi.Title = (TextView) v.findViewById(R.id.genrename);
				vi.Description = (TextView) v.findViewById(R.id.genredescription);
				v.setTag(vi);
			} else {
				vi = (GenreViewItem) v.getTag();
			}

			GenreGrouping genre = getItem(position);
			vi.Title.setText(genre.name);
			vi.Description.setText(genre.description);
			return v;
		}
	}

	/**
	 * Holds the two text views of one list row so they can be kept in the row's tag.
	 */
	private class GenreViewItem {
		public TextView Title;
		public TextView Description;
	}
}
