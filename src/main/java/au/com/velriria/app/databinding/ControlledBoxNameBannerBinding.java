/*
 * Binds the controlled_box_name_banner layout, exposing a plain View named divider, a custom text
 * view textViewBoxName, and the root LinearLayout under the second name linearLayoutState. bind
 * requires divider and textView_boxName to be present and throws a NullPointerException naming the
 * first one that is not; linearLayoutState needs no lookup.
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

public final class ControlledBoxNameBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  /**
   * Always the same object as the root returned by getRoot, since bind assigns the root here.
   */
  @NonNull
  public final LinearLayout linearLayoutState;

  @NonNull
  public final TextViewFetchTv textViewBoxName;

  private ControlledBoxNameBannerBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull LinearLayout linearLayoutState, @NonNull TextViewFetchTv textViewBoxName) {
    this.rootView = rootView;
    this.divider = divider;
    this.linearLayoutState = linearLayoutState;
    this.textViewBoxName = textViewBoxName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControlledBoxNameBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ControlledBoxNameBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.controlled_box_name_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ControlledBoxNameBannerBinding bind(@NonNull View rootView) {
    // Looks up each required child view; breaks out with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Taken from the root directly instead of looked up, because findChildViewById does not
      // search the root itself; a root of another type throws a ClassCastException here, before
      // textView_boxName is checked.
      LinearLayout linearLayoutState = (LinearLayout) rootView;

      id = R.id.textView_boxName;
      TextViewFetchTv textViewBoxName = ViewBindings.findChildViewById(rootView, id);
      if (textViewBoxName == null) {
        break missingId;
      }

      return new ControlledBoxNameBannerBinding((LinearLayout) rootView, divider,
          linearLayoutState, textViewBoxName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
