/*
 * Binds the activity_splash layout, whose FrameLayout root may or may not contain a logo
 * ImageView. Unlike the required lookups elsewhere, bind never throws for a missing child: it
 * stores whatever the lookup returns, so logo can be null and callers must check it before use.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @Nullable
  public final ImageView logo;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @Nullable ImageView logo) {
    this.rootView = rootView;
    this.logo = logo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The logo is optional in this layout, so a missing view is allowed.
    ImageView logo = ViewBindings.findChildViewById(rootView, R.id.logo);
    // The root cast is the only point where this can fail: a root that is not a FrameLayout throws
    // a ClassCastException.
    return new ActivitySplashBinding((FrameLayout) rootView, logo);
  }
}
