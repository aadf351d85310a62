/*
 * Binds the grid cell layout for the wtw bottom sheet: a LinearLayout root holding a play icon, a
 * progress bar and a device-name text view. inflate creates the tree and passes its root to bind.
 * bind requires all three children and throws NullPointerException naming the first one that is
 * absent.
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

public final class LayoutGridCellWtwBottomSheetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the quality cell's binding, bind here treats imageView_playable as required, so this
   * field is never null once construction succeeds.
   */
  @NonNull
  public final ImageView imageViewPlayable;

  @NonNull
  public final ProgressBar progressBarSending;

  @NonNull
  public final TextViewFetchTv textViewDeviceName;

  private LayoutGridCellWtwBottomSheetsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewPlayable, @NonNull ProgressBar progressBarSending,
      @NonNull TextViewFetchTv textViewDeviceName) {
    this.rootView = rootView;
    this.imageViewPlayable = imageViewPlayable;
    this.progressBarSending = progressBarSending;
    this.textViewDeviceName = textViewDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGridCellWtwBottomSheetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGridCellWtwBottomSheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_grid_cell_wtw_bottom_sheets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGridCellWtwBottomSheetsBinding bind(@NonNull View rootView) {
    // Lookups run in declaration order and the first null ends the block. A layout missing both
    // the progress bar and the text view therefore reports progressBar_sending.
    int id;
    missingId: {
      id = R.id.imageView_playable;
      ImageView imageViewPlayable = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPlayable == null) {
        break missingId;
      }

      id = R.id.progressBar_sending;
      ProgressBar progressBarSending = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSending == null) {
        break missingId;
      }

      id = R.id.textView_deviceName;
      TextViewFetchTv textViewDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (textViewDeviceName == null) {
        break missingId;
      }

      return new LayoutGridCellWtwBottomSheetsBinding((LinearLayout) rootView, imageViewPlayable,
          progressBarSending, textViewDeviceName);
    }
    // Reached only through a break, with id holding the failing lookup's id, which is resolved to
    // a name of the form <package>:id/textView_deviceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
