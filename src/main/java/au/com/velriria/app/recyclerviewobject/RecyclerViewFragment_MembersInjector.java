/*
 * Injects RecyclerViewFragment for Dagger. On each call, injectMembers asks the stored provider
 * for a ViewModelProvider.Factory and writes it into the fragment's viewModelFactory field.
 */
package au.com.velriria.app.recyclerviewobject;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecyclerViewFragment_MembersInjector implements MembersInjector<RecyclerViewFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public RecyclerViewFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<RecyclerViewFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new RecyclerViewFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(RecyclerViewFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * This static form assigns a factory directly without going through a provider, and it
   * overwrites any value already in the field.
   */
  public static void injectViewModelFactory(RecyclerViewFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
