/*
 * Callback that takes a key code and key event and returns a boolean.
 */
package cn.ellevel.user.callback

import android.view.KeyEvent

interface KeyDownListener {
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
}
