/*
 * Renders a fund's bond holdings as a vertical table. setData stores the list and rebuilds the
 * inner container as a three-title header, a separator and one inflated row per holding. A null or
 * empty list only hides the view. The structure mirrors ShareTableListLay without a mode switch.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.entity.BondHoldInfoDTO

class TableListLay(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var contentLay: LinearLayout? = null
    private var bondHoldList: List<BondHoldInfoDTO>? = null
    private val inflater: LayoutInflater
    private fun HeaderView(): View {
        val headerView = inflater.inflate(R.layout.header_grid_heavy, null)
        val kindTitle1 = headerView.findViewById<TextView>(R.id.kindTitle1)
        val kindTitle2 = headerView.findViewById<TextView>(R.id.kindTitle2)
        val kindTitle3 = headerView.findViewById<TextView>(R.id.kindTitle3)
        kindTitle1.text = "持仓债券"
        kindTitle2.text = "持仓市值"
        kindTitle3.text = "占净资产比"
        return headerView
    }

    private fun init() {
        // contentLay is the only direct child; rebuilds clear it rather than this view.
        orientation = VERTICAL
        contentLay = initParentLay()
        addView(contentLay)
    }

    private fun initParentLay(): LinearLayout {
        val linearLayout = LinearLayout(this.context)
        linearLayout.layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        linearLayout.orientation = VERTICAL
        return linearLayout
    }

    /**
     * A getter, not a stored view: each access inflates a new separator, so each rebuild adds its
     * own instance.
     */
    private val splitLine: View
        private get() {
            val splitLine = inflater.inflate(R.layout.solid_line_colord8, null)
            return splitLine
        }

    fun setData(bondHoldList: List<BondHoldInfoDTO>?) {
        // On null or empty input the view is only hidden; rows from an earlier call stay in
        // contentLay.
        if (bondHoldList != null && bondHoldList.size != 0) {
            this.bondHoldList = bondHoldList
            visibility = VISIBLE
            // Clearing first makes repeated calls replace rather than append; a 2-item list leaves
            // 4 children: header, separator and 2 rows.
            contentLay!!.removeAllViews()
            contentLay!!.addView(HeaderView())
            contentLay!!.addView(splitLine)
            for (i in bondHoldList.indices) {
                contentLay!!.addView(getItem(i))
            }
        } else {
            visibility = GONE
        }
    }

    /**
     * Fills four text fields from one holding. The code is wrapped in parentheses and bondWorth
     * gets a percent sign, so a bondWorth of 5.2 shows as 5.2%. Values are shown as given, with no
     * number formatting.
     */
    private fun getItem(position: Int): View {
        val itemLay = inflater.inflate(R.layout.item_grid_heavy, null)
        val bondHoldInfo = bondHoldList!![position]
        val txtItem1 = itemLay.findViewById<TextView>(R.id.txtName)
        val txtItem2 = itemLay.findViewById<TextView>(R.id.txtCode)
        val txtItem3 = itemLay.findViewById<TextView>(R.id.txtDayUp)
        val txtItem4 = itemLay.findViewById<TextView>(R.id.txtAssetPercent)
        txtItem1.text = bondHoldInfo.bondName
        txtItem2.text = "(" + bondHoldInfo.bondCode + ")"
        txtItem3.text = bondHoldInfo.bondValue
        txtItem4.text = bondHoldInfo.bondWorth + "%"
        return itemLay
    }

    /**
     * Runs after the property initializers, so contentLay's null initializer has already run when
     * init() assigns it; inflater is set before setData can inflate.
     */
    init {
        inflater = LayoutInflater.from(context)
        init()
    }
}
