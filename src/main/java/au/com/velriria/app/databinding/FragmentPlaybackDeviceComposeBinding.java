/*
 * Holds a layout whose root is a FragmentContainerView, returned both by getRoot() and as
 * fragmentContainerViewPlaybackSelection; the two always name the same object because bind passes
 * the one root for both.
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

public final class FragmentPlaybackDeviceComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerViewPlaybackSelection;

  private FragmentPlaybackDeviceComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewPlaybackSelection) {
    this.rootView = rootView;
    this.fragmentContainerViewPlaybackSelection = fragmentContainerViewPlaybackSelection;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaybackDeviceComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackDeviceComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build the root's layout parameters; attaching happens afterwards
    // through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_playback_device_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaybackDeviceComposeBinding bind(@NonNull View rootView) {
    // A null root is rejected up front with an exception naming the argument, because the casts
    // below would otherwise pass null into the binding without complaint.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView fragmentContainerViewPlaybackSelection = (FragmentContainerView) rootView;

    return new FragmentPlaybackDeviceComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewPlaybackSelection);
  }
}
