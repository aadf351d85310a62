/*
 * Keeps app key material in two places: an AES/GCM key in the Android keystore under MASTER_KEY,
 * and a random 16-byte key stored Base64-encoded in a private preference file. initKeys creates
 * the keystore key only when that alias is absent, and getSecretKeyAPIMorGreater reads it back
 * from a freshly loaded keystore. getSecretKeyAPILessThanM turns the preference bytes into an AES
 * SecretKeySpec; the RSA generator writes them once after creating a key pair. removeKeys deletes
 * the MASTER_KEY entry and clears that preference file together under a lock.
 */
package au.com.velriria.library.app.common

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

// Class to handle encryption of application secret in hardware root of trust when available
class KeyStoreWrapper(private val context: Context) {

    private val keyStoreProvider = "AndroidKeyStore"
    private val RSA_ALGORITHM_NAME = "RSA"
    private val SHARED_PREFERENCE_NAME = "YOUR-EncryptedKeysSharedPreferences"
    private val ENCRYPTED_KEY_NAME = "YOUR-EncryptedKeysKeyName"
    private val RSA_MODE = "RSA/ECB/PKCS1Padding"
    private val CIPHER_PROVIDER_NAME_ENCRYPTION_DECRYPTION_RSA = "AndroidOpenSSL"
    /**
     * Companion.javaClass is the companion object's class, so log lines carry the
     * KeyStoreWrapper$Companion name.
     */
    private val LOG_TAG = Companion.javaClass.name

    // Can be used to synchronise access to these apis from multiple threads.
    private val s_keyInitLock = Object()

    companion object {
        // Fixed alias used by generation, lookup, RSA encrypt/decrypt and removal; methods taking
        // an alias parameter shadow it with their own value.
        const val alias = "MASTER_KEY"
        // Used as the algorithm name when rebuilding the preference key as a SecretKeySpec.
        const val keyStoreType = "AES"
    }

    /**
     * Property initializers run in declaration order, so keyStoreProvider must stay declared above
     * this line or createAndroidKeyStore would read it before it is set.
     */
    private val keyStore: KeyStore = createAndroidKeyStore()

    private fun createAndroidKeyStoreKeyPair() {
        // The alias check lets initKeys be called repeatedly while keeping the first generated
        // key.
        if (!keyStore.containsAlias(KeyStoreWrapper.alias)) {
            initGeneratorWithKeyGenParameterSpec(alias)
        }

    }

    fun initKeys() {
        createAndroidKeyStoreKeyPair()
    }

    /**
     * Uses a newly loaded keystore rather than the field; KeyStore.getKey returns null when
     * MASTER_KEY has no entry, for example before initKeys.
     */
    fun getSecretKeyAPIMorGreater(): Key? {
        val keyStore = KeyStore.getInstance(keyStoreProvider)
        keyStore.load(null)
        return keyStore.getKey(alias, null)
    }

    fun getSecretKeyAPILessThanM(): Key {
        var secretKeyString = getSecretKeyFromSharedPreferences()
// Key is missing
        if (TextUtils.isEmpty(secretKeyString)) {
            throw InvalidKeyException("Saved key missing from shared preferences")
        }
        // The decoded bytes are the raw key material, so a 16-byte value from saveEncryptedKey
        // gives a 128-bit AES key.
        val encrypted = Base64.decode(secretKeyString, Base64.DEFAULT)
        return SecretKeySpec(encrypted, KeyStoreWrapper.keyStoreType)
    }

    fun getAndroidKeyStoreAsymmetricKeyPair(alias: String): KeyPair? {
        // The alias must name a key-pair entry; a secret-key entry fails this cast, and a missing
        // private key or certificate yields null.
        val privateKey = keyStore.getKey(alias, null) as PrivateKey?
        val publicKey = keyStore.getCertificate(alias)?.publicKey
        return if (privateKey != null && publicKey != null) KeyPair(publicKey, privateKey) else null
    }

    fun removeAndroidKeyStoreKey(alias: String) {
        // Works on the keystore loaded at construction, not a reloaded one.
        keyStore.deleteEntry(alias)
    }

    fun removeKeys() {
        // Deletion and preference clearing run as one step under s_keyInitLock.
        synchronized(s_keyInitLock) {
            val keyStore = KeyStore.getInstance(keyStoreProvider)
            keyStore.load(null)
            removeKeys(keyStore)
        }
    }

    protected fun removeKeys(keyStore: KeyStore) {
        // The alias here is always the companion MASTER_KEY, whatever alias other methods were
        // given.
        keyStore.deleteEntry(alias)
        removeSavedSharedPreferences()
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initGeneratorWithKeyGenParameterSpec(alias: String) {
        val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, keyStoreProvider)
        // GCM with no padding and randomized encryption not required, so callers may supply their
        // own IV; no user authentication is needed to use the key.
        val builder =
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_GCM).setUserAuthenticationRequired(false).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).setRandomizedEncryptionRequired(false)
        keyGen.init(builder.build())
        keyGen.generateKey()
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun initGeneratorWithKeyPairGeneratorSpec(alias: String) {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        // The certificate is valid from now until 20 years later, with subject CN=alias and serial
        // number 10.
        end.add(Calendar.YEAR, 20)
        val spec = KeyPairGeneratorSpec.Builder(context).setAlias(alias).setSubject(X500Principal("CN=$alias")).setSerialNumber(BigInteger.TEN).setStartDate(start.time).setEndDate(end.time).build()
        val keyPairGenerator = KeyPairGenerator.getInstance(RSA_ALGORITHM_NAME, keyStoreProvider)
        keyPairGenerator.initialize(spec)
        keyPairGenerator.generateKeyPair()
        // After the pair exists, the preference key is written if not already stored.
        saveEncryptedKey()
    }

    private fun saveEncryptedKey() {
        val preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
        val existingKey = preferences.getString(ENCRYPTED_KEY_NAME, null)
        // Writes only when no value exists, so an earlier key is never replaced.
        if (existingKey == null) {
            val key = SecureRandom()
            val newKey = key.generateSeed(16)
            val newKeyEncrypted = Base64.encodeToString(newKey, Base64.DEFAULT)
            val edit = preferences.edit()
            edit.putString(ENCRYPTED_KEY_NAME, newKeyEncrypted)
            // commit writes synchronously and reports failure, which is turned into an
            // IOException.
            if (edit.commit()) {
                Log.d(LOG_TAG, "Saved keys successfully")
            } else {
                Log.e(LOG_TAG, "Saved keys unsuccessfully")
                throw IOException("Could not save keys")
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun rsaEncryptKey(secret: ByteArray): ByteArray {
        val keyStore = KeyStore.getInstance(keyStoreProvider)
        keyStore.load(null)
        // Requires MASTER_KEY to hold a key pair; a missing or non-pair entry makes this cast
        // throw.
        val privateKeyEntry = keyStore.getEntry(alias, null) as KeyStore.PrivateKeyEntry
// Encrypt the text
        val inputCipher = Cipher.getInstance(RSA_MODE, CIPHER_PROVIDER_NAME_ENCRYPTION_DECRYPTION_RSA)
        // Encrypts with the certificate's public key, so only the keystore private key in
        // rsaDecryptKey can reverse it.
        inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.certificate.publicKey)
        val outputStream = ByteArrayOutputStream()
        val cipherOutputStream = CipherOutputStream(outputStream, inputCipher)
        cipherOutputStream.write(secret)
        // Closing finishes the cipher and flushes its final block; reading outputStream before
        // this would miss the ciphertext.
        cipherOutputStream.close()
        return outputStream.toByteArray()
    }

    @Throws(KeyStoreException::class, CertificateException::class, NoSuchAlgorithmException::class, IOException::class, NoSuchPaddingException::class, NoSuchProviderException::class, InvalidKeyException::class, UnrecoverableEntryException::class)
    private fun rsaDecryptKey(encrypted: ByteArray): ByteArray {
        val keyStore = KeyStore.getInstance(keyStoreProvider)
        keyStore.load(null)
        val privateKeyEntry = keyStore.getEntry(alias, null) as KeyStore.PrivateKeyEntry
        val output = Cipher.getInstance(RSA_MODE, CIPHER_PROVIDER_NAME_ENCRYPTION_DECRYPTION_RSA)
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.privateKey)
        // Bytes are decrypted as they are read; read returns -1 at end of stream.
        val cipherInputStream = CipherInputStream(ByteArrayInputStream(encrypted), output)
        val values = ArrayList<Byte>()
        var nextByte = cipherInputStream.read()
        while (nextByte != -1) {
            values.add(nextByte.toByte())
            nextByte = cipherInputStream.read()
        }
        // Copies the collected bytes into a plain array of exactly the decrypted length.
        val vals = ByteArray(values.size)
        for (i in vals.indices) {
            vals[i] = values[i]
        }
        return vals
    }

    private fun getSecretKeyFromSharedPreferences(): String {
        val preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // A missing entry and a null both become "", so callers only need an emptiness check.
        return preferences.getString(ENCRYPTED_KEY_NAME, "") ?: ""
    }

    private fun removeSavedSharedPreferences() {
        val preferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
        val edit = preferences.edit()
        // clear removes every entry in this preference file; the commit result is only logged,
        // never thrown.
        val removed = edit.clear().commit()
        Log.d(LOG_TAG, String.format("Cleared secret key shared preferences `%s`", removed))
    }

    private fun createAndroidKeyStore(): KeyStore {
        val keyStore = KeyStore.getInstance(keyStoreProvider)
        // The Android keystore must be loaded with null before any lookup or entry change.
        keyStore.load(null)
        return keyStore
    }

}
