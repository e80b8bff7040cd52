/*
 * Shows a vertical list of fund entries, one inflated row each, with name, code, type label and
 * percentage. setData rebuilds the inner container from the given list. Each row is tagged with
 * its entry so onClick can open that fund's detail page through PageRouter. The type label
 * background is chosen by row position from a drawable list loaded once at construction.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.entity.FundGroupPlanDetail
import cn.ellevel.user.extend.getCompatDrawable
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils

/**
 * 资产列表控件
 */
class FundsofFundsDetaillListLay constructor(
        context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs), View.OnClickListener {

    private val inflater: LayoutInflater

    private var contentLay: LinearLayout? = null

    private var fundList: List<FundGroupPlanDetail>? = null

    /**
     * Loaded once in init and indexed by row position, not by fund type.
     */
    private var listDrawable: List<Drawable>? = null

    init {
        inflater = LayoutInflater.from(context)

        init()
    }

    private fun init() {
        orientation = LinearLayout.VERTICAL
        contentLay = createContentLay()
        addView(contentLay)

        // 基金类型标签的背景列表
        listDrawable = Utils.getCornerDrawableList(context)
    }

    private fun createContentLay(): LinearLayout {
        val lay = LinearLayout(getContext())
        lay.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        lay.orientation = LinearLayout.VERTICAL
        return lay
    }


    private fun getSplitLine(): View {
        val v = inflater.inflate(R.layout.solid_line_colord8, null)
        return v
    }

    override fun onClick(view: View) {
        // Navigation happens only when the clicked view's id is item_view. Rows get this listener
        // on their root view, so the row layout's root id decides whether taps navigate.
        if (view.id == R.id.item_view) {
            val it = view.getTag(R.id.item_view) as FundGroupPlanDetail?
            PageRouter.toFundDetail(context, it?.fundCode, it?.fundType)
        }

    }

    /**
     * A null or empty list hides the view and leaves the previous rows and fundList in place.
     */
    fun setData(c: List<FundGroupPlanDetail>?) {
        if (c == null || c!!.size == 0) {
            visibility = View.GONE
            return
        }

        fundList = c
        visibility = View.VISIBLE
        contentLay!!.removeAllViews()

        for (i in fundList!!.indices) {
            contentLay!!.addView(buildItemView(i))
        }
    }

    private fun buildItemView(i: Int): View {
        val v = inflater.inflate(R.layout.item_asset_detail, null)
        val it = fundList!![i]

        val txtFundName = v.findViewById(R.id.txtFundName) as TextView
        val txtFundCode = v.findViewById(R.id.txtFundCode) as TextView
        val txtFundKind = v.findViewById(R.id.txtFundKind) as TextView
        val txtAssetPercent = v.findViewById(R.id.txtAssetPercent) as TextView

        v.setOnClickListener(this)
        // The row position goes under the default tag and the entry under item_view. onClick reads
        // only the entry.
        v.setTag(i)
        v.setTag(R.id.item_view, it)

        txtFundName.text = it.fundName
        txtFundCode.text = it.fundCode
        txtFundKind.text = it.fundTypeName

        var drawable: Drawable?
        if (i < listDrawable!!.size) {
            drawable = listDrawable!![i]
        } else {
            drawable = context.getCompatDrawable(R.drawable.btn_corner_d7d2c5)
        }
        txtFundKind.setBackground(drawable)
        // toInt is applied before "%" is appended. If ratio is fractional, the fraction is
        // dropped, so 12.9 shows as 12%.
        var ratio = it.ratio.toInt()
        txtAssetPercent.text = ratio.toString() + "%"
        return v
    }

}
