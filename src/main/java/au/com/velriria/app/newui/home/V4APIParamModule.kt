/*
 * Hilt module in the singleton component that tells Dagger to supply V4APIParameterImpl wherever
 * V4APIParaInterface is injected; the implementation must itself be injectable.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.miscellaneous.V4APIParaInterface
import au.com.velriria.app.miscellaneous.V4APIParameterImpl

import dagger.Binds
import dagger.Module

@Module
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
abstract class V4APIParamModule{
    @Binds
    abstract fun bindV4APIParam(impl: V4APIParameterImpl): V4APIParaInterface
}
