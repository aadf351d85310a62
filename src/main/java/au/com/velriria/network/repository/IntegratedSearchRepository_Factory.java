/*
 * Factory for IntegratedSearchRepository. get() delegates to newInstance and so yields a new
 * repository every time. create() returns a single shared factory, built lazily in a nested holder
 * class.
 */
package au.com.velriria.network.repository;

import dagger.internal.Factory;

public final class IntegratedSearchRepository_Factory implements Factory<IntegratedSearchRepository> {
  @Override
  public IntegratedSearchRepository get() {
    return newInstance();
  }

  public static IntegratedSearchRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IntegratedSearchRepository newInstance() {
    return new IntegratedSearchRepository();
  }

  private static final class InstanceHolder {
    private static final IntegratedSearchRepository_Factory INSTANCE = new IntegratedSearchRepository_Factory();
  }
}
