/*
 * Binds a RecyclerView list whose first row is a single headline card and whose other rows each
 * show one InformationGroup as a dated sub-list. getItemViewType marks position 0 as the header,
 * onCreateItemViewHolder inflates the matching holder, and onBindItemViewHolder fills it either
 * from the heaader field or from the group at that position. addHeader supplies the header,
 * keeping only the group's first Information and redrawing the whole list. Header clicks reach
 * onChildItemClickListener through the adapter's own onClick, while clicks inside a group's
 * sub-list reach onHeaderClickListener.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.entity.Information
import cn.ellevel.user.entity.InformationGroup
import cn.ellevel.user.module.widget.JiSecretListLay
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

class JiSecretAdatper(var context: Context) :
    BaseLoadMoreRecyclerAdapter<InformationGroup?, JiSecretAdatper.ViewHolder?>(),
    View.OnClickListener {
    private var mItemClickListener: ((View?, Any?, Int) -> Unit)? = null
    /**
     * Headline for position 0. It stays null until addHeader runs, and while it is null the header
     * row binds nothing.
     */
    private var heaader: Information? = null
    private var onChildItemClickListener: ((Information?) -> Unit)? = null
    private var onHeaderClickListener: ((Information?) -> Unit)? = null

    companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_HEADER = 3
    }

    init {
        //添加的个数，这里是头部一个
        addViewCount = 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header: 0 - 1 gives -1, while position 1 gives 0 and is passed to
        // the base class.
        return if (position - 1 == -1) {
            VIEW_TYPE_HEADER
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * This is registered on the header card in onBindItemViewHolder, so v.tag is the header
     * Information stored there. A click with no listener set does nothing.
     */
    override fun onClick(v: View) {
        if (onChildItemClickListener != null) {
            onChildItemClickListener!!(v.tag as Information?)
        }
    }

    fun setOnChildItemClickListener(onChildItemClickListener: ((Information?) -> Unit)?) {
        this.onChildItemClickListener = onChildItemClickListener
    }

    fun setOnHeaderClickListener(onHeaderClickListener: ((Information?) -> Unit)?) {
        this.onHeaderClickListener = onHeaderClickListener
    }

    fun setOnItemClickListener(listener: (View?, Any?, Int) -> Unit) {
        mItemClickListener = listener
    }

    fun addHeader(info: InformationGroup) {
        // Only the group's first Information is kept. notifyDataSetChanged rebinds every row,
        // including position 0, so bindHead receives the new value.
        heaader = info.firstInformation
        notifyDataSetChanged()
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        if (viewType == VIEW_TYPE_HEADER) {
            val headView = LayoutInflater.from(parent.context)
                .inflate(R.layout.jisecret_item_header, parent, false)
            return HeadViewHolder(headView)
        } else if (viewType == VIEW_TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.jisecret_item, parent, false)
            return ViewHolder(view)
        }
        // Any view type other than these two yields no holder.
        return null
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is JiSecretAdatper.HeadViewHolder) {
                LogHelper.info(position.toString())
                // The listener and tag are set on every bind, so a click always carries the
                // current header, even after addHeader replaces it.
                holder.ll_big_item?.setOnClickListener(this)
                holder.ll_big_item?.setTag(heaader)
                holder.bindHead(heaader)
            } else if (holder is JiSecretAdatper.ViewHolder) {
                LogHelper.info(position.toString())
                holder.itemView.tag = position
                val item = getItem(position)
                // A null item makes !! throw. The catch below prints the exception instead of
                // propagating it, and the row stays unbound.
                val groups = item!!.groups
                holder.bind(position, groups)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 明细
     */
    open inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var content_list: JiSecretListLay?
        private var content_group_name: TextView?

        init {
            content_list = view.findViewById(R.id.content_list)
            content_group_name = view.findViewById(R.id.content_group_name)
            // The lambda reads onHeaderClickListener when a sub-item is clicked, not when the
            // holder is built, so a listener set after the holders exist still takes effect.
            content_list!!.setOnItemClickListener {
                onHeaderClickListener?.invoke(it)
            }
        }

        fun bind(position: Int, list: List<Information>) {
            // An empty group clears the list and date left on screen by a recycled view.
            if (list.isEmpty()) {
                content_list!!.setData(list)
                content_group_name!!.text = ""
                return
            }
            content_list!!.setData(list)
            content_group_name!!.setText(list.get(0).messageCreateDate)
        }
    }

    /**
     * 大图MessageImgBig
     */
    inner class HeadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_big_item: LinearLayout?
        private val tv_title: TextView?
        private val tv_big_bottom: TextView?
        private val iv_big: ImageView?
        private val img_null: ImageView?

        init {
            ll_big_item = view.findViewById(R.id.ll_big_item)
            tv_title = view.findViewById(R.id.tv_title)
            tv_big_bottom = view.findViewById(R.id.tv_big_bottom)
            iv_big = view.findViewById(R.id.iv_big)
            img_null = view.findViewById(R.id.img_null)
        }

        fun bindHead(information: Information?) {
            // A null header returns before touching any view, so a recycled card keeps its earlier
            // texts and image.
            if (information == null) {
                return
            }
            tv_title?.text = information.messageTitle
            tv_big_bottom?.text = information.messageSummary
            // With no image URL, no load starts, and the image and fallback views keep the
            // visibility they had before.
            if (information.messageImgBig != null && iv_big != null) {
                Glide.with(context)
                    .load(information.messageImgBig) // 请求Url也可以是File对象
                    .apply(
                        RequestOptions().placeholder(R.drawable.img_null)
                            .error(R.drawable.img_null)
                    )
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?, model: Any?, target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // On failure the fallback view is shown in place of the big image.
                            // Returning false lets Glide still apply the error drawable to iv_big.
                            img_null?.setVisibility(View.VISIBLE)
                            iv_big?.setVisibility(View.GONE)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable, model: Any,
                            target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean
                        ): Boolean {
                            if (resource != null) {
                                img_null?.setVisibility(View.GONE)
                                iv_big?.setVisibility(View.VISIBLE)
                            } else {
                                img_null?.setVisibility(View.VISIBLE)
                                iv_big?.setVisibility(View.GONE)
                            }
                            // Returning false lets Glide place the loaded drawable into iv_big
                            // itself.
                            return false
                        }
                    }) // 图片加载
                    .into(iv_big)
            }
        }
    }
}
