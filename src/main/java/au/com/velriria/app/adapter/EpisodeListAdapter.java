/*
 * Binds a season's episode list into list rows, each showing an episode number, a title, a
 * bookmark marker and a play, buy or download control. At most one row is expanded at a time;
 * expandedPosition and expandedTitleId track it, and getView rebuilds the expanded detail whenever
 * a recycled row is bound to the expanded title. setPlayBuyDownloadButtonStatus picks the
 * play-and-download path or the buy path, in either collapsed or expanded form. Playback,
 * purchase, download, scrolling and sign-in are handed to the owning ContentDetailsFragment, while
 * download status comes from the DetailsUtilityViewModel.
 */
package au.com.velriria.app.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.ContentDetailsFragment;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.activity.player.Season;
import au.com.velriria.app.fragment.detail.DetailsUtilityFragment;
import au.com.velriria.app.fragment.detail.DetailsUtilityViewModel;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.recyclerviewobject.viewmodel.PlayContentInterface;
import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.PlaybackSource;
import au.com.velriria.library.app.common.PurchaseCheck;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.type.TitleFlag;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.entity.PriceRule;
import au.com.velriria.library.communication.entity.titles.TitleDetailsKt;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.ApiHandler;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.utility.widget.CircularProgressIndicator;
import au.com.velriria.library.utility.widget.ProgressButton;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Also implements PlayContentInterface, so it can build the season list and thumbnail URL that go
 * into a PlayContent when an episode is played.
 */
public class EpisodeListAdapter extends BaseAdapter implements PlayContentInterface {

    private AppCompatActivity activity;
    private ContentDetailsFragment episodeListFragment;
    private DetailsUtilityFragment detailsUtilityFragment;
    private DetailsUtilityViewModel detailsUtilityViewModel;
    private EntitlementManager entitlementManager;
    private BookmarkRepository bookmarkRepository;
    private List<VisualTitleDetailsData> dataList;
    private int listViewLayout;
    /**
     * Reassigned on every getView call and shared by all rows, so listeners must capture a local
     * copy rather than read this field later.
     */
    private ListViewHolder holder;
    /**
     * Null when no row is expanded; otherwise the list position of the expanded episode, compared
     * against the clicked position to decide between collapsing and switching rows.
     */
    private Integer expandedPosition;
    /**
     * Identifies the expanded episode by title id so the expansion survives row recycling and
     * rebinding; it is set when a row expands and cleared to null when it collapses.
     */
    private String expandedTitleId;
    /**
     * Passed to isPlayable and isPurchasable on each episode, and to the fragment's play button
     * setup, to decide between the play path and the buy path.
     */
    private List<String> purchasableItemList;
    /**
     * Title id of the episode whose row shows the bookmark indicator; updateBookmark moves it.
     */
    private String bookmarkId;
    /**
     * Playback and download are offered only when both this season flag and the episode's own HLS
     * flag are true.
     */
    private boolean seasonIsHls;
    /**
     * Bookmark positions keyed by title id, used for the play progress ring and as the start
     * position of a PlayContent.
     */
    private Map<String, Long> bookmarks;
    private String seriesTitle;
    private View.OnLayoutChangeListener listener;

    public EpisodeListAdapter(AppCompatActivity activity, ContentDetailsFragment episodeListFragment,
                              DetailsUtilityFragment detailsUtilityFragment,
                              DetailsUtilityViewModel detailsUtilityViewModel, List<VisualTitleDetailsData> dataList,
                              int listViewLayout, List<String> purchaseItemListStrings,
                              String bookmarkId, String expandedTitleId, boolean seasonIsHls, String titleSeries,
                              Map<String, Long> bookmarksMap, EntitlementManager entitlementManager,
                              BookmarkRepository bookmarkRepository) {
        this.activity = activity;
        this.episodeListFragment = episodeListFragment;
        this.detailsUtilityFragment = detailsUtilityFragment;
        this.dataList = dataList;
        this.listViewLayout = listViewLayout;
        this.purchasableItemList = purchaseItemListStrings;
        this.bookmarkId = bookmarkId;
        this.expandedTitleId = expandedTitleId;
        this.seasonIsHls = seasonIsHls;
        this.seriesTitle = titleSeries;
        this.bookmarks = bookmarksMap;
        // No row position is known yet; getView fills it in when it binds the row whose title id
        // matches expandedTitleId.
        expandedPosition = null;
        this.detailsUtilityViewModel = detailsUtilityViewModel;
        this.entitlementManager = entitlementManager;
        this.bookmarkRepository = bookmarkRepository;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated and their views looked up once; later binds reuse the holder stored in
        // the view's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(listViewLayout, parent, false);

            holder = new ListViewHolder();
            initialiseViewHolder(convertView, holder);
            convertView.setTag(holder); // store the holder with the view.
        } else { // we've just avoided calling findViewById() on resource everytime
            holder = (ListViewHolder) convertView.getTag();
        }
        // Every bind rewrites the row's text, expansion, buttons, bookmark marker and click
        // listener, because a recycled view still carries the state of whichever episode it showed
        // before.
        final VisualTitleDetailsData data = dataList.get(position);
        holder.boldTextView.setText(String.format(activity.getString(R.string.label_ep), data.getEpisodeNumber()));
        holder.titleTextView.setText(data.getTitle());

        // A recycled row that now shows the expanded title gets its detail rebuilt; any other row
        // has leftover detail views removed and returns to the collapsed button layout.
        if (expandedTitleId != null && data.getTitleId().equals(expandedTitleId)) {
            // Only the first bind of the expanded title records its position, so a value set
            // earlier by a click is not overwritten.
            if (expandedPosition == null) {
                this.expandedPosition = position;
            }
            if (holder.expandedLayout != null) {
                addExpandedLayout(holder, data, position);
            }
        } else {
            if (holder.expandedLayout != null) {
                holder.expandedLayout.removeAllViews();
            }
            if (dataList.size() == 1) {
                expandCollapseButtonLayout(holder, false, data.getTitle());
            } else {
                expandCollapseButtonLayout(holder, false, data.getTitle());
            }
        }
        // Runs after expansion is settled; addExpandedLayout has already applied the expanded
        // status, and this call then sets the collapsed controls for every row.
        setPlayBuyDownloadButtonStatus(holder, position, false);

        // For example, with bookmarkId "A", only the row whose title id equals "A" shows the
        // indicator; the others are set INVISIBLE, which keeps their space so row layouts do not
        // shift.
        if (bookmarkId != null && dataList.get(position).getTitleId().equals(bookmarkId)) {
            holder.bookmarkIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.bookmarkIndicator.setVisibility(View.INVISIBLE);
        }

        // Captures this bind's holder in a final local, because the shared holder field will point
        // at another row after the next getView.
        final ListViewHolder selectedHolder = holder;
        selectedHolder.linearLayoutListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: with nothing expanded, this row expands; tapping the expanded row
                // collapses it; tapping another row asks the fragment to collapse the previous
                // one, then expands this row.
                if (expandedPosition == null) {
                    addExpandedLayout(selectedHolder, dataList.get(position), position);
                } else {
                    // if already expanded, collapse
                    if (expandedPosition.intValue() == position) {
                        collapseEpisodeDetail(selectedHolder, dataList.get(position), position, selectedHolder.expandedLayout);
                    } else { // if already expanded another one, collapse previous one and expand current one
                        // The previous row may be bound to a different view, so its collapse is
                        // delegated to the fragment before this row expands.
                        episodeListFragment.collapseEpisodeDetail();
                        addExpandedLayout(selectedHolder, dataList.get(position), position);
                        expandedPosition = position;
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Updates only the in-memory map and the indicator id; rows pick up the change the next time
     * they are bound.
     */
    public void updateBookmark(String titleId, Long latestBookmark) {
        bookmarks.put(titleId, latestBookmark);
        bookmarkId = titleId;
    }

    /**
     * Collapsed play path: the buy label is always hidden, and the play area shows either a
     * progress ring with a working listener or an unavailable icon that ignores clicks.
     */
    private void setCollapsedPlayDownloadStatus(final ListViewHolder holder, final VisualTitleDetailsData data) {
        holder.buyTextView.setVisibility(View.GONE);
        holder.playLinearLayout.setVisibility(View.VISIBLE);

        if (seasonIsHls && data.isHls()) {
            // show play button
            holder.playImageViewUnavailable.setVisibility(View.GONE); // hide unavailable
            holder.playIndicator.setVisibility(View.VISIBLE);
            holder.playIndicator.setMaxProgress(data.getDurationInMilliseconds());
            // Unboxes the stored bookmark for this title so the progress ring can show how far the
            // episode has been watched.
            long bookmarkTime = bookmarks.get(data.getTitleId());

            // Negative bookmark values are clamped, so a stored -1 shows as 0 progress on the
            // ring.
            if (bookmarkTime < 0) {
                bookmarkTime = 0;
            }
            holder.playIndicator.setProgress(bookmarkTime);
            holder.playLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restricted accounts cannot start free-trial episodes from here and get a
                    // notification instead.
                    if (StateManager.getInstance().isRestrictedAccount() && data.isFreeTrial()) {
                        episodeListFragment.showRestrictedAccountNotification();
                        return;
                    }

                    // format the episode title
                    String title = String.format(activity.getString(R.string.label_s_and_e), data.getSeasonNumber(),
                            data.getEpisodeNumber()) + " " + data.getTitle();

                    // A downloaded episode plays from its local URL and is launched as
                    // ContentType.Download; otherwise the HLS URL and the episode's own type are
                    // used.
                    String url;
                    // check if is downloaded, if yes, get local url, if not, get hlsUrl
                    if (isDownloaded(data.getTitleId())) {
                        url = getLocalUrl(data.getTitleId());
                    } else {
                        url = data.getContentHlsUrl();
                    }

                    // form a view object to play
                    List<Season> seasonList;
                    // Movies and downloaded episodes get an empty season list, so the player
                    // receives no other episodes to move on to.
                    if (data.getSubType() == ContentSubType.Movie || isDownloaded(data.getTitleId())) {
                        seasonList = Collections.emptyList();
                    } else {
                        seasonList = getSeasonList(episodeListFragment.getHighestLevelData(), entitlementManager, bookmarkRepository);
                    }
                    String thumbnailUrlPath = TitleDetailsKt.getThumbnailURL(data.getTitleDetails());
                    // When the episode has no thumbnail path, an empty string is passed instead of
                    // a CDN URL.
                    String thumbnailUrl = ObjectTool.isNullOrEmpty(thumbnailUrlPath) ? "" : ObjectTool.getCompleteUrl(StateManager.getInstance().getVODCDN(), thumbnailUrlPath);
                    ContentType streamType = isDownloaded(data.getTitleId()) ? ContentType.Download : data.getType();
                    PlayContent content = new PlayContent(data.getTitleId(), null, title, url,
                            bookmarks.get(data.getTitleId()), streamType,
                            data.getSubType(), false, data.getParentalLevel(), seasonList, thumbnailUrl,
                            data.getIntroEnd(), data.getRecapEnd(), data.getClosingCreditsStart(), data.getOpeningCreditsEnd());

                    // Local playback needs no network, so the connectivity check applies only to
                    // streaming.
                    if (isDownloaded(data.getTitleId())) {
                        // play local video
                        IntentManager.getInstance().intentLaunchLocalPlayer(activity, content, StateManager.getInstance());
                    } else {
                        if (!DeviceManager.getInstance().isNetworkAvailable()) {
                            Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_no_connection),
                                    activity.getString(R.string.label_please_check_the_internet_connection_first), Notification.NotificationDialogSize.SIZE_MEDIUM);
                        } else {
                            // send a PlayContent object
                            episodeListFragment.checkLaunchPlayerOrBottomSheets(activity, content, episodeListFragment, true);
                        }
                    }
                }
            });

            // show download button
            setCollapsedDownloadStatus(holder, data);
        } else {
            // show unavailable
            holder.playImageViewUnavailable.setVisibility(View.VISIBLE); // show unavailable
            // Without HLS on both the season and the episode, the row shows the episode icon in
            // place of the play ring, and clicks on the play area are turned off.
            holder.playIndicator.setVisibility(View.GONE);
            holder.playImageViewUnavailable.setImageResource(R.drawable.ic_open_episode);
            holder.playLinearLayout.setOnClickListener(null);
            holder.playLinearLayout.setClickable(false);

            // do not show download button
            holder.downloadLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Download state and local paths are owned by the fragment; these helpers only forward the
     * title id.
     */
    private boolean isDownloaded(String id) {
        return this.episodeListFragment.isDownloadedItem(id);
    }

    private String getLocalUrl(String id) {
        return this.episodeListFragment.getLocalURL(id);
    }

    /**
     * The same ImageView is passed both as the button and as the extra view argument, and progress
     * starts at 0.
     */
    private void setCollapsedDownloadStatus(ListViewHolder holder, final VisualTitleDetailsData data) {
        if (data.isDownloadable()) {
            holder.downloadLinearLayout.setVisibility(View.VISIBLE);
            setCollapsedDownloadStatusImpl(data, holder.downloadLinearLayout,
                    holder.downloadImage, holder.collapsedProgressBarBeforeDownloading, holder.downloadImage, 0);
        } else {
            holder.downloadLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Buy path for episodes that are neither playable nor a free trial open to this account;
     * download is always hidden here.
     */
    private void setCollapsedBuyStatus(ListViewHolder holder, final VisualTitleDetailsData data) {
        holder.downloadLinearLayout.setVisibility(View.GONE);

        // Restricted accounts see neither the play area nor the buy label.
        if (detailsUtilityViewModel.isRestrictedAccount()) {
            holder.playLinearLayout.setVisibility(View.GONE);
            holder.buyTextView.setVisibility(View.GONE);

        } else if (seasonIsHls && data.isHls()) {
            // show buy button if the episode is HLS
            holder.playLinearLayout.setVisibility(View.GONE);
            holder.buyTextView.setVisibility(View.VISIBLE);

            // check price is null or not
            final PriceRule priceRule = data.getFromPriceRule();
            // Without a price rule the label omits the price, and tapping it while online does
            // nothing, because buyContent runs only when a price rule exists.
            if (priceRule == null) {
                holder.buyTextView.setText(activity.getString(R.string.label_buy_without_price));
            } else {
                // For example, a price rule whose price is 2.99 produces the label "$2.99".
                holder.buyTextView.setText("$" + String.valueOf(priceRule.getPrice()));
            }

            // add onClickListener to it
            holder.buyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceManager.getInstance().isNetworkAvailable()) {
                        episodeListFragment.showNetConnectionRequired(activity);
                    } else {
                        if (priceRule != null) {
                            episodeListFragment.buyContent(data);
                        }
                    }
                }
            });
        } else {
            // Not HLS: the play area stays visible but shows the playback-unavailable icon, and no
            // buy option is offered.
            holder.playLinearLayout.setVisibility(View.VISIBLE);
            // do not show the button but unavailable
            holder.playImageViewUnavailable.setVisibility(View.VISIBLE); // show unavailable
            holder.playImageViewUnavailable.setImageResource(R.drawable.ic_playback_unavailable);
            holder.playIndicator.setVisibility(View.GONE);
            holder.buyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Expanded play path: the fragment configures the ProgressButton for playback, and the
     * download area appears only for downloadable HLS episodes.
     */
    private void setExpandedPlayDownloadStatus(ListViewHolder holder, VisualTitleDetailsData data) {
        if (data.isHls() && seasonIsHls) { // show play button if is hls
            holder.expandedPlayBuyButton.setVisibility(View.VISIBLE);
            holder.expandedPlaybackUnavailable.setVisibility(View.GONE);

            episodeListFragment.setPlayButtonStatus(holder.expandedPlayBuyButton, data, data.getContentHlsUrl(), true, false,
                    purchasableItemList);

            // show download button if it is downloadable
            // set ProgressBarBeforeDownload
            Functionality.adjustViewHeightAccordingToFontSize(activity, holder.expandedProgressBarBeforeDownloading, false);
            // The expanded download controls are driven by the fragment, while the collapsed ones
            // go through setCollapsedDownloadStatusImpl here.
            if (data.isDownloadable()) {
                episodeListFragment.setDownloadButtonStatus(holder.expandedDownloadLayout, holder.expandedDownloadButtonLayout, data, holder.expandedProgressBarBeforeDownloading, holder.downloadImage);
            } else {
                // hide download layout
                holder.expandedDownloadLayout.setVisibility(View.GONE);
            }
        } else { // show play unavailable, but do not show the button
            holder.expandedPlayBuyButton.setVisibility(View.GONE);
            holder.expandedDownloadLayout.setVisibility(View.GONE);
            showAndAdjustExpandedPlaybackUnavailableLayout(holder);
        }
    }

    /**
     * Button container and divider visibility are set first from the account type; the branches
     * below may hide them again but never show them.
     */
    private void setExpandedBuyStatus(ListViewHolder holder, VisualTitleDetailsData data) {
        if (detailsUtilityViewModel.isRestrictedAccount()) {
            holder.expandedLinearLayoutButtons.setVisibility(View.GONE);
            holder.expandedLine.setVisibility(View.GONE);
        } else {
            holder.expandedLinearLayoutButtons.setVisibility(View.VISIBLE);
            holder.expandedLine.setVisibility(View.VISIBLE);
        }

        // An HLS episode that is purchasable gets a buy button from the fragment; an HLS episode
        // that is not purchasable hides the whole button area, so the row shows no action at all.
        if (seasonIsHls && data.isHls()) { // show buy button if it is purchasable
            if (data.isPurchasable(purchasableItemList)) {
                holder.expandedPlaybackUnavailable.setVisibility(View.GONE);
                holder.expandedPlayBuyButton.setVisibility(View.VISIBLE);
                episodeListFragment.setBuyButtonStatus(holder.expandedPlayBuyButton, data);
            } else { // show nothing
                // Hides the container, divider and both controls, leaving only the title,
                // description and runtime.
                holder.expandedLinearLayoutButtons.setVisibility(View.GONE);
                holder.expandedPlaybackUnavailable.setVisibility(View.GONE);
                holder.expandedPlayBuyButton.setVisibility(View.GONE);
                holder.expandedLine.setVisibility(View.GONE);
            }
        } else {
            showAndAdjustExpandedPlaybackUnavailableLayout(holder); // show unavailable
            holder.expandedPlayBuyButton.setVisibility(View.GONE); // do not show the button
        }
    }

    /**
     * Restricted accounts never see the unavailable notice; for other accounts it is shown and its
     * spacing is adjusted once the text has been laid out.
     */
    private void showAndAdjustExpandedPlaybackUnavailableLayout(final ListViewHolder holder) {
        if (detailsUtilityViewModel.isRestrictedAccount()) {
            holder.expandedPlaybackUnavailable.setVisibility(View.GONE);
        } else {
            holder.expandedPlaybackUnavailable.setVisibility(View.VISIBLE);
            final TextView text = (TextView) holder.expandedPlaybackUnavailable.findViewById(R.id.textView_playbackUnavailable);
            // listener to the view tree observer, if the title has two lines
            ViewTreeObserver.OnPreDrawListener vtoListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The line count is only known after layout, which is why this check runs in a
                    // one-shot pre-draw listener.
                    int lines = text.getLineCount();
                    // set marginBottom
                    if (lines > 1) {
                        // When the notice wraps onto two or more lines, it gets weight 1, full
                        // width and a bottom margin of one padding unit.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        params.setMargins(0, 0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.padding_one_unit));
                        holder.expandedPlaybackUnavailable.setLayoutParams(params);
                    }
                    holder.titleTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            };
            text.getViewTreeObserver().addOnPreDrawListener(vtoListener);
        }
    }

    /**
     * Chooses the path: playable episodes, and free-trial episodes for accounts that are not
     * restricted, get play and download; all others get buy, with the download area hidden first.
     */
    private void setPlayBuyDownloadButtonStatus(ListViewHolder holder, int position, boolean isExpanded) {
        VisualTitleDetailsData data = dataList.get(position);
        // For example, a free-trial episode that isPlayable rejects still takes the play path for
        // a normal account, but the buy path for a restricted one.
        if (data.isPlayable(purchasableItemList) || (TitleFlag.hasFlag(TitleFlag.FreeTrial, data.getFlags()) && !detailsUtilityViewModel.isRestrictedAccount())) {
            if (isExpanded) {
                setExpandedPlayDownloadStatus(holder, data);
            } else {
                setCollapsedPlayDownloadStatus(holder, data);
            }
        } else {
            if (isExpanded) {
                holder.expandedDownloadLayout.setVisibility(View.GONE);
                setExpandedBuyStatus(holder, data);
            } else {
                holder.downloadLinearLayout.setVisibility(View.GONE);
                setCollapsedBuyStatus(holder, data);
            }
        }
    }

    /**
     * The button's tag caches the drawable resource last applied. The image is reset only when
     * the status maps to a different resource, so repeated binds don't restart animations.
     * Listeners are set on every bind for the current title. A null button leaves everything
     * untouched.
     */
    public void setCollapsedDownloadStatusImpl(final VisualTitleDetailsData data, final View relativeLayout,
                                               final ImageView button, ProgressBar progressBar, View iv,
                                               int progress) {
        // Status is read through the view model by title id; the switch below maps it to an icon
        // resource, to progress bar visibility and to whether tapping starts a download.
        Status status = detailsUtilityViewModel.retrieveTitleDownloadStatus(data.getTitleId());
        boolean clickable = false;
        if (button != null) {
            int currentResource;
            // Queued and paused both show the queued icon; downloading shows the square icon with
            // the progress bar; downloaded shows the finished icon; every other status shows the
            // ready icon and accepts taps.
            switch (status) {
                case READYFORDOWNLOAD:
                case PAUSED:
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    currentResource = R.drawable.download_queued;
                    break;
                case DOWNLOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    currentResource = R.drawable.square;
                    break;
                case DOWNLOADED:
                    // show the check button to indicate that download is finished.
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    currentResource = R.drawable.download_finished;
                    break;
                case UNKNOWN:
                    progressBar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    // falls through: unknown status is offered for download
                default:
                    currentResource = R.drawable.ic_ready_for_download;
                    clickable = true;
                    break;
            }

            // Compares the cached Integer tag with the new resource; for example, two binds that
            // are both DOWNLOADING keep the same square drawable, so a running animation is not
            // restarted.
            if (button.getTag() == null || currentResource != ((Integer) button.getTag()).intValue()) {
                button.setImageResource(currentResource);
                button.setTag(currentResource);
                if (button.getDrawable() instanceof Animatable) {
                    ((Animatable) button.getDrawable()).start();
                }
            }
            // Only the ready-for-download state keeps listeners; all other states clear both the
            // button and its layout so taps do nothing.
            if (clickable) {
                setDownloadListener(data, relativeLayout, button, progressBar);
            } else {
                button.setOnClickListener(null);
                relativeLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * One listener is shared by the layout and the button, so a tap on either runs the same
     * checks: network first, then account state, then the start of the download.
     */
    private void setDownloadListener(final VisualTitleDetailsData data, final View relativeLayout, final ImageView button, final ProgressBar progressBarBeforeDownloading) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle click for collapsed one
                if (!DeviceManager.getInstance().isNetworkAvailable()) {
                    episodeListFragment.showNetConnectionRequired(activity);
                } else if (!(StateManager.getInstance().isActiveAccount()) && !(StateManager.getInstance().isRestrictedAccount() && EntitlementManager.getInstance().isEntitled(data.getTitleId()))) {
                    // Reached when the account is not active and is not a restricted account
                    // entitled to this title; for example, a restricted account that is not
                    // entitled is prompted to sign in, while an entitled one downloads.
                    View.OnClickListener positiveClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 15007: activation request code
                            IntentManager.getInstance().intentActivation(episodeListFragment, R.id.childFragmentLayoutContentDetail, DataItemKey.ACTIVATION);
                        }
                    };
                    Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_sign_in_required),
                            activity.getString(R.string.label_please_sign_in_to_complete_this_action),
                            activity.getString(R.string.label_cancel), null, activity.getString(R.string.label_sign_in_lowercase),
                            positiveClick, Notification.NotificationDialogSize.SIZE_MEDIUM);
                }
                else {
                    // The layout's listener is detached before the fragment prepares the download,
                    // so further taps on the layout do not start it again; the button's listener
                    // stays set.
                    relativeLayout.setOnClickListener(null);
                    episodeListFragment.prepareDownloadItemFromEpiDownloadIcon(data,
                            null, null, progressBarBeforeDownloading, button);
                }
            }
        };
        // Listeners are replaced on every bind, so a recycled row never keeps the download action
        // of the title it showed before.
        relativeLayout.setOnClickListener(listener);
        button.setOnClickListener(listener);
    }

    /**
     * Looks up only the collapsed row's views; the expanded fields are filled in later by
     * addExpandedLayout.
     */
    private void initialiseViewHolder(View convertView, ListViewHolder holder) {
        holder.linearLayoutListItem = (LinearLayout) convertView.findViewById(R.id.linearLayout_listItem);
        holder.boldTextView = (TextViewFetchTv) convertView.findViewById(R.id.textView_bold_text);
        holder.titleTextView = (TextViewFetchTv) convertView.findViewById(R.id.textView_text);
        holder.collapsedButtonLayout = convertView.findViewById(R.id.linearLayout_collapsedButton);
        holder.collapsedProgressBarBeforeDownloading = (ProgressBar) convertView.findViewById(R.id.progressBar_beforeDownloading);
        holder.buyTextView = (TextViewFetchTv) convertView.findViewById(R.id.textView_buy);
        holder.playLinearLayout = convertView.findViewById(R.id.linearLayout_play);
        holder.playIndicator = (CircularProgressIndicator) convertView.findViewById(R.id.imageView_play);
        holder.playImageViewUnavailable = (ImageView) convertView.findViewById(R.id.imageView_play_unavailable);
        holder.downloadLinearLayout = convertView.findViewById(R.id.linearLayout_download);
        holder.downloadImage = (ImageView) convertView.findViewById(R.id.imageView_download);
        holder.collapse = convertView.findViewById(R.id.linearLayout_collapse);
        holder.expandedLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout_list_cell_episode_expand);
        holder.bookmarkIndicator = convertView.findViewById(R.id.view_detail_indicator);
    }

    /**
     * Caches a row's views; the expanded fields stay null until addExpandedLayout inflates the
     * detail layout, and then refer to the most recently inflated detail.
     */
    private class ListViewHolder {
        public LinearLayout linearLayoutListItem;
        public TextViewFetchTv boldTextView;
        public TextViewFetchTv titleTextView;
        public View collapsedButtonLayout;
        public ProgressBar collapsedProgressBarBeforeDownloading;
        public TextViewFetchTv buyTextView;
        public View playLinearLayout;
        public CircularProgressIndicator playIndicator; // custom view
        public ImageView playImageViewUnavailable;
        public View downloadLinearLayout;
        public ImageView downloadImage;
        public View collapse;
        public FrameLayout expandedLayout;
        // Expanded part
        public TextViewFetchTv expandedTitle;
        public TextViewFetchTv expandedDescription;
        public TextViewFetchTv expandedRunTime;
        public ProgressButton expandedPlayBuyButton;
        public View expandedPlaybackUnavailable; // linear layout
        public RelativeLayout expandedDownloadLayout;
        public LinearLayout expandedLinearLayoutButtons;
        public View expandedLine;
        public LinearLayout expandedDownloadButtonLayout;
        public ProgressBar expandedProgressBarBeforeDownloading;
        public LinearLayout expandedFlagsLayout;
        public View bookmarkIndicator;
    }

    /**
     * Records this row as the expanded one, scrolls it into view, inflates a new detail layout
     * into the row's frame, fills in its text and flags, and then applies the expanded play, buy
     * or download state.
     */
    private void addExpandedLayout(final ListViewHolder holder, final VisualTitleDetailsData data, final int position) {
        expandedPosition = position;
        expandedTitleId = data.getTitleId();

        // The scroll offset is the episode list's top minus four padding units; small devices then
        // add 2dp and scroll the detail parent, while other devices subtract half a unit and
        // scroll the fragments holder.
        if (episodeListFragment.isSmallDevice()) {
            int fixedOffset = (int) (episodeListFragment.getView().findViewById(R.id.linearLayout_episodeList).getTop() -
                    activity.getResources().getDimension(R.dimen.padding_four_unit) +
                    activity.getResources().getDimension(R.dimen.padding_2dp));
            episodeListFragment.focusOnView(R.id.linear_layout_detail_parent, position, holder.linearLayoutListItem.getHeight(), fixedOffset);
        } else {
            int fixedOffset = (int) (episodeListFragment.getView().findViewById(R.id.linearLayout_episodeList).getTop() -
                    activity.getResources().getDimension(R.dimen.padding_four_unit) -
                    activity.getResources().getDimension(R.dimen.padding_half_unit));

            episodeListFragment.focusOnView(R.id.linearLayout_detail_fragments_holder, position, holder.linearLayoutListItem.getHeight(),
                    fixedOffset);
        }

        // Earlier detail views are removed before a new one is inflated, so each expansion starts
        // from a fresh layout.
        final FrameLayout parentFrameLayout = holder.expandedLayout;
        // remove all views
        parentFrameLayout.removeAllViews();
        // inflate
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View child = layoutInflater.inflate(R.layout.layout_episode_list_cell_detail, parentFrameLayout, false);
        parentFrameLayout.addView(child);
        holder.expandedTitle = (TextViewFetchTv) child.findViewById(R.id.textView_expanded_title);
        holder.expandedDescription = (TextViewFetchTv) child.findViewById(R.id.textView_description);
        holder.expandedRunTime = (TextViewFetchTv) child.findViewById(R.id.textView_runTime);
        holder.expandedPlayBuyButton = (ProgressButton) child.findViewById(R.id.button_play);
        holder.expandedPlaybackUnavailable = child.findViewById(R.id.linearLayout_playbackUnavailable);
        holder.expandedDownloadLayout = (RelativeLayout) child.findViewById(R.id.relativeLayout_download_button);
        holder.expandedLinearLayoutButtons = (LinearLayout) child.findViewById(R.id.linearLayout_buttons);
        holder.expandedLine = child.findViewById(R.id.expanded_line);
        holder.expandedDownloadButtonLayout = (LinearLayout) child.findViewById(R.id.linearLayout_download_button);
        holder.expandedProgressBarBeforeDownloading = (ProgressBar) child.findViewById(R.id.progressBar_beforeDownloading);
        holder.expandedFlagsLayout = (LinearLayout) child.findViewById(R.id.linearLayout_flags_episode);

        // listener to the view tree observer, if the title has two lines
        ViewTreeObserver.OnPreDrawListener vtoListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                generateSecondExpandedTitle(holder, data.getTitle());
                holder.titleTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };
        // Waits for the next draw so the collapsed title has a layout whose ellipsis can be
        // measured.
        holder.titleTextView.getViewTreeObserver().addOnPreDrawListener(vtoListener);

        // Runtime text is the runtime label followed by the duration as formatted by
        // Functionality.formatDuration.
        holder.expandedDescription.setText(data.getSynopsis());
        holder.expandedRunTime.setText(activity.getString(R.string.label_runtime) + " " + Functionality.formatDuration(activity, data.getDuration(), false, true));

        // Flags are added only when a utility fragment was supplied.
        if (detailsUtilityFragment != null) {
            detailsUtilityFragment.addFlags(activity, holder.expandedFlagsLayout, data, true);
        }

        // Hide collapsed button layout, show exanded layout
        expandCollapseButtonLayout(holder, true, data.getTitle());

        // update play buy download panel with the correct layout
        setPlayBuyDownloadButtonStatus(holder, position, true);
        // listener
        holder.collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseEpisodeDetail(holder, data, position, parentFrameLayout);
            }
        });
    }

    /**
     * Shows the full title in the expanded detail only when the one-line row title was cut short;
     * with no layout yet nothing changes, and with no lines the expanded title is hidden.
     */
    private void generateSecondExpandedTitle(ListViewHolder holder, String title) {
        final Layout layout = holder.titleTextView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                // Check if the string was ellipsized
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                // For example, a long title whose last line ends in an ellipsis has an ellipsis
                // count above zero, so the full title appears below.
                if (ellipsisCount > 0) {
                    holder.expandedTitle.setVisibility(View.VISIBLE);
                    holder.expandedTitle.setText(title);
                } else {
                    holder.expandedTitle.setVisibility(View.GONE);
                }
            } else {
                holder.expandedTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collapses a row through its raw view by looking up ids instead of a holder, and leaves
     * expandedPosition and expandedTitleId unchanged.
     */
    public void collapseEpisodeDetail(View v, int position) {
        // change layout
        v.findViewById(R.id.linearLayout_collapsedButton).setVisibility(View.VISIBLE);
        v.findViewById(R.id.linearLayout_collapse).setVisibility(View.GONE);
        ((LinearLayout) v.findViewById(R.id.linearLayout_listItem)).setBackground(ApiHandler.getDrawable(activity, R.drawable.selector_linearlayout));
        // remove expanded layout
        ((ViewGroup) v.findViewById(R.id.frameLayout_list_cell_episode_expand)).removeAllViews();
        // set button
        if (position < dataList.size()) {
            // The position check skips button setup when the position is outside the current list.
            final VisualTitleDetailsData data = dataList.get(position);
            // Only playable episodes have their collapsed download control restored; other rows
            // keep whatever their last bind set.
            if (data.isPlayable(purchasableItemList)) {
                View downloadLayout = v.findViewById(R.id.linearLayout_download);
                ImageView downloadButton = (ImageView) v.findViewById(R.id.imageView_download);
                ProgressBar progressBarBeforeDownload = (ProgressBar) v.findViewById(R.id.progressBar_beforeDownloading);
                // show or hide download button according to the download ability
                if (data.isDownloadable()) {
                    downloadLayout.setVisibility(View.VISIBLE);
                    setCollapsedDownloadStatusImpl(data, downloadLayout, downloadButton, progressBarBeforeDownload, downloadButton, 0);
                } else {
                    downloadLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears the expansion state first, so the next tap on any row takes the path for nothing
     * expanded.
     */
    private void collapseEpisodeDetail(ListViewHolder holder, VisualTitleDetailsData data, int position, FrameLayout parentFrameLayout) {
        expandedPosition = null;
        expandedTitleId = null;

        expandCollapseButtonLayout(holder, false, data.getTitle());

        // Rebinds the collapsed play, buy or download controls, because the expanded state hid or
        // replaced them.
        setPlayBuyDownloadButtonStatus(holder, position, false);
        holder.linearLayoutListItem.setBackground(ApiHandler.getDrawable(activity, R.drawable.selector_linearlayout));

        parentFrameLayout.removeAllViews();
    }

    /**
     * Swaps the collapsed buttons for the collapse control, or back, and always keeps the title to
     * one line ending in an ellipsis, which generateSecondExpandedTitle measures.
     */
    private void expandCollapseButtonLayout(ListViewHolder holder, boolean isExpand, String title) {

        if (isExpand) {
            holder.collapsedButtonLayout.setVisibility(View.GONE);
            holder.collapse.setVisibility(View.VISIBLE);
        } else {
            holder.collapsedButtonLayout.setVisibility(View.VISIBLE);
            holder.collapse.setVisibility(View.GONE);
        }
        holder.titleTextView.setMaxLines(1);
        holder.titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        holder.titleTextView.setText(title);
    }

    /**
     * Returns null when no row is expanded.
     */
    public String getExpandedTitleId() {
        return expandedTitleId;
    }

    // Always builds the list from the fragment's top-level data, whatever is passed in
    @Override
    public List<Season> getSeasonList(VisualTitleDetailsData data, PurchaseCheck entitlementManager,
                                      BookmarkRepository bookmarkRepository) {
        // The fragment's top-level data, the shared EntitlementManager and a new
        // BookmarkRepository for the application go to the interface's default implementation.
        return PlayContentInterface.DefaultImpls.getSeasonList(this, episodeListFragment.getHighestLevelData(),
                EntitlementManager.getInstance(), new BookmarkRepository(activity.getApplication()));
    }

    /**
     * Delegates unchanged to the interface's default thumbnail URL builder.
     */
    @Override
    public String formThumbnailURL(String thumbnailUrl, PlaybackSource internetServiceProvider) {
        return PlayContentInterface.DefaultImpls.formThumbnailURL(this, thumbnailUrl, internetServiceProvider);
    }
}
