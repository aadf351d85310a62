/*
 * Wraps a dot layout whose only view is an ImageView root, so there are no child lookups and
 * getRoot returns that image view already typed.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;

public final class LayoutDotBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private LayoutDotBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the dot ImageView as the returned view. Passing attachToParent as true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_dot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDotBinding bind(@NonNull View rootView) {
    // Guards against null despite the annotation. The cast below then needs the root to be an
    // ImageView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutDotBinding((ImageView) rootView);
  }
}
