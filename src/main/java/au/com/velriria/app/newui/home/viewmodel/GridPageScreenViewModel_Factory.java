/*
 * Builds GridPageScreenViewModel objects for a Dagger graph from nine javax.inject.Provider
 * instances, one per constructor argument. The constructor and create only store the providers, so
 * nothing is looked up until get runs. get asks every provider for a value and passes the results,
 * in constructor order, to newInstance, which calls the view model constructor directly. Callers
 * that already hold the dependencies can call newInstance and skip the providers entirely. The
 * final providers are the only state, so one factory can serve any number of get calls.
 */
package au.com.velriria.app.newui.home.viewmodel;

import au.com.velriria.app.miscellaneous.APIParaInterface;
import au.com.velriria.app.miscellaneous.V4APIParaInterface;
import au.com.velriria.app.newui.SharedStateInterface;
import au.com.velriria.app.service.FeatureToggle;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.utility.uistate.STBStatusRefreshable;
import au.com.velriria.network.repository.HomeDataApiInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GridPageScreenViewModel_Factory implements Factory<GridPageScreenViewModel> {
  /**
   * Typed as a boxed Boolean while newInstance takes a primitive boolean, so get unboxes it; a
   * provider returning null would throw NullPointerException there, before the view model is
   * built.
   */
  private final Provider<Boolean> isPhoneProvider;

  private final Provider<V4APIParaInterface> v4ApiParaInterfaceProvider;

  private final Provider<APIParaInterface> apiParaInterfaceProvider;

  private final Provider<HomeDataApiInterface> homeDataRepositoryProvider;

  private final Provider<StateManager> stateManagerProvider;

  private final Provider<SetTopBoxManager> setTopBoxManagerProvider;

  private final Provider<SharedStateInterface> sharedStateManagerProvider;

  private final Provider<STBStatusRefreshable> stbStatusProvider;

  private final Provider<FeatureToggle> featureToggleProvider;

  public GridPageScreenViewModel_Factory(Provider<Boolean> isPhoneProvider,
      Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<HomeDataApiInterface> homeDataRepositoryProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<SetTopBoxManager> setTopBoxManagerProvider,
      Provider<SharedStateInterface> sharedStateManagerProvider,
      Provider<STBStatusRefreshable> stbStatusProvider,
      Provider<FeatureToggle> featureToggleProvider) {
    this.isPhoneProvider = isPhoneProvider;
    this.v4ApiParaInterfaceProvider = v4ApiParaInterfaceProvider;
    this.apiParaInterfaceProvider = apiParaInterfaceProvider;
    this.homeDataRepositoryProvider = homeDataRepositoryProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.setTopBoxManagerProvider = setTopBoxManagerProvider;
    this.sharedStateManagerProvider = sharedStateManagerProvider;
    this.stbStatusProvider = stbStatusProvider;
    this.featureToggleProvider = featureToggleProvider;
  }

  @Override
  public GridPageScreenViewModel get() {
    // Java evaluates these arguments left to right, so the providers are asked in exactly this
    // order on every call; whether two calls share an object depends on how each provider is
    // bound, not on this class.
    return newInstance(isPhoneProvider.get(), v4ApiParaInterfaceProvider.get(), apiParaInterfaceProvider.get(), homeDataRepositoryProvider.get(), stateManagerProvider.get(), setTopBoxManagerProvider.get(), sharedStateManagerProvider.get(), stbStatusProvider.get(), featureToggleProvider.get());
  }

  public static GridPageScreenViewModel_Factory create(Provider<Boolean> isPhoneProvider,
      Provider<V4APIParaInterface> v4ApiParaInterfaceProvider,
      Provider<APIParaInterface> apiParaInterfaceProvider,
      Provider<HomeDataApiInterface> homeDataRepositoryProvider,
      Provider<StateManager> stateManagerProvider,
      Provider<SetTopBoxManager> setTopBoxManagerProvider,
      Provider<SharedStateInterface> sharedStateManagerProvider,
      Provider<STBStatusRefreshable> stbStatusProvider,
      Provider<FeatureToggle> featureToggleProvider) {
    return new GridPageScreenViewModel_Factory(isPhoneProvider, v4ApiParaInterfaceProvider, apiParaInterfaceProvider, homeDataRepositoryProvider, stateManagerProvider, setTopBoxManagerProvider, sharedStateManagerProvider, stbStatusProvider, featureToggleProvider);
  }

  /**
   * Argument order here must mirror the GridPageScreenViewModel constructor; adding or reordering
   * a dependency there means changing this signature, the fields, the constructor, create and get
   * together.
   */
  public static GridPageScreenViewModel newInstance(boolean isPhone,
      V4APIParaInterface v4ApiParaInterface, APIParaInterface apiParaInterface,
      HomeDataApiInterface homeDataRepository, StateManager stateManager,
      SetTopBoxManager setTopBoxManager, SharedStateInterface sharedStateManager,
      STBStatusRefreshable stbStatus, FeatureToggle featureToggle) {
    return new GridPageScreenViewModel(isPhone, v4ApiParaInterface, apiParaInterface, homeDataRepository, stateManager, setTopBoxManager, sharedStateManager, stbStatus, featureToggle);
  }
}
