/*
 * Wraps a day-changer item layout that is a single TextViewFetchTv with no children, so binding is
 * only a null check and a cast, and getRoot returns that text view already typed.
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

public final class LayoutDayChangerItemBinding implements ViewBinding {
  @NonNull
  private final TextViewFetchTv rootView;

  private LayoutDayChangerItemBinding(@NonNull TextViewFetchTv rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextViewFetchTv getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDayChangerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDayChangerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root, not the parent, as the returned view. If
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.layout_day_changer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDayChangerItemBinding bind(@NonNull View rootView) {
    // Enforces the @NonNull contract at run time. The cast below then requires the root to be a
    // TextViewFetchTv or it throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutDayChangerItemBinding((TextViewFetchTv) rootView);
  }
}
