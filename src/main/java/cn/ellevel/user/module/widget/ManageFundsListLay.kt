/*
 * Shows a vertical list of FundInfoDTO rows separated by divider lines and reports a tapped fund
 * through the nested OnItemClickListener interface. The constructor creates one inner container.
 * setData stores the list, then fills the container with dividers and with rows built by getItem.
 * getItem indexes into that stored list. Each row's clickable RelativeLayout gets both this view
 * as its click listener and its fund as its tag, and onClick reads the fund back from the clicked
 * view's tag, skipping taps that Utils.isFastClick rejects.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundInfoDTO
import cn.ellevel.user.module.common.Utils

class ManageFundsListLay(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var Listinfo: List<FundInfoDTO>? = null

    private var contentLay: LinearLayout? = null
    private var onItemClickListener: OnItemClickListener? = null

    init {
        init()
    }

    /**
     * 初始化容器的大布局
     */
    private fun init() {
        this.orientation = LinearLayout.VERTICAL
        contentLay = initParentLay()
        addView(contentLay)
    }

    /**
     * 初始化容器
     */
    private fun initParentLay(): LinearLayout {
        val layout = LinearLayout(context)
        val outParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layout.layoutParams = outParams
        layout.orientation = LinearLayout.VERTICAL
        return layout
    }

    /**
     * 获取分割线
     */
    private fun getSplitLine(): View {
        // A new divider is inflated on each call because a single View can have only one parent.
        return inflater.inflate(R.layout.solid_line_colorcc, null)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    override fun onClick(v: View) {
        if (Utils.isFastClick())return
        // v is the layManagerFund layout, not the row root, because getItem sets both the listener
        // and the tag on that inner layout.
        onItemClickListener?.onItemClick(v.tag as FundInfoDTO)
    }

    interface OnItemClickListener {
        fun onItemClick(fundInfoDTO: FundInfoDTO?)
    }

    /**
     * 设置数据
     */
    fun setData(Listinfo: List<FundInfoDTO>?) {
        // A null or empty list only hides the widget, so earlier rows remain in contentLay.
        if (Listinfo != null && !Listinfo.isEmpty()) {
            this.Listinfo = Listinfo
            this.visibility = View.VISIBLE
            // contentLay is cleared first, so each call replaces the existing rows. The
            // dividers go above the first row and between rows, with none after the last: 3 funds
            // give 3 rows and 3 lines.
            contentLay!!.removeAllViews()
            contentLay!!.addView(getSplitLine())
            val size = Listinfo.size
            for (i in 0 until size) {
                contentLay!!.addView(getItem(i))
                if (i != Listinfo.size - 1) {
                    contentLay!!.addView(getSplitLine())
                }
            }
        } else {
            this.visibility = View.GONE
        }
    }

    /**
     * 获得每一项视图
     */
    private fun getItem(i: Int): View {
        val view = inflater.inflate(R.layout.item_managefunds, null)
        val fundInfoDTO = Listinfo!![i]
        val layout = view.findViewById<RelativeLayout>(R.id.layManagerFund)
        view.findViewById<TextView>(R.id.tv_fundName).text = fundInfoDTO.fundNameAbbr
        // The code is wrapped in parentheses, so a code of 000001 shows as (000001).
        view.findViewById<TextView>(R.id.fund_code).text = "(" + fundInfoDTO.fundCode + ")"
        view.findViewById<TextView>(R.id.tv_fundKind).text = fundInfoDTO.fundTypeName
        val reviewValue = view.findViewById<TextView>(R.id.tv_review_value)
        // When backReport is empty, the review text and its color stay as the layout defines them.
        if (!StringUtil.isEmpty(fundInfoDTO.backReport)) {
            reviewValue.text = fundInfoDTO.getBackReport()
            reviewValue.setTextColor(fundInfoDTO.getBackReportColor(context))
        }
        layout.setOnClickListener(this)
        layout.tag = fundInfoDTO
        return view
    }

}
