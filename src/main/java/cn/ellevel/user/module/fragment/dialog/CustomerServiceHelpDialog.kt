/*
 * Shows a customer-service dialog with a close button and two choices: an online chat through
 * SobotChatHelper, or a phone call through CallUtils. Each of the three actions dismisses the
 * dialog once its click is handled. The init block sets the width, background, theme and
 * outside-cancel flag when the object is built, before initView looks up the inflated views.
 */
package cn.ellevel.user.module.fragment.dialog

import android.view.View
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.common.util.CallUtils
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.module.common.SobotChatHelper
import com.lib.dialog.custom.LDialog

class CustomerServiceHelpDialog : LDialog() {

    override fun initView(
        view: View
    ) {
        requireView().findViewById<View>(R.id.img_close).setOnClickListener { dismissDialog() }
        val tvService = requireView().findViewById<TextView>(R.id.tv_service)
        tvService.text = "在线客服"
        requireView().findViewById<View>(R.id.tv_service).setOnClickListener {
            // The fragment may have no context if it is detached, so the chat is skipped then, but
            // the dialog still closes.
            val context = context
            if (context != null) {
                // A null LoginInfo instance passes null mobile and name to the chat helper.
                SobotChatHelper.startCustomerChat(
                    context,
                    LoginInfo.getInstance()?.mobile,
                    LoginInfo.getInstance()?.name
                )
            }
            dismissDialog()
        }
        val tvCall = requireView().findViewById<TextView>(R.id.tv_call)
        tvCall.text = "拨打电话"
        requireView().findViewById<View>(R.id.tv_call).setOnClickListener {
            CallUtils.callPhone("400-000-0000")
            dismissDialog()
        }
    }

    override fun layoutRes(): Int {
        return R.layout.dialog_customer_service_help
    }

    init {
        setWidth(298.0f)
        setBgColor(R.color.color_p00_000000)
        setStyleTheme(
            STYLE_NORMAL,
            R.style.Translucent_NoTitle
        )
        setOutCancel(false)
    }
}
