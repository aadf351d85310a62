/*
 * Binds the recyclerview_player_season_selector layout: two image views, a thumbnail, a season
 * number text view and the ConstraintLayout root, also exposed as linearLayoutChannel. bind
 * resolves four child ids in order, stops at the first missing one and turns its id into a
 * resource name for the exception. Both inflate overloads funnel into it.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class RecyclerviewPlayerSeasonSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final SimpleDraweeView imageViewThumbnail;

  @NonNull
  public final ConstraintLayout linearLayoutChannel;

  @NonNull
  public final TextViewFetchTv seasonNum;

  @NonNull
  public final ImageView selectedThumbnail;

  private RecyclerviewPlayerSeasonSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView2, @NonNull SimpleDraweeView imageViewThumbnail,
      @NonNull ConstraintLayout linearLayoutChannel, @NonNull TextViewFetchTv seasonNum,
      @NonNull ImageView selectedThumbnail) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.imageViewThumbnail = imageViewThumbnail;
    this.linearLayoutChannel = linearLayoutChannel;
    this.seasonNum = seasonNum;
    this.selectedThumbnail = selectedThumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewPlayerSeasonSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewPlayerSeasonSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after inflation, and only when attachToParent is true. In
    // that case parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.recyclerview_player_season_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewPlayerSeasonSelectorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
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

      // No lookup is made for linearLayoutChannel: it is the root cast to ConstraintLayout, so the
      // field and getRoot share one object. A mismatched root type throws ClassCastException
      // before seasonNum is checked.
      ConstraintLayout linearLayoutChannel = (ConstraintLayout) rootView;

      id = R.id.seasonNum;
      TextViewFetchTv seasonNum = ViewBindings.findChildViewById(rootView, id);
      if (seasonNum == null) {
        break missingId;
      }

      id = R.id.selected_thumbnail;
      ImageView selectedThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (selectedThumbnail == null) {
        break missingId;
      }

      return new RecyclerviewPlayerSeasonSelectorBinding((ConstraintLayout) rootView, imageView2,
          imageViewThumbnail, linearLayoutChannel, seasonNum, selectedThumbnail);
    }
    // If seasonNum is present but selected_thumbnail is not, id holds R.id.selected_thumbnail, and
    // the thrown NullPointerException carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
