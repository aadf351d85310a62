/*
 * Shows a four-tab recordings screen: recorded, scheduled, series tags and recently deleted, each
 * a RecyclerViewFragment page in a ViewPager, with data that RecordingManager delivers
 * asynchronously. Users can multi-select items to delete or restore through a bottom options bar,
 * drag series tags into a new priority order in a sort edit mode, or act on a single long-pressed
 * item through a slide-up menu driven by the intent that arrives in onNewIntent. Bus events from
 * the set-top box and recording layers trigger reloads, while a per-tab CountDownTimer and a
 * delayed Handler check put a time limit on the loading spinner. The shared flags selectedTab,
 * mEditMode, isSortEditMode and isShowingOptionsBar tie these paths together, and refreshViews
 * returns the screen to its plain browsing state. The fragment registers with the bus in onAttach
 * and onResume, and unregisters in onPause and onDetach.
 */
package au.com.velriria.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.fragment.epg.FetchOnBoarding;
import au.com.velriria.app.miscellaneous.RecordingUtils;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.recyclerviewobject.ParamBuilder;
import au.com.velriria.app.recyclerviewobject.RecyclerViewDataFetcher;
import au.com.velriria.app.recyclerviewobject.RecyclerViewFragment;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.recyclerviewobject.adapter.ListViewAdapter;
import au.com.velriria.app.recyclerviewobject.helper.SimpleItemTouchHelperCallback;
import au.com.velriria.app.recyclerviewobject.viewmodel.DeletingSeriesTagType;
import au.com.velriria.app.recyclerviewobject.viewmodel.RecordingLandingFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.RecordingLandingFragmentViewModelFactory;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.RecordingManagerKt;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.events.MediaPlayerVisibilityChangedEvent;
import au.com.velriria.library.app.task.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.SeriesTagEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.events.ItemSelectedChanged;
import au.com.velriria.library.communication.events.RecyclerViewTypeChangedEvent;
import au.com.velriria.library.communication.events.SetTargetSetTopBoxEvent;
import au.com.velriria.library.communication.events.SetTopBoxNotConnectedEvent;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.OnBoardingContent;
import au.com.velriria.library.utility.type.SeriesTagsResponse;
import au.com.velriria.library.utility.widget.FetchOnBoardDelegate;
import au.com.velriria.library.utility.widget.FetchOnBoardingView;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As Refreshable it answers onRefreshAction. As the adapter's ListViewListener it receives
 * onStartDrag when a series tag row starts a drag, and onListViewDataChanged with the list in its
 * new order.
 */
public class RecordingLandingFragment extends UtilityFragment implements Refreshable, ListViewAdapter.ListViewListener {

    /**
     * Extra keys read from the intent passed to onNewIntent. GO_REORDER_MODE switches to sort edit
     * mode; the rest describe the long-pressed item(s). DELETE_OR_RESTORE_ITEM_IDS holds a
     * serializable ArrayList of Long for the recording tabs and of String for series tags.
     */
    public static final String GO_REORDER_MODE = "reoder_mode";
    public static final String DELETE_OR_RESTORE_ITEM_COUNT = "delete_or_restore_count";
    public static final String DELETE_ITEM_IS_TEAM_TAG = "is_team_tag";
    public static final String DELETE_OR_RESTORE_ITEM_IDS = "delete_or_restore_id";
    public static final String DELETE_OR_RESTORE_ITEM_TITLE = "delete_or_restore_title";
    public static final String DELETE_RECORDING_LOCKED = "delete_recording_locked";
    private final static String TAG = "RecordLanding";
    /**
     * Bars are parked at y = 500 and shown by moving them up by the same amount. Their show and
     * hide animations run for 500 ms.
     */
    private static final int EDIT_MODE_BAR_VERTICAL_OFFSET = 500;
    private static final int EDIT_MODE_BAR_VERTICAL_ANIMATION_DURATION = 500;
    /**
     * Spinner limit in milliseconds: 10 s for most tabs and for the startTimer fallback, and 20 s
     * for the recorded tab in showLoadingViewWithTimer.
     */
    private static final long LOADING_SPINNER_TIMEOUT = 10000;
    private static final long LOADING_SPINNER_TIMEOUT_RECORDINGS = 20000;
    public static boolean DEBUG;

    private TextView mTitle;
    private ImageView mBackArrow;
    private ImageView mEditButton, remoteIcon, multiroomToggleIcon;
    private String mContentViewName, mPageTitle;
    private ArrayList<String> mSortTypes;
    private ArrayList<String> mTabIds;
    private ArrayList<String> mTabNames;
    private View fragmentView;
    private ImageView mSearchQueryIcon;
    private View mBackArrowParent;
    private LinearLayout editModeOptionsBar;
    private View transparentBackground;
    private RelativeLayout linearLayoutDeleteButton;
    private CoreActivity activity;
    private TextView textViewOptionCancel, textViewSelectAll, textViewOptionDelete;
    /**
     * True while the multi-select delete/restore mode is on. cancelEditMode also checks the page
     * helper's own edit flag, so the two are not required to agree.
     */
    private boolean mEditMode;
    /**
     * Guards the relative yBy animations. Showing the bar twice would otherwise move it up by 1000
     * instead of 500, and hiding it twice would push it below its parked spot.
     */
    private boolean isShowingOptionsBar;
    private RecordingLandingFragmentViewModel viewModel;
    private ViewPager mViewPager;
    private String fragmentTitle;
    private String editModeTitle;
    /**
     * Set when the tab lists are empty. While it is true getCurrentRecyclerViewFragment returns
     * null, so every caller that checks for null does nothing.
     */
    private boolean setErrorView = false;
    private boolean isSortEditMode = false;
    private ItemTouchHelper mItemTouchHelper;
    private SimpleItemTouchHelperCallback itemTouchHelperCallback;
    /**
     * Set by startTimer. The delayed runnable posted there reads it to decide whether the spinner
     * still needs to be cleared.
     */
    private boolean isWaitingForResponse = false;
    /**
     * Drives most branching in dialogs, buttons and loading checks. It starts as RECORDINGS to
     * match page 0 and is updated in onPageSelected.
     */
    private Tabs selectedTab = Tabs.RECORDINGS;
    /**
     * Set when a new series tag order is saved. seriesTagsResponse consumes it to show a
     * confirmation instead of reloading, and the startTimer runnable clears it if no response
     * comes within 10 s.
     */
    private boolean didReorderSeriesTag = false;
    /**
     * Set in onPageSelected so that refreshViews runs once the swipe settles, not while pages are
     * still moving.
     */
    private boolean newPageSelected = false;
    /**
     * The four didWaitFor flags record that a tab's spinner timer has already expired. After that,
     * showOrHideBoxLoading does not show the spinner again for that tab. aboutToSignOut clears all
     * four.
     */
    private boolean didWaitForSeriesTag = false;
    private boolean didWaitForRecentlyDeleted = false;
    private boolean didWaitForScheduledRecordings = false;
    private boolean didWaitForRecordings = false;
    /**
     * Only one countdown runs at a time: showLoadingViewWithTimer cancels the previous timer
     * before starting a new one.
     */
    private CountDownTimer waitTimer;

    /**
     * Remembers which kind of tag deletion was requested, so that the later seriesTagsResponse can
     * pick the right toast and then reset it to None.
     */
    private DeletingSeriesTagType deletingSeriesTagType = DeletingSeriesTagType.None;

    /**
     * Index into mTabNames used for page-viewed events. onCreateView resets it to 0, and otherwise
     * only the onboarding pager callback writes it.
     */
    private int selectedTabPosition;

    public RecordingLandingFragment() {
    }

    /**
     * Tab ids and names are built from Tabs in position order, so index i of both lists matches
     * Tabs.getByPosition(i). The values live in fields rather than an arguments Bundle. If
     * sortTypes is non-null, getItem indexes it by page position, so it needs an entry for each of
     * the four tabs.
     */
    public static RecordingLandingFragment newInstance(String pageTitle, ArrayList<String> sortTypes,
                                                       String contentViewName) {
        RecordingLandingFragment sampleFragment = new RecordingLandingFragment();
        sampleFragment.mPageTitle = pageTitle;
        sampleFragment.mTabIds = new ArrayList<String>() {
            {
                add(Tabs.RECORDINGS.id);
                add(Tabs.SCHEDULED.id);
                add(Tabs.SERIES_TAGS.id);
                add(Tabs.RECENTLY_DELETED.id);
            }
        };
        sampleFragment.mTabNames = new ArrayList<String>() {
            {
                add(Tabs.RECORDINGS.name);
                add(Tabs.SCHEDULED.name);
                add(Tabs.SERIES_TAGS.name);
                add(Tabs.RECENTLY_DELETED.name);
            }
        };
        sampleFragment.mSortTypes = sortTypes;
        sampleFragment.mContentViewName = contentViewName;
        return sampleFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers for bus events as soon as the fragment is attached. onResume registers again
        // and onPause unregisters, so events are handled only while resumed.
        EventBus.getInstance().registerOnMainThread(this);
    }

    public static String LOG_PREFIX = "";


    /**
     * Shows the two-page onboarding only once. The preference flag is written before the view is
     * built, so the onboarding is not shown again even if the user leaves it early.
     */
    private void showOnBoarding() {
        if (!PreferenceManager.getInstance(getCoreActivity()
                .getApplicationContext())
                .getRecordingOnBoarding()) {

            PreferenceManager.getInstance(getCoreActivity()
                    .getApplicationContext())
                    .setRecordingOnBoarding(true);

            FetchOnBoardingView view = new FetchOnBoardingView(getCoreActivity());

            OnBoardingContent watchRecording = new OnBoardingContent(null,
                    getCoreActivity().getString(R.string.label_recording_onboarding_line_1),
                    getCoreActivity().getString(R.string.label_next), null);

            OnBoardingContent sameNetwork = new OnBoardingContent(null,
                    getCoreActivity().getString(R.string.label_recording_onboarding_line_2),
                    getCoreActivity().getString(R.string.label_Got_It), null);


            view.initialiseWithData(new ArrayList<OnBoardingContent>() {{
                add(watchRecording);
                add(sameNetwork);
            }}, new FetchOnBoardDelegate() {
                @Override
                public void onButtonClicked(FetchOnBoardingView view, int page) {
                    // The button closes the onboarding only on the last page: with two pages,
                    // tapping on page 1 removes the tertiary fragment, while page 0 shows the
                    // "next" label and does nothing here.
                    if (page == view.getCount() - 1) {
                        getCoreActivity().removeTertiaryFragment();
                    }
                }

                @Override
                public void onPageSelected(FetchOnBoardingView view, int page) {

                    // Each onboarding page change reports a page-viewed event for the tab name at
                    // selectedTabPosition and restarts the inherited start time. It then stores
                    // the onboarding page index, which onStop later uses to choose a tab name.
                    generatePageViewedEvent("RecordingLandingPage", mTabNames.get(selectedTabPosition), mPageTitle);
                    fragmentStartTime = System.currentTimeMillis();

                    selectedTabPosition = page;
                }
            });


            getCoreActivity().loadTertiaryFragment(FetchOnBoarding.getInstance(view));
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call and then cached in fragmentView.
        // When the view is re-created, this whole block is skipped and only the code after it runs
        // again.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_recording_manager_landing_page,
                    container, false);
            // The view model is scoped to this fragment through the custom factory. It supplies
            // the logout signal, the id-list text for analytics, and the tag deletion type.
            viewModel = ViewModelProviders.of(this,
                    new RecordingLandingFragmentViewModelFactory()).get(RecordingLandingFragmentViewModel.class);
            activity = getCoreActivity();

            setMainView(fragmentView.findViewById(R.id.coordinatorLayout));

            activity.enableExitAnimation();

            setCustomizedToolbar(mPageTitle, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent,
                    R.id.textview_title, fragmentView);
            initSearchIconSetListener(activity, R.id.imageView_header_search, R.drawable.btn_search);

            setRemoteButtonAccordingToAccount();

            setLoadingView(fragmentView.findViewById(R.id.progressBar_loading));
            // The loading view is registered and hidden at once. showLoading and hideLoading later
            // toggle it for the timers and requests.
            hideLoading();

            selectedTabPosition = 0;

            mTitle = (TextView) getActionBarView(R.id.textview_title);
            mSearchQueryIcon = (ImageView) getActionBarView(R.id.imageView_header_search);
            editModeOptionsBar = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_editMode_optionsBar);
            // A 1 ms animation parks the options bar at y = 500, out of sight. showOptionsBar and
            // hideOptionsBar then move it by ±500 from there.
            editModeOptionsBar.animate().setDuration(1).y(EDIT_MODE_BAR_VERTICAL_OFFSET).start();
            transparentBackground = fragmentView.findViewById(R.id.transparent_background);

            // Stop press through to list items behind.
            transparentBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Do nothing, we just want to stop the event passing beneath the dialog.
                }
            });

            linearLayoutDeleteButton = (RelativeLayout) fragmentView.findViewById(R.id.delete_menu_buttons);
            // Parks the long-press delete menu at the same y = 500. showLongClickDeleteBottomMenu
            // slides it up to y = 0 and hideLongClickDeleteBottomMenu returns it to 500.
            linearLayoutDeleteButton.animate().setDuration(1).y(EDIT_MODE_BAR_VERTICAL_OFFSET).start();
            textViewOptionCancel = (TextView) fragmentView.findViewById(R.id.textView_cancel);
            textViewOptionCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelButtonClicked();
                }
            });

            textViewOptionDelete = (TextView) fragmentView.findViewById(R.id.textView_delete);
            multiroomToggleIcon = (ImageView) getActionBarView(R.id.imageView_header_multiroom);

            // The multiroom toggle is shown only for an active account whose box setup is
            // multiroom. cancelEditMode applies the same rule when it restores the toolbar.
            if (multiroomToggleIcon != null) {
                if (StateManager.getInstance().isActiveAccount()
                        && SetTopBoxManager.getInstance(activity).isMultiroom()) {
                    multiroomToggleIcon.setVisibility(View.VISIBLE);
                    multiroomToggleIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiroomToggleIconClicked();
                        }
                    });
                } else {
                    multiroomToggleIcon.setVisibility(View.GONE);
                }
            }

            mBackArrowParent = getActionBarView(R.id.imageView_goback_parent);
            mBackArrow = (ImageView) getActionBarView(R.id.imageView_goback);
            if (mBackArrowParent != null) {
                mBackArrowParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode the back arrow only leaves edit mode. Otherwise it passes
                        // the press to the activity.
                        if (mEditMode) {
                            cancelEditMode();
                        } else {
                            activity.onBackPressed();
                        }
                    }
                });
            }
            // The edit button reuses the toolbar's share image view, with the edit drawable
            // swapped in.
            mEditButton = (ImageView) getActionBarView(R.id.imageView_share);
            if (mEditButton != null) {
                mEditButton.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img_my_stuff_edit, null));
                mEditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterEditMode();
                    }
                });
            }

            remoteIcon = (ImageView) getActionBarView(R.id.imageView_header_remote);
            textViewSelectAll = (TextView) getActionBarView(R.id.textView_selectAll);
            textViewSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAllClicked();
                }
            });

            customActionsToolbarShareIcon(activity, R.id.imageView_share, 0);
            mViewPager = (ViewPager) fragmentView.findViewById(R.id.container);
            // Keeps one page on each side alive. getCurrentRecyclerViewFragment finds the visible
            // page by fragment tag, so it needs the page to have been instantiated.
            mViewPager.setOffscreenPageLimit(1);
            editModeTitle = getString(R.string.mystuff_downloads_edit_title);

            setErrorView = false;
            // With no tab names or ids there are no pages. The early return skips the adapter, the
            // tab strip and the set-top box check below, leaving only the error flag set.
            if (mTabNames == null || mTabNames.size() == 0) {
                Logs.e("Empty Tab names", LOG_PREFIX);
                setErrorView = true;
                return fragmentView;
            } else if (mTabIds == null || mTabIds.size() == 0) {
                Logs.e("Empty Tab ids", LOG_PREFIX);
                setErrorView = true;
                return fragmentView;
            } else {
                fragmentTitle = mTabNames.get(0);
                // Create the adapter that will return a fragment for each tab.
                mViewPager.setAdapter(
                        new FragmentPagerAdapter(this.getChildFragmentManager()) {
                            @Override
                            public Fragment getItem(int position) {
                                // Builds the landing-page request for one tab from the parallel
                                // lists at the same position. For example, position 1 sends
                                // HASHED_TABID "tab_scheduled_recordings" and the sort type at
                                // index 1 when sort types were given.
                                ParamBuilder paramBuilder = new ParamBuilder();
                                Map<String, String> params = new HashMap<>();
                                if (mTabIds != null) {
                                    params.put(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name,
                                            mTabIds.get(position));
                                }
                                params.put(RecyclerViewDataFetcher.PARAMS_KEY.CONTENT_VIEW_NAME.name,
                                        mContentViewName);
                                if (mSortTypes != null) {
                                    params.put(RecyclerViewDataFetcher.PARAMS_KEY.SORT_TYPE.name,
                                            mSortTypes.get(position));
                                }

                                paramBuilder.setMethod(RecyclerViewDataFetcher.METHOD.LANDING_PAGE);
                                paramBuilder.setParams(params);
                                paramBuilder.setEnablePullRefresh(false);
                                // Pull-to-refresh is disabled, but this listener still exists for
                                // pages that call it. It starts the 10 s fallback, shows the
                                // spinner, reloads the page and asks for recording summaries of
                                // all set-top boxes.
                                paramBuilder.setOnRefreshListener(() -> {
                                    startTimer();
                                    showLoading();
                                    reloadData();
                                    RecordingManager.getInstance().requestRecordingSummaryForAllSTB(true);
                                });

                                paramBuilder.setUseCacheData(false);
                                // Box details are shown only on the Scheduled and Series
                                // Recordings pages (positions 1 and 2), the same pages that get
                                // the limited access error view.
                                paramBuilder.setShowSelectedBoxDetails(Tabs.getByPosition(position) != Tabs.RECORDINGS &&
                                        Tabs.getByPosition(position) != Tabs.RECENTLY_DELETED);
                                paramBuilder.setAppendLoadedData(true);

                                // "Limited Access Error View" will only be shown for the Scheduled and Series Tags
                                paramBuilder.setShowLimitedAccessErrorView(Tabs.getByPosition(position) != Tabs.RECORDINGS &&
                                        Tabs.getByPosition(position) != Tabs.RECENTLY_DELETED);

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
                                // FragmentPagerAdapter builds each page's fragment tag from this
                                // id. getCurrentRecyclerViewFragment rebuilds the tag from the
                                // same tab-name hash, so the two must stay in step.
                                return mTabNames.get(position).hashCode();
                            }
                        }
                );
                TabLayout tabLayout = (TabLayout) fragmentView.findViewById(R.id.tabs);

                // The tab strip appears only with more than one tab and scrolls horizontally; with
                // one tab it is hidden.
                if (mTabNames.size() > 1) {
                    tabLayout.setVisibility(View.VISIBLE);
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    tabLayout.setupWithViewPager(mViewPager);
                    Functionality.changeTabsFont(activity, tabLayout);

                } else {
                    tabLayout.setVisibility(View.GONE);
                }

                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // Updates the current tab first, since every later check reads selectedTab.
                    // When online, it may start the spinner timer, wires dragging for series tags
                    // and hides editing on the recently deleted tab. tryToHideStbLoadingDialog
                    // runs whether online or not.
                    public void onPageSelected(int position) {
                        selectedTab = Tabs.getByPosition(position);
                        fragmentTitle = mTabNames.get(position);
                        newPageSelected = true;
                        if (isConnected()) {
                            showOrHideBoxLoading ();

                            if (selectedTab == Tabs.SERIES_TAGS) {
                                RecyclerViewFragment currentFragment = getCurrentRecyclerViewFragment();
                                if (currentFragment != null) {
                                    // This fragment becomes the adapter's drag listener, so a long
                                    // press on a tag reaches onStartDrag. The helper is attached
                                    // with long-press drag turned off until a drag actually
                                    // starts.
                                    currentFragment.getmRecyclerViewHelper().getmListViewAdapter()
                                            .setOnDragListener(RecordingLandingFragment.this);
                                    attachTouchHelper();
                                    // itemTouchHelperCallback is non-null here because
                                    // attachTouchHelper, just above, creates it on its first call.
                                    itemTouchHelperCallback.setIsItemLongPressDrag(false);
                                }
                            }
                            if (selectedTab == Tabs.RECENTLY_DELETED) {
                                mEditButton.setVisibility(View.GONE);
                            } else {
                                mEditButton.setVisibility(View.VISIBLE);
                            }
                        }
                        tryToHideStbLoadingDialog();
                    }

                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    public void onPageScrollStateChanged(int state) {
                        // After a new page is selected, refreshViews waits until the pager is
                        // idle, then leaves any edit, sort or long-press state left over from the
                        // previous tab.
                        if (state == ViewPager.SCROLL_STATE_IDLE && newPageSelected) {
                            newPageSelected = false;
                            refreshViews();
                        }
                    }
                });
            }
        }

        // Runs on every onCreateView. With no target box yet and a network available, it starts
        // the fallback timer, shows the spinner and pings all boxes. onSetTargetSTBEventReceived
        // then reveals the pager; otherwise the pager is shown at once.
        if (SetTopBoxManager.getInstance(activity).getTargetSetTopBox() == null && isConnected()) {
            startTimer();
            showLoading();
            SetTopBoxManager.getInstance(activity).gatherAllSTBStatusByPing();
        } else {
            mViewPager.setVisibility(View.VISIBLE);
        }

        showOrHideBoxLoading();
        showOnBoarding();

        // When the view model signals an upcoming logout, the per-tab timeout flags are cleared so
        // the spinners can appear again for the next session.
        viewModel.observeAboutToLogoutEvent().observe(this, b -> {
            if (b) {
                aboutToSignOut();
            }
        });
        return fragmentView;
    }

    /**
     * Toggles between the two states. For example, with 3 of 5 items selected it selects all; with
     * 5 of 5 selected it clears the selection.
     */
    private void selectAllClicked() {
        if (hasSelectedAllItems()) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters so that bus events arriving while paused are not handled. onResume registers
        // again and refreshes.
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().registerOnMainThread(this);

        // On return the visible page redraws its screen, and refreshViews drops any edit, sort or
        // long-press state.
        refreshProgressBar();
        refreshViews();
    }

    @Override
    protected void onResult(final int requestCode, final int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);

        // The reload is posted 500 ms later instead of run at once. reloadData still checks that
        // the fragment is attached and not in sort edit mode when it finally runs.
        if ((requestCode == 17004) && (resultCode == Activity.RESULT_OK)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadData();
                }
            }, 500);
        }
    }

    @Override
    protected void refreshData(TaskCallback taskCallback, String result, String data) {
        RecyclerViewFragment fragment = getCurrentRecyclerViewFragment();

        if (fragment != null) {
            if (taskCallback == TaskCallback.Successful) {
                fragment.reload();
            } else {
                fragment.setErrorView(taskCallback, result, data);
            }
        }

        refreshViews();
    }

    @Override
    public void onRefreshAction() {
        activity.refreshActivity();
        refreshViews();
    }

    /**
     * Builds the multi-select confirmation for the current tab. Its title and message depend on
     * the tab and on how many items are selected, and its yes action depends on the tab. The
     * recently deleted tab never calls this method, because its options bar button restores items
     * directly.
     */
    private void deleteAllSelectedItems() {
        List<VisualDataEntity> items = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();
        Notification notification = Notification.getInstance();
        View dialogView = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);

        // The dialog is created around dialogView before showAlertDialog fills in its texts and
        // buttons. Each yes listener receives the dialog so it can dismiss it.
        final Dialog dialog = notification.showViewDialog(activity, dialogView, Notification.NotificationDialogSize.SIZE_MEDIUM);
        String dialogTitle = getResources().getString(R.string.delete_items);
        String dialogMessage;
        String yesButtonLabel = getString(R.string.label_delete);
        View.OnClickListener yesClickListener;

        if (selectedTab == Tabs.RECORDINGS) {
            RecordingUtils recordingUtils = new RecordingUtils();
            List<Long> deletableIds = recordingUtils.getSelectedRecordingIds(items);
            // If any selected recording is locked, the protected wording is used. This holds for
            // both the single and the multiple message.
            boolean isOneOfTheSelectedRecordingLocked = recordingUtils.isLocked(recordingUtils.getSelectedRecordings(items));

            if (deletableIds.size() == 1) {
                String singleRecordingTitle = RecordingManagerKt.getTitleItemInRecordedTab(String.valueOf(deletableIds.get(0))).getTitle();

                dialogTitle = getResources().getString(R.string.delete_item);
                dialogMessage = getSingleRecordingDeleteMessage(isOneOfTheSelectedRecordingLocked, singleRecordingTitle);
            } else {
                // For several recordings the season title is looked up from their ids. A null
                // result makes getMultipleRecordingDeleteMessage fall back to count-only wording.
                String itemsSeasonTitle = RecordingManagerKt.getItemsSeasonTitle(deletableIds);
                dialogMessage = getMultipleRecordingDeleteMessage(isOneOfTheSelectedRecordingLocked, deletableIds.size(), itemsSeasonTitle);
            }

            yesClickListener = getOnClickListenerForRecordings(deletableIds, dialog);
        } else if (selectedTab == Tabs.SCHEDULED) {
            List<Long> deletableIds = new RecordingUtils().getSelectedRecordingIds(items);

            if (deletableIds.size() == 1) {
                dialogTitle = getResources().getString(R.string.label_cancel_recording);
                dialogMessage = getString(R.string.dialog_message_cancel_scheduled_recording_single);
            } else {
                dialogTitle = getResources().getString(R.string.label_cancel_recordings);
                dialogMessage = String.format(getString(R.string.dialog_message_cancel_scheduled_recording_multiple), "" + deletableIds.size());
            }

            yesClickListener = getOnClickListenerForScheduledRecordings(deletableIds, dialog);
        } else {
            List<String> deletableIds = new RecordingUtils().getSelectedSeriesTagIds(items);
            int typeId = getDataTypesForSeriesTags(items);

            // typeId follows getDataTypesForSeriesTags: 0 means only series tags, 1 only team
            // tags, and 2 a mix. The mixed case uses the combined tags message.
            if (typeId == 0) {
                dialogMessage = String.format(getString(R.string.dialog_message_delete_series_tag_multiple), "" + deletableIds.size());
            } else if (typeId == 1) {
                dialogMessage = String.format(getString(R.string.dialog_message_delete_team_tag_multiple), "" + deletableIds.size());
            } else {
                dialogMessage = String.format(getString(R.string.dialog_message_delete_tags_multiple), "" + deletableIds.size());
            }

            yesClickListener = getOnClickListenerForSelectedSeriesTags(deletableIds, dialog);
        }

        View.OnClickListener noClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };

        notification.showAlertDialog(dialogView, dialogTitle, dialogMessage,
                getString(R.string.label_cancel), noClickListener, yesButtonLabel, yesClickListener);
    }

    /**
     * Restores without a confirmation dialog. It logs the restore for analytics, asks
     * RecordingManager to restore, redraws the list, leaves edit mode, and hides the long-press
     * menu, which also clears the selection.
     */
    private void restoreRecordingsDirectly(List<Long> ids) {
        addRecordingsEvent(ids, false);
        RecordingManager.getInstance().restoreRecentlyDeletedRecordings(ids);

        RecyclerViewFragment fragment = getCurrentRecyclerViewFragment();
        if (fragment != null) {
            fragment.getmRecyclerViewHelper().getmListViewAdapter().notifyDataSetChanged();
        }
        cancelEditMode();
        hideLongClickDeleteBottomMenu();
    }

    /**
     * Counts selected items, and among them the ones with a non-empty team id. For example, 3
     * selected with 1 team id gives 2, 3 of 3 gives 1, and 0 team ids gives 0. Nothing selected
     * also gives 0.
     */
    private int getDataTypesForSeriesTags(List<VisualDataEntity> items) {
        int numOfSelected = 0;
        int totalNumOfSelected = 0;
        int result = 0;

        for (VisualDataEntity item : items) {
            if (item.isSelected()) {
                totalNumOfSelected++;

                String teamId = item.getTitleItem().getTeamId();

                if (!ObjectTool.isNullOrEmpty(teamId)) {
                    numOfSelected++;
                }
            }
        }

        if (numOfSelected != 0) {
            if (numOfSelected == totalNumOfSelected) {
                // only team tags
                result = 1;
            } else {
                // contains both types
                result = 2;
            }
        }

        // returns 0 if only series tags are there
        return result;
    }

    @Override
    protected void onNewIntent(final Intent intent) {

        super.onNewIntent(intent);

        // A reorder intent enters sort edit mode unless it is already on. Any other intent opens
        // the long-press menu only when neither mode is active. A reorder intent that arrives
        // during sort edit mode is ignored.
        if (intent.getBooleanExtra(GO_REORDER_MODE, false) && !isSortEditMode) {
            enterSortEditMode();
        } else if (!mEditMode && !isSortEditMode) {
            showDeleteSlideUpView(intent);
        }
    }

    private boolean isCurrentFragmentInEditMode() {
        RecyclerViewFragment fragment = getCurrentRecyclerViewFragment();
        if (fragment != null && fragment.getmRecyclerViewHelper() != null) {
            return getCurrentRecyclerViewFragment().getmRecyclerViewHelper().isInEditMode();
        }
        return false;
    }

    /**
     * Counts above 1 get the plural title, and 0 or 1 the singular one. The scheduled tab says
     * cancel rather than delete.
     */
    private String getDeleteTitle(int deleteItemCount) {
        String title = "";
        if (selectedTab == Tabs.SCHEDULED) {
            title = deleteItemCount > 1 ? getResources().getString(R.string.label_cancel_recordings) :
                    getResources().getString(R.string.label_cancel_recording);
        } else {
            title = deleteItemCount > 1 ? getResources().getString(R.string.delete_items) :
                    getResources().getString(R.string.delete_item);
        }
        return title;
    }

    /**
     * Confirmation for a long-pressed item. The ids are read from the extras only when yes is
     * tapped, and cast according to the current tab: Long lists for recordings and scheduled,
     * String lists for series tags.
     */
    private void deleteItemsFromIntent (final Intent intent)
    {
        final Bundle bundle = intent.getExtras();
        int deleteItemCount = intent.getIntExtra(DELETE_OR_RESTORE_ITEM_COUNT, 0);
        String deleteItemTitle = intent.getStringExtra(DELETE_OR_RESTORE_ITEM_TITLE);
        boolean isTeamTag = intent.getBooleanExtra(DELETE_ITEM_IS_TEAM_TAG, false);
        boolean hasLockedRecording =  intent.getBooleanExtra(DELETE_RECORDING_LOCKED, false);
        String deleteTitle = getDeleteTitle(deleteItemCount);
        String message = getDeleteDialogMessageSingleItem(deleteItemTitle, deleteItemCount, isTeamTag, hasLockedRecording);
        String yesText = getString(R.string.label_delete);
        Notification notification = Notification.getInstance();
        View dialogView = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        final Dialog dialog = notification.showViewDialog(activity, dialogView, Notification.NotificationDialogSize.SIZE_MEDIUM);

        View.OnClickListener buttonYesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab == Tabs.RECORDINGS) {
                    ArrayList<Long> deletableIds = (ArrayList<Long>) bundle.getSerializable(DELETE_OR_RESTORE_ITEM_IDS);
                    deleteRecordings(deletableIds);
                } else if (selectedTab == Tabs.SCHEDULED) {
                    ArrayList<Long> deletableIds = (ArrayList<Long>) bundle.getSerializable(DELETE_OR_RESTORE_ITEM_IDS);
                    RecordingManager.getInstance().deleteScheduledRecordings(deletableIds);
                } else if (selectedTab == Tabs.SERIES_TAGS) {
                    ArrayList<String> deletableIds = (ArrayList<String>) bundle.getSerializable(DELETE_OR_RESTORE_ITEM_IDS);
                    // The tag type is resolved before the delete request, so it is known when
                    // seriesTagsResponse arrives and chooses the toast.
                    deletingSeriesTagType = viewModel.getDeletingSeriesTagType(deletableIds);
                    RecordingManager.getInstance().deleteSeriesTags(deletableIds);
                }
                onDeleteMultipleButtonPressed(dialog);
            }
        };

        View.OnClickListener buttonNoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideLongClickDeleteBottomMenu();
                dialog.dismiss();
            }
        };

        notification.showAlertDialog(dialogView, deleteTitle, message, getString(R.string.label_cancel), buttonNoClickListener, yesText, buttonYesClickListener);
        // The slide-up menu is hidden as soon as the dialog is up, so only the dialog remains.
        // Hiding it also clears any selection.
        hideLongClickDeleteBottomMenu();
    }

    /**
     * The button listeners are set again on each call so that they capture the current intent's
     * extras.
     */
    private void showDeleteSlideUpView(final Intent intent) {

        showLongClickDeleteBottomMenu(intent);

        fragmentView.findViewById(R.id.textView_confirm_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedTab == Tabs.RECENTLY_DELETED) {
                    ArrayList<Long> ids = (ArrayList<Long>) intent.getExtras().getSerializable(DELETE_OR_RESTORE_ITEM_IDS);
                    restoreRecordingsDirectly(ids);
                } else {
                    deleteItemsFromIntent(intent);
                }

            }
        });

        fragmentView.findViewById(R.id.textView_confirm_restore_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedTab == Tabs.RECENTLY_DELETED) {
                    ArrayList<Long> ids = (ArrayList<Long>) intent.getExtras().getSerializable(DELETE_OR_RESTORE_ITEM_IDS);
                    // The first id seeds the season lookup. Every deleted episode of that season
                    // is then restored together.
                    String id = String.valueOf(ids.get(0));
                    List<Long> allIds = RecordingManagerKt.getAllDeletedEpisodeIdsOfTheSeason(RecordingManager.getInstance(), id);
                    restoreRecordingsDirectly(allIds);
                } else {
                    deleteItemsFromIntent(intent);
                }

            }
        });

        fragmentView.findViewById(R.id.textView_cancel_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLongClickDeleteBottomMenu();            }
        });

    }

    /**
     * The transparent background blocks touches to the list behind the menu. The media player is
     * hidden so the menu, moving from y = 500 to y = 0, is not covered.
     */
    private void showLongClickDeleteBottomMenu(final Intent intent) {
        transparentBackground.setVisibility(View.VISIBLE);
        linearLayoutDeleteButton.setVisibility(View.VISIBLE);
        updateLongClickButtonAccordingToTab(intent);

        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(false));

        linearLayoutDeleteButton.animate()
                .setDuration(EDIT_MODE_BAR_VERTICAL_ANIMATION_DURATION)
                .yBy(-EDIT_MODE_BAR_VERTICAL_OFFSET)
                .start();
    }

    private void updateLongClickButtonAccordingToTab(final Intent intent) {
        if (selectedTab == Tabs.RECENTLY_DELETED) {

            ((TextView) fragmentView.findViewById(R.id.textView_confirm_delete)).setText(getString(R.string.label_restore_episode));
            ((TextView) fragmentView.findViewById(R.id.textView_confirm_delete))
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            ArrayList<Long> ids = (ArrayList<Long>) intent.getExtras().getSerializable(DELETE_OR_RESTORE_ITEM_IDS);
            long id = ids.get(0);
            String seasonId = String.valueOf(id);
            List<Long> allIds = RecordingManagerKt.getAllDeletedEpisodeIdsOfTheSeason(RecordingManager.getInstance(), seasonId);
            // The restore-all button appears only when the season has more than one deleted
            // episode. For example, with 3 deleted episodes it offers to restore all of them using
            // the item title.
            boolean hasMoreDeletedEpisodesOfSameSeason = allIds.size() > 1;

            if (hasMoreDeletedEpisodesOfSameSeason) {
                ((TextViewFetchTv)fragmentView.findViewById(R.id.textView_confirm_restore_all))
                        .setText(String.format(getString(R.string.label_restore_all_episodes), intent.getStringExtra(DELETE_OR_RESTORE_ITEM_TITLE)));
                fragmentView.findViewById(R.id.textView_confirm_restore_all).setVisibility(View.VISIBLE);
            }

        } else {

            ((TextView) fragmentView.findViewById(R.id.textView_confirm_delete)).setText(getString(R.string.label_delete));
            ((TextView) fragmentView.findViewById(R.id.textView_confirm_delete))
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete_icon_trash, 0,0,0);

            ((TextView)fragmentView.findViewById(R.id.textView_confirm_restore_all)).setVisibility(View.GONE);

        }
    }

    /**
     * Uses the absolute y(500) rather than a relative move, so calling it when the menu is already
     * hidden does not push it further. refreshViews relies on this and calls it every time.
     */
    private void hideLongClickDeleteBottomMenu() {
        linearLayoutDeleteButton.animate()
                .setDuration(EDIT_MODE_BAR_VERTICAL_ANIMATION_DURATION)
                .y(EDIT_MODE_BAR_VERTICAL_OFFSET)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The touch-blocking background is removed only after the slide-down
                        // finishes.
                        transparentBackground.setVisibility(View.GONE);
                    }
                })
                .start();

        deselectAll();

        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(true));
    }

    /**
     * Locked recordings use the protected wording; both versions put the recording title into the
     * format string.
     */
    private String getSingleRecordingDeleteMessage(boolean isRecordingLocked, String recordingTitle) {
        String message;
        if (isRecordingLocked) {
            message = String.format(getString(R.string.delete_recording_single_protected), "" + recordingTitle);
        } else {
            message = String.format(getString(R.string.delete_recording_single), "" + recordingTitle);
        }
        return message;
    }

    private String getMultipleRecordingDeleteMessage(boolean isRecordingLocked, int idsSize, String itemsSeasonTitle) {
        String message;
        // A non-null season title selects the one-season wording with title and count; null falls
        // back to count-only wording. Each case has a protected version for locked recordings.
        if (itemsSeasonTitle != null) {
            if (isRecordingLocked) {
                message = String.format(getString(R.string.delete_recording_multiple_in_one_season_protected), itemsSeasonTitle, "" + idsSize);
            } else {
                message = String.format(getString(R.string.delete_recording_multiple_in_one_season), itemsSeasonTitle, "" + idsSize);
            }
        } else {
            if (isRecordingLocked) {
                message = String.format(getString(R.string.delete_recording_multiple_items_protected), "" + idsSize);
            } else {
                message = String.format(getString(R.string.delete_recording_multiple_items), "" + idsSize);
            }

        }
        return message;
    }

    /**
     * Picks the long-press dialog message by tab. On the recordings tab a count above 1 passes the
     * item title as the season title. The scheduled tab always uses its single-item message, and
     * the final branch covers the recently deleted tab.
     */
    private String getDeleteDialogMessageSingleItem(String deleteItemTitle, int deleteItemCount, boolean isTeamTag, boolean isLocked) {
        String message;

        if (selectedTab == Tabs.RECORDINGS)  {
            if (deleteItemCount == 1) {
                message = getSingleRecordingDeleteMessage(isLocked, deleteItemTitle);
            } else {
                message = getMultipleRecordingDeleteMessage(isLocked, deleteItemCount, deleteItemTitle);
            }
        } else if (selectedTab == Tabs.SCHEDULED) {
            message = getString(R.string.dialog_message_cancel_scheduled_recording_single);
        } else if (selectedTab == Tabs.SERIES_TAGS) {
            if (isTeamTag) {
                message = String.format(getString(R.string.dialog_message_delete__team_tag_single), deleteItemTitle);
            } else {
                message = String.format(getString(R.string.dialog_message_delete__series_tag_single), deleteItemTitle);
            }
        } else {
            if (deleteItemCount == 1) {
                message = String.format(getString(R.string.dialog_message_delete_recently_deleted_single), deleteItemTitle);
            } else {
                message = String.format(getString(R.string.dialog_message_delete_recently_deleted_single_multiple_items), deleteItemTitle, "" + deleteItemCount);
            }
        }
        return message;
    }

    /**
     * Yes action for recordings: request the deletion, then run the shared cleanup that dismisses
     * the dialog and leaves edit mode.
     */
    public View.OnClickListener getOnClickListenerForRecordings(final List<Long> deletableIds, final Dialog dialog) {
        // yes button click listener
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteRecordings(deletableIds);
                onDeleteMultipleButtonPressed(dialog);
            }
        };
    }

    /**
     * Logs the deletion for analytics before requesting it. The list itself updates later through
     * the RecordingListUpdated event.
     */
    public void deleteRecordings(List<Long> ids) {
        addRecordingsEvent(ids, true);
        RecordingManager.getInstance().deleteRecordings(ids);
    }

    private void addRecordingsEvent(final List<Long> ids, boolean isDeleteRecording) {
        AnalyticsEvent action = isDeleteRecording ? AnalyticsEvent.RecordingDeleted : AnalyticsEvent.RecordingRestored;
        // The ids are joined into one analytics value by the view model, under the deleted or
        // restored event as chosen above.
        DeviceAnalytics.add(action, new HashMap<AnalyticsDataKey, String>() {
            {
                put(AnalyticsDataKey.RecordingIds, viewModel.getIdListString(ids));
            }
        });
    }

    /**
     * Shared cleanup after confirming: redraw the current list, leave edit mode, close the dialog
     * and hide the long-press menu. The data itself changes only when the manager reports back.
     */
    private void onDeleteMultipleButtonPressed(final Dialog dialog) {
        RecyclerViewFragment fragment = getCurrentRecyclerViewFragment();

        if (fragment != null) {
            fragment.getmRecyclerViewHelper().getmListViewAdapter().notifyDataSetChanged();
        }

        cancelEditMode();
        dialog.dismiss();
        hideLongClickDeleteBottomMenu();
    }

    /**
     * Skipped while detached and during sort edit mode, when clearing the data would replace the
     * list being dragged. That is why cancelSortEditMode clears its flag before calling this.
     */
    private void reloadData() {
        if (getActivity() != null && isAdded() && !isSortEditMode) {
            RecyclerViewFragment fragment = getCurrentRecyclerViewFragment();

            if (fragment != null) {
                fragment.clearData();
                fragment.reload();
                refreshViews();
            }
        }
    }

    public View.OnClickListener getOnClickListenerForScheduledRecordings(final List<Long> deletableIds, final Dialog dialog) {
        // yes button click listener.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordingManager.getInstance().deleteScheduledRecordings(deletableIds);
                onDeleteMultipleButtonPressed(dialog);
            }
        };
    }

    public View.OnClickListener getOnClickListenerForSelectedSeriesTags(final List<String> deletableIds, final Dialog dialog) {
        // yes button click listener.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletingSeriesTagType = viewModel.getDeletingSeriesTagType(deletableIds);
                RecordingManager.getInstance().deleteSeriesTags(deletableIds);
                onDeleteMultipleButtonPressed(dialog);
            }
        };
    }

    /**
     * Selects every row of the current page and then enables or disables the action button to
     * match.
     */
    private void selectAll() {
        getCurrentRecyclerViewFragment().getmRecyclerViewHelper().selectAllListItems();
        updateDeleteMultipleItemsButtonState();
    }

    /**
     * Null-safe, because refreshViews calls it through hideLongClickDeleteBottomMenu even when no
     * page is available.
     */
    private void deselectAll() {
        RecyclerViewFragment fragment = getCurrentRecyclerViewFragment();

        if (fragment != null) {
            fragment.getmRecyclerViewHelper().cancelSelectAllMode();
            updateDeleteMultipleItemsButtonState();
        }
    }

    private void multiroomToggleIconClicked() {
        IntentManager.getInstance().intentLaunchMultiroomSelections(activity, true);
    }

    private void cancelButtonClicked() {
        cancelEditMode();
        cancelSortEditMode();
    }

    private void showOrHideBoxLoading() {
        // Show the loading view with a timeout while the selected tab's data hasn't arrived yet
        if ((selectedTab == Tabs.SCHEDULED && !RecordingManager.getInstance().didReceivedScheduledRecordings() && !didWaitForScheduledRecordings) ||
                selectedTab == Tabs.SERIES_TAGS && !RecordingManager.getInstance().didReceiveSeriesTags() && !didWaitForSeriesTag ||
                selectedTab == Tabs.RECORDINGS && !RecordingManager.getInstance().didReceiveRecordings() && !didWaitForRecordings ||
                selectedTab == Tabs.RECENTLY_DELETED && !RecordingManager.getInstance().didReceivedRecentlyDeletedTags() && !didWaitForRecentlyDeleted ) {
            // For example, on the scheduled tab with no data yet and no earlier timeout, this
            // starts a 10 s timer. After it expires, didWaitForScheduledRecordings stays true and
            // later visits show no spinner.
            showLoadingViewWithTimer (selectedTab);
        }
    }

    private void showLoadingViewWithTimer (Tabs tab) {
        // Only one timer may run, so the previous one is cancelled before it can hide the spinner
        // or mark the wrong tab as waited.
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }

        showLoading();

        // Ticks every second: 20 ticks for recordings and 10 for the others. While the spinner is
        // visible, each tick checks whether the tab's data has arrived. onFinish still runs after
        // early arrival, hiding the spinner and marking the tab as waited.
        waitTimer = new CountDownTimer( tab == Tabs.RECORDINGS ? LOADING_SPINNER_TIMEOUT_RECORDINGS : LOADING_SPINNER_TIMEOUT, 1000) {
            public void onTick(long millisUntilFinished) {
                if (fragmentView.findViewById(R.id.progressBar_loading).getVisibility() == View.VISIBLE ) {
                    tryToHideStbLoadingDialog();
                }
            }

            public void onFinish() {
                hideLoading();
                hideOrShowEditIcon();
                if (tab == Tabs.SERIES_TAGS) {
                    didWaitForSeriesTag = true;
                } else if (tab == Tabs.RECORDINGS) {
                    didWaitForRecordings = true;
                } else if (tab == Tabs.SCHEDULED) {
                    didWaitForScheduledRecordings = true;
                } else { // recently deleted
                    didWaitForRecentlyDeleted = true;
                }
            }
        }.start();
    }

    private void tryToHideStbLoadingDialog () {
        // Once the selected tab's data has arrived, the page reloads and the spinner hides. This
        // is called from every timer tick and after each page change.
        if ((selectedTab == Tabs.SCHEDULED && RecordingManager.getInstance().didReceivedScheduledRecordings()) ||
                selectedTab == Tabs.SERIES_TAGS && RecordingManager.getInstance().didReceiveSeriesTags() ||
                selectedTab == Tabs.RECORDINGS && RecordingManager.getInstance().didReceiveRecordings() ||
                selectedTab == Tabs.RECENTLY_DELETED && RecordingManager.getInstance().didReceivedRecentlyDeletedTags()) {
            reloadData();
            hideLoading();
        }
    }

    /**
     * Does nothing unless sort edit mode is on. The flag is cleared before reloadData so the
     * reload is not skipped. Swipe-to-refresh, disabled while sorting, is enabled again.
     */
    private void cancelSortEditMode() {
        if (isSortEditMode) {
            itemTouchHelperCallback.setIsItemLongPressDrag(false);
            isSortEditMode = false;
            hideOptionsBar();
            if (selectedTab != Tabs.RECENTLY_DELETED) {
                mEditButton.setVisibility(View.VISIBLE);
            }
            RecyclerViewFragment mFragment = getCurrentRecyclerViewFragment();

            if (mFragment != null) {
                mFragment.getmRecyclerViewHelper().setSortEditMode(false);
            }

            reloadData();
            mFragment.toggleSwipeToRefresh(true);
        }
    }

    /**
     * The flag is set before updateDeleteMultipleItemsButtonState, so the Save button is enabled
     * even with nothing selected. The shared positive button is rewired from delete to Save.
     */
    private void enterSortEditMode() {
        if (!isSortEditMode) {
            isSortEditMode = true;
            RecyclerViewFragment mFragment = getCurrentRecyclerViewFragment();
            if (mFragment != null) {
                mFragment.getmRecyclerViewHelper().setSortEditMode(true);
            }
            updateDeleteMultipleItemsButtonState();
            setPositiveButtonForReorderMode();
            showOptionsBar();
            mEditButton.setVisibility(View.GONE);
            mFragment.toggleSwipeToRefresh(false);
        }
    }

    /**
     * The options bar's positive button restores on the recently deleted tab and deletes
     * elsewhere. The delete path asks for confirmation; the restore path does not.
     */
    private void setPositiveButtonForEditMode() {

        if (selectedTab == Tabs.RECENTLY_DELETED) {
            textViewOptionDelete.setText(getResources().getText(R.string.label_restore_episode));
        } else {
            textViewOptionDelete.setText(getResources().getText(R.string.label_delete));
        }

        textViewOptionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTab == Tabs.RECENTLY_DELETED) {

                    List<VisualDataEntity> items = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();
                    List<Long> deletableIds = new RecordingUtils().getSelectedRecordingIds(items);
                    restoreRecordingsDirectly(deletableIds);
                } else {
                    deleteAllSelectedItems();
                }
            }
        });
    }

    private void setPositiveButtonForReorderMode() {
        textViewOptionDelete.setText(getResources().getText(R.string.label_save));
        textViewOptionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSeriesTagReorder();
            }
        });
    }

    /**
     * Collects each row's series link id in the order shown. For example, rows A, B, C give the
     * array [A, B, C]. Every row must be a SeriesTagEntity. didReorderSeriesTag is set before the
     * request so that the response shows a confirmation, and the hidden pager comes back on that
     * response or after the 10 s fallback.
     */
    private void saveSeriesTagReorder() {
        showLoading();
        didReorderSeriesTag = true;
        mViewPager.setVisibility(View.GONE);
        startTimer();
        List<VisualDataEntity> items = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();
        String[] orderedIds = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            orderedIds[i] = ((SeriesTagEntity) items.get(i)).getSeriesLinkId();
        }
        cancelSortEditMode();
        RecordingManager.getInstance().reorderSeriesTags(orderedIds);
    }

    /**
     * Sets the waiting flag and posts a 10 s check on the main thread. If the fragment is still
     * attached and a response or reorder is still pending, the check clears both flags, hides the
     * spinner, updates the edit icon and shows the pager again.
     */
    private void startTimer() {
        isWaitingForResponse = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && isAdded()) {
                            if ((isWaitingForResponse || didReorderSeriesTag)) {
                                isWaitingForResponse = false;
                                didReorderSeriesTag = false;
                                hideLoading();
                                hideOrShowEditIcon();
                                mViewPager.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, LOADING_SPINNER_TIMEOUT);
            }
        });
    }

    private void cancelEditMode() {
        // Acts if either this fragment or the page helper is in edit mode. It removes the bottom
        // padding, restores the title and toolbar icons, clears the selection and hides the
        // options bar.
        if (isCurrentFragmentInEditMode() || mEditMode) {
            fragmentView.findViewById(R.id.container).setPadding(0, 0, 0, 0);
            mEditMode = false;
            mTitle.setText(mPageTitle);
            deselectAll();
            getCurrentRecyclerViewFragment().getmRecyclerViewHelper().cancelEditMode();
            if (selectedTab != Tabs.RECENTLY_DELETED) {
                mEditButton.setVisibility(View.VISIBLE);
            }
            mSearchQueryIcon.setVisibility(View.VISIBLE);
            if (StateManager.getInstance().isActiveAccount()
                    && SetTopBoxManager.getInstance(activity).isMultiroom()) {
                multiroomToggleIcon.setVisibility(View.VISIBLE);
            }

            remoteIcon.setVisibility(View.VISIBLE);
            textViewSelectAll.setVisibility(View.GONE);
            hideOptionsBar();
        }
    }

    private void enterEditMode() {
        if (!mEditMode) {
            RecyclerViewFragment mFragment = getCurrentRecyclerViewFragment();

            // Edit mode needs at least one item on the page. The container gets bottom padding
            // equal to the delete bar height so the last rows stay visible above the bar.
            if (mFragment.getDataCount() > 0) {
                fragmentView.findViewById(R.id.container).setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.bottom_delete_bar_height));

                mEditMode = true;
                setPositiveButtonForEditMode();
                mTitle.setText(editModeTitle);
                mEditButton.setVisibility(View.GONE);
                mSearchQueryIcon.setVisibility(View.GONE);
                multiroomToggleIcon.setVisibility(View.GONE);
                remoteIcon.setVisibility(View.GONE);
                textViewSelectAll.setText(getString(R.string.label_select_all));
                textViewSelectAll.setVisibility(View.VISIBLE);

                showOptionsBar();
                // The bar is shown before the page helper switches to edit mode; the helper then
                // shows the selection controls on its rows.
                mFragment.getmRecyclerViewHelper().setEditMode();
            } else {
                Toast.makeText(activity, "No download titles available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showOptionsBar() {
        // Refreshes the button state before the bar slides up 500 px. The media player is hidden
        // so the bar is not covered.
        if (!isShowingOptionsBar) {
            updateDeleteMultipleItemsButtonState();

            isShowingOptionsBar = true;
            editModeOptionsBar.setVisibility(View.VISIBLE);
            editModeOptionsBar.animate()
                    .yBy(-EDIT_MODE_BAR_VERTICAL_OFFSET)
                    .setDuration(EDIT_MODE_BAR_VERTICAL_ANIMATION_DURATION)
                    .start();

            EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(false));
        }
    }

    private void hideOptionsBar() {
        if (isShowingOptionsBar) {
            isShowingOptionsBar = false;

            editModeOptionsBar.animate()
                    .yBy(EDIT_MODE_BAR_VERTICAL_OFFSET)
                    .setDuration(EDIT_MODE_BAR_VERTICAL_ANIMATION_DURATION)
                    .start();

        }
        // Posted outside the guard, so the media player is shown again even when the bar was
        // already hidden, for example on every refreshViews.
        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(true));

    }

    private void hideOrShowEditIcon() {
        // The edit icon shows only when online, on a tab other than recently deleted, and when the
        // current page exists and has data.
        if (DeviceManager.getInstance().isNetworkAvailable(activity)) {
            RecyclerViewFragment fragment = getCurrentRecyclerViewFragment();
            if (fragment != null) {
                if (selectedTab == Tabs.RECENTLY_DELETED) {
                    mEditButton.setVisibility(View.GONE);
                } else if (fragment.getDataCount() > 0) {
                    mEditButton.setVisibility(View.VISIBLE);
                } else {
                    mEditButton.setVisibility(View.GONE);
                }
            } else {
                mEditButton.setVisibility(View.GONE);
            }
        } else {
            mEditButton.setVisibility(View.GONE);
        }
    }

    private void refreshViews() {

        // Returns the screen to plain browsing: leaves edit and sort modes, hides the long-press
        // menu (which also deselects), then updates the edit icon. It runs on resume, after a page
        // settles, after refreshes, and on box or view-type events.
        Log.d(TAG, "Called refresh views");
        cancelEditMode();
        cancelSortEditMode();
        hideLongClickDeleteBottomMenu();
        hideOrShowEditIcon();
    }

    public void setRemoteButtonAccordingToAccount() {
        // Ignored until the view exists and the fragment is attached. It then hands the layout's
        // remote icon to the base class's version that takes the icon.
        if (fragmentView != null && isAdded()) {
            super.setRemoteButtonAccordingToAccount((ImageView) fragmentView.findViewById(R.id.imageView_header_remote));
        }
    }

    private void refreshProgressBar() {
        // Asks only the visible page to redraw; other pages are left unchanged.
        RecyclerViewFragment fragment = getCurrentRecyclerViewFragment();

        if (fragment != null) {
            fragment.refreshScreen();
        }
    }

    private RecyclerViewFragment getCurrentRecyclerViewFragment() {
        RecyclerViewFragment fragmentToReturn = null;
        // Rebuilds the tag FragmentPagerAdapter gave the visible page, from the hash of its tab
        // name. The result is null while the error view is set, when the fragment is not attached,
        // or when that page has not been created.
        if (!setErrorView && isAdded()) {
            fragmentToReturn = (RecyclerViewFragment) this.getChildFragmentManager()
                    .findFragmentByTag(RecyclerViewFragment.fragmentTabName(R.id.container,
                            ((mTabNames.get(mViewPager.getCurrentItem())).hashCode())));
        }
        return fragmentToReturn;
    }

    private void updateDeleteMultipleItemsButtonState() {
        // The action button is enabled when any item is selected, or always in sort edit mode,
        // where it acts as Save.
        if (hasSelectedItems() || isSortEditMode) {
            textViewOptionDelete.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            textViewOptionDelete.setEnabled(true);
        } else {
            textViewOptionDelete.setTextColor(ContextCompat.getColor(getContext(), R.color.text_light_grey));
            textViewOptionDelete.setEnabled(false);
        }
    }

    private void updateSelectAllButtonText() {
        // The label switches to unselect-all only when every item is selected, matching what
        // selectAllClicked will do next.
        if (hasSelectedAllItems()) {
            textViewSelectAll.setText(getResources().getText(R.string.label_unselect_all));
        } else {
            textViewSelectAll.setText(getResources().getText(R.string.label_select_all));
        }
    }

    private boolean hasSelectedItems() {
        List<VisualDataEntity> items;
        items = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();
        for (VisualDataEntity item : items) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false at the first unselected item. An empty list returns true, so with no data the
     * toggle treats everything as selected.
     */
    private boolean hasSelectedAllItems() {
        List<VisualDataEntity> items;
        items = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();
        for (VisualDataEntity item : items) {
            if (!item.isSelected()) {
                return false;
            }
        }
        return true;

    }

    public void attachTouchHelper() {
        // The callback and helper are created once, around the adapter of the page that is current
        // at the first call. Later calls only detach child listeners and attach the same helper to
        // the current list view.
        if (mItemTouchHelper == null) {
            itemTouchHelperCallback = new SimpleItemTouchHelperCallback(getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getmListViewAdapter());
            mItemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        }
        getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getListView()
                .clearOnChildAttachStateChangeListeners();
        mItemTouchHelper.attachToRecyclerView(getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getListView());
    }

    @Override
    public void onDestroy() {
        // Shows the media player again before teardown, in case a bar or menu hid it.
        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(true));
        super.onDestroy();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Long-press drag is turned on and the drag starts. IntentManager is then asked to send
        // the reorder intent, and onNewIntent enters sort edit mode when an intent carries
        // GO_REORDER_MODE.
        itemTouchHelperCallback.setIsItemLongPressDrag(true);
        if (mItemTouchHelper != null) {
            mItemTouchHelper.startDrag(viewHolder);

            IntentManager.getInstance().intentRecordingManagerSetReorderMode(getCoreActivity());
        }
    }

    @Override
    public void onListViewDataChanged(List<VisualDataEntity> mDataSet) {

        // Replaces the helper's data with the dragged order in place, so saveSeriesTagReorder
        // reads the new order from getData.
        getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData().clear();
        getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData().addAll(mDataSet);
    }

    private boolean isConnected() {
        return DeviceManager.getInstance().isNetworkAvailable(getContext());
    }

    private void aboutToSignOut() {
        // Cleared so each tab shows its spinner again for the next account's data.
        didWaitForRecordings = false;
        didWaitForScheduledRecordings = false;
        didWaitForSeriesTag = false;
        didWaitForRecentlyDeleted = false;
    }

    @Subscribe
    public void onSTBNotConnectedEventReceived(final SetTopBoxNotConnectedEvent event) {
        Log.d(TAG, "SetTopBoxNotConnectedEvent");
        // When the box is reported as not connected, the current page reloads and any edit, sort
        // or long-press state is dropped.
        getCurrentRecyclerViewFragment().reload();
        refreshViews();
    }

    @Subscribe
    public void onSetTargetSTBEventReceived(final SetTargetSetTopBoxEvent event) {
        Log.d(TAG, "SetTargetSetTopBoxEvent");
        // Ignored when detached, because the steps below touch views and child fragments.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // When the target box is not sending its are-you-alive check, the spinner and pager reset
        // and the page reloads. Clearing setErrorView lets the page lookup work again. Otherwise
        // the page is emptied and shows its own loading view.
        if (!SetTopBoxManager.getInstance(getCoreActivity()).getTargetSetTopBox().isSendingAreYouAlive()) {
            fragmentView.findViewById(R.id.progressBar_loading).setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            setErrorView = false;
            RecyclerViewFragment currentRecyclerFragment = getCurrentRecyclerViewFragment();

            if (currentRecyclerFragment != null) {
                currentRecyclerFragment.reload();
            }
        } else if (getCurrentRecyclerViewFragment() != null) {
            getCurrentRecyclerViewFragment().clearData();
            getCurrentRecyclerViewFragment().displayLoadingView();
        }
    }

    @Subscribe
    public void onRecordingsListUpdatedEventReceived(final RecordingManager.RecordingListUpdated event) {
        Log.d(TAG, "RecordingsListUpdated");
        // Any change to the recordings list reloads the visible tab, unless sort edit mode blocks
        // the reload.
        reloadData();
    }

    @Subscribe
    public void seriesTagsResponse(SeriesTagsResponse event) {
        Log.d(TAG, "RecordingmanagerLanding::seriesTagsResponse() called");

        // A pending reorder takes priority: the pager returns and a toast confirms the change. No
        // reload is needed here, because cancelSortEditMode already reloaded when the order was
        // saved.
        if (didReorderSeriesTag) {
            didReorderSeriesTag = false;
            mViewPager.setVisibility(View.VISIBLE);
            Toast.makeText(activity, "Priority Updated", Toast.LENGTH_SHORT).show();
            hideLoading();
        } else if (deletingSeriesTagType != DeletingSeriesTagType.None) {
            String message;
            switch (deletingSeriesTagType) {
                case DeletingSeriesTag:
                    message = getResources().getString(R.string.label_series_tag_cancelled);
                    break;
                case DeletingTeamTag:
                    message = getResources().getString(R.string.label_team_tag_cancelled);
                    break;
                case DeletingBoth:
                    message = getResources().getString(R.string.label_series_tag_and_team_tag_cancelled);
                    break;
                default:
                    message = getResources().getString(R.string.label_series_tag_cancelled);
            }
            deletingSeriesTagType = DeletingSeriesTagType.None;

            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            reloadData();
        }

    }

    @Subscribe
    public void viewTypeChanged(RecyclerViewTypeChangedEvent event) {
        Log.d(TAG, "RecyclerViewTypeChangedEvent");
        // A change of list view type resets the screen's modes, since the rows are rebuilt.
        refreshViews();
    }

    @Subscribe
    public void itemSelectionChanged(ItemSelectedChanged event) {
        Log.d(TAG, "itemSelectionChanged");
        // Each selection change updates the action button's enabled state and the select-all
        // label.
        updateDeleteMultipleItemsButtonState();
        updateSelectAllButtonText();
    }

    /**
     * Each tab's position must equal its index in the lists newInstance builds. Its id is sent as
     * HASHED_TABID, and its name is both the tab title and, hashed, the basis of the page's
     * fragment tag.
     */
    public enum Tabs {
        RECORDINGS(0, "tab_recordings", "Recorded"),
        SCHEDULED(1,  "tab_scheduled_recordings", "Scheduled"),
        SERIES_TAGS(2, "tab_series_tags", "Series Recordings"),
        RECENTLY_DELETED(3, "tab_recently_deleted", "Recently Deleted");

        public final int position;
        public final String id;
        public final String name;

        private Tabs(int position, String id, String name) {
            this.position = position;
            this.id = id;
            this.name = name;
        }

        /**
         * A linear search over the four tabs. Any position other than 0 to 3 throws
         * IllegalArgumentException, so the pager must never hold more than four pages.
         */
        public static Tabs getByPosition(long position) {
            for (Tabs tab : Tabs.values()) {
                if (position == tab.position) {
                    return tab;
                }
            }
            throw new IllegalArgumentException("Invalid Position");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A page re-created without its tab names showed the error view and has no tab to report.
        if (mTabNames != null) {
            // Reports the page view for the tab name at selectedTabPosition, using the page title
            // given to newInstance.
            generatePageViewedEvent("RecordingLandingPage", mTabNames.get(selectedTabPosition), mPageTitle);
        }
    }
}
