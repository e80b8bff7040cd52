/*
 * Shows payment password entry in a bottom dialog built around PayPasswordView, and fills in the
 * fund name and amount given to newInstance. The view reports back through three callbacks. On
 * completion, the fragment dismisses and then hands the password to the stored lambda. On
 * forget-password, it dismisses and opens FindBackTraPassActivity with a custom transition. On
 * close, it only dismisses. Cancel does nothing here.
 */
package cn.ellevel.user.module.fragment.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.ellevel.user.R
import cn.ellevel.user.activity.FindBackTraPassActivity
import cn.ellevel.user.common.BaseDialogFragment
import cn.ellevel.user.widget.PayPasswordView

class PayInputPasswordFragment : BaseDialogFragment(), PayPasswordView.OnPayListener, PayPasswordView.OnCloseListener, PayPasswordView.OnForgetPasswordListener {
    private var layContent: LinearLayout? = null
    private var fundName: String? = null
    private var payMoney: String? = null
    /**
     * Receives the entered password. If this lambda is null, completion only dismisses the dialog.
     */
    private var onDoPayActionListener: ((password: String?) -> Unit)? = null

    override fun layoutId(): Int = 0

    private var height: Int = 0

    override fun initView(view: View) {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //先得到构造器
        val builder = AlertDialog.Builder(activity!!, R.style.BottomDialog)
        //设置布局
        val view = PayPasswordView.newInstance(this@PayInputPasswordFragment, activity, this, this)
        layContent = view.findViewById(R.id.lay_content)
        val txt_fundname = view.findViewById<TextView>(R.id.txt_fundname)
        val txt_money = view.findViewById<TextView>(R.id.txt_money)
        // A null fund name or amount leaves the matching text view empty.
        txt_fundname.setText(fundName)
        txt_money.setText(payMoney)
        builder.setView(view)
        //设置内容
        val dialog = builder.create()
        // Unlike the keypad dialog, the window height comes from lay_content rather than the whole
        // view. layContent!! throws if the layout has no view with that id.
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                view.viewTreeObserver.removeOnPreDrawListener(this)
                height = layContent!!.measuredHeight
                val win = dialog.window
                val lp = win?.attributes
                if (lp != null) {
                    lp.gravity = Gravity.BOTTOM
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    lp.height = height
                    win?.attributes = lp
                }
                return true
            }
        })

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onForgetPassword() {
        dismiss()
        // The new activity is started from the host, and the transition applies to that start.
        startActivity(Intent(activity, FindBackTraPassActivity::class.java))
        activity?.overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
    }

    override fun onPayComplete(password: String?) {
        // Dismiss is called before the callback, so the caller gets the password after the dialog
        // has been asked to close.
        dismiss()
        onDoPayActionListener?.invoke(password)
    }

    override fun onPayCancel() {

    }

    override fun onClose() {
        dismiss()
    }

    companion object {

        @JvmStatic
        fun newInstance(fundname: String?, paymoney: String?, listener: ((password: String?) -> Unit)?): PayInputPasswordFragment {
            val payInputPasswordFragment = PayInputPasswordFragment()
            payInputPasswordFragment.fundName = fundname
            payInputPasswordFragment.payMoney = paymoney
            payInputPasswordFragment.onDoPayActionListener = listener
            return payInputPasswordFragment
        }
    }
}
