/*
 * Binds the layout_cast_list_cell layout, a LinearLayout list row, to typed fields. The row holds
 * a forward LinearLayout and two TextViewFetchTv labels, one bold and one plain. The root also
 * serves as linearLayoutListItem. bind checks the three children in field order and throws naming
 * the first one absent; only when all three are found does it build the holder.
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

public final class LayoutCastListCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayoutForward;

  /**
   * Same object as getRoot(); bind assigns the root to it.
   */
  @NonNull
  public final LinearLayout linearLayoutListItem;

  @NonNull
  public final TextViewFetchTv textViewBoldText;

  @NonNull
  public final TextViewFetchTv textViewText;

  private LayoutCastListCellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutForward, @NonNull LinearLayout linearLayoutListItem,
      @NonNull TextViewFetchTv textViewBoldText, @NonNull TextViewFetchTv textViewText) {
    this.rootView = rootView;
    this.linearLayoutForward = linearLayoutForward;
    this.linearLayoutListItem = linearLayoutListItem;
    this.textViewBoldText = textViewBoldText;
    this.textViewText = textViewText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCastListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCastListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_cast_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCastListCellBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // First required lookup. If every child is absent, the error names linearLayout_forward
      // because the break happens before id changes.
      id = R.id.linearLayout_forward;
      LinearLayout linearLayoutForward = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutForward == null) {
        break missingId;
      }

      // The root is this field, so no lookup and no failure are possible at this step. The cast
      // requires a LinearLayout root, and id is left unchanged.
      LinearLayout linearLayoutListItem = (LinearLayout) rootView;

      id = R.id.textView_bold_text;
      TextViewFetchTv textViewBoldText = ViewBindings.findChildViewById(rootView, id);
      if (textViewBoldText == null) {
        break missingId;
      }

      // Reached only when the bold label was found. A break here leaves id as textView_text, which
      // is the id reported below.
      id = R.id.textView_text;
      TextViewFetchTv textViewText = ViewBindings.findChildViewById(rootView, id);
      if (textViewText == null) {
        break missingId;
      }

      // The root is passed both as the private root and as linearLayoutListItem.
      return new LayoutCastListCellBinding((LinearLayout) rootView, linearLayoutForward,
          linearLayoutListItem, textViewBoldText, textViewText);
    }
    // For example, a layout without textView_text yields "Missing required view with ID:
    // au.com.velriria.app:id/textView_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
