/*
 * Registers MyStuffScreenViewModel with Dagger multibindings under its fully qualified class name.
 * BindsModule adds the view model to a Map<String, ViewModel> keyed by that name, and KeyModule
 * adds the same name to a Set<String>.
 */
package au.com.velriria.app.newui.home.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MyStuffScreenViewModel_HiltModules {
  private MyStuffScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel")
    public abstract ViewModel binds(MyStuffScreenViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the StringKey in BindsModule character for character, so the set entry and the
      // map key name the same view model.
      return "au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel";
    }
  }
}
