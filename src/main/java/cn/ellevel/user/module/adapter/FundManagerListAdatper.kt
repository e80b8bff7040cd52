/*
 * Fills a RecyclerView with fund manager cards and ends the list with one footer row that shows
 * the risk tip from AppInitData. getItemViewType gives the last position FOOTER_VIEW_TYPE, and
 * onCreateItemViewHolder inflates either a card (type 0) or that footer. onBindItemViewHolder
 * writes each manager's fields and stores tags on the views: the card gets its position and item,
 * and each of up to two fund rows gets its FundItem. The adapter itself is the click listener, so
 * onClick reads those tags back to call the item callback or to open fund detail through
 * PageRouter.
 */
package cn.ellevel.user.module.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.AmountColorUtil
import cn.ellevel.user.common.CommonUtils
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.FundDirectorInfoDTO
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.extend.load
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.common.PageRouter

class FundManagerListAdatper : BaseLoadMoreRecyclerAdapter<FundDirectorInfoDTO?, FundManagerListAdatper.ViewHolder?>(),
    View.OnClickListener {
    /**
     * Only type 0 and FOOTER_VIEW_TYPE produce a holder. The card root gets this adapter as its
     * listener once, at creation, so recycled cards keep it.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        if(viewType == 0){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_know_person, parent, false)
            view.setOnClickListener(this)
            return ViewHolder(view)
        }
        if(viewType == FOOTER_VIEW_TYPE){
            val footer = LayoutInflater.from(parent.context).inflate(R.layout.footer_risk_tips_layout, parent, false)
            return RiskWarningViewHolder(footer)
        }
        return null
    }


    /**
     * The last position always gets the footer type, whatever data sits there; every other
     * position keeps the base adapter's type.
     */
    override fun getItemViewType(position: Int) = if (position==itemCount-1) FOOTER_VIEW_TYPE else super.getItemViewType(position)

    override fun onClick(v: View) {
        // Clicks that Utils.isFastDoubleClick reports as too fast are dropped, so a double tap
        // does not open a page twice.
        if (Utils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.item_view -> {
                // The position tag is written in onBindItemViewHolder. The item under the
                // R.id.item_view key is stored at the same time, so both are current for the bound
                // row.
                val position = v.tag as Int
                itemClickListener?.invoke(v, v.getTag(R.id.item_view), position)
            }
            R.id.ll_fund_1 ->{
                // The FundItem tag is set when the fund row is bound. The casts here rely on
                // onBindItemViewHolder having run for this row.
                val item = v.tag as FundItem
                PageRouter.toFundDetail(v.context,
                    item.fundCode,
                    item.fundType
                )
            }
            R.id.ll_fund_2 ->{
                val item = v.tag as FundItem
                PageRouter.toFundDetail(v.context,
                    item.fundCode,
                    item.fundType
                )
            }
            else -> {
            }
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception, including a failed !!, is printed and stops the rest of the binding for
        // this row only. Fields already set stay as they were.
        try {
            if (holder is RiskWarningViewHolder){
                // The footer text comes from AppInitData.current(); when that is null, the footer
                // keeps whatever text it had.
                AppInitData.current()?.apply {
                    holder.riskWarning?.text = fundRiskTip
                }
            }else {
                val item = getItem(position)
                if (holder is ViewHolder) {
                    holder.name!!.text = item!!.managerName
                    holder.itemView.tag = position
                    holder.itemView.setTag(R.id.item_view, item)
                    holder.name!!.text = item.managerName
                    holder.headImage!!.load(item.img, R.drawable.me_log, R.drawable.me_log)
                    val text = "当前在“${item.investAdvisorAbbrName}”," +
                            "从业已${item.experiencetime}"
                    val ss = SpannableStringBuilder(text)
                    val resources = holder.advisorInfo!!.resources
                    val orangeColor = resources.getColor(R.color.color_cca25d)
                    val blackColor = resources.getColor(R.color.color_000000)
                    val spanFlags = Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    var start: Int
                    var end: Int
                    var spanObject: Any
                    // color the quoted advisor name and the experience part
                    start = 3
                    end = start + 2 + (item.investAdvisorAbbrName?.length ?: 0)
                    spanObject = ForegroundColorSpan(blackColor)
                    ss.setSpan(spanObject, start, end, spanFlags)
                    // Skipping 4 characters passes the comma and "从业已". With end = 9, start = 13,
                    // so the black span runs from the experience text to the end.
                    start = end + 4
                    spanObject = ForegroundColorSpan(blackColor)
                    ss.setSpan(spanObject, start, text.length, spanFlags)
                    holder.advisorInfo!!.text = ss

                    // Cards without a comment hide the view, so a recycled holder does not show
                    // the previous row's comment.
                    if (CommonUtils.isEmpty(item.dtComment)){
                        holder.comment!!.visibility = View.GONE
                    }else{
                        holder.comment!!.visibility = View.VISIBLE
                        val text = "识基点评:" + item.dtComment
                        val ss = SpannableStringBuilder(text)
                        val spanFlags = Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        val start  = 0
                        // The label "识基点评:" is 5 characters long, so the orange span covers
                        // exactly the label and leaves the comment body in its default color.
                        val end = start + 5
                        val spanObject = ForegroundColorSpan(orangeColor)
                        ss.setSpan(spanObject, start,end,spanFlags)
                        holder.comment!!.text = ss
                    }

                    // A null value shows "--". AmountColorUtil.colorForAmountDefault picks the
                    // text color from the same value, including null.
                    holder.maxProfit!!.text = if (item.maxProfit != null) item.maxProfit.toString() + "%" else "--"
                    holder.maxProfit!!.setTextColor(AmountColorUtil.colorForAmountDefault(holder.maxProfit!!.context,item.maxProfit))
                    holder.maxRetreat!!.text = if (item.maxRetract != null) item.maxRetract.toString() + "%" else "--"
                    holder.maxRetreat!!.setTextColor(AmountColorUtil.colorForAmountDefault(holder.maxRetreat!!.context,item.maxRetract))
                    holder.dtPoint!!.text = item.dtPoint
                    val list = item.fundList
                    // Both fund rows are hidden first, so a recycled card never keeps funds from
                    // an earlier row. Only list indices 0 and 1 are shown, and any further entries
                    // are ignored.
                    holder.fund1Layout!!.visibility = View.GONE
                    holder.fund2Layout!!.visibility = View.GONE
                    if (list != null){
                        val size = list.size
                        for (i in 0 until size){
                            val fundItem = list[i]
                            if (i==0){
                                holder.fund1Layout!!.visibility = View.VISIBLE
                                // The listener and tag are set each time the row is bound. onClick
                                // opens the detail page for this exact FundItem.
                                holder.fund1Layout!!.setOnClickListener(this)
                                holder.fund1Layout!!.tag = fundItem
                                holder.fund1Name!!.text = fundItem.fundNameAbbr
                                holder.fund1Code!!.text = "(" + fundItem.fundCode + ")"
                                holder.fund1Type!!.text = fundItem.fundTypeName
                            }else if (i==1){
                                holder.fund2Layout!!.visibility = View.VISIBLE
                                holder.fund2Layout!!.setOnClickListener(this)
                                holder.fund2Layout!!.tag = fundItem
                                holder.fund2Name!!.text = fundItem.fundNameAbbr
                                holder.fund2Code!!.text = "(" + fundItem.fundCode + ")"
                                holder.fund2Type!!.text = fundItem.fundTypeName
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Set by setOnItemClickListener and invoked only from the item_view branch of onClick. It
     * stays null until set, and clicks are then ignored.
     */
    private var itemClickListener: ((v: View?, item: Any?, position: Int) -> Unit)? = null

    /**
     * The callback receives the clicked view, the bound item taken from the R.id.item_view tag,
     * and its adapter position.
     */
    fun setOnItemClickListener(listener: (v: View?, item: Any?, position: Int) -> Unit) {
        itemClickListener = listener
    }

    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var headImage: ImageView? = null

        var name: TextView? = null

        var advisorInfo: TextView? = null

        var comment: TextView? = null

        var maxProfit: TextView? = null

        var maxRetreat: TextView? = null

        var dtPoint: TextView? = null

        var fund1Name: TextView? = null

        var fund1Code: TextView? = null

        var fund1Type: TextView? = null

        var fund2Name: TextView? = null

        var fund2Code: TextView? = null

        var fund2Type: TextView? = null

        var fund1Layout: LinearLayout? = null

        var fund2Layout: LinearLayout? = null

        /**
         * Looks each child view up once per holder, so binding does no further findViewById calls.
         * A missing id leaves its field null, and the !! use in binding then throws.
         */
        init {
            headImage = itemView.findViewById(R.id.image_head)
            name = itemView.findViewById<TextView>(R.id.name)
            advisorInfo = itemView.findViewById<TextView>(R.id.advisor_info)
            comment = itemView.findViewById<TextView>(R.id.comment)
            maxProfit = itemView.findViewById<TextView>(R.id.max_profit)
            maxRetreat = itemView.findViewById<TextView>(R.id.max_retreat)
            dtPoint = itemView.findViewById<TextView>(R.id.dt_point)
            fund1Name = itemView.findViewById<TextView>(R.id.fund_name1)
            fund1Code = itemView.findViewById<TextView>(R.id.fund_code1)
            fund1Type = itemView.findViewById<TextView>(R.id.fund_type)
            fund2Name = itemView.findViewById<TextView>(R.id.fund_name2)
            fund2Code = itemView.findViewById<TextView>(R.id.fund_code2)
            fund2Type = itemView.findViewById<TextView>(R.id.fund_type2)
            fund1Layout = itemView.findViewById(R.id.ll_fund_1)
            fund2Layout = itemView.findViewById(R.id.ll_fund_2)
        }
    }

    companion object {
        /**
         * Returned by getItemViewType for the last position and matched in onCreateItemViewHolder
         * to build the risk footer.
         */
        const val FOOTER_VIEW_TYPE = 4
    }
}
