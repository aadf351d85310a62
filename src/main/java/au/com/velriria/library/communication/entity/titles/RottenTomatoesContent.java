/*
 * Groups the links, ratings and critics consensus for one title, and derives a consensus when none
 * is supplied. The constructor stores its three arguments, then, if ObjectTool.isNullOrEmpty
 * reports the consensus, asks getCalculatedConsensus to build one from the critics rating and the
 * links' review list. The Parcel is written and read in the order links, ratings, consensus. An
 * object rebuilt from a Parcel keeps the stored consensus and never recomputes it.
 */
package au.com.velriria.library.communication.entity.titles;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.velriria.library.utility.common.ObjectTool;

public class RottenTomatoesContent implements Parcelable{

    private RottenTomatoesLinks rottenTomatoesLinks;
    private RottenTomatoesRatings rottenTomatoesRatings;
    private String criticsConsensus;

    public RottenTomatoesContent(String criticsConsensus, RottenTomatoesLinks rottenTomatoesLinks, RottenTomatoesRatings rottenTomatoesRatings) {
        this.criticsConsensus = criticsConsensus;
        this.rottenTomatoesLinks = rottenTomatoesLinks;
        this.rottenTomatoesRatings = rottenTomatoesRatings;

        // When this branch runs, rottenTomatoesRatings must be non-null, and so must the links
        // once the critics rating splits into at least one word. A null result leaves the
        // consensus null.
        if(ObjectTool.isNullOrEmpty(criticsConsensus)){
            this.criticsConsensus = getCalculatedConsensus(rottenTomatoesRatings, rottenTomatoesLinks);
        }
    }

    // Uses the first review whose freshness matches the last word of the critics rating
    private String getCalculatedConsensus(RottenTomatoesRatings rottenTomatoesRatings, RottenTomatoesLinks rottenTomatoesLinks){

        if(rottenTomatoesRatings.getCriticsRating() != null){

            String[] criticalRatings = rottenTomatoesRatings.getCriticsRating().split(" ");

            // A rating made only of spaces splits into an empty array, and this check stops the
            // index below from failing. An empty string still yields one element.
            if(criticalRatings.length > 0){

                if(rottenTomatoesLinks.getRottenTomatoesReviewList() != null){

                    // With criticsRating "Certified Fresh" the split gives ["Certified", "Fresh"],
                    // so rating is "Fresh", and a review whose freshness is "fresh" matches
                    // because case is ignored.
                    String rating = criticalRatings[criticalRatings.length-1];

                    for(RottenTomatoesReview review : rottenTomatoesLinks.getRottenTomatoesReviewList()){
                        if(review.getFreshness().equalsIgnoreCase(rating)){
                            // The loop returns at the first match, so later reviews are ignored.
                            // The text is the quote, a CRLF line break, a dash and a space, then
                            // the critic.
                            return review.getQuote() +
                                    "\r\n- " +
                                    review.getCritic();
                        }
                    }
                }
            }
        }


        // Reached when there is no critics rating, no review list or no matching review.
        return null;
    }

    public RottenTomatoesLinks getRottenTomatoesLinks() {
        return rottenTomatoesLinks;
    }

    public RottenTomatoesRatings getRottenTomatoesRatings() {
        return rottenTomatoesRatings;
    }

    public String getCriticsConsensus() {
        return criticsConsensus;
    }

    /**
     * Reads links, ratings and consensus in the same order writeToParcel writes them.
     */
    protected RottenTomatoesContent(Parcel in) {
        rottenTomatoesLinks = (RottenTomatoesLinks) in.readValue(RottenTomatoesLinks.class.getClassLoader());
        rottenTomatoesRatings = (RottenTomatoesRatings) in.readValue(RottenTomatoesRatings.class.getClassLoader());
        criticsConsensus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(rottenTomatoesLinks);
        dest.writeValue(rottenTomatoesRatings);
        dest.writeString(criticsConsensus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RottenTomatoesContent> CREATOR = new Parcelable.Creator<RottenTomatoesContent>() {
        @Override
        public RottenTomatoesContent createFromParcel(Parcel in) {
            return new RottenTomatoesContent(in);
        }

        @Override
        public RottenTomatoesContent[] newArray(int size) {
            return new RottenTomatoesContent[size];
        }
    };
}
