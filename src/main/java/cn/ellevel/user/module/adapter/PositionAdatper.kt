/*
 * Shows a holdings screen: one header row with portfolio totals, then one row per fund position,
 * on top of a load-more base adapter. Position 0 is always the header; `setHeadData` stores the
 * totals in `mInfo` and rebinds everything, and the header holder reads `mInfo` both when bound
 * and when its amount is unmasked. Row clicks go to the adapter's own `onClick`, which reads the
 * row position from the view tag set during binding and forwards it to `itemClickListener`.
 * `showNullData` dereferences `headView`, so it only works after the header has been created.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.AmountColorUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.common.util.formatIncome
import cn.ellevel.user.common.util.getScreenHeight
import cn.ellevel.user.entity.PositionInfoBean
import cn.ellevel.user.entity.PositionListInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import java.math.BigDecimal

class PositionAdatper(context: Context) : BaseLoadMoreRecyclerAdapter<PositionListInfo, PositionAdatper.ViewHolder>(), View.OnClickListener {



    var context: Context = context

    /**
     * Header totals; null until `setHeadData` is called, in which case the header keeps its layout
     * defaults.
     */
    private var mInfo: PositionInfoBean? = null

    /**
     * Reassigned every time a header holder is created; `showNullData` looks up its views here.
     */
    var headView: View? = null
    private var bug: Button? = null
    private var itemClickListener: ((v: View?, info: Any?, position: Int) -> Unit)? = null
 companion object {
        const val TYPE_ITEM = 0
        const val TYPE_HEADER = 3
    }

    init {
        // Counts one extra view besides the list items, which `getItemViewType` places at position
        // 0 as the header.
        setAddViewCount(1)

    }

    override fun getItemViewType(position: Int): Int {
            // True only for position 0: position 0 gives `TYPE_HEADER`, and position 1 or later
            // defers to the base class.
            return if (position - 1 == -1) {
                TYPE_HEADER
            } else {
                super.getItemViewType(position)
            }
        }

    override fun onClick(v: View) {
        // Ignores taps that come too quickly after the previous one, so a double tap does not
        // navigate twice.
        if (Utils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.bug -> {
                // no holdings yet: to the public-fund tab to buy one
                PageRouter.toMain(context, 2)
            }
            R.id.item_view -> {
                // The tag is the adapter position stored in `onBindItemViewHolder`; the listener
                // gets null for the info argument.
                var position = v.tag as Int
                itemClickListener?.invoke(v,null,position)
            }
        }
    }

    //显示没有数据的布局
    fun showNullData() {
        var layout = headView!!.findViewById<LinearLayout>(R.id.ll_no)
        var layout1 = headView!!.findViewById<LinearLayout>(R.id.ll_top)

        bug = headView!!.findViewById<Button>(R.id.bug)
        val params = layout.layoutParams
        bug!!.setOnClickListener(this)
        val location = IntArray(2)
        layout1.getLocationOnScreen(location)
        // Stretches the empty-state layout from the bottom of `ll_top` to the bottom of the
        // screen. For example, a 1920 screen with `ll_top` at y=300 and a height of 200 gives
        // 1420.
        params.height = getScreenHeight() - location[1] - layout1.height
        layout.visibility = View.VISIBLE
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        if(viewType == TYPE_HEADER){
            // Kept in `headView` so `showNullData` can reach the header's views later.
            headView = LayoutInflater.from(parent.context).inflate(R.layout.activity_position_adapter_header, parent, false)
            return HeadViewHolder(headView!!)
        }else if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.activity_position_adapter_list_item, parent, false)
            // Every item row shares the adapter as its listener; `onClick` acts on it only when
            // its id is `item_view`.
            view.setOnClickListener(this)
            return ViewHolder(view)
        }

        // Any view type other than header or item gets no holder here.
        return null
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception while binding is printed and swallowed, so a row can be left partly filled
        // instead of crashing the list.
        try {

            if(holder is HeadViewHolder) {
                holder.bindInfo(mInfo)
            }else if (holder is ViewHolder) {
                holder.itemView.tag = position
                holder.bindItem(position, getItem(position))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setOnItemClickListener(listener: (v: View?, info: Any?, position: Int) -> Unit) {
        itemClickListener = listener
    }

    fun setHeadData(info: PositionInfoBean?){
        mInfo = info
        // Rebinds every row, not just the header, because there is no single-item notify.
        notifyDataSetChanged()
    }

    /**
     * Caches the row's views once per holder so binding avoids repeated lookups.
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fundNameView: TextView? = null
        var fundCodeView: TextView? = null
        var worthValueView: TextView? = null
        var todayIncomeView: TextView? = null
        var accumulateIncomeView: TextView? = null
        var confirmLayout: RelativeLayout? = null
        var confirmText: TextView? = null
        var arrowImage: ImageView? = null

        init {
            fundNameView = itemView.findViewById<TextView>(R.id.tv_jjmc)
            fundCodeView = itemView.findViewById<TextView>(R.id.tv_jjdm)
            worthValueView = itemView.findViewById<TextView>(R.id.tv_zc)
            todayIncomeView = itemView.findViewById<TextView>(R.id.tv_zuo)
            accumulateIncomeView = itemView.findViewById<TextView>(R.id.tv_lj)

            confirmLayout =  itemView.findViewById<RelativeLayout>(R.id.rl_jyqr)
            confirmText = itemView.findViewById<TextView>(R.id.tv_jyqr)

            arrowImage = itemView.findViewById<ImageView>(R.id.iv_sj)

        }

        /**
         * A null item returns before touching any view, so a recycled holder keeps the previous
         * row's text.
         */
        fun bindItem(position: Int, info: PositionListInfo?) {
            if (info == null) {
                return
            }

            fundNameView!!.text = if(StringUtil.isEmpty(info.fundNameAbbr)) "" else info.fundNameAbbr

            // Wraps the code in full-width parentheses, for example "（000001）"; an empty code
            // shows nothing.
            fundCodeView!!.text = if(StringUtil.isEmpty(info.fundCode)) "" else "（" + info.fundCode + "）"

            // A non-empty value that is not numeric makes `BigDecimal` throw, which is caught by
            // the try in `onBindItemViewHolder`.
            worthValueView!!.text = if(StringUtil.isEmpty(info.worthValue)) "0.00" else Utils.formatMoney2(BigDecimal(info!!.worthValue))
            todayIncomeView!!.text= info.todayIncome.formatIncome()
            // The text colour comes from the same amount that is shown, so value and colour stay
            // consistent.
            todayIncomeView!!.setTextColor(AmountColorUtil.colorForAmountText(todayIncomeView!!.context, info.todayIncome))

            accumulateIncomeView!!.text =info.accumulateIncome.formatIncome()
            accumulateIncomeView!!.setTextColor(AmountColorUtil.colorForAmountText(accumulateIncomeView!!.context, info.accumulateIncome))
            // The pending notice and arrow appear only for a positive count. For example, a count
            // of 2 shows "2笔交易确认中", while 0 or a negative count hides both.
            if (StringUtil.isEmpty("" + info.notConfirmCount.toString()) || info.notConfirmCount <= 0) {
                confirmLayout!!.visibility = View.GONE
                arrowImage!!.visibility = View.GONE
            } else {
                arrowImage!!.visibility = View.VISIBLE
                confirmLayout!!.visibility = View.VISIBLE
                confirmText!!.text = info.notConfirmCount.toString() + "笔交易确认中"
            }


        }
    }

    /**
     * Declared `inner` so it can read the adapter's `mInfo` and `context`.
     */
    inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener{
        var eyeLayout: RelativeLayout? = null
         var eyeOpenIcon: ImageView? = null
        var eyeClosedIcon: ImageView? = null
        var totalWorthView: TextView? = null
        var totalDayIncomeView: TextView? = null
        var totalAccumulateView: TextView? = null
        var tipLayout: RelativeLayout? = null
        var tipText: TextView? = null

        /**
         * True while the total worth is hidden. Only taps on `rl1` change it, and it lives per
         * holder instance.
         */
        private var masked = false

        init {

            eyeLayout = itemView.findViewById<RelativeLayout>(R.id.rl1)

            eyeOpenIcon =  itemView.findViewById<ImageView>(R.id.iv_opennum)

            eyeClosedIcon =  itemView.findViewById<ImageView>(R.id.iv_closenum)

            totalWorthView =  itemView.findViewById<TextView>(R.id.tv_yesterday_jb2)

            totalDayIncomeView = itemView.findViewById<TextView>(R.id.tv_yesterday_jb3)

            totalAccumulateView =  itemView.findViewById<TextView>(R.id.tv_yesterday_jb4)

            tipLayout =  itemView.findViewById<RelativeLayout>(R.id.rl_tishi)

            tipText = itemView.findViewById<TextView>(R.id.tv_tishi)

            eyeLayout?.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (Utils.isFastDoubleClick()) {
                return
            }
            when (v.id) {
                R.id.rl1 -> {

                    // Masking replaces only the total worth; the day and accumulated income remain
                    // visible.
                    if (!masked) {
                        eyeOpenIcon?.visibility = View.GONE
                        eyeClosedIcon?.visibility = View.VISIBLE
                        totalWorthView?.text = "*****"

                        masked = true
                    } else {
                        eyeOpenIcon?.visibility = View.VISIBLE
                        eyeClosedIcon?.visibility = View.GONE
                        // Unmasking restores from the adapter's current `mInfo`, showing "0.00"
                        // when it or its total is missing.
                        if (mInfo!=null&&mInfo!!.totalWorthValue != null) {
                            totalWorthView?.let {
                                totalWorthView!!.text = Utils.formatMoney2(mInfo!!.totalWorthValue!!)
                            }

                        } else {
                            totalWorthView?.let {
                                totalWorthView!!.text = "0.00"
                            }

                        }
                        masked = false
                    }
                }
            }
        }

        fun bindInfo(mInfo: PositionInfoBean?) {
            if(mInfo!=null) {
                // Only the total worth text is rewritten here; the eye icons are left as the last
                // tap set them.
                totalWorthView?.text = if (mInfo.totalWorthValue == null) "0.0" else Utils.formatMoney2(mInfo.totalWorthValue!!)
                totalDayIncomeView?.text = mInfo.getTotalDayIncome()
                totalAccumulateView?.text = mInfo.totalAccumulateIncome.formatIncome()
                // `compareTo == 1` means strictly greater than zero, so a zero or negative pending
                // amount hides the tip.
                if (mInfo.totalWaitWorthValue != null&&mInfo.totalWaitWorthValue!!.compareTo(BigDecimal.ZERO)==1) {
                    tipLayout?.visibility = View.VISIBLE
                    var waitWorth = Utils.formatMoney2(mInfo.totalWaitWorthValue!!)
                    var targetText = "资产总额包含已扣款未确认资产" + waitWorth + "元"
                    val spannableString = SpannableStringBuilder(targetText)
                    // Offset 14 is the length of the Chinese prefix, so the colour covers only the
                    // formatted amount. For example, an 8-character amount spans 14 to 22 and
                    // leaves "元" uncoloured.
                    spannableString.setSpan(ForegroundColorSpan(context.getCompatColor(R.color.color_cca25d)), 14, 14+waitWorth.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    tipText?.text = spannableString
                } else {
                    tipLayout?.visibility = View.GONE
                }
            }

        }
    }


}
