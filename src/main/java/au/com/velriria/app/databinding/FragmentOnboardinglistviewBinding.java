/*
 * Binds the fragment_onboardinglistview layout, whose LinearLayout root holds a nested
 * LinearLayout, a RadioGroup, an AppCompatRadioButton and two TextViews named stblocation and
 * stbtype. inflate builds the tree and defers to bind. bind resolves the five children by id in a
 * fixed order and fails on the first one that is absent. No field aliases the root, which is
 * reachable only through getRoot().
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

/**
 * A view binding class for the {@code fragment_onboardinglistview} layout.
 * <p>
 * {@link LinearLayout} is the document root of {@code fragment_onboardinglistview} layout file.
 */
public final class FragmentOnboardinglistviewBinding implements ViewBinding {

  @NonNull private final LinearLayout rootView;

  @NonNull public final LinearLayout onboardinglistviewtextlayout;

  @NonNull public final AppCompatRadioButton radiobutton;

  @NonNull public final RadioGroup radiogroup;

  @NonNull public final TextView stblocation;

  @NonNull public final TextView stbtype;

  private FragmentOnboardinglistviewBinding(@NonNull LinearLayout rootView,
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

  /**
   * Inflate and bind the layout view from root View with no attach root.
   */
  @NonNull
  public static FragmentOnboardinglistviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate and bind the layout view from root View with attach root setting.
   */
  @NonNull
  public static FragmentOnboardinglistviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent while
    // still returning the root. The root is added by hand when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_onboardinglistview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Find and bind the layout by existing root View layout.
   */
  @NonNull
  public static FragmentOnboardinglistviewBinding bind(@NonNull View rootView) {
    // The labelled block lets every failed check share one error path. id is reassigned before
    // each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.onboardinglistviewtextlayout;
      LinearLayout onboardinglistviewtextlayout = ViewBindings.findChildViewById(rootView, id);
      if (onboardinglistviewtextlayout == null) {
        break missingId;
      }

      id = R.id.radiobutton;
      // Found by id anywhere below the root, independently of radiogroup. If the id occurs more
      // than once, the first match in child order is the one bound.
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

      // The root is cast only here, after all five lookups have succeeded. A root of the wrong
      // type therefore surfaces as ClassCastException rather than as the missing-view message.
      return new FragmentOnboardinglistviewBinding((LinearLayout) rootView,
          onboardinglistviewtextlayout, radiobutton, radiogroup, stblocation, stbtype);
    }
    // getResourceName gives the package:type/entry form of the failing id; for example, a missing
    // stbtype leaves id at R.id.stbtype.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
