/*
 * Declares shared navigation state, covering the pending fragment launch state with its Bundle,
 * snack bar info, the selected tab and saved fragment names.
 */
package au.com.velriria.app.newui

import android.os.Bundle

interface SharedStateInterface {

    fun getSharedLaunchState(): ComposeFragmentLaunchState

    fun getSharedStateParameter(): Bundle?

    fun getShowSnackBar(): SnackBarInfo

    /**
     * The launch state and its parameter are replaced together in one call.
     */
    fun updateSharedFragmentLaunchState(
        newState: ComposeFragmentLaunchState,
        newParam: Bundle?
    )

    fun cleanUpAllStates(selectedTab : String)

    fun updateSelectedTab(selected : String)

    fun clearActivationFromFragmentStackMap()

    fun cleanUpAllTabs()

    fun resetParameter(fragmentName: String)

    fun saveSharedFragmentName(fragmentName: String)

    fun removeSharedFragmentName(fragmentName: String)

}
