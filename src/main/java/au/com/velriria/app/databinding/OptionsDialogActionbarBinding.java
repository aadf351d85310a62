/*
 * Binds the options_dialog_actionbar layout, a LinearLayout root with three required views: a back
 * image, the container around it and a title. It also has three views that may be absent: an edit
 * button, a right-hand images layout and a select-all text. bind looks up all six in order but
 * breaks out only for the required three, so callers must null-check the optional fields before
 * using them.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class OptionsDialogActionbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the inflated layout has no imageButton_edit_1ft; bind does not treat its absence as
   * an error.
   */
  @Nullable
  public final ImageButton imageButtonEdit1ft;

  @NonNull
  public final ImageView imageViewGoback;

  @NonNull
  public final RelativeLayout imageViewGobackParent;

  /**
   * Null when the inflated layout has no rightImagesLayout; nothing else in the binding depends on
   * it.
   */
  @Nullable
  public final RelativeLayout rightImagesLayout;

  /**
   * Null when the inflated layout has no textView_selectAll_1ft.
   */
  @Nullable
  public final TextViewFetchTv textViewSelectAll1ft;

  @NonNull
  public final TextViewFetchTv textviewTitle;

  private OptionsDialogActionbarBinding(@NonNull LinearLayout rootView,
      @Nullable ImageButton imageButtonEdit1ft, @NonNull ImageView imageViewGoback,
      @NonNull RelativeLayout imageViewGobackParent, @Nullable RelativeLayout rightImagesLayout,
      @Nullable TextViewFetchTv textViewSelectAll1ft, @NonNull TextViewFetchTv textviewTitle) {
    this.rootView = rootView;
    this.imageButtonEdit1ft = imageButtonEdit1ft;
    this.imageViewGoback = imageViewGoback;
    this.imageViewGobackParent = imageViewGobackParent;
    this.rightImagesLayout = rightImagesLayout;
    this.textViewSelectAll1ft = textViewSelectAll1ft;
    this.textviewTitle = textviewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsDialogActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionsDialogActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.options_dialog_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsDialogActionbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing;
    // the edit button, right images layout and select-all text are optional.
    int id;
    missingId: {
      // No null check follows. The next required lookup overwrites id before any break can happen,
      // so the error message always names a required view, never an optional one.
      id = R.id.imageButton_edit_1ft;
      ImageButton imageButtonEdit1ft = ViewBindings.findChildViewById(rootView, id);

      id = R.id.imageView_goback;
      ImageView imageViewGoback = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGoback == null) {
        break missingId;
      }

      id = R.id.imageView_goback_parent;
      RelativeLayout imageViewGobackParent = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGobackParent == null) {
        break missingId;
      }

      id = R.id.rightImagesLayout;
      RelativeLayout rightImagesLayout = ViewBindings.findChildViewById(rootView, id);

      // If both this view and rightImagesLayout are missing, bind still carries on, and id moves
      // on to textview_title before that view is checked.
      id = R.id.textView_selectAll_1ft;
      TextViewFetchTv textViewSelectAll1ft = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textview_title;
      TextViewFetchTv textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      // The optional arguments may be null here, while the three required ones are all non-null by
      // this point.
      return new OptionsDialogActionbarBinding((LinearLayout) rootView, imageButtonEdit1ft,
          imageViewGoback, imageViewGobackParent, rightImagesLayout, textViewSelectAll1ft,
          textviewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
