/*
 * Binds the 25 child views of the activity_pin layout, under a RelativeLayout root, to public
 * fields. inflate creates the view tree and passes it to bind. bind looks up each child by id in a
 * fixed order and either returns a binding holding all of them or throws a NullPointerException
 * naming the first id it could not find. The views include four pin ImageViews, four numbered
 * LinearLayouts, an EditText, a progress view and several TextViewFetchTv labels.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.CircularProgressView;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class ActivityPinBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout childFragmentLayoutPinFragment;

  @NonNull
  public final LinearLayout llPinInput;

  @NonNull
  public final LinearLayout llTop;

  /**
   * The only EditText among the bound views.
   */
  @NonNull
  public final EditText masterEditPin;

  @NonNull
  public final ImageView pin1;

  @NonNull
  public final ImageView pin2;

  @NonNull
  public final ImageView pin3;

  @NonNull
  public final ImageView pin4;

  /**
   * A ScrollView, unlike pinLayout1 to pinLayout4, which are LinearLayouts.
   */
  @NonNull
  public final ScrollView pinLayout;

  @NonNull
  public final LinearLayout pinLayout1;

  @NonNull
  public final LinearLayout pinLayout2;

  @NonNull
  public final LinearLayout pinLayout3;

  @NonNull
  public final LinearLayout pinLayout4;

  @NonNull
  public final CircularProgressView progressBarLoading;

  @NonNull
  public final LinearLayout textBelowInputs;

  @NonNull
  public final TextViewFetchTv textDescPin;

  @NonNull
  public final TextViewFetchTv textFooterPinNumber;

  @NonNull
  public final TextViewFetchTv textFooterPinNumber2;

  @NonNull
  public final TextViewFetchTv textFooterPinNumber3;

  @NonNull
  public final TextViewFetchTv textPricePin;

  @NonNull
  public final TextViewFetchTv textTitlePin1;

  @NonNull
  public final TextViewFetchTv textTitlePin2;

  @NonNull
  public final TextViewFetchTv textTitlePinNumber;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after every lookup has returned non-null, so each field is non-null once
   * constructed.
   */
  private ActivityPinBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull FrameLayout childFragmentLayoutPinFragment, @NonNull LinearLayout llPinInput,
      @NonNull LinearLayout llTop, @NonNull EditText masterEditPin, @NonNull ImageView pin1,
      @NonNull ImageView pin2, @NonNull ImageView pin3, @NonNull ImageView pin4,
      @NonNull ScrollView pinLayout, @NonNull LinearLayout pinLayout1,
      @NonNull LinearLayout pinLayout2, @NonNull LinearLayout pinLayout3,
      @NonNull LinearLayout pinLayout4, @NonNull CircularProgressView progressBarLoading,
      @NonNull LinearLayout textBelowInputs, @NonNull TextViewFetchTv textDescPin,
      @NonNull TextViewFetchTv textFooterPinNumber, @NonNull TextViewFetchTv textFooterPinNumber2,
      @NonNull TextViewFetchTv textFooterPinNumber3, @NonNull TextViewFetchTv textPricePin,
      @NonNull TextViewFetchTv textTitlePin1, @NonNull TextViewFetchTv textTitlePin2,
      @NonNull TextViewFetchTv textTitlePinNumber, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.childFragmentLayoutPinFragment = childFragmentLayoutPinFragment;
    this.llPinInput = llPinInput;
    this.llTop = llTop;
    this.masterEditPin = masterEditPin;
    this.pin1 = pin1;
    this.pin2 = pin2;
    this.pin3 = pin3;
    this.pin4 = pin4;
    this.pinLayout = pinLayout;
    this.pinLayout1 = pinLayout1;
    this.pinLayout2 = pinLayout2;
    this.pinLayout3 = pinLayout3;
    this.pinLayout4 = pinLayout4;
    this.progressBarLoading = progressBarLoading;
    this.textBelowInputs = textBelowInputs;
    this.textDescPin = textDescPin;
    this.textFooterPinNumber = textFooterPinNumber;
    this.textFooterPinNumber2 = textFooterPinNumber2;
    this.textFooterPinNumber3 = textFooterPinNumber3;
    this.textPricePin = textPricePin;
    this.textTitlePin1 = textTitlePin1;
    this.textTitlePin2 = textTitlePin2;
    this.textTitlePinNumber = textTitlePinNumber;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout the binding was built from.
    return rootView;
  }

  @NonNull
  public static ActivityPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only supplies layout params; attaching is done
    // below when asked for.
    View root = inflater.inflate(R.layout.activity_pin, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or addView is
      // called on null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPinBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // Labeled block whose end is reached only through a break, because success returns from inside
    // it.
    missingId: {
      id = R.id.appbar;
      // findChildViewById looks through the root's descendants, not the root itself, and returns
      // null when none of them has the id.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.childFragmentLayoutPinFragment;
      FrameLayout childFragmentLayoutPinFragment = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutPinFragment == null) {
        break missingId;
      }

      id = R.id.llPinInput;
      LinearLayout llPinInput = ViewBindings.findChildViewById(rootView, id);
      if (llPinInput == null) {
        break missingId;
      }

      id = R.id.llTop;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      // The resource name uses underscores while the field uses camel case. If this view is
      // missing, the message reports master_edit_pin, not masterEditPin.
      id = R.id.master_edit_pin;
      EditText masterEditPin = ViewBindings.findChildViewById(rootView, id);
      if (masterEditPin == null) {
        break missingId;
      }

      id = R.id.pin1;
      ImageView pin1 = ViewBindings.findChildViewById(rootView, id);
      if (pin1 == null) {
        break missingId;
      }

      id = R.id.pin2;
      ImageView pin2 = ViewBindings.findChildViewById(rootView, id);
      if (pin2 == null) {
        break missingId;
      }

      // If pin3 is missing, the seven lookups above succeed, id is set to R.id.pin3 and the break
      // skips the rest. A later missing view such as the toolbar would then go unreported.
      id = R.id.pin3;
      ImageView pin3 = ViewBindings.findChildViewById(rootView, id);
      if (pin3 == null) {
        break missingId;
      }

      id = R.id.pin4;
      ImageView pin4 = ViewBindings.findChildViewById(rootView, id);
      if (pin4 == null) {
        break missingId;
      }

      id = R.id.pinLayout;
      ScrollView pinLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinLayout == null) {
        break missingId;
      }

      id = R.id.pinLayout1;
      LinearLayout pinLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (pinLayout1 == null) {
        break missingId;
      }

      id = R.id.pinLayout2;
      LinearLayout pinLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (pinLayout2 == null) {
        break missingId;
      }

      id = R.id.pinLayout3;
      LinearLayout pinLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (pinLayout3 == null) {
        break missingId;
      }

      id = R.id.pinLayout4;
      LinearLayout pinLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (pinLayout4 == null) {
        break missingId;
      }

      // findChildViewById is generic in its return type, so this assigns straight to the library's
      // CircularProgressView. A view of another type under this id throws ClassCastException at
      // this line.
      id = R.id.progressBar_loading;
      CircularProgressView progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.text_below_inputs;
      LinearLayout textBelowInputs = ViewBindings.findChildViewById(rootView, id);
      if (textBelowInputs == null) {
        break missingId;
      }

      id = R.id.text_desc_pin;
      TextViewFetchTv textDescPin = ViewBindings.findChildViewById(rootView, id);
      if (textDescPin == null) {
        break missingId;
      }

      id = R.id.text_footer_pin_number;
      TextViewFetchTv textFooterPinNumber = ViewBindings.findChildViewById(rootView, id);
      if (textFooterPinNumber == null) {
        break missingId;
      }

      id = R.id.text_footer_pin_number2;
      TextViewFetchTv textFooterPinNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (textFooterPinNumber2 == null) {
        break missingId;
      }

      id = R.id.text_footer_pin_number3;
      TextViewFetchTv textFooterPinNumber3 = ViewBindings.findChildViewById(rootView, id);
      if (textFooterPinNumber3 == null) {
        break missingId;
      }

      id = R.id.text_price_pin;
      TextViewFetchTv textPricePin = ViewBindings.findChildViewById(rootView, id);
      if (textPricePin == null) {
        break missingId;
      }

      id = R.id.text_title_pin_1;
      TextViewFetchTv textTitlePin1 = ViewBindings.findChildViewById(rootView, id);
      if (textTitlePin1 == null) {
        break missingId;
      }

      id = R.id.text_title_pin_2;
      TextViewFetchTv textTitlePin2 = ViewBindings.findChildViewById(rootView, id);
      if (textTitlePin2 == null) {
        break missingId;
      }

      id = R.id.text_title_pin_number;
      TextViewFetchTv textTitlePinNumber = ViewBindings.findChildViewById(rootView, id);
      if (textTitlePinNumber == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, after all 25 lookups. A root that is not a RelativeLayout
      // therefore fails with ClassCastException rather than the missing-view message.
      return new ActivityPinBinding((RelativeLayout) rootView, appbar, childFragmentLayoutPinFragment,
          llPinInput, llTop, masterEditPin, pin1, pin2, pin3, pin4, pinLayout, pinLayout1,
          pinLayout2, pinLayout3, pinLayout4, progressBarLoading, textBelowInputs, textDescPin,
          textFooterPinNumber, textFooterPinNumber2, textFooterPinNumber3, textPricePin,
          textTitlePin1, textTitlePin2, textTitlePinNumber, toolbar);
    }
    // getResourceName gives the full name of the failed id in package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException whose message carries that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
