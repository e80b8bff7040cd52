/*
 * Shows FundItem rows in a RecyclerView and puts a risk-warning footer at the last position.
 * getItemViewType marks that final position as footerType, onCreateItemViewHolder inflates either
 * a fund row or the footer, and onBindItemViewHolder fills the row from the item or the footer
 * from AppInitData. Row clicks go through the adapter's own onClick, which reads the position and
 * item that binding stored as view tags and passes them to the listener set by
 * setOnItemClickListener.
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

class RoseListAdatper: BaseLoadMoreRecyclerAdapter<FundItem, RoseListAdatper.ViewHolder>(), View.OnClickListener {

    companion object {
        /**
         * View type returned for the footer position; onCreateItemViewHolder compares against it.
         */
        const val footerType = 4
    }
    /**
     * Held by each instance of this adapter. Each call to setOnItemClickListener replaces it
     * for this adapter only.
     */
    private var itemClickListener : ((View, Any?, Int) -> Unit)? = null

    /**
     * Only type 0 (a fund row) and footerType are handled; any other view type yields null.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_know_fund,parent,false)
            // The adapter is the click listener, so onClick only fires the callback when this root
            // view's id is R.id.item_view.
            itemView.setOnClickListener(this)
            return ViewHolder(itemView)
        } else if (viewType == footerType) {
            val footerView = LayoutInflater.from(parent.context).inflate(R.layout.footer_risk_tips_layout, parent, false)
            return RiskWarningViewHolder(footerView)
        }
        return null
    }

    override fun getItemViewType(position: Int): Int {
        // Whatever itemCount counts, its last index always becomes the footer; with 5 items in the
        // count, position 4 is the footer.
        if (position == itemCount -1) {
            return footerType
        }
        return super.getItemViewType(position)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.item_view -> {
                // Reads the position that onBindItemViewHolder stored in the untyped tag, and the
                // FundItem stored under the R.id.item_view key.
                val position = v.tag as Int
                itemClickListener?.invoke(v, v.getTag(R.id.item_view), position)
            }
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Any exception while binding is printed and swallowed, so a failing row stays half-filled
        // instead of crashing the list.
        try {
            when(holder) {
                is RiskWarningViewHolder -> {
                    val initData = AppInitData.current()
                    if (initData != null && !TextUtils.isEmpty(initData.fundRiskTip)) {
                        holder?.riskWarning?.text = initData?.fundRiskTip
                    }
                }
                is ViewHolder -> {
                    var item = getItem(position)
                    // These tags are what onClick later reads back.
                    holder.itemView.tag = position
                    holder.itemView.setTag(R.id.item_view, item)
                    holder.nameView!!.text = item!!.fundNameAbbr
                    holder.codeView!!.text = "(${item.fundCode})"
                    holder.managerView!!.text = "— " + item.fundManager

                    holder.profitNameView!!.text = item.profitName
                    holder.mRose!!.setTextColor(
                        AmountColorUtil.colorForAmountText(
                            holder.mRose!!.context, item.profitValue
                        )
                    )
                    holder.mRose!!.text = item.getProfitValue()
                    // An empty navDate still yields "():", so the label stays in place.
                    holder.dateView!!.text = "(${if (StringUtil.isEmpty(item.navDate)) "" else item.navDate}):"
                    holder.navView!!.text = item.nav
                    // With fundTypeName "Equity" and a non-null risk level this builds "| Equity |
                    // " plus the level; with an empty type name only " | " plus the level remains.
                    val sb = StringBuilder()
                    if (!StringUtil.isEmpty(item.fundTypeName)) {
                        sb.append("| ${item.fundTypeName}")
                    }

                    if (item.fundRiskLevel != null) {
                        sb.append(" | ${item.getFundRiskLevel()}")
                    }
                    holder.typeView!!.text = sb.toString()

                    val tagList = item.tagList
                    // Hiding the layout for an empty or null list keeps a recycled row from
                    // showing another fund's tags.
                    if (tagList != null && tagList.isNotEmpty()) {
                        holder.tagLayout!!.visibility = View.VISIBLE
                        addTextMethod(item.tagList, holder.tagLayout)
                    } else {
                        holder.tagLayout!!.visibility = View.GONE
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns early for a null or empty list; otherwise replaces the TagFlowLayout's adapter on
     * every bind.
     */
    private fun addTextMethod(couponsList:ArrayList<String>?, tagBar: TagFlowLayout?) {
        if (couponsList?.size == 0 || couponsList == null) {
            return
        }
        tagBar!!.adapter = object: TagAdapter<String>(couponsList.toList(), 4) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View? {
                // Both values come from dp2px, so the margin scales with screen density, while the
                // vertical padding of 15 below is in raw pixels.
                val labelLeftPadding = dp2px(8f)
                val labelTopPadding = dp2px(8f)
                val param = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                param.setMargins(labelLeftPadding, labelTopPadding, 0, 0)

                val labelView =
                    TextView(ShijiApplication.CONTEXT)
                labelView.layoutParams = param
                labelView.setPadding(labelTopPadding, 15, labelTopPadding, 15)
                labelView.setLeft(labelLeftPadding)
                labelView.textSize = 14f
                labelView.setTextColor(ShijiApplication.CONTEXT!!.getCompatColor(R.color.color_cca25d))
                labelView.gravity = Gravity.CENTER
                labelView.setSingleLine()
                labelView.text = t
                labelView.setBackgroundResource(R.drawable.shape_round_corners_stroke)

                return labelView
            }
        }

    }

    /**
     * Callback arguments are the clicked view, the bound FundItem, and its position.
     */
    fun setOnItemClickListener(listener : (View, t: Any?, position: Int) -> Unit) {
        this.itemClickListener = listener
    }

    /**
     * Views are looked up once per holder; ids missing from the layout leave the field null, and
     * the bind code's !! then throws into the catch.
     */
    open class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var nameView: TextView? = view.findViewById(R.id.fund_name)
        var codeView: TextView? = view.findViewById(R.id.fund_code)
        var managerView: TextView? = view.findViewById(R.id.funds_manager)
        var profitNameView:TextView? = view.findViewById(R.id.funds_rose)
        var mRose: TextView? = view.findViewById(R.id.rose)
        var dateView: TextView? = view.findViewById(R.id.txt_date)
        var navView:TextView? = view.findViewById(R.id.net_worth)
        var typeView:TextView? = view.findViewById(R.id.fund_type)
        var commentView:TextView? = view.findViewById(R.id.txt_comments)
        var commentLayout:LinearLayout? = view.findViewById(R.id.ll_comments)
        var tagLayout: TagFlowLayout? = view.findViewById(R.id.tFlow_comments)
    }
}
