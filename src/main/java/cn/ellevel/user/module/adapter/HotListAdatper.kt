/*
 * Shows a list of funds, one row per fund with name, code, manager, profit, net value, type and
 * tag chips, and makes the last row a risk-warning footer. getItemViewType marks the final
 * position as the footer, onCreateItemViewHolder chooses the layout by that type, and
 * onBindItemViewHolder fills either kind of holder. Binding stores each row's position in its view
 * tag. The adapter is the click listener of each row, so onClick reads that tag and passes the
 * position to the callback given to setOnItemClickListener.
 */
package cn.ellevel.user.module.adapter

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.common.util.AmountColorUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout

/**
 * Each instance keeps its own itemClickListener, set through setOnItemClickListener.
 */
class HotListAdatper : BaseLoadMoreRecyclerAdapter<FundItem?, HotListAdatper.ViewHolder>(), View.OnClickListener {

    companion object {
        const val FOOTER_VIEW_TYPE = 4
    }

    /**
     * Called with the clicked view, a null data argument and the row position.
     */
    private var itemClickListener: ((View?, data: Any?, Int) -> Unit)? = null

    var mList: ArrayList<String> = arrayListOf()

    init {
        mList.add("牛市必选")
        mList.add("量化之王")
        mList.add("资产配置")
    }

    /**
     * Only the final position is the footer. With an itemCount of 5, position 4 gets
     * FOOTER_VIEW_TYPE and positions 0 to 3 get the base class's type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            FOOTER_VIEW_TYPE
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.item_view) {
            // The tag was set to the row position in onBindItemViewHolder.
            val position = v.tag as Int
            itemClickListener?.invoke(v, null, position)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        when (viewType) {
            // Only view type 0 builds a fund row. Any type other than 0 or the footer type returns
            // null.
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hot_list, parent, false)
                view.setOnClickListener(this)
                return ViewHolder(view)
            }
            FOOTER_VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.footer_risk_tips_layout, parent, false)
                return RiskWarningViewHolder(view)
            }
        }
        return null
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception while binding is printed and swallowed, so a failing row stays partly
        // bound rather than crashing the list.
        try {
            if (holder is RiskWarningViewHolder) {
                val appInitData = AppInitData.current()
                // When there is no init data or the tip is empty, the footer keeps whatever text
                // it already has.
                if (appInitData != null && !TextUtils.isEmpty(appInitData.fundRiskTip)) {
                    holder.riskWarning?.text = appInitData.fundRiskTip
                }
            } else if (holder is ViewHolder) {
                val item = getItem(position)
                // onClick reads this tag back to report which row was tapped.
                holder.itemView.tag = position
                holder.nameView!!.text = item!!.fundNameAbbr
                holder.codeView!!.text = "(" + item.fundCode + ")"
                holder.managerView!!.text = "— " + item.fundManager
                holder.profitNameView!!.text = item.profitName
                holder.mRose!!.text = item.getProfitValue()
                holder.mRose!!.setTextColor(AmountColorUtil.colorForAmountText(holder.mRose!!.context, item.profitValue))
                holder.attentionView!!.text = item.getFundAttention()
                // A navDate of "x" gives "(x):". A null navDate gives just ":".
                holder.dateView!!.text = (item.navDate?.let { "($it)" } ?: "") + ":"
                holder.netWorthView!!.text = item.nav
                // Each present part adds a " | " prefix. A type name and a risk level give " |
                // name | level", and neither gives an empty string.
                val sb = StringBuilder()
                if (!StringUtil.isEmpty(item.fundTypeName)) {
                    sb.append(" | " + item.fundTypeName)
                }
                if (item.fundRiskLevel != null) {
                    sb.append(" | " + item.getFundRiskLevel())
                }
                holder.typeView!!.text = sb.toString()
                // The chip layout is hidden when there are no tags, so a recycled row does not
                // show the previous fund's chips.
                if (!item.tagList.isNullOrEmpty()) {
                    holder.tagLayout!!.visibility = View.VISIBLE
                    addTextMethod(item.tagList, holder.tagLayout)
                } else {
                    holder.tagLayout!!.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty list leaves the layout untouched. The caller hides the layout in that case.
     */
    private fun addTextMethod(couponsList: ArrayList<String>?, tagBar: TagFlowLayout?) {
        if ((couponsList != null) && (couponsList.size != 0)) {
            // A new tag adapter is set on every bind, passing 3 as the default position.
            tagBar!!.adapter = HotTagAdapter(couponsList, couponsList.toList(), 3)
        }
    }


    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tagLayout: TagFlowLayout? = view.findViewById(R.id.tag_flow_layout)
        val nameView: TextView? = view.findViewById(R.id.funds_name)
        val codeView: TextView? = view.findViewById(R.id.funds_code)
        val managerView: TextView? = view.findViewById(R.id.funds_manager)
        val profitNameView: TextView? = view.findViewById(R.id.funds_rose)
        val mRose: TextView? = view.findViewById(R.id.rose)
        val dateView: TextView? = view.findViewById(R.id.txt_date)
        val netWorthView: TextView? = view.findViewById(R.id.net_worth)
        val typeView: TextView? = view.findViewById(R.id.fund_type)
        val attentionView: TextView? = view.findViewById(R.id.attention)
    }

    class HotTagAdapter(private val list: ArrayList<String>, tagDatas: List<String>, defaultPosition: Int) : TagAdapter<String>(tagDatas, defaultPosition) {

        /**
         * Builds one chip for the tag text t, using the application context rather than the
         * parent's.
         */
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View? {
            val mL = dp2px(10f)
            val mT = dp2px(8f)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(mL, mT, 0, 0)
            val textView = TextView(ShijiApplication.getInstance()).apply {
                this.layoutParams = layoutParams
                // Horizontal padding is 8dp, while vertical padding is 20 raw pixels.
                setPadding(mT, 20, mT, 20)
                left = mL
                textSize = 14f
                setTextColor(ShijiApplication.getInstance()!!.getCompatColor(R.color.color_cca25d))
                gravity = Gravity.CENTER
                setSingleLine()
                text = t
                setBackgroundResource(R.drawable.shape_round_corners_stroke)
            }
            return textView
        }

    }

    /**
     * Replaces any earlier listener, since only one callback is kept.
     */
    fun setOnItemClickListener(listener: (View?, data: Any?, Int) -> Unit) {
        itemClickListener = listener
    }
}
