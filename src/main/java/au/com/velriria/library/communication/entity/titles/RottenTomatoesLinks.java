/*
 * Holds an alternate link string and an optional list of reviews, and writes them to and reads
 * them from an Android Parcel. A leading flag byte records whether the list exists, so null and an
 * empty list stay distinct after a round trip.
 */
package au.com.velriria.library.communication.entity.titles;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RottenTomatoesLinks implements Parcelable{

    private String alternate;
    private List<RottenTomatoesReview> rottenTomatoesReviewList;

    public RottenTomatoesLinks(String alternate, List<RottenTomatoesReview> rottenTomatoesReviewList) {
        this.alternate = alternate;
        this.rottenTomatoesReviewList = rottenTomatoesReviewList;
    }

    public List<RottenTomatoesReview> getRottenTomatoesReviewList() {
        return rottenTomatoesReviewList;
    }

    public String getAlternate() {
        return alternate;
    }

    protected RottenTomatoesLinks(Parcel in) {
        // Byte 0x01 means a list follows, and it is read into a new ArrayList. Any other byte
        // leaves the list null, mirroring writeToParcel.
        if (in.readByte() == 0x01) {
            rottenTomatoesReviewList = new ArrayList<RottenTomatoesReview>();
            in.readList(rottenTomatoesReviewList, RottenTomatoesReview.class.getClassLoader());
        } else {
            rottenTomatoesReviewList = null;
        }
        alternate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (rottenTomatoesReviewList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(rottenTomatoesReviewList);
        }
        // The alternate string is written after the list and read after it; changing the order on
        // one side breaks the other.
        dest.writeString(alternate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RottenTomatoesLinks> CREATOR = new Parcelable.Creator<RottenTomatoesLinks>() {
        @Override
        public RottenTomatoesLinks createFromParcel(Parcel in) {
            return new RottenTomatoesLinks(in);
        }

        @Override
        public RottenTomatoesLinks[] newArray(int size) {
            return new RottenTomatoesLinks[size];
        }
    };
}
