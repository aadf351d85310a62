/*
 * Binds the detail footer layout: a FrameLayout root holding a linear layout, a SimpleDraweeView
 * provider image and two TextViewFetchTv labels. Each inflate overload turns the layout into its
 * root view and passes it to bind. bind resolves the four children by id, in field order, and
 * stops at the first absent one with a NullPointerException naming its resource name. The root is
 * exposed twice, through getRoot and through relativeLayoutFooter, as one object.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class LayoutDetailFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout imageViewLayout;

  @NonNull
  public final SimpleDraweeView imageViewProvider;

  /**
   * Typed as FrameLayout and set in bind by casting the root, so it is the same object as
   * rootView.
   */
  @NonNull
  public final FrameLayout relativeLayoutFooter;

  @NonNull
  public final TextViewFetchTv textViewCopyRight;

  @NonNull
  public final TextViewFetchTv textViewTermsConditions;

  private LayoutDetailFooterBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout imageViewLayout, @NonNull SimpleDraweeView imageViewProvider,
      @NonNull FrameLayout relativeLayoutFooter, @NonNull TextViewFetchTv textViewCopyRight,
      @NonNull TextViewFetchTv textViewTermsConditions) {
    this.rootView = rootView;
    this.imageViewLayout = imageViewLayout;
    this.imageViewProvider = imageViewProvider;
    this.relativeLayoutFooter = relativeLayoutFooter;
    this.textViewCopyRight = textViewCopyRight;
    this.textViewTermsConditions = textViewTermsConditions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the footer's own root while still using parent for layout
    // params. Attaching is left to addView below, which requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_detail_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailFooterBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.imageViewLayout;
      // Example: if this lookup returns null, the break fires with id still R.id.imageViewLayout,
      // and the three later ids are never looked up.
      LinearLayout imageViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLayout == null) {
        break missingId;
      }

      id = R.id.imageView_provider;
      SimpleDraweeView imageViewProvider = ViewBindings.findChildViewById(rootView, id);
      if (imageViewProvider == null) {
        break missingId;
      }

      // Sits between lookups but is only a cast, so it leaves id unchanged and can fail only with
      // ClassCastException.
      FrameLayout relativeLayoutFooter = (FrameLayout) rootView;

      id = R.id.textView_copyRight;
      TextViewFetchTv textViewCopyRight = ViewBindings.findChildViewById(rootView, id);
      if (textViewCopyRight == null) {
        break missingId;
      }

      id = R.id.textView_terms_conditions;
      TextViewFetchTv textViewTermsConditions = ViewBindings.findChildViewById(rootView, id);
      if (textViewTermsConditions == null) {
        break missingId;
      }

      return new LayoutDetailFooterBinding((FrameLayout) rootView, imageViewLayout,
          imageViewProvider, relativeLayoutFooter, textViewCopyRight, textViewTermsConditions);
    }
    // Reached only through a break. getResourceName gives the id's package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
