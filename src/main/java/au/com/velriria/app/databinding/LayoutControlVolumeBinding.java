/*
 * Binds the volume control overlay: an icon, a seek bar and the layout wrapping it, with the
 * LinearLayout root also exposed as linearLayoutControlVolumeOverlay. inflate builds the views and
 * calls bind, which looks up the three children by id in order. bind throws a NullPointerException
 * naming the first missing one; otherwise it returns a binding whose fields are all non-null.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

/**
 * A view binding for the layout {@code layout_control_volume.xml}.
 */
public final class LayoutControlVolumeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewControlVolumeOverlay;

  /**
   * Same object as rootView, filled by casting the root in bind.
   */
  @NonNull
  public final LinearLayout linearLayoutControlVolumeOverlay;

  @NonNull
  public final LinearLayout linearLayoutVolumeSeekbar;

  /**
   * A standard SeekBar; this binding sets no range or listener on it.
   */
  @NonNull
  public final SeekBar seekBarControlVolume;

  private LayoutControlVolumeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewControlVolumeOverlay,
      @NonNull LinearLayout linearLayoutControlVolumeOverlay,
      @NonNull LinearLayout linearLayoutVolumeSeekbar, @NonNull SeekBar seekBarControlVolume) {
    this.rootView = rootView;
    this.imageViewControlVolumeOverlay = imageViewControlVolumeOverlay;
    this.linearLayoutControlVolumeOverlay = linearLayoutControlVolumeOverlay;
    this.linearLayoutVolumeSeekbar = linearLayoutVolumeSeekbar;
    this.seekBarControlVolume = seekBarControlVolume;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControlVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControlVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_control_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both the seek bar and its container are missing, the message names
   * linearLayout_volume_seekbar, because it is checked first.
   */
  @NonNull
  public static LayoutControlVolumeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.imageView_control_volume_overlay;
      ImageView imageViewControlVolumeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlVolumeOverlay == null) {
        break missingId;
      }

      // Cast of the root, done between lookups; a root that is not a LinearLayout fails here with
      // ClassCastException before the later ids are checked.
      LinearLayout linearLayoutControlVolumeOverlay = (LinearLayout) rootView;

      id = R.id.linearLayout_volume_seekbar;
      LinearLayout linearLayoutVolumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutVolumeSeekbar == null) {
        break missingId;
      }

      id = R.id.seekBar_control_volume;
      SeekBar seekBarControlVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekBarControlVolume == null) {
        break missingId;
      }

      return new LayoutControlVolumeBinding((LinearLayout) rootView, imageViewControlVolumeOverlay,
          linearLayoutControlVolumeOverlay, linearLayoutVolumeSeekbar, seekBarControlVolume);
    }
    // id is whichever constant was assigned last before the break, so the name matches the view
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
