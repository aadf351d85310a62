/*
 * Holds one season with its episodes and flattens it into a Parcel as three strings, an episode
 * count and then each Episode in turn. CREATOR reads the values back in the same order.
 */
package au.com.velriria.app.activity.player

import android.os.Parcel
import android.os.Parcelable

data class Season (val id: String, val seasonNumber: String, val imageUrl: String, val episodeList: List<Episode>) : Parcelable {

  /**
   * The write order must match createFromParcel exactly, because each episode is written inline
   * after the count and read back through Episode.CREATOR.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(seasonNumber)
    parcel.writeString(imageUrl)
    parcel.writeInt(episodeList.size)
    for (episode in episodeList) {
      episode.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {

    @JvmField
    val CREATOR = object : Parcelable.Creator<Season> {
      override fun createFromParcel(inParcel: Parcel): Season {
        // The !! throws if a string reads back as null.
        val id = inParcel.readString()!!
        val seasonNumber = inParcel.readString()!!
        val imageUrl = inParcel.readString()!!
        val episodeListSize = inParcel.readInt()
        val episodeList = ArrayList<Episode>(episodeListSize)
        for (i in 0 until episodeListSize) {
          val episode = Episode.CREATOR.createFromParcel(inParcel)
          episodeList.add(episode)
        }
        return Season(id, seasonNumber, imageUrl, episodeList)
      }

      override fun newArray(size: Int): Array<Season?> {
        return arrayOfNulls(size)
      }
    }
  }
}
