/*
 * Wraps the fragment_feed_back_compose layout, whose root is itself a FragmentContainerView, so no
 * child lookup is done. bind checks the root for null, casts it, and stores the same object as
 * both the root and fragmentContainerViewFeedBack.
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

public final class FragmentFeedBackComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Same object as the root; there is no separate child view.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerViewFeedBack;

  private FragmentFeedBackComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewFeedBack) {
    this.rootView = rootView;
    this.fragmentContainerViewFeedBack = fragmentContainerViewFeedBack;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedBackComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedBackComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_feed_back_compose, parent, false);
    // A true attachToParent requires a non-null parent because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedBackComposeBinding bind(@NonNull View rootView) {
    // Checked explicitly because no id lookup runs here that would otherwise fail on a null root;
    // the message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the root is some other view type.
    FragmentContainerView fragmentContainerViewFeedBack = (FragmentContainerView) rootView;

    return new FragmentFeedBackComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewFeedBack);
  }
}
