// Stand-in for androidx.viewbinding.ViewBinding (Google Maven only, not served by Maven Central):
// only the member that the project's view bindings use.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A class that holds the views of one layout; its root is the layout's outermost view. */
public interface ViewBinding {
  @NonNull
  View getRoot();
}
