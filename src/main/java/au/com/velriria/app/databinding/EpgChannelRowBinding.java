/*
 * Binds the five required children of the epg_channel_row layout, whose root must be a
 * ConstraintLayout, into final public fields. The inflate overloads inflate that layout without
 * attaching it during inflation, optionally add it to a parent, and then call bind. bind looks up
 * each child in turn and throws, naming the first ID it cannot find.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

import com.facebook.drawee.view.SimpleDraweeView;

public final class EpgChannelRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView channelImage;

  /**
   * Held as a plain View, like favouriteChannelLabel, so the layout may use any view class here
   * and callers need a cast for type-specific calls.
   */
  @NonNull
  public final View dummyLayout;

  @NonNull
  public final View favouriteChannelLabel;

  @NonNull
  public final ImageView imageStatusBuy;

  @NonNull
  public final FrameLayout normalLayout;

  private EpgChannelRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView channelImage, @NonNull View dummyLayout,
      @NonNull View favouriteChannelLabel, @NonNull ImageView imageStatusBuy,
      @NonNull FrameLayout normalLayout) {
    this.rootView = rootView;
    this.channelImage = channelImage;
    this.dummyLayout = dummyLayout;
    this.favouriteChannelLabel = favouriteChannelLabel;
    this.imageStatusBuy = imageStatusBuy;
    this.normalLayout = normalLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgChannelRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent returns a detached view that has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgChannelRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, parent only supplies layout params. addView attaches the view
    // only on request, and it throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.epg_channel_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgChannelRowBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id at the ID being searched for and jumps past the return to the
    // error path.
    missingId: {
      id = R.id.channel_image;
      SimpleDraweeView channelImage = ViewBindings.findChildViewById(rootView, id);
      if (channelImage == null) {
        break missingId;
      }

      id = R.id.dummy_layout;
      View dummyLayout = ViewBindings.findChildViewById(rootView, id);
      if (dummyLayout == null) {
        break missingId;
      }

      id = R.id.favourite_channel_label;
      View favouriteChannelLabel = ViewBindings.findChildViewById(rootView, id);
      if (favouriteChannelLabel == null) {
        break missingId;
      }

      id = R.id.image_status_buy;
      ImageView imageStatusBuy = ViewBindings.findChildViewById(rootView, id);
      if (imageStatusBuy == null) {
        break missingId;
      }

      id = R.id.normal_layout;
      FrameLayout normalLayout = ViewBindings.findChildViewById(rootView, id);
      if (normalLayout == null) {
        break missingId;
      }

      // The cast runs after all five lookups succeed, so a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new EpgChannelRowBinding((ConstraintLayout) rootView, channelImage, dummyLayout,
          favouriteChannelLabel, imageStatusBuy, normalLayout);
    }
    // For example, when the image view is absent the message names an ID of the form
    // package:id/channel_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
