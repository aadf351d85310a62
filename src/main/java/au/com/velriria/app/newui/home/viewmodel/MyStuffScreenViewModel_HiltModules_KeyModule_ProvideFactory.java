/*
 * Exposes KeyModule's class-name string as a Dagger Factory. get delegates to the static provide,
 * which passes the module's result through checkNotNullFromProvides, so a null result throws
 * instead of entering the set.
 */
package au.com.velriria.app.newui.home.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MyStuffScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MyStuffScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MyStuffScreenViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initialises this holder class on the first call to create, which gives one shared,
   * stateless instance without explicit synchronisation.
   */
  private static final class InstanceHolder {
    private static final MyStuffScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyStuffScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
