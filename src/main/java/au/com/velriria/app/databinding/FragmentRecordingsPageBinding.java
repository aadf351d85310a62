/*
 * Binds the fragment_recordings_page layout to typed final fields, so callers can reach each child
 * without calling findViewById themselves. A caller either inflates the layout, optionally adding
 * it to a parent, or hands an already inflated root straight to bind. Both routes end in bind,
 * which looks up fifteen required children and fails fast if any of them is absent. The only
 * instance is made by bind through the private constructor, so every exposed field is non-null,
 * and the root must be a RelativeLayout.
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

public final class FragmentRecordingsPageBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, returned by getRoot. It is kept private, while the children
   * are public final fields.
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

  @NonNull
  public final View transparentBackground;

  /**
   * Stores the views that bind has already found. It does no lookup or null check itself, which is
   * why it stays private and is reached only through bind.
   */
  private FragmentRecordingsPageBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout childFragmentLayoutRecordingLanding,
      @NonNull ScrollingSwitchableViewPager container,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull RelativeLayout deleteMenuButtons,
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
   * Returns the root as a RelativeLayout rather than the plain View declared by ViewBinding, so
   * callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes have no container to build layout
   * params from, and the root is left detached. The caller must add getRoot() to a hierarchy
   * itself.
   */
  @NonNull
  public static FragmentRecordingsPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent,
    // while leaving attachment to the explicit addView below. When attachToParent is true, parent
    // must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_recordings_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a layout missing a required id throws
    // here after the root may already sit in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingsPageBinding bind(@NonNull View rootView) {
    // id is set just before each lookup, so when a lookup misses and the labelled block is left,
    // id still holds the id that failed.
    int id;
    // Each required view is fetched in turn. The first null breaks out of the block, skipping the
    // constructor and every later lookup.
    missingId: {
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

      // The cast expects the layout's root element to be a RelativeLayout. Any other root type
      // throws ClassCastException here, even when every child was found.
      return new FragmentRecordingsPageBinding((RelativeLayout) rootView, appbar,
          childFragmentLayoutRecordingLanding, container, coordinatorLayout, deleteMenuButtons,
          linearLayoutEditModeOptionsBar, progressBarLoading, tabs, textViewCancel,
          textViewCancelDelete, textViewConfirmDelete, textViewConfirmRestoreAll, textViewDelete,
          toolbar, transparentBackground);
    }
    // Reached only by a break. Example: if appbar through coordinatorLayout are found but
    // delete_menu_buttons is not, id is R.id.delete_menu_buttons, and getResourceName gives its
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view raises a NullPointerException that names its id, instead of returning a
    // binding with a null field behind a @NonNull annotation.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
