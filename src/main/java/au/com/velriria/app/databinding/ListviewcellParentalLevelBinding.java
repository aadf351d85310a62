/*
 * Wraps the listviewcell_parental_level layout, a LinearLayout row with a check box, a divider
 * view, an image and two text views. The inflate overloads inflate that resource and pass the root
 * to bind. bind can also wrap a tree inflated elsewhere. bind resolves each of the five children
 * by ID in a fixed order and builds the instance only when all of them exist. Otherwise it throws
 * a NullPointerException that names the first missing ID.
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
import au.com.velriria.library.utility.widget.CheckBoxFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class ListviewcellParentalLevelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBoxFetchTv checkbox;

  @NonNull
  public final View greyLineViewParentalLevel;

  @NonNull
  public final TextViewFetchTv parentalLevel;

  @NonNull
  public final ImageView parentalLevelImage;

  @NonNull
  public final TextViewFetchTv parentalLevelInfo;

  /**
   * Private, so bind is the only way to build an instance, and it passes non-null views only.
   */
  private ListviewcellParentalLevelBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBoxFetchTv checkbox, @NonNull View greyLineViewParentalLevel,
      @NonNull TextViewFetchTv parentalLevel, @NonNull ImageView parentalLevelImage,
      @NonNull TextViewFetchTv parentalLevelInfo) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.greyLineViewParentalLevel = greyLineViewParentalLevel;
    this.parentalLevel = parentalLevel;
    this.parentalLevelImage = parentalLevelImage;
    this.parentalLevelInfo = parentalLevelInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewcellParentalLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewcellParentalLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, so the parent supplies layout
    // parameters while the row itself is what gets returned and bound.
    View root = inflater.inflate(R.layout.listviewcell_parental_level, parent, false);
    // Precondition: attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewcellParentalLevelBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Each step sets id before its lookup, so a break carries the failing ID out; later views are
    // not looked up at all.
    missingId: {
      id = R.id.checkbox;
      // The typed assignment casts the result, so a view with this ID that is not a
      // CheckBoxFetchTv throws ClassCastException, not the missing-ID error.
      CheckBoxFetchTv checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.grey_line_view_parental_level;
      View greyLineViewParentalLevel = ViewBindings.findChildViewById(rootView, id);
      if (greyLineViewParentalLevel == null) {
        break missingId;
      }

      id = R.id.parental_level;
      TextViewFetchTv parentalLevel = ViewBindings.findChildViewById(rootView, id);
      if (parentalLevel == null) {
        break missingId;
      }

      id = R.id.parental_level_image;
      ImageView parentalLevelImage = ViewBindings.findChildViewById(rootView, id);
      if (parentalLevelImage == null) {
        break missingId;
      }

      id = R.id.parental_level_info;
      TextViewFetchTv parentalLevelInfo = ViewBindings.findChildViewById(rootView, id);
      if (parentalLevelInfo == null) {
        break missingId;
      }

      // The root cast to LinearLayout throws ClassCastException if the row's root is of another
      // class.
      return new ListviewcellParentalLevelBinding((LinearLayout) rootView, checkbox,
          greyLineViewParentalLevel, parentalLevel, parentalLevelImage, parentalLevelInfo);
    }
    // Example: if grey_line_view_parental_level is absent, checkbox is found, id holds the grey
    // line's ID, and the message names it as package:id/grey_line_view_parental_level.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
