/*
 * Binds the recyclerview_thumbnail layout to typed references for its root, a background image and
 * a thumbnail container. Both inflate methods build the tree and pass its root to bind, which
 * requires both children and throws naming the first one absent. The root must be a LinearLayout,
 * or the final cast throws.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

import com.facebook.drawee.view.SimpleDraweeView;

public final class RecyclerviewThumbnailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView backgroundImage;

  @NonNull
  public final FrameLayout thumbnailContainer;

  private RecyclerviewThumbnailBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView backgroundImage, @NonNull FrameLayout thumbnailContainer) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.thumbnailContainer = thumbnailContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout params fit the parent. A true attachToParent then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.recyclerview_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewThumbnailBinding bind(@NonNull View rootView) {
    // After a break this still holds the id last tried. With backgroundImage present but
    // thumbnail_container absent, the message names thumbnail_container.
    int id;
    missingId: {
      id = R.id.backgroundImage;
      SimpleDraweeView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.thumbnail_container;
      FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      return new RecyclerviewThumbnailBinding((LinearLayout) rootView, backgroundImage,
          thumbnailContainer);
    }
    // Reached only by a break, and the resource name makes the missing view readable in the crash
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
