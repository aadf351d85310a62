/*
 * Inflates the fragment_home layout and keeps typed references to its CoordinatorLayout root, app
 * bar, pager, tabs, toolbar and header images. bind checks required children in declaration order
 * and throws naming the first missing one, while two views are looked up as optional and left null
 * when the layout lacks them. coordinatorLayout is not a separate child: it is the root itself, so
 * it and rootView are the same object.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ScrollingSwitchableViewPager container;

  /**
   * Filled from a cast of the root rather than a lookup, so it always equals rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView imageViewHeaderMultiroom;

  /**
   * Nullable because bind fetches it without a null check; code using it must test for null first.
   */
  @Nullable
  public final ImageView imageViewHeaderRemote;

  @NonNull
  public final ImageView imageViewHeaderSearch;

  @NonNull
  public final ImageView imageViewLogo;

  /**
   * Optional like imageViewHeaderRemote, and null under the same condition.
   */
  @Nullable
  public final LinearLayout rightImagesLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  private FragmentHomeBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ScrollingSwitchableViewPager container,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ImageView imageViewHeaderMultiroom, @Nullable ImageView imageViewHeaderRemote,
      @NonNull ImageView imageViewHeaderSearch, @NonNull ImageView imageViewLogo,
      @Nullable LinearLayout rightImagesLayout, @NonNull TabLayout tabs,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.imageViewHeaderMultiroom = imageViewHeaderMultiroom;
    this.imageViewHeaderRemote = imageViewHeaderRemote;
    this.imageViewHeaderSearch = imageViewHeaderSearch;
    this.imageViewLogo = imageViewLogo;
    this.rightImagesLayout = rightImagesLayout;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, so parent only
    // shapes layout params; passing true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, so a missing one is reported by name.
    int id;
    // A break anywhere in this block skips construction and reaches the throw, with id still set
    // to the view just looked up.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.container;
      ScrollingSwitchableViewPager container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Taken from the root by cast, not looked up, so it can never be reported missing; a root of
      // another type throws ClassCastException here.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.imageView_header_multiroom;
      ImageView imageViewHeaderMultiroom = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHeaderMultiroom == null) {
        break missingId;
      }

      // id is left unchanged here, so this lookup never triggers the throw; a missing view just
      // yields null.
      ImageView imageViewHeaderRemote = ViewBindings.findChildViewById(rootView,
          R.id.imageView_header_remote);

      id = R.id.imageView_header_search;
      ImageView imageViewHeaderSearch = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHeaderSearch == null) {
        break missingId;
      }

      id = R.id.imageView_logo;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      LinearLayout rightImagesLayout = ViewBindings.findChildViewById(rootView,
          R.id.rightImagesLayout);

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

      // Reached only after all seven required lookups succeed.
      return new FragmentHomeBinding((CoordinatorLayout) rootView, appbar, container,
          coordinatorLayout, imageViewHeaderMultiroom, imageViewHeaderRemote,
          imageViewHeaderSearch, imageViewLogo, rightImagesLayout, tabs, toolbar);
    }
    // Converts the numeric id into its full resource name so the exception says which view, e.g.
    // the toolbar id if only the toolbar was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
