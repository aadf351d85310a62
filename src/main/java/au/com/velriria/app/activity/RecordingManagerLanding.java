/*
 * Shows recordings, scheduled recordings and series tags as the three pages of a ViewPager. Each
 * page is a RecyclerViewFragment loaded through the landing-page data fetcher, using that tab's
 * id, sort type and content view name. EventBus events about the set-top box and the recordings
 * manager make it reload the current page and reset its modes. Edit mode selects items for bulk
 * deletion, sort edit mode lets series tags be dragged and saved in a new order, and both share
 * one bottom options bar. A long-press path arrives through onNewIntent with the ids to delete in
 * extras and shows a separate slide-up delete menu. Loading spinners are bounded by a per-tab
 * CountDownTimer and a delayed Handler check, and flags record which tabs have already timed out.
 */
package au.com.velriria.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.RecordingUtils;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.recyclerviewobject.RecyclerViewDataFetcher;
import au.com.velriria.app.recyclerviewobject.RecyclerViewFragment;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.recyclerviewobject.adapter.ListViewAdapter;
import au.com.velriria.app.recyclerviewobject.helper.SimpleItemTouchHelperCallback;
import au.com.velriria.library.app.common.RecordingsManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.events.MediaPlayerVisibilityChangedEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.SeriesTagEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.commands.parameters.incoming.SeriesTagsResponse;
import au.com.velriria.library.communication.events.ItemSelectedChanged;
import au.com.velriria.library.communication.events.RecyclerViewTypeChangedEvent;
import au.com.velriria.library.communication.events.SetTargetSetTopBoxEvent;
import au.com.velriria.library.communication.events.SetTopBoxNotConnectedEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.AboutToSignOutEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.ConnectionState;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Landing page for recording management
 */

public class RecordingManagerLanding extends UtilityFragment implements Refreshable, ListViewAdapter.ListViewListener {

    /**
     * Passed as the prefix to Logs.e when the tab lists are empty in onCreateView.
     */
    public static String LOG_PREFIX = "";

    // Indexes of the three tabs
    public enum Tabs {

        RECORDINGS(0, "tab_recordings", "Recorded"),
        SCHEDULED(1, "tab_scheduled_recordings", "Scheduled"),
        SERIES_TAGS(2, "tab_series_tags", "Series Tags");


        /**
         * position is the ViewPager index and must match the order in which newInstance fills
         * mTabIds and mTabNames; id and name are the values placed in those lists.
         */
        public final int position;
        public final String id;
        public final String name;

        private Tabs(int tabPosition, String tabId, String tabName) {
            position = tabPosition;
            id = tabId;
            name = tabName;
        }

        /**
         * Linear search over the three constants, for example getByPosition(1) returns SCHEDULED.
         * Any position other than 0, 1 or 2 throws, so the adapter's getItem and onPageSelected
         * depend on the pager never having more than these three pages.
         */
        public static Tabs getByPosition(long pos) {
            for (Tabs tabs : values()) {
                if (pos == tabs.position) {
                    return tabs;
                }
            }

            throw new IllegalArgumentException("Invalid Position");
        }

    }

    public static boolean DEBUG = false;

    private static final String TAG = "RecordingManagerLanding";
    /**
     * Intent extra key read in onNewIntent; when it is true and sort edit mode is not yet active,
     * the fragment enters sort edit mode.
     */
    public static final String GO_REORDER_MODE = "reoder_mode";

    /**
     * Extra keys for the long-press delete read in deleteItemFromIntent. The ids extra is read as
     * a Serializable ArrayList of Long for the recordings and scheduled tabs and of String for the
     * series tags tab.
     */
    public static final String DELETE_ITEM_COUNT = "delete_count";
    public static final String DELETE_ITEM_IDS = "delete_id";
    public static final String DELETE_ITEM_TITLE = "delete_title";
    public static final String DELETE_ITEM_IS_TEAM_TAG = "is_team_tag";

    /**
     * The 10 second value bounds startTimer's fallback and the spinner on the scheduled and series
     * tags tabs; the recordings tab's spinner gets 60 seconds instead.
     */
    private static final long LOADING_SPINNER_TIMEOUT = 10 * 1000;
    private static final long LOADING_SPINNER_TIMEOUT_RECORDINGS = 60 * 1000;

    /**
     * The options bar and the long-press delete menu are parked at y = 300 at creation and slide
     * up by 300 over 500 ms, so from the parked spot they end at y = 0.
     */
    private static final int EDIT_MODE_BAR_VERTICAL_ANIMATION_DURATION = 500;
    private static final int EDIT_MODE_BAR_VERTICAL_OFFSET = 300;

    /**
     * Cached so onCreateView builds and wires the layout only on its first call; later calls skip
     * straight to the set-top box status check.
     */
    private View fragmentView;
    private String mPageTitle;
    private ArrayList<String> mTabIds;
    private ArrayList<String> mTabNames;
    private ArrayList<String> mSortTypes;
    private String mContentViewName;
    private TextView mTitle;
    private LinearLayout editModeOptionsBar;

    /**
     * Guards showOptionsBar and hideOptionsBar so their relative yBy moves are never applied twice
     * in a row. mEditMode is the bulk-delete selection mode, separate from isSortEditMode.
     */
    private boolean isShowingOptionsBar;
    private boolean mEditMode;

    private ImageView remoteIcon;
    private TextView textViewSelectAll;
    private TextView textViewOptionCancel;
    private TextView textViewOptionDelete;

    private RelativeLayout linearLyaoutDeleteButton;

    private ImageView mBackArrow;

    private LinearLayout mBackArrowParent;
    private ImageView mDownloadsEditIcon;
    private ImageView mSearchQueryIcon;

    private String fragmentTitle;

    private String editModeTitle;


    private ViewPager mViewPager;

    /**
     * Set when the tab lists are empty; while true, getCurrentRecyclerViewFragment returns null,
     * so every null-checked page action is skipped.
     */
    private boolean setErrorView = false;
    /**
     * isSortEditMode makes reloadData return early, so a reload cannot replace a drag order that
     * has not been saved yet. isWaitingForResponse is set by startTimer and cleared only by that
     * method's delayed check.
     */
    private boolean isSortEditMode = false;
    private boolean isWaitingForResponse = false;

    private ImageView multiroomToggleIcon;
    /**
     * Kept in step with the pager in onPageSelected. It decides which delete path runs, which
     * dialog message is used and which loading flag applies.
     */
    private Tabs selectedTab = Tabs.RECORDINGS;
    /**
     * Set by saveSeriesTagReorder; seriesTagsResponse consumes it to show a confirmation instead
     * of reloading, and startTimer's delayed check clears it if no response came.
     */
    private boolean didReorderSeriesTag = false;
    private boolean newPageSelected = false; // if a new page was newly selected
    /**
     * Each flag is set when that tab's spinner timer finishes, so showOrHideBoxLoading does not
     * spin again for a tab that already waited. All three are reset on sign-out.
     */
    private boolean didWaitForSeriesTag = false;
    private boolean didWaitForScheduledRecordings = false;
    private boolean didWaitForRecordings = false;
    /**
     * Set by the bulk series-tag delete so the next SeriesTagsResponse shows the cancelled toast
     * instead of reloading the page.
     */
    private boolean isDeletingSeriesTags = false;

    // Used for the reordering to detect whether or not dragging should be enabled.
    private SimpleItemTouchHelperCallback itemTouchHelperCallback;
    /**
     * Created lazily once in attachTouchHelper, together with itemTouchHelperCallback, then
     * reattached to the current list each time the series tags page is selected.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Only one spinner timer runs at a time; showLoadingViewWithTimer cancels the previous one
     * before starting another.
     */
    private CountDownTimer waitTimer;
    private CoreActivity activity;

    /**
     * Overlay shown behind the long-press delete menu; its empty click listener swallows taps on
     * the content underneath.
     */
    private View transparentBackground;

    /**
     * Tab ids and names always hold the three Tabs in enum order. The adapter reads sortTypes by
     * page position, so a non-null list needs an entry for each of the three pages.
     * contentViewName is passed to every page.
     */
    public static RecordingManagerLanding newInstance(String pageTitle, ArrayList<String> sortTypes, String contentViewName) {
        RecordingManagerLanding fragment = new RecordingManagerLanding();
        fragment.mPageTitle = pageTitle;
        fragment.mTabIds = new ArrayList<String>() {{
            add(Tabs.RECORDINGS.id);
            add(Tabs.SCHEDULED.id);
            add(Tabs.SERIES_TAGS.id);
        }};
        fragment.mTabNames = new ArrayList<String>() {
            {
                add(Tabs.RECORDINGS.name);
                add(Tabs.SCHEDULED.name);
                add(Tabs.SERIES_TAGS.name);
            }
        };
        fragment.mSortTypes = sortTypes;
        fragment.mContentViewName = contentViewName;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration also happens in onResume and unregistration in onPause and onDetach, so
        // events are handled only while the fragment is resumed.
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_recording_manager_landing_page, container, false);
            activity = getCoreActivity();
            setMainView(fragmentView.findViewById(R.id.coordinatorLayout));
            activity.enableExitAnimation();

            //initialize action bar components
            setCustomizedToolbar(mPageTitle, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback, R.id.imageView_goback_parent, R.id.textview_title, R.drawable.ic_header_left_arrow, fragmentView);
            initSearchIconSetListener(activity, R.id.imageView_header_search, R.drawable.btn_search);
            setRemoteButtonAccordingToAccount();

            // set loading view
            setLoadingView(fragmentView.findViewById(R.id.progressBar_loading));
            // The spinner view starts hidden; showLoading is called later only when a box status
            // gather, a refresh or a per-tab wait actually begins.
            hideLoading();

            // set cached view
            mTitle = (TextView) getActionBarView(R.id.textview_title);
            mSearchQueryIcon = (ImageView) getActionBarView(R.id.imageView_header_search);

            editModeOptionsBar = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_editMode_optionsBar);
            // A duration of 1 ms moves the options bar off screen almost at once, setting the
            // baseline that showOptionsBar and hideOptionsBar move from with relative offsets.
            editModeOptionsBar.animate().setDuration(1).y(EDIT_MODE_BAR_VERTICAL_OFFSET).start();

            transparentBackground = fragmentView.findViewById(R.id.transparent_background);
            transparentBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //block the clicks
                }
            });

            linearLyaoutDeleteButton = (RelativeLayout) fragmentView.findViewById(R.id.delete_menu_buttons);
            // The delete menu is parked the same way. Its hide animation returns to the absolute y
            // of 300, while its show animation moves relative to where it is.
            linearLyaoutDeleteButton.animate().setDuration(1).y(EDIT_MODE_BAR_VERTICAL_OFFSET).start();

            textViewOptionCancel = (TextView) fragmentView.findViewById(R.id.textView_cancel);
            textViewOptionCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelButtonClicked();
                }
            });

            textViewOptionDelete = (TextView) fragmentView.findViewById(R.id.textView_delete);

            multiroomToggleIcon = (ImageView) getActionBarView(R.id.imageView_header_multiroom);
            // The multiroom icon shows only for an active account on a multiroom setup;
            // cancelEditMode reapplies the same rule when it restores the toolbar.
            if (multiroomToggleIcon != null) {

                if (StateManager.getInstance().isAccountActive() && SetTopBoxManager.getInstance(activity).isMultiroom()) {

                    multiroomToggleIcon.setVisibility(View.VISIBLE);

                    multiroomToggleIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiroomToggleIconClicked();
                        }
                    });

                } else {

                    // Hide for all other cases
                    multiroomToggleIcon.setVisibility(View.GONE);

                }
            }

            mBackArrowParent = (LinearLayout) getActionBarView(R.id.imageView_goback_parent);
            mBackArrow = (ImageView) getActionBarView(R.id.imageView_goback);
            if (mBackArrowParent != null) {
                mBackArrowParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode the back arrow becomes a dismiss icon and leaves edit mode
                        // instead of leaving the screen.
                        if (mEditMode) {
                            cancelEditMode();
                        } else {
                            activity.onBackPressed();
                        }
                    }
                });
            }
            mDownloadsEditIcon = (ImageView) getActionBarView(R.id.imageView_share);
            if (mDownloadsEditIcon != null) {
                mDownloadsEditIcon.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.img_my_stuff_edit, null));
                mDownloadsEditIcon.setOnClickListener(new View.OnClickListener() {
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

            // set view pager and result tab (in view pager's layout)
            mViewPager = (ViewPager) fragmentView.findViewById(R.id.container);
            // A limit of 1 keeps the neighbouring page alive; pages are later found by fragment
            // tag in getCurrentRecyclerViewFragment.
            mViewPager.setOffscreenPageLimit(1);

            editModeTitle = getString(R.string.mystuff_downloads_edit_title);
            // Starts as the first tab's name, or null when there are no names; onPageSelected
            // updates it.
            fragmentTitle = (mTabNames == null || mTabNames.isEmpty()) ? null : mTabNames.get(0);

            // If there are no tab data to display, just error it out.
            setErrorView = false;
            // On empty tab data the method returns before the adapter is set. Because fragmentView
            // is then cached, later calls skip this block and only run the set-top box status
            // check below.
            if (mTabNames == null || mTabNames.size() == 0) {
                Logs.e("Empty Tab names", LOG_PREFIX);
                setErrorView = true;
                return fragmentView;
            } else if (mTabIds == null || mTabIds.size() == 0) {
                Logs.e("Empty Tab ids", LOG_PREFIX);
                setErrorView = true;
                return fragmentView;
            }


            // create view pager adapter
            mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    // Builds the page's fetcher parameters from its position, for example position
                    // 2 gives the series tags id and mSortTypes.get(2).
                    RecyclerViewFragment.ParamBuilder builder = new RecyclerViewFragment.ParamBuilder();
                    Map<String, String> params = new HashMap<>();

                    // put tab id, content view name and sort type for the page
                    if (mTabIds != null) {
                        params.put(RecyclerViewDataFetcher.PARAMS_KEY.HASHED_TABID.name, mTabIds.get(position));
                    }

                    params.put(RecyclerViewDataFetcher.PARAMS_KEY.CONTENT_VIEW_NAME.name, mContentViewName);

                    if (mSortTypes != null) {
                        params.put(RecyclerViewDataFetcher.PARAMS_KEY.SORT_TYPE.name, mSortTypes.get(position));
                    }

                    // Pull-to-refresh starts the 10 second fallback, shows the spinner, clears and
                    // reloads the page, and asks the manager for summaries from all set-top boxes.
                    RecyclerViewFragment recyclerViewFragment = RecyclerViewFragment.newInstance(builder.setDataFetcherMethod(RecyclerViewDataFetcher.METHOD.LANDING_PAGE).setDataFetcherParams(params).setEnablePullRefresh(true).setCustomPullToRefreshAction(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            startTimer();
                            showLoading();
                            reloadData();
                            RecordingsManager.getInstance().requestSTBSummaryForAllSTB(true);
                        }
                    }).setUseCacheData(false).setShowSelectedBoxDetails(Tabs.getByPosition(position) != Tabs.RECORDINGS).//show STB details on Series Tags tab and Scheduled Recordings tab
                            setAppendLoadedData(true).setShowLimitedAccessErrorView(Tabs.getByPosition(position) != Tabs.RECORDINGS));
                    // Only the recordings page hides the selected box details and the
                    // limited-access error view; the scheduled and series tags pages show both.
                    return recyclerViewFragment;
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
                    // The item id is the hash of the tab name. getCurrentRecyclerViewFragment
                    // looks the page up with the same container id and the same name hash, so the
                    // two must stay in step and tab names must differ.
                    return mTabNames.get(position).hashCode();
                }
            });

            // create tab layout
            TabLayout tabLayout = (TabLayout) fragmentView.findViewById(R.id.tabs);
            // The tab strip is shown only when there is more than one tab name; newInstance always
            // supplies three.
            if (mTabNames.size() > 1) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayout.setupWithViewPager(mViewPager);
                Functionality.changeTabsFont(activity, tabLayout);

            } else {
                tabLayout.setVisibility(View.GONE);
            }

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Mirrors the pager position into selectedTab and the title, and marks the
                    // change so refreshViews runs once scrolling settles.
                    selectedTab = Tabs.getByPosition(position);
                    fragmentTitle = mTabNames.get(position);
                    newPageSelected = true;
                    // When offline, the spinner check and the drag setup are skipped;
                    // hideStbLoadingDialog still runs below.
                    if (isConnected()) {
                        // show loading for the selected tab if its recordings have not been received yet
                        showOrHideBoxLoading();

                        // On the series tags page the adapter reports drags to this fragment and
                        // the touch helper is attached to that page's list. Long-press drag stays
                        // off until onStartDrag turns it on.
                        if (selectedTab == Tabs.SERIES_TAGS) {
                            RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();
                            if (recyclerViewFragment != null) {
                                recyclerViewFragment.getmRecyclerViewHelper().getmListViewAdapter().setOnDragListener(RecordingManagerLanding.this);
                                attachTouchHelper();
                                itemTouchHelperCallback.setIsItemLongPressDrag(false);
                            }
                        }
                    }
                    hideStbLoadingDialog();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // State 0 is the idle scroll state. refreshViews runs once after a page change
                    // settles, leaving any edit or sort mode and hiding the delete menu.
                    if (state == 0 && newPageSelected) {
                        newPageSelected = false;
                        refreshViews();
                    }
                }
            });
        }

        SetTopBoxManager stbManager = SetTopBoxManager.getInstance(activity);

        // With no target box chosen and a connection present, box status is gathered behind a
        // spinner, and startTimer's 10 second check makes the pager visible again if nothing
        // answers first.
        if (stbManager.getTargetSetTopBox() == null && isConnected()) {

            // Refresh the stb status as soon as page is shown
            startTimer();
            showLoading();
            SetTopBoxManager.getInstance(activity).gatherAllSTBStatus();

        } else {
            mViewPager.setVisibility(View.VISIBLE);
        }

        // Runs on every call so that returning to the screen shows the spinner again for a tab
        // whose data has not arrived and has not yet timed out.
        showOrHideBoxLoading();

        return fragmentView;
    }

    private boolean isConnected() {
        return DeviceManager.getInstance().isConnected(getContext());
    }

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
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().registerOnMainThread(this);

        // After resuming, the page redraws its items, then refreshViews drops any edit mode left
        // over from before the pause.
        refreshProgressBar();

        refreshViews();
    }

    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        // reload shortly after a successful result for this request
        if (requestCode == 17004 && resultCode == Activity.RESULT_OK) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadData();
                }
            }, 500);
        }
    }

    @Override
    protected void refreshData(TaskCallback taskCallback, String buttonTitle, String buttonTitle2) {

        // Callback will need to take note if the refresh happened when the tab is showing. If so, update the tab data.
        RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();
        if (recyclerViewFragment != null) {
            // A successful refresh reloads the visible page; any other result puts the page into
            // its error view with the two button titles. refreshViews runs in both cases.
            if (taskCallback == TaskCallback.Successful) {
                recyclerViewFragment.reload();
            } else {
                recyclerViewFragment.setErrorView(taskCallback, buttonTitle, buttonTitle2);
            }
        }
        refreshViews();
    }

    @Override
    public void onRefreshAction() {
        // Refreshes the whole activity, then resets this screen's modes and menus.
        activity.refreshActivity();
        refreshViews();
    }

    private void deleteAllSelectedItems() {

        // Reached only from the edit mode delete button, so a current page is expected here.
        List<VisualDataEntity> data = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();

        List<Long> toDeleteRecordings = new ArrayList<>();
        List<Long> toDeleteScheduled = new ArrayList<>();
        List<String> toDeleteSeriesTags = new ArrayList<>();

        Notification notification = Notification.getInstance();
        View viewDialog = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        // The dialog is created from the layout before its text is known so the listeners below
        // can dismiss it; showAlertDialog then fills in the title, message and both buttons.
        final Dialog mDialog = notification.showViewDialog(activity, viewDialog, Notification.NotificationDialogSize.SIZE_MEDIUM);

        String message = "";
        View.OnClickListener onClickListener = null;

        if (selectedTab == Tabs.RECORDINGS) {

            // Recordings and scheduled recordings both use the selected recording ids, so the
            // count in the message is the number of selected items; for example, 3 selected give
            // "3".
            toDeleteRecordings = RecordingUtils.getSelectedRecordingIds(data);

            message = String.format(getString(R.string.dialog_message_delete_recording_multiple), toDeleteRecordings.size() + "");

            onClickListener = getOnClickListenerForRecordings(toDeleteRecordings, mDialog);

        } else if (selectedTab == Tabs.SCHEDULED) {

            toDeleteScheduled = RecordingUtils.getSelectedRecordingIds(data);

            message = String.format(getString(R.string.dialog_message_delete_scheduled_recording_multiple), toDeleteScheduled.size() + "");

            onClickListener = getOnClickListenerForScheduledRecordings(toDeleteScheduled, mDialog);
        } else {

            toDeleteSeriesTags = RecordingUtils.getSelectedSeriesTagIds(data);
            // Chooses between the series tag, team tag and mixed messages; see
            // getDataTypesForSeriesTags for the 0, 1 and 2 codes.
            int seriesType = getDataTypesForSeriesTags(data);
            String headerString = toDeleteSeriesTags.size() + "";
            if (seriesType == 0) {
                message = String.format(getString(R.string.dialog_message_delete_series_tag_multiple), headerString);
            } else if (seriesType == 1) {
                message = String.format(getString(R.string.dialog_message_delete_team_tag_multiple), headerString);
            } else {
                message = String.format(getString(R.string.dialog_message_delete_tags_multiple), headerString);

            }
            onClickListener = getOnClickListenerForSelectedSeriesTags(toDeleteSeriesTags, mDialog);
        }

        View.OnClickListener cancelDeleteMultipleItemsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        };

        notification.showAlertDialog(viewDialog, getResources().getString(R.string.delete_items), message, getString(R.string.label_cancel), cancelDeleteMultipleItemsListener, getString(R.string.label_delete), onClickListener);
    }

    // function to get the type of series tag being deleted
    private int getDataTypesForSeriesTags(List<VisualDataEntity> data) {
        // Counts the selected items and how many of them are team tags. For example, 3 selected
        // with 1 team tag gives 2, 2 selected that are both team tags gives 1, and no team tags
        // gives 0, which includes nothing being selected.
        int type = 0; // 0 = series tags, 1 = team tags, 2 = both
        int numSelected = 0;
        int numSelectedAndTeamTags = 0;

        for (VisualDataEntity entity : data) {
            //count the number that are selected, and team tags
            if (entity.isSelected()) {
                numSelected++;

                // An item counts as a team tag when its title item has a non-empty team id.
                if (!ObjectTool.isNullOrEmpty(entity.getTitleItem().getTeamId())) {
                   // this is a team tag
                    numSelectedAndTeamTags++;
                }
            }
        }

        if (numSelectedAndTeamTags != 0) {
            if (numSelectedAndTeamTags == numSelected) {
                type = 1; // only team tags selected
            } else {
                type = 2; // mixture of both types
            }
        }

        return type;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reorder request starts sort edit mode unless it is already active. Any other intent
        // shows the long-press delete menu, but only when neither mode is on; otherwise the intent
        // is ignored.
        boolean doReorderMode = intent.getBooleanExtra(GO_REORDER_MODE, false);

        // series tag, so go to reorder mode
        if (doReorderMode && !isSortEditMode) {
            enterSortEditMode();
        } else if (!mEditMode && !isSortEditMode) {
            // if not in edit mode and came from long click
            showDeleteSlideUpView(intent);
        }
    }

    /**
     * The list helper keeps its own edit flag, which can be set while mEditMode is false, so
     * cancelEditMode checks both.
     */
    private boolean isCurrentFragmentInEditMode() {
        RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();
        return recyclerViewFragment != null &&
                recyclerViewFragment.getmRecyclerViewHelper() != null &&
                getCurrentRecyclerViewFragment().getmRecyclerViewHelper().isInEditMode();
    }

    // Delete record from intent bundle
    private void deleteItemFromIntent(Intent intent) {
        // The extras bundle is kept for the confirm listener, which reads the ids only when the
        // user confirms.
        final Bundle bundle = intent.getExtras();

        // The count defaults to 0 when missing, which makes getDeleteDialogMessageSingleItem
        // choose the multiple-items recordings message.
        int deleteCount = intent.getIntExtra(DELETE_ITEM_COUNT, 0);
        String title = intent.getStringExtra(DELETE_ITEM_TITLE);
        boolean isTeamTag = intent.getBooleanExtra(DELETE_ITEM_IS_TEAM_TAG, false);

        String message = getDeleteDialogMessageSingleItem(title, deleteCount, isTeamTag);

        Notification notification = Notification.getInstance();
        View viewDialog = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        final Dialog mDialog = notification.showViewDialog(activity, viewDialog, Notification.NotificationDialogSize.SIZE_MEDIUM);

        View.OnClickListener deleteMultipleItemsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is read at click time and decides both the type the ids are cast to and
                // which manager delete call is made.
                if (selectedTab == Tabs.RECORDINGS) {
                    ArrayList<Long> toDeleteRecordings = (ArrayList<Long>) bundle.getSerializable(DELETE_ITEM_IDS);
                    deleteRecordings(toDeleteRecordings);
                } else if (selectedTab == Tabs.SCHEDULED) {
                    ArrayList<Long> toDeleteRecordings = (ArrayList<Long>) bundle.getSerializable(DELETE_ITEM_IDS);
                    RecordingsManager.getInstance().deleteScheduledRecordings(toDeleteRecordings);
                } else {
                    // series tags
                    ArrayList<String> toDeleteSeriesTags = (ArrayList<String>) bundle.getSerializable(DELETE_ITEM_IDS);
                    RecordingsManager.getInstance().deleteSeriesTags(toDeleteSeriesTags);
                }

                // Shared clean-up: notify the list, leave edit mode, dismiss the dialog and hide
                // the delete menu.
                onDeleteMultipleButtonPressed(mDialog);
            }
        };

        View.OnClickListener cancelDeleteMultipleItemsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling slides the menu away, which also clears every selection on the page.
                hideLongClickDeleteBottomMenu();
                mDialog.dismiss();
            }
        };

        notification.showAlertDialog(viewDialog, getResources().getString(R.string.delete_items), message, getString(R.string.label_cancel), cancelDeleteMultipleItemsListener, getString(R.string.label_delete), deleteMultipleItemsListener);

    }

    /**
     * Both listeners are set again on each call, so the confirm button always uses the latest
     * intent's extras.
     */
    private void showDeleteSlideUpView(final Intent intent) {
        showLongClickDeleteBottomMenu();

        fragmentView.findViewById(R.id.textView_confirm_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItemFromIntent(intent);
            }
        });

        fragmentView.findViewById(R.id.textView_cancel_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLongClickDeleteBottomMenu();
            }
        });
    }

    // animate in
    private void showLongClickDeleteBottomMenu() {
        // The blocking overlay appears first, and the media player is told to hide while the menu
        // is up.
        transparentBackground.setVisibility(View.VISIBLE);
        linearLyaoutDeleteButton.setVisibility(View.VISIBLE);
        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(false));
        // Moves up by 300 from wherever the menu sits; from the parked y of 300 it ends at 0.
        linearLyaoutDeleteButton.animate().setDuration(EDIT_MODE_BAR_VERTICAL_ANIMATION_DURATION).yBy(-EDIT_MODE_BAR_VERTICAL_OFFSET).start();
    }

    // animate out
    private void hideLongClickDeleteBottomMenu() {
        // Targets the absolute parked y, so repeated hides, such as the one in every refreshViews,
        // leave the menu in the same place. The overlay is removed only after the slide finishes.
        linearLyaoutDeleteButton.animate().setDuration(EDIT_MODE_BAR_VERTICAL_ANIMATION_DURATION).y(EDIT_MODE_BAR_VERTICAL_OFFSET).withEndAction(new Runnable() {
            @Override
            public void run() {
                transparentBackground.setVisibility(View.GONE);
            }
        }).start();

        // Selections are cleared and the media player shown again on every call, even when the
        // menu was not visible.
        deselectAll();
        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(true));
    }

    // get the message for the single item delete dialog message
    private String getDeleteDialogMessageSingleItem(String title, int deleteCount, boolean isTeamTag) {
        String message = "";

        // For recordings the count picks the string: 1 uses the single message, and any other
        // count, for example 4, uses the multiple-items string formatted with the title and "4".
        // Scheduled recordings and tags format only the title.
        if (selectedTab == Tabs.RECORDINGS) {
            int messageId = R.string.dialog_message_delete_recording_single;
            if (deleteCount != 1) {
                messageId = R.string.dialog_message_delete_recording_single_multiple_items;
            }

            message = String.format(getString(messageId), title, deleteCount + "");
        } else if (selectedTab == Tabs.SCHEDULED) {
            message = String.format(getString(R.string.dialog_message_delete_scheduled_recording_single), title);
        } else {
            if (isTeamTag) {
                message = String.format(getString(R.string.dialog_message_delete__team_tag_single), title);
            } else {
                message = String.format(getString(R.string.dialog_message_delete__series_tag_single), title);
            }
        }

        return message;
    }

    public View.OnClickListener getOnClickListenerForRecordings(final List<Long> deletableIds, final Dialog mDialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes first, then runs the shared clean-up that leaves edit mode and dismisses
                // the dialog.
                deleteRecordings(deletableIds);
                onDeleteMultipleButtonPressed(mDialog);
            }
        };
    }

    public void deleteRecordings(final List<Long> deletableIds) {
        RecordingsManager.getInstance().deleteRecordings(deletableIds);
    }

    /**
     * Only the adapter is notified here; the list data is rebuilt when reloadData runs, for
     * example on a RecordingsListsUpdated event.
     */
    private void onDeleteMultipleButtonPressed(Dialog mDialog) {
        // Reload data and update UI state
        RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();
        if (recyclerViewFragment != null) {
            recyclerViewFragment.getmRecyclerViewHelper().getmListViewAdapter().notifyDataSetChanged();
        }

        cancelEditMode();

        mDialog.dismiss();

        hideLongClickDeleteBottomMenu();
    }

    // helper function to reload the data of the current tab
    private void reloadData() {

        // Skipped when the fragment is detached or sort edit mode is on, so a pending drag order
        // is not overwritten.
        if ((getActivity() == null || !isAdded()) || isSortEditMode) {
            return;
        }

        RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();

        if (recyclerViewFragment != null) {

            // Clear the data and reload it again.
            recyclerViewFragment.clearData();
            recyclerViewFragment.reload();

            // Because this resets every mode, any reload also exits edit mode and hides the delete
            // menu.
            refreshViews();
        }
    }

    public View.OnClickListener getOnClickListenerForScheduledRecordings(final List<Long> deletableIds, final Dialog mDialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordingsManager.getInstance().deleteScheduledRecordings(deletableIds);

                onDeleteMultipleButtonPressed(mDialog);
            }
        };
    }

    public View.OnClickListener getOnClickListenerForSelectedSeriesTags(final List<String> deletableIds, final Dialog mDialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //trigger series tag has been deleted
                isDeletingSeriesTags = true;

                RecordingsManager.getInstance().deleteSeriesTags(deletableIds);

                onDeleteMultipleButtonPressed(mDialog);
            }
        };
    }

    private void selectAll() {
        RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();
        // Called only from the select-all label, which is visible in edit mode, so a current page
        // is expected.
        recyclerViewFragment.getmRecyclerViewHelper().selectAllListItems();

        updateDeleteMultipleItemsButtonState();
    }

    private void deselectAll() {
        RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();

        // Null-checked because refreshViews and the menu hide path call this even when no page
        // exists.
        if (recyclerViewFragment != null) {
            recyclerViewFragment.getmRecyclerViewHelper().cancelSelectAllMode();
            updateDeleteMultipleItemsButtonState();
        }
    }

    private void multiroomToggleIconClicked() {
        IntentManager.getInstance().intentLaunchMultiroomSelections(activity, true);
    }

    private void cancelButtonClicked() {
        // Exits whichever mode is active; each method does nothing when its mode is off.
        cancelEditMode();
        cancelSortEditMode();
    }

    @Subscribe
    public void timeToSignOut(AboutToSignOutEvent event) {
        // Clearing the timed-out flags makes the per-tab spinners apply again for whoever signs in
        // next.
        didWaitForRecordings = false;
        didWaitForScheduledRecordings = false;
        didWaitForSeriesTag = false;
    }

    private void showOrHideBoxLoading() {
        // show loading view with time
        if ((selectedTab == Tabs.SCHEDULED && (!RecordingsManager.getInstance().didReceivedScheduledRecordings() && !didWaitForScheduledRecordings))
                || (selectedTab == Tabs.SERIES_TAGS && (!RecordingsManager.getInstance().didReceiveSeriesTags() && !didWaitForSeriesTag))
                || (selectedTab == Tabs.RECORDINGS && (!RecordingsManager.getInstance().didReceiveRecordings() && !didWaitForRecordings))) {
            showLoadingViewWithTimer(selectedTab);
        }

    }

    private void showLoadingViewWithTimer(final Tabs tab) {

        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }

        showLoading();

        // Ticks every 5 seconds: 60 seconds for recordings gives about eleven checks before
        // finishing, and 10 seconds for the other tabs gives about one.
        CountDownTimer countDownTimer = new CountDownTimer(tab == Tabs.RECORDINGS ? LOADING_SPINNER_TIMEOUT_RECORDINGS : LOADING_SPINNER_TIMEOUT, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // On each tick while the spinner is visible, hideStbLoadingDialog checks whether
                // the data has arrived, then reloads the page and hides the spinner if it has.
                View progressBar = fragmentView.findViewById(R.id.progressBar_loading);
                if (progressBar.getVisibility() == View.VISIBLE) {
                    hideStbLoadingDialog();
                }
            }

            @Override
            public void onFinish() {
                // When time runs out the spinner is hidden, the edit icon is updated and the tab
                // is marked as waited for, so later visits skip its spinner.
                hideLoading();
                hideOrShowEditIcon();

                if (tab == Tabs.SERIES_TAGS) {
                    didWaitForSeriesTag = true;
                } else if (tab == Tabs.RECORDINGS){
                    didWaitForRecordings = true;
                } else {
                    didWaitForScheduledRecordings = true;
                }
            }
        };

        // start() returns the timer itself, which is kept so the next call can cancel it.
        waitTimer = countDownTimer.start();
    }

    // Prepare to exit out of sort edit mode
    private void cancelSortEditMode() {
        if (isSortEditMode) {

            // Long-press drag is switched off before leaving, so drags are no longer treated as
            // reorders.
            itemTouchHelperCallback.setIsItemLongPressDrag(false);

            // The flag is cleared before reloadData, which would otherwise return early in sort
            // mode; the reload then replaces the dragged order with the manager's data.
            isSortEditMode = false;
            hideOptionsBar();
            mDownloadsEditIcon.setVisibility(View.VISIBLE);

            RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();
            if (recyclerViewFragment != null) {
                recyclerViewFragment.getmRecyclerViewHelper().setSortEditMode(false);
            }

            reloadData();

            recyclerViewFragment.toggleSwipeToRefresh(true);
        }
    }

    // Prepare to enter into sort edit mode
    private void enterSortEditMode() {
        if (!isSortEditMode) {
            // The flag is set before updateDeleteMultipleItemsButtonState so the Save button is
            // enabled even with nothing selected.
            isSortEditMode = true;
            RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();
            if (recyclerViewFragment != null) {
                recyclerViewFragment.getmRecyclerViewHelper().setSortEditMode(true);
            }

            updateDeleteMultipleItemsButtonState();

            setPositiveButtonForReorderMode();

            showOptionsBar();
            mDownloadsEditIcon.setVisibility(View.GONE);

            // Swipe-to-refresh is turned off while sorting so a pull cannot reload the list during
            // a drag.
            recyclerViewFragment.toggleSwipeToRefresh(false);
        }
    }

    // Set the positive button to delete the selected items
    private void setPositiveButtonForEditMode() {
        // The same TextView acts as Delete in edit mode and Save in sort mode; each setter swaps
        // in the text and the click listener.
        textViewOptionDelete.setText(getResources().getText(R.string.label_delete));
        textViewOptionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAllSelectedItems();
            }
        });
    }


    // Set the positive button to save the reorder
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
     * Get the item ids in the order its placed and set it to the manager.
     */
    private void saveSeriesTagReorder() {

        // The pager stays hidden behind the spinner until seriesTagsResponse or startTimer's 10
        // second check shows it again.
        showLoading();

        didReorderSeriesTag = true;
        mViewPager.setVisibility(View.GONE);
        startTimer();
        // Ids are taken in the current display order, which onListViewDataChanged keeps up to date
        // after drags. For example, tags shown as B, A, C are sent as [B, A, C]. The cast expects
        // every item on the page to be a SeriesTagEntity.
        List<VisualDataEntity> data = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();
        String[] seriesTagLinkIds = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            seriesTagLinkIds[i] = ((SeriesTagEntity) data.get(i)).getSeriesLinkId();
        }

        // Leaving sort mode reloads and clears the page's data, so the ids must be collected
        // before this call.
        cancelSortEditMode();
        RecordingsManager.getInstance().reorderSeriesTags(seriesTagLinkIds);

    }

    private void startTimer() {
        // Each call posts its own 10 second check, so several can be pending. When one fires while
        // the fragment is still attached and a response or reorder is still awaited, it clears
        // both flags, hides the spinner, updates the edit icon and shows the pager.
        isWaitingForResponse = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && isAdded() && (isWaitingForResponse || didReorderSeriesTag)) {
                            isWaitingForResponse = false;
                            didReorderSeriesTag = false;
                            hideLoading();
                            hideOrShowEditIcon();
                            mViewPager.setVisibility(View.VISIBLE);
                        }
                    }
                }, LOADING_SPINNER_TIMEOUT);
            }
        });
    }

    // Prepare to exit out of main edit mode
    private void cancelEditMode() {
        // Either the page helper's edit flag or mEditMode triggers the restore; the toolbar goes
        // back to the page title, back arrow, edit, search and remote icons.
        if (isCurrentFragmentInEditMode() || mEditMode) {
            mEditMode = false;
            mTitle.setText(mPageTitle);
            deselectAll();
            RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();
            recyclerViewFragment.getmRecyclerViewHelper().cancelEditMode();

            mBackArrow.setImageResource(R.drawable.ic_header_left_arrow);
            mDownloadsEditIcon.setVisibility(View.VISIBLE);
            mSearchQueryIcon.setVisibility(View.VISIBLE);

            // The multiroom icon comes back only under the same account and multiroom rule used
            // when the view was built.
            if (StateManager.getInstance().isAccountActive() && SetTopBoxManager.getInstance(activity).isMultiroom()) {
                multiroomToggleIcon.setVisibility(View.VISIBLE);
            }
            remoteIcon.setVisibility(View.VISIBLE);
            textViewSelectAll.setVisibility(View.GONE);

            hideOptionsBar();
        }
    }

    // Prepare to enter into main edit mode
    private void enterEditMode() {
        if (!mEditMode) {
            RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();

            // Edit mode starts only when the current page has at least one item; otherwise a toast
            // is shown and nothing changes.
            if (recyclerViewFragment.getDataCount() > 0) {
                mEditMode = true;
                setPositiveButtonForEditMode();

                mTitle.setText(editModeTitle);
                mBackArrow.setImageResource(R.drawable.ic_dismiss_download);
                mDownloadsEditIcon.setVisibility(View.GONE);
                mSearchQueryIcon.setVisibility(View.GONE);
                multiroomToggleIcon.setVisibility(View.GONE);
                remoteIcon.setVisibility(View.GONE);

                textViewSelectAll.setVisibility(View.VISIBLE);

                // The options bar slides up before the page helper switches into edit mode.
                showOptionsBar();

                recyclerViewFragment.getmRecyclerViewHelper().setEditMode();
            } else {
                Toast.makeText(activity, "No download titles available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showOptionsBar() {
        if (!isShowingOptionsBar) {
            // The button state is set before the bar appears, so it starts disabled when nothing
            // is selected.
            updateDeleteMultipleItemsButtonState();
            isShowingOptionsBar = true;
            editModeOptionsBar.setVisibility(View.VISIBLE);
            editModeOptionsBar.animate().yBy(-EDIT_MODE_BAR_VERTICAL_OFFSET).setDuration(EDIT_MODE_BAR_VERTICAL_ANIMATION_DURATION).start();

            EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(false));
        }

    }

    private void hideOptionsBar() {
        if (isShowingOptionsBar) {
            isShowingOptionsBar = false;
            editModeOptionsBar.animate().yBy(EDIT_MODE_BAR_VERTICAL_OFFSET).setDuration(EDIT_MODE_BAR_VERTICAL_ANIMATION_DURATION).start();
        }

        // Posted on every call, even when the bar was not showing, so the media player is always
        // made visible again.
        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(true));
    }

    // show the edit icon only when connected and the current tab has data
    private void hideOrShowEditIcon() {

        // The edit icon shows only with a connection and a current page holding at least one item.
        if (hasConnection()) {

            RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();

            if (recyclerViewFragment != null) {
                if (recyclerViewFragment.getDataCount() > 0) {
                    mDownloadsEditIcon.setVisibility(View.VISIBLE);
                } else {
                    mDownloadsEditIcon.setVisibility(View.GONE);
                }
            } else {
                mDownloadsEditIcon.setVisibility(View.GONE);
            }
        } else {
            mDownloadsEditIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Uses BaseActivity's connection state, while isConnected asks DeviceManager with the
     * fragment's context.
     */
    private boolean hasConnection() {
        return BaseActivity.getConnectionState() != ConnectionState.NoConnection;
    }

    private void refreshViews() {
        // Called on resume, after a page change settles, after reloads and on several events; it
        // hides the delete menu and exits both modes each time.
        Log.d(TAG, "Called refresh views");
        hideOrShowEditIcon();
        cancelEditMode();
        cancelSortEditMode();
        hideLongClickDeleteBottomMenu();
    }

    // Update the remote button according to the account
    public void setRemoteButtonAccordingToAccount() {
        // Skipped before the view exists or while the fragment is not added.
        if (fragmentView != null && isAdded()) {
            super.setRemoteButtonAccordingToAccount((ImageView) fragmentView.findViewById(R.id.imageView_header_remote));
        }
    }


    private void refreshProgressBar() {
        RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();

        // Because the screen may have been redrawn we need to properly set all of the fields (ex: playhead)
        if (recyclerViewFragment != null) {
            recyclerViewFragment.refreshScreen();
        }
    }

    private RecyclerViewFragment getCurrentRecyclerViewFragment() {
        // Returns null on the error path, when the fragment is not added, or when the adapter has
        // not created the page yet. For example, current item 2 is looked up by the hash of
        // "Series Tags".
        if (!setErrorView && isAdded()) {
            int currentTabPosition = mViewPager.getCurrentItem();
            return (RecyclerViewFragment) getChildFragmentManager().findFragmentByTag(RecyclerViewFragment.fragmentTabName(R.id.container, mTabNames.get(currentTabPosition).hashCode()));
        } else {
            return null;
        }
    }


    // Enable delete all selected button when there are items that are being selected from list.
    // Disable when all items are unselected.
    private void updateDeleteMultipleItemsButtonState() {
        // Enabled when at least one item is selected, or always in sort mode, where the button
        // saves the order.
        if (hasSelectedItems() || isSortEditMode) {
            textViewOptionDelete.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
            textViewOptionDelete.setEnabled(true);
        } else {
            textViewOptionDelete.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_opacity_50));
            textViewOptionDelete.setEnabled(false);
        }
    }

    private void updateSelectAllButtonText() {
        if (hasSelectedAllItems()) {
            textViewSelectAll.setText(getResources().getText(R.string.label_unselect_all));
        } else {
            textViewSelectAll.setText(getResources().getText(R.string.label_select_all));
        }
    }

    /**
     * An empty list gives false.
     */
    private boolean hasSelectedItems() {

        List<VisualDataEntity> data = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();

        for (VisualDataEntity entity : data) {
            if (entity.isSelected()) {
                return true;
            }
        }

        return false;
    }


    /**
     * An empty list gives true, so on an empty page the select-all label reads unselect-all and
     * clicking it deselects.
     */
    private boolean hasSelectedAllItems() {
        List<VisualDataEntity> data = getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData();

        for (VisualDataEntity entity : data) {
            if (!entity.isSelected()) {
                return false;
            }
        }

        return true;
    }


    public void attachTouchHelper() {
        // The callback is bound to the adapter of the page current at the first call; later calls
        // reuse it and only reattach the helper to the current list after clearing that list's
        // child-attach listeners.
        if (mItemTouchHelper == null) {
            itemTouchHelperCallback = new SimpleItemTouchHelperCallback(getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getmListViewAdapter());
            mItemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        }
        getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getListView().clearOnChildAttachStateChangeListeners();
        mItemTouchHelper.attachToRecyclerView(getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getListView());

    }

    @Override
    public void onDestroy() {
        // Makes sure the media player is not left hidden when the fragment goes away with a bar or
        // menu still showing.
        EventBus.getInstance().post(new MediaPlayerVisibilityChangedEvent(true));
        super.onDestroy();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Relies on itemTouchHelperCallback having been created by attachTouchHelper when the
        // series tags page was selected.
        itemTouchHelperCallback.setIsItemLongPressDrag(true);
        if (mItemTouchHelper != null) {
            mItemTouchHelper.startDrag(viewHolder);
            // Hands off to IntentManager's reorder-mode intent; onNewIntent enters sort edit mode
            // when GO_REORDER_MODE is true.
            IntentManager.getInstance().intentRecordingManagerSetReorderMode(this.getCoreActivity());
        }
    }

    @Override
    public void onListViewDataChanged(List<VisualDataEntity> newData) {
        // The helper's list is refilled in place with the adapter's new order, so
        // saveSeriesTagReorder reads the dragged order.
        getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData().clear();
        getCurrentRecyclerViewFragment().getmRecyclerViewHelper().getData().addAll(newData);
    }



    // EventBus Subscriber
    @Subscribe
    public void onSTBNotConnectedEventReceived(@NonNull SetTopBoxNotConnectedEvent event) {
        Log.d(TAG, "SetTopBoxNotConnectedEvent");
        // Reloads the visible page, then resets the modes and the delete menu.
        RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();
        if (recyclerViewFragment != null) {
            recyclerViewFragment.reload();
        }
        refreshViews();
    }

    // EventBus Subscriber
    @Subscribe
    public void onSetTargetSTBEventReceived(@NonNull SetTargetSetTopBoxEvent event) {
        Log.d(TAG, "SetTargetSetTopBoxEvent");

        // do not attempt to refresh anything unless this fragment is attached
        if (getActivity() != null && isAdded()) {

            // While the target box is still being polled for liveness, the page is emptied and
            // shows its own loading view; otherwise the screen spinner is hidden, the pager shown,
            // the error flag cleared and the page reloaded.
            if (SetTopBoxManager.getInstance(getCoreActivity()).getTargetSetTopBox().isSendingAreYouAlive()) {
                if (getCurrentRecyclerViewFragment() != null) {
                    getCurrentRecyclerViewFragment().clearData();
                    getCurrentRecyclerViewFragment().displayLoadingView();
                }
            } else {
                fragmentView.findViewById(R.id.progressBar_loading).setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
                setErrorView = false;

                RecyclerViewFragment recyclerViewFragment = getCurrentRecyclerViewFragment();

                if (recyclerViewFragment != null) {
                    recyclerViewFragment.reload();
                }
            }
        }
    }

    // EventBus Subscriber
    @Subscribe
    public void onRecordingsListUpdatedEventReceived(@NonNull RecordingsManager.RecordingsListsUpdated event) {
        Log.d(TAG, "RecordingsListUpdated");

        // reloadData itself ignores the update while sort edit mode is on.
        reloadData();
    }

    private void hideStbLoadingDialog() {
        // At most one block can match, since selectedTab holds a single tab; it runs only once the
        // manager reports that tab's data as received.
        if (selectedTab == Tabs.SCHEDULED && selectedTab == Tabs.SCHEDULED && RecordingsManager.getInstance().didReceivedScheduledRecordings()) {
            reloadData();
            hideLoading();
        }

        if (selectedTab == Tabs.SERIES_TAGS && selectedTab == Tabs.SERIES_TAGS && RecordingsManager.getInstance().didReceiveSeriesTags()) {
            reloadData();
            hideLoading();
        }

        if (selectedTab == Tabs.RECORDINGS && selectedTab == Tabs.RECORDINGS && RecordingsManager.getInstance().didReceiveRecordings()) {
            reloadData();
            hideLoading();
        }
    }

    @Subscribe
    public void seriesTagsResponse(SeriesTagsResponse event) {
        Log.d(TAG, "RecordingmanagerLanding::seriesTagsResponse() called");

        // A response after a saved reorder shows the pager again with a confirmation and hides the
        // spinner. After a bulk tag delete it shows the cancelled toast. Any other response
        // reloads the page.
        if (didReorderSeriesTag) {
            didReorderSeriesTag = false;
            mViewPager.setVisibility(View.VISIBLE);
            Toast.makeText(activity, "Priority Updated", Toast.LENGTH_SHORT).show();
            hideLoading();
        } else if (isDeletingSeriesTags){
            isDeletingSeriesTags = false;
            Toast.makeText(activity, getResources().getString(R.string.label_series_tag_cancelled), Toast.LENGTH_SHORT).show();
        } else {
            reloadData();
        }
    }

    @Subscribe
    public void viewTypeChanged(RecyclerViewTypeChangedEvent event) {

        Log.d(TAG, "RecyclerViewTypeChangedEvent");

        // Make sure to refresh the screen since switching view types causes the previous views to rebuild.
        refreshViews();
    }

    @Subscribe
    public void itemSelectionChanged(ItemSelectedChanged event) {
        Log.d(TAG, "itemSelectionChanged");
        // Each selection change re-checks the Delete button's enabled state and the select-all
        // label.
        updateDeleteMultipleItemsButtonState();
        updateSelectAllButtonText();
    }

}
