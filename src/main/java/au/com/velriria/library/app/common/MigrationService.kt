/*
 * Moves saved credentials from a given SharedPreferences into PreferenceManager. For each key in
 * credentials, a non-null value is passed to the matching setter, then its key is cleared through
 * preferenceManager.
 */
package au.com.velriria.library.app.common

import android.content.Context
import android.content.SharedPreferences

internal class MigrationService {

    val credentials = arrayOf(MigrationKey.Activation, MigrationKey.Cookie, MigrationKey.Pin)

    fun migrateSavedCredentials(sharedPreferences: SharedPreferences, context: Context, preferenceManager: PreferenceManager) {

        credentials.forEach {
            val savedValue = getSavedValue(it.key, sharedPreferences)
            // Keys with no saved value are skipped entirely.
            savedValue?.let { value ->
                migrateIt(it, value, context, preferenceManager)
                // Clearing follows the setter, so the old value remains if migrateIt throws;
                // removal goes through preferenceManager.clearValue, not the passed
                // sharedPreferences.
                removeUnencryptValue(it.key, context, preferenceManager)
            }
        }
    }

    private fun migrateIt(key: MigrationKey, savedString: String, context: Context, preferenceManager: PreferenceManager) {

        when (key) {
            MigrationKey.Activation -> {
                preferenceManager.setActivationCode(context, savedString)
            }
            MigrationKey.Cookie -> {
                preferenceManager.setAuthenticateCookie(context, savedString)
            }
            MigrationKey.Pin -> {
                preferenceManager.setAccountPin(context, savedString)
            }
        }
    }

    /**
     * The null default marks absent keys.
     */
    private fun getSavedValue(key: String, sharedPreferences: SharedPreferences) = sharedPreferences.getString(key, null)


    private fun removeUnencryptValue(key: String, context: Context, preferenceManager: PreferenceManager) {
        preferenceManager.clearValue(key, context)
    }
}
