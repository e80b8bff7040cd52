/*
 * Callback that receives the refresh layout in its refresh event.
 */
package cn.ellevel.user.callback

interface RefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout?)
}
