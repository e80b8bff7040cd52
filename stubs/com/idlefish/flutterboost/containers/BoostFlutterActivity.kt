// Stand-in for flutter_boost's BoostFlutterActivity (the Flutter engine is not part of this build):
// a plain screen that shows the Flutter route and its params and, when it closes, answers the
// caller the way a Flutter page does (a map under "_flutter_result_"). The login route answers
// "signed in" only while the app holds a LoginInfo with a token.
package com.idlefish.flutterboost.containers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.ellevel.user.entity.LoginInfo
import java.io.Serializable

open class BoostFlutterActivity : Activity() {

    enum class BackgroundMode { opaque, transparent }

    class NewEngineIntentBuilder internal constructor() {
        private var url = ""
        private var params: Map<*, *> = emptyMap<Any, Any>()
        private var backgroundMode = BackgroundMode.opaque

        fun url(url: String): NewEngineIntentBuilder {
            this.url = url
            return this
        }

        fun params(params: Map<*, *>): NewEngineIntentBuilder {
            this.params = params
            return this
        }

        fun backgroundMode(backgroundMode: BackgroundMode): NewEngineIntentBuilder {
            this.backgroundMode = backgroundMode
            return this
        }

        fun build(context: Context): Intent = Intent(context, BoostFlutterActivity::class.java)
            .putExtra(EXTRA_URL, url)
            .putExtra(EXTRA_PARAMS, HashMap(params) as Serializable)
            .putExtra(EXTRA_BACKGROUND_MODE, backgroundMode.name)
    }

    val url: String
        get() = intent.getStringExtra(EXTRA_URL) ?: ""

    val params: Map<*, *>
        get() = intent.getSerializableExtra(EXTRA_PARAMS) as? Map<*, *> ?: emptyMap<Any, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        text.text = "Flutter: $url\n$params"
        setContentView(text)
    }

    override fun finish() {
        val result = HashMap<String, Any>()
        if (url == LOGIN_ROUTE) {
            result["result"] = !LoginInfo.getInstance()?.token.isNullOrEmpty()
        }
        setResult(RESULT_OK, Intent().putExtra(RESULT_KEY, result))
        super.finish()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_PARAMS = "params"
        private const val EXTRA_BACKGROUND_MODE = "background_mode"
        private const val RESULT_KEY = "_flutter_result_"
        private const val LOGIN_ROUTE = "/loginPage/"

        @JvmStatic
        fun withNewEngine(): NewEngineIntentBuilder = NewEngineIntentBuilder()
    }
}
