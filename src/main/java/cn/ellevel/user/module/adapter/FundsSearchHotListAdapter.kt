/*
 * Shows a list of hot funds under one header row that holds search history and hot tags. Hot funds
 * live in the base adapter's list, and history and tags are kept in two private lists. updateItems
 * refreshes all three and redraws the whole list. Position 0 is the header, built by
 * HeadViewHolder over a SearchTopListLay, and every other position is a fund row built by
 * ViewHolder. Taps on fund rows reach onClick, which reads the position stored in the row's tag
 * and passes it to a listener held in the companion object.
 */
package cn.ellevel.user.module.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.activity.ShelterLineListActivity
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.SearchHotTag
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.widget.SearchTopListLay

class FundsSearchHotListAdapter(private val activity: Activity) : BaseLoadMoreRecyclerAdapter<FundItem?, FundsSearchHotListAdapter.ViewHolder?>(),
    View.OnClickListener {

    private val historyList = ArrayList<FundItem>()
    private val tagList = ArrayList<SearchHotTag>()

    override fun getItemViewType(position: Int): Int {
        // True only for position 0, which is always the header.
        if (position - 1 == -1) {
            return TYPE_HEAD
        }
        return super.getItemViewType(position)
    }

    override fun onClick(v: View) {
        // Taps that Utils.isFastClick reports as too quick are dropped.
        if (Utils.isFastClick()) {
            return
        }

        val resId = v.id

        if (resId == R.id.item_view) {
            // The tag is the position written in onBindItemViewHolder; no item object is passed,
            // only that position.
            itemClickListener?.invoke(v, null, v.tag as Int)
        }
    }

    open inner class ViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

        var fundNameView: TextView?
        var fundCodeView: TextView?
        var fundTypeView: TextView?
        var profitValueView: TextView?
        var navView: TextView?
        var profitNameView: TextView?
        var itemLayout: LinearLayout?
        var fundItem: FundItem? = null

        init {
            itemLayout = view.findViewById(R.id.item_view)
            profitValueView = view.findViewById(R.id.txt_earning_value)
            navView = view.findViewById(R.id.txt_worth_value)
            fundNameView = view.findViewById(R.id.txt_fund_info)
            fundCodeView = view.findViewById(R.id.txt_fund_code)
            fundTypeView = view.findViewById(R.id.funds_kind)
            profitNameView = view.findViewById(R.id.txt_earning)
        }

        fun bindData(item: FundItem?) {
            fundItem = item

            fundNameView!!.text = item!!.fundNameAbbr
            // A code such as 123456 is shown as (123456).
            fundCodeView!!.text = "(${item.fundCode})"
            fundTypeView!!.text = item.fundTypeName
            profitNameView!!.text = item.profitName
            navView!!.text = item.nav

            profitValueView!!.text = item.getSearchProfitValue()
            // Picks one of two colour resources, depending on whether IsProfitValuePlus reports
            // the profit value as positive.
            val resId = if (item.IsProfitValuePlus()) {
                R.color.color_cca25d
            } else {
                R.color.color_4aaa3d
            }
            profitValueView!!.setTextColor(activity.getCompatColor(resId))
        }
    }

    inner class HeadViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

        var searchTopLayout:SearchTopListLay?=null
        init{
            searchTopLayout = view.findViewById(R.id.laySearchTop)
        }

        fun bindView(hisList:List<FundItem>?,tagList:List<SearchHotTag>?){

            // If both lists are null or empty, the layout is left untouched and keeps whatever an
            // earlier bind gave it.
            if((hisList!=null&& !hisList.isEmpty()) || (tagList!=null&&!tagList.isEmpty())){
                if(searchTopLayout!=null){
                    searchTopLayout!!.setData(hisList, tagList)
                    // Both click listeners are set again on every bind; a missing item or code
                    // opens fund detail with an empty code.
                    searchTopLayout!!.setOnHistoryItemClickLisener{
                            item->PageRouter.toFundDetail(activity,item?.fundCode?:"",item?.fundType)
                    }
                    searchTopLayout!!.setOnTagItemClickListener{
                        var intent = Intent(activity,ShelterLineListActivity::class.java)
                        // Passing the tag as an extra requires SearchHotTag to be Parcelable or
                        // Serializable.
                        intent.putExtra("SearchHotTag",it)
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }

    init {
        // Reserves one extra view slot, matching the header that getItemViewType places at
        // position 0.
        addViewCount = 1 // 添加头部

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {

        if (viewType == TYPE_HEAD) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_search_top, parent, false)
            return HeadViewHolder(view)
        } else if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_searchhot_list, parent, false)
            view.setOnClickListener(this)

            return ViewHolder(view)
        }


        // Any view type other than TYPE_HEAD and TYPE_ITEM gets no holder from this method.
        return null
    }

    override fun onBindItemViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HeadViewHolder) {
           viewHolder.bindView(historyList, tagList)
        } else if (viewHolder is ViewHolder) {

            // Stored so onClick can report which row was tapped.
            viewHolder.itemView.tag = position
            val entity = getItem(position)
            viewHolder.bindData(entity)
        }

    }

    fun updateItems(hotList: List<FundItem>?, historyItems: List<FundItem>?, tagItems: List<SearchHotTag>?) {

        // The base list is emptied before the hot list is appended, so the call replaces the rows
        // rather than adding to them; a null or empty history or tag list likewise leaves that
        // list empty.
        this.clear()
        this.appendToList(hotList)
        historyList.clear()
        if (historyItems != null && historyItems.size > 0) {
            historyList.addAll(historyItems)
        }
        tagList.clear()
        if (tagItems != null && tagItems.size > 0) {
            tagList.addAll(tagItems)
        }
        // A full refresh is used because the header depends on the history and tag lists as well
        // as the rows.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener:(View?,Any?, Int) -> Unit) {
        itemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    companion object {

        const val TYPE_ITEM = 0
        const val TYPE_HEAD = 3
        /**
         * Held in the companion object, so every instance of this adapter shares one listener and
         * the last setOnItemClickListener call wins.
         */
        private var itemClickListener:((View?,Any?, Int) -> Unit )? = null
    }
}
