/*
 * Extension functions on VisualOnManager report download progress and state, and helpers choose
 * the VisualOn player's audio effect output. Start and finish events go to downloadStateChange,
 * and a once-per-second timer gated by progressSwitch samples progress into downloadProgress. Two
 * file-level variables hold the one progress subscription and the one audio device callback, so
 * startObserveProgress pairs with stopObserveProgress and startAudioService with
 * unregisterAudioService. When an output device is added or removed, setSoundEndPoint checks
 * whether the first audio track is AC3 and, if so, chooses Bluetooth, then wired or USB
 * headphones, then the speaker.
 */
@file:JvmName("VisualOnManagerKt")

package au.com.velriria.library.video.util

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.util.Log

import au.com.velriria.library.utility.type.CurrentDownloadProgress
import au.com.velriria.library.utility.type.CurrentDownloadState
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedItem

import com.visualon.OSMPPlayer.VOCommonPlayer
import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection
import com.visualon.OSMPPlayer.VOOSMPType

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Only the callback from the latest startAudioService call is kept, and unregisterAudioService
 * removes that instance.
 */
private var audioDeviceCallback: AudioDeviceCallback? = null

/**
 * Top-level, so one subscription is shared by every VisualOnManager instance in the process.
 */
private var progressDisposable: Disposable? = null

/**
 * For each item, deletes the on-device folder keyed by itemID and then the content keyed by url;
 * an empty list does nothing.
 */
internal fun VisualOnManager.delete(deletingDownloads: List<DownloadedItem>) {
    deletingDownloads.forEach {
        deleteFolderOnDevice(it.itemID, null)
        deleteDownloadedContent(it.url)
    }
}

internal fun VisualOnManager.startDownload(localPath: String) {

    // Report the current download as started, stored under localPath
    downloadStateChange.onNext(CurrentDownloadState(currentDownloadID, Status.DOWNLOADING,localPath))
}

internal fun VisualOnManager.startObserveProgress() {
    // The switch must be true before subscribing, because takeWhile checks it on every tick.
    if (!progressSwitch.get()) {
        progressSwitch.set(true)
    }
    // Only one progress subscription is kept; stopObserveProgress disposes it and stops the timer.
    progressDisposable?.dispose()
    // The first tick comes one second after subscribing, and each tick reads the current progress.
    progressDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .takeWhile { progressSwitch.get() }.repeat()
            .subscribe({
                Log.e("DownloadWorker", "progress : downloaded - " + progress.downloadedStreamDuration +" total : "+progress.totalStreamDuration)
                // Percent of stream duration downloaded, e.g. 30 of 120 gives 30f / 120 * 100 =
                // 25. A total of 0 reports 0.
                downloadProgress.onNext(CurrentDownloadProgress(currentDownloadID, Status.DOWNLOADING, if (progress.totalStreamDuration > 0) (progress.downloadedStreamDuration.toFloat() / progress.totalStreamDuration * 100).toLong() else 0L))
            }, { e -> Log.e("error", e.toString()) })
}


/**
 * Clears the switch and disposes the subscription; if no subscription exists, the only effect is
 * clearing the switch.
 */
internal fun VisualOnManager.stopObserveProgress() {
    progressSwitch.set(false)
    progressDisposable?.dispose()
    progressDisposable = null
}

/**
 * Sends progress 100 before the DOWNLOADED state with an empty path, so listeners see full
 * progress first.
 */
internal fun VisualOnManager.downloadFinished(){
    if (downloadProgress != null) downloadProgress.onNext(CurrentDownloadProgress(currentDownloadID, Status.DOWNLOADED, 100))
    downloadStateChange.onNext(CurrentDownloadState(currentDownloadID, Status.DOWNLOADED,""))
}


/**
 * Uses the first key equal to "bitrate" in any case, removes " bps" and parses the rest, e.g.
 * "128000 bps" gives 128000; returns 0 when no such key exists. A value that is not a number after
 * removal makes toLong throw NumberFormatException.
 */
internal fun getBitRate(assetProperty: VOCommonPlayerAssetSelection.VOOSMPAssetProperty): Long {
    var bitrate:Long = 0
    for (i in 0 until  assetProperty.propertyCount) {
        if ("bitrate".equals(assetProperty.getKey(i), ignoreCase = true)) {
            bitrate = assetProperty.getValue(i).toString().replace(" bps", "").toLong()
            break
        }
    }
    return bitrate
}

/**
 * Checks only the first audio track; returns false when there is no track, no properties or no
 * "codec" key, otherwise whether the codec value contains "ac3" in any case.
 */
internal fun isAC3Codec(mediaPlayer: VOCommonPlayer): Boolean {

    var flag = false
    if (mediaPlayer.audioCount <= 0) return false
    val prop = mediaPlayer.audioCount

    var audioProp: VOCommonPlayerAssetSelection.VOOSMPAssetProperty? = null
    var keyCodec = "codec"
    var valueCodec = ""

    if (prop > 0) {
        audioProp = mediaPlayer.getAudioProperty(0)
        if (audioProp.propertyCount == 0) return false

        valueCodec = getPropertyValue(audioProp, keyCodec)
        flag = valueCodec.lowercase().contains("ac3")
    }
    return flag
}

/**
 * Unlike getBitRate, this key match is case-sensitive; returns "" when prop is null or the key is
 * absent.
 */
private fun getPropertyValue(prop: VOCommonPlayerAssetSelection.VOOSMPAssetProperty?, key: String): String {
    if (prop == null) return ""
    var value = ""
    var idx = -1
    // Search all keys one by one.
    for (j in 0 until prop.propertyCount) {
        if (prop.getKey(j) == key) {
            idx = j
            break
        }
    }

    if (idx != -1) value = prop.getValue(idx) as String
    return value
}

/**
 * Both device added and device removed events re-run setSoundEndPoint, so the endpoint follows the
 * current set of outputs.
 */
internal fun startAudioService(context: Context, voPlayer: VOCommonPlayer): Unit {
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    audioDeviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
            super.onAudioDevicesAdded(addedDevices)
            setSoundEndPoint(context, voPlayer)
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
            super.onAudioDevicesRemoved(removedDevices)
            setSoundEndPoint(context, voPlayer)
        }
    }
    audioManager.registerAudioDeviceCallback(audioDeviceCallback, null)
}

/**
 * Expects a prior startAudioService call, since it removes the stored callback.
 */
internal fun unregisterAudioService(context: Context): Unit {
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    audioManager.unregisterAudioDeviceCallback(audioDeviceCallback)
    audioDeviceCallback = null
}

/**
 * The audio effect is turned on only for AC3 audio; otherwise it is turned off and the endpoint
 * type is left as it was.
 */
internal fun setSoundEndPoint(context: Context, voPlayer: VOCommonPlayer) {
    var audioDevices: List<AudioDeviceInfo>
    var enableAudioEffect = isAC3Codec(voPlayer)
    voPlayer.enableAudioEffect(enableAudioEffect)
    if (enableAudioEffect) {
        var audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val device = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)

        // Bluetooth SCO or A2DP outputs take priority over every wired output.
        audioDevices = device.filter {
            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
        }
        if (audioDevices.isNotEmpty()) {
            voPlayer.setAudioEffectEndpointType(VOOSMPType.VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE.VO_OSMP_AUDIO_EFFECT_ENDPOINT_BLUETOOTH);

        } else {
            audioDevices = device.filter {
                it.type == AudioDeviceInfo.TYPE_USB_DEVICE || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET
            }
            // Matches USB device, USB headset, wired headphone or wired headset outputs; with none
            // of these, the speaker is used.
            audioDevices = device.filter {
                it.type == AudioDeviceInfo.TYPE_USB_DEVICE || it.type == AudioDeviceInfo.TYPE_USB_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET
            }
            if (audioDevices.isNotEmpty()) {
                voPlayer.setAudioEffectEndpointType(VOOSMPType.VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE.VO_OSMP_AUDIO_EFFECT_ENDPOINT_HEADPHONE)
            } else {
                voPlayer.setAudioEffectEndpointType(VOOSMPType.VO_OSMP_AUDIO_EFFECT_ENDPOINT_TYPE.VO_OSMP_AUDIO_EFFECT_ENDPOINT_SPEAKER)
            }
        }
    }
}
