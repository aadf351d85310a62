/*
 * Wraps the listviewcell_player_channel layout, a LinearLayout row with a thumbnail
 * SimpleDraweeView and three text views. The inflate overloads build the view tree and pass its
 * root to bind. bind looks up the four children by ID and returns an instance only when all are
 * present. Otherwise it throws a NullPointerException naming the first ID it could not find.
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

public final class ListviewcellPlayerChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView imageViewThumbnail;

  @NonNull
  public final TextViewFetchTv testViewTime;

  @NonNull
  public final TextViewFetchTv testViewTitle;

  @NonNull
  public final TextViewFetchTv textViewState;

  private ListviewcellPlayerChannelBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView imageViewThumbnail, @NonNull TextViewFetchTv testViewTime,
      @NonNull TextViewFetchTv testViewTitle, @NonNull TextViewFetchTv textViewState) {
    this.rootView = rootView;
    this.imageViewThumbnail = imageViewThumbnail;
    this.testViewTime = testViewTime;
    this.testViewTitle = testViewTitle;
    this.textViewState = textViewState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewcellPlayerChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewcellPlayerChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the row root; parent, when given, supplies only its
    // layout parameters.
    View root = inflater.inflate(R.layout.listviewcell_player_channel, parent, false);
    // Precondition: a null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewcellPlayerChannelBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // id tracks the lookup in progress, so a break leaves with the ID that was not found, and no
    // later lookups run.
    missingId: {
      id = R.id.imageView_thumbnail;
      // findChildViewById searches below rootView, not rootView itself; a view with this ID of a
      // different class throws ClassCastException on this typed assignment.
      SimpleDraweeView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewThumbnail == null) {
        break missingId;
      }

      id = R.id.testViewTime;
      TextViewFetchTv testViewTime = ViewBindings.findChildViewById(rootView, id);
      if (testViewTime == null) {
        break missingId;
      }

      id = R.id.testViewTitle;
      TextViewFetchTv testViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (testViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewState;
      TextViewFetchTv textViewState = ViewBindings.findChildViewById(rootView, id);
      if (textViewState == null) {
        break missingId;
      }

      // Runs only after all four lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException.
      return new ListviewcellPlayerChannelBinding((LinearLayout) rootView, imageViewThumbnail,
          testViewTime, testViewTitle, textViewState);
    }
    // Example: if textViewState is absent, the first three lookups succeed, id holds
    // R.id.textViewState, and the message ends with package:id/textViewState.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
