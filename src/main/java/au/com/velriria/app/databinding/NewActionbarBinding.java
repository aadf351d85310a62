/*
 * Binds the new_actionbar layout: a LinearLayout root that holds a title, a subtitle, a back image
 * and a LinearLayout container for it. inflate builds the layout and passes it to bind, which
 * looks up the four child views in order and throws on the first one it cannot find.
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

public final class NewActionbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewFetchTv actionBarSubTitle;

  @NonNull
  public final TextViewFetchTv actionBarTitle;

  @NonNull
  public final ImageView goBack;

  @NonNull
  public final LinearLayout gobackParent;

  private NewActionbarBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewFetchTv actionBarSubTitle, @NonNull TextViewFetchTv actionBarTitle,
      @NonNull ImageView goBack, @NonNull LinearLayout gobackParent) {
    this.rootView = rootView;
    this.actionBarSubTitle = actionBarSubTitle;
    this.actionBarTitle = actionBarTitle;
    this.goBack = goBack;
    this.gobackParent = gobackParent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with false and attached by hand, so bind receives the layout's own
    // root and not the parent, which the inflater would return if it attached the view itself.
    View root = inflater.inflate(R.layout.new_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewActionbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run subtitle, title, back image, then back container, and the first missing view
      // decides the error. For example, a layout that lacks both goBack and gobackParent reports
      // only goBack.
      id = R.id.actionBarSubTitle;
      TextViewFetchTv actionBarSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarSubTitle == null) {
        break missingId;
      }

      id = R.id.actionBarTitle;
      TextViewFetchTv actionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.goBack;
      ImageView goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.gobackParent;
      LinearLayout gobackParent = ViewBindings.findChildViewById(rootView, id);
      if (gobackParent == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type throws ClassCastException
      // here even when all four views were found.
      return new NewActionbarBinding((LinearLayout) rootView, actionBarSubTitle, actionBarTitle,
          goBack, gobackParent);
    }
    // getResourceName supplies the id's full resource name for the message. The exception then
    // propagates through bind and through whichever inflate overload called it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
