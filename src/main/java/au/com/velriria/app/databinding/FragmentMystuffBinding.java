package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

/**
 * A view binding class for the {@code fragment_mystuff} layout.
 * <p>
 * {@link CoordinatorLayout} is the document root of {@code fragment_mystuff} layout file.
 */
public final class FragmentMystuffBinding implements ViewBinding {

  @NonNull private final CoordinatorLayout rootView;

  @NonNull public final FrameLayout childFragmentLayoutMyStuff;

  @NonNull public final CoordinatorLayout coordinatorLayout;

  @NonNull public final FrameLayout mystuffFragmentContainer;

  private FragmentMystuffBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout childFragmentLayoutMyStuff,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FrameLayout mystuffFragmentContainer) {
    this.rootView = rootView;
    this.childFragmentLayoutMyStuff = childFragmentLayoutMyStuff;
    this.coordinatorLayout = coordinatorLayout;
    this.mystuffFragmentContainer = mystuffFragmentContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind the layout view from root View with no attach root.
   */
  @NonNull
  public static FragmentMystuffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate and bind the layout view from root View with attach root setting.
   */
  @NonNull
  public static FragmentMystuffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the layout params from parent and leaves the add to the
    // step below.
    View root = inflater.inflate(R.layout.fragment_mystuff, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Find and bind the layout by existing root View layout.
   */
  @NonNull
  public static FragmentMystuffBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up. A break out of this block therefore reports the exact
    // view that was missing, in lookup order.
    missingId: {
      id = R.id.childFragmentLayoutMyStuff;
      FrameLayout childFragmentLayoutMyStuff = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutMyStuff == null) {
        break missingId;
      }

      // This is the root itself, not a child lookup. A root that is not a CoordinatorLayout throws
      // ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.mystuff_fragment_container;
      FrameLayout mystuffFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mystuffFragmentContainer == null) {
        break missingId;
      }

      return new FragmentMystuffBinding((CoordinatorLayout) rootView, childFragmentLayoutMyStuff,
          coordinatorLayout, mystuffFragmentContainer);
    }
    // Reached only by a break. It turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
