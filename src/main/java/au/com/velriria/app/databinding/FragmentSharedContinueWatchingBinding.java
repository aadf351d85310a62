/*
 * Binds the views of the fragment_shared_continue_watching layout to typed fields. inflate creates
 * the layout, and bind finds its children by ID. progressLoadingHh and switchContinueWatching must
 * exist, or bind throws a NullPointerException naming the first one missing. appbar,
 * textViewMenuHeader and toolbar are optional and may be null.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.SwitchFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentSharedContinueWatchingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final AppBarLayout appbar;

  @NonNull
  public final ProgressBar progressLoadingHh;

  /**
   * This view is required, so it can be read or toggled without a null check.
   */
  @NonNull
  public final SwitchFetchTv switchContinueWatching;

  @Nullable
  public final TextViewFetchTv textViewMenuHeader;

  @Nullable
  public final Toolbar toolbar;

  /**
   * Assigns the arguments unchecked; the non-null guarantee for the two required views comes from
   * bind.
   */
  private FragmentSharedContinueWatchingBinding(@NonNull View rootView,
      @Nullable AppBarLayout appbar, @NonNull ProgressBar progressLoadingHh,
      @NonNull SwitchFetchTv switchContinueWatching, @Nullable TextViewFetchTv textViewMenuHeader,
      @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.progressLoadingHh = progressLoadingHh;
    this.switchContinueWatching = switchContinueWatching;
    this.textViewMenuHeader = textViewMenuHeader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSharedContinueWatchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSharedContinueWatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so layout params come from parent while bind
    // still receives the layout root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_shared_continue_watching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSharedContinueWatchingBinding bind(@NonNull View rootView) {
    // A missing required view jumps to the error below; optional views may stay null.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);

      // This is the first required view checked, so if both required views are missing the error
      // names progress_loading_hh.
      id = R.id.progress_loading_hh;
      ProgressBar progressLoadingHh = ViewBindings.findChildViewById(rootView, id);
      if (progressLoadingHh == null) {
        break missingId;
      }

      id = R.id.switch_continue_watching;
      SwitchFetchTv switchContinueWatching = ViewBindings.findChildViewById(rootView, id);
      if (switchContinueWatching == null) {
        break missingId;
      }

      id = R.id.textView_menu_header;
      TextViewFetchTv textViewMenuHeader = ViewBindings.findChildViewById(rootView, id);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

      // Reached only when both required views exist.
      return new FragmentSharedContinueWatchingBinding(rootView, appbar, progressLoadingHh,
          switchContinueWatching, textViewMenuHeader, toolbar);
    }
    // The resource name replaces the raw integer ID in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
