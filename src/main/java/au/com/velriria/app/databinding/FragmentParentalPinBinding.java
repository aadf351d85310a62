/*
 * Binds the parental PIN screen layout to typed fields. It inflates the layout resource, or takes
 * an already inflated root, and resolves each child view by ID into one holder whose fields never
 * change. Both inflate overloads funnel into bind, which performs every lookup before constructing
 * the object. A caller therefore gets either a binding with all fields populated or an exception
 * naming the first absent view. Each call builds a new, independent holder, with no state shared
 * between instances.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.CircularProgressView;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentParentalPinBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, returned by getRoot(); bind passes the same object for this
   * and frameLayoutParent, so the two fields always refer to one view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutParent;

  /**
   * The ten digit keys and the exit key are typed as Button despite their names; only
   * imageButtonNumErase is an ImageButton, so image-specific calls such as setImageResource apply
   * to that key alone.
   */
  @NonNull
  public final Button imageButtonNum0;

  @NonNull
  public final Button imageButtonNum1;

  @NonNull
  public final Button imageButtonNum2;

  @NonNull
  public final Button imageButtonNum3;

  @NonNull
  public final Button imageButtonNum4;

  @NonNull
  public final Button imageButtonNum5;

  @NonNull
  public final Button imageButtonNum6;

  @NonNull
  public final Button imageButtonNum7;

  @NonNull
  public final Button imageButtonNum8;

  @NonNull
  public final Button imageButtonNum9;

  @NonNull
  public final ImageButton imageButtonNumErase;

  @NonNull
  public final Button imageButtonNumExit;

  /**
   * The four PIN slot fields are typed ImageView rather than any button class, matching the types
   * bind assigns when it looks them up.
   */
  @NonNull
  public final ImageView imageButtonPin1;

  @NonNull
  public final ImageView imageButtonPin2;

  @NonNull
  public final ImageView imageButtonPin3;

  @NonNull
  public final ImageView imageButtonPin4;

  @NonNull
  public final LinearLayout linearLayoutParentalPin;

  @NonNull
  public final LinearLayout linearLayoutPinParentView;

  @NonNull
  public final CircularProgressView progressLoading;

  @NonNull
  public final TextViewFetchTv textViewForgotPin;

  @NonNull
  public final TextViewFetchTv textViewInputPin;

  /**
   * Private, so instances come only from bind; it stores each reference as given and does no
   * checking of its own, relying on bind to have rejected absent views first.
   */
  private FragmentParentalPinBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameLayoutParent, @NonNull Button imageButtonNum0,
      @NonNull Button imageButtonNum1, @NonNull Button imageButtonNum2,
      @NonNull Button imageButtonNum3, @NonNull Button imageButtonNum4,
      @NonNull Button imageButtonNum5, @NonNull Button imageButtonNum6,
      @NonNull Button imageButtonNum7, @NonNull Button imageButtonNum8,
      @NonNull Button imageButtonNum9, @NonNull ImageButton imageButtonNumErase,
      @NonNull Button imageButtonNumExit, @NonNull ImageView imageButtonPin1,
      @NonNull ImageView imageButtonPin2, @NonNull ImageView imageButtonPin3,
      @NonNull ImageView imageButtonPin4, @NonNull LinearLayout linearLayoutParentalPin,
      @NonNull LinearLayout linearLayoutPinParentView, @NonNull CircularProgressView progressLoading,
      @NonNull TextViewFetchTv textViewForgotPin, @NonNull TextViewFetchTv textViewInputPin) {
    this.rootView = rootView;
    this.frameLayoutParent = frameLayoutParent;
    this.imageButtonNum0 = imageButtonNum0;
    this.imageButtonNum1 = imageButtonNum1;
    this.imageButtonNum2 = imageButtonNum2;
    this.imageButtonNum3 = imageButtonNum3;
    this.imageButtonNum4 = imageButtonNum4;
    this.imageButtonNum5 = imageButtonNum5;
    this.imageButtonNum6 = imageButtonNum6;
    this.imageButtonNum7 = imageButtonNum7;
    this.imageButtonNum8 = imageButtonNum8;
    this.imageButtonNum9 = imageButtonNum9;
    this.imageButtonNumErase = imageButtonNumErase;
    this.imageButtonNumExit = imageButtonNumExit;
    this.imageButtonPin1 = imageButtonPin1;
    this.imageButtonPin2 = imageButtonPin2;
    this.imageButtonPin3 = imageButtonPin3;
    this.imageButtonPin4 = imageButtonPin4;
    this.linearLayoutParentalPin = linearLayoutParentalPin;
    this.linearLayoutPinParentView = linearLayoutPinParentView;
    this.progressLoading = progressLoading;
    this.textViewForgotPin = textViewForgotPin;
    this.textViewInputPin = textViewInputPin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes are not resolved against any
   * container and the view is left unattached.
   */
  @NonNull
  public static FragmentParentalPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentParentalPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent to build the root's layout parameters,
    // but returns the inflated root itself rather than parent, which is the view bind must search.
    View root = inflater.inflate(R.layout.fragment_parental_pin, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child is absent, bind throws here, after the root has already been added to
    // parent when attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static FragmentParentalPinBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labelled block lets each failed lookup break straight to the error path below, skipping
    // the constructor; the block otherwise ends in a return, so the code after it runs only on
    // failure.
    missingId: {
      // The root is taken by cast rather than looked up, because findChildViewById searches only
      // the root's descendants; a root that is not a FrameLayout fails here with
      // ClassCastException.
      FrameLayout frameLayoutParent = (FrameLayout) rootView;

      // id is assigned before each lookup so that after a break it still holds the failing ID; for
      // example, if textView_forgotPin is absent, the 19 earlier lookups succeed and id equals
      // R.id.textView_forgotPin when the error is built.
      id = R.id.imageButton_num_0;
      Button imageButtonNum0 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNum0 == null) {
        break missingId;
      }

      id = R.id.imageButton_num_1;
      Button imageButtonNum1 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNum1 == null) {
        break missingId;
      }

      id = R.id.imageButton_num_2;
      Button imageButtonNum2 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNum2 == null) {
        break missingId;
      }

      id = R.id.imageButton_num_3;
      Button imageButtonNum3 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNum3 == null) {
        break missingId;
      }

      id = R.id.imageButton_num_4;
      Button imageButtonNum4 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNum4 == null) {
        break missingId;
      }

      id = R.id.imageButton_num_5;
      Button imageButtonNum5 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNum5 == null) {
        break missingId;
      }

      id = R.id.imageButton_num_6;
      Button imageButtonNum6 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNum6 == null) {
        break missingId;
      }

      id = R.id.imageButton_num_7;
      Button imageButtonNum7 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNum7 == null) {
        break missingId;
      }

      id = R.id.imageButton_num_8;
      Button imageButtonNum8 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNum8 == null) {
        break missingId;
      }

      id = R.id.imageButton_num_9;
      Button imageButtonNum9 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNum9 == null) {
        break missingId;
      }

      id = R.id.imageButton_num_erase;
      // The found view is cast to ImageButton on assignment, so a different widget type under this
      // ID fails with ClassCastException instead of reaching the null check.
      ImageButton imageButtonNumErase = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNumErase == null) {
        break missingId;
      }

      id = R.id.imageButton_num_exit;
      Button imageButtonNumExit = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNumExit == null) {
        break missingId;
      }

      id = R.id.imageButton_pin_1;
      ImageView imageButtonPin1 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonPin1 == null) {
        break missingId;
      }

      id = R.id.imageButton_pin_2;
      ImageView imageButtonPin2 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonPin2 == null) {
        break missingId;
      }

      id = R.id.imageButton_pin_3;
      ImageView imageButtonPin3 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonPin3 == null) {
        break missingId;
      }

      id = R.id.imageButton_pin_4;
      ImageView imageButtonPin4 = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonPin4 == null) {
        break missingId;
      }

      id = R.id.linearLayout_parental_pin;
      LinearLayout linearLayoutParentalPin = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutParentalPin == null) {
        break missingId;
      }

      id = R.id.linearLayout_pinParentView;
      LinearLayout linearLayoutPinParentView = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPinParentView == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      CircularProgressView progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.textView_forgotPin;
      TextViewFetchTv textViewForgotPin = ViewBindings.findChildViewById(rootView, id);
      if (textViewForgotPin == null) {
        break missingId;
      }

      id = R.id.textView_inputPin;
      TextViewFetchTv textViewInputPin = ViewBindings.findChildViewById(rootView, id);
      if (textViewInputPin == null) {
        break missingId;
      }

      // Reached only when all 21 lookups returned a view; rootView is cast again and passed as
      // both the root and frameLayoutParent.
      return new FragmentParentalPinBinding((FrameLayout) rootView, frameLayoutParent,
          imageButtonNum0, imageButtonNum1, imageButtonNum2, imageButtonNum3, imageButtonNum4,
          imageButtonNum5, imageButtonNum6, imageButtonNum7, imageButtonNum8, imageButtonNum9,
          imageButtonNumErase, imageButtonNumExit, imageButtonPin1, imageButtonPin2, imageButtonPin3,
          imageButtonPin4, linearLayoutParentalPin, linearLayoutPinParentView, progressLoading,
          textViewForgotPin, textViewInputPin);
    }
    // getResourceName expands the numeric ID into its package:type/entry name, so the message
    // names the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so callers that handle absent views must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
