package cn.ellevel.user.module.fragment

import android.view.KeyEvent
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.fragment.BaseWebViewFragment
import kotlinx.android.synthetic.main.fragment_webview.*

/**
 * H5 页面：BaseWebViewFragment 的标题栏、WebView 与页面的 JS 接口（window.shiji），由 PromotionH5Activity 承载
 */
class WebViewFragment : BaseWebViewFragment() {

    private var hasTitle = true
    private var isLight = true

    override fun layout(): Int = R.layout.fragment_webview

    override fun initView() {
        layoutActionBar.visibility = if (hasTitle) View.VISIBLE else View.GONE
        if (!isLight) {
            layoutActionBar.setBackgroundColor(getResources().getColor(R.color.color_2f3133))
            txtTitle.setTextColor(getResources().getColor(R.color.color_ffffff))
        }
    }

    fun setLightMode(isLight: Boolean) {
        this.isLight = isLight
    }

    /**
     * Back steps through the page history when canGoBack is set; true means the key was used.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack && webView?.canGoBack() == true) {
            webView.goBack()
            return true
        }
        return false
    }

    /** backHome: the bar's back button leaves for MainActivity when the page can't go back. */
    private fun setUp(url: String?, title: String?, canGoBack: Boolean, backHome: Boolean, hasTitle: Boolean) {
        this.url = url
        this.title = title
        this.canGoBack = canGoBack
        this.finishToMain = backHome
        this.hasTitle = hasTitle
    }

    companion object {
        @JvmStatic
        fun getInstance(url: String?, title: String?, canGoBack: Boolean, backHome: Boolean, hasTitle: Boolean): WebViewFragment =
            WebViewFragment().also { it.setUp(url, title, canGoBack, backHome, hasTitle) }
    }
}
