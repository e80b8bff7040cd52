/*
 * Calls the subclass's onLoadMore once a RecyclerView has stopped with its last item in view.
 * onScrolled stores the last visible adapter position after each scroll, with the lookup chosen by
 * layout manager kind. onScrollStateChanged compares that stored position with the item count when
 * scrolling stops. The check therefore relies on an earlier scroll having updated the position.
 */
package cn.ellevel.user.callback

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class LoadMoreScrollListener : RecyclerView.OnScrollListener() {
    /**
     * Scratch buffer for staggered grids, sized to the span count on first use and then refilled
     * on every scroll.
     */
    private var lastPositions: IntArray? = null
    /**
     * Last visible adapter position from the latest scroll; it stays 0 until onScrolled first
     * runs.
     */
    private var lastVisibleItemPosition = 0
    private var currentScrollState = 0
    /**
     * Set on the first scroll and kept for every later callback.
     */
    protected var layoutManagerType: LayoutManagerType? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager
        if (layoutManagerType == null) {
            layoutManagerType = when (layoutManager) {
                is LinearLayoutManager -> {
                    LayoutManagerType.LinearLayout
                }

                is GridLayoutManager -> {
                    LayoutManagerType.GridLayout
                }

                is StaggeredGridLayoutManager -> {
                    LayoutManagerType.StaggeredGridLayout
                }

                else -> {
                    throw RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are " +
                                "LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager"
                    )
                }
            }
        }
        layoutManagerType?.also {
            when (it) {
                LayoutManagerType.LinearLayout -> {
                    lastVisibleItemPosition = (layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition()
                }

                LayoutManagerType.GridLayout -> {
                    lastVisibleItemPosition = (layoutManager as GridLayoutManager?)!!.findLastVisibleItemPosition()
                }

                LayoutManagerType.StaggeredGridLayout -> {
                    (layoutManager as StaggeredGridLayoutManager?)!!.run {
                        if (lastPositions == null) {
                            lastPositions = IntArray(spanCount)
                        }
                        // Each span reports its own last visible position, and the overall last is
                        // their maximum: spans at 17 and 19 give 19.
                        findLastVisibleItemPositions(lastPositions)
                        lastVisibleItemPosition = findMax(lastPositions!!)
                    }
                }
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        currentScrollState = newState

        val layoutManager = recyclerView.layoutManager!!
        val visibleItemCount = layoutManager.getChildCount()
        val totalItemCount = layoutManager.getItemCount()

        // Loads more only when the list is idle, has children and shows the final item. With 20
        // items, position 19 qualifies because 19 >= 19 - 1.
        if (visibleItemCount > 0 && currentScrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= totalItemCount - 1) {
            onLoadMore()
        }
    }

    /**
     * Runs on each idle stop while the end is visible, so it can fire more than once for the same
     * position.
     */
    abstract fun onLoadMore()

    // Largest position among the spans of a staggered grid
    private fun findMax(lastPositions: IntArray): Int {
        // Starts from the first span, so the array needs at least one entry.
        var max = lastPositions[0]
        for (value in lastPositions) {
            if (value > max) {
                max = value
            }
        }
        return max
    }

    enum class LayoutManagerType {
        LinearLayout, StaggeredGridLayout, GridLayout
    }
}
