/*
 * Wraps a layout whose only view is a FragmentContainerView, which serves both as the root and as
 * the exposed container field. bind does no child lookups. It casts the given view, so passing a
 * view of another type fails with ClassCastException.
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

public final class FragmentTermsConditionsComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerViewTermsConditions;

  private FragmentTermsConditionsComposeBinding(
      @NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewTermsConditions) {
    this.rootView = rootView;
    this.fragmentContainerViewTermsConditions = fragmentContainerViewTermsConditions;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTermsConditionsComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTermsConditionsComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_terms_conditions_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTermsConditionsComposeBinding bind(@NonNull View rootView) {
    // Explicit check despite the @NonNull annotation, which does not stop a null at runtime. The
    // message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so both fields refer to the same object.
    FragmentContainerView fragmentContainerViewTermsConditions = (FragmentContainerView) rootView;

    return new FragmentTermsConditionsComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewTermsConditions);
  }
}
