/*
 * Wraps the listviewcell_feedback_type layout, a LinearLayout row holding an inner LinearLayout, a
 * radio button and a text view. The inflate overloads build the tree and defer to bind, which
 * looks up the three children by ID and builds the instance through the private constructor. Any
 * missing child makes bind throw instead of returning.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class ListviewcellFeedbackTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayoutFeedbackCell;

  @NonNull
  public final AppCompatRadioButton radio;

  @NonNull
  public final TextViewFetchTv textViewType;

  private ListviewcellFeedbackTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutFeedbackCell, @NonNull AppCompatRadioButton radio,
      @NonNull TextViewFetchTv textViewType) {
    this.rootView = rootView;
    this.linearLayoutFeedbackCell = linearLayoutFeedbackCell;
    this.radio = radio;
    this.textViewType = textViewType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewcellFeedbackTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewcellFeedbackTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attachment is left to the next step, so the
    // returned root is always the row, never parent.
    View root = inflater.inflate(R.layout.listviewcell_feedback_type, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewcellFeedbackTypeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups run in a fixed order, and the first null ends the block with id still naming that
    // view.
    missingId: {
      id = R.id.linearLayout_feedback_cell;
      LinearLayout linearLayoutFeedbackCell = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFeedbackCell == null) {
        break missingId;
      }

      id = R.id.radio;
      AppCompatRadioButton radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      id = R.id.textView_type;
      TextViewFetchTv textViewType = ViewBindings.findChildViewById(rootView, id);
      if (textViewType == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three children
      // are found.
      return new ListviewcellFeedbackTypeBinding((LinearLayout) rootView, linearLayoutFeedbackCell,
          radio, textViewType);
    }
    // Example: without R.id.radio in the tree, id holds it at the break, and the message ends with
    // its full name, package:id/radio.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
