/*
 * Declares the account and session state contract. It covers credentials, login and parental
 * status, mobile-data alert and onboarding flags, catalogue endpoint URLs, and subscription and
 * title-status checks.
 */
package au.com.velriria.library.app.common

import android.content.Context
import au.com.velriria.library.app.type.AccountState
import au.com.velriria.library.app.type.ParentalLevel
import au.com.velriria.library.app.type.TitleStatus

interface StateManagerInterface {

    val postCode: String
    val pin: String
    val activationCode: String
    fun getAccountState(): AccountState
    fun isLoggedIn(): Boolean
    fun isLoggedOut(): Boolean
    fun getParentalLevel(): ParentalLevel
    fun isActiveAccount(): Boolean
    fun isRestrictedAccount(): Boolean
    fun firstTimeShowMobileDataAlert(): Boolean
    fun setFirstTimeMobileDataAlert(first: Boolean)
    fun isMobileDataWarningEnabled(context : Context) : Boolean
    fun setOnBoardingIsShown(shown:Boolean)

    /**
     * These share names with the top-level builders that take baseUrl and a mapping, but take
     * neither argument. The implementation must therefore supply both values itself.
     */
    fun getMobileHomeTabApiUrl(): String
    fun getMyStuffApiUrl(): String
    fun getMyShowsApiUrl(): String
    fun getMyMoviesApiUrl(): String

    fun isSubscribed(epgId: String, playIdList: List<String>): Boolean
    fun getTitleStatus(channelId: String, planIdList: List<String>): TitleStatus
}
