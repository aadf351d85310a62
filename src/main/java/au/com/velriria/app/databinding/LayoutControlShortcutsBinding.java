/*
 * Binds the control shortcuts overlay, exposing four coloured overlay images, an all-shortcuts
 * image, and the LinearLayout root again as linearLlayoutControlShortcutsOverlay. inflate creates
 * the view tree from layout_control_shortcuts and passes it to bind. bind resolves the five image
 * ids in order and stops at the first one not found, throwing a NullPointerException that carries
 * that id's resource name. A successful bind therefore guarantees that every field is non-null.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

/**
 * A view binding for the layout {@code layout_control_shortcuts.xml}.
 */
public final class LayoutControlShortcutsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewControlOverlayBlue;

  @NonNull
  public final ImageView imageViewControlOverlayGreen;

  @NonNull
  public final ImageView imageViewControlOverlayRed;

  @NonNull
  public final ImageView imageViewControlOverlayYellow;

  @NonNull
  public final ImageView imageViewControlShortcutsAll;

  /**
   * Holds the root view itself, so it is the same instance getRoot returns.
   */
  @NonNull
  public final LinearLayout linearLlayoutControlShortcutsOverlay;

  /**
   * Reached only from bind, once all five images were found.
   */
  private LayoutControlShortcutsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewControlOverlayBlue,
      @NonNull ImageView imageViewControlOverlayGreen,
      @NonNull ImageView imageViewControlOverlayRed,
      @NonNull ImageView imageViewControlOverlayYellow,
      @NonNull ImageView imageViewControlShortcutsAll,
      @NonNull LinearLayout linearLlayoutControlShortcutsOverlay) {
    this.rootView = rootView;
    this.imageViewControlOverlayBlue = imageViewControlOverlayBlue;
    this.imageViewControlOverlayGreen = imageViewControlOverlayGreen;
    this.imageViewControlOverlayRed = imageViewControlOverlayRed;
    this.imageViewControlOverlayYellow = imageViewControlOverlayYellow;
    this.imageViewControlShortcutsAll = imageViewControlShortcutsAll;
    this.linearLlayoutControlShortcutsOverlay = linearLlayoutControlShortcutsOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControlShortcutsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's layout_ attributes, so the result must be
    // attached and sized by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControlShortcutsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_control_shortcuts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is blue, green, red, yellow, then shortcuts_all. If green and yellow are both missing,
   * the message names green, because the block exits at the first null.
   */
  @NonNull
  public static LayoutControlShortcutsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.imageView_control_overlay_blue;
      ImageView imageViewControlOverlayBlue = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlOverlayBlue == null) {
        break missingId;
      }

      id = R.id.imageView_control_overlay_green;
      ImageView imageViewControlOverlayGreen = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlOverlayGreen == null) {
        break missingId;
      }

      id = R.id.imageView_control_overlay_red;
      ImageView imageViewControlOverlayRed = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlOverlayRed == null) {
        break missingId;
      }

      id = R.id.imageView_control_overlay_yellow;
      ImageView imageViewControlOverlayYellow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlOverlayYellow == null) {
        break missingId;
      }

      id = R.id.imageView_control_shortcuts_all;
      ImageView imageViewControlShortcutsAll = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlShortcutsAll == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it has no missing-id branch; a root of another
      // type throws ClassCastException.
      LinearLayout linearLlayoutControlShortcutsOverlay = (LinearLayout) rootView;

      return new LayoutControlShortcutsBinding((LinearLayout) rootView,
          imageViewControlOverlayBlue, imageViewControlOverlayGreen, imageViewControlOverlayRed,
          imageViewControlOverlayYellow, imageViewControlShortcutsAll,
          linearLlayoutControlShortcutsOverlay);
    }
    // Resolves the stored int to its full resource name (package, type and entry), so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
