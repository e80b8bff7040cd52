/*
 * Hosts WenjiMainFragment in fragment_content_wenji under a back icon, and both the icon and the
 * hardware back key close the whole activity.
 */
package cn.ellevel.user.activity

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.module.fragment.WenjiMainFragment

class WenjiActivity : BaseActivity(), View.OnClickListener {
    override fun layout(): Int = R.layout.activity_wenji

    override fun initView() {
        setStatusBarLightMode(false)
        initFragment()
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

    private fun initFragment() {
        // When the container already holds a fragment, for example one restored by the fragment
        // manager after recreation, no second copy is added.
        if (supportFragmentManager.findFragmentById(R.id.fragment_content_wenji) != null) return
        // 实例化fragment
        val fragment = WenjiMainFragment()
        // 修改碎片
        val trans = supportFragmentManager.beginTransaction()
        trans.add(R.id.fragment_content_wenji, fragment, "")
        trans.addToBackStack(null)
        trans.commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes the activity itself instead of popping the fragment's back-stack entry;
        // other keys get the default handling.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
