/*
 * Gives access to the stored authentication cookie.
 */
package au.com.velriria.app.miscellaneous

interface AccountInterface {
    fun getCookie(): String
}
