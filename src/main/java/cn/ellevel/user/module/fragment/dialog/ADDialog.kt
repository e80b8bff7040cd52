/*
 * Shows an advertisement image in a dialog sized to about 79% of the screen width, with a close
 * button and a clickable image. The ad data can be set with setData before or after the view is
 * inflated: initView loads the image from the stored adBean, and setData loads it directly only
 * once the view exists. A click on the ad runs BusinessTool.adEvent and reports the click through
 * ApiModel.adReport. isUserDismiss lets callers tell a dismissal by the close button or the ad
 * callback from any other dismissal.
 */
package cn.ellevel.user.module.fragment.dialog

import android.view.View

import cn.ellevel.user.R
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.entity.AdBean
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.extend.loadStoreImage
import cn.ellevel.user.module.common.BusinessTool
import com.lib.dialog.custom.LDialog
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.dialog_layout_ad.*

class ADDialog : LDialog() {

    // Set to true only by the close button or the adEvent callback. setData resets it to false.
    private var isUserDismiss: Boolean = false

    init {
        widthRatio = 0.7867f
        isCancelable = true
        isCanceledOnTouchOutside = false
        backgroundColorRes = R.color.color_p00_000000
        setStyle(STYLE_NORMAL, R.style.Translucent_NoTitle)
    }

    fun isUserDismiss(): Boolean {
        return isUserDismiss
    }

    override fun initView(view: View) {
        // 关闭按钮
        tv_close.setOnClickListener {
            isUserDismiss = true
            dismiss()
        }
        // 广告图
        iv_ad.loadStoreImage(adBean?.adImage?.split(",")?.getOrNull(0), R.color.color_c1c1c1, R.color.color_c1c1c1)

        // The listener reads adBean at click time, so a later setData changes what a click
        // handles.
        iv_ad.setOnClickListener(AdClickListener(this@ADDialog))
    }

    override fun layoutRes(): Int {
        return R.layout.dialog_layout_ad
    }

    private var adBean: AdBean? = null

    fun setData(adBean: AdBean): ADDialog {
        this.adBean = adBean
        isUserDismiss = false

        // iv_ad is null before inflation. In that case initView loads the image instead, using the
        // first comma-separated entry ("a.jpg,b.jpg" gives a.jpg).
        iv_ad?.apply {
            loadStoreImage(adBean.adImage?.split(",")?.getOrNull(0), R.color.color_c1c1c1, R.color.color_c1c1c1)
        }

        return this
    }


    private class AdClickListener constructor(private val dialog: ADDialog) : View.OnClickListener {

        override fun onClick(v: View) {
            // Nothing happens without ad data. Dismissal happens only inside the adEvent callback
            // and needs an attached activity, but the report below is sent either way.
            dialog.adBean?.let { adBean ->
                dialog.activity?.let { activity ->
                    BusinessTool.adEvent(activity, adBean) {
                        dialog.isUserDismiss = true
                        dialog.dismiss()
                    }
                }
                val id = adBean.id
                val adType = adBean.adType
                val loginMobile = LoginInfo.getInstance()?.mobile ?: ""
                // The empty consumers ignore both the result and any error. Because an error
                // consumer is supplied, failures do not reach RxJava's default error handler.
                ApiModel.adReport(2, id, adType, loginMobile)
                    .subscribe(EmptyAdConsumer, EmptyErrorConsumer)
            }
        }

        private object EmptyAdConsumer : Consumer<AdBean> {
            override fun accept(t: AdBean) {
            }
        }

        private object EmptyErrorConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
            }
        }
    }
}
