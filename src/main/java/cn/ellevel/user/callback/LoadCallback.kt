/*
 * Load stages: start, success, cached data, or failure with tips and code.
 */
package cn.ellevel.user.callback

interface LoadCallback<T> {
    fun onStart()
    fun onSuccess(data: T)
    fun onFailure(errorTips: String?, errorCode: Int)
    fun onCacheLoaded(data: T)
}
