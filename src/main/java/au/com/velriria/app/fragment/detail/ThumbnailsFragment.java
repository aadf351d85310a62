/*
 * Shows a grid of thumbnails, either for a title's seasons or for "more like this" items; which
 * one is set by the factory used or by updateData, and recorded in isMoreLikeThis. On first
 * inflation, onCreateView gets a ViewModel and calls setData, which sets the title, sorts the
 * season list and installs the matching adapter; later calls re-attach the same view. The fragment
 * registers on the EventBus in onCreateView and unregisters in onDestroy; a GridViewGeneratedEvent
 * resizes the container so every row fits. A tap is checked for network access and then routed by
 * gridViewOnItemClickImpl, either to the parent detail fragment's loadData or to IntentManager.
 */
package au.com.velriria.app.fragment.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.ChannelDetailsFragment;
import au.com.velriria.app.activity.ContentDetailsFragment;
import au.com.velriria.app.activity.DetailsFragment;
import au.com.velriria.app.activity.SelectSeasonFragment;
import au.com.velriria.app.activity.SeriesDetailsFragment;
import au.com.velriria.app.adapter.GridViewAdapter;
import au.com.velriria.app.adapter.MoreLikeThisGridViewAdapter;
import au.com.velriria.app.adapter.SeasonGridViewAdapter;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.widget.ExpandableHeightGridView;
import au.com.velriria.library.app.wrapper.entity.VisualCatalogueDetailData;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.events.GridViewGeneratedEvent;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

public final class ThumbnailsFragment extends DetailsUtilityFragment {
    private View fragmentView = null;
    private List<VisualTitleDetailsData> seasonDataList;
    private List<VisualCatalogueDetailData> moreLikeThisDataList;
    /**
     * Set only by the season factory, so in "more like this" mode it is null when passed to
     * loadData.
     */
    private String rootParentId;
    /**
     * Passed to intentDetailActivity when a season opens a detail screen.
     */
    private int childFragmentLayoutId;
    private int gridViewLayout;
    private AppCompatActivity activity;
    private int numberOfColumns;
    private boolean isMoreLikeThis;
    private GridViewAdapter adapter = null;
    private List<String> purchasableItemList;
    private Map<String, List<String>> packageAvailabilityMap;
    /**
     * This and downloadImageUrl are set only by the season factory and used only in season
     * routing.
     */
    private int downloadBackgroundColor;
    private String downloadImageUrl;

    /**
     * parentFragment drives season routing and the season adapter; contentDetailsFragment is the
     * target of "more like this" clicks.
     */
    private DetailsFragment parentFragment;
    private DetailsFragment contentDetailsFragment;

    private ThumbnailsFragmentViewModel viewModel;

    /**
     * Use for Content Detail (e.g. Season/ Channel Season)
     *
     */
    public static ThumbnailsFragment newInstance(DetailsFragment parentFragment,
                                                 int childFragmentLayoutId, int gridViewLayout,
                                                 List<VisualTitleDetailsData> seasonDataList, int numberOfColumns, final String rootParentId,
                                                 List<String> purchasableItemList, Map<String, List<String>> packageAvailabilityMap,
                                                 int downloadBackgroundColor, String downloadImageUrl) {
        // Season factory: the more-like-this list is null and isMoreLikeThis is false. All values
        // live in fields, not the argument Bundle.
        ThumbnailsFragment fragment = new ThumbnailsFragment();
        fragment.rootParentId = rootParentId;
        fragment.childFragmentLayoutId = childFragmentLayoutId;
        fragment.parentFragment = parentFragment;
        fragment.purchasableItemList = purchasableItemList;
        fragment.packageAvailabilityMap = packageAvailabilityMap;
        fragment.seasonDataList = seasonDataList;
        fragment.moreLikeThisDataList = null;
        fragment.gridViewLayout = gridViewLayout;
        fragment.numberOfColumns = numberOfColumns;
        fragment.isMoreLikeThis = false;
        fragment.downloadBackgroundColor = downloadBackgroundColor;
        fragment.downloadImageUrl = downloadImageUrl;
        return fragment;
    }

    /**
     * Use for Content Detail's More Like This section
     *
     */
    public static ThumbnailsFragment newInstance(List<VisualCatalogueDetailData> moreLikeThisDataList,
                                                 int childFragmentLayoutId, int gridViewLayout,
                                                 int numberOfColumns, List<String> purchasableItemList,
                                                 Map<String, List<String>> packageAvailabilityMap,
                                                 DetailsFragment contentDetailsFragment) {
        // "More like this" factory: the season list is null, the title is shown, and rootParentId
        // and the download values are left unset.
        ThumbnailsFragment fragment = new ThumbnailsFragment();
        fragment.purchasableItemList = purchasableItemList;
        fragment.childFragmentLayoutId = childFragmentLayoutId;
        fragment.parentFragment = null;
        fragment.packageAvailabilityMap = packageAvailabilityMap;
        fragment.moreLikeThisDataList = moreLikeThisDataList;
        fragment.seasonDataList = null;
        fragment.gridViewLayout = gridViewLayout;
        fragment.numberOfColumns = numberOfColumns;
        fragment.isMoreLikeThis = true;
        fragment.contentDetailsFragment = contentDetailsFragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-created by the system (rotation or process restore) without its lists: the parent
        // builds a new one once its data is back.
        if (seasonDataList == null && moreLikeThisDataList == null) {
            // The existing comment gives the reason. Returning null means no view is created, so
            // setData and the bus registration are skipped.
            destroyMe(this);
            return null;
        }

        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_thumbnails, container, false);
            activity = (AppCompatActivity) getActivity();
            // The ViewModel is scoped to this fragment. setData and click handling need it, so it
            // must exist before either runs.
            viewModel = ViewModelProviders.of(this, new ThumbnailsFragmentViewModelFactory()).get(ThumbnailsFragmentViewModel.class);
            // Data is bound only on first inflation. A re-attached view keeps its grid as it was.
            setData();
        } else {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }
        // Registration happens on every onCreateView that returns a view; onDestroy is the only
        // place it is undone.
        EventBus.getInstance().registerOnMainThread(this);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDestroy();
    }

    /**
     * Switches the fragment into "more like this" mode and drops any season list. It rebinds at
     * once through setData, so fragmentView and viewModel must already exist, which means after
     * onCreateView.
     */
    public void updateData(List<VisualCatalogueDetailData> moreLikeThisDataList, int gridViewLayout,
                           int numberOfColumns, List<String> purchasableItemList,
                           Map<String, List<String>> packageAvailabilityMap, DetailsFragment contentDetailsFragment) {
        this.purchasableItemList = purchasableItemList;
        this.packageAvailabilityMap = packageAvailabilityMap;
        this.moreLikeThisDataList = moreLikeThisDataList;
        this.seasonDataList = null;
        this.gridViewLayout = gridViewLayout;
        this.numberOfColumns = numberOfColumns;
        this.isMoreLikeThis = true;
        this.contentDetailsFragment = contentDetailsFragment;
        setData();
    }

    private void setData() {
        setTitle();
        // Runs in both modes, and the result replaces the field used by the adapter and by click
        // positions.
        seasonDataList = viewModel.sortListData(seasonDataList);
        setGridView();
    }

    private void setTitle() {
        TextViewFetchTv titleTextView = (TextViewFetchTv) fragmentView.findViewById(R.id.textView_title);

        if (isMoreLikeThis) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(activity.getString(R.string.label_more_like_this));
        } else {
            titleTextView.setVisibility(View.GONE);
        }
    }

    private void setGridView() {
        ExpandableHeightGridView gridView = (ExpandableHeightGridView)
                fragmentView.findViewById(R.id.gridView_thumbnail_list);

        gridView.setNumColumns(numberOfColumns);
        // After the title is set, the branch on mode decides which adapter to build and which list
        // the click positions refer to.
        if (isMoreLikeThis) {
            // With an empty or null list, any previous adapter and click listener are cleared. The
            // column count above is still applied.
            if (moreLikeThisDataList == null || moreLikeThisDataList.isEmpty()) {
                adapter = null;
                gridView.setAdapter(null);
                gridView.setOnItemClickListener(null);
                return;
            }
            adapter = new MoreLikeThisGridViewAdapter(getContext(), activity,
                    moreLikeThisDataList, gridViewLayout, purchasableItemList,  packageAvailabilityMap);
        } else {
            // An empty season list returns before any adapter or listener is touched, leaving
            // whatever was installed before.
            if (seasonDataList == null || seasonDataList.isEmpty()) {
                return;
            }
            adapter = new SeasonGridViewAdapter(parentFragment, getContext(), activity,
                    seasonDataList, gridViewLayout, purchasableItemList, packageAvailabilityMap, gridView);
        }
        gridView.setAdapter(adapter);
        gridView.setExpanded(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The network is checked on each tap, and nothing is routed while offline.
                if (!viewModel.isNetworkAvailable()) {
                    showNoConnectionAlert();
                } else {
                    gridViewOnItemClickImpl(position);
                }
            }
        });
    }

    /**
     * Sets the container height so every row fits. Row height is event height + column width ×
     * ratio + spacing. For example, with 40, 200, 0.5625 and 10, a row is 162.5. Five items in 2
     * columns make 3 rows, so the height is (int)487.5 − 10 = 477, plus the title height when it
     * is shown.
     */
    @Subscribe
    public void onGridViewGenerated(GridViewGeneratedEvent event) {
        ExpandableHeightGridView gridView = (ExpandableHeightGridView)
                fragmentView.findViewById(R.id.gridView_thumbnail_list);

        TypedValue tv = new TypedValue();
        // The 16:9 ratio is read from a float dimension resource through TypedValue, since
        // getDimension cannot read a plain float.
        activity.getResources().getValue(R.dimen.float_thumbnail_ratio_16_9, tv, true);

        // Season mode uses the season list; otherwise the "more like this" list.
        int count =  (seasonDataList == null) ? moreLikeThisDataList.size() : seasonDataList.size();

        float cellWidthHeightRatio = tv.getFloat();
        float cellSingleHeight = event.getViewGeneratedHeight() +
                gridView.getColumnWidth() * cellWidthHeightRatio +
                gridView.getHorizontalSpacing();

        // Integer ceiling division: 5 items in 2 columns give (5 + 1) / 2 = 3 rows.
        int cellRowDisplayed = (count + numberOfColumns - 1) / numberOfColumns;
        int linearLayoutHeightPx = (int) (cellSingleHeight * cellRowDisplayed) -
                gridView.getHorizontalSpacing();
        // The title above the grid is in the same layout, so a shown title adds its height.
        View titleTextView = fragmentView.findViewById(R.id.textView_title);
        if (titleTextView.getVisibility() == View.VISIBLE) {
            linearLayoutHeightPx += titleTextView.getHeight();
        }

        View linearLayoutTemplate = fragmentView.findViewById(R.id.linearlayout_thumbnail);
        // The cast requires the thumbnail layout's parent to be a FrameLayout; any other parent
        // throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linearLayoutTemplate.getLayoutParams();
        params.height = linearLayoutHeightPx;

        linearLayoutTemplate.setLayoutParams(params);
    }

    private void gridViewOnItemClickImpl(int position) {
        ContentType type;
        ContentSubType subType;
        String titleId;
        boolean isPlayable;
        int numChildren = 0;

        // "More like this" taps reload the hosting detail fragment in place instead of starting a
        // new screen.
        if (isMoreLikeThis) {
            VisualCatalogueDetailData data = moreLikeThisDataList.get(position);
            type = data.getType();
            subType = data.getSubType();
            titleId = data.getId();
            // Movies are playable here. The channel branch below replaces this with its own rule.
            isPlayable = subType == ContentSubType.Movie;

            // Only these two fragment types are handled; any other contentDetailsFragment makes
            // the tap do nothing.
            if (contentDetailsFragment instanceof ContentDetailsFragment) {
                Map<String, DetailsFragment.ContentKeyInfo> titleIdMap = ((ContentDetailsFragment) contentDetailsFragment).getTitleIdMap();

                ((ContentDetailsFragment) contentDetailsFragment).loadData(titleIdMap, titleId, rootParentId, type, subType, isPlayable, true,
                        data.getBackgroundColor(), ImageHelper.getProgramImageUrl(activity, titleId, ImageSize.DETAIL));

            } else if (contentDetailsFragment instanceof ChannelDetailsFragment) {
                Map<String, DetailsFragment.ContentKeyInfo> titleIdMap = ((ChannelDetailsFragment) contentDetailsFragment).getTitleIdMap();
                // Playable only for a catch-up program that is the root itself or has no root. For
                // example, a catch-up program whose id equals rootParentId is playable.
                isPlayable = subType == ContentSubType.CatchUpProgram && (titleId.equals(rootParentId) || rootParentId == null);
                ((ChannelDetailsFragment) contentDetailsFragment).loadData(titleIdMap, titleId, rootParentId, type, subType, isPlayable, true, false);
            }

        } else {
            VisualTitleDetailsData data = seasonDataList.get(position);
            type = data.getType();
            subType = data.getSubType();
            titleId = data.getTitleId();
            isPlayable = false;

            List<VisualTitleDetailsData> children = data.getChildren();

            // numChildren stays 0 when the season has no children list.
            if (children != null) {
                numChildren = children.size();
            }

            // Inside a season picker of a content detail, the tap returns the chosen season id as
            // a result and closes the picker instead of navigating.
            if (parentFragment instanceof ContentDetailsFragment &&
                    (getParentFragment()) instanceof SelectSeasonFragment) {
                // Set up result intent.
                Intent intent = new Intent();
                intent.putExtra("selected_season_id", titleId);

                // Return this to the parent fragment
                ((ContentDetailsFragment)parentFragment)
                        .onResult(DataItemKey.CONTENT_DETAIL_SEASON_SELECTION, Activity.RESULT_OK, intent);

                // Finish this fragment
                ((SelectSeasonFragment)(getParentFragment())).destroyMe(getParentFragment());
            } else if (subType == ContentSubType.CatchUpSeason) {
                // The layout is found from ancestor fragments, not from childFragmentLayoutId.
                int childFragmentLayout = getChildFragmentLayout();
                IntentManager.getInstance(activity).intentChannelDetail(parentFragment, type, subType,
                        numChildren, titleId, rootParentId, downloadBackgroundColor,
                        downloadImageUrl, data.getTitle(), childFragmentLayout,
                        CoreFragment.FragmentLaunchType.DEFAULT);

            } else {
                // All other seasons open a detail screen, with isPlayable false.
                IntentManager.getInstance(activity).intentDetailActivity(activity,
                        parentFragment, childFragmentLayoutId, rootParentId, titleId,
                        data.getTitle(), type, subType, numChildren,
                        downloadBackgroundColor, downloadImageUrl, isPlayable);
            }
        }
    }

    @Override
    public int getChildFragmentLayout() {
        // Checks a SeriesDetailsFragment parent first, then a ChannelDetailsFragment grandparent;
        // it returns 0 when there is no parent or neither matches.
        int childLayout = 0;

        if (getParentFragment() != null) {
            if (getParentFragment() instanceof SeriesDetailsFragment) {
                childLayout = ((SeriesDetailsFragment) (getParentFragment())).getChildFragmentLayout();
            } else if (getParentFragment().getParentFragment() instanceof ChannelDetailsFragment) {
                childLayout = ((ChannelDetailsFragment)
                        (getParentFragment().getParentFragment())).getChildFragmentLayout();
            }
        }

        return childLayout;
    }
}
