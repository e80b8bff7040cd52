/*
 * Shows fund plan entries in a RecyclerView, one inflated row per FundGroupPlanDetail.
 * onCreateViewHolder builds the rows and onBindViewHolder fills them, reading each entry through
 * the bounds-checked getItem. setBuyMoney stores an amount, builds a FundPlanAllocator over the
 * same list and then redraws every row. Holders made through getViewHolder get isItem false, so
 * their view fields stay null.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.entity.FundGroupPlanDetail
import cn.ellevel.user.widget.refreshview.recyclerview.BaseRecyclerAdapter
import java.math.BigDecimal

class FundOfFundBuyRecyclerAdapter(mContext: Context, listInfo: ArrayList<FundGroupPlanDetail>?) :
    BaseRecyclerAdapter<FundOfFundBuyRecyclerAdapter.RecyclerViewHolder>() {
    private val mContext: Context
    private val listInfo: ArrayList<FundGroupPlanDetail>?
    private var buyMoney: BigDecimal? = null
    /**
     * Built by setBuyMoney from the current list and amount; null until that call.
     */
    private var listMoney: FundPlanAllocator? = null

    init {
        this.mContext = mContext
        this.listInfo = listInfo
    }

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        viewType: Int, isItem: Boolean
    ): RecyclerViewHolder {
        val inflater = LayoutInflater.from(mContext)
            .inflate(R.layout.funds_buy_item_view, parent, false)
        return RecyclerViewHolder(inflater, isItem)
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder?, position: Int, isItem: Boolean) {

        val item = getItem(position)
        // A position with no matching entry is left as inflated, with none of its views changed.
        if (null != item && holder != null) {
            if (item.emptyRates()) {
                // Needs a holder made with isItem true; otherwise feeInfo is null and the !!
                // throws.
                holder.feeInfo!!.visibility = View.GONE
            } else {
                holder.feeInfo!!.visibility = View.VISIBLE
            }
            // The divider is hidden only above the first row, so lines appear between rows.
            if (position == 0) {
                holder.itemLine!!.visibility = View.GONE
            } else {
                holder.itemLine!!.visibility = View.VISIBLE
            }
            holder.fundName!!.text = item.fundName
            // The struck-through commRate shows only when needPaint is true; setting flags this
            // way replaces any paint flags set before on that TextView.
            if (item.needPaint()) {
                val paint = holder.rate!!.paint
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG //设置中划线并加清晰
                holder.rate!!.text = item.commRate
                holder.rate!!.visibility = View.VISIBLE
            } else {
                holder.rate!!.visibility = View.GONE
            }
            holder.rateInfo!!.text = item.nowRate
            // Formats to two decimals in the default locale, e.g. 1234.5 shows as 1234.50.
            holder.buyMoney!!.text = java.lang.String.format(
                "%.2f",
                item.getResut()
            )
        }
    }

    /**
     * A null list counts as zero rows.
     */
    override val adapterItemCount: Int
        get() = if (null == listInfo) 0 else listInfo.size

    inner class RecyclerViewHolder(itemView: View, isItem: Boolean) :
        RecyclerView.ViewHolder(itemView) {

        var fundName: TextView? = null
        var rate: TextView? = null
        var itemLine: View? = null
        var rateInfo: TextView? = null
        var buyMoney: TextView? = null
        var feeInfo: LinearLayout? = null

        init {
            // Only item rows look up their child views; with isItem false every field stays null.
            if (isItem) {
                fundName = itemView.findViewById<TextView>(R.id.fundName)
                rate = itemView.findViewById<TextView>(R.id.rate)
                itemLine = itemView.findViewById(R.id.item_line)
                rateInfo = itemView.findViewById<TextView>(R.id.rate_info)
                buyMoney = itemView.findViewById<TextView>(R.id.buy_money)
                feeInfo = itemView.findViewById<LinearLayout>(R.id.fee_info)
            }
        }
    }

    fun getItem(position: Int): FundGroupPlanDetail? {
        // A negative index, an index past the end or a null list gives null instead of throwing.
        return if (position < 0 || null == listInfo || position >= listInfo.size) {
            null
        } else listInfo[position]
    }

    /**
     * Uses isItem false, so this holder's view fields stay null; a null view makes the !! throw.
     */
    override fun getViewHolder(view: View?): RecyclerViewHolder {
        return RecyclerViewHolder(view!!, false)
    }

    fun setBuyMoney(buyMoney: BigDecimal) {
        this.buyMoney = buyMoney

        // Each call replaces the previous allocator, and notifyDataSetChanged then rebinds all
        // rows.
        listMoney = FundPlanAllocator(listInfo, buyMoney)
        this.notifyDataSetChanged()
    }
}
