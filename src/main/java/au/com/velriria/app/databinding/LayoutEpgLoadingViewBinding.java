/*
 * Binds the EPG loading layout, a single LinearLayout root that also serves as the loading-box
 * field. bind needs no ID lookups. It checks for null, casts, and stores the same view twice.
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

public final class LayoutEpgLoadingViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout progressBarLoadingBox;

  private LayoutEpgLoadingViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout progressBarLoadingBox) {
    this.rootView = rootView;
    this.progressBarLoadingBox = progressBarLoadingBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpgLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpgLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_epg_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpgLoadingViewBinding bind(@NonNull View rootView) {
    // There are no lookups to fail, so this is the only error path, with a message of just the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout progressBarLoadingBox = (LinearLayout) rootView;

    // Both arguments are the same view. Changing one through the binding changes what the other
    // returns.
    return new LayoutEpgLoadingViewBinding((LinearLayout) rootView, progressBarLoadingBox);
  }
}
