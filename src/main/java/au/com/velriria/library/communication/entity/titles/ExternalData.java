/*
 * Wraps a single RottenTomatoes value so it can travel through an Android Parcel. writeToParcel
 * and the Parcel constructor each handle that one field with writeValue and readValue, and CREATOR
 * is what Android calls to rebuild the object.
 */
package au.com.velriria.library.communication.entity.titles;

import android.os.Parcel;
import android.os.Parcelable;

public class ExternalData implements Parcelable{

    private RottenTomatoes rottenTomatoes;

    public ExternalData(RottenTomatoes rottenTomatoes) {
        this.rottenTomatoes = rottenTomatoes;
    }

    public RottenTomatoes getRottenTomatoes() {
        return rottenTomatoes;
    }

    /**
     * readValue returns whatever writeValue stored, so a null field comes back as null after a
     * round trip.
     */
    protected ExternalData(Parcel in) {
        rottenTomatoes = (RottenTomatoes) in.readValue(RottenTomatoes.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(rottenTomatoes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; newArray returns an array of nulls of the requested
     * size.
     */
    public static final Parcelable.Creator<ExternalData> CREATOR = new Parcelable.Creator<ExternalData>() {
        @Override
        public ExternalData createFromParcel(Parcel in) {
            return new ExternalData(in);
        }

        @Override
        public ExternalData[] newArray(int size) {
            return new ExternalData[size];
        }
    };
}
