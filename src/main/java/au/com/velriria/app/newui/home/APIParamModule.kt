/*
 * Hilt module that lets the whole app inject APIParaInterface, supplying an APIParameterImpl
 * wherever it is requested.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.miscellaneous.APIParaInterface
import au.com.velriria.app.miscellaneous.APIParameterImpl

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class APIParamModule {
    /**
     * Hilt must be able to build APIParameterImpl itself, or graph compilation fails.
     */
    @Binds
    abstract fun bindAPIParam(
        impl: APIParameterImpl
    ): APIParaInterface
}
