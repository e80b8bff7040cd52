/*
 * Adapts a paged list of FundItem entries into fund rows in a RecyclerView, with a risk-warning
 * footer at the last position. getItemViewType marks the last position with FOOTER_VIEW_TYPE,
 * onCreateItemViewHolder inflates a fund row for type 0 or the footer for that type, and
 * onBindItemViewHolder fills whichever holder it receives. Row clicks go through the adapter
 * itself: each row's position is stored in its view tag at bind time, and onClick reads it back to
 * call the listener set by setOnItemClickListener.
 */
package cn.ellevel.user.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.AmountColorUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.FundItem

class GoodFundListAdatper : BaseLoadMoreRecyclerAdapter<FundItem, GoodFundListAdatper.ViewHolder>(), View
.OnClickListener {
    companion object {
        const val FOOTER_VIEW_TYPE = 4
    }

    // Returns null for any view type other than 0 and FOOTER_VIEW_TYPE, and only type 0 rows get
    // this adapter as their click listener.
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return when(viewType){
            0 ->{
                ViewHolder(LayoutInflater.from(parent.context).inflate
                    (R.layout.item_good_fund_list, parent, false)).apply {
                    itemView.setOnClickListener(this@GoodFundListAdatper)
                }
            }
            FOOTER_VIEW_TYPE ->{
                RiskWarningViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.footer_risk_tips_layout,
                    parent, false))
            }
            else ->{
                null
            }
        }
    }

    // Position itemCount - 1 always gets the footer type, so it is bound as the risk warning
    // rather than as a fund row; every other position takes the base class's type.
    override fun getItemViewType(position: Int): Int {
        // 如果位置是最后一个
        if (position == itemCount -1){
            return FOOTER_VIEW_TYPE
        }
        return super.getItemViewType(position)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only a view whose id is item_view is handled; the position comes from the tag
            // written in onBindItemViewHolder, and the item is passed as null, so the listener
            // must look it up by position.
            R.id.item_view -> {
                val position = v.tag as Int
                clickListener?.invoke(v, null, position)
            }
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception during binding, such as a null item or a missing view reached through !!,
        // is printed, and the fields after it in that row stay unset.
        try {
            if (holder is RiskWarningViewHolder){
                // 展示底部风险
                AppInitData.current()?.let {
                    holder.riskWarning?.text = it.fundRiskTip
                }
            } else if (holder is ViewHolder){
                val bean = getItem(position)
                // Written on every bind so a recycled row reports its current position to onClick.
                holder.itemView.tag = position
                holder.fundName!!.text = bean!!.fundNameAbbr
                holder.fundCode!!.text = "(${bean.fundCode})"
                holder.manager!!.text = "—" + " " + bean.fundManager
                holder.profitName!!.text = bean.profitName
                holder.mRose!!.text = bean.getProfitValue()
                holder.mRose!!.setTextColor(AmountColorUtil.colorForAmountText(holder.mRose!!.context,
                    bean.profitValue))
                // For example, a navDate of X gives "净值(X):", and a null navDate gives "净值:".
                holder.navDate!!.text = "净值" + (bean.navDate?.let { "($it)" } ?: "") + ":"
                holder.netWorth!!.text = bean.nav
                // 拼接 基金风险等级
                val labelBuffer = StringBuilder()
                if (!StringUtil.isEmpty(bean.fundTypeName)){
                    labelBuffer.append(bean.fundTypeName)
                }
                if (bean.fundRiskLevel != null){
                    labelBuffer.append(" | ${bean.getFundRiskLevel()}")
                }
                // 基金类型 | 基金风险等级
                holder.typeRisk!!.text = labelBuffer.toString()

                // Visibility is set in both branches because a recycled row may have been hidden
                // by an earlier item.
                if (StringUtil.isEmpty(bean.fundDesc)){
                    holder.comments!!.visibility = View.GONE
                } else {
                    holder.comments!!.text = bean.fundDesc
                    holder.comments!!.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var fundName: TextView? = view.findViewById(R.id.fund_name)
        var fundCode: TextView? = view.findViewById(R.id.fund_code)
        var manager: TextView? = view.findViewById(R.id.funds_manager)
        var mRose: TextView? = view.findViewById(R.id.year_rose)
        var navDate: TextView? = view.findViewById(R.id.date)
        var netWorth: TextView? = view.findViewById(R.id.net_worth)
        var typeRisk: TextView? = view.findViewById(R.id.type_risk)
        var comments: TextView? = view.findViewById(R.id.txt_comments)
        var profitName: TextView? = view.findViewById(R.id.tv_year_rose)
    }

    // Receives the clicked view, null in place of the item, and the row position.
    private var clickListener: ((View, Any?, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View, Any?, Int) -> Unit) {
        clickListener = listener
    }
}
