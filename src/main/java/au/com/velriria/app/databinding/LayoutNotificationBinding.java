/*
 * Wraps the notification layout: inflate builds the view tree from R.layout.layout_notification,
 * optionally adds it to a parent, and hands the root to bind. bind finds five required child views
 * by id and stores them in final fields. bind also works on a root inflated elsewhere, as long as
 * that root is a RelativeLayout holding all five ids. A missing id stops construction with a
 * NullPointerException naming that id, so an instance exists only after every view has been found.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class LayoutNotificationBinding implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final TextView notificationDurationText;

@NonNull
public final ImageView notificationImage;

@NonNull
public final TextView notificationTimingText;

@NonNull
public final TextView notificationTitleText;

@NonNull
public final LinearLayout notificationid;

/**
 * Private so that instances come only from bind, after each of the five lookups has succeeded.
 */
private LayoutNotificationBinding(@NonNull RelativeLayout rootView,
    @NonNull TextView notificationDurationText, @NonNull ImageView notificationImage,
    @NonNull TextView notificationTimingText, @NonNull TextView notificationTitleText,
    @NonNull LinearLayout notificationid) {
  this.rootView = rootView;
  this.notificationDurationText = notificationDurationText;
  this.notificationImage = notificationImage;
  this.notificationTimingText = notificationTimingText;
  this.notificationTitleText = notificationTitleText;
  this.notificationid = notificationid;
}

@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

@NonNull
public static LayoutNotificationBinding inflate(@NonNull LayoutInflater inflater) {
  // A null parent means the layout parameters declared on the layout's root are not applied, and
  // the returned view is left unattached for the caller to add.
  return inflate(inflater, null, false);
}

@NonNull
public static LayoutNotificationBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflates with attach set to false even when a parent is given, so the call returns the layout
  // root rather than the parent, while the parent still supplies layout parameters. When
  // attachToParent is true the parent must be non-null, because addView is then called on it.
  View root = inflater.inflate(R.layout.layout_notification, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static LayoutNotificationBinding bind(@NonNull View rootView) {
  // Each lookup records its id so a missing view can be reported by name.
  int id;
  missingId: {
    id = R.id.notification_duration_text;
    TextView notificationDurationText = ViewBindings.findChildViewById(rootView, id);
    if (notificationDurationText == null) {
      break missingId;
    }

    id = R.id.notification_image;
    ImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
    if (notificationImage == null) {
      break missingId;
    }

    id = R.id.notification_timing_text;
    TextView notificationTimingText = ViewBindings.findChildViewById(rootView, id);
    if (notificationTimingText == null) {
      break missingId;
    }

    id = R.id.notification_title_text;
    TextView notificationTitleText = ViewBindings.findChildViewById(rootView, id);
    if (notificationTitleText == null) {
      break missingId;
    }

    id = R.id.notificationid;
    LinearLayout notificationid = ViewBindings.findChildViewById(rootView, id);
    if (notificationid == null) {
      break missingId;
    }

    return new LayoutNotificationBinding((RelativeLayout) rootView, notificationDurationText,
        notificationImage, notificationTimingText, notificationTitleText, notificationid);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
