/*
 * Gives typed access to the two text views of the recording bottom layout, inflated from
 * R.layout.layout_recording_bottom. inflate passes the root to bind. bind looks up textView_cancel
 * and then textView_delete and throws naming whichever is absent first. The LinearLayout root is
 * returned by getRoot.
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

public final class LayoutRecordingBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewFetchTv textViewCancel;

  @NonNull
  public final TextViewFetchTv textViewDelete;

  private LayoutRecordingBottomBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewFetchTv textViewCancel, @NonNull TextViewFetchTv textViewDelete) {
    this.rootView = rootView;
    this.textViewCancel = textViewCancel;
    this.textViewDelete = textViewDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecordingBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecordingBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout parameters. The optional attach below
    // is the single point where the root joins the parent.
    View root = inflater.inflate(R.layout.layout_recording_bottom, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecordingBottomBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // If both ids are absent, only textView_cancel is reported, because it is checked first.
      id = R.id.textView_cancel;
      TextViewFetchTv textViewCancel = ViewBindings.findChildViewById(rootView, id);
      if (textViewCancel == null) {
        break missingId;
      }

      id = R.id.textView_delete;
      TextViewFetchTv textViewDelete = ViewBindings.findChildViewById(rootView, id);
      if (textViewDelete == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens after both lookups succeed. A root of another class
      // throws ClassCastException here, not the missing-view exception.
      return new LayoutRecordingBottomBinding((LinearLayout) rootView, textViewCancel,
          textViewDelete);
    }
    // id names the lookup that broke out of the block, so the message ends with the resource name
    // for that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
