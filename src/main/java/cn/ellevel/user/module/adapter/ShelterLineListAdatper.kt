/*
 * Shows a list of FundItem rows in a RecyclerView, with load-more handling inherited from the base
 * adapter and one item_know_fund layout per row. The adapter itself is the click listener for
 * every row. Binding stores the row position in the row view's tag, and onClick reads it back to
 * call the callback set through setOnItemClickListener, always with null as the data argument. On
 * each bind the row's tags go into its TagFlowLayout through a newly built TagAdapter, and the
 * ViewHolder's bindData fills the text fields and picks the profit colour.
 */
package cn.ellevel.user.module.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.getViewCompatColor
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout

class ShelterLineListAdatper : BaseLoadMoreRecyclerAdapter<FundItem?, ShelterLineListAdatper.ViewHolder>(), View.OnClickListener {

    private var mItemClickListener: ((View?, Any?, Int) -> Unit)? = null

    override fun onClick(v: View) {
        if (v.id == R.id.item_view) {
            // The tag is the Int position written in onBindItemViewHolder; rows are told apart
            // only by this tag, because one listener is shared by all of them.
            val position: Int = v.tag as Int
            this.mItemClickListener?.invoke(v, null, position)
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_know_fund, parent, false)
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception while binding, such as a null item hitting the !! below, is caught and
        // printed, so that row keeps whatever was set before the failure.
        try {
            if (holder is ViewHolder) {
                val item = getItem(position)!!

                // Visibility is set in both branches because holders are recycled, and a row
                // without tags must hide a tag bar that an earlier item made visible.
                if (item.tagList != null && item.tagList!!.size > 0) {
                    holder.getTagBar()!!.visibility = View.VISIBLE
                    addTextMethod(item.tagList, holder.getTagBar())
                } else {
                    holder.getTagBar()!!.visibility = View.GONE
                }
                // This position feeds onClick, so it must be refreshed on every bind as well as
                // when the holder is created.
                holder.itemView.setTag(position)

                //item
                holder.bindData(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns without touching the tag bar when the list is null or empty; the caller has already
     * hidden the bar in that case.
     */
    private fun addTextMethod(couponsList: ArrayList<String>?, tagBar: TagFlowLayout?) {
        if (couponsList == null || couponsList.size == 0) {
            return
        }

        // A new adapter is built on every bind over a copy of the list, so later changes to the
        // item's tagList do not reach the shown tags.
        tagBar!!.adapter = object : TagAdapter<String>(couponsList.toMutableList(), 3) {

            override fun getView(parent: FlowLayout?, position: Int, t: String?): View? {
                //left
                val lf = dp2px(10f)
                //top
                val tp = dp2px(8f)
                // Each tag gets 10dp left and 8dp top margins; the padding below mixes 8dp
                // horizontal with 20 raw pixels vertical.
                var params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(lf, tp, 0, 0)

                // The view is created from the application instance, not the parent's context, so
                // it does not take the activity's theme.
                val textView = TextView(ShijiApplication.getInstance())
                textView.layoutParams = params
                textView.setPadding(tp, 20, tp, 20)
                textView.left = lf
                textView.textSize = 14f
                textView.setTextColor(ShijiApplication.getInstance()!!.getCompatColor(R.color.color_cca25d))
                textView.gravity = Gravity.CENTER
                textView.setSingleLine()
                textView.text = t
                textView.setBackgroundResource(R.drawable.shape_round_corners_stroke)

                return textView
            }
        }
    }

    fun setOnItemClickListener(listener: ((View?, Any?, Int) -> Unit)?) {
        mItemClickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val tagBar: TagFlowLayout? = view.findViewById(R.id.tag_bar_funds)
        private val fundName: TextView? = view.findViewById(R.id.text_fund_name)
        private val fundCode: TextView? = view.findViewById(R.id.text_fund_code)
        private val fundManager: TextView? = view.findViewById(R.id.funds_manager)
        private val profitValue: TextView? = view.findViewById(R.id.rose)
        private val profitName: TextView? = view.findViewById(R.id.funds_rose)
        private val date: TextView? = view.findViewById(R.id.txt_date)
        private val netWorth: TextView? = view.findViewById(R.id.net_worth)
        private val fundType: TextView? = view.findViewById(R.id.fund_type)

        fun getDate(): TextView? {
            return date
        }

        fun getFundCode(): TextView? {
            return fundCode
        }

        fun getFundName(): TextView? {
            return fundName
        }

        fun getProfitName(): TextView? {
            return profitName
        }

        fun getFundType(): TextView? {
            return fundType
        }

        fun getFundManager(): TextView? {
            return fundManager
        }

        fun getNetWorth(): TextView? {
            return netWorth
        }

        fun getProfitValue(): TextView? {
            return profitValue
        }

        fun getTagBar(): TagFlowLayout? {
            return tagBar
        }

        /**
         * Every view and the item are dereferenced with !!, so the layout must contain each
         * looked-up id and item must be non-null.
         */
        public fun bindData(item: FundItem?) {
            fundName!!.text = item!!.fundNameAbbr

            //基金代码
            fundCode!!.text = "(${item.fundCode}) — "

            //基金经理
            fundManager!!.text = item.fundManager

            //收益率
            if (item.IsProfitValuePlus()) {
                profitValue!!.setTextColor(getViewCompatColor(profitValue!!, R.color.color_cca25d))
            } else {
                profitValue!!.setTextColor(getViewCompatColor(profitValue!!, R.color.color_e8e8e8))
            }
            profitValue!!.text = item.getSearchProfitValue()

            profitName!!.text = item.profitName

            //净值
            netWorth!!.text = item.nav

            //date
            date!!.text = item.navDate?.let { "($it)" } ?: ""

            //基金分类
            val types = StringBuilder()
            // Each part starts with " | ", so a type name of Bond plus a set risk level gives " |
            // Bond | <risk text>". With neither present, the field is set to an empty string.
            if (!StringUtil.isEmpty(item.fundTypeName)) {
                types.append(" | ${item.fundTypeName}")
            }
            if (item.fundRiskLevel != null) {
                types.append(" | ${item.getFundRiskLevel()}")
            }
            fundType!!.text = types.toString()
        }
    }
}
