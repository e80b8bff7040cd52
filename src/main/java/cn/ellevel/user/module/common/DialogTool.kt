/*
 * Builds and shows the app's modal dialogs from one singleton: a hotline prompt, a privacy-consent
 * gate, a push-notification invitation, an app-update prompt, an open-account prompt, generic
 * confirm and tip dialogs, an investor-certification question and a bottom sheet for picking a
 * bank card. Most dialogs are built with the LDialog builder, whose
 * ViewHandlerListener.convertView receives the inflated view holder and the dialog, so every click
 * handler is wired there and usually ends by dismissing that same dialog. The privacy gate and the
 * update prompt share state with AppPreferences, and the notification dialog is built only after
 * its style has been fetched from ApiModel.
 */
package cn.ellevel.user.module.common

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.common.AppConfig
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.common.StyleFreedomDialog
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.adapter.OnItemClickListener
import cn.ellevel.user.common.util.CallUtils
import cn.ellevel.user.common.util.NotificationUtils
import cn.ellevel.user.common.util.SpanBuilder
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.VersionInfo
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.load
import cn.ellevel.user.module.adapter.BankCardAdapter
import cn.ellevel.user.module.fragment.dialog.BottomListDialog
import cn.ellevel.user.widget.CustomAlertDialog
import com.lib.dialog.base.BaseLDialog
import com.lib.dialog.base.ViewHandlerListener
import com.lib.dialog.base.ViewHolder
import com.lib.dialog.custom.IOSMsgDialog
import com.lib.dialog.custom.LDialog

object DialogTool {

    /**
     * Returns the singleton object itself, so DialogTool.instance and DialogTool refer to the same
     * object.
     */
    val instance: DialogTool
        get() = this
    /**
     * 显示客服热线电话
     */
    fun showCustomerService(activity: FragmentActivity, phoneNum: String?) {
        // The confirm button dismisses the dialog before dialing, and phoneNum is passed to
        // CallUtils as given, including null.
        LDialog.init(activity.supportFragmentManager)
            .setBackgroundColorRes(R.drawable.shape_ios_dialog_bg)
            .setLayoutRes(R.layout.dialog_layout_private_call)
            .setWidthScale(0.72f)
            .setFullScreen(true)
            .setViewHandlerListener(object : ViewHandlerListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseLDialog<*>) {
                    val title = holder.getView(R.id.title_tv) as TextView
                    val msg = holder.getView(R.id.msg_tv) as TextView
                    title.text = "客服热线"
                    msg.text = phoneNum
                    holder.getView(R.id.sure_tv).setOnClickListener {
                        dialog.dismiss()
                        CallUtils.callPhone(phoneNum)
                    }
                }
            })
            .setOutCancel(true)
            .show()
    }

    /**
     * 隐私保护条例弹窗
     */
    fun showPrivacyAgreementDialog(activity: FragmentActivity, onNextListener: () -> Unit) {
        // The gate opens only while the stored consent value differs from
        // AppConfig.instance.state; once confirm stores that state, later calls skip the dialog
        // and go straight to onNextListener.
        if (
            AppPreferences.privacyAgreementDialog != AppConfig.instance.state
        ) {

            val lDialog = LDialog.init(activity.supportFragmentManager)
                .setWidthScale(0.72f)
                .setKeepWidthScale(true)
                .setOutCancel(false)
                .setLayoutRes(R.layout.dialog_layout_privacy_agreement)
                .setBackgroundColorRes(R.drawable.layer_list_bg_dialog_privacy_agreement)
                .setViewHandlerListener(object : ViewHandlerListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseLDialog<*>) {
                        val infoTxt = holder.getView(R.id.infomationTxt) as TextView
                        val cancelBtn = holder.getView(R.id.btn_cancel)
                        val confirmTxt = holder.getView(R.id.btn_confirm)
                        // txt and tt are prefixes of the displayed text and are used only for
                        // their lengths, which give the privacy-policy span bounds: 52 plus six
                        // characters of 《用户协议》 plus 和 gives a start of 59, and six more give an
                        // end of 65.
                        val txt = "示例深知个人信息对您的重要性，" +
                                "应最新法律要求更新了平台隐私指引，" +
                                "我们会全力保护您的个人信息安全，您可阅读" +
                                "《用户协议》" + "和"
                        val tt = "示例深知个人信息对您的重要性，" +
                                "应最新法律要求更新了平台隐私指引，" +
                                "我们会全力保护您的个人信息安全，您可阅读" +
                                "《用户协议》和" + "《隐私政策》"
                        // 52 为《用户协议》在文本中的起始位置
                        infoTxt.text = SpanBuilder
                            .create(
                                "示例深知个人信息对您的重要性，" +
                                        "应最新法律要求更新了平台隐私指引，" +
                                        "我们会全力保护您的个人信息安全，您可阅读" +
                                        "《用户协议》" + "和" + "《隐私政策》" +
                                        "了解我们是如何保障用户信息安全的。"
                            )
                            .setClickSpan(
                                ContextCompat.getColor(
                                    activity,
                                    R.color.color_cca25d
                                ), 52, ("示例深知个人信息对您的重要性，" +
                                        "应最新法律要求更新了平台隐私指引，" +
                                        "我们会全力保护您的个人信息安全，您可阅读" +
                                        "《用户协议》").length, false,
                                View.OnClickListener {
                                    PageRouter.toWebPage(activity, "https://app.sample.example/h5/#/regProtocol", "用户服务协议", extras = null)
                                }
                            )
                            .setClickSpan(
                                ContextCompat.getColor(
                                    activity,
                                    R.color.color_cca25d
                                ),
                                (txt).length,
                                (tt).length,
                                false,
                                View.OnClickListener {
                                    // The privacy page URL is fetched on each tap. A failed fetch
                                    // shows its message in a toast.
                                    ApiModel.getLoginProtocol()
                                        .subscribe({
                                            PageRouter.toWebPage(activity, it, "隐私保护条例", extras = null)
                                        }, {
                                            ToastUtil.showToast(activity, it.message)
                                        })
                                }
                            ).build()
                        // Without LinkMovementMethod the click spans are drawn but do not receive
                        // taps.
                        infoTxt.movementMethod =
                            LinkMovementMethod.getInstance()

                        cancelBtn.visibility = View.VISIBLE
                        // Declining consent exits the whole application instead of just closing
                        // the dialog.
                        cancelBtn.setOnClickListener {
                            ShijiApplication.instance!!.exit()
                        }
                        confirmTxt.setOnClickListener {
                            // Fast repeated taps are ignored, so the consent is saved and
                            // onNextListener runs once per accepted tap.
                            if (Utils.isFastClick()) return@setOnClickListener
                            AppPreferences.privacyAgreementDialog = AppConfig.instance.state
                            dialog.dismiss()
                            onNextListener()
                        }
                    }
                })
            // Outside touches are already disabled above; setCancelableAll(false) is called as
            // well, so the only ways out are the two buttons.
            lDialog.setDialogStyle(0, R.style.Translucent_NoTitle)
            lDialog.setCancelableAll(false)
            lDialog.show()
        } else {
            onNextListener()
        }
    }

    /**
     * 显示推送弹窗
     */
    fun showNotifition(activity: FragmentActivity) {
        // The dialog is created only when the style request succeeds; a failed request goes to the
        // common error consumer and no dialog appears.
        ApiModel.getNotificationWinStyle()
            .subscribe({ style ->
                val lDialog = LDialog.init(activity.supportFragmentManager)
                    .setWidthScale(0.7867f)
                    .setKeepWidthScale(true)
                    .setOutCancel(false)
                    .setBackgroundColorRes(R.color.color_000000)
                    .setLayoutRes(R.layout.dialog_layout_notification)
                    .setViewHandlerListener(object : ViewHandlerListener() {
                        override fun convertView(holder: ViewHolder, dialog: BaseLDialog<*>) {
                            val img_notification = holder.getView(R.id.img_notification) as ImageView
                            img_notification.load(
                                style.image,
                                R.drawable.dialog_notification,
                                R.drawable.dialog_notification
                            )
                            // Closing reports action 0 for this style id and dismisses; the report
                            // result is ignored and failures go to the common error consumer.
                            holder.getView(R.id.btn_close).setOnClickListener {
                                ApiModel.openNotificationWinClick(style.id, 0)
                                    .subscribe({}, getCommonErrorConsumer())
                                dialog.dismiss()
                            }
                            // Tapping the image opens the system notification settings and reports
                            // action 1, but leaves the dialog open.
                            img_notification.setOnClickListener {
                                NotificationUtils.openNotificationSettings(activity)
                                ApiModel.openNotificationWinClick(style.id, 1)
                                    .subscribe({}, getCommonErrorConsumer())
                            }
                        }
                    })
                lDialog.setDialogStyle(0, R.style.Translucent_NoTitle)
                lDialog.show()
            }, getCommonErrorConsumer())
    }


    /**
     * When isForceInstall is true the dialog cannot be closed by an outside tap, a cancel call or
     * the cancel button, so the update button is the only exit.
     */
    fun showUpdateAppDialog(activity: FragmentActivity, version: VersionInfo, isForceInstall: Boolean) {
        val lDialog = LDialog.init(activity.supportFragmentManager)
            .setWidthScale(0.893f)
            .setKeepWidthScale(true)
            .setOutCancel(!isForceInstall)
            .setLayoutRes(R.layout.dialog_layout_app_update)
            .setBackgroundColorRes(R.drawable.layer_list_bg_app_update)
            .setViewHandlerListener(object : ViewHandlerListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseLDialog<*>) {
                    (holder.getView(R.id.title_tv) as TextView).text = "新版本升级"
                    (holder.getView(R.id.infomationTxt) as TextView).text = "升级功能"
                    (holder.getView(R.id.tv_version) as TextView).text = version.version
                    (holder.getView(R.id.tv_content) as TextView).text = version.tips
                    val cancelBtn = holder.getView(R.id.btn_cancel)
                    val saveBtn = holder.getView(R.id.btn_confirm)
                    if (isForceInstall) {
                        cancelBtn.visibility = View.GONE
                    } else {
                        cancelBtn.visibility = View.VISIBLE
                        // Declining records this version's versionCode in AppPreferences before
                        // dismissing.
                        cancelBtn.setOnClickListener {
                            AppPreferences.updateAppVersionCode = version.versionCode
                            dialog.dismiss()
                        }
                    }
                    saveBtn.setOnClickListener {
                        // The fast-click guard keeps a double tap from starting the update twice;
                        // the dialog is dismissed before ApkUpdater starts.
                        if (Utils.isFastClick()) return@setOnClickListener
                        dialog.dismiss()
                        ApkUpdater.startUpdate(activity, version)
                    }
                }
            })
        lDialog.setDialogStyle(0, R.style.Translucent_NoTitle)
        lDialog.setCancelableAll(!isForceInstall)
        lDialog.show()
    }


    /**
     * 开户提示
     */
    @JvmStatic
    fun showOpenAccountDialog(activity: Activity) {
        // getInstance may return null, in which case nothing is shown; the click handlers call
        // getInstance again to dismiss.
        val styleFreedomDialog = StyleFreedomDialog.getInstance()

        styleFreedomDialog?.showDialog(activity, R.layout.me_openaccount,
            {
                contentView, params ->
                if (contentView != null) {
                    val tv = contentView.findViewById<View>(R.id.tv_cance_me)
                    if (tv != null) {
                        tv.setOnClickListener {
                            StyleFreedomDialog.getInstance()?.dismiss()
                        }
                    }
                }
                if (contentView != null) {
                    val tv = contentView.findViewById<View>(R.id.tv_open)
                    if (tv != null) {
                        tv.setOnClickListener {
                            // Opening the account navigates to the bind-card page, applies the
                            // custom transition and then closes the prompt.
                            PageRouter.toRealBindCard(activity)
                            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
                            StyleFreedomDialog.getInstance()?.dismiss()
                        }
                    }
                }
            },R.style.dialogAssTip, 0, true, true, 1
        )
    }

    //显示提示弹窗
    fun showTipsDialog(
        context: Context?,
        title: CharSequence?,
        msg: CharSequence?,
        confirmTxt: CharSequence?,
        cancelTxt: CharSequence?,
        onConfirmListensr: (CustomAlertDialog?) -> Boolean,
        onCancelListensr: (CustomAlertDialog?) -> Boolean,
        isCanceledOnTouchOutside: Boolean
    ): CustomAlertDialog {
        // context and title are asserted non-null, so passing null for either throws a
        // NullPointerException before anything is shown.
        val tipDailog = CustomAlertDialog(context!!, title!!, msg)
        tipDailog.setConfirmText(confirmTxt)
        // A null or empty cancelTxt hides the cancel button and also skips attaching
        // onCancelListensr, so that callback is never registered in that case.
        if (!TextUtils.isEmpty(cancelTxt)) {
            tipDailog.setCancelText(cancelTxt)
        } else {
            tipDailog.hideCancelButton()
        }
        tipDailog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        tipDailog.setOnConfirmListener(onConfirmListensr)
        if (!TextUtils.isEmpty(cancelTxt)) {
            tipDailog.setOnCancelListener(onCancelListensr)
        }
        tipDailog.show()
        return tipDailog
    }

    //显示提示弹窗，点击外部可取消
    @JvmStatic
    fun showTipsDialog(
        context: Context?,
        title: CharSequence?,
        msg: CharSequence?,
        confirmTxt: CharSequence?,
        cancelTxt: CharSequence?,
        onConfirmListensr: (CustomAlertDialog?) -> Boolean,
        onCancelListensr: (CustomAlertDialog?) -> Boolean
    ): CustomAlertDialog {
        // Delegates with isCanceledOnTouchOutside set to true.
        return showTipsDialog(context, title, msg, confirmTxt, cancelTxt, onConfirmListensr, onCancelListensr, true)
    }

    /**
     * Same as the seven-argument showTipsDialog, so it can be dismissed by an outside touch.
     */
    fun showConfirmDialog(
        context: Context?,
        title: CharSequence?,
        msg: CharSequence?,
        confirmTxt: CharSequence?,
        cancelTxt: CharSequence?,
        onConfirmListensr: (CustomAlertDialog?) -> Boolean,
        onCancelListensr: (CustomAlertDialog?) -> Boolean
    ) = showTipsDialog(context, title, msg, confirmTxt, cancelTxt, onConfirmListensr, onCancelListensr)

    /**
     * 合格投资者认证
     */
    fun showCertificationDialog(fromAct: FragmentActivity, onConfirmListensr: () -> Boolean) {
        // The negative button has no listener, while the positive button calls onConfirmListensr
        // and ignores its Boolean result.
        IOSMsgDialog.init(fromAct.supportFragmentManager)
            .setWidthScale(0.81f)
            .setTitle("合格投资者认证")
            .setMessage("您确定投资于单只私募基金的金额不低于100万元，且金融资产不低于300万元或者最近三年个人年均收入不低于50万元？")
            .setNegativeButton(
                "不确定",
                null,
                fromAct.getCompatColor(R.color.color_cca25d)
            )
            .setPositiveButton(
                "我确定",
                View.OnClickListener { onConfirmListensr() },
                fromAct.getCompatColor(R.color.color_cca25d)
            )
            .show()
    }


    /**
     * Delegates with onAddBank set to null, so this overload never shows the add-card footer.
     */
    fun showSelBankListDialog(context: FragmentActivity, bankList: List<BankInfo>, type: Int, onSel: (bankInfo: BankInfo) -> Unit) =
        showSelBankListDialog(context, bankList, type, onSel, null)

    /**
     * 银行列表面板
     */
    fun showSelBankListDialog(
        context: FragmentActivity,
        bankList: List<BankInfo>,
        type: Int,
        onSel: ((bankInfo: BankInfo) -> Unit)?,
        onAddBank: (() -> Unit)? = null
    ) {
        // descIndex is set from type; how it affects the rows is decided by BankCardAdapter.
        val adapter = BankCardAdapter(context, bankList)
        adapter.descIndex = type
        val dialog = BottomListDialog.newInstance(context.supportFragmentManager)
            .setTitle("选择银行卡")
            .setAdapter(adapter)
        // The click handler reads the tapped item from the adapter by position, passes it to onSel
        // when one is given and then dismisses the sheet.
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, viewType: Int, position: Int) {
                onSel?.invoke(adapter.getItem(position) as BankInfo)
                dialog.dismiss()
            }
        })

        // The add-card footer appears only when onAddBank is given and there are at most two
        // cards: with two cards it is shown, with three it is not.
        if (onAddBank != null && bankList.size <= 2) {
            val addView = context.layoutInflater.inflate(R.layout.associated_bankcard_add_item, null)
            addView.findViewById<View>(R.id.layAddBank)
                .setOnClickListener {
                    onAddBank.invoke()
                    dialog.dismiss()
                }
            // The footer's click runs onAddBank and then dismisses the same sheet as an item click
            // does.
            adapter.addFooterView(addView)
        }



        // The listeners hold the dialog reference built above, so it is shown only after the
        // adapter and footer are fully set up.
        dialog.show()
    }
}
