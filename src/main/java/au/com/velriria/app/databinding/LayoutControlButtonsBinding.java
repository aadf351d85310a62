/*
 * Binds the control buttons layout, which has no required children, so bind only checks for a null
 * root and casts it to LinearLayout. The resulting binding holds that root twice, as the private
 * rootView and as linearLayoutControlButtons. Both inflate overloads end in bind.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;

/**
 * A view binding for the layout {@code layout_control_buttons.xml}.
 */
public final class LayoutControlButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same instance as getRoot(); no child lookup is done to fill it.
   */
  @NonNull
  public final LinearLayout linearLayoutControlButtons;

  private LayoutControlButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutControlButtons) {
    this.rootView = rootView;
    this.linearLayoutControlButtons = linearLayoutControlButtons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControlButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControlButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_control_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControlButtonsBinding bind(@NonNull View rootView) {
    // The only failure here besides the cast: a null root gives a NullPointerException with
    // message rootView, since there is no id lookup to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout linearLayoutControlButtons = (LinearLayout) rootView;

    return new LayoutControlButtonsBinding((LinearLayout) rootView, linearLayoutControlButtons);
  }
}
