/*
 * Binds the recyclerview_thumbnail_view layout: two image views, a progress bar, two text views
 * and a frame container. inflate builds the tree detached, optionally adds it to the given parent,
 * then bind resolves all six children by id in a fixed order. Every child is required, so the
 * first absent one stops binding with an exception that names it. The root must be a LinearLayout.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class RecyclerviewThumbnailViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView imageviewBackground;

  @NonNull
  public final ImageView imageviewPlayable;

  @NonNull
  public final ProgressBar progressbarProgress;

  @NonNull
  public final TextViewFetchTv textViewBottomTitle;

  @NonNull
  public final FrameLayout thumbnailContainer;

  @NonNull
  public final TextViewFetchTv title;

  private RecyclerviewThumbnailViewBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView imageviewBackground, @NonNull ImageView imageviewPlayable,
      @NonNull ProgressBar progressbarProgress, @NonNull TextViewFetchTv textViewBottomTitle,
      @NonNull FrameLayout thumbnailContainer, @NonNull TextViewFetchTv title) {
    this.rootView = rootView;
    this.imageviewBackground = imageviewBackground;
    this.imageviewPlayable = imageviewPlayable;
    this.progressbarProgress = progressbarProgress;
    this.textViewBottomTitle = textViewBottomTitle;
    this.thumbnailContainer = thumbnailContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewThumbnailViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers with no parent, and the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewThumbnailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater, so the returned root is
    // the inflated layout itself, not the parent.
    View root = inflater.inflate(R.layout.recyclerview_thumbnail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewThumbnailViewBinding bind(@NonNull View rootView) {
    // Tracks the id under test. The checks run in field order, so when several views are missing
    // only the first one tried is reported: imageview_background before title.
    int id;
    missingId: {
      id = R.id.imageview_background;
      SimpleDraweeView imageviewBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageviewBackground == null) {
        break missingId;
      }

      id = R.id.imageview_playable;
      ImageView imageviewPlayable = ViewBindings.findChildViewById(rootView, id);
      if (imageviewPlayable == null) {
        break missingId;
      }

      id = R.id.progressbar_progress;
      ProgressBar progressbarProgress = ViewBindings.findChildViewById(rootView, id);
      if (progressbarProgress == null) {
        break missingId;
      }

      id = R.id.textView_bottom_title;
      TextViewFetchTv textViewBottomTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomTitle == null) {
        break missingId;
      }

      id = R.id.thumbnail_container;
      FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      // title is checked last, so it is reported only when the five views before it were all
      // found.
      id = R.id.title;
      TextViewFetchTv title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new RecyclerviewThumbnailViewBinding((LinearLayout) rootView, imageviewBackground,
          imageviewPlayable, progressbarProgress, textViewBottomTitle, thumbnailContainer, title);
    }
    // Builds the failure text from the resource name of the id left by the last break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
