/*
 * Wraps a layout whose root is itself a single text view, so no child lookup happens. bind casts
 * the given view and uses it both as the root and as sideListItem, and inflate creates the view
 * before passing it to bind.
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

public final class SideIndexItemBinding implements ViewBinding {
  @NonNull
  private final TextViewFetchTv rootView;

  @NonNull
  public final TextViewFetchTv sideListItem;

  private SideIndexItemBinding(@NonNull TextViewFetchTv rootView,
      @NonNull TextViewFetchTv sideListItem) {
    this.rootView = rootView;
    this.sideListItem = sideListItem;
  }

  @Override
  @NonNull
  public TextViewFetchTv getRoot() {
    return rootView;
  }

  @NonNull
  public static SideIndexItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideIndexItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.side_index_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideIndexItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what stops a null root from being
    // stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields refer to the same object, and a root of any other type throws ClassCastException
    // here.
    TextViewFetchTv sideListItem = (TextViewFetchTv) rootView;

    return new SideIndexItemBinding((TextViewFetchTv) rootView, sideListItem);
  }
}
