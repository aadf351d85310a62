/*
 * Binds the recording detail layout's views to typed fields, including two nested bindings built
 * from sub-layouts. Callers reach bind through either inflate overload or by passing an existing
 * root. bind checks the required views in order and throws on the first required id it cannot
 * find. Three lookups (epgTopView, imageViewGradient and linearLayoutExpanded) are optional: bind
 * carries on when they are missing and stores null, so callers must null-check those fields.
 * epgDetailsContainer is not looked up at all; it is the root FrameLayout itself.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentRecordingsDetailBinding implements ViewBinding {
  /**
   * Holds the same object as epgDetailsContainer, because bind assigns both from the view it
   * receives.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutRecordingDetail;

  @NonNull
  public final View detailsScrollView;

  @NonNull
  public final FrameLayout epgDetailsContainer;

  /**
   * Null when nothing under the root has the epg_top_view id. Otherwise it is a nested binding
   * made from that view by LayoutEpgTopViewBinding.bind.
   */
  @Nullable
  public final LayoutEpgTopViewBinding epgTopView;

  @NonNull
  public final FrameLayout frameLayoutOverview;

  /**
   * Nullable because bind stores whatever the lookup returns, without a check.
   */
  @Nullable
  public final ImageView imageViewGradient;

  /**
   * Required: bind fails if its view is missing, and otherwise wraps the found view with
   * LayoutRecordingInfoBinding.bind.
   */
  @NonNull
  public final LayoutRecordingInfoBinding layoutScheduledRecordingInfo;

  @NonNull
  public final LinearLayout linearLayoutControlContainer;

  @NonNull
  public final LinearLayout linearLayoutEpgDetails;

  @Nullable
  public final LinearLayout linearLayoutExpanded;

  @NonNull
  public final RelativeLayout progressBarLayout;

  @NonNull
  public final TextViewFetchTv textViewTime;

  @NonNull
  public final TextViewFetchTv textViewTvTitle;

  private FragmentRecordingsDetailBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout childFragmentLayoutRecordingDetail, @NonNull View detailsScrollView,
      @NonNull FrameLayout epgDetailsContainer, @Nullable LayoutEpgTopViewBinding epgTopView,
      @NonNull FrameLayout frameLayoutOverview, @Nullable ImageView imageViewGradient,
      @NonNull LayoutRecordingInfoBinding layoutScheduledRecordingInfo,
      @NonNull LinearLayout linearLayoutControlContainer,
      @NonNull LinearLayout linearLayoutEpgDetails, @Nullable LinearLayout linearLayoutExpanded,
      @NonNull RelativeLayout progressBarLayout, @NonNull TextViewFetchTv textViewTime,
      @NonNull TextViewFetchTv textViewTvTitle) {
    this.rootView = rootView;
    this.childFragmentLayoutRecordingDetail = childFragmentLayoutRecordingDetail;
    this.detailsScrollView = detailsScrollView;
    this.epgDetailsContainer = epgDetailsContainer;
    this.epgTopView = epgTopView;
    this.frameLayoutOverview = frameLayoutOverview;
    this.imageViewGradient = imageViewGradient;
    this.layoutScheduledRecordingInfo = layoutScheduledRecordingInfo;
    this.linearLayoutControlContainer = linearLayoutControlContainer;
    this.linearLayoutEpgDetails = linearLayoutEpgDetails;
    this.linearLayoutExpanded = linearLayoutExpanded;
    this.progressBarLayout = progressBarLayout;
    this.textViewTime = textViewTime;
    this.textViewTvTitle = textViewTvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so bind gets the layout root rather than the parent. A
    // true attachToParent with a null parent throws when addView is called.
    View root = inflater.inflate(R.layout.fragment_recordings_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingsDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing required view can be named in the exception.
    int id;
    // Only the required lookups leave this block with break and land on the throw with id naming
    // the missing view. The optional lookups never break.
    missingId: {
      id = R.id.childFragmentLayoutRecordingDetail;
      FrameLayout childFragmentLayoutRecordingDetail = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutRecordingDetail == null) {
        break missingId;
      }

      id = R.id.details_scroll_view;
      View detailsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (detailsScrollView == null) {
        break missingId;
      }

      // No lookup here: the root is cast and reused, so id is unchanged. A root that is not a
      // FrameLayout throws ClassCastException at this point, before any later lookup runs.
      FrameLayout epgDetailsContainer = (FrameLayout) rootView;

      // Optional: a null result only sets the nested binding to null. When the view is present,
      // the nested bind runs on it, and anything that call throws propagates directly rather than
      // through the missing-id path.
      id = R.id.epg_top_view;
      View epgTopView = ViewBindings.findChildViewById(rootView, id);
      LayoutEpgTopViewBinding epgTopViewBinding;
      if (epgTopView != null) {
        epgTopViewBinding = LayoutEpgTopViewBinding.bind(epgTopView);
      } else {
        epgTopViewBinding = null;
      }

      id = R.id.frameLayout_overview;
      FrameLayout frameLayoutOverview = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutOverview == null) {
        break missingId;
      }

      // This id is never reported, because the next statement overwrites id before any break can
      // occur.
      id = R.id.imageView_gradient;
      ImageView imageViewGradient = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_scheduled_recording_info;
      View layoutScheduledRecordingInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutScheduledRecordingInfo == null) {
        break missingId;
      }
      // The nested bind runs only after the null check above, so it never receives null.
      LayoutRecordingInfoBinding binding_layoutScheduledRecordingInfo = LayoutRecordingInfoBinding.bind(layoutScheduledRecordingInfo);

      id = R.id.linearLayout_control_container;
      LinearLayout linearLayoutControlContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutControlContainer == null) {
        break missingId;
      }

      id = R.id.linearLayout_epg_details;
      LinearLayout linearLayoutEpgDetails = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEpgDetails == null) {
        break missingId;
      }

      // Optional like the gradient: there is no null check, so the field may be null.
      id = R.id.linear_layout_expanded;
      LinearLayout linearLayoutExpanded = ViewBindings.findChildViewById(rootView, id);

      id = R.id.progress_bar_layout;
      RelativeLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.textView_time;
      TextViewFetchTv textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      id = R.id.textView_tv_title;
      TextViewFetchTv textViewTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTvTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as the root and once as epgDetailsContainer.
      return new FragmentRecordingsDetailBinding((FrameLayout) rootView,
          childFragmentLayoutRecordingDetail, detailsScrollView, epgDetailsContainer,
          epgTopViewBinding, frameLayoutOverview, imageViewGradient,
          binding_layoutScheduledRecordingInfo, linearLayoutControlContainer,
          linearLayoutEpgDetails, linearLayoutExpanded, progressBarLayout, textViewTime,
          textViewTvTitle);
    }
    // The message names the first required view, in lookup order, that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
