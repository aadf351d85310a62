/*
 * Binds the fragment_bottom_sheet_player layout to two typed fields, a TextViewFetchTv and an
 * ExpandableHeightGridView, beneath a LinearLayout root. Inflating goes through bind, which finds
 * both children by id and builds the object only when both exist; otherwise it throws with the
 * missing id's name.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.app.widget.ExpandableHeightGridView;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentBottomSheetPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewFetchTv bottomSheetSettings;

  @NonNull
  public final ExpandableHeightGridView gridViewDeviceList;

  private FragmentBottomSheetPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewFetchTv bottomSheetSettings,
      @NonNull ExpandableHeightGridView gridViewDeviceList) {
    this.rootView = rootView;
    this.bottomSheetSettings = bottomSheetSettings;
    this.gridViewDeviceList = gridViewDeviceList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the root without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // bottom_sheet_settings is checked first, so if both views are absent the error names it and
    // gridView_device_list is never searched.
    missingId: {
      id = R.id.bottom_sheet_settings;
      TextViewFetchTv bottomSheetSettings = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSettings == null) {
        break missingId;
      }

      id = R.id.gridView_device_list;
      ExpandableHeightGridView gridViewDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (gridViewDeviceList == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast throws ClassCastException otherwise, even with
      // both children found.
      return new FragmentBottomSheetPlayerBinding((LinearLayout) rootView, bottomSheetSettings,
          gridViewDeviceList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
