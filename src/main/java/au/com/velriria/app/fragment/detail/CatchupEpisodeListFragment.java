/*
 * Shows one season's catch-up episodes under a season header, with at most twenty rows until the
 * viewer taps read more. The parent supplies the season, its sibling seasons and the package data
 * through newInstance or updateData. onCreateView inflates or reuses the view and obtains a
 * bookmark-backed view model. setData, run from onViewCreated and from updateData, builds the
 * header, the unwatched count and the rows. While the view model is null, setData stops after the
 * header step, and collapseEpisodeDetail works through the adapter left by the latest row build.
 */
package au.com.velriria.app.fragment.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.ChannelDetailsFragment;
import au.com.velriria.app.adapter.CatchupEpisodeListAdapter;
import au.com.velriria.app.recyclerviewobject.viewmodel.CatchupEpisodeListViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.CatchupEpisodeListViewModelFactory;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;

import java.util.HashMap;
import java.util.List;

public class CatchupEpisodeListFragment extends DetailsUtilityFragment {

    /**
     * Number of rows built on first display; a longer season also shows a read more row that
     * rebuilds the list in full.
     */
    private static final int DEFAULT_DISPLAY_NUMBER = 20;

    /**
     * Inputs are stored in fields, not in an arguments bundle, so they exist only on the instance
     * built here; onCreateView removes an instance re-created without them.
     */
    public static CatchupEpisodeListFragment newInstance(ChannelDetailsFragment parentFragment,
                                                         VisualTitleDetailsData visualTitleDetailsData,
                                                         List<VisualTitleDetailsData> visualTitleDetailsDataList,
                                                         String rootParentId,
                                                         @Nullable String expandedTitleId,
                                                         List<String> packageList, HashMap<String, List<String>> packageAvailabilityHashMap,
                                                         int downloadBackgroundColor, String downloadImageUrl, boolean seasonIsHls) {
        CatchupEpisodeListFragment catchupEpisodeListFragment = new CatchupEpisodeListFragment();
        catchupEpisodeListFragment.parentFragment = parentFragment;
        catchupEpisodeListFragment.visualTitleDetailsData = visualTitleDetailsData;
        catchupEpisodeListFragment.rootParentId = rootParentId;
        catchupEpisodeListFragment.seasonList = visualTitleDetailsDataList;
        catchupEpisodeListFragment.purchasableItemList = packageList;
        catchupEpisodeListFragment.packageAvailabilityHashMap = packageAvailabilityHashMap;
        catchupEpisodeListFragment.downloadBackgroundColor = downloadBackgroundColor;
        catchupEpisodeListFragment.downloadImageUrl = downloadImageUrl;
        catchupEpisodeListFragment.expandedTitleId = expandedTitleId;
        catchupEpisodeListFragment.seasonIsHls = seasonIsHls;
        return catchupEpisodeListFragment;
    }

    private VisualTitleDetailsData visualTitleDetailsData;
    private Activity activity;
    private String rootParentId;
    private List<VisualTitleDetailsData> seasonList;
    private List<String> purchasableItemList;
    private HashMap<String, List<String>> packageAvailabilityHashMap;
    private int downloadBackgroundColor;
    private String downloadImageUrl;
    private String expandedTitleId;
    private ChannelDetailsFragment parentFragment;
    /**
     * Kept across onCreateView calls so a re-created view reuses the same inflated tree and the
     * rows already in it.
     */
    private View fragmentView = null;
    /**
     * Replaced by each row build, including the read more rebuild; collapseEpisodeDetail works
     * through it.
     */
    private CatchupEpisodeListAdapter adapter;
    /**
     * Most recently watched episode according to the view model's bookmarks; it is passed to the
     * first row build only.
     */
    private String latestEpisodeId;
    private boolean seasonIsHls;
    private CatchupEpisodeListViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system (rotation or process restore) without its season: the parent
        // builds a new one once its data is back.
        if (visualTitleDetailsData == null) {
            destroyMe(this);
            return null;
        }

        activity = getActivity();

        // Set layout
        if (fragmentView == null) {

            fragmentView = inflater.inflate(R.layout.fragment_catchup_episode_list, container, false);
        } else {

            // A View can have only one parent, so the kept view is detached from its old container
            // before being returned; adding it while still attached would throw.
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {

                parent.removeView(fragmentView);
            }
        }

        // Scoped to this fragment, so later onCreateView calls on the same instance get the same
        // view model; it is created here, before onViewCreated calls setData, which needs it.
        viewModel = ViewModelProviders.of(this, new CatchupEpisodeListViewModelFactory(new BookmarkRepository(activity.getApplication())))
                .get(CatchupEpisodeListViewModel.class);

        return fragmentView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setData();
    }

    /**
     * Replaces the season and package inputs but keeps the parent, the download colour and the
     * image URL from newInstance, then rebuilds the header and rows at once.
     */
    public void updateData(VisualTitleDetailsData visualTitleDetailsData,
                           List<VisualTitleDetailsData> visualTitleDetailsDataList, String rootParentId,
                           @Nullable String expandedTitleId,List<String> purchasableItemList,
                           HashMap<String, List<String>> packageAvailabilityHashMap, boolean seasonIsHls) {

        this.visualTitleDetailsData = visualTitleDetailsData;
        this.rootParentId = rootParentId;
        this.seasonList = visualTitleDetailsDataList;
        this.purchasableItemList = purchasableItemList;
        this.packageAvailabilityHashMap = packageAvailabilityHashMap;
        this.expandedTitleId = expandedTitleId;
        this.seasonIsHls = seasonIsHls;

        setData();
    }


    public void setData() {
         // The header is set on every call, even for a season with no episodes, where nothing
         // below runs.
         setDetailFragmentSeasonHeaderData(parentFragment, visualTitleDetailsData, seasonList, rootParentId,
                 purchasableItemList, packageAvailabilityHashMap, fragmentView,
                 downloadBackgroundColor, downloadImageUrl);

        final List<VisualTitleDetailsData> episodeList = visualTitleDetailsData.getChildren();
        if (episodeList != null && !episodeList.isEmpty()) {

            // Null until onCreateView has run, so an earlier updateData stops after the header.
            if(viewModel == null){
                return;
            }

            //Get unwatched episodes count
            updateUnwatchedEpisodes(episodeList);

            //Get latest watched title ID
            latestEpisodeId = viewModel.getLatestWatchedTitleId(episodeList);

            final LinearLayout listLayout = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_episodeList);

            // Overrides any expandedTitleId passed in: a one-episode season always opens with that
            // episode expanded.
            if (episodeList.size() == 1) {
                // expand first episode if only has one
                expandedTitleId = episodeList.get(0).getTitleId();
            }

            // Row count is the smaller of the episode count and 20: 5 episodes give 5 rows, 35
            // give the first 20. subList is a view over episodeList, not a copy.
            int size = DEFAULT_DISPLAY_NUMBER;
            if (episodeList.size() < DEFAULT_DISPLAY_NUMBER) {
                size = episodeList.size();
            }
            List<VisualTitleDetailsData> subList = episodeList.subList(0, size);

            // Bookmarks are looked up for every episode in the season, not just the rows shown.
            adapter = (CatchupEpisodeListAdapter) generateListItems(activity, this, parentFragment,
                    listLayout, R.layout.layout_catchup_episode_list_cell, subList, true, 0,
                    purchasableItemList, packageAvailabilityHashMap, latestEpisodeId, expandedTitleId,seasonIsHls,
                    viewModel.getBookmarksMap(viewModel.getIDListFromDataList(episodeList) ));

            // Set see more button if need to
            final View textViewReadMore = fragmentView.findViewById(R.id.textView_readMore);
            final View linearLayoutReadMore = fragmentView.findViewById(R.id.linearLayout_readMore);
            // Strictly greater: a season of exactly 20 episodes fits in the first build and hides
            // read more.
            if (episodeList.size() > DEFAULT_DISPLAY_NUMBER) {

                linearLayoutReadMore.setVisibility(View.VISIBLE);
                textViewReadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        linearLayoutReadMore.setVisibility(View.GONE);

                        // Rebuilds all rows in the same layout with the full list and no
                        // latest-episode id, replacing the adapter used by collapseEpisodeDetail.
                        adapter = (CatchupEpisodeListAdapter) generateListItems(activity, CatchupEpisodeListFragment.this,
                                parentFragment, listLayout, R.layout.layout_catchup_episode_list_cell,
                                episodeList, true, 0, purchasableItemList, packageAvailabilityHashMap, null, expandedTitleId, seasonIsHls,
                                viewModel.getBookmarksMap(viewModel.getIDListFromDataList(episodeList) ));
                    }
                });
            } else {

                linearLayoutReadMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts an episode as unwatched when its bookmark is zero or less: bookmarks 0, 120 and -1
     * give 2 and the plural label. On a small device the text goes to this fragment's own label,
     * hidden for a restricted account; otherwise the parent shows it.
     */
    public void updateUnwatchedEpisodes(List<VisualTitleDetailsData> episodeList){
        int unwatchedEpisodesCount = 0;
        for (VisualTitleDetailsData visualTitleDetailsData : episodeList) {
            if(viewModel.getBookmark(visualTitleDetailsData.getTitleId()) <= 0){
                unwatchedEpisodesCount++;
            }
        }

        String unwatchEpisodesText = "";
        if(unwatchedEpisodesCount == 0){
            unwatchEpisodesText += getString(R.string.label_no_unwatched_episodes);
        } else if(unwatchedEpisodesCount == 1){
            unwatchEpisodesText += getString(R.string.label_unwatched_episode, unwatchedEpisodesCount);
        } else{
            unwatchEpisodesText += getString(R.string.label_unwatched_episodes, unwatchedEpisodesCount);
        }

        if(isSmallDevice()){

            if(StateManager.getInstance().isRestrictedAccount()){
                fragmentView.findViewById(R.id.textView_unwatched_episodes).setVisibility(View.GONE);
            } else{
                fragmentView.findViewById(R.id.textView_unwatched_episodes).setVisibility(View.VISIBLE);
                ((TextView)fragmentView.findViewById(R.id.textView_unwatched_episodes)).setText(unwatchEpisodesText);
            }

        } else{
            parentFragment.setUnwatchedEpisodes(unwatchEpisodesText);
        }
    }

    /**
     * Treats the list layout as rows at odd indexes, with one other view before the first row and
     * after each one, so 2n+1 children hold n rows: 7 children give (7-1)/2 = 3 rows at indexes 1,
     * 3 and 5. Each row is cast to LinearLayout, and only rows that hold an episode detail view
     * are passed to the adapter with their row position.
     */
    public void collapseEpisodeDetail() {

        final LinearLayout listLayout = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_episodeList);

        int size = (listLayout.getChildCount() - 1) / 2;
        for (int i = 0; i < size; i ++) {
            LinearLayout childView = (LinearLayout) listLayout.getChildAt(i * 2 + 1);

            if (childView != null && childView.findViewById(R.id.linearLayout_episode_detail) != null) {

                adapter.collapseEpisodeDetail(childView, i);
            }
        }
    }
}
