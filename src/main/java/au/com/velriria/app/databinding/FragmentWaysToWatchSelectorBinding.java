/*
 * Binds the fragment_ways_to_watch_selector layout to typed fields, including a nested
 * LayoutWtwDetailBinding for a sub-tree found by R.id.layout_wtw_detail. bind requires
 * childFragmentLayoutWtw and wtw_parent_layout, treats the detail sub-tree as optional, and wraps
 * it only when it is present. The parentLayout field refers to the root view itself, not to a
 * looked-up child.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class FragmentWaysToWatchSelectorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutWtw;

  /**
   * Null when no view with R.id.layout_wtw_detail exists; otherwise it is a binding over that
   * sub-tree.
   */
  @Nullable
  public final LayoutWtwDetailBinding layoutWtwDetail;

  /**
   * Same object as getRoot(), since bind passes rootView for both arguments.
   */
  @NonNull
  public final View parentLayout;

  @NonNull
  public final FrameLayout wtwParentLayout;

  private FragmentWaysToWatchSelectorBinding(@NonNull View rootView,
      @NonNull FrameLayout childFragmentLayoutWtw, @Nullable LayoutWtwDetailBinding layoutWtwDetail,
      @NonNull View parentLayout, @NonNull FrameLayout wtwParentLayout) {
    this.rootView = rootView;
    this.childFragmentLayoutWtw = childFragmentLayoutWtw;
    this.layoutWtwDetail = layoutWtwDetail;
    this.parentLayout = parentLayout;
    this.wtwParentLayout = wtwParentLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaysToWatchSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaysToWatchSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ways_to_watch_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaysToWatchSelectorBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.childFragmentLayoutWtw;
      FrameLayout childFragmentLayoutWtw = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutWtw == null) {
        break missingId;
      }

      // id is set here, but an absent detail view does not break out. id is overwritten at the
      // wtw_parent_layout step before any later failure can report it.
      id = R.id.layout_wtw_detail;
      View layoutWtwDetail = ViewBindings.findChildViewById(rootView, id);
      LayoutWtwDetailBinding binding_layoutWtwDetail;
      if (layoutWtwDetail != null) {
        // The nested bind checks its own required views, so it can throw for ids inside the detail
        // sub-tree even though this view is optional here.
        binding_layoutWtwDetail = LayoutWtwDetailBinding.bind(layoutWtwDetail);
      }
      else {
        binding_layoutWtwDetail = null;
      }

      id = R.id.wtw_parent_layout;
      FrameLayout wtwParentLayout = ViewBindings.findChildViewById(rootView, id);
      if (wtwParentLayout == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as parentLayout.
      return new FragmentWaysToWatchSelectorBinding(rootView, childFragmentLayoutWtw,
          binding_layoutWtwDetail, rootView, wtwParentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
