/*
 * Binds the fragment_reminder_notification_compose layout, whose root is itself the only bound
 * view: one FragmentContainerView exposed both as the root and as fragmentContainerViewReminder.
 * inflate creates that view and hands it to bind, which does no child lookup.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;

public final class FragmentReminderNotificationComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerViewReminder;

  private FragmentReminderNotificationComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewReminder) {
    this.rootView = rootView;
    this.fragmentContainerViewReminder = fragmentContainerViewReminder;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReminderNotificationComposeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReminderNotificationComposeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reminder_notification_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReminderNotificationComposeBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a binding with null fields would be
    // returned. The check throws a NullPointerException naming rootView instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is made because this view is the root. Both casts throw ClassCastException if
    // the root is not a FragmentContainerView.
    FragmentContainerView fragmentContainerViewReminder = (FragmentContainerView) rootView;

    return new FragmentReminderNotificationComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewReminder);
  }
}
