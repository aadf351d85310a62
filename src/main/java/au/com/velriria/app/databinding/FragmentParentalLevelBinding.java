/*
 * Binds the fragment_parental_level layout, whose root is typed only as View. bind looks up all
 * eight ids, fails only when parental_options_layout is missing, and passes the root through
 * uncast. Every other field is @Nullable and stores whatever its lookup returned, so callers must
 * null-check those fields before use. inflate builds the tree and hands the root to bind as the
 * other bindings do.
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
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

/**
 * A view binding class for the {@code fragment_parental_level} layout.
 * <p>
 * {@code View} is the document root of {@code fragment_parental_level} layout file.
 */
public final class FragmentParentalLevelBinding implements ViewBinding {

  /**
   * Kept as a plain View. bind never casts it, so any root type is accepted.
   */
  @NonNull private final View rootView;

  @Nullable public final AppBarLayout appbar;

  @Nullable public final FrameLayout childFragmentLayoutParentalLevel;

  @Nullable public final LinearLayout dataView;

  @Nullable public final RelativeLayout layoutLoadingView;

  @NonNull public final LinearLayout parentalOptionsLayout;

  @Nullable public final TextViewFetchTv textViewMenuHeader;

  @Nullable public final Toolbar toolbar;

  @Nullable public final LinearLayout topView;

  private FragmentParentalLevelBinding(@NonNull View rootView, @Nullable AppBarLayout appbar,
      @Nullable FrameLayout childFragmentLayoutParentalLevel, @Nullable LinearLayout dataView,
      @Nullable RelativeLayout layoutLoadingView, @NonNull LinearLayout parentalOptionsLayout,
      @Nullable TextViewFetchTv textViewMenuHeader, @Nullable Toolbar toolbar,
      @Nullable LinearLayout topView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.childFragmentLayoutParentalLevel = childFragmentLayoutParentalLevel;
    this.dataView = dataView;
    this.layoutLoadingView = layoutLoadingView;
    this.parentalOptionsLayout = parentalOptionsLayout;
    this.textViewMenuHeader = textViewMenuHeader;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind the layout view from root View with no attach root.
   */
  @NonNull
  public static FragmentParentalLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate and bind the layout view from root View with attach root setting.
   */
  @NonNull
  public static FragmentParentalLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout params but returned unattached. The root is
    // then added by hand only when attachToParent is true, and that case requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_parental_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Find and bind the layout by existing root View layout.
   */
  @NonNull
  public static FragmentParentalLevelBinding bind(@NonNull View rootView) {
    // Only parental_options_layout is required; the other views may be absent.
    int id;
    // The block has a single break, after the parental_options_layout lookup. The optional lookups
    // reassign id but never exit the block.
    missingId: {
      id = R.id.appbar;
      // A null result is kept as is. If the root is not a ViewGroup, every lookup returns null, so
      // the required options-layout check then throws.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.childFragmentLayoutParentalLevel;
      FrameLayout childFragmentLayoutParentalLevel = ViewBindings.findChildViewById(rootView, id);

      id = R.id.data_view;
      LinearLayout dataView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_loading_view;
      RelativeLayout layoutLoadingView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.parental_options_layout;
      LinearLayout parentalOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentalOptionsLayout == null) {
        break missingId;
      }

      id = R.id.textView_menu_header;
      TextViewFetchTv textViewMenuHeader = ViewBindings.findChildViewById(rootView, id);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.top_view;
      LinearLayout topView = ViewBindings.findChildViewById(rootView, id);

      // rootView is passed without a cast, so no ClassCastException can arise here. The optional
      // views go in as found, null or not.
      return new FragmentParentalLevelBinding(rootView, appbar, childFragmentLayoutParentalLevel,
          dataView, layoutLoadingView, parentalOptionsLayout, textViewMenuHeader, toolbar, topView);
    }
    // Here id always equals R.id.parental_options_layout, because that is the only lookup that can
    // break out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
