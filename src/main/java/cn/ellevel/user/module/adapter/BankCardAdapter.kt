/*
 * Binds each BankInfo into one associated_bankcard_item row through SuperAdapter's convert hook.
 * It sets the bank icon looked up by bankCode through BankUtils, the bank name, the account tail
 * in parentheses and three description lines from getDescArray(descIndex).
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.adapter.SuperAdapter
import cn.ellevel.user.common.adapter.ViewHolder
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.module.common.BankUtils

class BankCardAdapter(context: Context?, list: List<BankInfo>?) :
    SuperAdapter<BankInfo>(context, list, R.layout.associated_bankcard_item) {

    /**
     * Selects which description set getDescArray returns. Set descIndex before the list binds,
     * because rows already bound keep their text.
     */
    var descIndex = BankInfo.BUY

    override fun convert(holder: ViewHolder?, viewType: Int, position: Int, item: BankInfo?) {
        holder?.run {
            val bankIcon = getView<ImageView>(R.id.bank_icon)
            val bankName = getView<TextView>(R.id.bank_name)
            val bankTailNumber = getView<TextView>(R.id.bank_tail_number)
            val one = getView<TextView>(R.id.tx_bank_desc)
            val two = getView<TextView>(R.id.tx_bank_desc_second)
            val three = getView<TextView>(R.id.tx_bank_desc_third)
            bankIcon!!.setImageResource(BankUtils.getBankIcon(item?.bankCode))
            bankName!!.text = item?.bankName
            // A null item renders through the string template as "(null)".
            bankTailNumber!!.text = "(${item?.bankAccount})"
            // If getDescArray returns null, the three description views keep whatever a recycled
            // row last showed; a non-null array needs at least three entries or indexing throws.
            val s = item?.getDescArray(descIndex)
            if (s != null) {
                one!!.text = s[0]
                two!!.text = s[1]
                three!!.text = s[2]
            }
        }
    }

}
