package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;

/**
 * A view binding class for the {@code fragment_mobile_data_compose} layout.
 * <p>
 * {@link FragmentContainerView} is the document root of {@code fragment_mobile_data_compose} layout file.
 */
public final class FragmentMobileDataComposeBinding implements ViewBinding {

  @NonNull private final FragmentContainerView rootView;

  /**
   * Same object as rootView. The layout binds no other view, so the root itself is exposed under
   * this name.
   */
  @NonNull public final FragmentContainerView fragmentContainerViewMobileData;

  private FragmentMobileDataComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewMobileData) {
    this.rootView = rootView;
    this.fragmentContainerViewMobileData = fragmentContainerViewMobileData;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind the layout view from root View with no attach root.
   */
  @NonNull
  public static FragmentMobileDataComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate and bind the layout view from root View with attach root setting.
   */
  @NonNull
  public static FragmentMobileDataComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root's layout params are resolved against it. Attaching is done
    // below, not by the inflater.
    View root = inflater.inflate(R.layout.fragment_mobile_data_compose, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Find and bind the layout by existing root View layout.
   */
  @NonNull
  public static FragmentMobileDataComposeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a FragmentContainerView.
    FragmentContainerView fragmentContainerViewMobileData = (FragmentContainerView) rootView;

    return new FragmentMobileDataComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewMobileData);
  }
}
