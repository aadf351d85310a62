/*
 * Wraps the grid-cell quality layout, which has a LinearLayout root, and holds references to its
 * child views. The two-argument inflate builds the view tree and hands the root to bind. bind
 * looks up each child by id and either returns a binding or throws, naming the first required view
 * it could not find. The play icon is the one child allowed to be absent, so its field may be
 * null.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutGridCellQualityBottomSheetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the inflated layout variant has no view with this id, so check it before use.
   */
  @Nullable
  public final ImageView imageViewPlayable;

  @NonNull
  public final ProgressBar progressBarSending;

  @NonNull
  public final TextViewFetchTv textViewQuality;

  private LayoutGridCellQualityBottomSheetsBinding(@NonNull LinearLayout rootView,
      @Nullable ImageView imageViewPlayable, @NonNull ProgressBar progressBarSending,
      @NonNull TextViewFetchTv textViewQuality) {
    this.rootView = rootView;
    this.imageViewPlayable = imageViewPlayable;
    this.progressBarSending = progressBarSending;
    this.textViewQuality = textViewQuality;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGridCellQualityBottomSheetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGridCellQualityBottomSheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent still turns the root's layout attributes into
    // LayoutParams without adding the view. The root is added by hand afterward, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_grid_cell_quality_bottom_sheets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGridCellQualityBottomSheetsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Optional view, may be absent from some layout variants
      ImageView imageViewPlayable = ViewBindings.findChildViewById(rootView, R.id.imageView_playable);

      // A null result here jumps out of the labeled block with id still set to this view's id, and
      // the message below then names that view.
      id = R.id.progressBar_sending;
      ProgressBar progressBarSending = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSending == null) {
        break missingId;
      }

      id = R.id.textView_quality;
      TextViewFetchTv textViewQuality = ViewBindings.findChildViewById(rootView, id);
      if (textViewQuality == null) {
        break missingId;
      }

      return new LayoutGridCellQualityBottomSheetsBinding((LinearLayout) rootView, imageViewPlayable,
          progressBarSending, textViewQuality);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
