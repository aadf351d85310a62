/*
 * Inflates the fragment_mobile_data layout and keeps typed references to two switches plus an
 * optional app bar, header text and toolbar. bind fails only when either switch is missing,
 * throwing with that switch's resource name; the root is kept as a plain View without a cast.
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
import au.com.velriria.library.utility.widget.SwitchFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentMobileDataBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final AppBarLayout appbar;

  /**
   * Required: bind throws if the layout lacks it.
   */
  @NonNull
  public final SwitchFetchTv switchMobileDataWarning;

  @NonNull
  public final SwitchFetchTv switchUseMobileData;

  @Nullable
  public final TextViewFetchTv textViewMenuHeader;

  @Nullable
  public final Toolbar toolbar;

  private FragmentMobileDataBinding(@NonNull View rootView, @Nullable AppBarLayout appbar,
      @NonNull SwitchFetchTv switchMobileDataWarning, @NonNull SwitchFetchTv switchUseMobileData,
      @Nullable TextViewFetchTv textViewMenuHeader, @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.switchMobileDataWarning = switchMobileDataWarning;
    this.switchUseMobileData = switchUseMobileData;
    this.textViewMenuHeader = textViewMenuHeader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMobileDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMobileDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by addView below, so true with a null parent fails.
    View root = inflater.inflate(R.layout.fragment_mobile_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMobileDataBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, so a missing one is reported by name.
    int id;
    // The first lookup is optional and leaves id unassigned; every break follows an assignment, so
    // id is always set when the throw reads it.
    missingId: {
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, R.id.appbar);

      // Checked before switch_use_mobile_data, so if both switches are absent only this one is
      // reported.
      id = R.id.switch_mobile_data_warning;
      SwitchFetchTv switchMobileDataWarning = ViewBindings.findChildViewById(rootView, id);
      if (switchMobileDataWarning == null) {
        break missingId;
      }

      id = R.id.switch_use_mobile_data;
      SwitchFetchTv switchUseMobileData = ViewBindings.findChildViewById(rootView, id);
      if (switchUseMobileData == null) {
        break missingId;
      }

      // Optional like appbar and toolbar: stored as null if missing, never thrown on.
      TextViewFetchTv textViewMenuHeader = ViewBindings.findChildViewById(rootView,
          R.id.textView_menu_header);

      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);

      // Built once both switches are found; the three optional views may be null.
      return new FragmentMobileDataBinding(rootView, appbar, switchMobileDataWarning,
          switchUseMobileData, textViewMenuHeader, toolbar);
    }
    // Resolves the int id to a resource name so the message identifies the missing switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
