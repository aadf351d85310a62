/*
 * Binds the views of the activity_error layout, whose root is a LinearLayout, to typed fields.
 * inflate builds the view tree and hands it to bind. bind looks up each required child by id and
 * throws a NullPointerException naming the first one it cannot find. Otherwise it returns a
 * binding that holds the root, app bar, scroll view and toolbar.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

import com.google.android.material.appbar.AppBarLayout;

public final class ActivityErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ScrollView errorActivityErrorView;

  /**
   * Same object as the root view; bind takes it from the root rather than by id lookup.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityErrorBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ScrollView errorActivityErrorView, @NonNull LinearLayout parentLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.errorActivityErrorView = errorActivityErrorView;
    this.parentLayout = parentLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent only supplies layout params, and attaching
    // is done below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.error_activity_error_view;
      ScrollView errorActivityErrorView = ViewBindings.findChildViewById(rootView, id);
      if (errorActivityErrorView == null) {
        break missingId;
      }

      // Casts the root itself instead of searching for it. A root that is not a LinearLayout
      // throws ClassCastException here, before the toolbar is checked.
      LinearLayout parentLayout = (LinearLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityErrorBinding((LinearLayout) rootView, appbar, errorActivityErrorView,
          parentLayout, toolbar);
    }
    // id still holds the lookup that failed, e.g. R.id.toolbar when the first two views were
    // found. getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
