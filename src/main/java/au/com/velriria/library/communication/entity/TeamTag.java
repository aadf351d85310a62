/*
 * SeriesTag subtype that adds an id, a name, an image, a biased channel id and a prioritize flag
 * as public fields. The Parcel constructor passes the Parcel only to SeriesTag and sets none of
 * the fields declared here.
 */
package au.com.velriria.library.communication.entity;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.velriria.library.utility.type.SeriesTag;

public class TeamTag extends SeriesTag {
    public String id;
    public String name;
    public String image;
    public String biasedChannelId;

    public TeamTag() {
        super();
    }

    protected TeamTag(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<TeamTag> CREATOR = new Parcelable.Creator<TeamTag>() {
        @Override
        public TeamTag createFromParcel(Parcel in) {
            return new TeamTag(in);
        }

        @Override
        public TeamTag[] newArray(int size) {
            return new TeamTag[size];
        }
    };

    public boolean shouldPrioritize;
}
