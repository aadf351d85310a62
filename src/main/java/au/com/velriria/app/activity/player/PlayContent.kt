/*
 * Carries what the player needs for one title across an activity boundary as a Parcelable. CREATOR
 * passes its reads straight into the constructor, so writeToParcel and the read list must stay in
 * step. Adding, dropping or reordering a field on one side shifts every later read.
 */
package au.com.velriria.app.activity.player

import android.os.Parcel
import android.os.Parcelable
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType

/**
 * What the player plays, handed to PlayerActivity as the "player_parameters" extra. The parcel
 * order is the constructor order; CREATOR reads it back in the same order.
 */
class PlayContent @JvmOverloads constructor(
    val id: String,
    val programId: String?,
    val title: String,
    val url: String,
    timeInMills: Long,
    val itemType: ContentType,
    val itemSubtype: ContentSubType,
    hasCatchup: Boolean,
    val rating: Int,
    val seasonList: List<Season>,
    val thumbnailURL: String = "",
    val introEnd: Int = 0,
    val recapEnd: Int = 0,
    val closingCreditsStart: Int = 0,
    val openingCreditsEnd: Int = 0
) : Parcelable {

    /**
     * Starts from the constructor's timeInMills but is mutable. This field is what gets written,
     * so a changed bookmark travels with the parcel.
     */
    var bookmarkPosition: Long = timeInMills
    val supportStartOver: Boolean = hasCatchup

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(programId)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeLong(bookmarkPosition)
        // Enums go by name and come back through valueOf, which throws if the name is not a
        // constant of the reading side.
        parcel.writeString(itemType.name)
        parcel.writeString(itemSubtype.name)
        parcel.writeInt(if (supportStartOver) 1 else 0)
        parcel.writeInt(rating)
        // The season list must be non-null when written, because the reader asserts that the
        // created list is not null.
        parcel.writeTypedList(seasonList)
        parcel.writeString(thumbnailURL)
        parcel.writeInt(introEnd)
        parcel.writeInt(recapEnd)
        parcel.writeInt(closingCreditsStart)
        parcel.writeInt(openingCreditsEnd)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlayContent> {
            override fun createFromParcel(parcel: Parcel): PlayContent {
                // The non-null assertions throw if id, title, url, thumbnail, either type name or
                // the season list reads back null. programId is the only value read as nullable.
                return PlayContent(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    ContentType.valueOf(parcel.readString()!!),
                    ContentSubType.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.createTypedArrayList(Season.CREATOR)!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<PlayContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
