/*
 * Holds typed references to the views of the player parental-lock layout, so callers avoid
 * repeated id lookups. Both inflate overloads build the tree from
 * R.layout.layout_player_parental_lock and hand its root to bind. bind resolves each required
 * child and fails on the first one that is absent. The root LinearLayout is kept privately behind
 * getRoot and is also exposed as parentalLock.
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
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutPlayerParentalLockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonFetchTv buttonUnlock;

  @NonNull
  public final ImageView imageView;

  /**
   * Refers to the same object that getRoot returns, not to a separate child, because bind takes it
   * from the cast root instead of looking up an id.
   */
  @NonNull
  public final LinearLayout parentalLock;

  @NonNull
  public final TextViewFetchTv textView2;

  @NonNull
  public final TextViewFetchTv textViewContentTitle;

  private LayoutPlayerParentalLockBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonFetchTv buttonUnlock, @NonNull ImageView imageView,
      @NonNull LinearLayout parentalLock, @NonNull TextViewFetchTv textView2,
      @NonNull TextViewFetchTv textViewContentTitle) {
    this.rootView = rootView;
    this.buttonUnlock = buttonUnlock;
    this.imageView = imageView;
    this.parentalLock = parentalLock;
    this.textView2 = textView2;
    this.textViewContentTitle = textViewContentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerParentalLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerParentalLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the parent's layout parameters apply to
    // the root without adding it. The addView below is then the only attach step, and bind
    // receives the same root in both cases.
    View root = inflater.inflate(R.layout.layout_player_parental_lock, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true. The one-argument overload
      // passes null with false and never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerParentalLockBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Ids are checked in this fixed order. When several views are absent, the exception names
      // only the first one reached here.
      id = R.id.button_unlock;
      ButtonFetchTv buttonUnlock = ViewBindings.findChildViewById(rootView, id);
      if (buttonUnlock == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast here rather than found by id. A root that is not a LinearLayout throws
      // ClassCastException before textView2 is checked.
      LinearLayout parentalLock = (LinearLayout) rootView;

      id = R.id.textView2;
      TextViewFetchTv textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView_content_title;
      TextViewFetchTv textViewContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewContentTitle == null) {
        break missingId;
      }

      return new LayoutPlayerParentalLockBinding((LinearLayout) rootView, buttonUnlock, imageView,
          parentalLock, textView2, textViewContentTitle);
    }
    // id still holds the lookup that failed. getResourceName turns it into a package:type/entry
    // string, for example one ending in id/textView2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
