/*
 * Binds a small layout holding a radio group, a radio button, a text label and a wrapping linear
 * layout. inflate builds the tree, and bind requires all four ids to be present below a
 * LinearLayout root. Otherwise bind throws a NullPointerException naming the first missing id. The
 * resulting holder exposes each view as a final field.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentRecordOptionsDetailsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout onboardinglistviewtextlayout;

  @NonNull
  public final AppCompatRadioButton radiobutton;

  @NonNull
  public final RadioGroup radiogroup;

  @NonNull
  public final TextViewFetchTv stbtype;

  private FragmentRecordOptionsDetailsListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout onboardinglistviewtextlayout,
      @NonNull AppCompatRadioButton radiobutton, @NonNull RadioGroup radiogroup,
      @NonNull TextViewFetchTv stbtype) {
    this.rootView = rootView;
    this.onboardinglistviewtextlayout = onboardinglistviewtextlayout;
    this.radiobutton = radiobutton;
    this.radiogroup = radiogroup;
    this.stbtype = stbtype;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordOptionsDetailsListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is returned detached and without parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordOptionsDetailsListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply only layout parameters. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_record_options_details_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordOptionsDetailsListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.onboardinglistviewtextlayout;
      // Searches below rootView in a fixed order: layout, button, group, label. Only the first
      // missing one is reported.
      LinearLayout onboardinglistviewtextlayout = ViewBindings.findChildViewById(rootView, id);
      if (onboardinglistviewtextlayout == null) {
        break missingId;
      }

      id = R.id.radiobutton;
      AppCompatRadioButton radiobutton = ViewBindings.findChildViewById(rootView, id);
      if (radiobutton == null) {
        break missingId;
      }

      id = R.id.radiogroup;
      RadioGroup radiogroup = ViewBindings.findChildViewById(rootView, id);
      if (radiogroup == null) {
        break missingId;
      }

      id = R.id.stbtype;
      TextViewFetchTv stbtype = ViewBindings.findChildViewById(rootView, id);
      if (stbtype == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout, even when all
      // four children exist.
      return new FragmentRecordOptionsDetailsListBinding((LinearLayout) rootView,
          onboardinglistviewtextlayout, radiobutton, radiogroup, stbtype);
    }
    // Only reached through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
