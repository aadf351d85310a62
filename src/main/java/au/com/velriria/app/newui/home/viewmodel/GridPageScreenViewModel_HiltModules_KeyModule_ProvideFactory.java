/*
 * Hands the GridPageScreenViewModel key string to Dagger as a Factory<String>: get and provide
 * both return KeyModule.provide after a not-null check, and create always returns one shared
 * instance.
 */
package au.com.velriria.app.newui.home.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GridPageScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static GridPageScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(GridPageScreenViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class defers creating that instance until create first reads it.
   */
  private static final class InstanceHolder {
    private static final GridPageScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GridPageScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
