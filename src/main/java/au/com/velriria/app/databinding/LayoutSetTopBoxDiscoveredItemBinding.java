/*
 * Binds the discovered set-top-box item layout from R.layout.layout_set_top_box_discovered_item to
 * typed fields. inflate builds the tree and forwards its root to bind. bind first takes the root
 * itself as linearLayoutStbBackground, then resolves five child ids, returning a full binding or
 * throwing for the first absent one. As a result, getRoot and linearLayoutStbBackground return the
 * same LinearLayout.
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

public final class LayoutSetTopBoxDiscoveredItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the private root, because bind assigns it from the cast root rather than
   * from an id lookup.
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

  private LayoutSetTopBoxDiscoveredItemBinding(@NonNull LinearLayout rootView,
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
  public static LayoutSetTopBoxDiscoveredItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSetTopBoxDiscoveredItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for layout parameters but unattached. The flag below is the only
    // thing that adds it to the parent.
    View root = inflater.inflate(R.layout.layout_set_top_box_discovered_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSetTopBoxDiscoveredItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // This cast runs before any id check. A root that is not a LinearLayout throws
      // ClassCastException before progressBar is looked up.
      LinearLayout linearLayoutStbBackground = (LinearLayout) rootView;

      // The five child lookups run in this order. If progressBar and radiogroup are both absent,
      // the message names progressBar.
      id = R.id.progressBar;
      // findChildViewById searches only below the root. A view with this id but a different class
      // throws ClassCastException on assignment.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.radioButton_radio;
      AppCompatRadioButton radioButtonRadio = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonRadio == null) {
        break missingId;
      }

      id = R.id.radiogroup;
      // Resolved independently of radioButtonRadio. Both are looked up from the root, so neither
      // lookup depends on where the other sits in the tree.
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

      // The root is cast a second time for the private root field. The earlier cast has already
      // confirmed it is a LinearLayout.
      return new LayoutSetTopBoxDiscoveredItemBinding((LinearLayout) rootView,
          linearLayoutStbBackground, progressBar, radioButtonRadio, radiogroup, textViewStbLocation,
          textViewStbType);
    }
    // id names the lookup that returned null, so the message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
