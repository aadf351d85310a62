/*
 * Binds the collapsing EPG toolbar, whose root is an AppBarLayout. bind takes the collapsing
 * toolbar and the toolbar from under the root. It also finds the top-view container and binds it
 * through LayoutEpgTopViewBinding, so one call builds both holders. A missing ID at either level
 * throws, and nothing is returned.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class LayoutEpgCollpasingToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * A nested binding, not a plain view: its own child views are reached through this object's
   * fields.
   */
  @NonNull
  public final LayoutEpgTopViewBinding epgTopView;

  @NonNull
  public final Toolbar toolbar;

  private LayoutEpgCollpasingToolbarBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull LayoutEpgTopViewBinding epgTopView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.epgTopView = epgTopView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpgCollpasingToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpgCollpasingToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_epg_collpasing_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpgCollpasingToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root serves as appbar, so appbar and getRoot() are the same object. A root of another
      // type throws ClassCastException here.
      AppBarLayout appbar = (AppBarLayout) rootView;

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.epg_top_view;
      View epgTopView = ViewBindings.findChildViewById(rootView, id);
      if (epgTopView == null) {
        break missingId;
      }
      // The nested bind runs its own lookups and throws its own exception for IDs missing inside
      // the top view. Because it runs before the toolbar lookup, such a failure surfaces first
      // even if the toolbar is also absent.
      LayoutEpgTopViewBinding binding_epgTopView = LayoutEpgTopViewBinding.bind(epgTopView);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new LayoutEpgCollpasingToolbarBinding((AppBarLayout) rootView, appbar,
          collapsingToolbar, binding_epgTopView, toolbar);
    }
    // id names whichever of collapsing_toolbar, epg_top_view or toolbar was checked last. It never
    // names an ID inside the nested layout, because the nested bind reports those itself.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
