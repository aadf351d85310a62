/*
 * Binds the record options details layout, where most views are optional. inflate builds the tree
 * and bind looks up eight ids in order. Only the loading view, the recording details view and the
 * top view are required, and a missing one raises a NullPointerException naming it. The data view,
 * scroll view, nested top-bar binding, gradient image and toolbar are stored as null when the
 * layout lacks them, so callers must null-check those fields.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class FragmentRecordOptionsDetailsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final LinearLayout dataView;

  @Nullable
  public final NestedScrollView detailsScrollView;

  @Nullable
  public final LayoutEpgTopViewBinding epgTopView;

  @Nullable
  public final ImageView imageViewGradient;

  @NonNull
  public final RelativeLayout layoutLoadingView;

  /**
   * Holds whatever view carries this id, with no type check, so callers needing a specific view
   * type must cast it themselves.
   */
  @NonNull
  public final View listviewRecordingDetails;

  @Nullable
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topView;

  private FragmentRecordOptionsDetailsBinding(@NonNull View rootView,
      @Nullable LinearLayout dataView, @Nullable NestedScrollView detailsScrollView,
      @Nullable LayoutEpgTopViewBinding epgTopView, @Nullable ImageView imageViewGradient,
      @NonNull RelativeLayout layoutLoadingView, @NonNull View listviewRecordingDetails,
      @Nullable Toolbar toolbar, @NonNull LinearLayout topView) {
    this.rootView = rootView;
    this.dataView = dataView;
    this.detailsScrollView = detailsScrollView;
    this.epgTopView = epgTopView;
    this.imageViewGradient = imageViewGradient;
    this.layoutLoadingView = layoutLoadingView;
    this.listviewRecordingDetails = listviewRecordingDetails;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordOptionsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordOptionsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply only layout parameters. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_record_options_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordOptionsDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.data_view;
      // The first four lookups are optional and never break out, so bind cannot fail before it
      // reaches the loading view.
      LinearLayout dataView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.details_scroll_view;
      NestedScrollView detailsScrollView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.epg_top_view;
      // Wrapped in a nested binding only when found; otherwise epgTopView1 stays null and binding
      // continues.
      View epgTopView = ViewBindings.findChildViewById(rootView, id);
      LayoutEpgTopViewBinding epgTopView1;
      if (epgTopView != null) {
        epgTopView1 = LayoutEpgTopViewBinding.bind(epgTopView);
      } else {
        epgTopView1 = null;
      }

      id = R.id.imageView_gradient;
      ImageView imageViewGradient = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_loading_view;
      RelativeLayout layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }

      id = R.id.listview_recording_details;
      // Accepted as any View subtype, so unlike the typed lookups no assignment cast can fail
      // here.
      View listviewRecordingDetails = ViewBindings.findChildViewById(rootView, id);
      if (listviewRecordingDetails == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Optional; the toolbar is passed to the constructor even when null.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.top_view;
      LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // The root is passed uncast, so any root view type is accepted once the three required views
      // exist.
      return new FragmentRecordOptionsDetailsBinding(rootView, dataView, detailsScrollView,
          epgTopView1, imageViewGradient, layoutLoadingView, listviewRecordingDetails, toolbar,
          topView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
