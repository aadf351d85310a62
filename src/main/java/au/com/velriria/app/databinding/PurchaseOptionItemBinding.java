/*
 * Wraps purchase_option_item, a layout made of a single ButtonFetchTv. That one button is exposed
 * through getRoot and as purchaseActionButton, and both refer to the same object.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;

public final class PurchaseOptionItemBinding implements ViewBinding {
  @NonNull
  private final ButtonFetchTv rootView;

  @NonNull
  public final ButtonFetchTv purchaseActionButton;

  private PurchaseOptionItemBinding(@NonNull ButtonFetchTv rootView,
      @NonNull ButtonFetchTv purchaseActionButton) {
    this.rootView = rootView;
    this.purchaseActionButton = purchaseActionButton;
  }

  @Override
  @NonNull
  public ButtonFetchTv getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseOptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.purchase_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseOptionItemBinding bind(@NonNull View rootView) {
    // With no lookups that could fail, this check is the only guard against a null root. Casting
    // null would otherwise succeed and store nulls in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The button is cast rather than searched for, because it is the root; a root of any other
    // type throws ClassCastException.
    ButtonFetchTv purchaseActionButton = (ButtonFetchTv) rootView;

    return new PurchaseOptionItemBinding((ButtonFetchTv) rootView, purchaseActionButton);
  }
}
