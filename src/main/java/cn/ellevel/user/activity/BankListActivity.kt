/*
 * Shows the list of supported banks with each bank's icon and limit text. When the view is set up,
 * a SuperAdapter is bound to the shared items list and the bank list is requested from
 * AccountRepository. On success the list is refilled in place and the adapter is told to redraw.
 * On failure the error message is shown as a toast.
 */
package cn.ellevel.user.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.ellevel.user.R
import cn.ellevel.user.api.AccountRepository
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.adapter.SuperAdapter
import cn.ellevel.user.common.adapter.ViewHolder
import cn.ellevel.user.extend.showToast
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.module.common.BankUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_bank_list.*

class BankListActivity : BaseActivity() {

    // The adapter holds this same list object, so it must be changed in place and never
    // reassigned.
    val items: ArrayList<BankInfo> by lazy { arrayListOf<BankInfo>() }

    private fun getBankList() {
        AccountRepository.instance
                .getBankList(Consumer<List<BankInfo>> {
                    // Clearing before adding makes each response replace the rows rather than
                    // append to them.
                    items.clear()
                    items += it
                    // The adapter was built over the same list object, so this call alone
                    // refreshes the rows.
                    rvBankList.adapter?.notifyDataSetChanged()
                }, Consumer<Throwable> {
                    // A failure whose message is null shows no toast.
                    it.message?.let { message -> showToast(message) }
                })
    }

    override fun layout(): Int = R.layout.activity_bank_list

    override fun initView() {
        setStatusBarLightMode(false)
        rvBankList.layoutManager = LinearLayoutManager(this@BankListActivity)
        rvBankList.adapter = object : SuperAdapter<BankInfo>(this@BankListActivity,
                items, R.layout.item_list_bank_info) {
            override fun convert(holder: ViewHolder?, viewType: Int, position: Int, item: BankInfo?) {
                // A null item or bank name falls back to an empty string before the icon lookup.
                val bankName = item?.bankName ?: ""
                holder?.getView<ImageView>(R.id.iv_icon)?.setBackgroundResource(BankUtils.getBankLabel(bankName))
                holder?.getView<TextView>(R.id.tv_desc)?.text = "单笔${item?.singleLimitName},日累计${item?.dayLimitName}"
                // The divider is hidden only on the last row; with 3 items, position 2 hides it
                // and positions 0 and 1 show it.
                holder?.getView<View>(R.id.line)?.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
            }

        }
        // The request starts only after the adapter is attached, so a later callback finds an
        // adapter to notify.
        getBankList()
    }
}
