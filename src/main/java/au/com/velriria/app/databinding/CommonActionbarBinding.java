/*
 * Binds the common_actionbar layout: a LinearLayout root with eight required children, namely
 * three ImageViews, a RelativeLayout, a LinearLayout and three custom text views. Both inflate
 * overloads produce the view tree and pass it to bind, which checks the eight child ids one after
 * another and fails fast on the first one missing. A binding is therefore either built with every
 * field set or not built at all.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class CommonActionbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewGoback;

  @NonNull
  public final RelativeLayout imageViewGobackParent;

  @NonNull
  public final ImageView imageViewHeaderMultiroom;

  @NonNull
  public final ImageView imageViewShare;

  @NonNull
  public final LinearLayout rightImagesLayout;

  @NonNull
  public final TextViewFetchTv textViewSelectAll;

  @NonNull
  public final TextViewFetchTv textviewSubtitle;

  @NonNull
  public final TextViewFetchTv textviewTitle;

  private CommonActionbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewGoback, @NonNull RelativeLayout imageViewGobackParent,
      @NonNull ImageView imageViewHeaderMultiroom, @NonNull ImageView imageViewShare,
      @NonNull LinearLayout rightImagesLayout, @NonNull TextViewFetchTv textViewSelectAll,
      @NonNull TextViewFetchTv textviewSubtitle, @NonNull TextViewFetchTv textviewTitle) {
    this.rootView = rootView;
    this.imageViewGoback = imageViewGoback;
    this.imageViewGobackParent = imageViewGobackParent;
    this.imageViewHeaderMultiroom = imageViewHeaderMultiroom;
    this.imageViewShare = imageViewShare;
    this.rightImagesLayout = rightImagesLayout;
    this.textViewSelectAll = textViewSelectAll;
    this.textviewSubtitle = textviewSubtitle;
    this.textviewTitle = textviewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, then calling addView explicitly, means bind always receives the inflated
    // LinearLayout and not the parent it may be added to.
    View root = inflater.inflate(R.layout.common_actionbar, parent, false);
    // A true flag with a null parent fails on the addView call, so attaching requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonActionbarBinding bind(@NonNull View rootView) {
    // Looks up each required child view; breaks out with the id of the first one missing.
    int id;
    missingId: {
      // Lookups run in field order, so when several ids are absent the exception names the
      // earliest one; for example, with both imageView_share and textview_title missing, the
      // message names imageView_share.
      id = R.id.imageView_goback;
      ImageView imageViewGoback = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGoback == null) {
        break missingId;
      }

      // Each lookup searches the whole subtree below the root, so imageView_goback above is found
      // whether or not it sits inside this RelativeLayout.
      id = R.id.imageView_goback_parent;
      RelativeLayout imageViewGobackParent = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGobackParent == null) {
        break missingId;
      }

      id = R.id.imageView_header_multiroom;
      ImageView imageViewHeaderMultiroom = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHeaderMultiroom == null) {
        break missingId;
      }

      id = R.id.imageView_share;
      ImageView imageViewShare = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShare == null) {
        break missingId;
      }

      id = R.id.rightImagesLayout;
      LinearLayout rightImagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightImagesLayout == null) {
        break missingId;
      }

      id = R.id.textView_selectAll;
      TextViewFetchTv textViewSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (textViewSelectAll == null) {
        break missingId;
      }

      id = R.id.textview_subtitle;
      TextViewFetchTv textviewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewSubtitle == null) {
        break missingId;
      }

      id = R.id.textview_title;
      TextViewFetchTv textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      // Every local is known to be non-null here, matching the @NonNull fields; the root cast is
      // the last check and throws a ClassCastException if the root is not a LinearLayout.
      return new CommonActionbarBinding((LinearLayout) rootView, imageViewGoback,
          imageViewGobackParent, imageViewHeaderMultiroom, imageViewShare, rightImagesLayout,
          textViewSelectAll, textviewSubtitle, textviewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
