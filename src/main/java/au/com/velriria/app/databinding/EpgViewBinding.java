/*
 * Binds the sixteen required children of the epg_view layout, which is inflated straight into a
 * parent that the caller supplies instead of producing a root of its own. As a result the parent
 * itself becomes the binding's root, and there is neither a parentless inflate nor an attach flag.
 * bind looks up each child ID in a fixed order and throws, naming the first one not found. The
 * app's own scroll view types, the slot containers and the left and right loading indicators are
 * only exposed as fields; the class adds no behaviour to them.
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
import au.com.velriria.app.fetchepg.EPGScrollView;
import au.com.velriria.app.fetchepg.TwoDScrollView;

public final class EpgViewBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class because it is whatever view was given to bind, which
   * is the parent when inflate is used; no cast is applied to it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final RelativeLayout channelSlotContainer;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout cornerContainer;

  @NonNull
  public final RelativeLayout epgContainer;

  /**
   * The lookups assign results through the generic findChildViewById, so a view with this ID but
   * of a different class fails with ClassCastException rather than with the missing-ID message;
   * the same holds for every field.
   */
  @NonNull
  public final TwoDScrollView epgScrollview;

  @NonNull
  public final EPGHorizontalScrollView horizontalViewTime;

  @NonNull
  public final RelativeLayout leftLoadingIndicatorContainer;

  @NonNull
  public final ProgressBar leftLoadingProgressbar;

  @NonNull
  public final RelativeLayout parentContainer;

  @NonNull
  public final RelativeLayout rightLoadingIndicatorContainer;

  @NonNull
  public final ProgressBar rightLoadingProgressbar;

  @NonNull
  public final ImageView slider;

  @NonNull
  public final RelativeLayout timeSlotContainer;

  @NonNull
  public final RelativeLayout timerLine;

  @NonNull
  public final EPGScrollView verticalScrollViewChannel;

  /**
   * Private, so instances are created only by bind, after every reference has been checked to be
   * non-null.
   */
  private EpgViewBinding(@NonNull View rootView, @NonNull ImageView background,
      @NonNull RelativeLayout channelSlotContainer, @NonNull LinearLayout container,
      @NonNull FrameLayout cornerContainer, @NonNull RelativeLayout epgContainer,
      @NonNull TwoDScrollView epgScrollview,
      @NonNull EPGHorizontalScrollView horizontalViewTime,
      @NonNull RelativeLayout leftLoadingIndicatorContainer,
      @NonNull ProgressBar leftLoadingProgressbar, @NonNull RelativeLayout parentContainer,
      @NonNull RelativeLayout rightLoadingIndicatorContainer,
      @NonNull ProgressBar rightLoadingProgressbar, @NonNull ImageView slider,
      @NonNull RelativeLayout timeSlotContainer, @NonNull RelativeLayout timerLine,
      @NonNull EPGScrollView verticalScrollViewChannel) {
    this.rootView = rootView;
    this.background = background;
    this.channelSlotContainer = channelSlotContainer;
    this.container = container;
    this.cornerContainer = cornerContainer;
    this.epgContainer = epgContainer;
    this.epgScrollview = epgScrollview;
    this.horizontalViewTime = horizontalViewTime;
    this.leftLoadingIndicatorContainer = leftLoadingIndicatorContainer;
    this.leftLoadingProgressbar = leftLoadingProgressbar;
    this.parentContainer = parentContainer;
    this.rightLoadingIndicatorContainer = rightLoadingIndicatorContainer;
    this.rightLoadingProgressbar = rightLoadingProgressbar;
    this.slider = slider;
    this.timeSlotContainer = timeSlotContainer;
    this.timerLine = timerLine;
    this.verticalScrollViewChannel = verticalScrollViewChannel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings' inflate methods, this one always adds the layout's views to parent.
   */
  @NonNull
  public static EpgViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so this explicit check makes a null parent fail
    // at once with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent and its return value is
    // ignored, so the lookups that follow search parent.
    inflater.inflate(R.layout.epg_view, parent);
    // Binding the parent means getRoot later returns this same parent view.
    return bind(parent);
  }

  @NonNull
  public static EpgViewBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup; after a break it holds the first ID that was not found.
    int id;
    // Sixteen lookups run in a fixed order, and control reaches the return only when all of them
    // succeed.
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.channel_slot_container;
      RelativeLayout channelSlotContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelSlotContainer == null) {
        break missingId;
      }

      // The same ID is bound to a ScrollingSwitchableViewPager in the downloads landing page
      // binding; in this layout it must resolve to a LinearLayout.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.corner_container;
      FrameLayout cornerContainer = ViewBindings.findChildViewById(rootView, id);
      if (cornerContainer == null) {
        break missingId;
      }

      id = R.id.epg_container;
      RelativeLayout epgContainer = ViewBindings.findChildViewById(rootView, id);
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
      RelativeLayout leftLoadingIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftLoadingIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.left_loading_progressbar;
      ProgressBar leftLoadingProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (leftLoadingProgressbar == null) {
        break missingId;
      }

      id = R.id.parent_container;
      RelativeLayout parentContainer = ViewBindings.findChildViewById(rootView, id);
      if (parentContainer == null) {
        break missingId;
      }

      id = R.id.right_loading_indicator_container;
      RelativeLayout rightLoadingIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightLoadingIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.right_loading_progressbar;
      ProgressBar rightLoadingProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (rightLoadingProgressbar == null) {
        break missingId;
      }

      id = R.id.slider;
      ImageView slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.time_slot_container;
      RelativeLayout timeSlotContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotContainer == null) {
        break missingId;
      }

      id = R.id.timerLine;
      RelativeLayout timerLine = ViewBindings.findChildViewById(rootView, id);
      if (timerLine == null) {
        break missingId;
      }

      id = R.id.vertical_scroll_view_channel;
      EPGScrollView verticalScrollViewChannel = ViewBindings.findChildViewById(rootView, id);
      if (verticalScrollViewChannel == null) {
        break missingId;
      }

      // rootView is passed on as it is, without a cast, so any View that contains all sixteen
      // children can be bound.
      return new EpgViewBinding(rootView, background, channelSlotContainer, container,
          cornerContainer, epgContainer, epgScrollview, horizontalViewTime,
          leftLoadingIndicatorContainer, leftLoadingProgressbar, parentContainer,
          rightLoadingIndicatorContainer, rightLoadingProgressbar, slider, timeSlotContainer,
          timerLine, verticalScrollViewChannel);
    }
    // For example, a layout that has every earlier child but lacks the slider gives a message
    // naming an ID of the form package:id/slider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
