/*
 * Binds the fragment_activation layout to typed fields, so callers reach its seven child views
 * without casting or repeated lookups. Both inflate overloads build the view tree and end in bind,
 * which can also take a root inflated elsewhere. bind looks the views up in a fixed order and
 * constructs the object only when every one is found, so each public field is set once and is
 * never null. The first view that cannot be found stops the search and raises an exception naming
 * its resource id.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.EditTextFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentActivationBinding implements ViewBinding {
  /**
   * Same object as the view passed to bind, kept private and handed out only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditTextFetchTv activationCodeEditTxt;

  @NonNull
  public final ScrollView activityActivationScrollView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ButtonFetchTv buttonActivate;

  @NonNull
  public final FrameLayout childFragmentLayoutActivation;

  @NonNull
  public final TextViewFetchTv textViewWhereIsCode;

  @NonNull
  public final Toolbar toolbar;

  private FragmentActivationBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditTextFetchTv activationCodeEditTxt,
      @NonNull ScrollView activityActivationScrollView, @NonNull AppBarLayout appbar,
      @NonNull ButtonFetchTv buttonActivate, @NonNull FrameLayout childFragmentLayoutActivation,
      @NonNull TextViewFetchTv textViewWhereIsCode, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.activationCodeEditTxt = activationCodeEditTxt;
    this.activityActivationScrollView = activityActivationScrollView;
    this.appbar = appbar;
    this.buttonActivate = buttonActivate;
    this.childFragmentLayoutActivation = childFragmentLayoutActivation;
    this.textViewWhereIsCode = textViewWhereIsCode;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes produce no layout params, so whoever adds it to
    // a hierarchy must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false lets the inflater derive layout params for the root
    // without adding it; the optional addView follows. When attachToParent is true, parent has to
    // be non-null.
    View root = inflater.inflate(R.layout.fragment_activation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Lookups run in field order and stop at the first gap: with both appbar and toolbar absent,
    // id still holds R.id.appbar when the block is left.
    missingId: {
      id = R.id.activationCodeEditTxt;
      // findChildViewById searches only below the root, child by child, so the root itself never
      // matches and, for a duplicated id, the copy under the earliest child wins.
      EditTextFetchTv activationCodeEditTxt = ViewBindings.findChildViewById(rootView, id);
      if (activationCodeEditTxt == null) {
        break missingId;
      }

      id = R.id.activity_activation_scroll_view;
      ScrollView activityActivationScrollView = ViewBindings.findChildViewById(rootView, id);
      if (activityActivationScrollView == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.button_activate;
      ButtonFetchTv buttonActivate = ViewBindings.findChildViewById(rootView, id);
      if (buttonActivate == null) {
        break missingId;
      }

      id = R.id.childFragmentLayoutActivation;
      FrameLayout childFragmentLayoutActivation = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutActivation == null) {
        break missingId;
      }

      id = R.id.textView_where_is_code;
      TextViewFetchTv textViewWhereIsCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewWhereIsCode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven views were found; a layout whose root is not a
      // ConstraintLayout fails this cast even then.
      return new FragmentActivationBinding((ConstraintLayout) rootView, activationCodeEditTxt,
          activityActivationScrollView, appbar, buttonActivate, childFragmentLayoutActivation,
          textViewWhereIsCode, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
