/*
 * Supplies the DownloadSeriesViewModel key string from KeyModule.provide, checked by
 * Preconditions.checkNotNullFromProvides so that a null result throws at once. create returns a
 * single shared instance, built the first time the nested holder class is accessed.
 */
package au.com.velriria.app.newui.home.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DownloadSeriesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DownloadSeriesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DownloadSeriesViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DownloadSeriesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DownloadSeriesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
