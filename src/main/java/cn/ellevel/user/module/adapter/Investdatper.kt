/*
 * Shows a list of AttentionInvestInfo plans, each row giving the plan name, its type, a coloured
 * income rate, a net value, an attention count, a creator line and an attention icon. Two
 * callbacks leave the adapter. A row click goes through the adapter's onClick, which reads the
 * position and the item from tags set in onBindItemViewHolder. An icon click is handled by the
 * view holder, which reads the info that bind stored on the icon. Both handlers cast these tags
 * without checks, so a row must have been bound before a click on it can be served.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.entity.AttentionInvestInfo
import cn.ellevel.user.extend.getCompatDrawable
import cn.ellevel.user.module.common.Utils

class Investdatper(var context: Context) :
    BaseLoadMoreRecyclerAdapter<AttentionInvestInfo, Investdatper.InvestViewHolder>(),
    View.OnClickListener {

    /**
     * These listeners belong to this adapter instance only.
     */
    private var clickListener: ((View, Any?, Int) -> Unit)? = null

    /**
     * Receives the bound info whenever a row's attention icon is clicked. Nothing is called while
     * it is unset.
     */
    private var attentionListener: AttentionListener? = null

    companion object {

        const val TYPE_ITEM = 0
        const val TYPE_EXTRA = 3

    }

    interface AttentionListener {
        fun onAttentionChanged(info: AttentionInvestInfo?)
    }

    /**
     * Clicks on views whose id is not item_view are ignored. The position comes from the plain tag
     * and the item from the tag keyed by item_view.
     */
    override fun onClick(v: View) {
        // ignore rapid repeated clicks
        if (Utils.isFastClick()) {
            return
        }

        if (v.id == R.id.item_view) {
            val position = v.tag as Int
            clickListener?.invoke(v, v.getTag(R.id.item_view), position)
        }
    }

    /**
     * Only TYPE_ITEM rows get a holder here, and every other view type yields null.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): InvestViewHolder? {
        if (viewType == TYPE_ITEM) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.fragment_invest_item, parent, false)
            // The root view gets the adapter as its click listener once per created holder, not
            // once per bind.
            view.setOnClickListener(this)
            return InvestViewHolder(view)
        }

        return null
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        try {

            val item = getItem(position)
            // Both tags are written before bind, so the adapter's onClick can find the position
            // and the item even if bind throws.
            holder.itemView.tag = position
            holder.itemView.setTag(R.id.item_view, item)

            if (holder is InvestViewHolder) {

                holder.bind(position, item)

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setOnItemClickListener(listener: (View, Any?, Int) -> Unit) {
        clickListener = listener
    }

    fun setOnAttentionSelect(listtener: AttentionListener) {
        attentionListener = listtener
    }

    inner class InvestViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        var planNameView: TextView? = view.findViewById(R.id.textView_proproductname)
        var typeView: TextView? = view.findViewById(R.id.txt_stylex)
        var rateView: TextView? = view.findViewById(R.id.tv_zf)
        var navView: TextView? = view.findViewById(R.id.tv_jz)
        var numView: TextView? = view.findViewById(R.id.tv_type)
        var creatorView: TextView? = view.findViewById(R.id.tv_manager)
        var attentionIcon: ImageView? = view.findViewById(R.id.tup)

        init {
            // The holder, not the adapter, handles icon clicks, so these clicks skip the
            // fast-click filter that applies to row clicks.
            attentionIcon!!.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val info = attentionIcon!!.tag as AttentionInvestInfo
            attentionListener?.onAttentionChanged(info)
        }

        fun bind(position: Int, info: AttentionInvestInfo?) {

            // Storing info on the icon lets onClick report the item currently bound to this
            // recycled holder. A null info throws on the next line, and onBindItemViewHolder
            // catches it.
            attentionIcon!!.tag = info

            planNameView!!.text = info!!.fundPlanName

            typeView!!.text = info.fundTypeName

            rateView!!.text = info.getStartIncomeRate()

            rateView!!.setTextColor(info.getStartIncomeRateColor(context))

            navView!!.text = info.getNav()
            val attendNum = info.attendNum
            // A missing count shows as 0 instead of being formatted.
            numView!!.text = if (attendNum == null) "0" else Utils.formatNumber(attendNum)
            // With no createDate, the line ends after the label with an empty date.
            creatorView!!.text = "by" + info.owner + " 创建于" + (info.createDate?.let { Utils.formatDate(it) } ?: "")
            // The icon drawable follows IsAttention, so after a toggle the icon changes only when
            // the row is bound again.
            attentionIcon!!.setImageDrawable(context.getCompatDrawable(if (info.IsAttention) R.drawable.icon_doattention else R.drawable.icon_cancelattention))

        }

    }
}
