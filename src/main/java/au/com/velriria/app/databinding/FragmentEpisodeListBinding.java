/*
 * Gives typed access to the fragment_episode_list views, whose root is a LinearLayout. inflate
 * builds the tree and passes it to bind, which checks three required children in order, stores
 * four optional ones as null when they are absent, and throws naming the first required id it
 * cannot find.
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

public final class FragmentEpisodeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when no view with this id exists under the root, as are textViewChange, textViewGenre and
   * textViewTitle; check these before use.
   */
  @Nullable
  public final ImageView imageViewChange;

  @NonNull
  public final LinearLayout linearLayoutEpisodeList;

  @NonNull
  public final LinearLayout linearLayoutReadMore;

  @Nullable
  public final TextViewFetchTv textViewChange;

  @Nullable
  public final TextViewFetchTv textViewGenre;

  @NonNull
  public final TextViewFetchTv textViewReadMore;

  @Nullable
  public final TextViewFetchTv textViewTitle;

  /**
   * Only bind calls this, after the required arguments have been verified.
   */
  private FragmentEpisodeListBinding(@NonNull LinearLayout rootView,
      @Nullable ImageView imageViewChange, @NonNull LinearLayout linearLayoutEpisodeList,
      @NonNull LinearLayout linearLayoutReadMore, @Nullable TextViewFetchTv textViewChange,
      @Nullable TextViewFetchTv textViewGenre, @NonNull TextViewFetchTv textViewReadMore,
      @Nullable TextViewFetchTv textViewTitle) {
    this.rootView = rootView;
    this.imageViewChange = imageViewChange;
    this.linearLayoutEpisodeList = linearLayoutEpisodeList;
    this.linearLayoutReadMore = linearLayoutReadMore;
    this.textViewChange = textViewChange;
    this.textViewGenre = textViewGenre;
    this.textViewReadMore = textViewReadMore;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpisodeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpisodeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attach stays false so the inflated root,
    // not the parent, is returned.
    View root = inflater.inflate(R.layout.fragment_episode_list, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView, and the
    // root is attached before bind can fail.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpisodeListBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, reported if it is missing
    int id;
    // A null required view breaks out of this block with id still set to that view and skips the
    // return. The checks run linearLayout_episodeList, linearLayout_readMore, then
    // textView_readMore, so only the earliest missing one is named.
    missingId: {
      // Optional lookup: id is not updated because a null result never leads to the throw.
      ImageView imageViewChange = ViewBindings.findChildViewById(rootView, R.id.imageView_change);

      id = R.id.linearLayout_episodeList;
      LinearLayout linearLayoutEpisodeList = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEpisodeList == null) {
        break missingId;
      }

      id = R.id.linearLayout_readMore;
      LinearLayout linearLayoutReadMore = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutReadMore == null) {
        break missingId;
      }

      TextViewFetchTv textViewChange = ViewBindings.findChildViewById(rootView, R.id.textView_change);

      TextViewFetchTv textViewGenre = ViewBindings.findChildViewById(rootView, R.id.textView_genre);

      id = R.id.textView_readMore;
      TextViewFetchTv textViewReadMore = ViewBindings.findChildViewById(rootView, id);
      if (textViewReadMore == null) {
        break missingId;
      }

      TextViewFetchTv textViewTitle = ViewBindings.findChildViewById(rootView, R.id.textView_title);

      // The cast needs the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentEpisodeListBinding((LinearLayout) rootView, imageViewChange,
          linearLayoutEpisodeList, linearLayoutReadMore, textViewChange, textViewGenre,
          textViewReadMore, textViewTitle);
    }
    // Converts the numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
