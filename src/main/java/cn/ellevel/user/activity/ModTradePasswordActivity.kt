/*
 * A screen for changing a six-digit trade password through three floating-label fields: old, new
 * and confirm. Each field reports edits and focus changes back to this activity with an index.
 * After every edit, afterEditChanged re-checks that field with Utils.isSixDigits, stores the
 * result in a flag and calls changeBtnStyle to enable or disable the confirm button. Focus loss
 * and button clicks read those flags to show inline label errors. A click that passes every check
 * sends the old and confirm passwords to FundApi, and the screen closes on success.
 */
package cn.ellevel.user.activity

import android.text.Editable
import android.text.TextUtils
import android.view.View

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.TextChangedWatcher

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_moditradepassw.*

/**
 * Description: 修改交易密码
 */
class ModTradePasswordActivity : BaseActivity() ,View.OnClickListener,
        FloatingLabelEditText.OnChangeEditTextListener,FloatingLabelEditText.OnEditFocusChangeListener{

    // Each flag records whether its field's text passed the six-digit check at its last edit. All
    // three start false, and only afterEditChanged sets them.
    var isoldPass = false
    var isnewPass = false
    var issurePass = false

    var passWordEdit: TextChangedWatcher? = null

    override fun layout(): Int {
        return R.layout.activity_moditradepassw
    }

    override fun initView() {
        setStatusBarLightMode(true)
        // The second argument is the index handed back to afterEditChanged and onEditFocusChange
        // to tell the fields apart: 1 is old, 2 is new and 3 is confirm.
        fll_oldpass.setOnChangeEditTextListener(this,1)
        fll_oldpass.setOnEditFocusChangeListener(this,1)
        fll_newpass.setOnChangeEditTextListener(this,2)
        fll_newpass.setOnEditFocusChangeListener(this,2)
        fll_surepass.setOnChangeEditTextListener(this,3)
        fll_surepass.setOnEditFocusChangeListener(this,3)
    }

    //点击确定按钮
    override fun onClick(v: View) {

        var oldpasswrod = fll_oldpass.text
        var newpass = fll_newpass.text
        var surepass = fll_surepass.text

        when (v.id) {
            // The checks run in this order and stop at the first failure, so one click shows at
            // most one label error. For example, old "123456", new "654321" and confirm "654320"
            // pass all three format checks and fall through to the mismatch branch.
            R.id.btnsure -> if (!TextUtils.isEmpty(oldpasswrod) && !isoldPass) {
                //提示原密码不正确
                fll_oldpass.changeLabelTextStyleWithAnima("原密码不正确")
            } else if (!TextUtils.isEmpty(newpass) && !isnewPass) {
                //提示新密码必须为6位数字
                fll_newpass.changeLabelTextStyleWithAnima("密码须为6位数字")
            } else if (!TextUtils.isEmpty(surepass) && !issurePass) {
                //提示新密码为6位数字
                fll_surepass.changeLabelTextStyleWithAnima("密码须为6位数字")
            } else if (newpass != surepass) {//两次密码不一致
                fll_surepass.changeLabelTextStyleWithAnima("两次交易密码不一致")
            } else {//修改密码
                //请求修改密码
                requestTradePassWord(oldpasswrod!!, surepass!!)

            }
        }
    }
    private fun requestTradePassWord(oldpass: String, newpass: String) {
        // The first consumer handles a successful response; the second receives any error from the
        // request.
        FundApi.updateTradePassword(oldpass, newpass).setGlobalProgressDialog(this)
                .subscribe(object : Consumer<BaseRespOrigin<Any>> {
                    override fun accept(response: BaseRespOrigin<Any>) {
                        ToastUtil.showToast("修改密码成功")
                        finish()


                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable) {
                        // API error code "-1008" gets a titled alert dialog. Any other error shows
                        // its message in a plain dialog, and nothing is shown when the message is
                        // null.
                        if (t is ApiException && t.apiCode == "-1008"){
                            ToastUtil.showAlertDialog(this@ModTradePasswordActivity,"温馨提示",t.message)
                        }else{
                            t.message?.let {
                                ToastUtil.showDialog(this@ModTradePasswordActivity,
                                        it
                                )
                            }
                        }
                    }
                })
    }


    /**
     * 统一判断按钮显示状态
     */
    private fun changeBtnStyle() {
        var oldpasswrod = fll_oldpass.text
        var newpass = fll_newpass.text
        var surepass = fll_surepass.text
        // Only emptiness is tested here, not the format. The button gets the active background and
        // this activity as its click listener once all three fields hold text. Otherwise the
        // listener is removed, so taps do nothing.
        if (!TextUtils.isEmpty(oldpasswrod) && !TextUtils.isEmpty(newpass) && !TextUtils.isEmpty(surepass)) {
            //点击
            btnsure.setBackgroundResource(R.drawable.selector_shape_btn_cca25d_cc9900_rad5dp)
            btnsure.setOnClickListener(this)
        } else {
            btnsure.setBackgroundResource(R.drawable.shape_btn_cccccc_rad5dp)
            btnsure.setOnClickListener(null)
        }
    }

    // Left empty because validation happens in afterEditChanged.
    override fun onEditChange(flag: Int, txt: String?, index: Int, type: TextChangedWatcher.InputType?) {

    }

    override fun beforeEditChange(flag: Int, s: CharSequence?, start: Int, count: Int, after: Int, type: TextChangedWatcher.InputType?) {

    }

    override fun afterEditChanged(index: Int, editable: Editable?, inputType: TextChangedWatcher.InputType?) {
        val oldPass = fll_oldpass.text
        val newPass = fll_newpass.text
        val surePass = fll_surepass.text
        // Only the edited field is re-validated, and the other flags keep their earlier values.
        // The early returns update the button just as the final call would. Typing "12345" into
        // field 2 sets isnewPass to false.
        if (index == 1) {
            if (Utils.isSixDigits(oldPass)) {
                isoldPass = true
            } else {
                isoldPass = false
                changeBtnStyle()
                return
            }
        }
        if (index == 2) {
            if (Utils.isSixDigits(newPass)) {
                isnewPass = true
            } else {
                isnewPass = false
                changeBtnStyle()
                return
            }
        }
        if (index == 3) {
            if (Utils.isSixDigits(surePass)) {
                issurePass = true
            } else {
                issurePass = false
                changeBtnStyle()
                return
            }
        }
        changeBtnStyle()
    }

    override fun onEditFocusChange(index: Int, hasFocus: Boolean) {
        val oldPass = fll_oldpass.text
        val newPass = fll_newpass.text
        val surePass = fll_surepass.text

        // An error appears only when a non-empty field loses focus while its flag is false.
        when (index) {
            1 //处理密码是否正确
            -> if (!hasFocus && !TextUtils.isEmpty(oldPass)) {
                if (!isoldPass) {
                    fll_oldpass.changeLabelTextStyleWithAnima("原密码不正确")
                }
            }
            //处理密码是否正确
            2 -> if (!hasFocus && !TextUtils.isEmpty(newPass)) {
                if (!isnewPass) {
                    //请输入6位数字
                    fll_newpass.changeLabelTextStyleWithAnima("密码须为6位数字")
                }
            }
            //处理密码是否正确
            3 -> if (!hasFocus && !TextUtils.isEmpty(surePass)) {
                if (!issurePass) {
                    // This branch is reached only when the confirm text failed the six-digit
                    // check. The mismatch message wins when the new password is valid and differs
                    // from the confirm text: new "123456" with confirm "12345" shows the mismatch
                    // message rather than the format one.
                    if (isnewPass && surePass != newPass) {
                        //两次密码不一致
                        fll_surepass.changeLabelTextStyleWithAnima("两次密码不一致")
                        return
                    } else {
                        fll_surepass.changeLabelTextStyleWithAnima("密码须为6位数字")
                    }
                }
            }
            else -> {
            }
        }
    }

}
