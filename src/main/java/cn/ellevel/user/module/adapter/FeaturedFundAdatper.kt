/*
 * Adapts a list of featured fund items for a RecyclerView, with one extra slot showing a
 * risk-warning footer layout. The count gains one slot, getItemViewType maps that slot to
 * FOOTER_VIEW_TYPE, and onCreateItemViewHolder inflates either the fund card (type 0) or the risk
 * layout (type 4). Binding writes each fund's name, code, manager, styled profit value, net value,
 * type and description into the card. Tapping a card passes its position to the lambda registered
 * through setOnItemClickListener.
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
import cn.ellevel.user.common.util.SpannableStringUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout

// 精选基金列表适配器
class FeaturedFundAdatper : BaseLoadMoreRecyclerAdapter<FundItem?, FeaturedFundAdatper.ViewHolder?>(),View.OnClickListener {
    //标签列表数据
    var mList: ArrayList<String> = ArrayList()

    /**
     * Seeds mList with three fixed labels, in this order, when the adapter is created.
     */
    init {
        mList.add("牛市必选")
        mList.add("量化之王")
        mList.add("资产配置")
    }

    /**
     * Adds one slot on top of the base count for the risk-warning row.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    /**
     * The risk row is at itemCount - 2 when the base reports a footer, otherwise at itemCount - 1.
     * For example, with no footer and a base count of 3, itemCount is 4 and position 3 gets type
     * 4.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            itemCount - if (isHasFooter) 2 else 1 -> {
                FOOTER_VIEW_TYPE
            }
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Item taps arrive here because onCreateItemViewHolder registers this adapter on each fund
     * card.
     */
    override fun onClick(v: View) {
        // 防止重复点击
        if (Utils.isFastClick())
            return
        when (v.id) {
            R.id.item_view -> {
                // The position comes from the tag that onBindItemViewHolder sets, so a card must
                // be bound before it can be clicked. The listener receives null as its data
                // argument.
                val position = v.tag as Int
                itemClickListener?.invoke(v, null, position)
            }
        }
    }

    /**
     * Any view type other than 0 or 4 yields null and no holder.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_know_fund, parent, false)
                itemView.setOnClickListener(this)
                ViewHolder(itemView)
            }
            // Matches FOOTER_VIEW_TYPE, the value getItemViewType gives the extra slot.
            4 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.footer_risk_tips_layout, parent, false)
                RiskWarningViewHolder(itemView)
            }
            else -> null
        }
    }

    /**
     * The whole bind is wrapped in try. If a null item or a missing view throws part-way, the
     * exception is only printed, and fields not yet set keep whatever the recycled holder showed
     * before.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (holder) {
                is RiskWarningViewHolder -> {
                    AppInitData.current()
                }
                else -> {
                    // Only non-risk holders read an item, so the extra slot never calls getItem.
                    val item = getItem(position)
                    when (holder) {
                        is ViewHolder -> {
                            holder.itemView.tag = position
                            //基金简称
                            holder.fundNameAbbrView!!.text = item!!.fundNameAbbr
                            //基金代码
                            holder.fundCodeView!!.text = "(" + item.fundCode + ")"
                            //基金经理
                            holder.fundManagerView!!.text = "—" + " " + item.fundManager
                            // 收益名称
                            holder.profitNameView!!.text = item.profitName
                            // Profits for which IsProfitValuePlus is true use color_cca25d; all
                            // others use color_e8e8e8.
                            if (item.IsProfitValuePlus())
                                holder.profitValueView!!.setTextColor(holder.profitValueView!!.getCompatColor(R.color.color_cca25d))
                            else
                                holder.profitValueView!!.setTextColor(holder.profitValueView!!.getCompatColor(R.color.color_e8e8e8))
                            // Values without "%" are shown as plain text; values with it are split
                            // into styled spans.
                            var profitValue = item.getProfitValue()
                            if (profitValue.contains("%")) {
                                // Puts a space before the percent sign so the number and the sign
                                // can be sized apart. For example, "12.34%" becomes "12.34 %",
                                // which has length 7.
                                val profitValueTemp = profitValue.replace("%", " %")
                                val builder1 = SpannableStringUtil.getBuilder(profitValueTemp.toString())

                                // Size 40 covers indices 0 to 5, which is only the number "12.34"
                                // in the example.
                                val numberbuilder : SpannableStringUtil.Builder = builder1.setTextSize(
                                    40, 0, profitValueTemp.length - 2
                                )

                                // Size 16 is applied starting at index 5, the inserted space, with
                                // -1 as the end argument.
                                val space_builder  : SpannableStringUtil.Builder = numberbuilder.setTextSize(
                                    16, profitValueTemp.length - 2, -1
                                )

                                val font = android.graphics.Typeface.create("sans-serif-condensed", android.graphics.Typeface.NORMAL)

                                // The condensed face covers indices 0 to 6, which is the number
                                // plus the space.
                                val fonts : SpannableStringUtil.Builder = space_builder.setTypeface(
                                    font, 0,
                                    profitValueTemp.length - 1
                                )

                                val font2 = ResourcesCompat.getFont(ShijiApplication.getInstance()!!, R.font.arial_boldmt)

                                // The bundled bold font is applied starting at the last index, the
                                // percent sign, and build() gives the text for the view.
                                val spanned = fonts.setTypeface(
                                    font2,
                                    profitValueTemp.length - 1, -1
                                ).build()
                                holder.profitValueView!!.text = spanned
                            } else
                                holder.profitValueView!!.text = profitValue

                            // 净值日期
                            holder.navDateView!!.text = (item.navDate?.let { "($it)" } ?: "") + ":"
                            // 截止日期的单位净值
                            holder.navView!!.text = item.nav
                            // 基金类型、风险等级
                            val fundTypeSb = StringBuilder()
                            // A non-empty type name is written as "| type". A risk level is then
                            // added as " | level", so a fund with only a risk level shows " |
                            // level".
                            if (!StringUtil.isEmpty(item.fundTypeName)) {
                                fundTypeSb.append("| " + item.fundTypeName)
                            }
                            if (item.fundRiskLevel != null) {
                                fundTypeSb.append(" | " + item.getFundRiskLevel())
                            }
                            holder.fundTypeView!!.text = fundTypeSb.toString()

                            // 基金描述
                            if (StringUtil.isEmpty(item.fundDesc)) {
                                // Cards without a description hide the comments block. The else
                                // branch sets it visible again, so recycled holders do not keep
                                // the old state.
                                holder.commentsLayout!!.visibility = View.GONE
                            } else {
                                holder.commentsLayout!!.visibility = View.VISIBLE
                                holder.fundDescView!!.text = item.fundDesc
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            // Errors during binding are printed and the row stays as far as it was filled.
            e.printStackTrace()
        }
    }

    /**
     * Stays null until setOnItemClickListener is called; until then, taps do nothing.
     */
    private var itemClickListener: ((View?, Any?, Int) -> Unit)? = null

    /**
     * Replaces any listener set before; only one is kept.
     */
    fun setOnItemClickListener(listener: (View?, Any?, Int) -> Unit) {
        itemClickListener = listener
    }

    /**
     * Looks up each view of item_know_fund once, when the holder is made. A view whose id is
     * missing stays null, and the non-null assertions in binding then throw inside its try block.
     */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var fundNameAbbrView : TextView? = null // item_fund_name_abbr_tv
        var fundCodeView : TextView? = null //item_fund_code_tv
        var fundManagerView : TextView? = null // funds_manager
        var profitNameView : TextView? = null // funds_rose
        var profitValueView : TextView? = null // rose
        var navDateView : TextView? = null // txt_date
        var navView : TextView? = null // net_worth
        var fundTypeView : TextView? = null // fund_type
        var fundDescView : TextView? = null // txt_comments
        var commentsLayout : LinearLayout? = null // ll_comments
        var tagFlowLayout: TagFlowLayout? = null // tag_row_one
        init {
            fundNameAbbrView = view.findViewById(R.id.item_fund_name_abbr_tv)
            fundCodeView =  view.findViewById(R.id.item_fund_code_tv)
            fundManagerView = view.findViewById(R.id.funds_manager)
            profitNameView = view.findViewById(R.id.funds_rose)
            profitValueView = view.findViewById(R.id.rose)
            navDateView = view.findViewById(R.id.txt_date)
            navView = view.findViewById(R.id.net_worth)
            fundTypeView = view.findViewById(R.id.fund_type)
            fundDescView = view.findViewById(R.id.txt_comments)
            commentsLayout = view.findViewById(R.id.ll_comments)
            tagFlowLayout = view.findViewById(R.id.tag_row_one)
        }
    }

    companion object {
        /**
         * Must match the case 4 in onCreateItemViewHolder.
         */
        const val FOOTER_VIEW_TYPE = 4
    }
}
