/*
 * Shows one string from the intent in the empty layout. Callers go through start, which stores the
 * fundCode argument under EXTRA_CONTENT. initIntentData reads it back, and initView shows it.
 */
package cn.ellevel.user.activity

import android.content.Context
import android.content.Intent

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity

import kotlinx.android.synthetic.main.activity_empty.*

class EmptyActivity : BaseActivity() {
    companion object {
        const val EXTRA_CONTENT = "extra_str_content"
        /**
         * The fundCode value is shown as-is as the screen's text.
         */
        fun start(context: Context, fundCode: String) {
            context.startActivity(Intent(context, EmptyActivity::class.java)
                    .apply {
                        putExtra(EXTRA_CONTENT, fundCode)
                    })
        }
    }

    private var content: String? = null
    override fun initIntentData(intent: Intent?) {
        content = intent?.getStringExtra(EXTRA_CONTENT)
    }

    override fun layout(): Int = R.layout.activity_empty

    override fun initView() {
        setStatusBarLightMode(false)
        // If no string was passed, the layout's own text stays.
        content?.let {
            empty_content.text = it
        }
    }
}
