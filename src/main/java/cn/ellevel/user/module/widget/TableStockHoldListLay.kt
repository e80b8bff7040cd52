/*
 * Builds a vertical holdings table from a list of FundStockHoldInfoDTO. setData hides the view on
 * null or empty input; otherwise it stores the list, clears the single inner container and refills
 * it with a header, a divider and one inflated row per entry. getItem reads the stored list by
 * index, so the list must be assigned before rows are built. contentLay is created once in init,
 * and every later rebuild happens inside it.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.entity.FundStockHoldInfoDTO

/**
 * 股票持仓列表表格控件
 */
class TableStockHoldListLay(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {
    /**
     * Set only by a non-empty setData call. getItem indexes into it, so it must hold the current
     * list while rows are being added.
     */
    private var stockHoldList: List<FundStockHoldInfoDTO>? = null
    private val inflater = LayoutInflater.from(context)
    private var contentLay: LinearLayout? = null

    /**
     * 表头
     */
    private fun HeaderView():View{
        val headerView = inflater.inflate(R.layout.header_grid_heavy,null);
        val kindTitle1 = headerView.findViewById<TextView>(R.id.kindTitle1)
        val kindTitle2 = headerView.findViewById<TextView>(R.id.kindTitle2)
        val kindTitle3 = headerView.findViewById<TextView>(R.id.kindTitle3)
        kindTitle1.text = "持仓股"
        kindTitle2.text = "持仓市值"
        kindTitle3.text = "占净资产比"
        return headerView
    }

    init {
        init()
    }

    private fun init() {
        orientation = LinearLayout.VERTICAL
        // This container is the only direct child. setData clears and refills it rather than this
        // view itself.
        contentLay = initParentLay()
        addView(contentLay)
    }

    private fun initParentLay():LinearLayout{
        val parentLay = LinearLayout(context)
        val param = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        parentLay.layoutParams = param
        parentLay.orientation = LinearLayout.VERTICAL
        return parentLay
    }

    private fun getSplitLine():View{
        val view = inflater.inflate(R.layout.solid_line_colord8,null)
        return view
    }

    fun setData(c:List<FundStockHoldInfoDTO>?){
        // Null or empty input only sets GONE. The previously stored list and rows stay in place
        // and reappear once visibility is set again.
        if(c == null|| c.isEmpty()){
            visibility = View.GONE
            return
        }
        stockHoldList = c
        visibility = View.VISIBLE
        // Clearing first makes repeated setData calls replace rows instead of appending to them.
        contentLay!!.removeAllViews()
        contentLay!!.addView(HeaderView())
        contentLay!!.addView(getSplitLine())
        // For example, three holdings give five children: header, divider and three rows.
        for (i in 0 until stockHoldList!!.size){
            contentLay!!.addView(getItem(i))
        }
    }

    private fun getItem(position: Int):View{
        val itemView = inflater.inflate(R.layout.item_grid_heavy,null)
        val stockHoldInfoDTO = stockHoldList!![position]
        val kindTitle1 = itemView.findViewById<TextView>(R.id.txtName)
        val txtCode = itemView.findViewById<TextView>(R.id.txtCode)
        val txtDayUp = itemView.findViewById<TextView>(R.id.txtDayUp)
        val txtAssetPercent = itemView.findViewById<TextView>(R.id.txtAssetPercent)
        kindTitle1.setText(stockHoldInfoDTO.stockName)
        // The stock code is wrapped in parentheses beside the name.
        txtCode.setText("("+stockHoldInfoDTO.stockCode+")")
        txtDayUp.setText(stockHoldInfoDTO.stockValue)
        // A stockRatio whose string form is 5.2 displays as 5.2%.
        txtAssetPercent.setText(stockHoldInfoDTO.stockRatio.toString()+"%")
        return itemView
    }
}
