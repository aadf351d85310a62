/*
 * Binds the fragment_catchup_thumbnails layout to five typed fields beneath a LinearLayout root:
 * an ImageView, two LinearLayouts and two TextViewFetchTv views. bind, reached directly or through
 * either inflate overload, resolves the children by id in field order and returns a binding only
 * when all five are found. Otherwise it throws, naming the first id that is missing.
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

public final class FragmentCatchupThumbnailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageviewIndicator;

  @NonNull
  public final LinearLayout linearLayoutEpisodeList;

  @NonNull
  public final TextViewFetchTv textViewSeeMore;

  @NonNull
  public final TextViewFetchTv textViewTitle;

  @NonNull
  public final LinearLayout textviewTitleContainer;

  private FragmentCatchupThumbnailsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageviewIndicator, @NonNull LinearLayout linearLayoutEpisodeList,
      @NonNull TextViewFetchTv textViewSeeMore, @NonNull TextViewFetchTv textViewTitle,
      @NonNull LinearLayout textviewTitleContainer) {
    this.rootView = rootView;
    this.imageviewIndicator = imageviewIndicator;
    this.linearLayoutEpisodeList = linearLayoutEpisodeList;
    this.textViewSeeMore = textViewSeeMore;
    this.textViewTitle = textViewTitle;
    this.textviewTitleContainer = textviewTitleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCatchupThumbnailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent, no attach, no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCatchupThumbnailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it;
    // otherwise the root is returned detached.
    View root = inflater.inflate(R.layout.fragment_catchup_thumbnails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCatchupThumbnailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.imageview_indicator;
      ImageView imageviewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageviewIndicator == null) {
        break missingId;
      }

      // linearLayout_episodeList and textView_title are also looked up by
      // FragmentCatchupEpisodeListBinding; each search stays inside its own root, so sharing the
      // ids between layouts causes no clash.
      id = R.id.linearLayout_episodeList;
      LinearLayout linearLayoutEpisodeList = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEpisodeList == null) {
        break missingId;
      }

      id = R.id.textView_seeMore;
      TextViewFetchTv textViewSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (textViewSeeMore == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextViewFetchTv textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Checked last, so a layout missing only textview_title_container fails after four
      // successful lookups, and the message names textview_title_container.
      id = R.id.textview_title_container;
      LinearLayout textviewTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitleContainer == null) {
        break missingId;
      }

      // Needs a LinearLayout root, or the cast throws ClassCastException.
      return new FragmentCatchupThumbnailsBinding((LinearLayout) rootView, imageviewIndicator,
          linearLayoutEpisodeList, textViewSeeMore, textViewTitle, textviewTitleContainer);
    }
    // Only a break reaches this line, so id is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
