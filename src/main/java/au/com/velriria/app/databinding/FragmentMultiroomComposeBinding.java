package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;

/**
 * A view binding class for the {@code fragment_multiroom_compose} layout.
 * <p>
 * {@link FragmentContainerView} is the document root of {@code fragment_multiroom_compose} layout file.
 */
public final class FragmentMultiroomComposeBinding implements ViewBinding {

  @NonNull private final FragmentContainerView rootView;

  /**
   * The root view under another name; both fields reference one object.
   */
  @NonNull public final FragmentContainerView fragmentContainerViewMultiroom;

  private FragmentMultiroomComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerViewMultiroom) {
    this.rootView = rootView;
    this.fragmentContainerViewMultiroom = fragmentContainerViewMultiroom;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind the layout view from root View with no attach root.
   */
  @NonNull
  public static FragmentMultiroomComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate and bind the layout view from root View with attach root setting.
   */
  @NonNull
  public static FragmentMultiroomComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given so the layout params fit it. Attachment is left to addView below, so one
    // path serves both cases.
    View root = inflater.inflate(R.layout.fragment_multiroom_compose, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Find and bind the layout by existing root View layout.
   */
  @NonNull
  public static FragmentMultiroomComposeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other type fails this cast with ClassCastException.
    FragmentContainerView fragmentContainerViewMultiroom = (FragmentContainerView) rootView;

    return new FragmentMultiroomComposeBinding((FragmentContainerView) rootView,
        fragmentContainerViewMultiroom);
  }
}
