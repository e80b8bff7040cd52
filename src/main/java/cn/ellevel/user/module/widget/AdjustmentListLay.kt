/*
 * Builds a vertical table of fund ratio adjustments. `setData` stores the list and description,
 * clears the inner container, then adds one header, one row per entry built by `getItem`, and a
 * footer from `getFooter`. All rows go into `contentLay`, which `init` creates and attaches once
 * during construction, so each `setData` call replaces the previous rows rather than adding to
 * them. A null or empty list hides the whole view instead of rendering anything.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundGroupAdjustDetail

/**
 *调仓记录
 */
class AdjustmentListLay : LinearLayout {

    private var listInfo: List<FundGroupAdjustDetail>? = null
    private var adjustDesc: String? = null
    /**
     * Built from the view's context when the object is created, and shared by every inflate call
     * for the header, rows and footer.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Assigned in `init` and never reassigned afterwards, which is what makes the `!!` uses in
     * `setData` hold once construction has finished.
     */
    private var contentLay: LinearLayout? = null


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun createHeaderView(): View {
        var convertView = inflater.inflate(R.layout.header_grid_adjustment, null)
        val kindTitle1 = convertView.findViewById(R.id.kindTitle1) as TextView
        val kindTitle2 = convertView.findViewById(R.id.kindTitle2) as TextView
        val kindTitle3 = convertView.findViewById(R.id.kindTitle3) as TextView
        kindTitle1.text = "基金名称"
        kindTitle2.text = "基金类型"
        kindTitle3.text = "比例变化"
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


    private fun getFooter(): View {
        val convertView = inflater.inflate(R.layout.footer_adjustment, null)
        val adjustTips = convertView.findViewById(R.id.adjustTips) as TextView
        // When `StringUtil.isEmpty` reports `adjustDesc` as empty, a fixed placeholder text
        // follows the label prefix instead of the description.
        adjustTips.text = "调整说明：" + if (StringUtil.isEmpty(adjustDesc)) "这个家伙太懒了，什么都没留下"
        else adjustDesc
        return convertView
    }


    fun setData(listInfo: List<FundGroupAdjustDetail>?, adjustDesc: String?) {
        // The early return comes before the fields are stored, so earlier `listInfo`, `adjustDesc`
        // and rows stay in place while the view is hidden.
        if (listInfo == null || listInfo.size == 0) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        this.listInfo = listInfo
        this.adjustDesc = adjustDesc
        // Clearing first stops repeated calls from stacking rows, and the add order here fixes the
        // on-screen order of header, rows and footer.
        contentLay!!.removeAllViews()
        contentLay!!.addView(createHeaderView())
        for (i in 0 until listInfo.size) {
            contentLay!!.addView(getItem(i))
        }
        contentLay!!.addView(getFooter())
    }

    private fun getItem(position: Int): View {
        val conView = inflater.inflate(R.layout.item_grid_adjustment, null)
        // `position` comes only from the loop in `setData`, so it always lies within the list that
        // was just stored.
        val fundAdjust = listInfo!![position]
        val itemTitle1 = conView.findViewById(R.id.itemTitle1) as TextView
        val itemTitle2 = conView.findViewById(R.id.itemTitle2) as TextView
        val oldRatio = conView.findViewById(R.id.tv_start) as TextView
        val newRatio = conView.findViewById(R.id.tv_end) as TextView
        itemTitle1.text = fundAdjust.fundName
        itemTitle2.text = fundAdjust.fundTypeName
        // Shows whatever the ratio's `toString` produces, followed by a percent sign.
        oldRatio.text = fundAdjust.oldRatio.toString() + "%"
        newRatio.text = fundAdjust.newRatio.toString() + "%"
        return conView
    }

}
