/*
 * Creates DetailScreenViewModel instances on demand for Dagger. The constructor, usually reached
 * through create, keeps nine providers without calling them. On every call, get() asks each one
 * for a value and feeds the results, in the order the fields are declared, to newInstance, which
 * runs the view model constructor. No result is cached, so reuse of a dependency across view
 * models depends only on how its provider is bound. Unlike the carousel and catch-up factories, it
 * takes no phone flag, so no unboxing happens in get().
 */
package au.com.velriria.app.newui.home.viewmodel;

import android.content.pm.PackageManager;

import au.com.eldatra.thirdparty.ThirdPartyAppInfo;
import au.com.velriria.app.miscellaneous.APIParaInterface;
import au.com.velriria.app.miscellaneous.V4APIParaInterface;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.network.repository.IntegratedSearchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailScreenViewModel_Factory implements Factory<DetailScreenViewModel> {
  /**
   * Supplies the value handed to the view model as baseUrl, and it is the only String dependency.
   */
  private final Provider<String> baseUrlProvider;

  private final Provider<V4APIParaInterface> v4ApiParaInterfaceProvider;

  private final Provider<APIParaInterface> apiParaInterfaceProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  private final Provider<IntegratedSearchRepository> integratedSearchRepositoryProvider;

  /**
   * Typed as the DownloadedRepository class, not the DownloadedRepoInterface used by the catch-up
   * and download-series factories, so Dagger needs a binding for this concrete type.
   */
  private final Provider<DownloadedRepository> downloadRepositoryProvider;

  private final Provider<SetTopBoxManager> setTopBoxManagerProvider;

  private final Provider<ThirdPartyAppInfo> thirdPartyAppInfoProvider;

  /**
   * Supplies the Android PackageManager, a platform object, as the last constructor argument.
   */
  private final Provider<PackageManager> packageManagerProvider;

  public DetailScreenViewModel_Factory(Provider<String> baseUrlProvider,
      Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<IntegratedSearchRepository> integratedSearchRepositoryProvider,
      Provider<DownloadedRepository> downloadRepositoryProvider,
      Provider<SetTopBoxManager> setTopBoxManagerProvider,
      Provider<ThirdPartyAppInfo> thirdPartyAppInfoProvider,
      Provider<PackageManager> packageManagerProvider) {
    this.baseUrlProvider = baseUrlProvider;
    this.v4ApiParaInterfaceProvider = v4ApiParaInterfaceProvider;
    this.apiParaInterfaceProvider = apiParaInterfaceProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.integratedSearchRepositoryProvider = integratedSearchRepositoryProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.setTopBoxManagerProvider = setTopBoxManagerProvider;
    this.thirdPartyAppInfoProvider = thirdPartyAppInfoProvider;
    this.packageManagerProvider = packageManagerProvider;
  }

  @Override
  public DetailScreenViewModel get() {
    // All nine providers are queried again on each call, and the arguments line up one to one with
    // the parameters of newInstance.
    return newInstance(baseUrlProvider.get(), v4ApiParaInterfaceProvider.get(), apiParaInterfaceProvider.get(), deviceManagerProvider.get(), integratedSearchRepositoryProvider.get(), downloadRepositoryProvider.get(), setTopBoxManagerProvider.get(), thirdPartyAppInfoProvider.get(), packageManagerProvider.get());
  }

  /**
   * Only forwards the providers to the constructor; no dependency is resolved until get() runs.
   */
  public static DetailScreenViewModel_Factory create(Provider<String> baseUrlProvider,
      Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<IntegratedSearchRepository> integratedSearchRepositoryProvider,
      Provider<DownloadedRepository> downloadRepositoryProvider,
      Provider<SetTopBoxManager> setTopBoxManagerProvider,
      Provider<ThirdPartyAppInfo> thirdPartyAppInfoProvider,
      Provider<PackageManager> packageManagerProvider) {
    return new DetailScreenViewModel_Factory(baseUrlProvider, v4ApiParaInterfaceProvider, apiParaInterfaceProvider, deviceManagerProvider, integratedSearchRepositoryProvider, downloadRepositoryProvider, setTopBoxManagerProvider, thirdPartyAppInfoProvider, packageManagerProvider);
  }

  /**
   * Builds the view model from values already resolved, bypassing every provider, so argument
   * order must match the view model constructor.
   */
  public static DetailScreenViewModel newInstance(String baseUrl,
      V4APIParaInterface v4ApiParaInterface, APIParaInterface apiParaInterface,
      DeviceManager deviceManager, IntegratedSearchRepository integratedSearchRepository,
      DownloadedRepository downloadRepository, SetTopBoxManager setTopBoxManager,
      ThirdPartyAppInfo thirdPartyAppInfo, PackageManager packageManager) {
    return new DetailScreenViewModel(baseUrl, v4ApiParaInterface, apiParaInterface, deviceManager, integratedSearchRepository, downloadRepository, setTopBoxManager, thirdPartyAppInfo, packageManager);
  }
}
