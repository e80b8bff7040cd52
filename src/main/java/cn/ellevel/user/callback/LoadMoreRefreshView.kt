/*
 * Joins refresh control and load-more state into one view contract.
 */
package cn.ellevel.user.callback

interface LoadMoreRefreshView : RefreshLayout, LoadMoreView
