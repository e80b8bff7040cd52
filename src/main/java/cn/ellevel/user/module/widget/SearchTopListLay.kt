/*
 * Builds a vertical search landing panel from two lists: fund search history and hot search tags.
 * Each setData call empties one inner vertical container and refills it in a fixed order. That
 * order is a history header with one row per fund and a clear button, then a grid of tags three
 * per row, then a hot funds header, with thick split lines between sections. Rows and tag buttons
 * report taps through function fields that are read at tap time, so a callback set after setData
 * still receives them.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.common.CommonUtils
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.SearchHotTag

/**
 * Uses the two-argument constructor that XML inflation calls; the attributes go to LinearLayout
 * only.
 */
class SearchTopListLay(context: Context,attrs: AttributeSet?) :LinearLayout(context,attrs){
    // number of tag buttons per row
    private val itemNum: Int = 3
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The only child added to this view; every setData call empties and refills it, so the outer
     * layout keeps just this container.
     */
    private var topLay: LinearLayout? = null
    private var historyList: List<FundItem?>? = null
    private var listTag: List<SearchHotTag>? = null
    private var headerView: View? = null
    // 标题底部padding的view
    private var historyPaddingView: View? = null
    private var isWenji = false

    /**
     * Invoked with the fund of the tapped history row; while it is null, taps on rows do nothing.
     */
    private var onHistoryItemClickListener: ((info:FundItem?) -> Unit)? = null

    fun setOnHistoryItemClickLisener(onHistoryItemClickLisener: ((info:FundItem?) -> Unit)) {
        this.onHistoryItemClickListener = onHistoryItemClickLisener
    }

    /**
     * Invoked with the SearchHotTag bound to the tapped button; while it is null, taps on tags do
     * nothing.
     */
    private var onTagItemClickListener: ((item:SearchHotTag?) -> Unit)? = null

    fun setOnTagItemClickListener(onTagItemClickListener: ((item:SearchHotTag?) -> Unit)) {
        this.onTagItemClickListener = onTagItemClickListener
    }

    init {

        init()
    }
    /**
     * Creates the full-width, wrap-height vertical container that holds every section.
     */
    private fun initParentLay():LinearLayout{
        var topLayy = LinearLayout(context)
        var params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        topLayy.layoutParams = params
        topLayy.orientation = LinearLayout.VERTICAL
        return topLayy
    }
    private fun init() {
        orientation = LinearLayout.VERTICAL
        topLay = initParentLay()
        addView(topLay)
    }

    /**
     * History appears only when the list has at least one entry, and tags only when that list is
     * non-empty. The hot funds header is added in every case, so with both lists null or empty the
     * panel holds just that header.
     */
    fun setData(historyList: List<FundItem?>?, ListTag: List<SearchHotTag>?){
        this.historyList = historyList
        this.listTag = ListTag

        topLay!!.removeAllViews()
        if (historyList != null && historyList.isNotEmpty()){
            // Reverses a copy of the caller's list, before the header is built, so the most recent
            // entry is shown first and a rebind with the same list keeps that order.
            this.historyList = historyList.reversed()
            headerView = getHeaderView()
            historyPaddingView = getSplitLine()
            topLay!!.addView(headerView)
            topLay!!.addView(historyPaddingView)
        }
        if (ListTag != null && ListTag.isNotEmpty()){
            topLay!!.addView(getHotTagView())
            topLay!!.addView(getSplitLine())
        }
        topLay!!.addView(getHotFunds())
    }

    /**
     * With IsWenji true, the split line under the history and the hot funds header are left out.
     * With false, it builds the same sequence as the two-argument setData.
     */
    fun setData(historyList: List<FundItem?>?, ListTag: List<SearchHotTag>?, IsWenji: Boolean){
        this.historyList = historyList
        this.listTag = ListTag
        this.isWenji = IsWenji

        topLay!!.removeAllViews()
        if (historyList != null && historyList.isNotEmpty()){
            // Reverses a copy of the caller's list, before the header is built, so the most recent
            // entry is shown first and a rebind with the same list keeps that order.
            this.historyList = historyList.reversed()
            headerView = getHeaderView()
            topLay!!.addView(headerView)
            if (!IsWenji){
                historyPaddingView = getSplitLine()
                topLay!!.addView(historyPaddingView)
            }
        }
        if (ListTag != null && ListTag.isNotEmpty()){
            topLay!!.addView(getHotTagView())
            topLay!!.addView(getSplitLine())
        }
        if (!IsWenji){
            topLay!!.addView(getHotFunds())
        }
    }
    /**
     * Builds the rows from the historyList field rather than a parameter, so it must run after
     * that field holds the reversed list.
     */
    private fun getHeaderView(): View {
        val headerView = inflater.inflate(R.layout.item_search_history_header, null)
        val clearBtn = headerView.findViewById<TextView>(R.id.btn_clear)
        val historyLay: LinearLayout = headerView.findViewById(R.id.layListHistory)
        addHistoryFunds(historyList, historyLay)
        if (clearBtn != null) {
            // Clearing deletes the stored "Search_History" preference and takes the views out
            // directly, without a rebind. Removal is by reference to the views saved in headerView
            // and historyPaddingView, so the tag section and hot funds header stay.
            clearBtn.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    AppPreferences.removePreference("Search_History")
                    topLay!!.removeView(this@SearchTopListLay.headerView)
                    topLay!!.removeView(historyPaddingView)
                }
            })
        }
        return headerView
    }
    private fun getHotFunds(): View {
        // Inflated with a null parent, so the layout root's own layout_ attributes are not applied
        // and the container's defaults decide its size.
        val  hotFundsView = inflater.inflate(R.layout.item_search_hotfunds_header, null)
        return hotFundsView
    }
    private fun getHotTagView(): View {
        val  hotTagView = inflater.inflate(R.layout.item_search_hot_header, null)
        val hotLay = hotTagView.findViewById<LinearLayout>(R.id.layListHot)
        // Rows are the ceiling of tag count over itemNum. For 7 tags: 7 / 3 = 2, and the remainder
        // 1 adds one more, giving 3 rows.
        itemSize = listTag!!.size / itemNum
        if (listTag!!.size % itemNum > 0) itemSize++
        for (index in 0 until itemSize) {
            if (hotLay != null) {
                hotLay.addView(initTagView(index))
            }
        }
        return hotTagView
    }
    private fun getSplitLine(): View {
        val  splitLine = inflater.inflate(R.layout.solid_height_10_cc, null)
        return splitLine
    }
    private fun getSplitLineMargin5(): View {
        val  splitLine = inflater.inflate(R.layout.solid_line_colorcc, null)
        return splitLine
    }
    /**
     * Empties the target first so a rebuild never duplicates rows. Null entries get no row, and a
     * thin divider follows each row except the one at the last index.
     */
    private fun addHistoryFunds(list: List<FundItem?>?, runningHotLayer: LinearLayout){
        runningHotLayer.removeAllViews()
        if (list != null && list.isNotEmpty()) {
            LogHelper.infoTagged("wx", ">>historyList.size()>>" + list.size)
            val historyListLen = list.size
            for (index in 0 until historyListLen) {
                val fund = list[index]
                if (fund != null) {
                    val runningItem = inflater.inflate(R.layout.item_search_history, null) as RelativeLayout
                    initHistoryItem(fund, runningItem)
                    runningHotLayer.addView(runningItem)
                    if (index != list.size - 1) {
                        runningHotLayer.addView(getSplitLineMargin5())
                    }
                }
            }
        }
    }
    private fun initHistoryItem(item: FundItem, fundItemView: RelativeLayout){
        val name = fundItemView.findViewById<TextView>(R.id.searchName)
        // Shows an empty string when CommonUtils.isEmpty reports the fund name empty.
        name.text = if (CommonUtils.isEmpty(item.fundName)) "" else item.fundName
        fundItemView.setOnClickListener {
            onHistoryItemClickListener?.invoke(item)
        }
    }
    // number of tag rows
    private var itemSize: Int = 0
    /**
     * Fills the left, mid and right slots of row index from tags index*3 through index*3+2. When
     * the last tag lands in the left slot, mid and right are made INVISIBLE, which keeps their
     * space. When it lands in mid, only right is hidden. With 7 tags, row 2 shows tag 6 on the
     * left, with the other two slots hidden.
     */
    private fun initTagView(index: Int): View {
        var tagItemView = inflater.inflate(R.layout.item_search_tag, null)

        val left = tagItemView.findViewById<TextView>(R.id.btn_left)
        val mid = tagItemView.findViewById<TextView>(R.id.btn_mid)
        val right = tagItemView.findViewById<TextView>(R.id.btn_right)
        for (i in 0 until itemNum) {
            val currIndex = index * itemNum + i
            if (currIndex < listTag!!.size) {
                val tag = listTag!![currIndex]
                when (i) {
                    0 -> {
                        left.text = tag.hotTagName
                        // Stores the tag on the button under a slot-specific key; the click
                        // callback captures the same tag separately.
                        left.setTag(R.id.search_tag_one, tag)
                        if (currIndex == listTag!!.size - 1) {
                            mid.visibility = View.INVISIBLE
                            right.visibility = View.INVISIBLE
                        }
                        left.setOnClickListener(object : OnClickListener {
                            override fun onClick(v: View) {
                                onTagItemClickListener?.invoke(tag)
                            }
                        })
                    }
                    1 -> {
                        mid.text = tag.hotTagName
                        mid.setTag(R.id.search_tag_two, tag)
                        if (currIndex == listTag!!.size - 1) {
                            mid.visibility = View.VISIBLE
                            right.visibility = View.INVISIBLE
                        }
                        mid.setOnClickListener(object : OnClickListener {
                            override fun onClick(v: View) {
                                onTagItemClickListener?.invoke(tag)
                            }
                        })
                    }
                    2 -> {
                        right.text = tag.hotTagName
                        right.setTag(R.id.search_tag_three, tag)
                        right.setOnClickListener(object : OnClickListener {
                            override fun onClick(v: View) {
                                onTagItemClickListener?.invoke(tag)
                            }
                        })
                    }
                }
            }
        }
        return tagItemView
    }

    /**
     * Callback type with one method that receives a possibly null SearchHotTag.
     */
    interface OnTagItemClickListener {
        fun onItemClick(tag: SearchHotTag?)
    }


}
