/*
 * Hilt module for the view model component that exposes three values read from DataHolder as
 * @Named bindings, carouselTab, isPhone and baseUrl, so view model constructors can inject them by
 * qualifier.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.network.model.home.CarouselSection

import dagger.Module
import dagger.Provides

import javax.inject.Named

/**
 * The Hilt component is written fully qualified because this object has the same simple name,
 * ViewModelComponent.
 */
@Module
@dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent::class)
object ViewModelComponent{

    /**
     * These bindings have no scope annotation, so each injection reads DataHolder again; a later
     * change reaches only view models created after it.
     */
    @Provides
    @Named("carouselTab")
    fun provideCarouselTab(): CarouselSection {
        return DataHolder.carouselTab
    }

    @Provides
    @Named("isPhone")
    fun provideIsPhone(): Boolean {
        return DataHolder.isPhone()
    }

    @Provides
    @Named("baseUrl")
    fun provideBaseUrl(): String {
        return DataHolder.baseUrl
    }
}
