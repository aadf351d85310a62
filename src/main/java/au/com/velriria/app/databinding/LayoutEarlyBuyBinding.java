/*
 * Binds the early-buy layout: inflate loads R.layout.layout_early_buy and passes the view to bind.
 * bind treats the root as the state container and searches it for the early-buy text view, which
 * is the only child lookup. If that child is absent, bind throws instead of returning a partial
 * binding.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutEarlyBuyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayoutState;

  @NonNull
  public final TextViewFetchTv textViewEarlyBuy;

  private LayoutEarlyBuyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutState, @NonNull TextViewFetchTv textViewEarlyBuy) {
    this.rootView = rootView;
    this.linearLayoutState = linearLayoutState;
    this.textViewEarlyBuy = textViewEarlyBuy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEarlyBuyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEarlyBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent as false to the inflater lets the parent supply layout params without
    // attaching the view, so the addView below is the only attachment.
    View root = inflater.inflate(R.layout.layout_early_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEarlyBuyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as this field, so it is cast rather than found by ID. A root that
      // is not a LinearLayout throws ClassCastException before any lookup.
      LinearLayout linearLayoutState = (LinearLayout) rootView;
      id = R.id.textView_earlyBuy;
      TextViewFetchTv textViewEarlyBuy = ViewBindings.findChildViewById(rootView, id);
      if (textViewEarlyBuy == null) {
        break missingId;
      }
      return new LayoutEarlyBuyBinding((LinearLayout) rootView, linearLayoutState,
          textViewEarlyBuy);
    }
    // Only reached by the break above, so id is always R.id.textView_earlyBuy here, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
