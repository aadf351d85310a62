/*
 * Holds typed references to the views of the fragment_epgdetails layout so callers avoid repeated
 * id lookups. Either inflate method builds the view tree and hands it to bind, which looks up each
 * child by id, wraps the two included sub-layouts in their own bindings, and passes everything to
 * the private constructor. Views declared required must exist, or bind throws naming the first
 * missing id; optional ones are stored as null. Instances do not change once built, and getRoot
 * returns the view that was bound.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentEpgdetailsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutEPGDetail;

  @NonNull
  public final NestedScrollView detailsScrollView;

  /**
   * Set by bind to the root view itself rather than to a looked-up child, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final View epgDetail;

  /**
   * Null when bind finds no view with this id under the root, as are epgTopView and
   * imageViewGradient, so callers must check these three before use.
   */
  @Nullable
  public final CoordinatorLayout epgDetailsContainer;

  /**
   * Wraps the included top-view layout in its own binding; null when that include is absent.
   */
  @Nullable
  public final LayoutEpgTopViewBinding epgTopView;

  @NonNull
  public final FrameLayout frameLayoutOverview;

  @Nullable
  public final ImageView imageViewGradient;

  /**
   * Required include: bind fails when it is missing, and otherwise hands its children to
   * LayoutRecordingInfoBinding.bind.
   */
  @NonNull
  public final LayoutRecordingInfoBinding layoutScheduledRecordingInfo;

  @NonNull
  public final LinearLayout linearLayoutControlContainer;

  @NonNull
  public final View linearLayoutEpgDetails;

  @NonNull
  public final LinearLayout linearLayoutExpanded;

  @NonNull
  public final LinearLayout linearLayoutMoreOptions;

  @NonNull
  public final LinearLayout linearLayoutMoreOptionsContainer;

  @NonNull
  public final View progressBarLayout;

  @NonNull
  public final TextViewFetchTv textViewTime;

  @NonNull
  public final TextViewFetchTv textViewTvTitle;

  /**
   * Private so that instances come only from bind, which has already checked every non-null
   * argument; it only stores the references.
   */
  private FragmentEpgdetailsBinding(@NonNull View rootView, @NonNull FrameLayout childFragmentLayoutEPGDetail,
      @NonNull NestedScrollView detailsScrollView, @NonNull View epgDetail,
      @Nullable CoordinatorLayout epgDetailsContainer,
      @Nullable LayoutEpgTopViewBinding epgTopView, @NonNull FrameLayout frameLayoutOverview,
      @Nullable ImageView imageViewGradient,
      @NonNull LayoutRecordingInfoBinding layoutScheduledRecordingInfo,
      @NonNull LinearLayout linearLayoutControlContainer, @NonNull View linearLayoutEpgDetails,
      @NonNull LinearLayout linearLayoutExpanded, @NonNull LinearLayout linearLayoutMoreOptions,
      @NonNull LinearLayout linearLayoutMoreOptionsContainer, @NonNull View progressBarLayout,
      @NonNull TextViewFetchTv textViewTime, @NonNull TextViewFetchTv textViewTvTitle) {
    this.rootView = rootView;
    this.childFragmentLayoutEPGDetail = childFragmentLayoutEPGDetail;
    this.detailsScrollView = detailsScrollView;
    this.epgDetail = epgDetail;
    this.epgDetailsContainer = epgDetailsContainer;
    this.epgTopView = epgTopView;
    this.frameLayoutOverview = frameLayoutOverview;
    this.imageViewGradient = imageViewGradient;
    this.layoutScheduledRecordingInfo = layoutScheduledRecordingInfo;
    this.linearLayoutControlContainer = linearLayoutControlContainer;
    this.linearLayoutEpgDetails = linearLayoutEpgDetails;
    this.linearLayoutExpanded = linearLayoutExpanded;
    this.linearLayoutMoreOptions = linearLayoutMoreOptions;
    this.linearLayoutMoreOptionsContainer = linearLayoutMoreOptionsContainer;
    this.progressBarLayout = progressBarLayout;
    this.textViewTime = textViewTime;
    this.textViewTvTitle = textViewTvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so none is used to create the root's layout parameters and the root
   * is left detached.
   */
  @NonNull
  public static FragmentEpgdetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpgdetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false, so the inflated layout root is returned rather than the parent; the
    // parent, if given, still supplies layout parameters, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_epgdetails, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it; with a null
    // parent this line throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing the exception is thrown while
    // root is already inside parent.
    return bind(root);
  }

  /**
   * Looks up children in a fixed order; a null required view makes break leave the labelled block
   * and skip the return, so control reaches the throw with id still naming that view. Example: if
   * details_scroll_view and textView_time are both absent, details_scroll_view fails its check
   * first and is the name reported.
   */
  @NonNull
  public static FragmentEpgdetailsBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, reported if it is missing
    int id;
    missingId: {
      id = R.id.childFragmentLayoutEPGDetail;
      FrameLayout childFragmentLayoutEPGDetail = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutEPGDetail == null) {
        break missingId;
      }

      id = R.id.details_scroll_view;
      NestedScrollView detailsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (detailsScrollView == null) {
        break missingId;
      }

      // Optional lookups do not touch id, because a null result here is allowed and never leads to
      // the throw.
      CoordinatorLayout epgDetailsContainer = ViewBindings.findChildViewById(rootView, R.id.epg_details_container);

      View epgTopView = ViewBindings.findChildViewById(rootView, R.id.epg_top_view);
      LayoutEpgTopViewBinding binding_epgTopView;
      // The nested binding is created only when the include exists, leaving binding_epgTopView
      // null otherwise.
      if (epgTopView != null) {
        binding_epgTopView = LayoutEpgTopViewBinding.bind(epgTopView);
      }
      else {
        binding_epgTopView = null;
      }

      id = R.id.frameLayout_overview;
      FrameLayout frameLayoutOverview = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutOverview == null) {
        break missingId;
      }

      ImageView imageViewGradient = ViewBindings.findChildViewById(rootView, R.id.imageView_gradient);

      id = R.id.layout_scheduled_recording_info;
      View layoutScheduledRecordingInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutScheduledRecordingInfo == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a non-null view.
      LayoutRecordingInfoBinding binding_layoutScheduledRecordingInfo = LayoutRecordingInfoBinding.bind(layoutScheduledRecordingInfo);

      id = R.id.linearLayout_control_container;
      LinearLayout linearLayoutControlContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutControlContainer == null) {
        break missingId;
      }

      id = R.id.linearLayout_epg_details;
      View linearLayoutEpgDetails = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEpgDetails == null) {
        break missingId;
      }

      id = R.id.linear_layout_expanded;
      LinearLayout linearLayoutExpanded = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutExpanded == null) {
        break missingId;
      }

      id = R.id.linearLayout_moreOptions;
      LinearLayout linearLayoutMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMoreOptions == null) {
        break missingId;
      }

      id = R.id.linearLayout_moreOptions_container;
      LinearLayout linearLayoutMoreOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMoreOptionsContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout;
      View progressBarLayout = ViewBindings.findChildViewById(rootView, id);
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

      // The fourth argument passes rootView itself as epgDetail; every other required argument has
      // passed its null check above.
      return new FragmentEpgdetailsBinding(rootView, childFragmentLayoutEPGDetail, detailsScrollView,
          rootView, epgDetailsContainer, binding_epgTopView, frameLayoutOverview, imageViewGradient,
          binding_layoutScheduledRecordingInfo, linearLayoutControlContainer, linearLayoutEpgDetails,
          linearLayoutExpanded, linearLayoutMoreOptions, linearLayoutMoreOptionsContainer,
          progressBarLayout, textViewTime, textViewTvTitle);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the mismatch as a NullPointerException carrying the view's resource name, so a
    // layout that lacks a required view fails here at bind time rather than at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
