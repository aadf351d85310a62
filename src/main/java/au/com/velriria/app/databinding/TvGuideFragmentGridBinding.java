/*
 * Wraps the grid guide screen. Its RelativeLayout root holds two guide views, each with a day
 * changer, a horizontally scrolling weekday strip, a banner frame, an error message row, a loading
 * row and a child fragment frame. bind searches for each required child by id in field order and
 * stops at the first one not found, reporting it through a NullPointerException. Only when all are
 * present does it build the object. inflate creates the tree from the layout resource and feeds it
 * to bind. The root appears twice among the fields: once as the private root and once as
 * topContainer.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.app.fetchepg.EPGDayChanger;
import au.com.velriria.app.fetchepg.EPGView;
import au.com.velriria.app.fetchepg.ReverseEPGDayChanger;
import au.com.velriria.app.fetchepg.ReverseEPGView;

public final class TvGuideFragmentGridBinding implements ViewBinding {
  /**
   * Same object as topContainer; this is what getRoot returns.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutTvGuideGrid;

  @NonNull
  public final EPGView epgGridView;

  @NonNull
  public final FrameLayout epgParentLayout;

  @NonNull
  public final ReverseEPGDayChanger epgReverseWeekdayView;

  @NonNull
  public final EPGDayChanger epgWeekdayToggleView;

  @NonNull
  public final FrameLayout frameLayoutBanner;

  @NonNull
  public final LinearLayout linearLayoutErrorMsg;

  @NonNull
  public final LinearLayout loadingViewTvGuide;

  @NonNull
  public final ImageView reverseButton;

  @NonNull
  public final LinearLayout reverseDayLayout;

  @NonNull
  public final ReverseEPGView reverseEpgGridView;

  /**
   * Not looked up by id, because bind assigns the root itself here.
   */
  @NonNull
  public final RelativeLayout topContainer;

  @NonNull
  public final LinearLayout weekDayLayout;

  @NonNull
  public final LinearLayout weekDayLayoutLinearLayout;

  @NonNull
  public final HorizontalScrollView weekDayLayoutScroll;

  private TvGuideFragmentGridBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout childFragmentLayoutTvGuideGrid, @NonNull EPGView epgGridView,
      @NonNull FrameLayout epgParentLayout, @NonNull ReverseEPGDayChanger epgReverseWeekdayView,
      @NonNull EPGDayChanger epgWeekdayToggleView, @NonNull FrameLayout frameLayoutBanner,
      @NonNull LinearLayout linearLayoutErrorMsg, @NonNull LinearLayout loadingViewTvGuide,
      @NonNull ImageView reverseButton, @NonNull LinearLayout reverseDayLayout,
      @NonNull ReverseEPGView reverseEpgGridView, @NonNull RelativeLayout topContainer,
      @NonNull LinearLayout weekDayLayout, @NonNull LinearLayout weekDayLayoutLinearLayout,
      @NonNull HorizontalScrollView weekDayLayoutScroll) {
    this.rootView = rootView;
    this.childFragmentLayoutTvGuideGrid = childFragmentLayoutTvGuideGrid;
    this.epgGridView = epgGridView;
    this.epgParentLayout = epgParentLayout;
    this.epgReverseWeekdayView = epgReverseWeekdayView;
    this.epgWeekdayToggleView = epgWeekdayToggleView;
    this.frameLayoutBanner = frameLayoutBanner;
    this.linearLayoutErrorMsg = linearLayoutErrorMsg;
    this.loadingViewTvGuide = loadingViewTvGuide;
    this.reverseButton = reverseButton;
    this.reverseDayLayout = reverseDayLayout;
    this.reverseEpgGridView = reverseEpgGridView;
    this.topContainer = topContainer;
    this.weekDayLayout = weekDayLayout;
    this.weekDayLayoutLinearLayout = weekDayLayoutLinearLayout;
    this.weekDayLayoutScroll = weekDayLayoutScroll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvGuideFragmentGridBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvGuideFragmentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params. Attaching is done
    // separately so that root is the layout's own root. A true attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.tv_guide_fragment_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvGuideFragmentGridBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Each step stores its id before searching, so a break leaves id on the failing view. For
    // example, with reverse_button missing, the first eight views are found, id is
    // R.id.reverse_button, and the five lookups after it never run.
    missingId: {
      id = R.id.childFragmentLayoutTvGuideGrid;
      FrameLayout childFragmentLayoutTvGuideGrid = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutTvGuideGrid == null) {
        break missingId;
      }

      id = R.id.epg_grid_view;
      EPGView epgGridView = ViewBindings.findChildViewById(rootView, id);
      if (epgGridView == null) {
        break missingId;
      }

      id = R.id.epg_parent_layout;
      FrameLayout epgParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (epgParentLayout == null) {
        break missingId;
      }

      id = R.id.epg_reverse_weekday_view;
      ReverseEPGDayChanger epgReverseWeekdayView = ViewBindings.findChildViewById(rootView, id);
      if (epgReverseWeekdayView == null) {
        break missingId;
      }

      id = R.id.epg_weekday_toggle_view;
      EPGDayChanger epgWeekdayToggleView = ViewBindings.findChildViewById(rootView, id);
      if (epgWeekdayToggleView == null) {
        break missingId;
      }

      id = R.id.frameLayout_banner;
      FrameLayout frameLayoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutBanner == null) {
        break missingId;
      }

      id = R.id.linearLayout_errorMsg;
      LinearLayout linearLayoutErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutErrorMsg == null) {
        break missingId;
      }

      id = R.id.loadingView_tv_guide;
      LinearLayout loadingViewTvGuide = ViewBindings.findChildViewById(rootView, id);
      if (loadingViewTvGuide == null) {
        break missingId;
      }

      id = R.id.reverse_button;
      ImageView reverseButton = ViewBindings.findChildViewById(rootView, id);
      if (reverseButton == null) {
        break missingId;
      }

      id = R.id.reverse_day_layout;
      LinearLayout reverseDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (reverseDayLayout == null) {
        break missingId;
      }

      id = R.id.reverse_epg_grid_view;
      ReverseEPGView reverseEpgGridView = ViewBindings.findChildViewById(rootView, id);
      if (reverseEpgGridView == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is taken by cast instead, and
      // id is not updated here. A root that is not a RelativeLayout throws ClassCastException
      // before the three weekday lookups run.
      RelativeLayout topContainer = (RelativeLayout) rootView;

      id = R.id.week_day_layout;
      LinearLayout weekDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (weekDayLayout == null) {
        break missingId;
      }

      id = R.id.week_day_layout_linearLayout;
      LinearLayout weekDayLayoutLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (weekDayLayoutLinearLayout == null) {
        break missingId;
      }

      id = R.id.week_day_layout_scroll;
      HorizontalScrollView weekDayLayoutScroll = ViewBindings.findChildViewById(rootView, id);
      if (weekDayLayoutScroll == null) {
        break missingId;
      }

      // The root is cast again for the private field, so both references point to the same view.
      return new TvGuideFragmentGridBinding((RelativeLayout) rootView,
          childFragmentLayoutTvGuideGrid, epgGridView, epgParentLayout, epgReverseWeekdayView,
          epgWeekdayToggleView, frameLayoutBanner, linearLayoutErrorMsg, loadingViewTvGuide,
          reverseButton, reverseDayLayout, reverseEpgGridView, topContainer, weekDayLayout,
          weekDayLayoutLinearLayout, weekDayLayoutScroll);
    }
    // The failing id is expanded to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
