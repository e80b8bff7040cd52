package cn.ellevel.user.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list, every row inflated from layoutId and filled by convert,
 * with optional footer views after the rows. A tap on a row goes to the OnItemClickListener.
 */
abstract class SuperAdapter<T>(protected val context: Context?, private val list: List<T>?, private val layoutId: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val footers = ArrayList<View>()
    private var itemClickListener: OnItemClickListener? = null

    abstract fun convert(holder: ViewHolder?, viewType: Int, position: Int, item: T?)

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun addFooterView(view: View) {
        footers.add(view)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T? = list?.getOrNull(position)

    private val dataCount: Int
        get() = list?.size ?: 0

    override fun getItemCount(): Int = dataCount + footers.size

    override fun getItemViewType(position: Int): Int =
        if (position < dataCount) TYPE_ITEM else TYPE_FOOTER + position - dataCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType >= TYPE_FOOTER) {
            val footer = footers[viewType - TYPE_FOOTER]
            (footer.parent as? ViewGroup)?.removeView(footer)
            return object : RecyclerView.ViewHolder(footer) {}
        }
        val holder = ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(layoutId, parent, false))
        holder.itemView.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) itemClickListener?.onItemClick(v, viewType, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) convert(holder, getItemViewType(position), position, getItem(position))
    }

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1000
    }
}
