/*
 * Binds the fragment_detail_ratings_reviews_cast_crew layout. inflate builds the tree and passes
 * its root to bind, which looks up sixteen required child views by id in a fixed order. Only when
 * all sixteen are found does bind cast the root to LinearLayout and build an instance whose final
 * fields all point into that one tree. On the first missing id, bind stops searching and throws a
 * NullPointerException carrying the id's resource name, so a partly filled binding is never
 * returned.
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

public final class FragmentDetailRatingsReviewsCastCrewBinding implements ViewBinding {
  /**
   * Set from the view passed to bind. Unlike the overview binding, no public field here refers to
   * the root; every public field comes from an id lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found by the castcrewLayout id. It is the first lookup in bind, so its absence
   * is reported before any other missing view.
   */
  @NonNull
  public final LinearLayout castcrewLayout;

  @NonNull
  public final ImageView imageViewFirstRating;

  @NonNull
  public final ImageView imageViewSecondRating;

  @NonNull
  public final ImageView imageViewSeeMore;

  @NonNull
  public final LinearLayout linearLayoutIndicator;

  @NonNull
  public final LinearLayout linearLayoutRatingsReview;

  @NonNull
  public final LinearLayout linearLayoutReadReviews;

  @NonNull
  public final LinearLayout linearLayoutSeeMore;

  @NonNull
  public final TextViewFetchTv textViewCopyright;

  @NonNull
  public final TextViewFetchTv textViewDescription;

  /**
   * textViewFirstRating and textViewFirstRatingNumber have separate ids, so the layout must
   * contain both; the same holds for the second-rating pair.
   */
  @NonNull
  public final TextViewFetchTv textViewFirstRating;

  @NonNull
  public final TextViewFetchTv textViewFirstRatingNumber;

  @NonNull
  public final TextViewFetchTv textViewHeaderCast;

  @NonNull
  public final TextViewFetchTv textViewSecondRating;

  @NonNull
  public final TextViewFetchTv textViewSecondRatingNumber;

  @NonNull
  public final TextViewFetchTv textViewSeeMore;

  /**
   * Private, so bind is the only caller. It stores the references without checks, relying on bind
   * having rejected every null.
   */
  private FragmentDetailRatingsReviewsCastCrewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout castcrewLayout, @NonNull ImageView imageViewFirstRating,
      @NonNull ImageView imageViewSecondRating, @NonNull ImageView imageViewSeeMore,
      @NonNull LinearLayout linearLayoutIndicator, @NonNull LinearLayout linearLayoutRatingsReview,
      @NonNull LinearLayout linearLayoutReadReviews, @NonNull LinearLayout linearLayoutSeeMore,
      @NonNull TextViewFetchTv textViewCopyright, @NonNull TextViewFetchTv textViewDescription,
      @NonNull TextViewFetchTv textViewFirstRating,
      @NonNull TextViewFetchTv textViewFirstRatingNumber,
      @NonNull TextViewFetchTv textViewHeaderCast, @NonNull TextViewFetchTv textViewSecondRating,
      @NonNull TextViewFetchTv textViewSecondRatingNumber, @NonNull TextViewFetchTv textViewSeeMore) {
    this.rootView = rootView;
    this.castcrewLayout = castcrewLayout;
    this.imageViewFirstRating = imageViewFirstRating;
    this.imageViewSecondRating = imageViewSecondRating;
    this.imageViewSeeMore = imageViewSeeMore;
    this.linearLayoutIndicator = linearLayoutIndicator;
    this.linearLayoutRatingsReview = linearLayoutRatingsReview;
    this.linearLayoutReadReviews = linearLayoutReadReviews;
    this.linearLayoutSeeMore = linearLayoutSeeMore;
    this.textViewCopyright = textViewCopyright;
    this.textViewDescription = textViewDescription;
    this.textViewFirstRating = textViewFirstRating;
    this.textViewFirstRatingNumber = textViewFirstRatingNumber;
    this.textViewHeaderCast = textViewHeaderCast;
    this.textViewSecondRating = textViewSecondRating;
    this.textViewSecondRatingNumber = textViewSecondRatingNumber;
    this.textViewSeeMore = textViewSeeMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailRatingsReviewsCastCrewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailRatingsReviewsCastCrewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off here, so the inflater returns the layout root itself, which is the
    // view bind must search.
    View root = inflater.inflate(R.layout.fragment_detail_ratings_reviews_cast_crew, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    // Runs after any attachment, so a failing bind leaves the view already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDetailRatingsReviewsCastCrewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup sets id first, so a break leaves id naming the view that was not found, and
      // the code after the block uses that id.
      id = R.id.castcrewLayout;
      LinearLayout castcrewLayout = ViewBindings.findChildViewById(rootView, id);
      if (castcrewLayout == null) {
        break missingId;
      }

      id = R.id.imageView_first_rating;
      ImageView imageViewFirstRating = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFirstRating == null) {
        break missingId;
      }

      id = R.id.imageView_second_rating;
      ImageView imageViewSecondRating = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSecondRating == null) {
        break missingId;
      }

      id = R.id.imageView_seeMore;
      ImageView imageViewSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSeeMore == null) {
        break missingId;
      }

      id = R.id.linearLayout_indicator;
      LinearLayout linearLayoutIndicator = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutIndicator == null) {
        break missingId;
      }

      id = R.id.linearLayout_ratings_review;
      LinearLayout linearLayoutRatingsReview = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutRatingsReview == null) {
        break missingId;
      }

      id = R.id.linearLayout_read_reviews;
      LinearLayout linearLayoutReadReviews = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutReadReviews == null) {
        break missingId;
      }

      id = R.id.linearLayout_seeMore;
      LinearLayout linearLayoutSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutSeeMore == null) {
        break missingId;
      }

      id = R.id.textView_copyright;
      TextViewFetchTv textViewCopyright = ViewBindings.findChildViewById(rootView, id);
      if (textViewCopyright == null) {
        break missingId;
      }

      // The overview binding also looks up the id name textView_description. Each bind searches
      // only below its own root, so the two views do not clash.
      id = R.id.textView_description;
      TextViewFetchTv textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textView_first_rating;
      TextViewFetchTv textViewFirstRating = ViewBindings.findChildViewById(rootView, id);
      if (textViewFirstRating == null) {
        break missingId;
      }

      id = R.id.textView_first_rating_number;
      TextViewFetchTv textViewFirstRatingNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewFirstRatingNumber == null) {
        break missingId;
      }

      id = R.id.textView_header_cast;
      TextViewFetchTv textViewHeaderCast = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeaderCast == null) {
        break missingId;
      }

      id = R.id.textView_second_rating;
      TextViewFetchTv textViewSecondRating = ViewBindings.findChildViewById(rootView, id);
      if (textViewSecondRating == null) {
        break missingId;
      }

      id = R.id.textView_second_rating_number;
      TextViewFetchTv textViewSecondRatingNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewSecondRatingNumber == null) {
        break missingId;
      }

      id = R.id.textView_seeMore;
      TextViewFetchTv textViewSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (textViewSeeMore == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The root cast can still fail with
      // ClassCastException if the top element is not a LinearLayout.
      return new FragmentDetailRatingsReviewsCastCrewBinding((LinearLayout) rootView, castcrewLayout,
          imageViewFirstRating, imageViewSecondRating, imageViewSeeMore, linearLayoutIndicator,
          linearLayoutRatingsReview, linearLayoutReadReviews, linearLayoutSeeMore,
          textViewCopyright, textViewDescription, textViewFirstRating, textViewFirstRatingNumber,
          textViewHeaderCast, textViewSecondRating, textViewSecondRatingNumber, textViewSeeMore);
    }
    // Converts the failing id to its resource name. For example, a missing textView_copyright is
    // reported by name, which ties the error straight to the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null because the method promises a non-null binding whose fields
    // are all non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
