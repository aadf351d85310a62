/*
 * Gives typed access to the views of a volume-control layout whose root is a LinearLayout. Both
 * inflate overloads produce that root and pass it to bind, and callers can also call bind on a
 * view they already hold. bind looks up the overlay image, the seek bar layout and the seek bar by
 * id, in that order. At the first one missing it throws a NullPointerException that names its
 * resource, and the root itself also fills linearLayoutControlVolumeOverlay.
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

public final class LayoutControlVolumeNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewControlVolumeOverlay;

  /**
   * Never looked up: bind sets this to the root, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout linearLayoutControlVolumeOverlay;

  @NonNull
  public final LinearLayout linearLayoutVolumeSeekbar;

  @NonNull
  public final SeekBar seekBarControlVolume;

  private LayoutControlVolumeNewBinding(@NonNull LinearLayout rootView,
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
  public static LayoutControlVolumeNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControlVolumeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the call return the layout's own root rather than the parent, and the
    // parent only supplies layout params. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.layout_control_volume_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutControlVolumeNewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.imageView_control_volume_overlay;
      ImageView imageViewControlVolumeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageViewControlVolumeOverlay == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so it cannot break out of the block. A root that is not a
      // LinearLayout throws ClassCastException here instead of the missing-view error.
      LinearLayout linearLayoutControlVolumeOverlay = (LinearLayout) rootView;

      id = R.id.linearLayout_volume_seekbar;
      LinearLayout linearLayoutVolumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutVolumeSeekbar == null) {
        break missingId;
      }

      id = R.id.seekBar_control_volume;
      // Example: if the first two lookups succeed and this one returns null, the break leaves id
      // at R.id.seekBar_control_volume, so the message names that resource.
      SeekBar seekBarControlVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekBarControlVolume == null) {
        break missingId;
      }

      return new LayoutControlVolumeNewBinding((LinearLayout) rootView,
          imageViewControlVolumeOverlay, linearLayoutControlVolumeOverlay,
          linearLayoutVolumeSeekbar, seekBarControlVolume);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
