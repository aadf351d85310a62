/*
 * Hilt module that answers every UserBookmarkRepo injection in the singleton component with a
 * BookmarkRepository.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.manager.UserBookmarkRepo

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class BookmarkRepositoryModule {
    @Binds
    abstract fun bindBookmarkRepository(
        impl: BookmarkRepository,
    ): UserBookmarkRepo
}
