/*
 * Binds the fragment_bottom_sheet_download_quality layout so callers reach its three text views
 * and the ExpandableHeightGridView as typed, non-null fields. Either inflate overload turns the
 * resource into a view tree and passes its root to bind, which finds the four children by id in
 * field order and constructs the binding only when all are present. Nothing is looked up again
 * after construction, so the fields keep pointing at the views found at bind time.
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

public final class FragmentBottomSheetDownloadQualityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewFetchTv bottomSheetSettings;

  @NonNull
  public final ExpandableHeightGridView gridViewQualityList;

  @NonNull
  public final TextViewFetchTv textViewDownload;

  @NonNull
  public final TextViewFetchTv textViewDownloadItems;

  private FragmentBottomSheetDownloadQualityBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewFetchTv bottomSheetSettings,
      @NonNull ExpandableHeightGridView gridViewQualityList,
      @NonNull TextViewFetchTv textViewDownload, @NonNull TextViewFetchTv textViewDownloadItems) {
    this.rootView = rootView;
    this.bottomSheetSettings = bottomSheetSettings;
    this.gridViewQualityList = gridViewQualityList;
    this.textViewDownload = textViewDownload;
    this.textViewDownloadItems = textViewDownloadItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetDownloadQualityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params for the root; the caller adds it to a hierarchy and
    // supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetDownloadQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so layout params can be made for the root; adding it is left to the
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_download_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetDownloadQualityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Example: if gridView_quality_list is absent, the block is left with id set to
    // R.id.gridView_quality_list, and the two text views after it are never searched.
    missingId: {
      id = R.id.bottom_sheet_settings;
      TextViewFetchTv bottomSheetSettings = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSettings == null) {
        break missingId;
      }

      id = R.id.gridView_quality_list;
      ExpandableHeightGridView gridViewQualityList = ViewBindings.findChildViewById(rootView, id);
      if (gridViewQualityList == null) {
        break missingId;
      }

      id = R.id.textView_download;
      TextViewFetchTv textViewDownload = ViewBindings.findChildViewById(rootView, id);
      if (textViewDownload == null) {
        break missingId;
      }

      id = R.id.textView_download_items;
      TextViewFetchTv textViewDownloadItems = ViewBindings.findChildViewById(rootView, id);
      if (textViewDownloadItems == null) {
        break missingId;
      }

      return new FragmentBottomSheetDownloadQualityBinding((LinearLayout) rootView,
          bottomSheetSettings, gridViewQualityList, textViewDownload, textViewDownloadItems);
    }
    // Only a break leads here, so id names the failed lookup, and getResourceName renders it in
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
