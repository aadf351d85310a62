/*
 * Inflates the thumbnails layout and binds its grid view and title text view. The root
 * LinearLayout is kept both as the root and as linearlayoutThumbnail. Both children are required,
 * and bind throws a NullPointerException naming the first missing one, checking the grid before
 * the title.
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

public final class FragmentThumbnailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableHeightGridView gridViewThumbnailList;

  @NonNull
  public final LinearLayout linearlayoutThumbnail;

  @NonNull
  public final TextViewFetchTv textViewTitle;

  private FragmentThumbnailsBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableHeightGridView gridViewThumbnailList,
      @NonNull LinearLayout linearlayoutThumbnail, @NonNull TextViewFetchTv textViewTitle) {
    this.rootView = rootView;
    this.gridViewThumbnailList = gridViewThumbnailList;
    this.linearlayoutThumbnail = linearlayoutThumbnail;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThumbnailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThumbnailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating keeps root as the inflated view; inflating with attach set
    // would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_thumbnails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThumbnailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gridView_thumbnail_list;
      ExpandableHeightGridView gridViewThumbnailList = ViewBindings.findChildViewById(rootView, id);
      if (gridViewThumbnailList == null) {
        break missingId;
      }

      // The root itself, taken by cast rather than by ID, so this field and getRoot return the
      // same object. A non-LinearLayout root throws ClassCastException.
      LinearLayout linearlayoutThumbnail = (LinearLayout) rootView;

      id = R.id.textView_title;
      TextViewFetchTv textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new FragmentThumbnailsBinding((LinearLayout) rootView, gridViewThumbnailList,
          linearlayoutThumbnail, textViewTitle);
    }
    // Reached only through a break, when id holds gridView_thumbnail_list or textView_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
