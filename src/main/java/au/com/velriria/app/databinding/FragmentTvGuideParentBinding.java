/*
 * Wraps the fragment_tv_guide_parent layout, a RelativeLayout root holding two FrameLayouts, in a
 * holder whose fields give direct access to those children without repeated lookups. Both inflate
 * overloads build the view tree and pass its root to bind. bind looks up each required child in
 * turn, then either builds the holder or throws a NullPointerException naming the first id it
 * could not find.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class FragmentTvGuideParentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutTvGuide;

  @NonNull
  public final FrameLayout frameLayoutTvGuide;

  private FragmentTvGuideParentBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout childFragmentLayoutTvGuide, @NonNull FrameLayout frameLayoutTvGuide) {
    this.rootView = rootView;
    this.childFragmentLayoutTvGuide = childFragmentLayoutTvGuide;
    this.frameLayoutTvGuide = frameLayoutTvGuide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTvGuideParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTvGuideParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, so the parent only supplies layout
    // params and attaching is done by hand below; this means parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_tv_guide_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTvGuideParentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order. If both FrameLayouts are absent, id still holds
    // childFragmentLayoutTvGuide at the first break, so that is the one reported.
    missingId: {
      id = R.id.childFragmentLayoutTvGuide;
      FrameLayout childFragmentLayoutTvGuide = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutTvGuide == null) {
        break missingId;
      }

      id = R.id.frameLayout_tv_guide;
      FrameLayout frameLayoutTvGuide = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutTvGuide == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentTvGuideParentBinding((RelativeLayout) rootView,
          childFragmentLayoutTvGuide, frameLayoutTvGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
