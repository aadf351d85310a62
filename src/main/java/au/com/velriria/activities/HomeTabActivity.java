/*
 * Hosts the main tabbed screen. onCreate reads each tab's position from string resources, builds
 * the tabs in position order and selects the featured tab; when launched with program extras it
 * forwards the launch intent to the program details screen. A tab-change listener keeps
 * currentTabTag and the search provider's static search type in step with the visible tab, and the
 * options menu reads the same tag to decide whether to offer a refresh. New intents can switch
 * tabs, open a search result or start a shutdown. A released back key either returns to the
 * featured tab or, from the featured tab, stops communications on a background thread and
 * finishes.
 */
package au.com.velriria.activities;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.activities.movies.MoviesTabActivity;
import au.com.velriria.activities.mystuff.MyStuffActivity;
import au.com.velriria.activities.tv.ProgramDetailsActivity;
import au.com.velriria.activities.tv.TvActivity;
import au.com.velriria.components.search.FetchTvSearchProvider;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;

public class HomeTabActivity extends TabActivity 
{
	private static final String TAG = "HomeTabActivity";
	
    // menu constants
	private static final int MENU_MORE = Menu.FIRST;
	private static final int MENU_REFRESH = Menu.FIRST + 1;
	
	// tabs names
	private static final String featuredTab = "featured";
	/**
	 * Tab tags: passed to newTabSpec in buildTabs and compared with currentTabTag to choose the
	 * menu items and the search type.
	 */
	private static final String tvTab = "tv";	
	private static final String mystuffTab = "mystuff";
	private static final String moviesTab = "movies";
	private static final String manageTab = "manage";
	
	// tab id
	private int featuredTabIdx = 0;
	/**
	 * Tab positions, parsed in onCreate from integer strings in resources; a non-numeric string
	 * throws NumberFormatException there. All read 0 until then.
	 */
	private int moviesTabIdx = 0;	
	private int tvTabIdx = 0;
	private int mystuffTabIdx = 0;
	private int manageTabIdx = 0;	

	// other
	private Intent intent;
	/**
	 * Tag of the selected tab. It starts empty, so the equals checks never see null. It is set
	 * after buildTabs and then by the tab-change listener.
	 */
	private String currentTabTag = "";
	/**
	 * Copied once in onCreate from the app config. It decides whether the dpad button shows, how
	 * the manage menu item behaves and what stop() is told at shutdown.
	 */
	private boolean hasSTB = false;
	
	// tab views
	private View tabItemView;

	// search menu views
	private ImageView searchImageView;
	private ImageView dpadImageView;
	private ImageView dividerTwoImageView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

		setContentView(R.layout.home);
		
		hasSTB = AppConfigEntity.hasSetTopBox;
		
		featuredTabIdx = Integer.parseInt(getString(R.string.tab_idx_featured));
		moviesTabIdx = Integer.parseInt(getString(R.string.tab_idx_movies));
		tvTabIdx = Integer.parseInt(getString(R.string.tab_idx_tv));
		mystuffTabIdx = Integer.parseInt(getString(R.string.tab_idx_my_stuff));
		manageTabIdx = Integer.parseInt(getString(R.string.tab_idx_manage));
				
		// These lookups must come before attachListener, which sets click listeners on the same
		// views.
		searchImageView = (ImageView)findViewById(R.id.searchImageView);
		dpadImageView = (ImageView)findViewById(R.id.dpadImageView);
		dividerTwoImageView = (ImageView)findViewById(R.id.dividerTwoImageView);
		
		buildTabs();
		
		// Captured directly because the change listener only runs on later tab changes; after
		// buildTabs the current tab is the first one added.
		currentTabTag = getTabHost().getCurrentTabTag();
		
		attachListener();
		
		intent = getIntent();
		
		// Selects the featured tab whatever position it was given; if that differs from the
		// current tab, the listener updates currentTabTag.
		setActiveTab(featuredTabIdx);
		
		// Without a set-top box the remote control button and its divider are hidden, so its click
		// listener cannot be reached.
		if (!hasSTB) {
			dpadImageView.setVisibility(View.GONE);
			dividerTwoImageView.setVisibility(View.GONE);
		}

		// open the program details when the intent carries a program
		if (savedInstanceState == null &&
			intent != null && 
			intent.getExtras() != null && 
			intent.getExtras().containsKey("PROGRAM_ID") && 
			intent.getExtras().containsKey("CHANNEL_ID") &&
			intent.getExtras().containsKey("PROGRAM_START_TIME"))
		{
			// The launch intent is reused with only its class replaced, so the three extras travel
			// unchanged. The savedInstanceState check stops the details screen from opening again
			// when the activity is recreated.
			intent.setClass(this, ProgramDetailsActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		// check for search type						
		setSearchType();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any progress dialog left from the shutdown path in dispatchKeyEvent.
		DialogManager.getInstance().dismissProgressDialog();
	}
	
	/**
	 * Handles a new intent: selects a tab and performs view, search or shutdown actions
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		try {
			// Tab selection runs first and apart from the action. A TAB_ID that does not resolve
			// to a numeric string throws and lands in the catch below.
			setActiveTab(intent);
			
			String action = intent.getAction();
			
			// no action, just return
			if (action == null) {
				return;
			}
			
			if (action.equals(Intent.ACTION_VIEW))
			{
				doView(intent);
			}
			else if (action.equals(Intent.ACTION_SEARCH))
			{
				FetchTvSearchProvider.showSearchResults(intent, this);
			}
			else if (action.equals(Intent.ACTION_SHUTDOWN))
			{
				// Switching to the featured tab first makes the synthetic back release below take
				// the shutdown branch of dispatchKeyEvent, rather than only changing tab.
				setActiveTab(featuredTabIdx);
				
				KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
				dispatchKeyEvent(key);
			}
		}
		catch (Exception e) {

			// Any failure, including a bad TAB_ID, is logged and shown as a dialog whose OK button
			// only dismisses it.
			Log.e(TAG, "An unexpected error has occurred. Details: " + e.getMessage());
			DialogManager.getInstance().showDialog(this,
					R.drawable.icon,
					getString(R.string.unexpected_error_title),
			    	getString(R.string.unexpected_error_msg),
			    	getString(R.string.ok_button_label),
			            new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog, int id) {
				                dialog.dismiss();
				    		}
				    	}
			    );
		}		
	}
	
	/**
	 * Method for handling results from other activity results
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The request code is ignored; only the disconnected result matters, and it sends the user
		// back to the featured tab.
		if (resultCode == Constants.DisconnectedFromSTB) {
			setActiveTab(featuredTabIdx);
		}
	}
	
	/**
	 * Dispatched a key event for tab activity
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) 
	{
		// True means the key was consumed. Only the back key's release keeps this value; other
		// events take the superclass result.
		boolean ret = Boolean.TRUE;
		
		 int action = ev.getAction();
	     int keyCode = ev.getKeyCode();
	     switch (keyCode) 
	     {
	         case KeyEvent.KEYCODE_BACK:
	             if (action == KeyEvent.ACTION_UP) 
	             {
	            	 // if we are on the home screen
	            	 if ((getTabHost().getCurrentTab() == featuredTabIdx))
	            	 {
	            		 // show the progress dialog
	            		 DialogManager.getInstance().showProgressDialog(this, getText(R.string.shutting_down).toString(), false);
	            		 
	            		// log event
	            		AnalyticAppManager.getInstance().logMobileAppSessionStopped();
	            		 	
	        	    	 // stop communications and log off on a background thread
	        	    	 Thread shutDownThread = new Thread(new Runnable(){
							  public void run()
							  {
								  // Runs off the UI thread after the progress dialog is shown. It
								  // stops communications, passing whether a set-top box is
								  // configured, then marks the account as logged off.
								  FetchTvAppBase.getInstance().getCommunicationManager().stop(hasSTB);
								  FetchTvAppBase.getInstance().getAccountManager().setHasLoggedOn(false);
								  
								  try {
									  // Waits one second before finish(), so the shutting-down
									  // dialog stays up at least that long after the stop calls
									  // return.
									  Thread.sleep(1000);
								  } 
								  catch (InterruptedException e) {
									  e.printStackTrace();
								  }
								  
								  // finish
								  finish();
							  }
					    	});
					    	
					    	shutDownThread.start();
	            	 }
	            	 else {
						setActiveTab(featuredTabIdx);
	            	 }
	             }
	             // let the key fall through the activities stack
	             else {
	                 // Back presses (ACTION_DOWN) are passed on untouched; only the release is
	                 // handled above.
	                 ret = super.dispatchKeyEvent(ev);
	             }
	             break;
	         // pass on all other keys
	         default:
	             ret = super.dispatchKeyEvent(ev);
	     }
	     
	     return ret;
	}	
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Cleared first so the items below are not added twice if the menu is built again.
		menu.clear();
		
		// With a set-top box, the manage item opens ManageActivity as its own screen with
		// SHOW_HEADER set. Without one, it switches to the manage tab instead.
		if (hasSTB) {
		
			Intent intent = new Intent(this, ManageActivity.class);
			intent.putExtra("SHOW_HEADER", true);
			menu.add(0, MENU_MORE, 0, getString(R.string.manage_label))
				.setIcon(R.drawable.ic_menu_manage)
			    .setIntent(intent);
		}
		else {
						
			menu.add(0, MENU_MORE, 0, getString(R.string.manage_label))
				.setIcon(R.drawable.ic_menu_manage)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		            public boolean onMenuItemClick(MenuItem item) {
		            	setActiveTab(manageTabIdx);
		                return true;
		            }
				});
		}
		
		// The refresh item is only added when the my-stuff tab is current at the time the menu is
		// built. Its click asks the my-stuff activity's shared instance to reload.
		if (currentTabTag.equals(mystuffTab))
		{
			menu.add(0, MENU_REFRESH, 0, getString(R.string.refresh_label))
				.setIcon(R.drawable.ic_menu_refresh)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		            public boolean onMenuItemClick(MenuItem item) {
		            	MyStuffActivity.getInstance().refreshMyStuff();
		                return true;
		            }
				});
		}

		return true;
	}

	private void buildTabs()
	{
        TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Reusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab

        // setup() must run before any tab is added. The divider drawable is set on the tab widget
        // before any indicators exist.
        tabHost.setup();
        tabHost.getTabWidget().setDividerDrawable(R.drawable.bg_tag_div);
        
        // Walks positions 0 to 3 and adds the tab whose parsed index matches each one, so tabs are
        // added in index order. An index of 4 or more is never matched, and when two indices are
        // equal the earlier branch in the chain wins.
        for (int i = 0; i < 4; i++)
        {        	
        	if (featuredTabIdx == i)        	
        	{        		
        		// create tab view
        		tabItemView = createTabView(tabHost.getContext(), R.drawable.featured_tab, getString(R.string.featured_label));        		
                
        		// create intent
        		intent = new Intent().setClass(this, FeaturedActivity.class);
        		
        		// create tab spec
        		spec = tabHost.newTabSpec(featuredTab).setIndicator(tabItemView).setContent(intent);
        		
        		// add the new tab
        		tabHost.addTab(spec);
        	}
        	else if (mystuffTabIdx == i)
        	{        		
        		// create tab view
        		tabItemView = createTabView(tabHost.getContext(), R.drawable.mystuff_tab, getString(R.string.mystuff_label));
        		
                // create intent
        		intent = new Intent().setClass(this, MyStuffActivity.class);
        		
        		// create tab spec
        		spec = tabHost.newTabSpec(mystuffTab).setIndicator(tabItemView).setContent(intent);

        		// add the new tab
                tabHost.addTab(spec);
        	}
        	else if (moviesTabIdx == i)
        	{
        		// create tab view
        		tabItemView = createTabView(tabHost.getContext(), R.drawable.movies_tab, getString(R.string.movies_label));
        		
                // create intent
        		intent = new Intent().setClass(this, MoviesTabActivity.class);
        		
        		// create tab spec
        		spec = tabHost.newTabSpec(moviesTab).setIndicator(tabItemView).setContent(intent);

        		// add the new tab
                tabHost.addTab(spec);
        	}
        	else if (tvTabIdx == i)
        	{        		
        		// create tab view
        		tabItemView = createTabView(tabHost.getContext(), R.drawable.tv_tab, getString(R.string.tv_label));
        		
                // create intent
        		intent = new Intent().setClass(this, TvActivity.class);
        		
        		// create tab spec
        		spec = tabHost.newTabSpec(tvTab).setIndicator(tabItemView).setContent(intent);

        		// add the new tab
                tabHost.addTab(spec);
        	}
        	else if (manageTabIdx == i)
        	{
        		// create tab view
        		tabItemView = createTabView(tabHost.getContext(), R.drawable.manage_tab, getString(R.string.manage));
        		
                // create intent
        		intent = new Intent().setClass(this, ManageActivity.class);
        		
        		// create tab spec
        		spec = tabHost.newTabSpec(manageTab).setIndicator(tabItemView).setContent(intent);

        		// add the new tab
                tabHost.addTab(spec);
        	}
        }
        
        // Registered after all tabs are added. Each change logs a my-stuff view event when that
        // tab is chosen, stores the new tag and updates the search type.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		    public void onTabChanged(String tabId) {
		    	
		    	// check for my stuff tab and perform actions			
		        if (mystuffTab.equals(tabId))
		        {
					// log view my staff
					AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.ViewMyStuff);
		        }
		    	
		    	// set the current tab tag							
		    	currentTabTag = tabId;
		    	
		    	// check for search type
			    setSearchType();
		    }
		});
    }
	
	/**
	 * Inflates tab_item without a parent and fills in its icon and label; the returned view
	 * becomes the tab's indicator.
	 */
	private View createTabView(final Context context, int imageId, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        
        ImageView tabImg = (ImageView) view.findViewById(R.id.tabItemImageView);
        tabImg.setImageResource(imageId);
        
        TextView tabText = (TextView) view.findViewById(R.id.tabItemTextView);
        tabText.setText(text);
        
        return view;
    }
	
	/**
	 * Maps the current tab tag to the static search type. My stuff, tv and movies get their own
	 * types, while featured, manage or an empty tag fall to SearchAll. Called from onResume and
	 * from the tab listener.
	 */
	private void setSearchType() 
	{
		if (currentTabTag.equals(mystuffTab))
		{
			FetchTvSearchProvider.searchType = FetchTvSearchProvider.SearchType.SearchMyStuff;
		}
		else if (currentTabTag.equals(tvTab))
		{
			FetchTvSearchProvider.searchType = FetchTvSearchProvider.SearchType.SearchTv;
		}		
		else if (currentTabTag.equals(moviesTab))
		{
			FetchTvSearchProvider.searchType = FetchTvSearchProvider.SearchType.SearchMovies;
		}
		else {
			FetchTvSearchProvider.searchType = FetchTvSearchProvider.SearchType.SearchAll;
		}
	}
	
	private void attachListener() 
	{
		// The search button logs a search-view event and then opens the system search dialog
		// through onSearchRequested; the dpad button starts DPadActivity.
		searchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// log event
				AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.ViewSearch);
				// show the search dialog
				onSearchRequested();
			}
		});
	
		dpadImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HomeTabActivity.this, DPadActivity.class));
			}
		});
	}
	
	
	/**
	 * View details about the selected query.
	 *
	 * @param intent
	 */
	private void doView(final Intent intent)
	{
		// get details
		Uri data = intent.getData();
		// show the selected query result
		if (data != null) {
			// The URI is passed on as a string; a view intent without data does nothing.
			FetchTvSearchProvider.displaySearchResults(this, data.toString());
		}
	}
	
	/**
	 * TAB_ID holds a string resource id, not a tab index; that string's text is parsed to the
	 * index. For example, if the resource text is "2", tab 2 is selected and true is returned.
	 * Without the extra it returns false and the tab is unchanged.
	 */
	private boolean setActiveTab(Intent intent)
    {
		boolean hasSet = false;		
		int tab = -1;
		
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("TAB_ID")) {							

			tab = Integer.parseInt(getString(bundle.getInt("TAB_ID")));
		}
		
		if (tab != -1) {

			setActiveTab(tab);
			
			hasSet = true;
		}

		return hasSet;
    }
	
	/**
	 * Holds 0 until onCreate has parsed the resource.
	 */
	public int getFeaturedTabIdx() {
		return featuredTabIdx;
	}

	public void setActiveTab(int tab)
	{
		// Selects by position, not by tag, so callers pass one of the parsed indices.
		getTabHost().setCurrentTab(tab);
	}
}
