/*
 * Base64 encoding and decoding without line breaks, through android.util.Base64.
 */
package cn.ellevel.user.common.util

import android.util.Base64

object EncodeUtils {

    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    @JvmStatic
    fun base64Decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)
}
