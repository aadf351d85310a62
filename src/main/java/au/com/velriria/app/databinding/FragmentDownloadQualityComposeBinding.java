/*
 * Wraps the fragment_download_quality_compose layout, whose root is itself a
 * FragmentContainerView. No child lookup is needed: bind checks for null, casts the root, and
 * stores it twice, once as the root and once under the container's own name, so both fields always
 * refer to the same object.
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

public final class FragmentDownloadQualityComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerViewDownloadQuality;

  private FragmentDownloadQualityComposeBinding(
      @NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewDownloadQuality) {
    this.rootView = rootView;
    this.fragmentContainerViewDownloadQuality = fragmentContainerViewDownloadQuality;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadQualityComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadQualityComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so layout parameters fit it; attaching happens through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_download_quality_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadQualityComposeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is any other view type, as it is when the layout's
    // root has changed.
    FragmentContainerView fragmentContainerViewDownloadQuality = (FragmentContainerView) rootView;

    return new FragmentDownloadQualityComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewDownloadQuality);
  }
}
