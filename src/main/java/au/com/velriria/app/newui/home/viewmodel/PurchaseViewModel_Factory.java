/*
 * Builds PurchaseViewModel instances for Dagger from four providers: the base URL, the two API
 * parameter interfaces and the device manager. Each get asks the providers for values in
 * constructor order and passes them to newInstance, which always constructs a new view model.
 */
package au.com.velriria.app.newui.home.viewmodel;

import au.com.velriria.app.miscellaneous.APIParaInterface;
import au.com.velriria.app.miscellaneous.V4APIParaInterface;
import au.com.velriria.library.utility.common.DeviceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PurchaseViewModel_Factory implements Factory<PurchaseViewModel> {
  private final Provider<String> baseUrlProvider;

  private final Provider<V4APIParaInterface> v4ApiParaInterfaceProvider;

  private final Provider<APIParaInterface> apiParaInterfaceProvider;

  private final Provider<DeviceManager> deviceManagerProvider;

  public PurchaseViewModel_Factory(Provider<String> baseUrlProvider,
      Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<DeviceManager> deviceManagerProvider) {
    this.baseUrlProvider = baseUrlProvider;
    this.v4ApiParaInterfaceProvider = v4ApiParaInterfaceProvider;
    this.apiParaInterfaceProvider = apiParaInterfaceProvider;
    this.deviceManagerProvider = deviceManagerProvider;
  }

  @Override
  public PurchaseViewModel get() {
    // The providers are asked left to right, once each per call. If one throws, the later
    // providers are skipped and no view model is built.
    return newInstance(baseUrlProvider.get(), v4ApiParaInterfaceProvider.get(), apiParaInterfaceProvider.get(), deviceManagerProvider.get());
  }

  public static PurchaseViewModel_Factory create(Provider<String> baseUrlProvider,
      Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<DeviceManager> deviceManagerProvider) {
    return new PurchaseViewModel_Factory(baseUrlProvider, v4ApiParaInterfaceProvider, apiParaInterfaceProvider, deviceManagerProvider);
  }

  /**
   * Callers that already hold the four dependencies can use this directly. Its parameter order
   * must match PurchaseViewModel's constructor.
   */
  public static PurchaseViewModel newInstance(String baseUrl,
      V4APIParaInterface v4ApiParaInterface, APIParaInterface apiParaInterface,
      DeviceManager deviceManager) {
    return new PurchaseViewModel(baseUrl, v4ApiParaInterface, apiParaInterface, deviceManager);
  }
}
