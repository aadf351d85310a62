/*
 * Binds the fragment_next_on_tv layout to typed fields. inflate builds the view tree and hands its
 * root to bind, which looks up each required child by id and stops at the first one that is
 * absent. The root LinearLayout is exposed twice, through getRoot() and as layoutNextOn, and the
 * other five fields are views below it. A binding is created only when every lookup succeeds, so a
 * returned instance never holds a null field.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A view binding class for the {@code fragment_next_on_tv} layout.
 * <p>
 * {@link LinearLayout} is the document root of {@code fragment_next_on_tv} layout file.
 */
public final class FragmentNextOnTvBinding implements ViewBinding {

  /**
   * Same instance as layoutNextOn, because bind passes the one cast root to both constructor
   * parameters.
   */
  @NonNull private final LinearLayout rootView;

  @NonNull public final SimpleDraweeView imageTvProgramNextOn;

  @NonNull public final ImageView imageViewDetailNextOn;

  @NonNull public final LinearLayout layoutNextOn;

  @NonNull public final LinearLayout linearLayoutLayoutNextOn;

  @NonNull public final TextViewFetchTv textViewSubtitleNextOn;

  @NonNull public final TextViewFetchTv textViewTitleNextOn;

  private FragmentNextOnTvBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView imageTvProgramNextOn, @NonNull ImageView imageViewDetailNextOn,
      @NonNull LinearLayout layoutNextOn, @NonNull LinearLayout linearLayoutLayoutNextOn,
      @NonNull TextViewFetchTv textViewSubtitleNextOn,
      @NonNull TextViewFetchTv textViewTitleNextOn) {
    this.rootView = rootView;
    this.imageTvProgramNextOn = imageTvProgramNextOn;
    this.imageViewDetailNextOn = imageViewDetailNextOn;
    this.layoutNextOn = layoutNextOn;
    this.linearLayoutLayoutNextOn = linearLayoutLayoutNextOn;
    this.textViewSubtitleNextOn = textViewSubtitleNextOn;
    this.textViewTitleNextOn = textViewTitleNextOn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind the layout view from root View with no attach root.
   */
  @NonNull
  public static FragmentNextOnTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate and bind the layout view from root View with attach root setting.
   */
  @NonNull
  public static FragmentNextOnTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build the root's layout
    // params from parent but still return the layout root instead of parent; attaching is then
    // done by hand. With attachToParent true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_next_on_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Find and bind the layout by existing root View layout.
   */
  @NonNull
  public static FragmentNextOnTvBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break out of the labelled block, it still
    // holds the id that failed; for example, a missing textView_title_nextOn leaves id at
    // R.id.textView_title_nextOn and the exception message names it.
    int id;
    missingId: {
      id = R.id.image_tv_program_nextOn;
      SimpleDraweeView imageTvProgramNextOn = ViewBindings.findChildViewById(rootView, id);
      if (imageTvProgramNextOn == null) {
        break missingId;
      }

      id = R.id.imageView_detail_nextOn;
      ImageView imageViewDetailNextOn = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDetailNextOn == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById searches only the views
      // below the root. A root that is not a LinearLayout fails here with ClassCastException,
      // after the two image lookups have passed.
      LinearLayout layoutNextOn = (LinearLayout) rootView;

      id = R.id.linearLayout_layout_nextOn;
      LinearLayout linearLayoutLayoutNextOn = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLayoutNextOn == null) {
        break missingId;
      }

      id = R.id.textView_subtitle_nextOn;
      TextViewFetchTv textViewSubtitleNextOn = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitleNextOn == null) {
        break missingId;
      }

      id = R.id.textView_title_nextOn;
      TextViewFetchTv textViewTitleNextOn = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleNextOn == null) {
        break missingId;
      }

      return new FragmentNextOnTvBinding((LinearLayout) rootView, imageTvProgramNextOn,
          imageViewDetailNextOn, layoutNextOn, linearLayoutLayoutNextOn, textViewSubtitleNextOn,
          textViewTitleNextOn);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message shows
    // a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
