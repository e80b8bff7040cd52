/*
 * Shows fund items in the paged-loading list and reports row clicks. Each row's root view gets
 * this adapter as its click listener and its adapter position as its tag. onClick reads the tag
 * and passes it to the listener registered through setOnItemClickListener, with null as the data
 * argument.
 */
package cn.ellevel.user.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.entity.FundItem

class ChoicenessIntoFundAdatper : BaseLoadMoreRecyclerAdapter<FundItem, ChoicenessIntoFundAdatper.ViewHolder>(), View.OnClickListener {

    private var mItemClickListener: ((View?, Any?, Int) -> Unit)? = null

    override fun onClick(v: View) {
        if (v.id == R.id.item_view) {
            // The tag holds the adapter position set during binding, not a data index, so reaching
            // the item goes through getItem.
            val pos = v.tag as Int
            if (mItemClickListener != null) {
                mItemClickListener?.invoke(v, null, pos)
            }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choiceness_into_fund, parent, false)
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // getItem returns null past the end of the data; the !! below then throws, and the
            // catch leaves the row with its previous text.
            val item = getItem(position)
            if (holder is ViewHolder) {
                holder.itemView.tag = position
                holder.getFundName()!!.text = item!!.fundNameAbbr
                // A code such as abc shows as (abc).
                holder.getFundCode()!!.text = "(" + item!!.fundCode + ")"
                holder.getNav()!!.text = item!!.nav
                // A null navDate leaves only the label; otherwise the date follows in parentheses.
                holder.getNavDate()!!.text = "最新净值" + (item!!.navDate?.let { "($it)" } ?: "")
                holder.getMinAllot()!!.text = item!!.minAllot
                // Joins type name, risk level and share class with " | " separators.
                holder.getRiskType()!!.text = item!!.fundTypeName + " | " + item!!.fundRiskLevel + " | " + item!!.shareClass
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val fundName: TextView?
        private val fundCode: TextView?
        private val nav: TextView?
        private val navDate: TextView?
        private val minAllot: TextView?
        private val riskType: TextView?

        fun getNavDate(): TextView? {
            return navDate
        }

        fun getFundCode(): TextView? {
            return fundCode
        }

        fun getFundName(): TextView? {
            return fundName
        }


        fun getNav(): TextView? {
            return nav
        }

        fun getRiskType(): TextView? {
            return riskType
        }

        fun getMinAllot(): TextView? {
            return minAllot
        }

        /**
         * Each text view is looked up once per holder; a missing id leaves its field null, and the
         * !! during binding then throws.
         */
        init {
            fundName = view.findViewById(R.id.tx_fundNameAbbr)
            fundCode = view.findViewById(R.id.tx_fundCode)
            nav = view.findViewById(R.id.new_net_worth)
            navDate = view.findViewById(R.id.tv_new_net_worth_date)
            minAllot = view.findViewById(R.id.start_amount)
            riskType = view.findViewById(R.id.txt_risk_type)
        }
    }

    /**
     * Passing null removes the listener, after which clicks are dropped.
     */
    fun setOnItemClickListener(listener: ((View?, Any?, Int) -> Unit)?) {
        this.mItemClickListener = listener
    }


}
