/*
 * Renders a fund's dividend or split history as a vertical table built from inflated rows. setData
 * and setSplitData each store their list and set the mode in HeavyType. They then rebuild the
 * inner container as a header, a separator and one row per entry. HeaderView and getItem both read
 * the mode to choose the column titles and which list to index. A null or empty list only hides
 * the whole view.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.entity.FundShareItem
import cn.ellevel.user.entity.FundShareSplitItem

class ShareTableListLay(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var contentLay: LinearLayout? = null
    /**
     * The mode must be set before HeaderView and getItem run, since both branch on it; a value
     * other than 0 or 1 would leave titles and cells as the layouts give them.
     */
    private var HeavyType = 0 //0:默认,分红信息,1:拆分信息
    private var splitList: List<FundShareSplitItem>? = null
    private var Listinfo: List<FundShareItem>? = null
    private val inflater: LayoutInflater
    /**
     * Inflates a fresh header on each call; in split mode the fourth title is hidden, matching
     * getItem, so header and rows both show three columns.
     */
    private fun HeaderView(): View {
        val headerView = inflater.inflate(R.layout.header_grid_fundshare, null)
        val kindTitle1 = headerView.findViewById<TextView>(R.id.kindTitle1)
        val kindTitle2 = headerView.findViewById<TextView>(R.id.kindTitle2)
        val kindTitle3 = headerView.findViewById<TextView>(R.id.kindTitle3)
        val kindTitle4 = headerView.findViewById<TextView>(R.id.kindTitle4)
        if (HeavyType == 0) {
            kindTitle1.text = "权益登记日"
            kindTitle2.text = "除息日"
            kindTitle3.text = "每份分红"
            kindTitle4.text = "分红发放日"
        } else if (HeavyType == 1) {
            kindTitle1.text = "拆分折算日"
            kindTitle2.text = "拆分类型"
            kindTitle3.text = "拆分折算比例"
            kindTitle4.visibility = GONE
        }
        return headerView
    }

    private fun init() {
        orientation = VERTICAL
        contentLay = initParentLay()
        // contentLay is the only direct child; rebuilds clear it rather than this view, so this
        // single child stays in place.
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

    fun setData(Listinfo: List<FundShareItem>?) {
        // On null or empty input the view is only hidden; rows from an earlier call are not
        // cleared.
        if (Listinfo != null && Listinfo.size != 0) {
            this.Listinfo = Listinfo
            // The mode is set before the header and rows are built, as both read it; a 3-item list
            // leaves contentLay with 5 children: header, separator and 3 rows.
            HeavyType = 0
            visibility = VISIBLE
            contentLay!!.removeAllViews()
            contentLay!!.addView(HeaderView())
            contentLay!!.addView(splitLine)
            for (i in Listinfo.indices) {
                contentLay!!.addView(getItem(i))
            }
        } else {
            visibility = GONE
        }
    }

    fun setSplitData(list: List<FundShareSplitItem>?) {
        if (list != null && list.size != 0) {
            splitList = list
            // Same rebuild as setData but in split mode, so getItem indexes splitList; Listinfo
            // from an earlier setData call is left as it was.
            HeavyType = 1
            visibility = VISIBLE
            contentLay!!.removeAllViews()
            contentLay!!.addView(HeaderView())
            contentLay!!.addView(splitLine)
            for (i in list.indices) {
                contentLay!!.addView(getItem(i))
            }
        } else {
            visibility = GONE
        }
    }

    /**
     * position indexes whichever list matches HeavyType; the setters pass only that list's
     * indices, so the !! lookup finds a stored, non-empty list.
     */
    private fun getItem(position: Int): View {
        val itemLay = inflater.inflate(R.layout.item_grid_fundshare, null)
        var txtItem1 = itemLay.findViewById<TextView>(R.id.txtItem1)
        var txtItem2 = itemLay.findViewById<TextView>(R.id.txtItem2)
        var txtItem3 = itemLay.findViewById<TextView>(R.id.txtItem3)
        var txtItem4 = itemLay.findViewById<TextView>(R.id.txtItem4)
        if (HeavyType == 0) {
            val fundbenefitInfo = Listinfo!![position]
            txtItem1.text = fundbenefitInfo.recordDate
            txtItem2.text = fundbenefitInfo.dividendDate
            txtItem3.text = fundbenefitInfo.getUnitShare()
            txtItem4.text = fundbenefitInfo.issueDate
        } else if (HeavyType == 1) {
            val splitInfo = splitList!![position]
            txtItem1.text = splitInfo.convertDate
            txtItem2.text = splitInfo.splitType
            txtItem3.text = splitInfo.getSplitRatio()
            txtItem4.visibility = GONE
        }
        return itemLay
    }

    /**
     * Runs after the property initializers above, so contentLay's null initializer has already run
     * when init() assigns it; inflater is set here before any setter can inflate.
     */
    init {
        inflater = LayoutInflater.from(context)
        init()
    }
}
