/*
 * Drives the action area of a content details screen: the thumbnail, the free-trial badge, the
 * title status, and the buy/play, download, season-download, trailer and wishlist controls. Data
 * arrives through newInstance or updateData, and setData renders it. setButtonsStatus then chooses
 * which buttons show, passing most rendering and click work to the parent ContentDetailsFragment.
 * The wishlist toggle runs a WishListItem task and updates the local isWishlisted flag. While
 * resumed, the fragment is registered on the EventBus, so WishlistChangedResponse events refresh
 * the wishlist row.
 */
package au.com.velriria.app.fragment.detail;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.ContentDetailsFragment;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.WishListManager;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.server.WishListItem;
import au.com.velriria.library.app.type.AccountType;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.commands.parameters.incoming.WishlistChangedResponse;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.library.video.download.repo.DownloadedRepository;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailsActionFragment extends DetailsUtilityFragment {
    /**
     * Set in onCreateView. Methods that read it assume the view has been created.
     */
    private Activity activity;
    private ContentDetailsFragment parentFragment;
    /**
     * The container for the single-title download controls. This is a different view from the
     * season download layout that setDownloadSeasonButtonStatus looks up under the same local
     * name.
     */
    public LinearLayout downloadLayout;
    private String rootParentId;
    private List<String> purchasableItemList;
    private List<VisualTitleDetailsData> seasonList;
    private Map<String, List<String>> packageAvailabilityMap;
    /**
     * Local copy of the wishlist state. setWishlistButtonStatus refreshes it from WishListManager,
     * and a successful wishlist request flips it.
     */
    private boolean isWishlisted;
    /**
     * Kept across view recreation so onCreateView can hand back the same inflated hierarchy
     * instead of inflating again.
     */
    private View fragmentView = null;
    /**
     * The subtype fixed at creation, used only by setDownloadQueueState. Other methods use
     * selectedDetailsData.getSubType(), which follows updateData.
     */
    private ContentSubType type;
    private int downloadBackgroundColor;
    private String downloadImageUrl;
    private DetailsActionViewModel viewModel;
    private VisualTitleDetailsData selectedDetailsData;

    /**
     * The creation inputs are stored straight into fields rather than an arguments Bundle. setData
     * and setButtonsStatus read them later, once the view exists.
     */
    public static DetailsActionFragment newInstance(ContentDetailsFragment parentFragment, VisualTitleDetailsData detailsData, List<VisualTitleDetailsData> seasonList, String rootParentId, List<String> purchaseItemList, Map<String, List<String>> packageAvailabilityMap, int downloadBackgroundColor, String downloadBackgroundUrl, ContentSubType type) {
        DetailsActionFragment fragment = new DetailsActionFragment();
        fragment.parentFragment = parentFragment;
        fragment.rootParentId = rootParentId;
        fragment.selectedDetailsData = detailsData;
        fragment.purchasableItemList = purchaseItemList;
        fragment.packageAvailabilityMap = packageAvailabilityMap;
        fragment.seasonList = seasonList;
        fragment.downloadBackgroundColor = downloadBackgroundColor;
        fragment.downloadImageUrl = downloadBackgroundUrl;
        fragment.type = type;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // ViewModelProviders.of(this) hands back the same DetailsActionViewModel for this fragment
        // on later calls. The factory supplies the download repository and entitlement manager it
        // queries.
        viewModel = ViewModelProviders.of(this, new DetailsActionViewModelFactory(DownloadedRepository.Companion.getInstance(activity.getApplication()), EntitlementManager.getInstance())).get(DetailsActionViewModel.class);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_details_action, container, false);
            downloadLayout = fragmentView.findViewById(R.id.linearLayout_download);
        } else {
            ViewGroup parent = ((ViewGroup) fragmentView.getParent());
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fragmentView is the same object as the view parameter here, since onCreateView always
        // returns it.
        Functionality.adjustViewHeightAccordingToFontSize(activity, fragmentView.findViewById(R.id.relativeLayout_download_button), false);
        setData();
    }

    public void updateData(VisualTitleDetailsData detailsData, List<VisualTitleDetailsData> seasonList, String rootParentId,
                           List<String> purchaseItemList, Map<String, List<String>> packageAvailabilityMap) {
        // Before the view exists the call does nothing, and the fields keep the values given to
        // newInstance.
        if (fragmentView != null) {
            this.rootParentId = rootParentId;
            this.selectedDetailsData = detailsData;
            this.purchasableItemList = purchaseItemList;
            this.packageAvailabilityMap = packageAvailabilityMap;
            this.seasonList = seasonList;
            setData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler is created on each resume. wishlistChanged posts to it, and events only
        // arrive after this registration, so it is set whenever they do.
        handler = new Handler();
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    /**
     * Changes the main button text to Resume when bookmark > 0 and to Play otherwise, but only if
     * the playing item belongs to the shown title.
     */
    public void updateFragmentPlayButtonToResume(String itemId, long bookmark) {
        if (fragmentView == null) {
            return;
        }
        // This local hides the field of the same name. It follows the currently selected data, not
        // the creation-time subtype.
        ContentSubType type = selectedDetailsData.getSubType();

        Button button = (Button) fragmentView.findViewById(R.id.button_buy);
        if (type == ContentSubType.Season && playingItemBelongsToSeason(itemId)) {
            // Leaves a Buy label alone, so a season that still needs buying is not relabelled as
            // playable.
            if (!button.getText().toString().startsWith(getString(R.string.label_buy_without_price))) {
                String text;
                if (bookmark > 0) {
                    text = activity.getString(R.string.label_resume);
                } else {
                    text = activity.getString(R.string.label_play);
                }
                button.setText(text);
            }
        } else if (type == ContentSubType.Movie && selectedDetailsData.getTitleId().equals(itemId)) {
            String buttonText;
            if (bookmark > 0) {
                buttonText = activity.getString(R.string.label_resume);
            } else {
                buttonText = activity.getString(R.string.label_play);
            }
            button.setText(buttonText);
            updateMovieBookmarkIndicator();

            Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(selectedDetailsData.getTitleId());
            if (entitlement != null && entitlement.getDuration() > 0) {
                parentFragment.displayExpiry(entitlement);
            }
        }
    }

    /**
     * Called at the end of setData, so its containsFreeChildren test decides the badge's final
     * visibility, after setData's isFreeTrial test. The badge shows only when the user is entitled
     * neither to the title nor to any episode of the season.
     */
    public void updateFirstEpisodeFreeIcon() {
        if (!isSmallDevice()) {
            ImageView freeTrialImageView = fragmentView.findViewById(R.id.image_first_free);
            if (selectedDetailsData.containsFreeChildren() && !EntitlementManager.getInstance().isEntitled(selectedDetailsData.getTitleId()) && !EntitlementManager.getInstance().isSeasonHasOneEntitlement(selectedDetailsData)) {
                freeTrialImageView.setVisibility(View.VISIBLE);
            } else {
                freeTrialImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear scan over the season's children that stops at the first title id equal to itemId. A
     * season with no children yields false.
     */
    private boolean playingItemBelongsToSeason(String itemId) {
        boolean playingItemBelongsToSeason = false;

        for (VisualTitleDetailsData episode : selectedDetailsData.getChildren()) {
            if (episode.getTitleId().equals(itemId)) {
                playingItemBelongsToSeason = true;
                break;
            }
        }

        return playingItemBelongsToSeason;
    }

    private void setData() {
        // With null data nothing is rendered or rebound, and the previous view state remains.
        if (selectedDetailsData != null) {
            SimpleDraweeView displayImageView = fragmentView.findViewById(R.id.imageView_image);
            // Starts as the fragment's own image. On small devices it is swapped for the
            // activity-level image below, and whichever one remains is handed to the share
            // listener.
            ImageView actionImageView = displayImageView;
            if (actionImageView != null) {
                displayThumbnail(displayImageView);
            }
            ImageView freeTrialImageView = fragmentView.findViewById(R.id.image_first_free);
            if (!isSmallDevice()) {
                if (selectedDetailsData.isFreeTrial() && !EntitlementManager.getInstance().isEntitled(selectedDetailsData.getTitleId()) && !EntitlementManager.getInstance().isSeasonHasOneEntitlement(selectedDetailsData)) {
                    freeTrialImageView.setVisibility(View.VISIBLE);
                } else {
                    freeTrialImageView.setVisibility(View.GONE);
                }
            }
            // Show title
            if (isSmallDevice()) {
                actionImageView = this.activity.findViewById(R.id.imageView_image);
                if (selectedDetailsData.getSubType() == ContentSubType.Season) {
                    View titleLayout = fragmentView.findViewById(R.id.linearLayout_title);
                    titleLayout.setVisibility(View.VISIBLE);
                    // Show text
                    setDetailFragmentSeasonHeaderData(parentFragment, selectedDetailsData, seasonList, rootParentId,
                            purchasableItemList, packageAvailabilityMap, fragmentView, downloadBackgroundColor, downloadImageUrl);
                }
            } else {
                View stateView = fragmentView.findViewById(R.id.linearLayout_state);
                parentFragment.showTitleStatus(stateView, selectedDetailsData, purchasableItemList, packageAvailabilityMap);
                ProgressBar bookmarkProgressBar = fragmentView.findViewById(R.id.progressBar_bookmark);
                parentFragment.showBookmarkIndicator(bookmarkProgressBar, selectedDetailsData);
            }
            // Share button
            if (this.activity.findViewById(R.id.imageView_share) != null) {
                parentFragment.setShareButtonOnClickListener(activity,
                        activity.findViewById(R.id.imageView_share), selectedDetailsData, actionImageView);
            }
            updateFirstEpisodeFreeIcon();
            setButtonsStatus();
        }
    }

    /**
     * Sets the visibility of every button in one pass. Only the first of four branches that
     * matches applies, in this order: buy, restricted movie box, playable, and coming soon. The
     * season download button is always refreshed afterwards.
     */
    private void setButtonsStatus() {
        Button buyButton = (Button) fragmentView.findViewById(R.id.button_buy);
        View errorBuyMessage = fragmentView.findViewById(R.id.linearLayout_playbackUnavailable);
        TextView expiryTextView = fragmentView.findViewById(R.id.rental_expiry);
        // The rental expiry is hidden at the start of each pass. Any later display has to come
        // from another call, such as the one in updateFragmentPlayButtonToResume.
        expiryTextView.setVisibility(View.GONE);
        if (shouldShowBuyButton()) {
            // A title that is not HLS cannot be bought for playback, so the unavailable message
            // replaces the buy button.
            if (!selectedDetailsData.isHls()) {
                errorBuyMessage.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.GONE);
            } else {
                errorBuyMessage.setVisibility(View.GONE);
                buyButton.setVisibility(View.VISIBLE);
                parentFragment.setBuyButtonStatus(buyButton, selectedDetailsData);
            }
            // Stays true for non-season titles. For a season it turns false as soon as any episode
            // has an entitlement, and then the trailer/wishlist row is hidden.
            boolean seasonWithNoChild = true;
            if (selectedDetailsData.getSubType() == ContentSubType.Season) {
                for (VisualTitleDetailsData episode : selectedDetailsData.getChildren()) {
                    Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(episode.getTitleId());
                    if (entitlement != null) {
                        seasonWithNoChild = false;
                        break;
                    }
                }
            }
            showTrailerWishlistButtonsLayout(seasonWithNoChild);
            showDownloadButtonLayout(false);
            showRestrictedAccountText();
        } else if (viewModel.isRestrictedAccount() && parentFragment.isMovieBox()) {
            errorBuyMessage.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            showDownloadButtonLayout(false);
            showTrailerWishlistButtonsLayout(parentFragment.isMovieBox());
            showRestrictedAccountText();
        } else if (selectedDetailsData.isPlayable(purchasableItemList) || parentFragment.isMovieBox()) {
            // The non-HLS block applies only to MOBILE_ONLY accounts. Other account types still
            // get the play button for non-HLS content.
            if (!selectedDetailsData.isHls() && SetTopBoxManager.getInstance(activity).getAccountType() == AccountType.MOBILE_ONLY) {
                errorBuyMessage.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.GONE);
                showDownloadButtonLayout(false);
            } else {
                errorBuyMessage.setVisibility(View.GONE);
                buyButton.setVisibility(View.VISIBLE);
                boolean downloadable = true;
                // Whole seasons never use the single-title download button; they use the season
                // download button instead. For example, a downloadable episode gives true, while a
                // downloadable season gives false.
                if (!selectedDetailsData.isDownloadable() || selectedDetailsData.getSubType() == ContentSubType.Season) {
                    downloadable = false;
                }
                String bufferUrl = selectedDetailsData.getContentHlsUrl();
                parentFragment.setPlayButtonStatus(buyButton, selectedDetailsData, bufferUrl, true, false, purchasableItemList);
                showDownloadButtonLayout(downloadable);
            }
            // In the playable branch the trailer/wishlist row shows only on a movie box.
            showTrailerWishlistButtonsLayout(parentFragment.isMovieBox());
        } else {
            // A title that is neither buyable nor playable changes nothing here unless it is
            // coming soon. In that case only the trailer/wishlist row is shown.
            if (isComingSoon(selectedDetailsData)) {
                buyButton.setVisibility(View.GONE);
                showTrailerWishlistButtonsLayout(true);
                showDownloadButtonLayout(false);
                errorBuyMessage.setVisibility(View.GONE);
            }
        }
        // Passing true rebinds the click listener so it captures the current selectedDetailsData.
        setDownloadSeasonButtonStatus(true);
    }

    public void updateMovieBookmarkIndicator() {
        // On small devices the bookmark bar lives in the activity layout, not in this fragment's
        // layout.
        ProgressBar progressBar = isSmallDevice() ? (ProgressBar) activity.findViewById(R.id.progressBar_bookmark) : (ProgressBar) fragmentView.findViewById(R.id.progressBar_bookmark);
        parentFragment.showBookmarkIndicator(progressBar, selectedDetailsData);
    }

    public void setDownloadSeasonButtonStatus(boolean needInitClickListener) {
        if (fragmentView != null) {
            RelativeLayout downloadSeasonLayout = fragmentView.findViewById(R.id.relativeLayout_download_season);
            // The parent's enableSeasonDownload flag turns the feature off completely, before any
            // season checks run.
            if (!parentFragment.enableSeasonDownload) {
                downloadSeasonLayout.setVisibility(View.GONE);
                return;
            }
            LinearLayout downloadLayout = fragmentView.findViewById(R.id.linearLayout_detail_action_download_button);
            TextViewFetchTv downloadText = fragmentView.findViewById(R.id.button_download_season);
            ProgressBar progressBar = fragmentView.findViewById(R.id.progressBar_season_download);

            ContentSubType type = selectedDetailsData.getSubType();
            // Shown when the season itself is entitled or when every child has been purchased.
            // Both checks are evaluated for any subtype, but only a Season uses the result.
            boolean shouldShowDownloadSeasonButton = selectedDetailsData.getEntitlement(selectedDetailsData.getTitleId()) != null || selectedDetailsData.allChildrenPurchased(selectedDetailsData);
            if (type == ContentSubType.Season && shouldShowDownloadSeasonButton) {
                progressBar.setVisibility(View.GONE);
                String text = activity.getString(R.string.label_download_season);

                List<VisualTitleDetailsData> seasonItems = selectedDetailsData.getChildren();
                // The season id comes from the first child's parent id, so this path needs at
                // least one child. With an empty list, get(0) throws IndexOutOfBoundsException.
                String seasonId = String.valueOf(seasonItems.get(0).getParentId());
                int downloadsOfSeason = viewModel.retrieveSeasonDownloadNumberFromState(seasonId, viewModel.getDownloadingStates());
                int downloadedOfSeason = viewModel.retrieveSeasonDownloadNumberFromState(seasonId, viewModel.getDownloadedState());

                // The button is re-enabled and its progress bar hidden here. This undoes the
                // disabled state that cancelSeasonDownload and the click handler set.
                downloadLayout.setEnabled(true);
                downloadLayout.setAlpha(1f);

                // Example for a 10-episode season: any episode still downloading gives "cancel"; 0
                // downloading and 4 downloaded gives "download remaining"; 0 downloading and all
                // 10 downloaded keeps the default text but disables the button at half opacity.
                if (downloadsOfSeason > 0) {
                    text = activity.getString(R.string.label_cancel_download);
                } else if (downloadedOfSeason > 0 && downloadedOfSeason < seasonItems.size()) {
                    text = activity.getString(R.string.label_download_remaining_season);
                } else if (downloadedOfSeason == seasonItems.size()){
                    downloadLayout.setEnabled(false);
                    downloadLayout.setAlpha(0.5f);
                }
                downloadSeasonLayout.setVisibility(View.VISIBLE);
                downloadText.setText(text);
                downloadLayout.refreshDrawableState();
                downloadLayout.invalidate();

                if (needInitClickListener) {
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click action is chosen by comparing the current label with the
                            // cancel string, so the label text is the state that decides between
                            // cancel and download.
                            if (downloadText.getText().toString().equals(activity.getString(R.string.label_cancel_download))) {
                                parentFragment.deleteOrCancelDownloadPopupConfirm(selectedDetailsData, null, null, null, null);
                            } else {
                                // The button is disabled before the episode downloads are queued.
                                // This blocks a second tap until the next status refresh
                                // re-enables it.
                                downloadLayout.setEnabled(false);
                                downloadLayout.setAlpha(0.5f);
                                downloadSeason(selectedDetailsData);
                            }
                        }
                    });
                }
            } else {
                downloadSeasonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enabled buttons are fully opaque and disabled ones are at half opacity, matching the
     * disabled look used for the season download button.
     */
    private void updateButtonStatus(ButtonFetchTv button, boolean valid) {
        button.setEnabled(valid);
        button.setAlpha(valid ? 1f : 0.5f);
    }

    private void downloadSeason(VisualTitleDetailsData item) {
        // Each child episode of the given season is passed to the parent in a single batch.
        List<VisualTitleDetailsData> detailsDataList = item.getChildren();
        parentFragment.prepareMultipleEpisodesDownload(detailsDataList);
    }

    /**
     * The layout is chosen by the subtype given at creation. Each call appends another inflated
     * child to downloadLayout, showing the queued state and hiding the progress bar.
     */
    public void setDownloadQueueState() {
        int layoutId = R.layout.layout_downloading_episode;
        if (type == ContentSubType.Movie) {
            layoutId = R.layout.layout_downloading_movie;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup downloadingLayout = (ViewGroup) inflater.inflate(layoutId, downloadLayout, false);
        downloadLayout.addView(downloadingLayout);

        Functionality.adjustViewHeightAccordingToFontSize(activity, downloadingLayout.findViewById(R.id.linearLayout_queued_downloading), false);
        Functionality.adjustViewHeightAccordingToFontSize(activity, downloadingLayout.findViewById(R.id.progressBar_download), false);
        Functionality.adjustViewHeightAccordingToFontSize(activity, downloadingLayout.findViewById(R.id.button_cancel_download), true);

        LinearLayout downloadQueueLayout = downloadingLayout.findViewById(R.id.linearLayout_download_queued);
        ProgressBar downloadProgressBar = downloadingLayout.findViewById(R.id.progressBar_download);

        downloadQueueLayout.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.GONE);
    }

    public void cancelSeasonDownload() {
        // Both queued and active downloads count as cancellable.
        List<Status> states = new ArrayList<>();
        states.add(Status.READYFORDOWNLOAD);
        states.add(Status.DOWNLOADING);

        List<String> deleteExternalIDs = viewModel.getDownloadedItemIDs(states);
        LinearLayout downloadButtonLayout = fragmentView.findViewById(R.id.linearLayout_detail_action_download_button);
        TextViewFetchTv downloadButtonText = fragmentView.findViewById(R.id.button_download_season);
        // Shows the button as busy. setDownloadSeasonButtonStatus is what hides the spinner and
        // re-enables the button again.
        downloadButtonLayout.setEnabled(false);
        downloadButtonLayout.setAlpha(0.5f);
        ProgressBar downloadProgressBar = fragmentView.findViewById(R.id.progressBar_season_download);
        downloadProgressBar.setVisibility(View.VISIBLE);
        // The view model is asked to delete only when there is at least one id.
        if (deleteExternalIDs.size() > 0) {
            viewModel.deleteDownloadsByIDs(deleteExternalIDs);
        }
    }

    private boolean shouldShowBuyButton() {
        boolean shouldShowBuyButton;
        // Shown only for a purchasable, not-coming-soon title that the view model does not report
        // as purchased.
        if (selectedDetailsData.isPurchasable(purchasableItemList) && !isComingSoon(selectedDetailsData)) {
            shouldShowBuyButton = !viewModel.itemPurchased(selectedDetailsData);
        } else {
            shouldShowBuyButton = false;
        }
        return shouldShowBuyButton;
    }

    private boolean isComingSoon(VisualTitleDetailsData detailsData) {
        TitleStatus status = detailsData.getTitleStatus(activity, purchasableItemList, packageAvailabilityMap);
        // Both the plain and the wishlisted coming-soon statuses count.
        return status == TitleStatus.ComingSoon || status == TitleStatus.ComingSoonWishListed;
    }

    private void displayThumbnail(SimpleDraweeView actionImageView) {
        final TypedValue value = new TypedValue();
        // Reads the 16:9 ratio as a float from the dimension resource. Passing true resolves any
        // references, so getFloat is valid.
        this.activity.getResources().getValue(R.dimen.float_thumbnail_ratio_16_9, value, true);
        Handler handler = new Handler();
        // The height is adjusted 30 ms later on a handler bound to the calling thread's looper,
        // and the image request starts at once.
        handler.postDelayed(() -> {
            Functionality.adjustImageHeightRatio(activity, actionImageView, value.getFloat(), 0);
        }, 30);
        actionImageView.setImageURI(Uri.parse(ImageHelper.getTitleImageUrl(activity, selectedDetailsData.getTitleId(), ImageSize.TILE)));
    }

    private void showDownloadButtonLayout(boolean shouldShow) {
        if (shouldShow) {
            parentFragment.setDownloadButtonStatus(downloadLayout,
                    (LinearLayout) fragmentView.findViewById(R.id.linearLayout_download_button),
                    selectedDetailsData,
                    (ProgressBar) fragmentView.findViewById(R.id.progressBar_beforeDownloading), null);
            // The parent sets up the download controls before the container is shown. When hidden,
            // the parent is not called at all.
            downloadLayout.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The trailer status must be set before the wishlist status, because setWishlistButtonStatus
     * reads the trailer button's visibility to decide margins and whether the row stays visible.
     */
    private void showTrailerWishlistButtonsLayout(boolean shouldShow) {
        if (shouldShow) {
            fragmentView.findViewById(R.id.linearLayout_trailer_wishlist).setVisibility(View.VISIBLE);
            Functionality.adjustViewHeightAccordingToFontSize(activity, fragmentView.findViewById(R.id.linearLayout_trailer_wishlist), false);
            setTrailerButtonStatus();
            setWishlistButtonStatus();
        } else {
            fragmentView.findViewById(R.id.linearLayout_trailer_wishlist).setVisibility(View.GONE);
        }
    }

    private void setTrailerButtonStatus() {
        Button trailerButton = (Button) fragmentView.findViewById(R.id.button_trailer);
        String trailerUrl = selectedDetailsData.getTrailerUrl(activity);
        if (trailerUrl != null && !trailerUrl.isEmpty()) {
            trailerButton.setVisibility(View.VISIBLE);
            parentFragment.setPlayButtonStatus(trailerButton, selectedDetailsData, trailerUrl, false, true, purchasableItemList);
        } else {
            trailerButton.setVisibility(View.GONE);
        }
    }

    private void setWishlistButtonStatus() {
        View wishlistLayout = fragmentView.findViewById(R.id.linearLayout_wishlist);
        Button trailerButton = (Button) fragmentView.findViewById(R.id.button_trailer);

        // Seasons never show the wishlist. If the trailer is also hidden the whole row is hidden;
        // otherwise the trailer's margins are zeroed so it fills the row alone.
        if (selectedDetailsData.getSubType() == ContentSubType.Season) {
            wishlistLayout.setVisibility(View.GONE);
            if (trailerButton.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) trailerButton.getLayoutParams();
                linearLayoutParams.setMargins(0, 0, 0, 0);
                trailerButton.setLayoutParams(linearLayoutParams);
            } else {
                fragmentView.findViewById(R.id.linearLayout_trailer_wishlist).setVisibility(View.GONE);
            }
        } else {
            if (trailerButton.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) trailerButton.getLayoutParams();
                // If it is restrict account on a non-small device, margins top is 26px, otherwise it is 0px.
                int topMargin = viewModel.isRestrictedAccount() && !(isSmallDevice()) ? 26 : 0;
                // If it is restrict account, margins right is 0px, otherwise it is 13px.
                int rightMargin = viewModel.isRestrictedAccount() ? 0 : 13;
                linearLayoutParams.setMargins(0, topMargin, rightMargin, 0);
                trailerButton.setLayoutParams(linearLayoutParams);
            }
            if (viewModel.isRestrictedAccount()) {
                wishlistLayout.setVisibility(View.GONE);
                if (isSmallDevice()) {
                    View trailerWishlistLayout = fragmentView.findViewById(R.id.linearLayout_trailer_wishlist);
                    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) trailerWishlistLayout.getLayoutParams();
                    linearLayoutParams.setMargins(0, 0, 0, 0);
                    trailerWishlistLayout.setLayoutParams(linearLayoutParams);
                }
            } else {
                wishlistLayout.setVisibility(View.VISIBLE);
            }
            // The wishlist state is re-read from WishListManager on every refresh, which keeps
            // isWishlisted aligned before the next toggle. The Season branch skips this.
            isWishlisted = WishListManager.getInstance().isWishListed(selectedDetailsData.getTitleId());
            setWishlistIcon(fragmentView.findViewById(R.id.imageView_wishlist), isWishlisted);
            wishlistLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps go through the parent's account check rather than straight to
                    // wishlistButtonOnClickListenerImpl.
                    parentFragment.checkAccountStatus(selectedDetailsData, DataItemKey.CONTENT_ACTIVITY_FROM_WISHLIST);
                }
            });
        }
    }

    private void showRestrictedAccountText() {
        if (viewModel.isRestrictedAccount()) {
            View restrictedView = fragmentView.findViewById(R.id.restricted_account);
            restrictedView.setVisibility(View.VISIBLE);
        }
    }

    public void wishlistButtonOnClickListenerImpl(boolean promptUpgrade) {
        // Logged-out users and users with neither Wi-Fi nor mobile data are stopped before any
        // request is made. The no-connection case shows an alert dialog.
        if (StateManager.getInstance().isLoggedOut()) {
            return;
        }

        if (!Functionality.isWifiAvailable(activity) && !Functionality.isMobileAvailable(activity)) {
            Notification.getInstance().showAlertDialog(activity, getString(R.string.label_no_connection), getString(R.string.label_please_check_the_internet_connection_first), Notification.NotificationDialogSize.SIZE_MEDIUM);
            return;
        }

        String itemId = selectedDetailsData.getTitleId();
        // With promptUpgrade set, entitled titles are left alone, and titles already wishlisted
        // only get their icon refreshed with no request sent.
        if (promptUpgrade) {
            if (EntitlementManager.getInstance().isEntitled(itemId)) {
                return;
            }

            if (WishListManager.getInstance().isWishListed(itemId)) {
                ImageView wishlistImageView = fragmentView.findViewById(R.id.imageView_wishlist);
                setWishlistIcon(wishlistImageView, WishListManager.getInstance().isWishListed(selectedDetailsData.getTitleId()));
                return;
            }
        }
        View wishlistButton = fragmentView.findViewById(R.id.linearLayout_wishlist);
        // The row stays unclickable until the task calls back, which blocks double toggles while
        // the request is in flight.
        wishlistButton.setClickable(false);
        ISimpleCallback onEventListener = new ISimpleCallback() {
            @Override
            public void onEvent(TaskCallback callback, String messageTitle, String message) {
                wishlistButton.setClickable(true);
                if (callback == TaskCallback.Successful) {
                    // The local flag is flipped only on success. The icon is still drawn from
                    // WishListManager, while the analytics event reads the flipped flag to choose
                    // add or remove.
                    isWishlisted = !isWishlisted;
                    ImageView wishlistImageView = fragmentView.findViewById(R.id.imageView_wishlist);
                    setWishlistIcon(wishlistImageView, WishListManager.getInstance().isWishListed(selectedDetailsData.getTitleId()));
                    DeviceAnalytics.add(isWishlisted ? AnalyticsEvent.WishlistAdd : AnalyticsEvent.WishlistRemove, new HashMap<AnalyticsDataKey, String>() {{
                        put(AnalyticsDataKey.VodTitleId, selectedDetailsData.getTitleId());
                        put(AnalyticsDataKey.ItemName, selectedDetailsData.getTitle());
                        put(AnalyticsDataKey.ItemType, AnalyticsDataKey.getItemType(selectedDetailsData.getType()));
                        String subType = AnalyticsDataKey.getItemSubType(selectedDetailsData.getType(), selectedDetailsData.getSubType(), false);
                        // The sub-type key is added only when a sub-type can be resolved.
                        if (subType != null) {
                            put(AnalyticsDataKey.ItemSubType, subType);
                        }
                    }});
                }
                // The toast shows the returned message for every outcome, success or not.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        };
        // Sends the opposite of the current local state: add when not wishlisted, remove when
        // wishlisted.
        WishListItem wishListItem = new WishListItem(activity, itemId, !isWishlisted, onEventListener);
        wishListItem.execute();
    }

    /**
     * The icon is set as a background resource and forced visible: the remove icon when
     * wishlisted, the add icon otherwise.
     */
    private void setWishlistIcon(ImageView wishlistImageView, Boolean isWishlisted) {
        int drawableId = R.drawable.ic_add_to_my_stuff;
        if (isWishlisted) {
            drawableId = R.drawable.ic_remove_from_my_stuff;
        }
        wishlistImageView.setVisibility(View.VISIBLE);
        wishlistImageView.setBackgroundResource(drawableId);
    }

    /**
     * Returns true as soon as one purchasable episode has an entitlement, and false for a season
     * with no children.
     */
    private boolean includePurchasedEpisode() {
        boolean result = false;
        for (VisualTitleDetailsData episode : selectedDetailsData.getChildren()) {
            if (episode.isPurchasable(purchasableItemList)) {
                // if purchased
                Entitlement entitlement = EntitlementManager.getInstance().getEntitlement(episode.getTitleId());
                if (entitlement != null) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Otto delivers this only while registered between onResume and onPause. The 500 ms delay lets
     * the change settle before the row is rebuilt, and the null check skips the rebuild if there
     * is no view.
     */
    @Subscribe
    public void wishlistChanged(WishlistChangedResponse wishlistChangedResponse) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragmentView != null) {
                    setWishlistButtonStatus();
                }
            }
        }, 500);
    }
}
