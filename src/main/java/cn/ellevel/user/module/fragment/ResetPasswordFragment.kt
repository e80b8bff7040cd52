/*
 * Lets the user set a new password for the phone number passed to newInstance. Both
 * FloatingLabelEditText fields report text and focus changes back to this fragment, tagged 1 for
 * the new password and 2 for the confirmation. After each edit, afterEditChanged checks the edited
 * field with Utils.isPasswordValid and stores the result in `isnewPass` or `issurePass`.
 * changeBtnStyle then makes the confirm button clickable only while both fields have text. Losing
 * focus or pressing confirm shows a format or mismatch message on the field's label. Once every
 * check passes, onClick sends the phone and password through FundApi under the global progress
 * dialog and closes the activity on success.
 */
package cn.ellevel.user.module.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.TextChangedWatcher

class ResetPasswordFragment : BaseFragment(), View.OnClickListener, FloatingLabelEditText.OnChangeEditTextListener, FloatingLabelEditText.OnEditFocusChangeListener {
    private val uniqueCode: String? get() = arguments?.getString("uniqueCode")
    private val mobile: String? get() = arguments?.getString("mobile")
    /**
     * True only while the last edit of the new-password field passed Utils.isPasswordValid; starts
     * false before any edit.
     */
    var isnewPass: Boolean = false
    /**
     * Same as isnewPass, for the confirmation field.
     */
    var issurePass: Boolean = false
    companion object {
        fun newInstance(phone:String?,uniqueCode:String?) : ResetPasswordFragment {
            val fragment =  ResetPasswordFragment()
            // The phone number is sent as the account in the reset request. Both are kept in the
            // arguments, so a fragment that the system recreates still has them.
            fragment.arguments = Bundle().apply {
                putString("uniqueCode", uniqueCode)
                putString("mobile", phone)
            }
            return fragment
        }
    }

    /**
     * 两个输入框都有内容时才启用确认按钮
     */
    private fun changeBtnStyle() {
       val newPass = requireView().findViewById<FloatingLabelEditText>(R.id.fll_newpass).text
        val surePass = requireView().findViewById<FloatingLabelEditText>(R.id.fll_surepass).text
        // The button is "enabled" by attaching this fragment as its click listener and "disabled"
        // by removing it, with the background switched to match; the button's enabled state itself
        // is never changed.
        if (!TextUtils.isEmpty(newPass) && !TextUtils.isEmpty(surePass)) {
            requireView().findViewById<Button>(R.id.btnsure).setBackgroundResource(R.drawable.selector_shape_btn_cca25d_cc9900_rad5dp)
            requireView().findViewById<Button>(R.id.btnsure).setOnClickListener(this)
        } else {
            requireView().findViewById<Button>(R.id.btnsure).setBackgroundResource(R.drawable.shape_btn_cccccc_rad5dp)
            requireView().findViewById<Button>(R.id.btnsure).setOnClickListener(null)
        }

    }

    override fun initView() {
        hideKeyboard()

        /////////////////START 修改密码////////////////////////
        // 标记：1 为新密码，2 为确认密码
        requireView().findViewById<FloatingLabelEditText>(R.id.fll_newpass).setOnChangeEditTextListener(this, 1)
        requireView().findViewById<FloatingLabelEditText>(R.id.fll_newpass).setOnEditFocusChangeListener(this, 1)
        requireView().findViewById<FloatingLabelEditText>(R.id.fll_surepass).setOnChangeEditTextListener(this, 2)
        requireView().findViewById<FloatingLabelEditText>(R.id.fll_surepass).setOnEditFocusChangeListener(this, 2)
        /////////////////END 修改密码////////////////////////


    }

    override fun onClick(v: View) {
        val newPass =requireView().findViewById<FloatingLabelEditText>(R.id.fll_newpass).text
        val surePass = requireView().findViewById<FloatingLabelEditText>(R.id.fll_surepass).text
        // Fast repeated taps are dropped before any check runs.
        if (Utils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.btnsure -> {
                // The first field that has text but failed its last check gets the format message
                // and stops the request; the second check runs only if the first passes.
                if (!TextUtils.isEmpty(newPass) && !isnewPass) {
                    requireView().findViewById<FloatingLabelEditText>(R.id.fll_newpass).changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                    return
                }
                if (!TextUtils.isEmpty(surePass) && !issurePass) {
                    requireView().findViewById<FloatingLabelEditText>(R.id.fll_surepass).changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                    return
                }
                // Example: new password "abc123" and confirmation "abc124" show the mismatch
                // message and send nothing.
                if (newPass != surePass) {
                    requireView().findViewById<FloatingLabelEditText>(R.id.fll_surepass).changeLabelTextStyleWithAnima("两次输入密码不一致")
                    return
                }
                // At this point the confirmation equals the new password, so sending it sends the
                // chosen password; `mobile` is the phone passed to newInstance.
                requestNewPassWord(mobile,surePass!!)
            }
        }
    }
    private fun requestNewPassWord(phone: String?, password: String){
        // The fragment must be attached to a BaseActivity here, because the cast with `!!` throws
        // otherwise.
        FundApi.ApiService.resetPassword(
                phone,
                password
        ).setGlobalProgressDialog((activity as BaseActivity?)!!).subscribe({
            // On success the hosting activity is closed, so the user leaves this screen.
            activity?.finish()
        }, {
            // On error, a toast is shown only when the error carries a message.
            it.message?.let { it1 ->
                ToastUtil.showToast(activity,
                        it1
                )
            }
        })
    }
    override fun afterEditChanged(flag: Int, s: Editable?, type: TextChangedWatcher.InputType?) {
       var newPass = requireView().findViewById<FloatingLabelEditText>(R.id.fll_newpass).text
        val sureP = requireView().findViewById<FloatingLabelEditText>(R.id.fll_surepass).text
        // Only the field named by `flag` is re-checked; the other field's result keeps its last
        // value. Example: editing field 1 to "abc" sets isnewPass false and leaves issurePass as
        // it was.
        if (flag == 1) {
            if (!Utils.isPasswordValid(newPass)) {
                isnewPass = false
                // changeBtnStyle runs on every path, including the early returns, so the button
                // always follows the current texts.
                changeBtnStyle()
                return
            }
            isnewPass = true
        }
        if (flag == 2) {
            if (!Utils.isPasswordValid(sureP)) {
                issurePass = false
                changeBtnStyle()
                return
            }
            issurePass = true
        }
        changeBtnStyle()
    }

    /**
     * Only the after-change callback does any work.
     */
    override fun onEditChange(flag: Int, txt: String?, index: Int, type: TextChangedWatcher.InputType?) {
    }

    override fun beforeEditChange(flag: Int, s: CharSequence?, start: Int, count: Int, after: Int, type: TextChangedWatcher.InputType?) {

    }

    override fun onEditFocusChange(mark: Int, hasFocus: Boolean) {
        val newPass = requireView().findViewById<FloatingLabelEditText>(R.id.fll_newpass).text
        val surePass = requireView().findViewById<FloatingLabelEditText>(R.id.fll_surepass).text
        when (mark) {
            // Checks run only when a field loses focus, not when it gains it.
            1 -> if (!hasFocus) {
                if (!TextUtils.isEmpty(newPass) && !isnewPass) {
                    requireView().findViewById<FloatingLabelEditText>(R.id.fll_newpass).changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                }
            }
            2 -> if (!hasFocus) {
                if (!TextUtils.isEmpty(surePass) && !issurePass ) {
                    // A confirmation that failed its check and differs from a valid new password
                    // gets the mismatch message. If it equals the new password, or the new
                    // password is itself invalid, it gets the format message instead.
                    if (isnewPass && surePass !=newPass) {
                        requireView().findViewById<FloatingLabelEditText>(R.id.fll_surepass).changeLabelTextStyleWithAnima("两次密码不一致")
                    } else {
                        requireView().findViewById<FloatingLabelEditText>(R.id.fll_surepass).changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                    }
                }
            }
        }
    }

    override fun layout(): Int {
        return R.layout.fragment_resetpassword
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
