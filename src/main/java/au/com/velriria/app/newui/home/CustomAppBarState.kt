/*
 * Supplies app-bar state through default members that read the StateManager and SetTopBoxManager
 * singletons on each access, so no value is cached; implementers provide only sharedStateManager,
 * isLoggedIn and targetStbConnectionStatus, and may override setScreenName, whose default does
 * nothing.
 */
package au.com.velriria.app.newui.home

import androidx.lifecycle.MutableLiveData

import au.com.velriria.app.newui.SharedStateInterface
import au.com.velriria.app.newui.home.viewmodel.STBConnectionStatus
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.type.AccountState

interface CustomAppBarState {
    val sharedStateManager: SharedStateInterface

    val isLoggedIn: Boolean

    fun setScreenName(name: String) {}

    private fun getStateManager(): StateManager {
        return StateManager.getInstance()
    }

    private fun getSetTopBoxManager(): SetTopBoxManager {
        return SetTopBoxManager.getInstance()
    }

    fun targetStbConnectionStatus(): STBConnectionStatus

    /**
     * Empty string when no target box is set or its name is null.
     */
    val targetBoxName: String
        get() = getSetTopBoxManager().targetSetTopBox?.name ?: ""

    val activationCode: String
        get() = getStateManager().activationCode ?: ""
    fun isAuthenticating(): Boolean {
        return getStateManager().getAccountState() == AccountState.IN_AUTHENTICATING
    }
    fun isAuthenticated(): Boolean {
        return getStateManager().getAccountState() == AccountState.AUTH_SUCCESS
    }
    fun isRestrictedAccount(): Boolean {
        return getStateManager().isRestrictedAccount()
    }

    /**
     * True only when logged in, the account is not restricted and at least one set-top box is
     * known; for example, two boxes on a restricted account give false.
     */
    fun isMultiRoom(): Boolean {
        return isLoggedIn && !getStateManager().isRestrictedAccount() && getSetTopBoxManager().numberOfSTB > 0
    }

    val networkConnectionState: MutableLiveData<Boolean>
        get() = getStateManager().networkConnectionState
}
