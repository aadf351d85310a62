/*
 * Holds one RottenTomatoesContent and carries it across an Android Parcel. writeToParcel stores
 * the field with writeValue and the Parcel constructor reads it back with readValue. CREATOR is
 * what Android calls to rebuild the object or to allocate typed arrays.
 */
package au.com.velriria.library.communication.entity.titles;

import android.os.Parcel;
import android.os.Parcelable;

public class RottenTomatoes implements Parcelable{

    private RottenTomatoesContent rottenTomatoesContent;

    public RottenTomatoes(RottenTomatoesContent rottenTomatoesContent) {
        this.rottenTomatoesContent = rottenTomatoesContent;
    }

    public RottenTomatoesContent getRottenTomatoesContent() {
        return rottenTomatoesContent;
    }

    /**
     * The class loader of RottenTomatoesContent is passed so that readValue can find that
     * Parcelable's CREATOR while unmarshalling.
     */
    protected RottenTomatoes(Parcel in) {
        rottenTomatoesContent = (RottenTomatoesContent) in.readValue(RottenTomatoesContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(rottenTomatoesContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<RottenTomatoes> CREATOR = new Parcelable.Creator<RottenTomatoes>() {
        @Override
        public RottenTomatoes createFromParcel(Parcel in) {
            return new RottenTomatoes(in);
        }

        @Override
        public RottenTomatoes[] newArray(int size) {
            return new RottenTomatoes[size];
        }
    };
}
