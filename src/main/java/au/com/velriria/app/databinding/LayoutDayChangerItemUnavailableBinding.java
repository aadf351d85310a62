/*
 * Wraps the unavailable variant of a day-changer item, a layout made of one TextViewFetchTv with
 * nothing below it to look up, so the wrapper only holds that view and returns it from getRoot.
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

public final class LayoutDayChangerItemUnavailableBinding implements ViewBinding {
  @NonNull
  private final TextViewFetchTv rootView;

  private LayoutDayChangerItemUnavailableBinding(@NonNull TextViewFetchTv rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextViewFetchTv getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDayChangerItemUnavailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDayChangerItemUnavailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns this layout's root and not the parent. The
    // optional addView then attaches it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_day_changer_item_unavailable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDayChangerItemUnavailableBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null root that is not a TextViewFetchTv fails here with ClassCastException, not with
    // a missing-view message.
    return new LayoutDayChangerItemUnavailableBinding((TextViewFetchTv) rootView);
  }
}
