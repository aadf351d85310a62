/*
 * Inflates the fragment_manage_account layout and keeps typed references to its FrameLayout root,
 * app bar, child fragment container, loading view, toolbar and top view. bind treats five children
 * as required and two, dataView and frameLayoutDetail, as optional, so the binding can be built
 * from a layout that lacks either. A missing required view stops bind with an exception naming it.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentManageAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout childFragmentLayoutManageAccount;

  /**
   * Null when the inflated layout has no data_view; bind does not check it.
   */
  @Nullable
  public final LinearLayout dataView;

  /**
   * Null when frameLayout_detail is absent, for the same reason.
   */
  @Nullable
  public final FrameLayout frameLayoutDetail;

  @NonNull
  public final RelativeLayout layoutLoadingView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topView;

  private FragmentManageAccountBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout childFragmentLayoutManageAccount,
      @Nullable LinearLayout dataView, @Nullable FrameLayout frameLayoutDetail,
      @NonNull RelativeLayout layoutLoadingView, @NonNull Toolbar toolbar,
      @NonNull LinearLayout topView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.childFragmentLayoutManageAccount = childFragmentLayoutManageAccount;
    this.dataView = dataView;
    this.frameLayoutDetail = frameLayoutDetail;
    this.layoutLoadingView = layoutLoadingView;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below, so attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_manage_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageAccountBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, so a missing one is reported by name.
    int id;
    // Any break leaves this block early and falls to the throw, which reads the id set for the
    // failed lookup.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.childFragmentLayoutManageAccount;
      FrameLayout childFragmentLayoutManageAccount = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutManageAccount == null) {
        break missingId;
      }

      // Optional lookups pass their id directly and leave id alone, so a later failure is never
      // blamed on these views.
      LinearLayout dataView = ViewBindings.findChildViewById(rootView, R.id.data_view);

      FrameLayout frameLayoutDetail = ViewBindings.findChildViewById(rootView,
          R.id.frameLayout_detail);

      // Required again: id must be reassigned before the lookup so a failure here names
      // layout_loading_view.
      id = R.id.layout_loading_view;
      RelativeLayout layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_view;
      LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // Reached only with all five required views found; the two optional ones may still be null.
      return new FragmentManageAccountBinding((FrameLayout) rootView, appbar,
          childFragmentLayoutManageAccount, dataView, frameLayoutDetail, layoutLoadingView, toolbar,
          topView);
    }
    // Turns the id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
