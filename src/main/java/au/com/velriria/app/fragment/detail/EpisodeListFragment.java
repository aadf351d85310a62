/*
 * Shows one season's episodes as rows in a vertical LinearLayout and lets the detail screen push
 * play, bookmark and download-progress changes into those rows. Season data comes in through
 * newInstance or updateData; setData drops episodes not yet available, sorts the rest through the
 * view model, and has the inherited generateListItems build the first twenty rows, with a
 * read-more link that rebuilds the full list. Each episode takes two children of the list layout,
 * its cell at the odd index, so episode position p is read at child 2p+1 throughout.
 * latestEpisodeId records which row shows the indicator bar, and the update methods move it.
 * onCreateView must run before setData, because setData reads the inflated view and the view
 * model.
 */
package au.com.velriria.app.fragment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.ContentDetailsFragment;
import au.com.velriria.app.adapter.EpisodeListAdapter;
import au.com.velriria.app.service.EpisodeListViewModel;
import au.com.velriria.app.service.EpisodeListViewModelFactory;
import au.com.velriria.app.service.EpisodeListViewModelKt;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.utility.widget.CircularProgressIndicator;
import au.com.velriria.library.utility.widget.ProgressButton;
import au.com.velriria.library.video.download.repo.DownloadedRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EpisodeListFragment extends DetailsUtilityFragment {
    /**
     * Passed to the header and row builders, and asked to redraw a row's download button when its
     * progress bar cannot simply be advanced.
     */
    private ContentDetailsFragment parentFragment;
    private LinearLayout listLayout;
    private String seriesTitle;

    /**
     * The season whose getChildren() list supplies the episodes; the position lookups in the
     * update methods index this list.
     */
    private VisualTitleDetailsData visualTitleDetailsData;
    /**
     * Used only for the season header, which setData draws on non-small devices.
     */
    private List<VisualTitleDetailsData> seasonList;
    private String rootParentId;

    // hold the latestEpisode for deleting its blue bar
    private String latestEpisodeId;
    /**
     * The filtered, sorted list last shown; the read-more click reads this field when it fires, so
     * a later setData changes what the click builds.
     */
    private List<VisualTitleDetailsData> episodeList;

    /**
     * Kept across onCreateView calls so the same inflated tree is reused; the update methods also
     * treat a null value as "view not ready".
     */
    private View fragmentView = null;
    // constant default value for displaying together
    private static final int DEFAULT_DISPLAY_NUMBER = 20;
    private AppCompatActivity activity;

    private EpisodeListViewModel viewModel;

    // hold data for purchase Option panel
    private List<String> purchasableItemList;
    /**
     * Passed both to the season header and to every row the adapter builds.
     */
    private Map<String, List<String>> packageAvailabilityMap;
    /**
     * Set only by newInstance and used only for the season header; updateData leaves it unchanged.
     */
    private int downloadBackgroundColor;
    /**
     * Handed to the row builder as the row to show expanded.
     */
    private String expandedTitleId;
    private String downloadImageUrl;
    /**
     * Replaced by each row build and set to null when the season has no episodes left.
     */
    private EpisodeListAdapter episodeListAdapter;
    /**
     * Forwarded to the row builder unchanged.
     */
    private boolean seasonIsHls;

    /**
     * The data is stored in fields on this instance, not in an arguments bundle, so it is present
     * only on the object built here; onCreateView removes an instance re-created without it.
     */
    public static EpisodeListFragment newInstance(
            ContentDetailsFragment parentFragment, String seriesTitle,
            VisualTitleDetailsData visualTitleDetailsData,
            List<VisualTitleDetailsData> seasonList,
            String rootParentId, String expandedTitleId,
            List<String> purchasableItemList,
            Map<String, List<String>> packageAvailabilityMap,
            int downloadBackgroundColor, String downloadImageUrl, boolean seasonIsHls) {
        // parentFragment, seriesTitle, downloadBackgroundColor and downloadImageUrl are set only
        // here; updateData never replaces them.
        EpisodeListFragment episodeListFragment = new EpisodeListFragment();
        episodeListFragment.parentFragment = parentFragment;
        episodeListFragment.seriesTitle = seriesTitle;
        episodeListFragment.visualTitleDetailsData =
                visualTitleDetailsData;
        episodeListFragment.rootParentId = rootParentId;
        episodeListFragment.seasonList = seasonList;
        episodeListFragment.purchasableItemList = purchasableItemList;
        episodeListFragment.packageAvailabilityMap = packageAvailabilityMap;
        episodeListFragment.downloadBackgroundColor = downloadBackgroundColor;
        episodeListFragment.downloadImageUrl = downloadImageUrl;
        episodeListFragment.expandedTitleId = expandedTitleId;
        episodeListFragment.seasonIsHls = seasonIsHls;
        return episodeListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Re-created by the system (rotation or process restore) without its season: the parent
        // builds a new one once its data is back.
        if (visualTitleDetailsData == null) {
            // The fragment removes itself and returns no view, so setData never runs on the empty
            // instance.
            destroyMe(this);
            return null;
        }

        // Cached for string lookups, the repositories and the row builder.
        activity = (AppCompatActivity) getActivity();
        // The first call inflates; later calls reuse the kept tree and detach it from its previous
        // parent, because a View added to a second parent makes addView throw
        // IllegalStateException.
        if (fragmentView == null) {
            // Inflate the layout for this fragment
            fragmentView = inflater.inflate(
                    R.layout.fragment_episode_list, container, false);
            listLayout = (LinearLayout) fragmentView.findViewById(
                    R.id.linearLayout_episodeList);
        } else {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null)
                parent.removeView(fragmentView);
        }
        // initialize view model
        viewModel = ViewModelProviders.of(this,
                new EpisodeListViewModelFactory(DownloadedRepository.Companion.getInstance(activity.getApplication()),
                        new BookmarkRepository(activity.getApplication())))
                .get(EpisodeListViewModel.class);
        // The view model above is requested on every call; for the same fragment
        // ViewModelProviders hands back the existing instance, so the factory and its repositories
        // are only used the first time.
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows are built here, once the view exists and the view model has been obtained in
        // onCreateView.
        setData();
    }

    // This is the secondary way to pass data, reusing the existing fragment.
    public void updateData(VisualTitleDetailsData visualTitleDetailsData,
                           List<VisualTitleDetailsData> seasonList,
                           String rootParentId, String expandedTitleId,
                           List<String> purchasableItemList,
                           Map<String, List<String>> packageAvailabilityMap,
                           boolean seasonIsHls) {
        // Only the season-dependent fields are replaced; setData then rebuilds header and rows, so
        // this must be called after onCreateView has run.
        this.visualTitleDetailsData = visualTitleDetailsData;
        this.rootParentId = rootParentId;
        this.seasonList = seasonList;
        this.purchasableItemList = purchasableItemList;
        this.packageAvailabilityMap = packageAvailabilityMap;
        this.expandedTitleId = expandedTitleId;
        this.seasonIsHls = seasonIsHls;
        // reset view content
        setData();
    }

    /**
     * Moves the indicator bar to titleId's row and relabels that row's play button as resume.
     */
    public void updateFragmentPlayButton(String titleId, long bookmark) {
        // check if fragmentView is ready
        if (fragmentView != null) {
            // findPosition returns 0 for an id it cannot match, so an unknown id addresses the
            // first row at child 1.
            int position = findPosition(titleId);
            LinearLayout linearLayout_episodeList = listLayout;
            LinearLayout layout_episodeCell = (LinearLayout)
                    linearLayout_episodeList.getChildAt(position * 2 + 1);
            if (layout_episodeCell != null) {
                // Only on a change of row is the previous row's bar hidden; INVISIBLE keeps its
                // space, unlike the GONE used in updateEpisodeListBookmarkIndicator.
                if (!titleId.equals(latestEpisodeId)) {
                    int lastPosition = findPosition(latestEpisodeId);
                    LinearLayout layout_episodeCellLP = (LinearLayout)
                            linearLayout_episodeList.getChildAt(lastPosition * 2 + 1);
                    if (layout_episodeCellLP != null) {
                        View indicator = layout_episodeCellLP.findViewById(R.id.view_detail_indicator);
                        indicator.setVisibility(View.INVISIBLE);
                    }
                    View indicator = layout_episodeCell.findViewById(R.id.view_detail_indicator);
                    indicator.setVisibility(View.VISIBLE);
                    latestEpisodeId = titleId;
                }

                Button button = layout_episodeCell.findViewById(R.id.button_play);
                if (button != null)
                    button.setText(activity.getString(R.string.label_resume));
            }

        }
    }

    /**
     * Returns the index of the first child with this title id, or 0 when none matches; for ids [a,
     * b, c], "c" gives 2, i.e. child 5.
     */
    private int findPosition(String titleId) {
        int position = 0;
        List<VisualTitleDetailsData> episodeList = visualTitleDetailsData.getChildren();
        for(int i = 0; i < episodeList.size(); i++){
            if(episodeList.get(i).getTitleId().equals(titleId)){
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Refreshes the download control of one row as progress arrives, drawing it in expanded or
     * collapsed form.
     */
    public void updateEpisodeListDownloadStatus(String mTitleId, int downPer, ProgressBar pbBeforeDownloading,
                                                View vDownloadingNotice) {
        // Calls can arrive before the view is built, after the fragment is detached, or after an
        // empty season cleared the adapter; each case ends here.
        if (!(isAdded())) {
            return;
        }
        if (fragmentView == null) {
            return;
        }
        if (listLayout == null) {
            return;
        }

        if(episodeListAdapter == null){
            return;
        }

        int downingPosition = getDownloadItemPosition(mTitleId);

        // check if we need update in season Panel
        String adapterExpandedTitleId = episodeListAdapter.getExpandedTitleId();
        // When the reported title is not an episode of this season, the row currently expanded in
        // the adapter is refreshed instead.
        if (downingPosition == -1 && adapterExpandedTitleId != null) {
            downingPosition = getDownloadItemPosition(adapterExpandedTitleId);
        }
        if (downingPosition > -1) {
            if (fragmentView == null) {
                return;
            }

            // Position p maps to child 2p+1; a missing child, e.g. a row past the twenty not yet
            // shown, gives null and nothing is drawn.
            LinearLayout linearLayout_episodeCell = (LinearLayout) listLayout.getChildAt(downingPosition * 2 + 1);
            if (linearLayout_episodeCell != null) {
                RelativeLayout relative_layout_download_button = (RelativeLayout)
                        linearLayout_episodeCell.findViewById(R.id.relativeLayout_download_button);
                VisualTitleDetailsData singleEpisodeObject =
                        visualTitleDetailsData.getChildren().get(downingPosition);

                // The download button layout exists only in an expanded cell; its absence means
                // the row is collapsed.
                if (relative_layout_download_button != null) {
                    ProgressBar pbDownloading = relative_layout_download_button.findViewById(
                            R.id.progressBar_download);
                    Status status = viewModel.retrieveTitleDownloadStatus(singleEpisodeObject.getTitleId());
                    // The bar is only advanced while it is visible and the view model reports
                    // DOWNLOADING; otherwise the parent redraws the whole button for the current
                    // status.
                    if (pbDownloading != null && pbDownloading.getVisibility() == View.VISIBLE &&
                            status == Status.DOWNLOADING) {
                        ((ProgressBar) relative_layout_download_button.findViewById(R.id.progressBar_download))
                                .setProgress(downPer);
                    } else {
                        View linearLayout_download_button = relative_layout_download_button.findViewById(
                                R.id.linearLayout_download_button);
                        parentFragment.setDownloadButtonStatus(relative_layout_download_button,
                                (LinearLayout) linearLayout_download_button,
                                singleEpisodeObject, pbBeforeDownloading, vDownloadingNotice);
                    }
                } else { // collapsed mode
                    // In collapsed mode every row's icon is refreshed, not just this one.
                    updateDownloadIconStateInList(downPer);
                }
            }
        }
    }

    /**
     * Redraws the collapsed download icon of every built row, passing the same downPer to each.
     */
    public void updateDownloadIconStateInList(int downPer) {
        if (!(isAdded())) {
            return;
        }

        if (fragmentView == null) {
            return;
        }

        if (listLayout == null) {
            return;
        }

        // A lookup of -1 gives child index -1, and an episode past the built rows gives an index
        // beyond the child count; getChildAt returns null in both cases and the row is skipped.
        for (VisualTitleDetailsData selectedEpisode : visualTitleDetailsData.getChildren()) {
            LinearLayout linearLayout_episodeCell = (LinearLayout)
                    listLayout.getChildAt(
                            (getDownloadItemPosition(selectedEpisode.getTitleId())) * 2 + 1);
            if (linearLayout_episodeCell != null) {
                episodeListAdapter.setCollapsedDownloadStatusImpl(
                        selectedEpisode,
                        linearLayout_episodeCell.findViewById(R.id.linearLayout_download),
                        linearLayout_episodeCell.findViewById(R.id.imageView_download),
                        linearLayout_episodeCell.findViewById(R.id.progressBar_beforeDownloading),
                        linearLayout_episodeCell.findViewById(R.id.imageView_download),
                        downPer);
            }
        }
    }

    // clean the blue bar for the last episode
    // and adding new one for current pressed one
    public void updateEpisodeListBookmarkIndicator(String id, long bookmark) {

        // The list is looked up again by id rather than through listLayout; fragmentView must
        // already be set.
        LinearLayout linearLayout_episodeList = (LinearLayout) fragmentView.findViewById(
                R.id.linearLayout_episodeList);

        // Ids differing only in letter case count as the same row, so no bar is hidden for them.
        if (latestEpisodeId != null && !latestEpisodeId.equalsIgnoreCase(id)) {
            int lastPosition = viewModel.findChangedEpisodePosition(
                    visualTitleDetailsData.getChildren(), latestEpisodeId);
            LinearLayout linearLayout_episodeCell = (LinearLayout)
                    linearLayout_episodeList.getChildAt(lastPosition * 2 + 1);
            if (linearLayout_episodeCell != null &&
                    linearLayout_episodeCell.findViewById(R.id.view_detail_indicator) != null) {
                View indicator = linearLayout_episodeCell.findViewById(R.id.view_detail_indicator);
                indicator.setVisibility(View.GONE);
            }
        }

        int changedPosition = viewModel.findChangedEpisodePosition(
                visualTitleDetailsData.getChildren(), id);
        LinearLayout linearLayout_episodeCell = (LinearLayout)
                linearLayout_episodeList.getChildAt(changedPosition * 2 + 1);
        if (linearLayout_episodeCell != null) {
            VisualTitleDetailsData singleEpisodeObject =
                    visualTitleDetailsData.getChildren().get(changedPosition);
            // Holds the value of getDurationInMilliseconds, which becomes the max of both the play
            // ring and the play button, with bookmark as their progress.
            long episodeTotalSeconds =
                    singleEpisodeObject.getDurationInMilliseconds();

            CircularProgressIndicator imageView_play = linearLayout_episodeCell.findViewById(
                    R.id.imageView_play);
            ProgressButton progressButton = linearLayout_episodeCell.findViewById(
                    R.id.button_play);
            View indicator = linearLayout_episodeCell.findViewById(R.id.view_detail_indicator);
            if (imageView_play != null) {
                imageView_play.setProgress(bookmark);
                imageView_play.setMaxProgress(episodeTotalSeconds);
                // The adapter's stored bookmark is updated only when the cell has the play ring.
                episodeListAdapter.updateBookmark(id, bookmark);
            }
            if (progressButton != null) {
                progressButton.setProgress(bookmark);
                progressButton.setMaxProgress(episodeTotalSeconds);
            }

            if (indicator != null) {
                // blue line show!!!
                indicator.setVisibility(View.VISIBLE);
            }
        }
        // set in class variable, and clean it next time when we need
        latestEpisodeId = id;
    }

    /**
     * Returns the index in getChildren() of the first episode with this title id, or -1 when the
     * list is null, empty or has no match.
     */
    public int getDownloadItemPosition(String downloadItemId) {

        List<VisualTitleDetailsData> childNodes =
                visualTitleDetailsData.getChildren();

        if (childNodes == null || childNodes.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < childNodes.size(); i++) {
            VisualTitleDetailsData child = childNodes
                    .get(i);
            String itemTitleId = child.getTitleId();
            if (itemTitleId.equals(downloadItemId)) {
                return i;
            }
        }
        return -1;
    }

    public void setData() {
        // null check on the season data
        if (visualTitleDetailsData != null) {
            // The season header is drawn only when the device is not small.
            if (!isSmallDevice()) {
                setDetailFragmentSeasonHeaderData(
                        parentFragment, visualTitleDetailsData, seasonList,
                        rootParentId,
                        purchasableItemList, packageAvailabilityMap, fragmentView,
                        downloadBackgroundColor, downloadImageUrl);
            } // end if mobile

            episodeList = visualTitleDetailsData.getChildren();
            // before sort make sure episode is available to stream at the moment
            episodeList = filterEpisodeList(episodeList);
            episodeList = EpisodeListViewModelKt.sortEpisodeList(
                    viewModel, episodeList);
            // With no episodes left, the rows, the adapter, the latest watched id and the read-more
            // panel are cleared and the method returns.
            if (episodeList == null || episodeList.isEmpty()) {
                ((LinearLayout) fragmentView.findViewById(R.id.linearLayout_episodeList)).removeAllViews();
                fragmentView.findViewById(R.id.linearLayout_readMore).setVisibility(View.GONE);
                episodeListAdapter = null;
                latestEpisodeId = null;
                return;
            }
            // The row with this id gets the indicator bar when the rows are built.
            latestEpisodeId = viewModel.getLatestWatchedTitleId(episodeList);
            LinearLayout linearLayout_episodeList = (LinearLayout)
                    fragmentView.findViewById(R.id.linearLayout_episodeList);
            // Ids come from the whole sorted list, so the bookmark map also covers rows past the
            // first twenty and serves the read-more rebuild.
            List<String> episodeIdList = viewModel.getIDListFromDataList(episodeList);
            // Only the first DEFAULT_DISPLAY_NUMBER episodes are built: 35 episodes give
            // subList(0, 20), 12 give subList(0, 12).
            episodeListAdapter = (EpisodeListAdapter) generateListItems(
                    activity,
                    parentFragment,
                    EpisodeListFragment.this,
                    linearLayout_episodeList,
                    R.layout.layout_episode_list_cell,
                    episodeList.subList(0, Math.min(DEFAULT_DISPLAY_NUMBER, episodeList.size())),
                    true,
                    0,
                    purchasableItemList,
                    packageAvailabilityMap,
                    latestEpisodeId,
                    expandedTitleId,
                    seasonIsHls,
                    seriesTitle,
                    viewModel.getBookmarksMap(episodeIdList));
            View readMore = fragmentView.findViewById(R.id.textView_readMore);
            View readMoreLayout = fragmentView.findViewById(R.id.linearLayout_readMore);
            // With 35 episodes the link is shown and 15 rows wait for the click; with exactly 20
            // or fewer it is hidden.
            if (episodeList.size() > DEFAULT_DISPLAY_NUMBER) {
                readMoreLayout.setVisibility(View.VISIBLE);
                // The click hides the link and builds rows from the whole list, replacing the
                // adapter field that the update methods use.
                readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // disappear
                        readMoreLayout.setVisibility(View.GONE);
                        // show the whole
                        episodeListAdapter = (EpisodeListAdapter) generateListItems(
                                activity,
                                parentFragment,
                                EpisodeListFragment.this,
                                linearLayout_episodeList,
                                R.layout.layout_episode_list_cell,
                                episodeList,
                                true,
                                0,
                                purchasableItemList,
                                packageAvailabilityMap,
                                latestEpisodeId,
                                expandedTitleId,
                                seasonIsHls,
                                seriesTitle,
                                viewModel.getBookmarksMap(episodeIdList));
                    }
                });
            } else {
                // Hidden explicitly, since a previous setData with more episodes may have shown
                // it.
                readMoreLayout.setVisibility(View.GONE);
            }
        } // end null check
    }

    /**
     * Keeps only episodes whose getAvailableFrom() is strictly below the server's current time, so
     * one whose value equals that time is dropped; the given list is emptied, refilled with the
     * kept entries and returned.
     */
    private List<VisualTitleDetailsData> filterEpisodeList(List<VisualTitleDetailsData> episodeList) {
        List<VisualTitleDetailsData> afterFiltered = new ArrayList<>();
        for (VisualTitleDetailsData episode : episodeList) {
            if (episode.getAvailableFrom() < Functionality.currentTimeAccordingToServer()) {
                afterFiltered.add(episode);
            }
        }
        // The caller's list object is rewritten rather than a new list returned, so anyone holding
        // it sees only the kept episodes.
        episodeList.clear();
        episodeList.addAll(afterFiltered);
        afterFiltered.clear();
        return episodeList;
    }

    public void collapseEpisodeDetail() {
        //an episode record is composed of two items in LinearLayout
        int size = (listLayout.getChildCount() - 1) / 2;
        for (int i = 0; i < size; i++) {
            LinearLayout layout_episodeCell = (LinearLayout) listLayout.getChildAt(2 * i + 1);
            if (layout_episodeCell != null) {
                RelativeLayout relative_layout_download_button = layout_episodeCell
                        .findViewById(R.id.relativeLayout_download_button);
                // Only cells showing the expanded download button are collapsed, passing the
                // adapter the row index i.
                if (relative_layout_download_button != null) {
                    episodeListAdapter.collapseEpisodeDetail(layout_episodeCell, i);
                }
            }
        }
    }
}
