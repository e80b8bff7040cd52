/*
 * Shows a paged list of HistoryChargeBackInfo records as rows of order date, application amount
 * and status. onCreateItemViewHolder inflates the same row layout for every view type.
 * onBindItemViewHolder passes the item at each position to ViewHolder.bind, which writes the texts
 * and picks the status colour from currentStatus.
 */
package cn.ellevel.user.module.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.entity.HistoryChargeBackInfo
import cn.ellevel.user.extend.getCompatColor

class HistoryChargeBacksAdapter : BaseLoadMoreRecyclerAdapter<HistoryChargeBackInfo, HistoryChargeBacksAdapter
.ViewHolder>() {
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): HistoryChargeBacksAdapter
    .ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_history_chargebacks,
            parent, false))
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = getItem(position)
        // Errors from bind, such as a view missing from the layout, are printed, and the row is
        // left partly filled.
        try {
            if (holder is ViewHolder){
                holder.bind(bean, position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var date: TextView? = view.findViewById(R.id.date)
        var applicationAmount: TextView? = view.findViewById(R.id.application_amount)
        var status: TextView? = view.findViewById(R.id.status)
        /**
         * Captured once from the inflated layout before any bind recolours the view, so status
         * values other than 1 to 3 restore the original colours on a recycled row.
         */
        private val defaultStatusColors = status?.textColors

        fun bind(data: HistoryChargeBackInfo?, position: Int){
            // A null item returns before any view is touched, so the row keeps what it showed from
            // its previous binding.
            if (data == null){
                return
            }
            this.date!!.text = data.orderDate
            this.applicationAmount!!.text = data.getApplicationAmount()
            // Only statuses "1" to "3" set a colour. Any other value uses the layout's default
            // colour.
            when(data.currentStatus){
                "1" -> status!!.setTextColor(status!!.getCompatColor(R.color.color_000000))
                "2" -> status!!.setTextColor(status!!.getCompatColor(R.color.color_ff0000))
                "3" -> status!!.setTextColor(status!!.getCompatColor(R.color.color_e8e8e8))
                else -> defaultStatusColors?.let { status!!.setTextColor(it) }
            }
            this.status!!.text = data.orderStatusName
        }

    }
}
