/*
 * Shows full search results for one keyword as four swipeable tabs. Each tab is a
 * RecyclerViewFragment that fetches with the SEARCH_FULL method for its own tab name. newInstance
 * stores the keyword in the arguments, onViewCreated reads it back and builds the pager adapter,
 * and each tab fragment is created lazily from mKeywords. refreshData finds the visible tab's
 * fragment by a tag built from the same tab-name hash that getItemId returns, then reloads it or
 * shows an error.
 */
package au.com.velriria.app.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.recyclerviewobject.ParamBuilder;
import au.com.velriria.app.recyclerviewobject.RecyclerViewDataFetcher;
import au.com.velriria.app.recyclerviewobject.RecyclerViewFragment;
import au.com.velriria.app.recyclerviewobject.RecyclerViewHelper;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.common.Preconditions;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

public class SearchFullResults extends UtilityFragment
		implements Refreshable {

	public static String LOG_PREFIX = "";
	public static boolean DEBUG;

	//Make sure the name is unique
	public final static String KEY_WORDS = "au.com.velriria.app.activity.search.KEY_WORDS";

	/**
	 * Set from the arguments given by newInstance; the adapter reads it each time a tab fragment is built.
	 */
	private String mKeywords;
	/**
	 * The array order sets the tab order and the SEARCH_FULL_TABNAME sent for each position. The
	 * adapter's count, titles and item ids all come from this array, so renaming an entry also
	 * changes that tab's fragment id and lookup tag.
	 */
	private String[] mTabs = {"All","TV", "Movies", "Cast & Crew"};
	private ViewPager mViewPager;

	/**
	 * Inflated once and kept, so later onCreateView calls return the same view tree instead of
	 * inflating again.
	 */
	private View fragmentView = null;

	/**
	 * The keyword goes into both the field and the arguments Bundle; only the Bundle survives when
	 * the system recreates the fragment through its no-argument constructor.
	 */
	public static CoreFragment newInstance(String keyword) {
		SearchFullResults fragment = new SearchFullResults();
		fragment.mKeywords = keyword;
		Bundle args = new Bundle();
		args.putString(KEY_WORDS, keyword);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.fragment_landing_page, container, false);
		}

		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		final CoreActivity coreActivity = getCoreActivity();
		Preconditions.checkNotNull(coreActivity.getIntent());
		// Reading the arguments again restores mKeywords after recreation; with no arguments the
		// field keeps whatever newInstance set.
		if (getArguments() != null) {
			mKeywords = getArguments().getString(KEY_WORDS);
		}

		//Set title and back icon
		setCustomizedToolbar(getResources().getString(R.string.search_full_pagetitle),
				R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, view);

		//Set search icon
		initSearchIconSetListener(coreActivity, R.id.imageView_header_search, R.drawable.btn_search);

		//Set up the ViewPager with the sections adapter.
		mViewPager = view.findViewById(R.id.container);
		// Keeps one page on each side of the visible tab alive, so neighbouring tabs keep their
		// loaded results while swiping.
		mViewPager.setOffscreenPageLimit(1);
		// Built on the child fragment manager, so the tab fragments belong to this fragment and
		// refreshData can look them up there.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				//Trigger the recyclerViewFragment
				ParamBuilder paramBuilder = new ParamBuilder();
				Map<String, String> params = new HashMap<>();
				// Both the processed keyword and the original text are sent; the tab name is the
				// only parameter that differs between tabs.
				params.put(RecyclerViewDataFetcher.PARAMS_KEY.SEARCH_FULL_KEYWORDS.name, replaceSpecialCharacter(mKeywords));
				params.put(RecyclerViewDataFetcher.PARAMS_KEY.SEARCH_FULL_ORIG_KEYWORDS.name, mKeywords);
				params.put(RecyclerViewDataFetcher.PARAMS_KEY.SEARCH_FULL_TABNAME.name, mTabs[position]);
				params.put(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name, "full_search");
				paramBuilder.setEmptyView(RecyclerViewHelper.VIEWTYPE.GeneralEmptyView.name());
				paramBuilder.setMethod(RecyclerViewDataFetcher.METHOD.SEARCH_FULL);
				paramBuilder.setParams(params);
				// Pull-to-refresh is off and loaded data replaces rather than appends, so each tab
				// shows a single result set.
				paramBuilder.setEnablePullRefresh(false);
				paramBuilder.setAppendLoadedData(false);

				return RecyclerViewFragment.newInstance(paramBuilder);
			}

			@Override
			public int getCount() {
				return mTabs.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mTabs[position];
			}

			@Override
			public long getItemId(int position) {
				// FragmentPagerAdapter builds each tab fragment's tag from this id, and
				// refreshData rebuilds the tag from the same hash, so the two must stay in step.
				return mTabs[position].hashCode();
			}
		});

		TabLayout tabLayout = view.findViewById(R.id.tabs);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.setupWithViewPager(mViewPager);

		// Runs after setupWithViewPager because the tab views exist only once the adapter's titles
		// have been turned into tabs.
		changeTabsFont(tabLayout);
	}

	/**
	 * Walks the TabLayout's first child, taken as the strip holding one ViewGroup per tab, and
	 * sets the asset font on every TextView found directly inside a tab.
	 */
	private void changeTabsFont(TabLayout tabLayout) {
		final CoreActivity coreActivity = getCoreActivity();
		ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
		int tabsCount = vg.getChildCount();
		for (int j = 0; j < tabsCount; j++) {
			ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
			int tabChildsCount = ((ViewGroup) vg.getChildAt(j)).getChildCount();
			for (int i = 0; i < tabChildsCount; i++) {
				View tabViewChild = vgTab.getChildAt(i);
				if (tabViewChild instanceof TextView) {
					Typeface font = Typeface.createFromAsset(coreActivity.getAssets(), "font_texta_regular.otf");
					((TextView) tabViewChild).setTypeface(font);
				}
			}
		}
	}

	@Override
	protected void refreshData(TaskCallback taskCallback, String mainMessage, String detailedMessage) {
		FragmentManager fragmentManager = getChildFragmentManager();
		// Only the currently visible tab is refreshed; the tag pairs the pager's container id with
		// that tab's name hash.
		String tag = RecyclerViewFragment.fragmentTabName(R.id.container, mTabs[mViewPager.getCurrentItem()].hashCode());

		RecyclerViewFragment recyclerViewFragment = (RecyclerViewFragment) fragmentManager.findFragmentByTag(tag);
		// A tab that has not been created yet has no fragment under that tag, so nothing is
		// refreshed.
		if (recyclerViewFragment != null) {
			// Success reloads the list; every other callback passes its messages to the tab's
			// error view.
			if (taskCallback == TaskCallback.Successful) {
				recyclerViewFragment.reload();
			} else {
				recyclerViewFragment.setErrorView(taskCallback, mainMessage, detailedMessage);
			}
		}
	}

	@Override
	protected void onResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive after the fragment is detached are ignored.
		if (!this.isAdded()) {
			return;
		}
		final CoreActivity coreActivity = getCoreActivity();

		// 17004: request code of the quaternary fragment
		if (resultCode == Activity.RESULT_CANCELED && requestCode == 17004) {
			coreActivity.removeQuaternaryFragment(false);
		}else if (resultCode == Activity.RESULT_OK && requestCode == 17004){
			coreActivity.removeAllQuaternaryFragmentsWithAnimation();
		}
	}

	@Override
	public void onRefreshAction() {
		refreshFragment();
	}

	@Override
	public View getFragmentView() {
		return fragmentView;
	}



	@Override
	public void onStop() {
		super.onStop();

		// Fires a page-viewed event each time the fragment stops.
		generatePageViewedEvent("SearchFullResult", null,"");
	}
}
