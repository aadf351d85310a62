/*
 * Inflates the subscription layout and binds its views into typed fields, keeping the root as a
 * plain View. bind looks up the children in a fixed order. The two buttons and the description,
 * state, state header and update-subscription text views must exist. The app bar, toolbar, child
 * fragment frame, data, top and loading views and menu header are looked up without a check and
 * stay null when the inflated layout has no such ID. Both inflate overloads pass through bind, so
 * its checks apply however the binding is made.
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

public final class FragmentSubscriptionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final AppBarLayout appbar;

  @NonNull
  public final ButtonFetchTv buttonCancelSubscription;

  @NonNull
  public final ButtonFetchTv buttonManageSubscription;

  @Nullable
  public final FrameLayout childFragmentLayoutSubscription;

  @Nullable
  public final LinearLayout dataView;

  @Nullable
  public final RelativeLayout layoutLoadingView;

  @NonNull
  public final TextViewFetchTv textViewDescription;

  @Nullable
  public final TextViewFetchTv textViewMenuHeader;

  @NonNull
  public final TextViewFetchTv textViewState;

  @NonNull
  public final TextViewFetchTv textViewStateHeader;

  @NonNull
  public final TextViewFetchTv textViewUpdateSubscription;

  @Nullable
  public final Toolbar toolbar;

  @Nullable
  public final LinearLayout topView;

  private FragmentSubscriptionBinding(@NonNull View rootView, @Nullable AppBarLayout appbar,
      @NonNull ButtonFetchTv buttonCancelSubscription,
      @NonNull ButtonFetchTv buttonManageSubscription,
      @Nullable FrameLayout childFragmentLayoutSubscription, @Nullable LinearLayout dataView,
      @Nullable RelativeLayout layoutLoadingView, @NonNull TextViewFetchTv textViewDescription,
      @Nullable TextViewFetchTv textViewMenuHeader, @NonNull TextViewFetchTv textViewState,
      @NonNull TextViewFetchTv textViewStateHeader,
      @NonNull TextViewFetchTv textViewUpdateSubscription, @Nullable Toolbar toolbar,
      @Nullable LinearLayout topView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.buttonCancelSubscription = buttonCancelSubscription;
    this.buttonManageSubscription = buttonManageSubscription;
    this.childFragmentLayoutSubscription = childFragmentLayoutSubscription;
    this.dataView = dataView;
    this.layoutLoadingView = layoutLoadingView;
    this.textViewDescription = textViewDescription;
    this.textViewMenuHeader = textViewMenuHeader;
    this.textViewState = textViewState;
    this.textViewStateHeader = textViewStateHeader;
    this.textViewUpdateSubscription = textViewUpdateSubscription;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout_ attributes on the root element are not turned into layout params
    // until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating so bind always receives the inflated root. When
    // told to attach, inflate returns the parent instead.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // Required lookups break out of this block on null. Because id is set before each lookup, the
    // message below names the first missing required view in lookup order. For example, if both
    // button_cancel_subscription and textView_state are absent, only the button's ID is reported.
    missingId: {
      id = R.id.appbar;
      // No null check follows, so a layout without the app bar still binds, with appbar left null.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.button_cancel_subscription;
      ButtonFetchTv buttonCancelSubscription = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelSubscription == null) {
        break missingId;
      }

      id = R.id.button_manage_subscription;
      ButtonFetchTv buttonManageSubscription = ViewBindings.findChildViewById(rootView, id);
      if (buttonManageSubscription == null) {
        break missingId;
      }

      id = R.id.childFragmentLayoutSubscription;
      // Optional like the app bar, as are the data, loading, menu header, toolbar and top views
      // below. The next lookup overwrites id, so a missing optional view never changes the error
      // message.
      FrameLayout childFragmentLayoutSubscription = ViewBindings.findChildViewById(rootView, id);

      id = R.id.data_view;
      LinearLayout dataView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_loading_view;
      RelativeLayout layoutLoadingView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView_description;
      TextViewFetchTv textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textView_menu_header;
      TextViewFetchTv textViewMenuHeader = ViewBindings.findChildViewById(rootView, id);

      id = R.id.textView_state;
      TextViewFetchTv textViewState = ViewBindings.findChildViewById(rootView, id);
      if (textViewState == null) {
        break missingId;
      }

      id = R.id.textView_state_header;
      TextViewFetchTv textViewStateHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewStateHeader == null) {
        break missingId;
      }

      id = R.id.textView_update_subscription;
      TextViewFetchTv textViewUpdateSubscription = ViewBindings.findChildViewById(rootView, id);
      if (textViewUpdateSubscription == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.top_view;
      LinearLayout topView = ViewBindings.findChildViewById(rootView, id);

      return new FragmentSubscriptionBinding(rootView, appbar, buttonCancelSubscription,
          buttonManageSubscription, childFragmentLayoutSubscription, dataView, layoutLoadingView,
          textViewDescription, textViewMenuHeader, textViewState, textViewStateHeader,
          textViewUpdateSubscription, toolbar, topView);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
