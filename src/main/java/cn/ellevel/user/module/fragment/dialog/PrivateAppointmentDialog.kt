/*
 * Runs an appointment form dialog with two panels: a name and phone input form, and a success
 * message. Closing it by touching outside is turned off. Setters store their values and push them
 * into the views only if those exist, and initView applies the stored values. The confirm button
 * passes the current field texts to OnClickCallback without dismissing, so the dialog stays open
 * until the caller calls setErrorTips or showSucceed, or the user closes it.
 */
package cn.ellevel.user.module.fragment.dialog

import android.view.View
import cn.ellevel.user.R
import com.lib.dialog.custom.LDialog
import kotlinx.android.synthetic.main.dialog_layout_private_appointment.*

class PrivateAppointmentDialog : LDialog() {

    private var titleName: String? = null
    private var nameStr: String?= null
    private var phoneStr: String?= null
    private var onCallback:OnClickCallback? = null

    override fun layoutRes(): Int  = R.layout.dialog_layout_private_appointment

    init {
        setWidth(296f)
        setBackgroundColorRes(R.color.color_p00_000000)
        setDialogStyle(0, R.style.Translucent_NoTitle)
        setOutCancel(false)
    }

    // tvTips is used without a null check, so call this only after the view has been created.
    fun setErrorTips(tipsStr :String){
        tvTips.text = tipsStr
    }

    fun setName(nameStr:String?){
        this.nameStr = nameStr
        edtName?.let {
            it.setText(nameStr)
        }
    }

    fun setPhone(phoneStr:String?){
        this.phoneStr = phoneStr
        edtPhone?.let {
            it.setText(phoneStr)
        }
    }

    fun setTitleName(nameStr:String?){
        titleName= nameStr
        tv_title?.let {
            // A null titleName is rendered by the string template as the text "null".
            it.text = "预约$titleName"
        }
        cussess_name?.let {
            it.text = "$titleName\n预约成功！"
        }

    }


    override fun initView(view: View) {
        tv_title.text = "预约$titleName"
        cussess_name.text = "$titleName\n预约成功！"
        img_close.setOnClickListener{
            dismiss()
        }
        btn_ok.setOnClickListener{
            dismiss()
        }
        pos_btn.setOnClickListener{
            // The raw, untrimmed field texts are passed on, and an empty field yields "".
            onCallback?.onConfirm(edtName.text.toString(),edtPhone.text.toString())
        }
        // Every time the view is created, the tips are cleared and the input panel is shown again
        // in place of the success panel.
        initStatus()
    }

    fun initStatus(){
        edtName.setText(nameStr)
        edtPhone.setText(phoneStr)
        tvTips.text = ""
        container_input.visibility = View.VISIBLE
        container_success.visibility = View.GONE
    }

    fun showSucceed(){
        container_input.visibility = View.GONE
        container_success.visibility = View.VISIBLE
    }

    fun setOnClickCallback(onClickCallback: OnClickCallback) {
        this.onCallback = onClickCallback
    }

    interface OnClickCallback{
        fun onConfirm(name: String, phone:String)
    }

}
