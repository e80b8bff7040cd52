/*
 * Shows followed-fund entries in a load-more RecyclerView, one row per AttentionSelectInfo, with
 * the fund's name, code, profit, net value or income, type, managers and an attention icon. The
 * adapter inflates each row and registers itself as the row's click handler. Binding tags the row
 * with its position and tags the icon with its info. Row clicks pass that position to the item
 * click lambda, and icon clicks pass the info to SelectLikeListener, so bind must run before
 * either tag is read.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.AttentionSelectFundManagerInfo
import cn.ellevel.user.entity.AttentionSelectInfo
import cn.ellevel.user.extend.getCompatDrawable
import cn.ellevel.user.extend.load
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.RoundImageView

class SelectionAdatper(var context: Context) : BaseLoadMoreRecyclerAdapter<AttentionSelectInfo?, SelectionAdatper.ViewHolder?>(), View.OnClickListener {

    /**
     * Receives the AttentionSelectInfo of a row whose attention icon was tapped; it is set through
     * setOnSelectLikeListener.
     */
    interface SelectLikeListener {
        fun onSelectLike(info: AttentionSelectInfo?)
    }

    override fun onClick(v: View) {
        // Taps that Utils.isFastClick judges too quick are dropped; the icon click in ViewHolder
        // has no such check.
        if (Utils.isFastClick()) return
        when (v.id) {
            R.id.item_view -> {
                // onBindItemViewHolder stored the position as the row's tag; the lambda gets null
                // for its second argument.
                val position = v.getTag() as Int
                itemClickListener?.let { it.invoke(v, null, position) }
            }
        }
    }

    var listTag = ArrayList<String>()
    var mList = ArrayList<String>()

    /**
     * Caches the row's views once in init; the getters expose them, and bind fills them from one
     * AttentionSelectInfo.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val managerImageView: RoundImageView?
        private val image: ImageView?
        private val tvFundName: TextView?
        private val tvFundCode: TextView?
        private val tvManager: TextView?
        private val tvNet: TextView?
        private val tvNetTag: TextView?
        private val tvFundType: TextView?
        private val tvRite: TextView?
        private val tvRiteTag: TextView?

        init {
            tvRite = view.findViewById<TextView>(R.id.tv_zf)
            tvRiteTag = view.findViewById<TextView>(R.id.tv_zf_below)
            tvNet = view.findViewById<TextView>(R.id.tv_jz)
            tvNetTag = view.findViewById<TextView>(R.id.tv_jz_below)
            tvFundType = view.findViewById<TextView>(R.id.tv_type)
            image = view.findViewById<ImageView>(R.id.tup)
            managerImageView = view.findViewById<RoundImageView>(R.id.iv_manager)
            tvFundName = view.findViewById<TextView>(R.id.tv_fundname)
            tvFundCode = view.findViewById<TextView>(R.id.tv_fundcode)
            tvManager = view.findViewById<TextView>(R.id.tv_manager)
            image!!.setOnClickListener(this)
        }

        fun getManagerImage(): RoundImageView? {
            return managerImageView
        }

        fun getImage(): ImageView? {
            return image
        }

        fun getFundCode(): TextView? {
            return tvFundCode
        }

        fun getNet(): TextView? {
            return tvNet
        }

        fun getNetTag(): TextView? {
            return tvNetTag
        }

        fun getManager(): TextView? {
            return tvManager
        }

        fun getFundName(): TextView? {
            return tvFundName
        }

        fun getFundTypeName(): TextView? {
            return tvFundType
        }

        fun getProfitValue(): TextView? {
            return tvRite
        }

        fun getProfitName(): TextView? {
            return tvRiteTag
        }

        override fun onClick(v: View) {
            // Reads the info that bind put on the icon, so it reflects the latest bound item even
            // after the holder is recycled.
            val info = image!!.getTag() as AttentionSelectInfo
            selectLikeListener?.onSelectLike(info)
        }

        fun bind(info: AttentionSelectInfo?, position: Int) {
            image!!.setTag(info)
            // info is forced non-null here, so a null item throws, and onBindItemViewHolder
            // catches the exception.
            tvFundName!!.text = if (StringUtil.isEmpty(info!!.fundName)) "" else info.fundName
            //添加代码信息
            tvFundCode!!.text = if (StringUtil.isEmpty(info.fundCode)) "" else "(${info.fundCode})"
            tvRite!!.text = info.getProfitvalue()
            tvRite!!.setTextColor(info.getProfitvalueColor(context))
            tvRiteTag!!.text = info.profitName
            // Income-type funds, as judged by Utils.isIncomeFundType, show getFundIncome, and
            // every other type shows getNav.
            tvNet!!.text = if (Utils.isIncomeFundType(info.fundType)) info.getFundIncome() else info.getNav()
            tvNetTag!!.text = info.navOrIncome
            tvFundType!!.text = if (StringUtil.isEmpty(info.fundTypeName)) "" else info.fundTypeName
            val sb = StringBuilder()
            sb.append("基金经理：")
            // Joins the non-empty manager names with commas after the label and skips null
            // entries; for [A, null, B] the text becomes the label followed by A,B, and a null
            // list, an empty list or a list with no usable name ends in --.
            if (info.fundManagerList != null && !info.fundManagerList!!.isEmpty()) {
                val size: Int = info.fundManagerList!!.size
                var i = 0
                var appended = false
                while (i < size) {
                    val manager: AttentionSelectFundManagerInfo? = info.fundManagerList!!.get(i)
                    if (manager != null && !StringUtil.isEmpty(manager.managerName)) {
                        // The comma depends on whether a name was already appended.
                        if (!appended) {
                            sb.append(manager.managerName!!)
                            appended = true
                        } else {
                            sb.append(",").append(manager.managerName)
                        }
                    }
                    i++
                }
                if (!appended) sb.append("--")
            } else {
                sb.append("--")
            }
            tvManager!!.text = sb.toString()
            // icon_doattention marks a fund whose IsAttention is true, and icon_cancelattention is
            // shown otherwise.
            image!!.setImageDrawable(context.getCompatDrawable(if (info.IsAttention) R.drawable.icon_doattention else R.drawable.icon_cancelattention))
            // Only the first manager's img is loaded, null when the list is null or empty, with
            // me_log passed for both drawable arguments.
            managerImageView!!.load(info.fundManagerList?.firstOrNull()?.img, R.drawable.me_log, R.drawable.me_log)
        }
    }

    /**
     * Only ITEM_VIEW_TYPE gets a holder here, and any other view type returns null. Each row's
     * click goes to this adapter's onClick.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder? {

        return when (viewType) {
            ITEM_VIEW_TYPE -> {
                var itemView: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_selection_item, parent, false)
                itemView.setOnClickListener(this)
                ViewHolder(itemView)
            }

            else -> null
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception from binding is printed and swallowed, leaving the row's views as they
        // were.
        try {
            // Writing the position before binding lets onClick read it back as an Int.
            holder.itemView.setTag(position)
            if (holder is ViewHolder) {
                holder.bind(getItem(position), position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces any previous lambda, since only one item click listener is kept.
     */
    fun setOnItemClickListener(listener: (view: View?, list: Any?, position: Int) -> Unit) {
        itemClickListener = listener
    }

    companion object {
        const val ITEM_VIEW_TYPE = 0
        const val VIEW_TYPE_FOOTER = 3
    }

    /**
     * These listeners belong to each SelectionAdatper instance.
     */
    private var itemClickListener: ((view: View?, list: Any?, position: Int) -> Unit)? = null

    /**
     * Stays null until setOnSelectLikeListener is called, and icon taps are ignored until then.
     */
    private var selectLikeListener: SelectLikeListener? = null

    fun setOnSelectLikeListener(SelectLikeListener: SelectLikeListener) {
        selectLikeListener = SelectLikeListener
    }
}
