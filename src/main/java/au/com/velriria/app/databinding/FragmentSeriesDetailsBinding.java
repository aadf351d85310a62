/*
 * Inflates the series-details layout and binds its content containers, header image, error area,
 * scroll view and some optional views into one object. inflate passes the new FrameLayout root to
 * bind, which resolves six required children in a fixed order and stops at the first one absent,
 * throwing a NullPointerException with that view's resource name. Three other views are looked up
 * without a check, so their fields may be null and callers must test them.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

import com.facebook.drawee.view.SimpleDraweeView;

public final class FragmentSeriesDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutSeriesDetail;

  @NonNull
  public final FrameLayout frameLayoutOverview;

  @NonNull
  public final FrameLayout frameLayoutSeasonList;

  /**
   * Nullable: bind stores whatever the lookup returns, including null when the layout lacks this
   * view.
   */
  @Nullable
  public final View gradientView;

  @Nullable
  public final LinearLayout imageLayout;

  @NonNull
  public final SimpleDraweeView imageViewImage;

  @NonNull
  public final LinearLayout linearLayoutErrorMsg;

  @NonNull
  public final NestedScrollView nestedScrollViewDetail;

  @Nullable
  public final ProgressBar progressBarBookmark;

  private FragmentSeriesDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout childFragmentLayoutSeriesDetail,
      @NonNull FrameLayout frameLayoutOverview, @NonNull FrameLayout frameLayoutSeasonList,
      @Nullable View gradientView, @Nullable LinearLayout imageLayout,
      @NonNull SimpleDraweeView imageViewImage, @NonNull LinearLayout linearLayoutErrorMsg,
      @NonNull NestedScrollView nestedScrollViewDetail, @Nullable ProgressBar progressBarBookmark) {
    this.rootView = rootView;
    this.childFragmentLayoutSeriesDetail = childFragmentLayoutSeriesDetail;
    this.frameLayoutOverview = frameLayoutOverview;
    this.frameLayoutSeasonList = frameLayoutSeasonList;
    this.gradientView = gradientView;
    this.imageLayout = imageLayout;
    this.imageViewImage = imageViewImage;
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
  public static FragmentSeriesDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are taken from parent while the view stays detached; it is added below only
    // when attachToParent is true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_series_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesDetailsBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; on a miss, id holds the missing view's id.
    int id;
    // Any break skips the constructor call and lands on the throw below.
    missingId: {
      id = R.id.childFragmentLayoutSeriesDetail;
      FrameLayout childFragmentLayoutSeriesDetail = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutSeriesDetail == null) {
        break missingId;
      }

      id = R.id.frameLayout_overview;
      FrameLayout frameLayoutOverview = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutOverview == null) {
        break missingId;
      }

      id = R.id.frameLayout_seasonList;
      FrameLayout frameLayoutSeasonList = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutSeasonList == null) {
        break missingId;
      }

      // The three optional lookups set no id and never break, so a missing one neither stops bind
      // nor changes which id an error would report.
      View gradientView = ViewBindings.findChildViewById(rootView, R.id.gradient_view);

      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, R.id.image_layout);

      // If all three frame layouts exist but this image does not, bind ends with a message naming
      // id/imageView_image.
      id = R.id.imageView_image;
      SimpleDraweeView imageViewImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewImage == null) {
        break missingId;
      }

      id = R.id.linearLayout_errorMsg;
      LinearLayout linearLayoutErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutErrorMsg == null) {
        break missingId;
      }

      id = R.id.nestedScrollView_detail;
      NestedScrollView nestedScrollViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollViewDetail == null) {
        break missingId;
      }

      // Last optional lookup; a null result goes straight to the constructor.
      ProgressBar progressBarBookmark = ViewBindings.findChildViewById(rootView,
          R.id.progressBar_bookmark);

      // The root is cast to FrameLayout only here, after all required lookups; a root of another
      // type throws ClassCastException.
      return new FragmentSeriesDetailsBinding((FrameLayout) rootView, childFragmentLayoutSeriesDetail,
          frameLayoutOverview, frameLayoutSeasonList, gradientView, imageLayout, imageViewImage,
          linearLayoutErrorMsg, nestedScrollViewDetail, progressBarBookmark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
