/*
 * Inflates a layout whose root is a single FragmentContainerView and wraps it so callers reach
 * that container through getRoot() or a named field. Both inflate overloads end in bind, which
 * only checks and casts the root and looks up no children.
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

public final class FragmentSearchCastcrewComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Same object as rootView, because bind passes the one cast root for both constructor arguments.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerSearchCastAndCrew;

  private FragmentSearchCastcrewComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerSearchCastAndCrew) {
    this.rootView = rootView;
    this.fragmentContainerSearchCastAndCrew = fragmentContainerSearchCastAndCrew;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchCastcrewComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchCastcrewComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout params from parent without
    // adding the view; adding is done just below when asked, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_castcrew_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchCastcrewComposeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout root of any other type throws ClassCastException here.
    FragmentContainerView fragmentContainerSearchCastAndCrew = (FragmentContainerView) rootView;

    return new FragmentSearchCastcrewComposeBinding((FragmentContainerView) rootView,
        fragmentContainerSearchCastAndCrew);
  }
}
