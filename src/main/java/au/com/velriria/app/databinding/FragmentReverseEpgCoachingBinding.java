/*
 * Binds the fragment_reverse_epg_coaching layout to ten required children. inflate produces the
 * hierarchy and always ends in bind, the single path that builds an instance. bind checks each
 * child in a fixed order and throws a NullPointerException naming the first one absent, so every
 * public field of a returned binding is non-null. The root is held as a FrameLayout and returned
 * by getRoot with that type.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentReverseEpgCoachingBinding implements ViewBinding {
  /**
   * Kept private and typed as FrameLayout, because bind casts the root to this type before storing
   * it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonFetchTv buttonShowMeHow;

  @NonNull
  public final ImageView coachingClose;

  @NonNull
  public final TextViewFetchTv coachingDetail;

  @NonNull
  public final LinearLayout coachingPage;

  @NonNull
  public final ProgressBar coachingProgressbar;

  @NonNull
  public final TextViewFetchTv coachingTitle;

  @NonNull
  public final LinearLayout linearLayoutParent;

  @NonNull
  public final ImageView reverseArrow;

  @NonNull
  public final ImageButton reverseButton;

  @NonNull
  public final TextViewFetchTv textViewLater;

  /**
   * Assigns what bind found without any checks, so it must stay private for every field to remain
   * non-null.
   */
  private FragmentReverseEpgCoachingBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonFetchTv buttonShowMeHow, @NonNull ImageView coachingClose,
      @NonNull TextViewFetchTv coachingDetail, @NonNull LinearLayout coachingPage,
      @NonNull ProgressBar coachingProgressbar, @NonNull TextViewFetchTv coachingTitle,
      @NonNull LinearLayout linearLayoutParent, @NonNull ImageView reverseArrow,
      @NonNull ImageButton reverseButton, @NonNull TextViewFetchTv textViewLater) {
    this.rootView = rootView;
    this.buttonShowMeHow = buttonShowMeHow;
    this.coachingClose = coachingClose;
    this.coachingDetail = coachingDetail;
    this.coachingPage = coachingPage;
    this.coachingProgressbar = coachingProgressbar;
    this.coachingTitle = coachingTitle;
    this.linearLayoutParent = linearLayoutParent;
    this.reverseArrow = reverseArrow;
    this.reverseButton = reverseButton;
    this.textViewLater = textViewLater;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach, so the root stays detached until a caller adds it.
   */
  @NonNull
  public static FragmentReverseEpgCoachingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReverseEpgCoachingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but with attach set to false gives the root layout params based on
    // parent. Attachment is left to the explicit step below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_reverse_epg_coaching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws after addView has run, the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentReverseEpgCoachingBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the block can name the view that
    // was missing.
    int id;
    missingId: {
      // Example: if button_showMeHow and coaching_close exist but coaching_detail does not, the
      // third test breaks with id set to R.id.coaching_detail, and the remaining seven lookups
      // never run.
      id = R.id.button_showMeHow;
      ButtonFetchTv buttonShowMeHow = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowMeHow == null) {
        break missingId;
      }

      id = R.id.coaching_close;
      ImageView coachingClose = ViewBindings.findChildViewById(rootView, id);
      if (coachingClose == null) {
        break missingId;
      }

      id = R.id.coaching_detail;
      TextViewFetchTv coachingDetail = ViewBindings.findChildViewById(rootView, id);
      if (coachingDetail == null) {
        break missingId;
      }

      id = R.id.coaching_page;
      LinearLayout coachingPage = ViewBindings.findChildViewById(rootView, id);
      if (coachingPage == null) {
        break missingId;
      }

      id = R.id.coaching_progressbar;
      ProgressBar coachingProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (coachingProgressbar == null) {
        break missingId;
      }

      id = R.id.coaching_title;
      TextViewFetchTv coachingTitle = ViewBindings.findChildViewById(rootView, id);
      if (coachingTitle == null) {
        break missingId;
      }

      id = R.id.linearLayout_parent;
      LinearLayout linearLayoutParent = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutParent == null) {
        break missingId;
      }

      id = R.id.reverse_arrow;
      ImageView reverseArrow = ViewBindings.findChildViewById(rootView, id);
      if (reverseArrow == null) {
        break missingId;
      }

      id = R.id.reverse_button;
      ImageButton reverseButton = ViewBindings.findChildViewById(rootView, id);
      if (reverseButton == null) {
        break missingId;
      }

      id = R.id.textView_later;
      TextViewFetchTv textViewLater = ViewBindings.findChildViewById(rootView, id);
      if (textViewLater == null) {
        break missingId;
      }

      // The cast succeeds only when the layout's root element is a FrameLayout or a subclass of
      // it. Otherwise ClassCastException is thrown here.
      return new FragmentReverseEpgCoachingBinding((FrameLayout) rootView, buttonShowMeHow,
          coachingClose, coachingDetail, coachingPage, coachingProgressbar, coachingTitle,
          linearLayoutParent, reverseArrow, reverseButton, textViewLater);
    }
    // Reached only through a break. getResourceName converts the saved id into its
    // package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is signalled as a NullPointerException carrying the resource name after a fixed
    // prefix, not as a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
