/*
 * Describes a series recording tag through public fields that callers set directly, and moves it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same ten fields in the same order, and CREATOR uses that constructor to rebuild instances.
 * Equality and hashing depend on id alone.
 */
package au.com.velriria.library.communication.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SeriesTag implements Parcelable {

    public String id;
    public String name;
    public long channelId;
    public int episodesToKeep;
    public int leadTimeInMinutes;
    public int lagTimeInMinutes;
    public boolean isNew;
    public int seasonOption;
    public String remoteResource;
    public String epgProgramId;
    public String channelName;
    public String terminal = null;
    public int priority;

    public String type = "SERIES_TAG";
    public String teamId;
    public String teamImage;

    public SeriesTag () {
    }

    /**
     * Reads in exactly the order writeToParcel writes; isNew, terminal, priority, teamId and
     * teamImage are not in the Parcel, so a rebuilt tag holds their defaults and type stays
     * SERIES_TAG.
     */
    protected SeriesTag (Parcel in) {
        id = in.readString();
        name = in.readString();
        channelId = in.readLong();
        episodesToKeep = in.readInt();
        leadTimeInMinutes = in.readInt();
        lagTimeInMinutes = in.readInt();
        seasonOption = in.readInt();
        epgProgramId = in.readString();
        channelName = in.readString();
        remoteResource = in.readString();
    }

    public static final Creator<SeriesTag> CREATOR = new Creator<SeriesTag>() {
        @Override
        public SeriesTag createFromParcel (Parcel in) {
            return new SeriesTag(in);
        }

        @Override
        public SeriesTag[] newArray (int size) {
            return new SeriesTag[size];
        }
    };

    @Override
    public String toString () {
        return name;
    }

    @Override
    public int describeContents () {
        return 0;
    }

    /**
     * Parcel values are read back by position, not by name, so any field added here must be read
     * at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {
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
    }

    /**
     * Equal only when both ids are non-null and equal; a null id on either side gives false,
     * whatever the other fields hold.
     */
    @Override
    public boolean equals (Object o) {
        if (o != null && o instanceof SeriesTag) {
            SeriesTag ssr = (SeriesTag) o;

            if (id != null && ssr.id != null) {
                if (id.equals(ssr.id)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matches equals by hashing id alone, with 0 for a null id.
     */
    @Override
    public int hashCode () {
        return id != null ? id.hashCode() : 0;
    }
}
