/*
 * Callback given a to-do entity when one is added or deleted.
 */
package cn.ellevel.user.callback

import cn.ellevel.user.entity.ToDoEntity

interface ToDoListener {
    fun onItemAdded(toDo: ToDoEntity?)
    fun onItemDeleted(toDo: ToDoEntity?)
}
