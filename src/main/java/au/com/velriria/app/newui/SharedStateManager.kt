package au.com.velriria.app.newui

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import au.com.velriria.app.activity.NavigationItem

/**
 * All state lives in the companion object, so every instance reads and writes the same stacks and
 * launch state.
 */
class SharedStateManager: SharedStateInterface {

    companion object {
        private var instance: SharedStateManager? = null
        //Value should only be the ComposeFragmentLaunchState
        //Navigation screen uses the latest value to open the fragment
        private var sharedLaunchState by mutableStateOf<ComposeFragmentLaunchState>(ComposeFragmentLaunchState.None)
        /**
         State used to show a SnackBar.
         Default is false, for you to trigger SnackBar, pass it as true
         */
        private var showSnackBar by mutableStateOf(SnackBarInfo(false,""))
        //Default is Home
        //This is to help Navigation to find what the latest Fragment Name is according to the Tab.
        private var selectedTab: String = NavigationItem.Home.route
        //To find the latest FragmentData according to the Navigation
        private val fragmentStackMap =  mutableMapOf<String, MutableList<FragmentStackInfo>>()

        fun getInstance(): SharedStateManager {
            if (instance == null) {
                instance = SharedStateManager()
                // Only these five tab routes get a stack. For any other tab, the ?. calls below
                // find no list and do nothing.
                instance!!.initFragmentStackMap()
            }
            return instance!!
        }

        private var globalMediaParameter: Bundle? = null
    }

    private fun initFragmentStackMap(){
        fragmentStackMap[NavigationItem.Home.route] = mutableListOf()
        fragmentStackMap[NavigationItem.MyStuff.route] = mutableListOf()
        fragmentStackMap[NavigationItem.TvGuide.route] = mutableListOf()
        fragmentStackMap[NavigationItem.Search.route] = mutableListOf()
        fragmentStackMap[NavigationItem.Remote.route] = mutableListOf()
    }

    override fun getSharedLaunchState(): ComposeFragmentLaunchState {
        return sharedLaunchState
    }

    override fun getShowSnackBar(): SnackBarInfo {
        return showSnackBar
    }


    override fun getSharedStateParameter(): Bundle?{
       // Returns the parameter of the top entry on the current tab's stack, or null when that
       // stack is empty or missing.
       return if (fragmentStackMap[selectedTab]?.isNotEmpty() == true) {
            fragmentStackMap[selectedTab]?.last()?.parameter
        } else null
    }

    override fun resetParameter(fragmentName: String) {
        //very important to always ensure we set the correct fragment name in map, to get the right parameter
       if(fragmentName == fragmentStackMap[selectedTab]?.lastOrNull()?.fragmentName) {
           fragmentStackMap[selectedTab]?.last()?.parameter = null
       }
    }


    /**
     Shared State Management
     */
    //Restores the launch state of the last fragment on the selected tab's stack
    override fun updateSelectedTab(selected: String){
        selectedTab = selected
        if(fragmentStackMap[selected]?.isNotEmpty() == true) {
            fragmentStackMap[selected]?.last()?.let { lastInfo ->
                sharedLaunchState = if(lastInfo.composed)
                    // valueOf throws for unknown names, but composed entries come only from
                    // newState.name, so they always match a constant.
                    ComposeFragmentLaunchState.valueOf(lastInfo.fragmentName)
                else
                    ComposeFragmentLaunchState.None
            }
        }else{
            // A tab with no stack entries opens no compose fragment.
            sharedLaunchState = ComposeFragmentLaunchState.None
        }
    }

    /**
     Last Parameter is nullable, in case you need to reset the value
     */
    override fun updateSharedFragmentLaunchState(newState: ComposeFragmentLaunchState, newParam: Bundle?){
        if (newState == ComposeFragmentLaunchState.None){
            //remove last
            fragmentStackMap[selectedTab]?.removeLastOrNull()
            var launchState = newState
            if(fragmentStackMap[selectedTab]?.isNotEmpty() == true) {
                //Find the second last
                if(fragmentStackMap[selectedTab]?.last()?.fragmentName == "ShowDefaultLoginFragment"){
                    fragmentStackMap[selectedTab]?.removeLastOrNull()
                }else {
                    launchState =
                        findLastFragmentName(fragmentStackMap[selectedTab]?.last()?.fragmentName)
                }
            }
            sharedLaunchState = launchState
        }else{
            if(newState == ComposeFragmentLaunchState.ShowDefaultLoginFragment){
                // Drops a login entry from the top of every tab's stack before the new one is
                // pushed, so login is not stacked on itself.
                fragmentStackMap.values.forEach { mutableList ->
                    if(mutableList.isNotEmpty()) {
                        if (mutableList.last().fragmentName == "ShowDefaultLoginFragment")
                            mutableList.removeLast()
                    }
                }
            }
            //Avoid pushing the same fragment twice in a row
            if(fragmentStackMap[selectedTab]?.isEmpty() == true ||
                (fragmentStackMap[selectedTab]?.isNotEmpty() == true &&
                        fragmentStackMap[selectedTab]?.last()?.fragmentName != newState.name)) {
                fragmentStackMap[selectedTab]?.add(FragmentStackInfo(newState.name,true,newParam))
            }
            // The launch state is set even when the push was skipped as a duplicate.
            sharedLaunchState = newState
        }
    }

    private fun findLastFragmentName(fragmentName: String?): ComposeFragmentLaunchState {
        return if(fragmentName != null){
            ComposeFragmentLaunchState.findByName(fragmentName)
        }else{
            ComposeFragmentLaunchState.None
        }
    }

    /**
     * This parameter hides the stored selectedTab, so the given tab is cleared, not necessarily
     * the current one.
     */
    override fun cleanUpAllStates(selectedTab: String) {
        fragmentStackMap[selectedTab]?.clear()
        sharedLaunchState = ComposeFragmentLaunchState.None
    }

    override fun cleanUpAllTabs() {
        fragmentStackMap[NavigationItem.Home.route]?.clear()
        fragmentStackMap[NavigationItem.MyStuff.route]?.clear()
        fragmentStackMap[NavigationItem.TvGuide.route]?.clear()
        fragmentStackMap[NavigationItem.Search.route]?.clear()
        fragmentStackMap[NavigationItem.Remote.route]?.clear()
        sharedLaunchState = ComposeFragmentLaunchState.None
    }

    override fun saveSharedFragmentName(fragmentName: String) {
        // Entries saved here are marked not composed, so updateSelectedTab maps them to None.
        fragmentStackMap[selectedTab]?.add(FragmentStackInfo(fragmentName,false,null))
    }

    override fun removeSharedFragmentName(fragmentName: String){
        if (fragmentStackMap[selectedTab]?.isNotEmpty() == true) {
            if (fragmentName == fragmentStackMap[selectedTab]?.last()?.fragmentName)
                fragmentStackMap[selectedTab]?.removeLast()
        }
    }

    override fun clearActivationFromFragmentStackMap() {
        // Names are matched as case-insensitive substrings of this joined string, so any listed
        // name is popped.
        val activationFragmentNameString = "ShowActivationFragmentShowDefaultLoginFragmentAccountRestricted"
        while(fragmentStackMap[selectedTab]?.isNotEmpty() == true){
            val lastFragmentName =  fragmentStackMap[selectedTab]?.last()?.fragmentName ?: ""
            //Pop activation, login and restriction fragments off the current tab's stack
            if(activationFragmentNameString.contains(lastFragmentName,true)){
                fragmentStackMap[selectedTab]?.removeLast()
            }else{
                break
            }
        }
    }
}
