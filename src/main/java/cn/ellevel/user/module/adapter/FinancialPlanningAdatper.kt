/*
 * Binds a list of FundOfFundInfo entries into plan cards and always shows a risk-warning footer as
 * the last row. onCreateItemViewHolder builds a card for view type 0 and a footer for
 * FOOTER_VIEW_TYPE, and getItemViewType gives the last position the footer type. While binding,
 * each card stores its position in its root view's tag, and onClick reads that tag back to call
 * the listener set through setOnItemClickListener. A card's tags are drawn by FinancialTagAdapter
 * inside a TagFlowLayout.
 */
package cn.ellevel.user.module.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.common.util.AmountColorUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.FundOfFundInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.load
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout

/**
 *
 * @describe 理财规划适配器
 */
class FinancialPlanningAdatper : BaseLoadMoreRecyclerAdapter<FundOfFundInfo?, FinancialPlanningAdatper.ViewHolder?>(),
    View.OnClickListener {

    companion object {
        /**
         * View type for the last position; onCreateItemViewHolder answers it with a footer holder.
         */
        const val FOOTER_VIEW_TYPE = 4
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        // Type 0 inflates a card, and this adapter becomes the click listener of the card's root
        // view, so onClick receives that root view.
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_financial_planning, parent, false)
            view.setOnClickListener(this)
            return ViewHolder(view)
        } else if (viewType == FOOTER_VIEW_TYPE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.footer_risk_tips_layout, parent, false)
            return RiskWarningViewHolder(view)
        }
        return null
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // The footer takes the last slot: with itemCount 6, position 5 is the footer and
            // positions 0 to 4 use the base type.
            itemCount - 1 -> FOOTER_VIEW_TYPE
            else -> super.getItemViewType(position)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.item_view) {
            // The tag is the position written in onBindItemViewHolder, so the listener gets the
            // position from the last bind.
            val position = v.tag as Int
            clickListener?.invoke(v, null, position)
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is RiskWarningViewHolder) {
                // Footer text comes from the current init data; if that is null, the footer keeps
                // its earlier text.
                val initData = AppInitData.current()
                if (initData != null) {
                    holder.riskWarning?.text = initData.fundRiskTip
                }
            } else {
                // Only card rows reach getItem; the footer branch never looks up an item.
                val item = getItem(position)
                if (holder is ViewHolder) {

                    // onClick needs this tag, so it must be set on every bind.
                    holder.itemView.tag = position

                    holder.image!!.load(item!!.img,
                        R.drawable.loading_fail,
                        R.drawable.loading_fail)

                    holder.title!!.text = if (StringUtil.isEmpty(item.planTitle)) "" else item.planTitle

                    // Holders are reused, so both branches set visibility; an empty owner hides
                    // the source line.
                    if (StringUtil.isEmpty(item.owner)) {
                        holder.source!!.visibility = View.GONE
                    } else {
                        holder.source!!.visibility = View.VISIBLE
                        holder.source!!.text = "by ${item.owner}"
                    }

                    // An empty creation date shows blank text, not a bare prefix.
                    holder.time!!.text = if (StringUtil.isEmpty(item.createDate)) "" else "创建于${item.createDate}"

                    holder.type!!.text = item.planTypeName

                    holder.mHistoryReturn!!.text = item.getProfitValue()

                    // The text comes from getProfitValue(), but the color is picked from the raw
                    // profitValue.
                    holder.mHistoryReturn!!.setTextColor(AmountColorUtil.colorForAmountText(holder.mHistoryReturn!!.context, item.profitValue))

                    holder.netWorth!!.text = item.nav

                    holder.participants!!.text = item.getAttendNum()

                    // A null or empty tag list hides the layout. Otherwise a new tag adapter
                    // replaces the one left by an earlier row.
                    if (item.tagList == null || item.tagList!!.size == 0) {
                        holder.tagLayout!!.visibility = View.GONE
                    } else {
                        holder.tagLayout!!.visibility = View.VISIBLE
                        addTextMethod(item.tagList!!, holder.tagLayout)
                    }

                }
            }
        } catch (e: Exception) {
            // An exception while binding is printed and then swallowed, so the row keeps whatever
            // fields were set before it.
            e.printStackTrace()
        }
    }

    private fun addTextMethod(couponsList: ArrayList<String>, tagBar: TagFlowLayout?) {
        // The same list goes in as both arguments, and 3 is passed as TagAdapter's
        // defaultCheckedPosition.
        tagBar!!.adapter = FinancialTagAdapter(couponsList, couponsList.toList(), 3)
    }

    /**
     * Looks up each child view once when the holder is created; findViewById gives null for an id
     * that is not in the layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView? = itemView.findViewById(R.id.bg_image)
        val tagLayout: TagFlowLayout? = itemView.findViewById(R.id.ag_tag_flow_layout)
        val title: TextView? = itemView.findViewById(R.id.title)
        val source: TextView? = itemView.findViewById(R.id.source)
        val time: TextView? = itemView.findViewById(R.id.time)
        val type: TextView? = itemView.findViewById(R.id.type)
        val mHistoryReturn: TextView? = itemView.findViewById(R.id.history_return)
        val netWorth: TextView? = itemView.findViewById(R.id.new_net_worth)
        val participants: TextView? = itemView.findViewById(R.id.number_participants)
        var extraInfo: TextView? = null
        val infoBar: RelativeLayout? = itemView.findViewById(R.id.rl_info_bar)
    }


    /**
     * Gets the clicked card view, null as the second argument, and the bound position.
     */
    private var clickListener: ((View?, Any?, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View?, Any?, Int) -> Unit) {
        clickListener = listener
    }

    class FinancialTagAdapter(private val list: ArrayList<String>, datas: List<String>, defaultCheckedPosition: Int)
        : TagAdapter<String>(datas, defaultCheckedPosition) {
        /**
         * Makes a new TextView for each tag, styled in code, with the application instance as its
         * context.
         */
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
            val topPadding = dp2px(8f)
            val marginLeft = dp2px(8f)
            val textPaddingTop = 15
            val flowLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT)
            // setMargins takes left, top, right, bottom, so each tag gets 8dp above it and 8dp to
            // its right.
            flowLayoutParams.setMargins(0, marginLeft, topPadding, 0)
            val textView = TextView(ShijiApplication.instance).apply {
                layoutParams = flowLayoutParams
                // Horizontal padding is 8dp converted. Vertical padding is 15 raw pixels with no
                // conversion.
                setPadding(marginLeft, textPaddingTop, marginLeft, textPaddingTop)
                setLeft(0)
                textSize = 12F
                setTextColor(ShijiApplication.instance!!.getCompatColor(R.color.color_cca25d))
                gravity = Gravity.CENTER
                setSingleLine()
                text = t
                setBackgroundResource(R.drawable.shape_round_corners_stroke)
            }
            return textView
        }
    }
}
