/*
 * Stores the audience and critics rating labels with their integer scores, and marshals them to
 * and from an Android Parcel. RottenTomatoesContent splits the critics rating label into words to
 * pick a review.
 */
package au.com.velriria.library.communication.entity.titles;

import android.os.Parcel;
import android.os.Parcelable;

public class RottenTomatoesRatings implements Parcelable{

    private String audienceRating;
    private String criticsRating;
    private int audienceScore;
    private int criticsScore;

    public RottenTomatoesRatings(String audienceRating, String criticsRating, int audienceScore, int criticsScore) {
        this.audienceRating = audienceRating;
        this.criticsRating = criticsRating;
        this.audienceScore = audienceScore;
        this.criticsScore = criticsScore;
    }

    public String getAudienceRating() {
        return audienceRating;
    }

    public String getCriticsRating() {
        return criticsRating;
    }

    public int getAudienceScore() {
        return audienceScore;
    }

    public int getCriticsScore() {
        return criticsScore;
    }

    /**
     * Reads two strings, then two ints, in the order writeToParcel uses. Reading them in another
     * order would put the wrong values in each field.
     */
    protected RottenTomatoesRatings(Parcel in) {
        audienceRating = in.readString();
        criticsRating = in.readString();
        audienceScore = in.readInt();
        criticsScore = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a missing label comes back as null. The scores are plain
        // ints and have no missing state.
        dest.writeString(audienceRating);
        dest.writeString(criticsRating);
        dest.writeInt(audienceScore);
        dest.writeInt(criticsScore);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RottenTomatoesRatings> CREATOR = new Parcelable.Creator<RottenTomatoesRatings>() {
        @Override
        public RottenTomatoesRatings createFromParcel(Parcel in) {
            return new RottenTomatoesRatings(in);
        }

        @Override
        public RottenTomatoesRatings[] newArray(int size) {
            return new RottenTomatoesRatings[size];
        }
    };
}
