/*
 * Binds the views of the recording manager landing layout to typed, final fields, so callers reach
 * the app bar, tabs, pager, toolbar, edit-mode bar and delete controls without repeated lookups.
 * Both inflate overloads end in bind, and callers can also pass an already inflated root straight
 * to bind. bind looks up fifteen child views by id in a fixed order and builds an instance only
 * once all fifteen are found. The first missing view ends the lookup with an exception naming its
 * resource id. Every field is set once in the private constructor and never changes afterwards.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.app.widget.ScrollingSwitchableViewPager;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class FragmentRecordingManagerLandingPageBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot. bind casts the view it receives to
   * this type, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout childFragmentLayoutRecordingLanding;

  @NonNull
  public final ScrollingSwitchableViewPager container;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RelativeLayout deleteMenuButtons;

  @NonNull
  public final LinearLayout linearLayoutEditModeOptionsBar;

  @NonNull
  public final LinearLayout progressBarLoading;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextViewFetchTv textViewCancel;

  @NonNull
  public final TextViewFetchTv textViewCancelDelete;

  @NonNull
  public final TextViewFetchTv textViewConfirmDelete;

  @NonNull
  public final TextViewFetchTv textViewConfirmRestoreAll;

  @NonNull
  public final TextViewFetchTv textViewDelete;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as a plain View, so a view of any class under this id satisfies bind.
   */
  @NonNull
  public final View transparentBackground;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   * The constructor itself performs no checks.
   */
  private FragmentRecordingManagerLandingPageBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout childFragmentLayoutRecordingLanding,
      @NonNull ScrollingSwitchableViewPager container,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RelativeLayout deleteMenuButtons,
      @NonNull LinearLayout linearLayoutEditModeOptionsBar,
      @NonNull LinearLayout progressBarLoading, @NonNull TabLayout tabs,
      @NonNull TextViewFetchTv textViewCancel, @NonNull TextViewFetchTv textViewCancelDelete,
      @NonNull TextViewFetchTv textViewConfirmDelete,
      @NonNull TextViewFetchTv textViewConfirmRestoreAll,
      @NonNull TextViewFetchTv textViewDelete, @NonNull Toolbar toolbar,
      @NonNull View transparentBackground) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.childFragmentLayoutRecordingLanding = childFragmentLayoutRecordingLanding;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.deleteMenuButtons = deleteMenuButtons;
    this.linearLayoutEditModeOptionsBar = linearLayoutEditModeOptionsBar;
    this.progressBarLoading = progressBarLoading;
    this.tabs = tabs;
    this.textViewCancel = textViewCancel;
    this.textViewCancelDelete = textViewCancelDelete;
    this.textViewConfirmDelete = textViewConfirmDelete;
    this.textViewConfirmRestoreAll = textViewConfirmRestoreAll;
    this.textViewDelete = textViewDelete;
    this.toolbar = toolbar;
    this.transparentBackground = transparentBackground;
  }

  /**
   * Returns the same view that was passed to bind. This is the view a caller attaches or uses as
   * its content.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingManagerLandingPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no layout parameters from a parent and
    // the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingManagerLandingPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attaching turned off, even when attachToParent is true. The parent here
    // only supplies layout parameters for the root. Attaching is done by the explicit addView
    // below, so bind receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.fragment_recording_manager_landing_page, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a lookup fails the root is already a child of the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingManagerLandingPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing required view can be named in the exception.
    int id;
    // Labeled block: each failed lookup leaves it with break, which skips the return and reaches
    // the throw with id still holding the id that was not found. For example, if the toolbar is
    // missing, all earlier lookups succeed, id is set to the toolbar's id and the break fires. The
    // message then names that resource, and transparent_background is never looked up.
    missingId: {
      // Lookups stop at the first missing view, so when several ids are absent only the earliest
      // in this sequence is reported.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.childFragmentLayoutRecordingLanding;
      FrameLayout childFragmentLayoutRecordingLanding = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutRecordingLanding == null) {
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

      id = R.id.delete_menu_buttons;
      RelativeLayout deleteMenuButtons = ViewBindings.findChildViewById(rootView, id);
      if (deleteMenuButtons == null) {
        break missingId;
      }

      id = R.id.linearLayout_editMode_optionsBar;
      LinearLayout linearLayoutEditModeOptionsBar = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEditModeOptionsBar == null) {
        break missingId;
      }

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

      id = R.id.textView_cancel;
      TextViewFetchTv textViewCancel = ViewBindings.findChildViewById(rootView, id);
      if (textViewCancel == null) {
        break missingId;
      }

      id = R.id.textView_cancel_delete;
      TextViewFetchTv textViewCancelDelete = ViewBindings.findChildViewById(rootView, id);
      if (textViewCancelDelete == null) {
        break missingId;
      }

      id = R.id.textView_confirm_delete;
      TextViewFetchTv textViewConfirmDelete = ViewBindings.findChildViewById(rootView, id);
      if (textViewConfirmDelete == null) {
        break missingId;
      }

      id = R.id.textView_confirm_restore_all;
      TextViewFetchTv textViewConfirmRestoreAll = ViewBindings.findChildViewById(rootView, id);
      if (textViewConfirmRestoreAll == null) {
        break missingId;
      }

      id = R.id.textView_delete;
      TextViewFetchTv textViewDelete = ViewBindings.findChildViewById(rootView, id);
      if (textViewDelete == null) {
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

      // Reached only when all fifteen lookups returned non-null. The root cast happens here, after
      // every child check.
      return new FragmentRecordingManagerLandingPageBinding((RelativeLayout) rootView, appbar,
          childFragmentLayoutRecordingLanding, container, coordinatorLayout, deleteMenuButtons,
          linearLayoutEditModeOptionsBar, progressBarLoading, tabs, textViewCancel,
          textViewCancelDelete, textViewConfirmDelete, textViewConfirmRestoreAll, textViewDelete,
          toolbar, transparentBackground);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException, so code that wants to handle a missing view
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
