/*
 * Holds one episode's metadata, playback position and skip-marker times, and lets Android pass it
 * between components as a Parcelable. writeToParcel flattens the fields in a fixed order, and the
 * nested Creator rebuilds them in that same order. The framework reaches the Creator through the
 * static CREATOR field.
 */
package au.com.velriria.app.activity.player

import android.os.Parcel
import android.os.Parcelable

data class Episode(
    val id: String,
    val title: String,
    val url: String,
    val imageUrl: String,
    val episodeNumber: String,
    var bookmark: Long,
    var duration: Long,
    var isPurchased: Boolean,
    var thumbnailURL: String = "",
    val introEnd: Int = 0,
    val recapEnd: Int = 0,
    val closingCreditsStart: Int = 0,
    val openingCreditsEnd: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel must read the fields in exactly this order and type, or values shift into
     * the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(imageUrl)
        parcel.writeString(episodeNumber)
        parcel.writeLong(bookmark)
        parcel.writeLong(duration)
        // True is stored as 1 and false as 0; reading treats any nonzero value as true.
        parcel.writeInt(if (isPurchased) 1 else 0)
        parcel.writeString(thumbnailURL)
        parcel.writeInt(introEnd)
        parcel.writeInt(recapEnd)
        parcel.writeInt(closingCreditsStart)
        parcel.writeInt(openingCreditsEnd)
    }

    class Creator : Parcelable.Creator<Episode> {
        override fun createFromParcel(parcel: Parcel): Episode {
            // Each !! throws if the parcel yields a null string, which cannot happen for parcels
            // this class wrote.
            return Episode(
                id = parcel.readString()!!,
                title = parcel.readString()!!,
                url = parcel.readString()!!,
                imageUrl = parcel.readString()!!,
                episodeNumber = parcel.readString()!!,
                bookmark = parcel.readLong(),
                duration = parcel.readLong(),
                isPurchased = parcel.readInt() != 0,
                thumbnailURL = parcel.readString()!!,
                introEnd = parcel.readInt(),
                recapEnd = parcel.readInt(),
                closingCreditsStart = parcel.readInt(),
                openingCreditsEnd = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Episode?> {
            return arrayOfNulls<Episode>(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Episode> = Creator()
    }
}
