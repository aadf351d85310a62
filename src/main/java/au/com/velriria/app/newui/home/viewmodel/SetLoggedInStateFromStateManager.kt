/*
 * Copies the state manager's current login status into isLoggedInState.
 */
package au.com.velriria.app.newui.home.viewmodel

private fun MyStuffScreenViewModel.setLoggedInStateFromStateManager() {
    isLoggedInState.value = stateManager.isLoggedIn()
}
