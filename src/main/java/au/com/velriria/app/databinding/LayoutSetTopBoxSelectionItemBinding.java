/*
 * Binds the set-top-box selection item layout from R.layout.layout_set_top_box_selection_item to
 * typed fields. The inflate overloads build the tree, optionally attach it, and pass its root to
 * bind. bind takes the root as linearLayoutStbBackground, then checks five child ids in turn. It
 * either returns a binding with every field set or throws naming the first id it could not find.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutSetTopBoxSelectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares its object with the private root returned by getRoot, since bind never looks it up by
   * id.
   */
  @NonNull
  public final LinearLayout linearLayoutStbBackground;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatRadioButton radioButtonRadio;

  @NonNull
  public final RadioGroup radiogroup;

  @NonNull
  public final TextViewFetchTv textViewStbLocation;

  @NonNull
  public final TextViewFetchTv textViewStbType;

  private LayoutSetTopBoxSelectionItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutStbBackground, @NonNull ProgressBar progressBar,
      @NonNull AppCompatRadioButton radioButtonRadio, @NonNull RadioGroup radiogroup,
      @NonNull TextViewFetchTv textViewStbLocation, @NonNull TextViewFetchTv textViewStbType) {
    this.rootView = rootView;
    this.linearLayoutStbBackground = linearLayoutStbBackground;
    this.progressBar = progressBar;
    this.radioButtonRadio = radioButtonRadio;
    this.radiogroup = radiogroup;
    this.textViewStbLocation = textViewStbLocation;
    this.textViewStbType = textViewStbType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSetTopBoxSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSetTopBoxSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation. Attaching is left to the
    // flag check below, so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.layout_set_top_box_selection_item, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSetTopBoxSelectionItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Casting here, ahead of the lookups, means a root that is not a LinearLayout throws
      // ClassCastException before any missing-view check.
      LinearLayout linearLayoutStbBackground = (LinearLayout) rootView;

      // Checked in this order: progressBar, radioButton_radio, radiogroup, textView_stb_location,
      // textView_stb_type. Only the first absent id is reported.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.radioButton_radio;
      // The result must be an AppCompatRadioButton. A view of another class under this id throws
      // ClassCastException on assignment.
      AppCompatRadioButton radioButtonRadio = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonRadio == null) {
        break missingId;
      }

      id = R.id.radiogroup;
      RadioGroup radiogroup = ViewBindings.findChildViewById(rootView, id);
      if (radiogroup == null) {
        break missingId;
      }

      id = R.id.textView_stb_location;
      TextViewFetchTv textViewStbLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewStbLocation == null) {
        break missingId;
      }

      id = R.id.textView_stb_type;
      TextViewFetchTv textViewStbType = ViewBindings.findChildViewById(rootView, id);
      if (textViewStbType == null) {
        break missingId;
      }

      // Reached only when all five lookups return non-null. The repeated root cast cannot fail
      // here, because the earlier one already succeeded.
      return new LayoutSetTopBoxSelectionItemBinding((LinearLayout) rootView,
          linearLayoutStbBackground, progressBar, radioButtonRadio, radiogroup, textViewStbLocation,
          textViewStbType);
    }
    // Resolves the id left by the failed lookup into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
