/*
 * A RecyclerView adapter that shows a list of Information articles, with a header image at the top
 * and a risk-warning footer at the bottom, both filled from AppInitData.current(). getItemViewType
 * marks the first position as the header and the last as the footer, and leaves every other
 * position to the base class. onCreateItemViewHolder inflates the layout for each type, and
 * onBindItemViewHolder fills the holder according to its class. Item rows keep their bound
 * position in the view tag, so onClick can pass it to the listener set through
 * setOnItemClickListener.
 */
package cn.ellevel.user.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.Information
import cn.ellevel.user.extend.load

class KnowTimeAdatper : BaseLoadMoreRecyclerAdapter<Information, KnowTimeAdatper.ViewHolder>(),
    View.OnClickListener {

    init {
        setAddViewCount(1)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {

        // Any view type other than the three constants gets a null holder.
        return if (viewType == TYPE_HEAD) {
            HeadViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.head_view_layout,
                    parent, false
                )
            )
        } else if (viewType == TYPE_ITEM) {
            // Only article rows get the click listener, so clicks on the header and footer are not
            // reported.
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_know_time,
                parent, false
            ).apply { setOnClickListener(this@KnowTimeAdatper) }.run { ViewHolder(this) }
        } else if (viewType == TYPE_FOOTER6) {
            RiskWarningViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.footer_risk_tips_layout, parent, false)
            )
        } else null
    }

    override fun getItemViewType(position: Int): Int {

        // position - 1 == -1 holds only at position 0. For example, with itemCount 5, position 0
        // is the header, 4 is the footer and 1 to 3 go to the base class.
        return if (position - 1 == -1) TYPE_HEAD else if (position == itemCount - 1) TYPE_FOOTER6 else super.getItemViewType(
            position
        )
    }


    override fun onClick(v: View) {
        // The tag read here is set in onBindItemViewHolder, so the cast relies on the row having
        // been bound.
        if (v.id == R.id.item_view) {
            val position: Int = v.tag as Int
            itemClickListener?.invoke(v, null, position)
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception while binding, such as a failed non-null assertion, is only printed, and
        // the row can stay partly filled.
        try {
            if (holder is HeadViewHolder) {
                // head页面
                AppInitData.current()?.let {
                    holder.headImageView?.load(
                        it.jingxuanModule1Img,
                        R.drawable.img_null,
                        R.drawable.img_null
                    )
                }
            } else if (holder is RiskWarningViewHolder) {
                // risk warning
                AppInitData.current()?.let {
                    holder.riskWarning?.text = it.fundRiskTip
                }
            } else if (holder is ViewHolder) {
                val item = getItem(position)

                holder.itemView.apply {
                    this.tag = position
                }
                holder.titleView!!.text = item!!.messageTitle
                holder.summaryView!!.text = item.messageSummary
                holder.imageView!!.load(
                    item.messageImgSmall,
                    R.drawable.img_null,
                    R.drawable.img_null
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_HEAD = 3
        const val TYPE_FOOTER6 = 4
    }

    /**
     * The listener is called with the clicked view, null as the second argument, and the position
     * taken from the tag.
     */
    private var itemClickListener: ((view: View?, v: Any?, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (view: View?, v: Any?, Int) -> Unit) {
        itemClickListener = listener
    }

    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var titleView: TextView? = view.findViewById(R.id.txtSlogan)
        var summaryView: TextView? = view.findViewById(R.id.txtTheme)
        var imageView: ImageView? = view.findViewById(R.id.image)
    }

    class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var headImageView: ImageView? = view.findViewById(R.id.image_head)
    }
}
