/*
 * Binds the "more catch-up" layout. bind checks five required IDs under the root in a fixed order:
 * the image, the container, the progress bar, the title and the "more" text. It also treats the
 * root itself as moreCatchupLayout. The first ID it cannot find ends the binding with a
 * NullPointerException naming that resource. The holder then exposes the views for callers to fill
 * in; it keeps no state of its own.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class LayoutEpgMoreCatchupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * SimpleDraweeView is Fresco's image view, so images are set on it through Fresco rather than
   * the plain ImageView calls.
   */
  @NonNull
  public final SimpleDraweeView imageViewImage;

  @NonNull
  public final LinearLayout linearLayoutMoreCatchupContainer;

  /**
   * Same object as rootView, since bind casts the root instead of looking it up.
   */
  @NonNull
  public final LinearLayout moreCatchupLayout;

  @NonNull
  public final ProgressBar progressbarProgress;

  @NonNull
  public final TextViewFetchTv textViewCatchupTitle;

  @NonNull
  public final TextViewFetchTv textViewMore;

  private LayoutEpgMoreCatchupBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView imageViewImage,
      @NonNull LinearLayout linearLayoutMoreCatchupContainer,
      @NonNull LinearLayout moreCatchupLayout, @NonNull ProgressBar progressbarProgress,
      @NonNull TextViewFetchTv textViewCatchupTitle, @NonNull TextViewFetchTv textViewMore) {
    this.rootView = rootView;
    this.imageViewImage = imageViewImage;
    this.linearLayoutMoreCatchupContainer = linearLayoutMoreCatchupContainer;
    this.moreCatchupLayout = moreCatchupLayout;
    this.progressbarProgress = progressbarProgress;
    this.textViewCatchupTitle = textViewCatchupTitle;
    this.textViewMore = textViewMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpgMoreCatchupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpgMoreCatchupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent if one is given; the view is only attached by the explicit
    // addView.
    View root = inflater.inflate(R.layout.layout_epg_more_catchup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpgMoreCatchupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break always leaves in id the exact ID that was missing.
    missingId: {
      id = R.id.imageView_image;
      SimpleDraweeView imageViewImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewImage == null) {
        break missingId;
      }

      id = R.id.linearLayout_more_catchup_container;
      LinearLayout linearLayoutMoreCatchupContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMoreCatchupContainer == null) {
        break missingId;
      }

      // Cast without a check: a root that is not a LinearLayout throws ClassCastException, not the
      // missing-view exception. This happens only after the first two lookups have passed.
      LinearLayout moreCatchupLayout = (LinearLayout) rootView;

      id = R.id.progressbar_progress;
      ProgressBar progressbarProgress = ViewBindings.findChildViewById(rootView, id);
      if (progressbarProgress == null) {
        break missingId;
      }

      id = R.id.textView_catchup_title;
      TextViewFetchTv textViewCatchupTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewCatchupTitle == null) {
        break missingId;
      }

      id = R.id.textView_more;
      TextViewFetchTv textViewMore = ViewBindings.findChildViewById(rootView, id);
      if (textViewMore == null) {
        break missingId;
      }

      return new LayoutEpgMoreCatchupBinding((LinearLayout) rootView, imageViewImage,
          linearLayoutMoreCatchupContainer, moreCatchupLayout, progressbarProgress,
          textViewCatchupTitle, textViewMore);
    }
    // Example: if the first three views are found but textView_catchup_title is not, the loop
    // breaks with id equal to R.id.textView_catchup_title. The later textView_more lookup never
    // runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
