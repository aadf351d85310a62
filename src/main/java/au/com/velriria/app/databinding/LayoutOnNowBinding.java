/*
 * Binds the on-now layout: inflate inflates R.layout.layout_on_now, optionally adds it to a
 * parent, and passes the root to bind. bind looks up three child views and builds the instance.
 * The root must be a RelativeLayout, and it is stored twice, as rootView and as layoutOnNow. Any
 * missing child view ends bind with a NullPointerException naming its id.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutOnNowBinding implements ViewBinding {
@NonNull
private final RelativeLayout rootView;

@NonNull
public final ImageView imageOnNow;

/**
 * Same object as getRoot(); it is the root itself, not a child looked up by id.
 */
@NonNull
public final RelativeLayout layoutOnNow;

@NonNull
public final TextViewFetchTv textOnNowSubtitle;

@NonNull
public final TextViewFetchTv textOnNowTitle;

private LayoutOnNowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageOnNow,
    @NonNull RelativeLayout layoutOnNow, @NonNull TextViewFetchTv textOnNowSubtitle,
    @NonNull TextViewFetchTv textOnNowTitle) {
  this.rootView = rootView;
  this.imageOnNow = imageOnNow;
  this.layoutOnNow = layoutOnNow;
  this.textOnNowSubtitle = textOnNowSubtitle;
  this.textOnNowTitle = textOnNowTitle;
}

@Override
@NonNull
public RelativeLayout getRoot() {
  return rootView;
}

@NonNull
public static LayoutOnNowBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static LayoutOnNowBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.layout_on_now, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static LayoutOnNowBinding bind(@NonNull View rootView) {
  // Each lookup records its id so a missing view can be reported by name.
  int id;
  missingId: {
    id = R.id.image_on_now;
    ImageView imageOnNow = ViewBindings.findChildViewById(rootView, id);
    if (imageOnNow == null) {
      break missingId;
    }

    // Taken from the root by a cast rather than a lookup, so this step cannot report a missing
    // view and leaves id unchanged; a root that is not a RelativeLayout throws ClassCastException
    // here.
    RelativeLayout layoutOnNow = (RelativeLayout) rootView;

    id = R.id.text_on_now_subtitle;
    TextViewFetchTv textOnNowSubtitle = ViewBindings.findChildViewById(rootView, id);
    if (textOnNowSubtitle == null) {
      break missingId;
    }

    id = R.id.text_on_now_title;
    TextViewFetchTv textOnNowTitle = ViewBindings.findChildViewById(rootView, id);
    if (textOnNowTitle == null) {
      break missingId;
    }

    return new LayoutOnNowBinding((RelativeLayout) rootView, imageOnNow, layoutOnNow,
        textOnNowSubtitle, textOnNowTitle);
  }
  // id holds the lookup that failed; for example, if text_on_now_title is absent, the message ends
  // with that id's full resource name in package:id/name form.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
