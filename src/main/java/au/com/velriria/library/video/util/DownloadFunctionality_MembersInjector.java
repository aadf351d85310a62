/*
 * Supplies DownloadFunctionality with a DownloadedItemDao: create wraps a Provider, and each
 * injectMembers call asks it for a dao and stores it in the instance's dao field through
 * injectDao.
 */
package au.com.velriria.library.video.util;

import au.com.velriria.library.video.download.repo.DownloadedItemDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadFunctionality_MembersInjector implements MembersInjector<DownloadFunctionality> {
  private final Provider<DownloadedItemDao> daoProvider;

  public DownloadFunctionality_MembersInjector(Provider<DownloadedItemDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  public static MembersInjector<DownloadFunctionality> create(Provider<DownloadedItemDao> daoProvider) {
    return new DownloadFunctionality_MembersInjector(daoProvider);
  }

  @Override
  public void injectMembers(DownloadFunctionality instance) {
    // provider.get() runs on every injection, so the provider's scoping decides whether instances
    // share one dao.
    injectDao(instance, daoProvider.get());
  }

  public static void injectDao(DownloadFunctionality instance, DownloadedItemDao dao) {
    instance.dao = dao;
  }
}
