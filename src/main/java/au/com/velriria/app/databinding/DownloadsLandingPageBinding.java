/*
 * Gives typed access to the children of the downloads_landing_page layout, whose root must be a
 * FrameLayout. Both inflate overloads inflate that layout and pass the new view to bind. bind
 * looks up each required child ID in a fixed order and builds an instance only when every one is
 * found. Two children are included sub-layouts, so they are exposed as their own binding objects
 * rather than as raw views. Every field is final and set once in the private constructor.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.app.widget.ScrollingSwitchableViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class DownloadsLandingPageBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; bind casts the view it is given to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout childFragmentLayoutDownloadLanding;

  @NonNull
  public final ScrollingSwitchableViewPager container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Holds a nested binding rather than a View, so the included layout's own children are reached
   * through this object's fields; linearLayoutBottom below works the same way.
   */
  @NonNull
  public final LayoutLongClickDeleteBottomBinding layoutDeleteLongClickBottom;

  @NonNull
  public final LayoutRecordingBottomBinding linearLayoutBottom;

  @NonNull
  public final LinearLayout progressBarLoading;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View transparentBackground;

  private DownloadsLandingPageBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull FrameLayout childFragmentLayoutDownloadLanding,
      @NonNull ScrollingSwitchableViewPager container,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull LayoutLongClickDeleteBottomBinding layoutDeleteLongClickBottom,
      @NonNull LayoutRecordingBottomBinding linearLayoutBottom,
      @NonNull LinearLayout progressBarLoading, @NonNull TabLayout tabs, @NonNull Toolbar toolbar,
      @NonNull View transparentBackground) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.childFragmentLayoutDownloadLanding = childFragmentLayoutDownloadLanding;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.layoutDeleteLongClickBottom = layoutDeleteLongClickBottom;
    this.linearLayoutBottom = linearLayoutBottom;
    this.progressBarLoading = progressBarLoading;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.transparentBackground = transparentBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadsLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and comes back unattached,
    // so the caller must add it to a view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadsLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false at this point, so a non-null parent only supplies layout params
    // and the addView below does any attaching. If attachToParent is true and parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.downloads_landing_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadsLandingPageBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that, after a break, it holds the first ID that was not
    // found.
    int id;
    // Any failed lookup breaks out of this labelled block to the error path below; reaching the
    // return means all ten children were found.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.childFragmentLayoutDownloadLanding;
      FrameLayout childFragmentLayoutDownloadLanding = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutDownloadLanding == null) {
        break missingId;
      }

      id = R.id.container;
      ScrollingSwitchableViewPager container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.layout_delete_long_click_bottom;
      View layoutDeleteLongClickBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeleteLongClickBottom == null) {
        break missingId;
      }
      // The included layout is found as a plain View and handed to its binding class's bind, which
      // resolves that layout's own children.
      LayoutLongClickDeleteBottomBinding bindingLayoutDeleteLongClickBottom = LayoutLongClickDeleteBottomBinding.bind(layoutDeleteLongClickBottom);

      id = R.id.linearLayout_bottom;
      View linearLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutBottom == null) {
        break missingId;
      }
      LayoutRecordingBottomBinding bindingLinearLayoutBottom = LayoutRecordingBottomBinding.bind(linearLayoutBottom);

      id = R.id.progressBar_loading;
      LinearLayout progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.transparent_background;
      View transparentBackground = ViewBindings.findChildViewById(rootView, id);
      if (transparentBackground == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a root that is not a FrameLayout
      // fails here with ClassCastException rather than with the missing-ID message.
      return new DownloadsLandingPageBinding((FrameLayout) rootView, appbar,
          childFragmentLayoutDownloadLanding, container, coordinatorLayout,
          bindingLayoutDeleteLongClickBottom, bindingLinearLayoutBottom, progressBarLoading, tabs,
          toolbar, transparentBackground);
    }
    // Turns the numeric ID into its full resource name; for example, a missing toolbar gives a
    // message ending in a name of the form package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
