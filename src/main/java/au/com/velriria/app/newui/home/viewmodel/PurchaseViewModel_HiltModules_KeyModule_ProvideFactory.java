/*
 * Exposes KeyModule's PurchaseViewModel class-name string as a Dagger Factory. get delegates to
 * provide, which passes the module's result through checkNotNullFromProvides, so a null result
 * fails at once.
 */
package au.com.velriria.app.newui.home.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PurchaseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PurchaseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PurchaseViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Initialised lazily on the first call to create. The JVM's class initialisation makes the
   * single stateless instance shared without locking.
   */
  private static final class InstanceHolder {
    private static final PurchaseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PurchaseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
