/*
 * Sets a TVGuideParentFragment's viewModelFactory field to a value fetched from the stored
 * Provider on every injectMembers call. The static injectViewModelFactory writes the field
 * directly, without creating an injector. Whether fragments share one factory depends on how the
 * provider is scoped.
 */
package au.com.velriria.app.fetchepg;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TVGuideParentFragment_MembersInjector implements MembersInjector<TVGuideParentFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public TVGuideParentFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<TVGuideParentFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new TVGuideParentFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(TVGuideParentFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(TVGuideParentFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
