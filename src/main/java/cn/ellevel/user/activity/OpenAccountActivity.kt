/*
 * Shows the account-opening flow in the content view, starting with AuthenticationFragment, and
 * passes the back key to whichever fragment is current.
 */
package cn.ellevel.user.activity

import android.view.KeyEvent
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.AuthenticationFragment
import cn.ellevel.user.module.fragment.OpenAccountSuccessFragment

/**
 *  开户界面
 */
class OpenAccountActivity : BaseActivity() {

    private var authenticationFragment: AuthenticationFragment? = null

    override fun layout(): Int = R.layout.activity_fragment

    override fun initView() {
        setStatusBarLightMode(true)
        // A fragment restored into the content view keeps its state and is not replaced.
        if (fm?.findFragmentById(android.R.id.content) != null) return
        authenticationFragment = AuthenticationFragment.newInstance()
        fm?.beginTransaction()?.replace(android.R.id.content, authenticationFragment!!)?.commit()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        event.let {
            // Only a back-key press is passed on: AuthenticationFragment may consume it, while
            // OpenAccountSuccessFragment runs its success action and the key still reaches the
            // default handling below.
            if (KeyEvent.ACTION_DOWN == it.action && KeyEvent.KEYCODE_BACK == it.keyCode) {
                val fragment = Utils.getCurrentFragment(fm)
                if (fragment is AuthenticationFragment) {
                    val consume = fragment.onKeyDown(keyCode, event)
                    if (consume) return consume
                } else if (fragment is OpenAccountSuccessFragment) {
                    fragment.OpenSuccessAction()
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }



}
