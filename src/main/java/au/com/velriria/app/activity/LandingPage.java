/*
 * Shows a titled page split into tabs inside a ViewPager, with one recycler-view fragment per tab.
 * The tab names, ids and sort types are parallel lists passed to newInstance, and the entry at
 * position i in each list feeds tab i's request parameters. The view is built once and kept in
 * fragmentView. If the names or ids are empty, setErrorView is set, and looking up the current tab
 * fragment then returns null, so refresh and resume do nothing. A subscription to the target STB
 * change publisher clears and reloads the visible tab, and page-view events are sent when the tab
 * changes and when the page stops.
 */
package au.com.velriria.app.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.recyclerviewobject.ParamBuilder;
import au.com.velriria.app.recyclerviewobject.RecyclerViewDataFetcher;
import au.com.velriria.app.recyclerviewobject.RecyclerViewFragment;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.service.LandingPageViewModel;
import au.com.velriria.app.service.LandingPageViewModelFactory;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.video.util.VisualOnManager;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LandingPage#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LandingPage extends UtilityFragment implements Refreshable {

    public static boolean DEBUG;

    /**
     * Passed to Logs.e when the tab names or ids are empty.
     */
    public static String LOG_PREFIX = "";

    // private string fields
    private String mPageTitle;
    // list fields
    private ArrayList<String> mTabNames;
    /**
     * Parallel to mTabNames and read by page position, so it must be at least as long as
     * mTabNames.
     */
    private ArrayList<String> mTabIds;
    /**
     * Optional; when present it is read by page position like mTabIds.
     */
    private ArrayList<String> mSortTypes;
    private ViewPager mViewPager;
    private String mContentViewName;
    /**
     * Kept between onCreateView calls so that the views and adapter are built only once per
     * instance.
     */
    private View fragmentView;
    /**
     * Tab last reported as selected; the page-view event for the tab being left is sent with it
     * before it is updated.
     */
    private int selectedTabPosition;
    /**
     * Holds the STB change subscription; it is cleared before each new registration and disposed
     * in onDestroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set when the tabs cannot be built; while true, getCurrentRecyclerViewFragment returns null.
     */
    private boolean setErrorView = false;

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    private LandingPageViewModel viewModel;

    private CoreActivity activity;

    public LandingPage() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param pageTitle Title for this page.
     * @param tabNames  list of tab names.
     * @param tabIds    list of IDS
     * @param sorts     list of sort order
     * @return A new instance of fragment LandingPage.
     */
    public static LandingPage newInstance(String pageTitle, ArrayList<String> tabNames, ArrayList<String> tabIds,
                                          ArrayList<String> sorts, String contentViewName) {
        // The arguments are assigned straight to fields of the new instance.
        LandingPage fragment = new LandingPage();
        fragment.mPageTitle = pageTitle;
        fragment.mTabNames = tabNames;
        fragment.mTabIds = tabIds;
        fragment.mSortTypes = sorts;
        fragment.mContentViewName = contentViewName;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (fragmentView == null) {
            // Runs only when fragmentView is null; later calls reuse the cached view and only
            // register the STB receiver again.
            fragmentView = inflater.inflate(R.layout.fragment_landing_page, container, false);

            // Setup the ViewModel
            viewModel = ViewModelProviders.of(this, new LandingPageViewModelFactory(VisualOnManager.getInstance(getCoreActivity().getApplication()))).get(LandingPageViewModel.class);

            activity = getCoreActivity();

            View mainView = fragmentView.findViewById(R.id.coordinatorLayout);
            setMainView(mainView);
            activity.enableExitAnimation();

            setCustomizedToolbar(this, mPageTitle, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
            setRemoteButtonAccordingToAccount();

            ImageView imageView = fragmentView.findViewById(R.id.imageView_header_multiroom);
            setMultiRoomIcon(activity, imageView);

            initSearchIconSetListener(activity, R.id.imageView_header_search, R.drawable.btn_search);

            mViewPager = fragmentView.findViewById(R.id.container);
            // Keeps three pages on each side of the current one alive, so their fragments are not
            // rebuilt while swiping nearby.
            mViewPager.setOffscreenPageLimit(3);

            selectedTabPosition = 0;
            setErrorView = false;
            // On an early return the pager has no adapter, but the returned view still has its
            // toolbar and header icons.
            if (mTabNames == null || mTabNames.size() == 0) {
                Logs.e("Empty Tab names", LOG_PREFIX);
                setErrorView = true;
                return fragmentView;
            }
            if (mTabIds == null || mTabIds.size() == 0) {
                Logs.e("Empty Tab ids", LOG_PREFIX);
                setErrorView = true;
                return fragmentView;
            }

            FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    // Builds the request for one tab; at position 1 it uses mTabIds.get(1) and,
                    // when present, mSortTypes.get(1), with the shared content view name.
                    ParamBuilder paramBuilder = new ParamBuilder();
                    Map<String, String> params = new HashMap<>();
                    if (mTabIds != null) {
                        params.put(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name, mTabIds.get(position));
                    }
                    params.put(RecyclerViewDataFetcher.PARAMS_KEY.CONTENT_VIEW_NAME.name, mContentViewName);
                    if (mSortTypes != null) {
                        params.put(RecyclerViewDataFetcher.PARAMS_KEY.SORT_TYPE.name, mSortTypes.get(position));
                    }

                    paramBuilder.setMethod(RecyclerViewDataFetcher.METHOD.LANDING_PAGE);
                    paramBuilder.setParams(params);
                    paramBuilder.setEnablePullRefresh(true);
                    paramBuilder.setAppendLoadedData(true);
                    return RecyclerViewFragment.newInstance(paramBuilder);
                }

                @Override
                public int getCount() {
                    return mTabNames.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mTabNames.get(position);
                }

                @Override
                public long getItemId(int position) {
                    // The hash of the tab name is the item id, which
                    // getCurrentRecyclerViewFragment uses again to rebuild the fragment tag.
                    return mTabNames.get(position).hashCode();
                }
            };

            mViewPager.setAdapter(mAdapter);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The event is sent for the tab being left, because selectedTabPosition still
                    // holds its index; the start time is then reset and the position updated, in
                    // that order.
                    generatePageViewedEvent("LandingPage", mTabNames.get(selectedTabPosition), mPageTitle);
                    fragmentStartTime = System.currentTimeMillis();

                    selectedTabPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            TabLayout tabLayout;
            tabLayout = (TabLayout) fragmentView.findViewById(R.id.tabs);

            // The tab strip is shown only when there are two or more tabs; a single tab is shown
            // without it.
            if (mTabNames.size() > 1) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayout.setupWithViewPager(mViewPager);

                // Runs after setupWithViewPager, which creates the tab views whose text is
                // restyled.
                changeTabsFont(tabLayout);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        }

        // Outside the cached-view branch, so the subscription is renewed each time the view is
        // created again.
        registerSTBChangedEventReceiver();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshProgressBar();
    }

    private void registerSTBChangedEventReceiver() {
        compositeDisposable.clear();
        // Emissions are handled through runOnUiThread because they touch fragments and views.
        compositeDisposable.add(RefreshState.Companion.getInstance().getTargetStbChangedPublisher().subscribe(id -> {
            this.getCoreActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecyclerViewFragment fragment = isAdded() ? getCurrentRecyclerViewFragment() : null;
                    // Only a tab that already holds data is cleared and reloaded; an empty or
                    // detached tab is left alone.
                    if (fragment != null && fragment.getDataCount() > 0) {
                        fragment.clearData();
                        refreshData(TaskCallback.Successful, "", "");
                    }
                }
            });
        }));
    }

    /**
     * Successful reloads the visible tab; any other callback shows the given error title and
     * message in it. Nothing happens when no current tab fragment is found.
     */
    @Override
    public void refreshData(TaskCallback callback, String errorTitle, String errorMessage) {

        RecyclerViewFragment fragment = getCurrentRecyclerViewFragment();

        if (fragment != null) {
            if (callback == TaskCallback.Successful) {
                fragment.reload();
            } else {
                fragment.setErrorView(callback, errorTitle, errorMessage);
            }
        }
    }


    @Override
    public void onRefreshAction() {
        activity.refreshActivity();
    }

    public void setRemoteButtonAccordingToAccount() {
        // Needs the view to exist and the fragment to be attached before the remote button can be
        // looked up.
        if (fragmentView != null && isAdded()) {
            super.setRemoteButtonAccordingToAccount((ImageView) fragmentView.findViewById(R.id.imageView_header_remote));
        }
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Walks the tab strip's first child, then each tab view, and sets the asset typeface on every
     * TextView child.
     */
    private void changeTabsFont(TabLayout tabLayout) {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(activity.getAssets(), "font_texta_regular.otf"));
                }
            }
        }
    }

    private void refreshProgressBar() {
        RecyclerViewFragment fragment = getCurrentRecyclerViewFragment();

        if (fragment != null) {
            fragment.refreshScreen();
        }
    }

    private RecyclerViewFragment getCurrentRecyclerViewFragment() {
        if (!setErrorView && isAdded()) {
            // The tag is built from the container id and the hash of the current tab's name,
            // matching getItemId in the adapter.
            return (RecyclerViewFragment) getChildFragmentManager().findFragmentByTag(RecyclerViewFragment.fragmentTabName(R.id.container, mTabNames.get(mViewPager.getCurrentItem()).hashCode()));
        }

        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Bounds check before sending the page-view event for the tab that is showing when the
        // page stops.
        if (mTabNames != null && selectedTabPosition < mTabNames.size()) {
            generatePageViewedEvent("LandingPage", mTabNames.get(selectedTabPosition), mPageTitle);
        }
    }
}
