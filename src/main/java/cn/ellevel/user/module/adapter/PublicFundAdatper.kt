/*
 * Shows a list of fund cards followed by one risk-tips row placed just before any load-more
 * footer. getItemCount adds that row, and getItemViewType marks its position with
 * FOOTER_VIEW_TYPE. onCreateItemViewHolder builds a card holder for type 0 and a
 * RiskWarningViewHolder for the risk-tips type. onBindItemViewHolder fills the card views and
 * stores the row position in the card's tag. onClick reads that tag and passes it to the lambda
 * given to setOnItemClickListener; clicks do nothing until that lambda is set.
 */
package cn.ellevel.user.module.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.common.CommonUtils
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout
import java.util.ArrayList

class PublicFundAdatper : BaseLoadMoreRecyclerAdapter<FundItem?, PublicFundAdatper.ViewHolder?>(), View.OnClickListener {

    var mList = ArrayList<String>()

    companion object {
        // Matched in onCreateItemViewHolder to inflate the risk-tips layout instead of a fund
        // card.
        const val FOOTER_VIEW_TYPE = 4
    }

    init {
        mList.add("牛市必选")
        mList.add("量化之王")
        mList.add("资产配置")
    }

    // One extra row for the risk tips footer
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        var type = super.getItemViewType(position)
        // The risk row is the last row, or the one before it when the base adapter shows a footer:
        // with itemCount 7 and isHasFooter true, footerPosition is 7 - 1 - 1 = 5.
        var footerPosition = itemCount - (if (isHasFooter) 1 else 0) - 1

        if (position == footerPosition) {
            type = FOOTER_VIEW_TYPE
        }

        return type
    }

    override fun onClick(v: View) {

        // Drops taps that come too soon after the last one, so one tap cannot open two screens.
        if (Utils.isFastClick()) {
            return
        }

        val id = v.id

        when (id) {
            R.id.item_view -> {
                // The tag is the position written in onBindItemViewHolder, so it is the position
                // from the last bind.
                var position = v.tag as Int

                // The second argument is always null here; a click does nothing if no listener is
                // set.
                clickListener?.let { it.invoke(v, null, position) }
            }

        }

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        when (viewType) {
            0 -> {
                var view = LayoutInflater.from(parent.context).inflate(R.layout.item_know_fund, parent, false)
                // Only fund cards get this adapter as their click handler, so the risk-tips row
                // does not respond to clicks.
                view.setOnClickListener(this)
                return ViewHolder(view)
            }
            FOOTER_VIEW_TYPE -> {
                var view = LayoutInflater.from(parent.context).inflate(R.layout.footer_risk_tips_layout, parent, false)
                return RiskWarningViewHolder(view)
            }
        }
        return null
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An exception, such as a null item hitting the !! below, is printed and leaves the row
        // partly bound rather than crashing.
        try {
            when (holder) {
                is RiskWarningViewHolder -> {
                    var almanac = AppInitData.current()
                }
                is ViewHolder -> {
                    val info = getItem(position)

                    // onClick reads this tag to report which row was tapped.
                    holder.itemView.tag = position
                    holder.fundName.text = info!!.fundNameAbbr
                    holder.fundCode.text = "(" + info.fundCode + ")"
                    holder.fundsManager.text = "— ${info.fundManager}"
                    holder.fundsRose.text = info.profitName

                    // Sets the colour for the profit figure: one colour when IsProfitValuePlus is
                    // true, another otherwise.
                    if (info.IsProfitValuePlus()) {
                        holder.rose.setTextColor(holder.rose.getCompatColor(R.color.color_cca25d))
                    } else {

                        holder.rose.setTextColor(holder.rose.getCompatColor(R.color.color_e8e8e8))
                    }

                    val profitValue = info.getProfitValue()
                    var value: CharSequence = profitValue
                    if (profitValue.contains("%")) {
                        val replaced: CharSequence = profitValue.replace("%", " %")
                        // For "12.34%", replaced is "12.34 %" (length 7). Size 40 covers up to
                        // index 5 and size 16 starts there. The condensed face covers up to index
                        // 6 and the bold font starts there, so the sign is smaller and bold.
                        value = CommonUtils.getBuilder(replaced.toString()).setFontSize(40, 0, replaced.length - 2).setFontSize(16, replaced.length - 2, -1)
                                .setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL), 0, replaced.length - 1)
                                .setTypeface(ResourcesCompat.getFont(ShijiApplication.getInstance()!!, R.font.arial_boldmt), replaced.length - 1, -1)
                                .build()
                    }
                    holder.rose.text = value

                    // A navDate of "x" gives "(x):"; a null navDate gives just ":".
                    holder.txtDate.text = (info.navDate?.let { "($it)" } ?: "") + ":"
                    holder.netWorth.text = info.nav
                    val fundType = StringBuilder()
                    if (!StringUtil.isEmpty(info.fundTypeName)) {
                        // With both values the text reads "| type | level"; with only a risk level
                        // it reads " | level".
                        fundType.append("| " + info.fundTypeName)
                    }
                    if (null != info.fundRiskLevel) {
                        fundType.append(" | " + info.getFundRiskLevel())
                    }
                    holder.fundType.text = fundType.toString()
                    // Visibility is set in both branches because recycled holders keep their state
                    // from the previous item.
                    if (StringUtil.isEmpty(info.fundDesc)) {
                        holder.llComments.visibility = View.GONE
                    } else {
                        holder.llComments.visibility = View.VISIBLE
                        holder.txtComments.text = info.fundDesc
                    }

                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stays null until setOnItemClickListener is called.
     */
    private var clickListener: ((view: View?, any: Any?, position: Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (v: View?, any: Any?, position: Int) -> Unit) {
        clickListener = listener
    }

    /**
     * Looks up every view once, when the holder is created; onBindItemViewHolder never touches
     * tagFlowLayout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagFlowLayout = itemView.findViewById<TagFlowLayout>(R.id.tag_flow_layout)
        val fundName = itemView.findViewById<TextView>(R.id.fund_name)
        val fundCode = itemView.findViewById<TextView>(R.id.fund_code)
        val fundsManager = itemView.findViewById<TextView>(R.id.funds_manager)
        val fundsRose = itemView.findViewById<TextView>(R.id.funds_rose)
        val rose = itemView.findViewById<TextView>(R.id.rose)
        val txtDate = itemView.findViewById<TextView>(R.id.txt_date)
        val netWorth = itemView.findViewById<TextView>(R.id.net_worth)
        val fundType = itemView.findViewById<TextView>(R.id.fund_type)
        val txtComments = itemView.findViewById<TextView>(R.id.txt_comments)

        val llComments = itemView.findViewById<LinearLayout>(R.id.ll_comments)

    }
}
