/*
 * A Hilt module installed in the singleton component, so that requests for StateManagerInterface
 * resolve to the StateManager implementation.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.common.StateManagerInterface
import dagger.Binds
import dagger.Module

@Module
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
abstract class StateManagerInterfaceModule {

  @Binds
  abstract fun bindStateManagerInterfaceParam(stateManager: StateManager = StateManager.getInstance()): StateManagerInterface
}
