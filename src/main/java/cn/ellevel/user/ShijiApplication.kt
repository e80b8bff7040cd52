/*
 * Sets up the process-wide application object. It publishes itself through static fields and keeps
 * a newest-first list of live activities, maintained by lifecycle callbacks. It then registers the
 * network provider and starts the analytics SDK. exit() finishes every activity in that list
 * before it kills the process.
 */
package cn.ellevel.user

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import cn.ellevel.user.network.BaseNetProvider
import cn.ellevel.user.network.NetMgr
import com.galberia.library.abs.AbsApplication
import com.umeng.commonsdk.UMConfigure

class ShijiApplication : AbsApplication() {

    companion object {
        /**
         * Set in onCreate and null before then. getInstance() and get() return it as it is, while
         * getCurrentInstance() throws if it is still null.
         */
        @JvmField
        var instance: ShijiApplication? = null

        @JvmField
        var CONTEXT: Context? = null

        @JvmStatic
        fun getInstance(): ShijiApplication? = instance

        @JvmStatic
        fun get(): ShijiApplication? = instance

        @JvmStatic
        fun getCurrentInstance(): ShijiApplication = instance!!
    }

    /**
     * Live activities, newest first: [0] is the one the login-expiry paths look at.
     */
    val activityList: MutableList<Activity> = ArrayList()

    /**
     * Main-looper handler behind post2, so a runnable posted from any thread runs on the UI
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var crashState = false

    override fun onCreate() {
        // Qualified: AbsApplication has a static field of the same name.
        Companion.instance = this
        CONTEXT = this
        // instance and CONTEXT are assigned before super.onCreate(), so code run from there
        // already finds them.
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                this@ShijiApplication.onActivityCreated(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                // The resumed activity moves to the front, so [0] is always the one on screen.
                if (activityList.remove(activity)) activityList.add(0, activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityList.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        NetMgr.registerProvider(BaseNetProvider(this))
        UMConfigure.init(this, "ellevel_umeng_key", "official", UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    override fun onActivityCreated(activity: Activity) {
        // Inserting at index 0 keeps the list newest first; the lifecycle callback forwards here
        // on each creation.
        activityList.add(0, activity)
    }

    override fun getBuildInfo(): String = "$versionName($versionCode)"

    /**
     * Kotlin binds the infix `and` tighter than `!=`, so this reads (flags and FLAG_DEBUGGABLE) !=
     * 0, true only when that manifest bit is set.
     */
    fun isDebug(): Boolean = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun setCrashState(crashed: Boolean) {
        crashState = crashed
    }

    fun post2(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    fun exit() {
        // Iterates a copy, so a removal from activityList while the loop runs cannot break the
        // iteration. The list is then cleared before the process is killed.
        for (activity in ArrayList(activityList)) {
            activity.finish()
        }
        activityList.clear()
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }
}
