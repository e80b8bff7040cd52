/*
 * Collects a payment password typed twice on an on-screen keypad. When the two entries match, it
 * sends the password with the identity and bank details from the launch Intent to open an account.
 * start packs those details as extras and launches the screen for a result, and initIntentData
 * copies them into the public fields. initView wires the keypad and the completion listener.
 * payPwd is the shared state: while it is null or blank, the next completed entry counts as the
 * first one. On success, accountOpen posts an event, then after a delay routes onward, sets
 * RESULT_OK and finishes.
 */
package cn.ellevel.user.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.avoidonresult.ActivityResult
import cn.ellevel.user.common.avoidonresult.ActivityResultRequester
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.extend.async
import cn.ellevel.user.api.AccountRepository
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.widget.SecurityCodeView1
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_set_pay_pwd.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class SetPayPwdActivity : BaseActivity() {
    companion object {
        const val EXTRA_NAME = "extra_str_name"
        const val EXTRA_ID_CARD = "extra_str_id_card"
        const val EXTRA_BANK_NO = "extra_str_bank_no"
        const val EXTRA_BANK_NAME = "extra_str_bank_name"
        const val EXTRA_BANK_ACCOUNT = "extra_str_bank_account"
        const val EXTRA_BANK_BRANCH = "extra_str_bank_branch"
        const val EXTRA_MOBILE = "extra_str_mobile"
        const val EXTRA_MOBILE_CODE = "extra_str_mobile_code"
        const val EXTRA_SERIAL_NO = "extra_str_serial_no"

        /**
         * Returns the Disposable from subscribing to the result stream, and the caller receives
         * the ActivityResult through onNext. bankNum goes into EXTRA_BANK_ACCOUNT and checkNUm
         * into EXTRA_MOBILE_CODE.
         */
        fun start(
            context: Activity,
            name: String,
            idCard: String,
            bankNo: String,
            bankName: String,
            bankNum: String,
            branchBank: String,
            phoneNum: String,
            checkNUm: String,
            serialNo: String,
            onNext: Consumer<in ActivityResult>,
            onError: Consumer<in Throwable>
        ): Disposable? {
            val intent = Intent(context, SetPayPwdActivity::class.java).apply {
                putExtra(EXTRA_NAME, name)
                putExtra(EXTRA_ID_CARD, idCard)
                putExtra(EXTRA_BANK_NO, bankNo)
                putExtra(EXTRA_BANK_NAME, bankName)
                putExtra(EXTRA_BANK_ACCOUNT, bankNum)
                putExtra(EXTRA_BANK_BRANCH, branchBank)
                putExtra(EXTRA_MOBILE, phoneNum)
                putExtra(EXTRA_MOBILE_CODE, checkNUm)
                putExtra(EXTRA_SERIAL_NO, serialNo)
            }
            // Request code 0 is used. The transition override runs right after the launch so the
            // opening animation applies to this screen.
            val result = ActivityResultRequester(context).startForResult(intent, 0)
                .subscribe(onNext, onError)
            context.overridePendingTransition(R.anim.activity_open, R.anim.activity_close)
            return result
        }
    }

    override fun finish() {
        super.finish()
        // Only an exit animation is set for this screen; the screen underneath gets none.
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun layout(): Int = R.layout.activity_set_pay_pwd
    /**
     * A null intent leaves every field at "". A missing extra makes getStringExtra give null,
     * which accountOpen later turns back into "".
     */
    override fun initIntentData(intent: Intent?) {
        intent?.let {
            customerName = it.getStringExtra(EXTRA_NAME)
            idCard = it.getStringExtra(EXTRA_ID_CARD)
            bankNo = it.getStringExtra(EXTRA_BANK_NO)
            bankName = it.getStringExtra(EXTRA_BANK_NAME)
            bankAccount = it.getStringExtra(EXTRA_BANK_ACCOUNT)
            branchBank = it.getStringExtra(EXTRA_BANK_BRANCH)
            mobile = it.getStringExtra(EXTRA_MOBILE)
            mobileCode = it.getStringExtra(EXTRA_MOBILE_CODE)
            serialNo = it.getStringExtra(EXTRA_SERIAL_NO)
        }
    }

    var customerName: String? = ""
    var idCard: String? = ""
    var bankNo: String? = ""
    var bankName: String? = ""
    var bankAccount: String? = ""
    var branchBank: String? = ""
    var mobile: String? = ""
    var mobileCode: String? = ""
    var serialNo: String? = ""

    /**
     * Holds the first entry until the confirming entry is checked against it.
     */
    private var payPwd: String? = ""
    private var isEnable = true
    override fun initView() {
        setStatusBarLightMode(false)
        // Maps each keypad view to the character it types. "x" marks the delete key, which
        // initInput treats specially.
        val view = mapOf<View, String>(
            pay_key_1 to "1",
            pay_key_2 to "2",
            pay_key_3 to "3",
            pay_key_4 to "4",
            pay_key_5 to "5",
            pay_key_6 to "6",
            pay_key_7 to "7",
            pay_key_8 to "8",
            pay_key_9 to "9",
            pay_key_0 to "0",
            pay_key_del to "x"
        )
        initInput(view, securityCodeView)
        // The home button appears only during confirmation and sends the user back to the
        // first-entry stage by clearing payPwd.
        action_bar.setOnClickHomeListener {
            securityCodeView.clearEditText()
            tips.text = "请重新设置6位数字密码"
            action_bar.setShowHome(false)
            payPwd = null
        }
        // The field itself is disabled, and digits reach it from the keypad listeners in
        // initInput.
        securityCodeView.isEnabled = false
        securityCodeView.setPassword(true)
        securityCodeView.setInputCompleteListener(object : SecurityCodeView1.InputCompleteListener {
            override fun onInputComplete() {
                // Handling waits 100 ms instead of running directly inside the completion
                // callback.
                Observable.just(true).delay(100, TimeUnit.MILLISECONDS).async().subscribe {
                    // First entry stores the password, the second entry has to match it
                    if (payPwd.isNullOrBlank()) {

                        payPwd = securityCodeView.getEditContent()
                        securityCodeView.clearEditText()
                        tips.text = "请确认6位数字密码"
                        action_bar.setShowHome(true)
                    } else {
                        // For example, a first entry of 123456 and a second of 123456 open the
                        // account. A second entry of 123457 resets payPwd to null, so the next
                        // entry starts over.
                        if (payPwd == securityCodeView.getEditContent()) {

                            accountOpen()
                        } else {
                            securityCodeView.clearEditText()
                            tips.text = "请重新设置6位数字密码"
                            action_bar.setShowHome(false)
                            tips2.text = "两次密码不一致"
                            payPwd = null
                        }
                    }
                }
            }

            override fun onInputDeleted(isClear: Boolean) {
            }

        })

    }

    private fun initInput(keys: Map<View, String>, securityCodeView: SecurityCodeView1) {
        keys.forEach { (t, u) ->
            t.setOnClickListener {
                // Every key press also clears the mismatch message in tips2.
                if (isEnable) {
                    tips2.text = ""
                    // "x" is the delete key: drop the last digit
                    if ("x" == u) {
                        var text = securityCodeView.getEditContent()
                        if (!text.isNullOrEmpty()) {
                            // Removes the last character, so "123" becomes "12". An empty or null
                            // field is left unchanged.
                            securityCodeView.setEditContent(text.substring(0, text.lastIndex))
                        }
                    } else {
                        var text = securityCodeView.getEditContent()
                        // Null content is treated as "", so the first press yields just the digit.
                        securityCodeView.setEditContent((text ?: "") + u)
                    }
                }
            }
        }
    }

    private fun accountOpen() {

        // Nulls are sent as "". The argument order differs from the extras order: mobile,
        // mobileCode and serialNo come before payPwd, and branchBank is last.
        AccountRepository.openAccount(
            customerName ?: "",
            idCard ?: "",
            bankNo ?: "",
            bankName ?: "",
            bankAccount ?: "",
            mobile ?: "",
            mobileCode ?: "",
            serialNo ?: "",
            payPwd ?: "",
            branchBank ?: ""
        )
            .doOnSubscribe {
                // The loading dialog opens on subscription and is dismissed in doFinally on both
                // success and error.
                dialog = ToastUtil.showLoading(this)
                dialog?.show()
            }.doFinally {
                dialog?.dismiss()
            }
            .subscribe({ result ->
                ToastUtil.showToast(this, "实名绑卡成功")
                // The event is posted right away. After two seconds the identity-succeeded page
                // opens, RESULT_OK is set and the screen finishes, which delivers the result to
                // the subscriber in start.
                EventBus.getDefault().post(EventBusType.OpenAccountSucceed())
                Observable.just(true).delay(2, TimeUnit.SECONDS).async().subscribe {
                    PageRouter.toIdentitySucceedPage(this)
                    setResult(Activity.RESULT_OK)
                    finish()

                }

            }, { error ->
                run {
                    // On failure the error message is shown and the screen stays open with the
                    // entered password.
                    showToast(error.message)
                }
            })
    }
}
