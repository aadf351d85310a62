/*
 * Binds the home control layout, whose root is typed only as View, so one binding can serve layout
 * variants that differ in which children they contain. bind splits the children into required
 * ones, whose absence throws NullPointerException naming the id, and optional ones, which are
 * stored as null when missing. The coordinatorLayout field is not looked up: bind passes the root
 * itself, so it always equals getRoot(). inflate builds the tree and then delegates to bind.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutHomeControlBinding implements ViewBinding {
  /**
   * Kept as plain View because bind never casts it to a concrete layout class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View controlLayout;

  /**
   * Set to the root view itself in bind rather than found by id, so it is never null and is the
   * same object as rootView.
   */
  @NonNull
  public final View coordinatorLayout;

  /**
   * Nullable fields like this one hold null when the inflated variant omits the view, so code that
   * uses them must check first.
   */
  @Nullable
  public final View divider;

  @Nullable
  public final TextViewFetchTv filterChannelChanger;

  @Nullable
  public final TextViewFetchTv filterRemote;

  @Nullable
  public final FrameLayout frameLayoutChannelChanger;

  @Nullable
  public final FrameLayout frameLayoutControl;

  @NonNull
  public final FrameLayout frameLayoutControlBanner;

  @NonNull
  public final FrameLayout frameLayoutErrorPage;

  @Nullable
  public final FrameLayout frameLayoutPage;

  @Nullable
  public final LinearLayout linearLayoutFragments;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout progressBarLoading;

  @Nullable
  public final LinearLayout remoteFilterLayout;

  private LayoutHomeControlBinding(@NonNull View rootView, @NonNull View controlLayout,
      @NonNull View coordinatorLayout, @Nullable View divider,
      @Nullable TextViewFetchTv filterChannelChanger, @Nullable TextViewFetchTv filterRemote,
      @Nullable FrameLayout frameLayoutChannelChanger, @Nullable FrameLayout frameLayoutControl,
      @NonNull FrameLayout frameLayoutControlBanner, @NonNull FrameLayout frameLayoutErrorPage,
      @Nullable FrameLayout frameLayoutPage, @Nullable LinearLayout linearLayoutFragments,
      @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout progressBarLoading,
      @Nullable LinearLayout remoteFilterLayout) {
    this.rootView = rootView;
    this.controlLayout = controlLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.divider = divider;
    this.filterChannelChanger = filterChannelChanger;
    this.filterRemote = filterRemote;
    this.frameLayoutChannelChanger = frameLayoutChannelChanger;
    this.frameLayoutControl = frameLayoutControl;
    this.frameLayoutControlBanner = frameLayoutControlBanner;
    this.frameLayoutErrorPage = frameLayoutErrorPage;
    this.frameLayoutPage = frameLayoutPage;
    this.linearLayoutFragments = linearLayoutFragments;
    this.nestedScrollView = nestedScrollView;
    this.progressBarLoading = progressBarLoading;
    this.remoteFilterLayout = remoteFilterLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when there is a parent, so the parent only supplies
    // LayoutParams. With attachToParent true the root is added afterward, and parent must not be
    // null.
    View root = inflater.inflate(R.layout.layout_home_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeControlBinding bind(@NonNull View rootView) {
    // Required and optional lookups are interleaved. Only the required ones reassign id, so after
    // a break id always names a required view, never an optional one.
    int id;
    missingId: {
      id = R.id.controlLayout;
      View controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      // Optional views, may be absent from some layout variants
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      TextViewFetchTv filterChannelChanger = ViewBindings.findChildViewById(rootView, R.id.filter_channelChanger);
      TextViewFetchTv filterRemote = ViewBindings.findChildViewById(rootView, R.id.filter_remote);
      FrameLayout frameLayoutChannelChanger = ViewBindings.findChildViewById(rootView, R.id.frameLayout_channel_changer);
      FrameLayout frameLayoutControl = ViewBindings.findChildViewById(rootView, R.id.frameLayout_control);

      id = R.id.frameLayout_control_banner;
      FrameLayout frameLayoutControlBanner = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutControlBanner == null) {
        break missingId;
      }

      id = R.id.frameLayout_errorPage;
      FrameLayout frameLayoutErrorPage = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutErrorPage == null) {
        break missingId;
      }

      // Like the optional lookups above, these two leave id alone and never break, so a missing
      // view here cannot trigger the exception.
      FrameLayout frameLayoutPage = ViewBindings.findChildViewById(rootView, R.id.frameLayout_page);
      LinearLayout linearLayoutFragments = ViewBindings.findChildViewById(rootView, R.id.linearLayout_fragments);

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.progressBar_loading;
      // The layout's progressBar_loading view must be a LinearLayout, or a subclass of it, as
      // declared here; any other type fails the assignment with ClassCastException.
      LinearLayout progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      LinearLayout remoteFilterLayout = ViewBindings.findChildViewById(rootView, R.id.remote_filter_layout);

      // rootView is passed twice, first as the root and again as coordinatorLayout. No cast is
      // needed because the constructor takes View for both.
      return new LayoutHomeControlBinding(rootView, controlLayout, rootView, divider,
          filterChannelChanger, filterRemote, frameLayoutChannelChanger, frameLayoutControl,
          frameLayoutControlBanner, frameLayoutErrorPage, frameLayoutPage, linearLayoutFragments,
          nestedScrollView, progressBarLoading, remoteFilterLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
