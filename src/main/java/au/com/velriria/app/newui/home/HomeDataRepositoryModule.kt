/*
 * Registers a Hilt binding in the app-wide singleton component, so every injection of
 * HomeDataApiInterface resolves to HomeDataRepository.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.network.repository.HomeDataApiInterface
import au.com.velriria.network.repository.HomeDataRepository

import dagger.Binds
import dagger.Module

@Module
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
abstract class HomeDataRepositoryModule {
    @Binds
    abstract fun bindHomeDataRepository(impl: HomeDataRepository): HomeDataApiInterface
}
