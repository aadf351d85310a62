/*
 * Builds MainActivityViewModel objects for a Dagger graph from eighteen javax.inject.Provider
 * instances, one per constructor argument. The constructor and create only store the providers.
 * get asks each of them for a value and passes the results, in constructor order, to newInstance,
 * which calls the view model constructor directly. Because nothing is looked up at construction,
 * one factory built from the same final providers can produce any number of view models.
 */
package au.com.velriria.app.newui.home.viewmodel;

import au.com.velriria.app.miscellaneous.APIParaInterface;
import au.com.velriria.app.miscellaneous.V4APIParaInterface;
import au.com.velriria.app.newui.SharedStateInterface;
import au.com.velriria.app.service.RemotePlayerInterface;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.manager.UserBookmarkRepo;
import au.com.velriria.library.utility.uistate.STBStatusRefreshable;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.network.repository.BookmarkApiInterface;
import au.com.velriria.network.repository.EPGRepository;
import au.com.velriria.network.repository.HomeDataApiInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  /**
   * Typed as a boxed Boolean while newInstance takes a primitive boolean, so get unboxes it; a
   * provider returning null would throw NullPointerException there, before the view model is
   * built.
   */
  private final Provider<Boolean> isPhoneProvider;

  /**
   * The two API parameter sources have separate types, V4APIParaInterface and APIParaInterface, so
   * each keeps its own provider and argument slot.
   */
  private final Provider<V4APIParaInterface> v4ApiParaInterfaceProvider;

  private final Provider<APIParaInterface> apiParaInterfaceProvider;

  /**
   * SharedStateInterface, HomeDataApiInterface, SetTopBoxManager, StateManager and
   * STBStatusRefreshable are also injected into GridPageScreenViewModel_Factory; whether both view
   * models receive the same objects depends on how those types are bound.
   */
  private final Provider<SharedStateInterface> sharedStateManagerProvider;

  private final Provider<DownloadedRepository> downloadRepositoryProvider;

  /**
   * Two bookmark sources are injected side by side, UserBookmarkRepo and BookmarkApiInterface;
   * this class passes both on unchanged and picks neither.
   */
  private final Provider<UserBookmarkRepo> bookmarkDbRepositoryProvider;

  private final Provider<BookmarkApiInterface> bookmarkApiRepositoryProvider;

  private final Provider<HomeDataApiInterface> homeDataRepositoryProvider;

  private final Provider<SetTopBoxManager> setTopBoxManagerProvider;

  private final Provider<StateManager> stateManagerProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<RemotePlayerInterface> remotePlayerManagerProvider;

  private final Provider<VisualOnManager> visualOnManagerProvider;

  private final Provider<AuthenticateDevice> authenticateDeviceProvider;

  private final Provider<STBStatusRefreshable> stbStatusProvider;

  private final Provider<ChannelsManager> channelsManagerProvider;

  private final Provider<EPGRepository> epgRepositoryProvider;

  /**
   * Parameter order matches create, newInstance and the view model constructor; keeping all four
   * aligned is what lets get forward values by position.
   */
  public MainActivityViewModel_Factory(Provider<Boolean> isPhoneProvider,
      Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<SharedStateInterface> sharedStateManagerProvider,
      Provider<DownloadedRepository> downloadRepositoryProvider,
      Provider<UserBookmarkRepo> bookmarkDbRepositoryProvider,
      Provider<BookmarkApiInterface> bookmarkApiRepositoryProvider,
      Provider<HomeDataApiInterface> homeDataRepositoryProvider,
      Provider<SetTopBoxManager> setTopBoxManagerProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<RemotePlayerInterface> remotePlayerManagerProvider,
      Provider<VisualOnManager> visualOnManagerProvider,
      Provider<AuthenticateDevice> authenticateDeviceProvider,
      Provider<STBStatusRefreshable> stbStatusProvider,
      Provider<ChannelsManager> channelsManagerProvider,
      Provider<EPGRepository> epgRepositoryProvider) {
    // These are plain assignments and no provider is called, so building the factory cannot fail
    // because a dependency is unavailable.
    this.isPhoneProvider = isPhoneProvider;
    this.v4ApiParaInterfaceProvider = v4ApiParaInterfaceProvider;
    this.apiParaInterfaceProvider = apiParaInterfaceProvider;
    this.sharedStateManagerProvider = sharedStateManagerProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.bookmarkDbRepositoryProvider = bookmarkDbRepositoryProvider;
    this.bookmarkApiRepositoryProvider = bookmarkApiRepositoryProvider;
    this.homeDataRepositoryProvider = homeDataRepositoryProvider;
    this.setTopBoxManagerProvider = setTopBoxManagerProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.remotePlayerManagerProvider = remotePlayerManagerProvider;
    this.visualOnManagerProvider = visualOnManagerProvider;
    this.authenticateDeviceProvider = authenticateDeviceProvider;
    this.stbStatusProvider = stbStatusProvider;
    this.channelsManagerProvider = channelsManagerProvider;
    this.epgRepositoryProvider = epgRepositoryProvider;
  }

  @Override
  public MainActivityViewModel get() {
    // Java evaluates these eighteen arguments left to right, so the providers are asked in this
    // fixed order each call; a provider that throws stops the rest from being asked, and no view
    // model is created.
    return newInstance(isPhoneProvider.get(), v4ApiParaInterfaceProvider.get(), apiParaInterfaceProvider.get(), sharedStateManagerProvider.get(), downloadRepositoryProvider.get(), bookmarkDbRepositoryProvider.get(), bookmarkApiRepositoryProvider.get(), homeDataRepositoryProvider.get(), setTopBoxManagerProvider.get(), stateManagerProvider.get(), preferenceManagerProvider.get(), deviceManagerProvider.get(), remotePlayerManagerProvider.get(), visualOnManagerProvider.get(), authenticateDeviceProvider.get(), stbStatusProvider.get(), channelsManagerProvider.get(), epgRepositoryProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, so wiring code can build the factory without
   * calling new; it adds no caching, and each call returns a new factory.
   */
  public static MainActivityViewModel_Factory create(Provider<Boolean> isPhoneProvider,
      Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<SharedStateInterface> sharedStateManagerProvider,
      Provider<DownloadedRepository> downloadRepositoryProvider,
      Provider<UserBookmarkRepo> bookmarkDbRepositoryProvider,
      Provider<BookmarkApiInterface> bookmarkApiRepositoryProvider,
      Provider<HomeDataApiInterface> homeDataRepositoryProvider,
      Provider<SetTopBoxManager> setTopBoxManagerProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<RemotePlayerInterface> remotePlayerManagerProvider,
      Provider<VisualOnManager> visualOnManagerProvider,
      Provider<AuthenticateDevice> authenticateDeviceProvider,
      Provider<STBStatusRefreshable> stbStatusProvider,
      Provider<ChannelsManager> channelsManagerProvider,
      Provider<EPGRepository> epgRepositoryProvider) {
    return new MainActivityViewModel_Factory(isPhoneProvider, v4ApiParaInterfaceProvider, apiParaInterfaceProvider, sharedStateManagerProvider, downloadRepositoryProvider, bookmarkDbRepositoryProvider, bookmarkApiRepositoryProvider, homeDataRepositoryProvider, setTopBoxManagerProvider, stateManagerProvider, preferenceManagerProvider, deviceManagerProvider, remotePlayerManagerProvider, visualOnManagerProvider, authenticateDeviceProvider, stbStatusProvider, channelsManagerProvider, epgRepositoryProvider);
  }

  /**
   * Takes already-resolved dependencies, so it can build the view model with no providers, for
   * example in a test; every argument is passed straight through without checks, so null
   * references reach the constructor as they are.
   */
  public static MainActivityViewModel newInstance(boolean isPhone,
      V4APIParaInterface v4ApiParaInterface, APIParaInterface apiParaInterface,
      SharedStateInterface sharedStateManager, DownloadedRepository downloadRepository,
      UserBookmarkRepo bookmarkDbRepository, BookmarkApiInterface bookmarkApiRepository,
      HomeDataApiInterface homeDataRepository, SetTopBoxManager setTopBoxManager,
      StateManager stateManager, PreferenceManager preferenceManager, DeviceManager deviceManager,
      RemotePlayerInterface remotePlayerManager, VisualOnManager visualOnManager,
      AuthenticateDevice authenticateDevice, STBStatusRefreshable stbStatus,
      ChannelsManager channelsManager, EPGRepository epgRepository) {
    return new MainActivityViewModel(isPhone, v4ApiParaInterface, apiParaInterface, sharedStateManager, downloadRepository, bookmarkDbRepository, bookmarkApiRepository, homeDataRepository, setTopBoxManager, stateManager, preferenceManager, deviceManager, remotePlayerManager, visualOnManager, authenticateDevice, stbStatus, channelsManager, epgRepository);
  }
}
