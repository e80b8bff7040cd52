/*
 * Shows a list of fund purchase results, one row per item, where tapping a row's header toggles a
 * collapsible detail section. Only one row is meant to be open: the open row is recorded both as a
 * holder reference for animated collapsing on click and as a position in the companion object.
 * Because rows are recycled, onBindViewHolder reapplies the open or closed state from that
 * position without animation. Binding also stores the position and holder as tags on the header,
 * which onClick reads back.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.CombinationBuySuccessInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.expandableLayout.ExpandableLayout
import cn.ellevel.user.widget.refreshview.recyclerview.BaseRecyclerAdapter
import java.math.BigDecimal

class FundOfFundBuyResultDetailRecyclerAdapter(
    private val mContext: Context,
    private val listInfo: List<CombinationBuySuccessInfo>?
) : BaseRecyclerAdapter<FundOfFundBuyResultDetailRecyclerAdapter.RecyclerViewHolder>(),
    View.OnClickListener {
    /**
     * Holder of the row opened by the last click, so the next click can collapse it directly; null
     * when no row is open.
     */
    private var expandedHolder: RecyclerViewHolder? = null

    /**
     * Gives null for a null list or an out-of-range position, e.g. position 3 of a 3-item list, in
     * which case binding leaves the row untouched.
     */
    fun getItem(position: Int): CombinationBuySuccessInfo? {
        listInfo?.let {
            if ((position in 0 until it.size)) {
                return it[position]
            }
        }
        return null
    }

    /**
     * A null list counts as empty, giving 0 rows.
     */
    override val adapterItemCount: Int
        get() = listInfo?.size ?: 0

    override fun onClick(v: View) {
        // Taps that come too fast are dropped so a double tap cannot toggle the same row twice.
        if (Utils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.rl_fund_info -> {
                // Set before the toggle direction is known; if the row turns out to be open it is
                // reset to COLLAPSED below.
                expandedPosition = v.tag as Int
                val recyclerViewHolder =
                    v.getTag(R.id.rl_fund_info) as RecyclerViewHolder
                // Read before the previous row is collapsed, because when the clicked row is
                // itself the open one, that collapse would change this value and the row would
                // reopen.
                val wasExpanded = recyclerViewHolder.expandableLayout!!.isExpanded()
                // Collapse the previously expanded item before toggling the clicked one
                if (expandedHolder != null) {
                    expandedHolder!!.expandableLayout!!.collapse()
                }
                // Tapping the open row just closes it; tapping another row closes the old one and
                // opens this one.
                if (wasExpanded) {
                    expandedPosition = COLLAPSED
                    expandedHolder = null
                } else {
                    recyclerViewHolder.expandableLayout!!.expand(true)
                    expandedHolder = recyclerViewHolder
                }
            }
        }
    }

    override fun getViewHolder(view: View?): RecyclerViewHolder? {
        // With isItem false the holder skips every view lookup, so all its view fields stay null.
        return RecyclerViewHolder(view!!, false)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        viewType: Int,
        isItem: Boolean
    ): RecyclerViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_fundbuy_result_detail, parent, false)
        return RecyclerViewHolder(view, isItem)
    }

    override fun onBindViewHolder(
        holder: RecyclerViewHolder?,
        position: Int,
        isItem: Boolean
    ) {
        val item = getItem(position)
        item?.let {
            holder?.let { h ->
                h.fundNameText!!.text = item.fundName
                // A code of 000001 is shown as (000001).
                h.fundCodeText!!.text = "(" + item.fundCode + ")"
                h.tradeTypeText!!.text = item.tradeFlagName
                h.bankInfoText!!.text = "${item.bankName}|尾号 (${item.bankNo})"
                // An empty amount shows 0.00; any other string goes through BigDecimal, which
                // throws NumberFormatException if it is not numeric.
                h.amountText!!.text =
                    if (!StringUtil.isEmpty(item.amount)) Utils.parseMoney2(
                        BigDecimal(
                            item.amount
                        )
                    )
                    else "0.00"
                // Only the exact string "1" counts as submitted; any other value, null included,
                // shows the failure text in the other color and hides the success block and its
                // line.
                if ("1" == item.orderStatus) {
                    h.statusText!!.text = "买入申请已提交"
                    h.lineOneLayout!!.visibility = View.VISIBLE
                    h.successInfoLayout!!.visibility = View.VISIBLE
                    h.statusText!!.setTextColor(
                        h.statusText!!.getCompatColor(R.color.color_cca25d)
                    )
                } else {
                    h.statusText!!.text = "买入申请失败"
                    h.lineOneLayout!!.visibility = View.GONE
                    h.successInfoLayout!!.visibility = View.GONE
                    h.statusText!!.setTextColor(
                        h.statusText!!.getCompatColor(R.color.color_ff0000)
                    )
                }

                h.createTimeText!!.text = item.createTime
                h.confirmDateText!!.text = "预计${item.transConfirmDate} (遇节假日顺延)"
                // Listener and tags are set on every bind because a recycled holder may now stand
                // for a different position.
                h.fundInfoLayout!!.setOnClickListener(this)
                h.fundInfoLayout!!.setTag(position)
                // The holder is stored under the rl_fund_info id as key, which onClick uses to get
                // it back.
                h.fundInfoLayout!!.setTag(R.id.rl_fund_info, h)
                // Applied without animation so a recycled row matches the recorded open position
                // as soon as it appears.
                if (expandedPosition != position) {
                    h.expandableLayout!!.collapse(false)
                } else {
                    h.expandableLayout!!.expand(false)
                }
            }
        }
    }


    /**
     * Inner, so it can be handed to the adapter's click listener; view fields are looked up only
     * when isItem is true.
     */
    inner class RecyclerViewHolder(itemView: View, isItem: Boolean) :
        RecyclerView.ViewHolder(itemView) {
        var fundNameText: TextView? = null
        var fundCodeText: TextView? = null
        var tradeTypeText: TextView? = null
        var fundInfoLayout: RelativeLayout? = null
        var bankInfoText: TextView? = null
        var amountText: TextView? = null
        var statusText: TextView? = null
        var createTimeText: TextView? = null
        var chargebacksText: TextView? = null
        var orderDetailText: TextView? = null
        var waitText: TextView? = null
        var confirmDateText: TextView? = null
        var expandableLayout: ExpandableLayout? = null
        var successInfoLayout: RelativeLayout? = null
        var lineOneLayout: LinearLayout? = null

        init {
            if (isItem) {
                this.fundNameText = itemView.findViewById<TextView>(R.id.fund_name)
                this.fundCodeText = itemView.findViewById<TextView>(R.id.fund_code)
                this.tradeTypeText = itemView.findViewById<TextView>(R.id.trade_type)
                this.fundInfoLayout = itemView.findViewById<RelativeLayout>(R.id.rl_fund_info)
                this.bankInfoText = itemView.findViewById<TextView>(R.id.bank_info)
                this.amountText = itemView.findViewById<TextView>(R.id.amount)
                this.statusText = itemView.findViewById<TextView>(R.id.title)
                this.createTimeText = itemView.findViewById<TextView>(R.id.create_time)
                this.chargebacksText = itemView.findViewById<TextView>(R.id.chargebacks)
                this.orderDetailText = itemView.findViewById<TextView>(R.id.order_detail)
                this.waitText = itemView.findViewById<TextView>(R.id.wait)
                this.confirmDateText = itemView.findViewById<TextView>(R.id.confirm_date)
                this.expandableLayout = itemView.findViewById<ExpandableLayout>(R.id.expandable_layout)
                this.successInfoLayout = itemView.findViewById<RelativeLayout>(R.id.rl_success_info)
                this.lineOneLayout = itemView.findViewById<LinearLayout>(R.id.ll_line_one)
            }
        }

    }

    /**
     * These fields live on the class, not on an instance, so the open position is shared by every
     * instance of this adapter and survives after one is discarded.
     */
    companion object {
        private const val NO_POSITION = -1
        /**
         * Kept distinct from NO_POSITION and from any real position at or above 0, so no row
         * matches it in onBindViewHolder.
         */
        private const val COLLAPSED = -2
        private var expandedPosition = COLLAPSED
        /**
         * Only read and written through the accessors below; nothing shown here otherwise uses it.
         */
        private var previousPosition = NO_POSITION
        fun getExpandedPosition(): Int {
            return expandedPosition
        }

        fun getPreviousPosition(): Int {
            return previousPosition
        }

        fun setExpandedPosition(expandedPosition: Int) {
            FundOfFundBuyResultDetailRecyclerAdapter.expandedPosition = expandedPosition
        }

        fun setPreviousPosition(previousPosition: Int) {
            FundOfFundBuyResultDetailRecyclerAdapter.previousPosition = previousPosition
        }
    }
}
