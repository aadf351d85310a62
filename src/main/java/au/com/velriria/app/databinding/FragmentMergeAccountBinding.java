/*
 * Inflates the fragment_merge_account layout and keeps typed references to its views, with the
 * root held as a plain View and never cast. Only the activation code field, the next button and
 * the where-is-code text are required; bind looks up the other seven without checks and stores
 * null for any the layout lacks. A missing required view ends bind with an exception naming its
 * resource.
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
import au.com.velriria.library.utility.widget.EditTextFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentMergeAccountBinding implements ViewBinding {
  /**
   * Kept as View, so bind accepts any root type without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final EditTextFetchTv activationCodeEditText;

  /**
   * Optional, as are the other nullable fields: null when the layout has no such id.
   */
  @Nullable
  public final AppBarLayout appbar;

  @Nullable
  public final FrameLayout childFragmentLayoutMergeAccount;

  @Nullable
  public final LinearLayout dataView;

  @Nullable
  public final RelativeLayout layoutLoadingView;

  @NonNull
  public final ButtonFetchTv nextButton;

  @Nullable
  public final TextViewFetchTv textViewMenuHeader;

  @NonNull
  public final TextViewFetchTv textViewWhereIsCode;

  @Nullable
  public final Toolbar toolbar;

  @Nullable
  public final LinearLayout topView;

  private FragmentMergeAccountBinding(@NonNull View rootView,
      @NonNull EditTextFetchTv activationCodeEditText, @Nullable AppBarLayout appbar,
      @Nullable FrameLayout childFragmentLayoutMergeAccount, @Nullable LinearLayout dataView,
      @Nullable RelativeLayout layoutLoadingView, @NonNull ButtonFetchTv nextButton,
      @Nullable TextViewFetchTv textViewMenuHeader, @NonNull TextViewFetchTv textViewWhereIsCode,
      @Nullable Toolbar toolbar, @Nullable LinearLayout topView) {
    this.rootView = rootView;
    this.activationCodeEditText = activationCodeEditText;
    this.appbar = appbar;
    this.childFragmentLayoutMergeAccount = childFragmentLayoutMergeAccount;
    this.dataView = dataView;
    this.layoutLoadingView = layoutLoadingView;
    this.nextButton = nextButton;
    this.textViewMenuHeader = textViewMenuHeader;
    this.textViewWhereIsCode = textViewWhereIsCode;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMergeAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMergeAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView below handles it and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_merge_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMergeAccountBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, so a missing one is reported by name.
    int id;
    // A break from here skips the constructor; the throw then names the view whose id was set
    // last.
    missingId: {
      id = R.id.activation_code_editText;
      EditTextFetchTv activationCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (activationCodeEditText == null) {
        break missingId;
      }

      // Optional lookups like this one pass their id inline and leave id unchanged, so they can
      // never be the cause of the throw.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, R.id.appbar);

      FrameLayout childFragmentLayoutMergeAccount = ViewBindings.findChildViewById(rootView,
          R.id.childFragmentLayoutMergeAccount);

      LinearLayout dataView = ViewBindings.findChildViewById(rootView, R.id.data_view);

      RelativeLayout layoutLoadingView = ViewBindings.findChildViewById(rootView,
          R.id.layout_loading_view);

      // Required, so id is reassigned first; if the code field was found but this button was not,
      // the message names next_button.
      id = R.id.next_button;
      ButtonFetchTv nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      TextViewFetchTv textViewMenuHeader = ViewBindings.findChildViewById(rootView,
          R.id.textView_menu_header);

      // Last required lookup; the optional views between it and the button do not affect id.
      id = R.id.textView_where_is_code;
      TextViewFetchTv textViewWhereIsCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewWhereIsCode == null) {
        break missingId;
      }

      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);

      LinearLayout topView = ViewBindings.findChildViewById(rootView, R.id.top_view);

      // rootView is passed as is; nullable views found absent go in as null.
      return new FragmentMergeAccountBinding(rootView, activationCodeEditText, appbar,
          childFragmentLayoutMergeAccount, dataView, layoutLoadingView, nextButton,
          textViewMenuHeader, textViewWhereIsCode, toolbar, topView);
    }
    // getResourceName expands the id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
