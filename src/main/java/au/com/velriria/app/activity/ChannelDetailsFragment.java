/*
 * Shows a details page for either a live or virtual channel or a catch-up title, and builds its
 * sections as child fragments from the data the DetailsFragment loading path hands back. A load
 * starts in onCreateView or setParameters and passes through the public loadData, which records
 * the title in the titleIdMap history. It ends in the overridden generate callbacks:
 * generateDetailFragments adds or updates the episode list, overview, cast and next-on-TV sections
 * in one shared FragmentTransaction, and commits it at the end. Top shows, virtual programs and
 * catch-up thumbnails each use their own transaction. A Handler timer and a player-exit broadcast
 * keep the "on now" row current, and onBackPressed walks back through the history before closing
 * the page.
 */
package au.com.velriria.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.account.TermsAndConditions;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.fetchepg.EPGDetailsFragment;
import au.com.velriria.app.fragment.NextOnTVFragment;
import au.com.velriria.app.fragment.detail.CatchupEpisodeListFragment;
import au.com.velriria.app.fragment.detail.CatchupThumbnailsFragment;
import au.com.velriria.app.fragment.detail.OverviewFragment;
import au.com.velriria.app.fragment.detail.RatingReviewsCastCrewFragment;
import au.com.velriria.app.fragment.detail.TopShowsFragment;
import au.com.velriria.app.fragment.detail.VirtualProgramFragment;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.recyclerviewobject.viewmodel.ChannelDetailsFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.ChannelDetailsViewModelFactory;
import au.com.velriria.app.service.RemotePlayerManager;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.ChannelFilterKt;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.ChannelsManagerKt;
import au.com.velriria.library.app.common.ContentViewManager;
import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.VirtualChannelFilter;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.common.VirtualChannelManagerKt;
import au.com.velriria.library.app.notification.ITVProgramCallback;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.task.server.ProgramsBySourceIdTask;
import au.com.velriria.library.app.type.FirebaseAnalyticsDataKey;
import au.com.velriria.library.app.type.FirebaseAnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.type.TitleFlag;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.app.wrapper.entity.VisualCatalogueData;
import au.com.velriria.library.app.wrapper.entity.VisualTitleData;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.titles.TitleDetailsKt;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.network.repository.EPGRepository;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel or catch-up detail page that also acts as the callback target for its top-shows and
 * virtual-program child fragments, so taps in those lists come back through epgItemSelected.
 */
public class ChannelDetailsFragment extends DetailsFragment implements Refreshable, TopShowsFragment.TopShowsFragmentInterface, VirtualProgramFragment.VirtualProgramFragmentInterface {
    private static final String TAG = "ChannelDetailsFragment";

    /**
     * Fixed view ids given to FrameLayouts created at run time, so a fragment transaction can name
     * them as containers; each frame keeps its own id for as long as it exists.
     */
    private static final int EPISODELIST_LAYOUT_ID = 1001;
    private static final int OVERVIEW_LAYOUT_ID = 1002;
    private static final int CASTLISTLAYOUT_ID = 1003;
    private static final int OVERVIEW_SECONDARY_LAYOUT_ID = 1004;
    private static final int NEXT_ON_TV_LAYOUT_ID = 1005;
    /**
     * Upper bound for top shows, catch-up thumbnails and the program list of a non-virtual
     * channel; extra items are cut off with subList.
     */
    private static final int MAX_NUMBER_OF_RECOMMENDED_TITLES = 6;
    /**
     * Upper bound for the program list of a virtual channel, which may show far more upcoming
     * items than a regular channel.
     */
    private static final int MAX_NUMBER_OF_VIRTUAL_CHANNEL_PROGRAM = 29;
    /**
     * Added to a program's end time before the "on now" row refreshes, so the refresh lands after
     * the schedule has moved on; 10000 ms is ten seconds.
     */
    private static final long UPDATE_NOW_PLAYING_WAIT_TIME = 10000L;
    /**
     * Set by epgItemSelected; onBackPressed closes this child first, and only closes the whole
     * page when it is null.
     */
    public EPGDetailsFragment epgDetailsFragment;
    /**
     * Carries the now-playing refresh timers; onDestroy clears every pending message on it.
     */
    Handler handler = new Handler();
    private int insertedLayoutId;
    /**
     * Last value given to setOnNowText, kept so onResult knows whether the status icon of the "on
     * now" row is showing and needs redrawing.
     */
    private boolean hasOnNowInfo;
    private VisualTitleDetailsData highestLevelData;
    private CatchupEpisodeListFragment episodeListFragment;
    private FrameLayout episodeListFrameLayout;
    private AppCompatActivity activity;
    private int requestCode;
    /**
     * Transaction shared by the generate helpers during one generateDetailFragments pass; the
     * helpers only queue add, replace and remove steps, and the caller commits.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Navigation history keyed by title id in insertion order; the last key is the title on
     * screen. Putting an id that is already present replaces its value but keeps its place in the
     * order.
     */
    private LinkedHashMap<String, ContentKeyInfo> titleIdMap = new LinkedHashMap<>();
    private OverviewFragment overviewFragment;
    private FrameLayout overViewFrameLayout;
    private FrameLayout overViewBottomLayout;
    private OverviewFragment overViewBottomFragment;
    private FrameLayout ratingCastFrameLayout;
    private RatingReviewsCastCrewFragment ratingReviewsCastCrewFragment;
    private NextOnTVFragment nextOnTVFragment;
    private String rootParentId;
    private boolean isFastChannel = false;
    private VisualTitleData mVisualTitleData;
    private String titleId;
    private ContentType contentType;
    private LaunchFrom launchFrom;
    private ContentSubType contentSubType;
    private ChannelEntity channelEntity;
    private TopShowsFragment topShowsFragment;
    private CatchupThumbnailsFragment catchupThumbnailsFragment;
    private VirtualProgramFragment virtualProgramFragment;
    /**
     * Top-shows list after it is capped at MAX_NUMBER_OF_RECOMMENDED_TITLES.
     */
    private List<TVProgramItem> programItemList;
    /**
     * Raw list last passed to generateVirtualWatchFragment, before it is deduplicated; the
     * player-exit receiver works out the next programs from it.
     */
    private List<TVProgramItem> watchVirtualProgramItemList;
    private SharedStateManager sharedStateManager;
    private ChannelDetailsFragmentViewModel viewModel;
    /**
     * Cached root view, so a second onCreateView for the same instance reuses it instead of
     * inflating and loading again.
     */
    private View fragmentView = null;
    private String selectedTopShowId = null;
    private FrameLayout nextOnTVFrameLayout;

    /**
     * Builds the page from a known channel; fields are set directly, and setAllParameters
     * overwrites them when an arguments bundle is present. A title id containing "CHANNEL_" marks
     * a live catch-up launch, any other id a plain channel launch.
     */
    public static ChannelDetailsFragment newInstance(final ChannelEntity channelEntity) {
        ChannelDetailsFragment channelDetailsFragment = new ChannelDetailsFragment();

        channelDetailsFragment.channelEntity = channelEntity;
        channelDetailsFragment.titleId = channelEntity.getTitleItem().getId();
        channelDetailsFragment.rootParentId = channelEntity.getRootParentID();
        channelDetailsFragment.contentType = channelEntity.getMainContentType();
        channelDetailsFragment.contentSubType = channelEntity.getContentSubType();
        if (channelDetailsFragment.titleId.contains("CHANNEL_")) {
            channelDetailsFragment.launchFrom = LaunchFrom.LiveCatchUp;
        } else {
            channelDetailsFragment.launchFrom = LaunchFrom.Channel;
        }
        return channelDetailsFragment;
    }

    /**
     * Builds the page from ids alone. A Channel type with a null or Undefined subtype is treated
     * as a push-notification launch, which makes onCreateView find the channel before loading:
     * (Channel, null) gives PushNotification, while (Shows, CatchUpSeries) gives CatchupSeason.
     */
    public static ChannelDetailsFragment newInstance(final String titleId, final String rootParentId, ContentType contentType, ContentSubType contentSubType) {
        ChannelDetailsFragment channelDetailsFragment = new ChannelDetailsFragment();

        channelDetailsFragment.titleId = titleId;
        channelDetailsFragment.rootParentId = rootParentId;
        channelDetailsFragment.contentType = contentType;
        channelDetailsFragment.contentSubType = contentSubType;

        if (contentType == ContentType.Channel && (contentSubType == null || contentSubType == ContentSubType.Undefined)) {
            channelDetailsFragment.launchFrom = LaunchFrom.PushNotification;
        } else {
            channelDetailsFragment.launchFrom = LaunchFrom.CatchupSeason;
        }

        return channelDetailsFragment;
    }

    /**
     * Refreshable hook; the base class's refreshFragment does the reload.
     */
    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    /**
     * Handles results of screens opened from here. For request code 17004 only RESULT_OK refreshes
     * the next-on-TV section, but the status icon is redrawn for any result while on-now info is
     * shown. A successful activation re-checks the watch button, since sign-in can change
     * entitlement.
     */
    @Override
    protected void onResult(int requestCode, int result, Intent data) {
        super.onResult(requestCode, result, data);
        if (requestCode == 17004) {
            // RESULT_CANCELED is 0, so this check passes RESULT_OK (-1) and any custom code, and
            // the inner test narrows it down to RESULT_OK.
            if (result != 0) {
                if (result == Activity.RESULT_OK) {
                    if (nextOnTVFragment != null) {
                        nextOnTVFragment.refresh();
                    }
                }
            }
            if (hasOnNowInfo) {
                updateStatusIcons(channelEntity.getCurrentProgram());
            }
        } else if (requestCode == DataItemKey.ACTIVATION &&
                result == DataItemKey.SUCCESS) {
            showOrHidePlayButton();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs setup only on the first view creation; later calls return the cached view after
        // refreshing the toolbar and the observer.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_channel_details, container, false);
            activity = (AppCompatActivity) getActivity();
            // Bundle values override whatever the factory method set, and a channel entity is
            // looked up if none was supplied.
            setAllParameters(getArguments());
            setLoadingView(fragmentView.findViewById(R.id.progressBar_loading));
            // Loading starts hidden; loadChannelEntityThenLoadData shows it only while it fetches
            // the channel list over the network.
            hideLoading();
            // ViewModel scoped to this fragment, built by a factory that injects the repositories
            // and singleton managers it reads.
            viewModel = ViewModelProviders.of(this, new ChannelDetailsViewModelFactory(
                    au.com.velriria.app.BuildConfig.BASE_URL,
                    new APIParameterImpl(activity),
                    new EPGRepository(),
                    new BookmarkRepository(activity.getApplication()),
                    ChannelsManager.getInstance(),
                    StateManager.getInstance(),
                    SharedStateManager.Companion.getInstance(),
                    DeviceManager.getInstance()
            )).get(ChannelDetailsFragmentViewModel.class);
            // True only for a catch-up program that is its own root, e.g. titleId "P1" with
            // rootParentId "P1"; the value is passed on as shouldDisplayMoreLikeThis.
            final Boolean isCatchUpProgramRoot = (contentSubType == ContentSubType.CatchUpProgram && titleId.equals(rootParentId));

            // A push notification may name a channel that ChannelsManager has not loaded yet, so
            // that path resolves the entity before loading.
            if (launchFrom == LaunchFrom.PushNotification) {
                loadChannelEntityThenLoadData();
            } else {
                loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, isCatchUpProgramRoot, true, false);
            }

            // Listens for the player-exit broadcast so the "on now" data refreshes after playback;
            // onDestroy unregisters it.
            LocalBroadcastManager.getInstance(activity).registerReceiver(mPlayerCloseEventListener, new IntentFilter("visual_on_player_exit"));
            setMainView(fragmentView.findViewById(R.id.nestedScrollView_detail));
        }
        // Set on every call because a reused view still needs its toolbar bound to this fragment.
        if (titleId != null) {
            setCustomizedToolbar(this, emptyString, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
        }

        // When the ViewModel reports that channels loaded, the next-on-TV section is rebuilt,
        // since it needs the source channel entity.
        viewModel.observeChannelsLoadedEvent()
                .observe(this, loaded -> {
                    if (loaded) {
                        onChannelsLoaded();
                    }
                });

        return fragmentView;
    }

    /**
     * Copies the launch keys out of the bundle. A null bundle leaves every field as the factory
     * set it, and the channel lookup runs only when no entity was supplied.
     */
    private void setAllParameters(final Bundle arguments) {
        if (arguments != null) {
            titleId = arguments.getString("item_id");
            rootParentId = arguments.getString("root_parent_id");
            contentType = ContentType.toType(arguments.getString("type"));
            contentSubType = ContentSubType.toType(arguments.getString("sub_type"));
            requestCode = arguments.getInt("REQUEST_CODE");

            if (channelEntity == null) {
                channelEntity = ChannelsManager.getInstance().getChannelById(titleId);
            }
        }
    }

    /**
     * Finds the channel in ChannelsManager; on a miss it fetches the full channel list with the
     * session cookie, stores it, and looks the channel up again. An empty reply, or a channel
     * still missing after the store, shows an alert whose button goes back.
     */
    private void loadChannelEntityThenLoadData() {
        channelEntity = ChannelsManager.getInstance().getChannelById(titleId);

        if (channelEntity != null) {
            loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, false, true, false);
        } else {
            showLoading();
            viewModel.getAllChannels(new APIParameterImpl(activity).getCookie())
                    .observe(getViewLifecycleOwner(), data -> {
                        hideLoading();
                        // A null result or an empty channel id list is handled like a failed
                        // lookup.
                        if (data != null && !data.getChannelIds().isEmpty()) {
                            List<TitleItem> titleList = viewModel.convertToTitleList(data.getChannels());

                            List<ChannelEntity> allChannelList = ChannelsManagerKt.generateChannelEntityList(activity, titleList, data.getChannels());
                            List<ChannelEntity> virtualChannelList = VirtualChannelFilter.Companion.getVirtualChannel(titleList, activity);

                            // Must run before the lookup below, which reads the channel from
                            // ChannelsManager.
                            viewModel.saveAllChannelsToChannelManager(allChannelList, virtualChannelList);

                            channelEntity = viewModel.getChannelById(ChannelsManager.getInstance(), titleId);
                            if (channelEntity == null) {
                                View.OnClickListener onClickListener = view -> onBackPressed();
                                Notification.getInstance().showAlertDialog(
                                        activity, "",
                                        activity.getString(R.string.label_can_not_open_channel_page),
                                        onClickListener,
                                        Notification.NotificationDialogSize.SIZE_MEDIUM);
                            } else {
                                loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, false, true, false);
                                // The toolbar is rebuilt here because the earlier one was set
                                // before the channel was known, and now its flag follows whether
                                // the shared state started the launch.
                                setCustomizedToolbar(this, emptyString, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, viewModel.launchedBySharedState());
                            }
                        } else {
                            View.OnClickListener onClickListener = view -> onBackPressed();
                            Notification.getInstance().showAlertDialog(
                                    activity, "",
                                    activity.getString(R.string.label_can_not_open_channel_page),
                                    onClickListener,
                                    Notification.NotificationDialogSize.SIZE_MEDIUM);
                        }
                    });
        }
    }

    /**
     * Asks the episode list to rebind each time the page returns to the foreground, for instance
     * after playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (episodeListFragment != null) {
            episodeListFragment.setData();
        }
    }

    /**
     * Entry point for showing a title. It first makes the arguments the current title, then takes
     * one of three paths: saveInfo appends to the history and loads; isFromAnalyticsView loads
     * without touching the history; otherwise it steps back one entry. An empty or null title id
     * changes the current fields but loads nothing.
     */
    public void loadData(final Map<String, ContentKeyInfo> titleIdHashMap, String selectedTitleId, final String rootParentId, final ContentType mainContentType, final ContentSubType contentSubType, final boolean shouldDisplayMoreLikeThis, final boolean saveInfo, final boolean isFromAnalyticsView) {

        updateCurrentInformation(selectedTitleId, rootParentId, mainContentType, contentSubType);

        if (selectedTitleId != null && !selectedTitleId.isEmpty()) {
            // The more-like-this section is removed and its frame hidden when the caller does not
            // want it, and the field is cleared so a later load can build it again.
            if (!shouldDisplayMoreLikeThis && moreLikeThisFragment != null) {
                fragmentView.findViewById(R.id.frameLayout_detail_moreLikeThis).setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction().remove(moreLikeThisFragment).commitAllowingStateLoss();
                moreLikeThisFragment = null;
            }

            if (saveInfo) {
                saveTitleKeyInfo(titleIdHashMap, selectedTitleId, rootParentId, mainContentType, contentSubType);
                loadData(selectedTitleId, rootParentId, shouldDisplayMoreLikeThis);
            } else {
                if (isFromAnalyticsView) {
                    loadData(selectedTitleId, rootParentId, shouldDisplayMoreLikeThis);
                } else {
                    // Going back without saving: the current entry is taken out of the history,
                    // and the previous entry's parentId is loaded in place of its own id whenever one was stored.
                    String nextTitleId = getPreviousSavedTitleId(titleIdMap);
                    // Example: with history [A, B, C], nextTitleId is B and C is removed; if B was
                    // stored with parentId P, P is loaded, else B. This path needs at least two
                    // entries, which onBackPressed checks.
                    getSavedTitleIdAndParentId(titleIdMap, (String) titleIdMap.keySet().toArray()[titleIdMap.size() - 1]);
                    ContentKeyInfo nextContentKeyInfo = titleIdMap.get(nextTitleId);
                    if (nextContentKeyInfo.parentId != null) {
                        nextTitleId = nextContentKeyInfo.parentId;
                    }
                    loadData(nextTitleId, rootParentId, shouldDisplayMoreLikeThis);
                }
            }
        }
    }

    /**
     * Does nothing until title data has arrived; after that the channel is resolved from the
     * title's source channel id.
     */
    private void onChannelsLoaded() {
        if (mVisualTitleData != null) {
            generateNextOnTVFragment(
                    mVisualTitleData,
                    viewModel.getChannelById(
                            ChannelsManager.getInstance(),
                            mVisualTitleData.getVisualTitleDetailData().getSourceChannelId()
                    )
            );
        }
    }

    /**
     * A Channel type hides the action row with INVISIBLE, keeping its space until
     * setupChannelViews shows it, and prepares a branded hero image (DETAIL size on small devices,
     * HERO otherwise). Other types load by root parent id, falling back to the title id when the
     * root is null.
     */
    private void loadData(final String titleId, final String rootParentId, final boolean shouldDisplayMoreLikeThis) {
        if (contentType == ContentType.Channel) {
            fragmentView.findViewById(R.id.relativeLayout_channel_action).setVisibility(View.INVISIBLE);
            if (channelEntity != null) {
                recoverHeroBannerImageUrl = ImageHelper.getBrandedChannelImage(
                        getContext(),
                        channelEntity.getChannelId(),
                        channelEntity.getEpgChannelId(),
                        isSmallDevice() ? ImageSize.DETAIL : ImageSize.HERO
                );
            }

            loadDataForChannel(activity, fragmentView, channelEntity, fragmentView.findViewById(R.id.linearLayout_errorMsg));
        } else {
            loadData(activity, fragmentView, rootParentId == null ? titleId : rootParentId, contentType, contentSubType, shouldDisplayMoreLikeThis, fragmentView.findViewById(R.id.linearLayout_errorMsg));
        }
    }

    /**
     * Fills the top-shows frame with upcoming programs. The list is deduplicated, its first item,
     * the program now playing, is dropped, and it is capped by channel kind: for a virtual
     * channel, 40 unique programs become 39 and then 29. It shares the frame with the top-shows
     * fragment, so replace swaps one for the other.
     */
    @Override
    public void generateVirtualWatchFragment(final List<TVProgramItem> virtualProgramList) {
        // The child fragment manager needs the fragment attached, so results that arrive late are
        // ignored.
        if (isAdded()) {
            if (channelEntity != null) {
                watchVirtualProgramItemList = virtualProgramList;
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                List<TVProgramItem> finalList = ChannelFilterKt.uniqueProgram(virtualProgramList);
                finalList = finalList.subList(1, finalList.size()); //remove current playing
                if (finalList != null && !finalList.isEmpty()) {
                    int maxValue;

                    if (channelEntity.isVirtualChannel()) {
                        maxValue = MAX_NUMBER_OF_VIRTUAL_CHANNEL_PROGRAM;
                    } else {
                        maxValue = MAX_NUMBER_OF_RECOMMENDED_TITLES;
                    }

                    if (finalList.size() > maxValue) {
                        finalList = finalList.subList(0, maxValue);
                    }

                    if (virtualProgramFragment == null) {
                        virtualProgramFragment = VirtualProgramFragment.newInstance(finalList, channelEntity, this);
                    } else {
                        virtualProgramFragment.updateData(finalList, channelEntity);
                    }

                    transaction.replace(R.id.frame_layout_top_shows, virtualProgramFragment);
                    fragmentView.findViewById(R.id.frame_layout_top_shows).setVisibility(View.VISIBLE);
                    showSelectedTopShow(finalList);
                } else {
                    // With no programs left, the fragment and its frame are removed only if they
                    // were shown before.
                    if (virtualProgramFragment != null) {
                        transaction.remove(virtualProgramFragment);
                        virtualProgramFragment = null;
                        fragmentView.findViewById(R.id.frame_layout_top_shows).setVisibility(View.GONE);
                    }
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Builds the "on now" row for a virtual channel. The program is stored as the channel's
     * current program, the subtitle is hidden, and a refresh is scheduled for its end time, so
     * each refresh can schedule the next. A null program hides the row.
     */
    @Override
    public void generateVirtualOnNowRow(final TVProgramItem currentProgram) {
        if (channelEntity != null) {
            if (currentProgram != null) {
                channelEntity.setCurrentProgram(currentProgram);
                changeVisibilityAfterNullCheck(fragmentView.findViewById(R.id.frame_layout_on_now), View.VISIBLE);
                fragmentView.findViewById(R.id.frame_layout_on_now).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        epgItemSelected(currentProgram);
                    }
                });

                TextView textViewTitle = fragmentView.findViewById(R.id.textView_tv_title);
                TextView textViewSubtitle = fragmentView.findViewById(R.id.textView_tv_sub_title);
                textViewTitle.setText(currentProgram.getCurrentProgramName());
                textViewSubtitle.setVisibility(View.GONE);

                String url = ImageHelper.getTitleImageUrl(activity, currentProgram.getProgramId(), ImageSize.THUMBNAIL);

                SimpleDraweeView draweeView = fragmentView.findViewById(R.id.image_tv_program);
                draweeView.setImageURI(Uri.parse(url));

                // Restricted accounts get no play overlay on the thumbnail.
                if (!viewModel.isRestrictedAccount()) {
                    fragmentView.findViewById(R.id.imageView_catchup_play).setVisibility(View.VISIBLE);
                }

                setTimerToUpdateNowPlaying(currentProgram.getProgramEndTimeInMilliseconds());
            } else {
                fragmentView.findViewById(R.id.frame_layout_on_now).setVisibility(View.GONE);
            }
        } else {
            changeVisibilityAfterNullCheck(fragmentView.findViewById(R.id.frame_layout_on_now), View.GONE);
        }
    }

    /**
     * Builds the "on now" row for a linear channel from the entity's live program text and times,
     * with the channel image as fallback when the program image fails. The flag is stored before
     * the checks, so onResult sees it even when the row stays hidden.
     */
    @Override
    public void setOnNowText(final boolean hasOnNowInfo) {
        this.hasOnNowInfo = hasOnNowInfo;
        if (channelEntity != null && channelEntity.getCurrentProgram() != null) {
            if (hasOnNowInfo) {
                changeVisibilityAfterNullCheck(fragmentView.findViewById(R.id.frame_layout_on_now), View.VISIBLE);
                fragmentView.findViewById(R.id.frame_layout_on_now).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        epgItemSelected(channelEntity.getCurrentProgram());
                    }
                });

                TextView textViewTitle = fragmentView.findViewById(R.id.textView_tv_title);
                TextView textViewSubtitle = fragmentView.findViewById(R.id.textView_tv_sub_title);
                textViewTitle.setText(channelEntity.getLiveTVProgramInformation());

                textViewSubtitle.setText(channelEntity.getLiveTVProgramTimeInformation());

                String url = ImageHelper.getProgramImageUrl(getActivity(), channelEntity.getCurrentProgram().getProgramId(), ImageSize.THUMBNAIL);

                SimpleDraweeView draweeViewProgramImage = fragmentView.findViewById(R.id.image_tv_program);

                ImageHelper.loadImageUrlWithBackup(
                        draweeViewProgramImage,
                        url,
                        ImageHelper.getChannelImage(getActivity(), channelEntity, ImageSize.THUMBNAIL)
                );

                setTimerToUpdateNowPlaying(channelEntity.getCurrentProgramEndTime());
                updateStatusIcons(channelEntity.getCurrentProgram());
            } else {
                fragmentView.findViewById(R.id.frame_layout_on_now).setVisibility(View.GONE);
            }
        } else {
            changeVisibilityAfterNullCheck(fragmentView.findViewById(R.id.frame_layout_on_now), View.GONE);
        }
    }

    /**
     * Hides the status icon for free-to-air channels and restricted accounts, and shows the
     * entitled icon otherwise.
     */
    private void updateStatusIcons(TVProgramItem currentProgram) {
        ImageView statusIcon = fragmentView.findViewById(R.id.imageView_status_icon);
        if (channelEntity.isFreeToAirChannel() || viewModel.isRestrictedAccount()) {
            statusIcon.setVisibility(View.GONE);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_entitled);
        }
    }

    /**
     * Schedules one now-playing refresh at end time + 10 s: a program ending 5 minutes from now
     * gives 300000 + 10000 = 310000 ms. If it ended more than 10 s ago the delay is not positive
     * and nothing is posted.
     */
    private void setTimerToUpdateNowPlaying(final long timeToUpdate) {
        final Runnable r = new Runnable() {
            public void run() {
                Log.d(TAG, "Called update now playing");
                handler.removeCallbacks(null);
                // With no virtual program recorded for the channel, the base class fetches
                // now-playing data; otherwise the virtual row is rebuilt, and it schedules the
                // next refresh itself.
                if (VirtualChannelManager.getInstance()
                        .getCurrentlyPlayingProgramForChannel(channelEntity.getChannelId()) == null) {
                    getNowPlayingAndUpdateViews(channelEntity);
                } else {
                    generateVirtualOnNowRow(VirtualChannelManager.getInstance()
                            .getCurrentlyPlayingProgramForChannel(channelEntity.getChannelId()));
                }
            }
        };
        long delayTime = timeToUpdate - System.currentTimeMillis() + UPDATE_NOW_PLAYING_WAIT_TIME;
        if (delayTime > 0) {
            handler.postDelayed(r, delayTime);
        }
    }

    /**
     * Stores the root parent id as the entry's parentId; that value replaces the loaded id when
     * going back.
     */
    public void saveTitleKeyInfo(Map<String, ContentKeyInfo> titleIdMap, String titleId, String rootParentId, ContentType contentType, ContentSubType contentSubType) {
        titleIdMap.put(titleId, new ContentKeyInfo(rootParentId, contentType, contentSubType));
    }

    public Map<String, ContentKeyInfo> getTitleIdMap() {
        return titleIdMap;
    }

    /**
     * Returns the second-to-last key, the page before the current one; the map needs at least two
     * entries, or the index is out of range.
     */
    public String getPreviousSavedTitleId(Map<String, ContentKeyInfo> titleIdMap) {
        return (String) titleIdMap.keySet().toArray()[titleIdMap.size() - 2];
    }

    /**
     * Returns the entry for the id and removes it from the history; an id that is absent gives
     * null.
     */
    private ContentKeyInfo getSavedTitleIdAndParentId(Map<String, ContentKeyInfo> titleIdMap, String nextTitleId) {
        ContentKeyInfo contentKeyInfo = titleIdMap.get(nextTitleId);
        titleIdMap.remove(nextTitleId);

        return contentKeyInfo;
    }

    /**
     * On large devices, lays out a left column for actions and moves each section to its right.
     * Column width is (screen width − margin) / 3: 1200 px with a 32 px margin gives 389 px, and
     * sections start at 389 + 64 = 453 px from the left.
     */
    private void adjustDetailLayout() {
        if (!isSmallDevice()) {
            FrameLayout frameLayoutActionLayout = fragmentView.findViewById(R.id.frameLayout_detail_action);
            LinearLayout linearLayoutDetailFragmentsHolder = fragmentView.findViewById(R.id.linearLayout_detail_fragments_holder);
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int contentWidth = metrics.widthPixels;
            int detailMargin = getResources().getDimensionPixelOffset(R.dimen.padding_two_unit);
            int columnWidth = (contentWidth - detailMargin) / 3;

            //FrameLayout
            FrameLayout.LayoutParams LinearLayoutParams = (FrameLayout.LayoutParams) frameLayoutActionLayout.getLayoutParams();
            LinearLayoutParams.width = columnWidth;
            frameLayoutActionLayout.setLayoutParams(LinearLayoutParams);
            // Channel pages leave the details holder where it is; other types pull it up with a
            // negative top margin of four padding units.
            if (contentType != ContentType.Channel) {
                //LinearLayout
                LinearLayout.LayoutParams LinearLayoutParams1 = (LinearLayout.LayoutParams) linearLayoutDetailFragmentsHolder.getLayoutParams();
                LinearLayoutParams1.setMargins(columnWidth + detailMargin * 2, -1 * (getResources().getDimensionPixelOffset(R.dimen.padding_one_unit) * 4), detailMargin, 0);
                linearLayoutDetailFragmentsHolder.setLayoutParams(LinearLayoutParams1);
            }

            //FrameLayout
            FrameLayout frameLayoutTopShows = fragmentView.findViewById(R.id.frame_layout_top_shows);
            LinearLayout.LayoutParams layoutParamsFrameLayoutTopShows = (LinearLayout.LayoutParams) frameLayoutTopShows.getLayoutParams();
            layoutParamsFrameLayoutTopShows.setMargins(columnWidth + detailMargin * 2, detailMargin, detailMargin, 0);
            frameLayoutTopShows.setLayoutParams(layoutParamsFrameLayoutTopShows);

            //FrameLayout
            FrameLayout frameLayoutCatchup = fragmentView.findViewById(R.id.frame_layout_catchup);
            LinearLayout.LayoutParams layoutParamsframeLayoutCatchup = (LinearLayout.LayoutParams) frameLayoutCatchup.getLayoutParams();
            layoutParamsframeLayoutCatchup.setMargins(columnWidth + detailMargin * 2,
                    getResources().getDimensionPixelOffset(R.dimen.padding_two_unit),
                    detailMargin,
                    getResources().getDimensionPixelOffset(R.dimen.padding_two_unit));
            frameLayoutCatchup.setLayoutParams(layoutParamsframeLayoutCatchup);

            //LinearLayout
            LinearLayout frameLayoutOnNow = fragmentView.findViewById(R.id.frame_layout_on_now);
            LinearLayout.LayoutParams layoutParamsFrameLayoutOnNow = (LinearLayout.LayoutParams) frameLayoutOnNow.getLayoutParams();
            layoutParamsFrameLayoutOnNow.setMargins(columnWidth + detailMargin * 2, -1 * (getResources().getDimensionPixelOffset(R.dimen.padding_three_unit)), detailMargin, 0);
            frameLayoutOnNow.setLayoutParams(layoutParamsFrameLayoutOnNow);

            //LinearLayout
            LinearLayout linearLayoutNoMarginHolder = fragmentView.findViewById(R.id.linear_layout_no_margin_holder);
            LinearLayout.LayoutParams layoutParamsLinearLayoutNoMarginHolder = (LinearLayout.LayoutParams) linearLayoutNoMarginHolder.getLayoutParams();
            layoutParamsLinearLayoutNoMarginHolder.setMargins(columnWidth + (detailMargin * 2), ((int) getResources().getDimension(R.dimen.padding_two_unit)), detailMargin, 0);
            linearLayoutNoMarginHolder.setLayoutParams(layoutParamsLinearLayoutNoMarginHolder);

            //FrameLayout
            FrameLayout frameLayoutMoreLikeThis = fragmentView.findViewById(R.id.frameLayout_detail_moreLikeThis);
            LinearLayout.LayoutParams layoutParamsFrameLayout = (LinearLayout.LayoutParams) frameLayoutMoreLikeThis.getLayoutParams();
            layoutParamsFrameLayout.setMargins(columnWidth + (detailMargin * 2), getResources().getDimensionPixelOffset(R.dimen.padding_one_unit), detailMargin, 0);
            frameLayoutMoreLikeThis.setLayoutParams(layoutParamsFrameLayout);
        }
    }

    /**
     * Builds or updates every detail section for newly loaded title data inside one transaction
     * committed at the end. The disclaimer is set before the watch button, which may replace its
     * text for accounts without entitlement, and setupChannelViews runs after, because it reads
     * the button's visibility.
     */
    @Override
    public void generateDetailFragments(final VisualTitleData visualTitleData) {
        mVisualTitleData = visualTitleData;
        adjustDetailLayout();
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        VisualTitleDetailsData selectedData = null;
        String selectedSeasonId = null;
        // Cleared first so a load with null data does not keep the previous title's flags, which
        // hasContentMobileStreaming reads.
        highestLevelData = null;

        if (visualTitleData != null) {
            highestLevelData = visualTitleData.getVisualTitleDetailData();
            selectedData = getSelectedData(visualTitleData);
        }

        LinearLayout linearLayoutDetailFragmentsHolder = fragmentView.findViewById(R.id.linearLayout_detail_fragments_holder);

        setDisclaimerText();

        showOrHidePlayButton();

        setupChannelViews(selectedData);

        // For an episode launch, the title id is passed as the selected season id.
        if (contentSubType == ContentSubType.Episode) {
            selectedSeasonId = titleId;
        }

        generateEpisodeListFragment(linearLayoutDetailFragmentsHolder, highestLevelData, selectedData, selectedSeasonId, null, null);

        // Small devices put both overview sections in the holder with margins; larger devices put
        // them in the column beside the action layout.
        if (isSmallDevice()) {
            LinearLayout linearLayoutDetailFragmentsHolderForMargin = fragmentView.findViewById(R.id.linearLayout_detail_fragments_holder_margin);
            generateOverViewFragment(linearLayoutDetailFragmentsHolderForMargin, selectedData);
            generateBottomOverviewFragment(linearLayoutDetailFragmentsHolderForMargin, selectedData);
        } else {
            generateOverViewFragment(linearLayoutDetailFragmentsHolder, selectedData);
            generateBottomOverviewFragment(linearLayoutDetailFragmentsHolder, selectedData);
        }
        generateCastCrewFragment(linearLayoutDetailFragmentsHolder, selectedData);

        // Only catch-up titles, which have no channel entity, get a footer; all three footer
        // arguments are the title's source channel id.
        if (channelEntity == null) {
            generateFooter(visualTitleData.getVisualTitleDetailData().getSourceChannelId(),
                    visualTitleData.getVisualTitleDetailData().getSourceChannelId(),
                    visualTitleData.getVisualTitleDetailData().getSourceChannelId());
        }

        // Large devices also show a small thumbnail: the channel's landscape image for channels,
        // or the first child's image for titles that have children.
        if (!isSmallDevice()) {
            if (channelEntity != null) {
                final String thumbnailImageUrl = viewModel.getChannelImageUrl(
                        channelEntity.getTitleItem().getEpgId(),
                        ChannelsManager.getInstance(),
                        ImageHelper.ChannelImageType.LANDSCAPE_THUMBNAIL,
                        ImageHelper.ChannelImageSize.VOD_TITLE_266x150
                );
                addThumbnailImage(thumbnailImageUrl == null ? "" : thumbnailImageUrl);
            } else if (visualTitleData != null && visualTitleData.getVisualTitleDetailData() != null) {
                VisualTitleDetailsData titleDetailsData = visualTitleData.getVisualTitleDetailData();
                if (visualTitleData.getVisualTitleDetailData().getChildren() != null
                        && visualTitleData.getVisualTitleDetailData().getChildren().size() > 0) {
                    titleDetailsData = visualTitleData.getVisualTitleDetailData().getChildren().get(0);
                }
                addThumbnailImage("https://static.tvprovider.example/v2/vod/titles/" + titleDetailsData.getTitleId() + "/images/landscape_thumbnail/455x256");
            } else if (visualTitleData != null && visualTitleData.getVisualTitleDetailData() != null &&
                    !ObjectTool.isNullOrEmpty(visualTitleData.getVisualTitleDetailData().getSourceChannelId())) {
                addThumbnailImage(ImageHelper.getChannelImage(visualTitleData.getVisualTitleDetailData().getSourceChannelId()));
            }
        }

        // Next-on-TV is requested only when the title names a source program; otherwise an
        // existing section is queued for removal.
        if (visualTitleData != null && visualTitleData.getVisualTitleDetailData().getSourceProgramId() != null && !visualTitleData.getVisualTitleDetailData().getSourceProgramId().isEmpty()) {
            generateNextOnTV(visualTitleData);
        } else {
            removeNextOnTvFragment();
        }

        if (channelEntity != null) {
            viewModel.saveCurrentProgram(channelEntity);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Queues removal into the current fragmentTransaction field and drops the frame from the view
     * at once; the caller commits.
     */
    private void removeNextOnTvFragment() {
        if (nextOnTVFragment != null) {
            LinearLayout linearLayoutNoMarginHolder = fragmentView.findViewById(R.id.linear_layout_no_margin_holder);
            fragmentTransaction.remove(nextOnTVFragment);
            linearLayoutNoMarginHolder.removeView(nextOnTVFrameLayout);
            nextOnTVFragment = null;
            nextOnTVFrameLayout = null;
        }
    }

    /**
     * The secondary message always starts hidden; the disclaimer names the channel only when it
     * has an external schema.
     */
    private void setDisclaimerText() {
        TextView textViewDisclaimer = fragmentView.findViewById(R.id.text_disclaimer);
        TextView textViewDisclaimerMsg = fragmentView.findViewById(R.id.text_disclaimer_msg);
        textViewDisclaimerMsg.setVisibility(View.GONE);
        if (channelEntity != null && channelEntity.hasExternalSchema()) {
            textViewDisclaimer.setText(String.format(getString(R.string.message_disclaimer), channelEntity.getChannelName()));
            textViewDisclaimer.setVisibility(View.VISIBLE);
        } else {
            textViewDisclaimer.setVisibility(View.GONE);
        }
    }

    /**
     * Catch-up series and seasons have no watch or favourite button. Otherwise the watch button
     * shows when logged out, or when the channel allows mobile streaming and is entitled; without
     * a channel, the title's own flags decide. Example: logged in and not entitled gives GONE,
     * plus a subscription or restricted-account notice.
     */
    private void showOrHidePlayButton() {
        if (contentSubType == ContentSubType.CatchUpSeries ||
                contentSubType == ContentSubType.CatchUpSeason) {
            fragmentView.findViewById(R.id.button_watch_live).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.button_favorite_channel).setVisibility(View.GONE);
        } else {
            int visibility = View.GONE;

            if (channelEntity != null) {
                if (StateManager.getInstance().isLoggedOut()
                        || (hasChannelMobileStreaming() && viewModel.isChannelEntitled(channelEntity))) {
                    visibility = View.VISIBLE;
                }
            } else {
                if (hasContentMobileStreaming()) {
                    visibility = View.VISIBLE;
                }
            }

            fragmentView.findViewById(R.id.button_watch_live).setVisibility(visibility);

            if (loggedInAndNotEntitled()) {
                TextView disclaimerTextView = fragmentView.findViewById(R.id.text_disclaimer);
                TextView disclaimerMsgTextView = fragmentView.findViewById(R.id.text_disclaimer_msg);
                disclaimerTextView.setVisibility(View.VISIBLE);
                disclaimerMsgTextView.setVisibility(View.VISIBLE);

                if (viewModel.isRestrictedAccount()) {
                    disclaimerTextView.setText(getString(R.string.label_account_restricted));
                    disclaimerMsgTextView.setText(getString(R.string.label_account_restricted_header_message));
                } else {
                    disclaimerTextView.setText(getString(R.string.message_subscription_required));
                    disclaimerMsgTextView.setText(getString(R.string.message_subscription_required_msg));
                }

                disclaimerTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.attention, 0, 0, 0);
                disclaimerTextView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.padding_6dp));
            }

            final LinearLayout favouriteChannel = fragmentView.findViewById(R.id.button_favorite_channel);

            if (viewModel.shouldShowFavouriteChannelSelection()) {
                setFavouriteButtonTextAndIcon(favouriteChannel);

                // Toggles first, then redraws the label and icon from the new state, then
                // announces the change.
                favouriteChannel.setOnClickListener(v -> {
                    viewModel.toggleFavouriteChannel(channelEntity);

                    setFavouriteButtonTextAndIcon(favouriteChannel);

                    viewModel.sendFavouriteChannelUpdateEvent();
                });
            } else {
                favouriteChannel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The label and icon follow the current favourite state. The button stays visible for a
     * favourite even without a subscription, so it can still be removed, and hides only when
     * neither applies.
     */
    private void setFavouriteButtonTextAndIcon(final LinearLayout favouriteChannel) {
        String favouriteChannelText = "";
        int buttonIcon = 0;
        if (viewModel.isFavouriteChannel(channelEntity)) {
            favouriteChannelText = getString(R.string.label_remove_favourite_channel);
            buttonIcon = R.drawable.ic_remove_from_wishlist;
        } else {
            favouriteChannelText = getString(R.string.label_add_favourite_channel);
            buttonIcon = R.drawable.ic_add_to_wishlist;
        }
        ((TextViewFetchTv) favouriteChannel.findViewById(R.id.textView_name)).setText(favouriteChannelText);
        favouriteChannel.findViewById(R.id.imageView_icon).setBackgroundResource(buttonIcon);

        final boolean isSubscribed = viewModel.isChannelSubscribed(channelEntity);
        favouriteChannel.setVisibility((viewModel.isFavouriteChannel(channelEntity) || isSubscribed) ? View.VISIBLE : View.GONE);
    }

    /**
     * False without a channel entity, so catch-up titles never get the subscription notice.
     */
    private boolean loggedInAndNotEntitled() {
        return !StateManager.getInstance().isLoggedOut() && channelEntity != null && !viewModel.isChannelEntitled(channelEntity);
    }

    private boolean hasChannelMobileStreaming() {
        return !TitleFlag.hasFlag(TitleFlag.NoMobileStreaming, channelEntity.getTitleItem().getFlags());
    }

    /**
     * Reads highestLevelData, so it only gives a result after generateDetailFragments has stored
     * title data.
     */
    private boolean hasContentMobileStreaming() {
        return !TitleFlag.hasFlag(TitleFlag.NoMobileStreaming, highestLevelData.getFlags());
    }

    /**
     * Shows the action row that loadData hid. For a plain channel, the listener is set only if the
     * watch button is already visible; a season or series hides the button but still gets a
     * listener; any other selection shows the button and clears the image's click.
     */
    private void setupChannelViews(VisualTitleDetailsData selectedData) {
        fragmentView.findViewById(R.id.relativeLayout_channel_action).setVisibility(View.VISIBLE);
        if (selectedData == null) {
            if (fragmentView.findViewById(R.id.button_watch_live).getVisibility() == View.VISIBLE) {
                setPlayButtonListener(selectedData);
            }
        } else if (selectedData.getSubType() == ContentSubType.CatchUpSeason ||
                selectedData.getSubType() == ContentSubType.CatchUpSeries) {
            fragmentView.findViewById(R.id.button_watch_live).setVisibility(View.GONE);
            setPlayButtonListener(selectedData);
        } else {
            fragmentView.findViewById(R.id.imageView_image).setOnClickListener(null);
            fragmentView.findViewById(R.id.button_watch_live).setVisibility(View.VISIBLE);
            setPlayButtonListener(selectedData);
        }
    }

    /**
     * Loads the thumbnail, then 100 ms later sets its height from the 16:9 ratio in resources.
     * That delayed call runs on a new Handler, which onDestroy does not clear.
     */
    private void addThumbnailImage(final String thumbnailImageUrl) {
        if (!isSmallDevice()) {
            final SimpleDraweeView thumbnailImage = fragmentView.findViewById(R.id.imageView_small_image);
            if (thumbnailImage != null && thumbnailImageUrl != null) {
                final TypedValue typedValueForImage = new TypedValue();
                activity.getResources().getValue(R.dimen.float_thumbnail_ratio_16_9, typedValueForImage, true);
                thumbnailImage.setImageURI(Uri.parse(thumbnailImageUrl), ImageSize.TILE);
                Handler handler = new Handler();
                handler.postDelayed(() -> Functionality.adjustImageHeightRatio(
                        activity,
                        thumbnailImage,
                        typedValueForImage.getFloat(),
                        0
                ), 100);
            } else {
                thumbnailImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no selected title, the button plays the channel when mobile streaming is allowed or the
     * channel is free-to-air. The label is "watch on TV" for free-to-air, or for restricted
     * channels without an external schema, and "watch" otherwise. For a title, a stored bookmark
     * above 0 gives "resume", else "play".
     */
    private void setPlayButtonListener(final VisualTitleDetailsData selectedData) {
        if (selectedData == null) {
            if (!TitleFlag.hasFlag(TitleFlag.NoMobileStreaming,
                    channelEntity.getTitleItem().getFlags()) || channelEntity.isFreeToAirChannel()) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playChannel();
                    }
                };

                fragmentView.findViewById(R.id.button_watch_live).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.button_watch_live).setOnClickListener(listener);
                String buttonName = channelEntity.isFreeToAirChannel() ?
                        getResources().getString(R.string.label_watch_on_tv) :
                        (channelEntity.getTitleItem().isRestricted() && !channelEntity.hasExternalSchema() ?
                                getResources().getString(R.string.label_watch_on_tv) :
                                getResources().getString(R.string.label_watch));

                ((ButtonFetchTv) fragmentView.findViewById(R.id.button_watch_live)).setText(buttonName);
            }
        } else {
            if (viewModel.getBookmark(selectedData.getTitleId()) > 0) {
                ((ButtonFetchTv) fragmentView.findViewById(R.id.button_watch_live)).setText(getResources().getString(R.string.label_resume));
            } else {
                ((ButtonFetchTv) fragmentView.findViewById(R.id.button_watch_live)).setText(getResources().getString(R.string.label_play));
            }

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bookmark is read again at tap time, so a position saved after the button
                    // was built is used.
                    playContent(
                            selectedData,
                            viewModel.getBookmark(selectedData.getTitleId())
                    );
                }
            };

            fragmentView.findViewById(R.id.imageView_image).setOnClickListener(null);
            fragmentView.findViewById(R.id.button_watch_live).setOnClickListener(listener);
        }
    }

    /**
     * Runs its checks in order (connection, sign-in, subscription), and each failure shows its own
     * dialog and stops. It plays on the device only for paid, unrestricted channels or ones with
     * an external schema: a free-to-air channel without an external schema is passed on as false.
     */
    public void playChannel() {
        if (shownInternetNotification()) {
            return;
        }

        if (showLoginRequiredNotification()) {
            return;
        }

        if (shownSubscriptionNotification(channelEntity)) {
            return;
        }

        PlayContent playContent = viewModel.getPlayerParam(
                VirtualChannelManager.getInstance(),
                ContentViewManager.getInstance(),
                channelEntity,
                getUserAgent()
        );
        if (playContent != null) {
            saveRemotePlayerAndDisplayBottomSheets(
                    playContent,
                    (!channelEntity.isFreeToAirChannel()
                            && !channelEntity.getTitleItem().isRestricted())
                            || channelEntity.hasExternalSchema()
            );
        } else {
            Toast.makeText(activity, "No playable item available at the moment, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds player parameters from a title. The image is empty when there is no thumbnail, and
     * Shows get a season/episode prefix from label_s_and_e before the title. Trailers are typed
     * Undefined, and a null title id becomes "", which playContent treats as nothing to play.
     */
    private PlayContent getPlayerParam(final VisualTitleDetailsData potentiallySelectedData,
                                       final String hlsUrlToPlay,
                                       boolean isTrailer,
                                       long bookmark) {
        String thumbnailImageUrl = TitleDetailsKt.getThumbnailURL(potentiallySelectedData.getTitleDetails());
        String imageURL = ObjectTool.isNullOrEmpty(thumbnailImageUrl) ? "" : viewModel.formThumbnailURL(thumbnailImageUrl);
        String displayTitle = potentiallySelectedData.getType() == ContentType.Shows ?
                String.format(activity.getString(R.string.label_s_and_e), potentiallySelectedData.getSeasonNumber(), potentiallySelectedData.getEpisodeNumber()) + " " + potentiallySelectedData.getTitle() : potentiallySelectedData.getTitle();

        return new PlayContent(
                potentiallySelectedData.getTitleId() != null ? potentiallySelectedData.getTitleId() : "",
                null,
                displayTitle,
                hlsUrlToPlay,
                bookmark,
                isTrailer ? ContentType.Undefined : potentiallySelectedData.getType(),
                potentiallySelectedData.getSubType(),
                false,
                potentiallySelectedData.getParentalLevel(),
                viewModel.getSeasonList(highestLevelData),
                imageURL
        );
    }

    private void showRestrictedAccountNotification() {
        Notification.getInstance().showAlertDialog(
                activity,
                getString(R.string.label_account_restricted),
                getString(R.string.label_account_restricted_header_message),
                Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    /**
     * True, after a dialog, only when neither Wi-Fi nor mobile data is available.
     */
    private boolean shownInternetNotification() {
        if (!Functionality.isWifiAvailable(activity) && !Functionality.isMobileAvailable(activity)) {
            Notification.getInstance().showAlertDialog(
                    activity,
                    getString(R.string.label_no_connection),
                    getString(R.string.label_please_check_the_internet_connection_first),
                    Notification.NotificationDialogSize.SIZE_MEDIUM);
            return true;
        }
        return false;
    }

    /**
     * True stops playback; the StateManager call gets the channel id and its plan ids.
     */
    private boolean shownSubscriptionNotification(final ChannelEntity channelEntity) {
        return (StateManager.getInstance().hasShownSubscriptionNotification(activity, channelEntity.getChannelId(), channelEntity.getTitleItem().getPlanIdList()));
    }

    /**
     * Blocks playback when logged out and the channel is not entitled. The dialog's sign-in button
     * opens activation with DataItemKey.ACTIVATION, whose success onResult handles by re-checking
     * the watch button.
     */
    private boolean showLoginRequiredNotification() {
        if (StateManager.getInstance().isLoggedOut() && channelEntity.getTitleStatus() != TitleStatus.Entitled) {
            View.OnClickListener onClickListener = view -> IntentManager.getInstance(activity)
                    .intentActivation(ChannelDetailsFragment.this, R.id.childFragmentLayoutChannelDetail, DataItemKey.ACTIVATION);

            Notification.getInstance().showAlertDialog(
                    activity,
                    getString(R.string.label_sign_in_required),
                    getString(R.string.label_please_sign_in_to_complete_this_action),
                    getString(R.string.label_cancel),
                    null,
                    getString(R.string.label_sign_in_lowercase),
                    onClickListener,
                    Notification.NotificationDialogSize.SIZE_MEDIUM);

            return true;
        }
        return false;
    }

    /**
     * True, after a dialog, when no entitlement exists for the id; the wording depends on whether
     * at least one set-top box is registered.
     */
    private boolean shownEntitlementNotification(final String id) {
        if (EntitlementManager.getInstance().getEntitlement(id) == null) {
            final String notEntitledString = this.activity.getString(R.string.label_not_entitled_standalone);
            final String stbNotEntitledString = this.activity.getString(R.string.label_not_entitled);
            final String message = SetTopBoxManager.getInstance(this.activity).getNumberOfSTB() > 0 ?
                    stbNotEntitledString : notEntitledString;
            Notification.getInstance().showAlertDialog(
                    this.activity,
                    this.activity.getString(R.string.label_action_unavailable),
                    message,
                    this.activity.getString(R.string.label_ok),
                    null,
                    null,
                    null,
                    Notification.NotificationDialogSize.SIZE_MEDIUM);
            return true;
        }
        return false;
    }

    /**
     * Plays the title's own HLS URL as full content, not as a trailer, from the given bookmark.
     */
    public void playContent(VisualTitleDetailsData content, long bookmark) {
        playContent(content, content.getContentHlsUrl(), false, bookmark, false);
    }

    /**
     * Checks the connection first. An inactive account gets a restricted or sign-in dialog unless
     * a trailer is playing; otherwise entitlement is checked for unsubscribed non-trailers. An
     * empty id in the built parameters logs a play-error event with the title's ids and shows a
     * toast instead of playing.
     */
    private void playContent(final VisualTitleDetailsData potentiallySelectedData,
                             final String hlsUrlToPlay,
                             boolean isTrailer,
                             long bookmark, boolean fastLaunchPlayer) {
        if (shownInternetNotification()) {
            return;
        }

        if (!StateManager.getInstance().isActiveAccount() && !isTrailer) {
            if (StateManager.getInstance().isRestrictedAccount()) {
                showRestrictedAccountNotification();
            } else {
                View.OnClickListener onClickListener = view -> IntentManager.getInstance(activity)
                        .intentActivation(ChannelDetailsFragment.this, R.id.childFragmentLayoutChannelDetail, DataItemKey.ACTIVATION);

                Notification.getInstance().showAlertDialog(
                        activity,
                        getString(R.string.label_sign_in_required),
                        getString(R.string.label_please_sign_in_to_complete_this_action),
                        getString(R.string.label_cancel),
                        null,
                        getString(R.string.label_sign_in_lowercase),
                        onClickListener,
                        Notification.NotificationDialogSize.SIZE_MEDIUM);
            }
        } else {                // To show error message by popup dialog when not entitled
            if (!viewModel.isSubscribed(mVisualTitleData) && !isTrailer) {
                if (shownEntitlementNotification(potentiallySelectedData.getTitleId())) {
                    return;
                }
            }

            final PlayContent playerParameters = getPlayerParam(potentiallySelectedData, hlsUrlToPlay, isTrailer, bookmark);

            if (!playerParameters.getId().isEmpty()) {
                saveRemotePlayerAndDisplayBottomSheets(
                        playerParameters,
                        true);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalyticsDataKey.ChannelId.getValue(), potentiallySelectedData.getSourceChannelId());
                bundle.putString(FirebaseAnalyticsDataKey.ProgramId.getValue(), potentiallySelectedData.getSourceProgramId());
                bundle.putString(FirebaseAnalyticsDataKey.ParentId.getValue(), potentiallySelectedData.getParentId());
                bundle.putString(FirebaseAnalyticsDataKey.Title.getValue(), potentiallySelectedData.getTitle());
                bundle.putString(FirebaseAnalyticsDataKey.HouseholdId.getValue(), StateManager.getInstance().getHouseholdId(activity));

                ((MainActivity) activity).getFirebaseAnalytics().logEvent(FirebaseAnalyticsEvent.CatchupItemPlayError.getValue(), bundle);
                Toast.makeText(activity, "No playable item available at the moment, please try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Records the channel for remote playback (null for catch-up titles), then lets the base class
     * choose between the player and the bottom sheets.
     */
    private void saveRemotePlayerAndDisplayBottomSheets(final PlayContent playerParameters, boolean isPlayableOnDevice) {
        RemotePlayerManager.getInstance().saveRemotePlayingParameters(channelEntity);
        checkLaunchPlayerOrBottomSheets(activity, playerParameters, this, isPlayableOnDevice);
    }

    /**
     * Shows up to six top shows in the shared top-shows frame, creating the fragment once and
     * updating it later. A null or empty list leaves whatever the frame already shows.
     */
    @Override
    public void generateTopShowsFragment(List<TVProgramItem> programList) {
        if (isAdded()) {
            if (channelEntity != null && channelEntity.getTitleItem() != null) {
                if (programList != null && !programList.isEmpty()) {
                    this.programItemList = programList;
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                    if (this.programItemList != null && !this.programItemList.isEmpty()) {
                        if (this.programItemList.size() > MAX_NUMBER_OF_RECOMMENDED_TITLES) {
                            this.programItemList = this.programItemList.subList(0, MAX_NUMBER_OF_RECOMMENDED_TITLES);
                        }

                        if (topShowsFragment == null) {
                            topShowsFragment = TopShowsFragment.newInstance(this.programItemList, channelEntity, this);
                        } else {
                            topShowsFragment.updateData(this.programItemList, channelEntity);
                        }
                        transaction.replace(R.id.frame_layout_top_shows, topShowsFragment);
                        fragmentView.findViewById(R.id.frame_layout_top_shows).setVisibility(View.VISIBLE);
                        showSelectedTopShow(this.programItemList);
                    } else {
                        if (topShowsFragment != null) {
                            transaction.remove(topShowsFragment);
                            topShowsFragment = null;
                            fragmentView.findViewById(R.id.frame_layout_top_shows).setVisibility(View.GONE);
                        }
                    }
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Shows up to six catch-up titles; the last argument says more exist, so 9 items pass the
     * first 6 with true. An empty list removes the fragment but leaves the frame's visibility as
     * it was.
     */
    @Override
    public void generateCatchupFragment(List<TitleItem> titleItems) {
        if (isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (titleItems != null && !titleItems.isEmpty()) {
                if (this.catchupThumbnailsFragment == null) {
                    this.catchupThumbnailsFragment = CatchupThumbnailsFragment.newInstance(this, R.id.childFragmentLayoutChannelDetail, (titleItems.size() > MAX_NUMBER_OF_RECOMMENDED_TITLES ? titleItems.subList(0, MAX_NUMBER_OF_RECOMMENDED_TITLES) : titleItems), channelEntity, (titleItems.size() > MAX_NUMBER_OF_RECOMMENDED_TITLES));
                } else {
                    this.catchupThumbnailsFragment.updateData((titleItems.size() > MAX_NUMBER_OF_RECOMMENDED_TITLES ? titleItems.subList(0, MAX_NUMBER_OF_RECOMMENDED_TITLES) : titleItems), channelEntity, (titleItems.size() > MAX_NUMBER_OF_RECOMMENDED_TITLES));
                }
                transaction.replace(R.id.frame_layout_catchup, this.catchupThumbnailsFragment);
                fragmentView.findViewById(R.id.frame_layout_catchup).setVisibility(View.VISIBLE);
            } else {
                if (this.catchupThumbnailsFragment != null) {
                    transaction.remove(this.catchupThumbnailsFragment);
                    this.catchupThumbnailsFragment = null;
                }
            }

            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Adds, updates or removes the episode list. It needs a selected title with children and takes
     * the season list from the top-level title's children. Its frame is created once and appended
     * to the holder, so its position depends on which sections existed before it.
     */
    private void generateEpisodeListFragment(LinearLayout linearLayoutDetailFragmentsHolder, VisualTitleDetailsData grandVisualTitleDetailsData, VisualTitleDetailsData visualTitleDetailsData, String selectedSeasonId, List<String> myTitleList, HashMap<String, List<String>> packageAvailabilityMap) {
        if (visualTitleDetailsData == null || visualTitleDetailsData.getChildren() == null) {
            if (episodeListFrameLayout != null) {
                // Queued in the shared transaction; the view is removed at once.
                fragmentTransaction.remove(episodeListFragment);
                linearLayoutDetailFragmentsHolder.removeView(episodeListFrameLayout);
                episodeListFragment = null;
                episodeListFrameLayout = null;
            }
        } else {
            if (episodeListFrameLayout == null) {
                episodeListFrameLayout = new FrameLayout(activity);
                linearLayoutDetailFragmentsHolder.addView(episodeListFrameLayout, linearLayoutDetailFragmentsHolder.getChildCount());
            }

            insertedLayoutId = EPISODELIST_LAYOUT_ID;
            episodeListFrameLayout.setId(insertedLayoutId);

            if (episodeListFragment == null) {
                episodeListFragment = CatchupEpisodeListFragment
                        .newInstance(
                                this,
                                visualTitleDetailsData,
                                grandVisualTitleDetailsData.getChildren(),
                                rootParentId,
                                selectedSeasonId,
                                myTitleList,
                                packageAvailabilityMap,
                                0,
                                null,
                                grandVisualTitleDetailsData.isHls()
                        );
                fragmentTransaction.replace(episodeListFrameLayout.getId(), episodeListFragment);
            } else {
                episodeListFragment.updateData(
                        visualTitleDetailsData,
                        grandVisualTitleDetailsData.getChildren(),
                        rootParentId,
                        selectedSeasonId,
                        myTitleList,
                        packageAvailabilityMap,
                        grandVisualTitleDetailsData.isHls()
                );
            }
        }
    }

    /**
     * Overview with the title's own heading, only for catch-up programs and sets; the frame is
     * created once and later loads update the fragment in place.
     */
    private void generateOverViewFragment(LinearLayout linearLayoutDetailFragmentsHolder, VisualTitleDetailsData visualTitleDetailsData) {
        if (visualTitleDetailsData != null && (visualTitleDetailsData.getSubType() == ContentSubType.CatchUpProgram ||
                visualTitleDetailsData.getSubType() == ContentSubType.CatchupSet)) {
            if (overViewFrameLayout == null) {
                overViewFrameLayout = new FrameLayout(activity);
                linearLayoutDetailFragmentsHolder.addView(overViewFrameLayout, linearLayoutDetailFragmentsHolder.getChildCount());

                overviewFragment = OverviewFragment.newInstance(visualTitleDetailsData, visualTitleDetailsData.getTitle(), true, true, true);
                insertedLayoutId = OVERVIEW_LAYOUT_ID;
                overViewFrameLayout.setId(insertedLayoutId);
                fragmentTransaction.replace(overViewFrameLayout.getId(), overviewFragment);
            } else {
                overviewFragment.updateData(visualTitleDetailsData, visualTitleDetailsData.getTitle());
            }
        } else {
            if (overviewFragment != null) {
                fragmentTransaction.remove(overviewFragment);
                linearLayoutDetailFragmentsHolder.removeView(overViewFrameLayout);
                overviewFragment = null;
                overViewFrameLayout = null;
            }
        }
    }

    /**
     * Secondary overview headed by the overview label, only for a catch-up season that has
     * children.
     */
    private void generateBottomOverviewFragment(LinearLayout linearLayoutDetailFragmentsHolder, VisualTitleDetailsData visualTitleDetailsData) {
        if (visualTitleDetailsData != null && visualTitleDetailsData.getSubType() == ContentSubType.CatchUpSeason &&
                visualTitleDetailsData.getChildren() != null) {
            if (overViewBottomLayout == null) {
                overViewBottomLayout = new FrameLayout(activity);
                linearLayoutDetailFragmentsHolder.addView(overViewBottomLayout, linearLayoutDetailFragmentsHolder.getChildCount());

                overViewBottomFragment = OverviewFragment.newInstance(visualTitleDetailsData, getString(R.string.label_overview), false, true, false);
                insertedLayoutId = OVERVIEW_SECONDARY_LAYOUT_ID;
                overViewBottomLayout.setId(insertedLayoutId);
                fragmentTransaction.replace(overViewBottomLayout.getId(), overViewBottomFragment);
            } else {
                overViewBottomFragment.updateData(visualTitleDetailsData, getString(R.string.label_overview));
            }
        } else {
            if (overViewBottomLayout != null) {
                fragmentTransaction.remove(overViewBottomFragment);
                linearLayoutDetailFragmentsHolder.removeView(overViewBottomLayout);
                overViewBottomFragment = null;
                overViewBottomLayout = null;
            }
        }
    }

    /**
     * Ratings and cast section, only for a catch-up program that has ratings and reviews or cast
     * and crew.
     */
    private void generateCastCrewFragment(LinearLayout linearLayoutDetailFragmentsHolder, VisualTitleDetailsData visualTitleDetailsData) {
        if (visualTitleDetailsData != null && visualTitleDetailsData.getSubType() == ContentSubType.CatchUpProgram &&
                (visualTitleDetailsData.hasRatingsAndReviews() || visualTitleDetailsData.hasCastAndCrew())) {
            if (ratingCastFrameLayout == null) {
                ratingCastFrameLayout = new FrameLayout(activity);
                linearLayoutDetailFragmentsHolder.addView(ratingCastFrameLayout, linearLayoutDetailFragmentsHolder.getChildCount());
                ratingReviewsCastCrewFragment = RatingReviewsCastCrewFragment.newInstance(this, visualTitleDetailsData, false);
                insertedLayoutId = CASTLISTLAYOUT_ID;
                ratingCastFrameLayout.setId(insertedLayoutId);
                fragmentTransaction.replace(ratingCastFrameLayout.getId(), ratingReviewsCastCrewFragment);
            } else {
                ratingReviewsCastCrewFragment.updateData(visualTitleDetailsData);
            }
        } else {
            if (ratingCastFrameLayout != null) {
                fragmentTransaction.remove(ratingReviewsCastCrewFragment);
                linearLayoutDetailFragmentsHolder.removeView(ratingCastFrameLayout);
                ratingReviewsCastCrewFragment = null;
                ratingCastFrameLayout = null;
            }
        }
    }

    /**
     * Needs the source channel to be in ChannelsManager; if it is not, nothing happens here and
     * onChannelsLoaded retries after channels load.
     */
    private void generateNextOnTV(final VisualTitleData visualTitleData) {
        if (getActivity() != null && isAdded()) {
            ChannelEntity channelEntity = ChannelsManager.getInstance().getChannelById(
                    visualTitleData.getVisualTitleDetailData().getSourceChannelId()
            );
            if (channelEntity != null) {
                generateNextOnTVFragment(visualTitleData, channelEntity);
            }
        }
    }

    /**
     * Fetches programs for the title's source program asynchronously. On the first non-empty
     * result, the first program is marked subscribed from the page channel's plan ids, or from the
     * title package's availability list when there is no channel, and shown. Later non-empty
     * results leave an existing section as it is.
     */
    public void generateNextOnTVFragment(final VisualTitleData visualTitleData, final ChannelEntity mChannelEntity) {
        ProgramsBySourceIdTask programTask = new ProgramsBySourceIdTask(activity, mChannelEntity, visualTitleData.getVisualTitleDetailData().getSourceProgramId(), new ITVProgramCallback() {
            @Override
            public void onEvent(TaskCallback taskCallback, String message1, String message2, List<ChannelEntity> channels, List<TVProgramItem> programItemList, List<TVProgramItem> virtualProgramItemList, long lastProgramListValidTill) {
                if (getActivity() != null && isAdded()) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    LinearLayout linearLayoutNoMarginHolder = fragmentView.findViewById(R.id.linear_layout_no_margin_holder);
                    if (programItemList != null && !programItemList.isEmpty()) {
                        if (nextOnTVFrameLayout == null) {
                            nextOnTVFrameLayout = new FrameLayout(activity);
                            linearLayoutNoMarginHolder.addView(nextOnTVFrameLayout, linearLayoutNoMarginHolder.getChildCount());

                            if (ChannelDetailsFragment.this.channelEntity != null) {
                                boolean userTitleStatus = StateManager.getInstance().getTitleStatus(ChannelDetailsFragment.this.channelEntity.getChannelId(), ChannelDetailsFragment.this.channelEntity.getTitleItem().getPlanIdList()) == TitleStatus.Entitled;
                                boolean currentlySelectedTitleSubscribed = userTitleStatus;
                                programItemList.get(0).setSubscribed(currentlySelectedTitleSubscribed);
                            } else {
                                List<String> packageList = visualTitleData.getPackageAvailabilityMap().get(visualTitleData.getVisualTitleDetailData().getPackageId());
                                boolean userTitleStatus = StateManager.getInstance().getTitleStatus("", packageList) == TitleStatus.Entitled;
                                boolean currentlySelectedTitleSubscribed = userTitleStatus;
                                programItemList.get(0).setSubscribed(currentlySelectedTitleSubscribed);
                            }

                            nextOnTVFragment = NextOnTVFragment.newInstance(activity, ChannelDetailsFragment.this, mChannelEntity, programItemList.get(0));

                            insertedLayoutId = NEXT_ON_TV_LAYOUT_ID;
                            nextOnTVFrameLayout.setId(insertedLayoutId);
                            transaction.replace(nextOnTVFrameLayout.getId(), nextOnTVFragment);
                            transaction.commitAllowingStateLoss();
                        }
                    } else {
                        // The field is pointed at this transaction because removeNextOnTvFragment
                        // queues into the field, and this callback commits on its own.
                        fragmentTransaction = transaction;
                        removeNextOnTvFragment();
                        transaction.commitAllowingStateLoss();
                    }
                }

            }
        });
        programTask.execute((Void) null);
    }

    /**
     * Chooses the data the detail sections use. Seasons, programs and sets use the top level; a
     * series uses its only child or a matching season; any other subtype, or a null one, gives
     * null, which the sections treat as a plain channel.
     */
    @Override
    public VisualTitleDetailsData getSelectedData(final VisualTitleData visualTitleData) {
        VisualTitleDetailsData selectedData = null;
        ContentSubType subType = visualTitleData.getVisualTitleDetailData().getSubType();
        if (subType != null) {
            switch (subType) {
                case CatchUpSeason:
                case CatchUpProgram:
                case CatchupSet:
                    selectedData = visualTitleData.getVisualTitleDetailData();
                    break;
                case CatchUpSeries:
                    List<VisualTitleDetailsData> visualTitleDetailsDataList = visualTitleData.getVisualTitleDetailData().getChildren();
                    if (visualTitleDetailsDataList != null && !visualTitleDetailsDataList.isEmpty()) {
                        if (visualTitleDetailsDataList.size() == 1) {
                            selectedData = visualTitleDetailsDataList.get(0);
                        } else {
                            selectedData = getSelectedSeason(visualTitleDetailsDataList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return selectedData;
    }

    /**
     * Picks the season whose id matches the title. For an episode launch it picks the season
     * containing that episode; the break leaves only the inner loop, so a later season with the
     * same episode wins. Example: no match in [S1, S2] falls back to S1.
     */
    private VisualTitleDetailsData getSelectedSeason(List<VisualTitleDetailsData> visualTitleDetailsDataList) {
        VisualTitleDetailsData selectedData = null;
        for (VisualTitleDetailsData visualTitleDetailsDataLoop : visualTitleDetailsDataList) {
            if (visualTitleDetailsDataLoop.getTitleId().equals(titleId)) {
                selectedData = visualTitleDetailsDataLoop;
                break;
            }
        }
        if (contentSubType == ContentSubType.Episode) {
            for (VisualTitleDetailsData seasonTitleDetailsDataLoop : visualTitleDetailsDataList) {
                for (VisualTitleDetailsData episodeTitleDetailsDataLoop : seasonTitleDetailsDataLoop.getChildren()) {
                    if (episodeTitleDetailsDataLoop.getTitleId().equals(titleId)) {
                        selectedData = seasonTitleDetailsDataLoop;
                        break;
                    }
                }
            }
        }
        if (selectedData == null)
            selectedData = visualTitleDetailsDataList.get(0);
        return selectedData;
    }

    /**
     * Undoes the receiver registration from onCreateView and drops pending now-playing timers, so
     * none fire after destruction.
     */
    @Override
    public void onDestroy() {
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mPlayerCloseEventListener);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void updateCurrentInformation(final String titleId, final String rootParentId, final ContentType contentType, final ContentSubType contentSubType) {
        this.titleId = titleId;
        this.rootParentId = rootParentId;
        this.contentType = contentType;
        this.contentSubType = contentSubType;
    }

    /**
     * After the player closes on a channel page, refreshes now playing. For a virtual channel, it
     * also works out the programs from the current one onward in the saved list; a list of one is
     * skipped, since generateVirtualWatchFragment would drop that item and show nothing.
     */
    private final BroadcastReceiver mPlayerCloseEventListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (channelEntity != null && contentType == ContentType.Channel && getActivity() != null) {

                getNowPlayingAndUpdateViews(channelEntity);

                if (channelEntity.isVirtualChannel()) {
                    TVProgramItem currentlyPlayingProgramItem = VirtualChannelManager.getInstance().getCurrentlyPlayingProgramForChannel(
                            channelEntity.getChannelId()
                    );
                    if (currentlyPlayingProgramItem != null) {
                        List<TVProgramItem> vpList = VirtualChannelManagerKt.getSubsequentPrograms(
                                VirtualChannelManager.getInstance(),
                                watchVirtualProgramItemList,
                                currentlyPlayingProgramItem,
                                false
                        );

                        if (vpList != null && vpList.size() > 1) {
                            generateVirtualWatchFragment(vpList);
                        }
                    }
                }
            }
        }
    };

    /**
     * Forwards to the episode list when one is shown.
     */
    public void collapseEpisodeDetail() {
        if (episodeListFragment != null) {
            episodeListFragment.collapseEpisodeDetail();
        }
    }

    /**
     * Restricted accounts never see the unwatched-episodes count.
     */
    public void setUnwatchedEpisodes(String unwatchedText) {
        if (viewModel.isRestrictedAccount()) {
            fragmentView.findViewById(R.id.textView_unwatched_episodes).setVisibility(View.GONE);
        } else {
            fragmentView.findViewById(R.id.textView_unwatched_episodes).setVisibility(View.VISIBLE);
            ((TextView) fragmentView.findViewById(R.id.textView_unwatched_episodes)).setText(unwatchedText);
        }
    }

    /**
     * With two or more history entries, the previous entry becomes current and is loaded with
     * saveInfo false, which removes the last entry: [A, B] becomes [A]. Otherwise an open EPG
     * detail is closed, or the page itself, and the shared launch state is reset. It always
     * returns true.
     */
    @Override
    public boolean onBackPressed() {
        if (!titleIdMap.isEmpty() && titleIdMap.size() != 1) {
            String nextTitleId = getPreviousSavedTitleId(titleIdMap);
            titleId = nextTitleId;
            ContentKeyInfo contentKeyInfo = titleIdMap.get(nextTitleId);
            contentType = contentKeyInfo.contentType;
            contentSubType = contentKeyInfo.contentSubType;
            rootParentId = contentKeyInfo.parentId;
            // More-like-this is kept only when going back to a catch-up program.
            loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, (contentSubType == ContentSubType.CatchUpProgram), false, false);
        } else {
            if (epgDetailsFragment != null) {
                destroyMe(epgDetailsFragment);
                epgDetailsFragment = null;
            } else {
                destroyMe(this);
            }
            updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
        }
        return true;
    }

    /**
     * Pairs with onDetach, so the event bus reaches this fragment only while it is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getInstance().registerOnMainThread(this);
    }

    /**
     * Builds more-like-this through the base class inside the child container, once the fragment
     * is attached.
     */
    @Override
    public void generateMoreLikeThisFragment(final VisualCatalogueData visualCatalogueData, boolean shouldAutoRefresh) {
        if (isAdded()) {
            generateMoreLikeThisFragmentImpl(6, R.id.childFragmentLayoutChannelDetail);
        }
    }

    @Override
    public void onDetach() {
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDetach();
    }

    @Override
    public void epgItemSelected(final TVProgramItem tvProgramItem) {
        epgItemSelected(channelEntity, tvProgramItem);
    }

    /**
     * Opens the program's EPG detail sliding in from the right inside this page, and keeps a
     * reference so back closes it first.
     */
    public void epgItemSelected(final ChannelEntity channelEntity, final TVProgramItem tvProgramItem) {
        epgDetailsFragment = EPGDetailsFragment.newInstance(
                ChannelDetailsFragment.class,
                EPGDetailWrapper.newInstance(tvProgramItem, channelEntity),
                channelEntity
        );
        loadChildFragment(
                epgDetailsFragment,
                R.id.childFragmentLayoutChannelDetail,
                CoreFragment.FragmentLaunchType.RIGHT_SLIDE_IN
        );
    }

    /**
     * Opens the first program whose id equals selectedTopShowId; a null or empty id does nothing.
     */
    private void showSelectedTopShow(List<TVProgramItem> finalList) {
        if (selectedTopShowId != null && !selectedTopShowId.isEmpty()) {
            for (TVProgramItem currentTopShow : finalList) {
                if (selectedTopShowId.equals(currentTopShow.getProgramId())) {
                    epgItemSelected(currentTopShow);
                    break;
                }
            }
        }
    }

    /**
     * After terms are accepted at sign-in, entitlement may differ, so the watch button is checked
     * again.
     */
    @Subscribe
    public void onLoginEventReceived(final TermsAndConditions.TermsAndConditionsAcceptedEvent event) {
        showOrHidePlayButton();
    }

    /**
     * Reports a page-viewed event named by subtype (Undefined when null), with the toolbar title
     * text, or "" if there is no title view, and the start time the base class recorded.
     */
    @Override
    public void onStop() {
        super.onStop();
        SplunkMessageKt.generatePageViewedEvent(
                "ChannelDetail: " + (contentSubType == null ? ContentSubType.Undefined : contentSubType).name(),
                null,
                fragmentView.findViewById(R.id.textview_title) != null ?
                        ((TextView) fragmentView.findViewById(R.id.textview_title)).getText().toString() : "",
                fragmentStartTime
        );
    }

    /**
     * Late setup for an instance created without a title. It runs only while titleId is null and
     * needs the ViewModel from onCreateView. Known channels and catch-up series load directly;
     * anything else fetches the channel list first.
     */
    public void setParameters(final Bundle bundle) {
        if (titleId == null) {
            setAllParameters(bundle);
            final Boolean isCatchUpProgramRoot = (contentSubType == ContentSubType.CatchUpProgram && titleId.equals(rootParentId));

            if (viewModel.channelEntityExist(titleId) || (contentType == ContentType.Shows && contentSubType == ContentSubType.CatchUpSeries)) {
                setCustomizedToolbar(this, emptyString, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, true);
                loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, isCatchUpProgramRoot, true, false);
            } else {
                loadChannelEntityThenLoadData();
            }
        }
    }

    private void updateSharedFragmentLaunchState(final ComposeFragmentLaunchState state) {
        viewModel.updateSharedFragmentLaunchState(state);
    }

    @Override
    public int getChildFragmentLayout() {
        return R.id.childFragmentLayoutChannelDetail;
    }

    /**
     * Only PushNotification changes behaviour: onCreateView then resolves the channel before
     * loading.
     */
    private enum LaunchFrom {
        PushNotification,
        CatchupSeason,
        LiveCatchUp,
        Channel
    }
}
