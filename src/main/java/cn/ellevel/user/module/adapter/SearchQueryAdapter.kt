/*
 * Lists funds by name and code, colours the first occurrence of the current keyword in each, and
 * passes row taps to the subclass. The keyword is stored separately and takes effect on the next
 * getView, so a notifyDataSetChanged is needed after setKeyword for the rows on screen to change.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.extend.getCompatColor

/**
 * 问基搜索结果：基金名称与代码，关键字高亮；点击一行交给 onItemClick。
 */
abstract class SearchQueryAdapter(private val context: Context, private val list: List<FundItem>) : BaseAdapter() {

    private var keyword: String? = null

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    abstract fun onItemClick(position: Int, fundItem: FundItem)

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): FundItem = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled rows carry no holder, so both text views are found again on every bind.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_search_query, parent, false)
        val item = list[position]
        view.findViewById<TextView>(R.id.searchName).text = highlight(item.fundName ?: "")
        view.findViewById<TextView>(R.id.searchCode).text = highlight(item.fundCode ?: "")
        // The listener is replaced on each bind, so it always holds this row's current position
        // and item.
        view.setOnClickListener { onItemClick(position, item) }
        return view
    }

    private fun highlight(text: String): CharSequence {
        val key = keyword
        // Only the first match is coloured and matching is case-sensitive: the keyword "ab" in
        // "abcab" colours characters 0 to 2.
        val start = if (key.isNullOrEmpty()) -1 else text.indexOf(key)
        if (start < 0) return text
        val span = SpannableString(text)
        // key cannot be null here, because a null or empty keyword gave -1 and returned above.
        span.setSpan(ForegroundColorSpan(context.getCompatColor(R.color.color_cca25d)), start, start + key!!.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
