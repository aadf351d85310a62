/*
 * Binds push_notification_dialog, a LinearLayout root that contains an image, a title and a
 * message. bind looks up the three children in the order image, message, title, and throws naming
 * the first one that is missing. The root itself fills parentBackground, so that field and getRoot
 * return the same view.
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
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class PushNotificationDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView imageView;

  @NonNull
  public final TextViewFetchTv notificationMessage;

  @NonNull
  public final TextViewFetchTv notificationTitle;

  @NonNull
  public final LinearLayout parentBackground;

  private PushNotificationDialogBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView imageView, @NonNull TextViewFetchTv notificationMessage,
      @NonNull TextViewFetchTv notificationTitle, @NonNull LinearLayout parentBackground) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.notificationMessage = notificationMessage;
    this.notificationTitle = notificationTitle;
    this.parentBackground = parentBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushNotificationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushNotificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.push_notification_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushNotificationDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageView;
      // The lookup's result type is inferred from the variable, so a view of another class under
      // this id fails with ClassCastException at this assignment instead of returning null.
      SimpleDraweeView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The message is checked before the title even though the constructor takes the title first.
      // If both are missing, the error names notificationMessage.
      id = R.id.notificationMessage;
      TextViewFetchTv notificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (notificationMessage == null) {
        break missingId;
      }

      id = R.id.notificationTitle;
      TextViewFetchTv notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // This view comes from the root, so it needs no null check. The cast fails only if the
      // layout's root is not a LinearLayout.
      LinearLayout parentBackground = (LinearLayout) rootView;

      return new PushNotificationDialogBinding((LinearLayout) rootView, imageView,
          notificationMessage, notificationTitle, parentBackground);
    }
    // Reached only after a break; id then holds whichever of the three lookups came back null
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
