/*
 * Contract for requesting audio focus from an AudioManager.
 */
package au.com.velriria.library.utility.common

import android.media.AudioManager

interface AudioManagerInterface{

    fun requestAudioFocus(audioManager : AudioManager)
}
