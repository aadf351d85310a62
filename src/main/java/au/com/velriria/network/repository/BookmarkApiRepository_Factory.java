/*
 * Factory for BookmarkApiRepository. Each call to get() returns a new repository. create() hands
 * out one shared factory, held in a nested holder class and built the first time that holder is
 * used.
 */
package au.com.velriria.network.repository;

import dagger.internal.Factory;

public final class BookmarkApiRepository_Factory implements Factory<BookmarkApiRepository> {
  @Override
  public BookmarkApiRepository get() {
    return newInstance();
  }

  public static BookmarkApiRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BookmarkApiRepository newInstance() {
    return new BookmarkApiRepository();
  }

  private static final class InstanceHolder {
    private static final BookmarkApiRepository_Factory INSTANCE = new BookmarkApiRepository_Factory();
  }
}
