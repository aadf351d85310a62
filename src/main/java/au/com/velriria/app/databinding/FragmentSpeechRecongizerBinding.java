/*
 * Binds the two views of the fragment_speech_recongizer layout, a ButtonFetchTv and an EditText,
 * and both are required. bind casts the root to RelativeLayout so that getRoot can return that
 * type. If either view is absent, bind throws a NullPointerException naming the first missing ID.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;

public final class FragmentSpeechRecongizerBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, which lets getRoot return it without a cast at the call site.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ButtonFetchTv button;

  @NonNull
  public final EditText text;

  private FragmentSpeechRecongizerBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonFetchTv button, @NonNull EditText text) {
    this.rootView = rootView;
    this.button = button;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeechRecongizerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeechRecongizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the layout root; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_speech_recongizer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeechRecongizerBinding bind(@NonNull View rootView) {
    // A missing required view jumps to the error below.
    int id;
    missingId: {
      id = R.id.button;
      ButtonFetchTv button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // This is checked only after button is found, so with both views missing the message names
      // button.
      id = R.id.text;
      EditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout. It runs
      // only after both children were found.
      return new FragmentSpeechRecongizerBinding((RelativeLayout) rootView, button, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
