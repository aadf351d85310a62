package au.com.velriria.library.app.common

import android.util.Base64

import au.com.velriria.library.video.common.SingletonHolder

import java.io.IOException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.SecureRandom

import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

/**
 * Uses the Android KeyStore to generate a cipher and encrypt the data.
 *
 */
class KeyStoreManager private constructor(private val keyStoreWrapper: KeyStoreWrapper) {

    /**
     * Logging tag.
     */
    private val TAG = "KeyStoreManager"

    private val CIPHER_INIT_ALGORITHM = "RSA/ECB/PKCS1Padding"

    /**
     * Sets the Cipher transformation method
     */
    private val AES_MODE_M_OR_GREATER = "AES/GCM/NoPadding"

    private val AES_MODE_LESS_THAN_M = "AES/ECB/PKCS7Padding"

    private val STRING_TO_BYTE_TYPE = "ISO-8859-1"

    private val CIPHER_PROVIDER_NAME_ENCRYPTION_DECRYPTION_AES = "BC"

    private val CHARSET_NAME = "UTF-8"

    private val chartSet: Charset = Charset.forName(STRING_TO_BYTE_TYPE)

    private val alias: String = "MASTER_KEY"

    private val FIXED_IV = byteArrayOf(0x37, 0x36, 0x35, 0x34, 0x33, 0x32, 0x31, 0x30, 0x2f, 0x2e, 0x2d, 0x2c)

    private val GCM_TAG_LENGTH_BYTES = 16

    /**
     * Removes the Master Key from the AndroidKeyStore.
     *
     */
    @Throws(KeyStoreException::class)
    fun removeMasterKey() {
        keyStoreWrapper.removeAndroidKeyStoreKey(alias)
    }

    /**
     * Encrypts the given text with the key from the AndroidKeyStore.
     *
     * @param securityText String The data to encrypt.
     * @return String The Base64 encoded encrypted data.
     */
    fun encryptFromKeyStore(securityText: String?): String {
        // Keys are set up before the null check, so a null argument still runs initKeys.
        keyStoreWrapper.initKeys()
        if (securityText == null) {
            throw IllegalArgumentException("Data to be decrypted must be non null")
        }

        // Encrypt data by AES in GCM mode
        val iv = ByteArray(FIXED_IV.size).also { SecureRandom().nextBytes(it) }
        val c: Cipher = Cipher.getInstance(AES_MODE_M_OR_GREATER)
        // A 128-bit tag equals GCM_TAG_LENGTH_BYTES times 8.
        c.init(Cipher.ENCRYPT_MODE, keyStoreWrapper.getSecretKeyAPIMorGreater(), GCMParameterSpec(128, iv))
        // The layout is the IV followed by the ciphertext and its 16-byte tag; a 5-byte text gives
        // 12+5+16=33 bytes before Base64.
        val encodedBytes = iv + c.doFinal(securityText.toByteArray())
        return Base64.encodeToString(encodedBytes, Base64.DEFAULT)
    }

    /**
     * Decrypts the encrypted data with the key from the AndroidKeyStore.
     *
     * @param encryptedData String The data to decrypt.
     * @return String The decrypted data.
     */
    fun decryptFromKeyStore(encryptedData: String?): String {
        keyStoreWrapper.initKeys()

        if (encryptedData == null) {
            throw IllegalArgumentException("Data to be decrypted must be non null")
        }
        val byteData = Base64.decode(encryptedData, Base64.DEFAULT)
        // Decryption runs while holding this instance's lock.
        return synchronized(this) {
            val ivLength = FIXED_IV.size
            // At least 12+16=28 bytes are needed for an IV-prefixed payload; shorter input, or a
            // failed tag check, is decrypted whole with FIXED_IV.
            val decodedByte = if (byteData.size >= ivLength + GCM_TAG_LENGTH_BYTES) {
                try {
                    // The first 12 bytes are the IV, and the rest is the ciphertext with its tag.
                    initDecryptCipher(byteData.copyOfRange(0, ivLength))
                            .doFinal(byteData, ivLength, byteData.size - ivLength)
                } catch (tagEx: AEADBadTagException) {
                    initDecryptCipher(FIXED_IV).doFinal(byteData)
                }
            } else {
                initDecryptCipher(FIXED_IV).doFinal(byteData)
            }
            String(decodedByte)
        }
    }

    private fun initDecryptCipher(iv: ByteArray): Cipher {
        // On InvalidKeyException or IOException the stored keys are removed before the exception
        // is rethrown.
        return try {
            Cipher.getInstance(AES_MODE_M_OR_GREATER)
                    .also {
                        it.init(Cipher.DECRYPT_MODE, keyStoreWrapper.getSecretKeyAPIMorGreater(), GCMParameterSpec(128, iv))
                    }
        } catch (iKex: InvalidKeyException) {
            keyStoreWrapper.removeKeys()
            throw iKex
        } catch (iOEx: IOException) {
            keyStoreWrapper.removeKeys()
            throw iOEx
        }
    }

    /**
     * Instances come only through the companion, since the constructor is private.
     */
    companion object : SingletonHolder<KeyStoreManager, KeyStoreWrapper>(::KeyStoreManager)
}
