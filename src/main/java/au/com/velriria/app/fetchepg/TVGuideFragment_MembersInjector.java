/*
 * Sets a TVGuideFragment's viewModelFactory field to a value taken from the stored Provider. The
 * static injectViewModelFactory writes that field directly, without an injector instance.
 */
package au.com.velriria.app.fetchepg;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TVGuideFragment_MembersInjector implements MembersInjector<TVGuideFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public TVGuideFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TVGuideFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new TVGuideFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TVGuideFragment instance) {
    // The provider is queried on every injection, so whether fragments share one factory depends
    // on the provider.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(TVGuideFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
