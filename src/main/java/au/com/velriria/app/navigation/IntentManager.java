/*
 * Routes user actions to the next screen through one shared instance that opens detail pages,
 * players, bottom sheets, settings pages and the media bottom bar. There are two launch routes.
 * Fragment-based methods load a child fragment into a given layout through the calling
 * CoreFragment, while Compose-facing methods post a ComposeFragmentLaunchState and a Bundle of
 * arguments to the shared state manager. intentActivity sends a tapped entity to these launchers
 * according to its runtime type. Playback requests pass through intentLaunchLocalPlayer, which may
 * show a mobile-data warning before starting PlayerActivity. Many detail launches check network
 * availability first and then record a view-detail analytics event, and static fields hold the
 * debug switch, log prefix, vibrator and shared state manager.
 */
package au.com.velriria.app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.ChannelDetailsFragment;
import au.com.velriria.app.activity.ContentDetailsFragment;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.activity.MediaBottomBarFragment;
import au.com.velriria.app.activity.NavigationItem;
import au.com.velriria.app.activity.SeriesDetailsFragment;
import au.com.velriria.app.activity.SetTopBoxDiscoveredFragment;
import au.com.velriria.app.activity.account.Activation;
import au.com.velriria.app.activity.account.ErrorFragment;
import au.com.velriria.app.activity.account.QuickLoginFragment;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.activity.player.PlayerActivity;
import au.com.velriria.app.activity.search.SearchCastAndCrewResult;
import au.com.velriria.app.fetchepg.EPGDetailsFragment;
import au.com.velriria.app.fragment.BottomSheetDialogDownloadQualityFragment;
import au.com.velriria.app.fragment.BottomSheetDialogNetflixFragment;
import au.com.velriria.app.fragment.BottomSheetDialogPlayerFragment;
import au.com.velriria.app.fragment.BottomSheetDialogWTWFragment;
import au.com.velriria.app.fragment.OnOptionCLickListener;
import au.com.velriria.app.fragment.OnOptionCancelListener;
import au.com.velriria.app.fragment.epg.SeriesTagOptionsFragment;
import au.com.velriria.app.fragment.recordings.RecordingDetailFragment;
import au.com.velriria.app.fragment.recordings.RecordingListFragment;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateInterface;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.recyclerviewobject.viewmodel.DownloadQualityInfo;
import au.com.velriria.app.recyclerviewobject.viewmodel.ReverseEPGDeepLinkingPara;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.ContentViewManager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.StateManagerInterface;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.type.AccountMenuType;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.ProgramEntity;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.app.wrapper.entity.SearchSuggestionContentsEntity;
import au.com.velriria.library.app.wrapper.entity.SeriesTagEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.app.wrapper.entity.TitleEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.communication.entity.search.SearchItemEPGDetails;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.type.Bookmark;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.video.download.repo.DownloadedItem;
import au.com.velriria.library.video.download.repo.DownloadedRepository;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Unused-member warnings are suppressed for the whole class, so the compiler will not flag a
 * launcher that has no callers here; search the project for callers before changing or removing a
 * public method.
 */
@SuppressWarnings({"unused"})
public class IntentManager {
    
    // Only Single_tap has a branch in intentActivity; a Long_click reaches the default case and
    // opens nothing.
    public enum LAUNCH_TYPE { Single_tap, Long_click }
    
    // Created lazily by either getInstance overload; whichever overload runs first decides whether
    // the constructor received an activity.
    private static IntentManager instance;
    // When true, intentActivity and intentDetailPage write info logs tagged with LOG_PREFIX; being
    // public and static, it switches logging for every launch at once.
    public static boolean DEBUG;
    public static String LOG_PREFIX = "";
    // Assigned only in the constructor, and only when the constructor gets a non-null activity; if
    // the no-argument getInstance created the singleton, the constructor leaves this null.
    public static Vibrator vibrator;
    // Compose-facing launchers write here: each call hands over a ComposeFragmentLaunchState plus
    // a Bundle of arguments, and the Compose shell shows the matching screen.
    public static SharedStateInterface sharedStateManager;

    private IntentManager(Activity activity) {
        if (activity != null) {
            // The system vibrator is looked up through the activity's context at construction
            // time.
            vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Taken from the SharedStateManager singleton, so every launcher in this class posts to
        // the same launch state.
        sharedStateManager = SharedStateManager.Companion.getInstance();
    }
    
    public static IntentManager getInstance(Activity activity) {
        // Once the instance exists, later calls return it and ignore their activity argument, so
        // the vibrator can only come from the activity passed on the first call.
        if (instance == null) instance = new IntentManager(activity);
        return instance;
    }
    
    public static IntentManager getInstance() {
        // Creating the instance here passes null, which skips the vibrator lookup; the shared
        // state manager is still set.
        if (instance == null) instance = new IntentManager(null);
        return instance;
    }
    
    // Routes a tapped item by its runtime type. Programs open EPG details, and channels open their
    // details or start playing. Search results open EPG, channel-style or content detail.
    // Recordings and series tags open their recording pages. An entity of any other type opens
    // nothing.
    public void intentActivity(CoreFragment fromFragment, int fragmentLayout, LAUNCH_TYPE type, final VisualDataEntity e) {

        // The fragment must be attached to an AppCompatActivity, because the channel-player and
        // alert branches use this activity.
        AppCompatActivity activity = (AppCompatActivity) fromFragment.getActivity();

        switch (type) {
            case Single_tap:
                if (DEBUG) Logs.i("Start: Single_tap", LOG_PREFIX);
                // Branches are tested in order with instanceof, so an object matching several
                // types takes the first matching branch; for example a RecordingEntity that is
                // also a SeriesTagEntity goes through the recording branch.
                if (e instanceof ProgramEntity) {
                    ProgramEntity programEntity = (ProgramEntity) e;
                    // The EPG details page is built from the parent channel's id and name and the
                    // first EPG program of the title item, so that list must hold at least one
                    // entry.
                    fromFragment.loadChildFragment(EPGDetailsFragment.newInstance(CoreFragment.class,
                            programEntity.getParentEntity().getChannelId(),
                            programEntity.getParentEntity().getChannelName(),
                            true,
                            e.getTitleItem().getEpgProgram().get(0)),
                            fragmentLayout, CoreFragment.FragmentLaunchType.RIGHT_SLIDE_IN);
                } else if (e instanceof ChannelEntity) {
                    // With catch-up enabled, a tapped channel opens its details page; without it,
                    // the tap goes straight to live playback through the sign-in and entitlement
                    // checks.
                    if (PreferenceManager.isCatchupEnabled()) {
                        intentLaunchChannelDetailsPage(fromFragment, fragmentLayout, (ChannelEntity)e);
                    } else {
                        intentLaunchVideoPlayerForChannel(activity, (ChannelEntity)e, true);
                    }
                } else if (e instanceof SearchSuggestionContentsEntity) {
                    if (!DeviceManager.getInstance().isNetworkAvailable())
                        Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_no_connection), activity.getString(R.string.label_please_check_the_internet_connection_first), Notification.NotificationDialogSize.SIZE_MEDIUM);
                    SearchSuggestionContentsEntity itemTap = (SearchSuggestionContentsEntity)e;
                    // The tap is recorded as a search analytics event with the item's id, title,
                    // types and the search text before the item is routed.
                    SplunkMessageKt.generateSearchAnalyticsEvent(itemTap.getId(), itemTap.getTitle(), itemTap.getMainType(), itemTap.getSubType(), itemTap.getSearchStringSplunk());
                    // Routing order: EPG items open the EPG details page, and catch-up program,
                    // season or series items open a channel-style detail. Everything else opens
                    // the content detail page.
                    if (itemTap.getMainType() == ContentType.EPG) {
                        SearchItemEPGDetails epgDetails = itemTap.getSearchItemEpg();
                        // An EPG result without EPG details opens nothing.
                        if (epgDetails != null) {
                            // A TVProgramItem is rebuilt from the search payload and then given
                            // the search item's program id and channel id.
                            TVProgramItem tvProgramItem = new TVProgramItem(epgDetails);
                            tvProgramItem.setEpgProgramId(itemTap.getId());
                            tvProgramItem.setChannelId(itemTap.getChannelId());
                            intentLaunchEpgDetailsPage(fromFragment, fragmentLayout, itemTap.getParentEntity(), tvProgramItem);
                        }
                    } else if (itemTap.getSubType() == ContentSubType.CatchUpProgram || itemTap.getSubType() == ContentSubType.CatchUpSeason || itemTap.getSubType() == ContentSubType.CatchUpSeries) {
                        // Launched full screen; intentChannelDetail picks SeriesDetailsFragment
                        // only for a CatchUpSeries with more than one child.
                        intentChannelDetail(fromFragment, itemTap.getMainType(), itemTap.getSubType(), itemTap.getChildrenCount(), itemTap.getId(), itemTap.getRootParentID(), itemTap.getBackgroundColor(), itemTap.getImageUrl(), itemTap.getTitle(), fragmentLayout, CoreFragment.FragmentLaunchType.FULL_SCREEN);
                    } else {
                        // Search result from content collection;
                        intentDetailActivity(activity, fromFragment, fragmentLayout, itemTap.getRootParentID(), itemTap.getId(), itemTap.getTitle(), itemTap.getMainType(), itemTap.getSubType(), itemTap.getChildrenCount(), itemTap.getBackgroundColor(), itemTap.getImageUrl(), false);
                    }
                } else if (e instanceof RecordingEntity) {
                    RecordingEntity re = (RecordingEntity)e;
                    // Pending recordings are ignored on tap.
                    if (!re.isPending()) {
                        // Episodes open a single-item page: the series-tag options when the
                        // content type is SeriesTags, otherwise the recording details. Any other
                        // sub type opens the episode list for the recording.
                        if (re.getSubContentType() == ContentSubType.Episode) {
                            if (re.getContentType() == ContentType.SeriesTags) {
                                intentLaunchSeriesTagOptions(fromFragment, fragmentLayout, (SeriesTagEntity)e);
                            } else {
                                intentLaunchRecordingsDetailFragment(fromFragment, fragmentLayout, re, CoreFragment.FragmentLaunchType.RIGHT_SLIDE_IN);
                            }
                        } else {
                            // show episode list
                            intentLaunchRecordingsList(fromFragment, fragmentLayout, re);
                        }
                    }
                } else if (e instanceof SeriesTagEntity) {
                    intentLaunchSeriesTagOptions(fromFragment, fragmentLayout, (SeriesTagEntity)e);
                }
                break;
            // Long_click ends here and opens nothing.
            default:
                break;
        }
    }

    public void intentLaunchRecordingsList(CoreFragment fromFragment, int fragmentLayout, RecordingEntity seriesTag) {
        // The list fragment is passed the calling fragment's class together with the recording,
        // and it slides in from the right into fragmentLayout.
        fromFragment.loadChildFragment(RecordingListFragment.newInstance(fromFragment.getClass(), seriesTag), fragmentLayout, CoreFragment.FragmentLaunchType.RIGHT_SLIDE_IN);
    }

    public void intentLaunchRecordingsDetailFragment(CoreFragment fromFragment, int fragmentLayout, RecordingEntity recordingEntity, CoreFragment.FragmentLaunchType launchType) {
        // Unlike the list, the launch animation comes from the caller; intentActivity passes
        // RIGHT_SLIDE_IN.
        fromFragment.loadChildFragment(RecordingDetailFragment.newInstance(fromFragment.getClass(), recordingEntity), fragmentLayout, launchType);
    }

    public void intentLaunchSeriesTagOptions(CoreFragment fromFragment, int fragmentLayout, SeriesTagEntity seriesTag) {
        // The series tag is wrapped in an EPGDetailWrapper, the same wrapper type the EPG details
        // page is built from, and the options fragment receives it with a true flag.
        EPGDetailWrapper wrapper = EPGDetailWrapper.newInstance(seriesTag);
        fromFragment.loadChildFragment(SeriesTagOptionsFragment.newInstance(fromFragment.getClass(), wrapper, true), fragmentLayout, CoreFragment.FragmentLaunchType.RIGHT_SLIDE_IN);
    }

    public void intentLaunchMultiroomSelections(CoreFragment fromFragment, int fragmentLayout, boolean fromRecordingManager) {
        // Opens full screen, then adds an analytics event with the action "Launch Multiroom".
        fromFragment.loadChildFragment(SetTopBoxDiscoveredFragment.newInstance(fromRecordingManager), fragmentLayout, CoreFragment.FragmentLaunchType.FULL_SCREEN);
        DeviceAnalytics.add(AnalyticsEvent.Multiroom, AnalyticsDataKey.Action, "Launch Multiroom");
    }

    public void intentLaunchPlayerBottomSheet(AppCompatActivity activity, PlayContent playerParameters, boolean playableOnINS, ReverseEPGDeepLinkingPara reverseEPGDeepLinkingParameters) {
        // This overload also passes reverse EPG deep-linking parameters, and the one below omits
        // them; both show the sheet on the activity's support fragment manager.
        BottomSheetDialogPlayerFragment bottomSheetDialogFragment =
                BottomSheetDialogPlayerFragment.newInstance(activity,playerParameters, playableOnINS,reverseEPGDeepLinkingParameters);
        bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    public void intentLaunchPlayerBottomSheet(AppCompatActivity activity, PlayContent playerParameters, boolean playableOnINS) {
        BottomSheetDialogPlayerFragment bottomSheetDialogFragment =
                BottomSheetDialogPlayerFragment.newInstance(activity,playerParameters, playableOnINS);
        bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    public void intentLaunchDownloadQualityBottomSheet(AppCompatActivity activity, DownloadQualityInfo downloadQualityInfo,
                                                       OnOptionCLickListener optionCLickListener, OnOptionCancelListener optionCancelListener) {
        // The click and cancel listeners are handed to the sheet, which reports the user's choice
        // through them instead of a return value.
        BottomSheetDialogDownloadQualityFragment bottomSheetDialogFragment =
                BottomSheetDialogDownloadQualityFragment.newInstance(activity,downloadQualityInfo, optionCLickListener,optionCancelListener);
        bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    public void intentLaunchWTWBottomSheet(AppCompatActivity activity, String selectedInstallId, String selectedAppName,
                                           String deepLink, Boolean allowToOpen, boolean showWTW,
                                           String wtwBaseTitleId, String baseTitleIdToUse, String itemsId
                                           ) {
        // The factory takes allowToOpen before deepLink, the reverse of this method's parameter
        // order; keep that mapping when adding or moving arguments.
        BottomSheetDialogWTWFragment bottomSheetDialogFragment =
                BottomSheetDialogWTWFragment.Companion.newInstance(activity,selectedInstallId, selectedAppName,
                        allowToOpen,deepLink,showWTW,wtwBaseTitleId,baseTitleIdToUse,itemsId);
        bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    public void intentLaunchSpecificManagementPage(Context context, AccountMenuType menuType) {
        // Any device that is not small counts as a tablet.
        boolean isTablet = (DeviceManager.isSmallDevice(context)) ? false : true;
        if(isTablet)
        {
            // On a tablet the whole settings screen opens, with the requested menu preselected
            // through default_account_menu holding the menu type's integer value.
            Bundle bundle = new Bundle();
            bundle.putInt("default_account_menu",menuType.getValue());
            sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSettingsFragment, bundle);
        }else {
            // On a phone, FEEDBACK, MOBILE_DATA, PLAYBACK_DEVICE and DOWNLOAD_QUALITY each open
            // their own fragment with an empty Bundle. Any other menu type does nothing on a
            // phone.
            switch (menuType) {
                case FEEDBACK:
                    sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowFeedbackFragment, new Bundle());
                    break;
                case MOBILE_DATA:
                    sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowMobileDataFragment,new Bundle());
                    break;
                case PLAYBACK_DEVICE:
                    sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowPlaybackDeviceSelectionFragment,new Bundle());
                    break;
                case DOWNLOAD_QUALITY:
                    sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowDownloadQualitySelectionFragment,new Bundle());
                    break;
            }
        }

    }

    public void intentLaunchChannelDetailsPage(CoreFragment fromFragment, int fragmentLayout, ChannelEntity channelEntity) {
        // The details page opens full screen, then the view-detail analytics event is sent with
        // the channel id and its title.
        fromFragment.loadChildFragment(ChannelDetailsFragment.newInstance(channelEntity), fragmentLayout, CoreFragment.FragmentLaunchType.FULL_SCREEN);
        SplunkMessageKt.generateViewDetailEvent(channelEntity.getChannelId(), channelEntity.getTitleItem().getTitle(), channelEntity.getMainContentType(), channelEntity.getContentSubType(), false);
    }

    private void intentLaunchEpgDetailsPage(CoreFragment fromFragment, int fragmentLayout, ChannelEntity channelEntity, TVProgramItem programItem) {
        // When the caller is a UtilityFragment, the soft keyboard is hidden first so it does not
        // stay open over the details page that slides in.
        if (fromFragment instanceof UtilityFragment) {
            UtilityFragment utilityFragment = (UtilityFragment) fromFragment;
            utilityFragment.hideKeyboardOnWindow(utilityFragment.getFragmentView());
        }
        // The wrapper pairs the program with its channel, and the channel is also passed on its
        // own.
        fromFragment.loadChildFragment(EPGDetailsFragment.newInstance(fromFragment.getClass(),EPGDetailWrapper.newInstance(programItem, channelEntity), channelEntity, true),
                fragmentLayout, CoreFragment.FragmentLaunchType.RIGHT_SLIDE_IN);
    }

    private void intentDetailPage(AppCompatActivity activity, CoreFragment fromFragment, int fragmentLayout, TitleEntity vod) {
        if (DEBUG) {
            // Debug only: logs the item and root parent ids and the detail-size thumbnail URL.
            Logs.i("Launch:" + vod.getID() + "/" + vod.getRootParentID(), LOG_PREFIX);
            Logs.i("Image URL:" + ImageHelper.getThumbnailImageUrl(activity, vod.getTitleItem(), ImageSize.DETAIL), LOG_PREFIX);
        }

        ContentSubType contentSubType = vod.getSubContentType();

        // Sub types are matched by their string values, covering CatchUpSeason, CatchupSet,
        // CatchUpProgram and CatchUpSeries. Those go to the channel detail. Others go to the
        // content detail with a detail-size thumbnail and no downloaded-item playback.
        if (contentSubType.getValue().equals(ContentSubType.CatchUpSeason.getValue()) ||
                contentSubType.getValue().equals(ContentSubType.CatchupSet.getValue()) ||
                contentSubType.getValue().equals(ContentSubType.CatchUpProgram.getValue()) ||
                contentSubType.getValue().equals(ContentSubType.CatchUpSeries.getValue()) ) {
            intentChannelDetailActivity(activity, fromFragment, fragmentLayout, vod);
        } else {
            intentDetailActivity(activity, fromFragment, fragmentLayout, vod.getRootParentID(), vod.getID(),
                    vod.getTitleItem().getTitle(), vod.getMainContentType(), vod.getSubContentType(),
                    vod.getChildrenCount(), vod.getBackgroundColor(),
                    ImageHelper.getThumbnailImageUrl(activity, vod.getTitleItem(), ImageSize.DETAIL), false);
        }
    }

    // Checks sign-in and entitlement, builds a PlayContent from the channel's current state and
    // hands it to intentLaunchLocalPlayer; when playback is not allowed, it explains why with an
    // alert.
    public void intentLaunchVideoPlayerForChannel(final AppCompatActivity activity, ChannelEntity channel, boolean shouldPopUpSignIn) {

        // First gate: a logged-in user, or a channel whose title status is Entitled or CatchUp,
        // may continue; everyone else gets the sign-in alert at the end.
        if (StateManager.getInstance().isLoggedIn() || channel.getTitleStatus() == TitleStatus.Entitled || channel.getTitleStatus() == TitleStatus.CatchUp) {

            // Playback needs an Entitled channel, or a CatchUp channel whose EPG id and plan list
            // resolve to Entitled in the state manager. Example: a logged-out user on a CatchUp
            // channel that does not resolve to Entitled passes the first gate but ends at the
            // sign-in alert below.
            if (channel.getTitleStatus() == TitleStatus.Entitled || (channel.getTitleStatus() == TitleStatus.CatchUp && StateManager.getInstance().getTitleStatus(channel.getTitleItem().getEpgId(), channel.getTitleItem().getPlanIdList()) == TitleStatus.Entitled)) {
                TVProgramItem tvProgramItem = channel.getCurrentProgram();
                String title, hlsUrl;
                long startBufferMs = 0l;
                // Three cases build the title and URL. With no current program, the title is the
                // channel name and the URL is the channel's source. A virtual program adds the
                // program name and uses a playlist URL. A normal program adds its name and its
                // from-to time span, each on its own line.
                if (tvProgramItem == null) {
                    title = channel.getChannelName();
                    hlsUrl = ContentViewManager.getInstance().getItemHlsUrl(channel.getSourceItem());
                } else if (channel.getCurrentProgram().isVirtualProgram()) {
                    // Starts the virtual program at the point it has already reached. Example: a
                    // program that began ten minutes ago gives a start buffer of 600000 ms. In the
                    // other two cases the buffer stays 0.
                    startBufferMs =  System.currentTimeMillis() - channel.getCurrentProgram().getProgramStartTimeInMilliseconds();
                    title = channel.getChannelName() + "\n" + channel.getCurrentProgram().getCurrentProgramName();
                    // The virtual channel URL is built from the channel's virtual playlist
                    // resource together with the current program's own HLS URL.
                    hlsUrl = ContentViewManager.getInstance().getItemHlsUrl(VirtualChannelManager.getInstance().getVirtualPlaylistResource(channel), channel.getCurrentProgram().getHlsURL());
                } else {
                    title = channel.getChannelName() + "\n" + channel.getCurrentProgram().getCurrentProgramName() + "\n" + channel.getCurrentProgram().getProgramDurationInFromToFormat();
                    hlsUrl = ContentViewManager.getInstance().getItemHlsUrl(channel.getSourceItem());
                }
                // A missing sub type becomes Undefined, so PlayContent never receives null here.
                ContentSubType contentSubType = (channel.getTitleItem().getContentSubType() != null) ? channel.getTitleItem().getContentSubType() : ContentSubType.Undefined;

                // Do we have a program available to start over
                boolean startOverPossible = channel.hasStartOver();

                // The channel id fills both id arguments; the start-over flag, program rating and
                // an empty list complete the parameters.
                PlayContent playContent = new PlayContent(channel.getChannelId(), channel.getChannelId(), title, hlsUrl, startBufferMs, channel.getTitleItem().getContentType(), contentSubType, startOverPossible, channel.getProgramRating(), Collections.emptyList());

                // Goes through intentLaunchLocalPlayer, so the mobile-data warning also applies to
                // live channels.
                intentLaunchLocalPlayer(activity, playContent, StateManager.getInstance());
            } else {
                // Not entitled: logged-out users are asked to sign in, restricted accounts get the
                // restricted message, and other users get a not-entitled message.
                if (StateManager.getInstance().isLoggedOut()) {
                    Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_sign_in_required), activity.getString(R.string.label_please_sign_in_to_complete_this_action), Notification.NotificationDialogSize.SIZE_MEDIUM);
                } else if(StateManager.getInstance().isRestrictedAccount()) {
                    Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_account_restricted), activity.getString(R.string.label_account_restricted_header_message), (View.OnClickListener) null, Notification.NotificationDialogSize.SIZE_MEDIUM);
                } else {
                    String message = activity.getString(R.string.label_not_entitled_standalone);
                    // When at least one set-top box is known, label_not_entitled replaces the
                    // standalone message.
                    if(SetTopBoxManager.getInstance(activity).getNumberOfSTB()>0)  {
                        message = activity.getString(R.string.label_not_entitled);
                    }
                    Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_action_unavailable), message, activity.getString(R.string.label_ok), null, null, null, Notification.NotificationDialogSize.SIZE_MEDIUM);
                }
            }

        } else {
            Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_sign_in_required), activity.getString(R.string.label_please_sign_in_to_complete_this_action), Notification.NotificationDialogSize.SIZE_MEDIUM);
        }
    }
    
    private void intentLaunchVideoPlayerForPlayingMedia(AppCompatActivity activity, CoreFragment fromFragment, int fragmentLayout, TitleEntity vod, boolean playDownloadedItem) {
        // Only these three catch-up sub types, compared by identity, go to the channel detail.
        // Everything else opens the content detail and passes playDownloadedItem through, so a
        // downloaded item can play offline.
        if ((vod.getSubContentType() == ContentSubType.CatchUpSeason) ||
                (vod.getSubContentType() == ContentSubType.CatchUpSeries) ||
                (vod.getSubContentType() == ContentSubType.CatchUpProgram) ) {
            intentChannelDetailActivity(activity, fromFragment, fragmentLayout, vod);
        } else {
            intentDetailActivity(activity, fromFragment, fragmentLayout, vod.getRootParentID(), vod.getID(),
                    vod.getTitleItem().getTitle(), vod.getMainContentType(), vod.getSubContentType(),
                    vod.getChildrenCount(), vod.getBackgroundColor(),
                    ImageHelper.getThumbnailImageUrl(activity, vod.getTitleItem(), ImageSize.DETAIL), playDownloadedItem);
        }
    }

    // Single entry point for local playback; the state manager passed in decides through its
    // mobile-data settings whether a warning comes first.
    public void intentLaunchLocalPlayer(AppCompatActivity activity, PlayContent playerParameters, StateManagerInterface stateManager) {

            // The warning path needs all three conditions: the first-time alert flag is still set,
            // the mobile-data warning is enabled, and the item is not a download. Downloads always
            // skip the warning.
            if(stateManager.firstTimeShowMobileDataAlert() && stateManager.isMobileDataWarningEnabled(activity) && playerParameters.getItemType()!=ContentType.Download)
            {
                // On this path the launch is handed to checkAndShowMobileDataWarning, which may
                // start the player at once or only after the user confirms.
                checkAndShowMobileDataWarning(activity, playerParameters, stateManager);
            }
            else {
                launchLocalPlayer(activity, playerParameters);
            }


    }

    private void launchLocalPlayer(AppCompatActivity activity, PlayContent playerParameters)
    {
        // PlayerActivity is started with the parameters under the player_parameters extra;
        // PlayContent must stay Parcelable or Serializable, since those are the object types
        // putExtra accepts.
        Intent playerActivity = new Intent(activity, PlayerActivity.class);
        playerActivity.putExtra("player_parameters", playerParameters);
        activity.startActivity(playerActivity);
    }

    void checkAndShowMobileDataWarning(final AppCompatActivity activity, final PlayContent playerParameters, final StateManagerInterface stateManager) {
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                // On mobile data the player waits for the dialog, and only OK starts it.
                case ConnectivityManager.TYPE_MOBILE:
                    View.OnClickListener playOptionListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirming clears the first-time flag, so intentLaunchLocalPlayer
                            // skips the warning on later plays.
                            stateManager.setFirstTimeMobileDataAlert(false);
                            launchLocalPlayer(activity, playerParameters);
                        }};
                    String message = activity.getString(R.string.mobile_data_warning_message);
                    // Cancel has no listener, so cancelling starts nothing and leaves the flag
                    // set, and the warning appears again on the next play.
                    Notification.getInstance().showAlertDialog(
                            activity, "MOBILE_DATA_WARNING", true,
                            activity.getString(R.string.mobile_data_warning), message,
                            activity.getString(R.string.label_cancel), null, activity.getString(R.string.label_ok), playOptionListener,
                            Notification.NotificationDialogSize.SIZE_MEDIUM);
                    // Returning here keeps the mobile case from falling into the default launch
                    // below.
                    return;
                // Wi-Fi falls through into default, so Wi-Fi and any other network type start the
                // player without a warning.
                case ConnectivityManager.TYPE_WIFI:

                default:
                    launchLocalPlayer(activity, playerParameters);
                    break;
            }
        }
    }

    private boolean isNetworkAvailable() {
        // Delegates to DeviceManager, so every detail launcher here uses the same connectivity
        // check.
        return DeviceManager.getInstance().isNetworkAvailable();
    }
    
    // Loads a content details fragment that carries a request code; it checks the network first
    // and then logs a ViewDetails event.
    public void intentContentDetailsActivityWithResult(CoreFragment fromFragment, int fragmentLayout, int requestCode, String rootParentId, final String itemId, final String itemName, final ContentType type, final ContentSubType subType, int backgroundColor, String imageUrl) {
        // A null itemId opens nothing and sends no analytics.
        if ((itemId != null)) {
            if (!isNetworkAvailable()) {
                fromFragment.showNoConnectionAlert();
            } else {
                fromFragment.loadChildFragment(ContentDetailsFragment.newInstance(fromFragment.getClass(), requestCode, itemId, rootParentId, type, subType, false, backgroundColor, imageUrl),
                        fragmentLayout, CoreFragment.FragmentLaunchType.FULL_SCREEN);
                // The analytics map is an anonymous HashMap subclass filled in its initializer;
                // the item sub type key is added only when getItemSubType returns a value for this
                // type and sub type pair.
                DeviceAnalytics.add(AnalyticsEvent.ViewDetails, new HashMap<AnalyticsDataKey, String>() {{
                    put(AnalyticsDataKey.VodTitleId, itemId);
                    put(AnalyticsDataKey.ItemName, itemName);
                    String itemSubType = AnalyticsDataKey.getItemSubType(type, subType, false);
                    if (itemSubType != null) put(AnalyticsDataKey.ItemSubType, itemSubType);
                }});
            }
        }
    }

    public void intentDetailActivity(String rootParentId, final String itemId, final String itemName, final ContentType type, final ContentSubType subType, int childrenNumber, int backgroundColor, String imageUrl) {
        // A null itemId does nothing. No network check is made here, unlike the fragment overload,
        // so the launch state is posted even offline.
        if ((itemId != null)) {
            Bundle params = generateContentDetailParameter(type,subType,itemId,rootParentId,backgroundColor,imageUrl,false);
            ComposeFragmentLaunchState launchType = ComposeFragmentLaunchState.ShowContentDetailFragment;
            // A Series with one or more children opens the series detail; a Series with zero
            // children, or any other sub type, opens the content detail. Example: a Series with
            // childrenNumber 1 goes to the series page.
            if (subType == ContentSubType.Series && childrenNumber >= 1)
                launchType = ComposeFragmentLaunchState.ShowSeriesDetailFragment;
            sharedStateManager.updateSharedFragmentLaunchState(launchType,params);
            SplunkMessageKt.generateViewDetailEvent(itemId, itemName, type, subType, false);
        }
    }

    private Bundle generateContentDetailParameter(ContentType type, ContentSubType subType, String itemId, String rootParentId, int backgroundColor, String imageUrl, Boolean playDownloadedItem) {
        Bundle bundle = new Bundle();
        // type and subType are read through getValue, so both must be non-null; the other values
        // are stored as given, null included.
        bundle.putString("type", type.getValue());
        bundle.putString("sub_type",subType.getValue());
        bundle.putBoolean("play_download_item",playDownloadedItem);
        bundle.putString("item_id", itemId);
        bundle.putString("root_parent_id", rootParentId);
        bundle.putInt("background_color", backgroundColor);
        bundle.putString("image_url", imageUrl);
        return bundle;
    }

    // Opens either local playback of a downloaded item or a fragment-based detail page. The
    // network check applies only to the detail page, so a downloaded item can play without a
    // connection. Nothing happens when itemId is null.
    public void intentDetailActivity(AppCompatActivity activity, CoreFragment fromFragment, int fragmentLayout, String rootParentId, final String itemId, final String itemName, final ContentType type, final ContentSubType subType, int childrenNumber, int backgroundColor, String imageUrl, boolean playDownloadedItem) {
        if ((itemId != null)) {
            if (!playDownloadedItem && !isNetworkAvailable()) {
                fromFragment.showNoConnectionAlert();
            } else {
                if(playDownloadedItem)
                {
                    // The downloads repository is obtained with the application instead of the
                    // activity.
                    DownloadedRepository repository = DownloadedRepository.Companion.getInstance(activity.getApplication());
                    // blockingGet waits for the query on the calling thread before continuing;
                    // only the first matching record is used, and a null or empty result means
                    // nothing plays.
                    List<DownloadedItem> result  = repository.getDownloadedItem(itemId).blockingGet();
                    DownloadedItem item = (result == null || result.isEmpty()) ? null : result.get(0);
                    // Only a record in DOWNLOADED state plays; a record in any other state opens
                    // nothing.
                    if(item!=null && item.getState() == Status.DOWNLOADED) {
                        BookmarkRepository bookmarkRepository = new BookmarkRepository(activity.getApplication());
                        // The item id serves as both bookmark keys; with no bookmark playback
                        // starts at 0, otherwise at the saved position.
                        Bookmark bookmark = bookmarkRepository.getBookmarkDb(itemId, itemId);
                        long timeStart = 0;
                        if(bookmark!=null)
                            timeStart = bookmark.getBookmark();
                        intentLaunchLocalPlayer(activity,
                                new PlayContent(itemId, null, itemName, item.getLocalURL(), timeStart, ContentType.Download, subType, false, 0, Collections.emptyList()), StateManager.getInstance());
                    }
                }
                else {
                    // playDownloadedItem is false on this path, so play_download_item is stored as
                    // false.
                    Bundle params = generateContentDetailParameter(type,subType,itemId,rootParentId,backgroundColor,imageUrl,playDownloadedItem);

                    Class showDetailFragment = ContentDetailsFragment.class;
                    // Here a Series needs more than one child for the series page: 2 children open
                    // SeriesDetailsFragment, while 1 or 0 open ContentDetailsFragment.
                    if (subType == ContentSubType.Series && childrenNumber > 1) {
                        showDetailFragment = SeriesDetailsFragment.class;
                    }
                    // The fragment is loaded by class and bundle in full screen, followed by the
                    // view-detail analytics event.
                    fromFragment.loadChildFragment(showDetailFragment, fragmentLayout, params, CoreFragment.FragmentLaunchType.FULL_SCREEN);
                    SplunkMessageKt.generateViewDetailEvent(itemId, itemName, type, subType, false);
                }
            }
        }
    }

    // Compose counterpart of the fragment intentChannelDetail below; it posts a launch state
    // instead of loading a fragment.
    public void intentChannelDetail(final ContentType type, final ContentSubType subType, int childrenCount, final String itemId, String rootParentId, int backgroundColor, String imageUrl, final String itemName)
    {
        // Defaults to the channel detail; only a CatchUpSeries with more than one child switches
        // to the series detail. Example: a CatchUpSeries with childrenCount 3 opens the series
        // page and one with 1 opens the channel page, while a CatchUpProgram always opens the
        // channel page.
        ComposeFragmentLaunchState launchType = ComposeFragmentLaunchState.ShowChannelDetailFragment;
        if (subType == ContentSubType.CatchUpSeries) {
            if (childrenCount > 1) {
                launchType = ComposeFragmentLaunchState.ShowSeriesDetailFragment;
            } else {
                launchType = ComposeFragmentLaunchState.ShowChannelDetailFragment;
            }
        }
        Bundle bundle = generateChannelDetailParameter(type,subType,childrenCount,itemId,rootParentId,backgroundColor,imageUrl);
        // No network check is made here; the launch state is posted through the sharedStateManager
        // field.
        sharedStateManager.updateSharedFragmentLaunchState(launchType,bundle);
        SplunkMessageKt.generateViewDetailEvent(itemId, itemName, type, subType, false);
    }

    public void intentChannelDetail(CoreFragment fromFragment, final ContentType type, final ContentSubType subType, int childrenCount, final String itemId, String rootParentId, int backgroundColor, String imageUrl, final String itemName, int fragmentLayout, CoreFragment.FragmentLaunchType launchType) {
        // Offline, only the alert is shown; no fragment loads and no analytics event is sent.
        if (!isNetworkAvailable()) {
            fromFragment.showNoConnectionAlert();
        }
        else {
            // Same class choice as the Compose version: a CatchUpSeries with more than one child
            // gets SeriesDetailsFragment, and everything else gets ChannelDetailsFragment.
            Class showDetailFragment = ChannelDetailsFragment.class;
            if (subType == ContentSubType.CatchUpSeries) {
                if (childrenCount > 1) {
                    showDetailFragment = SeriesDetailsFragment.class;
                } else {
                    showDetailFragment = ChannelDetailsFragment.class;
                }
            }
            Bundle params = generateChannelDetailParameter(type,subType,childrenCount,itemId,rootParentId,backgroundColor,imageUrl);
            // The launch animation comes from the caller; intentChannelDetailActivity and
            // intentActivity both pass FULL_SCREEN.
            fromFragment.loadChildFragment(showDetailFragment, fragmentLayout, params, launchType);
            SplunkMessageKt.generateViewDetailEvent(itemId, itemName, type, subType, false);
        }
    }

    // Makes the same choice and builds the same Bundle as the first intentChannelDetail.
    public void intentChannelDetailCompose(final ContentType type, final ContentSubType subType, int childrenCount, final String itemId, String rootParentId, int backgroundColor, String imageUrl, final String itemName) {
        ComposeFragmentLaunchState launchType = ComposeFragmentLaunchState.ShowChannelDetailFragment;
        if (subType == ContentSubType.CatchUpSeries) {
            if (childrenCount > 1) {
                launchType = ComposeFragmentLaunchState.ShowSeriesDetailFragment;
            } else {
                launchType = ComposeFragmentLaunchState.ShowChannelDetailFragment;
            }
        }
        Bundle params = generateChannelDetailParameter(type,subType,childrenCount,itemId,rootParentId,backgroundColor,imageUrl);
        // Reads the SharedStateManager singleton directly instead of the sharedStateManager field;
        // both refer to the same object unless the static field has been reassigned.
        SharedStateManager.Companion.getInstance().updateSharedFragmentLaunchState(launchType, params);
        SplunkMessageKt.generateViewDetailEvent(itemId, itemName, type, subType, false);
    }

    private Bundle generateChannelDetailParameter(ContentType type,ContentSubType subType, int childrenCount,String itemId, String rootParentId, int backgroundColor,String imageUrl)
    {
        // Uses the same keys as generateContentDetailParameter except play_download_item; type and
        // subType must be non-null for getValue.
        Bundle bundle = new Bundle();
        bundle.putString("type", type.getValue());
        bundle.putString("sub_type",subType.getValue());
        bundle.putString("item_id", itemId);
        bundle.putString("root_parent_id", rootParentId);
        bundle.putInt("background_color", backgroundColor);
        bundle.putString("image_url", imageUrl);

        return bundle;
    }

    // Unpacks a TitleEntity into the arguments of the fragment intentChannelDetail, so that
    // method's network check applies here too.
    public void intentChannelDetailActivity(AppCompatActivity activity, CoreFragment fromFragment, int fragmentLayout, TitleEntity vod) {
        ContentType type = vod.getMainContentType();
        ContentSubType subType = vod.getSubContentType();
        String itemId = vod.getID();
        String itemName = vod.getTitleItem().getTitle();
        String rootParentId = vod.getRootParentID();
        int backgroundColor = vod.getBackgroundColor();
        // This path uses the HERO image size, while the content-detail paths use DETAIL.
        String imageUrl = ImageHelper.getThumbnailImageUrl(activity, vod.getTitleItem(), ImageSize.HERO);

        intentChannelDetail(fromFragment,type,subType,vod.getChildrenCount(),itemId,rootParentId,backgroundColor, imageUrl,itemName,fragmentLayout,CoreFragment.FragmentLaunchType.FULL_SCREEN);
    }

    public void intentLaunchSearchCastAndCrew(CoreFragment fromFragment, int fragmentLayout, String searchStr) {
        // The search string must be non-empty; the check runs before any fragment is created.
        Preconditions.checkNotNull(Strings.emptyToNull(searchStr));
        SearchCastAndCrewResult searchCastAndCrewResult = (SearchCastAndCrewResult) SearchCastAndCrewResult.newInstance(searchStr);
        fromFragment.loadChildFragment(searchCastAndCrewResult, fragmentLayout, CoreFragment.FragmentLaunchType.FULL_SCREEN);
    }

    public void intentActivation(CoreFragment fromFragment, int fragmentLayout, int requestCode) {
        String activationCode = StateManager.getInstance().getActivationCode();

        // A stored activation code leads to the quick login pop-up with that code; a null or empty
        // one opens the full activation pop-up. Both receive the request code.
        if (!ObjectTool.isNullOrEmpty(activationCode)) {
            QuickLoginFragment quickLoginFragment = QuickLoginFragment.newInstance(null, requestCode, activationCode);
            fromFragment.loadChildFragment(quickLoginFragment, fragmentLayout, CoreFragment.FragmentLaunchType.POP_UP);
        } else {
            Activation activation = (Activation) Activation.newInstance(fromFragment.getClass(), requestCode);
            fromFragment.loadChildFragment(activation, fragmentLayout,CoreFragment.FragmentLaunchType.POP_UP );
        }
    }

    // Opens ErrorFragment into layoutId with the given launch type, and the request code is stored
    // under REQUEST_CODE.
    public void IntentErrorFragment(CoreFragment fromFragment, int layoutId, String header, String errorTitle,String errorMessage,
                                    String mainButtonLabel, String alternativeButtonLabel, int errorRequest, Intent data, CoreFragment.FragmentLaunchType launchType)
    {
        // Builds the arguments ErrorFragment is loaded with; the header, labels and messages are
        // stored as given, null included.
        Bundle bundle = new Bundle();
        bundle.putString("text_header_activity", header);
        bundle.putInt("REQUEST_CODE",errorRequest );
        bundle.putString("error_title",errorTitle);
        bundle.putString("error_message",errorMessage);
        bundle.putString("main_button_label",mainButtonLabel);
        bundle.putString("alternative_button_label",alternativeButtonLabel);
        // data must be non-null because its extra is read directly; when the extra is absent,
        // first_start_channel defaults to true.
        bundle.putBoolean("first_start_channel", data.getBooleanExtra("first_start_channel",true));
        fromFragment.loadChildFragment(ErrorFragment.class, layoutId, bundle, launchType);
    }

    // Launches for CoreActivity's own callers. The Compose shell shows its pop-ups through the shared
    // launch state and its tabs through MainActivity's NavController.
    // As intentActivation above: quick login with a stored activation code, else activation.
    public void intentActivation(CoreActivity activity) {
        Bundle bundle = new Bundle();
        // The stored code is put in as it is, null or empty included; unlike the fragment
        // overload, no branch is taken here, so the login fragment receives whatever is stored.
        bundle.putString("activation_code", StateManager.getInstance().getActivationCode());
        sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowDefaultLoginFragment, bundle);
    }

    public void intentLaunchHome(CoreActivity activity) {
        // Other CoreActivity types are ignored; only MainActivity has a home tab to switch to.
        if (activity instanceof MainActivity) ((MainActivity) activity).goToHomeTab();
    }

    public void intentLaunchSearchSuggestions(CoreActivity activity) {
        // Navigates MainActivity's NavController to the search route; any other activity gets no
        // navigation.
        if (activity instanceof MainActivity) ((MainActivity) activity).getNavController().navigate(NavigationItem.Search.INSTANCE.getRoute());
    }

    public void intentLaunchRemoteControl(CoreActivity activity) {
        // Same pattern as search, for the remote-control route.
        if (activity instanceof MainActivity) ((MainActivity) activity).getNavController().navigate(NavigationItem.Remote.INSTANCE.getRoute());
    }

    // MainScreen answers VIEWDOWNLOADS by opening My Stuff, where the downloads are.
    public void intentLaunchDownloadLandingPage(CoreActivity activity) {
        // The event goes onto the shared refresh publisher, so every subscriber receives it, not
        // only this activity.
        RefreshState.Companion.getInstance().getEventPublisher().onNext(Event.VIEWDOWNLOADS.INSTANCE);
    }

    public void intentLaunchMobileDataFragment(CoreActivity activity, Bundle bundle) {
        // A null bundle is replaced by an empty one, so the launch state always carries a Bundle.
        sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowMobileDataFragment, bundle != null ? bundle : new Bundle());
    }

    public void intentLaunchManagementWithMobileDataSelected(CoreActivity activity) {
        // Follows intentLaunchSpecificManagementPage: tablets open settings preselected on
        // MOBILE_DATA, and phones open the mobile data fragment alone.
        intentLaunchSpecificManagementPage(activity, AccountMenuType.MOBILE_DATA);
    }

    // Settings opens on the account page, which asks before signing out all devices.
    public void launchSignOutAllDevices(CoreActivity activity) {
        Bundle bundle = new Bundle();
        // Unlike intentLaunchSpecificManagementPage, this opens settings on the account menu on
        // every device size.
        bundle.putInt("default_account_menu", AccountMenuType.ACCOUNT.getValue());
        sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSettingsFragment, bundle);
    }

    // ManageAccountFragment and AccountFragment read SIGNOUT_WITHOUT_POPUP and sign out at once.
    public void launchSignOutAllDevicesWithoutPopup(CoreActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("default_account_menu", AccountMenuType.ACCOUNT.getValue());
        // The bundle matches the one in launchSignOutAllDevices, with this flag added.
        bundle.putBoolean("SIGNOUT_WITHOUT_POPUP", true);
        sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowSettingsFragment, bundle);
    }

    // The bottom bar is CoreActivity's secondary fragment. A new one starts its panels from
    // onCreateView; one already shown starts them at once.
    private MediaBottomBarFragment getMediaBottomBar(CoreActivity activity) {
        // Returns null when no secondary fragment is shown or when it is of another type, and
        // callers then create a new bar.
        return activity.getSecondaryFragment() instanceof MediaBottomBarFragment ? (MediaBottomBarFragment) activity.getSecondaryFragment() : null;
    }

    public void intentLaunchRemotePlayerController(CoreActivity activity, SetTopBox setTopBox, PlayingContent playingContent, boolean showDownloading, boolean playableOnThisDevice) {
        MediaBottomBarFragment bottomBar = getMediaBottomBar(activity);
        if (bottomBar != null) {
            // A bar that is already shown gets the set-top box content and starts it at once.
            bottomBar.setRemoteContentAndPlay(setTopBox, playingContent, showDownloading, playableOnThisDevice);
        } else {
            bottomBar = MediaBottomBarFragment.getInstance();
            // A new bar is given its content before it is loaded, so the content is in place when
            // onCreateView starts the panels.
            bottomBar.setRemoteContent(setTopBox, playingContent, showDownloading, playableOnThisDevice);
            activity.loadSecondaryFragment(bottomBar);
        }
    }

    public void intentLaunchDownloadController(CoreActivity activity, String itemId, boolean pauseDownloadByDefault) {
        MediaBottomBarFragment bottomBar = getMediaBottomBar(activity);
        if (bottomBar != null) {
            // Same split for downloads: a shown bar starts the download at once and follows
            // pauseDownloadByDefault.
            bottomBar.setDownloadContentAndDownload(itemId, pauseDownloadByDefault);
        } else {
            bottomBar = MediaBottomBarFragment.getInstance();
            // The content is set first, then the bar is loaded as the secondary fragment.
            bottomBar.setDownloadContent(itemId, pauseDownloadByDefault);
            activity.loadSecondaryFragment(bottomBar);
        }
    }

    public void intentLaunchNetflixBottomSheet(MainActivity activity, String deepLink) {

        // The sheet is built from the deep link alone and shown on MainActivity's support fragment
        // manager, like the other bottom sheets in this class.
        BottomSheetDialogNetflixFragment bottomSheetDialogFragment =
                BottomSheetDialogNetflixFragment.Companion.newInstance(activity,deepLink);

        bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

}
