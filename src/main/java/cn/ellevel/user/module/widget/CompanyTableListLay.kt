/*
 * Renders a vertical list of managed-fund rows under a header and a single divider, and forwards
 * row taps to a callback supplied by the caller. `setData` records the third header label, then,
 * for a non-empty list, clears `contentLay` and adds the header, the split line and one row per
 * entry built by `getItem`. Each row's click handler reads `onItemClickListener` at tap time, so a
 * listener set after `setData` still applies. A null or empty list hides the view.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.entity.ManageFundInfoDTO

/**
 *公司列表
 */
class CompanyTableListLay : LinearLayout {

    private var listInfo: List<ManageFundInfoDTO>? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var contentLay: LinearLayout? = null
    /**
     * Set on every `setData` call, even when the list is empty, and read only by
     * `createHeaderView` to fill the third header cell.
     */
    private var headerFieldName: String? = null
    /**
     * Stays null until `setOnItemClickListener` is called, and while it is null, row taps do
     * nothing.
     */
    private var onItemClickListener: ((manageFundInfoDTO: ManageFundInfoDTO?) -> Unit)? = null


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun createHeaderView(): View {
        var convertView = inflater.inflate(R.layout.header_grid_fundinfo, null)
        val kindTitle1 = convertView.findViewById(R.id.kindTitle1) as TextView
        val kindTitle2 = convertView.findViewById(R.id.kindTitle2) as TextView
        val kindTitle3 = convertView.findViewById(R.id.kindTitle3) as TextView
        kindTitle1.text = "时间"
        kindTitle2.text = "基金名称"
        kindTitle3.text = headerFieldName
        return convertView
    }

    private fun init() {
        orientation = VERTICAL
        contentLay = initParentLay()
        addView(contentLay)
    }

    private fun initParentLay(): LinearLayout {
        val contentLay = LinearLayout(context)
        contentLay.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        contentLay.orientation = VERTICAL
        return contentLay
    }


    /**
     * Added once per `setData`, between the header and the first row only; no divider is placed
     * between the item rows.
     */
    private fun getSplitLine(): View {
        return inflater.inflate(R.layout.solid_line_colord8, null)
    }

    fun setOnItemClickListener(listener: ((manageFundInfoDTO: ManageFundInfoDTO?) -> Unit)) {
        onItemClickListener = listener
    }

    fun setData(listInfo: List<ManageFundInfoDTO>?, headerFieldName: String?) {
        this.headerFieldName = headerFieldName
        if (listInfo == null || listInfo.size == 0) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        this.listInfo = listInfo
        // Clearing before adding prevents duplicate rows when `setData` runs again with new data.
        contentLay!!.removeAllViews()
        contentLay!!.addView(createHeaderView())
        contentLay!!.addView(getSplitLine())
        for (i in 0 until listInfo.size) {
            contentLay!!.addView(getItem(i))
        }
    }

    private fun getItem(position: Int): View {
        val conView = inflater.inflate(R.layout.item_grid_fundinfo, null)
        val item = listInfo!!.get(position)
        // The generic `findViewById` returns null when the id is missing, and the safe calls below
        // then skip that field.
        val txtDate = conView.findViewById<TextView>(R.id.txtDate)
        val txtFundName = conView.findViewById<TextView>(R.id.txtFundName)
        val txtAssetBack = conView.findViewById<TextView>(R.id.txtAssetBack)
        // `trimIndent` strips the shared indentation, giving a two-line cell with the date on the
        // first line and fixed text on the second.
        txtDate?.text = """
            ${item.fundDate}
            至今
            """.trimIndent()
        txtFundName?.text = item.fundNameAbbr
        txtAssetBack?.text = item.fundYearIncomerate
        // The item itself chooses the text color, using this view's context.
        txtAssetBack?.setTextColor(item.getFundYearIncomeRateColor(context))
        // The lambda captures this row's `item`, so each tap passes its own entry to the listener.
        conView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
        return conView
    }

}
