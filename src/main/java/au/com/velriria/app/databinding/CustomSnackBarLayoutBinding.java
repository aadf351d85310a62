/*
 * Binds the custom_snack_bar_layout layout: a RelativeLayout root, also exposed as customSnackBar,
 * around a CardView, an ImageView and a TextView. inflate builds the tree and calls bind, which
 * checks the three child ids in order and throws a NullPointerException naming the first missing
 * one, so a binding that is returned has all fields set.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class CustomSnackBarLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same view as rootView; bind assigns the root to both.
   */
  @NonNull
  public final RelativeLayout customSnackBar;

  @NonNull
  public final CardView snackBarContent;

  @NonNull
  public final ImageView snackBarIcon;

  @NonNull
  public final TextView snackBarMsgView;

  private CustomSnackBarLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout customSnackBar, @NonNull CardView snackBarContent,
      @NonNull ImageView snackBarIcon, @NonNull TextView snackBarMsgView) {
    this.rootView = rootView;
    this.customSnackBar = customSnackBar;
    this.snackBarContent = snackBarContent;
    this.snackBarIcon = snackBarIcon;
    this.snackBarMsgView = snackBarMsgView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSnackBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSnackBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_snack_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSnackBarLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; breaks out with the id of the first one missing.
    int id;
    missingId: {
      // The root cast comes first, before any lookup, so a root of the wrong type fails with a
      // ClassCastException even when every child exists. The id local is still unassigned here,
      // which the compiler allows because no break can happen before the next assignment.
      RelativeLayout customSnackBar = (RelativeLayout) rootView;

      // When several children are absent, the earliest check wins: if both snack_bar_icon and
      // snack_bar_msg_view are missing, the message names snack_bar_icon.
      id = R.id.snack_bar_content;
      CardView snackBarContent = ViewBindings.findChildViewById(rootView, id);
      if (snackBarContent == null) {
        break missingId;
      }

      id = R.id.snack_bar_icon;
      ImageView snackBarIcon = ViewBindings.findChildViewById(rootView, id);
      if (snackBarIcon == null) {
        break missingId;
      }

      id = R.id.snack_bar_msg_view;
      TextView snackBarMsgView = ViewBindings.findChildViewById(rootView, id);
      if (snackBarMsgView == null) {
        break missingId;
      }

      return new CustomSnackBarLayoutBinding((RelativeLayout) rootView, customSnackBar,
          snackBarContent, snackBarIcon, snackBarMsgView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
