/*
 * Binds the fragment_channel_details layout, a FrameLayout root that holds image, title, scroll,
 * error and several container views. inflate produces the tree and bind resolves each id below the
 * root. Views are split into required ones and optional ones. A missing required view aborts bind
 * with a NullPointerException naming its id; a missing optional view is stored as null. Callers
 * must null-check the four @Nullable fields (detail action frame, white gradient, detail layout
 * and margin holder), while every @NonNull field is set once bind returns.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class FragmentChannelDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutChannelDetail;

  @NonNull
  public final FrameLayout frameLayoutCatchup;

  /**
   * May be null: bind stores whatever the lookup returns, so code using it must test for null
   * first.
   */
  @Nullable
  public final FrameLayout frameLayoutDetailAction;

  @NonNull
  public final FrameLayout frameLayoutDetailMoreLikeThis;

  /**
   * Typed as LinearLayout, so the view carrying frame_layout_on_now must be a LinearLayout, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout frameLayoutOnNow;

  @NonNull
  public final FrameLayout frameLayoutTopShows;

  /**
   * Plain View, so any view type with the gradient_white id is accepted; null when the layout
   * lacks it.
   */
  @Nullable
  public final View gradientWhite;

  @NonNull
  public final SimpleDraweeView imageViewImage;

  @Nullable
  public final LinearLayout linearLayoutDetail;

  @NonNull
  public final LinearLayout linearLayoutDetailFragmentsHolder;

  @Nullable
  public final LinearLayout linearLayoutDetailFragmentsHolderMargin;

  @NonNull
  public final LinearLayout linearLayoutErrorMsg;

  @NonNull
  public final LinearLayout linearLayoutNoMarginHolder;

  @NonNull
  public final NestedScrollView nestedScrollViewDetail;

  @NonNull
  public final TextViewFetchTv textViewTitle;

  private FragmentChannelDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout childFragmentLayoutChannelDetail,
      @NonNull FrameLayout frameLayoutCatchup, @Nullable FrameLayout frameLayoutDetailAction,
      @NonNull FrameLayout frameLayoutDetailMoreLikeThis, @NonNull LinearLayout frameLayoutOnNow,
      @NonNull FrameLayout frameLayoutTopShows, @Nullable View gradientWhite,
      @NonNull SimpleDraweeView imageViewImage, @Nullable LinearLayout linearLayoutDetail,
      @NonNull LinearLayout linearLayoutDetailFragmentsHolder,
      @Nullable LinearLayout linearLayoutDetailFragmentsHolderMargin,
      @NonNull LinearLayout linearLayoutErrorMsg, @NonNull LinearLayout linearLayoutNoMarginHolder,
      @NonNull NestedScrollView nestedScrollViewDetail, @NonNull TextViewFetchTv textViewTitle) {
    this.rootView = rootView;
    this.childFragmentLayoutChannelDetail = childFragmentLayoutChannelDetail;
    this.frameLayoutCatchup = frameLayoutCatchup;
    this.frameLayoutDetailAction = frameLayoutDetailAction;
    this.frameLayoutDetailMoreLikeThis = frameLayoutDetailMoreLikeThis;
    this.frameLayoutOnNow = frameLayoutOnNow;
    this.frameLayoutTopShows = frameLayoutTopShows;
    this.gradientWhite = gradientWhite;
    this.imageViewImage = imageViewImage;
    this.linearLayoutDetail = linearLayoutDetail;
    this.linearLayoutDetailFragmentsHolder = linearLayoutDetailFragmentsHolder;
    this.linearLayoutDetailFragmentsHolderMargin = linearLayoutDetailFragmentsHolderMargin;
    this.linearLayoutErrorMsg = linearLayoutErrorMsg;
    this.linearLayoutNoMarginHolder = linearLayoutNoMarginHolder;
    this.nestedScrollViewDetail = nestedScrollViewDetail;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view the layout root rather than the parent. Attaching
    // afterwards with addView needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_channel_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Required lookups assign id before searching, so a break leaves id on the view that was not
    // found. The lookups run in field order, so the earliest absent required view is the one
    // reported.
    missingId: {
      id = R.id.childFragmentLayoutChannelDetail;
      FrameLayout childFragmentLayoutChannelDetail = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutChannelDetail == null) {
        break missingId;
      }

      id = R.id.frame_layout_catchup;
      FrameLayout frameLayoutCatchup = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutCatchup == null) {
        break missingId;
      }

      // Optional view, absent in some layout variants
      FrameLayout frameLayoutDetailAction = ViewBindings.findChildViewById(rootView,
          R.id.frameLayout_detail_action);

      id = R.id.frameLayout_detail_moreLikeThis;
      FrameLayout frameLayoutDetailMoreLikeThis = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutDetailMoreLikeThis == null) {
        break missingId;
      }

      id = R.id.frame_layout_on_now;
      LinearLayout frameLayoutOnNow = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutOnNow == null) {
        break missingId;
      }

      id = R.id.frame_layout_top_shows;
      FrameLayout frameLayoutTopShows = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutTopShows == null) {
        break missingId;
      }

      // Optional lookups like this one leave id untouched and never break. id still holds the last
      // required id, which does no harm because only a failed required lookup reaches the throw.
      View gradientWhite = ViewBindings.findChildViewById(rootView, R.id.gradient_white);

      id = R.id.imageView_image;
      SimpleDraweeView imageViewImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewImage == null) {
        break missingId;
      }

      // Optional detail layout; null is stored when the layout has no linearLayout_detail.
      LinearLayout linearLayoutDetail = ViewBindings.findChildViewById(rootView,
          R.id.linearLayout_detail);

      id = R.id.linearLayout_detail_fragments_holder;
      LinearLayout linearLayoutDetailFragmentsHolder = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDetailFragmentsHolder == null) {
        break missingId;
      }

      // Optional margin holder; a null result here is passed straight to the constructor.
      LinearLayout linearLayoutDetailFragmentsHolderMargin = ViewBindings.findChildViewById(rootView,
          R.id.linearLayout_detail_fragments_holder_margin);

      id = R.id.linearLayout_errorMsg;
      LinearLayout linearLayoutErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutErrorMsg == null) {
        break missingId;
      }

      id = R.id.linear_layout_no_margin_holder;
      LinearLayout linearLayoutNoMarginHolder = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutNoMarginHolder == null) {
        break missingId;
      }

      id = R.id.nestedScrollView_detail;
      NestedScrollView nestedScrollViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollViewDetail == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextViewFetchTv textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the inflated root is another
      // type.
      return new FragmentChannelDetailsBinding((FrameLayout) rootView,
          childFragmentLayoutChannelDetail, frameLayoutCatchup, frameLayoutDetailAction,
          frameLayoutDetailMoreLikeThis, frameLayoutOnNow, frameLayoutTopShows, gradientWhite,
          imageViewImage, linearLayoutDetail, linearLayoutDetailFragmentsHolder,
          linearLayoutDetailFragmentsHolderMargin, linearLayoutErrorMsg, linearLayoutNoMarginHolder,
          nestedScrollViewDetail, textViewTitle);
    }
    // The message combines the fixed prefix with the resolved resource name, for example one
    // ending in id/textView_title when that required view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
