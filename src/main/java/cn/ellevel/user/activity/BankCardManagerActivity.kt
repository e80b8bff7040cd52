/*
 * Shows the signed-in user's bank cards in a list and lets them add a card (up to three), choose a
 * default card and start verifying an unverified card. The list field is the shared state:
 * requestBankList replaces it with data from FundApi and notifies the adapter, which reads it on
 * every getCount and getView. The add and verify screens are opened for a result, and any
 * RESULT_OK return reloads the list. A successful set-default request also reloads, and EventBus
 * BankSignSucceed events are matched against the current list.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.BankUtils
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.CustomAlertDialog

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList

/**
 * 类描述：银行卡管理
 */
class BankCardManagerActivity : BaseActivity(), View.OnClickListener {

    private var adapter: BankListAdapter? = null

    private var customAlertDialog: CustomAlertDialog? = null
    /**
     * Starts empty, so getCount returns 0 until the first response arrives; each successful fetch
     * replaces the whole reference rather than changing it in place.
     */
    var list: List<BankInfo>? = ArrayList()
    /**
     * Tells BaseActivity to register this activity with EventBus, so registerBroadcastReceiver
     * receives BankSignSucceed events.
     */
    override val isRegisterEventBus: Boolean = true

    override fun layout(): Int {
        return R.layout.activity_bank_card_manager
    }

    override fun initView() {
        setStatusBarLightMode(true)
        findViewById<RelativeLayout>(R.id.rl_tj).setOnClickListener(this)
        requestBankList()
        adapter = BankListAdapter()
        val listView = findViewById<ListView>(R.id.list_view)
        listView.adapter = adapter
    }

    /**
     * Reloads for any request code when the result is RESULT_OK, which covers both
     * REQUEST_ADD_BANK and REQUEST_BANK_SIGN; a cancelled return leaves the list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            requestBankList()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_tj -> {
                // Three-card cap: with 3 cards loaded, a tips dialog opens instead; with 2, the
                // add screen opens with ADD_BANK_MODE under the "AddBank" extra.
                if (list!!.size >= 3) {
                    tipsDialog("目前只支持最多绑定3张银行卡\n请咨询客服:400-555-0100")
                } else {
                    val intent = Intent(this, AddBankcardActivity::class.java)
                    intent.putExtra("AddBank", ADD_BANK_MODE)
                    startActivityForResult(intent, REQUEST_ADD_BANK)
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
                }
            }
        }
    }

    private fun requestBankList() {
        FundApi.getBankList(LoginInfo.getInstance()?.clientId)
            .subscribe({
                // Null entries are dropped so the adapter can read each BankInfo without null
                // checks.
                list = it?.filterNotNull()
                adapter!!.notifyDataSetChanged()
            }, {
                // A failure shows a toast only when it carries a non-empty message; otherwise
                // nothing is shown.
                if (!StringUtil.isEmpty(it.message)) {
                    ToastUtil.showToast(this, it.message)
                }

            })
    }

    private fun requestSetDefaultBank(tradeAccount: String) {
        FundApi.setDefaultBank(tradeAccount)
            .subscribe({
                ToastUtil.showToast("设置默认卡成功")
                // Fetches the list again so the default flag moves to the chosen card.
                requestBankList()
                adapter!!.notifyDataSetChanged()
            }, {
                if (!StringUtil.isEmpty(it.message)) {
                    ToastUtil.showToast(this, it.message)
                }
            })
    }

    /**
     * The cancel button is hidden and outside touches are ignored, so the confirm button, which
     * dismisses the dialog, is the only way to close it.
     */
    private fun tipsDialog(message: String) {
        val tipDialog = CustomAlertDialog(this, "提示", message)
        tipDialog.message = "确定"
        tipDialog.setCanceledOnTouchOutside(false)
        tipDialog.setOnConfirmListener {
            tipDialog.dismiss()
            false
        }
        tipDialog.hideCancelButton()
        tipDialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun registerBroadcastReceiver(result: EventBusType.BankSignSucceed) {
        // Compares each card's bankAccountId with the event's accountId and acts only when the
        // event's bankSign is "1"; this screen is started once for each matching card.
        list?.forEach {
            if (it.bankAccountId == result.accountId && "1" == result.bankSign) {
                startActivity(Intent(this, cn.ellevel.user.activity.BankCardManagerActivity::class.java))
            }
        }
    }

    /**
     * Puts the card's bankName and bankAccount into the confirmation text shown to the user.
     */
    private fun showBankConfirmDialog(selectBank: BankInfo) {
        val msg = "根据【央行281号文】以及【网联42号文】等监管指示，支付模式必须严谨规范化。请再次验证您的" + selectBank.bankName + "（尾号为" + selectBank.bankAccount + "）的信息"
        customAlertDialog = CustomAlertDialog(this, "提示", msg)
        customAlertDialog?.message = "下一步"
        customAlertDialog?.cancelText = "取消"
        customAlertDialog?.setCanceledOnTouchOutside(true)
        customAlertDialog?.setOnConfirmListener {
            customAlertDialog!!.dismiss()
            val intent = Intent(this, cn.ellevel.user.activity.BankSignActivity::class.java)
            // Copies bankAccountId into accountId before the card is sent as the "BankInfo" extra;
            // the result returns under REQUEST_BANK_SIGN.
            selectBank.accountId = selectBank.bankAccountId
            intent.putExtra("BankInfo", selectBank)
            startActivityForResult(intent, REQUEST_BANK_SIGN)
            false
        }
        customAlertDialog?.setOnCancelListener {
            customAlertDialog!!.dismiss()
            false
        }
        customAlertDialog!!.show()
    }

    /**
     * As an inner class, it reads the activity's current list reference, so a replaced list
     * appears after notifyDataSetChanged.
     */
    private inner class BankListAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return list!!.size
        }

        override fun getItem(position: Int): Any {
            return list!![position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Recycles rows through the ViewHolder stored in the view tag. Because rows are reused,
         * both buttons' text and enabled state are set on every call, not only when a row is
         * inflated.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View?
            val viewHolder: ViewHolder
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.activity_bank_list_item, null)
                viewHolder = ViewHolder(view)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = convertView.tag as ViewHolder
            }
            val info = list!![position]
            viewHolder.bankIcon!!.setImageResource(BankUtils.getBankIcon(info.bankCode))
            viewHolder.bankNameView!!.text = info.bankName
            viewHolder.bankLimitView!!.text = "单笔" + info.limitAmountSingleName + ",日累计" + info.limitAmountDayName
            viewHolder.layoutContent!!.setBackgroundResource(BankUtils.getBankBackground(info.bankCode))
            viewHolder.bankNumberView!!.text = Utils.formatBankCardDisplay(info.bankAccountId ?: "")
            // The card is stored on each button's tag, so a click reads the card of the row that
            // is bound now, not the one bound when the listener was set.
            viewHolder.setDefaultButton!!.tag = info
            viewHolder.signButton!!.tag = info
            // A card whose defaultCardUser is "1" gets a disabled "默认卡" button. Any other card
            // gets an enabled button that sends its tradeAcco, or an empty string when tradeAcco
            // is null.
            if (!StringUtil.isEmpty(info.defaultCardUser) && "1" == info.defaultCardUser) {
                viewHolder.setDefaultButton!!.isEnabled = false
                viewHolder.setDefaultButton!!.text = "默认卡"
            } else {
                viewHolder.setDefaultButton!!.isEnabled = true
                viewHolder.setDefaultButton!!.text = "设为默认卡"
                viewHolder.setDefaultButton!!.setOnClickListener { view ->
                    val info = view.tag as BankInfo?
                    val tradeAccount = info?.tradeAcco ?: ""
                    requestSetDefaultBank(tradeAccount)
                }
            }
            when {
                "1" == info.bankSign -> {
                    viewHolder.signButton!!.text = "√已验证"
                    viewHolder.signButton!!.isEnabled = false
                }
                else -> {
                    viewHolder.signButton!!.text = "验证"
                    viewHolder.signButton!!.isEnabled = true
                    viewHolder.signButton!!.setOnClickListener { view ->
                        val info = view.tag as BankInfo
                        showBankConfirmDialog(info)
                    }
                    // These calls look up the tips view in the activity layout, not in the row, so
                    // the tip ends up visible once any unverified card is bound.
                    findViewById<TextView>(R.id.tv_bank_sign_tips)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_bank_sign_tips)!!.visibility = View.VISIBLE
                }
            }
            return view!!
        }

        /**
         * Looks up each row's child views once, when the row is inflated.
         */
        inner class ViewHolder(view: View) {
            var layoutContent: RelativeLayout? = view.findViewById(R.id.layoutContent)
            var bankIcon: ImageView? = view.findViewById(R.id.ic_bank)
            var bankNameView: TextView? = view.findViewById(R.id.tv_bankName)
            var bankLimitView: TextView? = view.findViewById(R.id.tv_bankLimit)
            var bankNumberView: TextView? = view.findViewById(R.id.tv_bankNum)
            var setDefaultButton: Button? = view.findViewById(R.id.btn_set)
            var signButton: Button? = view.findViewById(R.id.btn_sign)
        }
    }



    /**
     * These request codes label the two launches, but onActivityResult does not check them.
     */
    companion object {
        private const val REQUEST_BANK_SIGN = 10
        private const val REQUEST_ADD_BANK = 99
        private const val ADD_BANK_MODE = 2
    }

}
