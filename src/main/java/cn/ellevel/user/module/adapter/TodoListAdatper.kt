package cn.ellevel.user.module.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.ellevel.user.R
import cn.ellevel.user.entity.ToDoEntity
import cn.ellevel.user.inteface.ToDoListClickListener

class TodoListAdatper(private val toDoListClickListener: ToDoListClickListener?) : BaseLoadMoreRecyclerAdapter<ToDoEntity,
        TodoListAdatper.ViewHolder>(), View.OnClickListener {
    /**
     * Passes straight to the base class, so the base class decides which view types reach
     * onCreateItemViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var msgView: TextView? = null
        private var confirmView: TextView? = null
        private var cancelView: TextView? = null

        init {
            msgView = view.findViewById(R.id.msgView)
            confirmView = view.findViewById(R.id.tv_confirm)
            cancelView = view.findViewById(R.id.tv_cancel)
        }

        fun getCancelView(): TextView? {
            return cancelView
        }

        fun getConfirmView(): TextView? {
            return confirmView
        }

        fun getMsgView(): TextView? {
            return msgView
        }

        fun setCancelView(cancelView: TextView?) {
            this.cancelView = cancelView
        }

        fun setConfirmView(confirmView: TextView?) {
            this.confirmView = confirmView
        }

        fun setMsgView(msgView: TextView?) {
            this.msgView = msgView
        }
    }

    override fun onClick(v: View) {
        val viewId = v.id
        when (viewId) {
            R.id.item_view -> {
                val position = v.tag as Int
                // The data argument is always null, so the listener gets only the view and the
                // position.
                itemClickListener?.invoke(v, null, position)
            }
        }
    }

    /**
     * 只为viewType 0创建条目布局，其余返回null
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder? {
        var viewHolder: ViewHolder? = null
        when (viewType) {
            0 -> {
                val view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .item_todo_list, parent, false)
                // The adapter itself handles the tap, and onClick acts only when the clicked
                // view's id is R.id.item_view.
                view.setOnClickListener(this)
                viewHolder = ViewHolder(view)
            }
        }
        return viewHolder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 正常数据bind
        if (holder is TodoListAdatper.ViewHolder) {
            // The entity and all three views are force-unwrapped below, so a null item or a layout
            // without one of the ids throws.
            val entity: ToDoEntity? = getItem(position)

            // onClick reads this tag, and rebinding a recycled holder overwrites it with the new
            // position.
            holder.itemView.tag = position

            holder.getMsgView()!!.text = entity!!.msg

            // Listeners are replaced on every bind, so a recycled row reports the entity it
            // currently shows.
            holder.getCancelView()!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    toDoListClickListener?.cancelClick(entity)
                }

            })

            holder.getConfirmView()!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    toDoListClickListener?.confirmClick(entity)
                }
            })

        }
    }

    /**
     * Stays null until setOnItemClickListener is called, and until then row taps do nothing.
     */
    private var itemClickListener: ((View?, Any?, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View?, Any?, Int) -> Unit) {
        itemClickListener = listener
    }
}
