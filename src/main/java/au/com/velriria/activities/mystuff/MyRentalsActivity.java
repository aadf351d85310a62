/*
 * Lists the user's video-on-demand rentals. The inner adapter reads every entitlement from the
 * entitlements manager and sorts them by newest validFrom first. It looks up each title's VOD
 * details and builds rows showing the title, the definition (3D, HD or SD) and the time left to
 * watch. While the screen is resumed the adapter listens for entitlement updates, and the rows are
 * rebuilt when the screen returns from a pause. Each resume also checks pairing when there is a
 * set-top box, or authentication when there is none, and pairMsgShown keeps these checks from
 * stacking dialogs.
 */
package au.com.velriria.activities.mystuff;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvTitledListActivity;
import au.com.velriria.activities.movies.MovieDetailsActivity;
import au.com.velriria.components.search.FetchTvSearchProvider;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.vod.IEntitlementsManagerListener;
import au.com.valvaza.formatters.DateTimeFormatter;
import au.com.valvaza.model.Entitlement;
import au.com.valvaza.model.VideoOnDemand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class MyRentalsActivity extends FetchTvTitledListActivity implements IPairingManager.IPairingManagerListener
{
	private MyRentalsListAdapter adapter;
	private IPairingManager pairingManager;
	/**
	 * Set in onPause so the next onResume rebuilds the rows; the first resume skips the rebuild
	 * because the adapter's constructor already built them.
	 */
	private boolean screenPaused = false;

    /**
     * True while a pairing or authentication dialog is showing; its OK handler clears it, so
     * repeated resumes or unpair callbacks do not stack dialogs.
     */
    private boolean pairMsgShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This assignment is to a static field, so it changes the search type for the whole app,
		// not just this screen.
		FetchTvSearchProvider.searchType = FetchTvSearchProvider.SearchType.SearchMyStuff;
		setFetchTitle(getString(R.string.my_rentals_label));
		// The resource id 0 is never used for drawing because getView inflates its own row layout,
		// and getCount and getItem read the adapter's own array instead of ArrayAdapter storage.
		adapter = new MyRentalsListAdapter(getBaseContext(), 0);
		setListAdapter(adapter);
        super.setSearchButtonVisibility(View.GONE);
		pairingManager = FetchTvAppBase.getInstance().getPairingManager();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (screenPaused)
		{
			screenPaused = false;
			adapter.refreshLists();
			adapter.notifyDataSetChanged();
		}
		// The adapter listens for entitlement updates only between resume and pause; the pairing
		// listener below follows the same pairing.
		FetchTvAppBase.getInstance().getEntitlementsManager().addListener(adapter);
        if(AppConfigEntity.hasSetTopBox)
            checkDevicePaired();
        else
            checkDeviceAuthenticated();
		pairingManager.addListener(this);
	}

	public void onPause()
	{
		super.onPause();
		screenPaused = true;
		FetchTvAppBase.getInstance().getEntitlementsManager().removeListener(adapter);
		pairingManager.removeListener(this);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		MyRentalsTabItem item = (MyRentalsTabItem)l.getItemAtPosition(position);
		// The parent id is used when it is non-zero, otherwise the title's own id; for example,
		// parent 0 and title 42 opens movie 42.
		int movieId = item.getParentId() != 0 ? item.getParentId() : item.getTitleId();
        // Every row is built with MovieDetailsActivity as its target in refreshLists.
        Intent intent = new Intent(this, item.getTarget());
        intent.putExtra("MOVIE_ID", movieId);
        startActivity(intent);
	}

	@Override
	public void onPairSuccess()
	{

	}

	@Override
	public void onPairFail()
	{
		
	}

	@Override
	public void onEulaReceived(String eula)
	{

	}
	
	@Override
    public void onStbDataReceived() { }
	
	@Override
	public void onUnpair()
	{
		// The pairing check runs on unpair whether or not a set-top box is configured.
		checkDevicePaired();
	}

    /**
     * The dialog title is always the disconnected label. The message is that same label when a
     * set-top box exists; otherwise it is the connection-required text filled with the rentals
     * label. OK sets the DisconnectedFromSTB result, and the screen closes only when there is a
     * set-top box.
     */
    private void checkDevicePaired()
    {
        if(FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() == false && pairMsgShown == false)
        {
            pairMsgShown = true;

            String msgStr = AppConfigEntity.hasSetTopBox ?
                    getText(R.string.disconnected_title).toString() :
                    String.format(getString(R.string.connectionRequiredMyStuff), getString(R.string.my_rentals_label));

            DialogManager.getInstance().showDialog(this,
                                                   R.drawable.icon,
                                                   getText(R.string.disconnected_title).toString(),
                                                   msgStr,
                                                   getString(R.string.ok_button_label),
                                                   new DialogInterface.OnClickListener()
                                                   {
                                                       public void onClick(DialogInterface dialog, int which)
                                                       {
                                                           pairMsgShown = false;
                                                           dialog.dismiss();
                                                           MyRentalsActivity.this.setResult(Constants.DisconnectedFromSTB);
                                                           if(AppConfigEntity.hasSetTopBox)
                                                                MyRentalsActivity.this.finish();
                                                       }
                                                   }
            );
        }
    }

    /**
     * Used when there is no set-top box. If the device is not authenticated, an informational
     * dialog is shown whose OK only clears the flag and closes the dialog, leaving the screen
     * open.
     */
    private void checkDeviceAuthenticated()
    {
        if(FetchTvAppBase.getInstance().getVerimatrixManager().hasDeviceAuthenticated() == false && pairMsgShown == false)
        {
            pairMsgShown = true;
            DialogManager.getInstance().showDialog(this,
                                                   R.drawable.icon,
                                                   getText(R.string.nostb_not_logged_in_title).toString(),
                                                   getText(R.string.nostb_not_logged_in_msg).toString(),
                                                   getString(R.string.ok_button_label),
                                                   new DialogInterface.OnClickListener()
                                                   {
                                                       public void onClick(DialogInterface dialog, int which)
                                                       {
                                                           pairMsgShown = false;
                                                           dialog.dismiss();
                                                       }
                                                   }
            );
        }
    }

	/**
	 * Serves rows from its own array and rebuilds that array from the managers whenever
	 * refreshLists runs.
	 */
	private final class MyRentalsListAdapter extends ArrayAdapter<MyRentalsTabItem> implements IEntitlementsManagerListener
	{
		private Entitlement[] entitlements;
		private MyRentalsTabItem[] myRentalsTabItems;
		private VideoOnDemand videoOnDemand;

		public MyRentalsListAdapter(Context context, int textViewResourceId)
		{
			super(context, textViewResourceId);
			refreshLists();
		}

		private void refreshLists()
		{
			entitlements = FetchTvAppBase.getInstance().getEntitlementsManager().getAllEntitlements();
			Arrays.sort(entitlements, new Comparator<Entitlement>() {
				@Override
				public int compare(Entitlement lhs, Entitlement rhs)
				{
					// Negating compareTo reverses the order, so the entitlement with the latest
					// validFrom comes first.
					return -lhs.validFrom.compareTo(rhs.validFrom);
				}});
			
			ArrayList<MyRentalsTabItem> myRentalsTabItemList = new ArrayList<MyRentalsTabItem>();
			for (int i = 0; i < entitlements.length; i++)
			{				
				try
				{
                    // A title with no VOD details, or one whose lookup throws, is logged and
                    // skipped, so the row count can be lower than the entitlement count.
                    videoOnDemand = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVideoOnDemandById(entitlements[i].titleId, false);
                    if (videoOnDemand != null)
                    {
                    	    // The remaining time is validTo minus now in milliseconds, divided by
                    	    // 1000 with truncation. For example, 90,500 ms left gives 90 seconds.
                    	    // The value is fixed when the list is built and does not count down
                    	    // until the next refresh.
                    	    myRentalsTabItemList.add(new MyRentalsTabItem(videoOnDemand.id, videoOnDemand.parentId,
                        videoOnDemand.title, ((entitlements[i].validTo.getTime() - new Date().getTime())/1000), videoOnDemand.isHighDefinition(), videoOnDemand.is3D(), MovieDetailsActivity.class));
                    }
                    else
                    {
                    	    Log.w("My Rentals", "Couldn't find VOD details for entitlement id = " + entitlements[i].titleId);
                    }
				}
				catch (Exception ex)
				{
					Log.w("My Rentals", "Couldn't process entitlement id = " + entitlements[i].titleId);
				}
			}
			// getCount and getItem read this array, so the adapter's size changes only when
			// refreshLists runs.
			myRentalsTabItems = myRentalsTabItemList.toArray(new MyRentalsTabItem[]{});
		}

		@Override
		public int getCount()
		{
			return myRentalsTabItems.length;
		}

		@Override
		public MyRentalsTabItem getItem(int position)
		{
			return myRentalsTabItems[position];
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is just its position; onListItemClick reads the item itself, not the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			MyRentalsTabView myRental = null;

			// A recycled row keeps its view holder in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null)
			{
				LayoutInflater li = LayoutInflater.from(getContext());
				convertView = li.inflate(R.layout.myrentalslistitem, null);

				myRental = new MyRentalsTabView();

				myRental.definitionIconImageView = (ImageView)convertView.findViewById(R.id.definitionIconImageView);
				myRental.myRentalTitleTextView = (TextView)convertView.findViewById(R.id.myRentalTitleTextView);
				myRental.myRentalInfoTextView = (TextView)convertView.findViewById(R.id.myRentalInfoTextView);

				convertView.setTag(myRental);
			}
			else
			{
				myRental = (MyRentalsTabView)convertView.getTag();
			}

			MyRentalsTabItem myRentalItem = getItem(position);

			myRental.myRentalTitleTextView.setText(myRentalItem.getRentalTitle());

			int iconResId;
			int textResId;
			
			// 3D is checked first, so a title that is both HD and 3D shows the 3D icon and label.
			if(myRentalItem.is3D())
			{
				iconResId = R.drawable.ic_3d;
				textResId = R.string.three_d_label;
			}
			else if(myRentalItem.isHD())
			{
				iconResId = R.drawable.ic_hd;
				textResId = R.string.high_definition_label;
			}
			else
			{
				iconResId = R.drawable.ic_sd;
				textResId = R.string.standard_definition_label;
			}

			// The row text reads as the definition label, then " / ", the formatted remaining time
			// and the to-watch label.
			String info = getString(textResId) + " / " + DateTimeFormatter.formatRemainingTime(myRentalItem.getEntitlementDurationInSeconds()) + " " + getString(R.string.to_watch_label);

			myRental.definitionIconImageView.setImageResource(iconResId);
			myRental.myRentalInfoTextView.setText(info);

			return convertView;
		}

		/**
		 * Called by the entitlements manager while registered; it rebuilds the array and then
		 * tells the list to redraw.
		 */
		@Override
		public void onReceiveEntitlementsList()
		{
			refreshLists();
			notifyDataSetChanged();
		}
	}

	/**
	 * Data for one row, set once in the constructor and only read afterwards.
	 */
	private final class MyRentalsTabItem
	{
		private boolean _isHD = false;
        private boolean _is3D = false;
		private int _titleId;
		private int _parentId;
		private String _rentalTitle;
		private long _entitlementDurationInSeconds;
		private Class<?> _target;

		public MyRentalsTabItem(int titleId, int parentId, String rentalTitle, long entitlementDurationInSeconds, boolean isHD, boolean is3D, Class<?> target)
		{
			_titleId = titleId;
			_parentId = parentId;
			_rentalTitle = rentalTitle;
			_entitlementDurationInSeconds = entitlementDurationInSeconds;
			_isHD = isHD;
            _is3D = is3D;
			_target = target;
		}

		public String getRentalTitle() { return _rentalTitle; }
		public long getEntitlementDurationInSeconds() { return _entitlementDurationInSeconds; }
		public Class<?> getTarget() { return _target; }
		public boolean isHD() { return _isHD; }
        public boolean is3D() { return _is3D; }
		public int getTitleId() { return _titleId; }
		public int getParentId() { return _parentId; }
	}

	/**
	 * View holder that caches one row's three views in the row's tag.
	 */
	private final class MyRentalsTabView
	{
		public ImageView definitionIconImageView;
		public TextView myRentalTitleTextView;
		public TextView myRentalInfoTextView;
	}
}
