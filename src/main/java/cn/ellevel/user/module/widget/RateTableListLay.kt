/*
 * Builds a two-column fee rate table from FundFeeRateGmDTO items inside an inner vertical
 * LinearLayout. setData clears that container and records the type. It then adds either a single
 * empty-state row, or a header, a divider and one inflated row per item. The type picks the header
 * titles and the empty text, and types 0 and 1 differ. Each row shows the key, the discount rate
 * and a second rate drawn with strike-through.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.entity.FundFeeRateGmDTO

class RateTableListLay(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var Listinfo: List<FundFeeRateGmDTO>? = null //表格数据源
    /**
     * HeaderView and getEmptyView read this, so setData stores it before building either of them.
     */
    private var Type: Int = 0

    private var contentLay: LinearLayout? = null

    init {
        init()
    }

    private fun init() {
        this.orientation = VERTICAL
        contentLay = initParentLay()
        addView(contentLay)
    }

    // 表头
    private fun HeaderView(): View {
        val headerView = inflater.inflate(R.layout.header_grid_fundrate, null)
        val title1 = headerView.findViewById<TextView>(R.id.kindTitle1)
        val title2 = headerView.findViewById<TextView>(R.id.kindTitle2)
        // Values other than 0 or 1 leave both titles as the inflated layout defines them.
        when (Type) {
            0 -> {
                title1.text = "买入金额(M)"
                title2.text = "费率"
            }
            1 -> {
                title1.text = "持有时间"
                title2.text = "费率"
            }
        }
        return headerView
    }

    private fun initParentLay(): LinearLayout {
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = VERTICAL
        }
    }

    private fun getEmptyView(): View {
        val headerView = inflater.inflate(R.layout.item_empty_fundrate, null)
        val txtNoData = headerView.findViewById<TextView>(R.id.txtNoData)
        // Values other than 0 or 1 leave the layout's own text in place.
        when (Type) {
            0 -> txtNoData?.text = "暂无此收费方式"
            1 -> txtNoData?.text = "暂无"
        }
        return headerView
    }

    private fun getSplitLine(): View {
        return inflater.inflate(R.layout.solid_line_colord8, null)
    }

    /**
     * 设置表格数据
     * @param Listinfo
     * @param type
     */
    fun setData(Listinfo: List<FundFeeRateGmDTO>?, type: Int) {
        // Removing earlier views first makes each call rebuild the whole table. The view is made
        // visible even for empty input.
        contentLay!!.removeAllViews()
        visibility = View.VISIBLE
        this.Type = type
        // Null or empty input shows only the empty-state row, with no header, and returns;
        // Listinfo keeps its previous value.
        if (null == Listinfo || Listinfo.isEmpty()) {
            val empty = getEmptyView()
            contentLay!!.addView(empty)
            return
        }
        this.Listinfo = Listinfo
        //表头
        val header = HeaderView()
        contentLay!!.addView(header)

        // This divider sits only between the header and the first row.
        val view = getSplitLine()
        contentLay!!.addView(view)

        val len = Listinfo.size
        for (i in 0 until len) {
            val item = getItem(i)
            contentLay!!.addView(item)
        }
    }

    /**
     * 获取单个table item
     * @param position
     * @return
     */
    private fun getItem(position: Int): View {
        val view: View = inflater.inflate(R.layout.item_grid_fundrate, null)

        // Rows are read by index from the list stored in setData, so position must be in 0 until
        // its size.
        Listinfo!![position].apply {
            val txtItem1 = view.findViewById<TextView>(R.id.txtItem1)
            val txtItem2 = view.findViewById<TextView>(R.id.txtItem2)
            val txtItem2_unuse = view.findViewById<TextView>(R.id.txtItem2_unuse)
            txtItem1.text = key
            txtItem2.text = discountRate
            // Assigning flags replaces the paint's whole flag set with strike-through alone, so
            // this text is drawn crossed out.
            txtItem2_unuse.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            txtItem2_unuse.text = commRate1Str
        }

        return view
    }


}
