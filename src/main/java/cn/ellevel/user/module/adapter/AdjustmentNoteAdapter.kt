/*
 * Lists FundGroupAdjustHis records as rows that show a date and hand the plan details and
 * description to an AdjustmentListLay, with a detail section that expands in place. Two
 * adapter-level markers drive this: clickedPosition is the row last tapped and expandedPosition is
 * the row shown open. Binding stores each row's position as a tag. Tapping the content area
 * collapses the on-screen holder at expandedPosition, then either expands the tapped row or clears
 * both markers. On rebind, only the row equal to clickedPosition is expanded, so recycled holders
 * pick up the current state.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.entity.FundGroupAdjustDetail
import cn.ellevel.user.entity.FundGroupAdjustHis
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.widget.AdjustmentListLay
import cn.ellevel.user.widget.expandableLayout.ExpandableLayout

class AdjustmentNoteAdapter(private val context: Context, private val recyclerView: RecyclerView) :
    BaseLoadMoreRecyclerAdapter<FundGroupAdjustHis?, AdjustmentNoteAdapter.AdjustmentNoteViewHolder>() {

    /**
     * Expansion state lives in each adapter instance and is not shared between adapters.
     */
    companion object {
        /**
         * Both sentinels lie outside valid adapter positions and differ from each other, so
         * neither marker matches a real row while it is reset.
         */
        private const val NO_EXPANDED_POSITION = -1
        private const val NO_CLICKED_POSITION = -2

        const val TYPE_ITEM = 0
        const val TYPE_FOOTER3 = 3
    }

    // The view holder reads recyclerView to find the holder of the currently expanded row.
    private var itemClickListener: ((view: View?, data: Any?, position: Int) -> Unit)? = null
    var expandedPosition = NO_EXPANDED_POSITION
    var clickedPosition = NO_CLICKED_POSITION

    /**
     * Clears both markers only when a tap has been recorded. No views are changed or rebound here,
     * so rows already on screen keep their look until they are next bound.
     */
    fun closeExpand() {
        if (clickedPosition != NO_CLICKED_POSITION) {
            expandedPosition = NO_EXPANDED_POSITION
            clickedPosition = NO_CLICKED_POSITION
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): AdjustmentNoteViewHolder? {
        return when (viewType) {
            TYPE_ITEM -> {
                AdjustmentNoteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_adjustmentnote, parent, false))
            }

            else -> null
        };
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)
        // Any exception while binding, such as a null item, is printed, and the holder keeps
        // whatever content it showed before.
        try {
            when (holder) {
                is AdjustmentNoteViewHolder -> {
                    holder.itemView.tag = position
                    holder.contentLayout?.tag = position
                    holder.bind(position, getItem(position), data!!.planDetailList)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class AdjustmentNoteViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private var dateTextView: TextView? = view.findViewById(R.id.tv_adjust_date)
        var contentLayout: LinearLayout? = view.findViewById(R.id.ll_content)
        private var expandableLayout: ExpandableLayout? = view.findViewById(R.id.expandable_layout)
        private var adjustmentLayout: AdjustmentListLay? = view.findViewById(R.id.layAdjust)


        init {
            contentLayout!!.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (Utils.isFastDoubleClick()) {
                return
            }
            when (v.id) {
                R.id.ll_content -> {
                    clickedPosition = v.tag as Int
                    // This is read before the collapse below because tapping the open row makes
                    // the old holder and this one the same, and the collapse would change
                    // isExpanded. Example: with row 2 open, tapping row 5 collapses 2, expands 5
                    // and sets expandedPosition to 5; tapping 5 again collapses it and resets both
                    // markers.
                    val wasExpanded = expandableLayout!!.isExpanded
                    // Yields null when nothing is expanded or that row is off screen; an
                    // off-screen row is collapsed when it is next bound.
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(
                        expandedPosition
                    ) as AdjustmentNoteViewHolder?
                    viewHolder?.apply {
                        expandableLayout!!.collapse()
                    }
                    if (wasExpanded) {
                        expandedPosition = NO_EXPANDED_POSITION
                        clickedPosition = NO_CLICKED_POSITION
                    } else {
                        expandableLayout!!.expand(true)
                        expandedPosition = clickedPosition
                    }
                }
            }
        }

        /**
         * Expansion follows clickedPosition, which a collapsing tap resets so that it matches no
         * row. The details are passed as a new mutable list, or as null when missing.
         */
        fun bind(position: Int, item: FundGroupAdjustHis?, details:List<FundGroupAdjustDetail>?) {
            // Only the last clicked item is shown expanded
            if (clickedPosition != position) {
                expandableLayout!!.collapse(false)
            } else {
                expandableLayout!!.expand(false)
            }
            dateTextView!!.text = item!!.adjustDate
            adjustmentLayout!!.setData(details?.toMutableList(), item.adjustDesc)
        }
    }

    fun setOnItemClickListener(itemClickListener: (view: View?, data: Any?, position: Int) -> Unit) {
        this.itemClickListener = itemClickListener
    }
}
