/*
 * Inflates the series-tag layout, whose root is a single FragmentContainerView, and wraps it so
 * callers reach that container through getRoot() or a field. Both inflate paths end in bind, which
 * null-checks and casts the root.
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

public final class FragmentSeriesTagComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Same instance as rootView; no child lookup is done.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerSeriesTag;

  private FragmentSeriesTagComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerSeriesTag) {
    this.rootView = rootView;
    this.fragmentContainerSeriesTag = fragmentContainerSeriesTag;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesTagComposeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesTagComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding is done by hand below so the same bind path runs either way; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_series_tag_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesTagComposeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView fragmentContainerSeriesTag = (FragmentContainerView) rootView;

    return new FragmentSeriesTagComposeBinding((FragmentContainerView) rootView,
        fragmentContainerSeriesTag);
  }
}
