/*
 * Exposes a layout that is just one TextViewFetchTv, returned both as the root and as
 * textViewUnwatchedEpisodes. inflate builds it from the layout resource and passes the root to
 * bind. The private constructor means inflate and bind are the only ways to get an instance.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutUnwatchedEpisodesBinding implements ViewBinding {
  @NonNull
  private final TextViewFetchTv rootView;

  @NonNull
  public final TextViewFetchTv textViewUnwatchedEpisodes;

  private LayoutUnwatchedEpisodesBinding(@NonNull TextViewFetchTv rootView,
      @NonNull TextViewFetchTv textViewUnwatchedEpisodes) {
    this.rootView = rootView;
    this.textViewUnwatchedEpisodes = textViewUnwatchedEpisodes;
  }

  @Override
  @NonNull
  public TextViewFetchTv getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUnwatchedEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUnwatchedEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout parameters without the view being attached.
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_unwatched_episodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUnwatchedEpisodesBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text view itself, so no id is searched, and any other root type fails this
    // cast.
    TextViewFetchTv textViewUnwatchedEpisodes = (TextViewFetchTv) rootView;

    return new LayoutUnwatchedEpisodesBinding((TextViewFetchTv) rootView,
        textViewUnwatchedEpisodes);
  }
}
