/*
 * Wraps the terms screen layout: an app bar with a toolbar, a text area, an accept button in its
 * own row, a data container and a loading panel. bind looks up each child by id and builds the
 * object only when every required one is found. Two views, the child fragment frame and the title
 * row, are looked up without a check and may be stored as null. inflate creates the tree from the
 * layout resource and then passes it to bind, so both entry points share the same checks. The root
 * is kept as a plain View, so no cast of it can fail.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class TermsAndConditionsBinding implements ViewBinding {
  /**
   * Typed as View because bind stores the given view without casting it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ButtonFetchTv buttonAcceptTandcs;

  @NonNull
  public final LinearLayout buttonAcceptTandcsLayout;

  /**
   * Null when the layout lacks this frame, so callers must check before use.
   */
  @Nullable
  public final FrameLayout childFragmentLayoutTermsAndCond;

  @NonNull
  public final LinearLayout dataView;

  @NonNull
  public final RelativeLayout layoutLoadingViewTcs;

  /**
   * Likewise null when the title row is absent from the layout.
   */
  @Nullable
  public final RelativeLayout tcstitle;

  @NonNull
  public final TextViewFetchTv textviewTandcs;

  @NonNull
  public final Toolbar toolbar;

  private TermsAndConditionsBinding(@NonNull View rootView, @NonNull AppBarLayout appbar,
      @NonNull ButtonFetchTv buttonAcceptTandcs,
      @NonNull LinearLayout buttonAcceptTandcsLayout,
      @Nullable FrameLayout childFragmentLayoutTermsAndCond, @NonNull LinearLayout dataView,
      @NonNull RelativeLayout layoutLoadingViewTcs, @Nullable RelativeLayout tcstitle,
      @NonNull TextViewFetchTv textviewTandcs, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.buttonAcceptTandcs = buttonAcceptTandcs;
    this.buttonAcceptTandcsLayout = buttonAcceptTandcsLayout;
    this.childFragmentLayoutTermsAndCond = childFragmentLayoutTermsAndCond;
    this.dataView = dataView;
    this.layoutLoadingViewTcs = layoutLoadingViewTcs;
    this.tcstitle = tcstitle;
    this.textviewTandcs = textviewTandcs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsAndConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here, and attaching happens below, so root is always
    // the layout's own root view. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.terms_and_conditions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsAndConditionsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Lookups run in field order and stop at the first missing required view, leaving its id in
    // id. For example, if data_view is absent, the message names it and the loading panel, text
    // and toolbar are never searched. The optional lookups leave id untouched, so they never
    // change which view is reported.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.button_accept_tandcs;
      ButtonFetchTv buttonAcceptTandcs = ViewBindings.findChildViewById(rootView, id);
      if (buttonAcceptTandcs == null) {
        break missingId;
      }

      id = R.id.button_accept_tandcs_layout;
      LinearLayout buttonAcceptTandcsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonAcceptTandcsLayout == null) {
        break missingId;
      }

      // Optional view, may be absent from this layout
      FrameLayout childFragmentLayoutTermsAndCond = ViewBindings.findChildViewById(rootView,
          R.id.childFragmentLayoutTermsAndCond);

      id = R.id.data_view;
      LinearLayout dataView = ViewBindings.findChildViewById(rootView, id);
      if (dataView == null) {
        break missingId;
      }

      id = R.id.layout_loading_view_tcs;
      RelativeLayout layoutLoadingViewTcs = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingViewTcs == null) {
        break missingId;
      }

      // Optional view, may be absent from this layout
      RelativeLayout tcstitle = ViewBindings.findChildViewById(rootView, R.id.tcstitle);

      id = R.id.textview_tandcs;
      TextViewFetchTv textviewTandcs = ViewBindings.findChildViewById(rootView, id);
      if (textviewTandcs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new TermsAndConditionsBinding(rootView, appbar, buttonAcceptTandcs,
          buttonAcceptTandcsLayout, childFragmentLayoutTermsAndCond, dataView, layoutLoadingViewTcs,
          tcstitle, textviewTandcs, toolbar);
    }
    // The failing numeric id is expanded to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
