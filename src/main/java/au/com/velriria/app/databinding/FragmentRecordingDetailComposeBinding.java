/*
 * Wraps a layout whose root is itself a FragmentContainerView, with no child lookups. bind casts
 * the given root and stores it twice, as the root and as the named container field, so both
 * references point to the same view object. The inflate overloads build the layout and pass its
 * root straight to bind.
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

public final class FragmentRecordingDetailComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerRecordingDetail;

  private FragmentRecordingDetailComposeBinding(
      @NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerRecordingDetail) {
    this.rootView = rootView;
    this.fragmentContainerRecordingDetail = fragmentContainerRecordingDetail;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingDetailComposeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingDetailComposeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. When attachToParent is true, a non-null parent
    // is required for addView.
    View root = inflater.inflate(R.layout.fragment_recording_detail_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingDetailComposeBinding bind(@NonNull View rootView) {
    // Explicit null check despite the @NonNull annotation. A null argument fails here with the
    // parameter's name instead of producing a binding that holds null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root view itself; a root of any other type throws ClassCastException
    // here.
    FragmentContainerView fragmentContainerRecordingDetail = (FragmentContainerView) rootView;

    return new FragmentRecordingDetailComposeBinding((FragmentContainerView) rootView,
        fragmentContainerRecordingDetail);
  }
}
