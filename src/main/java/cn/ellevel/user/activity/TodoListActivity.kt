/*
 * Lists the to-do entries carried in the MineAssetInfo extra and lets the user stop or continue
 * each one after entering a payment password. Both click callbacks record the chosen entry and
 * open the password dialog. The dialog's callback sends submitTodo, and on success the entry is
 * removed from the local list and updateList redraws the screen. Failures show the error message
 * as a toast when there is one.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.MineAssetInfo
import cn.ellevel.user.entity.ToDoEntity
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.inteface.ToDoListClickListener
import cn.ellevel.user.module.adapter.TodoListAdatper
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_todo_list.*

class TodoListActivity : BaseActivity(), ToDoListClickListener {

    private var todoListAdapter: TodoListAdatper? = null
    // A mutable copy of the intent's to-do list, so entries can be removed after each successful
    // submission. It is null when the extra or its list is absent.
    private var toDoEntityList: MutableList<ToDoEntity>? = null
    // The success handler removes the entry this held when the request was submitted.
    private var selectToDo: ToDoEntity? = null

    override fun initIntentData(intent: Intent?) {
        val mineAssetInfo = this.intent.getSerializableExtra(EXTRA_MINE_ASSET_INFO) as MineAssetInfo?
        toDoEntityList = mineAssetInfo?.todoList?.toMutableList()
    }

    override fun layout() =R.layout.activity_todo_list

    override fun initView() {

        setStatusBarLightMode(true)

        recyclerview.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerview.setLayoutManager(layoutManager)
        todoListAdapter = TodoListAdatper(this)
        recyclerview.setAdapter(todoListAdapter)
        todoListAdapter!!.setHasMoreDataAndFooter(false, false)
        updateList()
    }

    // Shows the empty placeholder instead of the list when the list is null or empty, for example
    // after the last entry has been removed.
    private fun updateList() {
        if (toDoEntityList != null && toDoEntityList!!.size > 0) {
            recyclerview.visibility = View.VISIBLE
            rl_empty.visibility = View.GONE
            todoListAdapter!!.list.clear()
            todoListAdapter!!.appendToList(toDoEntityList)
            todoListAdapter!!.notifyDataSetChanged()
        } else {
            recyclerview.visibility = View.GONE
            rl_empty.visibility = View.VISIBLE
        }
    }

    override fun cancelClick(toDoEntity: ToDoEntity?) {
        selectToDo = toDoEntity
        val todoSerialNo = toDoEntity?.no?:""
        // cancelClick sends doType "1" and confirmClick sends "0". A null entry or number sends an
        // empty serial.
        inputPassword("确认终止",todoSerialNo,"1")
    }

    override fun confirmClick(toDoEntity: ToDoEntity?) {
        selectToDo = toDoEntity
        val todoSerialNo = toDoEntity?.no?:""
        inputPassword("确认继续",todoSerialNo,"0")
    }

    private fun inputPassword(title:String,todoSerialNo:String,doType:String){
        // submitRequest runs only from the dialog's callback, so nothing is sent until the dialog
        // hands back a password.
        PayInputPasswordFragment.newInstance(title, "") { password ->
            submitRequest(todoSerialNo,doType,password!!)
        }.show(supportFragmentManager, null)
    }

    private fun submitRequest(todoSerialNo:String,doType:String,password:String){
        // Copied here because a later click can overwrite selectToDo before this response arrives.
        val submittedToDo = selectToDo
        FundApi.apiService.submitTodo(todoSerialNo, doType, password)
                .subscribe(Consumer<BaseRespOrigin<Any>> { baseRespOrigin ->
                    this.toDoEntityList!!.remove(submittedToDo)
                    updateList()
                }, Consumer<Throwable> {
                    // An error with no message shows nothing.
                    if (!StringUtil.isEmpty(it.message)){
                        ToastUtil.showToast(this@TodoListActivity, it.message)
                    }
                })
    }

    companion object {
        const val EXTRA_MINE_ASSET_INFO = "mineAssetInfo"
    }

}
