/*
 * Binds the dialog_purchase layout, a ConstraintLayout root with six required children: a plain
 * View, two TextViews, a Button, an ImageButton and an ImageView. The two inflate overloads create
 * the tree and delegate to bind, which resolves each child id in turn and stops at the first
 * absent one, throwing a NullPointerException with that id's resource name. A binding is produced
 * only from a fully resolved tree, and its fields never change afterwards.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class DialogPurchaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so callers get only View methods on it unless they cast.
   */
  @NonNull
  public final View bgView;

  @NonNull
  public final TextView header;

  @NonNull
  public final Button purchaseButton;

  @NonNull
  public final ImageButton purchaseClose;

  @NonNull
  public final ImageView purchaseHeader;

  @NonNull
  public final TextView textView3;

  private DialogPurchaseBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
      @NonNull TextView header, @NonNull Button purchaseButton,
      @NonNull ImageButton purchaseClose, @NonNull ImageView purchaseHeader,
      @NonNull TextView textView3) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.header = header;
    this.purchaseButton = purchaseButton;
    this.purchaseClose = purchaseClose;
    this.purchaseHeader = purchaseHeader;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false here makes inflate return the layout's own ConstraintLayout; a non-null parent
    // is still used for layout params, and attaching is done by the addView below.
    View root = inflater.inflate(R.layout.dialog_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPurchaseBinding bind(@NonNull View rootView) {
    // Looks up each required child view; breaks out with the id of the first one missing.
    int id;
    missingId: {
      // Checks follow field order; with bg_view and textView3 both absent, the message names
      // bg_view because it is tested first.
      id = R.id.bg_view;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.purchase_button;
      Button purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.purchase_close;
      ImageButton purchaseClose = ViewBindings.findChildViewById(rootView, id);
      if (purchaseClose == null) {
        break missingId;
      }

      id = R.id.purchase_header;
      ImageView purchaseHeader = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHeader == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // All six lookups have succeeded by this point; the cast to ConstraintLayout is the last
      // thing that can fail, with a ClassCastException for a root of another type.
      return new DialogPurchaseBinding((ConstraintLayout) rootView, bgView, header, purchaseButton,
          purchaseClose, purchaseHeader, textView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
