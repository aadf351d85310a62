/*
 * Binds the fragment_change_pin layout, whose root is a FrameLayout, to a ButtonFetchTv, a nested
 * FrameLayout and a TextViewFetchTv. bind, used by both inflate overloads, looks the three up in
 * order and constructs the binding only when all are present; otherwise it throws with the first
 * missing id's name.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentChangePinBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonFetchTv buttonChangePin;

  @NonNull
  public final FrameLayout childFragmentLayoutChangePin;

  @NonNull
  public final TextViewFetchTv textViewMenuHeader;

  private FragmentChangePinBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonFetchTv buttonChangePin,
      @NonNull FrameLayout childFragmentLayoutChangePin,
      @NonNull TextViewFetchTv textViewMenuHeader) {
    this.rootView = rootView;
    this.buttonChangePin = buttonChangePin;
    this.childFragmentLayoutChangePin = childFragmentLayoutChangePin;
    this.textViewMenuHeader = textViewMenuHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is required when attachToParent is true, as addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.fragment_change_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePinBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // If button_change_pin is missing, the search ends at once and the error names it, even when
    // the other two views are absent too.
    missingId: {
      id = R.id.button_change_pin;
      ButtonFetchTv buttonChangePin = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangePin == null) {
        break missingId;
      }

      // The root and this view are both FrameLayouts, but findChildViewById never returns the root
      // itself, so childFragmentLayoutChangePin must be a separate view inside it.
      id = R.id.childFragmentLayoutChangePin;
      FrameLayout childFragmentLayoutChangePin = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutChangePin == null) {
        break missingId;
      }

      id = R.id.textView_menu_header;
      TextViewFetchTv textViewMenuHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewMenuHeader == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new FragmentChangePinBinding((FrameLayout) rootView, buttonChangePin,
          childFragmentLayoutChangePin, textViewMenuHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
