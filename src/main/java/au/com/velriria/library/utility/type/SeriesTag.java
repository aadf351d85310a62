/*
 * Mutable series tag record that can travel through an Android Parcel. Only some fields cross the
 * parcel, and writeToParcel and the Parcel constructor must keep the same order; equality and
 * hashing rest on the id alone.
 */
package au.com.velriria.library.utility.type;

import android.os.Parcel;
import android.os.Parcelable;

public class SeriesTag implements Parcelable {

    public String id;

    /**
     * Not written to the parcel, so a copy read from one always gets this default back.
     */
    public String type = "SERIES_TAG";

    public String name;

    public long channelId;

    public String terminal = null;

    public int priority;

    public int leadTimeInMinutes;

    public int lagTimeInMinutes;

    public int episodesToKeep;

    public int seasonOption = 0;

    public boolean isNew;

    public String teamId;

    public String teamImage;

    public String epgProgramId;

    public String channelName;

    public String remoteResource;

    public boolean isPinned;

    public boolean isPending = false;

    /**
     * Leaves every field at its declared default, such as seasonOption 0 and isPending false.
     */
    public SeriesTag() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; type, terminal, priority, isNew, teamId,
     * teamImage and isPending are not read and keep their defaults.
     */
    protected SeriesTag(Parcel in) {
        id = in.readString();
        name = in.readString();
        channelId= in.readLong();
        episodesToKeep = in.readInt();
        leadTimeInMinutes = in.readInt();
        lagTimeInMinutes = in.readInt();
        seasonOption = in.readInt();
        epgProgramId = in.readString();
        channelName = in.readString();
        remoteResource = in.readString();
        // The flag travels as the text true or false and is parsed back here; any other text would
        // read as false.
        isPinned = Boolean.parseBoolean(in.readString());
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeLong(channelId);
        dest.writeInt(episodesToKeep);
        dest.writeInt(leadTimeInMinutes);
        dest.writeInt(lagTimeInMinutes);
        dest.writeInt(seasonOption);
        dest.writeString(epgProgramId);
        dest.writeString(channelName);
        dest.writeString(remoteResource);
        dest.writeString(String.valueOf(isPinned));
    }

    public static final Creator<SeriesTag> CREATOR = new Creator<SeriesTag>() {
        @Override
        public SeriesTag createFromParcel(Parcel in) {
            return new SeriesTag(in);
        }

        @Override
        public SeriesTag[] newArray(int size) {
            return new SeriesTag[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SeriesTag)) {
            return false;
        }

        SeriesTag tag = (SeriesTag) obj;
        // A tag with a null id equals no tag, not even itself; two tags with the same non-null id
        // are equal whatever their other fields hold.
        return this.id != null && tag.id != null && this.id.equals(tag.id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public boolean isPending() {
        return isPending;
    }

    public void setPinned(boolean pin) {
        isPinned = pin;
    }

    public boolean isPinned() {
        return isPinned;
    }
}
