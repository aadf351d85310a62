package au.com.velriria.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.account.Activation;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.activity.search.PurchaseAccountRestricted;
import au.com.velriria.app.fragment.detail.DetailsActionFragment;
import au.com.velriria.app.fragment.detail.EpisodeListFragment;
import au.com.velriria.app.fragment.detail.OverviewFragment;
import au.com.velriria.app.fragment.detail.RatingReviewsCastCrewFragment;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.recyclerviewobject.viewmodel.ContentDetailsFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.ContentDetailsFragmentViewModelFactory;
import au.com.velriria.app.recyclerviewobject.viewmodel.DownloadQualityInfo;
import au.com.velriria.library.app.common.DownloadQualityManager;
import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.events.HouseholdEntitlementsChangedRefreshEvent;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.VisualCatalogueData;
import au.com.velriria.library.app.wrapper.entity.VisualTitleData;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.commands.parameters.incoming.IncomingEntitlementsChangedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.VodActivatedResponse;
import au.com.velriria.library.communication.entity.PriceRule;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.entity.titles.TitleDetailsKt;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.ApiHandler;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.CurrentDownloadProgress;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.utility.widget.ProgressButton;
import au.com.velriria.library.video.download.notifier.IBooleanTaskNotifier;
import au.com.velriria.library.video.download.notifier.IDownloadTaskNotifier;
import au.com.velriria.library.video.download.repo.DownloadedItem;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.library.video.download.task.DownloadItemDiskSpaceTask;
import au.com.velriria.library.video.entity.HlsAsset;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.library.video.util.type.TaskCallbackState;

import com.squareup.otto.Subscribe;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The view, the view model and the current download binding live in fields that the play, purchase
 * and download paths all share, so a change to one path can alter what another redraws.
 * Refreshable's hook reruns the inherited refreshFragment.
 */
public class ContentDetailsFragment extends DetailsFragment implements Refreshable {
    /**
     * Sets the fields directly instead of through an arguments Bundle, which leaves requestCode at
     * 0 and targetFragment null, so onDestroy sends no result. If an arguments Bundle is present
     * when onCreateView runs, setAllParameters overwrites these values from it.
     */
    public static ContentDetailsFragment newInstance(String item_id, String root_parent_id, ContentType type, ContentSubType sub_type, boolean playbackRequested, int downloadBackgroundColor, String imageURL) {
        ContentDetailsFragment content = new ContentDetailsFragment();
        content.titleId = item_id;
        content.rootParentId = root_parent_id;
        content.contentType = type;
        content.contentSubType = sub_type;
        content.playbackRequested = playbackRequested;
        content.downloadBackgroundColor = downloadBackgroundColor;
        content.downloadImageUrl = imageURL;
        return content;
    }

    /**
     * Same as the other factory, plus requestCode and targetFragment; a non-null targetFragment
     * makes onDestroy report RESULT_OK with this requestCode to the parent fragment. The Class
     * itself is never inspected, only tested for null.
     */
    public static ContentDetailsFragment newInstance(Class parent, int request, String item_id, String root_parent_id, ContentType type, ContentSubType sub_type, boolean playbackRequested, int downloadBackgroundColor, String imageURL) {
        ContentDetailsFragment contentDetailsFragment = new ContentDetailsFragment();
        contentDetailsFragment.titleId = item_id;
        contentDetailsFragment.rootParentId = root_parent_id;
        contentDetailsFragment.contentType = type;
        contentDetailsFragment.contentSubType = sub_type;
        contentDetailsFragment.playbackRequested = playbackRequested;
        contentDetailsFragment.downloadBackgroundColor = downloadBackgroundColor;
        contentDetailsFragment.downloadImageUrl = imageURL;
        contentDetailsFragment.requestCode = request;
        contentDetailsFragment.targetFragment = parent;
        return contentDetailsFragment;
    }

    /**
     * Upper bound handed to generateMoreLikeThisFragmentImpl for the recommendation strip.
     */
    private static final int MAX_NUMBER_OF_RECOMMENDED_TITLES = 6;

    /**
     * Collects the Rx subscriptions made in onCreateView, onStart and after a quality choice; they
     * all stay live until onDestroy disposes the whole set.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * View ids given to the FrameLayouts created in code, so fragmentTransaction.replace can
     * target them; the three must differ from each other and from ids in the inflated layout.
     */
    private static final int EPISODELIST_LAYOUT_ID = 1001;
    private static final int OVERVIEW_LAYOUT_ID = 1002;
    private static final int RATING_LAYOUT_ID = 1003;

    /**
     * Insertion-ordered back stack of visited titles: the last key is the page shown, and each
     * value keeps the parent id and types needed to reload it. Putting a key already present
     * replaces its value but, because LinkedHashMap keeps first-insertion order, does not move it
     * to the end.
     */
    private final Map<String, ContentKeyInfo> titleIdMap = new LinkedHashMap<>();
    private String titleId;
    private String rootParentId;
    private ContentType contentType;
    private ContentSubType contentSubType;
    private int requestCode;
    private Class targetFragment;
    /**
     * Last VisualTitleData handed to generateDetailFragments;
     * onIncomingEntitlementsChangedResponse rebuilds the page from it and the bookmark
     * subscription reads it.
     */
    private VisualTitleData visualTitleData;
    /**
     * Top-level details of the loaded title, the series or the movie; season lookups, download
     * records and isMovieBox read it, so they need a completed load first.
     */
    private VisualTitleDetailsData highestLevelData;
    /**
     * Title held while the user signs in; onResult reads it in the 11001 and 15007 branches, so it
     * must be set before those results arrive.
     */
    private VisualTitleDetailsData dataNeedToBeSaved;
    /**
     * Item the download button and progress layout are currently bound to, set only by
     * saveDownloadParameters; updateUIState redraws for DOWNLOADING and DOWNLOADED only when an
     * event's id matches it.
     */
    private VisualTitleDetailsData downloadData;
    private AppCompatActivity activity;
    /**
     * Opened at the start of generateDetailFragments and filled by the generate helpers; it is
     * committed only when a selection exists.
     */
    private FragmentTransaction fragmentTransaction;
    private DetailsActionFragment detailsActionFragment;
    private OverviewFragment overviewFragment;
    private EpisodeListFragment episodeListFragment;
    private RatingReviewsCastCrewFragment ratingReviewsCastCrewFragment;
    /**
     * Each is created on first need and appended to the holding layout; null means that section is
     * not on screen.
     */
    private FrameLayout episodeListFrameLayout, overViewFrameLayout, ratingCastFrameLayout;
    private int insertedLayoutId;
    /**
     * Container holding the download button and, while queued or downloading, the inflated
     * progress layout.
     */
    private ViewGroup downloadParentLayout;
    private String seriesTitle;
    private boolean playbackRequested;
    /**
     * Set by onResult for the 13000 result so the next generateOverViewFragment keeps the overview
     * as it is; that method clears it again after one build.
     */
    private boolean updateAfterPurchase;
    /**
     * Non-null while a connection-required dialog is open; showConnectionRequired opens no second
     * one until the dialog's OK button clears the field.
     */
    private Dialog downloadWifiLostDialog;
    private String downloadImageUrl;
    private int downloadBackgroundColor;
    /**
     * Views supplied by whichever fragment drew the download control; together with
     * downloadParentLayout and downloadData they are replaced as one set by
     * saveDownloadParameters.
     */
    private LinearLayout downloadButtonLayout;
    private ProgressBar progressBarBeforeDownloading;
    private View downloadImageEpisode;
    public boolean enableSeasonDownload = true;

    private ContentDetailsFragmentViewModel viewModel;
    /**
     * Kept across onCreateView calls so the page is inflated and loaded only once; loadData and
     * most helpers dereference it, so they must run after the first onCreateView.
     */
    private View fragmentView = null;

    /**
     * Returns the live map itself, so changes made by callers affect back navigation.
     */
    public Map<String, ContentKeyInfo> getTitleIdMap() {
        return titleIdMap;
    }

    /**
     * The catalogue data and loading flag are not used; the strip is built only while the fragment
     * is attached, into the child-fragment container.
     */
    @Override
    public void generateMoreLikeThisFragment(VisualCatalogueData catalogueData, boolean isLoadingMoreEnabled) {
        if (isAdded()) {
            super.generateMoreLikeThisFragmentImpl(MAX_NUMBER_OF_RECOMMENDED_TITLES, R.id.childFragmentLayoutContentDetail);
        }
    }

    @Override
    public int getChildFragmentLayout() {
        return R.id.childFragmentLayoutContentDetail;
    }

    /**
     * Stores the download colour and image URL that later child fragments and downloads read, then
     * loads as a fresh navigation with comingBack false.
     */
    public void loadData(Map<String, ContentKeyInfo> titleIdMap, String titleId, String rootParentId, ContentType contentType, ContentSubType contentSubType, boolean generateMoreLikeThisFragment, boolean needSaveKey, int downloadBackgroundColor, String downloadImageUrl) {
        this.downloadBackgroundColor = downloadBackgroundColor;
        this.downloadImageUrl = downloadImageUrl;
        loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, generateMoreLikeThisFragment, needSaveKey, false);
    }

    /**
     * Only updates the fields; nothing is loaded here.
     */
    private void updateCurrentInformation(String titleId, String rootParentId, ContentType contentType, ContentSubType contentSubType) {
        this.titleId = titleId;
        this.rootParentId = rootParentId;
        this.contentType = contentType;
        this.contentSubType = contentSubType;
    }

    /**
     * Picks what to load in one of three ways. With needSaveKey the title is pushed onto
     * titleIdMap and loaded; with comingBack the current title is reloaded without touching the
     * map; otherwise the last map entry is loaded, which is how onBackPressed shows the previous
     * page after popping. The fields are updated first, even when a null or empty titleId then
     * makes the call do nothing.
     */
    public void loadData(Map<String, ContentKeyInfo> titleIdMap, String titleId, String rootParentId, ContentType contentType, ContentSubType contentSubType, boolean generateMoreLikeThisFragment, boolean needSaveKey, boolean comingBack) {
        updateCurrentInformation(titleId, rootParentId, contentType, contentSubType);
        if (titleId != null && !titleId.isEmpty()) {
            if (needSaveKey) {
                saveTitleKeyInfo(titleIdMap, titleId, rootParentId, contentType, contentSubType);
                // The parent id is loaded when present, so an episode whose root parent is its
                // series loads the series page: titleId E1 with rootParentId S1 requests S1.
                // fragmentView must already be inflated here.
                super.loadData(activity, fragmentView, rootParentId == null ? titleId : rootParentId, contentType, contentSubType, generateMoreLikeThisFragment, fragmentView.findViewById(R.id.linearLayout_errorMsg));
            } else {
                if (comingBack) {
                    super.loadData(activity, fragmentView, rootParentId == null ? titleId : rootParentId, contentType, contentSubType, generateMoreLikeThisFragment, fragmentView.findViewById(R.id.linearLayout_errorMsg));
                } else {
                    // With an empty map nothing is loaded. The saved entry's own type decides
                    // whether recommendations are built, which happens only for Movies.
                    if (!titleIdMap.isEmpty() && titleIdMap.size() > 0) {
                        String id = getPreviousSavedTitleId(titleIdMap);
                        ContentKeyInfo newkeyInfo = getSavedTitleIdAndParentId(titleIdMap, id);
                        super.loadData(activity, fragmentView, newkeyInfo.parentId != null ? newkeyInfo.parentId : id, newkeyInfo.contentType, newkeyInfo.contentSubType, newkeyInfo.contentType == ContentType.Movies, fragmentView.findViewById(R.id.linearLayout_errorMsg));
                    }
                }
            }
        }
    }

    /**
     * Defaults to the first season, so seasonList must hold at least one entry, and every season's
     * children must be non-null. The loops do not stop on a match, so if the id appeared in two
     * seasons the later one would win.
     */
    private VisualTitleDetailsData findCorrectSeasonForEpisode(List<VisualTitleDetailsData> seasonList, String titleId) {
        VisualTitleDetailsData currentSelectedSeason = seasonList.get(0);
        for (VisualTitleDetailsData season : seasonList) {
            for (VisualTitleDetailsData episode : season.getChildren()) {
                if (episode.getTitleId().equals(titleId)) {
                    currentSelectedSeason = season;
                }
            }
        }
        return currentSelectedSeason;
    }

    /**
     * Pushes titleId with its parent and types; a key already present keeps its place in the
     * order, as described at titleIdMap.
     */
    public void saveTitleKeyInfo(Map<String, ContentKeyInfo> titleIdMap, String titleId, String rootParentId, ContentType contentType, ContentSubType contentSubType) {
        titleIdMap.put(titleId, new ContentKeyInfo(rootParentId, contentType, contentSubType));
    }

    /**
     * Returns the last key in insertion order, the top of the stack. The map must not be empty,
     * since index size() - 1 would then be -1.
     */
    public String getPreviousSavedTitleId(Map<String, ContentKeyInfo> titleIdMap) {
        return (String) titleIdMap.keySet().toArray()[titleIdMap.size() - 1];
    }

    private ContentKeyInfo getSavedTitleIdAndParentId(Map<String, ContentKeyInfo> titleIdMap, String currentTitleId) {
        return titleIdMap.get(currentTitleId);
    }

    /**
     * Drops the newest entry; a null or empty map is left alone.
     */
    private void removeCurrentTitleId(Map<String, ContentKeyInfo> titleIdMap) {
        if (titleIdMap != null && titleIdMap.size() > 0) {
            titleIdMap.remove((String) titleIdMap.keySet().toArray()[titleIdMap.size() - 1]);
        }
    }

    /**
     * Acts only when the episode list section exists.
     */
    public void collapseEpisodeDetail() {
        if (episodeListFragment != null) {
            episodeListFragment.collapseEpisodeDetail();
        }
    }

    /**
     * Prefers the episode the view model reports as last bookmarked among these ids; failing that,
     * the first episode playable with the purchased list, in list order; null if neither exists.
     * With no bookmarks, a locked first episode and a playable second one, the second one's id is
     * returned.
     */
    public String getSelectedEpisodeId(List<VisualTitleDetailsData> episodeList, List<String> purchasedItemList) {
        List<String> idList = VisualTitleDetailsData.getTitleIds(episodeList);
        String lastEpisodeTitleId = viewModel.getLastBookmarkedTitleId(idList);
        if (lastEpisodeTitleId == null) {
            if (episodeList.size() > 0) {
                for (VisualTitleDetailsData episode : episodeList) {
                    if (episode.isPlayable(purchasedItemList)) {
                        lastEpisodeTitleId = episode.getTitleId();
                        break;
                    }
                }
            }
        }

        return lastEpisodeTitleId;
    }

    /**
     * Resolves the id from getSelectedEpisodeId to the episode object among the season's children;
     * null when no id was found.
     */
    private VisualTitleDetailsData getLatestPartlyWatchedUrlForSeason(VisualTitleDetailsData seasonDetailsData, List<String> purchasedItemList) {
        VisualTitleDetailsData selectedEpisodeData = null;
        List<VisualTitleDetailsData> children = seasonDetailsData.getChildren();
        String selectedEpisodeId = getSelectedEpisodeId(children, purchasedItemList);
        for (VisualTitleDetailsData episode : children) {
            if (selectedEpisodeId != null && episode.getTitleId().equals(selectedEpisodeId)) {
                selectedEpisodeData = episode;
                break;
            }
        }
        return selectedEpisodeData;
    }

    /**
     * Plays whatever URL is typed, passed as a trailer with bookmark 0, so playContent passes the
     * entitlement and sign-in checks and opens the local player with that URL.
     */
    private void showInputURLDialog(VisualTitleDetailsData visualTitleData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Input Streaming URL");

        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputUrl = input.getText().toString();
                playContent(visualTitleData, inputUrl, false, true, 0, false);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Public entry that never asks for fast launch.
     */
    public void playContent(VisualTitleDetailsData visualTitleData, String url, boolean needCheckForConcurrency, boolean isTrailer, long bookmark) {
        playContent(visualTitleData, url, needCheckForConcurrency, isTrailer, bookmark, false);
    }

    /**
     * Checks run in this order: a connection or a fully downloaded copy; then the
     * restricted-account gate, which any unrestricted account or trailer passes and which a
     * restricted account passes only for a non-movie-box title that is either not a free trial or
     * already entitled; then sign-in, which trailers skip. After all of them, trailers and
     * downloads open the local player and anything else streams through the inherited
     * checkLaunchPlayerOrBottomSheets.
     */
    private void playContent(final VisualTitleDetailsData visualTitleData, final String url, final boolean needCheckForConcurrency, final boolean isTrailer, final long bookmark, final boolean fastLaunch) {
        boolean networkAvailable = Functionality.isWifiAvailable(activity) || Functionality.isMobileAvailable(activity) || isDownloadedItem(visualTitleData.getTitleId());
        if (!networkAvailable) {
            Notification.getInstance().showAlertDialog(activity, getString(R.string.label_no_connection), getString(R.string.label_please_check_the_internet_connection_first), Notification.NotificationDialogSize.SIZE_MEDIUM);
            return;
        }
        if ((!isMovieBox() && (!visualTitleData.isFreeTrial() ||
                EntitlementManager.getInstance().getEntitlement(visualTitleData.getTitleId()) != null)) ||
                !viewModel.isRestrictedAccount() || isTrailer) {
            if (viewModel.isLoggedIn() || isTrailer) {
                // Subscription is checked against the page-level visualTitleData field rather than
                // the parameter. The message depends on SetTopBoxManager's count: any count above
                // 0 switches to label_not_entitled.
                if (isMovieBox() && !viewModel.isSubscribed(this.visualTitleData) && (!isTrailer)) {
                    String msg = activity.getString(R.string.label_not_entitled_standalone);
                    int stb = SetTopBoxManager.getInstance(activity).getNumberOfSTB();
                    if (stb > 0) {
                        msg = activity.getString(R.string.label_not_entitled);
                    }
                    Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_action_unavailable), msg, activity.getString(R.string.label_ok), null, null, null, Notification.NotificationDialogSize.SIZE_MEDIUM);
                } else {
                    // A trailer plays the given URL, a downloaded item the local file URL from the
                    // view model; ContentType Undefined marks the trailer and Download the local
                    // copy.
                    if (isTrailer || isDownloadedItem(visualTitleData.getTitleId())) {
                        String localURL = getLocalURL(visualTitleData.getTitleId());
                        String itemTitle = seriesTitle != null ? seriesTitle : visualTitleData.getTitle();
                        // A downloaded Shows item is labelled with the label_s_and_e format filled
                        // with season and episode numbers, then a space and the episode title;
                        // otherwise the series title, when set, is preferred over the item's own.
                        itemTitle = isDownloadedItem(visualTitleData.getTitleId()) && visualTitleData.getTitleDetails().getType() == ContentType.Shows ? String.format(activity.getString(R.string.label_s_and_e), visualTitleData.getSeasonNumber(), visualTitleData.getEpisodeNumber()) + " " + visualTitleData.getTitle() : itemTitle;
                        PlayContent playContent = new PlayContent(
                                visualTitleData.getTitleId(),
                                null,
                                itemTitle,
                                isTrailer ? url : localURL,
                                bookmark,
                                isTrailer ? ContentType.Undefined : ContentType.Download,
                                visualTitleData.getSubType(),
                                false,
                                0,
                                Collections.emptyList()
                        );
                        IntentManager.getInstance().intentLaunchLocalPlayer(activity, playContent, StateManager.getInstance());
                    } else {
                        // Movies use their own title; every other subtype gets the
                        // season-and-episode prefix.
                        String titleName;
                        if (visualTitleData.getSubType() == ContentSubType.Movie)
                            titleName = visualTitleData.getTitle();
                        else
                            titleName = String.format(activity.getString(R.string.label_s_and_e), visualTitleData.getSeasonNumber(), visualTitleData.getEpisodeNumber()) + " " + visualTitleData.getTitle();
                        // Stays empty when the title has no thumbnail, so the player receives an
                        // empty string rather than null.
                        String thumbnailURL = "";

                        String thumbnail = TitleDetailsKt.getThumbnailURL(visualTitleData.getTitleDetails());
                        if (!ObjectTool.isNullOrEmpty(thumbnail)) {
                            thumbnailURL = viewModel.formThumbnailURL(thumbnail);
                        }

                        // Non-movies carry highestLevelData's season list and movies an empty
                        // list; the thumbnail URL goes last.
                        PlayContent playContent = new PlayContent(
                                visualTitleData.getTitleId(),
                                null,
                                titleName,
                                url,
                                bookmark,
                                visualTitleData.getType(),
                                visualTitleData.getSubType(),
                                false,
                                visualTitleData.getParentalLevel(),
                                visualTitleData.getSubType() == ContentSubType.Movie ? Collections.emptyList() : viewModel.getSeasonList(highestLevelData),
                                thumbnailURL);
                        checkLaunchPlayerOrBottomSheets(activity, playContent, this, visualTitleData.isHls());
                    }
                }
            } else {
                // A signed-out user is offered sign-in; the title is remembered first so onResult
                // can use it, and activation opens with 15007. When the view model reports neither
                // signed in nor signed out, only a please-wait notice appears and nothing plays.
                if (viewModel.isLoggedOut()) {
                    View.OnClickListener doLoginOnClickImpl = new View.OnClickListener() {
                        public void onClick(View v) {
                            savePlayContentData(visualTitleData, url, needCheckForConcurrency, isTrailer, bookmark, fastLaunch);
                            showLoginFragment(15007);
                        }
                    };
                    Notification.getInstance().showAlertDialog(activity, getString(R.string.label_sign_in_required), getString(R.string.label_please_sign_in_to_complete_this_action), getString(R.string.label_cancel), null, getString(R.string.label_sign_in_lowercase), doLoginOnClickImpl, Notification.NotificationDialogSize.SIZE_MEDIUM);
                } else {
                    Notification.getInstance().showAlertDialog(activity, getString(R.string.label_updating), getString(R.string.label_please_wait), Notification.NotificationDialogSize.SIZE_MEDIUM);
                }
            }
        } else {
            showRestrictedAccountNotification();
        }
    }

    /**
     * Opens activation inside the child container with this fragment as the result target;
     * onResult has branches for the codes this is called with.
     */
    private void showLoginFragment(int requestCode) {
        IntentManager.getInstance(activity).intentActivation(this, R.id.childFragmentLayoutContentDetail, requestCode);
    }

    public VisualTitleDetailsData getHighestLevelData() {
        return highestLevelData;
    }

    /**
     * The OK listener is empty, so the dialog only informs.
     */
    public void showRestrictedAccountNotification() {
        View.OnClickListener doOKOnClickImpl = new View.OnClickListener() {
            public void onClick(View v) {
                // Do nothing
            }
        };
        Notification.getInstance().showAlertDialog(activity, getString(R.string.label_account_restricted), getString(R.string.label_account_restricted_header_message), doOKOnClickImpl, Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    /**
     * Only the title is kept, in dataNeedToBeSaved; the URL, flags and bookmark are not stored.
     */
    private void savePlayContentData(VisualTitleDetailsData visualTitleData, String url, boolean needCheckForConcurrency, boolean isTrailer, long bookmark, boolean fastLaunch) {
        this.dataNeedToBeSaved = visualTitleData;
    }

    /**
     * For a season the button reflects the episode getSelectedEpisodeId would pick, and that
     * episode's bookmark drives a ProgressButton's progress against the season item's own
     * duration. A null url disables the button; otherwise the click re-reads the URL from the
     * data, content HLS or trailer, so url only decides whether the button is enabled.
     */
    public void setPlayButtonStatus(final Button playButton, final VisualTitleDetailsData visualTitleData, final String url, final boolean needCheckForConcurrency, final boolean isTrailer, final List<String> purchasedItemList) {

        long bookmark;
        String title;

        if (isTrailer) {
            title = getString(R.string.label_trailer);
        } else {
            String selectedEpisodeId;
            if (visualTitleData.getSubType() == ContentSubType.Season) {
                selectedEpisodeId = getSelectedEpisodeId(visualTitleData.getChildren(), purchasedItemList);
            } else {
                selectedEpisodeId = visualTitleData.getTitleId();
            }
            bookmark = viewModel.getBookmark(selectedEpisodeId);
            title = getString(R.string.label_play);
            if (playButton instanceof ProgressButton) {
                ProgressButton progressButton = (ProgressButton) playButton;
                progressButton.setProgress(bookmark);
                progressButton.setMaxProgress(visualTitleData.getDurationInMilliseconds());
            }
            // Only an entitlement with a positive duration shows the countdown; a missing one, or
            // one with duration 0 or below, leaves the expiry text as it was.
            Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(visualTitleData.getTitleId());
            if ((entitlement != null) && (entitlement.getDuration() > 0)) {
                displayExpiry(entitlement);
            }
        }
        playButton.setText(title);
        if (url == null) {
            playButton.setEnabled(false);
        } else {
            playButton.setEnabled(true);
            playButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A season resolves its episode again at click time, so bookmarks made since
                    // the button was drawn are honoured.
                    if ((!isTrailer) && (visualTitleData.getSubType() == ContentSubType.Season)) {
                        VisualTitleDetailsData selectedEpisode = getLatestPartlyWatchedUrlForSeason(visualTitleData, purchasedItemList);
                        // When no episode qualifies the button disables itself until it is drawn
                        // again.
                        if ((selectedEpisode == null) && (playButton != null)) {
                            playButton.setEnabled(false);
                            Toast.makeText(activity, "No partly watched content available at the moment.", Toast.LENGTH_SHORT).show();
                        } else {
                            String playURL = isTrailer ? visualTitleData.getTrailerUrl(activity) : selectedEpisode.getContentHlsUrl();
                            playContent(selectedEpisode, playURL, needCheckForConcurrency, isTrailer, isTrailer ? 0L : viewModel.getBookmark(selectedEpisode.getTitleId()));
                        }
                    } else {
                        String playURL = isTrailer ? visualTitleData.getTrailerUrl(activity) : visualTitleData.getContentHlsUrl();
                        playContent(visualTitleData, playURL, needCheckForConcurrency, isTrailer, isTrailer ? 0L : viewModel.getBookmark(visualTitleData.getTitleId()));
                    }
                }
            });
        }
    }

    /**
     * True only for a copy the view model reports as fully downloaded; playContent treats such
     * items as playable without a connection.
     */
    public boolean isDownloadedItem(String titleId) {
        return viewModel.hadFullyDownloaded(titleId);
    }

    public String getLocalURL(String titleId) {
        return viewModel.retrieveLocalURL(titleId);
    }

    /**
     * Formats the time left on a rental from the server clock and writes it into rental_expiry,
     * hiding that view when the text is empty. Between one hour and 6.5 days it gives days and
     * hours: for 2 days 5 hours, 190800000 ms, daysLeft is 2, the remainder 190800000 % 172800000
     * is 18000000, so hoursLeft is 5 and label_n_days_n_hours gets 2 and 5.
     */
    public void displayExpiry(Entitlement entitlement) {
        long expiry = EntitlementManager.getInstance().getExpiryDate(entitlement);
        long timeLeft = expiry - Functionality.currentTimeAccordingToServer();
        String timeLeftString = "";
        if (timeLeft > 1471228928) { // if more than 17 days left, don't display countdown text
            // do nothing - timeLeftString is already blank
        } else if (timeLeft > 561600000) { // if more than 6.5 days left, just say "1 week"
            timeLeftString = getString(R.string.label_one_week);
        } else if (timeLeft > 3600000) { // if more than 1 hour left, give 2 places of accuracy
            // Here timeLeft is at most 561600000, so daysLeft is 0 to 6 and daysLeft * 86400000,
            // at most 518400000, stays within int range.
            int daysLeft = (int) (timeLeft / 86400000);
            if (daysLeft > 0) {
                timeLeft = timeLeft % (daysLeft * 86400000);
            }
            int hoursLeft = (int) (timeLeft / 3600000);
            // A whole number of days, such as exactly 3 days, gives hoursLeft 0 and the days-only
            // label; under a day, such as 3 hours, gives label_n_days_n_hours with 0 days and 3
            // hours.
            if (hoursLeft > 0) {
                timeLeftString = String.format(getString(R.string.label_n_days_n_hours), daysLeft, hoursLeft);
            } else {
                timeLeftString = String.format(getString(R.string.label_n_days), daysLeft);
            }
        } else { // If less than 1 hour left, have minutes accuracy
            // Integer division drops the seconds, so 59 minutes 59 seconds shows 59.
            int minutesLeft = (int) (timeLeft / (60 * 1000));
            timeLeftString = String.format(getString(R.string.label_n_minutes), minutesLeft);
        }
        // Nothing is shown until the view exists, and a layout without rental_expiry is skipped.
        if (fragmentView != null) {
            TextView rental_expiry_view = fragmentView.findViewById(R.id.rental_expiry);
            if (rental_expiry_view != null) {
                if (timeLeftString.isEmpty()) {
                    rental_expiry_view.setVisibility(View.GONE);
                } else {
                    rental_expiry_view.setText(String.format(getString(R.string.rental_expiry_text), timeLeftString));
                    rental_expiry_view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A restricted account never sees the button. Otherwise the credit note is hidden first and
     * shown again only for a free credit on a non-NPVOD title. Without a from-price rule the
     * button is made non-clickable with a placeholder label and gets no listener.
     */
    public void setBuyButtonStatus(Button buyButton, final VisualTitleDetailsData visualTitleData) {
        if (viewModel.isRestrictedAccount()) {
            buyButton.setVisibility(View.GONE);
        } else {
            int buyContentStringId = -1;
            PriceRule fromPriceRule = visualTitleData.getFromPriceRule();
            View restrictedTextView = null;
            if (fragmentView != null) {
                restrictedTextView = fragmentView.findViewById(R.id.textview_movie_credit);
            }
            if (restrictedTextView != null) {
                restrictedTextView.setVisibility(View.GONE);
            }
            if (fromPriceRule == null) {
                buyButton.setClickable(false);
                buyButton.setText(getString(R.string.label_buy_without_price));
                buyButton.setBackgroundColor(getResources().getColor(R.color.accent_light));
            } else {
                if (hasFreeCredit(visualTitleData)) {
                    if (visualTitleData.isNPVOD()) {
                        buyContentStringId = R.string.label_rent_credit;
                    } else {
                        // Label choice follows the price rules: one rule with a positive duration
                        // and one with -1 give label_rent_buy_from, only positive durations give
                        // label_rent_from, and anything else label_buy_from.
                        if (hasRentalOption(visualTitleData) && hasBuyOption(visualTitleData)) {
                            buyContentStringId = R.string.label_rent_buy_from;
                        } else if (hasRentalOption(visualTitleData)) {
                            buyContentStringId = R.string.label_rent_from;
                        } else {
                            buyContentStringId = R.string.label_buy_from;
                        }
                        if (restrictedTextView != null) {
                            restrictedTextView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (hasRentalOption(visualTitleData) && hasBuyOption(visualTitleData)) {
                        buyContentStringId = R.string.label_rent_buy_from;
                    } else if (hasRentalOption(visualTitleData)) {
                        buyContentStringId = R.string.label_rent_from;
                    } else {
                        buyContentStringId = R.string.label_buy_from;
                    }
                }
                // The chosen label's format receives the from-price rule's price.
                buyButton.setText(String.format(getString(buyContentStringId), fromPriceRule.getPrice()));
                buyButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 11001 is the code checkAccountStatus routes to buyContent.
                        checkAccountStatus(visualTitleData, 11001);
                    }
                });
            }
        }
    }

    /**
     * Any rule with duration 0 or below counts as a buy option; null rules mean none.
     */
    private boolean hasBuyOption(VisualTitleDetailsData visualTitleData) {
        if (visualTitleData.getPriceRules() == null) return false;
        PriceRule[] priceRules = visualTitleData.getPriceRules();
        for (PriceRule rule : priceRules) {
            if (rule.getDuration() <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any rule with a positive duration counts as a rental option; null rules mean none.
     */
    private boolean hasRentalOption(VisualTitleDetailsData visualTitleData) {
        if (visualTitleData.getPriceRules() == null) return false;
        PriceRule[] priceRules = visualTitleData.getPriceRules();
        for (PriceRule rule : priceRules) {
            if (rule.getDuration() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depends only on whether a rental rule exists, as the loop stops at the first one either way.
     * Only a Movie with free VOD credits left, or an Episode with free episode credits left,
     * qualifies, so seasons and other subtypes never do.
     */
    private boolean hasFreeCredit(VisualTitleDetailsData visualTitleData) {
        boolean freeCredit = false;
        ContentSubType contentSubType = visualTitleData.getSubType();
        PriceRule[] priceRules = visualTitleData.getPriceRules();
        if (priceRules != null) {
            for (PriceRule rule : visualTitleData.getPriceRules()) {
                if (rule.getDuration() > 0) {
                    if (((contentSubType == ContentSubType.Movie) && (EntitlementManager.getFreeVodCount() > 0)) ||
                            ((contentSubType == ContentSubType.Episode) && (EntitlementManager.getFreeEpisodeCount() > 0)))
                        freeCredit = true;
                    break;
                }
            }
        }
        return freeCredit;
    }

    /**
     * Routes a buy or wishlist request. With no connection or a restricted account only a dialog
     * appears, the latter offering PurchaseAccountRestricted with the code in its bundle. An
     * active account runs the action for launchedFrom: 11001 buys, 11002 and 11003 call the
     * wishlist handler with true and false, 15007 reloads the page, and any other code does
     * nothing. Otherwise sign-in is offered after remembering the title.
     */
    public void checkAccountStatus(final VisualTitleDetailsData visualTitleData, final int launchedFrom) {
        boolean networkAvailable = Functionality.isMobileAvailable(activity) || Functionality.isWifiAvailable(activity);
        if (!networkAvailable) {
            Notification.getInstance().showAlertDialog(activity, getString(R.string.label_no_connection), getString(R.string.label_please_check_the_internet_connection_first), Notification.NotificationDialogSize.SIZE_MEDIUM);
        } else if (viewModel.isRestrictedAccount()) {
            View.OnClickListener onMoreInfoListener = new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("REQUEST_CODE", launchedFrom);
                    loadChildFragment(PurchaseAccountRestricted.class, R.id.childFragmentLayoutContentDetail, bundle, FragmentLaunchType.POP_UP);
                }
            };
            Notification.getInstance().showAlertDialog(activity, getString(R.string.label_account_restricted), getString(R.string.label_dialog_restricted_state), getString(R.string.label_more_info), onMoreInfoListener, getString(R.string.label_ok), null, Notification.NotificationDialogSize.SIZE_MEDIUM);
        } else if (StateManager.getInstance().isActiveAccount()) {
            if (launchedFrom == 11001) {
                buyContent(visualTitleData);
            } else if (launchedFrom == 11002) {
                if (detailsActionFragment != null)
                    detailsActionFragment.wishlistButtonOnClickListenerImpl(true);
            } else if (launchedFrom == 11003) {
                if (detailsActionFragment != null)
                    detailsActionFragment.wishlistButtonOnClickListenerImpl(false);
            } else if (launchedFrom == 15007) {
                loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, false, false, true);
            }
        } else {
            View.OnClickListener doLoginOnClickImpl = new View.OnClickListener() {
                public void onClick(View v) {
                    dataNeedToBeSaved = visualTitleData;
                    showLoginFragment(launchedFrom);
                }
            };

            Notification.getInstance().showAlertDialog(activity, getString(R.string.label_sign_in_required),
                    getString(R.string.label_please_sign_in_to_complete_this_action),
                    getString(R.string.label_cancel), null,
                    getString(R.string.label_sign_in_lowercase), doLoginOnClickImpl,
                    Notification.NotificationDialogSize.SIZE_MEDIUM);
        }
    }

    /**
     * A season with episodes already bought asks for confirmation first, showing that count, the
     * title and the season number; continuing, or any other title, goes on to startPurchaseIntent.
     */
    public void buyContent(final VisualTitleDetailsData visualTitleDetails) {
        boolean networkAvailable = Functionality.isMobileAvailable(activity) || Functionality.isWifiAvailable(activity);
        if (!networkAvailable) {
            Notification.getInstance().showAlertDialog(activity, getString(R.string.label_no_connection), getString(R.string.label_please_check_the_internet_connection_first), Notification.NotificationDialogSize.SIZE_MEDIUM);
            return;
        }

        if (visualTitleDetails.getSubType() == ContentSubType.Season) {
            int numberOfPurchasedOEpisodes = visualTitleDetails.getNumberOfPurchasedEpisodes();
            if (numberOfPurchasedOEpisodes > 0) {
                String title = getString(R.string.purchase_season);
                String message = String.format(getString(R.string.purchase_season_with_existing_episode_purchase), numberOfPurchasedOEpisodes, visualTitleDetails.getTitle(), visualTitleDetails.getSeasonNumber());
                Notification notification = Notification.getInstance();
                final View dialogLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
                final Dialog viewDialog = notification.showViewDialog(activity, dialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);
                View.OnClickListener onConfirmListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        viewDialog.dismiss();
                        startPurchaseIntent(visualTitleDetails);
                    }
                };
                View.OnClickListener onCancelListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        viewDialog.dismiss();
                    }
                };
                notification.showAlertDialog(dialogLayout, title, message, getString(R.string.label_cancel), onCancelListener, getString(R.string.label_continue), onConfirmListener);
                return;
            }
        }

        startPurchaseIntent(visualTitleDetails);

    }

    /**
     * Repeats the restricted and active checks because onResult can reach buyContent straight
     * after sign-in. The Purchase screen opens full screen with 13000, the code whose onResult
     * branch reads the PURCHASE_RESULT and purchase_details extras.
     */
    private void startPurchaseIntent(final VisualTitleDetailsData visualTitleDetails) {
        if (viewModel.isRestrictedAccount()) {
            showRestrictedAccountNotification();
        } else if (StateManager.getInstance().isActiveAccount()) {
            loadChildFragment(Purchase.newInstance(ContentDetailsFragment.class, 13000, Purchase.PurchaseDetails.createForTitle(activity, visualTitleDetails)), R.id.childFragmentLayoutContentDetail, FragmentLaunchType.FULL_SCREEN);
        } else {
            View.OnClickListener doLoginOnClickImpl = new View.OnClickListener() {
                public void onClick(View v) {
                    dataNeedToBeSaved = visualTitleDetails;
                    showLoginFragment(11001);
                }
            };

            Notification.getInstance().showAlertDialog(activity, getString(R.string.label_sign_in_required),
                    getString(R.string.label_please_sign_in_to_complete_this_action),
                    getString(R.string.label_cancel), null,
                    getString(R.string.label_sign_in_lowercase), doLoginOnClickImpl,
                    Notification.NotificationDialogSize.SIZE_MEDIUM);
        }
    }

    /**
     * Always redraws the plain download button first, which also records this item as the current
     * download binding, and then applies the stored status through updateUIState, which reads that
     * binding, so the order matters. Seasons are recognised by their subtype value string; a
     * non-season that is not downloadable has the button hidden.
     */
    public void setDownloadButtonStatus(final ViewGroup progressLayout, final LinearLayout downloadButtonLayout, final VisualTitleDetailsData data,
                                        ProgressBar progressBarBeforeDownloading, View imageView) {
        progressLayout.setVisibility(View.VISIBLE);

        showDownloadLayout(data, progressLayout, downloadButtonLayout, Status.READYFORDOWNLOAD,
                progressBarBeforeDownloading, imageView);
        if (data.getSubType().getValue().equals(ContentSubType.Season.getValue()) ||
                data.isDownloadable()) {
            downloadButtonLayout.setVisibility(View.VISIBLE);
            Status downloadStatus = getItemDownloadState(data.getTitleId());
            updateUIState(downloadStatus, data.getTitleId(), 0);
        } else {
            downloadButtonLayout.setVisibility(View.GONE);
        }
    }

    private Status getItemDownloadState(String titleId) {
        return viewModel.retrieveItemDownloadState(titleId);
    }

    /**
     * Returns early only when both layouts are null; otherwise both are used. Removing the
     * inflated progress layout puts the button back in its place. A DOWNLOADED status gets the
     * delete label, blue background and delete icon; others get the brown download button and icon
     * resource 0, which clears the icon.
     */
    private void showDownloadLayout(final VisualTitleDetailsData data, final ViewGroup progressLayout, final LinearLayout downloadButtonLayout,
                                    final Status downloadStatus,
                                    final ProgressBar progressBarBeforeDownloading, final View imageView) {

        if ((progressLayout == null) && (downloadButtonLayout == null)) {
            return;
        }

        View downloadingLayout = progressLayout.findViewById(R.id.linearLayout_queued_downloading);
        if (downloadingLayout != null) {
            progressLayout.removeView(downloadingLayout);
        }

        downloadButtonLayout.setVisibility(View.VISIBLE);
        downloadButtonLayout.setClickable(true);
        Functionality.adjustViewHeightAccordingToFontSize(activity, downloadButtonLayout, false);

        String label = getString(R.string.label_download);
        int imageId = 0;
        Drawable drawable = ApiHandler.getDrawable(activity, R.drawable.selector_button_brown);
        if (downloadStatus == Status.DOWNLOADED) {
            label = getString(R.string.label_delete_download);
            drawable = ApiHandler.getDrawable(activity, R.drawable.selector_button_blue);
            imageId = R.drawable.img_delete_downloaded;
        } else {
            label = activity.getString(R.string.label_download);
        }
        downloadButtonLayout.setBackground(drawable);
        View imageViewObj = downloadButtonLayout.findViewById(R.id.imageView_downloaded);
        imageViewObj.setBackgroundResource(imageId);
        TextView textView = downloadButtonLayout.findViewById(R.id.textView_download_button);
        textView.setText(label);
        // downloadStatus is the value this layout was drawn with, not a fresh lookup. Offline
        // shows a message; on mobile with mobile data turned off in settings, a downloaded or
        // downloading item can still be deleted or cancelled but a new download asks for Wi-Fi; an
        // active account, or a restricted one entitled to this title, may delete or download, with
        // a warning first for a newly rented item; anyone else is offered sign-in with 15007.
        downloadButtonLayout.setOnClickListener(view -> {
            boolean isMobileDataDisabled = !PreferenceManager.getInstance(activity.getApplicationContext()).getMobileDataStatus();
            if (!DeviceManager.getInstance().isNetworkAvailable(activity)) {
                showNetConnectionRequired(activity);
            } else if (!Functionality.isWifiAvailable(activity) && isMobileDataDisabled && Functionality.isMobileAvailable(activity)) {
                if (downloadStatus == Status.DOWNLOADED || downloadStatus == Status.DOWNLOADING)
                    deleteOrCancelDownloadPopupConfirm(data, progressLayout, downloadButtonLayout,
                            progressBarBeforeDownloading, imageView);
                else
                    showWifiRequired(activity);
            } else if (StateManager.getInstance().isActiveAccount() ||
                    (viewModel.isRestrictedAccount() && EntitlementManager.getInstance().isEntitled(data.getTitleId()))) {
                if (downloadStatus == Status.DOWNLOADED) {
                    deleteOrCancelDownloadPopupConfirm(data, progressLayout, downloadButtonLayout,
                            progressBarBeforeDownloading, imageView);
                } else {
                    if (!viewModel.hasNewRentedItem(data.getTitleId())) {
                        List<VisualTitleDetailsData> dataList = Collections.unmodifiableList(Collections.singletonList(data));
                        pressDownloadButton(dataList);
                    } else {
                        showNewRentedItemWarning(data);
                    }
                }
            } else {
                View.OnClickListener doLoginOnClickImpl = view1 -> showLoginFragment(15007);
                Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_sign_in_required),
                        activity.getString(R.string.label_please_sign_in_to_complete_this_action),
                        activity.getString(R.string.label_cancel), null,
                        activity.getString(R.string.label_sign_in_lowercase), doLoginOnClickImpl,
                        Notification.NotificationDialogSize.SIZE_MEDIUM);
            }
        });

        // Each redraw of this layout binds the download state to this item and these views,
        // replacing any earlier binding.
        saveDownloadParameters(data, progressLayout, downloadButtonLayout, progressBarBeforeDownloading, imageView);
    }

    /**
     * Runs after activation and concurrency succeed. The chosen option supplies the HLS asset's
     * video index and, through the view model, the size in MB. One item is saved alone with its
     * parent id, or "" when it has none; several are saved together under the first item's parent
     * id; an empty list saves nothing. highestLevelData supplies the root id and title, so a page
     * must be loaded.
     */
    private void saveToDBAndStartDownload(int qualityOptionIndex, DownloadQualityInfo qualityInfo) {

        List<VisualTitleDetailsData> dataList = qualityInfo.getDownloadData();
        HlsAsset selectedAsset = qualityInfo.getChoiceOptions().get(qualityOptionIndex).getHlsAsset();
        int videoSizeMb = viewModel.getDownloadSize(qualityInfo.getChoiceOptions().get(qualityOptionIndex));
        if (dataList.size() == 1) {
            String episodeParentId = dataList.get(0).getParentId() != null ? dataList.get(0).getParentId() : "";
            viewModel.saveDownloadedItem(dataList.get(0), downloadImageUrl, episodeParentId, highestLevelData.getTitleId(), highestLevelData.getTitle(), selectedAsset.getVideoIndex(), videoSizeMb);
        } else if (dataList.size() > 1) {
            String parentID = dataList.get(0).getParentId();
            viewModel.saveDownloads(dataList, downloadImageUrl, parentID, highestLevelData.getTitleId(), highestLevelData.getTitle(), selectedAsset.getVideoIndex(), videoSizeMb);
        }
        enableDownloadAfterQualitySelection(qualityInfo);
    }

    /**
     * Asks DownloadItemDiskSpaceTask whether the chosen asset's size fits. A successful check with
     * room continues to the concurrency check, a successful one without room shows the
     * insufficient-storage dialog, and any other task state shows a generic error.
     */
    private void downloadFreeSpaceCheck(int qualityOptionIndex, DownloadQualityInfo qualityInfo) {

        long size = qualityInfo.getChoiceOptions().get(qualityOptionIndex).getHlsAsset().getSize();
        DownloadItemDiskSpaceTask downloadItemDiskSpaceTask = new DownloadItemDiskSpaceTask(activity, size, new IBooleanTaskNotifier() {
            @Override
            public void onCallback(TaskCallbackState state, boolean isSufficientSpace) {
                switch (state) {
                    case Successful:
                        if (!isSufficientSpace) {
                            showNotEnoughDiskSpace(activity);
                        } else {
                            concurrencyCheckForDownloadItems(qualityOptionIndex, qualityInfo);
                        }
                        break;
                    default:
                        Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_error), activity.getString(R.string.label_an_error_has_occured), Notification.NotificationDialogSize.SIZE_MEDIUM);
                }
            }
        });
        downloadItemDiskSpaceTask.execute();
    }

    /**
     * The quality saved in preferences is looked up by name and the view model maps it to an
     * option index; any index from 0 up skips the bottom sheet. Both the automatic and the
     * user-chosen index continue to downloadFreeSpaceCheck.
     */
    private void ShowDownloadChoice(DownloadQualityInfo qualityInfo) {
        DownloadQualityManager.DownloadQuality userPreferredQuality = DownloadQualityManager.DownloadQuality.getByName(PreferenceManager.getInstance(activity.getApplicationContext()).getDownloadQuality());
        int autoSelectedQuality = viewModel.getDefaultQualityIndex(qualityInfo, userPreferredQuality);
        if (autoSelectedQuality > -1) {
            downloadFreeSpaceCheck(autoSelectedQuality, qualityInfo);
        } else {
            // prompt for user selection
            IntentManager.getInstance().intentLaunchDownloadQualityBottomSheet(activity, qualityInfo,
                    qualityOptionIndex -> downloadFreeSpaceCheck(qualityOptionIndex, qualityInfo),
                    () -> {
                        // Cancelling re-enables the download button and resets the season button
                        // so the user can try again.
                        Log.e("TTYY", "selection cancelled");
                        if (downloadButtonLayout != null) {
                            downloadButtonLayout.setEnabled(true);
                        }
                        updateDownloadSeasonButtonStatus();
                    }
            );
        }
    }

    /**
     * Re-enables the button, starts listening to progress and moves the first item to the queued
     * state. The id list must not be empty, as its first entry is read before the size check.
     */
    private void enableDownloadAfterQualitySelection(DownloadQualityInfo qualityInfo) {
        if (downloadButtonLayout != null) {
            downloadButtonLayout.setEnabled(true);
        }
        observeDownloadProgress();
        String firstItem = qualityInfo.getDownloadItemIDs().get(0);
        updateDownloadButtonUIAfterStart(firstItem);
        if (qualityInfo.getDownloadItemIDs().size() > 0) {
            updateEpisodeListDownloadStatus(firstItem, 0, progressBarBeforeDownloading, downloadImageEpisode);
        }
    }

    /**
     * Without an episode list, as on a movie page, the bound button switches to the queued layout;
     * with one the episode row is updated instead.
     */
    private void updateDownloadButtonUIAfterStart(String itemID) {
        if (episodeListFragment == null) {
            updateDownloadUIState(itemID, Status.READYFORDOWNLOAD, 0);
        } else {
            updateEpisodeListDownloadStatus(itemID, 0, progressBarBeforeDownloading, downloadImageEpisode);
        }
    }

    private void updateDownloadQueueState() {
        detailsActionFragment.setDownloadQueueState();
    }

    /**
     * Skips the first emission and then refreshes the episode row of each changed item; errors are
     * ignored, and in Rx an error ends the subscription.
     */
    private void observeDownloadStateChanges() {
        compositeDisposable.add(viewModel.trackDownloadStateChanges().skip(1)
                .subscribe(stateAndResults -> {
                    Log.e("TTYY", "observeDownloadStateChanges " + stateAndResults);
                    updateEpisodeListDownloadStatus(stateAndResults.getItemID(), 0, progressBarBeforeDownloading, downloadImageEpisode);
                }, e -> {
                }));
    }

    /**
     * Each call adds a new progress subscription from the view model to compositeDisposable, where
     * it stays until onDestroy.
     */
    private void observeDownloadProgress() {
        trackingDownloadProgress(viewModel.startTrackDownloadProgress());
    }

    /**
     * A BehaviorSubject replays its latest value to each new subscriber; skip(1) drops that replay
     * so only fresh progress reaches the UI. Progress is truncated to int and handed to
     * updateDownloadUIState, which moves to the main thread.
     */
    private void trackingDownloadProgress(BehaviorSubject<CurrentDownloadProgress> currentDownloadProgressPublisher) {
        compositeDisposable.add(currentDownloadProgressPublisher.skip(1)
                .subscribe(currentDownloadItemInfo -> {
                    updateDownloadUIState(currentDownloadItemInfo.getItemID(), currentDownloadItemInfo.getStatus(), (int) currentDownloadItemInfo.getProgress());
                }, e -> Log.e("", "error")));
    }

    /**
     * Movies update the indicator in the action fragment; any other subtype expects the episode
     * list to exist.
     */
    private void updateBookmarkIndicator(String titleId, long bookmark, ContentSubType subType) {
        if (subType == ContentSubType.Movie) {
            detailsActionFragment.updateMovieBookmarkIndicator();
        } else {
            episodeListFragment.updateEpisodeListBookmarkIndicator(titleId, bookmark);
        }
    }

    /**
     * Only larger devices get the side-by-side layout: the action panel's width comes from the
     * scroll view's measured width, and the detail and recommendation columns are pushed right
     * past it. With a measured width of 1200 and padding 32, actionWidth is (1200 - 32) / 3 = 389
     * and leftMargin is 389 + 64 = 453.
     */
    private void adjustDetailLayout() {
        FrameLayout actionLayout = fragmentView.findViewById(R.id.frameLayout_detail_action);
        NestedScrollView scrollView = fragmentView.findViewById(R.id.nestedScrollView_detail);
        if (!isSmallDevice()) {
            LinearLayout holdingLayout = fragmentView.findViewById(R.id.linearLayout_detail_fragments_holder);
            int padding = getResources().getDimensionPixelOffset(R.dimen.padding_two_unit);
            // the action panel takes a third of the available width
            int actionWidth = (scrollView.getMeasuredWidth() - padding) / 3;
            FrameLayout.LayoutParams actionLayoutParams = (FrameLayout.LayoutParams) actionLayout.getLayoutParams();
            actionLayoutParams.width = actionWidth;
            actionLayout.setLayoutParams(actionLayoutParams);
            LinearLayout.LayoutParams holdingLayoutParams = (LinearLayout.LayoutParams) holdingLayout.getLayoutParams();
            int leftMargin = actionWidth + padding * 2;
            // The negative top margin of four one-unit paddings pulls the detail column up; the
            // recommendation column instead gets two units of top margin.
            holdingLayoutParams.setMargins(leftMargin, -getResources().getDimensionPixelOffset(R.dimen.padding_one_unit) * 4, padding, 0);
            holdingLayout.setLayoutParams(holdingLayoutParams);
            FrameLayout moreLikeThisLayout = fragmentView.findViewById(R.id.frameLayout_detail_moreLikeThis);
            LinearLayout.LayoutParams moreLikeThisLayoutParams = (LinearLayout.LayoutParams) moreLikeThisLayout.getLayoutParams();
            moreLikeThisLayoutParams.setMargins(leftMargin, getResources().getDimensionPixelOffset(R.dimen.padding_one_unit) * 2, padding, 0);
            moreLikeThisLayout.setLayoutParams(moreLikeThisLayoutParams);
        }
    }

    /**
     * Swaps the download button for the queued or progress layout. The movie or episode progress
     * layout is inflated once and reused while it stays in progressLayout, then set to the given
     * status with 0 progress, and its cancel button opens the cancel or delete confirmation.
     */
    private void showDownloadingLayout(final VisualTitleDetailsData data, final ViewGroup progressLayout, final LinearLayout downloadButtonLayout,
                                       final ProgressBar progressBarBeforeDownloading, final View imageView,
                                       Status status) {

        if (progressLayout == null) {
            return;
        }

        if (downloadButtonLayout != null) {
            downloadButtonLayout.setVisibility(View.GONE);
        }

        if (progressBarBeforeDownloading != null) {
            progressBarBeforeDownloading.setVisibility(View.GONE);
        }

        // Movie gets the movie layout; every other subtype the episode one.
        int layoutId = data.getSubType() == ContentSubType.Movie ? R.layout.layout_downloading_movie : R.layout.layout_downloading_episode;
        ViewGroup downloadingLayout = progressLayout.findViewById(R.id.linearLayout_queued_downloading);
        if (downloadingLayout == null) {
            downloadingLayout = (ViewGroup) activity.getLayoutInflater().inflate(layoutId, progressLayout, false);
            progressLayout.addView(downloadingLayout);
        }
        View linearLayoutDownloading = downloadingLayout.findViewById(R.id.linearLayout_queued_downloading);
        Functionality.adjustViewHeightAccordingToFontSize(activity, linearLayoutDownloading, false);
        Functionality.adjustViewHeightAccordingToFontSize(activity, downloadingLayout.findViewById(R.id.progressBar_download), false);
        Functionality.adjustViewHeightAccordingToFontSize(activity, downloadingLayout.findViewById(R.id.button_cancel_download), true);

        updateDownloadingLayout(downloadingLayout, status, 0);
        ImageButton imageButton = downloadingLayout.findViewById(R.id.button_cancel_download);
        imageButton.setOnClickListener(view1 -> deleteOrCancelDownloadPopupConfirm(data, progressLayout, downloadButtonLayout, progressBarBeforeDownloading, imageView));
    }

    /**
     * Posts to the UI thread, so it can be called from the disk-space task callback; OK also asks
     * the view model to close the quality bottom sheet.
     */
    public void showNotEnoughDiskSpace(final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Notification notification = Notification.getInstance();
                    final View dialogLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    final Dialog viewDialog = notification.showViewDialog(activity, dialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    View.OnClickListener onOkListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            viewModel.sendHideBottomSheetEvent(RefreshState.Companion.getInstance());
                            viewDialog.dismiss();
                        }
                    };
                    String positiveButtonTitle = activity.getString(R.string.label_ok);
                    notification.showAlertDialog(dialogLayout, activity.getString(R.string.label_insufficient_storage), activity.getString(R.string.msg_insufficient_storage), positiveButtonTitle, onOkListener, null, null);
                }
            });
        }
    }

    public void showWifiRequired(Activity activity) {
        showConnectionRequired(activity, activity.getString(R.string.msg_download_wifi_connection_only));
    }

    public void showNetConnectionRequired(Activity activity) {
        showConnectionRequired(activity, activity.getString(R.string.msg_download_net_connection_required));
    }

    /**
     * Confirming runs the same download path as a plain tap; Not now only closes the dialog.
     */
    private void showNewRentedItemWarning(VisualTitleDetailsData data) {
        if (activity != null) {
            Notification notification = Notification.getInstance();
            final View dialogLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
            final Dialog viewDialog = notification.showViewDialog(activity, dialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);
            View.OnClickListener onCancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewDialog.dismiss();
                }
            };
            View.OnClickListener onConfirmListener = new View.OnClickListener() {
                public void onClick(View v) {
                    viewDialog.dismiss();
                    pressDownloadButton(Collections.unmodifiableList(Collections.singletonList(data)));
                }
            };
            notification.showAlertDialog(dialogLayout, activity.getString(R.string.label_download_activation_title), activity.getString(R.string.label_download_activation_message), activity.getString(R.string.label_not_now), onCancelListener, activity.getString(R.string.label_confirm), onConfirmListener);
        }
    }

    /**
     * The dialog field is assigned inside the posted runnable and only the OK listener clears it,
     * so while one dialog is open later messages are dropped.
     */
    private void showConnectionRequired(final Activity activity, final String message) {
        if ((activity != null) && (downloadWifiLostDialog == null)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Notification notification = Notification.getInstance();
                    final View dialogLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    downloadWifiLostDialog = notification.showViewDialog(activity, dialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    View.OnClickListener onOkListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            downloadWifiLostDialog.dismiss();
                            downloadWifiLostDialog = null;
                        }
                    };
                    String positiveButtonTitle = activity.getString(R.string.label_ok);
                    notification.showAlertDialog(dialogLayout, activity.getString(R.string.label_device_active_downloads), message, positiveButtonTitle, onOkListener);
                }
            });
        }
    }

    /**
     * These five fields form the single current download binding; each call replaces all of them,
     * so updates for an earlier item no longer reach its views.
     */
    private void saveDownloadParameters(VisualTitleDetailsData data, ViewGroup progressLayout, LinearLayout downloadButtonLayout,
                                        ProgressBar progressBarBeforeDownloading, View imageView) {
        downloadData = data;
        downloadParentLayout = progressLayout;
        this.downloadButtonLayout = downloadButtonLayout;
        this.progressBarBeforeDownloading = progressBarBeforeDownloading;
        downloadImageEpisode = imageView;
    }

    /**
     * Does nothing once detached. READYFORDOWNLOAD and PAUSED show the queued label; DOWNLOADING
     * hides it and shows the progress bar with the given value; any other status leaves the layout
     * as it is.
     */
    private void updateDownloadingLayout(View rootLayoutView, Status downloadStatus, int progress) {

        if (!isAdded()) {
            return;
        }

        if (rootLayoutView != null) {
            View downloadingLayout = rootLayoutView.findViewById(R.id.linearLayout_queued_downloading);

            if (downloadingLayout != null) {
                LinearLayout linearLayout_download_queued = rootLayoutView.findViewById(R.id.linearLayout_download_queued);
                ProgressBar progressBar_download = rootLayoutView.findViewById(R.id.progressBar_download);
                if ((downloadStatus == Status.READYFORDOWNLOAD) || (downloadStatus == Status.PAUSED)) {
                    linearLayout_download_queued.setVisibility(View.VISIBLE);
                    progressBar_download.setVisibility(View.GONE);
                } else if (downloadStatus == Status.DOWNLOADING) {
                    linearLayout_download_queued.setVisibility(View.GONE);
                    if (progressBar_download.getVisibility() != View.VISIBLE) {
                        progressBar_download.setVisibility(View.VISIBLE);
                    }
                    updateProgressBar(progressBar_download, progress);
                }
            }
        }
    }

    /**
     * Wording depends on the item: a season always gets the season cancel text; a non-season still
     * queued, downloading or paused gets the cancel text with Not now, and otherwise the delete
     * text and title. Confirming stops the downloader, releases and removes the items, then
     * refreshes the episode list and the season button.
     */
    public void deleteOrCancelDownloadPopupConfirm(final VisualTitleDetailsData data, final ViewGroup parentLayout, final LinearLayout downloadButtonLayout,
                                                   final ProgressBar progressBarBeforeDownloading, final View imageView) {
        String titleMessage = getString(R.string.label_cancel_download);
        String message;
        String buttonTitle = getString(R.string.label_cancel);

        if (data.getSubType() == ContentSubType.Season) {
            message = getString(R.string.cancel_downloads_season_msg);
        } else {
            if (data.getSubType() != ContentSubType.Season) {
                Status downloadStatus = getItemDownloadState(data.getTitleId());
                if ((downloadStatus == Status.READYFORDOWNLOAD) || (downloadStatus == Status.DOWNLOADING || (downloadStatus == Status.PAUSED))) {
                    message = getString(R.string.msg_cancel_download);
                    buttonTitle = getString(R.string.label_not_now);
                } else {
                    message = getString(R.string.msg_about_to_delete);
                    titleMessage = getString(R.string.label_delete_download);
                }
            } else {
                message = getString(R.string.msg_about_to_delete_items);
                titleMessage = getString(R.string.label_delete_download);
            }
        }

        Notification notification = Notification.getInstance();
        final View dialogLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        final Dialog viewDialog = notification.showViewDialog(activity, dialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);
        View.OnClickListener onCancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
            }
        };
        View.OnClickListener onConfirmListener = new View.OnClickListener() {
            public void onClick(View v) {

                // stopDownloader runs before the removal whichever item is chosen.
                viewModel.stopDownloader();
                ReleaseRemoveItem(data);

                // For a season the action fragment must exist; episode rows are reset for seasons
                // and episodes, while a movie page is redrawn when a DELETED event for it reaches
                // registerDownloadEventReceiver.
                if (data.getSubType() == ContentSubType.Season) {
                    detailsActionFragment.cancelSeasonDownload();
                    if (episodeListFragment != null) {
                        episodeListFragment.updateEpisodeListDownloadStatus(data.getTitleId(), 0, progressBarBeforeDownloading, imageView);
                        episodeListFragment.updateDownloadIconStateInList(0);
                    }
                } else if (data.getSubType() != ContentSubType.Movie) {
                    if (data.getSubType() == ContentSubType.Episode) {
                        if (episodeListFragment != null) {
                            episodeListFragment.updateEpisodeListDownloadStatus(data.getTitleId(), 0, progressBarBeforeDownloading, imageView);
                        }
                    }
                }
                updateDownloadSeasonButtonStatus();
                viewDialog.dismiss();
            }
        };
        notification.showAlertDialog(dialogLayout, titleMessage, message, buttonTitle, onCancelListener, getString(R.string.label_ok), onConfirmListener);
    }

    /**
     * Runs the view model's local removal first, passing whether the network is up, then asks the
     * server to release concurrency using the DRM device id, device label, OS and cookie. A
     * response with no error in its meta counts as released; a null response or any error message
     * counts as failed. The LiveData observation ends with this fragment's lifecycle.
     */
    private void removeAndReleaseDownload(List<String> itemIDs) {
        boolean isNetworkAvailable = DeviceManager.getInstance().isNetworkAvailable(activity);
        viewModel.removeDownloadPreprocess(isNetworkAvailable, itemIDs);

        String uniqueDeviceID = VisualOnCommonFunctionality.getDRMUniqueIdentifier(activity);
        String deviceLabel = DeviceManager.getInstance().getLabel(activity);
        String deviceOs = DeviceManager.getInstance().getOs(activity);
        String cookie = new APIParameterImpl(activity).getCookie();

        viewModel.disableConcurrency(itemIDs, uniqueDeviceID, deviceLabel, deviceOs, cookie).observe(this, disableResponse -> {

            String errMsg = disableResponse != null ? disableResponse.getMeta().getError() : null;
            if (disableResponse != null && errMsg == null) {
                viewModel.releaseConcurrencySuccess(itemIDs);
            } else {
                viewModel.releaseConcurrencyFail(itemIDs);
            }
        });
    }

    /**
     * A season releases only those of its items the view model lists as downloading and does
     * nothing when there are none; an episode or movie releases its own id; other subtypes do
     * nothing.
     */
    private void ReleaseRemoveItem(final VisualTitleDetailsData data) {
        List<String> idList;
        switch (data.getSubType()) {
            case Season:
                idList = viewModel.retrieveDownloadingItemStrings(data.getTitleId());
                if (idList.size() > 0) {
                    removeAndReleaseDownload(idList);
                }
                break;

            case Episode:
            case Movie:
                List<String> videoList = Collections.unmodifiableList(Collections.singletonList(data.getTitleId()));
                removeAndReleaseDownload(videoList);
                break;

            default:
                return;
        }
    }

    /**
     * Redraws the current binding's plain download button, reading downloadData,
     * downloadParentLayout and downloadButtonLayout from the fields.
     */
    private void removeDownloadItem(final VisualTitleDetailsData data, final ViewGroup parentLayout, final LinearLayout downloadButtonLayouts,
                                    final ProgressBar progressBarBeforeDownloading, final View imageView) {
        List<String> idsToBeDeleted = new ArrayList<>();
        idsToBeDeleted.add(data.getTitleId());

        showDownloadLayout(downloadData, downloadParentLayout, downloadButtonLayout, Status.READYFORDOWNLOAD
                , progressBarBeforeDownloading, imageView);

    }

    /**
     * Drives the bound views from a status event. DOWNLOADING and DOWNLOADED act only when the
     * event id matches downloadData, while READYFORDOWNLOAD and PAUSED act for any id.
     * READYFORDOWNLOAD needs downloadParentLayout to be set.
     */
    private void updateUIState(Status downloadStatus, String currentDownloadItemId, int progress) {
        switch (downloadStatus) {
            case DOWNLOADING:
                if ((isCurrentDownloadingItem(downloadData, currentDownloadItemId)) == true) {
                    if (downloadParentLayout == null) {
                        return;
                    }
                    if (downloadParentLayout.findViewById(R.id.linearLayout_queued_downloading) == null) {
                        Log.e("TTYY", "showDownloadingLayout in downloading");
                        showDownloadingLayout(downloadData, downloadParentLayout, downloadButtonLayout, progressBarBeforeDownloading, downloadImageEpisode, downloadStatus);
                    }
                    // A value of 100 leaves the bar as it was; the switch back to the button waits
                    // for the DOWNLOADED event.
                    if (progress < 100) {
                        Log.e("TTYY", "updateDownloadingLayout in downloading");
                        updateDownloadingLayout(downloadParentLayout, downloadStatus, progress);
                    }
                } else {
                    Log.e("TTYY", "no layout change in downloading as id does not match");
                }
                break;

            case READYFORDOWNLOAD:
                // Any id reaches this case, so a queued event for another item also redraws the
                // bound views.
                if (downloadParentLayout.findViewById(R.id.linearLayout_queued_downloading) == null) {
                    Log.e("TTYY", "showDownloadingLayout");
                    showDownloadingLayout(downloadData, downloadParentLayout, downloadButtonLayout, progressBarBeforeDownloading, downloadImageEpisode, downloadStatus);
                } else {
                    Log.e("TTYY", "updateDownloadingLayout");
                    updateDownloadingLayout(downloadParentLayout, downloadStatus, 0);
                }
                break;

            // A finished download returns to the button, now labelled for deletion, and resets the
            // season button.
            case DOWNLOADED:
                if ((isCurrentDownloadingItem(downloadData, currentDownloadItemId)) == true) {
                    Log.e("TTYY", "showDownloadLayout in downloaded");
                    showDownloadLayout(downloadData, downloadParentLayout, downloadButtonLayout, downloadStatus, progressBarBeforeDownloading, downloadImageEpisode);
                    updateDownloadSeasonButtonStatus();
                } else {
                    Log.e("TTYY", "no layout change in downloaded as id does not match");
                }
                break;

            // Recreates the progress layout only if it is missing and shows the queued label.
            case PAUSED:
                showDownloadingLayout(downloadData, downloadParentLayout, downloadButtonLayout, progressBarBeforeDownloading, downloadImageEpisode, downloadStatus);
                break;

            default:
                break;
        }
    }

    /**
     * Ids compare case-insensitively; with no binding the answer is false. currentDownloadItemId
     * must be non-null.
     */
    private boolean isCurrentDownloadingItem(final VisualTitleDetailsData downloadData, String currentDownloadItemId) {
        return downloadData != null && currentDownloadItemId.equalsIgnoreCase(downloadData.getTitleId());
    }

    /**
     * Moves to the main thread, then also refreshes the download icons of the episode list with
     * the same progress.
     */
    private void updateDownloadUIState(final String currentDownloadItemId, final Status downloadStatus, final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUIState(downloadStatus, currentDownloadItemId, progress);
                if (episodeListFragment != null) {
                    episodeListFragment.updateDownloadIconStateInList(progress);
                }
            }
        });
    }

    /**
     * Without an episode list nothing happens; the season button is reset only when the item has a
     * row in the list and the action fragment exists.
     */
    private void updateEpisodeListDownloadStatus(String downloadItemId, int progress, ProgressBar progressBarBeforeDownloading,
                                                 View imageView) {
        if (episodeListFragment != null) {
            episodeListFragment.updateEpisodeListDownloadStatus(downloadItemId, progress, progressBarBeforeDownloading, imageView);
            int itemPosition = episodeListFragment.getDownloadItemPosition(downloadItemId);
            if (itemPosition >= 0) {
                if (detailsActionFragment != null) {
                    updateDownloadSeasonButtonStatus();
                }
            }
        }
    }

    /**
     * Seasons are ignored here. The download flow starts on a worker thread and the binding is
     * saved right after on this thread, so the quality prompt, which is posted back to the main
     * thread later, sees this episode as the binding.
     */
    public void prepareDownloadItemFromEpiDownloadIcon(final VisualTitleDetailsData data, final ViewGroup progressLayout, final LinearLayout downloadButtonLayout, final ProgressBar progressBarBeforeDownloading, final View imageView) {
        if (!data.getSubType().getValue().equals(ContentSubType.Season.getValue())) {
            List<VisualTitleDetailsData> list = Collections.unmodifiableList(Collections.singletonList(data));
            pressDownloadButton(list);
            saveDownloadParameters(data, progressLayout, downloadButtonLayout, progressBarBeforeDownloading, imageView);
        }
    }

    /**
     * Unlike the single-episode path, this leaves the current download binding as it was.
     */
    public void prepareMultipleEpisodesDownload(List<VisualTitleDetailsData> dataList) {
        pressDownloadButton(dataList);
    }

    /**
     * Looks at the top-level item first, then its children; null when nothing matches or nothing
     * is loaded.
     */
    private String getSeasonNumber(String seasonId) {
        if (highestLevelData != null) {
            if (highestLevelData.getTitleId().equals(seasonId)) {
                return highestLevelData.getSeasonNumber();
            }
            for (VisualTitleDetailsData season : highestLevelData.getChildren()) {
                if (season.getTitleId().equals(seasonId)) {
                    return season.getSeasonNumber();
                }
            }
        }
        return null;
    }

    /**
     * Offline, or on mobile with mobile data turned off in settings, the user is told and the
     * season button reset. Otherwise a loading indicator shows while a new thread asks the view
     * model for the video assets; both callbacks return Unit as Kotlin function values and, only
     * if the fragment is still attached, go back to the main thread to hide the loading and either
     * offer the quality choice or report the connection problem.
     */
    private void pressDownloadButton(final List<VisualTitleDetailsData> dataList) {
        boolean isMobileDataDisabled = !PreferenceManager.getInstance(activity.getApplicationContext()).getMobileDataStatus();
        if (!DeviceManager.getInstance().isNetworkAvailable(activity)) {
            showNetConnectionRequired(activity);
            updateDownloadSeasonButtonStatus();
        } else if (!Functionality.isWifiAvailable(activity) && isMobileDataDisabled && Functionality.isMobileAvailable(activity)) {
            showWifiRequired(activity);
            updateDownloadSeasonButtonStatus();
        } else {
            showLoading();
            new Thread(() -> viewModel.retrieveVideoAssets(dataList,
                    downloadQualityInfo -> {
                        if (isAdded()) {
                            activity.runOnUiThread(() -> {
                                hideLoading();
                                ShowDownloadChoice(downloadQualityInfo);
                            });
                        }
                        return Unit.INSTANCE;
                    },
                    () -> {
                        if (isAdded()) {
                            activity.runOnUiThread(() -> {
                                hideLoading();
                                showNetConnectionRequired(getActivity());
                            });
                        }
                        return Unit.INSTANCE;
                    })).start();
        }
    }

    /**
     * Builds the text stored with the downloads: "" for a movie, else the top-level title, "
     * Season " and the season number, so a title Show with season 2 gives "Show Season 2". A
     * missing image URL is replaced by the top-level title's detail image. Only Episode items pass
     * their parent id to activation.
     */
    private void concurrencyCheckForDownloadItems(int selectedQuality, DownloadQualityInfo qualityInfo) {
        List<VisualTitleDetailsData> itemsToDownload = qualityInfo.getDownloadData();
        showLoading();
        String seasonNumber = itemsToDownload.get(0).getSubType() == ContentSubType.Movie ? "" :
                highestLevelData.getTitle() + " Season " + itemsToDownload.get(0).getSeasonNumber();
        if (downloadImageUrl == null) {
            downloadImageUrl = ImageHelper.getTitleImageUrl(activity, highestLevelData.getTitleId(), ImageSize.DETAIL);
        }

        // First to activate items, then to check concurrency
        validateRequiredCondition(itemsToDownload, itemsToDownload.get(0).getSubType() == ContentSubType.Episode ? itemsToDownload.get(0).getParentId() : "", highestLevelData.getTitleId(), downloadImageUrl, seasonNumber, (state, deviceToBeRemoved, data) -> {
            // Only Successful and Error are handled; success saves the records and starts the
            // download, while an error on episodes resets the season button.
            switch (state) {
                case Successful:
                    hideLoading();
                    saveToDBAndStartDownload(selectedQuality, qualityInfo);
                    break;

                case Error:
                    hideLoading();
                    if ((itemsToDownload.get(0)).getSubType() == ContentSubType.Episode) {
                        updateDownloadSeasonButtonStatus();
                    }
                    break;
            }
        });
    }

    /**
     * One ID uses single activation, several use bulk activation. With none, it goes straight to
     * the concurrency check with no error. A null response (HTTP error or network failure) is an
     * error.
     */
    private void validateRequiredCondition(List<VisualTitleDetailsData> data, String parentId, String rootParentID, String imageURL, String seasonNumber, IDownloadTaskNotifier notifier) {
        // The view model decides which ids still need activating; both LiveData observations are
        // tied to this fragment's lifecycle.
        List<String> activateIdList = viewModel.getActivateIdList(data);
        String cookie = new APIParameterImpl(activity).getCookie();

        if (activateIdList.size() == 1) {
            // Activate the only item
            viewModel.activateItem(cookie, activateIdList.get(0))
                    .observe(this, response -> {
                        if (response == null) notifier.onCallback(TaskCallbackState.Error, null, null);
                        else parseActivateResult(response.getMeta().getError(), data, parentId, rootParentID, imageURL, seasonNumber, notifier);
                    });
        } else if (activateIdList.size() > 1) {
            // Bulk activate items
            viewModel.bulkActivateItems(cookie, activateIdList).observe(this, response -> {
                if (response == null) notifier.onCallback(TaskCallbackState.Error, null, null);
                else parseActivateResult(response.getMeta().getError(), data, parentId, rootParentID, imageURL, seasonNumber, notifier);
            });
        } else {
            parseActivateResult(null, data, parentId, rootParentID, imageURL, seasonNumber, notifier);
        }
    }

    /**
     * A null error, including the case with nothing to activate, builds DownloadedItem records and
     * checks concurrency with no device to remove; any error message ends with Error.
     */
    private void parseActivateResult(String error, List<VisualTitleDetailsData> data, String parentId, String rootParentID, String imageURL, String seasonNumber, IDownloadTaskNotifier notifier) {
        if (error == null) {
            List<DownloadedItem> itemsToCheckConcurrency = viewModel.getDownloadItemList(data, parentId, rootParentID, imageURL, seasonNumber);
            validateConcurrency(itemsToCheckConcurrency, null, notifier);
        } else {
            notifier.onCallback(TaskCallbackState.Error, null, null);
        }
    }

    /**
     * Delegates the request and its handling to the Kotlin helpers in ContentDetailsFragmentKt.
     * The last argument lets processConcurrencyResponse repeat the check with a device id,
     * re-entering this method with the same items and notifier.
     */
    private void validateConcurrency(List<DownloadedItem> downloadItems, String deviceToBeRemoved, IDownloadTaskNotifier notifier) {
        ContentDetailsFragmentKt.validateConcurrency(this, activity, viewModel, downloadItems, deviceToBeRemoved)
                .observe(this, enableResponse -> {
                    ContentDetailsFragmentKt.processConcurrencyResponse(
                            this,
                            activity,
                            downloadItems,
                            deviceToBeRemoved,
                            enableResponse,
                            notifier,
                            (state, deviceID1) -> validateConcurrency(downloadItems, deviceID1, notifier)
                    );
                });
    }

    /**
     * Passes false to the action fragment's season button, when that fragment exists.
     */
    private void updateDownloadSeasonButtonStatus() {
        if (detailsActionFragment != null) {
            detailsActionFragment.setDownloadSeasonButtonStatus(false);
        }
    }

    /**
     * Also sets seriesTitle, to the top-level title for Shows and null otherwise. For an Episode
     * the season holding titleId is chosen, or the top level when there are no seasons. Movies and
     * catch-up programs use the top level; a series picks the season of the episode from
     * getLatestPartlyWatchedOrEarlyUnwatchedEpisode, or the first season when none is found or
     * only one exists. Other subtypes get null.
     */
    @Override
    public VisualTitleDetailsData getSelectedData(VisualTitleData visualTitleData) {
        VisualTitleDetailsData highestLevelDetails = visualTitleData.getVisualTitleDetailData();
        if (highestLevelDetails.getType() == ContentType.Shows) {
            seriesTitle = highestLevelDetails.getTitle();
        } else {
            seriesTitle = null;
        }

        VisualTitleDetailsData visualTitleDetails = null;
        if (contentSubType == ContentSubType.Episode) {
            visualTitleDetails = highestLevelDetails;
            List<VisualTitleDetailsData> allEpisodeList = new ArrayList<>();
            List<VisualTitleDetailsData> selectedSeasonList = highestLevelDetails.getChildren();
            if (selectedSeasonList != null) {
                for (VisualTitleDetailsData season : selectedSeasonList) {
                    allEpisodeList.addAll(season.getChildren());
                }
                visualTitleDetails = findCorrectSeasonForEpisode(selectedSeasonList, titleId);
            }
        } else if ((contentSubType == ContentSubType.Season) || (contentSubType == ContentSubType.CatchUpSeason)) {
            visualTitleDetails = findCorrectSeason(highestLevelDetails.getChildren(), titleId);
            // When the inherited findCorrectSeason returns a season with another id, titleId is
            // treated as an episode id and its season is searched for.
            if (!visualTitleDetails.getTitleId().equals(titleId)) {
                List<VisualTitleDetailsData> seasonList = highestLevelDetails.getChildren();
                visualTitleDetails = findCorrectSeasonForEpisode(seasonList, titleId);
            }
        } else if ((contentSubType == ContentSubType.Movie) || (contentSubType == ContentSubType.CatchUpProgram)) {
            visualTitleDetails = highestLevelDetails;
        } else if ((contentSubType == ContentSubType.Series) || (contentSubType == ContentSubType.CatchUpSeries)) {
            List<String> purchasedItemList = visualTitleData.getPurchasableItemList();
            List<VisualTitleDetailsData> allEpisodeList = new ArrayList<>();
            List<VisualTitleDetailsData> seasonList = highestLevelDetails.getChildren();
            for (VisualTitleDetailsData season : seasonList) {
                allEpisodeList.addAll(season.getChildren());
            }
            VisualTitleDetailsData selectedEpisodeData = getLatestPartlyWatchedOrEarlyUnwatchedEpisode(allEpisodeList, purchasedItemList);

            // The series branch needs at least one season, as seasonList.get(0) is read whenever
            // no episode is found.
            if ((selectedEpisodeData == null) || (seasonList.size() <= 1)) {
                visualTitleDetails = seasonList.get(0);
            } else {
                visualTitleDetails = findCorrectSeason(seasonList, selectedEpisodeData);
            }
        }
        return visualTitleDetails;
    }

    /**
     * An id match among seasons is taken first; for Episode the season containing the episode
     * overrides it, and the inner break leaves only that season's loop, so a later season could
     * still match. The first season is the fallback, so the list must not be empty.
     */
    private VisualTitleDetailsData getSelectedSeason(List<VisualTitleDetailsData> seasonList) {
        VisualTitleDetailsData selectedSeasonData = null;
        for (VisualTitleDetailsData season : seasonList) {
            if (season.getTitleId().equals(titleId)) {
                selectedSeasonData = season;
                break;
            }
        }
        if (contentSubType == ContentSubType.Episode) {
            for (VisualTitleDetailsData season : seasonList) {
                for (VisualTitleDetailsData episode : season.getChildren()) {
                    if (episode.getTitleId().equals(titleId)) {
                        selectedSeasonData = season;
                        break;
                    }
                }
            }
        }
        if (selectedSeasonData == null) {
            selectedSeasonData = seasonList.get(0);
        }
        return selectedSeasonData;
    }

    /**
     * Builds the page for freshly loaded data. Layout is adjusted, the data stored and a
     * transaction opened before the selection is made, since the generate helpers add to that
     * transaction. Small devices also draw the free-episode badge, bookmark bar, status and, in
     * portrait, the image here. Without a selection the transaction stays uncommitted and the
     * child fragments stay as they were, while the footer, requested playback and scroll reset
     * still run.
     */
    @Override
    public void generateDetailFragments(VisualTitleData data) {
        adjustDetailLayout();
        visualTitleData = data;
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        highestLevelData = data.getVisualTitleDetailData();

        VisualTitleDetailsData selectedVisualTitleDetails = getSelectedData(data);
        List<String> purchasedItemList = data.getPurchasableItemList();
        Map<String, List<String>> packageAvailabilityMap = data.getPackageAvailabilityMap();

        if (isSmallDevice()) {
            if ((highestLevelData.getChildren() != null) && !highestLevelData.getChildren().isEmpty()) {
                updateFirstEpisodeFreeIcon();
            }
            ProgressBar progressBar_bookmark = fragmentView.findViewById(R.id.progressBar_bookmark);
            showBookmarkIndicator(progressBar_bookmark, selectedVisualTitleDetails);
            View stateLayout = fragmentView.findViewById(R.id.linearLayout_state);
            showTitleStatus(stateLayout, selectedVisualTitleDetails, data.getPurchasableItemList(), data.getPackageAvailabilityMap());
            if ((selectedVisualTitleDetails != null) && isInPortraitMode()) {
                String imageURL = ImageHelper.getTitleImageUrl(activity, selectedVisualTitleDetails.getTitleId(), ImageSize.DETAIL);
                String heroImageURL = ImageHelper.getTitleImageUrl(activity, data.getVisualTitleDetailData().getTitleId(), ImageSize.DETAIL);
                setupImage(imageURL, heroImageURL, R.id.imageView_image, selectedVisualTitleDetails.getSubType(), false);
            }
        }
        if (selectedVisualTitleDetails != null) {
            generateDetailsActionFragment(highestLevelData, selectedVisualTitleDetails, purchasedItemList, packageAvailabilityMap);
            LinearLayout holdingLayout = fragmentView.findViewById(R.id.linearLayout_detail_fragments_holder);
            // Small devices put the episode list in the holder without margins, others in the
            // shared holder. Only Episode pages pass titleId to the list; others pass null.
            if (isSmallDevice()) {
                LinearLayout holdingLayoutNoMargin = fragmentView.findViewById(R.id.linearLayout_detail_fragments_holder_no_margin);
                generateEpisodeListFragment(holdingLayoutNoMargin, highestLevelData, selectedVisualTitleDetails, contentSubType == ContentSubType.Episode ? titleId : null,
                        purchasedItemList, packageAvailabilityMap);
            } else {
                generateEpisodeListFragment(holdingLayout, highestLevelData, selectedVisualTitleDetails, contentSubType == ContentSubType.Episode ? titleId : null,
                        purchasedItemList, packageAvailabilityMap);
            }
            generateOverViewFragment(holdingLayout, selectedVisualTitleDetails);
            generateRatingReviewAndCastCrewFragment(holdingLayout, selectedVisualTitleDetails);

            // commitAllowingStateLoss lets the commit happen even after the state was saved,
            // accepting that these changes may be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
        generateFooter(data);
        playbackAsRequested(selectedVisualTitleDetails);

        fragmentView.findViewById(R.id.nestedScrollView_detail).scrollTo(0, 0);
    }

    private boolean isInPortraitMode() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * One-shot: the flag is cleared before anything else so later reloads do not start playback
     * again. On an Episode page the episode is taken from the selected season by titleId; playback
     * needs a content URL, checks concurrency and resumes from the stored bookmark.
     */
    private void playbackAsRequested(VisualTitleDetailsData selectedVisualTitleDetails) {
        // Immediate playback.
        if (playbackRequested) {
            playbackRequested = false;
            VisualTitleDetailsData visualTitleDetailsData;
            if (contentSubType == ContentSubType.Episode) {
                visualTitleDetailsData = getSelectedEpisode(selectedVisualTitleDetails.getChildren(), titleId);
            } else {
                visualTitleDetailsData = selectedVisualTitleDetails;
            }
            String url = visualTitleDetailsData.getContentHlsUrl();
            if (url != null) {
                playContent(visualTitleDetailsData, url, true, false, viewModel.getBookmark(visualTitleDetailsData.getTitleId()));
            }
        }
    }

    /**
     * The season list is passed only when the top level is a Series. The action fragment is
     * created once and added to the transaction; later loads update it in place.
     */
    private void generateDetailsActionFragment(VisualTitleDetailsData highestLevelDetails, VisualTitleDetailsData visualTitleDetails, List<String> purchasedItemList, Map<String, List<String>> packageAvailabilityMap) {
        List<VisualTitleDetailsData> seasonList = null;
        if (highestLevelDetails.getSubType() == ContentSubType.Series) {
            seasonList = highestLevelDetails.getChildren();
        }
        if (detailsActionFragment == null) {
            detailsActionFragment = DetailsActionFragment.newInstance(this, visualTitleDetails, seasonList, highestLevelDetails.getTitleId(), purchasedItemList, packageAvailabilityMap, downloadBackgroundColor, downloadImageUrl, visualTitleDetails.getSubType());
            fragmentTransaction.replace(R.id.frameLayout_detail_action, detailsActionFragment);
        } else {
            detailsActionFragment.updateData(visualTitleDetails, seasonList, highestLevelDetails.getTitleId(), purchasedItemList, packageAvailabilityMap);
        }
    }

    /**
     * A season with children gets an episode list: the frame is created and appended once, but a
     * new EpisodeListFragment replaces the old one on each load. Anything else removes an existing
     * frame and its fragment and clears both fields.
     */
    private void generateEpisodeListFragment(LinearLayout holdingLayout, VisualTitleDetailsData highestLevelDetails, VisualTitleDetailsData visualTitleDetails, String id, List<String> purchasedItemList, Map<String, List<String>> packageAvailabilityMap) {
        if ((visualTitleDetails.getSubType() == ContentSubType.Season) && (visualTitleDetails.getChildren() != null)) {
            if (episodeListFrameLayout == null) {
                episodeListFrameLayout = new FrameLayout(activity);
                holdingLayout.addView(episodeListFrameLayout, holdingLayout.getChildCount());
            }
            insertedLayoutId = EPISODELIST_LAYOUT_ID;
            episodeListFrameLayout.setId(EPISODELIST_LAYOUT_ID);
            episodeListFragment = EpisodeListFragment.newInstance(this, seriesTitle, visualTitleDetails, highestLevelDetails.getChildren(), rootParentId, id, purchasedItemList, packageAvailabilityMap, downloadBackgroundColor, downloadImageUrl, highestLevelDetails.isHls());
            fragmentTransaction.replace(episodeListFrameLayout.getId(), episodeListFragment);

        } else { // for movie or shows
            if (episodeListFrameLayout != null) {
                fragmentTransaction.remove(episodeListFragment);
                holdingLayout.removeView(episodeListFrameLayout);
                episodeListFragment = null;
                episodeListFrameLayout = null;
            }
        }
    }

    /**
     * Seasons get the generic overview heading, other items their own title. The fragment is
     * created with its frame on first use; later loads update it unless the load follows a
     * purchase, and the purchase flag is cleared either way.
     */
    private void generateOverViewFragment(LinearLayout holdingLayout, VisualTitleDetailsData visualTitleDetails) {
        String overViewTitle;
        if (visualTitleDetails.getSubType() == ContentSubType.Season) {
            overViewTitle = getString(R.string.label_overview);
        } else {
            overViewTitle = visualTitleDetails.getTitle();
        }

        if (overViewFrameLayout == null) {
            overViewFrameLayout = new FrameLayout(activity);
            holdingLayout.addView(overViewFrameLayout, holdingLayout.getChildCount());
            overviewFragment = OverviewFragment.newInstance(visualTitleDetails, overViewTitle);
            insertedLayoutId = OVERVIEW_LAYOUT_ID;
            overViewFrameLayout.setId(OVERVIEW_LAYOUT_ID);
            fragmentTransaction.replace(overViewFrameLayout.getId(), overviewFragment);
        } else if (!updateAfterPurchase) {
            overviewFragment.updateData(visualTitleDetails, overViewTitle);
        }
        updateAfterPurchase = false;
    }

    /**
     * Shown when the item has ratings and reviews or cast and crew; created with its frame once
     * and updated afterwards, and removed along with its frame when the item has neither.
     */
    private void generateRatingReviewAndCastCrewFragment(LinearLayout holdingLayout, VisualTitleDetailsData visualTitleDetails) {
        if (visualTitleDetails.hasRatingsAndReviews() || visualTitleDetails.hasCastAndCrew()) {
            if (ratingCastFrameLayout == null) {
                ratingCastFrameLayout = new FrameLayout(activity);
                holdingLayout.addView(ratingCastFrameLayout, holdingLayout.getChildCount());
                ratingReviewsCastCrewFragment = RatingReviewsCastCrewFragment.newInstance(this, visualTitleDetails);
                insertedLayoutId = RATING_LAYOUT_ID;
                ratingCastFrameLayout.setId(RATING_LAYOUT_ID);
                fragmentTransaction.replace(ratingCastFrameLayout.getId(), ratingReviewsCastCrewFragment);
            } else {
                ratingReviewsCastCrewFragment.updateData(visualTitleDetails);
            }

        } else {
            if (ratingCastFrameLayout != null) {
                fragmentTransaction.remove(ratingReviewsCastCrewFragment);
                holdingLayout.removeView(ratingCastFrameLayout);
                ratingReviewsCastCrewFragment = null;
                ratingCastFrameLayout = null;
            }
        }
    }

    /**
     * Handles results from child screens by code; unknown codes go to the superclass.
     * updateAfterPurchase is cleared first and set again only for 13000, so only a purchase result
     * keeps the overview unchanged on the next build.
     */
    @Override
    public void onResult(int resultCode, int dataCode, Intent resultIntent) {
        updateAfterPurchase = false;
        // The id from the selected_season_id extra is loaded as a Shows season and pushed onto
        // titleIdMap; without an intent nothing happens.
        if (resultCode == 110000 && dataCode == -1) {
            if (resultIntent != null) {
                titleId = resultIntent.getStringExtra("selected_season_id");
                contentSubType = ContentSubType.Season;
                loadData(titleIdMap, titleId, rootParentId, ContentType.Shows, contentSubType, false, true, false);
            }
        } else if (resultCode == 13000) {
            updateAfterPurchase = true;
            Purchase.PurchaseResult purchaseResult = resultIntent.getParcelableExtra("PURCHASE_RESULT");
            Purchase.PurchaseDetails purchaseDetails = resultIntent.getParcelableExtra("purchase_details");
            processPurchaseResult(purchaseResult, purchaseDetails);
        } else if (resultCode == 11001) {
            // After sign-in, a title whose entitlement has a duration above 0 or of -1 is only
            // reloaded with a notice; otherwise the saved title goes to buyContent.
            // dataNeedToBeSaved must be set, as it is when sign-in is offered.
            if (dataCode == 12000) {
                Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(dataNeedToBeSaved.getTitleId());
                if ((entitlement != null) && ((entitlement.getDuration() > 0) || (entitlement.getDuration() == -1))) {
                    Notification.getInstance().showAlertDialog(activity, getString(R.string.purchase_not_required), getString(R.string.purchase_already_accessible), Notification.NotificationDialogSize.SIZE_MEDIUM);
                    loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, (contentType == ContentType.Movies), true, false);
                } else {
                    buyContent(dataNeedToBeSaved);
                }
            } else {
                Toast.makeText(activity, "You can't purchase it before you login successfully!", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 11002 || resultCode == 11003) {
            // Both codes reload and then call the wishlist handler with true.
            if (dataCode == 12000 && detailsActionFragment != null) {
                loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, (contentType == ContentType.Movies), true, false);
                detailsActionFragment.wishlistButtonOnClickListenerImpl(true);
            } else {
                Toast.makeText(activity, "You can't wishlist it before you login successfully!", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 15007) {
            // Rechecks the account with 15007, which reloads the current page without changing
            // titleIdMap.
            if (dataCode == 12000) {
                checkAccountStatus(dataNeedToBeSaved, resultCode);
            }
        } else if (resultCode == 15006 && dataCode == 15001) {
            ((MainActivity) activity).goToHomeTab();
        } else if (resultCode == 15012) {
            // Reloads and pushes the current title; since it is already in titleIdMap, re-putting
            // it keeps its place.
            loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, (contentType == ContentType.Movies), true, false);
        } else {
            super.onResult(resultCode, dataCode, resultIntent);
        }
    }

    /**
     * A successful result reloads the page first and reports the purchase to the view model. A
     * selected rule duration below 0 counts as a purchase and anything else as a rental, for both
     * the success and the failure wording. An invalid cookie opens a sign-in error screen with
     * 15006, which onResult's 15006 branch follows to the home tab when dataCode is 15001.
     * purchasedDetails and its selected rule must be non-null.
     */
    private void processPurchaseResult(Purchase.PurchaseResult purchaseResult, Purchase.PurchaseDetails purchasedDetails) {
        if (purchaseResult.status == TaskCallback.Successful) {
            loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, false, false, true);
            viewModel.sendPurchaseSuccessEvent(titleId);
        }
        PriceRule selectedPriceRule = purchasedDetails.getSelectedPriceRule();
        boolean isPurchase = (selectedPriceRule.getDuration() < 0); // rent or purchase
        if (purchaseResult.status == TaskCallback.Successful) {
            String title = getString(isPurchase ? R.string.purchase_successful : R.string.rental_successful);
            String titleCategory = getString(contentType == ContentType.Movies ? R.string.rental_successful_details_movie : R.string.rental_successful_details_tv);
            String message;
            if (isPurchase) {
                String titleRef;
                // For a season, a seriesTitle of Show yields "Show - " followed by the
                // label_season text with the season number; an episode puts its purchase subtitle
                // after the dash; other items use their purchase title alone.
                if (purchasedDetails.getContentSubType() == ContentSubType.Season) {
                    titleRef = String.format("%1$s - %2$s", (seriesTitle == null ? purchasedDetails.getPurchaseTitle() : seriesTitle), String.format(getString(R.string.label_season), purchasedDetails.getSeasonNumber()));
                } else if (purchasedDetails.getContentSubType() == ContentSubType.Episode) {
                    titleRef = String.format("%1$s - %2$s", (seriesTitle == null ? purchasedDetails.getPurchaseTitle() : seriesTitle), purchasedDetails.getPurchaseSubtitle());
                } else {
                    titleRef = purchasedDetails.getPurchaseTitle();
                }
                titleCategory = (purchasedDetails.getContentSubType() == ContentSubType.Movie) ? getString(R.string.rental_successful_details_movie) : getString(R.string.rental_successful_details_tv);
                message = String.format(getString(R.string.purchase_successful_details), titleRef, titleCategory);
            } else {
                // A rental message names the title with two formatted durations, the rule's
                // download duration first and then its own duration, followed by the category.
                String streamExpiration = Functionality.formatDuration(getActivity(), selectedPriceRule.getDownloadDuration(), false, false);
                String titleExpiration = Functionality.formatDuration(getActivity(), selectedPriceRule.getDuration(), false, false);
                message = String.format(getString(R.string.rental_successful_details), purchasedDetails.getPurchaseTitle(), streamExpiration, titleExpiration, titleCategory);
            }
            Notification.getInstance().showAlertDialog(activity, title, message, Notification.NotificationDialogSize.SIZE_MEDIUM);
        } else if (purchaseResult.status == TaskCallback.InvalidCookie) {
            IntentManager.getInstance().IntentErrorFragment(this, R.id.childFragmentLayoutContentDetail, getString(R.string.label_sign_in), purchaseResult.title, purchaseResult.message, activity.getString(R.string.label_retry), null, 15006, new Intent(), FragmentLaunchType.POP_UP);
        } else { //Fail
            String title = getString(isPurchase ? R.string.purchase_error : R.string.rental_error);
            String message = String.format(isPurchase ? getString(R.string.purchase_error_details) : getString(R.string.rental_error_details), purchasedDetails.getPurchaseTitle());
            Notification.getInstance().showAlertDialog(activity, title, message, Notification.NotificationDialogSize.SIZE_MEDIUM);
        }
    }

    /**
     * Closes the page when at most one title is stacked or a Shows title is shown; otherwise pops
     * the current title and loads the previous one. With stack M1, M2 showing M2, back removes M2,
     * restores M1's ids and types from its entry and loads it, building recommendations only for a
     * Movie. The event is always consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (activity != null && (titleIdMap.size() <= 1 || contentType == ContentType.Shows)) {
            // A page opened through the shared launch state is closed through the view model;
            // otherwise the core view model is told and the fragment removes itself.
            if (viewModel.launchedBySharedState()) {
                updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None);
            } else {
                coreFragmentViewModel.updateSharedFragmentLaunchState(getClass().getName(), ComposeFragmentLaunchState.None, false);
                destroyMe(this);
            }
        } else {
            removeCurrentTitleId(titleIdMap);
            String savedTitleId = getPreviousSavedTitleId(titleIdMap); // now get previous title id from the updated map
            titleId = savedTitleId;
            ContentKeyInfo newKeyInfo = getSavedTitleIdAndParentId(titleIdMap, savedTitleId);
            contentType = newKeyInfo.contentType;
            contentSubType = newKeyInfo.contentSubType;
            rootParentId = newKeyInfo.parentId;
            updateAfterPurchase = false;
            // needSaveKey and comingBack are both false, so loadData reads the entry now on top
            // instead of pushing.
            loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, (contentSubType == ContentSubType.Movie), false, false);
        }
        return true;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /**
     * A Movie at the top level with no price rules; playContent requires a subscription for it.
     */
    public boolean isMovieBox() {
        return ((highestLevelData != null) && (highestLevelData.getSubType() == ContentSubType.Movie) &&
                (highestLevelData.getPriceRules() == null));
    }

    /**
     * Reloads the current title in place when household entitlements change, but only while
     * attached.
     */
    @Subscribe
    public void onReceiveEntitlementChangedEvent(HouseholdEntitlementsChangedRefreshEvent event) {
        if (isAdded()) {
            if (event != null) {
                loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, false, false, true);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onDetach() {
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDetach();
    }

    /**
     * Goes back unless the child container shows the activation screen, so a logout during sign-in
     * does not close the page.
     */
    private void onLogOutEventReceived() {
        if (isAdded()) {
            CoreFragment childFragment = (CoreFragment) getChildFragmentManager().findFragmentById(R.id.childFragmentLayoutContentDetail);
            if (childFragment == null || !(childFragment instanceof Activation)) {
                onBackPressed();
            }
        }
    }

    /**
     * Registered once in onCreateView for the visual_on_player_exit broadcast and unregistered in
     * onDestroy. After a non-trailer closes, both play buttons resume from the reported position,
     * 0 if missing, and the free-episode badge is recalculated, here on small devices and in the
     * action fragment otherwise.
     */
    private final BroadcastReceiver mPlayerCloseEventListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                String titleID = intent.getStringExtra("item_id");
                Long currentPosition = intent.getLongExtra("bookmark_position", 0);
                boolean isTrailer = intent.getBooleanExtra("visual_player_is_trailer", false);

                if (!isTrailer) {
                    if (episodeListFragment != null) {
                        episodeListFragment.updateFragmentPlayButton(titleID, currentPosition);
                    }
                    if (detailsActionFragment != null) {
                        detailsActionFragment.updateFragmentPlayButtonToResume(titleID, currentPosition);
                        if (isSmallDevice()) {
                            updateFirstEpisodeFreeIcon();
                        } else {
                            detailsActionFragment.updateFirstEpisodeFreeIcon();
                        }
                    }
                }

            }
        }
    };

    /**
     * Shows the badge when the season holding titleId has free children and EntitlementManager
     * reports neither isEntitled for the season nor isSeasonHasOneEntitlement; hidden otherwise.
     * highestLevelData must be loaded and the view must contain image_first_free.
     */
    private void updateFirstEpisodeFreeIcon() {
        if ((highestLevelData.getChildren() != null) && !highestLevelData.getChildren().isEmpty()) {
            VisualTitleDetailsData selectedVisualTitleDetails = findCorrectSeason(highestLevelData.getChildren(), titleId);
            ImageView firstFree = fragmentView.findViewById(R.id.image_first_free);
            if (selectedVisualTitleDetails.containsFreeChildren() && (!EntitlementManager.getInstance().isEntitled(selectedVisualTitleDetails.getTitleId())) && !EntitlementManager.getInstance().isSeasonHasOneEntitlement(selectedVisualTitleDetails)) {
                firstFree.setVisibility(View.VISIBLE);
            } else {
                firstFree.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the countdown only for the current title, compared case-insensitively, and only for a
     * rental with a positive duration.
     */
    @Subscribe
    public void onVodActivatedResponse(VodActivatedResponse event) {
        Entitlement entitlement = event.getEntitlement();
        if ((entitlement != null) && (entitlement.getDuration() > 0) && entitlement.getTitleId().equalsIgnoreCase(titleId)) {
            displayExpiry(entitlement);
        }
    }

    /**
     * Rebuilds the page from the stored data, without a reload, when the changed entitlements
     * include the current title or its root parent.
     */
    @Subscribe
    public void onIncomingEntitlementsChangedResponse(IncomingEntitlementsChangedResponse event) {
        if (event.entitlements.containsKey(titleId) || event.entitlements.containsKey(rootParentId)) {
            generateDetailFragments(visualTitleData);
        }
    }


    /**
     * Picks the only season, or else the season whose id equals titleId, and returns true when any
     * of its episodes is in itemIDs; false when no season matches or nothing is loaded.
     */
    private boolean hasSeasonItemsDownloading(List<String> itemIDs) {
        VisualTitleDetailsData seasonDetail = null;
        if ((highestLevelData != null) && (highestLevelData.getChildren() != null)) {
            List<VisualTitleDetailsData> seasonList = highestLevelData.getChildren();
            boolean hasItemInList = false;
            if (seasonList.size() == 1) {
                seasonDetail = seasonList.get(0);
            } else {
                for (VisualTitleDetailsData detail : seasonList) {
                    if (detail.getTitleId().equals(titleId)) {
                        seasonDetail = detail;
                        break;
                    }
                }
            }
            if ((seasonDetail != null) && (seasonDetail.getChildren() != null)) {
                List<VisualTitleDetailsData> children = seasonDetail.getChildren();
                for (VisualTitleDetailsData detail : children) {
                    if (itemIDs.contains(detail.getTitleId())) {
                        hasItemInList = true;
                        break;
                    }
                }
            }

            return hasItemInList;
        }

        return false;
    }

    /**
     * The view model comes from ViewModelProviders scoped to this fragment, so a recreated view
     * reuses the same instance. The Rx subscriptions are made on every call, before the view
     * exists. The view is inflated and loaded only the first time; later calls keep it and only
     * restore the hero image when it was still loading on a larger device. The toolbar is set up
     * only when the network is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();
        setAllParameters(getArguments());

        viewModel = ViewModelProviders
                .of(this, new ContentDetailsFragmentViewModelFactory(
                        new APIParameterImpl(activity),
                        VisualOnManager.getInstance(activity.getApplication()),
                        new DownloadedRepository(activity.getApplication()),
                        new BookmarkRepository(activity.getApplication()),
                        SharedStateManager.Companion.getInstance(),
                        StateManager.getInstance(),
                        DeviceManager.getInstance()))
                .get(ContentDetailsFragmentViewModel.class);

        observeDownloadStateChanges();
        registerDownloadEventReceiver();
        registerShowLoadingReceiver();

        // loadData reads fragmentView, so it runs only after inflation here.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_content_details, container, false);
            setLoadingView(fragmentView.findViewById(R.id.progressBar_loading));
            hideLoading();
            loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, (contentType == ContentType.Movies), true, false);
            LocalBroadcastManager.getInstance(activity).registerReceiver(mPlayerCloseEventListener, new IntentFilter("visual_on_player_exit"));
            setMainView(fragmentView.findViewById(R.id.nestedScrollView_detail));
            updateAfterPurchase = false;
        } else {
            if (isFetchingHeroImage && !isSmallDevice() && (recoverHeroBannerImageUrl != null)) {
                setupImage(recoverHeroBannerImageUrl, recoverHeroBannerImageUrl, R.id.imageView_image, contentSubType, false);
            }
        }
        if (viewModel.isNetworkAvailable()) {
            setCustomizedToolbar(this, emptyString, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
            setBackArrowBehaviour();
        }

        // Redraws the bookmark indicator on the main thread, only after data has loaded and when
        // the view model says the changed id affects the selected item.
        compositeDisposable.add(viewModel.getRefreshState().getBookmarkChangedPublisher().subscribe(bookmarIDAndBookmark -> {
            if ((visualTitleData != null) && viewModel.hasBookmarkChanged(
                    getSelectedData(visualTitleData), bookmarIDAndBookmark.getTitleId()
            )) {
                activity.runOnUiThread(() -> updateBookmarkIndicator(bookmarIDAndBookmark.getTitleId(), bookmarIDAndBookmark.getBookmark(),
                        visualTitleData.getVisualTitleDetailData().getSubType()));
            }
        }));

        // Tied to the view lifecycle, so a recreated view registers a fresh observer.
        viewModel.observeLogoutEvent().observe(getViewLifecycleOwner(), isLogOutEventReceived -> {
            if (isLogOutEventReceived) {
                onLogOutEventReceived();
            }
        });

        return fragmentView;
    }

    /**
     * The toolbar back arrow behaves like system back by calling onBackPressed.
     */
    private void setBackArrowBehaviour() {
        View backArrowView = getActionBarView(R.id.imageView_goback_parent);
        if (backArrowView != null) {
            backArrowView.setOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Starts a progress subscription each time the fragment starts; see observeDownloadProgress.
     */
    @Override
    public void onStart() {
        observeDownloadProgress();
        super.onStart();
    }

    /**
     * Refreshable hook; reruns the inherited refreshFragment.
     */
    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    /**
     * Shows or hides the loading indicator as the shared refresh state asks; errors are ignored.
     */
    private void registerShowLoadingReceiver() {
        compositeDisposable.add(viewModel.getRefreshState().getShowLoadingPublisher().subscribe(show -> {
            if (show) {
                showLoading();
            } else {
                hideLoading();
            }
        }, error -> {
        }));
    }

    /**
     * Listens to the app-wide download publisher, skipping its first emission, and keeps only
     * events the view model matches to the page's content. PAUSED redraws the binding and DELETED
     * resets the button on a movie page; every matching event also refreshes the item's episode
     * row. Each view update is posted to the main thread.
     */
    private void registerDownloadEventReceiver() {
        compositeDisposable.add(
                RefreshState.Companion.getInstance().getDownloadPublisher().skip(1)
                        .subscribe(downloadItemTask -> {
                            if ((downloadItemTask.getItemID() != null) && (highestLevelData != null) && (titleId != null) &&
                                    (viewModel.isCurrentContent(downloadItemTask.getItemID(), titleId, highestLevelData))) {
                                switch (downloadItemTask.getStatus()) {
                                    case PAUSED:
                                        if (downloadData != null) {
                                            requireActivity().runOnUiThread(() -> updateUIState(downloadItemTask.getStatus(), downloadItemTask.getItemID(), 0));
                                        }
                                        break;

                                    case DELETED:
                                        if ((downloadData != null) && (highestLevelData.getSubType() == ContentSubType.Movie)) {
                                            requireActivity().runOnUiThread(() -> removeDownloadItem(downloadData, downloadParentLayout, downloadButtonLayout, progressBarBeforeDownloading, downloadImageEpisode));
                                        }
                                        break;
                                }
                                requireActivity().runOnUiThread(() -> updateEpisodeListDownloadStatus(downloadItemTask.getItemID(), 0, progressBarBeforeDownloading, downloadImageEpisode));
                            }
                        }));
    }


    /**
     * Missing keys give null strings, false and 0; nothing changes when the Bundle is null.
     */
    private void setAllParameters(Bundle bundle) {
        if (bundle != null) {
            titleId = bundle.getString("item_id");
            rootParentId = bundle.getString("root_parent_id");
            String type = bundle.getString("type");
            contentType = ContentType.toType(type);
            String subType = bundle.getString("sub_type");
            contentSubType = ContentSubType.toType(subType);
            playbackRequested = bundle.getBoolean("play_back_requested");
            downloadBackgroundColor = bundle.getInt("background_color");
            downloadImageUrl = bundle.getString("image_url");
            requestCode = bundle.getInt("REQUEST_CODE");
        }
    }

    /**
     * Sends a page-view event named with the subtype, the toolbar title text or "" when there is
     * none, and the inherited start time. contentSubType and fragmentView must be set by then.
     */
    @Override
    public void onStop() {
        super.onStop();
        SplunkMessageKt.generatePageViewedEvent("ContentDetailsFragment: " + contentSubType.name(), null, fragmentView.findViewById(R.id.textview_title) != null ? ((TextView) fragmentView.findViewById(R.id.textview_title)).getText().toString() : "", fragmentStartTime);
    }

    /**
     * Applies extras only if no title is known yet, then sets up the toolbar and loads, pushing
     * the title. fragmentView must already exist.
     */
    public void setParameters(Bundle extras) {
        if (titleId == null) {
            setAllParameters(extras);
            setCustomizedToolbar(this, emptyString, R.id.toolbar, R.layout.common_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, true);
            loadData(titleIdMap, titleId, rootParentId, contentType, contentSubType, (contentType == ContentType.Movies), true, false);
        }
    }

    /**
     * Unregisters the player-exit receiver, reports RESULT_OK to the parent when the second
     * factory set a target, and disposes every Rx subscription collected here.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPlayerCloseEventListener);

        if (targetFragment != null) {
            result(getParentFragment(), this, requestCode, Activity.RESULT_OK, null);
        }

        compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Tells the view model, with no extra data, then removes this fragment.
     */
    private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState composeFragmentLaunchState) {
        viewModel.updateSharedFragmentLaunchState(composeFragmentLaunchState, null);
        destroyMe(this);
    }
}
