/*
 * Builds AuthenticateDevice instances for Dagger from a Context provider and a BookmarkRepository
 * provider. Each get() call asks both providers for values and passes them to the constructor
 * through newInstance, so whether dependencies are shared between instances depends on how the
 * providers are scoped.
 */
package au.com.velriria.library.app.task.server;

import android.content.Context;

import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticateDevice_Factory implements Factory<AuthenticateDevice> {
  private final Provider<Context> contextProvider;

  private final Provider<BookmarkRepository> bookmarkRepositoryProvider;

  public AuthenticateDevice_Factory(
      Provider<Context> contextProvider,
      Provider<BookmarkRepository> bookmarkRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
  }

  @Override
  public AuthenticateDevice get() {
    // Each call produces a new AuthenticateDevice, even when the providers hand back the same
    // dependencies.
    return newInstance(contextProvider.get(), bookmarkRepositoryProvider.get());
  }

  /**
   * Only stores the providers and calls neither of them, so nothing is built before get().
   */
  public static AuthenticateDevice_Factory create(
      Provider<Context> contextProvider,
      Provider<BookmarkRepository> bookmarkRepositoryProvider) {
    return new AuthenticateDevice_Factory(contextProvider, bookmarkRepositoryProvider);
  }

  /**
   * Skips the providers, for callers that already hold both dependencies.
   */
  public static AuthenticateDevice newInstance(Context context,
      BookmarkRepository bookmarkRepository) {
    return new AuthenticateDevice(context, bookmarkRepository);
  }
}
