/*
 * Supplies the app-wide Retrofit through Hilt as one singleton instance that uses Moshi for JSON
 * and the companion's base URL.
 */
package au.com.velriria.network

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
@InstallIn(SingletonComponent::class)
class NetModule {
    companion object {
        /**
         * Starts from the build's BASE_URL; the private setter lets only NetModule code reassign
         * it.
         */
        var MW_BASE_URL: String = au.com.velriria.app.BuildConfig.BASE_URL
            private set

    }

    @Provides
    @Singleton
    internal fun getRetrofit(): Retrofit {
        val builder = Retrofit.Builder()
        return builder.addConverterFactory(MoshiConverterFactory.create()).baseUrl(MW_BASE_URL).build()
    }
}
