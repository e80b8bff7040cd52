/*
 * Callback for changed search text and for cancelling the search.
 */
package cn.ellevel.user.callback

interface SearchListener {
    fun onSearch(newText: String?)
    fun onCancel()
}
