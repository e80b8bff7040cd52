package cn.ellevel.user.module.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.ellevel.user.MainActivity
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import kotlinx.android.synthetic.main.fragment_webview.*

/**
 * H5 页面：标题栏 + WebView，由 PromotionH5Activity 承载
 */
class WebViewFragment : BaseFragment() {

    private var url: String? = null
    private var title: String? = null
    private var canGoBack = true
    private var backHome = false
    private var hasTitle = true
    private var isLight = true

    override fun layout(): Int = R.layout.fragment_webview

    override fun initView() {
        layoutActionBar.visibility = if (hasTitle) View.VISIBLE else View.GONE
        txtTitle.text = title ?: ""
        btnActionLeft.setOnClickListener { goBackOrFinish() }
        btnClose.setOnClickListener { activity?.finish() }
        if (!isLight) {
            layoutActionBar.setBackgroundColor(getResources().getColor(R.color.color_2f3133))
            txtTitle.setTextColor(getResources().getColor(R.color.color_ffffff))
        }

        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                horizontal_progress_native?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                horizontal_progress_native?.visibility = View.GONE
            }
        }
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                horizontal_progress_native?.progress = newProgress
            }

            // The page's own title is shown only when the caller gave none.
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                if (title.isNullOrEmpty()) txtTitle?.text = pageTitle
            }
        }
        url?.let { webview.loadUrl(it) }
    }

    fun setLightMode(isLight: Boolean) {
        this.isLight = isLight
    }

    /**
     * Back steps through the page history when canGoBack is set; true means the key was used.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack && webview?.canGoBack() == true) {
            webview.goBack()
            return true
        }
        return false
    }

    private fun goBackOrFinish() {
        if (canGoBack && webview.canGoBack()) {
            webview.goBack()
        } else if (backHome) {
            startActivity(Intent(activity, MainActivity::class.java))
            activity?.finish()
            activity?.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
        } else {
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        webview?.destroy()
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun getInstance(url: String?, title: String?, canGoBack: Boolean, backHome: Boolean, hasTitle: Boolean): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.url = url
            fragment.title = title
            fragment.canGoBack = canGoBack
            fragment.backHome = backHome
            fragment.hasTitle = hasTitle
            return fragment
        }
    }
}
