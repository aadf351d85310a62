/*
 * Binds the playback-unavailable layout, whose LinearLayout root holds one required
 * TextViewFetchTv. inflate inflates the layout, optionally adds it to a parent and passes the root
 * to bind. bind finds the text view by id and builds the instance, or throws a
 * NullPointerException naming the id when the view is absent.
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

public final class LayoutPlaybackUnavailableBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextViewFetchTv textViewPlaybackUnavailable;

private LayoutPlaybackUnavailableBinding(@NonNull LinearLayout rootView,
    @NonNull TextViewFetchTv textViewPlaybackUnavailable) {
  this.rootView = rootView;
  this.textViewPlaybackUnavailable = textViewPlaybackUnavailable;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static LayoutPlaybackUnavailableBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static LayoutPlaybackUnavailableBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attach is false so the root is returned instead of the parent; setting attachToParent to true
  // needs a non-null parent, because addView is then called on it.
  View root = inflater.inflate(R.layout.layout_playback_unavailable, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static LayoutPlaybackUnavailableBinding bind(@NonNull View rootView) {
  // Each lookup records its id so a missing view can be reported by name.
  int id;
  missingId: {
    id = R.id.textView_playbackUnavailable;
    // The generic lookup casts to TextViewFetchTv, so a view of another class under this id throws
    // ClassCastException.
    TextViewFetchTv textViewPlaybackUnavailable = ViewBindings.findChildViewById(rootView, id);
    if (textViewPlaybackUnavailable == null) {
      break missingId;
    }

    // A root that is not a LinearLayout fails this cast with ClassCastException.
    return new LayoutPlaybackUnavailableBinding((LinearLayout) rootView,
        textViewPlaybackUnavailable);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
