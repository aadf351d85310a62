/*
 * Dagger factory that builds a V4APIParameterImpl from the Context supplied by contextProvider,
 * either through get or through the static newInstance.
 */
package au.com.velriria.app.miscellaneous;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class V4APIParameterImpl_Factory implements Factory<V4APIParameterImpl> {
  private final Provider<Context> contextProvider;

  public V4APIParameterImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Each call fetches a Context from the provider and returns a new instance; nothing is cached.
   */
  @Override
  public V4APIParameterImpl get() {
    return newInstance(contextProvider.get());
  }

  public static V4APIParameterImpl_Factory create(Provider<Context> contextProvider) {
    return new V4APIParameterImpl_Factory(contextProvider);
  }

  public static V4APIParameterImpl newInstance(Context context) {
    return new V4APIParameterImpl(context);
  }
}
