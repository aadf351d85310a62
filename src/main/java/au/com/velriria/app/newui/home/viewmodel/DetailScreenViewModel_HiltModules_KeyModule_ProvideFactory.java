/*
 * Supplies the DetailScreenViewModel key string from KeyModule.provide, checked by
 * Preconditions.checkNotNullFromProvides so that a null result throws at once. create returns a
 * single shared instance, built the first time the nested holder class is accessed.
 */
package au.com.velriria.app.newui.home.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DetailScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DetailScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DetailScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DetailScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DetailScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
