/*
 * Shows a pull-to-refresh list whose items come from a view model fetch, and renders them through
 * a RecyclerViewHelper that switches between list, loading, empty and error views. The fetch is
 * picked by a method value and a string parameter map. newInstance copies ParamBuilder settings
 * into fields. onCreate builds the view model, subscribes to its refresh, bookmark and download
 * streams, and creates the two result callbacks; onCreateView inflates the layout once and starts
 * the first fetch. Results reach updateLayoutWithNewData or the search callback, which choose the
 * view type. isFetchingData blocks a new fetch until updateLayoutWithNewData clears it, and
 * catalogue results that arrive while the parent animation state is non-zero are held and replayed
 * when it returns to 0.
 */
package au.com.velriria.app.recyclerviewobject;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.fetchepg.EPGUtils;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.recyclerviewobject.viewmodel.RecyclerViewFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.RecyclerViewFragmentViewModelFactory;
import au.com.velriria.library.app.common.ContentViewManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.TimingManager;
import au.com.velriria.library.app.common.WishListManager;
import au.com.velriria.library.app.events.HouseholdEntitlementsChangedRefreshEvent;
import au.com.velriria.library.app.notification.IContentViewCatalogueCallback;
import au.com.velriria.library.app.notification.IContentViewSearchCallback;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.RetryEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.authenticate.ApplicationItem;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Runnables;
import au.com.velriria.library.utility.events.AnimationStateChangedEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.library.video.util.VisualOnManager;

import com.squareup.otto.Subscribe;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

public final class RecyclerViewFragment extends CoreFragment {
    /**
     * Public statics shared by every instance; when DEBUG is true, both result callbacks log the
     * callback name and the result size under this prefix.
     */
    public static String LOG_PREFIX = "";
    public static boolean DEBUG = false;
    /**
     * Bundle key used by onSaveInstanceState to store the parameter map, so onCreate can restore
     * it when setArguments never ran on this instance.
     */
    private static final String DATA_PARAMS = "DATA_PARAMS";
    /**
     * Picks which fetch the view model runs; HOME_CATEGORY applies only until setArguments
     * overwrites it.
     */
    private RecyclerViewDataFetcher.METHOD mDataFetcherMethod = RecyclerViewDataFetcher.METHOD.HOME_CATEGORY;
    /**
     * Passed to every fetch and changed in place: fetchData writes CURRENT_ITEM_COUNT into it
     * before each request, and onSaveInstanceState casts it to HashMap, so it has to be a mutable
     * HashMap.
     */
    private Map<String, String> mDataFetcherParams;
    private int downloadState = Status.UNKNOWN.getCode();
    private Activity mActivity;
    @Inject
    ViewModelProvider.Factory viewModelFactory;
    private RecyclerViewFragmentViewModel viewModel;
    private ContentView mContentView;
    /**
     * View Creation Variable
     */
    private SwipeRefreshLayout mSwipeLayout = null;
    /**
     * When false, no default refresh listener is installed and the swipe layout stays disabled
     * after successful loads.
     */
    private boolean mEnablePullRefresh = true;
    /**
     * When true, a non-empty page is appended at its start number instead of replacing the list,
     * unless a pull refresh is running; errors with cached items also get a retry row.
     */
    private boolean mAppendLoadedData = false;
    private boolean mShowActivationNotificationBanner = false;
    /**
     * When true, the loading view replaces only an empty list and errors keep existing items; when
     * false, every fetch shows the loading view and an empty result clears the list.
     */
    private boolean mUseCache = true;
    /**
     * Only when true, and only on a multiroom setup with a target box, does
     * displaySelectedBoxBanner show the banner.
     */
    private boolean mShowSelectedBoxDetails = false;
    private boolean mShowLimitedAccessError = false;
    /**
     * View type shown when a successful fetch yields no items at all; also the fallback for search
     * errors while offline use is still valid.
     */
    private RecyclerViewHelper.VIEWTYPE mCustomizeEmptyViewType = RecyclerViewHelper.VIEWTYPE.GeneralEmptyView;
    /**
     * Supplied by the caller; when set, it replaces the default listener that clears the list and
     * fetches again.
     */
    private SwipeRefreshLayout.OnRefreshListener mCustomRefreshListener;
    /**
     * Container id passed to the helper; 0 means R.id.childFragmentLayoutRecyclerView is used
     * instead.
     */
    private int childFragmentLayout;
    // Page counter for channel paging
    private int liveTvPaginateNumber;

    /**
     * Header above full search results; it is visible only when a search has items to show.
     */
    private TextView mSearchTitle;
    /**
     * RecyclerViewHelper Variable
     */
    private RecyclerViewHelper mRecyclerViewHelper;
    /**
     * Set in onCreate, before onCreateView hands it to the helper constructor, so that order must
     * hold.
     */
    private Boolean shouldUseFullWidth = false;

    /**
     * Fetch Data Variable
     */
    private boolean isFetchingData = false;

    /**
     * Records that the box-loading progress bar was requested while it could not be shown yet;
     * checkSTBLoading shows it after a successful result.
     */
    private boolean shouldShowSTBLoading;


    /**
     * Stores the given fragment as parent after the other factory runs, overriding the parent
     * taken from ParamBuilder; the parent becomes the helper's host fragment.
     */
    public static RecyclerViewFragment newInstance(ParamBuilder params, CoreFragment fragment) {
        RecyclerViewFragment recyclerViewFragment = newInstance(params);
        recyclerViewFragment.parentFragment = fragment;
        return recyclerViewFragment;
    }

    public static RecyclerViewFragment newInstance(ParamBuilder params) {
        Preconditions.checkNotNull(params);
        RecyclerViewFragment fragment = new RecyclerViewFragment();
        // A null or empty empty-view name falls back to GeneralEmptyView; any other name goes
        // through VIEWTYPE.valueOf, which throws IllegalArgumentException for a name that is not a
        // constant.
        fragment.setArguments(params.getMethod(),
                params.getParams(),
                params.getEnablePullRefresh(),
                params.getUseCacheData(),
                params.getAppendLoadedData(),
                params.getShowActivationNotificationBanner(),
                ObjectTool.isNullOrEmpty(params.getEmptyView()) ? RecyclerViewHelper.VIEWTYPE.GeneralEmptyView : RecyclerViewHelper.VIEWTYPE.valueOf(params.getEmptyView()),
                params.getShowSelectedBoxDetails(),
                params.getShowLimitedAccessErrorView(),
                params.getOnRefreshListener(),
                params.getParentFragment(),
                params.getChildFragmentLayout());
        // Registering here, before any lifecycle call, lets animation and entitlement events reach
        // the fragment early; onDestroy unregisters it.
        EventBus.getInstance().registerOnMainThread(fragment);
        return fragment;
    }

    /**
     * Builds the tag in the "android:switcher:<viewId>:<index>" form used for pager fragments,
     * e.g. viewId 42 and index 1 give "android:switcher:42:1".
     */
    public static String fragmentTabName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Copies values into plain fields rather than a Bundle, so only the parameter map survives
     * state saving. The page counter starts at 0 so the first channel fetch begins at offset 0.
     */
    private void setArguments(RecyclerViewDataFetcher.METHOD method,
                              Map<String, String> params,
                              boolean enablePullRefresh,
                              boolean useCache, boolean append,
                              boolean showActivationNotificationBanner,
                              RecyclerViewHelper.VIEWTYPE emptyView,
                              boolean showSelectedBoxDetails,
                              boolean showLimitedAccessErrorView,
                              SwipeRefreshLayout.OnRefreshListener onRefreshListener,
                              CoreFragment parentFragment,
                              int childFragmentLayout) {
        mDataFetcherMethod = method;
        mDataFetcherParams = params;
        mEnablePullRefresh = enablePullRefresh;
        mUseCache = useCache;
        mAppendLoadedData = append;
        mShowActivationNotificationBanner = showActivationNotificationBanner;
        mCustomizeEmptyViewType = emptyView;
        mShowSelectedBoxDetails = showSelectedBoxDetails;
        mShowLimitedAccessError = showLimitedAccessErrorView;
        mCustomRefreshListener = onRefreshListener;

        liveTvPaginateNumber = 0;
        this.parentFragment = parentFragment;
        this.childFragmentLayout = childFragmentLayout;
    }

    private HashMap<String, Object> pendingTaskContents;
    private IContentViewCatalogueCallback mContentViewCatalogueCB;
    private CoreFragment parentFragment;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private IContentViewSearchCallback mContentViewSearchCB;

    /**
     * Handles every catalogue result. The spinner stop is posted, not done at once, so
     * isRefreshing() stays true for the rest of this call. A pull-refresh result therefore
     * replaces the list through load instead of being appended.
     */
    private void updateLayoutWithNewData(final TaskCallback taskCallback, final String error, final String errorMessage, final int startNumber, final List<VisualDataEntity> titles) {
        if (mSwipeLayout.isRefreshing()) {
            Runnables.post(1, new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(false);
                }
            });

        }

        if (DEBUG) {
            Logs.i("ContentViewCatalogue Callback BACK:" + taskCallback.name(), LOG_PREFIX);
            Logs.i("Totally in the list:" + (titles == null ? "title list is NULL" : titles.size()), LOG_PREFIX);
        }
        // Error details are stored on every result, successful ones included.
        mRecyclerViewHelper.setDetailErrorMessage(error, errorMessage);
        switch (taskCallback) {
            case Successful:
                // Shows the box progress bar again if showSTBLoading asked for it while the
                // loading view covered it.
                checkSTBLoading();
                if (titles == null || titles.size() == 0) {
                    // An empty result with nothing on screen shows the configured empty view.
                    if (mRecyclerViewHelper.getDataCount() == 0) {
                        // create view without item (empty view)
                        mRecyclerViewHelper.setViewType(mCustomizeEmptyViewType);
                    } else { //sufficient Data Exists
                        // With cache, an empty page keeps the current items and appends nothing
                        // under SPINNER_DISMISS_POLICY. Without cache, the list is cleared and the
                        // empty view shown.
                        if (mUseCache) {
                            mRecyclerViewHelper.append(startNumber, Collections.EMPTY_LIST, RecyclerViewHelper.SPINNER_DISMISS_POLICY);
                            mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ListView);
                        } else {
                            mRecyclerViewHelper.load(Collections.EMPTY_LIST);
                            mRecyclerViewHelper.setViewType(mCustomizeEmptyViewType);
                        }
                    }
                } else { // titles is not Empty
                    // Appending only outside a pull refresh means a refresh always starts from a
                    // fresh list.
                    if (mAppendLoadedData && !mSwipeLayout.isRefreshing()) {
                        mRecyclerViewHelper.append(startNumber, titles, RecyclerViewHelper.SPINNER_APPEND_POLICY);
                    } else {
                        mRecyclerViewHelper.load(titles);
                    }
                    mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ListView);
                }

                // Re-enables pulling after loadingView disabled it, subject to the pull-refresh
                // setting.
                mSwipeLayout.setEnabled(mEnablePullRefresh);
                break;
            case Error:
            case TimeOut:
            case InvalidCookie:
                // Error, TimeOut and InvalidCookie go to errorView; any other callback value
                // changes no view.
                errorView(taskCallback);
                break;

            default:
                break;
        }
        // Cleared for every callback value, so the next fetchData call is allowed through whatever
        // the outcome.
        isFetchingData = false;
        displaySelectedBoxBanner(mSwipeLayout);
    }


    public void toggleSwipeToRefresh(boolean enableSwipeToRefresh) {
        // Needs onCreateView to have run; mSwipeLayout is null before that.
        mSwipeLayout.setEnabled(enableSwipeToRefresh);
    }

    /**
     * Method to cleanup data and not load in empty view.
     */
    public void clearData() {
        // Needs the helper, which exists only after onCreateView. Resetting the page counter makes
        // the next channel fetch start from offset 0.
        mRecyclerViewHelper.clearData();
        if (liveTvPaginateNumber > 0)
            liveTvPaginateNumber = 0;
    }

    /**
     * 0 means the parent is idle; any other value makes the catalogue callback store results
     * instead of drawing them.
     */
    private int parentAnimationState = 0;

    @Subscribe
    public void onParentAnimationStateChanged(AnimationStateChangedEvent event) {
        changeParentAnimationState(event.getAnimationState());
    }

    private void changeParentAnimationState(int state) {
        // Skips unchanged states and any change while the fragment is not visible, so a state sent
        // while hidden is dropped and the old value stays.
        if (parentAnimationState == state || !isVisible()) return;
        parentAnimationState = state;
        // Deliver a result that arrived while the parent was animating
        if (parentAnimationState == 0) {
            // Only the latest stored result exists, because each deferred callback replaces the
            // map. It is replayed 100 ms later on the calling thread's looper and cleared at once,
            // so it is drawn exactly once.
            if (pendingTaskContents != null) {
                TaskCallback TC = (TaskCallback) pendingTaskContents.get("taskCallback");
                String E = (String) pendingTaskContents.get("error");
                String M = (String) pendingTaskContents.get("message");
                int SN = (Integer) pendingTaskContents.get("startNumber");
                List L = (List) pendingTaskContents.get("titles");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        updateLayoutWithNewData(TC, E, M, SN, L);
                    }
                }, 100);
                pendingTaskContents = null;
            }
        }
    }

    /**
     * Fragment Life Cycle Method
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast requires mDataFetcherParams to be a HashMap; the map is saved so onCreate can
        // restore it.
        outState.putSerializable(DATA_PARAMS, (HashMap<String, String>) mDataFetcherParams);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Without an activity this returns before the view model and callbacks exist, leaving them
        // null.
        if (mActivity == null) {
            return;
        }

        // The view model is scoped to this fragment and built with the app-wide player, download
        // repository and shared state singletons.
        viewModel = ViewModelProviders.of(this, new RecyclerViewFragmentViewModelFactory(VisualOnManager.getInstance(getActivity().getApplication()), DownloadedRepository.Companion.getInstance(getActivity().getApplication()), SharedStateManager.Companion.getInstance())).get(RecyclerViewFragmentViewModel.class);
        // Every UI event first resets the detail tabs. Then channel and bookmark-update events
        // only redraw, and every other event refetches. The empty error handler means a stream
        // error is ignored, not thrown.
        compositeDisposable.add(viewModel.getRefreshState().getUiPublisher().subscribe((key) -> {
            refreshDetailTab();
            if (isAdded()) {
                if (key == Event.CHANNEL.INSTANCE || key instanceof Event.BOOKMARKUPDATE) {
                    mActivity.runOnUiThread(this::refreshScreen);
                } else {
                    mActivity.runOnUiThread(this::refreshData);
                }
            }
        }, (error) -> {
        }));
        // Both subscriptions read viewModel, so they must come after its creation.
        registerBookmarkChangedEvent();
        registerDownloadEventReceiver();
        // The map is null when setArguments never ran on this instance; it is then read from the
        // saved state.
        if (mDataFetcherParams == null) {
            mDataFetcherParams = (Map<String, String>) savedInstanceState.getSerializable(DATA_PARAMS);
        }

        // May yield null for an unknown or missing name, in which case refreshData and
        // setUserVisibleHint return early.
        mContentView = ContentView.getByName(mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.CONTENT_VIEW_NAME.name));
        // Either key lets the check run, but only a tab ID equal to one of the listed values makes
        // the full-width flag true.
        if (mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name) != null || mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.CONTENT_VIEW_NAME.name) != null) {
            shouldUseFullWidth = Objects.equals(mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name), "tab_recordings") ||
                    Objects.equals(mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name), "tab_scheduled_recordings") ||
                    Objects.equals(mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name), "tab_series_tags") ||
                    Objects.equals(mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name), "tab_recently_deleted") ||
                    Objects.equals(mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name), "tab_most_recent") ||
                    Objects.equals(mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name), "tab_a_to_z") ||
                    Objects.equals(mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name), "full_search");
        }

        // Draws results at once while the parent is idle; otherwise stores all five values for
        // changeParentAnimationState to replay.
        mContentViewCatalogueCB = (IContentViewCatalogueCallback) (callback, errorTitle, errorMsg, startNumber, titles) -> {
            if (parentAnimationState == 0) {
                updateLayoutWithNewData(callback, errorTitle, errorMsg, startNumber, titles);
            } else {
                // Keep the result until the parent animation has finished
                pendingTaskContents = new HashMap<String, Object>();
                pendingTaskContents.put("taskCallback", callback);
                pendingTaskContents.put("error", errorTitle);
                pendingTaskContents.put("message", errorMsg);
                pendingTaskContents.put("startNumber", startNumber);
                pendingTaskContents.put("titles", titles);
            }

        };

        // Unlike the catalogue callback, this one is never deferred for animations, stops no
        // spinner and ignores results once the fragment is detached.
        mContentViewSearchCB = (taskCallback, error, errorMessage, titles) -> {
            if (!isAdded()) {
                return;
            }

            if (DEBUG) {
                Logs.i("IContentViewSearchCallback Callback BACK:" + taskCallback.name(), LOG_PREFIX);
                Logs.i("Totally in the list:" + (titles == null ? "title list is NULL" : titles.size()), LOG_PREFIX);
            }
            mRecyclerViewHelper.setDetailErrorMessage(error, errorMessage);
            switch (taskCallback) {
                case Successful:
                    // Every successful search ends by filling the title with the original keywords
                    // and the result count, e.g. 12 titles give a count of 12, and null titles
                    // give 0.
                    if (titles == null || titles.size() == 0) {
                        if (mRecyclerViewHelper.getDataCount() == 0) {
                            // create view without item (empty view)
                            mSearchTitle.setVisibility(View.GONE);
                            mRecyclerViewHelper.setViewType(mCustomizeEmptyViewType);
                        } else { //sufficient Data Exists

                            // Items already shown and an empty page: the list stays and the title
                            // keeps its current visibility.
                            mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ListView);

                        }
                    } else { // titles is not Empty
                        mSearchTitle.setVisibility(View.VISIBLE);
                        mRecyclerViewHelper.load(titles);
                        mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ListView);
                    }
                    // Search title shows the keywords and the result count
                    mSearchTitle.setText(String.format(getResources().getString(R.string.search_full_title), mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.SEARCH_FULL_ORIG_KEYWORDS.name), titles == null ? 0 : titles.size()));
                    break;

                // TimeOut falls to the default branch, so a timed-out search leaves the view
                // unchanged.
                case Error:
                case InvalidCookie:
                    errorSearchView(taskCallback);
                    break;

                default:
                    break;
            }
        };

    }

    private void registerBookmarkChangedEvent() {
        // Each bookmark change resets the detail tabs, then redraws existing items on the UI
        // thread if the fragment is still attached.
        compositeDisposable.add(viewModel.getRefreshState().getBookmarkChangedPublisher().subscribe((bookmarkItem) -> {
            refreshDetailTab();
            if (isAdded()) {
                mActivity.runOnUiThread(() -> {
                    refreshScreen();
                });
            }
        }));
    }

    private void refreshDetailTab() {
        // Only these three content views are cleared and refetched; reload posts the fetch, so it
        // is safe to call from a subscription thread. LiveTv also restarts paging from 0.
        if (mContentView == ContentView.MyStuffTabItem || mContentView == ContentView.LiveTv || mContentView == ContentView.TabItem) {
            if (mRecyclerViewHelper != null)
                mRecyclerViewHelper.load(Collections.emptyList());
            if (mContentView == ContentView.LiveTv)
                liveTvPaginateNumber = 0;
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every resume. refreshData then clears the pending refresh mark and
        // fetches.
        EventBus.getInstance().registerOnMainThread(this);
        refreshPageIfWishListWasRemoved();
        refreshData();
    }

    private void refreshPageIfWishListWasRemoved() {
        // On the wishlist tab, the first displayed title no longer on the wishlist triggers one
        // clear and reload; the break stops further reloads.
        if (mDataFetcherParams != null
                && mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name) != null
                && mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name).equals("_my_movies_wishlist_mobile")
                && mRecyclerViewHelper != null && mRecyclerViewHelper.getDataCount() > 0) {
            for (VisualDataEntity data : mRecyclerViewHelper.getData()) {
                if (data.getEntityViewType() == VisualDataEntity.EntityViewType.TitleItem) {
                    if (!WishListManager.getInstance().isWishListed(data.getTitleItem().getId())) {
                        if (mRecyclerViewHelper != null)
                            mRecyclerViewHelper.load(Collections.emptyList());
                        reload();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once per instance and reused; on later calls it is detached from
        // its old parent, because a view can have only one parent before being returned.
        if (mSwipeLayout == null) {

            mSwipeLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.recyclerview_fragment, container, false);
            mSwipeLayout.setColorSchemeResources(R.color.blue, R.color.accent);
            setRecyclerViewHelper();
            if (mCustomRefreshListener != null)
                mSwipeLayout.setOnRefreshListener(mCustomRefreshListener);
            else {
                // The default refresh vibrates, clears the list and fetches again; pulling has no
                // listener when pull refresh is disabled.
                mSwipeLayout.setOnRefreshListener(mEnablePullRefresh ? () -> {
                    setVibration(getActivity());
                    if (mRecyclerViewHelper != null)
                        mRecyclerViewHelper.load(Collections.emptyList());
                    fetchData();
                } : null);
            }

            mSwipeLayout.setEnabled(mEnablePullRefresh);
            // loadingView needs the helper from setRecyclerViewHelper, and searchTitle must bind
            // mSearchTitle before fetchData, since the search callback uses it.
            loadingView();
            displaySelectedBoxBanner(mSwipeLayout);
            searchTitle();

            fetchData();

        } else {
            ViewGroup parenetFragment = (ViewGroup) mSwipeLayout.getParent();
            if (parenetFragment != null)
                parenetFragment.removeView(mSwipeLayout);

        }
        // Runs on every view creation and also clears shouldShowSTBLoading.
        hideSTBLoading();
        return mSwipeLayout;
    }

    private void setRecyclerViewHelper() {
        if (mRecyclerViewHelper == null) {
            // The parent fragment, when given, hosts the helper's child fragments; otherwise this
            // fragment does.
            mRecyclerViewHelper = new RecyclerViewHelper(getActivity(),
                    (RecyclerView) mSwipeLayout.findViewById(R.id.recyclerView_fragment_recyclerView),
                    parentFragment != null ? parentFragment : RecyclerViewFragment.this,
                    childFragmentLayout == 0 ? R.id.childFragmentLayoutRecyclerView : childFragmentLayout, shouldUseFullWidth);

            // fetch more,
            mRecyclerViewHelper.setFetchData(() -> {
                // The fetch-more request is posted rather than run inside the helper's callback.
                Runnables.post(1, () -> fetchData());

            });
            mRecyclerViewHelper.setRefresh(() -> {

                // Shows the loading view, then after 1000 ms asks the activity to refresh itself;
                // the cast requires the host activity to be a MainActivity.
                Activity activity = getActivity();
                if (activity != null) {
                    loadingView();
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        activity.runOnUiThread(((MainActivity) activity)::refreshActivity);
                    }, 1000);
                }

            });

        }
    }

    public void setCustomRefreshListener(SwipeRefreshLayout.OnRefreshListener customRefreshListener) {
        // Needs the view created; replaces whichever listener onCreateView installed.
        mSwipeLayout.setOnRefreshListener(customRefreshListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, only a content view that the view model marked for refresh is
        // cleared and refetched, after which the mark is removed.
        if (getActivity() != null) {
            if (isVisibleToUser) {
                if (mContentView == null) {
                    return;
                }
                if (viewModel.shouldRefresh(mContentView.toString())) {
                    if (getmRecyclerViewHelper() != null) {
                        getmRecyclerViewHelper().load(Collections.emptyList());
                    }
                    fetchData();
                    viewModel.removeRefreshState(mContentView.toString());
                }
            }
        }
    }

    /***
     * Clears the pending refresh state of this content view and fetches its data again.
     */
    private void refreshData() {
        // Unlike setUserVisibleHint, this fetches whether or not the view was marked; fetchData
        // still does nothing while a fetch is running.
        if (getActivity() != null) {
            if (mContentView == null) {
                return;
            }
            viewModel.removeRefreshState(mContentView.toString());
            fetchData();
        }
    }

    /***
     * Refreshes the screen when the download state changes.
     */
    private void registerDownloadEventReceiver() {
        // Every download state change redraws existing items without refetching; the mSwipeLayout
        // check skips events that come before the view exists.
        compositeDisposable.add(viewModel.trackDownloadStateChanges().subscribe(downloadState -> {
            if (isAdded() && mSwipeLayout != null) {
                requireActivity().runOnUiThread(this::refreshScreen);
            }
        }));
    }


    public RecyclerViewHelper getmRecyclerViewHelper() {
        return mRecyclerViewHelper;
    }

    public int getDataCount() {
        // Returns 0 before the helper exists, and getData returns null in that case.
        return mRecyclerViewHelper == null ? 0 : mRecyclerViewHelper.getDataCount();
    }

    public List<VisualDataEntity> getData() {
        return mRecyclerViewHelper == null ? null : mRecyclerViewHelper.getData();
    }

    public void reload() {
        // Posted, then skipped if the fragment has been detached by the time it runs.
        Runnables.post(1, new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    fetchData();
            }
        });
    }

    public void refreshScreen() {
        // Redraws the items already held; no fetch is started.
        if (mRecyclerViewHelper != null) {
            mRecyclerViewHelper.refresh();
        }
    }

    public void reAttachAdapter() {
        if (mRecyclerViewHelper != null) {
            mRecyclerViewHelper.reAttachAdapter();
        }
    }

    public void setRefreshing(boolean state) {
        // Needs the view created first.
        mSwipeLayout.setRefreshing(state);
    }

    /*
    Shows the notification banner inside this fragment's banner container
     */
    public void refreshNotificationBanner(int iconResId, ApplicationItem applicationItem) {
        // Does nothing before the view exists; the banner goes into this layout's own container.
        if (mSwipeLayout == null) return;
        super.refreshNotificationBanner((ViewGroup) mSwipeLayout.findViewById(R.id.recyclerView_notification_container), iconResId, applicationItem);
    }


    /*
    Data Fetch View Controller
     */
    public void displayLoadingView() {
        loadingView();
    }

    private void fetchData() {
        // The guard keeps a single request active. For Channels, the offset is max number times
        // page, e.g. 20 and page 2 give 40, or 0 during a pull refresh. Other views send the
        // helper's item count. The counter rises after every request, whatever the view.
        if (isFetchingData) {
            return;
        }
        isFetchingData = true;
        loadingView();

        int currentCount = getDataCount();
        if (ContentView.Channels.name.equals(mDataFetcherParams.get(RecyclerViewDataFetcher.PARAMS_KEY.CONTENT_VIEW_NAME.name))) {
            if (mSwipeLayout.isRefreshing()) {
                liveTvPaginateNumber = 0;
                currentCount = 0;
            } else {
                currentCount = ContentViewManager.getInstance().getMaxNumber(getActivity(), ContentView.Channels).intValue() * liveTvPaginateNumber;
            }
        }

        mDataFetcherParams.put(RecyclerViewDataFetcher.PARAMS_KEY.CURRENT_ITEM_COUNT.name, String.valueOf(mRecyclerViewHelper != null ? currentCount : 0));

        viewModel.fetchData(mDataFetcherMethod, mDataFetcherParams, getActivity(), mContentViewCatalogueCB, mContentViewSearchCB);

        liveTvPaginateNumber++;

    }

    private void loadingView() {
        // Does nothing while the pull spinner shows, so a pull refresh keeps the list visible.
        // With cache, only an empty list is swapped for the loading view. Disabling the swipe
        // blocks pulls until a successful result re-enables it.
        if (mRecyclerViewHelper != null) {

            if (mSwipeLayout.isRefreshing()) {
                return;
            }

            if (mUseCache) {
                if (mRecyclerViewHelper.getDataCount() == 0) {
                    // Show connecting
                    mSwipeLayout.setEnabled(false);
                    mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.LoadingView);
                }

            } else {
                // Show connecting
                mSwipeLayout.setEnabled(false);
                mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.LoadingView);
            }
        }

    }

    private String splunkConvertString(ContentView contentView) {
        // Maps four home-type content views to display labels; every other view gives null.
        switch (contentView) {
            case Home:
                return "Home";
            case HomeTv:
                return "TV";
            case HomeMovies:
                return "Movies";
            case HomeMyStuff:
                return "My Stuff";
            default:
                return null;
        }

    }

    public void setErrorView(TaskCallback errorCode, String stackTrace, String errorMsg) {
        // Show error view
        if (mRecyclerViewHelper != null) {
            mRecyclerViewHelper.setDetailErrorMessage(stackTrace, errorMsg);
            errorView(errorCode);
        }
    }

    private void errorView(TaskCallback errorCode) {
        // InvalidCookie always shows the authentication error. Otherwise, cached items stay
        // visible, and in append mode a retry entity spanning maxSpan columns is appended with
        // Integer.MAX_VALUE as its start number under RETRY_APPEND_POLICY.
        switch (errorCode) {
            case InvalidCookie:
                mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.AuthenticationErrorView);
                break;
            default:
                if (mRecyclerViewHelper.getDataCount() > 0 && mUseCache) {
                    // Keep showing the existing items
                    mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ListView);
                    //append retry recover
                    if (mAppendLoadedData) {
                        List<VisualDataEntity> appendRetryList = new ArrayList<VisualDataEntity>();
                        int maxSpan = mRecyclerViewHelper.maxSpan();
                        appendRetryList.add(new RetryEntity(getContext(), VisualDataEntity.EntityViewType.Retry, maxSpan, maxSpan));
                        mRecyclerViewHelper.append(Integer.MAX_VALUE, appendRetryList, RecyclerViewHelper.RETRY_APPEND_POLICY);
                    }
                } else {

                    // When offline use is no longer valid, ConnectionRequiredError wins and the
                    // break leaves the outer switch.
                    if (getActivity() != null) {
                        TimingManager mTM = TimingManager.getInstance();
                        if (!mTM.isOfflineValid(getActivity())) {
                            mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ConnectionRequiredError);
                            break;
                        }
                    }

                    // NO_CONNECTION gives the connection error and MW_AUTH_ERROR the communication
                    // error. Any other state shows the communication error for TimeOut and the
                    // connection error for Error.
                    switch (StateManager.getInstance().getAccountState()) {

                        case NO_CONNECTION:
                            mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ConnectionErrorView);
                            break;

                        case MW_AUTH_ERROR:
                            mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.CommunicationErrorView);
                            break;
                        default:
                            if (errorCode == TaskCallback.TimeOut) {
                                mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.CommunicationErrorView);
                            } else {
                                mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ConnectionErrorView);
                            }
                    }

                }
        }
    }

    private void errorSearchView(TaskCallback errorCode) {
        // Unlike errorView, this ignores the cache setting. When offline use is valid and the
        // account state is neither NO_CONNECTION nor MW_AUTH_ERROR, it falls back to the
        // configured empty view, and it hides the title whenever nothing is shown.
        switch (errorCode) {
            case InvalidCookie:
                mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.AuthenticationErrorView);
                break;
            default:
                if (mRecyclerViewHelper.getDataCount() > 0) {
                    // Keep showing the existing items
                    mSearchTitle.setVisibility(View.VISIBLE);
                    mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ListView);
                } else {
                    mSearchTitle.setVisibility(View.GONE);
                    TimingManager mTM = TimingManager.getInstance();
                    if (mTM.isOfflineValid(mActivity)) {
                        switch (StateManager.getInstance().getAccountState()) {
                            case NO_CONNECTION:
                                mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ConnectionErrorView);
                                break;

                            case MW_AUTH_ERROR:
                                mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.CommunicationErrorView);
                                break;
                            default:
                                mRecyclerViewHelper.setViewType(mCustomizeEmptyViewType);
                        }

                    } else {
                        mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ConnectionRequiredError);
                    }
                }
        }
    }


    /*
    Method used to view bind
     */

    private void searchTitle() {
        // Full width inside a LinearLayout; padding is one unit on small devices and two
        // otherwise.
        mSearchTitle = (TextView) mSwipeLayout.findViewById(R.id.search_full_title);
        mSearchTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int padding = getResources().getDimensionPixelOffset(isSmallDevice() ? R.dimen.padding_one_unit : R.dimen.padding_two_unit);
        mSearchTitle.setPadding(padding, padding, padding, padding);
    }

    private void displaySelectedBoxBanner(final View recyclerViewView) {
        FragmentActivity activity = getActivity();
        // Shown only when attached, requested and multiroom. Without a target box the banner's
        // visibility is left unchanged; showing it removes the limited-access banner.
        if (activity == null || !isAdded() || !mShowSelectedBoxDetails || !SetTopBoxManager.getInstance(activity).isMultiroom()) {
            return;
        }

        if (SetTopBoxManager.getInstance(getActivity()).getTargetSetTopBox() != null) {
            recyclerViewView.findViewById(R.id.linearLayout_multiroom_banner).setVisibility(View.VISIBLE);
            EPGUtils.setMultiroomLocationTextAndIcon(activity, recyclerViewView, getResources().getString(R.string.label_multi_room_viewing), R.drawable.multiroom_toggle);
            removeLimitedAccessBanner();
        }
    }


    @Override
    public void onDestroy() {
        // Disposing all subscriptions stops view model events from reaching a destroyed fragment.
        EventBus.getInstance().unregisterOnMainThread(this);
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Subscribe
    public void recordingCreationSuccess(HouseholdEntitlementsChangedRefreshEvent household) {
        // Any non-null entitlement event refreshes the whole activity; the cast requires a
        // MainActivity host.
        if (household != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null)
                mainActivity.refreshActivity();
        }
    }

    public void generateLimitedAccessBanner() {
        // No-op before the view exists; the banner lives in this layout's frame.
        if (mSwipeLayout != null)
            generateLimitedAccessBanner((FrameLayout) mSwipeLayout.findViewById(R.id.frameLayout_banner));
    }

    public void refreshBanner() {
        if (mSwipeLayout != null)
            displaySelectedBoxBanner(mSwipeLayout);
    }

    public void removeLimitedAccessBanner() {
        // No-op before the view exists.
        if (mSwipeLayout != null)
            removeLimitedAccessBanner((FrameLayout) mSwipeLayout.findViewById(R.id.frameLayout_banner));
    }

    @Override
    public void showSTBLoading() {
        super.showSTBLoading();
        Log.d("RecyclerViewFragment", "showSTBLoading() in RecyclerViewFragment is called");
        if (mSwipeLayout != null) {
            // While the loading view shows, the bar stays hidden and the request is remembered for
            // checkSTBLoading. Otherwise it is shown now. Before the view exists only the flag is
            // set, and onCreateView's hideSTBLoading clears it again.
            if (mRecyclerViewHelper != null && mRecyclerViewHelper.getCurrentViewType() == RecyclerViewHelper.VIEWTYPE.LoadingView) {
                mSwipeLayout.findViewById(R.id.progressBar_loading_box).setVisibility(View.GONE);
                shouldShowSTBLoading = true;
            } else {
                shouldShowSTBLoading = false;
                mSwipeLayout.findViewById(R.id.progressBar_loading_box).setVisibility(View.VISIBLE);
            }
        } else {
            shouldShowSTBLoading = true;
        }
    }

    @Override
    public void hideSTBLoading() {
        if (mSwipeLayout != null) {
            shouldShowSTBLoading = false;
            mSwipeLayout.findViewById(R.id.progressBar_loading_box).setVisibility(View.GONE);
        }
    }

    private void checkSTBLoading() {
        // Called only from the Successful branch, so an error result never shows the bar.
        if (shouldShowSTBLoading && mSwipeLayout != null) {
            mSwipeLayout.findViewById(R.id.progressBar_loading_box).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
