package cn.ellevel.user.common

import android.util.Log

/**
 * Helpers for logging through the Log class.
 * <p>
 * Every call is wrapped so that an exception thrown by Log yields FAILURE_CODE instead.
 * Methods without a tagName parameter log under the default tag defined in this class.
 */
object LogHelper {
    /**
     * Returned by every wrapper when the Log call throws.
     */
    private const val FAILURE_CODE = 6
    /**
     * Used by info, debug, verbose, warn and error, which take no tag parameter.
     */
    private const val defaultTag = "TJS"

    /**
     * Log at the info level
     *
     * @param message Message to display
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    @JvmStatic
    fun info(message: String?): Int {
        // info, debugTagged and infoTagged are @JvmStatic, so Java can call them directly. The
        // other methods need LogHelper.INSTANCE.
        return try {
            // A null message makes Log throw, so this returns FAILURE_CODE. A null tag is
            // accepted.
            Log.i(defaultTag, message)
        } catch (e: Exception) {
            // Catches only Exception, so an Error still propagates. In local JVM unit tests the
            // android.util.Log stub throws, and that ends up here.
            FAILURE_CODE
        }
    }

    /**
     * Log at the debug level
     *
     * @param tagName The tagName to use in the log
     * @param message Message to display
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    @JvmStatic
    fun debugTagged(tagName: String?, message: String?): Int {
        // Same as debug, but under the caller's tag.
        return try {
            Log.d(tagName, message)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the error level
     *
     * @param tagName The tagName to use in the log
     * @param message Message to display
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    fun errorTagged(tagName: String?, message: String?): Int {
        // Same as error, but under the caller's tag.
        return try {
            Log.e(tagName, message)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the verbose level
     *
     * @param message Message to display
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    fun verbose(message: String?): Int {
        return try {
            // Verbose output under the default tag. Whether it appears depends on the device's log
            // level settings.
            Log.v(defaultTag, message)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the verbose level
     *
     * @param tagName The tagName to use in the log
     * @param message Message to display
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    fun verboseTagged(tagName: String?, message: String?): Int {
        return try {
            Log.v(tagName, message)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the debug level
     *
     * @param message Message to display
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
   fun debug(message: String?): Int {
        return try {
            Log.d(defaultTag, message)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the error level
     *
     * @param message Message to display
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    fun error(message: String?): Int {
        return try {
            Log.e(defaultTag, message)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the info level
     *
     * @param tagName The tagName to use in the log
     * @param message Message to display
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    @JvmStatic
    fun infoTagged(tagName: String?, message: String?): Int {
        return try {
            Log.i(tagName, message)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the verbose level
     *
     * @param tagName   The tagName to use in the log
     * @param message   Message to display
     * @param throwable A Throwable to include in the log
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    fun verboseWithThrowable(tagName: String?, message: String?, throwable: Throwable?): Int {
        return try {
            // The throwable's stack trace is appended to the message.
            Log.v(tagName, message, throwable)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the warning level
     *
     * @param tagName The tagName to use in the log
     * @param message Message to display
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    fun warnTagged(tagName: String?, message: String?): Int {
        return try {
            // Same as warn, but under the caller's tag.
            Log.w(tagName, message)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the debug level
     *
     * @param tagName   The tagName to use in the log
     * @param message   Message to display
     * @param throwable A Throwable to include in the log
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    fun debugWithThrowable(tagName: String?, message: String?, throwable: Throwable?): Int {
        return try {
            Log.d(tagName, message, throwable)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the error level
     *
     * @param tagName   The tagName to use in the log
     * @param message   Message to display
     * @param throwable A Throwable to include in the log
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    fun errorWithThrowable(tagName: String?, message: String?, throwable: Throwable?): Int {
        return try {
            Log.e(tagName, message, throwable)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the info level
     *
     * @param tagName   The tagName to use in the log
     * @param message   Message to display
     * @param throwable A Throwable to include in the log
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    fun infoWithThrowable(tagName: String?, message: String?, throwable: Throwable?): Int {
        return try {
            Log.i(tagName, message, throwable)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the warning level
     *
     * @param message Message to display
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    fun warn(message: String?): Int {
        return try {
            Log.w(defaultTag, message)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }

    /**
     * Log at the warning level
     *
     * @param tagName   The tagName to use in the log
     * @param message   Message to display
     * @param throwable A Throwable to include in the log
     * @return the result of the Log call, or FAILURE_CODE if it failed
     */
    fun warnWithThrowable(tagName: String?, message: String?, throwable: Throwable?): Int {
        return try {
            // Same as warnTagged, with the throwable's stack trace added.
            Log.w(tagName, message, throwable)
        } catch (e: Exception) {
            FAILURE_CODE
        }
    }


}
