/*
 * Wraps the fragment_channel_detail_compose layout, whose root is itself a FragmentContainerView
 * with no children looked up. inflate builds the tree and passes the root to bind, which casts it.
 * The root and the public field end up pointing at the same object.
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

public final class FragmentChannelDetailComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerViewChannelDetail;

  private FragmentChannelDetailComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewChannelDetail) {
    this.rootView = rootView;
    this.fragmentContainerViewChannelDetail = fragmentContainerViewChannelDetail;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelDetailComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelDetailComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_channel_detail_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelDetailComposeBinding bind(@NonNull View rootView) {
    // The explicit check fails with the message rootView for callers that pass null despite the
    // annotation, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens; the exposed container is the root view cast, so a root of any other
    // type throws ClassCastException.
    FragmentContainerView fragmentContainerViewChannelDetail = (FragmentContainerView) rootView;

    return new FragmentChannelDetailComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewChannelDetail);
  }
}
