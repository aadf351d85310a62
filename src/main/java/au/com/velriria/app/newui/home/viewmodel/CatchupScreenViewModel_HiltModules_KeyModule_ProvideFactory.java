/*
 * Supplies the CatchupScreenViewModel key string from KeyModule.provide, checked by
 * Preconditions.checkNotNullFromProvides so that a null result throws at once. create hands back a
 * single shared instance, built the first time the nested holder class is accessed.
 */
package au.com.velriria.app.newui.home.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CatchupScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CatchupScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CatchupScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CatchupScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CatchupScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
