/*
 * Binds the TV guide pager thumbnail layout, whose LinearLayout root doubles as
 * linearLayoutRecycleContainer. inflate builds the tree and passes its root to bind. bind requires
 * the channel image and the buy status image, but it accepts a layout that lacks the channel name
 * text and leaves that field null.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class LayoutTvGuidePagerThumbnailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView channelImage;

  @NonNull
  public final ImageView imageStatusBuy;

  @NonNull
  public final LinearLayout linearLayoutRecycleContainer;

  /**
   * This field is null when the inflated layout has no textView_channel_name view, so callers must
   * check it before use.
   */
  @Nullable
  public final TextViewFetchTv textViewChannelName;

  private LayoutTvGuidePagerThumbnailBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView channelImage, @NonNull ImageView imageStatusBuy,
      @NonNull LinearLayout linearLayoutRecycleContainer,
      @Nullable TextViewFetchTv textViewChannelName) {
    this.rootView = rootView;
    this.channelImage = channelImage;
    this.imageStatusBuy = imageStatusBuy;
    this.linearLayoutRecycleContainer = linearLayoutRecycleContainer;
    this.textViewChannelName = textViewChannelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTvGuidePagerThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTvGuidePagerThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_tv_guide_pager_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTvGuidePagerThumbnailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Only the two image lookups can break out here, because the channel name lookup never does.
    // The throw below can therefore report only channel_image or image_status_buy.
    missingId: {
      id = R.id.channel_image;
      SimpleDraweeView channelImage = ViewBindings.findChildViewById(rootView, id);
      if (channelImage == null) {
        break missingId;
      }

      id = R.id.image_status_buy;
      ImageView imageStatusBuy = ViewBindings.findChildViewById(rootView, id);
      if (imageStatusBuy == null) {
        break missingId;
      }

      // The container is the root itself and is looked up by no id. A root that is not a
      // LinearLayout fails here with ClassCastException rather than with the missing-view
      // exception.
      LinearLayout linearLayoutRecycleContainer = (LinearLayout) rootView;

      // The channel name view is optional in this layout.
      TextViewFetchTv textViewChannelName = ViewBindings.findChildViewById(rootView,
          R.id.textView_channel_name);

      // The name view is passed even when it is null, which the constructor's @Nullable parameter
      // allows.
      return new LayoutTvGuidePagerThumbnailBinding((LinearLayout) rootView, channelImage,
          imageStatusBuy, linearLayoutRecycleContainer, textViewChannelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
