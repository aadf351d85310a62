package au.com.velriria.library.app.common

import android.content.Context
import android.util.Log

import java.security.GeneralSecurityException

/**
 * PreferenceManager keeps the activation code, the cookie and the PIN only in the form these give:
 * AES-GCM under the master key in the AndroidKeyStore, through KeyStoreManager.
 */
fun encryptSensitiveInfo(info: String, context: Context): String =
        KeyStoreManager.getInstance(KeyStoreWrapper(context.applicationContext)).encryptFromKeyStore(info)

/**
 * Null when the stored text can't be decrypted (the key is gone or the text is damaged): the value
 * then counts as not stored.
 */
fun decryptSensitiveInfo(encryptedInfo: String, context: Context): String? =
        try {
            KeyStoreManager.getInstance(KeyStoreWrapper(context.applicationContext)).decryptFromKeyStore(encryptedInfo)
        } catch (e: GeneralSecurityException) {
            Log.e("PreferenceManager", "Stored value can't be decrypted", e)
            null
        } catch (e: IllegalArgumentException) {
            Log.e("PreferenceManager", "Stored value can't be decrypted", e)
            null
        }
