/*
 * Binds the popup_layout_with_image layout: a LinearLayout root holding a SimpleDraweeView image.
 * bind searches only for that image and exposes the root twice, through getRoot and as
 * notificationLayout, which are one object.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

import com.facebook.drawee.view.SimpleDraweeView;

public final class PopupLayoutWithImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView dialogImage;

  @NonNull
  public final LinearLayout notificationLayout;

  private PopupLayoutWithImageBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView dialogImage, @NonNull LinearLayout notificationLayout) {
    this.rootView = rootView;
    this.dialogImage = dialogImage;
    this.notificationLayout = notificationLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLayoutWithImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLayoutWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_layout_with_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLayoutWithImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view if it is missing.
    int id;
    missingId: {
      id = R.id.dialog_image;
      // The image is the only view searched for. If it is missing, id already names dialog_image
      // and the block is left with that id.
      SimpleDraweeView dialogImage = ViewBindings.findChildViewById(rootView, id);
      if (dialogImage == null) {
        break missingId;
      }

      // This is the root itself, not a child lookup, so it cannot be missing. It is cast to
      // LinearLayout and stored in both rootView and notificationLayout.
      LinearLayout notificationLayout = (LinearLayout) rootView;

      return new PopupLayoutWithImageBinding((LinearLayout) rootView, dialogImage,
          notificationLayout);
    }
    // Reached only when dialog_image is absent, so the message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
