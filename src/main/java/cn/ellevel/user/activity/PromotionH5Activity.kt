/*
 * Hosts a WebViewFragment in the activity's content view to show a web page. Its URL, title,
 * status-bar mode and navigation flags come from intent extras read in initIntentData. initView
 * uses those fields: if the page needs a login and the user is not logged in, it opens the login
 * page and creates the fragment only after a successful result. Otherwise it reuses a fragment
 * restored into the content view or creates a new one. Back presses go to the current fragment
 * first. The URL is saved in instance state, and on restore the saved URL is compared with the
 * current one.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.WebViewFragment

class PromotionH5Activity : BaseActivity() {
    private var url: String? = null
    private var title: String? = null
    /**
     * Set in onRestoreInstanceState; true only when the saved URL equals the URL read from the
     * current intent.
     */
    private var isSameUrl: Boolean = false
    private var needLogin: Boolean = false
    private var canGoBack: Boolean = true
    private var backHome: Boolean = false

    private var restartUrl: String? = null

    var fragment: WebViewFragment? = null

    private var isLight = true
    private var isHasTitle = true

    override fun layout(): Int {
        return R.layout.activity_fragment
    }

    /**
     * The type argument is ignored. The null check means repeated login callbacks cannot place a
     * second fragment. This path creates the fragment with backHome false.
     */
    private val onLoginListener = {type: Int ->
        if (fragment == null) {
            fragment = WebViewFragment.getInstance(url, title, canGoBack, false, isHasTitle)
            val transaction = fm?.beginTransaction()
            transaction?.replace(android.R.id.content, fragment!!)?.commit()
            fragment!!.setLightMode(isLight)
        }
    }

    override fun initView() {
        setStatusBarLightMode(isLight)
        // A page that needs the login shows once the login page reports the user signed in.
        if (needLogin && !Utils.isLoggedIn()) {
            // Only a "result" value equal to Boolean true creates the page. Any other result
            // leaves the activity with no fragment in its content view.
            PageRouter.toLoginPage(this) { if (it?.get("result") == true) onLoginListener(0) }
            return
        }

        // If the intent was null, the fields keep their defaults: canGoBack and isHasTitle are
        // true, backHome is false.
        // A fragment restored into the content view keeps its state and is not replaced.
        fragment = fm?.findFragmentById(android.R.id.content) as? WebViewFragment
        if (fragment == null) {
            fragment = WebViewFragment.getInstance(url, title, canGoBack, backHome, isHasTitle)
            val transaction = fm?.beginTransaction()
            transaction?.replace(android.R.id.content, fragment!!)?.commit()
        }

        fragment!!.setLightMode(isLight)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogHelper.infoTagged("wx", ">>PromotionH5Activity>>onDestroy>>")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_DOWN back events are offered to the fragment; every other key event goes
        // straight to the default handling.
        if (event.action == KeyEvent.ACTION_DOWN) {

            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                val f = Utils.getCurrentFragment(fm)
                if (f == null) {
                    return super.onKeyDown(keyCode, event)
                }

                // When the fragment returns true, for example by handling the back press itself,
                // the key is consumed. Otherwise the activity's default back handling runs.
                return if (f is WebViewFragment && f.onKeyDown(keyCode, event)) {
                    true
                } else super.onKeyDown(keyCode, event)

            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        LogHelper.infoTagged("wx", ">>PromotionH5Activity>>onPause>>")
    }

    override fun onRestart() {
        super.onRestart()
        LogHelper.infoTagged("wx", ">>PromotionH5Activity>>onRestart>>" + (fragment == null))
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Reading under URL_KEY, the same key onSaveInstanceState writes, pairs the restored value
        // with the one saved before the activity was recreated.
        restartUrl = savedInstanceState.getString(URL_KEY, "")
        LogHelper.infoTagged("wx", ">>RestartURL>>" + restartUrl + ",>>URL>>" + url)
        isSameUrl = restartUrl == url
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogHelper.infoTagged("wx", ">>PromotionH5Activity>>onSaveInstanceState>>")
        outState.putString(URL_KEY, url)
    }

    override fun onStop() {
        super.onStop()
        LogHelper.infoTagged("wx", ">>PromotionH5Activity>>onStop>>")
    }

    /**
     * Extras that are missing take the defaults shown. For example, an intent without IsCangoback
     * leaves canGoBack true, and one without IsNeedLogin skips the login check.
     */
    override fun initIntentData(intent: Intent?) {
        if (intent == null) {
            return
        }
        url = intent.getStringExtra(URL_KEY)
        title = intent.getStringExtra(TITLE_KEY)
        isLight = intent.getBooleanExtra(IS_LIGHT_KEY, true)
        isHasTitle = intent.getBooleanExtra(IS_HAS_TITLE_KEY, true)
        needLogin = intent.getBooleanExtra(NEED_LOGIN_KEY, false)
        canGoBack = intent.getBooleanExtra(CAN_GO_BACK_KEY, true)
        backHome = intent.getBooleanExtra(BACK_HOME_KEY, false)
        LogHelper.infoTagged("wx", ">>>IsCangoback>>" + canGoBack)
    }


    companion object {

        const val REQUEST_CODE = 0xC74
        /**
         * URL_KEY is used both as an intent extra name and as the instance-state key for the page
         * URL.
         */
        const val URL_KEY = "URL"
        const val TITLE_KEY = "Title"
        const val NEED_LOGIN_KEY = "IsNeedLogin"
        const val CAN_GO_BACK_KEY = "IsCangoback"
        const val IS_LIGHT_KEY = "IsLight"

        const val IS_HAS_TITLE_KEY = "extra_bool_is_has_title"
        const val BACK_HOME_KEY = "backhome"
    }


}
