/*
 * Factory for HomeDataRepository. get() builds a new repository on each call, while create()
 * always returns the same factory, which a nested holder class creates on first use.
 */
package au.com.velriria.network.repository;

import dagger.internal.Factory;

public final class HomeDataRepository_Factory implements Factory<HomeDataRepository> {
  @Override
  public HomeDataRepository get() {
    return newInstance();
  }

  public static HomeDataRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HomeDataRepository newInstance() {
    return new HomeDataRepository();
  }

  private static final class InstanceHolder {
    private static final HomeDataRepository_Factory INSTANCE = new HomeDataRepository_Factory();
  }
}
