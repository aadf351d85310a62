/*
 * Holds one critic review: critic, date, freshness, publication, quote and an optional list of
 * link strings, with Parcel marshalling in both directions. RottenTomatoesContent compares
 * freshness with a critics rating word, ignoring case, and on a match builds its consensus from
 * quote and critic.
 */
package au.com.velriria.library.communication.entity.titles;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RottenTomatoesReview implements Parcelable{

    private String critic;
    private String date;
    private String freshness;
    private String publication;
    private String quote;
    private List<String> linkList;

    public RottenTomatoesReview(String critic, String date, String freshness, String publication, String quote, List<String> linkList) {
        this.critic = critic;
        this.date = date;
        this.freshness = freshness;
        this.publication = publication;
        this.quote = quote;
        this.linkList = linkList;
    }

    public List<String> getLinkList() {
        return linkList;
    }

    public String getCritic() {
        return critic;
    }

    public String getDate() {
        return date;
    }

    public String getFreshness() {
        return freshness;
    }

    public String getPublication() {
        return publication;
    }

    public String getQuote() {
        return quote;
    }

    protected RottenTomatoesReview(Parcel in) {
        // Byte 0x01 means the link list follows, and it is read into a new ArrayList. Otherwise
        // linkList stays null, so null and an empty list both survive a round trip.
        if (in.readByte() == 0x01) {
            linkList = new ArrayList<String>();
            in.readList(linkList, String.class.getClassLoader());
        } else {
            linkList = null;
        }
        critic = in.readString();
        date = in.readString();
        freshness = in.readString();
        publication = in.readString();
        quote = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte goes first so the reader knows whether to call readList at all.
        if (linkList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(linkList);
        }
        // The five strings follow the list in exactly this order, and the Parcel constructor reads
        // them back one for one.
        dest.writeString(critic);
        dest.writeString(date);
        dest.writeString(freshness);
        dest.writeString(publication);
        dest.writeString(quote);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RottenTomatoesReview> CREATOR = new Parcelable.Creator<RottenTomatoesReview>() {
        @Override
        public RottenTomatoesReview createFromParcel(Parcel in) {
            return new RottenTomatoesReview(in);
        }

        @Override
        public RottenTomatoesReview[] newArray(int size) {
            return new RottenTomatoesReview[size];
        }
    };
}
