/*
 * Shows the featured carousel of on-demand items in a gallery and opens the movie details screen
 * for a tapped item. setupFeaturedScreen registers this activity with the on-demand manager,
 * attaches a new adapter to the gallery and loads the current carousel list. featuredItemsChanged
 * reloads the list whenever the manager reports a change. The listener is removed only in
 * onDestroy, so updates keep arriving while the activity exists.
 */
package au.com.velriria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import au.com.velriria.R;
import au.com.velriria.activities.movies.MovieDetailsActivity;
import au.com.velriria.ui.adapter.GalleryImageAdapter;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManagerListener;
import au.com.valvaza.model.FeaturedItem;
import au.com.valvaza.model.RottenTomatoMovieReview;

public class FeaturedActivity extends FetchTvActivity implements IVideoOnDemandManagerListener
{
	private GalleryImageAdapter adapter;
	private Gallery gallery;
	IVideoOnDemandManager vodDataManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.featured);

		setupFeaturedScreen();
	}


	public void refreshScreen() 
	{
		// Replaces the adapter's data with the manager's current carousel entries. It runs once at
		// setup and again on each featuredItemsChanged call.
		FeaturedItem[] featured = vodDataManager.getFeaturedList(FeaturedItem.FeaturedItemType.CarouselItem);
		adapter.setData(featured);
	}
	
	public void setupFeaturedScreen()
	{
		this.vodDataManager = FetchTvAppBase.getInstance().getVideoOnDemandManager();
		this.vodDataManager.addListener(this);
		this.gallery = (Gallery)findViewById(R.id.featuredGallery);
		// The adapter starts with null data, and refreshScreen supplies the entries right after
		// the adapter is attached.
		this.adapter = new GalleryImageAdapter(this, null, FetchTvAppBase.getInstance().getImageRepository());		
		gallery.setAdapter(adapter);
		refreshScreen();
		this.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped item's id is logged as a carousel click and then passed as MOVIE_ID,
				// the extra the movie details screen reads.
				int movieId=FeaturedActivity.this.adapter.getItem(position).id;
				AnalyticAppManager.getInstance().logVodEvent(AnalyticAppManager.AnalyticEventType.ClickedCarouselItem, movieId);
				Intent i = new Intent(FeaturedActivity.this, MovieDetailsActivity.class);
				i.putExtra("MOVIE_ID", movieId);
				FeaturedActivity.this.startActivity(i);
			}
		});
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}
	@Override
	protected void onDestroy()
	{
		// vodDataManager is assigned in setupFeaturedScreen, and the test avoids removing a
		// listener through a null reference.
		if (this.vodDataManager != null)
		{
			this.vodDataManager.removeListener(this);
		}
		super.onDestroy();
	}
	/**
	 * These callbacks are empty because only featured-item changes affect this screen.
	 */
	@Override
	public void onRottenTomatoReviewReceived(RottenTomatoMovieReview review)
	{}
	@Override
	public void purchaseSucceeded()
	{}
	@Override
	public void purchaseFailed()
	{}
	@Override
	public void purchaseWrongPin()
	{}
	@Override
	public void featuredItemsChanged()
	{
		refreshScreen();
	}
}
