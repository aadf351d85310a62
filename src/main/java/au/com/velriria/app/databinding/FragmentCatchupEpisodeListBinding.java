/*
 * Binds the fragment_catchup_episode_list layout to seven typed, non-null fields under a
 * LinearLayout root: an ImageView, two LinearLayouts and four TextViewFetchTv views. The inflate
 * overloads build the view tree and pass its root to bind, which checks each id in field order and
 * constructs the binding only if all seven children exist. Any absent view ends the search at once
 * and raises NullPointerException with that view's resource name.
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

public final class FragmentCatchupEpisodeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewChange;

  @NonNull
  public final LinearLayout linearLayoutEpisodeList;

  @NonNull
  public final LinearLayout linearLayoutReadMore;

  @NonNull
  public final TextViewFetchTv textViewChange;

  @NonNull
  public final TextViewFetchTv textViewGenre;

  @NonNull
  public final TextViewFetchTv textViewReadMore;

  @NonNull
  public final TextViewFetchTv textViewTitle;

  private FragmentCatchupEpisodeListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewChange, @NonNull LinearLayout linearLayoutEpisodeList,
      @NonNull LinearLayout linearLayoutReadMore, @NonNull TextViewFetchTv textViewChange,
      @NonNull TextViewFetchTv textViewGenre, @NonNull TextViewFetchTv textViewReadMore,
      @NonNull TextViewFetchTv textViewTitle) {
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
  public static FragmentCatchupEpisodeListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and must be given them when it is
    // added elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCatchupEpisodeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater make layout params for the root;
    // attaching is done by the explicit addView, which requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_catchup_episode_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCatchupEpisodeListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Seven checks run in the order the fields are declared; if linearLayout_readMore and
    // textView_title are both missing, id is R.id.linearLayout_readMore on exit because that
    // lookup comes third.
    missingId: {
      id = R.id.imageView_change;
      ImageView imageViewChange = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChange == null) {
        break missingId;
      }

      id = R.id.linearLayout_episodeList;
      // The lookup covers only the root's descendants, taking the first match child by child, so a
      // repeated id resolves to the copy under the earliest child.
      LinearLayout linearLayoutEpisodeList = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEpisodeList == null) {
        break missingId;
      }

      id = R.id.linearLayout_readMore;
      LinearLayout linearLayoutReadMore = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutReadMore == null) {
        break missingId;
      }

      id = R.id.textView_change;
      TextViewFetchTv textViewChange = ViewBindings.findChildViewById(rootView, id);
      if (textViewChange == null) {
        break missingId;
      }

      id = R.id.textView_genre;
      TextViewFetchTv textViewGenre = ViewBindings.findChildViewById(rootView, id);
      if (textViewGenre == null) {
        break missingId;
      }

      id = R.id.textView_readMore;
      TextViewFetchTv textViewReadMore = ViewBindings.findChildViewById(rootView, id);
      if (textViewReadMore == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextViewFetchTv textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root; another root type fails here with ClassCastException
      // even after all lookups succeed.
      return new FragmentCatchupEpisodeListBinding((LinearLayout) rootView, imageViewChange,
          linearLayoutEpisodeList, linearLayoutReadMore, textViewChange, textViewGenre,
          textViewReadMore, textViewTitle);
    }
    // getResourceName converts the failing id into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
