/*
 * Dagger members injector for Home: it keeps a provider of ViewModelProvider.Factory, and each
 * injectMembers call fetches one factory from that provider and assigns it to the instance's
 * viewModelFactory field.
 */
package au.com.velriria.app.fragment;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Home_MembersInjector implements MembersInjector<Home> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public Home_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<Home> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new Home_MembersInjector(viewModelFactoryProvider);
    }

    @Override
    public void injectMembers(Home instance) {
        Home_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    /**
     * The instance writes the field directly, so Home.viewModelFactory must be visible from this
     * package. Being static, it also lets a caller hand in a factory without going through a
     * provider.
     */
    public static void injectViewModelFactory(Home instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
