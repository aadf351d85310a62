/*
 * Gives typed access to the fragment_find_code_instructions views, rooted at a LinearLayout.
 * inflate builds the tree and hands it to bind, which requires all six children: the app bar, the
 * toolbar and four text views. Because none is optional, every public field is non-null once bind
 * returns, and a missing one stops bind with a NullPointerException naming it.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentFindCodeInstructionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextViewFetchTv codeInstructionsHeader;

  @NonNull
  public final TextViewFetchTv codeInstructionsHeaderMobileOnly;

  @NonNull
  public final TextViewFetchTv codeInstructionsText;

  @NonNull
  public final TextViewFetchTv codeInstructionsTextMobileOnly;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after all six lookups have succeeded.
   */
  private FragmentFindCodeInstructionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull TextViewFetchTv codeInstructionsHeader,
      @NonNull TextViewFetchTv codeInstructionsHeaderMobileOnly,
      @NonNull TextViewFetchTv codeInstructionsText,
      @NonNull TextViewFetchTv codeInstructionsTextMobileOnly, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.codeInstructionsHeader = codeInstructionsHeader;
    this.codeInstructionsHeaderMobileOnly = codeInstructionsHeaderMobileOnly;
    this.codeInstructionsText = codeInstructionsText;
    this.codeInstructionsTextMobileOnly = codeInstructionsTextMobileOnly;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindCodeInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindCodeInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root is returned; the parent, if given, only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_find_code_instructions, parent, false);
    // A true flag needs a non-null parent; the root is added before bind runs, so a failed bind
    // still leaves it in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindCodeInstructionsBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, reported if it is missing
    int id;
    // Lookups run appbar, the two headers, the two texts, then toolbar; the first null breaks out
    // with id still holding its resource id. Example: with both toolbar and code_instructions_text
    // missing, code_instructions_text is reported because it is checked earlier.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.code_instructions_header;
      TextViewFetchTv codeInstructionsHeader = ViewBindings.findChildViewById(rootView, id);
      if (codeInstructionsHeader == null) {
        break missingId;
      }

      id = R.id.code_instructions_header_mobile_only;
      TextViewFetchTv codeInstructionsHeaderMobileOnly = ViewBindings.findChildViewById(rootView, id);
      if (codeInstructionsHeaderMobileOnly == null) {
        break missingId;
      }

      id = R.id.code_instructions_text;
      TextViewFetchTv codeInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (codeInstructionsText == null) {
        break missingId;
      }

      id = R.id.code_instructions_text_mobile_only;
      TextViewFetchTv codeInstructionsTextMobileOnly = ViewBindings.findChildViewById(rootView, id);
      if (codeInstructionsTextMobileOnly == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new FragmentFindCodeInstructionsBinding((LinearLayout) rootView, appbar,
          codeInstructionsHeader, codeInstructionsHeaderMobileOnly, codeInstructionsText,
          codeInstructionsTextMobileOnly, toolbar);
    }
    // Reached only via break; getResourceName gives the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
