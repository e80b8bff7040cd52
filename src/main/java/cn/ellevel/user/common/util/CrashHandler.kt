/*
 * Installs itself once as the default uncaught-exception handler and keeps whatever handler was
 * installed before. On a crash it first signals the state listener. It then builds the stack trace
 * and a device summary for the crash listener, and finally passes the exception on to the earlier
 * handler. Listeners are set through chained setters after getInstance.
 */
package cn.ellevel.user.common.util

import android.content.Context
import android.os.Build
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Catches uncaught exceptions, hands the stack trace and the phone's details to the listeners, then
 * lets the handler that was installed before it finish the job.
 */
class CrashHandler private constructor(private val context: Context) : Thread.UncaughtExceptionHandler {

    /**
     * Read at construction, before getInstance installs this object, so the chain to the earlier
     * handler is kept.
     */
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
    private var onCrashListener: ((exceptionMessage: String, phoneInfo: String) -> Unit)? = null
    private var onCrashStateListener: ((crashed: Boolean) -> Unit)? = null

    companion object {
        private var instance: CrashHandler? = null

        @JvmStatic
        fun getInstance(context: Context): CrashHandler {
            // Later calls return the first instance and ignore their context.
            return instance ?: CrashHandler(context.applicationContext).also {
                instance = it
                Thread.setDefaultUncaughtExceptionHandler(it)
            }
        }
    }

    fun setOnCrashListener(listener: (exceptionMessage: String, phoneInfo: String) -> Unit): CrashHandler {
        onCrashListener = listener
        return this
    }

    fun setOnCrashStateListener(listener: (crashed: Boolean) -> Unit): CrashHandler {
        onCrashStateListener = listener
        return this
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        onCrashStateListener?.invoke(true)
        val writer = StringWriter()
        ex.printStackTrace(PrintWriter(writer))
        onCrashListener?.invoke(writer.toString(), phoneInfo())
        // Called last, so both listeners have run before the earlier handler takes over.
        previous?.uncaughtException(thread, ex)
    }

    private fun phoneInfo(): String {
        // If the package lookup throws, the version shows as empty rather than failing inside the
        // crash path.
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }
        // Lines are separated by </br> tags for display as markup.
        return "App: $version</br>Android: ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})</br>" +
                "Device: ${Build.MANUFACTURER} ${Build.MODEL}"
    }
}
