/*
 * Binds the fragment_content_details layout, a FrameLayout root with image, error, scroll and
 * container views for a content detail screen. inflate creates the tree and bind resolves ids
 * under the root. Seven views are required, and bind stops with a NullPointerException naming the
 * first one absent. Five are optional and stay null when the layout lacks them: image layout,
 * first-free image, no-margin holder, detail parent and bookmark progress bar. Unlike the channel
 * details binding, the detail action frame is required here.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

import com.facebook.drawee.view.SimpleDraweeView;

public final class FragmentContentDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutContentDetail;

  /**
   * Null when the layout has no detail_image_layout; check before use.
   */
  @Nullable
  public final RelativeLayout detailImageLayout;

  @NonNull
  public final FrameLayout frameLayoutDetailAction;

  @NonNull
  public final FrameLayout frameLayoutDetailMoreLikeThis;

  @Nullable
  public final ImageView imageFirstFree;

  @NonNull
  public final SimpleDraweeView imageViewImage;

  @NonNull
  public final LinearLayout linearLayoutDetailFragmentsHolder;

  @Nullable
  public final LinearLayout linearLayoutDetailFragmentsHolderNoMargin;

  @Nullable
  public final LinearLayout linearLayoutDetailParent;

  @NonNull
  public final LinearLayout linearLayoutErrorMsg;

  /**
   * Required but typed as plain View, so any view type carrying nestedScrollView_detail satisfies
   * bind; callers must cast it for scroll-specific calls.
   */
  @NonNull
  public final View nestedScrollViewDetail;

  @Nullable
  public final ProgressBar progressBarBookmark;

  private FragmentContentDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout childFragmentLayoutContentDetail,
      @Nullable RelativeLayout detailImageLayout, @NonNull FrameLayout frameLayoutDetailAction,
      @NonNull FrameLayout frameLayoutDetailMoreLikeThis, @Nullable ImageView imageFirstFree,
      @NonNull SimpleDraweeView imageViewImage,
      @NonNull LinearLayout linearLayoutDetailFragmentsHolder,
      @Nullable LinearLayout linearLayoutDetailFragmentsHolderNoMargin,
      @Nullable LinearLayout linearLayoutDetailParent, @NonNull LinearLayout linearLayoutErrorMsg,
      @NonNull View nestedScrollViewDetail, @Nullable ProgressBar progressBarBookmark) {
    this.rootView = rootView;
    this.childFragmentLayoutContentDetail = childFragmentLayoutContentDetail;
    this.detailImageLayout = detailImageLayout;
    this.frameLayoutDetailAction = frameLayoutDetailAction;
    this.frameLayoutDetailMoreLikeThis = frameLayoutDetailMoreLikeThis;
    this.imageFirstFree = imageFirstFree;
    this.imageViewImage = imageViewImage;
    this.linearLayoutDetailFragmentsHolder = linearLayoutDetailFragmentsHolder;
    this.linearLayoutDetailFragmentsHolderNoMargin = linearLayoutDetailFragmentsHolderNoMargin;
    this.linearLayoutDetailParent = linearLayoutDetailParent;
    this.linearLayoutErrorMsg = linearLayoutErrorMsg;
    this.nestedScrollViewDetail = nestedScrollViewDetail;
    this.progressBarBookmark = progressBarBookmark;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the root itself for bind. A true attachToParent then needs a
    // non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_content_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup sets id before searching, so breaking out of the block leaves id on the
    // first absent required view.
    missingId: {
      id = R.id.childFragmentLayoutContentDetail;
      FrameLayout childFragmentLayoutContentDetail = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutContentDetail == null) {
        break missingId;
      }

      // Optional view, absent in some layout variants
      RelativeLayout detailImageLayout = ViewBindings.findChildViewById(rootView,
          R.id.detail_image_layout);

      id = R.id.frameLayout_detail_action;
      FrameLayout frameLayoutDetailAction = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutDetailAction == null) {
        break missingId;
      }

      id = R.id.frameLayout_detail_moreLikeThis;
      FrameLayout frameLayoutDetailMoreLikeThis = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutDetailMoreLikeThis == null) {
        break missingId;
      }

      // Optional first-free image; null is kept when absent.
      ImageView imageFirstFree = ViewBindings.findChildViewById(rootView, R.id.image_first_free);

      id = R.id.imageView_image;
      SimpleDraweeView imageViewImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewImage == null) {
        break missingId;
      }

      id = R.id.linearLayout_detail_fragments_holder;
      LinearLayout linearLayoutDetailFragmentsHolder = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDetailFragmentsHolder == null) {
        break missingId;
      }

      // Optional holder; its absence does not stop bind.
      LinearLayout linearLayoutDetailFragmentsHolderNoMargin = ViewBindings.findChildViewById(
          rootView, R.id.linearLayout_detail_fragments_holder_no_margin);

      // Optional parent layout; null when the layout has no linear_layout_detail_parent.
      LinearLayout linearLayoutDetailParent = ViewBindings.findChildViewById(rootView,
          R.id.linear_layout_detail_parent);

      id = R.id.linearLayout_errorMsg;
      LinearLayout linearLayoutErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutErrorMsg == null) {
        break missingId;
      }

      id = R.id.nestedScrollView_detail;
      // Stored as a plain View, so no type check applies beyond the view being present.
      View nestedScrollViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollViewDetail == null) {
        break missingId;
      }

      // Optional bookmark progress bar, looked up last. Being absent never blocks the binding,
      // because all required checks have already passed.
      ProgressBar progressBarBookmark = ViewBindings.findChildViewById(rootView,
          R.id.progressBar_bookmark);

      // The FrameLayout cast throws ClassCastException for a root of any other type.
      return new FragmentContentDetailsBinding((FrameLayout) rootView, childFragmentLayoutContentDetail, detailImageLayout, frameLayoutDetailAction, frameLayoutDetailMoreLikeThis, imageFirstFree, imageViewImage, linearLayoutDetailFragmentsHolder, linearLayoutDetailFragmentsHolderNoMargin, linearLayoutDetailParent, linearLayoutErrorMsg, nestedScrollViewDetail, progressBarBookmark);
    }
    // Resolves the stored id to its package:type/entry name, for example one ending in
    // id/linearLayout_errorMsg if that required view is the first absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
