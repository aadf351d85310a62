/*
 * Wraps the notification_handler layout. Its only bound view is the LinearLayout root, which is
 * exposed both through getRoot and as notificationHandlerRoot, and both refer to one object.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;

public final class NotificationHandlerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout notificationHandlerRoot;

  private NotificationHandlerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout notificationHandlerRoot) {
    this.rootView = rootView;
    this.notificationHandlerRoot = notificationHandlerRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationHandlerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationHandlerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_handler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationHandlerBinding bind(@NonNull View rootView) {
    // No child lookup happens here, so this explicit check is what makes a null root fail. Without
    // it, the casts below would accept null and the binding would hold null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as the root. The cast throws ClassCastException if the layout's root
    // is not a LinearLayout.
    LinearLayout notificationHandlerRoot = (LinearLayout) rootView;

    return new NotificationHandlerBinding((LinearLayout) rootView, notificationHandlerRoot);
  }
}
