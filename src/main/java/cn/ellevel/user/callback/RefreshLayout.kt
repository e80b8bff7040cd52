/*
 * Refreshable container contract: start or stop refreshing, query state, attach a listener.
 */
package cn.ellevel.user.callback

interface RefreshLayout {
    fun startRefresh()
    fun stopRefresh()
    val isRefreshing: Boolean
    fun setOnRefreshListener(refreshListener: RefreshListener?)
}
