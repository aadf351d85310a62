/*
 * Binds the recyclerview_player_episode_selector layout, exposing the episode name, two image
 * views, a thumbnail, a progress bar and the ConstraintLayout root, which also appears as
 * linearLayoutChannel. inflate builds the view tree and passes its root to bind. bind resolves
 * five child ids in a fixed order, takes the root cast between the thumbnail and playEpisode
 * lookups, and throws for the first id not found.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class RecyclerviewPlayerEpisodeSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextViewFetchTv episodeName;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final SimpleDraweeView imageViewThumbnail;

  @NonNull
  public final ConstraintLayout linearLayoutChannel;

  @NonNull
  public final ImageView playEpisode;

  @NonNull
  public final ProgressBar progressBarBookmark;

  private RecyclerviewPlayerEpisodeSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextViewFetchTv episodeName, @NonNull ImageView imageView2,
      @NonNull SimpleDraweeView imageViewThumbnail,
      @NonNull ConstraintLayout linearLayoutChannel, @NonNull ImageView playEpisode,
      @NonNull ProgressBar progressBarBookmark) {
    this.rootView = rootView;
    this.episodeName = episodeName;
    this.imageView2 = imageView2;
    this.imageViewThumbnail = imageViewThumbnail;
    this.linearLayoutChannel = linearLayoutChannel;
    this.playEpisode = playEpisode;
    this.progressBarBookmark = progressBarBookmark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewPlayerEpisodeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewPlayerEpisodeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so passing attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.recyclerview_player_episode_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewPlayerEpisodeSelectorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.episodeName;
      TextViewFetchTv episodeName = ViewBindings.findChildViewById(rootView, id);
      if (episodeName == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView_thumbnail;
      SimpleDraweeView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewThumbnail == null) {
        break missingId;
      }

      // linearLayoutChannel is the root itself rather than a looked-up child, so no id check
      // guards it. A root that is not a ConstraintLayout throws ClassCastException here, before
      // playEpisode and progressBar_bookmark are looked up.
      ConstraintLayout linearLayoutChannel = (ConstraintLayout) rootView;

      id = R.id.playEpisode;
      ImageView playEpisode = ViewBindings.findChildViewById(rootView, id);
      if (playEpisode == null) {
        break missingId;
      }

      id = R.id.progressBar_bookmark;
      ProgressBar progressBarBookmark = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBookmark == null) {
        break missingId;
      }

      // By this point each of the five lookups has returned a view, so every @NonNull field
      // receives a non-null reference.
      return new RecyclerviewPlayerEpisodeSelectorBinding((ConstraintLayout) rootView, episodeName,
          imageView2, imageViewThumbnail, linearLayoutChannel, playEpisode, progressBarBookmark);
    }
    // For a layout lacking both imageView2 and playEpisode, the first break comes at imageView2,
    // so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
