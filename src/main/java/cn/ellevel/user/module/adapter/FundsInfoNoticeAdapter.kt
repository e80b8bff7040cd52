/*
 * Shows fund notices as rows with a date and a name, and sends row clicks to one optional
 * listener. Binding stores each row's position and its FundNotice as view tags, so the shared
 * click handler can read them back later. The lines above the first row and below the last row are
 * hidden.
 */
package cn.ellevel.user.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundNotice
import cn.ellevel.user.module.common.Utils

class FundsInfoNoticeAdapter : BaseLoadMoreRecyclerAdapter<FundNotice, FundsInfoNoticeAdapter.ViewHolder>(),
    View.OnClickListener {

    /**
     * The plain tag holds the position and the R.id.item_view tag holds the FundNotice, both set
     * in onBindItemViewHolder. Nothing is forwarded when no listener is set or when
     * Utils.isFastDoubleClick reports a repeat.
     */
    override fun onClick(v: View) {
        if (Utils.isFastDoubleClick())
            return
        val position = v.tag as Int
        itemClickListener?.invoke(v, v.getTag(R.id.item_view), position)
    }


    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fundsnotice, parent, false)
        // The adapter is the one click listener for every row, so per-row data has to travel in
        // view tags.
        v.setOnClickListener(this)
        return ViewHolder(
            v
        )
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val data = getItem(position)
            if (data != null) {
                if (holder is ViewHolder) {
                    // Tags are written again on every bind because recycled views come back for
                    // other positions.
                    holder.itemView.tag = position
                    holder.itemView.setTag(R.id.item_view, data)
                    // Whenever StringUtil.isEmpty reports a value empty, the text is set to an
                    // empty string, so a recycled row never keeps old text.
                    holder.dateText.text = if (StringUtil.isEmpty(data.noticeDate)) "" else data.noticeDate
                    holder.contentText.text = if (StringUtil.isEmpty(data.noticeName)) "" else data.noticeName
                    // With a single item both branches apply: itemCount 1 and position 0 hide the
                    // upper and the lower line.
                    if (position == 0)
                        holder.upLine.visibility = View.INVISIBLE
                    else
                        holder.upLine.visibility = View.VISIBLE
                    if (position == itemCount - 1)
                        holder.belowLine.visibility = View.INVISIBLE
                    else
                        holder.belowLine.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            // Any exception is printed and the row stays partly bound.
            e.printStackTrace()
        }
    }


    /**
     * Gets the clicked view, the bound item and the position.
     */
    private var itemClickListener: ((View?, Any?, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: ((View?, ob: Any?, position: Int) -> Unit)?) {
        this.itemClickListener = listener
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentText = view.findViewById<TextView>(R.id.txtContent)
        val dateText = view.findViewById<TextView>(R.id.txtDate)
        val upLine: View = view.findViewById(R.id.upLine)
        val belowLine: View = view.findViewById(R.id.belowLine)
    }
}
