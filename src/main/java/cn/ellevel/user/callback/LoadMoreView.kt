/*
 * Contract for a view that records whether more data exists and ends loading.
 */
package cn.ellevel.user.callback

interface LoadMoreView {
    fun setHasMore(hasMore: Boolean)
    fun finishLoadMore()
}
