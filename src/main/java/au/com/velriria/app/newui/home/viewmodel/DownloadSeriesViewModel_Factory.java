/*
 * Creates DownloadSeriesViewModel instances on demand for Dagger. create passes four providers to
 * the constructor, which only stores them. Each get() call then asks all four for a value and
 * passes them, in the same order, to newInstance, which runs the view model constructor. No value
 * is kept between calls, so whether a dependency object is shared is up to its provider.
 */
package au.com.velriria.app.newui.home.viewmodel;

import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.video.download.repo.DownloadedRepoInterface;
import au.com.velriria.library.video.util.VisualOnManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadSeriesViewModel_Factory implements Factory<DownloadSeriesViewModel> {
  private final Provider<RefreshState> refreshStateProvider;

  private final Provider<BookmarkRepository> bookmarkRepositoryProvider;

  /**
   * Typed as the DownloadedRepoInterface interface, so any object bound to that interface can be
   * supplied.
   */
  private final Provider<DownloadedRepoInterface> downloadRepositoryProvider;

  private final Provider<VisualOnManager> visualOnManagerProvider;

  public DownloadSeriesViewModel_Factory(Provider<RefreshState> refreshStateProvider,
      Provider<BookmarkRepository> bookmarkRepositoryProvider,
      Provider<DownloadedRepoInterface> downloadRepositoryProvider,
      Provider<VisualOnManager> visualOnManagerProvider) {
    this.refreshStateProvider = refreshStateProvider;
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
    this.visualOnManagerProvider = visualOnManagerProvider;
  }

  @Override
  public DownloadSeriesViewModel get() {
    return newInstance(refreshStateProvider.get(), bookmarkRepositoryProvider.get(), downloadRepositoryProvider.get(), visualOnManagerProvider.get());
  }

  public static DownloadSeriesViewModel_Factory create(
      Provider<RefreshState> refreshStateProvider,
      Provider<BookmarkRepository> bookmarkRepositoryProvider,
      Provider<DownloadedRepoInterface> downloadRepositoryProvider,
      Provider<VisualOnManager> visualOnManagerProvider) {
    return new DownloadSeriesViewModel_Factory(refreshStateProvider, bookmarkRepositoryProvider, downloadRepositoryProvider, visualOnManagerProvider);
  }

  /**
   * Lets callers with values already resolved build the view model without any provider, so
   * argument order must match the constructor.
   */
  public static DownloadSeriesViewModel newInstance(RefreshState refreshState,
      BookmarkRepository bookmarkRepository, DownloadedRepoInterface downloadRepository,
      VisualOnManager visualOnManager) {
    return new DownloadSeriesViewModel(refreshState, bookmarkRepository, downloadRepository, visualOnManager);
  }
}
