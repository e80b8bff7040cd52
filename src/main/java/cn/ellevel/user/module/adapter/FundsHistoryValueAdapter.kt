/*
 * Binds fund history rows into a load-more RecyclerView list. The fund type is fixed at
 * construction and checked through Utils.isMoneyFund on every bind to pick the column set. The two
 * branches reuse the same second and third views for different fields, and only the non-money
 * branch shows the fourth column.
 */
package cn.ellevel.user.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.entity.FundHistoryNavDTO
import cn.ellevel.user.module.common.Utils

/**
 * 基金历史净值：货币基金显示日期、每万份收益、7日年化；其他基金显示净值日期、单位净值、累计净值、日涨幅，
 * the same columns FundsNetValueHistoryActivity titles its header with.
 */
class FundsHistoryValueAdapter(private val fundType: String) :
    BaseLoadMoreRecyclerAdapter<FundHistoryNavDTO?, FundsHistoryValueAdapter.ViewHolder>() {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fundsoffundshistorynet, parent, false))
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item is skipped, and the recycled row keeps whatever it showed before.
        val item = getItem(position) ?: return
        // Rows with other holder types are not bound here.
        if (holder !is ViewHolder) return
        val context = holder.itemView.context
        holder.dateView!!.text = item.date
        if (Utils.isMoneyFund(fundType)) {
            holder.netValueView!!.text = item.millionIncome
            holder.totalValueView!!.text = item.getMoneyYield()
            // The !! on the line above smart-casts this val to non-null, so no further !! is
            // needed.
            holder.totalValueView.setTextColor(item.getYieldColor(context))
            // Visibility is set in both branches so a recycled row never keeps the state from an
            // earlier bind.
            holder.dayUpView!!.visibility = View.GONE
        } else {
            holder.netValueView!!.text = item.unitNv
            holder.totalValueView!!.text = item.accumulateNav
            holder.dayUpView!!.visibility = View.VISIBLE
            holder.dayUpView.text = item.getNvDailyGrowthRate()
            holder.dayUpView.setTextColor(item.getDailyGrowthRateColor(context))
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder. A missing id leaves a field null, and the !! in
         * binding then throws.
         */
        val dateView: TextView? = view.findViewById(R.id.tv_date)
        val netValueView: TextView? = view.findViewById(R.id.tv_netValue)
        val totalValueView: TextView? = view.findViewById(R.id.tv_totleValue)
        val dayUpView: TextView? = view.findViewById(R.id.tv_dayUp)
    }
}
