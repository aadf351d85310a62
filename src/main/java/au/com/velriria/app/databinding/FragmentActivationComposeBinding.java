/*
 * Wraps a layout whose root is itself a FragmentContainerView, giving that one view back both from
 * getRoot and as the public field fragmentContainerViewLogin. bind performs no child lookups, so
 * no missing-view error can arise here.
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

public final class FragmentActivationComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerViewLogin;

  private FragmentActivationComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewLogin) {
    this.rootView = rootView;
    this.fragmentContainerViewLogin = fragmentContainerViewLogin;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivationComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivationComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_activation_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivationComposeBinding bind(@NonNull View rootView) {
    // Checked by hand because @NonNull is not enforced at run time; a null root fails here with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the named view, so both fields hold the same object; a root of another
    // type throws ClassCastException here.
    FragmentContainerView fragmentContainerViewLogin = (FragmentContainerView) rootView;

    return new FragmentActivationComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewLogin);
  }
}
