/*
 * Feeds a RecyclerView with one summary header followed by a list of fund order rows. The header
 * (HeadViewHolder) is bound from the FundAssDetailTopInfo given to setHeadData, which also redraws
 * the whole list. Item rows (ViewHolder) are bound from getItem and keep their position in the
 * view tag. A click on an item row is debounced and passed, with that stored position, to the
 * lambda given to setOnItemClickListener. Both holders read colors through the application context
 * kept in the companion object, which the adapter's constructor sets.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.util.AmountColorUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundAssDetailTopInfo
import cn.ellevel.user.entity.FundDetailAssListData
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.Utils
import java.math.BigDecimal

/**
 * The header's data lives in mInfo, apart from the rows that getItem returns, so header updates go
 * through setHeadData.
 */
class FundAssDetailAdatper(context: Context) :
    BaseLoadMoreRecyclerAdapter<FundDetailAssListData?, FundAssDetailAdatper.ViewHolder?>(),
    View.OnClickListener {
    /**
     * Header data; while it is null, HeadViewHolder.bindData sets nothing and the header keeps
     * whatever its layout or an earlier bind left.
     */
    private var mInfo: FundAssDetailTopInfo? = null
    /**
     * Gets the clicked view, null as the second argument from onClick, and the row position; until
     * setOnItemClickListener is called it is null and clicks do nothing.
     */
    private var onItemClickListener: ((View?, Any?, Int) -> Unit)? = null

    init {
        // Stored in the shared companion field so the nested holders, which hold no adapter
        // reference, can resolve colors; the application context keeps the field from holding an
        // Activity, and each new adapter overwrites it.
        FundAssDetailAdatper.context = context.applicationContext
        // The header at position 0 is the single row this adapter adds before the items, hence 1.
        setAddViewCount(1)
    }

    // Position 0 is the header row
    override fun getItemViewType(position: Int): Int {
        // True only for position 0; every later position takes its type from the base adapter.
        return if (position - 1 == -1)
            TYPE_HEAD
        else super.getItemViewType(position)
    }

    override fun onClick(v: View) {
        // A second tap that comes too soon after the first is dropped before the listener runs.
        if (Utils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.item_view -> {
                (v.tag as Int).let {
                    v.apply {
                        // The tag holds the position written in onBindItemViewHolder, so it
                        // reflects the last bind of this recycled view; the data slot is passed as
                        // null, so callers look up the item themselves.
                        onItemClickListener?.invoke(this@apply, null, it)
                    }
                }
            }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        if (viewType == TYPE_HEAD) {
            return HeadViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.fund_ass_detail_top, parent, false)
            )
        } else if (viewType == TYPE_ITEM) {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.fund_ass_detail_item, parent, false).apply {
                    // Only item rows get the click listener; the header does not react to clicks
                    // through this adapter.
                    setOnClickListener(this@FundAssDetailAdatper)
                }
            )
        }
        // Any view type other than TYPE_HEAD and TYPE_ITEM produces no holder here.
        return null
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An exception thrown while binding is printed and swallowed, so one malformed record
        // leaves its row partly filled instead of crashing the list.
        try {
            if (holder is HeadViewHolder)
                holder.bindData(mInfo)
            else if (holder is ViewHolder) {
                // Written on every bind because holders are recycled; onClick reads it back as an
                // Int.
                holder.itemView.tag = position
                holder.bindData(position, getItem(position))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the summary header; when info is non-null, every view gets a value on every branch,
     * with zero-like placeholders for missing fields, so a rebind with partial data leaves no text
     * from an earlier bind.
     */
    class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val laySure: LinearLayout?
        private val tvAssets: TextView?
        private val tvSure: TextView?
        private val tvTodayIncome: TextView?
        private val tvAccumulateIncome: TextView?
        private val tvNavDateTail: TextView?
        private val tvOpGainLoss: TextView?
        private val tvGainRate: TextView?
        private val tvTotalShares: TextView?
        private val tvAvailShares: TextView?
        private val tvNav: TextView?
        private val tvDailyGrowth: TextView?
        private val tvNavDate: TextView?

        init {
            laySure = view.findViewById(R.id.laySure)
            tvAssets = view.findViewById(R.id.tv_ass)
            tvSure = view.findViewById(R.id.tv_sure)
            tvTodayIncome = view.findViewById(R.id.tv_zuo)
            tvAccumulateIncome = view.findViewById(R.id.tv_lei)
            tvOpGainLoss = view.findViewById(R.id.tv_yk)
            tvGainRate = view.findViewById(R.id.tv_ykl)
            tvNavDateTail = view.findViewById(R.id.tvNavDateTail)
            tvTotalShares = view.findViewById(R.id.tv_fe)
            tvAvailShares = view.findViewById(R.id.tv_kyfe)
            tvNav = view.findViewById(R.id.tv_jz)
            tvDailyGrowth = view.findViewById(R.id.tv_zf)
            tvNavDate = view.findViewById(R.id.tv_jzdate)
        }

        fun bindData(info: FundAssDetailTopInfo?) {
            info?.let {
                LogHelper.infoTagged("wx", ">>info.worthValue>>" + info.worthValue)
                tvAssets?.let { itNotNullTvAssets ->
                    info.worthValue?.let {
                        // A null worth value falls back to the literal 0.00.
                        itNotNullTvAssets.text = Utils.parseMoney2(info.worthValue)
                    } ?: itNotNullTvAssets.run { text = "0.00" }
                }

                // The unconfirmed block is shown only for a strictly positive amount: 150 shows
                // it, while 0, a negative amount or null hides it. BigDecimal.compareTo returns
                // -1, 0 or 1, which the == 1 test relies on.
                info.unconfirmAsset?.let { unconfirmedAsset ->
                    if (unconfirmedAsset.compareTo(BigDecimal.ZERO) == 1) {
                        laySure?.visibility = View.VISIBLE
                    } else {
                        laySure?.visibility = View.GONE
                    }
                } ?: let {
                    laySure?.visibility = View.GONE
                }

                tvSure?.let { itNotNullTvSure ->
                    info.unconfirmAsset?.let {
                        // Appends the 元 unit to the formatted amount; a null amount shows 0.00.
                        itNotNullTvSure.text = "${Utils.parseMoney2(info.unconfirmAsset)}元"
                    } ?: itNotNullTvSure.run { text = "0.00" }
                }
                // The text comes from getTodayIncome(), while AmountColorUtil picks the color from
                // the raw todayIncome field.
                tvTodayIncome?.text = "${info.getTodayIncome()}元"
                tvTodayIncome?.setTextColor(
                    AmountColorUtil.colorForAmountDefault(
                        tvTodayIncome.context,
                        info.todayIncome
                    )
                )
                tvAccumulateIncome?.text = "${info.getAccumulateIncome()}元"
                tvAccumulateIncome?.setTextColor(
                    AmountColorUtil.colorForAmountDefault(
                        tvAccumulateIncome.context,
                        info.accumulateIncome
                    )
                )
                tvTotalShares?.let { itNotNullTvTotalShares ->
                    info.totalBalance?.let {
                        // Share counts are handled as text: null and empty both render as 0.00份,
                        // and any other value is shown as given, so 1200.50 becomes 1200.50份.
                        if (StringUtil.isEmpty(info.totalBalance)) {
                            itNotNullTvTotalShares.run { text = "0.00份" }
                        } else {
                            itNotNullTvTotalShares.run { text = "${info.totalBalance}份" }
                        }
                    } ?: itNotNullTvTotalShares.run { text = "0.00份" }
                }

                tvAvailShares?.let { itNotNullTvAvailShares ->
                    info.availBalance?.let {
                        if (!StringUtil.isEmpty(info.availBalance)) {
                            itNotNullTvAvailShares.run { text = "${info.availBalance}份" }
                        } else {
                            itNotNullTvAvailShares.run { text = "0.00份" }
                        }
                    } ?: itNotNullTvAvailShares.run { text = "0.00份" }
                }

                // The net value uses parseMoney4, hence the four-place 0.0000 fallback, unlike the
                // parseMoney2 money fields.
                tvNav?.let { itNotNullTvNav ->
                    info.nav?.let {
                        "${Utils.parseMoney4(info.nav)}".let { itNotNullTvNav.text = it }
                    } ?: itNotNullTvNav.run { text = "0.0000" }
                }
                // Wraps the date in parentheses; null or empty leaves the view blank instead of
                // showing ().
                tvNavDate?.let { itNotNullTvNavDate ->
                    info.navDate?.let {
                        if (!StringUtil.isEmpty(info.navDate)) {
                            itNotNullTvNavDate.run { text = "(${info.navDate})" }
                        } else {
                            itNotNullTvNavDate.run { text = "" }
                        }
                    } ?: itNotNullTvNavDate.run { text = "" }
                }

                // A null rate shows 0.00%.
                tvDailyGrowth?.let { itNotNullTvDailyGrowth ->
                    info.nvDailyGrowthRate?.let {
                        "${Utils.parseMoney2(info.nvDailyGrowthRate)}%".let {
                            itNotNullTvDailyGrowth.text = it
                        }
                    } ?: itNotNullTvDailyGrowth.run { text = "0.00%" }
                }
                // This second date view uses a shorter rule on the same navDate: any non-null
                // value is wrapped in parentheses, and only null leaves it blank.
                tvNavDateTail?.text = info.navDate?.let { "($it)" } ?: ""
                // Three-way split on the sign: a negative rate is shown as formatted, with no
                // added sign, in color_4aaa3d; a positive rate gets an explicit + and
                // color_cca25d; exactly zero is shown unsigned in color_666666. So -1.5 takes the
                // first branch and 0 takes the third.
                info.opsitionGainAndLossRate?.let { gainRate ->
                    if (gainRate?.compareTo(BigDecimal.ZERO) == -1) {
                        tvGainRate?.setTextColor(
                            FundAssDetailAdatper.context.getCompatColor(R.color.color_4aaa3d)
                        )
                        tvGainRate?.text = "${Utils.parseMoney2(info.opsitionGainAndLossRate)}%"
                    } else if (gainRate.compareTo(BigDecimal.ZERO) == 1) {
                        tvGainRate?.text = "+${Utils.parseMoney2(info.opsitionGainAndLossRate)}%"
                        tvGainRate?.setTextColor(
                            FundAssDetailAdatper.context.getCompatColor(R.color.color_cca25d)
                        )
                    } else {
                        tvGainRate?.run { text = "${Utils.parseMoney2(info.opsitionGainAndLossRate)}%" }
                        tvGainRate?.run {
                            setTextColor(
                                FundAssDetailAdatper.context.getCompatColor(R.color.color_666666)
                            )
                        }
                    }
                } ?: let {
                    // With no rate at all, the header shows 0.00% in the positive color,
                    // color_cca25d, not in the zero color.
                    tvGainRate?.run {
                        setTextColor(
                            FundAssDetailAdatper.context.getCompatColor(R.color.color_cca25d)
                        )
                    }
                    tvGainRate?.run { text = "0.00%" }
                }
                // Same sign rules as the rate above, applied to the money amount with the 元 unit.
                info.opsitionGainAndLoss?.let { gainAndLoss ->
                    if (gainAndLoss.compareTo(BigDecimal.ZERO) == -1) {
                        tvOpGainLoss?.setTextColor(
                            FundAssDetailAdatper.context.getCompatColor(R.color.color_4aaa3d)
                        )
                        tvOpGainLoss?.text = "${Utils.parseMoney2(info.opsitionGainAndLoss)}元"
                    } else if (gainAndLoss.compareTo(BigDecimal.ZERO) == 1) {
                        tvOpGainLoss?.text = "+${Utils.parseMoney2(info.opsitionGainAndLoss)}元"
                        tvOpGainLoss?.setTextColor(
                            FundAssDetailAdatper.context.getCompatColor(R.color.color_cca25d)
                        )
                    } else {
                        tvOpGainLoss?.run { text = "${Utils.parseMoney2(info.opsitionGainAndLoss)}元" }
                        tvOpGainLoss?.run {
                            setTextColor(
                                FundAssDetailAdatper.context.getCompatColor(R.color.color_666666)
                            )
                        }
                    }
                } ?: let {
                    // A missing amount shows 0.00元, again in color_cca25d.
                    tvOpGainLoss?.run {
                        setTextColor(
                            FundAssDetailAdatper.context.getCompatColor(R.color.color_cca25d)
                        )
                    }
                    tvOpGainLoss?.run { text = "0.00元" }
                }
            }
        }
    }

    /**
     * Binds one order row; it is open for subclassing, and the getters below hand its views to
     * outside callers.
     */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvFlag: TextView?
        private val tvBank: TextView?
        private val tvAmount: TextView?
        private val tvDateLeft: TextView?
        private val tvState: TextView?

        init {
            tvFlag = view.findViewById(R.id.tv_flag)
            tvBank = view.findViewById(R.id.tv_bank)
            tvAmount = view.findViewById(R.id.tv_amount)
            tvDateLeft = view.findViewById(R.id.tv_date_left)
            tvState = view.findViewById(R.id.tv_state)
        }

        /**
         * Captured once, after the init block has assigned tvState, so it holds the layout's own
         * color; the declaration must stay below init, because tvState is not yet set before it.
         */
        private val defaultStateColors = tvState?.textColors

        fun getTvFlag(): TextView? {
            return tvFlag
        }

        fun getTvBank(): TextView? {
            return tvBank
        }

        fun getTvDateLeft(): TextView? {
            return tvDateLeft
        }

        fun getTvAmount(): TextView? {
            return tvAmount
        }

        fun getTvState(): TextView? {
            return tvState
        }

        fun bindData(position: Int, item: FundDetailAssListData?) {
            item?.let {
                // The !! calls assume the item layout has all five ids; a missing one throws, and
                // onBindItemViewHolder catches that.
                tvFlag!!.text = item.tradeFlagName
                tvAmount!!.text = item.inOutValue
                tvDateLeft!!.text = item.creatTimeHHmmss
                tvState!!.text = item.orderStatusName
                // Builds (bank name|尾号…) from the bank name and the account id passed through
                // Utils.BankEndFourNum.
                tvBank!!.text = "(${item.bankName}|尾号${item.accountId?.let { Utils.BankEndFourNum(it) }})"
                // Rows with status 2 get color_cca25d; every other row restores the captured
                // default, which is needed because a recycled holder may still carry the color
                // from an earlier status-2 row.
                if (!StringUtil.isEmpty(item.orderStatus) && item.orderStatus == "2") {
                    tvState!!.setTextColor(
                        FundAssDetailAdatper.context.getCompatColor(R.color.color_cca25d)
                    )
                } else {
                    defaultStateColors?.let { tvState!!.setTextColor(it) }
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnItemClickListener(listener: (View?, Any?, Int) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * Refreshes the whole list, not just position 0, so the item rows rebind too.
     */
    fun setHeadData(gmAsset: FundAssDetailTopInfo?) {
        this.mInfo = gmAsset
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_ITEM = 0
        /**
         * Must differ from TYPE_ITEM, because onCreateItemViewHolder tells the two apart only by
         * value.
         */
        const val TYPE_HEAD = 3
        /**
         * Shared by every adapter and holder; reading it before any adapter has been constructed
         * throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
    }
}
