/*
 * Binds the recordings list layout's views to typed fields, with the bottom bar held as a nested
 * LayoutRecordingBottomBinding. Callers reach bind either through the inflate overloads or
 * directly with an inflated root. Required views are checked in order, and the first missing one
 * raises an exception naming its id. epgTopView and imageViewGradient are optional and are null
 * when the layout lacks them.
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
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView;

public final class FragmentRecordingsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutRecordingList;

  /**
   * Null when no view under the root carries the epg_top_view id.
   */
  @Nullable
  public final LayoutEpgTopViewBinding epgTopView;

  @NonNull
  public final LinearLayout fragmentRecordingsSeriesMainView;

  @Nullable
  public final ImageView imageViewGradient;

  /**
   * Despite the name, this is a nested binding built from the view under linearLayout_bottom, not
   * the layout view itself.
   */
  @NonNull
  public final LayoutRecordingBottomBinding linearLayoutBottom;

  @NonNull
  public final RelativeLayout progressBarLayout;

  @NonNull
  public final SlowScrollingRecyclerView recyclerViewRecordings;

  private FragmentRecordingsListBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout childFragmentLayoutRecordingList,
      @Nullable LayoutEpgTopViewBinding epgTopView,
      @NonNull LinearLayout fragmentRecordingsSeriesMainView,
      @Nullable ImageView imageViewGradient,
      @NonNull LayoutRecordingBottomBinding linearLayoutBottom,
      @NonNull RelativeLayout progressBarLayout,
      @NonNull SlowScrollingRecyclerView recyclerViewRecordings) {
    this.rootView = rootView;
    this.childFragmentLayoutRecordingList = childFragmentLayoutRecordingList;
    this.epgTopView = epgTopView;
    this.fragmentRecordingsSeriesMainView = fragmentRecordingsSeriesMainView;
    this.imageViewGradient = imageViewGradient;
    this.linearLayoutBottom = linearLayoutBottom;
    this.progressBarLayout = progressBarLayout;
    this.recyclerViewRecordings = recyclerViewRecordings;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so bind receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_recordings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingsListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing required view can be named in the exception.
    int id;
    // Each failed required lookup breaks out to the throw, with id holding the missing view's id.
    missingId: {
      id = R.id.childFragmentLayoutRecordingList;
      FrameLayout childFragmentLayoutRecordingList = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutRecordingList == null) {
        break missingId;
      }

      // Optional: no break, so a missing view only makes the nested binding null.
      id = R.id.epg_top_view;
      View epgTopView = ViewBindings.findChildViewById(rootView, id);
      LayoutEpgTopViewBinding epgTopViewBinding;
      if (epgTopView != null) {
        epgTopViewBinding = LayoutEpgTopViewBinding.bind(epgTopView);
      } else {
        epgTopViewBinding = null;
      }

      id = R.id.fragment_recordings_series_main_view;
      LinearLayout fragmentRecordingsSeriesMainView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRecordingsSeriesMainView == null) {
        break missingId;
      }

      // Optional lookup with no null check. Its id can never reach the exception message, because
      // the next lookup overwrites id before any break.
      id = R.id.imageView_gradient;
      ImageView imageViewGradient = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linearLayout_bottom;
      View linearLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutBottom == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, so it never receives null.
      LayoutRecordingBottomBinding binding_linearLayoutBottom = LayoutRecordingBottomBinding.bind(linearLayoutBottom);

      id = R.id.progress_bar_layout;
      RelativeLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView_recordings;
      SlowScrollingRecyclerView recyclerViewRecordings = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRecordings == null) {
        break missingId;
      }

      // The root is cast only here. A root that is not a RelativeLayout throws ClassCastException
      // even after every lookup has succeeded.
      return new FragmentRecordingsListBinding((RelativeLayout) rootView,
          childFragmentLayoutRecordingList, epgTopViewBinding, fragmentRecordingsSeriesMainView,
          imageViewGradient, binding_linearLayoutBottom, progressBarLayout, recyclerViewRecordings);
    }
    // getResourceName converts the missing id into its resource name for the message, and throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
