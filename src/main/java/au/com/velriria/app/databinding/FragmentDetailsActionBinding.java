/*
 * Wraps the views of the fragment_details_action layout in one object whose fields reach each view
 * directly, so callers avoid repeated id lookups. Either inflate call builds the view tree and
 * passes its root to bind, which looks up every view by id and then calls the private constructor.
 * Views marked @NonNull are required: if any is absent, bind throws instead of returning a
 * half-filled object. Views marked @Nullable are optional and stored as found, possibly null. The
 * playback-unavailable area is kept as its own nested binding rather than as a plain view.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class FragmentDetailsActionBinding implements ViewBinding {
  /**
   * The exact view given to bind; getRoot returns it unchanged and it is not itself searched by
   * id.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ButtonFetchTv buttonBuy;

  @NonNull
  public final TextViewFetchTv buttonDownloadSeason;

  @Nullable
  public final ImageView imageFirstFree;

  @Nullable
  public final ImageView imageViewChange;

  @NonNull
  public final ImageView imageViewDownloaded;

  @Nullable
  public final SimpleDraweeView imageViewImage;

  @NonNull
  public final LinearLayout linearLayoutDetailActionDownloadButton;

  @NonNull
  public final LinearLayout linearLayoutDownload;

  /**
   * Holds a binding built over the included view rather than the view, so that area's children are
   * reached through this object.
   */
  @NonNull
  public final LayoutPlaybackUnavailableBinding linearLayoutPlaybackUnavailable;

  @Nullable
  public final LinearLayout linearLayoutTitle;

  @Nullable
  public final ProgressBar progressBarBookmark;

  @NonNull
  public final ProgressBar progressBarSeasonDownload;

  @NonNull
  public final RelativeLayout relativeLayoutDownloadSeason;

  @NonNull
  public final TextViewFetchTv rentalExpiry;

  @NonNull
  public final TextViewFetchTv restrictedAccount;

  @Nullable
  public final TextViewFetchTv textViewChange;

  @Nullable
  public final TextViewFetchTv textViewGenre;

  @Nullable
  public final TextViewFetchTv textViewTitle;

  @NonNull
  public final TextViewFetchTv textviewMovieCredit;

  /**
   * Only stores references; all lookups and checks have already run in bind.
   */
  private FragmentDetailsActionBinding(@NonNull View rootView, @NonNull ButtonFetchTv buttonBuy,
      @NonNull TextViewFetchTv buttonDownloadSeason, @Nullable ImageView imageFirstFree,
      @Nullable ImageView imageViewChange, @NonNull ImageView imageViewDownloaded,
      @Nullable SimpleDraweeView imageViewImage,
      @NonNull LinearLayout linearLayoutDetailActionDownloadButton,
      @NonNull LinearLayout linearLayoutDownload,
      @NonNull LayoutPlaybackUnavailableBinding linearLayoutPlaybackUnavailable,
      @Nullable LinearLayout linearLayoutTitle, @Nullable ProgressBar progressBarBookmark,
      @NonNull ProgressBar progressBarSeasonDownload,
      @NonNull RelativeLayout relativeLayoutDownloadSeason, @NonNull TextViewFetchTv rentalExpiry,
      @NonNull TextViewFetchTv restrictedAccount, @Nullable TextViewFetchTv textViewChange,
      @Nullable TextViewFetchTv textViewGenre, @Nullable TextViewFetchTv textViewTitle,
      @NonNull TextViewFetchTv textviewMovieCredit) {
    this.rootView = rootView;
    this.buttonBuy = buttonBuy;
    this.buttonDownloadSeason = buttonDownloadSeason;
    this.imageFirstFree = imageFirstFree;
    this.imageViewChange = imageViewChange;
    this.imageViewDownloaded = imageViewDownloaded;
    this.imageViewImage = imageViewImage;
    this.linearLayoutDetailActionDownloadButton = linearLayoutDetailActionDownloadButton;
    this.linearLayoutDownload = linearLayoutDownload;
    this.linearLayoutPlaybackUnavailable = linearLayoutPlaybackUnavailable;
    this.linearLayoutTitle = linearLayoutTitle;
    this.progressBarBookmark = progressBarBookmark;
    this.progressBarSeasonDownload = progressBarSeasonDownload;
    this.relativeLayoutDownloadSeason = relativeLayoutDownloadSeason;
    this.rentalExpiry = rentalExpiry;
    this.restrictedAccount = restrictedAccount;
    this.textViewChange = textViewChange;
    this.textViewGenre = textViewGenre;
    this.textViewTitle = textViewTitle;
    this.textviewMovieCredit = textviewMovieCredit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailsActionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters, so the
    // caller must size it when adding it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailsActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view by hand afterwards, while still passing parent
    // so the root's layout parameters are built for it; when attachToParent is true, parent must
    // be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_details_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailsActionBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id, which names it in the exception.
    int id;
    // id is reassigned before every lookup, optional ones included, so at a break it holds exactly
    // the id whose lookup just came back null; required checks run in this order, so the earliest
    // missing view is the one reported even if later ones are also missing.
    missingId: {
      id = R.id.button_buy;
      ButtonFetchTv buttonBuy = ViewBindings.findChildViewById(rootView, id);
      if (buttonBuy == null) {
        break missingId;
      }

      id = R.id.button_download_season;
      TextViewFetchTv buttonDownloadSeason = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownloadSeason == null) {
        break missingId;
      }

      // No null check here: a missing optional view is stored as null and bind carries on.
      id = R.id.image_first_free;
      ImageView imageFirstFree = ViewBindings.findChildViewById(rootView, id);

      id = R.id.imageView_change;
      ImageView imageViewChange = ViewBindings.findChildViewById(rootView, id);

      id = R.id.imageView_downloaded;
      ImageView imageViewDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDownloaded == null) {
        break missingId;
      }

      id = R.id.imageView_image;
      SimpleDraweeView imageViewImage = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linearLayout_detail_action_download_button;
      LinearLayout linearLayoutDetailActionDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDetailActionDownloadButton == null) {
        break missingId;
      }

      id = R.id.linearLayout_download;
      LinearLayout linearLayoutDownload = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDownload == null) {
        break missingId;
      }

      id = R.id.linearLayout_playbackUnavailable;
      View linearLayoutPlaybackUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPlaybackUnavailable == null) {
        break missingId;
      }
      // Built only after the null check above, so the nested binding never receives a null view;
      // whatever it requires of that view's children is checked inside its own bind.
      LayoutPlaybackUnavailableBinding binding_linearLayoutPlaybackUnavailable = LayoutPlaybackUnavailableBinding.bind(linearLayoutPlaybackUnavailable);

      id = R.id.linearLayout_title;
      LinearLayout linearLayoutTitle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.progressBar_bookmark;
      ProgressBar progressBarBookmark = ViewBindings.findChildViewById(rootView, id);

      id = R.id.progressBar_season_download;
      ProgressBar progressBarSeasonDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSeasonDownload == null) {
        break missingId;
      }

      id = R.id.relativeLayout_download_season;
      RelativeLayout relativeLayoutDownloadSeason = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutDownloadSeason == null) {
        break missingId;
      }

      id = R.id.rental_expiry;
      TextViewFetchTv rentalExpiry = ViewBindings.findChildViewById(rootView, id);
      if (rentalExpiry == null) {
        break missingId;
      }

      id = R.id.restricted_account;
      TextViewFetchTv restrictedAccount = ViewBindings.findChildViewById(rootView, id);
      if (restrictedAccount == null) {
        break missingId;
      }

      id = R.id.textView_change;
      TextViewFetchTv textViewChange = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView_genre;
      TextViewFetchTv textViewGenre = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView_title;
      TextViewFetchTv textViewTitle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textview_movie_credit;
      TextViewFetchTv textviewMovieCredit = ViewBindings.findChildViewById(rootView, id);
      if (textviewMovieCredit == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; optional views are passed in as found.
      return new FragmentDetailsActionBinding(rootView, buttonBuy, buttonDownloadSeason,
          imageFirstFree, imageViewChange, imageViewDownloaded, imageViewImage,
          linearLayoutDetailActionDownloadButton, linearLayoutDownload,
          binding_linearLayoutPlaybackUnavailable, linearLayoutTitle, progressBarBookmark,
          progressBarSeasonDownload, relativeLayoutDownloadSeason, rentalExpiry, restrictedAccount,
          textViewChange, textViewGenre, textViewTitle, textviewMovieCredit);
    }
    // Example: if button_buy is found but button_download_season is not, id still holds
    // R.id.button_download_season, so getResourceName gives the full name ending in
    // id/button_download_season and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
