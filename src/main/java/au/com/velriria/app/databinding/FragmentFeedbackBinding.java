/*
 * Gives typed access to the views of the fragment_feedback layout, rooted at a ScrollView. inflate
 * builds the tree and passes it to bind, which looks up each child by id in a fixed order. Seven
 * views must be present. appbar, layoutFeedback, the included feedback-type layout, the three
 * numbered text views, title and toolbar may be absent and are then stored as null. A missing
 * required view ends bind with a NullPointerException naming it; otherwise the private constructor
 * stores every reference.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Null when absent from the inflated layout, like every field marked Nullable here; check before
   * use.
   */
  @Nullable
  public final AppBarLayout appbar;

  @NonNull
  public final ButtonFetchTv buttonSendFeedback;

  @NonNull
  public final EditText editTextComments;

  @NonNull
  public final ImageView imageViewFetch;

  @Nullable
  public final LinearLayout layoutFeedback;

  /**
   * Binding for the included feedback-type layout; null when the include is not found.
   */
  @Nullable
  public final LayoutFeedbackTypeBinding layoutFeedbackType;

  /**
   * Declared as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View linearLayoutFeedbackPage;

  @NonNull
  public final LinearLayout linearLayoutFeedbackType;

  @NonNull
  public final RelativeLayout relativeLayoutFeedbackThanks;

  @Nullable
  public final TextViewFetchTv textView1;

  @Nullable
  public final TextViewFetchTv textView2;

  @Nullable
  public final TextViewFetchTv textView3;

  @NonNull
  public final TextViewFetchTv textViewFeedbackType;

  @Nullable
  public final TextViewFetchTv title;

  @Nullable
  public final Toolbar toolbar;

  /**
   * Called only from bind, after each required argument has passed its null check.
   */
  private FragmentFeedbackBinding(@NonNull ScrollView rootView, @Nullable AppBarLayout appbar,
      @NonNull ButtonFetchTv buttonSendFeedback, @NonNull EditText editTextComments,
      @NonNull ImageView imageViewFetch, @Nullable LinearLayout layoutFeedback,
      @Nullable LayoutFeedbackTypeBinding layoutFeedbackType,
      @NonNull View linearLayoutFeedbackPage, @NonNull LinearLayout linearLayoutFeedbackType,
      @NonNull RelativeLayout relativeLayoutFeedbackThanks, @Nullable TextViewFetchTv textView1,
      @Nullable TextViewFetchTv textView2, @Nullable TextViewFetchTv textView3,
      @NonNull TextViewFetchTv textViewFeedbackType, @Nullable TextViewFetchTv title,
      @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.buttonSendFeedback = buttonSendFeedback;
    this.editTextComments = editTextComments;
    this.imageViewFetch = imageViewFetch;
    this.layoutFeedback = layoutFeedback;
    this.layoutFeedbackType = layoutFeedbackType;
    this.linearLayoutFeedbackPage = linearLayoutFeedbackPage;
    this.linearLayoutFeedbackType = linearLayoutFeedbackType;
    this.relativeLayoutFeedbackThanks = relativeLayoutFeedbackThanks;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textViewFeedbackType = textViewFeedbackType;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the parent only supplies layout parameters, and attaching is
    // done by hand.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    // With attachToParent true the parent must be non-null, and the root is added before bind
    // checks it, so a failed bind leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, reported if it is missing
    int id;
    // Each required lookup sets id first; a null result breaks out of the block, skips the return
    // and leaves id naming that view for the message.
    missingId: {
      // Optional lookup by R.id without changing id, since a null result is allowed.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, R.id.appbar);

      id = R.id.button_send_feedback;
      ButtonFetchTv buttonSendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendFeedback == null) {
        break missingId;
      }

      id = R.id.editText_comments;
      EditText editTextComments = ViewBindings.findChildViewById(rootView, id);
      if (editTextComments == null) {
        break missingId;
      }

      id = R.id.imageView_fetch;
      ImageView imageViewFetch = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFetch == null) {
        break missingId;
      }

      LinearLayout layoutFeedback = ViewBindings.findChildViewById(rootView, R.id.layout_feedback);

      // id is set here but no break follows, so a missing include leaves the binding null instead
      // of failing; the next required lookup overwrites id before it could be reported.
      id = R.id.layout_feedback_type;
      View layoutFeedbackType = ViewBindings.findChildViewById(rootView, id);
      LayoutFeedbackTypeBinding binding_layoutFeedbackType;
      if (layoutFeedbackType != null) {
        // The nested binding is built only from a view that was found.
        binding_layoutFeedbackType = LayoutFeedbackTypeBinding.bind(layoutFeedbackType);
      }
      else {
        binding_layoutFeedbackType = null;
      }

      id = R.id.linearLayout_feedback_page;
      View linearLayoutFeedbackPage = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFeedbackPage == null) {
        break missingId;
      }

      id = R.id.linearLayout_feedback_type;
      LinearLayout linearLayoutFeedbackType = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFeedbackType == null) {
        break missingId;
      }

      id = R.id.relativeLayout_feedback_thanks;
      RelativeLayout relativeLayoutFeedbackThanks = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutFeedbackThanks == null) {
        break missingId;
      }

      TextViewFetchTv textView1 = ViewBindings.findChildViewById(rootView, R.id.textView_1);

      TextViewFetchTv textView2 = ViewBindings.findChildViewById(rootView, R.id.textView_2);

      TextViewFetchTv textView3 = ViewBindings.findChildViewById(rootView, R.id.textView_3);

      id = R.id.textView_feedback_type;
      TextViewFetchTv textViewFeedbackType = ViewBindings.findChildViewById(rootView, id);
      if (textViewFeedbackType == null) {
        break missingId;
      }

      TextViewFetchTv title = ViewBindings.findChildViewById(rootView, R.id.title);

      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);

      // The cast requires the layout root to be a ScrollView; otherwise it throws
      // ClassCastException.
      return new FragmentFeedbackBinding((ScrollView) rootView, appbar, buttonSendFeedback,
          editTextComments, imageViewFetch, layoutFeedback, binding_layoutFeedbackType,
          linearLayoutFeedbackPage, linearLayoutFeedbackType, relativeLayoutFeedbackThanks,
          textView1, textView2, textView3, textViewFeedbackType, title, toolbar);
    }
    // Reached only via break; the id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
