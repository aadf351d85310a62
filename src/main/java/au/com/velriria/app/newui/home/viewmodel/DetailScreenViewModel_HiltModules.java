/*
 * Registers DetailScreenViewModel with Dagger in two ways. BindsModule binds it into a map of
 * ViewModel entries keyed by its fully qualified class name, and KeyModule contributes the same
 * name to a set of strings, so both strings must match.
 */
package au.com.velriria.app.newui.home.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DetailScreenViewModel_HiltModules {
  private DetailScreenViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("au.com.velriria.app.newui.home.viewmodel.DetailScreenViewModel")
    public abstract ViewModel binds(DetailScreenViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "au.com.velriria.app.newui.home.viewmodel.DetailScreenViewModel";
    }
  }
}
