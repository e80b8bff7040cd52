package cn.ellevel.user.widget.refreshview

/** The kinds of RecyclerView layout manager the refresh view tells apart. */
class RecyclerViewUtil {
    enum class LayoutManagerType { LINEAR, GRID, STAGGERED_GRID }
}
