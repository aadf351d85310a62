/*
 * Binds the fragment_control_box_list_layout row, a LinearLayout root with a text layout, a radio
 * button, a radio group and two text views. inflate builds the tree and bind looks up all five
 * children. Every one of them is required, so bind either returns a binding with each field set or
 * throws a NullPointerException naming the first absent id.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class FragmentControlBoxListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout onboardinglistviewtextlayout;

  @NonNull
  public final AppCompatRadioButton radiobutton;

  @NonNull
  public final RadioGroup radiogroup;

  @NonNull
  public final TextView stblocation;

  @NonNull
  public final TextView stbtype;

  /**
   * Private, so instances come only from bind after all five lookups have succeeded.
   */
  private FragmentControlBoxListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout onboardinglistviewtextlayout,
      @NonNull AppCompatRadioButton radiobutton, @NonNull RadioGroup radiogroup,
      @NonNull TextView stblocation, @NonNull TextView stbtype) {
    this.rootView = rootView;
    this.onboardinglistviewtextlayout = onboardinglistviewtextlayout;
    this.radiobutton = radiobutton;
    this.radiogroup = radiogroup;
    this.stblocation = stblocation;
    this.stbtype = stbtype;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentControlBoxListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentControlBoxListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes the call return the row root rather than the parent. The parent
    // only supplies layout params, and attaching is done separately with addView.
    View root = inflater.inflate(R.layout.fragment_control_box_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentControlBoxListLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the failing view. The check order is
    // text layout, radio button, radio group, then the two text views.
    missingId: {
      id = R.id.onboardinglistviewtextlayout;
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

      id = R.id.stblocation;
      TextView stblocation = ViewBindings.findChildViewById(rootView, id);
      if (stblocation == null) {
        break missingId;
      }

      id = R.id.stbtype;
      TextView stbtype = ViewBindings.findChildViewById(rootView, id);
      if (stbtype == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new FragmentControlBoxListLayoutBinding((LinearLayout) rootView,
          onboardinglistviewtextlayout, radiobutton, radiogroup, stblocation, stbtype);
    }
    // getResourceName yields the readable name, for example one ending in id/stbtype when that
    // text view is absent and all earlier ones were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
