/*
 * Shows a full-width bottom picker with a title above a PickerScrollView list, and reports the
 * chosen item when the confirm button is tapped. bindData stores its arguments in fields and
 * applies them to the views only if they already exist. initView replays whatever was stored, so
 * data bound before showing is not lost. Cancel and confirm both dismiss, but only confirm calls
 * the finish listener.
 */
package cn.ellevel.user.module.fragment.dialog

import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import cn.ellevel.user.R
import cn.ellevel.user.entity.Pickers
import cn.ellevel.user.widget.PickerScrollView
import com.lib.dialog.custom.LDialog
import kotlinx.android.synthetic.main.view_pickerscroll_layout.*

class PickerViewDateDialog : LDialog() {

    // Kept so initView can apply values passed to bindData before the view existed.
    private var titleStr: String? = null
    private var dateList: List<Pickers>? = null
    // Index handed to pickerView.setSelected. It defaults to 0 when bindData was never called.
    private var position : Int = 0
    private var selectListener: PickerScrollView.onSelectListener? = null
    private var onFinishListener: ((picker: Pickers?)->Unit)? = null

    companion object {

        /**
         * 创建对话框, 并传入fragment管理器
         */
        fun newInstance(fragmentManager: FragmentManager):  PickerViewDateDialog{
            return  PickerViewDateDialog().apply {
                setFragmentManager(fragmentManager)
            }
        }
    }

    override fun layoutRes(): Int  = R.layout.view_pickerscroll_layout

    // Layout options are set at construction, before any view is inflated.
    init {
        setWidthScale(1f)
        isFullScreen = true
        setGravity(Gravity.BOTTOM)
        setOutCancel(true)
        setAnimationStyle(R.style.LDialogBottomAnimation)
        setBackgroundColorRes(R.color.color_p00_000000)
    }

    override fun initView(view: View) {

        cancel.setOnClickListener{
            dismiss()
        }

        finish.setOnClickListener{
            // selectedData is nullable, so the listener may get null, for example when no list was
            // bound.
            onFinishListener?.invoke(pickerView.selectedData)
            dismiss()
        }

        // Re-applies whatever an earlier bindData call stored, so bindData may be called before or
        // after the dialog is shown.
        bindData(titleStr, dateList, position, selectListener)
    }

    fun bindData(title : String?, dataList: List<Pickers>?, position: Int, selectListener: PickerScrollView.onSelectListener?) : PickerViewDateDialog{
        this.titleStr = title
        this.dateList = dataList
        this.position = position
        this.selectListener = selectListener

        // 视图尚未创建时只保存数据, 由initView再绑定
        if (pay_title != null) {
            pay_title.text = titleStr
            // A null list leaves the picker's current data as it is, while the selection and
            // listener below are still applied. A non-null list is turned into a MutableList
            // first, then handed to setData.
            dateList?.toMutableList()?.let{
                pickerView.setData(it)
            }
            pickerView.setSelected(position)
            pickerView.setOnSelectListener(selectListener)

        }
        return this
    }

    // Returns this so it can be chained after newInstance and bindData.
    fun setOnFinishListener(listener:(picker: Pickers?)->Unit):  PickerViewDateDialog {
        onFinishListener = listener
        return this
    }

}
