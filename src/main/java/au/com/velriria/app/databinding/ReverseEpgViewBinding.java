/*
 * Binds the reverse_epg_view layout, which is inflated straight into a caller-supplied parent
 * rather than standing alone. inflate adds the layout's views to the parent and then binds the
 * parent itself, so getRoot returns that parent and the root type is a plain View. bind resolves
 * eleven required children: a background image, a frame container, two scroll views, left and
 * right loading containers with their progress bars, two linear layouts and the time slot
 * container. Any absent child ends binding with an exception naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.app.fetchepg.EPGHorizontalScrollView;
import au.com.velriria.app.fetchepg.TwoDScrollView;

public final class ReverseEpgViewBinding implements ViewBinding {
  /**
   * Typed as View because the root is whatever parent the layout was inflated into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final FrameLayout epgContainer;

  @NonNull
  public final TwoDScrollView epgScrollview;

  @NonNull
  public final EPGHorizontalScrollView horizontalViewTime;

  @NonNull
  public final LinearLayout leftLoadingIndicatorContainer;

  @NonNull
  public final ProgressBar leftLoadingProgressbar;

  @NonNull
  public final LinearLayout parentContainer;

  @NonNull
  public final LinearLayout reverseEpgLayout;

  @NonNull
  public final LinearLayout rightLoadingIndicatorContainer;

  @NonNull
  public final ProgressBar rightLoadingProgressbar;

  @NonNull
  public final RelativeLayout timeSlotContainer;

  private ReverseEpgViewBinding(@NonNull View rootView, @NonNull ImageView background,
      @NonNull FrameLayout epgContainer, @NonNull TwoDScrollView epgScrollview,
      @NonNull EPGHorizontalScrollView horizontalViewTime,
      @NonNull LinearLayout leftLoadingIndicatorContainer,
      @NonNull ProgressBar leftLoadingProgressbar, @NonNull LinearLayout parentContainer,
      @NonNull LinearLayout reverseEpgLayout,
      @NonNull LinearLayout rightLoadingIndicatorContainer,
      @NonNull ProgressBar rightLoadingProgressbar, @NonNull RelativeLayout timeSlotContainer) {
    this.rootView = rootView;
    this.background = background;
    this.epgContainer = epgContainer;
    this.epgScrollview = epgScrollview;
    this.horizontalViewTime = horizontalViewTime;
    this.leftLoadingIndicatorContainer = leftLoadingIndicatorContainer;
    this.leftLoadingProgressbar = leftLoadingProgressbar;
    this.parentContainer = parentContainer;
    this.reverseEpgLayout = reverseEpgLayout;
    this.rightLoadingIndicatorContainer = rightLoadingIndicatorContainer;
    this.rightLoadingProgressbar = rightLoadingProgressbar;
    this.timeSlotContainer = timeSlotContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Takes no attachToParent flag: the layout is always attached, so a parent is required.
   */
  @NonNull
  public static ReverseEpgViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, since the views have nowhere else to go and bind
    // would be handed null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent. Its return value is not needed
    // because parent is bound directly.
    inflater.inflate(R.layout.reverse_epg_view, parent);
    // Binding the parent means the lookups below search the parent's children, which now include
    // this layout's views alongside any it already had.
    return bind(parent);
  }

  @NonNull
  public static ReverseEpgViewBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the exception below can name whichever of the eleven ids was
    // not found.
    int id;
    missingId: {
      // findChildViewById returns null for a root that is not a ViewGroup, so such a root fails at
      // this first lookup and the message names background.
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.epg_container;
      FrameLayout epgContainer = ViewBindings.findChildViewById(rootView, id);
      if (epgContainer == null) {
        break missingId;
      }

      id = R.id.epg_scrollview;
      TwoDScrollView epgScrollview = ViewBindings.findChildViewById(rootView, id);
      if (epgScrollview == null) {
        break missingId;
      }

      id = R.id.horizontal_view_time;
      EPGHorizontalScrollView horizontalViewTime = ViewBindings.findChildViewById(rootView, id);
      if (horizontalViewTime == null) {
        break missingId;
      }

      id = R.id.left_loading_indicator_container;
      LinearLayout leftLoadingIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftLoadingIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.left_loading_progressbar;
      ProgressBar leftLoadingProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (leftLoadingProgressbar == null) {
        break missingId;
      }

      // Unlike several other bindings, no child here doubles as the root, and parent_container is
      // looked up like any other view.
      id = R.id.parent_container;
      LinearLayout parentContainer = ViewBindings.findChildViewById(rootView, id);
      if (parentContainer == null) {
        break missingId;
      }

      id = R.id.reverse_epg_layout;
      LinearLayout reverseEpgLayout = ViewBindings.findChildViewById(rootView, id);
      if (reverseEpgLayout == null) {
        break missingId;
      }

      id = R.id.right_loading_indicator_container;
      LinearLayout rightLoadingIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightLoadingIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.right_loading_progressbar;
      ProgressBar rightLoadingProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (rightLoadingProgressbar == null) {
        break missingId;
      }

      id = R.id.time_slot_container;
      RelativeLayout timeSlotContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotContainer == null) {
        break missingId;
      }

      // rootView is passed uncast, so bind accepts any View as the root.
      return new ReverseEpgViewBinding(rootView, background, epgContainer, epgScrollview,
          horizontalViewTime, leftLoadingIndicatorContainer, leftLoadingProgressbar, parentContainer,
          reverseEpgLayout, rightLoadingIndicatorContainer, rightLoadingProgressbar,
          timeSlotContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
