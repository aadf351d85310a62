/*
 * Hilt module that answers every AccountApiInterface injection in the singleton component with an
 * AccountRepository.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.network.repository.AccountApiInterface
import au.com.velriria.network.repository.AccountRepository

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class AccountRepositoryModule {
    @Binds
    abstract fun bindAccountRepository(
        impl: AccountRepository,
    ): AccountApiInterface
}
