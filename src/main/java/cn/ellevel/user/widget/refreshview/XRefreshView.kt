package cn.ellevel.user.widget.refreshview

/** The refresh view's callbacks; a footer with a tap-to-load button asks it to load more. */
class XRefreshView {
    interface XRefreshViewListener {
        fun onLoadMore(isSilence: Boolean)
    }
}
