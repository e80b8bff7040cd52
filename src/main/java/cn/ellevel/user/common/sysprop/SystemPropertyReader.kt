/*
 * Reads Android system properties by reflectively calling a static getWithProxy(String) on
 * android.os.SystemProperties, looked up once at object initialization. If lookup or invocation
 * fails, getProperty returns an empty string and getPropertyOrDefault returns the caller's
 * default. Results are trimmed first.
 */
package cn.ellevel.user.common.sysprop

import android.text.TextUtils
import java.lang.reflect.Method

object SystemPropertyReader {

    // Hidden SystemProperties accessor, resolved reflectively; null when unavailable
    private val getWithProxyMethod: Method? = loadClassByName("android.os.SystemProperties")
        .findGetWithProxyMethod()

    fun getProperty(key: String?): String {
        return getWithProxyMethod?.let {
            try {
                // A null result also ends as an empty string through the outer elvis.
                it.invoke(null, key)?.toString()?.trimOrEmpty()
            } catch (e: Exception) {
                null
            }
        } ?: ""
    }

    fun getPropertyOrDefault(key: String?, defaultValue: String?): String? {
        return getWithProxyMethod?.let {
            try {
                // A non-String result throws ClassCastException here, which is caught and yields
                // the default; a value such as "  " trims to empty and also yields the default.
                val value = it.invoke(null, key) as String?
                value?.trimOrNull().orDefault(defaultValue)
            } catch (e: Exception) {
                defaultValue
            }
        } ?: defaultValue
    }

    private fun Class<*>?.findGetWithProxyMethod(): Method? {
        if (this == null) {
            return null
        }
        return try {
            getMethod("getWithProxy", String::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A second attempt goes through the system class loader; null only when both lookups fail.
     */
    private fun loadClassByName(className: String): Class<*>? {
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            try {
                ClassLoader.getSystemClassLoader().loadClass(className)
            } catch (e: ClassNotFoundException) {
                null
            }
        }
    }

    /**
     * Strips every leading and trailing character at or below a space, control characters
     * included.
     */
    private fun String.trimOrEmpty(): String = this.trim { it <= ' ' }

    private fun String.trimOrNull(): String? {
        val trimmed = this.trim { it <= ' ' }
        return if (TextUtils.isEmpty(trimmed)) null else trimmed
    }

    private fun String?.orDefault(defaultValue: String?): String? {
        return this ?: defaultValue
    }
}
