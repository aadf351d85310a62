/*
 * Shows a TV guide as a strip of channel tiles kept in step with a ViewPager of per-channel
 * program lists. A channel load ends in onChannelsLoaded, which rebuilds both adapters from one
 * copied list. Paging selects and scrolls the matching tile, and tapping a tile moves the pager.
 * Reloads come from the view model's refresh publisher, its FTA-channel LiveData, and
 * UpdateEPGSettings events received between onStart and onStop. The inflated view is kept in
 * fragmentView and reused by later onCreateView calls.
 */
package au.com.velriria.app.fetchepg.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import au.com.velriria.app.R;
import au.com.velriria.app.fetchepg.TVGuideFragment;
import au.com.velriria.app.fragment.detail.TVGuideListViewFragment;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.commands.parameters.incoming.UpdateEPGSettings;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.DividerItemDecoration;
import au.com.velriria.library.utility.widget.SpacesItemDecoration;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TvGuideFragmentList extends TVGuideFragment implements TvGuideChannelRecyclerAdapter.OnChannelItemClick, TVGuideListViewFragment.ListAdapterClickInterface {

    private static final String TAG = "TVGuideFragmentList";

    private RecyclerView recyclerViewChannels;
    private ViewPager viewPagerPrograms;
    private TvGuideChannelRecyclerAdapter tvGuideChannelRecyclerAdapter;
    private TVGuideListPagerAdapter listPagerAdapter;
    private LinearLayoutManager layoutManager;
    private View fragmentView;
    /**
     * Shared with the pager adapter; channel-load start and end times are stamped on it here.
     */
    private LoadingEPGEventParams loadingEPGEventParams = new LoadingEPGEventParams();
    private TVGuideFragmentListViewModel viewModel;
    private ViewPager.OnPageChangeListener pageChangeListener;


    public static TvGuideFragmentList newInstance() {
        return new TvGuideFragmentList();
    }

    public static TvGuideFragmentList newInstance(TVGuideFragment.TVGuideInterface tvGuideInterface) {
        TvGuideFragmentList fragment = new TvGuideFragmentList();
        fragment.tvGuideInterface = tvGuideInterface;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(TVGuideFragmentListViewModel.class);
        // A true value rebuilds the fragment and false only reloads channels; both paths are
        // posted through activity to the UI thread because they touch views.
        viewModel.getRefreshState().getUiPublisher().subscribe(refreshing -> {

            if (refreshing) {
                activity.runOnUiThread(() -> refreshFragment());
            } else {
                activity.runOnUiThread(() -> getAllChannels(false, false));
            }

        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A View can have only one parent, so a cached view is detached from its previous
        // container before being returned again.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.tv_guide_fragment_list, container, false);

            activity = getCoreActivity();

            setLoadingView(fragmentView.findViewById(R.id.loadingView_tv_guide));
            // Returning true consumes every touch, so the loading overlay blocks taps on the lists
            // beneath it.
            fragmentView.findViewById(R.id.loadingView_tv_guide).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            linearLayoutError = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_errorMsg);

            recyclerViewChannels = (RecyclerView) fragmentView.findViewById(R.id.recycler_view);
            viewPagerPrograms = (ViewPager) fragmentView.findViewById(R.id.view_pager_tv_guide_list);
            // Looked up in the activity's layout, not in this fragment's view.
            toggleView = (ImageView) getCoreActivity().findViewById(R.id.imageView_toggle_epg);

            setupRecyclerView();
            initLoadingEPGEventParams();
            // Initial load with the first flag set, unlike the reloads elsewhere, which pass
            // (false, false) or, for FTA channels, (false, true).
            getAllChannels(true, false);


        } else {

            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }

        return fragmentView;
    }

    /**
     * Together with loadChannelsEndTime in onChannelsLoaded, this stamp brackets how long the
     * channel load took.
     */
    private void initLoadingEPGEventParams() {
        loadingEPGEventParams.resetParams();
        loadingEPGEventParams.loadChannelsStartTime = System.currentTimeMillis();
        loadingEPGEventParams.withFTAData = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observed with the view lifecycle owner, so the observer is dropped when the view is
        // destroyed; the emitted value itself is ignored.
        viewModel.observeFTAChannelsAvailable().observe(getViewLifecycleOwner(), (foundFta) -> {
            activity.runOnUiThread(() -> onFoundFtaChannels());
        });

        generateUIUpLayer(fragmentView);

    }


    private void onFoundFtaChannels() {

        // A callback can arrive after the fragment is detached, when there is no activity to load
        // against.
        if (getActivity() == null || !isAdded()) {
            return; //fragment navigated away or still transitioning?
        }

        getAllChannels(false, true);
    }


    private void setupRecyclerView() {

        // Small devices get a horizontal strip with 1dp spacing; larger ones a vertical list with
        // dividers. Decorations accumulate, so this must run only once per view, as in the
        // inflation branch.
        if (activity.isSmallDevice()) {

            int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.padding_1dp);
            recyclerViewChannels.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
            layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        } else {

            recyclerViewChannels.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, null));
            layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        }

        recyclerViewChannels.setLayoutManager(layoutManager);

    }


    @Override
    public void onChannelsLoaded(List<ChannelEntity> channels, List<ChannelEntity> recommendedChannels) {

        loadingEPGEventParams.loadChannelsEndTime = System.currentTimeMillis();

        // Copied into a new list, and the same copy is given to both adapters so tile indices and
        // pager channels line up.
        List<ChannelEntity> allChannelsList = new ArrayList<>(channels);

        sendFTAChannelsLoadedEvent(channels, null, "List");


        tvGuideChannelRecyclerAdapter = new TvGuideChannelRecyclerAdapter(activity, allChannelsList, this, !activity.isSmallDevice());
        recyclerViewChannels.setAdapter(tvGuideChannelRecyclerAdapter);

        // Centering only applies to the horizontal strip used on small devices.
        if (activity.isSmallDevice()) {
            centerSelectedTileInRecyclerView();
        }

        hideAllLoadingViews();
        setupListViewPager(allChannelsList);


    }

    private void setupListViewPager(List<ChannelEntity> allChannelsList) {

        //setup view pager
        listPagerAdapter = new TVGuideListPagerAdapter(getChildFragmentManager(), activity, allChannelsList, this, loadingEPGEventParams);

        viewPagerPrograms.setAdapter(listPagerAdapter);
        // Keeps two pages on each side alive, so neighbouring pages usually have an existing
        // fragment when selected.
        viewPagerPrograms.setOffscreenPageLimit(2);

        // Pages map back to channels through getChannelIndex, so the pager starts at the middle of
        // getCount(), e.g. 9 pages gives page 4.
        int centerPagerPosition = listPagerAdapter.getCount() / 2;
        viewPagerPrograms.setCurrentItem(centerPagerPosition);


        // This method runs on every channel load; without removing the old listener, each page
        // change would be handled once per earlier load.
        if (pageChangeListener != null) {
            viewPagerPrograms.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                //position the row
                int mappedPosition = listPagerAdapter.getChannelIndex(position);
                tvGuideChannelRecyclerAdapter.selectItem(mappedPosition);
                recyclerViewChannels.smoothScrollToPosition(mappedPosition);
                if (activity.isSmallDevice()) centerSelectedTileInRecyclerView();


                //scroll the list back to the correct time vertically for this adapter's position
                TVGuideListViewFragment fragment = listPagerAdapter.getExistingFragment(position);
                if (fragment != null) {
                    fragment.scrollTo(listPagerAdapter.getScrollToTime());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPagerPrograms.addOnPageChangeListener(pageChangeListener);

    }

    private void centerSelectedTileInRecyclerView() {

        // Scrolls one tile past the selection so a neighbour stays in view. Index 0 goes to the
        // start. If the selection is the first visible or first completely visible tile, it
        // scrolls to the previous one; otherwise to the next. E.g. selected 5, first visible 3,
        // first completely visible 4 scrolls to 6.
        int selectedIndex = tvGuideChannelRecyclerAdapter.getSelectedItemIndex();

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findFirstCompletelyVisibleItemPosition();

        if (selectedIndex == 0) {
            recyclerViewChannels.smoothScrollToPosition(0);
        } else if (selectedIndex == first || selectedIndex == last) {
            recyclerViewChannels.smoothScrollToPosition(selectedIndex - 1);
        } else {
            recyclerViewChannels.smoothScrollToPosition(selectedIndex + 1);
        }
    }

    @Override
    public void channelItemSelected(int selectedPosition) {
        // Tile index is mapped to its pager position; a changed page then fires onPageSelected,
        // which syncs the strip.
        int truePagerPosition = listPagerAdapter.getChannelPositionInPager(selectedPosition);
        viewPagerPrograms.setCurrentItem(truePagerPosition);
    }


    @Override
    public void showErrorView() {
        // The banner may be absent from the layout, hence the null check; errorView itself is not
        // shown here.
        FrameLayout frameLayout = (FrameLayout) fragmentView.findViewById(R.id.frameLayout_banner);
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
        recyclerViewChannels.setVisibility(View.GONE);
        viewPagerPrograms.setVisibility(View.GONE);

        hideSTBLoading();
        hideLoading();
    }

    @Override
    public void hideErrorView() {

        // Lists are restored only when the error view is actually showing, so an ordinary call
        // does not change visibility.
        if (errorView != null) {
            if (errorView.getVisibility() == View.VISIBLE) {
                recyclerViewChannels.setVisibility(View.VISIBLE);
                viewPagerPrograms.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so @Subscribe handlers only run while the fragment
        // is started.
        EventBus.getInstance().registerOnMainThread(this);

        registerConnectionChangedReceiver();
    }

    @Override
    public void onStop() {
        // Each start begins with a fresh retry count.
        retryCount = 0;
        EventBus.getInstance().unregisterOnMainThread(this);
        unRegisterConnectionChangedReceiver();
        super.onStop();
    }

    @Override
    public void adapterItemClicked(TVProgramItem programItem, ChannelEntity channel) {
        // tvGuideInterface is assigned only by the one-argument newInstance.
        tvGuideInterface.epgItemSelected(programItem, channel);
    }

    @Subscribe
    public void onUpdateEPGSettingsReceived(UpdateEPGSettings r) {

        if (getActivity() == null || !isAdded()) {
            return; //fragment navigated away or still transitioning?
        }

        // A settings change during an ongoing channel load does not start a second load.
        if (!isLoadingChannels) {
            getAllChannels(false, false);
        }
    }

    @Override
    public int getAdapterCount() {

        // Reports getTrueCount rather than the pager's getCount, and 0 before any channels have
        // loaded.
        if (listPagerAdapter != null) {
            return listPagerAdapter.getTrueCount();
        } else {
            return 0;
        }
    }

    @Override
    public void refreshData() {
        if (listPagerAdapter != null) {
            // Asks the pager to re-query its pages after the data changes.
            listPagerAdapter.notifyDataSetChanged();
        }
    }
}
