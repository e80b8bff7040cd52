/*
 * Handles a tap on a push notification through the Umeng notify-click activity. It shows a plain
 * layout, starts LoadingActivity and finishes at once, so the app opens through its loading
 * screen.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.os.Bundle

import cn.ellevel.user.LoadingActivity
import cn.ellevel.user.R

import com.umeng.message.UmengNotifyClickActivity

class MiPushActivity : UmengNotifyClickActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mi_push)
        val intent = Intent(this, LoadingActivity::class.java)
        startActivity(intent)
        this.finish()
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
    }

}
