/*
 * Wraps the fragment_epg_detail_compose layout, whose root is itself the FragmentContainerView
 * that will host the detail fragment. bind does no lookup: it rejects a null root, casts it, and
 * stores the same object as both the root and the named container field.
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

public final class FragmentEpgDetailComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerEpgDetailFragment;

  private FragmentEpgDetailComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerEpgDetailFragment) {
    this.rootView = rootView;
    this.fragmentContainerEpgDetailFragment = fragmentContainerEpgDetailFragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpgDetailComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpgDetailComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters; attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_epg_detail_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpgDetailComposeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the root is not a FragmentContainerView, for example
    // if the layout's root element is changed.
    FragmentContainerView fragmentContainerEpgDetailFragment = (FragmentContainerView) rootView;

    return new FragmentEpgDetailComposeBinding((FragmentContainerView) rootView,
        fragmentContainerEpgDetailFragment);
  }
}
