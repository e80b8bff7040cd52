/*
 * Adapts a list of items to a RecyclerView for paged loading, with optional leading extra rows, an
 * optional header row and an optional trailing footer row that shows a loading spinner or an
 * end-of-list message. Subclasses create and bind the normal rows, and this class maps adapter
 * positions to list indices by subtracting the header and the extra-row count. The list-editing
 * methods change data without notifying, while the header, footer and more-data setters call
 * notifyDataSetChanged themselves, so a refresh after editing data is left to the caller.
 */
package cn.ellevel.user.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.widget.ProgressWheel
import java.util.LinkedList

/**
 * 基于RecyclerView.Adapter 的分页加载adapter
 */
abstract class BaseLoadMoreRecyclerAdapter<T, VH : RecyclerView.ViewHolder?> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Decides the footer text: true shows the loading spinner, false shows the end-of-list
     * message.
     */
    private var hasMoreData: Boolean = false
    private var hasFooter: Boolean = false
    private var hasHeader: Boolean = false
    /**
     * Number of rows placed before the header and the data; the item count and every
     * position-to-index mapping account for it.
     */
    protected var addViewCount: Int = 0

    val basicItemCount: Int
        get() = mList.size


    /**
     * Data item i appears at adapter position i plus the header and extra-row offsets.
     */
    private val mList: MutableList<T> = LinkedList()

    /**
     * Only stores the count and returns it; nothing is notified, so the new offset appears after
     * the next refresh.
     */
    fun setAddViewCount(addViewCount: Int): Int {
        this.addViewCount = addViewCount
        return addViewCount
    }

    /**
     * 追加一个元素到adapter
     *
     * @param t 接入列表数据
     */
    fun append(t: T?) {
        // Null is ignored, and like the other edit methods this does not notify the RecyclerView.
        if (t == null) return
        mList.add(t)
    }

    /**
     * 是否需要页脚
     *
     * @param hasFooter true 是
     */
    fun setHasFooter(hasFooter: Boolean) {
        this.hasFooter = hasFooter
        notifyDataSetChanged()
    }

    /**
     * 是否存在更多数据
     *
     * @param isMoreData true 是
     */
    fun setHasMoreData(isMoreData: Boolean) {
        if (this.hasMoreData != isMoreData) {
            this.hasMoreData = isMoreData
            notifyDataSetChanged()
        }
    }

    /**
     * 清除数据
     */
    fun clear() {
        mList.clear()
    }

    fun appendToList(list: List<T>?) {
        if (list == null) return
        mList.addAll(list)
    }


    /**
     * 将列表数据追加到顶部
     *
     * @param list 适配器数据
     */
    fun appendToTopList(list: List<T>?) {
        if (list == null) return
        mList.addAll(0, list)
    }


    fun getItem(position: Int): T? {

        // Example: with a header, addViewCount 1 and three items, position 2 maps to index 0, and
        // position 5 (the footer) maps to 3, which is past the end and returns null.
        val realPosition = position - (if (hasHeader) 1 else 0) - addViewCount
        return if (realPosition > mList.size - 1) null else mList[realPosition]
    }


    override fun getItemCount(): Int {
        // Example: three items plus a header, a footer and one extra row give 6.
        return basicItemCount + (if (hasFooter) 1 else 0) + (if (hasHeader) 1 else 0) + addViewCount
    }

    override fun getItemId(position: Int): Long {
        // Uses the same offset as getItem, so a data row's id is its index in the list.
        return (position - (if (hasHeader) 1 else 0) - addViewCount).toLong()
    }

    override fun getItemViewType(position: Int): Int {
        //绑定页脚
        if (position == itemCount - 1 && hasFooter) {
            return TYPE_FOOTER
        }
        // The header sits directly after the extra rows; extra rows and data rows both report
        // TYPE_NORMAL and are handed to the subclass.
        return if (position == addViewCount && hasHeader) TYPE_HEADER else TYPE_NORMAL
    }

    /**
     * 根据输入的实体类型创建相应的 ViewHolder
     *
     * @param parent   ViewGroup parent
     * @param viewType 布局类型
     * @return viewHolder
     */
    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    /**
     * 将数据绑定到 ViewHolder
     *
     * @param holder   ViewHolder
     * @param position 数据所在位置
     */
    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    /**
     * 清除data
     *
     * @param position 要清除的数据的序号
     */
    fun remove(position: Int) {
        // The index is into the data list, not an adapter position, and out-of-range values are
        // ignored.
        if (position < this.mList.size && position >= 0) {
            this.mList.removeAt(position)
        }
    }

    /**
     * 获取数据源：整个列表数据, the backing list itself, so later appends and removals show through it.
     */
    open val list: MutableList<T>
        get() = mList


    fun hideHeader() {

        if (hasHeader) {
            hasHeader = false
            // Hiding the header also hides the footer; setHasFooter already notifies, so the view
            // is refreshed twice.
            setHasFooter(false)
            notifyDataSetChanged()
        }
    }

    fun showHeader() {
        if (!hasHeader) {
            hasHeader = true
            setHasFooter(false)
            // Showing the header also turns on more-data mode without notifying on its own,
            // relying on the notify below.
            hasMoreData = true
            notifyDataSetChanged()
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentView: TextView? = view.findViewById(R.id.tv_content)
    }

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val progressView: ProgressWheel? = view.findViewById(R.id.progress_view)
        val contentView: TextView? = view.findViewById(R.id.tv_content)
        var layout: LinearLayout? = view.findViewById(R.id.linearLayout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FooterViewHolder -> {
                // With more data and at least one item the footer shows the spinner; with more
                // data but no items the whole footer layout is hidden; with no more data it shows
                // the end-of-list text.
                if (hasMoreData) {
                    if (mList.size > 0) {
                        holder.layout?.visibility = LinearLayout.VISIBLE
                        holder.progressView?.visibility = View.VISIBLE
                        holder.contentView?.text = "正在加载"
                    } else {
                        holder.layout?.visibility = LinearLayout.GONE
                    }
                } else {
                    holder.layout?.visibility = LinearLayout.VISIBLE
                    holder.progressView?.visibility = View.GONE
                    holder.contentView?.text = "~亲，已经到底了~"
                }
            }
            is HeaderViewHolder -> holder.contentView?.text = "正在加载"
            else -> onBindItemViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header and footer inflate the same layout and differ only in the holder that wraps it; a
        // null holder from onCreateItemViewHolder fails with a NullPointerException at the closing
        // !!.
        return when (viewType) {
            TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_load_more, parent, false)
                FooterViewHolder(view)

            }
            TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_load_more, parent, false)
                HeaderViewHolder(view)

            }
            else -> onCreateItemViewHolder(parent, viewType)
        }!!
    }

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_FOOTER = 1
        const val TYPE_HEADER = 2
    }

    val isHasFooter: Boolean
        get() = hasFooter

    fun isHasHeader(): Boolean {
        return hasHeader
    }

    fun setHasMoreDataAndFooter(hasMoreData: Boolean, hasFooter: Boolean) {
        // Notifies only when either flag changes; because setHasFooter notifies as well, a change
        // refreshes twice.
        if (this.hasMoreData != hasMoreData || this.hasFooter != hasFooter) {
            this.hasMoreData = hasMoreData
            setHasFooter(hasFooter)
            notifyDataSetChanged()
        }
    }

    fun appendToTop(item: T?) {
        if (item == null) return
        mList.add(0, item)
    }
}
