/*
 * Binds the fragment_bottom_sheet_wtw layout: a LinearLayout root holding the bottomSheetSettings
 * text view, an ExpandableHeightGridView and the wtwAppName text view, all exposed as final
 * fields. The inflate overloads create the tree and hand the root to bind, which looks the three
 * children up in order. It either builds the binding or throws, naming the first id it could not
 * find.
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

public final class FragmentBottomSheetWtwBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewFetchTv bottomSheetSettings;

  @NonNull
  public final ExpandableHeightGridView gridViewDeviceList;

  @NonNull
  public final TextViewFetchTv wtwAppName;

  private FragmentBottomSheetWtwBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewFetchTv bottomSheetSettings,
      @NonNull ExpandableHeightGridView gridViewDeviceList, @NonNull TextViewFetchTv wtwAppName) {
    this.rootView = rootView;
    this.bottomSheetSettings = bottomSheetSettings;
    this.gridViewDeviceList = gridViewDeviceList;
    this.wtwAppName = wtwAppName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetWtwBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetWtwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_wtw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetWtwBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // The bottom_sheet_settings and gridView_device_list ids are also looked up by
    // FragmentBottomSheetPlayerBinding; each lookup is limited to the given root, so the two
    // layouts do not interfere.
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

      // Checked last: a layout lacking only wtw_app_name still fails, after the other two lookups
      // have already succeeded.
      id = R.id.wtw_app_name;
      TextViewFetchTv wtwAppName = ViewBindings.findChildViewById(rootView, id);
      if (wtwAppName == null) {
        break missingId;
      }

      return new FragmentBottomSheetWtwBinding((LinearLayout) rootView, bottomSheetSettings,
          gridViewDeviceList, wtwAppName);
    }
    // id still holds the failed lookup's id here; getResourceName turns it into the readable name
    // put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
