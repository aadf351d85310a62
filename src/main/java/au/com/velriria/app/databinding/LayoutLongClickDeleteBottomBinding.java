/*
 * Binds the long-click delete bottom layout, a LinearLayout holding cancel and confirm text views.
 * bind needs both text views and throws NullPointerException naming the first one missing.
 * Otherwise it returns a binding whose root also serves as the button row.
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

public final class LayoutLongClickDeleteBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as getRoot(); bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout deleteMenuButtons;

  @NonNull
  public final TextViewFetchTv textViewCancelDelete;

  @NonNull
  public final TextViewFetchTv textViewConfirmDelete;

  private LayoutLongClickDeleteBottomBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout deleteMenuButtons, @NonNull TextViewFetchTv textViewCancelDelete,
      @NonNull TextViewFetchTv textViewConfirmDelete) {
    this.rootView = rootView;
    this.deleteMenuButtons = deleteMenuButtons;
    this.textViewCancelDelete = textViewCancelDelete;
    this.textViewConfirmDelete = textViewConfirmDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLongClickDeleteBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLongClickDeleteBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so a non-null parent only provides LayoutParams. attachToParent
    // true then adds the root, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_long_click_delete_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLongClickDeleteBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button container is the root itself, and findChildViewById searches only descendants,
      // never rootView, so the container is taken by a cast. A root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout deleteMenuButtons = (LinearLayout) rootView;

      // If both text views are absent, the cancel one is reported because it is checked first.
      id = R.id.textView_cancel_delete;
      TextViewFetchTv textViewCancelDelete = ViewBindings.findChildViewById(rootView, id);
      if (textViewCancelDelete == null) {
        break missingId;
      }

      id = R.id.textView_confirm_delete;
      TextViewFetchTv textViewConfirmDelete = ViewBindings.findChildViewById(rootView, id);
      if (textViewConfirmDelete == null) {
        break missingId;
      }

      return new LayoutLongClickDeleteBottomBinding((LinearLayout) rootView, deleteMenuButtons,
          textViewCancelDelete, textViewConfirmDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
