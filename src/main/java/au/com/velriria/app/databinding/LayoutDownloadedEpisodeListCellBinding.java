/*
 * Binds the row layout for a downloaded episode: a LinearLayout root holding a download image, a
 * play indicator, a progress bar, a radio group and button, two TextViewFetchTv labels and a plain
 * View. Inflation and bind follow one path: the root goes to bind, which resolves eight children
 * by id in field order and takes linearLayoutListItem from the root itself. The first child it
 * cannot find stops binding with a NullPointerException that names that id's resource, so a
 * returned binding always has every field set.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.CircularProgressIndicator;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutDownloadedEpisodeListCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewDownload;

  /**
   * Typed as CircularProgressIndicator, not ImageView, so the view under imageView_play must be
   * that class or bind throws ClassCastException.
   */
  @NonNull
  public final CircularProgressIndicator imageViewPlay;

  /**
   * Filled by casting the root, so it and getRoot are one object.
   */
  @NonNull
  public final LinearLayout linearLayoutListItem;

  @NonNull
  public final LinearLayout linearLayoutPlay;

  @NonNull
  public final ProgressBar progressBarDownload;

  @NonNull
  public final AppCompatRadioButton radioButtonEpisode;

  /**
   * Kept as its own field even though radioButtonEpisode is looked up separately. bind does not
   * check that the button sits inside this group.
   */
  @NonNull
  public final RadioGroup radiogroup;

  @NonNull
  public final TextViewFetchTv textViewBoldText;

  @NonNull
  public final TextViewFetchTv textViewText;

  /**
   * Held only as a plain View, so any view type under view_isPlaying satisfies bind.
   */
  @NonNull
  public final View viewIsPlaying;

  private LayoutDownloadedEpisodeListCellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewDownload, @NonNull CircularProgressIndicator imageViewPlay,
      @NonNull LinearLayout linearLayoutListItem, @NonNull LinearLayout linearLayoutPlay,
      @NonNull ProgressBar progressBarDownload,
      @NonNull AppCompatRadioButton radioButtonEpisode, @NonNull RadioGroup radiogroup,
      @NonNull TextViewFetchTv textViewBoldText, @NonNull TextViewFetchTv textViewText,
      @NonNull View viewIsPlaying) {
    this.rootView = rootView;
    this.imageViewDownload = imageViewDownload;
    this.imageViewPlay = imageViewPlay;
    this.linearLayoutListItem = linearLayoutListItem;
    this.linearLayoutPlay = linearLayoutPlay;
    this.progressBarDownload = progressBarDownload;
    this.radioButtonEpisode = radioButtonEpisode;
    this.radiogroup = radiogroup;
    this.textViewBoldText = textViewBoldText;
    this.textViewText = textViewText;
    this.viewIsPlaying = viewIsPlaying;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDownloadedEpisodeListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDownloadedEpisodeListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row's own root and not the parent. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.layout_downloaded_episode_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDownloadedEpisodeListCellBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.imageView_download;
      // The lookups stop at the first null. Example: if the first six are found and textView_text
      // is missing, id is R.id.textView_text at the break and view_isPlaying is never looked up.
      ImageView imageViewDownload = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDownload == null) {
        break missingId;
      }

      id = R.id.imageView_play;
      CircularProgressIndicator imageViewPlay = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPlay == null) {
        break missingId;
      }

      // A cast rather than a lookup, so it leaves id unchanged. A root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout linearLayoutListItem = (LinearLayout) rootView;

      id = R.id.linearLayout_play;
      LinearLayout linearLayoutPlay = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPlay == null) {
        break missingId;
      }

      id = R.id.progressBar_download;
      ProgressBar progressBarDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownload == null) {
        break missingId;
      }

      id = R.id.radioButton_episode;
      AppCompatRadioButton radioButtonEpisode = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonEpisode == null) {
        break missingId;
      }

      id = R.id.radiogroup;
      RadioGroup radiogroup = ViewBindings.findChildViewById(rootView, id);
      if (radiogroup == null) {
        break missingId;
      }

      id = R.id.textView_bold_text;
      TextViewFetchTv textViewBoldText = ViewBindings.findChildViewById(rootView, id);
      if (textViewBoldText == null) {
        break missingId;
      }

      id = R.id.textView_text;
      TextViewFetchTv textViewText = ViewBindings.findChildViewById(rootView, id);
      if (textViewText == null) {
        break missingId;
      }

      id = R.id.view_isPlaying;
      View viewIsPlaying = ViewBindings.findChildViewById(rootView, id);
      if (viewIsPlaying == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views; the root is cast again for the
      // rootView field.
      return new LayoutDownloadedEpisodeListCellBinding((LinearLayout) rootView, imageViewDownload,
          imageViewPlay, linearLayoutListItem, linearLayoutPlay, progressBarDownload,
          radioButtonEpisode, radiogroup, textViewBoldText, textViewText, viewIsPlaying);
    }
    // Only a break reaches this line. The id's package:type/entry name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
