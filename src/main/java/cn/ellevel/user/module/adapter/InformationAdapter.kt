/*
 * Binds a list of news items into rows with an optional image, a title, content rendered from HTML
 * and a formatted publish time, on top of a load-more adapter base. Each bind stores the row's
 * position in the tag of its container view and makes the adapter that container's click handler.
 * A click then looks the item up by that tag and passes the view, the item and the position to the
 * listener set through setOnItemClickListener.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.util.DateUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.InformationItem
import cn.ellevel.user.extend.load

class InformationAdapter(var context: Context) :
    BaseLoadMoreRecyclerAdapter<InformationItem, InformationAdapter.InformationViewHolder>(),
    View.OnClickListener {

    private var itemClickListener: ((View, Any?, Int) -> Unit)? = null

    /**
     * The position is read back from the tag that bind put on the container. With no listener set,
     * the click is dropped.
     */
    override fun onClick(view: View) {
        itemClickListener?.invoke(view, getItem(view.tag as Int), view.tag as Int)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): InformationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_information, parent, false)
        return InformationViewHolder(view)
    }

    /**
     * Any exception during binding is printed and swallowed, so one bad item leaves its row partly
     * bound instead of crashing the list.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {

            LogHelper.info(position.toString() + "")
            holder.itemView.tag = position
            val item = getItem(position)

            if (holder is InformationViewHolder) {

                holder.bind(position, item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setOnItemClickListener(listener: (View, Any?, Int) -> Unit) {
        itemClickListener = listener
    }

    inner class InformationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val itemContainer: ViewGroup = view.findViewById(R.id.itemView)
        private val titleView: TextView = view.findViewById(R.id.info_title)
        private val contentView: TextView = view.findViewById(R.id.info_content)
        private val timeView: TextView = view.findViewById(R.id.content_time)
        private val imageView: ImageView = view.findViewById(R.id.info_img)

        fun bind(position: Int, item: InformationItem?) {
            // A null item returns before any view is touched, so the recycled row keeps whatever
            // an earlier bind put there.
            if (item == null) return

            if (StringUtil.isEmpty(item.newsImageurl)) {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
                imageView.load(item.newsImageurl, R.drawable.img_null, R.drawable.img_null)
            }

            titleView.text = item.newsTitle

            // API 24 and above get the compact HTML mode passed explicitly, and older versions
            // fall back to the single-argument overload.
            val code: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(item.newsContent, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(item.newsContent)
            }

            contentView.text = code
            try {
                // A positive numeric publishDate wins. Otherwise the publDate string is parsed
                // with the source pattern and reformatted, so a publishDate of 0 falls through to
                // parsing publDate.
                if (item.publishDate > 0) {
                    timeView.text = DateUtil.displayFormat().format(item.publishDate)
                } else {
                    val date = DateUtil.sourceFormat().parse(item.publDate)
                    timeView.text = DateUtil.displayFormat().format(date)
                }
            } catch (e: Exception) {
                // an unparsable date clears the time view
                timeView.text = ""
            }

            itemContainer.tag = position
            // Registering on every bind is cheap because the same adapter instance is the listener
            // for every row.
            itemContainer.setOnClickListener(this@InformationAdapter)

        }
    }
}
