/*
 * Dagger factory for SetTopBoxManager: get() reads a Context from the injected provider and passes
 * it to newInstance, so each call constructs a new manager rather than reusing one.
 */
package au.com.velriria.library.app.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetTopBoxManager_Factory implements Factory<SetTopBoxManager> {
  private final Provider<Context> contextProvider;

  public SetTopBoxManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SetTopBoxManager get() {
    return newInstance(contextProvider.get());
  }

  public static SetTopBoxManager_Factory create(Provider<Context> contextProvider) {
    return new SetTopBoxManager_Factory(contextProvider);
  }

  public static SetTopBoxManager newInstance(Context context) {
    return new SetTopBoxManager(context);
  }
}
