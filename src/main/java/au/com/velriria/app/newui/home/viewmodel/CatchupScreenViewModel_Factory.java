/*
 * Creates CatchupScreenViewModel instances on demand for Dagger. create forwards eight providers
 * to the constructor, which only stores them. Nothing is resolved until get(), which asks each
 * provider once per call, in declaration order, and hands the values to newInstance to run the
 * view model constructor. Because no value is cached, each view model gets whatever its providers
 * return at that moment, whether fresh or shared. Callers holding ready values can skip the
 * providers and call newInstance directly.
 */
package au.com.velriria.app.newui.home.viewmodel;

import au.com.velriria.app.miscellaneous.APIParaInterface;
import au.com.velriria.app.miscellaneous.V4APIParaInterface;
import au.com.velriria.app.newui.SharedStateInterface;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.video.download.repo.DownloadedRepoInterface;
import au.com.velriria.network.repository.HomeDataApiInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatchupScreenViewModel_Factory implements Factory<CatchupScreenViewModel> {
  /**
   * Supplies a boxed Boolean that get() unboxes into the primitive isPhone argument, so a null
   * from this provider throws NullPointerException while the view model is being built.
   */
  private final Provider<Boolean> isPhoneProvider;

  /**
   * This is the only String dependency here, and it is passed to the view model as baseUrl.
   */
  private final Provider<String> baseUrlProvider;

  private final Provider<V4APIParaInterface> v4ApiParaInterfaceProvider;

  private final Provider<APIParaInterface> apiParaInterfaceProvider;

  /**
   * Declared as the HomeDataApiInterface type, so Dagger must hold a binding for that exact
   * interface.
   */
  private final Provider<HomeDataApiInterface> homeDataRepositoryProvider;

  private final Provider<DownloadedRepoInterface> downloadRepositoryProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<SharedStateInterface> sharedStateManagerProvider;

  public CatchupScreenViewModel_Factory(Provider<Boolean> isPhoneProvider,
      Provider<String> baseUrlProvider, Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<HomeDataApiInterface> homeDataRepositoryProvider,
      Provider<DownloadedRepoInterface> downloadRepositoryProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<SharedStateInterface> sharedStateManagerProvider) {
    this.isPhoneProvider = isPhoneProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.v4ApiParaInterfaceProvider = v4ApiParaInterfaceProvider;
    this.apiParaInterfaceProvider = apiParaInterfaceProvider;
    this.homeDataRepositoryProvider = homeDataRepositoryProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.sharedStateManagerProvider = sharedStateManagerProvider;
  }

  @Override
  public CatchupScreenViewModel get() {
    return newInstance(isPhoneProvider.get(), baseUrlProvider.get(), v4ApiParaInterfaceProvider.get(), apiParaInterfaceProvider.get(), homeDataRepositoryProvider.get(), downloadRepositoryProvider.get(), deviceManagerProvider.get(), sharedStateManagerProvider.get());
  }

  /**
   * Takes providers rather than values, so calling it resolves no dependency; that happens later,
   * in get().
   */
  public static CatchupScreenViewModel_Factory create(Provider<Boolean> isPhoneProvider,
      Provider<String> baseUrlProvider, Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<HomeDataApiInterface> homeDataRepositoryProvider,
      Provider<DownloadedRepoInterface> downloadRepositoryProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<SharedStateInterface> sharedStateManagerProvider) {
    return new CatchupScreenViewModel_Factory(isPhoneProvider, baseUrlProvider, v4ApiParaInterfaceProvider, apiParaInterfaceProvider, homeDataRepositoryProvider, downloadRepositoryProvider, deviceManagerProvider, sharedStateManagerProvider);
  }

  /**
   * Argument order must match the view model constructor, and the object arguments are passed
   * through unchanged.
   */
  public static CatchupScreenViewModel newInstance(boolean isPhone, String baseUrl,
      V4APIParaInterface v4ApiParaInterface, APIParaInterface apiParaInterface,
      HomeDataApiInterface homeDataRepository, DownloadedRepoInterface downloadRepository,
      DeviceManager deviceManager, SharedStateInterface sharedStateManager) {
    return new CatchupScreenViewModel(isPhone, baseUrl, v4ApiParaInterface, apiParaInterface, homeDataRepository, downloadRepository, deviceManager, sharedStateManager);
  }
}
