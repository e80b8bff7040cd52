/*
 * Provides password-based AES encryption. A password and salt are stretched with PBKDF2 into a
 * 256-bit key, and that key drives AES in CBC mode with padding. encrypt and decryptToString share
 * deriveKey and aesCrypt, so a round trip needs the same password, salt and IV on both sides.
 * generateKeyAndIv supplies random material, and md5 yields a hex digest. Security-library
 * failures are rethrown as RuntimeException.
 */
package cn.ellevel.user.common.util

import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {

    private const val KEY_SIZE = 32 // 16 / 32 bytes means 128 / 256 bits
    /**
     * AES works on 16-byte blocks, so CBC needs an IV of exactly this length.
     */
    private const val IV_SIZE = 16

    // Fill key and iv with random data and returns them as an array
    fun generateKeyAndIv(): Array<ByteArray> {
        val key = ByteArray(KEY_SIZE)
        val iv = ByteArray(IV_SIZE)
        // Each array is filled by its own SecureRandom instance; the result holds the key at index
        // 0 and the IV at index 1.
        fillRandom(key)
        fillRandom(iv)
        return arrayOf(key, iv)
    }



    /**
     * Kotlin's toByteArray encodes the text as UTF-8, and the key is derived again on every call
     * from the password and salt.
     */
    fun encrypt(data: String,
                password: String,
                salt: ByteArray,
                iv: ByteArray): ByteArray {
        val pbkdf2Key = deriveKey(password, salt, KEY_SIZE)
        return encryptBytes(data.toByteArray(),iv, pbkdf2Key)
    }


    /**
     * Decodes the plaintext as UTF-8. A wrong password, salt or IV usually fails the padding
     * check, and that failure arrives wrapped in a RuntimeException from aesCrypt.
     */
    fun decryptToString(protectedBytes: ByteArray,
                        password: String,
                        salt: ByteArray,
                        iv: ByteArray): String {
        val pbkdf2Key = deriveKey(password, salt, KEY_SIZE)
        val decrypted = decryptBytes(protectedBytes,iv, pbkdf2Key)
        return String(decrypted)
    }

    /**
     * Rejects null and empty input with RuntimeException; otherwise hashes the UTF-8 bytes and
     * renders the 16-byte digest as 32 lowercase hex characters.
     */
    fun md5(string: String?): String {
        if (string == null || "" == string) {
            throw RuntimeException("MD5 string cannot be empty")
        }

        try {
            val digest = MessageDigest.getInstance("MD5").digest(string.toByteArray(charset("UTF-8")))
            val hexString = StringBuilder(digest.size * 2)
            for (aDigest in digest) {
                // Masking turns a negative byte such as -1 into 255 ("ff"), and a byte 0x0A
                // becomes 10, which the padding below writes as "0a".
                val value = 0xFF and aDigest.toInt()
                if (value < 16) {
                    // if it is a single digit, make sure it have 0 in front (proper padding)
                    hexString.append("0")
                }
                hexString.append(Integer.toHexString(value))
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Huh, MD5 should be supported?", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Huh, UTF-8 should be supported?", e)
        }

    }


    /**
     * Runs 100 PBKDF2-HMAC-SHA1 iterations. The key length is passed in bits, so 32 bytes becomes
     * 256 bits. The derived bytes are then wrapped as an AES key spec.
     */
    private fun deriveKey(
        password: String,
        salt: ByteArray,
        keySizeBytes: Int): SecretKey {
        val pbeKeySpec = PBEKeySpec(
            password.toCharArray(),
            salt,
            100,
            keySizeBytes * Byte.SIZE_BITS
        )
        try {
            val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            val keyBytes = factory.generateSecret(pbeKeySpec).encoded
            return SecretKeySpec(keyBytes, "AES")
        } catch (e: Exception) {
            throw RuntimeException("Deal with exceptions properly!", e)
        }

    }

    private fun encryptBytes(data: ByteArray, iv: ByteArray , key:SecretKey ): ByteArray {
        return aesCrypt(data, key, iv, true)
    }

    private fun decryptBytes(data: ByteArray,iv: ByteArray, key:SecretKey): ByteArray {
        return aesCrypt(data, key, iv, false)
    }

    private fun aesCrypt(
        data: ByteArray,
        key: SecretKey,
        iv: ByteArray,
        isEncrypt: Boolean
    ): ByteArray {
        try {
            // PKCS7 padding always adds 1 to 16 bytes, so ciphertext length rounds up to the next
            // multiple of 16: 20 bytes become 32, and 16 bytes also become 32.
            val cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
            // An IV that is not 16 bytes throws InvalidAlgorithmParameterException, a
            // GeneralSecurityException, so it is rewrapped below.
            cipher.init(if (isEncrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, key,  IvParameterSpec(iv))
            return cipher.doFinal(data)
        } catch (e: GeneralSecurityException) {
            throw RuntimeException("This is unconceivable!", e)
        }

    }

    /**
     * Uses a fresh SecureRandom on each call and fills the whole array in place.
     */
    private fun fillRandom(bytes: ByteArray) {
        SecureRandom().nextBytes(bytes)
    }

}
