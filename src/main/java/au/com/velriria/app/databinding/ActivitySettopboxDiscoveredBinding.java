/*
 * Binds the activity_settopbox_discovered layout and exposes its NestedScrollView, two custom
 * buttons, a ListView, a custom text view, and the root LinearLayout under a second name. inflate
 * creates the view tree and hands it to bind, which resolves the five child ids in a fixed order
 * and throws a NullPointerException naming the first one that is absent. The binding is built only
 * when all of them are present, so every public field is non-null.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class ActivitySettopboxDiscoveredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestedScrollView boxDiscoveredLayout;

  @NonNull
  public final ButtonFetchTv buttonNotNow;

  @NonNull
  public final ButtonFetchTv buttonOk;

  /**
   * Holds the same object as rootView, because bind assigns the root to it instead of looking it
   * up.
   */
  @NonNull
  public final LinearLayout linearLayoutBackground;

  @NonNull
  public final ListView listViewControlBox;

  @NonNull
  public final TextViewFetchTv textViewMultiroom;

  private ActivitySettopboxDiscoveredBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView boxDiscoveredLayout, @NonNull ButtonFetchTv buttonNotNow,
      @NonNull ButtonFetchTv buttonOk, @NonNull LinearLayout linearLayoutBackground,
      @NonNull ListView listViewControlBox, @NonNull TextViewFetchTv textViewMultiroom) {
    this.rootView = rootView;
    this.boxDiscoveredLayout = boxDiscoveredLayout;
    this.buttonNotNow = buttonNotNow;
    this.buttonOk = buttonOk;
    this.linearLayoutBackground = linearLayoutBackground;
    this.listViewControlBox = listViewControlBox;
    this.textViewMultiroom = textViewMultiroom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettopboxDiscoveredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettopboxDiscoveredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's root; when a parent is given it only
    // supplies layout params before the optional addView below.
    View root = inflater.inflate(R.layout.activity_settopbox_discovered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettopboxDiscoveredBinding bind(@NonNull View rootView) {
    // Looks up each required child view; breaks out with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.box_discovered_layout;
      NestedScrollView boxDiscoveredLayout = ViewBindings.findChildViewById(rootView, id);
      if (boxDiscoveredLayout == null) {
        break missingId;
      }

      id = R.id.button_not_now;
      ButtonFetchTv buttonNotNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonNotNow == null) {
        break missingId;
      }

      id = R.id.button_ok;
      ButtonFetchTv buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      // No lookup and no id change here: this field is the root view itself, and findChildViewById
      // searches only beneath the root, so it would not match the root's own id. The id variable
      // keeps buttonOk's value until the next assignment, which does no harm because nothing can
      // break out in between.
      LinearLayout linearLayoutBackground = (LinearLayout) rootView;

      id = R.id.listView_control_box;
      ListView listViewControlBox = ViewBindings.findChildViewById(rootView, id);
      if (listViewControlBox == null) {
        break missingId;
      }

      id = R.id.textView_multiroom;
      TextViewFetchTv textViewMultiroom = ViewBindings.findChildViewById(rootView, id);
      if (textViewMultiroom == null) {
        break missingId;
      }

      return new ActivitySettopboxDiscoveredBinding((LinearLayout) rootView, boxDiscoveredLayout,
          buttonNotNow, buttonOk, linearLayoutBackground, listViewControlBox, textViewMultiroom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
