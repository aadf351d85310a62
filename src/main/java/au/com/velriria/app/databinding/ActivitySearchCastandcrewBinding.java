/*
 * Wraps an inflated activity_search_castandcrew layout and holds typed references to its root
 * FrameLayout and three of its child views. Callers either use one of the two inflate methods,
 * which both end in bind, or pass a view that is already inflated straight to bind. bind resolves
 * each child by resource id in a fixed order and builds the object only when all three are found;
 * otherwise it throws a NullPointerException naming the first missing id. The fields are final, so
 * a binding always refers to the views found when it was built.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView;

public final class ActivitySearchCastandcrewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutSearchCast;

  @NonNull
  public final LinearLayout coordinatorLayout;

  @NonNull
  public final SlowScrollingRecyclerView recyclerViewSearch;

  private ActivitySearchCastandcrewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout childFragmentLayoutSearchCast,
      @NonNull LinearLayout coordinatorLayout,
      @NonNull SlowScrollingRecyclerView recyclerViewSearch) {
    this.rootView = rootView;
    this.childFragmentLayoutSearchCast = childFragmentLayoutSearchCast;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerViewSearch = recyclerViewSearch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchCastandcrewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchCastandcrewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, so bind
    // gets the view it expects; a non-null parent still supplies layout params, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_search_castandcrew, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchCastandcrewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; breaks out with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.childFragmentLayoutSearchCast;
      FrameLayout childFragmentLayoutSearchCast = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutSearchCast == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      LinearLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView_search;
      SlowScrollingRecyclerView recyclerViewSearch = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSearch == null) {
        break missingId;
      }

      return new ActivitySearchCastandcrewBinding((FrameLayout) rootView,
          childFragmentLayoutSearchCast, coordinatorLayout, recyclerViewSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
