/*
 * Binds one EPG option row, whose root is a RelativeLayout. bind finds the arrow, the text
 * container, the icon and two text views by ID, in that order, and reuses the root as
 * relativeLayoutRecord. Any missing ID aborts with a NullPointerException naming it. Callers get a
 * fixed set of view references to update.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutEpgOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewArrow;

  @NonNull
  public final LinearLayout linearLayoutText;

  @NonNull
  public final ImageView optionIcon;

  /**
   * Not found by ID: the root is reused for this field, so it and getRoot() are the same object.
   */
  @NonNull
  public final RelativeLayout relativeLayoutRecord;

  @NonNull
  public final TextViewFetchTv textViewOption;

  @NonNull
  public final TextViewFetchTv textViewOptionStatus;

  private LayoutEpgOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewArrow, @NonNull LinearLayout linearLayoutText,
      @NonNull ImageView optionIcon, @NonNull RelativeLayout relativeLayoutRecord,
      @NonNull TextViewFetchTv textViewOption, @NonNull TextViewFetchTv textViewOptionStatus) {
    this.rootView = rootView;
    this.imageViewArrow = imageViewArrow;
    this.linearLayoutText = linearLayoutText;
    this.optionIcon = optionIcon;
    this.relativeLayoutRecord = relativeLayoutRecord;
    this.textViewOption = textViewOption;
    this.textViewOptionStatus = textViewOptionStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpgOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpgOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; attaching is left to the explicit addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_epg_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpgOptionBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check below skips the constructor, so no binding is ever built with a null
    // view.
    missingId: {
      id = R.id.imageView_arrow;
      ImageView imageViewArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewArrow == null) {
        break missingId;
      }

      id = R.id.linearLayout_text;
      LinearLayout linearLayoutText = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutText == null) {
        break missingId;
      }

      id = R.id.option_icon;
      ImageView optionIcon = ViewBindings.findChildViewById(rootView, id);
      if (optionIcon == null) {
        break missingId;
      }

      // Placed between lookups, this cast runs only if the first three IDs were found. A root of
      // another type then throws ClassCastException, not the missing-view error.
      RelativeLayout relativeLayoutRecord = (RelativeLayout) rootView;

      id = R.id.textView_option;
      TextViewFetchTv textViewOption = ViewBindings.findChildViewById(rootView, id);
      if (textViewOption == null) {
        break missingId;
      }

      id = R.id.textView_option_status;
      TextViewFetchTv textViewOptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewOptionStatus == null) {
        break missingId;
      }

      return new LayoutEpgOptionBinding((RelativeLayout) rootView, imageViewArrow, linearLayoutText,
          optionIcon, relativeLayoutRecord, textViewOption, textViewOptionStatus);
    }
    // getResourceName turns the int ID into its full resource name for the message. For example, a
    // missing option_icon is reported by name rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
