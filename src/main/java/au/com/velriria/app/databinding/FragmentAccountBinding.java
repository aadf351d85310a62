/*
 * Binds the account fragment's layout to typed view references, so callers don't repeat ID
 * lookups. Callers get an instance through inflate, which inflates R.layout.fragment_account and
 * hands the root to bind, or they call bind directly on a root that is already inflated. bind
 * looks up each child by ID. If a required view is missing, it throws a NullPointerException
 * naming the first one it could not find; otherwise it passes every reference to the private
 * constructor, which stores them in final fields. Six fields are nullable because bind does not
 * require their views, so callers must check them before use.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

/**
 * All fields are final and set once by the constructor, so a binding reflects the view tree as it
 * was when bind ran and does not follow views added or removed later.
 */
public final class FragmentAccountBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the view it receives to that type; getRoot exposes
   * this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Null when the inflated layout has no descendant with R.id.appbar; bind accepts that case
   * instead of throwing.
   */
  @Nullable
  public final AppBarLayout appbar;

  @NonNull
  public final ButtonFetchTv buttonShowActivationCode;

  @NonNull
  public final ButtonFetchTv buttonSignOut;

  @NonNull
  public final FrameLayout childFragmentLayoutAccount;

  /**
   * Optional like appbar: bind never checks this lookup, so a layout without R.id.data_view still
   * binds, with this field null.
   */
  @Nullable
  public final LinearLayout dataView;

  @Nullable
  public final RelativeLayout layoutLoadingView;

  @NonNull
  public final LinearLayout linearLayoutActivateCodeLayout;

  @NonNull
  public final LinearLayout linearLayoutActivateLayout;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final ImageView restrictedLabel;

  @NonNull
  public final TextViewFetchTv textViewAccountStatus;

  @NonNull
  public final TextViewFetchTv textViewAccountTextview1;

  @NonNull
  public final TextViewFetchTv textViewActivationCode;

  @Nullable
  public final TextViewFetchTv textViewMenuHeader;

  @NonNull
  public final TextViewFetchTv textViewSecuritySignOut;

  @Nullable
  public final Toolbar toolbar;

  @Nullable
  public final LinearLayout topView;

  /**
   * Private, so bind is the only way to create an instance; it stores arguments without checks and
   * relies on bind to have rejected nulls for the non-null fields.
   */
  private FragmentAccountBinding(@NonNull RelativeLayout rootView, @Nullable AppBarLayout appbar,
      @NonNull ButtonFetchTv buttonShowActivationCode, @NonNull ButtonFetchTv buttonSignOut,
      @NonNull FrameLayout childFragmentLayoutAccount, @Nullable LinearLayout dataView,
      @Nullable RelativeLayout layoutLoadingView, @NonNull LinearLayout linearLayoutActivateCodeLayout,
      @NonNull LinearLayout linearLayoutActivateLayout, @NonNull LinearLayout loadingLayout,
      @NonNull ImageView restrictedLabel, @NonNull TextViewFetchTv textViewAccountStatus,
      @NonNull TextViewFetchTv textViewAccountTextview1, @NonNull TextViewFetchTv textViewActivationCode,
      @Nullable TextViewFetchTv textViewMenuHeader, @NonNull TextViewFetchTv textViewSecuritySignOut,
      @Nullable Toolbar toolbar, @Nullable LinearLayout topView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.buttonShowActivationCode = buttonShowActivationCode;
    this.buttonSignOut = buttonSignOut;
    this.childFragmentLayoutAccount = childFragmentLayoutAccount;
    this.dataView = dataView;
    this.layoutLoadingView = layoutLoadingView;
    this.linearLayoutActivateCodeLayout = linearLayoutActivateCodeLayout;
    this.linearLayoutActivateLayout = linearLayoutActivateLayout;
    this.loadingLayout = loadingLayout;
    this.restrictedLabel = restrictedLabel;
    this.textViewAccountStatus = textViewAccountStatus;
    this.textViewAccountTextview1 = textViewAccountTextview1;
    this.textViewActivationCode = textViewActivationCode;
    this.textViewMenuHeader = textViewMenuHeader;
    this.textViewSecuritySignOut = textViewSecuritySignOut;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's XML layout attributes get no parent to produce layout
   * params from; use the three-argument form when the target container is known.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand lets parent shape the layout
    // params while attachment happens only on request. A true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // Each required view records its ID first so the error below can name the missing one;
    // optional views may be absent from some layout variants.
    int id;
    // A break out of this block skips the return, so control reaches the error path with id still
    // holding the ID of the required view whose lookup came back null.
    missingId: {
      // Optional lookups pass their ID directly and leave id untouched, so a later failure still
      // reports the correct required view.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, R.id.appbar);

      id = R.id.button_show_activation_code;
      ButtonFetchTv buttonShowActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowActivationCode == null) {
        break missingId;
      }

      id = R.id.button_sign_out;
      ButtonFetchTv buttonSignOut = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignOut == null) {
        break missingId;
      }

      id = R.id.childFragmentLayoutAccount;
      FrameLayout childFragmentLayoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutAccount == null) {
        break missingId;
      }

      LinearLayout dataView = ViewBindings.findChildViewById(rootView, R.id.data_view);

      RelativeLayout layoutLoadingView = ViewBindings.findChildViewById(rootView, R.id.layout_loading_view);

      id = R.id.linearLayout_activate_code_layout;
      LinearLayout linearLayoutActivateCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutActivateCodeLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout_activate_layout;
      LinearLayout linearLayoutActivateLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutActivateLayout == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.restricted_label;
      ImageView restrictedLabel = ViewBindings.findChildViewById(rootView, id);
      if (restrictedLabel == null) {
        break missingId;
      }

      id = R.id.textView_account_status;
      TextViewFetchTv textViewAccountStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccountStatus == null) {
        break missingId;
      }

      id = R.id.textView_account_textview_1;
      TextViewFetchTv textViewAccountTextview1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccountTextview1 == null) {
        break missingId;
      }

      id = R.id.textView_activation_code;
      TextViewFetchTv textViewActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivationCode == null) {
        break missingId;
      }

      TextViewFetchTv textViewMenuHeader = ViewBindings.findChildViewById(rootView, R.id.textView_menu_header);

      id = R.id.textView_security_sign_out;
      TextViewFetchTv textViewSecuritySignOut = ViewBindings.findChildViewById(rootView, id);
      if (textViewSecuritySignOut == null) {
        break missingId;
      }

      // Optional, like the next lookup: neither is checked, so either field may be null in the
      // result.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);

      LinearLayout topView = ViewBindings.findChildViewById(rootView, R.id.top_view);

      // The cast throws ClassCastException if the view passed to bind is not a RelativeLayout;
      // bind does not check the type beforehand.
      return new FragmentAccountBinding((RelativeLayout) rootView, appbar, buttonShowActivationCode,
          buttonSignOut, childFragmentLayoutAccount, dataView, layoutLoadingView,
          linearLayoutActivateCodeLayout, linearLayoutActivateLayout, loadingLayout, restrictedLabel,
          textViewAccountStatus, textViewAccountTextview1, textViewActivationCode, textViewMenuHeader,
          textViewSecuritySignOut, toolbar, topView);
    }
    // Example: if button_sign_out is the first missing view, the button_show_activation_code check
    // passes, id becomes R.id.button_sign_out, the null check breaks, and getResourceName turns
    // that ID into its package:id/button_sign_out form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
