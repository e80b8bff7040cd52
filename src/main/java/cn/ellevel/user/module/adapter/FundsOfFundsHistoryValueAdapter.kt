/*
 * Binds each row of a fund's net-value history to a four-column list item, on top of the load-more
 * base adapter. onCreateItemViewHolder stores the parent's Context. onBindItemViewHolder then uses
 * that Context to ask the DTO for each value's text colour, so binding relies on a holder having
 * been created first. Each holder saves the layout's original colours for the two coloured columns
 * when it is built. Binding either applies the DTO colour or restores the saved one, so a recycled
 * row never keeps a colour from an earlier item.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.entity.FundHistoryNavDTO

class FundsOfFundsHistoryValueAdapter : BaseLoadMoreRecyclerAdapter<FundHistoryNavDTO?, FundsOfFundsHistoryValueAdapter.ViewHolder>() {

    private var context: Context? = null

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_fundsoffundshistorynet, parent, false))
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val fundHistoryNav = getItem(position)
        if (holder is ViewHolder) {
            holder.dateView!!.text = fundHistoryNav!!.date
            holder.netValueView!!.text = fundHistoryNav.unitNv
            // The third column shows the daily growth rate.
            holder.totalValueView!!.text = fundHistoryNav.nvDailyGrowthRate
            // A colour of -1 means the DTO has no colour for this value, so the layout's own text
            // colour is restored.
            if (fundHistoryNav.getDailyGrowthRateColor(context!!) != -1) {
                holder.totalValueView!!.setTextColor(fundHistoryNav.getDailyGrowthRateColor(context!!))
            } else {
                holder.totalValueView!!.setTextColor(holder.defaultTotalColors)
            }
            holder.dayUpView!!.text = fundHistoryNav.yield
            if (fundHistoryNav.getYieldColor(context!!) != -1) {
                holder.dayUpView!!.setTextColor(fundHistoryNav.getYieldColor(context!!))
            } else {
                holder.dayUpView!!.setTextColor(holder.defaultDayUpColors)
            }
            holder.itemView.tag = position
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateView: TextView? = view.findViewById(R.id.tv_date)
        val netValueView: TextView? = view.findViewById(R.id.tv_netValue)
        val totalValueView: TextView? = view.findViewById(R.id.tv_totleValue)
        val dayUpView: TextView? = view.findViewById(R.id.tv_dayUp)
        /**
         * These are read before any binding changes the colour, so they hold the colours defined
         * in the layout.
         */
        val defaultTotalColors = totalValueView?.textColors
        val defaultDayUpColors = dayUpView?.textColors
    }
}
