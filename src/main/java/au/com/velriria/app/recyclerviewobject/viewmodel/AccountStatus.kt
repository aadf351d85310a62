/*
 * Gives any implementing class default login and restricted-account checks, both read from the
 * shared StateManager singleton.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import au.com.velriria.library.app.common.StateManager

interface AccountStatus {

    fun isLoggedIn() : Boolean {
        return StateManager.getInstance().isLoggedIn()
    }


    fun isRestrictedAccount() : Boolean {
        return StateManager.getInstance().isRestrictedAccount()
    }
}
