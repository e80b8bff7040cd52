/*
 * Binds VoteItemInfo entries into cards that show the fund, the trade period, the balance, the
 * next charge day and the paying bank. Each card also has a row of operation tags, chosen once
 * from the status string passed to the constructor. A row click sends its position to an item
 * listener. The history button starts HistoryChargeBacksActivity with the item under the extra key
 * "fundInfo". Tag clicks go to a TagFlowLayout.OnTagClickListener, which is attached while
 * binding, so setOnTagItemClickListener has to be called before rows are bound to reach them.
 */
package cn.ellevel.user.module.adapter

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.activity.HistoryChargeBacksActivity
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.entity.VoteItemInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.BankUtils
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout

class VoteListAdatper(status: String) :
    BaseLoadMoreRecyclerAdapter<VoteItemInfo?, VoteListAdatper.ViewHolder>(), View.OnClickListener {

    /**
     * Both the row and the history button send their clicks here; they are told apart by view id,
     * and each carries its position as its plain tag.
     */
    override fun onClick(v: View) {
        if (Utils.isFastDoubleClick()) return
        val position = v.tag as Int
        when (v.id) {
            R.id.item_view -> {//item点击
                // Only the position is passed on; the item argument is always null here.
                itemClickListener?.invoke(v, null, position)
            }
            R.id.history_chargebacks -> {//历史扣款
                // The item comes from the keyed tag set while binding. putExtra accepts it, so
                // VoteItemInfo has to be Parcelable or Serializable.
                val voteInfo = v.getTag(R.id.history_chargebacks) as VoteItemInfo
                val intent = Intent(v.context, HistoryChargeBacksActivity::class.java)
                    .apply {
                        putExtra("fundInfo", voteInfo)
                    }
                v.context.startActivity(intent)
            }
            else -> {

            }
        }

    }

    /**
     * The labels are shared by every row and filled only in init, so all rows of one adapter show
     * the same tags.
     */
    private val statusOperations = ArrayList<String>()

    private var tagClickListener: TagFlowLayout.OnTagClickListener? = null

    init {
        // For example, status "P" gives two tags, 终止 and 恢复, while any status not listed leaves
        // the list empty.
        when (status) {
            "A" -> {
                statusOperations.add("终止")
                statusOperations.add("暂停")
                statusOperations.add("修改")
            }
            "H" -> {
                statusOperations.add("恢复")
            }
            "P" -> {
                statusOperations.add("终止")
                statusOperations.add("恢复")
            }
            else -> {

            }
        }
    }


    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_vote_list, parent, false)
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val data = getItem(position)
            if (holder is ViewHolder) {
                holder.itemView.tag = position
                holder.fundName?.text = data!!.fundName
                holder.fundCode?.text = "(${data!!.fundCode})"
                holder.tradePeriod!!.text = data!!.getTradePeriodAndFixDay() + "定投:"
                holder.balance!!.text = if (data.balance == null) "0.00元" else "${data.balance}元"
                holder.nextFixDay!!.text = data.nextFixDayN10
                holder.bankAccount!!.text = "${data.bankName}|${data.account}"
                holder.bankIcon!!.setImageResource(BankUtils.getBankSmallIcon(data.bankCode))
                // The history button gets its own position tag and item tag because onClick reads
                // both from the clicked view.
                holder.chargeBacks!!.setOnClickListener(this)
                holder.chargeBacks!!.tag = position
                holder.chargeBacks!!.setTag(R.id.history_chargebacks, data)
                // The item is stored on the tag layout so a tag click handler can find the plan
                // from that layout's tag.
                holder.tagLayout!!.tag = data
                // The listener is read at bind time, so one set later only reaches rows bound
                // after that.
                holder.tagLayout!!.setOnTagClickListener(tagClickListener)
                // A new TagAdapter is built on every bind, even though the labels are the same for
                // every row.
                bindTags(statusOperations, holder.tagLayout)
            }
        } catch (e: Exception) {
            // A null item or a missing view makes a !! throw, and binding stops at that point with
            // only its message printed.
            e.printStackTrace()
        }
    }

    private var itemClickListener: ((View?, Any?, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View?, ob: Any?, position: Int) -> Unit) {
        itemClickListener = listener
    }

    fun setOnTagItemClickListener(tagListener: TagFlowLayout.OnTagClickListener?) {
        this.tagClickListener = tagListener
    }

    /**
     * Each label becomes a styled TextView. A null or empty list skips the assignment, so the
     * layout keeps whatever adapter it had before.
     */
    private fun bindTags(operates: ArrayList<String>?, v: TagFlowLayout?) {
        operates?.takeIf { it.isNotEmpty() }?.also { list ->
            val mVals = list.toArray()
            v!!.adapter = (object : TagAdapter<Any>(mVals) {
                override fun getView(parent: FlowLayout?, position: Int, o: Any?): View {
                    // dp2px turns dp into pixels: tags are separated by a 10 dp right margin and a
                    // 20 dp top margin, and padded 20 dp horizontally and 8 dp vertically.
                    val marginRight = dp2px(10F)
                    val marginTop = dp2px(20F)
                    val padding = dp2px(20F)
                    val paddingSmall = dp2px(8F)//填充
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(0, marginTop, marginRight, 0)
                    // The view is built with the application context, and its text color is
                    // resolved through getCompatColor on that same context.
                    val checkInfo = TextView(ShijiApplication.get())
                    checkInfo.layoutParams = lp
                    checkInfo.setPadding(padding, paddingSmall, padding, paddingSmall)
                    checkInfo.textSize = 14F
                    checkInfo.setTextColor(ShijiApplication.get()!!.getCompatColor(R.color.color_cca25d))
                    checkInfo.gravity = Gravity.CENTER
                    checkInfo.setSingleLine()
                    checkInfo.text = o.toString()
                    checkInfo.setBackgroundResource(R.drawable.shape_round_corners_stroke)
                    return checkInfo
                }

            })
        }

    }

    /**
     * Each view is looked up once per holder and kept in a nullable field.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tagLayout: TagFlowLayout? = view.findViewById(R.id.children_layout)
        var fundName: TextView? = view.findViewById(R.id.txtFundName)
        var fundCode: TextView? = view.findViewById(R.id.txtFundCode)
        var chargeBacks: TextView? = view.findViewById(R.id.history_chargebacks)
        var tradePeriod: TextView? = view.findViewById(R.id.vote_trade_period_tv)
        var balance: TextView? = view.findViewById(R.id.txtAmount)
        var nextFixDay: TextView? = view.findViewById(R.id.chargebacks_day)
        var bankAccount: TextView? = view.findViewById(R.id.pay_account)
        var bankIcon: ImageView? = view.findViewById(R.id.bank_icon)

    }
}
