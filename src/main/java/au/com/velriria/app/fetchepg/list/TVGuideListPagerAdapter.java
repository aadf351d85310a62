/*
 * Shows one TVGuideListViewFragment page per channel in a pager that can be swiped as a loop. With
 * at least MINIMUM_PAGING_COUNT channels, the page count is padded by LOOP_COUNT and paging starts
 * from the middle page. getChannelIndex and getChannelPositionInPager convert between pager
 * positions and channel indices. Each page reports its scroll time back through
 * onScrollLocationChanged, and every page created later starts at that time.
 */
package au.com.velriria.app.fetchepg.list;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.fetchepg.TVGuideFragment;
import au.com.velriria.app.fragment.detail.TVGuideListViewFragment;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;

import java.util.List;

public class TVGuideListPagerAdapter extends FragmentStatePagerAdapter implements TVGuideListViewFragment.OnEPGScrolledListener {
    private int numberOfPages;
    private TVGuideListViewFragment.ListAdapterClickInterface listAdapterClickInterface;
    private List<ChannelEntity> channelEntities;
    /**
     * Maps a pager position to its live page. Entries are added in getItem and removed in
     * destroyItem, so a page that has been destroyed looks up as null.
     */
    private SparseArrayCompat<TVGuideListViewFragment> fragmentMap;
    private CoreActivity activity;
    private int firstPosition = 0;
    public final static int LOOP_COUNT = 1000;
    public final static int MINIMUM_PAGING_COUNT = 3;
    private long scrollToTime = 0;
    private TVGuideFragment.LoadingEPGEventParams loadingEPGEventParams;

    public TVGuideListPagerAdapter(FragmentManager fm, CoreActivity activity, List<ChannelEntity> channelEntities,
                                   TVGuideListViewFragment.ListAdapterClickInterface listAdapterClickInterface,
                                   TVGuideFragment.LoadingEPGEventParams loadingEPGEventParams) {
        super(fm);
        this.activity = activity;
        this.listAdapterClickInterface = listAdapterClickInterface;
        this.channelEntities = channelEntities;
        fragmentMap = new SparseArrayCompat<>();
        if (channelEntities.size() >= MINIMUM_PAGING_COUNT) {
            numberOfPages = channelEntities.size() + LOOP_COUNT;
        } else {
            numberOfPages = channelEntities.size();
        }
        // Example: 5 channels give 1005 pages and a first position of 502. 2 channels give 2 pages
        // and a first position of 1.
        firstPosition = numberOfPages / 2;

        this.loadingEPGEventParams = loadingEPGEventParams;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public TVGuideListViewFragment getItem(int position) {
        TVGuideListViewFragment fragment = new TVGuideListViewFragment();
        // The new page starts at the latest scroll time reported by any page, and this adapter is
        // registered as its scroll listener.
        fragment = TVGuideListViewFragment.newInstance(activity, channelEntities.get(getChannelIndex(position)), scrollToTime, this, listAdapterClickInterface, loadingEPGEventParams);
        fragmentMap.put(position, fragment);
        return fragment;
    }

    /**
     * With 5 channels and a first position of 502: position 3 gives 3, and 504 gives 2. Position
     * 510 gives 0 because it lies past the first block. Position 500 gives 5 - 2 = 3, and position
     * 100 gives 5 - 402 = -397, which getSafeIndex wraps to 3.
     */
    public int getChannelIndex(int position) {
        if (position < channelEntities.size()) {
            return getSafeIndex(position);
        } else if (position >= firstPosition) {
            if (position - firstPosition < channelEntities.size()) {
                return getSafeIndex(position - firstPosition);
            } else return 0;
        } else {
            return getSafeIndex(channelEntities.size() - (firstPosition - position));
        }
    }

    /**
     * Negative indices wrap modulo the channel count, e.g. -7 with 5 channels gives ((-2) + 5) % 5
     * = 3. Indices at or past the count fall back to 0.
     */
    private int getSafeIndex(int index) {
        if (index < 0)
            return ((index % channelEntities.size()) + channelEntities.size()) % channelEntities.size();
        if (index < channelEntities.size())
            return index;
        return 0;
    }

    /**
     * Inverse of the middle block of getChannelIndex: with a first position of 502, channel 2 maps
     * to page 504. Below MINIMUM_PAGING_COUNT, page and channel numbers are the same.
     */
    public int getChannelPositionInPager(int channelIndex) {
        if (channelEntities.size() < MINIMUM_PAGING_COUNT)
            return channelIndex;
        return channelIndex + firstPosition;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragmentMap.remove(position);
    }

    public TVGuideListViewFragment getExistingFragment(int position) {
        return fragmentMap.get(position);
    }

    @Override
    public int getCount() {
        return numberOfPages;
    }

    public int getTrueCount() {
        return channelEntities != null ? channelEntities.size() : 0;
    }

    @Override
    public void onScrollLocationChanged(long sheduleScrollTime) {
        scrollToTime = sheduleScrollTime;
    }

    public long getScrollToTime() {
        return scrollToTime;
    }
}
