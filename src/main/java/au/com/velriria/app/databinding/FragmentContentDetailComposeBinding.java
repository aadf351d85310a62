/*
 * Wraps the fragment_content_detail_compose layout, whose root is a FragmentContainerView used
 * directly as the content detail container. bind does no lookups and only casts the root. The
 * public field and getRoot therefore return the same object.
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

public final class FragmentContentDetailComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerViewContentDetail;

  private FragmentContentDetailComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewContentDetail) {
    this.rootView = rootView;
    this.fragmentContainerViewContentDetail = fragmentContainerViewContentDetail;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentDetailComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentDetailComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_content_detail_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentDetailComposeBinding bind(@NonNull View rootView) {
    // Rejects a null root with the message rootView before any cast, even though the parameter is
    // annotated @NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The exposed container is the root itself, so a root that is not a FragmentContainerView
    // throws ClassCastException here.
    FragmentContainerView fragmentContainerViewContentDetail = (FragmentContainerView) rootView;

    return new FragmentContentDetailComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewContentDetail);
  }
}
