/*
 * Wraps the listviewcell_series_tag layout, a LinearLayout row holding an inner LinearLayout and
 * one text view. The inflate overloads inflate the resource and defer to bind, which looks up both
 * children by ID. Only when both are found does it build the instance through the private
 * constructor. Otherwise it throws a NullPointerException naming the missing ID.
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
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class ListviewcellSeriesTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayoutSeriesTagImage;

  @NonNull
  public final TextViewFetchTv textviewListviewcellSeriesTag;

  private ListviewcellSeriesTagBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutSeriesTagImage,
      @NonNull TextViewFetchTv textviewListviewcellSeriesTag) {
    this.rootView = rootView;
    this.linearLayoutSeriesTagImage = linearLayoutSeriesTagImage;
    this.textviewListviewcellSeriesTag = textviewListviewcellSeriesTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewcellSeriesTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewcellSeriesTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the row itself; parent contributes only its layout
    // parameters.
    View root = inflater.inflate(R.layout.listviewcell_series_tag, parent, false);
    // Precondition: attachToParent true needs a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewcellSeriesTagBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // id is set before each of the two lookups; if the first fails, the second is skipped and id
    // still names the first.
    missingId: {
      id = R.id.linearLayout_series_tag_image;
      LinearLayout linearLayoutSeriesTagImage = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutSeriesTagImage == null) {
        break missingId;
      }

      id = R.id.textview_listviewcell_series_tag;
      TextViewFetchTv textviewListviewcellSeriesTag = ViewBindings.findChildViewById(rootView, id);
      if (textviewListviewcellSeriesTag == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children are
      // found.
      return new ListviewcellSeriesTagBinding((LinearLayout) rootView, linearLayoutSeriesTagImage,
          textviewListviewcellSeriesTag);
    }
    // Example: if the image container is missing, the message ends with
    // package:id/linearLayout_series_tag_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
