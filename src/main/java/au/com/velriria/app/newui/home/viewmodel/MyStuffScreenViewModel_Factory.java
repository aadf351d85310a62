/*
 * Builds MyStuffScreenViewModel instances for Dagger from seventeen providers, one for each
 * view-model constructor parameter. The constructor, or the static create, stores the providers in
 * final fields and keeps no other state, so one factory can serve any number of get calls. Each
 * get asks every provider for a value and passes the values, in the same order, to newInstance,
 * which constructs the view model. Callers that already hold the dependencies can call newInstance
 * directly and skip the providers.
 */
package au.com.velriria.app.newui.home.viewmodel;

import au.com.velriria.app.miscellaneous.APIParaInterface;
import au.com.velriria.app.miscellaneous.V4APIParaInterface;
import au.com.velriria.app.newui.SharedStateInterface;
import au.com.velriria.app.service.FeatureToggle;
import au.com.velriria.library.app.common.ChannelInterface;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManagerInterface;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.uistate.STBStatusRefreshable;
import au.com.velriria.library.video.download.repo.DownloadedRepoInterface;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.network.repository.HomeDataApiInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyStuffScreenViewModel_Factory implements Factory<MyStuffScreenViewModel> {
  /**
   * Yields a boxed Boolean that get unboxes for newInstance's primitive boolean parameter, so a
   * provider that returns null makes get throw NullPointerException before any view model is
   * built.
   */
  private final Provider<Boolean> isPhoneProvider;

  /**
   * The value is passed to the view model unchanged, with no check here, so an empty or null
   * string reaches the view model as is.
   */
  private final Provider<String> baseUrlProvider;

  private final Provider<V4APIParaInterface> v4ApiParaInterfaceProvider;

  private final Provider<APIParaInterface> apiParaInterfaceProvider;

  private final Provider<HomeDataApiInterface> homeDataRepositoryProvider;

  private final Provider<StateManagerInterface> stateManagerProvider;

  private final Provider<STBStatusRefreshable> stbStatusProvider;

  private final Provider<SetTopBoxManager> setTopBoxManagerProvider;

  private final Provider<SharedStateInterface> sharedStateManagerProvider;

  private final Provider<RecordingManager> recordingManagerProvider;

  private final Provider<BookmarkRepository> bookmarkRepositoryProvider;

  private final Provider<DownloadedRepoInterface> downloadRepositoryProvider;

  private final Provider<VisualOnManager> visualOnManagerProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<AuthenticateDevice> authenticateDeviceProvider;

  private final Provider<ChannelInterface> channelsManagerProvider;

  private final Provider<FeatureToggle> featureToggleProvider;

  /**
   * Stores the providers without calling them or checking them for null, so a null provider only
   * surfaces as a NullPointerException on the first get. The parameter order matches the fields,
   * create, get and newInstance, and must stay aligned with the view model's constructor when a
   * dependency is added or moved.
   */
  public MyStuffScreenViewModel_Factory(Provider<Boolean> isPhoneProvider,
      Provider<String> baseUrlProvider, Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<HomeDataApiInterface> homeDataRepositoryProvider,
      Provider<StateManagerInterface> stateManagerProvider,
      Provider<STBStatusRefreshable> stbStatusProvider,
      Provider<SetTopBoxManager> setTopBoxManagerProvider,
      Provider<SharedStateInterface> sharedStateManagerProvider,
      Provider<RecordingManager> recordingManagerProvider,
      Provider<BookmarkRepository> bookmarkRepositoryProvider,
      Provider<DownloadedRepoInterface> downloadRepositoryProvider,
      Provider<VisualOnManager> visualOnManagerProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<AuthenticateDevice> authenticateDeviceProvider,
      Provider<ChannelInterface> channelsManagerProvider,
      Provider<FeatureToggle> featureToggleProvider) {
    this.isPhoneProvider = isPhoneProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.v4ApiParaInterfaceProvider = v4ApiParaInterfaceProvider;
    this.apiParaInterfaceProvider = apiParaInterfaceProvider;
    this.homeDataRepositoryProvider = homeDataRepositoryProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.stbStatusProvider = stbStatusProvider;
    this.setTopBoxManagerProvider = setTopBoxManagerProvider;
    this.sharedStateManagerProvider = sharedStateManagerProvider;
    this.recordingManagerProvider = recordingManagerProvider;
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.visualOnManagerProvider = visualOnManagerProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.authenticateDeviceProvider = authenticateDeviceProvider;
    this.channelsManagerProvider = channelsManagerProvider;
    this.featureToggleProvider = featureToggleProvider;
  }

  @Override
  public MyStuffScreenViewModel get() {
    // Java evaluates these arguments left to right, so each provider is asked once per call, in
    // declaration order. If one throws, the later providers are not asked and no view model is
    // created. Every call yields a new MyStuffScreenViewModel because newInstance always uses new,
    // even when the providers return shared objects.
    return newInstance(isPhoneProvider.get(), baseUrlProvider.get(), v4ApiParaInterfaceProvider.get(), apiParaInterfaceProvider.get(), homeDataRepositoryProvider.get(), stateManagerProvider.get(), stbStatusProvider.get(), setTopBoxManagerProvider.get(), sharedStateManagerProvider.get(), recordingManagerProvider.get(), bookmarkRepositoryProvider.get(), downloadRepositoryProvider.get(), visualOnManagerProvider.get(), deviceManagerProvider.get(), authenticateDeviceProvider.get(), channelsManagerProvider.get(), featureToggleProvider.get());
  }

  /**
   * A static equivalent of the constructor. It builds a new factory on every call rather than
   * caching one, unlike the key factories in this package, which return a single held instance.
   */
  public static MyStuffScreenViewModel_Factory create(Provider<Boolean> isPhoneProvider,
      Provider<String> baseUrlProvider, Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<HomeDataApiInterface> homeDataRepositoryProvider,
      Provider<StateManagerInterface> stateManagerProvider,
      Provider<STBStatusRefreshable> stbStatusProvider,
      Provider<SetTopBoxManager> setTopBoxManagerProvider,
      Provider<SharedStateInterface> sharedStateManagerProvider,
      Provider<RecordingManager> recordingManagerProvider,
      Provider<BookmarkRepository> bookmarkRepositoryProvider,
      Provider<DownloadedRepoInterface> downloadRepositoryProvider,
      Provider<VisualOnManager> visualOnManagerProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<AuthenticateDevice> authenticateDeviceProvider,
      Provider<ChannelInterface> channelsManagerProvider,
      Provider<FeatureToggle> featureToggleProvider) {
    return new MyStuffScreenViewModel_Factory(isPhoneProvider, baseUrlProvider, v4ApiParaInterfaceProvider, apiParaInterfaceProvider, homeDataRepositoryProvider, stateManagerProvider, stbStatusProvider, setTopBoxManagerProvider, sharedStateManagerProvider, recordingManagerProvider, bookmarkRepositoryProvider, downloadRepositoryProvider, visualOnManagerProvider, deviceManagerProvider, authenticateDeviceProvider, channelsManagerProvider, featureToggleProvider);
  }

  /**
   * Maps its arguments one to one onto the view model constructor, with no defaults or
   * conversions. A change to that constructor's signature must be mirrored here and in get,
   * create, the constructor and the field list.
   */
  public static MyStuffScreenViewModel newInstance(boolean isPhone, String baseUrl,
      V4APIParaInterface v4ApiParaInterface, APIParaInterface apiParaInterface,
      HomeDataApiInterface homeDataRepository, StateManagerInterface stateManager,
      STBStatusRefreshable stbStatus, SetTopBoxManager setTopBoxManager,
      SharedStateInterface sharedStateManager, RecordingManager recordingManager,
      BookmarkRepository bookmarkRepository, DownloadedRepoInterface downloadRepository,
      VisualOnManager visualOnManager, DeviceManager deviceManager,
      AuthenticateDevice authenticateDevice, ChannelInterface channelsManager,
      FeatureToggle featureToggle) {
    return new MyStuffScreenViewModel(isPhone, baseUrl, v4ApiParaInterface, apiParaInterface, homeDataRepository, stateManager, stbStatus, setTopBoxManager, sharedStateManager, recordingManager, bookmarkRepository, downloadRepository, visualOnManager, deviceManager, authenticateDevice, channelsManager, featureToggle);
  }
}
