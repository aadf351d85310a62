/*
 * Contract that reports whether a network connection is available.
 */
package au.com.velriria.library.utility.common

interface  InternetStatus{
    fun isNetworkAvailable():Boolean
}
