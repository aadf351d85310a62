/*
 * Wraps a layout whose root is itself a FragmentContainerView, with no child lookups. bind only
 * casts the root, so the binding cannot fail for a missing child; it fails on a null root or a
 * root of another type.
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

public final class FragmentManageAccountComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * The same object as rootView; bind passes the root for both arguments.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerViewManageAccount;

  private FragmentManageAccountComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewManageAccount) {
    this.rootView = rootView;
    this.fragmentContainerViewManageAccount = fragmentContainerViewManageAccount;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageAccountComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageAccountComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView below performs attachment, so attachToParent true with a null parent fails.
    View root = inflater.inflate(R.layout.fragment_manage_account_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageAccountComposeBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the casts below unnoticed, since casting null
    // succeeds.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    FragmentContainerView fragmentContainerViewManageAccount = (FragmentContainerView) rootView;

    return new FragmentManageAccountComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewManageAccount);
  }
}
