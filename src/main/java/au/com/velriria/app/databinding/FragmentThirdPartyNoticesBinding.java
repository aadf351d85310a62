/*
 * Inflates the third-party notices layout and binds its app bar, toolbar and the optional loading
 * view, link layout, two text views and web view, with the root held as a LinearLayout. The app
 * bar and toolbar are required, and bind throws a NullPointerException naming whichever is missing
 * first. The rest stay null when the inflated layout lacks them. Both inflate overloads end in
 * bind.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentThirdPartyNoticesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * The same object as the root, exposed under its own name; it is not looked up by ID.
   */
  @NonNull
  public final LinearLayout coordinatorLayout;

  @Nullable
  public final LinearLayout layoutLoadingView3rdParty;

  @Nullable
  public final LinearLayout linearLayoutLink;

  @Nullable
  public final TextViewFetchTv textView2;

  @Nullable
  public final TextViewFetchTv textViewFetchGuide;

  @NonNull
  public final Toolbar toolbar;

  @Nullable
  public final WebView webView;

  private FragmentThirdPartyNoticesBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull LinearLayout coordinatorLayout,
      @Nullable LinearLayout layoutLoadingView3rdParty, @Nullable LinearLayout linearLayoutLink,
      @Nullable TextViewFetchTv textView2, @Nullable TextViewFetchTv textViewFetchGuide,
      @NonNull Toolbar toolbar, @Nullable WebView webView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.coordinatorLayout = coordinatorLayout;
    this.layoutLoadingView3rdParty = layoutLoadingView3rdParty;
    this.linearLayoutLink = linearLayoutLink;
    this.textView2 = textView2;
    this.textViewFetchGuide = textViewFetchGuide;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThirdPartyNoticesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThirdPartyNoticesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating keeps root as the inflated view rather than the parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_third_party_notices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThirdPartyNoticesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // Taken from rootView by cast rather than by lookup. A root that is not a LinearLayout
      // throws ClassCastException here, after the app bar check has passed.
      LinearLayout coordinatorLayout = (LinearLayout) rootView;

      id = R.id.layout_loading_view_3rd_party;
      // These four lookups have no break, so a missing view leaves its field null.
      LinearLayout layoutLoadingView3rdParty = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linearLayout_link;
      LinearLayout linearLayoutLink = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView_2;
      TextViewFetchTv textView2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView_fetch_guide;
      TextViewFetchTv textViewFetchGuide = ViewBindings.findChildViewById(rootView, id);

      id = R.id.toolbar;
      // Required: if the app bar was found but this is missing, the message names toolbar.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      // Optional like the views above: without a break, a missing web view leaves webView null.
      WebView webView = ViewBindings.findChildViewById(rootView, id);

      return new FragmentThirdPartyNoticesBinding((LinearLayout) rootView, appbar, coordinatorLayout,
          layoutLoadingView3rdParty, linearLayoutLink, textView2, textViewFetchGuide, toolbar,
          webView);
    }
    // Only reached by a break, with id still holding the missing required view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
