/*
 * Shows the cast-and-crew search results for one keyword string inside a fragment whose inflated
 * view is built once and reused. The keyword arrives either through newInstance or through a
 * Bundle given to setParameters. A non-empty keyword sets the toolbar, connects the
 * RecyclerViewHelper's fetch and refresh callbacks, shows the loading view and posts a first
 * fetchData. fetchData runs a search task, and its callback chooses which helper view to show from
 * the TaskCallback result. refreshData and setParameters rely on mKeywords, mRecyclerViewHelper
 * and activity, which onCreateView sets up first.
 */
package au.com.velriria.app.activity.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.recyclerviewobject.RecyclerViewHelper;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.service.SearchCastAndCrewViewModel;
import au.com.velriria.app.service.SearchCastAndCrewViewModelFactory;
import au.com.velriria.library.app.notification.IContentViewSearchCastAndCrewCallback;
import au.com.velriria.library.app.task.ContentViewSearchCastAndCrew;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Runnables;

import java.util.List;

public class SearchCastAndCrewResult extends UtilityFragment implements Refreshable {

    public static final String NAME = "au.com.velriria.app.activity.search.SearchCastAndCrewResult.KEY_WORDS";
    /**
     * Sent to the search task as its name; when null or empty, no toolbar is set and no search is
     * started.
     */
    private String mKeywords;
    private RecyclerViewHelper mRecyclerViewHelper;
    /**
     * Kept across onCreateView calls so the inflated layout and the helper built on it survive
     * when the fragment's view is requested again.
     */
    private View fragmentView = null;
    private AppCompatActivity activity;
    private SearchCastAndCrewViewModel viewModel;

    /**
     * The keywords go straight into the field, not into fragment arguments; setParameters is the
     * other way to supply them.
     */
    public static CoreFragment newInstance(String keywords) {
        SearchCastAndCrewResult searchCastAndCrewResult = new SearchCastAndCrewResult();
        searchCastAndCrewResult.mKeywords = keywords;
        return searchCastAndCrewResult;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public SearchCastAndCrewResult() {
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires everything; later calls return the cached view.
        if (fragmentView == null) {
            fragmentView = layoutInflater.inflate(R.layout.activity_search_castandcrew, container, false);
            // The host must be an AppCompatActivity, or this cast throws ClassCastException.
            activity = (AppCompatActivity) getActivity();
            SearchCastAndCrewViewModelFactory viewModelFactory = new SearchCastAndCrewViewModelFactory();
            // Scoped to this fragment; in this file only updateSharedFragmentLaunchState uses it.
            viewModel = ViewModelProviders.of(this, viewModelFactory).get(SearchCastAndCrewViewModel.class);

            FrameLayout frameLayout = fragmentView.findViewById(R.id.frameLayout_header);
            frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tv_grey_1));

            mRecyclerViewHelper = new RecyclerViewHelper(activity, (RecyclerView) fragmentView.findViewById(R.id.recyclerView_search), this, R.id.childFragmentLayoutSearchCast, false);

            // With no keyword, the view is returned with a bare helper and nothing loads until
            // setParameters supplies one.
            if (mKeywords != null && !mKeywords.isEmpty()) {

                setCustomizedToolbar(this, mKeywords, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);

                customActionsToolbarShareIcon(activity, R.id.imageView_share, 4);

                mRecyclerViewHelper = new RecyclerViewHelper(activity, (RecyclerView) fragmentView.findViewById(R.id.recyclerView_search), this, R.id.childFragmentLayoutSearchCast, false);
                // Fetch requests from the helper are posted through Runnables rather than run
                // inline.
                mRecyclerViewHelper.setFetchData(new RecyclerViewHelper.onAction() {
                    @Override
                    public void action() {
                        Runnables.post(1, new Runnable() {
                            @Override
                            public void run() {
                                fetchData();
                            }
                        });
                    }
                });

                mRecyclerViewHelper.setRefresh(new RecyclerViewHelper.onAction() {
                    @Override
                    public void action() {
                        onRefreshAction();
                    }
                });

                // The loading view shows until the search callback picks the next view type.
                mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.LoadingView);
                Runnables.post(1, new Runnable() {
                    @Override
                    public void run() {
                        fetchData();
                    }
                });
            }
        } else {
            // A reused view may still be attached to the container it had before, and adding it
            // again would throw IllegalStateException, so it is detached first.
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }
        return fragmentView;
    }

    /**
     * Builds a new uncached search task for the current keywords on every call; its callback ends
     * each outcome with exactly one setViewType.
     */
    private void fetchData() {

        ContentViewSearchCastAndCrew contentViewSearchCastAndCrew =
                new ContentViewSearchCastAndCrew.Builder(activity)
                        .setName(mKeywords)
                        .setContentViewSearchCastAndCrewCallback(new IContentViewSearchCastAndCrewCallback() {
                            @Override
                            public void onEvent(final TaskCallback taskCallback, String title, String message, List<VisualDataEntity> searchItems) {
                                // The task's title and message are set first so that whichever
                                // error view follows can show them; the no-network branch below
                                // replaces them.
                                mRecyclerViewHelper.setDetailErrorMessage(title, message);

                                switch (taskCallback) {
                                    case Successful:
                                        // A null list and an empty list both give the empty view:
                                        // 0 items shows GeneralEmptyView, while 3 items are loaded
                                        // and the list view is shown.
                                        if (searchItems != null) {
                                            if (searchItems.size() > 0) {
                                                mRecyclerViewHelper.load(searchItems);
                                                mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ListView);
                                            } else {
                                                mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.GeneralEmptyView);
                                            }
                                        } else {
                                            mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.GeneralEmptyView);
                                        }
                                        break;
                                    case InvalidCookie:
                                        mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.AuthenticationErrorView);
                                        mRecyclerViewHelper.setDetailErrorMessage(title, message);
                                        break;
                                    // Every other result is split by connectivity: with no network
                                    // the connection error view uses local strings, otherwise the
                                    // communication error view keeps the task's text.
                                    default:
                                        if (!DeviceManager.getInstance().isNetworkAvailable(activity)) {
                                            String errMsgTitle = getString(R.string.label_no_connection);
                                            String errMsgDetail = getString(R.string.label_retry_or_view_download_offline);
                                            mRecyclerViewHelper.setDetailErrorMessage(errMsgTitle, errMsgDetail);

                                            mRecyclerViewHelper.setOpenDownloads(new RecyclerViewHelper.onAction() {
                                                @Override
                                                public void action() {
                                                }
                                            });
                                            mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ConnectionErrorView);
                                        } else {
                                            mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.CommunicationErrorView);
                                        }
                                        break;
                                }
                            }
                        })
                        .setCached(false)
                        .build();

        contentViewSearchCastAndCrew.execute();
    }

    /**
     * Handles the result of a refresh made elsewhere. A Successful result starts a new search
     * instead of using any data. A null helper means the view was never created, and the call does
     * nothing.
     */
    @Override
    public void refreshData(TaskCallback taskCallback, final String title, final String message) {
        if (mRecyclerViewHelper != null) {
            mRecyclerViewHelper.setDetailErrorMessage(title, message);
            switch (taskCallback) {
                case Successful:
                    fetchData();
                    break;
                case InvalidCookie:
                    mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.AuthenticationErrorView);
                    mRecyclerViewHelper.setDetailErrorMessage(title, message);
                    break;
                default:
                    // Unlike fetchData, this keeps the title and message it was given and sets no
                    // downloads action.
                    if (!DeviceManager.getInstance().isNetworkAvailable(activity)) {
                        mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ConnectionErrorView);
                    } else {
                        mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.CommunicationErrorView);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    /**
     * A non-null Bundle replaces the keywords with its "name" value, while a null Bundle keeps the
     * current ones. onCreateView must already have run, because the helper and fragmentView are
     * used here.
     */
    public void setParameters(Bundle bundle) {

        if (bundle != null) {
            mKeywords = bundle.getString("name");
        }

        if (mKeywords != null && !mKeywords.isEmpty()) {

            setCustomizedToolbar(this, mKeywords, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, true);

            // These are the same fetch, refresh and loading steps that onCreateView wires,
            // repeated because the keyword can arrive after the view exists.
            mRecyclerViewHelper.setFetchData(() -> Runnables.post(1, () -> fetchData()));
            mRecyclerViewHelper.setRefresh(() -> onRefreshAction());
            mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.LoadingView);
            Runnables.post(1, () -> fetchData());
        }
    }

    /**
     * Passes the launch state to the view model before removing this fragment, so the update is
     * made while the fragment still exists.
     */
    private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState composeFragmentLaunchState) {
        viewModel.updateSharedFragmentLaunchState(composeFragmentLaunchState, null);
        destroyMe(this);
    }
}
