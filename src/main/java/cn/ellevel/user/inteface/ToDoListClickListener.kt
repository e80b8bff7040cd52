package cn.ellevel.user.inteface

import cn.ellevel.user.entity.ToDoEntity

/**
 * The two buttons of a to-do row.
 */
interface ToDoListClickListener {
    fun cancelClick(toDoEntity: ToDoEntity?)
    fun confirmClick(toDoEntity: ToDoEntity?)
}
