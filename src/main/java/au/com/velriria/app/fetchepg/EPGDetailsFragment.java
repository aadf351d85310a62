/*
 * Shows the details page for one TV guide program, drawn from an EPGDetailWrapper that is passed
 * in, restored from saved state, built from a reverse catch-up program item, or built after
 * fetching program and channel data through the view model. Once the wrapper exists,
 * initDetailPageUI and loadDetailView fill in the title, time, image and overview child fragment,
 * the play buttons in the control container, and the record, series-tag, team-tag and reminder
 * options. The button set is rebuilt whenever something can change what the user may play: timers
 * at program start and end, the player-exit broadcast, login, and event bus notifications. Every
 * way of leaving the page goes through updateSharedFragmentLaunchState, which animates the page
 * out, resets the shared launch state after a short delay, and destroys the fragment. Most methods
 * share the wrapper, channelEntity and the view fields set in onCreateView, so drawing must wait
 * until both the view and the wrapper exist.
 */
package au.com.velriria.app.fetchepg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.eldatra.thirdparty.ThirdPartyAppInfo;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.ChannelDetailsFragment;
import au.com.velriria.app.activity.DetailsFragment;
import au.com.velriria.app.activity.NotificationHandler;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.fragment.detail.OverviewFragment;
import au.com.velriria.app.fragment.epg.RecordOptionsFragment;
import au.com.velriria.app.fragment.epg.ReminderOptionsFragment;
import au.com.velriria.app.fragment.epg.SeriesTagOptionsFragment;
import au.com.velriria.app.fragment.epg.TeamTagOptionsFragment;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.miscellaneous.V4APIParameterImpl;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.recyclerviewobject.viewmodel.EPGDetailsFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.EPGDetailsFragmentViewModelFactory;
import au.com.velriria.app.recyclerviewobject.viewmodel.ReverseEPGDeepLinkingPara;
import au.com.velriria.app.service.FirebaseRemoteConfigRepository;
import au.com.velriria.app.service.RemotePlayerManager;
import au.com.velriria.app.widget.NotificationHelper;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.ChannelsManagerKt;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.VirtualChannelFilter;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.notification.IContentViewDetailsCallback;
import au.com.velriria.library.app.task.ContentViewDetails;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.app.wrapper.entity.VisualCatalogueData;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.entity.VisualTitleData;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.ApiHandler;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.type.Bookmark;
import au.com.velriria.library.utility.type.SeriesTag;
import au.com.velriria.library.utility.widget.ControlButton;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.network.model.ProgramDetail;
import au.com.velriria.network.model.ReverseItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Program detail page inside the shared details host. The gesture interface gives it left-to-right
 * swipes, which close the page just like the close button.
 */
public class EPGDetailsFragment extends DetailsFragment implements EPGDetailsGestureDetector.EPGDetailsGestureDetectorInterface {

    /**
     * Display model that every drawing method reads. It stays null until a factory, the arguments,
     * saved state, loadDataAndDrawUi or loadData supply it, and it is the only field written to
     * saved state.
     */
    private EPGDetailWrapper epgDetailWrapper;
    /**
     * Non-null only when the program item passed in reports reverse catch-up. loadDataAndDrawUi
     * takes the reverse catch-up path when it is set, and the analytics view event reports whether
     * it is set.
     */
    private TVProgramItem reverseCatchUpProgramItem;
    private Class<?> resultTargetFrag;
    private View fragmentView;
    private ChannelEntity channelEntity;
    private OverviewFragment overviewFragment;
    /**
     * Refreshes the control buttons when a future virtual program starts. setAVCTimers creates it,
     * and clearTimers cancels it before each reschedule and on destroy.
     */
    private Timer futureBecomeNowTimer;
    /**
     * Refreshes the control buttons when a virtual program ends. It follows the same lifecycle as
     * futureBecomeNowTimer.
     */
    private Timer nowBecomePastTimer;
    /**
     * The action that triggered the last sign-in prompt. Play buttons that prompt pass null here.
     */
    private EPGRequestType savedRequestType;

    private AppCompatActivity activity;
    /**
     * Program id used to fetch details and the reverse deep link. setParametersLocally and
     * setParameters fill the id-based fields only while this is still null.
     */
    private String programHwwId;
    private String channelName;
    private String epgChannelId;
    private String channelId;
    /**
     * Boxed flag taken from arguments or the channel. addControlButtons recomputes it from the
     * entitlement state every time the buttons are rebuilt.
     */
    private Boolean entitled;

    private TextViewFetchTv titleTextView;
    private TextViewFetchTv timeTextView;
    private View linearLayoutDetailsContainer;
    private LinearLayout linearLayoutCatchupLayout;
    private SimpleDraweeView image;
    private ImageView imageViewStatusIcon;
    private ImageButton imageButtonClose;
    private LinearLayout linearLayoutControl;
    private LinearLayout linearLayoutMoreOptions;
    private LinearLayout linearLayoutMoreCatchup;
    /**
     * Computed once in onCreate. It gates the record, series-tag and team-tag options.
     */
    private boolean showEpgButtons;

    /**
     * Set only when the first reverse deep link item has an application id, a name and a mobile
     * link, and cleared before each new lookup. When set, the free-to-air reverse catch-up button
     * reads "watch now", and the value is handed to the player launch.
     */
    private ReverseEPGDeepLinkingPara deepLinkingPara = null;

    private EPGDetailsFragmentViewModel viewModel;

    // The instance to create a new fragment
    public static EPGDetailsFragment newInstance(Class<?> resultTargetFrag, EPGDetailWrapper epgDetailWrapper, ChannelEntity channelEntity) {

        // These fields are set directly on the instance rather than through an arguments bundle.
        // Of them, only epgDetailWrapper is written to saved state.
        final EPGDetailsFragment instance = new EPGDetailsFragment();
        instance.epgDetailWrapper = epgDetailWrapper;
        instance.resultTargetFrag = resultTargetFrag;
        instance.channelEntity = channelEntity;

        return instance;
    }

    // The instance to create a new fragment
    public static EPGDetailsFragment newInstance(Class<?> resultTargetFrag, EPGDetailWrapper epgDetailWrapper, ChannelEntity channelEntity, final Boolean showBackgroundOnPreviousFragment) {

        return newInstance(resultTargetFrag, epgDetailWrapper, channelEntity);
    }

    public static EPGDetailsFragment newInstance(Class<?> resultTargetFrag,
                                                 TVProgramItem tvProgramItem,
                                                 ChannelEntity channelEntity) {

        // No wrapper is passed here, so loadDataAndDrawUi builds one from the program item. That
        // only happens when the item has reverse catch-up, because otherwise the item is dropped.
        final EPGDetailsFragment instance = new EPGDetailsFragment();
        instance.resultTargetFrag = resultTargetFrag;
        instance.channelEntity = channelEntity;
        instance.reverseCatchUpProgramItem = tvProgramItem.hasReverseCatchup() ? tvProgramItem : null;
        return instance;
    }

    public static EPGDetailsFragment newInstance(Class<?> resultTargetFrag,
                                                 String itemId,
                                                 String channelName,
                                                 Boolean entitled,
                                                 String programHwwId) {
        // Id-based entry point, for example from a deep link. The page is fetched by loadData
        // using the EPG channel id and the program id.
        final EPGDetailsFragment instance = new EPGDetailsFragment();
        instance.resultTargetFrag = resultTargetFrag;
        instance.epgChannelId = itemId;
        instance.programHwwId = programHwwId;
        instance.channelName = channelName;
        instance.entitled = entitled;
        instance.deepLinkingPara = null;
        return instance;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the host is an AppCompatActivity. The activity reference is kept for
        // resources, inflation and broadcasts for the fragment's whole life.
        activity = (AppCompatActivity) getActivity();
        // Reads the arguments before the view model exists. Fields already set by a factory are
        // kept, because of the null guards inside.
        setParametersLocally(getArguments());
        // Read once here, so a change to this setting only shows on a new instance.
        showEpgButtons = EPGUtils.showEPGButton(activity);

        // The view model is scoped to this fragment through the factory, so it outlives
        // configuration changes while the fragment stays alive.
        viewModel = ViewModelProviders.of(this,
                new EPGDetailsFragmentViewModelFactory(new APIParameterImpl(activity),
                        new V4APIParameterImpl(activity),
                        new BookmarkRepository(activity.getApplication()),
                        SharedStateManager.Companion.getInstance())).get(EPGDetailsFragmentViewModel.class);

        // A wrapper restored from a previous instance replaces anything the arguments supplied. A
        // recreated page is then drawn straight from it, without a fetch.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("epgDetailWrapper")) {
                final EPGDetailWrapper epgDetailWraper =
                        (EPGDetailWrapper) savedInstanceState.getSerializable("epgDetailWrapper");
                if (epgDetailWraper != null)
                    epgDetailWrapper = epgDetailWraper;
            }
        }
    }

    /**
     * Handles two argument shapes, chosen by "come_from". Coming from the guide grid, a serialized
     * program item, channel and wrapper are read. Otherwise the item id, program id, name and
     * entitlement are read. Each shape is applied only if its key field is still null, so values
     * set by a factory win.
     */
    private void setParametersLocally(Bundle arguments) {
        if (arguments != null && !arguments.isEmpty()) {
            String comeFrom = arguments.getString("come_from");
            if ("TVGuideFragmentGrid".equalsIgnoreCase(comeFrom)) {
                if (channelEntity == null) {
                    TVProgramItem tvProgramItem = (TVProgramItem) arguments.getSerializable("tv_program_item");
                    channelEntity = (ChannelEntity) arguments.getSerializable("channel_entity");
                    epgDetailWrapper = (EPGDetailWrapper) arguments.getSerializable("epg_detail_wrapper");

                    // The program item is kept only when it has reverse catch-up, which mirrors
                    // the program-item factory.
                    reverseCatchUpProgramItem = tvProgramItem.hasReverseCatchup() ? tvProgramItem : null;
                }
            } else {
                if (programHwwId == null) {
                    epgChannelId = arguments.getString("item_id");
                    programHwwId = arguments.getString("program_hww_id");
                    channelName = arguments.getString("name");
                    // getBoolean returns false when the key is absent, so a missing "entitled" is
                    // treated as not entitled.
                    entitled = arguments.getBoolean("entitled");
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        fragmentView = inflater.inflate(R.layout.fragment_epgdetails, container, false);
        setMainView(fragmentView.findViewById(R.id.details_scroll_view));
        setLoadingView(fragmentView.findViewById(R.id.progress_bar_layout));
        titleTextView = fragmentView.findViewById(R.id.textView_tv_title);
        timeTextView = fragmentView.findViewById(R.id.textView_time);
        linearLayoutDetailsContainer = fragmentView.findViewById(R.id.linearLayout_epg_details);

        image = fragmentView.findViewById(R.id.image_tv_program);
        // Returning true consumes every touch on the program image, so the image itself never
        // reacts to taps or drags.
        image.setOnTouchListener((v, event) -> true);

        imageViewStatusIcon = fragmentView.findViewById(R.id.imageView_status_icon);
        imageViewStatusIcon.setVisibility(View.GONE);

        imageButtonClose = fragmentView.findViewById(R.id.imageButton_close);
        imageButtonClose.setOnClickListener(v -> onBackPressed());

        // The player broadcasts "visual_on_player_exit" when it closes, and the receiver rebuilds
        // the buttons, since what can be played may have changed during playback. The receiver is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mPlayerCloseEventListener, new IntentFilter("visual_on_player_exit"));

        linearLayoutControl = fragmentView.findViewById(R.id.linearLayout_control_container);
        linearLayoutMoreOptions = fragmentView.findViewById(R.id.linearLayout_moreOptions_container);

        linearLayoutMoreCatchup = fragmentView.findViewById(R.id.linearLayout_more_catchup_container);
        linearLayoutCatchupLayout = fragmentView.findViewById(R.id.more_catchup_layout);

        // Registered before any data loads, so a login that finishes while the page is open
        // redraws it.
        observeLoginEvent();

        deepLinkingPara = null;

        // Draws right away if a wrapper is already known. Otherwise it starts whichever
        // asynchronous load the available fields allow.
        loadDataAndDrawUi();

        viewModel.observeMediaBottomBarUdpateEvent().observe(getViewLifecycleOwner(), show -> {
            if (show) {
                onMediaBottomBarUpdateEvent();
            }
        });

        return fragmentView;
    }

    /**
     * Chooses between three paths. If a wrapper exists, it draws now. If there is a reverse
     * catch-up item, it builds the wrapper, fetches third-party app schemas, and draws after the
     * deep link lookup. If there are only ids, loadData fetches the details. With none of these,
     * only the toolbar is set up.
     */
    private void loadDataAndDrawUi() {
        if (null == epgDetailWrapper) {
            //from reverse catch up
            if (reverseCatchUpProgramItem != null) {

                // The wrapper is derived locally from the item and the channel, so no
                // program-details request is needed on this path.
                epgDetailWrapper = viewModel.generateEPGWrapper(reverseCatchUpProgramItem, channelEntity, new EPGDetailWrapper());

                // The deep link lookup below is keyed by this id.
                programHwwId = reverseCatchUpProgramItem.getEpgProgramId();

                final FirebaseRemoteConfigRepository remoteConfigRepo = new FirebaseRemoteConfigRepository();
                viewModel.fetchThirdPartyAppSchemas(remoteConfigRepo);

                // The toolbar is created now with an empty title. The later
                // initDetailPageUI(false) call only fills in the program name.
                setupToolbar("");

                loadReverseEPGDeepLinkingData();               
            } else {
                setupToolbar("");

                // A program id plus either form of channel id is required before fetching.
                if ((channelId != null || epgChannelId != null) && programHwwId != null) {
                    loadData();
                }
            }
        } else {
            // Passing true creates the toolbar here, because no earlier step did.
            initDetailPageUI(true);
        }
    }

    /**
     * Shows loading, asks for the program's reverse deep link, then draws the page once a response
     * arrives, whether or not a link was found. Drawing waits for the response so the reverse
     * catch-up button label can already reflect deepLinkingPara. Only the first returned item is
     * used.
     */
    private void loadReverseEPGDeepLinkingData() {
        showLoading();
        deepLinkingPara = null;
        if (programHwwId != null) {
            viewModel.getReverseEpgDeeplink(programHwwId).observe(this, response -> {
                        hideLoading();
                        if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {
                            ReverseItem item = response.getItems().get(0);
                            // If the application id, name or link is missing, deepLinkingPara
                            // is not set.
                            if (item.getApplicationId() != null && item.getApplicationName() != null
                                    && item.getMobileAccessLink() != null) {
                            // The installed flag records whether the linked application is already
                            // on the device, checked through the package manager at lookup time.
                            deepLinkingPara = new ReverseEPGDeepLinkingPara(
                                    Objects.requireNonNull(item.getApplicationId()),
                                    Objects.requireNonNull(item.getApplicationName()),
                                    Objects.requireNonNull(item.getMobileAccessLink()),
                                    ThirdPartyAppInfo.Companion.isPackageInstalled(item.getApplicationId(), activity.getPackageManager()));
                            }
                        }
                        initDetailPageUI(false);
                    }
            );
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The wrapper goes into the bundle before the superclass saves its own state. onCreate
        // reads it back under the same key.
        outState.putSerializable("epgDetailWrapper", epgDetailWrapper);
        super.onSaveInstanceState(outState);
    }

    private void observeLoginEvent() {
        // On a successful login, the page is refreshed with its current wrapper, which repeats the
        // deep link lookup and redraws the buttons and options for the new account state.
        viewModel.observeLoginEvent().observe(this, success -> {
            if (success && epgDetailWrapper != null) {
                refreshDetails(epgDetailWrapper, channelEntity);
            }
        });
    }

    /**
     * Fetches the program details and picks the entry keyed by programHwwId. If the locally known
     * channel is free-to-air or has an HLS stream, it is used as is. Otherwise the full channel
     * list is fetched and saved, and the channel is looked up again. If no real channel can be
     * found, a placeholder channel is built from the known fields so the page can still be drawn.
     */
    private void loadData() {
        showLoading();
        viewModel.requestEPGDetails(programHwwId).observe(this, programDetails -> {
            hideLoading();
            if (programDetails != null) {
                ProgramDetail program = programDetails.getPrograms().get(programHwwId);
                // The channel id is derived from the EPG channel id here. Later lookups and the
                // wrapper use this derived id.
                channelId = viewModel.getChannelIdFromEpgChannelId(epgChannelId);
                channelEntity = viewModel.getChannelEntity(epgChannelId);

                if (channelEntity != null && (channelEntity.isFreeToAirChannel() || channelEntity.getHlsUrl() != null)) {
                    if (channelName == null || channelName.isEmpty()) {
                        channelName = channelEntity.getChannelName();
                    }
                    // Entitlement from the channel replaces whatever the arguments said.
                    entitled = channelEntity.isEntitled();
                    prepareDataAndInitUI(program);
                } else {
                    showLoading();
                    viewModel.getAllChannels().observe(this, channels -> {
                        hideLoading();
                        if (channels != null) {
                                // The channel response is turned into title items and channel
                                // entities, including the virtual channels filtered from them, and
                                // all of these are stored before the lookup below.
                                List<TitleItem> titleItems = viewModel.convertToTitleList(channels.getChannels());
                                List<ChannelEntity> channelEntities = ChannelsManagerKt.
                                        generateChannelEntityList(activity, titleItems, channels.getChannels());
                                List<ChannelEntity> filteredVC =
                                        VirtualChannelFilter.Companion.getVirtualChannel(titleItems, activity);

                                viewModel.saveAllChannelsToChannelManager(channelEntities, filteredVC);
                        }

                                //if channel not found
                                if (channels == null
                                        || channels.getMeta().getError() != null
                                        || channels.getChannels().get(Integer.valueOf(channelId)) == null) {
                                    // The placeholder channel has zero ids until
                                    // setChannelEntityInfo fills it from the name, the ids, the
                                    // entitlement and the program.
                                    channelEntity = new ChannelEntity(activity, VisualDataEntity.EntityViewType.Channel, 0, 0);
                                    viewModel.setChannelEntityInfo(channelEntity, channelName, channelId, epgChannelId, entitled, program);
                                } else {
                                    channelEntity = ChannelsManager.getInstance().getChannelById(channelId);
                                }

                                if (null == channelEntity) {
                                    // Without a channel, no page can be drawn, so the user sees
                                    // "action unavailable" and the page closes.
                                    Toast.makeText(activity, activity.getString(R.string.label_action_unavailable), Toast.LENGTH_SHORT).show();

                                    updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
                                } else {

                                    // Free-to-air status is decided by whether the channel manager
                                    // knows a free-to-air id for this EPG channel.
                                    channelEntity.setFreeToAirChannel(
                                            ChannelsManager.getInstance().getFTAChannelIdByEpgId(epgChannelId) != null);

                                    // The channel is registered with the shared manager so other
                                    // lookups by id can find it.
                                    ChannelsManager.getInstance().addChannelEntity(channelEntity);
                                    prepareDataAndInitUI(program);
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Builds the wrapper from the fetched details. A channel with no title item counts as not
     * restricted. If the program is airing now, it also becomes the channel's current program,
     * which the watch-on-TV and watch-live buttons require before they will play.
     */
    private void prepareDataAndInitUI(ProgramDetail programDetail) {
        epgDetailWrapper = viewModel.generateEPGWrapper(programDetail, entitled, channelName, channelId,
                channelEntity.getTitleItem() == null ? false : channelEntity.getTitleItem().isRestricted());

        if (isCurrentlyPlaying(programDetail.getStart(), programDetail.getEnd())) {
            channelEntity.setCurrentProgram(new TVProgramItem(epgDetailWrapper.channelName,
                    epgDetailWrapper.channelId,
                    epgDetailWrapper.epgChannelId,
                    epgDetailWrapper.programId,
                    epgDetailWrapper.rating,
                    epgDetailWrapper.programStartTime,
                    epgDetailWrapper.programEndTime,
                    epgDetailWrapper.currentProgramName,
                    epgDetailWrapper.hlsUrl,
                    programDetail.getFlags(),
                    channelEntity.isEntitled(),
                    channelEntity.getTitleItem().getChannelNumber(),
                    programDetail.getSeriesLinksId(),
                    epgDetailWrapper.epgProgramId));
        }
        initDetailPageUI(false);
    }

    /**
     * Only small devices get the collapsing toolbar. Its back control replaces the close button,
     * and the title fades in as the app bar collapses.
     */
    private void setupToolbar(String title) {

        // setup the toolbar if it is small device
        if (isSmallDevice()) {
            setCustomizedToolbar(this, title, R.id.toolbar, R.layout.options_dialog_actionbar,
                    R.id.imageView_goback_parent, R.id.textview_title, fragmentView,
                    viewModel.launchedBySharedFragment());

            fragmentView.findViewById(R.id.imageButton_close).setVisibility(View.GONE);

            AppBarLayout appBarLayout = fragmentView.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener((appBarLayout1, offset) -> {
                // The alpha is the scrolled fraction of the app bar. For example, with a total
                // range of 200 and an offset of -100, the alpha is 0.5. It is 0 when the bar is
                // fully expanded and 1 when fully collapsed.
                fragmentView.findViewById(R.id.textview_title).setAlpha(Math.abs((float) offset / appBarLayout1.getTotalScrollRange()));
            });
        }
    }

    /**
     * Only sets the title text. It relies on setupToolbar having already built the toolbar on
     * small devices.
     */
    private void updateToolbar(String title) {

        if (isSmallDevice()) {
            AppBarLayout appBarLayout = fragmentView.findViewById(R.id.appbar);
            TextView textView = appBarLayout.findViewById(R.id.textview_title);
            textView.setText(title);
        }
    }

    /**
     * Draws the page from the wrapper, then wires swipe detection, sets the toolbar title, sizes
     * the image, pads the scroll area for the bottom bar, and sends a view-detail analytics event.
     * The event reports a virtual or a normal channel, the subtype, or Undefined when there is
     * none, and whether the page came from reverse catch-up.
     */
    private void initDetailPageUI(boolean creatingToolbar) {
        loadDetailView();

        // A new detector is built on each draw. Swipes are passed to onLeftToRightSwipe through
        // this fragment's interface.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new EPGDetailsGestureDetector(this));

        View.OnTouchListener onTouchListener = (v, event) ->
                gestureDetector.onTouchEvent(event);

        // add the onTouchListener on the fragment view and inner linear layout so that
        // the left swipe will be detected and not processed by inner layout/view.
        fragmentView.setOnTouchListener(onTouchListener);
        // The scroll view gets the same listener so swipes over the content reach the detector.
        fragmentView.findViewById(R.id.details_scroll_view).setOnTouchListener(onTouchListener);

        if (creatingToolbar) {
            setupToolbar(epgDetailWrapper.currentProgramName);
        } else {
            updateToolbar(epgDetailWrapper.currentProgramName);
        }

        // Runs after loadDetailView so the image sizing begins once its content is set.
        adjustImageHeight();

        setScrollViewPaddingBasedOnBottomBar(
                activity, fragmentView.findViewById(R.id.linearLayout_epg_details));

        SplunkMessageKt.generateViewDetailEvent(epgDetailWrapper.channelId,
                epgDetailWrapper.currentProgramName,
                epgDetailWrapper.isVirtualProgram ? ContentType.VirtualChannel : ContentType.Channel,
                epgDetailWrapper.subType != null ? epgDetailWrapper.subType : ContentSubType.Undefined,
                reverseCatchUpProgramItem != null);
    }

    /**
     * Matches the image width to the details container and sets its aspect ratio,
     * retrying shortly if the container has not been laid out yet.
     */
    private void adjustImageHeight() {
        // The container reports a width of 0 until it has been laid out, so this checks again
        // every 30 ms until the width is known. For a width of 1080, the ratio of 1.77 gives the
        // image a height of about 610.
        final int width = linearLayoutDetailsContainer.getWidth();
        if (width > 0) {
            final ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = width;
            image.setLayoutParams(layoutParams);
            image.setAspectRatio(1.77f);
            image.invalidate();
        } else {
            new Handler().postDelayed(this::adjustImageHeight, 30);
        }
    }

    /**
     * Public entry to show a different program in the same page. The new wrapper and channel
     * replace the old ones, and the deep link lookup then redraws everything through
     * initDetailPageUI.
     */
    public void refreshDetails(EPGDetailWrapper epgDetailWrapper, ChannelEntity channelEntity) {
        this.epgDetailWrapper = epgDetailWrapper;
        this.channelEntity = channelEntity;
        // The deep link lookup reads programHwwId, so it must be updated before the call below.
        programHwwId = epgDetailWrapper.epgProgramId;

        loadReverseEPGDeepLinkingData();

        scrollToTop();
    }

    private void scrollToTop() {
        // Does nothing before the view exists.
        if (fragmentView != null) {
            if (isSmallDevice()) {
                ((NestedScrollView) fragmentView.findViewById(R.id.details_scroll_view)).scrollTo(0, 0);
            } else {
                ((NestedScrollView) fragmentView.findViewById(R.id.details_scroll_view)).scrollTo(0, 0);
            }
        }
    }

    /**
     * @return whether the views have been initialized.
     */
    public boolean didInitViews() {
        // True once onCreateView has looked up the views.
        return linearLayoutDetailsContainer != null;
    }

    /**
     * Timer tasks run on a background thread, and views may only be changed on the main thread, so
     * the rebuild is posted to it.
     */
    private void refreshAVCControlButtonImpl() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linearLayoutControl.removeAllViews();
                addControlButtons();
            }
        });
    }

    /**
     * Schedules button refreshes at the program's start and end, measured against server time. For
     * a program starting in 10 minutes and ending in 40, the timers fire at 600000 ms and 2400000
     * ms. A program airing now only gets the end timer, and a past program gets none. Old timers
     * are cleared first so reloads do not stack them up.
     */
    private void setAVCTimers() {
        clearTimers();

        final TimerTask futureBecomeNowTimerTask = new TimerTask() {
            @Override
            public void run() {
                refreshAVCControlButtonImpl();
            }
        };

        final TimerTask nowBecomePastTimerTask = new TimerTask() {
            @Override
            public void run() {
                refreshAVCControlButtonImpl();
            }
        };

        if (epgDetailWrapper.programStartTime > Functionality.currentTimeAccordingToServer()) {
            futureBecomeNowTimer = new Timer();
            futureBecomeNowTimer.schedule(futureBecomeNowTimerTask, epgDetailWrapper.programStartTime - Functionality.currentTimeAccordingToServer());

            nowBecomePastTimer = new Timer();
            nowBecomePastTimer.schedule(nowBecomePastTimerTask, epgDetailWrapper.programEndTime - Functionality.currentTimeAccordingToServer());
        } else if (epgDetailWrapper.programStartTime < Functionality.currentTimeAccordingToServer()
                && epgDetailWrapper.programEndTime > Functionality.currentTimeAccordingToServer()) {
            nowBecomePastTimer = new Timer();
            nowBecomePastTimer.schedule(nowBecomePastTimerTask, epgDetailWrapper.programEndTime - Functionality.currentTimeAccordingToServer());
        }
    }

    /**
     * Draws the body of the page. Virtual programs get their timers first. The container is made
     * invisible, filled, and then faded in over 500 ms. Restricted accounts do not get the options
     * or the catch-up rows. The footer is drawn for the channel in every case.
     */
    private void loadDetailView() {

        if (epgDetailWrapper.isVirtualProgram) {
            setAVCTimers();
        }

        if (linearLayoutDetailsContainer != null) {

            linearLayoutDetailsContainer.setAlpha(0);

            //if virtual channel, load sub title info first
            if (epgDetailWrapper.isVirtualProgram) {

                // The virtual duration is in milliseconds and is converted to seconds for
                // formatting. For example, 5400000 becomes 5400.
                long episodeSeconds = epgDetailWrapper.virtualProgramDuration / 1000;
                titleTextView.setText(epgDetailWrapper.episodeName +
                        " (" + Functionality.formatProgramDuration(activity, episodeSeconds, true) + ")");

                // Tries the title image first, then the branded channel image, then the plain
                // channel image.
                ImageHelper.loadImageUrlWithMultipleBackup(image,
                        ImageHelper.getTitleImageUrl(activity, epgDetailWrapper.programId, ImageSize.DETAIL),
                        ImageHelper.getBrandedChannelImage(activity, epgDetailWrapper.channelId, epgDetailWrapper.epgChannelId, ImageSize.DETAIL),
                        ImageHelper.getChannelImage(epgDetailWrapper.channelId));

                timeTextView.setText(epgDetailWrapper.channelName);

            } else {//start from EPG

                // The pattern renders a weekday and a 12-hour time, for example "Monday, 08:30
                // PM", in the device's default locale and time zone.
                final String timeValue = (new SimpleDateFormat("EEEE, hh:mm a")).format(new Date(epgDetailWrapper.programStartTime));
                timeTextView.setText(timeValue + " - " + epgDetailWrapper.channelName);

                titleTextView.setText(epgDetailWrapper.episodeName +
                        " (" + epgDetailWrapper.getProgramDurationString() + ")");

                // For non-virtual programs, the program image replaces the title image as the
                // first choice, with the same channel fallbacks.
                ImageHelper.loadImageUrlWithMultipleBackup(image,
                        ImageHelper.getProgramImageUrl(activity, epgDetailWrapper.programId, ImageSize.DETAIL),
                        ImageHelper.getBrandedChannelImage(activity, epgDetailWrapper.channelId, epgDetailWrapper.epgChannelId, ImageSize.DETAIL),
                        ImageHelper.getChannelImage(epgDetailWrapper.channelId));
            }

            generateOverViewFragment();
            linearLayoutControl.removeAllViews();
            addControlButtons();

            if (!viewModel.isRestrictedAccount()) {
                if (epgDetailWrapper.isVirtualProgram) {
                    addMoreInfoOptions();
                } else {
                    addMoreOptions();
                    addMoreCatchUpOptions();
                }
            }

            generateFooterImpl(EPGDetailsFragment.this.getClass().getName(), fragmentView,
                    epgDetailWrapper.channelId, ImageHelper.getChannelImage(epgDetailWrapper.channelId));

            linearLayoutDetailsContainer.animate().alpha(1).setDuration(500).start();
        }
    }

    /**
     * One overview child fragment is kept for the page's life. It is added the first time, and
     * later draws only push the new wrapper into it. commitAllowingStateLoss lets the commit go
     * through even after state has been saved, instead of throwing.
     */
    private void generateOverViewFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (overviewFragment == null) {
            overviewFragment = OverviewFragment.newInstance(epgDetailWrapper);
        }

        if (!overviewFragment.isAdded()) {
            ft.replace(R.id.frameLayout_overview, overviewFragment);
            ft.commitAllowingStateLoss();
        } else {
            overviewFragment.updateData(epgDetailWrapper);
        }
    }

    /**
     * Rebuilds the play buttons from the current wrapper and entitlement. Users who are not
     * entitled, and restricted accounts on channels that are not now-showing, get a subscription
     * panel. Restricted accounts stop there. Otherwise buttons are picked by reverse catch-up,
     * virtual, free-to-air and airing state. For example, a normal channel airing now, with an
     * entitled user and an HLS stream, gets "watch" plus "watch from start" if the channel
     * supports start-over.
     */
    private void addControlButtons() {
        if (null != channelEntity) {
            // Cleared here as well because the event handlers call this method directly, and
            // without clearing them, buttons would pile up.
            linearLayoutControl.removeAllViews();
            LinearLayout.LayoutParams paramButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

            int padding = (int) activity.getResources().getDimension(R.dimen.padding_half_unit);
            paramButton.setMargins(0, padding, 0, padding);

            // Entitlement is re-read from the shared state on each rebuild, so a new subscription
            // shows up without reloading the page.
            this.entitled = StateManager.getInstance().
                    getTitleStatus(channelEntity.getTitleItem().getEpgId(), channelEntity.getTitleItem().getPlanIdList())
                    == TitleStatus.Entitled;
            // && binds tighter than ||, so this reads as (restricted and not now-showing) or not
            // entitled.
            if (viewModel.isRestrictedAccount() && !viewModel.isNowShowingChannel(ChannelsManager.getInstance(), channelEntity.getChannelId())
                    || !this.entitled) {

                final View layoutSubscriptionRequired = activity.getLayoutInflater()
                        .inflate(R.layout.layout_subscription_required, linearLayoutControl, false);

                linearLayoutControl.addView(layoutSubscriptionRequired);

                if (viewModel.isRestrictedAccount() && !viewModel.isNowShowingChannel(ChannelsManager.getInstance(), channelEntity.getChannelId())) {
                    final TextViewFetchTv textView = layoutSubscriptionRequired.findViewById(R.id.textView_restriction);
                    textView.setText(getString(R.string.label_account_restricted) + ": " + getString(R.string.label_account_restricted_header_message));
                    // Restricted accounts on channels that are not now-showing get only the
                    // restriction message and no buttons.
                    return;
                }
            }

            // Reverse catch-up picks between the virtual play button, the free-to-air TV button,
            // and "watch live" plus "watch now" for other channels.
            if (epgDetailWrapper.hasReverseCatchUp) {
                if (epgDetailWrapper.isVirtualProgram) {
                    generateAVCReverseCatchupPlayButton(R.drawable.shape_button_blue_normal,
                            paramButton, reverseCatchUpProgramItem);
                } else {
                    //FTA
                    if (channelEntity.isFreeToAirChannel()) {
                        generateReverseCatchupWatchOnTvButton(paramButton);

                    } else {

                        if (EPGUtils.isCurrentlyPlayingProgram(epgDetailWrapper.programStartTime,
                                epgDetailWrapper.programEndTime) && entitled && channelEntity.getHlsUrl() != null) {
                            generateWatchLiveButton(paramButton);
                        }

                        Drawable background_blue = ApiHandler.getDrawable(getContext(), R.drawable.shape_button_blue_normal);
                        generateWatchFromStartButton(paramButton,
                                activity.getResources().getString(R.string.label_watch_now), background_blue);
                    }
                }
            } else {
                if (epgDetailWrapper.isVirtualProgram) {
                    // Virtual programs that cannot play on this device get a TV button instead.
                    // Third-party virtual channels also get "watch from start" while the program
                    // airs.
                    if (viewModel.canPlayOnMobileDevice(epgDetailWrapper, channelEntity)) {
                        generatePlayableVirtualChannelButtons(entitled, paramButton);
                    } else {
                        generateWatchOnTvButton(paramButton);

                        if (viewModel.isThirdPartyAvc(channelEntity)
                                && EPGUtils.isCurrentlyPlayingProgram(epgDetailWrapper.programStartTime,
                                epgDetailWrapper.programEndTime))
                            generateVirtualChannelWatchFromStartButton(R.drawable.shape_button_darkgrey_normal, paramButton);
                    }
                } else {
                    // A normal channel that is airing, with an entitled or now-showing user and
                    // either an HLS stream or free-to-air status, can be watched. The disclaimer
                    // is added for channels with an external schema.
                    if (EPGUtils.isCurrentlyPlayingProgram(epgDetailWrapper.programStartTime,
                            epgDetailWrapper.programEndTime)
                            && (entitled || viewModel.isNowShowingChannel(ChannelsManager.getInstance(), channelEntity.getChannelId()))
                            && (channelEntity.getHlsUrl() != null || channelEntity.isFreeToAirChannel())) {
                        generateWatchOnTvButton(paramButton);

                        if (channelEntity.hasStartOver()) {
                            Drawable backgroundBrown = ApiHandler.getDrawable(getContext(), R.drawable.shape_button_brown_normal);
                            generateWatchFromStartButton(paramButton, activity.getResources().getString(R.string.label_watch_from_start), backgroundBrown);
                        }

                        if (channelEntity.hasExternalSchema()) {
                            generateWarningTextView();
                        }

                    } else if (StateManager.getInstance().isLoggedOut()
                            && EPGUtils.isCurrentlyPlayingProgram(epgDetailWrapper.programStartTime, epgDetailWrapper.programEndTime)) {
                        generateWatchLiveButton(paramButton);

                        if (channelEntity.hasStartOver()) {
                            Drawable backgroundBrown = ApiHandler.getDrawable(getContext(), R.drawable.shape_button_brown_normal);
                            generateWatchFromStartButton(paramButton, activity.getResources().getString(R.string.label_watch_from_start), backgroundBrown);
                        }
                    }
                }
            }
        }
    }

    /**
     * For subscribers, "watch live" appears when the program is airing and the channel keeps
     * broadcast alignment. Otherwise "resume" appears when a valid bookmark exists. "Watch from
     * start" is offered to subscribers and to logged-out users. It is blue when it is the only
     * button and dark grey next to live or resume.
     */
    private void generatePlayableVirtualChannelButtons(boolean isSubscribed, LinearLayout.LayoutParams paramButton) {
        ControlButton buttonResume = null;
        ControlButton buttonLive = null;

        if (isSubscribed) {
            TitleItem titleItem = channelEntity.getTitleItem();
            if (epgDetailWrapper.programEndTime > Functionality.currentTimeAccordingToServer()
                    && epgDetailWrapper.programStartTime <= Functionality.currentTimeAccordingToServer()
                    && !titleItem.getSkipBroadcastAlignment()) {
                //header watch live button
                buttonLive = generateVirtualChannelWatchLiveButton(paramButton);
            } else if (titleItem.getSkipBroadcastAlignment()) {

                final Bookmark bookmark = viewModel.getBookmark(epgDetailWrapper.channelId, epgDetailWrapper.programId);

                if (bookmark != null
                        && titleItem.getAllowItemResume() != null
                        && viewModel.isBookmarkValid(bookmark, titleItem.getAllowItemResume())) {
                    // Bookmarks are stored in seconds and the player takes milliseconds, so 125
                    // becomes 125000.
                    buttonResume = generateResumeButton(bookmark.getBookmark() * 1000L, paramButton); // ms
                }
            }
        }

        if (StateManager.getInstance().isLoggedOut() || isSubscribed) {
            int drawableWatchFromStart = (buttonResume == null && buttonLive == null) ? R.drawable.shape_button_blue_normal : R.drawable.shape_button_darkgrey_normal;
            generateVirtualChannelWatchFromStartButton(drawableWatchFromStart, paramButton);
        }
    }

    /**
     * Starts the virtual program at the given millisecond position, then closes the page through
     * the shared launch state.
     */
    private ControlButton generateResumeButton(Long postion, LinearLayout.LayoutParams paramButton) {
        Drawable drawable = ApiHandler.getDrawable(getContext(), R.drawable.shape_button_blue_normal);

        View.OnClickListener listener = v -> {
            if (!isNetworkAvailable()) {
                showNoConnectionAlert();
            } else {
                final PlayContent playContent = viewModel.generateAVCPlayerParameterAndSaveIt(
                        channelEntity,
                        getShowingProgram(),
                        postion,
                        false,
                        SetTopBoxManager.getInstance().getTargetSetTopBox(),
                        VirtualChannelManager.getInstance(),
                        RemotePlayerManager.getInstance(),
                        false
                );

                // The final flag says whether the player may launch on this device.
                checkLaunchPlayerOrBottomSheets(activity, playContent, this, true);

                updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
            }
        };

        return EPGUtils.generateControlButton(activity, activity.getResources().getString(R.string.label_resume)
                , 0, paramButton, drawable,
                linearLayoutControl, listener);
    }

    /**
     * Builds "watch live" for a virtual channel. Logged-out users without a subscription are asked
     * to sign in. Everyone else starts the showing program at the position the virtual channel
     * manager reports as currently playing.
     */
    private ControlButton generateVirtualChannelWatchLiveButton(LinearLayout.LayoutParams paramButton) {
        View.OnClickListener listener = v -> {
            if (!isNetworkAvailable()) {
                showNoConnectionAlert();
            } else {
                boolean isSubscripbed = viewModel.isSubscribed(StateManager.getInstance(),
                        channelEntity.getTitleItem().getEpgId(), channelEntity.getTitleItem().getPlanIdList());

                if (viewModel.isLoggedOut(StateManager.getInstance()) && !isSubscripbed) {
                    showSignIn(null);
                } else {
                    final TVProgramItem tvProgramItem = getShowingProgram();
                    // The position from the manager is divided by 1000 before it is passed as the
                    // seek time.
                    final long seekTime =
                            VirtualChannelManager.getInstance().getCurrentAVCPlayingPosition(tvProgramItem) / 1000;

                    final PlayContent playContent = viewModel.generateAVCPlayerParameterAndSaveIt(
                            channelEntity,
                            tvProgramItem,
                            seekTime,
                            false,
                            SetTopBoxManager.getInstance().getTargetSetTopBox(),
                            VirtualChannelManager.getInstance(),
                            RemotePlayerManager.getInstance(),
                            false);

                    checkLaunchPlayerOrBottomSheets(activity, playContent, this, true);
                    updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
                }
            }
        };

        Drawable background_blue =
                ApiHandler.getDrawable(getContext(), R.drawable.shape_button_blue_normal);

        return EPGUtils.generateControlButton(activity, activity.getResources().
                        getString(R.string.label_watch_live),
                0, paramButton,
                background_blue,
                linearLayoutControl, listener);
    }

    /**
     * Plays a virtual reverse catch-up program from the beginning. Logged-out users who are not
     * subscribed get the sign-in prompt. Logged-in users who are not subscribed get the
     * subscription notice and nothing else. In every other case, a reverse-play analytics event
     * follows.
     */
    private void generateAVCReverseCatchupPlayButton(int backgroundId, LinearLayout.LayoutParams paramButton,
                                                     TVProgramItem tvProgramItem) {
        Drawable background_blue =
                ApiHandler.getDrawable(getContext(), backgroundId);

        View.OnClickListener listener = v -> {
            if (!isNetworkAvailable()) {
                showNoConnectionAlert();
            } else {
                boolean isSubscribed = viewModel.isSubscribed(StateManager.getInstance(),
                        channelEntity.getTitleItem().getEpgId(), channelEntity.getTitleItem().getPlanIdList());
                if (viewModel.isLoggedOut(StateManager.getInstance()) && !isSubscribed) {
                    showSignIn(null);
                } else {

                    if (!isSubscribed){
                        StateManager.getInstance().showSubscriptionNotification(activity);
                        return;
                    }

                    final PlayContent playContent = viewModel.generateAVCPlayerParameterAndSaveIt(
                            channelEntity,
                            tvProgramItem,
                            0L,
                            true, SetTopBoxManager.getInstance().getTargetSetTopBox(),
                            VirtualChannelManager.getInstance(),
                            RemotePlayerManager.getInstance(),
                            true
                    );

                    // Third-party virtual channels pass false, so the player does not launch on
                    // this device for them.
                    checkLaunchPlayerOrBottomSheets(activity, playContent,
                            this, !viewModel.isThirdPartyAvc(channelEntity));
                    updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
                }

                viewModel.generateReverseProgramPlayedEvent(
                        epgDetailWrapper.currentProgramName,
                        epgDetailWrapper.programId,
                        epgDetailWrapper.channelName,
                        String.valueOf(channelEntity.getTitleItem().getChannelNumber()),
                        epgDetailWrapper.epgChannelId);
            }
        };

        EPGUtils.generateControlButton(activity, activity.getResources().
                        getString(R.string.label_watch_now),
                0, paramButton,
                background_blue,
                linearLayoutControl, listener);
    }

    /**
     * Starts the showing virtual program from the beginning, after the same sign-in and
     * subscription checks. If the channel manager has nothing currently playing on this channel, a
     * toast is shown and playback is skipped.
     */
    private void generateVirtualChannelWatchFromStartButton(int backgroundId, LinearLayout.LayoutParams paramButton) {
        View.OnClickListener listener = v -> {
            if (!isNetworkAvailable()) {
                showNoConnectionAlert();
            } else {
                boolean isSubscribed = viewModel.isSubscribed(StateManager.getInstance(),
                        channelEntity.getTitleItem().getEpgId(), channelEntity.getTitleItem().getPlanIdList());
                if (viewModel.isLoggedOut(StateManager.getInstance()) && !isSubscribed) {
                    showSignIn(null);
                } else {
                    if (!viewModel.isSubscribed(StateManager.getInstance(),
                            channelEntity.getTitleItem().getEpgId(), channelEntity.getTitleItem().getPlanIdList())) {
                        StateManager.getInstance().showSubscriptionNotification(activity);
                        return;
                    }

                    TVProgramItem currentPlayingVirtualProgram =
                            VirtualChannelManager.getInstance().getCurrentlyPlayingProgramForChannel(channelEntity.getChannelId());

                    if (currentPlayingVirtualProgram == null) {
                        Toast.makeText(activity, "No playable item available at the moment, please try later.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final TVProgramItem tvProgramItem = getShowingProgram();

                    final PlayContent playContent =
                            viewModel.generateAVCPlayerParameterAndSaveIt(channelEntity,
                                    tvProgramItem,
                                    0L,
                                    true,
                                    SetTopBoxManager.getInstance().getTargetSetTopBox(),
                                    VirtualChannelManager.getInstance(),
                                    RemotePlayerManager.getInstance(),
                                    false);

                    checkLaunchPlayerOrBottomSheets(activity, playContent, this, !viewModel.isThirdPartyAvc(channelEntity));
                    updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
                }
            }
        };

        Drawable background_blue =
                ApiHandler.getDrawable(getContext(), backgroundId);

        EPGUtils.generateControlButton(activity, activity.getResources().
                        getString(R.string.label_watch_from_start),
                0, paramButton,
                background_blue,
                linearLayoutControl, listener);
    }

    /**
     * Finds the virtual program by channel, program id and start time. The start time tells
     * repeats of the same program apart.
     */
    private TVProgramItem getShowingProgram() {
        return VirtualChannelManager.getInstance().getVirtualProgramByProgramIdWithStartTime(
                epgDetailWrapper.channelId,
                epgDetailWrapper.programId,
                epgDetailWrapper.programStartTime);
    }

    /**
     * Builds a start-over button. When tapped, it requests a start-over URL for the EPG program
     * and plays it if the response has no error and the channel has a current program. Otherwise a
     * "start over not available" toast is shown. For reverse catch-up, the analytics event is sent
     * at tap time, before the response arrives.
     */
    private void generateWatchFromStartButton(LinearLayout.LayoutParams paramButton,
                                              String buttonText, Drawable background_blue) {
        View.OnClickListener listener = v -> {
            if (!isNetworkAvailable()) {
                showNoConnectionAlert();
            } else {
                boolean isSubscribed = viewModel.isSubscribed(StateManager.getInstance(),
                        channelEntity.getTitleItem().getEpgId(), channelEntity.getTitleItem().getPlanIdList());
                if (viewModel.isLoggedOut(StateManager.getInstance()) && !isSubscribed) {
                    showSignIn(null);
                } else {
                    viewModel.getStartOverUrl(epgDetailWrapper.epgProgramId)
                            .observe(getViewLifecycleOwner(), response -> {
                                if (response == null || response.getMeta().getError() != null ||
                                        channelEntity.getCurrentProgram() == null) {
                                    Toast.makeText(activity,
                                            activity.getResources().getString(R.string.label_start_over_not_available), Toast.LENGTH_SHORT).show();
                                } else {
                                    PlayContent playContent = viewModel.generateWatchFromStartParametersAndSaveIt(
                                            channelEntity,
                                            epgDetailWrapper,
                                            response.getStartOverUrl(),
                                            SetTopBoxManager.getInstance().getTargetSetTopBox(),
                                            RemotePlayerManager.getInstance(),
                                            getUserAgent()
                                    );

                                    checkLaunchPlayerOrBottomSheets(activity, playContent, this, viewModel.canPlayOnMobileDevice(epgDetailWrapper, channelEntity));
                                    updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
                                }
                            });
                }
                if (epgDetailWrapper.hasReverseCatchUp) {
                    viewModel.generateReverseProgramPlayedEvent(
                            epgDetailWrapper.currentProgramName,
                            epgDetailWrapper.programId,
                            epgDetailWrapper.channelName,
                            String.valueOf(channelEntity.getTitleItem().getChannelNumber()),
                            epgDetailWrapper.epgChannelId);
                }
            }
        };

        EPGUtils.generateControlButton(activity, buttonText,
                0, paramButton,
                background_blue,
                linearLayoutControl, listener);
    }

    /**
     * Free-to-air reverse catch-up button. The duration text comes from the reverse catch-up item
     * when there is one, and otherwise from the wrapper. The label is chosen when the button is
     * built, so it depends on the deep link lookup having finished before drawing.
     */
    private void generateReverseCatchupWatchOnTvButton(LinearLayout.LayoutParams paramButton) {
        View.OnClickListener listener = v -> {
            if (!isNetworkAvailable()) {
                showNoConnectionAlert();
            } else {

                String duration = reverseCatchUpProgramItem == null ? epgDetailWrapper.programDurationInFromToFormat :
                        reverseCatchUpProgramItem.getProgramDurationInFromToFormat();

                PlayContent playContent =
                        viewModel.generateReverseCatchupFTAPlayerParameterAndSaveIt(
                                epgDetailWrapper,
                                channelEntity,
                                duration,
                                SetTopBoxManager.getInstance().getTargetSetTopBox(),
                                RemotePlayerManager.getInstance(),
                                getUserAgent()
                        );

                // The deep link data is handed over so the launch can use the linked application
                // when there is one.
                checkLaunchPlayerOrBottomSheets(activity, playContent, this, viewModel.canPlayOnMobileDevice(epgDetailWrapper, channelEntity), deepLinkingPara);
                viewModel.generateReverseProgramPlayedEvent(
                        epgDetailWrapper.currentProgramName,
                        epgDetailWrapper.programId,
                        epgDetailWrapper.channelName,
                        String.valueOf(channelEntity.getTitleItem().getChannelNumber()),
                        epgDetailWrapper.epgChannelId);
                updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
            }
        };

        Drawable background_blue =
                ApiHandler.getDrawable(getContext(), R.drawable.shape_button_blue_normal);

        String label = deepLinkingPara == null ?
                activity.getResources().getString(R.string.label_watch_on_tv) :
                activity.getResources().getString(R.string.label_watch_now);

        EPGUtils.generateControlButton(activity, label, 0, paramButton, background_blue,
                linearLayoutControl, listener);
    }

    /**
     * Plays the channel's current program on the TV or on the device, depending on the launch
     * decision. If the channel has no current program, only a debug log is written.
     */
    private void generateWatchOnTvButton(LinearLayout.LayoutParams paramButton) {
        View.OnClickListener listener = v -> {
            if (!isNetworkAvailable()) {
                showNoConnectionAlert();
            } else {
                if (channelEntity.getCurrentProgram() != null) {

                    PlayContent playContent =
                            viewModel.generateWatchOnTVParametersAndSaveIt(
                                    channelEntity,
                                    epgDetailWrapper,
                                    SetTopBoxManager.getInstance().getTargetSetTopBox(),
                                    RemotePlayerManager.getInstance(),
                                    getUserAgent()
                            );

                    checkLaunchPlayerOrBottomSheets(activity, playContent, this, viewModel.canPlayOnMobileDevice(epgDetailWrapper, channelEntity));
                    updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);

                } else {
                    Log.d("EPGDetailsFragment", "Could not find current program");
                }
            }
        };

        Drawable background_blue =
                ApiHandler.getDrawable(getContext(), R.drawable.shape_button_blue_normal);

        // Free-to-air channels, and restricted titles without an external schema, are labelled
        // "watch on TV". All others are labelled "watch live".
        String watchOnButtonName = channelEntity.isFreeToAirChannel() ||
                (channelEntity.getTitleItem().isRestricted() && !channelEntity.hasExternalSchema()) ?
                activity.getResources().getString(R.string.label_watch_on_tv) :
                activity.getResources().getString(R.string.label_watch_live);

        EPGUtils.generateControlButton(activity, watchOnButtonName, 0, paramButton, background_blue,
                linearLayoutControl, listener);
    }

    private void generateWatchLiveButton(LinearLayout.LayoutParams paramButton) {
        Drawable background_blue = ApiHandler.getDrawable(getContext(), R.drawable.shape_button_blue_normal);
        EPGUtils.generateControlButton(activity, activity.getResources().
                        getString(R.string.label_watch_live),
                0, paramButton,
                background_blue, linearLayoutControl, v -> {

                    // The login check comes before the network check. Logged-out users are asked
                    // to sign in with WatchLive recorded as the request type.
                    if (StateManager.getInstance().isLoggedOut()) {
                        showSignIn(EPGRequestType.WatchLive);
                    } else {
                        if (!isNetworkAvailable()) {
                            showNoConnectionAlert();
                        } else {

                            if (channelEntity.getCurrentProgram() != null) {

                                PlayContent playContent =
                                        viewModel.generateWatchOnTVParametersAndSaveIt(
                                                channelEntity,
                                                epgDetailWrapper,
                                                SetTopBoxManager.getInstance().getTargetSetTopBox(),
                                                RemotePlayerManager.getInstance(),
                                                getUserAgent()
                                        );

                                checkLaunchPlayerOrBottomSheets(activity, playContent, this, viewModel.canPlayOnMobileDevice(epgDetailWrapper, channelEntity));
                                updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
                            } else {
                                Log.d("EPGDetailsFragment", "Could not find current program");
                            }
                        }
                    }
                });
    }

    /**
     * Adds a disclaimer line under the buttons, filled in with the channel name.
     */
    private void generateWarningTextView() {
        TextViewFetchTv warningTextView = new TextViewFetchTv(getContext());

        LinearLayout.LayoutParams textViewLayoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        warningTextView.setLayoutParams(textViewLayoutParams);
        warningTextView.setPadding(0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.padding_one_unit));
        warningTextView.setText(String.format(getString(R.string.message_disclaimer), channelEntity.getChannelName()));
        warningTextView.setVisibility(View.VISIBLE);

        linearLayoutControl.addView(warningTextView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity is set in onCreate. The check avoids using a null context if the fragment
        // never got that far.
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mPlayerCloseEventListener);
        }
        clearTimers();
    }

    /**
     * Each timer is cancelled and then nulled, so the next setAVCTimers starts fresh and a second
     * call does nothing.
     */
    private void clearTimers() {

        if (futureBecomeNowTimer != null) {
            futureBecomeNowTimer.cancel();
            futureBecomeNowTimer = null;
        }

        if (nowBecomePastTimer != null) {
            nowBecomePastTimer.cancel();
            nowBecomePastTimer = null;
        }

    }

    /**
     * Rebuilds the options row. Record is offered for programs that have not ended on recordable
     * programs and channels. Series tag is offered when a series link exists. Team tag is offered
     * for matches. A reminder is offered for programs that have not started. The section is hidden
     * when none of these apply.
     */
    private void addMoreOptions() {
        linearLayoutMoreOptions.removeAllViews();
        boolean hasSeriesTagged = false;

        SeriesTag seriesTag = RecordingManager.getInstance().getSeriesTagById(epgDetailWrapper.seriesLinkId);

        if (seriesTag != null) {
            hasSeriesTagged = true;
        }

        boolean showLayout = false;

        if (!EPGUtils.isPastProgram(epgDetailWrapper.programEndTime) && showEpgButtons && epgDetailWrapper.isRecordable && epgDetailWrapper.isChannelRecordable) {

            // epgProgramId must be numeric here, since Long.parseLong throws on anything else.
            Recording existingRecording = RecordingManager.getInstance().getLinkedRecordingDetailsForProgramId(Long.parseLong(epgDetailWrapper.epgProgramId));
            //check the existing recordings too for cases where program is already deleted from recordings list by a third party
            if (existingRecording == null) {
                existingRecording = RecordingManager.getInstance().getLinkedRecordedDetailsForProgramId(Long.parseLong(epgDetailWrapper.epgProgramId));
            }

            boolean isRecording = (existingRecording != null && existingRecording.isCurrentlyRecording());
            // A recording counts as scheduled only if its start is still ahead of server time.
            boolean isScheduledToRecord = (existingRecording != null && existingRecording.getStartDateInMilliseconds() > Functionality.currentTimeAccordingToServer());

            // The status text names the target box on multiroom setups with a chosen box, and
            // otherwise uses the generic recording or set-to-record label. It is null, and hidden,
            // when nothing is recorded or scheduled.
            addEpgOption(isRecording ? R.drawable.icon_status_recording : R.drawable.icon_status_record,
                    R.string.label_record,
                    isRecording ? (SetTopBoxManager.getInstance().isMultiroom() && SetTopBoxManager.getInstance().getTargetSetTopBox() != null ?
                            String.format(activity.getString(R.string.label_recording_on_box), SetTopBoxManager.getInstance().getTargetSetTopBox().getName())
                            : activity.getString(R.string.label_recording)) : (
                            isScheduledToRecord ? (SetTopBoxManager.getInstance().isMultiroom() && SetTopBoxManager.getInstance().getTargetSetTopBox() != null ?
                                    String.format(activity.getString(R.string.label_set_to_record_on_box), SetTopBoxManager.getInstance().getTargetSetTopBox().getName())
                                    : activity.getString(R.string.label_set_to_record)) : null), isRecording || isScheduledToRecord,
                    v -> recordButtonClicked());
            showLayout = true;
        }

        int resourceIconId;
        // seriesLinkId must not be null here, because an empty id means the program has no series
        // to tag.
        if (showEpgButtons && !epgDetailWrapper.seriesLinkId.isEmpty() && epgDetailWrapper.isRecordable && epgDetailWrapper.isChannelRecordable) {
            boolean currentlyShowing = epgDetailWrapper.programStartTime < Functionality.currentTimeAccordingToServer() && epgDetailWrapper.programEndTime > Functionality.currentTimeAccordingToServer();
            // The in-progress icon is shown only when the series is tagged and the program is
            // airing now.
            resourceIconId = currentlyShowing && hasSeriesTagged ? R.drawable.icon_status_series_tag_inprogress : R.drawable.icon_status_series_tag;

            addEpgOption(resourceIconId, R.string.label_series_tag, activity.getString(R.string.label_active), hasSeriesTagged, v -> seriesTagButtonClicked());
            showLayout = true;
        }

        if (showEpgButtons && epgDetailWrapper.isMatch && epgDetailWrapper.isRecordable && epgDetailWrapper.isChannelRecordable) {

            // Team tag ids are "TT_" plus the team id. For example, team1Id 42 gives "TT_42". A
            // tag on either team marks the option active.
            boolean hasTeamTagged = RecordingManager.getInstance().getTeamTagByTeamId("TT_" + epgDetailWrapper.team1Id) != null
                    || RecordingManager.getInstance().getTeamTagByTeamId("TT_" + epgDetailWrapper.team2Id) != null;
            boolean currentlyShowing = epgDetailWrapper.programStartTime < Functionality.currentTimeAccordingToServer() && epgDetailWrapper.programEndTime > Functionality.currentTimeAccordingToServer();
            resourceIconId = hasTeamTagged && currentlyShowing ? R.drawable.icon_status_series_tag_inprogress : R.drawable.icon_status_series_tag;

            addEpgOption(resourceIconId, R.string.label_team_tag, activity.getString(R.string.label_active), hasTeamTagged, v -> teamTagButtonClicked());
            showLayout = true;
        }

        if (!EPGUtils.isCurrentOrPastProgram(epgDetailWrapper.programStartTime)) {
            // The lookup key hashes the channel, the program and the start time. A result above -1
            // means a reminder already exists and gives its lead time in minutes.
            int minutes = NotificationHelper.getInstance().getMinutesBeforeValueForExistingNotification(getContext(),
                    NotificationHelper.getNotificationHash(epgDetailWrapper.channelId, epgDetailWrapper.programId, String.valueOf(epgDetailWrapper.programStartTime)));
            addEpgOption(R.drawable.icon_status_reminder, R.string.label_reminder, activity.getString(R.string.label_active), minutes > -1, v -> reminderButtonClicked());
            showLayout = true;
        }

        if (showLayout) {
            fragmentView.findViewById(R.id.linearLayout_moreOptions).setVisibility(View.VISIBLE);
        } else {
            fragmentView.findViewById(R.id.linearLayout_moreOptions).setVisibility(View.GONE);
        }
    }

    /**
     * Used for virtual programs in place of the options row, which is hidden. A "more info" card
     * with the title thumbnail and name is shown when the program has a root parent and the
     * channel is not a third-party virtual channel.
     */
    private void addMoreInfoOptions() {
        linearLayoutMoreOptions.removeAllViews();
        fragmentView.findViewById(R.id.linearLayout_moreOptions).setVisibility(View.GONE);

        if (epgDetailWrapper.rootParentId != null &&
                epgDetailWrapper.isVirtualProgram &&
                !channelEntity.getTitleItem().getIsThirdPartyAVC()) {
            linearLayoutCatchupLayout.setVisibility(View.VISIBLE);

            fragmentView.findViewById(R.id.progressbar_progress).setVisibility(View.GONE);
            linearLayoutMoreCatchup.setVisibility(View.VISIBLE);

            ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_more)).setText(activity.getString(R.string.label_more_info));

            String imageUrl = ImageHelper.getTitleImageUrl(activity, epgDetailWrapper.programId, ImageSize.THUMBNAIL);
            ((SimpleDraweeView) fragmentView.findViewById(R.id.imageView_image)).setImageURI(Uri.parse(imageUrl));

            ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_catchup_title)).setText(epgDetailWrapper.currentProgramName);

            linearLayoutMoreCatchup.setOnClickListener(v -> virtualChannelMoreButtonClicked());

        } else {
            linearLayoutCatchupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one option row. The status line is visible only when the option is active.
     */
    private void addEpgOption(int icon, int title, String statusText, boolean active, View.OnClickListener clickListener) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_epg_option, linearLayoutMoreOptions, false);
        ((ImageView) view.findViewById(R.id.option_icon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.textView_option)).setText(activity.getString(title));
        if (active) {
            view.findViewById(R.id.textView_option_status).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.textView_option_status)).setText(statusText);
        } else {
            view.findViewById(R.id.textView_option_status).setVisibility(View.GONE);
        }

        linearLayoutMoreOptions.addView(view);

        view.setOnClickListener(clickListener);
    }

    /**
     * When the program has catch-up and catch-up is enabled, this shows a spinner and fetches the
     * catch-up series details in the background. On success, the card gets the title, a thumbnail
     * address built from the title id, and a click handler. On missing data or an error, the
     * section is hidden.
     */
    private void addMoreCatchUpOptions() {

        if (epgDetailWrapper.hasCatchup && PreferenceManager.isCatchupEnabled()) {
            linearLayoutCatchupLayout.setVisibility(View.VISIBLE);
            ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_more)).setText(activity.getString(R.string.label_more_on_catch_up));

            fragmentView.findViewById(R.id.progressbar_progress).setVisibility(View.VISIBLE);
            linearLayoutMoreCatchup.setVisibility(View.GONE);

            new ContentViewDetails(activity, epgDetailWrapper.catchUpTitleId, ContentType.Shows, ContentSubType.CatchUpSeries, false, new IContentViewDetailsCallback() {
                @Override
                public void onEventDetails(VisualTitleData visualTitleData) {

                    // The callback can arrive after the fragment has been removed, so views are
                    // only touched while it is still added.
                    if (isAdded()) {
                        if (visualTitleData == null || visualTitleData.getVisualTitleDetailData() == null) {
                            linearLayoutCatchupLayout.setVisibility(View.GONE);
                        } else {
                            fragmentView.findViewById(R.id.progressbar_progress).setVisibility(View.GONE);
                            linearLayoutMoreCatchup.setVisibility(View.VISIBLE);

                            final String imageUrl = "https://static.media.example/v2/vod/titles/" +
                                    visualTitleData.getVisualTitleDetailData().getTitleId() +
                                    "/images/landscape_thumbnail/213x120";
                            ((SimpleDraweeView) fragmentView.findViewById(R.id.imageView_image)).setImageURI(Uri.parse(imageUrl));

                            ((TextViewFetchTv) fragmentView.findViewById(R.id.textView_catchup_title)).setText(visualTitleData.getVisualTitleDetailData().getTitle());

                            linearLayoutMoreCatchup.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    catchupButtonClicked(visualTitleData);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onEventNotification(TaskCallback taskCallback, String title, String message) {

                    // Only errors and invalid-cookie results hide the section. Other notifications
                    // leave the spinner as it is.
                    if (isAdded() && (taskCallback == TaskCallback.Error
                            || taskCallback == TaskCallback.InvalidCookie)) {
                        linearLayoutCatchupLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onEventMoreLikeThis(VisualCatalogueData titlesData) {

                }
            }).execute();
        } else {
            linearLayoutCatchupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the record options in the child layout, but only when online and checkAccountStatus
     * allows it.
     */
    private void recordButtonClicked() {
        if (!isNetworkAvailable()) {
            showNoConnectionAlert();
        } else {
            if (checkAccountStatus(EPGRequestType.Record)) {
                loadChildFragment(RecordOptionsFragment.newInstance(EPGDetailsFragment.class, -1, epgDetailWrapper), R.id.childFragmentLayoutEPGDetail, CoreFragment.FragmentLaunchType.DEFAULT);
            }
        }
    }

    /**
     * Opens the series-tag options under the same network and account checks.
     */
    private void seriesTagButtonClicked() {
        if (!isNetworkAvailable()) {
            showNoConnectionAlert();
        } else {
            if (checkAccountStatus(EPGRequestType.SeriesTag)) {
                loadChildFragment(SeriesTagOptionsFragment.newInstance(EPGDetailsFragment.class, epgDetailWrapper, false), R.id.childFragmentLayoutEPGDetail, CoreFragment.FragmentLaunchType.DEFAULT);
            }
        }
    }

    /**
     * Opens the team-tag options under the same network and account checks.
     */
    private void teamTagButtonClicked() {
        if (!isNetworkAvailable()) {
            showNoConnectionAlert();
        } else {
            if (checkAccountStatus(EPGRequestType.TeamTag)) {
                loadChildFragment(TeamTagOptionsFragment.newInstance(EPGDetailsFragment.class, epgDetailWrapper), R.id.childFragmentLayoutEPGDetail, CoreFragment.FragmentLaunchType.DEFAULT);
            }
        }
    }

    /**
     * Reminders are set without a network check, but they still need account approval.
     */
    private void reminderButtonClicked() {
        if (checkAccountStatus(EPGRequestType.Reminder)) {
            loadChildFragment(ReminderOptionsFragment.newInstance(EPGDetailsFragment.class, -1, epgDetailWrapper), R.id.childFragmentLayoutEPGDetail, CoreFragment.FragmentLaunchType.DEFAULT);
        }
    }

    /**
     * Opens the catch-up series. Inside a channel details parent, it opens full screen in that
     * parent's child layout. Elsewhere it uses the compose-based channel detail route.
     */
    private void catchupButtonClicked(VisualTitleData visualTitleData) {
        if (!isNetworkAvailable()) {
            showNoConnectionAlert();
        } else {

            if (viewModel.showingChannelDetailPage() &&
                    getParentFragment() != null &&
                    getParentFragment() instanceof ChannelDetailsFragment) {

                IntentManager.getInstance(activity).
                        intentChannelDetail((CoreFragment) getParentFragment(),
                                ContentType.Shows,
                                ContentSubType.CatchUpSeries,
                                0, epgDetailWrapper.catchUpTitleId, epgDetailWrapper.rootParentId, 0, "", visualTitleData.getVisualTitleDetailData().getTitle(), R.id.childFragmentLayoutChannelDetail, CoreFragment.FragmentLaunchType.FULL_SCREEN);
            } else {
                IntentManager.getInstance(activity).
                        intentChannelDetailCompose(
                                ContentType.Shows,
                                ContentSubType.CatchUpSeries,
                                0, epgDetailWrapper.catchUpTitleId, epgDetailWrapper.rootParentId, 0, "", visualTitleData.getVisualTitleDetailData().getTitle());
            }
        }
    }

    /**
     * Handles the virtual "more info" card. A catch-up program opens its series: directly when the
     * root parent is the program itself, after fetching the parent's type, subtype and child count
     * otherwise, or as the program itself when there is no root parent. A movie opens its detail
     * page. Any other subtype just closes this page.
     */
    private void virtualChannelMoreButtonClicked() {
        if (!isNetworkAvailable()) {
            showNoConnectionAlert();
        } else {
            if (ContentSubType.CatchUpProgram == epgDetailWrapper.subType) {
                if (epgDetailWrapper.rootParentId != null && !epgDetailWrapper.rootParentId.isEmpty()) {

                    if (epgDetailWrapper.rootParentId.equals(epgDetailWrapper.programId)) {// this is a series
                        IntentManager.getInstance(activity).intentChannelDetail(ContentType.Shows,
                                epgDetailWrapper.subType, 0,
                                epgDetailWrapper.rootParentId,
                                epgDetailWrapper.rootParentId,
                                0,
                                ImageHelper.getProgramImageUrl(activity, epgDetailWrapper.programId, ImageSize.DETAIL),
                                epgDetailWrapper.channelName);
                        onBackPressed();
                    } else {
                        new ContentViewDetails(activity, epgDetailWrapper.rootParentId, ContentType.Shows, ContentSubType.CatchUpSeries, false, new IContentViewDetailsCallback() {
                            @Override
                            public void onEventDetails(VisualTitleData visualTitleData) {
                                if (visualTitleData != null && visualTitleData.getVisualTitleDetailData() != null) {
                                    IntentManager.getInstance(activity).intentChannelDetail(
                                            visualTitleData.getVisualTitleDetailData().getType(),
                                            visualTitleData.getVisualTitleDetailData().getSubType(),
                                            visualTitleData.getVisualTitleDetailData().getChildren().size(),
                                            epgDetailWrapper.rootParentId,
                                            epgDetailWrapper.rootParentId,
                                            0,
                                            ImageHelper.getProgramImageUrl(activity, epgDetailWrapper.programId, ImageSize.DETAIL),
                                            epgDetailWrapper.channelName);
                                }
                                // The page closes after the details callback even when no data
                                // came back. An error notification only shows its message.
                                onBackPressed();
                            }

                            @Override
                            public void onEventNotification(TaskCallback taskCallback, String uiTitle, String message) {
                                if (taskCallback == TaskCallback.Error) {
                                    if (message != null)
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onEventMoreLikeThis(VisualCatalogueData titlesData) {

                            }
                        }).execute();
                    }
                } else {
                    IntentManager.getInstance().intentChannelDetail(ContentType.Shows,
                            epgDetailWrapper.subType, 0,
                            epgDetailWrapper.programId,
                            epgDetailWrapper.programId,
                            0,
                            ImageHelper.getProgramImageUrl(activity, epgDetailWrapper.programId, ImageSize.DETAIL),
                            epgDetailWrapper.channelName);
                    onBackPressed();
                }
            } else if (ContentSubType.Movie == epgDetailWrapper.subType) {
                IntentManager.getInstance(activity).intentDetailActivity(epgDetailWrapper.rootParentId, epgDetailWrapper.rootParentId,
                        epgDetailWrapper.currentProgramName, ContentType.Movies, epgDetailWrapper.subType, 0, 0, null);
                onBackPressed();
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * An event bus subscriber. Removed notifications rebuild the buttons only while the fragment
     * is attached.
     */
    @Subscribe
    public void onNotificationConsumed(final NotificationHandler.NotificationRemoved event) {

        if (getActivity() != null && isAdded()) {
            addControlButtons();
        }
    }

    /**
     * New notifications can change both the buttons and the reminder status in the options row.
     */
    @Subscribe
    public void onNotificationCreated(NotificationHandler.NotificationCreated event) {
        addControlButtons();
        addMoreOptions();
    }

    /**
     * A recordings list update triggers a button rebuild.
     */
    @Subscribe
    public void onRecordingsListUpdated(RecordingManager.RecordingListUpdated event) {
        addControlButtons();
    }

    private void onMediaBottomBarUpdateEvent() {
    }

    /**
     * Returns true only when the wrapper shows a channel or title subscription and the user is
     * logged in. Without a subscription, logged-out users are asked to sign in, active accounts
     * see a not-entitled alert, and other accounts get the restricted-account notice. A subscribed
     * but logged-out user is still asked to sign in.
     */
    public boolean checkAccountStatus(EPGRequestType requestType) {
        if (!epgDetailWrapper.isChannelSubscribed && !epgDetailWrapper.isSubscribed) {

            if (StateManager.getInstance().isLoggedOut()) {
                showSignIn(requestType);
            } else {
                if (StateManager.getInstance().isActiveAccount()) {
                    Notification.getInstance().
                            showAlertDialog(activity, activity.getString(R.string.label_action_unavailable),
                                    String.format(activity.getString(R.string.label_not_entitled)),
                                    activity.getString(R.string.label_ok), null, null, null, Notification.NotificationDialogSize.SIZE_MEDIUM);
                } else {
                    showRestrictedAccountNotification();
                }
            }
            return false;
        } else {
            if (StateManager.getInstance().isLoggedOut()) {
                showSignIn(requestType);
                return false;
            }
        }
        return true;
    }

    /**
     * Remembers the requested action and shows a sign-in dialog. Cancel just closes the dialog.
     * Sign in asks the shared host to show the default login screen with the current activation
     * code.
     */
    private void showSignIn(EPGRequestType requestType) {
        this.savedRequestType = requestType;
        View.OnClickListener rightListener = v -> {
            final Bundle bundle = new Bundle();
            bundle.putString("activation_code",
                    StateManager.getInstance().getActivationCode());

            viewModel.updateSharedFragmentLaunchState(
                    ComposeFragmentLaunchState.ShowDefaultLoginFragment, bundle);
        };

        Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_sign_in_required),
                activity.getString(R.string.label_please_sign_in_to_complete_this_action),
                activity.getString(R.string.label_cancel), null,
                activity.getString(R.string.label_sign_in_lowercase),
                rightListener, Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    private void showRestrictedAccountNotification() {
    }

    @Override
    protected boolean onBackPressed() {

        updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);

        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Records a page-view analytics event with the displayed title and the time the page
        // opened.
        SplunkMessageKt.generatePageViewedEvent("EPGDetailsFragment",
                null, titleTextView.getText().toString(), fragmentStartTime);
    }

    @Override
    public int getChildFragmentLayout() {
        // Child option fragments are loaded into this layout.
        return R.id.childFragmentLayoutEPGDetail;
    }

    @Override
    public void onLeftToRightSwipe() {
        onBackPressed();
    }

    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {

        // A successful activation from a remote command reloads the page before the base class
        // handles the result.
        if (requestCode == DataItemKey.ACTIVATION_ACTIVITY_FROM_REMOTE_COMMAND
                && resultCode == DataItemKey.SUCCESS) {
            refreshFragment();
        }
        super.onResult(requestCode, resultCode, data);
    }

    /**
     * Public entry that feeds a new bundle into an existing page. It uses the same two shapes and
     * null guards as setParametersLocally, but compares against the guide grid's class name.
     * Because it slides the page in and draws it, it needs fragmentView to exist.
     */
    public void setParameters(Bundle parameters) {
        String comeFrom = parameters.getString("come_from");

        if (TVGuideFragmentGrid.class.getName().equalsIgnoreCase(comeFrom)) {
            if (channelEntity == null) {
                TVProgramItem tvProgramItem = (TVProgramItem) parameters.getSerializable("tv_program_item");

                if (tvProgramItem != null) {
                    // A missing program item leaves the previous reverse catch-up item in place.
                    reverseCatchUpProgramItem = tvProgramItem.hasReverseCatchup() ? tvProgramItem : null;
                }

                channelEntity = (ChannelEntity) parameters.getSerializable("channel_entity");
                epgDetailWrapper = (EPGDetailWrapper) parameters.getSerializable("epg_detail_wrapper");
                Functionality.animationRightIn(activity, fragmentView.
                        findViewById(R.id.epg_detail));
                loadDataAndDrawUi();
            }
        } else {
            if (programHwwId == null) {
                epgChannelId = parameters.getString("item_id");
                programHwwId = parameters.getString("program_hww_id");
                channelName = parameters.getString("name");
                entitled = parameters.getBoolean("entitled");

                Functionality.animationRightIn(activity, fragmentView.
                        findViewById(R.id.epg_detail));

                loadDataAndDrawUi();
            }
        }
    }

    /**
     * Slides the page out, then after 300 ms, which gives the animation time to play, publishes
     * the new launch state and destroys the fragment if it is still attached. Every close path
     * goes through here.
     */
    private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState result) {
        Functionality.animationRightOut(activity, fragmentView.
                findViewById(R.id.epg_detail));

        new Handler().postDelayed(() -> {
            viewModel.updateSharedFragmentLaunchState(result, null);

            if (isAdded()) {
                destroyMe(EPGDetailsFragment.this);
            }
        }, 300L);
    }

    /**
     * Rebuilds the buttons when the player reports that it has exited.
     */
    private BroadcastReceiver mPlayerCloseEventListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addControlButtons();
        }
    };

    /**
     * The action the user was attempting when asked to sign in, passed to showSignIn and kept in
     * savedRequestType.
     */
    public enum EPGRequestType {
        Record,
        SeriesTag,
        Reminder,
        TeamTag,
        WatchLive
    }
}
