/*
 * Supplies one fragment per home tab title to a view pager, building the whole list up front in
 * the constructor. The TV guide tab position gets a TV guide fragment, and every other position
 * gets a category list fragment configured through a ParamBuilder. The pager reads pages through
 * getItem, getCount and getPageTitle. addFragment and removeFragment edit the list and notify the
 * pager, which then calls getItemPosition to move or drop the pages it already holds.
 */
package au.com.velriria.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import au.com.velriria.app.fetchepg.TVGuideParentFragment;
import au.com.velriria.app.fragment.Home;
import au.com.velriria.app.recyclerviewobject.ParamBuilder;
import au.com.velriria.app.recyclerviewobject.RecyclerViewDataFetcher;
import au.com.velriria.app.recyclerviewobject.RecyclerViewFragment;
import au.com.velriria.app.recyclerviewobject.RecyclerViewHelper;
import au.com.velriria.library.app.task.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.ContentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerFragmentPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragmentList = new ArrayList<>();
    private String[] mTitles = null;

    public CustomerFragmentPagerAdapter(FragmentManager fragmentManager, String[] titles, Boolean enablePullToRefresh) {
        super(fragmentManager);
        mTitles = titles;

        // One builder is reused for every tab rather than created per iteration, so a value set
        // for one tab, such as the empty view for the my-stuff tab, is still set on the builder
        // when later tabs are built.
        ParamBuilder builder = new ParamBuilder();
        for (int i = 0; i < mTitles.length; i++) {
            builder.setShowActivationNotificationBanner(true);

            if(i == Home.TAB_TITLE_MAP.TAB_MYSTUFF.position) {
                builder.setEmptyView(RecyclerViewHelper.VIEWTYPE.EmptyMystuffView.name());
            }

            if(i == Home.TAB_TITLE_MAP.TAB_TVGUIDE.position) {
                fragmentList.add(TVGuideParentFragment.newInstance());
                // The landing-page analytics event for the TV guide is added here, while the
                // adapter is being constructed.
                DeviceAnalytics.add(AnalyticsEvent.LandingPageDisplayed, AnalyticsDataKey.PageName, "TV Guide");
            } else {
                ContentView contentView = Home.TAB_TITLE_MAP.getTabTitleByPosition(i);

                Map<String, String> paramMap = new HashMap<>();
                paramMap.put(RecyclerViewDataFetcher.PARAMS_KEY.CONTENT_VIEW_NAME.name, contentView.name());

                builder.setMethod(RecyclerViewDataFetcher.METHOD.HOME_CATEGORY);
                builder.setParams(paramMap);
                builder.setEnablePullRefresh(enablePullToRefresh);
                builder.setUseCacheData(false);
                builder.setAppendLoadedData(false);

                fragmentList.add(RecyclerViewFragment.newInstance(builder));
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        ContentView contentView = Home.TAB_TITLE_MAP.getTabTitleByPosition(position);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(RecyclerViewDataFetcher.PARAMS_KEY.CONTENT_VIEW_NAME.name, contentView.name());
        // Positions past the end of the list, for example after removeFragment has shortened it,
        // yield null instead of throwing.
        return position < fragmentList.size() ? fragmentList.get(position) : null;
    }


    @Override
    public int getCount() {
        // The count is capped by both the titles and fragmentList, so removeFragment lowers it and
        // addFragment never raises it past the titles.
        return Math.min(mTitles.length, fragmentList.size());
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return mTitles[pos];
    }

    public void addFragment(Fragment fragment, int position) {
        // Inserting shifts every later fragment up by one index, and List.add throws if position
        // is greater than the current size.
        fragmentList.add(position, fragment);
        notifyDataSetChanged();
    }

    public void removeFragment(int position){
        if(position < fragmentList.size()){
            fragmentList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for fragments no longer in the list makes the pager discard them
        // after notifyDataSetChanged, while the returned index moves surviving fragments to their
        // new slots.
        if (fragmentList.contains(object)) {
            return fragmentList.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }
}
