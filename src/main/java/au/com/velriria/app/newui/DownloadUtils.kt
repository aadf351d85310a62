/*
 * Starts playback of a downloaded item by building a PlayContent marked as a download and passing
 * it, with the StateManager singleton as listener, to IntentManager's local player launch.
 */
package au.com.velriria.app.newui

import androidx.appcompat.app.AppCompatActivity
import au.com.velriria.app.activity.player.PlayContent
import au.com.velriria.app.navigation.IntentManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType

object DownloadUtils {

    fun launchPlayer(
        activity: AppCompatActivity, itemID: String,
        title: String, itemSubType: String,
        localUrl: String,
        bookmarkValue: Long
    ) {

        // The null, false, 0 and empty list are fixed values for the remaining arguments, and the
        // subtype string is converted through ContentSubType.toType.
        val playContent = PlayContent(
            itemID,
            null,
            title,
            localUrl,
            bookmarkValue,
            ContentType.Download,
            ContentSubType.toType(itemSubType),
            false,
            0,
            emptyList()
        )

        val listener = StateManager.getInstance()

        IntentManager.getInstance().intentLaunchLocalPlayer(activity, playContent, listener)
    }
}
