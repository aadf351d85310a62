/*
 * Binds the recyclerview_layout_indicator layout: an image, a text view and the LinearLayout root,
 * which is also exposed as indicatorContainer. bind looks up the image and then the text, so a
 * layout missing both reports only the image id.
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

import com.facebook.drawee.view.SimpleDraweeView;

public final class RecyclerviewLayoutIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView imageviewIndicator;

  @NonNull
  public final TextViewFetchTv imageviewIndicatorText;

  @NonNull
  public final LinearLayout indicatorContainer;

  private RecyclerviewLayoutIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView imageviewIndicator,
      @NonNull TextViewFetchTv imageviewIndicatorText,
      @NonNull LinearLayout indicatorContainer) {
    this.rootView = rootView;
    this.imageviewIndicator = imageviewIndicator;
    this.imageviewIndicatorText = imageviewIndicatorText;
    this.indicatorContainer = indicatorContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewLayoutIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewLayoutIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below. parent still goes to the inflater so the root gets
    // layout params, and attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.recyclerview_layout_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewLayoutIndicatorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageview_indicator;
      SimpleDraweeView imageviewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageviewIndicator == null) {
        break missingId;
      }

      id = R.id.imageview_indicator_text;
      TextViewFetchTv imageviewIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (imageviewIndicatorText == null) {
        break missingId;
      }

      // indicatorContainer is the root itself, obtained by cast with no id check, so it and
      // getRoot return the same object. The cast comes after the two lookups, so a wrong root type
      // only surfaces once both children are found.
      LinearLayout indicatorContainer = (LinearLayout) rootView;

      return new RecyclerviewLayoutIndicatorBinding((LinearLayout) rootView, imageviewIndicator,
          imageviewIndicatorText, indicatorContainer);
    }
    // id is whichever of the two lookups failed, turned into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
