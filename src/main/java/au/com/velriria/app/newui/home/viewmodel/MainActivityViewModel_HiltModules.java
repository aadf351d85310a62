/*
 * Registers MainActivityViewModel with Dagger multibindings: BindsModule adds it to a string-keyed
 * ViewModel map, and KeyModule adds that same key to a set of strings.
 */
package au.com.velriria.app.newui.home.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainActivityViewModel_HiltModules {
  private MainActivityViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Must equal the literal returned by KeyModule.provide, which is the view model's fully
     * qualified name.
     */
    @Binds
    @IntoMap
    @StringKey("au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel")
    public abstract ViewModel binds(MainActivityViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel";
    }
  }
}
