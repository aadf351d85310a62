/*
 * Wraps a layout consisting only of a FragmentContainerView root. bind performs no id lookups: it
 * casts the root and stores it both as the root and as the container field, so the two fields
 * always reference the same view. Both inflate overloads end in bind.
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

public final class FragmentRecordingListComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerRecordingList;

  private FragmentRecordingListComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerRecordingList) {
    this.rootView = rootView;
    this.fragmentContainerRecordingList = fragmentContainerRecordingList;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingListComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingListComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that attaching happens only through addView. A true attachToParent with
    // a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_recording_list_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingListComposeBinding bind(@NonNull View rootView) {
    // Rejects null up front even though the parameter is annotated @NonNull, because casting null
    // would succeed silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the container field; a non-FragmentContainerView root throws
    // ClassCastException.
    FragmentContainerView fragmentContainerRecordingList = (FragmentContainerView) rootView;

    return new FragmentRecordingListComposeBinding((FragmentContainerView) rootView,
        fragmentContainerRecordingList);
  }
}
