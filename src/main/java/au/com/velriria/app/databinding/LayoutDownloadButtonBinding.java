/*
 * Gives typed access to a download button layout whose RelativeLayout root holds a
 * downloaded-state image, a linear layout, a progress bar and a label. Both inflate overloads
 * produce that root and hand it to bind, which callers may also use directly on an existing view.
 * bind looks up the four children by id in field order and throws a NullPointerException naming
 * the first one it cannot find. relativeLayoutDownloadButton is the root itself, so it and getRoot
 * always refer to the same view.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutDownloadButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewDownloaded;

  @NonNull
  public final LinearLayout linearLayoutDownloadButton;

  @NonNull
  public final ProgressBar progressBarBeforeDownloading;

  /**
   * Set in bind by casting the root, not by lookup, so it is the same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout relativeLayoutDownloadButton;

  @NonNull
  public final TextViewFetchTv textViewDownloadButton;

  private LayoutDownloadButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewDownloaded, @NonNull LinearLayout linearLayoutDownloadButton,
      @NonNull ProgressBar progressBarBeforeDownloading,
      @NonNull RelativeLayout relativeLayoutDownloadButton,
      @NonNull TextViewFetchTv textViewDownloadButton) {
    this.rootView = rootView;
    this.imageViewDownloaded = imageViewDownloaded;
    this.linearLayoutDownloadButton = linearLayoutDownloadButton;
    this.progressBarBeforeDownloading = progressBarBeforeDownloading;
    this.relativeLayoutDownloadButton = relativeLayoutDownloadButton;
    this.textViewDownloadButton = textViewDownloadButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDownloadButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDownloadButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate yields the button's own root instead of the parent, while
    // parent still supplies layout params. attachToParent true requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.layout_download_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDownloadButtonBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.imageView_downloaded;
      // Each lookup assigns the target type on return, so a view with this id of another type
      // throws ClassCastException rather than the missing-view error.
      ImageView imageViewDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDownloaded == null) {
        break missingId;
      }

      id = R.id.linearLayout_download_button;
      LinearLayout linearLayoutDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDownloadButton == null) {
        break missingId;
      }

      id = R.id.progressBar_beforeDownloading;
      // Example: if the image and linear layout are found but this returns null, the break leaves
      // id at R.id.progressBar_beforeDownloading, so the message names it and the label is never
      // looked up.
      ProgressBar progressBarBeforeDownloading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBeforeDownloading == null) {
        break missingId;
      }

      // Only a cast, so this step neither changes id nor can break out.
      RelativeLayout relativeLayoutDownloadButton = (RelativeLayout) rootView;

      id = R.id.textView_download_button;
      TextViewFetchTv textViewDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (textViewDownloadButton == null) {
        break missingId;
      }

      return new LayoutDownloadButtonBinding((RelativeLayout) rootView, imageViewDownloaded,
          linearLayoutDownloadButton, progressBarBeforeDownloading, relativeLayoutDownloadButton,
          textViewDownloadButton);
    }
    // getResourceName turns whichever id was current at the break into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
