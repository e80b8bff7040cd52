/*
 * Holds the tag items for a FlowLayout, built from a list, an array or a list capped at a maximum
 * length, and leaves subclasses to build one View per position. Selection is a set of pre-checked
 * positions: setSelectedList replaces the whole set, then fires the registered change listener.
 * The default checked position lives in the companion object, so every adapter instance shares one
 * value.
 */
package cn.ellevel.user.widget.tagflowlayout

import android.view.View
import java.util.Arrays

abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        fun onChanged()
    }

    private var tagDatas: List<T>?
    val preCheckedList: HashSet<Int> = HashSet()
    private var onDataChangedListener: OnDataChangedListener? = null

    /*
     * 初始化用户传入的数据源
     * @param datas
     */
    constructor(datas: List<T>?) {
        tagDatas = datas
    }

    /*
     * 初始化用户传入的数据源
     * @param datas
     */
    constructor(datas: Array<T>) {

        tagDatas = ArrayList(Arrays.asList(*datas))
    }


    /*
     * 动态控制最大长度
     * @param datas
     */
    constructor(datas: List<T>, maxLength: Int) {
        // A maxLength of -1 keeps the whole list.
        if (maxLength == -1) {
            tagDatas = datas
        } else {
            val subdatas = mutableListOf<T>()
            // Copies at most maxLength items, so maxLength 3 with 5 items keeps the first three,
            // while with 2 items the loop breaks after copying both; any negative value other than
            // -1 gives an empty list.
            for (i in 0 until maxLength) {
                //如果最大允许长度大于用户传入的数据，那么采用
                if (i >= datas.size) {
                    break
                } else {
                    subdatas.add(datas[i])
                }
            }
            tagDatas = subdatas
        }
    }

    companion object {
        private var defaultCheckedPosition = -1

        /**
         * 设置默认选中的位置
         *
         * @param position
         */
        fun setDefaultCheckedPosition(position: Int) {
            defaultCheckedPosition = position
        }

        fun getDefaultCheckedPosition(): Int {
            return defaultCheckedPosition
        }
    }


    val count: Int
        get() {
            // A null data source counts as zero items.
            return tagDatas?.size ?: 0
        }


    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View?


    fun getItem(position: Int): T {
        return tagDatas!![position]
    }

    fun setSelected(position: Int, t: T): Boolean {
        return false
    }

    fun setOnDataChangedListener(listener: OnDataChangedListener?) {
        onDataChangedListener = listener
    }


    fun notifyDataChanged() {
        // With no listener registered, nothing is notified; setSelectedList also goes through here.
        onDataChangedListener?.onChanged()
    }

    fun setSelectedList(vararg poses: Int) {
        val set = HashSet<Int>()
        // Duplicate positions collapse into one entry.
        for (pos in poses) {
            set.add(pos)
        }
        setSelectedList(set)
    }

    fun setSelectedList(set: Set<Int>?) {
        preCheckedList.clear()
        if (set != null)
            preCheckedList.addAll(set)
        notifyDataChanged()
    }
}
