/*
 * Builds DownloadedRepository objects for Dagger: get() asks the Context provider for a context on
 * each call and hands it to newInstance, so every get() returns a new repository, while create()
 * just wraps a provider in a factory.
 */
package au.com.velriria.library.video.download.repo;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadedRepository_Factory implements Factory<DownloadedRepository> {
  private final Provider<Context> contextProvider;

  public DownloadedRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadedRepository get() {
    return newInstance(contextProvider.get());
  }

  public static DownloadedRepository_Factory create(Provider<Context> contextProvider) {
    return new DownloadedRepository_Factory(contextProvider);
  }

  public static DownloadedRepository newInstance(Context context) {
    return new DownloadedRepository(context);
  }
}
