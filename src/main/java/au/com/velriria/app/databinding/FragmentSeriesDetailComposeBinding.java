/*
 * Inflates the series-detail layout, whose root is one FragmentContainerView, and exposes it both
 * through getRoot() and as a named field. inflate hands the root to bind, which checks and casts
 * it without looking up children.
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

public final class FragmentSeriesDetailComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Holds the root view itself; bind passes the same cast object twice.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerViewSeriesDetail;

  private FragmentSeriesDetailComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewSeriesDetail) {
    this.rootView = rootView;
    this.fragmentContainerViewSeriesDetail = fragmentContainerViewSeriesDetail;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesDetailComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesDetailComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is added to it below when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_series_detail_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesDetailComposeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    FragmentContainerView fragmentContainerViewSeriesDetail = (FragmentContainerView) rootView;

    return new FragmentSeriesDetailComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewSeriesDetail);
  }
}
