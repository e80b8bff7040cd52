/*
 * Binds private-fund items into cards, plus a footer that shows the fund risk tip. Item clicks
 * pass the position stored in the view tag to a caller-supplied listener, after a double-click
 * guard. Each card title is set at once. Icon URLs from `recommendIcon` are then downloaded
 * through `UrlDrawableMapper` and appended as `LabelImageSpan`s. A per-bind token makes sure late
 * results land only on the view they were requested for. Single-line titles are cut with an
 * ellipsis so that the text and the icons fit the view width.
 */
package cn.ellevel.user.module.adapter

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.common.CommonUtils
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.PrivateFundItem
import cn.ellevel.user.extend.async
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.Utils
import io.reactivex.Observable
import java.math.BigDecimal

class PrivateFundAdatper : BaseLoadMoreRecyclerAdapter<PrivateFundItem, PrivateFundAdatper.ViewHolder>(), View.OnClickListener {


    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    companion object {
        /**
         * View type that `onCreateItemViewHolder` turns into the risk-warning footer.
         */
        const val FOOTER_VIEW_TYPE = 4
    }

    /**
     * Held by each adapter instance, so every adapter keeps its own listener.
     */
    private var itemClickListener : ((View?, Any?, position: Int) -> Unit)? = null

    override fun onClick(v: View) {
        if (Utils.isFastDoubleClick()) {
            return
        }

        if (v.id == R.id.item_view) {
            // The tag is the adapter position written during bind, so it is only as current as the
            // last bind of this view.
            val position = v.getTag() as Int
            itemClickListener?.invoke(v, null, position)
        }
    }

    /**
     * Type 0 is a fund card with this adapter as its click listener. The footer type gets a
     * `RiskWarningViewHolder`, and any other type returns null.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        when {
            viewType == 0 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_know_private_fund, parent, false)
                v.setOnClickListener(this)
                return ViewHolder(v)
            }
            viewType == FOOTER_VIEW_TYPE -> {
                val footerView = LayoutInflater.from(parent.context).inflate(R.layout.footer_risk_tips_layout, parent, false)
                return RiskWarningViewHolder(footerView)
            }
        }
        return null
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        
        // Any exception during binding is printed, and the rest of this item's binding is skipped.
        try {
            if (holder is RiskWarningViewHolder) {
                val initData = AppInitData.current()
                if (initData != null) {
                    holder.riskWarning?.text = initData.fundRiskTip
                }
            } else {
                val data = getItem(position)
                // Read back in `onClick` to report which item was tapped.
                holder.itemView.tag = position

                (holder as? ViewHolder)?.apply {
                    // Status 1 hides the gray overlay, while 2 and 3 show it. Any other value
                    // leaves the image and overlay as a recycled view last had them.
                    when(data!!.productStatus) {
                        1 -> {
                            statusView!!.setImageResource(R.drawable.private_status_ing)
                            grayBoardView!!.visibility = View.GONE
                        }
                        2 -> {
                            statusView!!.setImageResource(R.drawable.private_status_normal)
                            grayBoardView!!.visibility = View.VISIBLE
                        }
                        3 -> {
                            statusView!!.setImageResource(R.drawable.private_status_ed)
                            grayBoardView!!.visibility = View.VISIBLE
                        }
                    }

                    if (data.isVisible) {
                        // A benchmark of 3.456 gives "3.46 %". The first length-2 characters
                        // ("3.46") get size 36 and a condensed face, and the trailing " %" gets
                        // size 14 and Arial bold.
                        val v = if (data.performanceBenchmark <= 0) "--" else String.format("%.2f", BigDecimal(data.performanceBenchmark.toString()))
                        val performance = "$v %"
                        performanceView!!.setText(CommonUtils.getBuilder(performance).setTextSize(36, 0, performance.length - 2).setTextSize(14, performance.length - 2, -1).setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL), 0, performance.length - 2).setTypeface(ResourcesCompat.getFont(ShijiApplication.getInstance()!!, R.font.arial_boldmt), performance.length - 2, -1).create())
                        // A duration of 24 is displayed as "12+12". Other values are shown as
                        // their plain number.
                        durationView!!.text = if (data.duration == 24) "12+12" else data.duration.toString()
                        durationView!!.setTextColor(ShijiApplication.getInstance()!!.getCompatColor(R.color.color_2f3133))

                    } else {
                        performanceView!!.setText(CommonUtils.getBuilder("认证可见").setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL), 0, -1).setTextSize(18, 0, -1).create())
                        durationView!!.text = "认证可见"
                        durationView!!.setTextColor(ShijiApplication.getInstance()!!.getCompatColor(R.color.color_999999))
                    }

                    benchmarkLabel!!.text = "业绩比较基准"
                    minSumView!!.text = data.minSum.toString()
                    minLabelView!!.text = "起投金额(万)"
                    reasonView!!.text = data!!.recommendReason
                    val listIcons = arrayListOf<String>()
                    if (!TextUtils.isEmpty(data.recommendIcon)) {
                        // Icon URLs arrive as one comma-separated string, and each piece is one
                        // icon.
                        val split = data.recommendIcon?.split(",")
                        split?.let { listIcons.addAll(it) }
                    }
                    val name = data!!.nameAbbre ?: ""
                    setTitleContent(nameView, name, listIcons)
                    // Posted because the item's height is known only after layout. The gray board
                    // is then sized to that height minus 10dp.
                    holder.itemView.post(Runnable {
                        val layoutParams = grayBoardView!!.layoutParams
                        layoutParams.height = holder.itemView.height - Utils.dipToPx(ShijiApplication.getInstance()!!, 10)
                        grayBoardView!!.layoutParams = layoutParams
                    })
                }
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
        }
    }

    open class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var nameView: TextView? = null
        var statusView: ImageView? = null
        var performanceView: TextView? = null
        var minSumView: TextView? = null
        var durationView: TextView? = null
        var fundsTimeView: TextView? = null
        var benchmarkLabel:TextView? = null
        var grayBoardView: View? = null
        var minLabelView: TextView? = null
        var reasonView: TextView? = null

        init {
            nameView = itemView.findViewById(R.id.private_fund_code)
            statusView = itemView!!.findViewById(R.id.private_status)
            performanceView = itemView.findViewById(R.id.rose)
            minSumView = itemView.findViewById(R.id.minSum)
            durationView = itemView.findViewById(R.id.time)
            fundsTimeView = itemView.findViewById(R.id.funds_time)
            grayBoardView = itemView.findViewById(R.id.gray_board)
            benchmarkLabel = itemView.findViewById(R.id.funds_rose)
            minLabelView = itemView.findViewById(R.id.funds_min)
            reasonView = itemView.findViewById(R.id.funds_content)
        }
    }

    fun setOnItemClickListener(listener: ((View?, Any?, position: Int) -> Unit)) {
        itemClickListener = listener
    }

    //设置标题，并在其后追加从网络加载的图标
    private fun setTitleContent(tv: TextView?, name: String, labelUrls: List<String>?) {
        // A fresh token per bind lets a late icon result tell whether this TextView has since been
        // rebound to another item.
        val token = Any()
        tv?.tag = token
        if (labelUrls != null && labelUrls.isNotEmpty()) {
            // The spans are applied only if the view's tag is still this call's token. Download
            // errors are ignored, so the title keeps just the name.
            Observable.just(labelUrls).async().map(UrlDrawableMapper).subscribe(
                { result -> if (tv?.tag === token) setVerticalCenterIconSpan(tv, result)},
                NoopErrorConsumer
            )
        }
        // Set before the icons arrive. `setVerticalCenterIconSpan` later reads this text back and
        // appends the icons to it.
        tv!!.text = name
    }

    private fun setVerticalCenterIconSpan(textView: TextView?, drawables: MutableList<Drawable?>) {
        var width = 0.0f
        val text = textView!!.text
        val maxLines = textView.maxLines
        val sizeText = textView.paint.measureText(" ")
        val spannableStringBuilder = SpannableStringBuilder(text)
        if (drawables.isNotEmpty()) {
            // The index counts only non-null drawables, so it matches the number of placeholders
            // already appended.
            for ((i,drawable) in  drawables.filterNotNull().withIndex()) {
                if (drawable != null) {
                    //每个图标占位" [lab]"共6个字符
                    spannableStringBuilder.append(" [lab]")
                    // The icon is scaled to an 18dp height with its aspect kept, using integer
                    // math. At 3x density a 60×30 image becomes 60*54/30=108px wide.
                    val imageWidth = drawable.intrinsicWidth * Utils.dipToPx(ShijiApplication.getInstance()!!, 18) / drawable.intrinsicHeight
                    drawable.setBounds(0, 0, imageWidth, Utils.dipToPx(ShijiApplication.getInstance()!!, 18))
                    // Adds the icon width plus the width of one space, giving the total width that
                    // the title must leave free.
                    width = width + (drawable.intrinsicWidth * Utils.dipToPx(ShijiApplication.getInstance()!!, 18) / drawable.intrinsicHeight + sizeText)
                    val span = LabelImageSpan(drawable, drawable, DynamicDrawableSpan.ALIGN_BASELINE)
                    // The span covers "[lab]" but not its leading space. With text length 5, icon
                    // 0 covers indices 6 to 11 and icon 1 covers 12 to 17.
                    spannableStringBuilder.setSpan(span, text.length + 6 * i + 1, text.length + 6 * i + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }

            }
            // Multi-line titles are left to wrap. Only single-line titles are shortened to make
            // room for the icons.
            if (maxLines == 1) {
                //icon总宽
                val allWidth = width
                val textWidth = textView.width
                val emptyWidth = textWidth - allWidth
                var length = text.length
                var subStringValue  = text.subSequence(0, length)
                // Drops characters one at a time until the text plus "…" is narrower than the room
                // left beside the icons. For example, a 300px view with 120px of icons leaves
                // 180px.
                while (length > 0 && emptyWidth <= textView.paint.measureText("$subStringValue…")) {
                    subStringValue  = text.subSequence(0, --length)
                }
                if (length != text.length) {
                    // Replaces only the cut part of the original name. The appended placeholders
                    // are not touched.
                    spannableStringBuilder.replace(length, text.length, "…")
                }
            }
        }
        textView.text = spannableStringBuilder
    }


}
