/*
 * Shows the TV guide as two side-by-side grids: a forward grid for a chosen day and a reverse grid
 * covering roughly the previous 24 hours up to now. The user swaps between them with the reverse
 * button, a swipe on the day selector, or a sideways drag of the channel column. Loading is a
 * chain: channels arrive in onChannelsLoaded, then getAllPrograms feeds fetchAVCData and
 * showEPGOnScreen into setEPGGridView, while getAllReversePrograms feeds fetchReverseAVCData and
 * showReverseEPGOnScreen into setReverseEPGGridView. Each network step removes its earlier
 * LiveData observer on the view model before requesting, and offline steps redraw cached maps or
 * show the no-connection view. While resumed, a handler reloads channels on an interval from the
 * view model, and bus, Rx and LiveData events trigger reloads or plain redraws.
 */
package au.com.velriria.app.fetchepg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.NotificationHandler;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.service.FirebaseRemoteConfigRepository;
import au.com.velriria.app.service.TVGuideFragmentGridViewModel;
import au.com.velriria.app.service.TVGuideFragmentGridViewModelFactory;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.ChannelFilterKt;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.common.VirtualChannelManagerKt;
import au.com.velriria.library.app.notification.SimpleCallback;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.commands.parameters.incoming.UpdateEPGSettings;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.epg.DvbChannel;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.AnimationStateChangedEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.video.download.repo.DownloadedRepository;

import com.squareup.otto.Subscribe;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives callbacks from the forward and reverse grid adapters, both of which are given this
 * fragment, and from both day changers, such as itemSelected, channelSelected, daySelected and
 * reverseDaySelected.
 */
public class TVGuideFragmentGrid extends TVGuideFragment implements FetchEPGAdapter.FetchEPGAdapterInterface, EPGDayChanger.WeekdayToggleInterface, ReverseEPGDayChanger.ReverseWeekdayToggleInterface {
    /**
     * The constant TAG.
     */
    private static final String TAG = "TVGuideFragmentGrid";
    /**
     * Duration handed to the Functionality move animations each time the view switches between the
     * forward and reverse grids.
     */
    private static final long EPG_SWITCH_ANIMATION_DURATION = 300;
    /**
     * The Activity
     */
    private AppCompatActivity activity;
    /**
     * One-shot scroll requests read by the block posted in setEPGGridView: shouldScrollToEnd opens
     * the new day at its right end, shouldScrollToStart at its left. Each is cleared once used and
     * both are cleared in daySelected. The under-four-hours timeline scroll takes priority over
     * both.
     */
    boolean shouldScrollToEnd = false;
    boolean shouldScrollToStart = false;
    /**
     * Self-reposting refresh runnable built in startEPGRefreshTask and removed in
     * stopEPGRefreshTask; the no-argument Handler is bound to the looper of the thread that
     * constructs the fragment.
     */
    Runnable mHandlerTask;
    Handler mHandler = new Handler();
    private TVGuideCoachingFragment coachingFragment;
    /**
     * Kept across onCreateView calls so the inflated grids and their loaded data survive when the
     * fragment's view is requested again; a repeat call only detaches it from its old parent.
     */
    private View fragmentView = null;
    /**
     * Channels last passed to onChannelsLoaded, or rebuilt from ChannelsManager when the
     * favourite-channel event fires; both program requests are made for this list.
     */
    private List<ChannelEntity> channelEntityList;
    /**
     * Rows actually shown, rebuilt by showEPGOnScreen as the favourites list (when non-empty)
     * followed by channelEntityList. The reverse grid reuses it, so its rows follow the forward
     * grid's last draw and are empty until the first one.
     */
    private List<ChannelEntity> allChannelEntityList = new ArrayList<>();
    private List<ChannelEntity> favouriteEntityList;
    private List<ChannelEntity> virtualChannelEntityList;
    /**
     * Forward programs keyed by string, filled from the EPG response; showEPGOnScreen merges the
     * AVC entries into this same map with putAll.
     */
    private Map<String, List<TVProgramItem>> programItemList;
    /**
     * Start of the forward window, snapped with a step of 30, recorded by getAllPrograms and
     * daySelected.
     */
    private long displayedShowsStartTime = 0;
    /**
     * Forward grid position, saved before data is replaced and handed back to
     * epgGridAdapter.scrollTo afterwards.
     */
    private long scrollTime = 0;
    /**
     * Vertical offset of the forward grid; setReverseEPGGridView also scrolls the reverse grid to
     * it so both open at the same rows.
     */
    private int scrollY = 0;

    /**
     * Set whenever the API error view is shown; the back-online observer refreshes only while it
     * is non-null.
     */
    private CoreFragment noConnectionFragment;
    /**
     * Becomes true only after setEPGGridView has also redrawn the reverse grid; addOnBoarding
     * waits for it.
     */
    private boolean isDataReady = false;
    /**
     * True from a forward program request until fetchAVCData finishes or the request fails;
     * recording-list updates are ignored meanwhile.
     */
    private boolean isLoadingPrograms = false;

    /**
     * Last animation state received from the bus; the onboarding coaching is shown only while it
     * is 0.
     */
    private int parentAnimationState = 0;

    /**
     * Set when the view is created and on pause, compared in onResume to detect a change of day,
     * then cleared. onResume reads it directly, so it must be set before each resume.
     */
    private Date pausedDate;
    /**
     * Posts the scroll-restoring blocks so they run after the current main-thread work, following
     * the adapter refresh.
     */
    private Handler uiHandler = new Handler();
    private TVGuideFragmentGridViewModel viewModel;
    /**
     * Fetch EPG Section
     */
    private View weekdayLayout;
    private EPGDayChanger weekdayToggleView;
    private FetchEPGAdapter epgGridAdapter;
    private HorizontalScrollView weekdayLayoutScrollView;
    private EPGView epgGridView;
    /**
     * Reverse EPG section
     */
    private boolean showingReverseEPG;
    private ImageView reverseActionButton;
    /**
     * Scroll listener added to the day selector when the button opens the reverse grid; the
     * previous one is removed first so only one stays registered.
     */
    private ViewTreeObserver.OnScrollChangedListener weekdayScrollListener;
    private View reverseDayLayout;
    private ReverseEPGView reverseEpgGridView;
    private ReverseEPGDayChanger reverseWeekdayToggleView;
    private FetchReverseEPGAdapter reverseEpgGridAdapter;
    /**
     * Reverse grid position, recorded from its adapter and view before switching back or
     * reloading.
     */
    private long reverseScrollTime = 0;
    private int reverseScrollY = 0;
    /**
     * Width given to the reverse grid on first layout: screen width minus the forward grid's
     * channel column, e.g. 1080 − 216 = 864 pixels. It is also the distance the reverse grid is
     * moved out to the left.
     */
    private int reverseEpgWidth;
    /**
     * Reverse programs keyed by string, with catchup flags applied when logged in;
     * showReverseEPGOnScreen merges AVC entries in. Null until the first successful reverse load,
     * which lets showReverseEPG load lazily.
     */
    private Map<String, List<TVProgramItem>> reverseProgramItemMap;
    /**
     * Channel map from the reverse catchup response (getChannels); null when the response was
     * null, and used to set catchup flags on reverse programs.
     */
    private Map<String, List<Long>> reverseCatchupHwwIdMap;
    /**
     * Reverse AVC programs; replaced as a whole on each non-empty response and kept when a
     * response is empty.
     */
    private Map<String, List<TVProgramItem>> virtualReverseProgramItemMap;
    /**
     * Window of the last online fetchAVCData call, reused when favourite channels change so the
     * grid is redrawn for the same period.
     */
    private long showFavouriteChannelFrom = 0;
    private long showFavouriteChannelTo = 0;
    /**
     * AVC Section
     */
    private Map<String, List<TVProgramItem>> virtualProgramItemMap = new HashMap<>();
    /**
     * Timestamps of each loading stage, reported through the view model every time
     * showReverseEPGOnScreen runs; loadChannelsStartTime also drives the 60-second check in
     * startEPGRefreshTask.
     */
    private TVGuideFragment.LoadingEPGEventParams loadingEPGEventParams = new TVGuideFragment.LoadingEPGEventParams();
    /**
     * X where the current swipe on the day selector began; 0 means no swipe in progress.
     */
    private float dateSelectorStartX;
    /**
     * Id given to the placeholder channel built by generateDummyChannelEntity;
     * findDummyChannelPosition locates its row.
     */
    private String dummyChannelId = "1234567";
    /**
     * Holds the Rx subscriptions made in onCreate and is disposed in onDestroy.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Sets the inherited tvGuideInterface, which itemSelected forwards grid taps to.
     */
    public static TVGuideFragmentGrid newHomeInstance(TVGuideFragment.TVGuideInterface tvGuideInterface) {
        TVGuideFragmentGrid tvGuideFragment = new TVGuideFragmentGrid();
        tvGuideFragment.tvGuideInterface =  tvGuideInterface;
        return tvGuideFragment;
    }

    /**
     * Builds the view model through its factory and wires view-model events to reloads. The Rx
     * subscriptions go into compositeDisposable, while the LiveData observers follow this
     * fragment's lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        viewModel = ViewModelProviders.of(this, new TVGuideFragmentGridViewModelFactory(new APIParameterImpl(activity), SharedStateManager.Companion.getInstance(), DownloadedRepository.Companion.getInstance(activity.getApplication()), new AuthenticateDevice(activity, new BookmarkRepository(activity.getApplication())))).get(TVGuideFragmentGridViewModel.class);
        // Assigned on every onCreate, including when ViewModelProviders hands back an existing
        // view model.
        viewModel.remoteConfigRepository = new FirebaseRemoteConfigRepository();
        // Rx events are moved onto the main thread with runOnUiThread. A CHANNEL event refreshes
        // the fragment. Subscription or login events reload catchup and force a channel reload,
        // but only once the forward grid has been built.
        compositeDisposable.add(viewModel.getRefreshState().getUiPublisher().subscribe(event -> {
            if (activity != null) {
                if (event == Event.CHANNEL.INSTANCE) {
                    activity.runOnUiThread(() -> TVGuideFragmentGrid.this.refreshFragment());
                } else if (event == Event.SUBSCRIPITON.INSTANCE || event == Event.LOGGEDIN.INSTANCE) {
                    activity.runOnUiThread(() -> {
                        if (epgGridAdapter != null) {
                            getAllReverseCatchup(true);
                            getAllChannels(true, true);
                        }
                    });
                }
            }
        }));
        // Reacts only when channels are already loaded and the fragment is attached.
        viewModel.observeFTAChannelsUpdate().observe(this, loggedIn -> {
            if (channelEntityList != null && !channelEntityList.isEmpty() && isAdded()) {
                onFoundFtaChannels();
            }
        });
        // A target set-top box event may show the onboarding coaching; addOnBoarding checks the
        // remaining conditions.
        viewModel.observeSetTargetStbEvent().observe(this, it -> {
            if (it) {
                addOnBoarding();
            }
        });
        // A reminder event refreshes the whole fragment on the main thread.
        compositeDisposable.add(viewModel.getRefreshState().getReminderPublisher().subscribe(intent -> {
            if (activity != null) {
                activity.runOnUiThread(() -> TVGuideFragmentGrid.this.refreshFragment());
            }
        }));
    }

    /**
     * Offline, re-delivers the cached channels to onChannelsLoaded so the program loaders take
     * their offline branches and redraw cached data; with no cached channels the no-connection
     * view is shown. Online, the inherited loader runs.
     */
    @Override
    public void getAllChannels(boolean shouldShowLoading, boolean forceToLoad) {
        if (!viewModel.isNetworkAvailable()) {
            if (channelEntityList != null && !channelEntityList.isEmpty()) {
                onChannelsLoaded(channelEntityList, virtualChannelEntityList);
            } else {
                showApiErrorView(TVGuideFragmentGrid.ErrorType.NoConnection);
            }
        } else {
            super.getAllChannels(shouldShowLoading, forceToLoad);
        }
    }

    /**
     * The first call inflates the layout, wires both grids and day selectors, and starts the
     * catchup and channel loads. Later calls return the same view after detaching it from its
     * previous parent, so nothing is reloaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.tv_guide_fragment_grid, container, false);
            setLoadingView(fragmentView.findViewById(R.id.loadingView_tv_guide));
            // Consumes every touch so the grid beneath the loading view cannot be used while it
            // shows.
            fragmentView.findViewById(R.id.loadingView_tv_guide).setOnTouchListener((view, motionEvent) -> true);
            epgGridView = (EPGView) fragmentView.findViewById(R.id.epg_grid_view);
            reverseEpgGridView = (ReverseEPGView) fragmentView.findViewById(R.id.reverse_epg_grid_view);
            initWeekdayViews();
            initEPGViewsAnimationAndScroll();
            activity = (AppCompatActivity) getActivity();
            // Timing starts fresh here; the channel start stamp also marks when the last channel
            // load began, for startEPGRefreshTask.
            loadingEPGEventParams.resetParams();
            loadingEPGEventParams.loadChannelsStartTime = System.currentTimeMillis();
            // If the catchup response arrives after the reverse programs, its observer applies the
            // flags to them because needUpdateUI is true; if it arrives first,
            // getAllReversePrograms applies them when logged in.
            getAllReverseCatchup(true);
            getAllChannels(true, false);
            observeFavouriteChannelEvent();
            observeBackOnLineEvent();
        } else {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }
        // Refreshed on every call so onResume has a date to compare with.
        pausedDate = new Date();
        return fragmentView;
    }

    /**
     * Once connectivity returns and an error fragment has been shown, noConnectionRefresh removes
     * it and reloads.
     */
    private void observeBackOnLineEvent() {
        StateManager.getInstance().getNetworkConnectionState().observe(this, isConnected -> {
            if (isConnected && noConnectionFragment != null) {
                TVGuideFragmentGrid.this.noConnectionRefresh();
            }
        });
    }

    /**
     * When the favourite-channel event is registered and the user is logged in, rebuilds the
     * channel list from ChannelsManager. Both grids are then redrawn from the cached maps without
     * a network request, the forward grid using the window of the last AVC fetch.
     */
    private void observeFavouriteChannelEvent() {
        viewModel.registerFavouriteChannelEvent().observe(this, isRegistered -> {
            if (isRegistered && viewModel.isLoggedIn()) {
                channelEntityList = new ArrayList<>();
                channelEntityList.addAll(viewModel.getChannelEntityListFromChannelsManager(ChannelsManager.getInstance()));
                showEPGOnScreen(programItemList, virtualProgramItemMap, showFavouriteChannelFrom, showFavouriteChannelTo);
                // Reverse window starts 24 hours (86,400,000 ms) before server time, snapped with
                // a step of 30.
                Long startTime = Functionality.getClosestSnapTime(Functionality.currentTimeAccordingToServer() - 24 * 3600 * 1000, 30);
                showReverseEPGOnScreen(reverseProgramItemMap, virtualReverseProgramItemMap, startTime);
            }
        });
    }

    /**
     * Requests which channels have reverse catchup and stores the result in
     * reverseCatchupHwwIdMap. Offline, it shows the no-connection view only if no catchup map was
     * ever stored. Without a cookie, or with an empty dvbChannels list, it does nothing. With
     * needUpdateUI true and reverse data already shown, the new flags are applied and the reverse
     * grid redrawn.
     */
    private void getAllReverseCatchup(boolean needUpdateUI) {
        String cookie = StateManager.getInstance().getCookie();
        CopyOnWriteArrayList<DvbChannel> dvbChannels = ChannelsManager.getInstance().getAllDvbChannels();
        if (!viewModel.isNetworkAvailable()) {
            if (reverseCatchupHwwIdMap == null) {
                showApiErrorView(TVGuideFragmentGrid.ErrorType.NoConnection);
            }
            return;
        }
        if (cookie == null || dvbChannels.isEmpty()) {
            return;
        }
        viewModel.requestReverseCatchup(cookie, dvbChannels);
        viewModel.getReverseCatchupResponse().observe(this, reverseCatchupParser -> {
            if (reverseCatchupParser != null) {
                reverseCatchupHwwIdMap = reverseCatchupParser.getChannels();
                if (needUpdateUI && reverseEpgGridAdapter != null && reverseProgramItemMap != null) {
                    reverseProgramItemMap = viewModel.setReverseCatchupFlag(reverseProgramItemMap, reverseCatchupHwwIdMap, channelEntityList);
                    reverseEpgGridAdapter.notifyDataSetChanged();
                }
            } else {
                reverseCatchupHwwIdMap = null;
            }
        });
    }

    /**
     * Finds the day selector views and sets up two ways to switch grids from them: the reverse
     * button, and a horizontal swipe on the selector. The selector is scrolled to its right end,
     * the position used while the forward grid shows, and the forward grid is marked as shown.
     */
    private void initWeekdayViews() {
        weekdayLayout = fragmentView.findViewById(R.id.week_day_layout);
        weekdayLayoutScrollView = (HorizontalScrollView) fragmentView.findViewById(R.id.week_day_layout_scroll);
        weekdayToggleView = (EPGDayChanger) fragmentView.findViewById(R.id.epg_weekday_toggle_view);
        weekdayToggleView.init(activity, this, isSmallDevice());
        reverseWeekdayToggleView = (ReverseEPGDayChanger) fragmentView.findViewById(R.id.epg_reverse_weekday_view);
        reverseActionButton = (ImageView) fragmentView.findViewById(R.id.reverse_button);
        reverseDayLayout = fragmentView.findViewById(R.id.reverse_day_layout);
        reverseDayLayout.setVisibility(View.VISIBLE);
        reverseWeekdayToggleView.init(this, isSmallDevice());
        reverseActionButton.setOnClickListener(v -> {
            if (!showingReverseEPG) {
                weekdayLayoutScrollView.getViewTreeObserver().removeOnScrollChangedListener(weekdayScrollListener);
                // While the reverse grid is shown, every scroll that leaves the selector at its
                // left edge (canScrollHorizontally(-1) is false) sends the switch event with the
                // reverse button's bounds, padded by padding_coaching_button.
                weekdayScrollListener = () -> {
                    if (!weekdayLayoutScrollView.canScrollHorizontally(-1)) {
                        int padding = getResources().getDimensionPixelOffset(R.dimen.padding_coaching_button);
                        viewModel.sendEPGSwitchEvent(Functionality.getViewRect(reverseActionButton, padding));
                    }
                };
                weekdayLayoutScrollView.getViewTreeObserver().addOnScrollChangedListener(weekdayScrollListener);
                showReverseEPG("ButtonClick");
            } else {
                showNormalEPG("ButtonClick");
            }
        });
        // Scrolls the selector to its right end 50 ms later.
        new Handler().postDelayed(() -> weekdayLayoutScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT), 50);
        // Turns a horizontal swipe on the day selector into a grid switch. A finger moving right
        // (up at 320 after down at 200) scrolls the selector left and shows the reverse grid;
        // moving left scrolls it right and shows the forward grid. A swipe returns true so the
        // scroll view does not handle the release, while equal positions return false so taps
        // still work.
        weekdayLayoutScrollView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dateSelectorStartX = event.getX();
                    return false;           // if you return true, click events are not detected
                case MotionEvent.ACTION_MOVE:
                    // Takes the first move as the start when no down position was recorded, since
                    // the start is reset to 0 after each swipe.
                    if (dateSelectorStartX == 0) {
                        dateSelectorStartX = event.getX();
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    float dragX = event.getX();
                    if (dragX > dateSelectorStartX) {
                        weekdayLayoutScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                        if (!showingReverseEPG) {
                            showReverseEPG("EPGScroll");
                        }
                        dateSelectorStartX = 0;
                        return true;
                    } else if (dragX < dateSelectorStartX) {
                        weekdayLayoutScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        if (showingReverseEPG) {
                            showNormalEPG("EPGScroll");
                        }
                        dateSelectorStartX = 0;
                        return true;
                    } else {
                        return false;
                    }
            }
            return false;
        });
        showingReverseEPG = false;
    }

    /**
     * Over-scrolling the forward grid past its right edge moves to the next day and asks
     * setEPGGridView to open it at the start. Past its left edge, it shows the reverse grid and,
     * when selectPreviousDay succeeds, opens that day at its end.
     */
    private void setEPGOverScrollAction() {
        epgGridView.setOverScrollListener(new EPGViewOverScrollListener() {
            @Override
            public void loadNextDay() {
                if (weekdayToggleView.selectNextDay()) {
                    shouldScrollToStart = true;
                    weekdayToggleView.reload();
                }
            }

            @Override
            public void loadPreviousDay() {
                showReverseEPG("EPGScroll");
                if (weekdayToggleView.selectPreviousDay()) {
                    shouldScrollToEnd = true;
                    weekdayToggleView.reload();
                }
            }
        });
    }

    /**
     * Drags on the corner cell and the channel column move the whole forward grid sideways instead
     * of scrolling it.
     */
    private void setEPGChannelColumnScrollAction() {
        epgGridView.getCornerContainer().setOnTouchListener((View v, MotionEvent event) -> handleEventsForAnimation(event));
        epgGridView.getChannelScrollView().setOnTouchListener((View v, MotionEvent event) -> handleEventsForAnimation(event));
    }

    /**
     * Raw X of the previous touch event in a channel-column drag.
     */
    private float preX = 0;

    /**
     * Consumes down, move and up events: down stores the position, each move shifts the grid with
     * the finger, and up settles on one grid. Other actions, including cancel, return false.
     */
    private boolean handleEventsForAnimation(MotionEvent event) {
        switch (event.getAction()) {
            case (MotionEvent.ACTION_DOWN):
                this.preX = event.getRawX();
                return true;
            case (MotionEvent.ACTION_MOVE):
                float offset = event.getRawX() - this.preX;
                preX = event.getRawX();
                startMoveEPG(event, offset);
                return true;
            case (MotionEvent.ACTION_UP):
                setEPGWhenAnimationFinish(event);
                return true;
        }
        return false;
    }

    /**
     * Moves the forward grid so its left edge follows the finger, within limits. Rightward moves
     * are allowed only while more than the channel column's width remains to its right; leftward
     * moves only while the grid is offset and the finger is at least one column width from the
     * right edge. Alpha is the finger's share of the travel: screen 1080 and column 216 give 864,
     * so a finger at 432 fades both grids to 0.5.
     */
    private void startMoveEPG(MotionEvent event, float offset) {
        float rightWidth = Functionality.getScreenWidth(activity) - epgGridView.getX();
        if (rightWidth > epgGridView.getChannelScrollView().getWidth() && offset > 0 || offset < 0 && epgGridView.getX() > 0 && Functionality.getScreenWidth(activity) - event.getRawX() >= epgGridView.getChannelScrollView().getWidth()) {
            epgGridView.animate().x(event.getRawX()).setDuration(0).start();
            setAlpha(event.getRawX() / (Functionality.getScreenWidth(activity) - epgGridView.getChannelScrollView().getWidth()));
        }
    }

    /**
     * Releasing at or past half the screen width completes the switch to the reverse grid;
     * otherwise the forward grid returns and the drag origin is reset.
     */
    private void setEPGWhenAnimationFinish(MotionEvent event) {
        if (event.getRawX() >= Functionality.getScreenWidth(activity) / 2) {
            showReverseEPG("EPGScroll");
        } else {
            showNormalEPG("EPGScroll");
            preX = 0;

        }
    }

    /**
     * Cross-fades the two grids. The reverse grid gets the given alpha and only the forward grid's
     * TwoDScrollView gets the complement, so its channel column stays opaque.
     */
    private void setAlpha(float newAlpha) {
        reverseEpgGridView.setAlpha(newAlpha);
        reverseEpgGridView.invalidate();
        epgGridView.getTwoDScrollView().setAlpha(1f - newAlpha);
        epgGridView.getTwoDScrollView().invalidate();
    }

    /**
     * Shows the reverse grid and makes over-scrolling past its right edge return to the forward
     * grid; over-scrolling past its left edge does nothing.
     */
    private void setRevereEPGOverScrollAction() {
        reverseEpgGridView.setVisibility(View.VISIBLE);
        reverseEpgGridView.setOverScrollListener(new EPGViewOverScrollListener() {
            @Override
            public void loadNextDay() {
                showNormalEPG("EPGScroll");
            }

            @Override
            public void loadPreviousDay() {

            }
        });
    }

    /**
     * Waits for a layout in which both the reverse program area and the forward channel column
     * have a width, then removes itself so it runs once. It sizes the reverse grid to fit beside
     * the channel column, scrolls its time axis to the right end, and moves it out to the left
     * with a duration of 1 so it starts hidden.
     */
    private void setReverseEPGProgramAnimation() {
        final ViewTreeObserver observer = reverseEpgGridView.getTwoDScrollView().getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (reverseEpgGridView.getTwoDScrollView().getWidth() > 0 && epgGridView.getChannelSlotContainer().getWidth() > 0) {
                    reverseEpgGridView.getTwoDScrollView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) reverseEpgGridView.getLayoutParams();
                    reverseEpgWidth = Functionality.getScreenWidth(activity) - epgGridView.getChannelSlotContainer().getWidth();
                    params.width = reverseEpgWidth;
                    reverseEpgGridView.setLayoutParams(params);
                    reverseEpgGridView.getTimeScrollView().fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    Functionality.moveOutFromLeftAnimation(reverseEpgGridView, reverseEpgWidth, 1);
                }
            }
        });
    }

    /**
     * Wires the channel-column drag and the reverse grid's first-layout sizing, then links the two
     * grids to each other as outer sync views.
     */
    private void initEPGViewsAnimationAndScroll() {
        setEPGChannelColumnScrollAction();
        setReverseEPGProgramAnimation();
        epgGridView.setOuterSyncView(reverseEpgGridView);
        reverseEpgGridView.setOuterSyncView(epgGridView);
    }

    /**
     * Fades and slides back to the forward grid, points the selector and corner label at the
     * forward day, and records where the reverse grid was. On an actual switch, it moves today's
     * time axis to its left end or, when another day is selected, reselects the current day. The
     * source string goes with the switch event.
     */
    private void showNormalEPG(String clickSource) {
        setAlpha(0.0f);
        Functionality.moveBackAnimation(epgGridView, EPG_SWITCH_ANIMATION_DURATION);
        Functionality.moveOutFromLeftAnimation(reverseEpgGridView, reverseEpgWidth, EPG_SWITCH_ANIMATION_DURATION);
        epgGridView.scrollChanged();
        weekdayLayoutScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        updateCornerView(weekdayToggleView.getSelectedDay().getLabel());
        reverseActionButton.setImageResource(R.drawable.ic_reverse);
        if (showingReverseEPG) {
            if (weekdayToggleView.isToday()) {
                epgGridView.getTimeScrollView().fullScroll(HorizontalScrollView.FOCUS_LEFT);
            } else {
                weekdayToggleView.selectCurrentDay();
            }
            showingReverseEPG = false;
        }
        if (reverseEpgGridAdapter != null) {
            reverseScrollTime = reverseEpgGridAdapter.getScrolledTime();
        }
        reverseScrollY = reverseEpgGridView.getScrolledY();
        viewModel.generateEPGSwitchedEvent("StandardEPG", clickSource);
    }

    /**
     * Shows the first three characters of the label in the corner cell; "Today" (any case) is
     * replaced by Date.toString(), whose fixed format begins with the English three-letter
     * weekday, such as "Mon". Labels must have at least three characters for substring.
     */
    private void updateCornerView(String label) {
        if (label.equalsIgnoreCase("Today")) {
            label = new Date().toString();
        }
        TextView dayLabel = (TextView) epgGridView.getCornerContainer().getChildAt(0);
        if (dayLabel != null) {
            dayLabel.setText(label.substring(0, 3));
        }
    }

    /**
     * Fades in the reverse grid and slides the forward grid right by the screen width minus its
     * channel column, leaving a strip one column wide at the right edge. The selector and corner
     * then point at the reverse day. On an actual switch, it moves today's reverse axis to its
     * right end or reselects the current day. Reverse programs are loaded on first use, while
     * either reverse map is still null.
     */
    private void showReverseEPG(String clickSource) {
        setAlpha(1f);
        Functionality.moveOutFromRightAnimation(epgGridView, Functionality.getScreenWidth(activity) - epgGridView.getChannelSlotContainer().getWidth(), EPG_SWITCH_ANIMATION_DURATION);
        Functionality.moveBackAnimation(reverseEpgGridView, EPG_SWITCH_ANIMATION_DURATION);
        weekdayLayoutScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
        updateCornerView(reverseWeekdayToggleView.getSelectedDay().getLabel());
        if (!showingReverseEPG) {
            if (reverseWeekdayToggleView.isToday()) {
                reverseEpgGridView.getTimeScrollView().fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            } else {
                reverseWeekdayToggleView.selectCurrentDay();
            }
            showingReverseEPG = true;
        }

        reverseActionButton.setImageResource(R.drawable.ic_reverse_back);

        if (reverseProgramItemMap == null || virtualReverseProgramItemMap == null) {
            getAllReversePrograms(true);
        }
        viewModel.generateEPGSwitchedEvent("ReverseEPG", clickSource);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        generateUIUpLayer(fragmentView);
   }

    /**
     * Shows the coaching screen only when all of these hold: the parent's animation state is 0,
     * data is ready, the target set-top box is connected, Wi-Fi or mobile data is available, the
     * first-time preference is set, and no other onboarding view is showing. The shown flag is set
     * first and the forward grid restored if needed. The parent, which must be a
     * TVGuideParentFragment, then loads the screen full screen.
     */
    void addOnBoarding() {
        if (parentAnimationState == 0 && isDataReady && viewModel.isTargetSTBConnected(SetTopBoxManager.getInstance()) &&
                (Functionality.isWifiAvailable(activity) || Functionality.isMobileAvailable(activity)) && PreferenceManager.getInstance(activity.getApplicationContext()).isFirstTimeShowEPG() &&
                !StateManager.getInstance().isAnyOnBoardingViewShown()) {
            StateManager.getInstance().setOnBoardingIsShown(true);
            coachingFragment = (TVGuideCoachingFragment) TVGuideCoachingFragment.newInstance(reverseActionButton);
            if (showingReverseEPG) {
                showNormalEPG("EPGScroll");
            }
            ((TVGuideParentFragment) getParentFragment()).loadChildFragment(coachingFragment, getChildFragmentLayout(), CoreFragment.FragmentLaunchType.FULL_SCREEN);
        }
    }
    /**
     * When the page becomes visible, any program left selected in the forward grid is cleared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (epgGridAdapter != null) {
                epgGridAdapter.clearSelectedProgramEPG();
            }
        }
    }

    /**
     * Acts only on a real change of state while visible, then retries the onboarding with the new
     * state.
     */
    @Subscribe
    public void onParentAnimationStateChanged(AnimationStateChangedEvent event) {
        if (parentAnimationState != event.getAnimationState() && isVisibleToUser) {
            parentAnimationState = event.getAnimationState();
            addOnBoarding();
        }
    }

    /**
     * A result for the ACTIVATION request refreshes the fragment.
     */
    @Override
    public void onResult(int mCurrentRequest, int resultCode, Intent data) {
        super.onResult(mCurrentRequest, resultCode, data);
        if (mCurrentRequest == DataItemKey.ACTIVATION) {
            refreshFragment();
        }
    }

    /**
     * Reloads programs for both grids with the loading view, after saving each grid's position;
     * does nothing before the forward grid exists.
     */
    @Override
    public void refreshData() {
        if (epgGridAdapter != null) {
            scrollTime = epgGridAdapter.getScrolledTime();
            scrollY = epgGridView.getScrolledY();
            loadingEPGEventParams.resetParams();
            getAllPrograms(true);
            if (reverseEpgGridAdapter != null) {
                reverseScrollTime = reverseEpgGridAdapter.getScrolledTime();
                reverseScrollY = reverseEpgGridView.getScrolledY();
                getAllReversePrograms(true);
            }
        } else {
            Log.d("yrs", "Shouldn't come here:");
        }
    }

    /**
     * Restarts the periodic refresh. If the day of the month changed while paused (paused on the
     * 31st, resumed on the 1st), the selector is rebuilt and programs from now to the end of today
     * are loaded. Devices that are not small also redraw the forward grid, and a showing reverse
     * grid has its time axis moved one pixel left after 100 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        startEPGRefreshTask();
        if (new Date().getDate() != pausedDate.getDate()) {
            weekdayToggleView.refresh();
            daySelected(Functionality.currentTimeAccordingToServer(), Functionality.getEndOfDay(new Date()).getTime());
        }

        if (!isSmallDevice() && epgGridAdapter != null) {
            notifyAdapter();
        }

        if (showingReverseEPG && reverseEpgGridAdapter != null && pausedDate != null) {
            new Handler().postDelayed(() -> {
                reverseEpgGridView.getTimeScrollView().scrollTo(reverseEpgGridView.getScrolledX() - 1, 0);
            }, 100);
        }
        pausedDate = null;
    }

    /**
     * Stops the refresh timer and stamps the pause time for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopEPGRefreshTask();
        pausedDate = new Date();
    }

    /**
     * Stores both channel lists and starts the forward and reverse program loads without the
     * loading view.
     */
    @Override
    public void onChannelsLoaded(List<ChannelEntity> channelEntityList, List<ChannelEntity> avcChannelEntityList) {
        this.channelEntityList = channelEntityList;
        virtualChannelEntityList = avcChannelEntityList;
        loadingEPGEventParams.loadChannelsEndTime = System.currentTimeMillis();
        getAllPrograms(false);
        getAllReversePrograms(false);
    }

    /**
     * Reverse window runs from 24 hours before to 1 hour after server time, each end snapped with
     * a step of 30; 14:00 gives 14:00 on the previous day to 15:00 before snapping.
     */
    private void getAllReversePrograms(boolean showLoading) {
        Long startTime = Functionality.getClosestSnapTime(Functionality.currentTimeAccordingToServer() - 24 * 3600 * 1000, 30);
        Long endTime = Functionality.getClosestSnapTime(Functionality.currentTimeAccordingToServer() + 1 * 3600 * 1000, 30);
        getAllReversePrograms(this.channelEntityList, this.virtualChannelEntityList, startTime, endTime, showLoading);
    }

    /**
     * Chooses the forward window: the selected day's start and end when getLastSelectedDay() is
     * positive, otherwise today's minimum start time (snapped) to the end of today. Offline with
     * cached programs, it skips the request and goes straight to fetchAVCData, which redraws from
     * cache; offline without programs, it shows the no-connection view. The AVC window here starts
     * 24 hours before server time.
     */
    private void getAllPrograms(boolean showLoading) {
        if (!viewModel.isNetworkAvailable()) {
            if (programItemList == null || programItemList.isEmpty()) {
                showApiErrorView(TVGuideFragmentGrid.ErrorType.NoConnection);
            } else {
                Long startTime;
                Long endTime;
                if (weekdayToggleView != null && weekdayToggleView.getLastSelectedDay() > 0) {
                    startTime = weekdayToggleView.getSelectedDay().getStartOfDay();
                    endTime = weekdayToggleView.getSelectedDay().getEndOfDay();
                } else {
                    startTime = Functionality.getClosestSnapTime(EPGGridUtils.getMinimumStartTime(Functionality.currentTimeAccordingToServer()), 30);
                    endTime = EPGGridUtils.getEndOfDay(Functionality.currentTimeAccordingToServer());
                }
                Long startAVC = Functionality.getClosestSnapTime(Functionality.currentTimeAccordingToServer() - 24 * 3600 * 1000, 30);
                fetchAVCData(virtualChannelEntityList, startAVC, startTime, endTime);
            }
        } else {
            if (weekdayToggleView != null && weekdayToggleView.getLastSelectedDay() > 0) {
                displayedShowsStartTime = weekdayToggleView.getSelectedDay().getStartOfDay();
                getAllPrograms(this.channelEntityList, this.virtualChannelEntityList, displayedShowsStartTime, weekdayToggleView.getSelectedDay().getEndOfDay(), showLoading);
            } else {
                displayedShowsStartTime = Functionality.getClosestSnapTime(EPGGridUtils.getMinimumStartTime(Functionality.currentTimeAccordingToServer()), 30);
                getAllPrograms(this.channelEntityList, this.virtualChannelEntityList, displayedShowsStartTime, EPGGridUtils.getEndOfDay(Functionality.currentTimeAccordingToServer()), showLoading);
            }
        }
    }

    /**
     * Loads reverse programs for the given channels and window, applies catchup flags when logged
     * in, then hands over to fetchReverseAVCData. Offline, it redraws cached reverse data or shows
     * the no-connection view. Without a cookie or a channel list, it hides the loading view and
     * stops; a null response shows the API error view.
     */
    private void getAllReversePrograms(final List<ChannelEntity> channelEntityList, final List<ChannelEntity> avcChannelPath, final long startTime, final long endTime, boolean showLoading) {
        if (!viewModel.isNetworkAvailable()) {
            if (reverseProgramItemMap == null || reverseProgramItemMap.isEmpty()) {
                showApiErrorView(TVGuideFragmentGrid.ErrorType.NoConnection);
            } else {
                fetchReverseAVCData(avcChannelPath, startTime, endTime);
            }
        } else {
            loadingEPGEventParams.loadReverseProgramsStartTime = System.currentTimeMillis();
            if (showLoading) {
                showLoading();
            }
            String cookie = StateManager.getInstance().getCookie();
            // This end stamp is provisional; the reverse AVC observer overwrites it when its
            // response arrives.
            loadingEPGEventParams.loadReverseProgramsEndTime = System.currentTimeMillis();
            if (cookie == null || channelEntityList == null) {
                hideLoading();
                return;
            }
            // Drops the observer of any earlier request so only this call's callback handles the
            // response.
            viewModel.getReverseEpgResponse().removeObservers(this);
            viewModel.requestReverseEPGForMultiChannels(channelEntityList, startTime, endTime, cookie);
            viewModel.getReverseEpgResponse().observe(this, epgResponseParser -> {
                if (epgResponseParser != null) {
                    reverseProgramItemMap = viewModel.getProgramsMapFromEPGResponse(channelEntityList, epgResponseParser, startTime, endTime);
                    if (viewModel.isLoggedIn()) {
                        // Uses the catchup map as it stands; if it is still null here,
                        // getAllReverseCatchup called with needUpdateUI applies the flags when its
                        // response arrives.
                        reverseProgramItemMap = viewModel.setReverseCatchupFlag(reverseProgramItemMap, reverseCatchupHwwIdMap, this.channelEntityList);
                    }
                    fetchReverseAVCData(avcChannelPath, startTime, endTime);
                } else {
                    showApiErrorView(TVGuideFragmentGrid.ErrorType.APIError);
                }
            });
        }
    }
    /**
     * The reverse grid is hidden while the loading view is up and shown again when it goes away.
     */
    @Override
    public void showLoading() {
        reverseEpgGridView.setVisibility(View.GONE);
        super.showLoading();
    }
    @Override
    public void hideLoading() {
        reverseEpgGridView.setVisibility(View.VISIBLE);
        super.hideLoading();
    }
    /**
     * Requests forward programs for the window; on success it builds the program map and passes on
     * to fetchAVCData, with an AVC window starting 24 hours before server time. An empty or
     * missing cookie hides the loading view and stops, and a null response shows the API error
     * view. isLoadingPrograms stays true until one of these ends or fetchAVCData finishes.
     */
    public void getAllPrograms(final List<ChannelEntity> channelEntityList, final List<ChannelEntity> avcChannelPath, final long startTime, final long endTime, boolean showLoading) {
        loadingEPGEventParams.loadProgramsStartTime = System.currentTimeMillis();
        if (showLoading) {
            showLoading();
        }
        isLoadingPrograms = true;
        String cookie = StateManager.getInstance().getCookie();
        loadingEPGEventParams.loadProgramsEndTime = System.currentTimeMillis();
        if (cookie == null || cookie.isEmpty()) {
            hideLoading();
            isLoadingPrograms = false;
            return;
        }
        viewModel.getEpgResponse().removeObservers(this);
        viewModel.requestEPGForMultiChannels(channelEntityList, startTime, endTime, cookie);
        viewModel.getEpgResponse().observe(this, epgResponseParser -> {
            loadingEPGEventParams.loadProgramsEndTime = System.currentTimeMillis();
            if (epgResponseParser != null) {
                programItemList = viewModel.getProgramsMapFromEPGResponse(channelEntityList, epgResponseParser, startTime, endTime);
                Long startAVC = Functionality.getClosestSnapTime(Functionality.currentTimeAccordingToServer() - 24 * 3600 * 1000, 30);
                fetchAVCData(avcChannelPath, startAVC, startTime, endTime);
            } else {
                isLoadingPrograms = false;
                showApiErrorView(TVGuideFragmentGrid.ErrorType.APIError);
            }
        });
    }

    /**
     * Removes the error fragment if it is attached, and reloads channels only when the device is
     * authenticated.
     */
    @Override
    public void noConnectionRefresh() {
        if (noConnectionFragment != null && noConnectionFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().remove(noConnectionFragment).commit();
        }
        if (viewModel.isAuthenticated()) {
            reloadData();
        }
    }
    /**
     * Reloads channels with the loading view, without forcing.
     */
    public void reloadData() {
        getAllChannels(true, false);
    }
    /**
     * Authenticates the device through the view model, converts the result into a callback with
     * authenticateDevicePostProcess, and passes it on.
     */
    private void login() {
        showLoading();
        viewModel.authenticateDevice(viewModel.getAuthenticateDevice()).observe(this, s -> {
            SimpleCallback callback = viewModel.authenticateDevicePostProcess(viewModel.getAuthenticateDevice(), s);
            authenticateResponseProcess(callback.getTaskCallback(), callback.getTitle(), callback.getMessage());
        });
    }

    /**
     * Success sends the login event and reloads the channels; any other result shows the API error
     * view, and the title and message go unused here.
     */
    private void authenticateResponseProcess(TaskCallback callback, String title, String message) {
        if (callback == TaskCallback.Successful) {
            viewModel.sendLoginEvent();
            reloadData();
        } else {
            hideLoading();
            showApiErrorView(TVGuideFragmentGrid.ErrorType.APIError);
        }
    }

    /**
     * The error view's second button is labelled only when downloads exist, and it sends the
     * view-downloads event.
     */
    @Override
    public void secondButtonClickImpl() {
        viewModel.sendViewDownloadsEvent();
    }

    /**
     * Replaces the guide with the no-connection fragment. NoConnection picks the no-internet
     * strings and APIError the cannot-connect ones. The view-downloads label is passed only when
     * downloaded items exist, otherwise null. The fragment is kept so the back-online observer can
     * remove it later.
     */
    private void showApiErrorView(TVGuideFragmentGrid.ErrorType type) {
        hideLoading();
        epgGridView.setVisibility(View.GONE);
        weekdayToggleView.setVisibility(View.GONE);
        String title = getString(type == TVGuideFragmentGrid.ErrorType.NoConnection ? R.string.label_no_internet_connection : R.string.label_cannot_connect_to_fetch);
        String message = getString(type == TVGuideFragmentGrid.ErrorType.NoConnection ? R.string.label_no_connection_msg : R.string.label_cannot_connect_to_fetch_msg);
        String tagString = viewModel.hasDownloadedItems() ? getString(R.string.label_view_download) : null;
        noConnectionFragment = showNoConnectionFragment(R.id.childFragmentLayoutTvGuideGrid, false, title, message, tagString);
    }

    /**
     * Loads AVC programs and then draws the forward grid. A request is made only when some
     * channels survive filterHiddenChannels and either a refresh is due, some channels were
     * hidden, or no AVC data is cached; otherwise the cached map is drawn. Every online path
     * clears isLoadingPrograms and ends in showEPGOnScreen.
     */
    private void fetchAVCData(List<ChannelEntity> avcChannelEntityList, Long avcStartTime, Long startTime, Long endTime) {
        if (!viewModel.isNetworkAvailable()) {
            if (virtualProgramItemMap == null || virtualProgramItemMap.isEmpty()) {
                showApiErrorView(TVGuideFragmentGrid.ErrorType.NoConnection);
            } else {
                showEPGOnScreen(programItemList, virtualProgramItemMap, startTime, endTime);
            }
        } else {
            List<ChannelEntity> validQIChannels = ChannelFilterKt.filterHiddenChannels(avcChannelEntityList);
            loadingEPGEventParams.loadAVCStartTime = System.currentTimeMillis();
            showFavouriteChannelFrom = startTime;
            showFavouriteChannelTo = endTime;
            // E.g. 10 AVC channels with 2 hidden leave 8 valid ones, and that size mismatch alone
            // forces a request.
            if (!validQIChannels.isEmpty() && (VirtualChannelManager.getInstance().needRefreshAvc() || validQIChannels.size() != avcChannelEntityList.size() || virtualProgramItemMap == null || virtualProgramItemMap.isEmpty())) {
                VirtualChannelManager.getInstance().setRefreshAvcTime();
                String cookie = StateManager.getInstance().getCookie();
                String capability = VirtualChannelManagerKt.getHttpCapabilities(activity);
                if (cookie != null) {
                    // For a window ending after today, such as tomorrow, the AVC request starts at
                    // the window start instead of 24 hours ago. The duration is endTime minus the
                    // chosen start, so a 24-hour day gives 86,400,000 ms.
                    if (endTime > EPGGridUtils.getEndOfDay(Functionality.currentTimeAccordingToServer())) {
                        avcStartTime = startTime;
                    }
                    viewModel.getVirtualChannelProgram().removeObservers(this);
                    viewModel.requestVirtualChannels(cookie, capability, VirtualChannelManagerKt.avcPaths(validQIChannels), avcStartTime, endTime - avcStartTime);
                    viewModel.getVirtualChannelProgram().observe(this, virtualChannelProgram -> {
                        isLoadingPrograms = false;
                        if (virtualChannelProgram == null || virtualChannelProgram.getSchedules() == null || virtualChannelProgram.getSchedules().isEmpty()) {
                            // An empty or null result clears all cached AVC programs; otherwise
                            // new entries are merged over the old ones by key.
                            virtualProgramItemMap.clear();
                        } else {
                            virtualProgramItemMap.putAll(VirtualChannelManager.getInstance().convertToTVProgramItem(avcChannelEntityList, virtualChannelProgram.getSchedules(), true));
                        }
                        loadingEPGEventParams.loadAVCEndTime = System.currentTimeMillis();
                        showEPGOnScreen(programItemList, virtualProgramItemMap, startTime, endTime);
                    });
                } else {
                    loadingEPGEventParams.loadAVCEndTime = System.currentTimeMillis();
                    isLoadingPrograms = false;
                    showEPGOnScreen(programItemList, virtualProgramItemMap, startTime, endTime);
                }
            } else {
                loadingEPGEventParams.loadAVCEndTime = System.currentTimeMillis();
                isLoadingPrograms = false;
                showEPGOnScreen(programItemList, virtualProgramItemMap, startTime, endTime);
            }
        }
    }

    /**
     * Loads reverse AVC programs and then draws the reverse grid. All online paths end in
     * showReverseEPGOnScreen, drawing the cached reverse data when no request is made. Offline, it
     * redraws cached data or shows the no-connection view.
     */
    private void fetchReverseAVCData(List<ChannelEntity> avcChannelEntityList, Long startTime, Long endTime) {
        if (!viewModel.isNetworkAvailable()) {
            if (virtualReverseProgramItemMap == null || virtualReverseProgramItemMap.isEmpty()) {
                showApiErrorView(TVGuideFragmentGrid.ErrorType.NoConnection);
            } else {
                showReverseEPGOnScreen(reverseProgramItemMap, virtualReverseProgramItemMap, startTime);
            }
            return;
        }
        List<ChannelEntity> validQIChannels = ChannelFilterKt.filterHiddenChannels(avcChannelEntityList);
        VirtualChannelManager.getInstance().setRefreshAvcTime();
        String cookie = StateManager.getInstance().getCookie();
        if (cookie != null && !validQIChannels.isEmpty()) {
            viewModel.getReverseVirtualChannelProgram().removeObservers(this);
            // Requests one hour beyond the window, so a 25-hour window asks for 26 hours
            // (93,600,000 ms).
            viewModel.requestReverseVirtualChannels(cookie, VirtualChannelManagerKt.avcPaths(validQIChannels), startTime, endTime - startTime + 3600000);
            viewModel.getReverseVirtualChannelProgram().observe(this, reverseVirtualChannelProgram -> {
                loadingEPGEventParams.loadReverseProgramsEndTime = System.currentTimeMillis();
                if (reverseVirtualChannelProgram != null && reverseVirtualChannelProgram.getSchedules() != null && !reverseVirtualChannelProgram.getSchedules().isEmpty()) {
                    // A non-empty result replaces the reverse AVC map as a whole and updates its
                    // catchup flags for the current login state; an empty one keeps the previous
                    // map.
                    virtualReverseProgramItemMap = VirtualChannelManager.getInstance().convertToTVProgramItem(avcChannelEntityList, reverseVirtualChannelProgram.getSchedules(), false);
                    virtualReverseProgramItemMap = viewModel.updateAVCCatchupFlag(virtualReverseProgramItemMap, avcChannelEntityList, StateManager.getInstance().isLoggedIn());
                }
                showReverseEPGOnScreen(reverseProgramItemMap, virtualReverseProgramItemMap, startTime);
            });
        } else {
            showReverseEPGOnScreen(reverseProgramItemMap, virtualReverseProgramItemMap, startTime);
        }

    }

    /**
     * Hides the loading view and shows the API error view when no programs exist. Otherwise it
     * reports the FTA events, merges AVC programs, sorts favourites with a placeholder channel
     * when enabled, and rebuilds allChannelEntityList. Per-row program lists from getRealData then
     * go to setEPGGridView. Copies of the row list are passed because allChannelEntityList is
     * cleared on the next draw.
     */
    private void showEPGOnScreen(Map<String, List<TVProgramItem>> programItemList, Map<String, List<TVProgramItem>> avcProgramItemMap, Long startTime, Long endTime) {
        hideLoading();
        if (programItemList == null) {
            Log.e(TAG, "Programs list is empty");
            showApiErrorView(TVGuideFragmentGrid.ErrorType.APIError);
            return;
        }
        // Sent before the AVC merge below, so it receives the map as it stands at that moment.
        viewModel.sendTrackingFTAEvent(getApiInfoString(), channelEntityList, programItemList);
        if (avcProgramItemMap != null && !avcProgramItemMap.isEmpty()) {
            // Mutates the map passed in, which is the programItemList field in each call here, so
            // later draws see the AVC entries too.
            programItemList.putAll(avcProgramItemMap);
        }
        if (viewModel.isFavouriteChannelEnabled()) {
            favouriteEntityList = ChannelFilterKt.sortFavouriteChannels(channelEntityList, generateDummyChannelEntity(), ChannelsManager.getInstance());
        }
        sendFTAChannelsLoadedEvent(channelEntityList, programItemList, "Grid");


        allChannelEntityList.clear();
        if (favouriteEntityList != null && !favouriteEntityList.isEmpty()) {
            allChannelEntityList.addAll(favouriteEntityList);
        }
        allChannelEntityList.addAll(channelEntityList);
        List<List<TVProgramItem>> usingProgramItems = viewModel.getRealData(new ArrayList<>(allChannelEntityList), programItemList, startTime, endTime);
        setEPGGridView(usingProgramItems, new ArrayList<>(allChannelEntityList), startTime, endTime, avcProgramItemMap);
    }

    /**
     * Same drawing step for the reverse grid, reusing the rows built by showEPGOnScreen and
     * reporting the loading timings on every call.
     */
    private void showReverseEPGOnScreen(Map<String, List<TVProgramItem>> programItemList, Map<String, List<TVProgramItem>> avcProgramItemMap, Long startTime) {
        hideLoading();
        viewModel.generateLoadingEPGSplunkEvent("grid", loadingEPGEventParams);

        if (programItemList == null) {
            Log.e(TAG, "Programs list is empty");
            showApiErrorView(TVGuideFragmentGrid.ErrorType.APIError);
            return;
        }
        if (avcProgramItemMap != null && !avcProgramItemMap.isEmpty()) {
            programItemList.putAll(avcProgramItemMap);
        }
        // The reverse grid's window ends 30 minutes before server time, snapped with a step of 30,
        // although the requests reached past the current time.
        Long endTime = Functionality.getClosestSnapTime(Functionality.currentTimeAccordingToServer() - 30 * 60 * 1000, 30);
        List<List<TVProgramItem>> usingProgramItems = viewModel.getRealData(new ArrayList<>(allChannelEntityList), programItemList, startTime, endTime);
        setReverseEPGGridView(usingProgramItems, new ArrayList<>(allChannelEntityList), startTime, endTime, avcProgramItemMap);
    }

    /**
     * Builds the placeholder row passed to sortFavouriteChannels; small devices pass 2 instead of
     * 3 to the ChannelEntity constructor, and the view model stamps it with dummyChannelId.
     */
    private ChannelEntity generateDummyChannelEntity() {
        ChannelEntity dummyChannel = new ChannelEntity(activity, VisualDataEntity.EntityViewType.Channel, isSmallDevice() ? 2 : 3, 1);
        return viewModel.generateDummyChannel(dummyChannelId, dummyChannel);
    }

    /**
     * Draws reverse data, then a posted scroll picks, in order: the timeline position when under
     * four hours remain in the day, the right end when today's reverse day is selected, or the
     * left end. All of these use the forward grid's scrollY.
     */
    private void setReverseEPGGridView(final List<List<TVProgramItem>> data, final List<ChannelEntity> channelist, final long minTime, final long maxTime, final Map<String, List<TVProgramItem>> avcProgramItemMap) {
        reverseEpgGridView.setVisibility(View.VISIBLE);
        reverseWeekdayToggleView.setVisibility(View.VISIBLE);
        int dummyChannelIndex = viewModel.findDummyChannelPosition(channelist);
        // An adapter built for 40 rows is reused for 38, but 42 rows need a new adapter.
        if (reverseEpgGridAdapter != null && reverseEpgGridAdapter.getNumberOfChannels() >= channelist.size()) {
            reverseEpgGridAdapter.setData(data, channelist, minTime, maxTime, avcProgramItemMap, dummyChannelIndex);
        } else {
            reverseEpgGridAdapter = new FetchReverseEPGAdapter(activity, data, channelist, this, minTime, maxTime, avcProgramItemMap, dummyChannelIndex);
            reverseEpgGridView.setAdapter(reverseEpgGridAdapter);
        }
        reverseEpgGridAdapter.notifyDataSetChanged();
        boolean isScrollToRight = reverseWeekdayToggleView.isToday();
        uiHandler.post(() -> {
            if (EPGGridUtils.isLessThanFourHoursLeftInDay(Functionality.currentTimeAccordingToServer())) {
                reverseEpgGridAdapter.scrollTo(Functionality.getClosestSnapTime(reverseEpgGridAdapter.getTimeLineX(), 30), scrollY);
            } else if (isScrollToRight) {
                reverseEpgGridView.scrollToEndX(scrollY);
            } else {
                reverseEpgGridView.scrollTo(0, scrollY);
            }
        });
    }

    /**
     * Draws forward data, saving the position before reusing an adapter that already holds enough
     * channels, or creating a new one. The posted block scrolls by priority: the timeline snapped
     * with a step of 30 when under four hours remain in the day, then the one-shot end or start
     * request, then the saved time. It then redraws the reverse grid so its rows match, and only
     * then marks the data ready and retries the onboarding.
     */
    private void setEPGGridView(final List<List<TVProgramItem>> data, final List<ChannelEntity> channelist, final long minTime, final long maxTime, final Map<String, List<TVProgramItem>> avcProgramItemMap) {
        epgGridView.setVisibility(View.VISIBLE);
        weekdayToggleView.setVisibility(View.VISIBLE);
        int dummyChannelIndex = viewModel.findDummyChannelPosition(channelist);
        if (epgGridAdapter != null && epgGridAdapter.getNumberOfChannels() >= channelist.size()) {
            scrollTime = epgGridAdapter.getScrolledTime();
            scrollY = epgGridView.getScrolledY();
            epgGridAdapter.setData(data, channelist, minTime, maxTime, avcProgramItemMap, dummyChannelIndex);
        } else {
            epgGridAdapter = new FetchEPGAdapter(activity, data, channelist, this, minTime, maxTime, avcProgramItemMap, dummyChannelIndex, StateManager.getInstance());
            epgGridView.setAdapter(epgGridAdapter);
        }
        epgGridAdapter.notifyDataSetChanged();
        uiHandler.post(() -> {
            if (epgGridAdapter != null && epgGridView != null) {
                if (EPGGridUtils.isLessThanFourHoursLeftInDay(Functionality.currentTimeAccordingToServer())) {
                    epgGridAdapter.scrollTo(Functionality.getClosestSnapTime(epgGridAdapter.getTimeLineX(), 30), scrollY);
                } else if (shouldScrollToEnd) {
                    epgGridView.scrollToEndX(scrollY);
                    shouldScrollToEnd = false;
                } else if (shouldScrollToStart) {
                    epgGridView.scrollTo(0, scrollY);
                    shouldScrollToStart = false;
                } else {
                    epgGridAdapter.scrollTo(scrollTime, scrollY);
                }
            }
            if (reverseEpgGridAdapter != null && reverseProgramItemMap != null) {
                Long startTime = Functionality.getClosestSnapTime(Functionality.currentTimeAccordingToServer() - 24 * 3600 * 1000, 30);
                showReverseEPGOnScreen(reverseProgramItemMap, virtualReverseProgramItemMap, startTime);
                isDataReady = true;
                if (viewModel.isTargetSTBConnected(SetTopBoxManager.getInstance())) {
                    addOnBoarding();
                }
            }
        });
        // While the forward grid shows, the selector is brought back to its right end 50 ms later.
        if (!showingReverseEPG) {
            new Handler().postDelayed(() -> {
                weekdayLayoutScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }, 50);
        }
        hideAllLoadingViews();
    }

    /**
     * Forwards grid taps to the interface set by newHomeInstance.
     */
    @Override
    public void itemSelected(TVProgramItem tvProgramItem, ChannelEntity channelEntity) {
        tvGuideInterface.epgItemSelected(tvProgramItem, channelEntity);
    }

    /**
     * Opens the channel detail through the shared launch state with the channel id, root parent id
     * and content type; offline, only the no-connection alert is shown.
     */
    @Override
    public void channelSelected(ChannelEntity channelEntity) {
        if (isNetworkAvailable()) {
            Bundle args = new Bundle();
            args.putString("item_id", channelEntity.getChannelId());
            args.putString("root_parent_id", channelEntity.getRootParentID());
            args.putString("type", channelEntity.getMainContentType().getValue());
            viewModel.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowChannelDetailFragment, args);
        } else {
            showNoConnectionAlert();
        }
    }

    /**
     * After a 2-second delay, rebuilds the selector and selects its first day, asking the next
     * forward draw to open at the start.
     */
    @Override
    public void dayChanged() {
        new Handler().postDelayed(() -> {
            shouldScrollToStart = true;
            weekdayToggleView.refresh();
            weekdayToggleView.selectItemAtIndex(0);
        }, 2000);
    }

    /**
     * Scrolls the forward grid to its timeline position snapped with a step of 30, keeping the
     * vertical offset.
     */
    private void scrollToClosestSnapTime() {
        if (epgGridAdapter != null) {
            epgGridAdapter.scrollTo(Functionality.getClosestSnapTime(epgGridAdapter.getTimeLineX(), 30), epgGridView.getScrolledY());
        }
    }

    /**
     * Redraws the reverse grid from cached data for a newly chosen reverse day, hiding it until
     * setReverseEPGGridView shows it again. The window is recomputed as starting 24 hours before
     * server time. Without a channel list, channels are reloaded instead, and nothing happens
     * before the reverse adapter exists.
     */
    @Override
    public void reverseDaySelected(long startTime, long endTime) {
        if (reverseEpgGridAdapter != null) {
            updateCornerView(reverseWeekdayToggleView.getSelectedDay().getLabel());
            reverseEpgGridView.setVisibility(View.INVISIBLE);
            reverseScrollTime = reverseEpgGridAdapter.getScrolledTime();
            reverseScrollY = reverseEpgGridView.getScrolledY();
            if (channelEntityList != null) {
                Functionality.getClosestSnapTime(Functionality.currentTimeAccordingToServer(), 30);
                Long start = Functionality.getClosestSnapTime(Functionality.currentTimeAccordingToServer() - 24 * 3600 * 1000, 30);
                showReverseEPGOnScreen(reverseProgramItemMap, virtualReverseProgramItemMap, start);
            } else {
                getAllChannels(true, false);
            }
            viewModel.generateEPGDayChangedEvent("ReverseEPG", reverseWeekdayToggleView.getSelectedDay().getLabel());
        }
    }

    /**
     * Drops the adapter reference, which the posted scroll blocks check, and disposes the Rx
     * subscriptions before the base teardown.
     */
    @Override
    public void onDestroy() {
        epgGridAdapter = null;
        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Loads the chosen forward day. The time position resets to the day's start while the vertical
     * offset is kept, both one-shot scroll requests are cleared, and the AVC refresh time is
     * reset. The grid stays invisible until setEPGGridView shows it. Offline shows the
     * no-connection view; without channels, channels are loaded first.
     */
    @Override
    public void daySelected(long startTime, long endTime) {
        if (epgGridAdapter != null) {
            epgGridView.setVisibility(View.INVISIBLE);

            scrollTime = 0;
            scrollY = epgGridView.getScrolledY();
            displayedShowsStartTime = Functionality.getClosestSnapTime(startTime, 30);
            shouldScrollToEnd = false;
            shouldScrollToStart = false;
            VirtualChannelManager.getInstance().resetRefreshAvcTime();
            if (viewModel.isNetworkAvailable()) {
                if (channelEntityList != null) {
                    loadingEPGEventParams.resetParams();
                    getAllPrograms(channelEntityList, virtualChannelEntityList, displayedShowsStartTime, endTime, true);
                } else {
                    getAllChannels(true, false);
                }
            } else {
                showApiErrorView(TVGuideFragmentGrid.ErrorType.NoConnection);
            }
            viewModel.generateEPGDayChangedEvent("StandardEPG", weekdayToggleView.getSelectedDay().getLabel());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().registerOnMainThread(this);
        registerConnectionChangedReceiver();
    }

    @Override
    public void onStop() {
        // Resets the inherited retry counter so the next start counts afresh.
        retryCount = 0;
        EventBus.getInstance().unregisterOnMainThread(this);
        unRegisterConnectionChangedReceiver();
        super.onStop();
    }

    /**
     * Hides the banner (if the layout has one), the selector and the forward grid, and shows the
     * error view, which swallows touches so nothing behind it reacts.
     */
    @Override
    public void showErrorView() {
        FrameLayout frameLayoutBanner = (FrameLayout) fragmentView.findViewById(R.id.frameLayout_banner);
        if(frameLayoutBanner != null) {
            frameLayoutBanner.setVisibility(View.GONE);
        }
        weekdayLayoutScrollView.setVisibility(View.GONE);
        epgGridView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnTouchListener((v, event) -> true);
        hideLoading();
        hideSTBLoading();
    }

    /**
     * Restores the selector and forward grid only when the error view is actually showing.
     */
    @Override
    public void hideErrorView() {
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            weekdayLayoutScrollView.setVisibility(View.VISIBLE);
            epgGridView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws both grids from current data after saving their positions; before the forward grid
     * exists, it loads channels without the loading view instead.
     */
    public void notifyAdapter() {
        if (epgGridAdapter != null) {
            scrollTime = epgGridAdapter.getScrolledTime();
            scrollY = epgGridView.getScrolledY();
            epgGridAdapter.notifyDataSetChanged();
            if (reverseEpgGridAdapter != null) {
                reverseScrollTime = reverseEpgGridAdapter.getScrolledTime();
                reverseScrollY = reverseEpgGridView.getScrolledY();
                reverseEpgGridAdapter.notifyDataSetChanged();
            }
        } else {
            getAllChannels(false, false);
        }
    }

    /**
     * Redraws for a consumed notification only while attached to an activity.
     */
    @Subscribe
    public void onNotificationConsumed(NotificationHandler.NotificationRemoved event) {
        Log.d(TAG, "Notification consumed");
        if (getActivity() != null && isAdded()) {
            notifyAdapter();
        }
    }

    /**
     * Redraws the grids when a notification is created.
     */
    @Subscribe
    public void onNotificationCreated(NotificationHandler.NotificationCreated event) {
        Log.d(TAG, "Notification created");
        notifyAdapter();
    }

    /**
     * Recording changes redraw only when no load is running; a running forward load ends in
     * setEPGGridView, which redraws anyway.
     */
    @Subscribe
    public void onRecordingsListUpdated(RecordingManager.RecordingListUpdated event) {
        if (getActivity() == null || !isAdded() || isLoadingChannels || isLoadingPrograms) {
            return;
        }
        notifyAdapter();
    }

    /**
     * When FTA channels are found, refreshes the catchup map without redrawing and forces a
     * channel reload without the loading view; skipped when detached.
     */
    private void onFoundFtaChannels() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        getAllReverseCatchup(false);
        getAllChannels(false, true);

    }

    /**
     * Reloads channels only for settings sent by the current target set-top box, matched by
     * address.
     */
    @Subscribe
    public void onUpdateEPGSettingsReceived(UpdateEPGSettings response) {
        SetTopBox targetSetTopBox = SetTopBoxManager.getInstance().getTargetSetTopBox();
        if (getActivity() == null || !isAdded() || targetSetTopBox == null || !response.getSenderAddress().equals(targetSetTopBox.getAddress())) {
            return;
        }
        getAllChannels(false, false);
    }

    /**
     * The position is read before the channel's AVC data is reset, then reapplied in a posted
     * runnable after the redraw, which checks the adapter again because onDestroy may have cleared
     * it.
     */
    @Subscribe
    public void virtualChannelsUpdated(final VirtualChannelManager.VirutalChannelsUpdated event) {
        // Reload only the updated channel, then restore the scroll position
        if (epgGridAdapter == null) {
            return;
        }
        scrollTime = epgGridAdapter.getScrolledTime();
        scrollY = epgGridView.getScrolledY();
        epgGridAdapter.virtualDataReset(event.channelId);
        epgGridAdapter.notifyDataChangedForChannel(event.channelId);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (epgGridAdapter != null) {
                    epgGridAdapter.scrollTo(scrollTime, scrollY);
                }
            }
        });
    }

    /**
     * Number of rows in the forward grid, or 0 before it exists.
     */
    @Override
    public int getAdapterCount() {
        if (epgGridAdapter != null) {
            return epgGridAdapter.getNumberOfChannels();
        } else {
            return 0;
        }
    }

    /**
     * Body of the periodic refresh: restarts timing with a new channel start stamp, refreshes
     * catchup without redrawing, and reloads channels with the loading view.
     */
    private void updateChannelData() {
        loadingEPGEventParams.resetParams();
        loadingEPGEventParams.loadChannelsStartTime = System.currentTimeMillis();
        getAllReverseCatchup(false);
        getAllChannels(true, false);
    }

    /**
     * If the last channel load started over 60 seconds ago (90,000 ms ago qualifies), redraws
     * today's forward window from cached programs and reloads reverse programs. It then schedules
     * updateChannelData to repeat, with the interval recomputed from the view model after each
     * run. Each call replaces mHandlerTask, and onPause removes the pending run.
     */
    private void startEPGRefreshTask() {
        if (loadingEPGEventParams.loadChannelsStartTime != null && System.currentTimeMillis() - loadingEPGEventParams.loadChannelsStartTime > 60000) {
            getAllReverseCatchup(false);
            Long startTime = Functionality.getClosestSnapTime(EPGGridUtils.getMinimumStartTime(Functionality.currentTimeAccordingToServer()), 30);
            Long endTime = EPGGridUtils.getEndOfDay(Functionality.currentTimeAccordingToServer());
            showEPGOnScreen(programItemList, virtualProgramItemMap, startTime, endTime);
            getAllReversePrograms(true);
        }
        mHandlerTask = () -> {
            updateChannelData();
            mHandler.postDelayed(mHandlerTask, viewModel.getRefreshInterval(System.currentTimeMillis()));
        };
        mHandler.postDelayed(mHandlerTask, viewModel.getRefreshInterval(System.currentTimeMillis()));
    }

    /**
     * Does nothing before the first start, when no runnable exists.
     */
    private void stopEPGRefreshTask() {
        if (mHandler != null && mHandlerTask != null) {
            mHandler.removeCallbacks(mHandlerTask);
        }
    }

    /**
     * Chooses the title and message strings in showApiErrorView.
     */
    private enum ErrorType {
        /**
         * APP has no internet connection
         */
        NoConnection,

        /**
         * An API request has failed
         */
        APIError
    }

    /**
     * Stores the program as the channel's current program and opens its detail through the shared
     * launch state. Programs with reverse catchup also send a tracking event and pass the program
     * and channel separately; others pass the channel with an EPGDetailWrapper. The origin is
     * tagged with this class's name.
     */
    public void epgItemSelected(TVProgramItem tvProgramItem, ChannelEntity channelEntity) {
        channelEntity.setCurrentProgram(tvProgramItem);
        Bundle data = new Bundle();
        if (tvProgramItem.hasReverseCatchup()) {
            viewModel.generateReverseProgramSelectedEvent(tvProgramItem.getCurrentProgramName(),
                    tvProgramItem.getProgramId(), channelEntity.getChannelName(),
                    String.valueOf(channelEntity.getTitleItem().getChannelNumber()),
                    tvProgramItem.getEpgChannelId());
            data.putSerializable("tv_program_item", tvProgramItem);
            data.putSerializable("channel_entity", channelEntity);

        } else {
            data.putSerializable("channel_entity", channelEntity);
            data.putSerializable("epg_detail_wrapper", EPGDetailWrapper.newInstance(tvProgramItem, channelEntity));
        }
        data.putString("come_from", TVGuideFragmentGrid.class.getName());
        viewModel.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowEPGDetailFragment, data);
    }
    /**
     * Uses the parent's container; the parent must be a TVGuideParentFragment or the cast throws.
     */
    @Override
    public int getChildFragmentLayout() {
        return ((TVGuideParentFragment) getParentFragment()).getChildFragmentLayout();
    }

    /**
     * Reports the back press as handled after the base handling runs.
     */
    @Override
    protected boolean onBackPressed() {
        super.onBackPressed();
        return true;
    }
    /**
     * Opens the channel detail as a catch-up series through IntentManager, with titleID as both
     * ids, the program image for currentEVID at detail size and the channel image for hwwID, shown
     * in this guide's child layout.
     */
    public void loadChannelDetailForCatchup(String titleID, String hwwID, String epgChannelId, String currentEVID, ContentType contentType, ContentSubType contentSubType) {
        IntentManager.getInstance(activity).intentChannelDetail(this, ContentType.Shows, ContentSubType.CatchUpSeries, 0, titleID, titleID, 0, ImageHelper.getProgramImageUrl(activity, currentEVID, ImageSize.DETAIL),ImageHelper.getChannelImage(hwwID), R.id.childFragmentLayoutTvGuideGrid, CoreFragment.FragmentLaunchType.DEFAULT);
    }
}
