/*
 * Binds the fragment_vibration layout to typed fields. Only the vibration switch is required; the
 * app bar, menu header and toolbar may be absent, so those three fields can be null. inflate
 * builds the view tree and hands its root to bind, which throws only when switch_vibration cannot
 * be found. Callers must null-check appbar, textViewMenuHeader and toolbar before using them.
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

public final class FragmentVibrationBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when the inflated tree has no view with R.id.appbar; the same holds for the other two
   * nullable fields and their ids.
   */
  @Nullable
  public final AppBarLayout appbar;

  @NonNull
  public final SwitchFetchTv switchVibration;

  @Nullable
  public final TextViewFetchTv textViewMenuHeader;

  @Nullable
  public final Toolbar toolbar;

  private FragmentVibrationBinding(@NonNull View rootView, @Nullable AppBarLayout appbar,
      @NonNull SwitchFetchTv switchVibration, @Nullable TextViewFetchTv textViewMenuHeader,
      @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.switchVibration = switchVibration;
    this.textViewMenuHeader = textViewMenuHeader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVibrationBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Optional lookups neither set id nor break out, so a missing appbar, header or toolbar just
      // leaves that field null instead of failing the bind.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, R.id.appbar);

      // The only required lookup, so a thrown error from this bind can only ever name
      // switch_vibration.
      id = R.id.switch_vibration;
      SwitchFetchTv switchVibration = ViewBindings.findChildViewById(rootView, id);
      if (switchVibration == null) {
        break missingId;
      }

      TextViewFetchTv textViewMenuHeader = ViewBindings.findChildViewById(rootView,
          R.id.textView_menu_header);

      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);

      // rootView is kept as a plain View with no cast, so this bind accepts any root type.
      return new FragmentVibrationBinding(rootView, appbar, switchVibration, textViewMenuHeader,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
