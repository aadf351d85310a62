/*
 * Wraps the fragment_wtw_compose layout, whose root is a FragmentContainerView that also serves as
 * fragmentContainerWaysToWatchFragment. Both fields hold one object. bind performs no child
 * lookup; it only rejects a null root and casts it.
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

public final class FragmentWtwComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerWaysToWatchFragment;

  private FragmentWtwComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerWaysToWatchFragment) {
    this.rootView = rootView;
    this.fragmentContainerWaysToWatchFragment = fragmentContainerWaysToWatchFragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWtwComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWtwComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_wtw_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWtwComposeBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView" rather than at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the container itself; a root of another type throws ClassCastException here.
    FragmentContainerView fragmentContainerWaysToWatchFragment = (FragmentContainerView) rootView;

    return new FragmentWtwComposeBinding((FragmentContainerView) rootView,
        fragmentContainerWaysToWatchFragment);
  }
}
