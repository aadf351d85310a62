/*
 * Creates CarouselViewModel instances on demand for Dagger. The constructor, reached through the
 * static create method, stores one Provider per dependency. Each get() call asks every provider
 * for a value in turn and passes the results to newInstance, which runs the view model
 * constructor. Nothing is cached between calls, so whether two view models share a dependency
 * object is decided by the provider behind it. newInstance can also be called directly with values
 * already in hand.
 */
package au.com.velriria.app.newui.home.viewmodel;

import au.com.velriria.app.newui.SharedStateInterface;
import au.com.velriria.app.service.FeatureToggle;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.network.model.home.CarouselSection;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CarouselViewModel_Factory implements Factory<CarouselViewModel> {
  private final Provider<CarouselSection> carouselTabProvider;

  /**
   * Yields a boxed Boolean that get() unboxes into the primitive isPhone parameter of newInstance,
   * so a provider returning null would throw NullPointerException there.
   */
  private final Provider<Boolean> isPhoneProvider;

  private final Provider<SharedStateInterface> sharedStateManagerProvider;

  private final Provider<ChannelsManager> channelsManagerProvider;

  private final Provider<FeatureToggle> featureToggleProvider;

  public CarouselViewModel_Factory(Provider<CarouselSection> carouselTabProvider,
      Provider<Boolean> isPhoneProvider, Provider<SharedStateInterface> sharedStateManagerProvider,
      Provider<ChannelsManager> channelsManagerProvider,
      Provider<FeatureToggle> featureToggleProvider) {
    this.carouselTabProvider = carouselTabProvider;
    this.isPhoneProvider = isPhoneProvider;
    this.sharedStateManagerProvider = sharedStateManagerProvider;
    this.channelsManagerProvider = channelsManagerProvider;
    this.featureToggleProvider = featureToggleProvider;
  }

  @Override
  public CarouselViewModel get() {
    // Arguments go in the same order as the parameters of newInstance.
    return newInstance(carouselTabProvider.get(), isPhoneProvider.get(), sharedStateManagerProvider.get(), channelsManagerProvider.get(), featureToggleProvider.get());
  }

  public static CarouselViewModel_Factory create(
      Provider<CarouselSection> carouselTabProvider, Provider<Boolean> isPhoneProvider,
      Provider<SharedStateInterface> sharedStateManagerProvider,
      Provider<ChannelsManager> channelsManagerProvider,
      Provider<FeatureToggle> featureToggleProvider) {
    return new CarouselViewModel_Factory(carouselTabProvider, isPhoneProvider, sharedStateManagerProvider, channelsManagerProvider, featureToggleProvider);
  }

  public static CarouselViewModel newInstance(CarouselSection carouselTab, boolean isPhone,
      SharedStateInterface sharedStateManager, ChannelsManager channelsManager,
      FeatureToggle featureToggle) {
    return new CarouselViewModel(carouselTab, isPhone, sharedStateManager, channelsManager, featureToggle);
  }
}
