/*
 * Binds the epg_grid_fragment layout, whose root must be a RelativeLayout, exposing its one
 * required child, layoutLoadingView. Inflation always goes through bind, which either builds the
 * binding or throws, naming the missing ID.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class EpgGridFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutLoadingView;

  private EpgGridFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutLoadingView) {
    this.rootView = rootView;
    this.layoutLoadingView = layoutLoadingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgGridFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view comes back unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgGridFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params; the view is attached below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.epg_grid_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgGridFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_loading_view;
      LinearLayout layoutLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this cast.
      return new EpgGridFragmentBinding((RelativeLayout) rootView, layoutLoadingView);
    }
    // Only one ID is checked above, so this message can only ever name layout_loading_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
