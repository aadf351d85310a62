/*
 * Binds the detail header layout, a FrameLayout root that holds a Toolbar and two plain background
 * views. Inflation hands the layout root to bind. bind takes frameLayoutHeader from the root
 * itself and looks up the other three by id, stopping at the first gap with a NullPointerException
 * that names its resource.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class LayoutDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutHeader;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarBackground;

  @NonNull
  public final View toolbarBackgroundBue;

  private LayoutDetailHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameLayoutHeader, @NonNull Toolbar toolbar,
      @NonNull View toolbarBackground, @NonNull View toolbarBackgroundBue) {
    this.rootView = rootView;
    this.frameLayoutHeader = frameLayoutHeader;
    this.toolbar = toolbar;
    this.toolbarBackground = toolbarBackground;
    this.toolbarBackgroundBue = toolbarBackgroundBue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the header root rather than the parent because attachToRoot is false. The addView
    // below attaches it on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one can be named in the error.
    int id;
    missingId: {
      // Taken from the root before any id is assigned. Every break below follows an assignment, so
      // the code after the block always has a defined id to name.
      FrameLayout frameLayoutHeader = (FrameLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_background;
      // Held only as a View: any view type under this id is accepted, and none is cast to a
      // narrower type.
      View toolbarBackground = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackground == null) {
        break missingId;
      }

      id = R.id.toolbar_background_bue;
      View toolbarBackgroundBue = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackgroundBue == null) {
        break missingId;
      }

      return new LayoutDetailHeaderBinding((FrameLayout) rootView, frameLayoutHeader, toolbar,
          toolbarBackground, toolbarBackgroundBue);
    }
    // A missing toolbar_background_bue, after the first two lookups succeed, ends here with id
    // equal to R.id.toolbar_background_bue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
