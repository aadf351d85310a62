/*
 * Supplies a ViewModelProvider factory that holds every dependency of the player screen and hands
 * them to a new PlayerActivityViewModel when the provider asks for one. Callers must pass the
 * first fifteen collaborators. The last six fall back to the build's base URL and to shared
 * instances. The factory keeps no state beyond these references, so each create call wires the
 * same objects into the new view model.
 */
package au.com.velriria.app.service

import android.media.AudioManager
import android.os.PowerManager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.library.app.common.AVCProgramInterface
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.common.ContentViewInterface
import au.com.velriria.library.app.common.EntitlementManager
import au.com.velriria.library.app.common.PurchaseCheck
import au.com.velriria.library.app.common.RecordingInterface
import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.app.common.VCASInfo
import au.com.velriria.library.utility.common.AudioManagerInterface
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.common.MediaPlayerUtil
import au.com.velriria.library.utility.manager.UserBookmarkRepo
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.video.util.PlayerInterface
import au.com.velriria.network.repository.ActivateContent
import au.com.velriria.network.repository.BookmarkApiInterface
import au.com.velriria.network.repository.ConcurrencyCheck
import au.com.velriria.network.repository.EPGRepository
import au.com.velriria.network.repository.EpgApiInterface

class PlayerActivityViewModelFactory @JvmOverloads constructor(
        private val visualOnManager: PlayerInterface,
        private val concurrencyManager: ConcurrencyCheck,
        private val activateEntitlements:  ActivateContent,
        private val powerManager: PowerManager,
        private val deviceManager: DeviceManager,
        private val audioManager:  AudioManager,
        private val contentViewManager:  ContentViewInterface,
        private val virtualChannelManager :  AVCProgramInterface,
        private val channelInterface:  ChannelInterface,
        private val bookmarkRepository:  UserBookmarkRepo,
        private val bookmarkApiRepository :  BookmarkApiInterface,
        private val apiParaInterface :  APIParaInterface,
        private val preferenceManager:  VCASInfo,
        private val deviceSupport:  PictureInPictureSupports,
        private val imageDownloader:  ImageDownloader,
        private val baseUrlString:  String = au.com.velriria.app.BuildConfig.BASE_URL,
        private val epgRepository :  EpgApiInterface = EPGRepository.instance,
        private val refreshState:  RefreshState = RefreshState.instance,
        private val entitlementManager: PurchaseCheck = EntitlementManager.getInstance(),
        private val recordingManager: RecordingInterface = RecordingManager.getInstance(),
        private val mediaPlayerUtil: AudioManagerInterface = MediaPlayerUtil.getInstance()


) : ViewModelProvider.Factory {
    /**
     * Builds a PlayerActivityViewModel whatever modelClass asks for, because modelClass is never
     * read. The cast to T is unchecked, so asking for another class fails with a
     * ClassCastException only where the caller uses the result, not inside this method.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Named arguments bind by name, so their order does not matter. Several factory fields go
        // to differently named parameters: activateEntitlements goes to activateManager,
        // virtualChannelManager to avcInterface, and bookmarkRepository to bookmarkDbRepository.
        return PlayerActivityViewModel(
                visualOnManager = visualOnManager,
                concurrencyManager = concurrencyManager,
                activateManager =  activateEntitlements,
                powerManager = powerManager,
                deviceManager = deviceManager,
                audioManager =  audioManager,
                contentViewManager =  contentViewManager,
                avcInterface  =  virtualChannelManager,
                channelInterface =  channelInterface,
                bookmarkDbRepository =  bookmarkRepository,
                bookmarkApiRepository  =  bookmarkApiRepository,
                apiParaInterface  =  apiParaInterface,
                preferenceManager =  preferenceManager,
                deviceSupport =  deviceSupport,
                imageDownloader =  imageDownloader,
                baseUrlString =  baseUrlString,
                epgRepository  =  epgRepository,
                refreshState =  refreshState,
                entitlementManager = entitlementManager,
                recordingManager = recordingManager,
                mediaPlayerUtil = mediaPlayerUtil
        ) as T
    }
}
