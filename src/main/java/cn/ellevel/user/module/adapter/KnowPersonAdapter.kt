/*
 * Shows fund managers in a RecyclerView, with a head image row at position 0 and a footer row at
 * the last position. Each row is built by view type into one of three holders. A manager row gets
 * the name, the advisor sentence with coloured spans, an optional comment, profit and retract
 * figures, and up to two fund rows. Every click goes through this adapter's onClick, which works
 * out what was tapped from the view's tag: an Int position for the manager row, or a FundItem for
 * a fund row. The head image and the footer risk tip come from AppInitData.current(), so both stay
 * unfilled while it is null.
 */
package cn.ellevel.user.module.adapter

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.activity.FundManagerListActivity
import cn.ellevel.user.common.util.AmountColorUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.FundDirectorInfoDTO
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.load
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.RoundImageView

/**
 * 基金经理列表Adapter，带头部图片和底部风险提示
 */
class KnowPersonAdapter : BaseLoadMoreRecyclerAdapter<FundDirectorInfoDTO, KnowPersonAdapter.ViewHolder>(),
    View.OnClickListener {

    /**
     * Filled by setOnItemClickListener; while null, manager-row taps do nothing because it is
     * invoked with ?. and onClick always passes null as the entity argument.
     */
    private var itemClickListener: ((View, Any?, Int) -> Unit)? = null

    init {
        // Set to 1 on the base class at construction, alongside the single head row that
        // getItemViewType puts at position 0.
        addViewCount = 1
    }

    /**
     * Only manager rows get this adapter as their click listener here; the footer link is wired at
     * bind time. Any view type other than the three constants returns null.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        when (viewType) {
            VIEW_TYPE_ITEM -> {
                val itemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_know_person, parent, false)
                itemView.setOnClickListener(this)
                val viewHolder = ViewHolder(itemView)
                return viewHolder
            }
            VIEW_TYPE_FOOTER -> {
                val footerStateView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_know_person_footer, parent, false)
                val viewHolder = FooterItemViewHolder(footerStateView)
                return viewHolder
            }
            VIEW_TYPE_HEAD -> {
                val headView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.head_view_layout, parent, false)
                return HeadViewHolder(headView)
            }
        }
        return null
    }

    /**
     * Position 0 is always the head, and itemCount - 1 is the footer. For example, with itemCount
     * 5, position 0 is the head, 4 is the footer, and 1 to 3 go to the base class. With itemCount
     * 1, the head check runs first, so position 0 is the head and there is no footer.
     */
    override fun getItemViewType(position: Int): Int {
        if ((position - 1) == -1) {
            return VIEW_TYPE_HEAD
        }
        if (position == itemCount - 1) {
            return VIEW_TYPE_FOOTER
        }
        return super.getItemViewType(position)
    }

    override fun onClick(v: View) {
        // Drops a tap that Utils.isFastDoubleClick reports as too soon after the last one, so a
        // quick double tap does not open two screens.
        if (Utils.isFastDoubleClick()) return
        when (v.id) {
            R.id.item_view -> {
                // The tag is the adapter position stored during binding; the cast only holds for
                // manager rows.
                val tag = v.tag as Int
                itemClickListener?.invoke(v, null, tag)
            }

            R.id.ll_fund_1, R.id.ll_fund_2 -> {
                // The FundItem tag is attached when the fund row is bound, so it belongs to the
                // manager currently shown in that recycled holder.
                val item = v.tag as FundItem
                PageRouter.toFundDetail(v.context, item.fundCode, item.fundType)
            }

            R.id.more_fund_manager -> {
                val intent = Intent(v.context, FundManagerListActivity::class.java)
                v.context.startActivity(intent)
            }


        }
    }

    /**
     * All binding runs inside one try, so any failure, including a null item hitting !!, is
     * printed and leaves the row partly bound instead of crashing the list.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is HeadViewHolder) {
                val init = AppInitData.current()
                if (init != null) {
                    holder.headImage?.run {
                        load(
                            init.jingxuanModule2Img,
                            R.drawable.me_log,
                            R.drawable.me_log
                        )
                    }
                }

            } else if (holder is FooterItemViewHolder) {
                // Re-set on every footer bind so the more link always reaches onClick.
                holder.moreFundManagerText?.setOnClickListener(this)
                val init = AppInitData.current()
                if (init != null) {
                    holder.riskWarningText?.setText(init.fundRiskTip)
                }
            } else if (holder is ViewHolder) {
                val item = getItem(position)
                val itemView = holder.itemView
                // Stored for onClick, which hands it to the item click listener.
                itemView.tag = position

                holder.nameText!!.text = item!!.managerName
                holder.headImage!!.load(
                    item.img,
                    R.drawable.me_log,
                    R.drawable.me_log
                );

                // Example with an abbreviated name of 3 characters: the advisor name sits at
                // indices 4 to 6, the closing quote at 7, the comma at 8, and 从业已 at 9 to 11. The
                // first span covers 3 to 8, the quoted name. The second starts at 9 + 3 = 12,
                // which is where experiencetime begins.
                val content = "当前在“" + item.investAdvisorAbbrName + "”,从业已" + item.experiencetime
                val spannableStringBuilder = SpannableStringBuilder(content)
                // The gold colour is used only for the comment prefix further down. Black marks
                // the advisor name and the working years.
                val color_cca25d = holder.advisorText.getCompatColor(R.color.color_cca25d)
                val color_000000 = holder.advisorText.getCompatColor(R.color.color_000000)
                // SPAN_EXCLUSIVE_INCLUSIVE excludes the start boundary and includes the end one,
                // so text inserted at the end would extend the span.
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(color_000000),
                    3,
                    5 + (item.investAdvisorAbbrName?.length ?: 0),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(color_000000),
                    5 + 4 + (item.investAdvisorAbbrName?.length ?: 0),
                    content.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                holder.advisorText!!.text = spannableStringBuilder
                // An empty comment hides the view entirely, so a recycled holder does not keep the
                // previous manager's comment.
                if (StringUtil.isEmpty(item.dtComment)) {
                    holder.commentText!!.visibility = View.GONE
                } else {
                    holder.commentText!!.visibility = View.VISIBLE
                    val commentContent = "识基点评:" + item.dtComment
                    val spannableStringBuilder = SpannableStringBuilder(commentContent)
                    // The span from 0 to 5 covers exactly the five-character prefix, leaving the
                    // comment itself in the default colour.
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(color_cca25d),
                        0,
                        5,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    holder.commentText!!.text = spannableStringBuilder
                }
                // A null value shows as "--"; otherwise the number gets a percent sign. The same
                // possibly null value also picks the text colour below.
                holder.maxProfitText!!.text = if (item.maxProfit == null) {
                    "--"
                } else {
                    item.maxProfit.toString() + "%"
                }
                holder.maxProfitText!!.setTextColor(AmountColorUtil.colorForAmountDefault(holder.maxProfitText!!.context, item.maxProfit))
                holder.maxRetreatText!!.text = if (item.maxRetract == null) {
                    "--"
                } else {
                    item.maxRetract.toString() + "%"
                }
                holder.maxRetreatText!!.setTextColor(AmountColorUtil.colorForAmountDefault(holder.maxRetreatText!!.context, item.maxRetract))
                holder.dtPointText!!.text = item.dtPoint
                val fundList: MutableList<FundItem>? = item.fundList

                // Both fund rows are hidden first, so a recycled holder never shows funds from a
                // previously bound manager. An empty or null list leaves them both hidden.
                holder.fundLayout1!!.visibility = View.GONE
                holder.fundLayout2!!.visibility = View.GONE
                fundList?.let {
                    val size = it.size
                    // Only the first two funds are displayed; any further entries are looped over
                    // but ignored.
                    for (i in 0 until size) {
                        val fundItem = it[i]
                        if (i == 0) {
                            holder.fundLayout1!!.setOnClickListener(this)
                            // The FundItem tag is what onClick reads to open the fund detail page
                            // with its code and type.
                            holder.fundLayout1!!.tag = fundItem
                            holder.fundLayout1!!.visibility = View.VISIBLE
                            holder.fundNameText1!!.text = fundItem.fundNameAbbr
                            holder.fundCodeText1!!.text = "(" + fundItem.fundCode + ")"
                            holder.fundTypeText1!!.text = fundItem.fundTypeName
                        } else if (i == 1) {
                            holder.fundLayout2!!.setOnClickListener(this)
                            holder.fundLayout2!!.tag = fundItem
                            holder.fundLayout2!!.visibility = View.VISIBLE
                            holder.fundNameText2!!.text = fundItem.fundNameAbbr
                            holder.fundCodeText2!!.text = "(" + fundItem.fundCode + ")"
                            holder.fundTypeText2!!.text = fundItem.fundTypeName
                        }

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The listener is stored per adapter instance.
     */
    fun setOnItemClickListener(listener: (view: View, entity: Any?, position: Int) -> Unit) {
        // Replaces any earlier listener; only one is kept per adapter.
        itemClickListener = listener;
    }

    /**
     * Views are looked up once when the holder is created. A field is null if its id is absent
     * from the layout, which the !! uses during binding would turn into a caught exception.
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headImage: RoundImageView? = itemView.findViewById(R.id.image_head)
        val nameText: TextView? = itemView.findViewById(R.id.name)
        val advisorText: TextView? = itemView.findViewById(R.id.tv_advisor)
        val commentText: TextView? = itemView.findViewById(R.id.comment)
        val maxProfitText: TextView? = itemView.findViewById(R.id.max_profit)
        val maxRetreatText: TextView? = itemView.findViewById(R.id.max_retreat)
        val dtPointText: TextView? = itemView.findViewById(R.id.tv_dt_point)
        val fundNameText1: TextView? = itemView.findViewById(R.id.fund_name1)
        val fundCodeText1: TextView? = itemView.findViewById(R.id.fund_code1)
        val fundTypeText1: TextView? = itemView.findViewById(R.id.fund_type)
        val fundNameText2: TextView? = itemView.findViewById(R.id.fund_name2)
        val fundCodeText2: TextView? = itemView.findViewById(R.id.fund_code2)
        val fundTypeText2: TextView? = itemView.findViewById(R.id.fund_type2)
        val fundLayout1: LinearLayout? = itemView.findViewById(R.id.ll_fund_1)
        val fundLayout2: LinearLayout? = itemView.findViewById(R.id.ll_fund_2)
    }

    /**
     * The head layout reuses the image_head id, but the view is typed as a plain ImageView here.
     */
    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headImage: ImageView? = itemView.findViewById(R.id.image_head)
    }

    class FooterItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var moreFundManagerText: TextView? = itemView.findViewById(R.id.more_fund_manager)
        var riskWarningText: TextView? = itemView.findViewById(R.id.tv_risk_warning)

        var dataResourcesText: TextView? = itemView.findViewById(R.id.tv_data_resources)
    }

    companion object {
        /**
         * The values matched in onCreateItemViewHolder; the head and footer types are assigned by
         * getItemViewType.
         */
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_HEAD = 3
        const val VIEW_TYPE_FOOTER = 4

        private const val IMAGE_SUFFIX = "_100x100"

    }
}
