/*
 * Shows a list of funds in a RecyclerView, with a header image row at position 0 and a
 * risk-warning footer in the last position, both filled from AppInitData.current().
 * getItemViewType picks the row kind, onCreateItemViewHolder inflates the matching layout and
 * onBindItemViewHolder fills it. Item rows use the adapter itself as their click listener. Binding
 * stores the row position in the view tag, and onClick passes that position to the lambda set
 * through setOnItemClickListener. A fund's tags are drawn into a TagFlowLayout by addTextMethod.
 */
package cn.ellevel.user.module.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import cn.ellevel.user.extend.load
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout

class KnowFundAdatper : BaseLoadMoreRecyclerAdapter<FundItem?, KnowFundAdatper.ViewHolder?>(), View.OnClickListener {
    init {
        addViewCount = 1
    }


    /**
     * Position 0 is the header and the last position is the footer. For example, with itemCount 5,
     * position 0 is TYPE_HEAD, 4 is TYPE_FOOTER5, and 1 to 3 fall through to the base class. The
     * header test runs first, so when itemCount is 1 the only row is the header.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position - 1 == -1 -> TYPE_HEAD
            position == itemCount - 1 -> TYPE_FOOTER5
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Only item rows get the click listener, so header and footer rows never reach onClick. Any
     * other view type yields null.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return when (viewType) {
            TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_know_fund, parent, false)
                view.setOnClickListener(this)
                return ViewHolder(view)
            }
            TYPE_HEAD -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.head_view_layout, parent, false)
                HeadViewHolder(view)
            }
            TYPE_FOOTER5 -> {
                RiskWarningViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.footer_risk_tips_layout, parent, false))
            }
            else -> null
        }
    }

    /**
     * Reads the position stored as the tag during binding. The listener gets null as its data
     * argument, and nothing happens if no listener is set.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.item_view -> {
                val position = v.tag as Int
                itemClickListener?.let { it(v, null, position) }
            }
        }
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateItemViewHolder.
     */
    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_HEAD = 3
        const val TYPE_FOOTER5 = 4
    }

    /**
     * Any exception thrown during binding is caught and printed. Binding stops at that step, and
     * the row keeps whatever was set before it.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (holder) {
                is HeadViewHolder -> {
                    // When AppInitData.current() returns null, the header row is left as it is.
                    AppInitData.current()?.apply {
                        holder.headImage?.load(jingxuanModule3Img, R.drawable.img_null, R.drawable.img_null)
                    }
                }
                is RiskWarningViewHolder -> {
                    AppInitData.current()?.apply {
                        holder.riskWarning?.text = fundRiskTip
                    }
                }
                is ViewHolder -> {
                    val item = getItem(position)
                    // Stored here so onClick can read back which row was tapped.
                    holder.itemView.tag = position
                    holder.nameText!!.text = item!!.fundNameAbbr
                    holder.codeText!!.text = "(${item.fundCode})"
                    holder.managerText!!.text = "— ${item.fundManager}"

                    holder.profitNameText!!.text = item.profitName
                    holder.mRose!!.run {
                        text = item.getProfitValue()
                        setTextColor(AmountColorUtil.colorForAmountText(context, item.profitValue))
                    }
                    // Puts the date in parentheses before the colon: a navDate X gives "(X):", and
                    // a null navDate gives just ":".
                    holder.dateText!!.text = (item.navDate?.let { "($it)" } ?: "") + ":"
                    holder.navText!!.text = item.nav
                    // With a type name the text reads "| name | risk"; without one it reads " |
                    // risk", starting with a space.
                    val typeBuilder = StringBuilder()
                    if(!StringUtil.isEmpty(item.fundTypeName)) {
                        typeBuilder.append("| ${item.fundTypeName}")
                    }
                    typeBuilder.append(" | ${item.getFundRiskLevel()}")

                    holder.typeText!!.text = typeBuilder.toString()
                    // Rows are recycled, so both branches set visibility explicitly. A null or
                    // empty tag list hides the flow layout.
                    if (item.tagList?.size ?: 0 > 0) {
                        holder.tagLayout!!.visibility = View.VISIBLE
                        addTextMethod(item.tagList, holder.tagLayout)
                    } else {
                        holder.tagLayout!!.visibility = View.GONE
                    }
                    // The comments block is shown only for a non-empty description. It is
                    // explicitly hidden otherwise, so a recycled row cannot keep an earlier fund's
                    // text.
                    if (StringUtil.isEmpty(item.fundDesc)) {
                        holder.commentsLayout!!.visibility=View.GONE
                    }else{
                        holder.descText!!.text = item.fundDesc
                        holder.commentsLayout!!.visibility=View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives the clicked view, null and the row position. It stays null until
     * setOnItemClickListener is called.
     */
    private var itemClickListener: ((View?, Any?, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View?, Any?, Int) -> Unit) {
        itemClickListener = listener
    }

    /**
     * 标签添加
     */
    private fun addTextMethod(couponsList: ArrayList<String>?, tagBar: TagFlowLayout?) {
        // A null or empty list returns without touching the flow layout, so it keeps its current
        // adapter.
        couponsList ?: return
        if (couponsList.size == 0) return

        // The adapter gets a copy of the list, so later changes to the item's list only appear
        // after rebinding.
        tagBar!!.adapter = object : TagAdapter<String>(couponsList.toMutableList(), 3) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View? {
                // Margins and horizontal padding are converted from dp, while the vertical padding
                // is a fixed 20 pixels. Each tag becomes a new single-line TextView built from the
                // application context, with a rounded stroke background.
                val margin = dp2px(10f)
                val padding = dp2px(8f)
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(margin, padding, 0, 0)
                val tv = TextView(ShijiApplication.getInstance())
                tv.layoutParams = layoutParams
                tv.setPadding(padding, 20, padding, 20)
                tv.setLeft(margin)
                tv.setTextSize(14f)
                tv.setTextColor(ShijiApplication.getInstance()!!.getCompatColor(R.color.color_cca25d))
                tv.setGravity(Gravity.CENTER)
                tv.setSingleLine()
                tv.text = t
                tv.setBackgroundResource(R.drawable.shape_round_corners_stroke)
                return tv
            }
        }
    }

    /**
     * Looks up each field view once per inflated row. The fields are nullable, but the binding
     * code dereferences them with !!, so the item layout must contain every one of these ids.
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagLayout: TagFlowLayout? = itemView.findViewById(R.id.flow_layout)
        val nameText: TextView? = itemView.findViewById(R.id.fund_name)
        val codeText: TextView? = itemView.findViewById(R.id.fund_code)
        val managerText: TextView? = itemView.findViewById(R.id.funds_manager)

        val profitNameText: TextView? = itemView.findViewById(R.id.funds_rose)
        val mRose: TextView? = itemView.findViewById(R.id.rose)

        val dateText: TextView? = itemView.findViewById(R.id.txt_date)
        val navText: TextView? = itemView.findViewById(R.id.net_worth)

        val typeText: TextView? = itemView.findViewById(R.id.fund_type)

        val descText: TextView? = itemView.findViewById(R.id.txt_comments)
        val commentsLayout: LinearLayout? = itemView.findViewById(R.id.ll_comments)

    }

    /**
     * Holds the header image, which is filled from jingxuanModule3Img during binding.
     */
    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var headImage: ImageView? = itemView.findViewById(R.id.image_head)

    }

}
