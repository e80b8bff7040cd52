package cn.ellevel.user.widget.refreshview.callback

import cn.ellevel.user.widget.refreshview.XRefreshView

/** What a load-more footer does in each state of the list's loading. */
interface IFooterCallBack {
    fun callWhenNotAutoLoadMore(listener: XRefreshView.XRefreshViewListener?)
    fun onStateReady()
    fun onStateRefreshing()
    fun onStateFinish(hideFooter: Boolean)
    fun onStateComplete()
    fun show(show: Boolean)
    val isShowing: Boolean
    val footerHeight: Int
}
