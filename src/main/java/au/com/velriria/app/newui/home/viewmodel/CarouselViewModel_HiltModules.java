/*
 * Registers CarouselViewModel with Dagger in two ways. BindsModule puts it into a map of ViewModel
 * bindings keyed by its fully qualified class name, and KeyModule adds that same name to a set of
 * strings, so the two strings must stay identical.
 */
package au.com.velriria.app.newui.home.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CarouselViewModel_HiltModules {
  private CarouselViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("au.com.velriria.app.newui.home.viewmodel.CarouselViewModel")
    public abstract ViewModel binds(CarouselViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "au.com.velriria.app.newui.home.viewmodel.CarouselViewModel";
    }
  }
}
