/*
 * Hilt module, installed in the singleton component, that makes Dagger supply DownloadedRepository
 * wherever DownloadedRepoInterface is injected.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.library.video.download.repo.DownloadedRepoInterface
import au.com.velriria.library.video.download.repo.DownloadedRepository
import dagger.Binds
import dagger.Module

@Module
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
abstract class DownloadedRepositoryModule {

    @Binds
    abstract fun bindDownloadedRepository(impl: DownloadedRepository): DownloadedRepoInterface
}
