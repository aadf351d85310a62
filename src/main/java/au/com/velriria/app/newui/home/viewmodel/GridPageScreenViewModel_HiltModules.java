/*
 * Registers GridPageScreenViewModel with Dagger multibindings: BindsModule adds it to a
 * string-keyed ViewModel map, and KeyModule adds the same key to a set of strings.
 */
package au.com.velriria.app.newui.home.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GridPageScreenViewModel_HiltModules {
  private GridPageScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keep this literal equal to the one KeyModule.provide returns; both are the class's fully
     * qualified name.
     */
    @Binds
    @IntoMap
    @StringKey("au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel")
    public abstract ViewModel binds(GridPageScreenViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "au.com.velriria.app.newui.home.viewmodel.GridPageScreenViewModel";
    }
  }
}
