/*
 * Contract for a positional item list with insert, append, removal and size.
 */
package cn.ellevel.user.callback

interface ItemList<T> {
    var items: List<T>?
    fun add(position: Int, item: T)
    fun addAll(items: List<T>?)
    fun remove(position: Int)
    val size: Int
}
