/*
 * Fills LandingPage's injected viewModelFactory field: create wraps a provider, and injectMembers
 * gets a factory from that provider on each call and assigns it through injectViewModelFactory.
 */
package au.com.velriria.app.activity;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LandingPage_MembersInjector implements MembersInjector<LandingPage> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public LandingPage_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<LandingPage> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new LandingPage_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(LandingPage instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * Assigns the field directly, so viewModelFactory must stay non-private and in this package.
   */
  public static void injectViewModelFactory(
      LandingPage instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
