/*
 * Binds the layout_button_with_icon layout, a LinearLayout with an icon ImageView and a
 * TextViewFetchTv label, to typed fields. The root also serves as linearLayoutButtonWithIcon. bind
 * looks up the icon and then the label, stops at the first absent one and throws naming its id;
 * otherwise it returns the filled holder.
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
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutButtonWithIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewIcon;

  /**
   * Same object as getRoot(), because bind assigns the root view to it.
   */
  @NonNull
  public final LinearLayout linearLayoutButtonWithIcon;

  @NonNull
  public final TextViewFetchTv textViewName;

  private LayoutButtonWithIconBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewIcon, @NonNull LinearLayout linearLayoutButtonWithIcon,
      @NonNull TextViewFetchTv textViewName) {
    this.rootView = rootView;
    this.imageViewIcon = imageViewIcon;
    this.linearLayoutButtonWithIcon = linearLayoutButtonWithIcon;
    this.textViewName = textViewName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutButtonWithIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutButtonWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_button_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutButtonWithIconBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The icon is checked first, so if both the icon and the label are absent, the error names
      // imageView_icon.
      id = R.id.imageView_icon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      // No lookup happens here because the root is this LinearLayout, so this step cannot fail. id
      // keeps imageView_icon's value until the next assignment. A root that is not a LinearLayout
      // throws ClassCastException.
      LinearLayout linearLayoutButtonWithIcon = (LinearLayout) rootView;

      // Checked only after the icon has been found, so a missing label is reported only when the
      // icon exists.
      id = R.id.textView_name;
      TextViewFetchTv textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      return new LayoutButtonWithIconBinding((LinearLayout) rootView, imageViewIcon,
          linearLayoutButtonWithIcon, textViewName);
    }
    // The int id is turned into "package:type/entry" form, for example
    // "au.com.velriria.app:id/textView_name", so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
