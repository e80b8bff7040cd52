/*
 * Lets the user change the login password through three floating-label fields: old, new and
 * confirmation. Each field reports edits and focus changes back here with a flag from 1 to 3.
 * Edits run Utils.isValidPassword on that field and store the result in the matching Boolean, then
 * refresh the confirm button. The button takes clicks only while all three fields hold text. A
 * click runs the checks in order and, if every check passes, calls FundApi.modifyLoginPassword.
 */
package cn.ellevel.user.activity

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.TextChangedWatcher
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_modiloginpassw.*

/**
 * 修改登录密码页面
 */
class ModLoginPasswordActivity :BaseActivity(),View.OnClickListener ,
        FloatingLabelEditText.OnChangeEditTextListener,FloatingLabelEditText.OnEditFocusChangeListener{

    // The second argument (1 old, 2 new, 3 confirmation) is the flag or mark each callback
    // receives, so one listener can tell the fields apart.
    override fun initView() {
        setStatusBarLightMode(true)
        fll_oldpass.setOnChangeEditTextListener(this,1)
        fll_oldpass.setOnEditFocusChangeListener(this,1)
        fll_newpass.setOnChangeEditTextListener(this,2)
        fll_newpass.setOnEditFocusChangeListener(this,2)
        fll_surepass.setOnChangeEditTextListener(this,3)
        fll_surepass.setOnEditFocusChangeListener(this,3)




    }

    override fun layout(): Int = R.layout.fragment_modiloginpassw

    // Only afterEditChanged sets these; each stays false until its field has been edited to a
    // value that passes Utils.isValidPassword.
    var isoldPass: Boolean = false
    var isnewPass: Boolean = false
    var issurePass: Boolean = false

    // If any field is empty, the button turns grey and its click listener is removed, so onClick
    // cannot fire. For example, with old and new filled but confirmation empty, taps do nothing.
    private fun changeBtnStyle() {
        val oldPass = fll_oldpass.text
        val newPass = fll_newpass.text
        val surePass = fll_surepass.text
        if (TextUtils.isEmpty(oldPass)||TextUtils.isEmpty(newPass)||TextUtils.isEmpty(surePass)){
            btnsure.setBackgroundResource(R.drawable.shape_btn_cccccc_rad5dp)
            btnsure.setOnClickListener(null)
        }else {
            btnsure.setBackgroundResource(R.drawable.selector_shape_btn_cca25d_cc9900_rad5dp)
            btnsure.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        val oldPass = fll_oldpass.text
        val newPass = fll_newpass.text
        val surePass = fll_surepass.text

        when (v.id) {
            R.id.btnsure -> {
                // Only the first failing check shows a label message; the request is sent only
                // when none fail. The "original password incorrect" text comes from the local
                // format check alone.
                if(!TextUtils.isEmpty(oldPass)&&!isoldPass){
                    fll_oldpass.changeLabelTextStyleWithAnima("原密码不正确")
                }else if(!TextUtils.isEmpty(newPass)&&!isnewPass){
                    fll_newpass.changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                }else if(!TextUtils.isEmpty(surePass)&&!issurePass){
                    fll_surepass.changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                }else if(newPass!=surePass){
                    fll_surepass.changeLabelTextStyleWithAnima("两次输入密码不一致")
                }else{
                    // The confirmation value is sent as the new password; at this point it equals
                    // newPass.
                    requestModisPassWord(oldPass!!,surePass!!)
                }
            }

        }
    }
    //修改登录密码
    private fun requestModisPassWord(oldPass:String,surePass:String){
        // The progress dialog wraps the request. Success shows a toast and closes the screen. An
        // error shows its message only if the message is non-null.
        FundApi.ApiService
                .modifyLoginPassword(oldpass= oldPass,newpass = surePass)
                .setGlobalProgressDialog(this).subscribe(Consumer {
                    ToastUtil.showToast("修改密码成功")
                    finish()
                }, Consumer { it.message?.let { it1 -> ToastUtil.showToast(this, it1) } })
    }

    // Only the edited field's flag changes. An invalid value refreshes the button and returns
    // early; a valid one falls through to the same refresh at the end.
    override fun afterEditChanged(flag: Int, s: Editable?, type: TextChangedWatcher.InputType?) {
        val oldPass = fll_oldpass.text
        val newPass = fll_newpass.text
        val surePass = fll_surepass.text
        if(flag==1) {
            if (!Utils.isValidPassword(oldPass)) {
                isoldPass = false
                changeBtnStyle()
                return
            }else{
                isoldPass = true
            }
        }
        if(flag==2) {
            if (!Utils.isValidPassword(newPass)) {
                isnewPass = false
                changeBtnStyle()
                return
            }else{
                isnewPass = true
            }
        }
        if(flag==3) {
            if (!Utils.isValidPassword(surePass)) {
                issurePass = false
                changeBtnStyle()
                return
            }else{
                issurePass = true
            }
        }
        changeBtnStyle()

    }





    override fun beforeEditChange(flag: Int, s: CharSequence?, start: Int, count: Int, after: Int, type: TextChangedWatcher.InputType?) {
    }

    override fun onEditChange(flag: Int, txt: String?, index: Int, type: TextChangedWatcher.InputType?) {
    }
    // Messages appear only when a field loses focus while it holds text that failed validation.
    override fun onEditFocusChange(mark: Int, hasFocus: Boolean) {
        val oldPass = fll_oldpass.text
        val newPass = fll_newpass.text
        val surePass = fll_surepass.text

        when (mark) {
            1 -> {
                if (!hasFocus&&!TextUtils.isEmpty(oldPass)&&!isoldPass){
                    fll_oldpass.changeLabelTextStyleWithAnima("原密码不正确")
                }

            }
            2 -> {
                if (!hasFocus&&!TextUtils.isEmpty(newPass)&&!isnewPass){
                    fll_newpass.changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                }
            }
            3 -> {
                if (!hasFocus&&!TextUtils.isEmpty(surePass) &&!issurePass) {
                    // The mismatch message needs a valid new password and a confirmation that
                    // differs. For example, new "abc123" and confirmation "abc12" shows "两次密码不一致".
                    // Otherwise the format message is shown.
                    if(isnewPass) {
                        if (surePass != newPass) {
                            fll_surepass.changeLabelTextStyleWithAnima("两次密码不一致")
                            return
                        }
                    }
                        fll_surepass.changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")

                }
            }
        }
    }

    }
