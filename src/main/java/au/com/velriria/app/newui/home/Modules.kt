/*
 * Supplies the application-wide Hilt bindings, mapping each requested type to a getInstance
 * accessor, a directly constructed object or an injected implementation. None of the provider
 * methods carries a scope annotation, so Dagger runs the method again for every injection point.
 * Accessor-backed bindings return whatever the accessor returns, while constructor-backed ones
 * give each consumer a new object. Consumers ask for the declared return types, so changing a
 * return type changes what can be injected.
 */
package au.com.velriria.app.newui.home

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager

import au.com.eldatra.thirdparty.ThirdPartyAppInfo
import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.service.FeatureToggle
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.app.service.RemotePlayerInterface
import au.com.velriria.app.service.RemotePlayerManager
import au.com.velriria.library.app.common.ChannelInterface
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.library.utility.favouriteChannelRepo.FavouriteChannelRepository
import au.com.velriria.library.utility.uistate.RefreshState
import au.com.velriria.library.utility.uistate.STBStatusRefreshable
import au.com.velriria.library.video.util.VisualOnManager
import au.com.velriria.network.repository.BookmarkApiInterface
import au.com.velriria.network.repository.BookmarkApiRepository
import au.com.velriria.network.repository.EPGRepository
import au.com.velriria.network.repository.IntegratedSearch
import au.com.velriria.network.repository.IntegratedSearchRepository

import com.example.websocketutils.repository.WebSocketRepository
import com.example.websocketutils.repository.WebSocketRepositoryImpl
import com.example.websocketutils.services.WebSocketProvider
import com.example.websocketutils.services.WebSocketProviderImpl

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

@Module
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
class Modules {
    @Provides
    fun provideSharedStateManager(): SharedStateInterface {
        return SharedStateManager.getInstance()
    }

    @Provides
    fun provideWebSocketProvider(impl: WebSocketProviderImpl): WebSocketProvider {
        return impl
    }

    /**
     * Same pattern as the provider binding: WebSocketRepositoryImpl has to be constructible by
     * Dagger for this binding to resolve.
     */
    @Provides
    fun provideSocketRepository(impl: WebSocketRepositoryImpl): WebSocketRepository {
        return impl
    }

    /**
     * Uses the argument-less getInstance overload, whereas the ChannelsManager binding further
     * down uses the overload taking a context and a favourites repository.
     */
    @Provides
    fun provideChannelsInterface(): ChannelInterface {
        return ChannelsManager.getInstance()
    }

    @Provides
    fun provideSetTopBoxManager(@ApplicationContext appContext: Context): SetTopBoxManager {
        return SetTopBoxManager.getInstance(appContext)
    }

    @Provides
    fun provideStateManager(): StateManager {
        return StateManager.getInstance()
    }

    @Provides
    fun providePreferenceManager(@ApplicationContext appContext: Context): PreferenceManager {
        return PreferenceManager.getInstance(appContext)
    }

    @Provides
    fun provideRemotePlayerManager(): RemotePlayerInterface {
        return RemotePlayerManager.getInstance()
    }

    @Provides
    fun provideVisualOnManager(@ApplicationContext appContext: Context): VisualOnManager {
        return VisualOnManager.getInstance(appContext)
    }

    @Provides
    fun provideDeviceManager(@ApplicationContext appContext: Context): DeviceManager {
        return DeviceManager.getInstance(appContext)
    }

    @Provides
    fun provideStbStatus(): STBStatusRefreshable {
        return RefreshState.instance
    }

    @Provides
    fun provideRecordingManager(): RecordingManager {
        return RecordingManager.getInstance()
    }

    /**
     * A new BookmarkRepository is built for every injection, because this method has no scope
     * annotation.
     */
    @Provides
    fun provideBookmarkRepository(@ApplicationContext appContext: Context): BookmarkRepository {
        return BookmarkRepository(appContext)
    }

    @Provides
    fun provideBookmarkApiRepository(): BookmarkApiInterface {
        return BookmarkApiRepository()
    }

    @Provides
    fun provideIntegratedSearchRepository(): IntegratedSearch {
        return IntegratedSearchRepository()
    }

    /**
     * Consumers that depend on FeatureToggle receive a FirebaseRemoteConfigRepository and never
     * see the concrete type.
     */
    @Provides
    fun provideFeatureToggle(): FeatureToggle {
        return FirebaseRemoteConfigRepository()
    }

    /**
     * Reads the same RefreshState.instance property as the STBStatusRefreshable binding, so both
     * types resolve to whatever that property holds.
     */
    @Provides
    fun provideRefreshState(): RefreshState {
        return RefreshState.instance
    }

    /**
     * The cast to Application depends on Hilt supplying the Application object as the application
     * context; any other Context here would throw ClassCastException.
     */
    @Provides
    fun provideChannelsManager(@ApplicationContext appContext: Context): ChannelsManager {
        return ChannelsManager.getInstance(
            appContext,
            FavouriteChannelRepository(appContext as Application)
        )
    }

    @Provides
    fun provideEPGRepository(): EPGRepository {
        return EPGRepository()
    }

    @Provides
    fun provideThirdPartyAppInfo(): ThirdPartyAppInfo {
        return ThirdPartyAppInfo()
    }

    /**
     * Exposes the context's PackageManager as an injectable dependency, so consumers never need to
     * hold a Context just to reach it.
     */
    @Provides
    fun providePackageManager(@ApplicationContext appContext: Context): PackageManager {
        return appContext.packageManager
    }
}
