/*
 * Wraps the fragment_voice_pop_compose layout, whose root is itself a FragmentContainerView. The
 * root and fragmentContainerVoicePop therefore hold the same object. bind does no child lookup; it
 * only rejects a null root and casts it.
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

public final class FragmentVoicePopComposeBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerVoicePop;

  private FragmentVoicePopComposeBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerVoicePop) {
    this.rootView = rootView;
    this.fragmentContainerVoicePop = fragmentContainerVoicePop;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoicePopComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoicePopComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_voice_pop_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoicePopComposeBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView", before the cast below is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so a root of any other type throws ClassCastException at
    // this cast.
    FragmentContainerView fragmentContainerVoicePop = (FragmentContainerView) rootView;

    return new FragmentVoicePopComposeBinding((FragmentContainerView) rootView,
        fragmentContainerVoicePop);
  }
}
