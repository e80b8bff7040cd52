/*
 * Builds a bottom-anchored, full-width list dialog with a title, a close button on the left or
 * right, and a RecyclerView. Each setter stores its value in a field and also applies it to the
 * views if they are already inflated. initView then replays the stored values, so setters work
 * whether they are called before or after the view is created. newInstance shows the dialog at
 * once, so setters chained on its result may run in either order relative to inflation.
 */
package cn.ellevel.user.module.fragment.dialog

import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ellevel.user.R
import com.lib.dialog.custom.LDialog
import kotlinx.android.synthetic.main.dialog_sel_pay_type_list.*

class BottomListDialog : LDialog() {

    private var titleStr: String? = null
    // When true, img_right_close is shown and img_close is hidden. When false, the reverse
    // applies.
    private var isRightColse = false
    private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    init {
        widthRatio = 1.0f
        isFullScreen = true
        gravity = Gravity.BOTTOM
        isCanceledOnTouchOutside = true
        animationRes = R.style.LDialogBottomAnimation
        backgroundColorRes = R.color.color_p00_000000
    }

    @Override
    override fun initView(view: View) {
        img_close.setOnClickListener {
            dismiss()
        }

        img_right_close
            .setOnClickListener {
                dismiss()
            }

        // The layout manager is set before the stored adapter is replayed, because RecyclerView
        // lays out nothing without one.
        list_view.layoutManager = LinearLayoutManager(context)

        // Reapplies values stored before inflation. A title that was never set becomes empty.
        setTitle(titleStr ?: "")
        setIsRightClose(isRightColse)
        adapter?.let {
            setAdapter(it)
        }
    }

    @Override
    override fun layoutRes(): Int {
        return R.layout.dialog_sel_pay_type_list
    }

    fun setTitle(title: String): BottomListDialog {

        if (pay_title != null) {
            pay_title.text = title
        }
        this.titleStr = title
        return this
    }

    fun setIsRightClose(isRightClose: Boolean): BottomListDialog {

        // Only img_close is null-checked, since both buttons come from the same inflated layout.
        if (img_close != null) {
            img_close.visibility = if (isRightClose) View.GONE else View.VISIBLE
            img_right_close.visibility = if (isRightClose) View.VISIBLE else View.GONE
        }

        isRightColse = isRightClose
        return this
    }


    fun setAdapter(adapter: RecyclerView.Adapter<in RecyclerView.ViewHolder>): BottomListDialog {
        this.adapter = adapter
        if (list_view != null) {
            // Passing the same adapter again only refreshes its data. A different adapter replaces
            // the current one; for example, the replay in initView finds no adapter yet and sets
            // it.
            if(list_view.adapter != adapter) {
                list_view.adapter = adapter
            } else {
                adapter.notifyDataSetChanged()
            }
        }
        return this
    }

    companion object {
        fun newInstance(fragmentManager: FragmentManager): BottomListDialog {
            val dialog = BottomListDialog()
            dialog.show(fragmentManager)
            return dialog
        }
    }

}
