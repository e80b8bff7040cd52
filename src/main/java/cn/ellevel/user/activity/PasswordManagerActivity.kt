/*
 * Lets the user open screens to change the login password, change or reset the trade password, and
 * turn the gesture lock on or off. Row taps go to onClick. The trade-password rows open their
 * screens only when Utils.isOpenAccount() is true; otherwise they show a dialog offering to open
 * an account. Flipping the gesture switch opens a login-check dialog. Its views arrive through
 * translateView, which saves the dialog's label in dialogFlag, and onClick reads that flag when OK
 * or Cancel is tapped. The gesture state lives in AppPreferences, and the switch is set back
 * without firing its listener whenever a change is not confirmed.
 */
package cn.ellevel.user.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.StyleFreedomDialog
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.CommonStyleDialog
import cn.ellevel.user.widget.materialedittext.MaterialEditText
import cn.ellevel.user.widget.switchButtonView.SwitchButton
import java.util.Timer
import java.util.TimerTask

/**
 * 密码管理
 */
class PasswordManagerActivity : BaseActivity(), View.OnClickListener,
    CommonStyleDialog.CommonDialogListener {

    /**
     * Layout resource for this screen, handed to BaseActivity.
     */
    override fun layout(): Int {
        return R.layout.activity_password_manager
    }

    private var tvCancelMe: TextView? = null
    private var tvOpen: TextView? = null
    private var checkEt: MaterialEditText? = null
    private var tvCancel: TextView? = null
    private var tvOk: TextView? = null
    /**
     * Label of the login-check dialog last bound in translateView: 1 for the gesture switch and 2
     * for the sixth row. OK and Cancel act beyond dismissing only when it is 1.
     */
    private var dialogFlag = 0
    /**
     * Shared timer whose tasks ask for the keyboard for the check dialog's input field after a
     * delay.
     */
    var timer = Timer()

    /**
     * 开户弹框
     */
    private fun showOpenAccountDialog() {
        // Both buttons of the open-account dialog route back to this activity's onClick. There
        // tv_open leads to card binding and tv_cance_me just closes the dialog.
        StyleFreedomDialog.getInstance()?.showDialog(this, R.layout.me_openaccount,
            { view, _ ->
                tvCancelMe = view?.findViewById<TextView>(R.id.tv_cance_me)
                tvOpen = view?.findViewById<TextView>(R.id.tv_open)
                tvCancelMe!!.setOnClickListener(this@PasswordManagerActivity)
                tvOpen!!.setOnClickListener(this@PasswordManagerActivity)

            }, R.style.dialogAssTip, 0, true, true, 1)
    }

    override fun initView() {
        setStatusBarLightMode(true)
        findViewById<RelativeLayout>(R.id.rl_one).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_two).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_three).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_six).setOnClickListener(this)
        // The switch starts from the stored preference, set without firing any listener. The lower
        // section is shown only when a gesture password is set.
        if (AppPreferences.getIsGesturePasswordSet()) {
            findViewById<SwitchButton>(R.id.toggle).setCheckedImmediatelyNoEvent(true)
            findViewById<LinearLayout>(R.id.ll_bottom).setVisibility(View.VISIBLE)
        }
        findViewById<SwitchButton>(R.id.toggle).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            // Any flip, on or off, asks for the login password first. The switch already shows the
            // new state, so a cancel or a failed login must set it back.
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                showCheckLoginDialog(1)
            }
        })
        // Trace hiding is stored directly, with no password check.
        findViewById<SwitchButton>(R.id.toggle_track).setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.setIsGesturePasswordTraceHidden(isChecked)
        }
    }

    //不同flag弹框
    fun showCheckLoginDialog(flag: Int) {

        // 弹框验证登录密码
        dialog = CommonStyleDialog(
            this, R.layout.login_check_dialog, this,
            R.style.dialogAssTip, false, false, flag
        )
        val dialog = dialog
        dialog?.show()

        //开启线程焦点个自动弹出键盘
        timer.schedule(object : TimerTask() {
            override fun run() {
                val inputManager =
                    checkEt!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(checkEt, 0)
            }
        }, 200)
    }

    /**
     * Receives the check dialog's view and label, binds the password field and both buttons, and
     * keeps the label for onClick.
     */
    override fun translateView(view: View?, label: Int) {
        dialogFlag = label
        // These casts throw if the view is null or lacks the id, because the safe call yields null
        // and casting null to a non-null type fails.
        checkEt = view?.findViewById<View>(R.id.check_et) as MaterialEditText
        tvCancel = view?.findViewById<View>(R.id.tv_cancel) as TextView
        tvOk = view?.findViewById<View>(R.id.tv_ok) as TextView

        checkEt!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        // Focus goes to the password field so that the delayed keyboard request in
        // showCheckLoginDialog has a target.
        checkEt!!.isFocusable = true
        checkEt!!.isFocusableInTouchMode = true
        checkEt!!.requestFocus()

        tvCancel!!.setOnClickListener(this)
        tvOk!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_one -> {
                val intent = Intent(this, ModLoginPasswordActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
            }
            R.id.rl_three -> {//重置交易密码
                if (Utils.isOpenAccount()) {
                    val intentSafeVerification = Intent(this, FindBackTraPassActivity::class.java)
                    startActivity(intentSafeVerification)
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
                } else {
                    showOpenAccountDialog()
                }
            }
            R.id.rl_two -> {
                if (Utils.isOpenAccount()) {
                    val intent = Intent(this, ModTradePasswordActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
                } else {
                    showOpenAccountDialog()
                }
            }
            R.id.rl_six -> {
                showCheckLoginDialog(2)
            }
            R.id.tv_ok -> {
                // The dialog is closed before anything else. Only label 1 leads to further work
                // here, an asynchronous sign-in with the stored mobile number.
                dialog?.dismiss()
                if (dialogFlag == 1) {
                    // The gesture lock changes only once signing in with the typed login password
                    // succeeds; otherwise the switch goes back.
                    FundApi.login(LoginInfo.getInstance()?.mobile, checkEt!!.text.toString()).subscribe({
                        // The new state is the flip of the stored preference, not the switch
                        // position. Stored false becomes true and the lower section shows; stored
                        // true becomes false and it hides.
                        if (!AppPreferences.getIsGesturePasswordSet()) {
                            AppPreferences.setIsGesturePasswordSet(true)
                            findViewById<LinearLayout>(R.id.ll_bottom).setVisibility(View.VISIBLE)
                        } else {
                            AppPreferences.setIsGesturePasswordSet(false)
                            findViewById<LinearLayout>(R.id.ll_bottom).setVisibility(View.GONE)
                        }
                    }, {
                        // On failure the error message is shown and the switch flips back
                        // silently, so it again matches the unchanged preference.
                        ToastUtil.showToast(it.message)
                        findViewById<SwitchButton>(R.id.toggle).toggleNoEvent()
                    })
                }
            }

            R.id.tv_cancel -> {
                dialog?.dismiss()
                // Cancelling a gesture-switch check undoes the switch flip the user made.
                if (dialogFlag == 1) {
                    findViewById<SwitchButton>(R.id.toggle).toggleNoEvent()
                }
            }
            R.id.tv_open -> {
                // Opens card binding and closes the open-account dialog.
                PageRouter.toRealBindCard(this)
                StyleFreedomDialog.getInstance()?.dismiss()
            }
            R.id.tv_cance_me -> {
                StyleFreedomDialog.getInstance()?.dismiss()
            }
            else -> {

            }
        }
    }
}
