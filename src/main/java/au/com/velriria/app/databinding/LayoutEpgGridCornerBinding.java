/*
 * Binds the EPG grid-corner layout, whose whole content is a single TextViewFetchTv root. There
 * are no child lookups, so bind only checks for null and casts.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutEpgGridCornerBinding implements ViewBinding {
  @NonNull
  private final TextViewFetchTv rootView;

  private LayoutEpgGridCornerBinding(@NonNull TextViewFetchTv rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextViewFetchTv getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpgGridCornerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpgGridCornerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. When attachToParent is true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.layout_epg_grid_corner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpgGridCornerBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only guard against a null root. Without it, the
    // cast below would let null through and store it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextViewFetchTv throws ClassCastException.
    return new LayoutEpgGridCornerBinding((TextViewFetchTv) rootView);
  }
}
