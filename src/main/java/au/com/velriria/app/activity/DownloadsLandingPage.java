/*
 * Shows the user's downloaded titles in two tabs, Most Recent and A-Z, each a RecyclerViewFragment
 * child hosted by a ViewPager and fed by a DownloadsLandingPageViewModel. It also runs an edit
 * mode for multi-select deletion, a long-press menu for deleting one title, and live updates of
 * each row's download icon from the view model's download-state and progress streams. onCreateView
 * builds the views only once, keeping them in fragmentView, and then subscribes to state changes.
 * onResume reloads every tab and subscribes to progress, and onPause and onDestroyView dispose
 * those subscriptions. A deletion flows from the selected IDs to a confirm dialog, then out of
 * edit mode, then into a background preprocess and a release request whose LiveData result reloads
 * both tabs.
 */
package au.com.velriria.app.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.recyclerviewobject.ParamBuilder;
import au.com.velriria.app.recyclerviewobject.RecyclerViewDataFetcher;
import au.com.velriria.app.recyclerviewobject.RecyclerViewFragment;
import au.com.velriria.app.recyclerviewobject.RecyclerViewHelper;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.recyclerviewobject.viewmodel.DownloadsLandingPageViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.DownloadsLandingPageViewModelFactory;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.events.MediaPlayerVisibilityChangedEvent;
import au.com.velriria.library.app.type.AccountType;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.DownloadsEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.events.ExitEditMode;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.utility.widget.CircularProgressIndicator;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.network.model.DisableResponse;
import au.com.velriria.network.repository.ConcurrencyRepository;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This Class used to display Downloads (My Stuff Screen)
 *
 */
public class DownloadsLandingPage extends UtilityFragment implements Refreshable {

    public static String LOG_PREFIX = "";
    public static boolean DEBUG;
    private ViewPager mViewPager;
    private String mDownloadsTitle;
    private String mEditTitle;
    private TextView mTitle;
    private ImageView mSearchQueryIcon;
    private ImageView mDownloadsEditIcon;
    private ImageView mMultiRoomIcon;
    /**
     * Tab IDs in pager order, passed to each child page as its HASHED_TABID parameter. Only
     * newInstance fills this list, which is why getItem checks it for null.
     */
    private ArrayList<String> mTabIds;
    /**
     * Tab names in pager order. Each name's hashCode is the page item ID and, together with
     * R.id.container, forms the tag used to look each child fragment up again. The name is also
     * the child's SORT_TYPE parameter.
     */
    private ArrayList<String> mTabNames;
    /**
     * Set to true only by enterEditMode when the current tab has data. Set back to false by
     * cancelEditMode.
     */
    private boolean mEditMode = false;
    private ImageView mBackArrow;
    private String mContentViewName;
    private View mBackArrowParent;
    private LinearLayout mDeleteBottomView;
    private TextView mSelectAllTextView;
    private TextView deleteTextView;

    // Delete Single Title Long Click
    private LinearLayout longClickDeleteBottomView;
    /**
     * Dimming overlay that is visible only while the long-press delete menu is showing.
     */
    private View transparentBackground;
    /**
     * Row view from the latest long press, kept so that a back press can restore its background
     * when it closes the menu.
     */
    private View longClickBackgroundView;
    private DownloadsLandingPageViewModel viewModel;
    /**
     * Holds the download-state subscription that onCreateView adds. It is cleared in
     * onDestroyView, so each view lifetime holds one subscription.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Holds the progress subscription, which lives from onResume to onPause.
     */
    private final CompositeDisposable progressDisposable = new CompositeDisposable();
    /**
     * Bound to the looper of the thread that constructs the fragment. The delete-result observer
     * uses it to post UI work.
     */
    private Handler uiHandler = new Handler();

    private CoreActivity activity;
    /**
     * Cached root view. Because it is kept, later onCreateView calls reuse the same views,
     * listeners and pager instead of inflating again.
     */
    private View fragmentView;
    private View mMainView;
    /**
     * Index of the tab shown before the latest page change. onPageSelected reads it before
     * overwriting it, so the page-viewed event names the tab being left.
     */
    private int selectedTabPosition;

    /**
     * The only place that fills the tab lists and the content view name. Both lists are built in
     * the same order, so index 0 is Most Recent and index 1 is A-Z, matching Tabs.position.
     */
    public static DownloadsLandingPage newInstance() {
        DownloadsLandingPage fragment = new DownloadsLandingPage();
        fragment.mTabIds = new ArrayList<String>() {{
            add(Tabs.MOST_RECENT.id);
            add(Tabs.A_TO_Z.id);
        }};
        fragment.mTabNames = new ArrayList<String>() {{
            add(Tabs.MOST_RECENT.name);
            add(Tabs.A_TO_Z.name);
        }};
        // Passed to every child page as its CONTENT_VIEW_NAME parameter.
        fragment.mContentViewName = ContentView.DownloadItem.name();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered in onAttach and unregistered in onDetach, so onExitEditModeReceived fires
        // only while the fragment is attached.
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onDetach() {
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws NullPointerException if the fragment is not attached to an activity at this
        // point.
        FragmentActivity activity = Objects.requireNonNull(getActivity());
        VisualOnManager visualOnManager = VisualOnManager.getInstance(activity.getApplication());
        DownloadedRepository repository = DownloadedRepository.Companion.getInstance(getActivity().getApplication());
        Application application = getCoreActivity().getApplication();
        BookmarkRepository bookmarkRepository = new BookmarkRepository(application);
        DownloadsLandingPageViewModelFactory factory = new DownloadsLandingPageViewModelFactory(
                visualOnManager,
                repository,
                bookmarkRepository);
        // ViewModelProviders scopes the view model to this fragment, so later onCreateView calls
        // get the same instance, and the factory is used only when none exists yet.
        this.viewModel = ViewModelProviders.of(this, factory).get(DownloadsLandingPageViewModel.class);

        // Inflation and all listener wiring run only on the first call. Later calls skip straight
        // to refreshing the header icons and resubscribing.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.downloads_landing_page, container, false);

            this.activity = getCoreActivity();
            this.activity.enableExitAnimation();
            mMainView = fragmentView.findViewById(R.id.coordinatorLayout);
            setMainView(mMainView);

            selectedTabPosition = 0;
            mDownloadsTitle = getString(R.string.mystuff_downloads_download_title);
            mEditTitle = getString(R.string.mystuff_downloads_edit_title);

            initHeaderIcons();
            initViews();
            initBottomView();
            // Starts in the normal header layout, with the edit icon and search visible and the
            // select-all label hidden.
            updateHeaderIconsVisibility(false, false);
            initLongClickDeleteLayout();

            // The back arrow also serves as the edit-mode dismiss button. Passing true when the
            // current tab is missing or empty keeps the edit icon hidden, because there is nothing
            // left to edit.
            if (mBackArrowParent != null) {
                mBackArrowParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEditMode()) {
                            cancelEditMode(getCurrentRecyclerViewFragment() == null || getCurrentRecyclerViewFragment().getDataCount() <= 0);
                        } else {
                            DownloadsLandingPage.this.activity.onBackPressed();
                        }
                    }
                });
            }

            if (mDownloadsEditIcon != null) {
                mDownloadsEditIcon.setImageDrawable(ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.img_my_stuff_edit, null));
                mDownloadsEditIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterEditMode();
                    }
                });
            }

            // The pager must exist before initTabLayout, because setupWithViewPager reads the
            // pager's adapter for the tab titles.
            initViewPager();
            initTabLayout();
        }

        // Runs on every onCreateView call, so a reused view still shows the current network state
        // on its search and multi-room icons.
        updateHeaderIcons(DeviceManager.getInstance().isNetworkAvailable(this.activity));
        // Paired with compositeDisposable.clear() in onDestroyView, so each view lifetime holds
        // exactly one state subscription.
        observeDownloadStateChanges();
        return fragmentView;
    }

    private void observeDownloadStateChanges() {
        // skip(1) drops the first emission, so only events arriving after the subscription reach
        // the rows.
        compositeDisposable.add(viewModel.trackDownloadStateChanges()
                .skip(1)
                .subscribe(info -> {
                    // State events carry a null progress, which is the only case that
                    // updateDownloadStatus acts on.
                    onDownloadEventReceived(info.getItemID(), info.getStatus(), info.getLocalPath(), null);
                }, throwable -> {
                    Log.e("", "observeDownloadStateChanges: error");
                }));
    }

    private void observeDownloadProgress() {
        // These events carry a non-null progress, which updateDownloadStatus does not render. This
        // subscription is added on every onResume and disposed on onPause.
        progressDisposable.add(viewModel.trackDownloadProgress()
                .skip(1)
                .subscribe(info -> {
                    onDownloadEventReceived(info.getItemID(), info.getStatus(), null, info.getProgress());
                }, throwable -> {
                    Log.e("", "observeDownloadProgress: error");
                }));
    }

    private void initViews() {
        // These lookups go through the toolbar that initHeaderIcons installs, so initHeaderIcons
        // must run first.
        mTitle = (TextView) getActionBarView(R.id.textview_title);
        mSearchQueryIcon = (ImageView) getActionBarView(R.id.imageView_header_search);
        mMultiRoomIcon = (ImageView) getActionBarView(R.id.imageView_header_multiroom);
        // The toolbar's share image view is reused as the edit (pencil) button.
        mDownloadsEditIcon = (ImageView) getActionBarView(R.id.imageView_share);
        mBackArrowParent = getActionBarView(R.id.imageView_goback_parent);
        mSelectAllTextView = (TextView) getActionBarView(R.id.textView_selectAll);
        mBackArrow = (ImageView) getActionBarView(R.id.imageView_goback);
    }

    private void initBottomView() {
        mDeleteBottomView = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_bottom);
        // mEditMode is still false here, so this animates the delete bar out of view at start-up.
        updateBottomView(isEditMode());

        TextView cancelTextView = (TextView) mDeleteBottomView.findViewById(R.id.textView_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every selection before leaving edit mode. Passing false keeps the edit
                // icon visible.
                DownloadsLandingPage.this.getCurrentRecyclerViewFragment().getmRecyclerViewHelper().cancelSelectAllMode();
                DownloadsLandingPage.this.cancelEditMode(false);
            }
        });

        deleteTextView = (TextView) mDeleteBottomView.findViewById(R.id.textView_delete);
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects the IDs of the selected items. For season rows these are the selected
                // episodes, never the season itself.
                if (isEditMode()) {
                    List<String> stringList = new ArrayList<>();
                    for (DownloadsEntity item : getDeleteItemList()) {
                        stringList.add(item.getID());
                    }

                    popUpDeleteConfirmDialog(stringList);
                }
            }
        });
    }

    @Override
    protected boolean onBackPressed() {

        // A back press closes the long-press menu first, then leaves edit mode, and only otherwise
        // falls through to the default handling. The first two cases consume the press.
        if (longClickDeleteBottomView.getVisibility() == View.VISIBLE) {
            hideLongClickDeleteBottomMenu(longClickBackgroundView);
            return true;
        }

        if (isEditMode()) {
            cancelEditMode(false);
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads every tab on each resume, so downloads that changed while the screen was hidden
        // show up.
        refreshDownloadData(TaskCallback.Successful, null, null);

        observeDownloadProgress();
    }

    @Override
    public void onPause() {
        // Stops progress updates before the fragment leaves the resumed state.
        progressDisposable.clear();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event in edit mode leaves edit mode and is consumed.
        if (isEditMode()) {
            cancelEditMode(false);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Refreshes only the tab that is currently shown.
        refreshScreen();
    }

    @Override
    public void refreshData(TaskCallback taskCallback, String title, String description) {
        if (!isAdded()) {
            return;
        }
        refreshDownloadData(taskCallback, title, description);
    }

    @Override
    public void onRefreshAction() {
        // The refresh is delegated to the host activity.
        activity.refreshActivity();
    }

    protected void onResult(int requestCode, int resultCode, Intent data) {

        // Returning from the season-selection screen reloads all tabs. Other results go to the
        // base class.
        if (requestCode == DataItemKey.CONTENT_DETAIL_SEASON_SELECTION) {
            refreshDownloadData(TaskCallback.Successful, null, null);
        } else {
            super.onResult(requestCode, resultCode, data);
        }
    }

    /**
     * Exposes the selection that refreshDownloadData saves in the view model before reloading in
     * edit mode.
     */
    public List<String> getBackupDeletedIdList() {
        return viewModel.getBackupDeletedIdList();
    }

    /**
     * Looks up each tab's child fragment by its tag. Tabs whose fragment has not been created yet
     * are skipped.
     */
    private void refreshDownloadData(TaskCallback taskCallback, String title, String description) {

        if (!isAdded()) {
            return;
        }

        Fragment fragment;
        for (String tabName : mTabNames) {
            fragment = getChildFragmentManager().findFragmentByTag(RecyclerViewFragment.fragmentTabName(R.id.container, tabName.hashCode()));

            if (fragment != null) {

                // Saves the current edit-mode selection in the view model before the reload
                // replaces the list data.
                if (isEditMode()) {
                    viewModel.backupDeletedIdList(getDeleteItemList());
                }

                // A Successful callback reloads the tab. Any other callback shows the error view
                // with the given title and description.
                if (taskCallback == TaskCallback.Successful) {
                    ((RecyclerViewFragment) fragment).reload();

                } else {
                    ((RecyclerViewFragment) fragment).setErrorView(taskCallback, title, description);
                }
            }
        }
    }

    /**
     * Delete is enabled only when at least one item is selected. When disabled it is drawn in the
     * half-opacity blue.
     */
    public void setDeleteTextViewStatus() {
        List<DownloadsEntity> list = getDeleteItemList();
        if (list == null || list.isEmpty()) {
            deleteTextView.setEnabled(false);
            deleteTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_opacity_50));
        } else {
            deleteTextView.setEnabled(true);
            deleteTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
        }
    }

    /**
     * Shows the confirm dialog. On confirm it decides whether the deletion empties the tab by
     * counting displayed items: a non-download entity or a download with no children counts as 1,
     * and a season counts its children. For example, one movie plus a season of 3 episodes gives
     * 4, so deleting 4 IDs passes true to cancelEditMode and hides the edit icon. Only the counts
     * are compared, not the IDs.
     */
    private void popUpDeleteConfirmDialog(final List<String> deleteDownloadsList) {

        final Notification notification = Notification.getInstance();
        View view = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);

        final Dialog viewDialog = notification.showViewDialog(activity, view, Notification.NotificationDialogSize.SIZE_MEDIUM);
        View.OnClickListener dialogListener = new View.OnClickListener() {
            public void onClick(View v) {
                viewDialog.dismiss();

                int itemCount = 0;
                RecyclerViewFragment currentFragment = getCurrentRecyclerViewFragment();
                if (currentFragment != null) {
                    for (VisualDataEntity entity : getCurrentRecyclerViewFragment().getData()) {
                        if (!(entity instanceof DownloadsEntity)) {
                            itemCount++;
                        } else if (((DownloadsEntity) entity).getChildren() == null ||
                                ((DownloadsEntity) entity).getChildren().size() == 0) {
                            itemCount++;
                        } else {
                            itemCount += ((DownloadsEntity) entity).getChildren().size();
                        }
                    }
                }
                // Edit mode is left before the deletion starts, so the rows drop their selection
                // UI while the request runs.
                cancelEditMode(itemCount == deleteDownloadsList.size());
                deleteDownloadItems(deleteDownloadsList);
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View v) {
                viewDialog.dismiss();
            }
        };

        String title = activity.getResources().getString(R.string.delete_downloads);

        // Uses the singular message for exactly one ID. Otherwise the count is formatted into the
        // plural message, so 3 IDs gives the plural text with 3.
        String message = deleteDownloadsList.size() == 1 ? activity.getString(R.string.delete_download_msg) :
                String.format(activity.getString(R.string.delete_downloads_msg), deleteDownloadsList.size());

        notification.showAlertDialog(view, title,
                message,
                activity.getString(R.string.label_cancel), cancelListener,
                activity.getString(R.string.label_delete), dialogListener);
    }

    /**
     * Treats every row as a DownloadsEntity. A season row contributes its selected children and
     * any other row contributes itself if selected. A null data list yields an empty list.
     */
    private List<DownloadsEntity> getDeleteItemList() {
        List<VisualDataEntity> visualDataEntityList = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();
        List<DownloadsEntity> returnList = new ArrayList<>();
        if (visualDataEntityList != null) {

            for (VisualDataEntity visualDataEntity : visualDataEntityList) {
                DownloadsEntity downloadsEntity = (DownloadsEntity) visualDataEntity;
                if (downloadsEntity.getTitleItem().getContentSubType() == ContentSubType.Season) {
                    for (VisualDataEntity childrenEntity : downloadsEntity.getChildren()) {
                        if (childrenEntity.isSelected()) {
                            returnList.add((DownloadsEntity) childrenEntity);
                        }
                    }
                } else {
                    if (visualDataEntity.isSelected()) {
                        returnList.add(downloadsEntity);
                    }
                }
            }
        }

        return returnList;
    }

    /**
     * Starts the local preprocessing on a new thread and issues the release request right away.
     * Nothing orders the thread's work against the LiveData result.
     */
    private void deleteDownloadItems(final List<String> idList) {
        showLoading();
        Thread thread = new Thread(() -> {
            viewModel.deleteDownloadsPreprocess(idList);
        });

        thread.start();

        APIParameterImpl apiParameter = new APIParameterImpl(activity);
        LiveData<DisableResponse> response = viewModel.releaseAndDeleteDownloads(
                idList,
                VisualOnCommonFunctionality.getDRMUniqueIdentifier(activity),
                DeviceManager.getInstance().getLabel(activity),
                DeviceManager.getInstance().getOs(activity),
                au.com.velriria.app.BuildConfig.BASE_URL,
                apiParameter.getCookie(),
                apiParameter.getHttpCapabilities(),
                new ConcurrencyRepository());

        // The observer is bound to this fragment's lifecycle. The UI work is posted through
        // uiHandler rather than run inline.
        response.observe(this, disableResponse -> {
            uiHandler.post(() -> {
                hideLoading();
                // refreshData reloads every tab that exists, and the other tab is then reloaded
                // once more through getInvisibleRecyclerViewFragment.
                refreshData(TaskCallback.Successful, null, null);
                if (getInvisibleRecyclerViewFragment() != null) {
                    getInvisibleRecyclerViewFragment().reload();
                }
            });
            // A null response or one whose meta carries an error takes the failure path. Anything
            // else reports success to the view model.
            if ((disableResponse == null) || (disableResponse.getMeta().getError() != null)) {
                viewModel.releaseConcurrencyFail(idList);
            } else {
                viewModel.releaseConcurrencySuccess(idList);
            }
        });
    }

    private void initHeaderIcons() {
        // Installs the toolbar that getActionBarView reads from, so it must come before initViews
        // and before hiding the remote icon.
        setCustomizedToolbar(this, mDownloadsTitle, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
        initSearchIconSetListener(activity, R.id.imageView_header_search, R.drawable.btn_search);
        getActionBarView(R.id.imageView_header_remote).setVisibility(View.GONE);
        setMultiRoomIcon(activity, (ImageView) fragmentView.findViewById(R.id.imageView_header_multiroom));
        setLoadingView(fragmentView.findViewById(R.id.progressBar_loading));
    }

    /**
     * Search and multi-room stay tappable only with a network connection. Offline they are
     * disabled and drawn at 0.3 alpha instead of 1.0.
     */
    public void updateHeaderIcons(boolean isNetworkAvailable) {
        fragmentView.findViewById(R.id.imageView_header_search).setEnabled(isNetworkAvailable);
        fragmentView.findViewById(R.id.imageView_header_multiroom).setEnabled(isNetworkAvailable);

        float alpha = isNetworkAvailable ? 1.0f : 0.3f;
        fragmentView.findViewById(R.id.imageView_header_search).setAlpha(alpha);
        fragmentView.findViewById(R.id.imageView_header_multiroom).setAlpha(alpha);
    }

    /**
     * Each constant's position matches its index in the lists built by newInstance. Its id and
     * name become the page's tab-ID and sort-type parameters.
     */
    public enum Tabs {
        MOST_RECENT(0, "tab_most_recent", "Most Recent"),
        A_TO_Z(1, "tab_a_to_z", "A-Z");

        public final int position;
        public final String id;
        public final String name;

        Tabs(int position, String id, String name) {
            this.position = position;
            this.id = id;
            this.name = name;
        }

        /**
         * Linear search by position, comparing the long argument with the int field. For example,
         * 1 returns A_TO_Z and 2 throws IllegalArgumentException.
         */
        public static Tabs getByPosition(long position) {
            for (Tabs type : Tabs.values()) {
                if (position == type.position) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid Position");
        }
    }

    private void initViewPager() {
        // Create the adapter that will return a fragment for each tab.
        mViewPager = (ViewPager) fragmentView.findViewById(R.id.container);
        // With two tabs, an offscreen limit of 1 keeps both pages alive at once.
        mViewPager.setOffscreenPageLimit(1);
        // getItemId returns the tab name's hash. That hash, together with R.id.container, is what
        // other methods pass to RecyclerViewFragment.fragmentTabName when they look a tab up by
        // tag.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page loads from DOWNLOAD_PAGE with pull-to-refresh, cached data, appending
                // and the limited-access error view all turned off.
                ParamBuilder paramBuilder = new ParamBuilder();
                Map<String, String> params = new HashMap<>();
                if (mTabIds != null) {
                    params.put(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name, mTabIds.get(position));
                }
                params.put(RecyclerViewDataFetcher.PARAMS_KEY.CONTENT_VIEW_NAME.name, mContentViewName);
                params.put(RecyclerViewDataFetcher.PARAMS_KEY.SORT_TYPE.name, mTabNames.get(position));

                paramBuilder.setMethod(RecyclerViewDataFetcher.METHOD.DOWNLOAD_PAGE);
                paramBuilder.setParams(params);
                paramBuilder.setEnablePullRefresh(false);
                paramBuilder.setUseCacheData(false);
                paramBuilder.setShowSelectedBoxDetails(false);
                paramBuilder.setAppendLoadedData(false);
                paramBuilder.setShowLimitedAccessErrorView(false);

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
                return mTabNames.get(position).hashCode();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching tabs always leaves edit mode. The edit icon is hidden when the newly
                // shown tab is missing or empty.
                cancelEditMode((getCurrentRecyclerViewFragment() == null || getCurrentRecyclerViewFragment().getDataCount() <= 0));
                // Still reads the previous index, because selectedTabPosition is updated only
                // after this call, so the event names the tab being left.
                generatePageViewedEvent("DownloadsLandingPage", mTabNames.get(selectedTabPosition), "Downloads");

                // Restarts the timing for the next page-viewed event.
                fragmentStartTime = System.currentTimeMillis();
                selectedTabPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    private void initTabLayout() {
        TabLayout tabLayout = fragmentView.findViewById(R.id.tabs);
        // The tab strip is shown only when there is more than one tab, which is always the case
        // for the two tabs newInstance creates.
        if (mTabNames.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setupWithViewPager(mViewPager);
            Functionality.changeTabsFont(activity, tabLayout);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * In edit mode, hides every header icon and shows the select-all label. Otherwise it hides the
     * edit icon when highlightEditDeleteButton is true and shows it when false. The multi-room
     * icon is only ever made visible here, for non-mobile-only accounts with multiroom, and keeps
     * its current visibility otherwise.
     */
    private void updateHeaderIconsVisibility(boolean isEditMode, boolean highlightEditDeleteButton) {
        if (isEditMode) {
            mDownloadsEditIcon.setVisibility(View.GONE);
            mMultiRoomIcon.setVisibility(View.GONE);
            mSearchQueryIcon.setVisibility(View.GONE);
            mSelectAllTextView.setVisibility(View.VISIBLE);
        } else {
            if (highlightEditDeleteButton) {
                mDownloadsEditIcon.setVisibility(View.GONE);
            } else {
                mDownloadsEditIcon.setVisibility(View.VISIBLE);
            }

            if (SetTopBoxManager.getInstance(activity).getAccountType() != AccountType.MOBILE_ONLY && SetTopBoxManager.getInstance().isMultiroom()) {
                mMultiRoomIcon.setVisibility(View.VISIBLE);
            }
            mSearchQueryIcon.setVisibility(View.VISIBLE);
            mSelectAllTextView.setVisibility(View.GONE);
        }
    }

    private void refreshScreen() {
        if (!isAdded()) {
            return;
        }
        RecyclerViewFragment currentRecyclerViewFragment = getCurrentRecyclerViewFragment();
        if (currentRecyclerViewFragment != null) {
            currentRecyclerViewFragment.refreshScreen();
        }
    }

    /**
     * Builds the tag from the name of the pager's current item. Returns null when the fragment is
     * not added or that page's child has not been created.
     */
    private RecyclerViewFragment getCurrentRecyclerViewFragment() {
        if (isAdded()) {
            return (RecyclerViewFragment) getChildFragmentManager().findFragmentByTag(RecyclerViewFragment.fragmentTabName(R.id.container, mTabNames.get(mViewPager.getCurrentItem()).hashCode()));

        }
        return null;
    }

    /**
     * Picks index 1 when the pager is on 0 and index 0 otherwise, which with two tabs is the tab
     * not being shown.
     */
    private RecyclerViewFragment getInvisibleRecyclerViewFragment() {
        if (isAdded()) {
            return (RecyclerViewFragment) getChildFragmentManager().findFragmentByTag(RecyclerViewFragment.fragmentTabName(R.id.container, mTabNames.get(mViewPager.getCurrentItem() == 0 ? 1 : 0).hashCode()));
        }
        return null;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /**
     * Runs whether or not edit mode is active, for example on every page change. It clears the
     * view model's deleted-ID list, removes the bottom padding, shows the media player again,
     * restores the normal header and arrow, and resets the current tab's selection state.
     */
    private void cancelEditMode(boolean highlightEditDeleteButton) {
        viewModel.clearDeletedIdList();
        fragmentView.findViewById(R.id.container).setPadding(0, 0, 0, 0);
        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(true));
        updateHeaderIconsVisibility(false, highlightEditDeleteButton);

        mEditMode = false;
        mTitle.setText(mDownloadsTitle);
        mBackArrow.setImageResource(R.drawable.ic_back);
        if (getCurrentRecyclerViewFragment() != null) {
            getCurrentRecyclerViewFragment().getmRecyclerViewHelper().cancelEditMode();
            getCurrentRecyclerViewFragment().getmRecyclerViewHelper().cancelSelectAllMode();
        }
        updateBottomView(false);
    }

    /**
     * If edit mode is already active, it only re-shows the delete bar. Otherwise the media player
     * is hidden and the header switches to its edit layout before the data check. When the tab is
     * empty a toast is shown and mEditMode stays false, but the delete bar is still animated up at
     * the end.
     */
    private void enterEditMode() {
        if (isEditMode()) {
            updateBottomView(true);
            return;
        }

        setDeleteTextViewStatus();
        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(false));
        updateHeaderIconsVisibility(true, false);

        RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();
        if (recyclerViewFragment.getDataCount() > 0) {
            // Pads the list by the delete bar's height so that the last rows are not hidden behind
            // the bar.
            fragmentView.findViewById(R.id.container).setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.bottom_delete_bar_height));

            mEditMode = true;
            mTitle.setText(mEditTitle);
            mSelectAllTextView.setVisibility(View.VISIBLE);
            mSelectAllTextView.setText(activity.getString(R.string.label_select_all));
            getCurrentRecyclerViewFragment().getmRecyclerViewHelper().cancelSelectAllMode();

            mSelectAllTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label acts as a toggle: if every row is already selected it clears them
                    // all, otherwise it selects them all.
                    if (inSelectAllMode()) {
                        unSelectAllItems();
                    } else {
                        selectAllItems();
                    }
                }
            });

            mBackArrow.setImageResource(R.drawable.ic_dismiss_dialog);
            mDownloadsEditIcon.setVisibility(View.GONE);
            recyclerViewFragment.getmRecyclerViewHelper().setEditMode();
        } else {
            Toast.makeText(activity, "No download titles available", Toast.LENGTH_SHORT).show();
        }

        updateBottomView(true);
    }

    private void updateBottomView(boolean show) {
        if (show) {
            Functionality.animationBottomUp(activity, mDeleteBottomView);
        } else {
            Functionality.animationBottomDown(activity, mDeleteBottomView);
        }
    }

    /**
     * True when every top-level row is selected. Episode children are not checked, and an empty
     * list returns true.
     */
    private boolean inSelectAllMode() {
        List<VisualDataEntity> list = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();
        for (VisualDataEntity entity : list) {
            if (!entity.isSelected()) {
                return false;
            }
        }
        return true;
    }

    private void selectAllItems() {
        getCurrentRecyclerViewFragment().getmRecyclerViewHelper().selectAllListItems();
        checkSelectAllTextView();
    }

    /**
     * Infers the state from the label text rather than from the data.
     */
    private boolean allItemsAreSelected() {
        return mSelectAllTextView.getText().equals(activity.getString(R.string.label_unselect_all));
    }

    private void unSelectAllItems() {
        getCurrentRecyclerViewFragment().getmRecyclerViewHelper().cancelSelectAllMode();
        checkSelectAllTextView();
    }

    /**
     * Sets the label to Unselect All when every row is selected and to Select All otherwise, then
     * refreshes the Delete button's state.
     */
    public void checkSelectAllTextView() {
        if (inSelectAllMode()) {
            mSelectAllTextView.setText(activity.getString(R.string.label_unselect_all));
        } else {
            mSelectAllTextView.setText(activity.getString(R.string.label_select_all));
        }

        setDeleteTextViewStatus();
    }

    /**
     * Gathers the episode IDs from the season rows only, so movie rows never contribute. The view
     * model chooses the last bookmarked title among them.
     */
    public String getLastBookmarkId() {
        List<VisualDataEntity> list = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();
        List<String> downloadedIdList = new ArrayList<>();
        for (VisualDataEntity entity : list) {
            if (entity.getTitleItem().getContentSubType() == ContentSubType.Season) {
                for (VisualDataEntity childrenEntity : ((DownloadsEntity) entity).getChildren()) {
                    downloadedIdList.add(childrenEntity.getTitleItem().getId());
                }
            }
        }
        return viewModel.getLastBookmarkedTitleId(downloadedIdList);
    }

    /**
     * Both the overlay and the menu start hidden until a row is long-pressed.
     */
    private void initLongClickDeleteLayout() {
        transparentBackground = fragmentView.findViewById(R.id.transparent_background);
        transparentBackground.setVisibility(View.GONE);

        longClickDeleteBottomView = (LinearLayout) fragmentView.findViewById(R.id.layout_delete_long_click_bottom);
        longClickDeleteBottomView.setVisibility(View.GONE);
    }

    /**
     * The button listeners are reassigned on every call, so they always act on the latest row and
     * data. A season deletes all of its episode IDs, and any other title deletes its own ID. The
     * row is stored for a later back press.
     */
    public void showLongClickBottomMenu(final View parentView, final DownloadsEntity data) {

        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(false));
        transparentBackground.setVisibility(View.VISIBLE);
        longClickDeleteBottomView.setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.textView_confirm_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> stringList = new ArrayList<>();
                if (data.getTitleItem().getContentSubType() == ContentSubType.Season) {
                    for (VisualDataEntity childrenEntity : data.getChildren()) {
                        stringList.add(childrenEntity.getTitleItem().getId());
                    }
                } else {
                    stringList.add(data.getID());
                }
                popUpDeleteConfirmDialog(stringList);

                hideLongClickDeleteBottomMenu(parentView);
            }
        });

        fragmentView.findViewById(R.id.textView_cancel_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLongClickDeleteBottomMenu(parentView);
            }
        });

        Functionality.animationBottomUp(activity, longClickDeleteBottomView);

        longClickBackgroundView = parentView;
    }

    /**
     * Shows the media player again and resets the row to the same normal colour that
     * updateBackgroundColor(false) uses.
     */
    private void hideLongClickDeleteBottomMenu(final View parentView) {
        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(true));
        Functionality.animationBottomDown(activity, longClickDeleteBottomView);
        transparentBackground.setVisibility(View.GONE);
        if (parentView != null) {
            parentView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_banner_background));
        }
    }

    /**
     * The view's tag caches the resource ID currently shown, so repeated events with the same icon
     * neither reset the image nor restart its animation. For example, a second PAUSED event leaves
     * the running queued icon untouched.
     */
    private void setDownloadIconStatus(View itemoverlay, ImageView img_download, int resId) {
        itemoverlay.setVisibility(View.GONE);
        img_download.setVisibility(View.VISIBLE);
        if ((img_download.getTag() == null) ||
                (resId != (int) img_download.getTag())) {

            img_download.setImageResource(resId);
            img_download.setTag(resId);

            if (img_download.getDrawable() instanceof Animatable) {
                ((Animatable) img_download.getDrawable()).start();
            }
        }

    }

    /**
     * Swaps the row from its download state to its play state by showing the play overlay and
     * hiding both the download icon and the progress bar.
     */
    public void setPlayButtonStatus(final BaseActivity activity,
                                    final TitleItem data,
                                    View linearLayout_play,
                                    CircularProgressIndicator imageView_play,
                                    View linear_download,
                                    ProgressBar progressBar,
                                    TextView bold_textView,
                                    TextView textview_gridCaption_episode) {
        linearLayout_play.setVisibility(View.VISIBLE);

        linear_download.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        setPlayButtonState(imageView_play, data, linearLayout_play, false);
    }

    private void setPlayButtonState(CircularProgressIndicator imageView_play,
                                    final TitleItem data,
                                    View linearLayout_play,
                                    Boolean hasExpired) {

        if (hasExpired){
            linearLayout_play.setVisibility(View.GONE);
        }

        // A negative bookmark is shown as 0. The maximum is the duration in whole seconds, so
        // 5,400,000 ms gives 5400.
        long bookmark = viewModel.getBookmark(data.getId());
        imageView_play.setProgress(bookmark < 0 ? 0 : bookmark);
        imageView_play.setMaxProgress(data.getDurationInMilliseconds() / 1000);
        linearLayout_play.setVisibility(View.VISIBLE);

        linearLayout_play.setOnClickListener(view -> {
            // For an episode, the season/episode label is formatted in front of the title. Any
            // other type plays under its plain title.
            String title = (data.getContentSubType() == ContentSubType.Episode) ?
                    String.format(activity.getString(R.string.label_s_and_e), data.getSeasonNumber(), data.getEpisodeNumber()) + " " + data.getTitle() :
                    data.getTitle();
            // The bookmark and local URL are read again at click time, so playback uses the values
            // current when the user taps.
            PlayContent playContent = new PlayContent(data.getId(),
                    null,
                    title,
                    viewModel.getLocalUrl(data.getId()),
                    viewModel.getBookmark(data.getId()),
                    ContentType.Download,
                    data.getContentSubType(),
                    false,
                    0,
                    Collections.emptyList());
            IntentManager.getInstance().intentLaunchLocalPlayer(activity, playContent, StateManager.getInstance());
        });

    }

    /**
     * Does nothing when the icon view or the status is null. READYFORDOWNLOAD and PAUSED show the
     * queued icon, DOWNLOADING shows ic_downloaded, and DOWNLOADED switches the row to its play
     * button. Other statuses change nothing.
     */
    public void setDownloadStatusImpl(BaseActivity activity,
                                      final TitleItem data,
                                      View overlayTextBackground,
                                      CircularProgressIndicator imageView_play,
                                      final ImageView imageView_download,
                                      ProgressBar progressBar_download,
                                      TextView bold_textView,
                                      TextView textview_gridCaption_episode,
                                      Status downloadStatus) {

        if (imageView_download == null || downloadStatus == null) return;

        switch (downloadStatus) {

            case READYFORDOWNLOAD:
            case PAUSED: {
                setDownloadIconStatus(overlayTextBackground, imageView_download, R.drawable.ic_queued_home);
            }
            break;

            case DOWNLOADING: {
                setDownloadIconStatus(overlayTextBackground, imageView_download, R.drawable.ic_downloaded);
            }

            default:
                break;


            case DOWNLOADED: {
                setPlayButtonStatus(activity, data, overlayTextBackground, imageView_play, imageView_download, progressBar_download, bold_textView, textview_gridCaption_episode);
            }
            break;
        }

    }

    /**
     * Long-pressed rows turn black. Others get the dark banner colour, which
     * hideLongClickDeleteBottomMenu also restores.
     */
    public void updateBackgroundColor(View itemView, boolean isLongClicked) {
        if (isLongClicked) {
            itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_banner_background));
        }
    }

    public void setItemLongClickListener(final DownloadsLandingPage parent,
                                         final View backgroundView,
                                         final DownloadsEntity clickedData) {

        // In edit mode the long press returns false, so it is not consumed and no menu opens.
        backgroundView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (isEditMode()) {
                    return false;
                }

                // Otherwise it vibrates, logs the long press for analytics, darkens the row and
                // opens the delete menu for it.
                setVibration(activity);
                activity.addLongPressAnalyticsEvent("DownloadsLandingPage");
                updateBackgroundColor(backgroundView, true);
                showLongClickBottomMenu(backgroundView, clickedData);
                return true;
            }
        });
    }

    public int getDownloadedEpisodeNumber(String seasonId) {
        return viewModel.getDownloadedEpisodeNumber(seasonId);

    }

    /**
     * Called on the main thread through the event bus registration in onAttach. A null event is
     * ignored.
     */
    @Subscribe
    public void onExitEditModeReceived(ExitEditMode exitEditMode) {
        if (exitEditMode == null) return;

        // Passing true hides the edit icon after leaving edit mode.
        cancelEditMode(true);
    }

    /**
     * Acts only while the host's main fragment is a DownloadsLandingPage, and uses that fragment's
     * current tab. Movie rows match on their own ID and pass index -1. Every other row is searched
     * for a child with the ID and passes that child's index. Only the first match is handled. For
     * example, an event for the second episode of row 2 calls updateDownloadStatus with row 2's
     * view holder and index 1.
     */
    public void onDownloadEventReceived(String itemId, Status status, String localPath, Long progress) {

        if (!isAdded() ||
                !(getCoreActivity().getMainFragment() instanceof DownloadsLandingPage)) return;

        RecyclerViewFragment currentFragment = ((DownloadsLandingPage) getCoreActivity().getMainFragment()).getCurrentRecyclerViewFragment();

        if (currentFragment == null) return;

        RecyclerViewHelper helper = currentFragment.getmRecyclerViewHelper();

        if (helper == null ||
                helper.getmListViewAdapter() == null) return;

        List<VisualDataEntity> list = helper.getData();
        boolean isUpdated = false;
        for (int i = 0; i < list.size(); i++) {
            VisualDataEntity entity = list.get(i);
            if (entity.getTitleItem().getContentSubType() != ContentSubType.Movie) {
                for (int j = 0; j < ((DownloadsEntity) entity).getChildren().size(); j++) {
                    VisualDataEntity childrenEntity = ((DownloadsEntity) entity).getChildren().get(j);
                    if (childrenEntity.getTitleItem().getId().equals(itemId)) {
                        // The adapter position i finds the row's view holder. Rows that are
                        // scrolled off screen give null and are skipped downstream.
                        updateDownloadStatus(helper.getListView().findViewHolderForAdapterPosition(i), childrenEntity, status, progress, j);
                        isUpdated = true;
                        break;
                    }
                }
                if (isUpdated) break;
            } else {
                if (entity.getTitleItem().getId().equals(itemId)) {
                    updateDownloadStatus(helper.getListView().findViewHolderForAdapterPosition(i), entity, status, progress, -1);
                    break;
                }
            }
        }

    }

    /**
     * An index above -1 points to an episode view inside the row's episode list. -1 means the row
     * itself. The method returns early if the view holder, the episode container or the progress
     * bar is missing.
     */
    private void updateDownloadStatus(RecyclerView.ViewHolder viewHolder, VisualDataEntity entity, Status status, Long progress, Integer index) {

        if (viewHolder == null) return;
        LinearLayout episodeListContainer = viewHolder.itemView.findViewById(R.id.linearLayout_episodeList);
        ProgressBar itemProgressBar;
        if (index > -1) {
            if (episodeListContainer == null) {
                return;
            }
            itemProgressBar = episodeListContainer.getChildAt(index).findViewById(R.id.progressBar_download);
        } else {
            itemProgressBar = viewHolder.itemView.findViewById(R.id.progressBar_download);
        }

        if (itemProgressBar == null) {
            return;
        }

        // Progress updates are not rendered here; only state changes are handled
        if (progress == null) {
            View overlayTextBackground;
            CircularProgressIndicator imageView_play;
            ImageView imageView_download;
            TextView boldTextView, gridCaption_episode;

            if (index > -1) {
                boldTextView = episodeListContainer.getChildAt(index).findViewById(R.id.textView_bold_text);
                gridCaption_episode = episodeListContainer.getChildAt(index).findViewById(R.id.textView_text);
                overlayTextBackground = episodeListContainer.getChildAt(index).findViewById(R.id.linearLayout_play);
                imageView_play = episodeListContainer.getChildAt(index).findViewById(R.id.imageView_play);
                imageView_download = episodeListContainer.getChildAt(index).findViewById(R.id.imageView_download);
            } else {
                overlayTextBackground = viewHolder.itemView.findViewById(R.id.linearLayout_play);
                imageView_play = viewHolder.itemView.findViewById(R.id.imageView_play);
                imageView_download = viewHolder.itemView.findViewById(R.id.imageView_download);
                gridCaption_episode = viewHolder.itemView.findViewById(R.id.textview_downloads_title);
                // Movie rows have no bold text view, so null is passed on. Only the episode branch
                // touches a bold text view.
                boldTextView = null;
            }

            // DOWNLOADED first updates the season's episode count for episodes. Outside edit mode
            // it also restores the text to full opacity and switches to the play button. In edit
            // mode only the count changes.
            if (status == Status.DOWNLOADED) {

                if (index > -1) {
                    updateSeasonDownloadNumber(viewHolder, entity.getTitleItem());
                }

                if (!isEditMode()) {

                    if (index > -1) {
                        boldTextView.setAlpha(1);
                        gridCaption_episode.setAlpha(1);
                    } else {
                        gridCaption_episode.setAlpha(1);
                    }

                    setPlayButtonStatus(activity,
                            entity.getTitleItem(),
                            overlayTextBackground,
                            imageView_play,
                            imageView_download,
                            itemProgressBar,
                            boldTextView,
                            gridCaption_episode);
                }
            } else {
                // Any status other than DOWNLOADED updates the icon only outside edit mode.
                if (!isEditMode()) {
                    setDownloadStatusImpl(activity,
                            entity.getTitleItem(),
                            overlayTextBackground,
                            imageView_play,
                            imageView_download,
                            itemProgressBar,
                            boldTextView,
                            gridCaption_episode,
                            status);
                }
            }
        }
    }

    /**
     * Finds the parent season row in the current tab by matching its ID against the item's parent
     * ID. The count is 0 when no parent is found. Counts above 1 use the plural string, so 3 gives
     * the plural form with 3, while 1 or 0 use the singular form.
     */
    private void updateSeasonDownloadNumber(RecyclerView.ViewHolder viewHolder, TitleItem data) {
        TextView downloadTextView = viewHolder.itemView.findViewById(R.id.textview_downloads_subTitle);
        DownloadsEntity parentEntity = null;
        if (getCurrentRecyclerViewFragment() != null && getCurrentRecyclerViewFragment().getData() != null) {
            for (VisualDataEntity it : getCurrentRecyclerViewFragment().getData()) {
                if (it.getTitleItem().getId().equals(data.getParentId())) {
                    parentEntity = (DownloadsEntity) it;
                    break;
                }
            }
        }
        int downloadedEpisodeNum = parentEntity == null ? 0 :
                getDownloadedEpisodeNumber(String.valueOf(parentEntity.getTitleItem().getId()));

        downloadTextView.setText(downloadedEpisodeNum > 1 ? String.format(activity.getString(R.string.episodes_downloaded), downloadedEpisodeNum) :
                String.format(activity.getString(R.string.episode_downloaded), downloadedEpisodeNum));

    }

    /**
     * Acts only on DOWNLOADING and makes the bar visible if it was gone. Values above 98 are shown
     * as 100, so 99 displays 100 while 42 stays 42.
     */
    private void updateDownloadProgress(ProgressBar bar, Status status, Long progress) {

        if (bar == null) return;

        if (status == Status.DOWNLOADING) {

            if (bar.getVisibility() == View.GONE) {
                bar.setVisibility(View.VISIBLE);
            }
            updateProgressBar(bar, (int) (progress > 98 ? 100 : progress));
        }
    }
}
