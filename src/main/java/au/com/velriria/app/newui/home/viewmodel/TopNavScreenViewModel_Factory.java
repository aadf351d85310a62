/*
 * Builds TopNavScreenViewModel instances for Dagger from eleven providers, one for each
 * constructor parameter. The providers are stored at construction, and each get asks every
 * provider for a value in parameter order and passes the values to newInstance, which constructs
 * the view model. Unlike the MyStuffScreenViewModel factory, this one takes no base URL and asks
 * for the concrete StateManager, DownloadedRepository and ChannelsManager classes, so the
 * dependency graph must bind those exact types.
 */
package au.com.velriria.app.newui.home.viewmodel;

import au.com.velriria.app.miscellaneous.APIParaInterface;
import au.com.velriria.app.miscellaneous.V4APIParaInterface;
import au.com.velriria.app.newui.SharedStateInterface;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.uistate.STBStatusRefreshable;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.network.repository.HomeDataApiInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopNavScreenViewModel_Factory implements Factory<TopNavScreenViewModel> {
  /**
   * get unboxes this Boolean for newInstance's primitive parameter, so a null value throws
   * NullPointerException before construction.
   */
  private final Provider<Boolean> isPhoneProvider;

  private final Provider<V4APIParaInterface> v4ApiParaInterfaceProvider;

  private final Provider<APIParaInterface> apiParaInterfaceProvider;

  private final Provider<HomeDataApiInterface> homeDataRepositoryProvider;

  /**
   * Keyed on the concrete StateManager class, so Dagger needs a binding for StateManager itself,
   * and a binding for a different type does not satisfy it.
   */
  private final Provider<StateManager> stateManagerProvider;

  private final Provider<SetTopBoxManager> setTopBoxManagerProvider;

  private final Provider<SharedStateInterface> sharedStateManagerProvider;

  private final Provider<STBStatusRefreshable> stbStatusProvider;

  private final Provider<DownloadedRepository> downloadRepositoryProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<ChannelsManager> channelsManagerProvider;

  /**
   * Stores the providers without calling them or checking them for null. Here the stbStatus
   * provider comes after sharedStateManager, an order that differs from the MyStuffScreenViewModel
   * factory, so match parameters by type and name rather than by position when comparing the two.
   */
  public TopNavScreenViewModel_Factory(Provider<Boolean> isPhoneProvider,
      Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<HomeDataApiInterface> homeDataRepositoryProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<SetTopBoxManager> setTopBoxManagerProvider,
      Provider<SharedStateInterface> sharedStateManagerProvider,
      Provider<STBStatusRefreshable> stbStatusProvider,
      Provider<DownloadedRepository> downloadRepositoryProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<ChannelsManager> channelsManagerProvider) {
    this.isPhoneProvider = isPhoneProvider;
    this.v4ApiParaInterfaceProvider = v4ApiParaInterfaceProvider;
    this.apiParaInterfaceProvider = apiParaInterfaceProvider;
    this.homeDataRepositoryProvider = homeDataRepositoryProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.setTopBoxManagerProvider = setTopBoxManagerProvider;
    this.sharedStateManagerProvider = sharedStateManagerProvider;
    this.stbStatusProvider = stbStatusProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.channelsManagerProvider = channelsManagerProvider;
  }

  @Override
  public TopNavScreenViewModel get() {
    // Arguments are evaluated left to right, so each provider is asked once per call in this
    // order. A provider that throws stops the call before later providers run, and no view model
    // is built. Each successful call returns a new instance.
    return newInstance(isPhoneProvider.get(), v4ApiParaInterfaceProvider.get(), apiParaInterfaceProvider.get(), homeDataRepositoryProvider.get(), stateManagerProvider.get(), setTopBoxManagerProvider.get(), sharedStateManagerProvider.get(), stbStatusProvider.get(), downloadRepositoryProvider.get(), deviceManagerProvider.get(), channelsManagerProvider.get());
  }

  /**
   * A static equivalent of the constructor that returns a new factory on each call, with no
   * caching.
   */
  public static TopNavScreenViewModel_Factory create(Provider<Boolean> isPhoneProvider,
      Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<HomeDataApiInterface> homeDataRepositoryProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<SetTopBoxManager> setTopBoxManagerProvider,
      Provider<SharedStateInterface> sharedStateManagerProvider,
      Provider<STBStatusRefreshable> stbStatusProvider,
      Provider<DownloadedRepository> downloadRepositoryProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<ChannelsManager> channelsManagerProvider) {
    return new TopNavScreenViewModel_Factory(isPhoneProvider, v4ApiParaInterfaceProvider, apiParaInterfaceProvider, homeDataRepositoryProvider, stateManagerProvider, setTopBoxManagerProvider, sharedStateManagerProvider, stbStatusProvider, downloadRepositoryProvider, deviceManagerProvider, channelsManagerProvider);
  }

  /**
   * Passes its arguments straight to the TopNavScreenViewModel constructor in the same order. Any
   * change to that constructor must be mirrored here, in get, in create and in the fields.
   */
  public static TopNavScreenViewModel newInstance(boolean isPhone,
      V4APIParaInterface v4ApiParaInterface, APIParaInterface apiParaInterface,
      HomeDataApiInterface homeDataRepository, StateManager stateManager,
      SetTopBoxManager setTopBoxManager, SharedStateInterface sharedStateManager,
      STBStatusRefreshable stbStatus, DownloadedRepository downloadRepository,
      DeviceManager deviceManager, ChannelsManager channelsManager) {
    return new TopNavScreenViewModel(isPhone, v4ApiParaInterface, apiParaInterface, homeDataRepository, stateManager, setTopBoxManager, sharedStateManager, stbStatus, downloadRepository, deviceManager, channelsManager);
  }
}
