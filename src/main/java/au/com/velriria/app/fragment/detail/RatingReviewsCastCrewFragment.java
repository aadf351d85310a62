/*
 * Shows a title's critic and audience ratings, critics consensus, review link and cast-and-crew
 * list inside a detail screen. One of two factories builds it, with either a content or a channel
 * parent plus the title data. The inflated view is kept across view re-creation and re-attached to
 * the new container. Both onViewCreated and updateData run setRatingsAndReviews and then
 * setCastAndCrewData, which read visualTitleDetailsData and fragmentView. The cast list switches
 * between its first three entries and the full list through castCrewExpanded, a flag shared by the
 * click listener and expandCastAndCrew.
 */
package au.com.velriria.app.fragment.detail;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.ChannelDetailsFragment;
import au.com.velriria.app.activity.ContentDetailsFragment;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * isSmallDevice, isNetworkAvailable, showNoConnectionAlert and generateListItems are called
 * unqualified below and come from DetailsUtilityFragment.
 */
public class RatingReviewsCastCrewFragment extends DetailsUtilityFragment {

    /**
     * Set only by the content factory; the channel factory leaves it null, and
     * channelDetailsFragment is the reverse.
     */
    private ContentDetailsFragment parentFragment;
    private ChannelDetailsFragment channelDetailsFragment;
    private VisualTitleDetailsData visualTitleDetailsData;
    private View fragmentView = null;
    private AppCompatActivity activity;
    /**
     * Only the channel factory can set this to false, which keeps the ratings section hidden
     * whatever the data holds.
     */
    private Boolean showReviews = true;
    /**
     * Reset on each fresh inflation and flipped by the "see more" click; it is kept when a cached
     * view is re-attached.
     */
    private Boolean castCrewExpanded = false;
    /**
     * Number of cast and crew entries shown while collapsed; the literal 3 in setCastAndCrewData
     * is the matching threshold.
     */
    private final static int DEFAULT_DESPLAY_NUMBER = 3;

    /**
     * Content-detail factory: showReviews keeps its default of true and channelDetailsFragment
     * stays null. Values go into fields, not the argument Bundle.
     */
    public static RatingReviewsCastCrewFragment newInstance(ContentDetailsFragment parentFragment, VisualTitleDetailsData visualTitleDetailsData) {
        RatingReviewsCastCrewFragment fragment = new RatingReviewsCastCrewFragment();

        fragment.parentFragment = parentFragment;
        fragment.visualTitleDetailsData = visualTitleDetailsData;

        return fragment;
    }

    /**
     * Channel-detail factory: parentFragment stays null, and the caller chooses whether reviews
     * are shown.
     */
    public static RatingReviewsCastCrewFragment newInstance(ChannelDetailsFragment parentFragment, VisualTitleDetailsData visualTitleDetailsData, boolean showReviews) {
        RatingReviewsCastCrewFragment fragment = new RatingReviewsCastCrewFragment();

        fragment.channelDetailsFragment = parentFragment;
        fragment.visualTitleDetailsData = visualTitleDetailsData;
        fragment.showReviews = showReviews;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once. Later calls reuse it after detaching it from its old parent,
        // because a View with a parent cannot be added to another container.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_detail_ratings_reviews_cast_crew, container, false);
            castCrewExpanded = false;
        } else {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cached for use in click listeners and expandCastAndCrew, which call startActivity and
        // getString on it.
        activity = (AppCompatActivity) getActivity();

        // Both fill parts of fragmentView, so they need the view returned by onCreateView.
        setRatingsAndReviews();
        setCastAndCrewData();
    }

    /**
     * When not attached, only the field changes; onViewCreated draws the new data later. Null is
     * accepted and hides both sections.
     */
    public void updateData(VisualTitleDetailsData visualTitleDetailsData) {
        this.visualTitleDetailsData = visualTitleDetailsData;
        if (isAdded()) {
            setRatingsAndReviews();
            setCastAndCrewData();
        }
    }

    /**
     * This method populates the Critic Rating.
     */
    private boolean setCriticRating() {
        // A rating of -1 or lower means none and shows the "none" label. 75 and up gets the
        // certified icon, 60 to 74 the critic icon, and lower the rotten icon. For example, 72
        // shows "72%" with the critic icon.
        boolean enableCriticRating = false;
        int criticsRating = visualTitleDetailsData.getCriticRating();

        TextView criticRatingNumberTextView = (TextView) fragmentView.findViewById(R.id.textView_first_rating_number);

        if (criticsRating > -1) {
            enableCriticRating = true;
            criticRatingNumberTextView.setText(String.valueOf(criticsRating) + "%");
            ImageView ratingPosterImageView = (ImageView) fragmentView.findViewById(R.id.imageView_first_rating);

            if (criticsRating >= 75) {
                ratingPosterImageView.setImageResource(R.drawable.ic_rating_certified);
            } else if (criticsRating >= 60) {
                ratingPosterImageView.setImageResource(R.drawable.ic_rating_critic);
            } else {
                ratingPosterImageView.setImageResource(R.drawable.ic_rating_rotten);
            }

        } else {
            // The icon is left untouched here, so it keeps the layout's image or the one set by an
            // earlier call.
            criticRatingNumberTextView.setText(getString(R.string.label_none));
        }

        return enableCriticRating;
    }

    /**
     * This method is used to populate the Audience Rating.
     */
    private boolean setAudienceRating() {
        boolean enableAudienceRating = false;
        // Same -1 sentinel as the critic rating, with one threshold. For example, 60 shows the
        // audience icon and 59 shows the other one.
        int audienceRating = visualTitleDetailsData.getAudienceRating();

        final TextView audienceRatingNumberTextView = (TextView) fragmentView.findViewById(R.id.textView_second_rating_number);

        if (audienceRating > -1) {
            audienceRatingNumberTextView.setText(String.valueOf(audienceRating) + "%");
            enableAudienceRating = true;

            ImageView ratingPosterImageView = (ImageView) fragmentView.findViewById(R.id.imageView_second_rating);

            if(audienceRating >= 60) {
                ratingPosterImageView.setImageResource(R.drawable.ic_rating_audience);
            }else {
                ratingPosterImageView.setImageResource(R.drawable.ic_rating_ng);
            }
        } else {
            audienceRatingNumberTextView.setText(getString(R.string.label_none));

        }
        return enableAudienceRating;
    }

    /**
     * This method is used to populate the critics consensus text.
     */
    private boolean setDescription() {
        // The consensus may hold HTML. Html.fromHtml(...).toString() strips the tags, so
        // "<i>Good</i>" displays as "Good". A null or empty value hides the view.
        TextView descriptionTextView = (TextView) fragmentView.findViewById(R.id.textView_description);

        boolean enableDescription = true;
        String consensus = visualTitleDetailsData.getCriticsConsensus();

        if (consensus != null && !consensus.isEmpty()) {
            descriptionTextView.setVisibility(View.VISIBLE);
            String value = Html.fromHtml(consensus).toString();
            descriptionTextView.setText(value);
        } else {
            descriptionTextView.setVisibility(View.GONE);
            enableDescription = false;
        }

        return enableDescription;
    }

    /**
     * Sets rating text to Critic/Audience for small devices.
     */
    private void shorterRatingName() {
        ((TextView) fragmentView.findViewById(R.id.textView_first_rating)).setText(getString(R.string.label_critic));
        ((TextView) fragmentView.findViewById(R.id.textView_second_rating)).setText(getString(R.string.label_audience));
    }

    /**
     * Shows the ratings and reviews section when reviews are enabled and rating/review data is available.
     */
    private void setRatingsAndReviews() {
        // The existing null-data comment covers the guard. The section is hidden when reviews are
        // off, the data is null, or hasRatingReviewData returns false.
        View ratingReviewsLinearLayout = fragmentView.findViewById(R.id.linearLayout_ratings_review);

        // The null check is needed here because updateData can pass null. setCastAndCrewData
        // checks it as well.
        if (showReviews && visualTitleDetailsData != null && visualTitleDetailsData.hasRatingReviewData()) {

            ratingReviewsLinearLayout.setVisibility(View.VISIBLE);

            // Replaces the two rating labels with the shorter critic and audience strings before
            // the values are filled in.
            if (isSmallDevice()) {
                shorterRatingName();
            }

            // The boolean results of these three calls are not used here; each one updates its own
            // views.
            setCriticRating();
            setAudienceRating();
            setDescription();

            final String reviewLink = visualTitleDetailsData.getReviewLink();
            View readReviewsLinearLayout = fragmentView.findViewById(R.id.linearLayout_read_reviews);

            // A null or empty link hides the "read reviews" row, and no listener is attached.
            if (reviewLink != null && !reviewLink.isEmpty()) {
                readReviewsLinearLayout.setVisibility(View.VISIBLE);

                readReviewsLinearLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Connectivity is checked at click time, not when the listener is set.
                        if (!isNetworkAvailable()) {
                            showNoConnectionAlert();
                        } else {
                            //normalising malformed review links (missing scheme, missing colon or missing "www.")
                            String link = reviewLink;
                            if (link.startsWith("https//") && !link.startsWith("https//www.")) {
                                link=link.replace("https//", "https://www.");
                            } else if (!link.startsWith("http:") && !link.startsWith("https:") && !link.startsWith("www.")){
                                link="http://" + "www." + link;
                            }else if (link.startsWith("https://") && !link.startsWith("https://www.")) {
                                link=link.replace("https://", "https://www.");
                            } else if (link.startsWith("https//")) {
                                link=link.replace("https//", "https://");
                            } else if (!link.startsWith("http:") && !link.startsWith("https:") && link.startsWith("www.")) {
                                link="http://" + link;
                            }

                            // ACTION_VIEW hands the URI to whichever installed app handles it,
                            // such as a browser.
                            Intent openLink = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(link));
                            activity.startActivity(openLink);
                        }
                    }
                });
            } else {
                readReviewsLinearLayout.setVisibility(View.GONE);
            }

            TextView copyrightTextView = (TextView) fragmentView.findViewById(R.id.textView_copyright);
            // The year comes from the device clock at render time and is formatted into the
            // "content supplied" string resource.
            copyrightTextView.setText(String.format(
                    getString(R.string.label_content_supplied),
                    String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        } else {
            ratingReviewsLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the cast layout from castCrewExpanded. Expanded shows the whole list with "see less"
     * and picks the channel or content call of generateListItems by which parent is set (two
     * overloads, 14 and 15 arguments). Collapsed shows the first three under an underlined "see
     * more" and uses the content call. numOfDirectors is passed through unchanged.
     */
    private void expandCastAndCrew(List<String> actorCrewList, LinearLayout layout, final int numOfDirectors) {
        TextView seeMoreTextView = (TextView) fragmentView.findViewById(R.id.textView_seeMore);
        ImageView seeMoreImageView = (ImageView) fragmentView.findViewById(R.id.imageView_seeMore);
        if (castCrewExpanded) {
            seeMoreTextView.setText(activity.getString(R.string.label_see_less));
            seeMoreImageView.setBackgroundResource(R.drawable.ic_see_less);

            if (channelDetailsFragment != null) {
                generateListItems(activity, null, channelDetailsFragment, layout, R.layout.layout_cast_list_cell, actorCrewList, false, numOfDirectors, null, null, null, null, false, null);
            } else {
                generateListItems(activity, parentFragment, null, layout, R.layout.layout_cast_list_cell, actorCrewList, false, numOfDirectors, null, null, null, null, false, null, null);
            }
        } else {
            seeMoreTextView.setText(activity.getString(R.string.label_see_more));
            // The underline flag is ORed in and the expanded branch does not clear it, so after
            // the first collapse it stays set.
            seeMoreTextView.setPaintFlags(seeMoreTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            seeMoreImageView.setBackgroundResource(R.drawable.ic_see_more);

            // subList gives a view of the first min(3, size) entries. For example, 7 entries show
            // 3.
            generateListItems(activity, parentFragment, null, layout, R.layout.layout_cast_list_cell, actorCrewList.subList(0, Math.min(DEFAULT_DESPLAY_NUMBER, actorCrewList.size())), false, numOfDirectors, null, null, null, null, false, null, null);
        }
    }

    /**
     * This method generates the list of cast and crew.
     */
    private void setCastAndCrewData() {
        // Directors come first, then cast. numOfDirectors is counted before the cast is appended.
        // For example, 2 directors and 5 cast give 7 entries, and the first 2 are directors. Both
        // lists must be non-null, or addAll and size throw. Null data hides the section.
        if (visualTitleDetailsData == null) {
            fragmentView.findViewById(R.id.castcrewLayout).setVisibility(View.GONE);
            return;
        }
        // Rebuilt on each call, so updateData never adds entries on top of old ones.
        final List<String> actorCrewList = new ArrayList<>();
        actorCrewList.addAll(visualTitleDetailsData.getDirectorsList());
        final int numOfDirectors = visualTitleDetailsData.getDirectorsList().size();
        actorCrewList.addAll(visualTitleDetailsData.getCastList());

        if (!actorCrewList.isEmpty()) {
            fragmentView.findViewById(R.id.castcrewLayout).setVisibility(View.VISIBLE);

            final TextView seeMoreTextView = (TextView) fragmentView.findViewById(R.id.textView_seeMore);
            final View linearLayoutSeemore = fragmentView.findViewById(R.id.linearLayout_seeMore);
            final LinearLayout layout = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_indicator);

            // Only more than 3 entries gets a toggle. With exactly 3, everything fits in the
            // collapsed count and the "see more" row is hidden.
            if (actorCrewList.size() > 3) {
                linearLayoutSeemore.setVisibility(View.VISIBLE);
                // The first draw follows the current flag, so an expanded state survives a redraw
                // of the cached view.
                expandCastAndCrew(actorCrewList, layout, numOfDirectors);

                // Each call to setCastAndCrewData installs a new listener, replacing the previous
                // one and its captured list.
                seeMoreTextView.setOnClickListener( new View.OnClickListener() {
                    public void onClick(View view) {
                        if (castCrewExpanded) {
                            castCrewExpanded = false;
                            expandCastAndCrew(actorCrewList, layout, numOfDirectors);
                        } else {
                            castCrewExpanded = true;
                            expandCastAndCrew(actorCrewList, layout, numOfDirectors);
                        }
                    }
                });
            } else {
                // Here size is at most 3, so min(3, size) equals size and the whole list is drawn.
                generateListItems(activity, parentFragment, null, layout, R.layout.layout_cast_list_cell, actorCrewList.subList(0, Math.min(DEFAULT_DESPLAY_NUMBER, actorCrewList.size())), false, numOfDirectors, null, null, null, null, false, null, null);

                linearLayoutSeemore.setVisibility(View.GONE);
            }
        } else {
            // Reached when both the directors and cast lists are empty.
            fragmentView.findViewById(R.id.castcrewLayout).setVisibility(View.GONE);
        }
    }
}
