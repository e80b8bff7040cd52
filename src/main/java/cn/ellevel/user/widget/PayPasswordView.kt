/*
 * Implements a six-digit payment PIN pad as a RelativeLayout. Construction inflates the layout,
 * finds the ten digit keys, a delete key, a close icon and a forgot-password link, and sends all
 * their clicks to one handler. Digit and delete presses become KeyboardEnum values whose type
 * field picks a branch in parseActionType. That method edits the shared pressedDigits list and
 * redraws six boxes from it. Close and forgot-password presses go straight to their listeners and
 * leave the digits untouched.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.entity.KeyboardEnum

/**
 * The constructor parameters are read only by the init block at the end, which passes them to init
 * to store in the private fields below.
 */
@Suppress("SameParameterValue")
class PayPasswordView(closeListener: OnCloseListener?, context: Context?, payListener: OnPayListener?, forgetListener: OnForgetPasswordListener?) : RelativeLayout(context),
    View.OnClickListener {

    private var payListener: OnPayListener? = null
    private var closeListener: OnCloseListener? = null
    private var forgetListener: OnForgetPasswordListener? = null
    private var context: Context? = null
    private var oneKey: TextView? = null
    private var twoKey: TextView? = null
    private var threeKey: TextView? = null
    private var fourKey: TextView? = null
    private var fiveKey: TextView? = null
    private var sixKey: TextView? = null
    private var sevenKey: TextView? = null
    private var eightKey: TextView? = null
    private var nineKey: TextView? = null
    private var zeroKey: TextView? = null
    private var delKey: RelativeLayout? = null
    private var imgClose: ImageView? = null
    private var forgetPasswordText: TextView? = null
    private var box1: TextView? = null
    private var box2: TextView? = null
    private var box3: TextView? = null
    private var box4: TextView? = null
    private var box5: TextView? = null
    private var box6: TextView? = null
    /**
     * Holds the entered digits as strings in press order; parseActionType keeps its size between 0
     * and 6, and updateUi draws box n from element n-1.
     */
    private val pressedDigits = ArrayList<String>()

    @Override
    override fun onClick(v: View) {
        if (v == zeroKey) {
            parseActionType(KeyboardEnum.zero)
        } else if (v == oneKey) {
            parseActionType(KeyboardEnum.one)
        } else if (v == twoKey) {
            parseActionType(KeyboardEnum.two)
        } else if (v == threeKey) {
            parseActionType(KeyboardEnum.three)
        } else if (v == fourKey) {
            parseActionType(KeyboardEnum.four)
        } else if (v == fiveKey) {
            parseActionType(KeyboardEnum.five)
        } else if (v == sixKey) {
            parseActionType(KeyboardEnum.sex);
        } else if (v == sevenKey) {
            parseActionType(KeyboardEnum.seven)
        } else if (v == eightKey) {
            parseActionType(KeyboardEnum.eight)
        } else if (v == nineKey) {
            parseActionType(KeyboardEnum.nine)
        } else if (v == delKey) {
            parseActionType(KeyboardEnum.del)
        } else if (v == imgClose) {
            closeListener!!.onClose()
        } else if (v == forgetPasswordText) {
            forgetListener!!.onForgetPassword()
        }
    }

    /**
     * The layout must already be inflated into this view, because each lookup searches this view's
     * children; init therefore calls this right after inflate.
     */
    private fun initViews() {
        imgClose = findViewById(R.id.img_close) as ImageView
        delKey = findViewById(R.id.pay_keyboard_del) as RelativeLayout
        zeroKey = findViewById(R.id.pay_keyboard_zero) as TextView
        oneKey = findViewById(R.id.pay_keyboard_one) as TextView
        twoKey = findViewById(R.id.pay_keyboard_two) as TextView
        threeKey = findViewById(R.id.pay_keyboard_three) as TextView
        fourKey = findViewById(R.id.pay_keyboard_four) as TextView
        fiveKey = findViewById(R.id.pay_keyboard_five) as TextView
        sixKey = findViewById(R.id.pay_keyboard_sex) as TextView
        sevenKey = findViewById(R.id.pay_keyboard_seven) as TextView
        eightKey = findViewById(R.id.pay_keyboard_eight) as TextView
        nineKey = findViewById(R.id.pay_keyboard_nine) as TextView
        box1 = findViewById(R.id.pay_box1) as TextView
        box2 = findViewById(R.id.pay_box2) as TextView
        box3 = findViewById(R.id.pay_box3) as TextView
        box4 = findViewById(R.id.pay_box4) as TextView
        box5 = findViewById(R.id.pay_box5) as TextView
        box6 = findViewById(R.id.pay_box6) as TextView
        forgetPasswordText = findViewById(R.id.txt_forgetPassword) as TextView
        imgClose!!.setOnClickListener(this)
        // The delete key also gets a long-press handler below that returns false. The press is
        // then left unconsumed, so Android can still deliver a normal click on release. If the
        // long press already emptied the list, that extra delete changes nothing.
        delKey!!.setOnClickListener(this)
        zeroKey!!.setOnClickListener(this)
        oneKey!!.setOnClickListener(this)
        twoKey!!.setOnClickListener(this)
        threeKey!!.setOnClickListener(this)
        fourKey!!.setOnClickListener(this)
        fiveKey!!.setOnClickListener(this)
        sixKey!!.setOnClickListener(this)
        sevenKey!!.setOnClickListener(this)
        eightKey!!.setOnClickListener(this)
        nineKey!!.setOnClickListener(this)
        forgetPasswordText!!.setOnClickListener(this);

        // Long press on delete clears every entered digit
        delKey!!.setOnLongClickListener { parseActionType(KeyboardEnum.longdel); false }
    }

    /**
     * Puts digit n-1 in box n when it exists and blanks the rest. For example, with three digits,
     * boxes 1 to 3 show them and boxes 4 to 6 are cleared. No branch handles more than six because
     * parseActionType never grows the list past that.
     */
    private fun updateUi() {
        if (pressedDigits.size == 0) {
            box1!!.text = ""
            box2!!.text = ""
            box3!!.text = ""
            box4!!.text = ""
            box5!!.text = ""
            box6!!.text = ""
        } else if (pressedDigits.size == 1) {
            box1!!.text = pressedDigits[0]
            box2!!.text = ""
            box3!!.text = ""
            box4!!.text = ""
            box5!!.text = ""
            box6!!.text = ""
        } else if (pressedDigits.size == 2) {
            box1!!.text = pressedDigits[0]
            box2!!.text = pressedDigits[1]
            box3!!.text = ""
            box4!!.text = ""
            box5!!.text = ""
            box6!!.text = ""
        } else if (pressedDigits.size == 3) {
            box1!!.text = pressedDigits[0]
            box2!!.text = pressedDigits[1]
            box3!!.text = pressedDigits[2]
            box4!!.text = ""
            box5!!.text = ""
            box6!!.text = ""
        } else if (pressedDigits.size == 4) {
            box1!!.text = pressedDigits[0]
            box2!!.text = pressedDigits[1]
            box3!!.text = pressedDigits[2]
            box4!!.text = pressedDigits[3]
            box5!!.text = ""
            box6!!.text = ""
        } else if (pressedDigits.size == 5) {
            box1!!.text = pressedDigits[0]
            box2!!.text = pressedDigits[1]
            box3!!.text = pressedDigits[2]
            box4!!.text = pressedDigits[3]
            box5!!.text = pressedDigits[4]
            box6!!.text = ""
        } else if (pressedDigits.size == 6) {
            box1!!.text = pressedDigits[0]
            box2!!.text = pressedDigits[1]
            box3!!.text = pressedDigits[2]
            box4!!.text = pressedDigits[3]
            box5!!.text = pressedDigits[4]
            box6!!.text = pressedDigits[5]
        }
    }

    /**
     * Inflates with getContext(), the context handed to the RelativeLayout constructor, and
     * attaches the result to this view so initViews can find the children.
     */
    fun init(closeListener: OnCloseListener?, context: Context?, payListener: OnPayListener?, forgetListener: OnForgetPasswordListener?) {
        this.closeListener = closeListener
        this.payListener = payListener
        this.context = context
        this.forgetListener = forgetListener
        LayoutInflater.from(getContext()).inflate(R.layout.layout_paypassword, this, true)
        initViews()
    }

    /**
     * onPayComplete receives the six digits joined in entry order; for example, 1,2,3,4,5,6 gives
     * "123456".
     */
    interface OnPayListener {
        fun onPayComplete(password: String?)
        fun onPayCancel()
    }

    interface OnCloseListener {
        fun onClose()
    }

    interface OnForgetPasswordListener {
        fun onForgetPassword()
    }

    /**
     * Branches on the enum's type rather than on the constant itself. With five digits held, an
     * add makes the size 6, redraws, and reports the result, while a seventh press is ignored. A
     * delete then drops the count to 5, so the next digit reports again, and a delete with nothing
     * held changes nothing.
     */
    private fun parseActionType(ke: KeyboardEnum) {
        if (ke.type == KeyboardEnum.ActionEnum.add) {
            // Digits are taken only while fewer than 6 are held. Completion fires only when the
            // count reaches exactly 6, so it is reported once per fill-up.
            if (pressedDigits.size < 6) {
                pressedDigits.add(ke.value);
                updateUi();
                if (pressedDigits.size == 6) {
                    var result = "";
                    for (i in 0 until pressedDigits.size) {
                        result += pressedDigits.get(i);
                    }
                    payListener!!.onPayComplete(result);
                }
            }
        } else if (ke.type == KeyboardEnum.ActionEnum.delete) {
            if (pressedDigits.size > 0) {
                // Removes only the newest digit, so the boxes empty from right to left.
                pressedDigits.removeAt(pressedDigits.size - 1);
                updateUi();
            }
        } else if (ke.type == KeyboardEnum.ActionEnum.longClick) {
            pressedDigits.clear();
            updateUi();
        }
    }

    companion object {
        /**
         * Only forwards to the primary constructor, so the view it returns is already inflated and
         * wired.
         */
        fun newInstance(closeListener: OnCloseListener?, context: Context?, payListener: OnPayListener?, forgetListener: OnForgetPasswordListener?): PayPasswordView {
            return PayPasswordView(closeListener, context, payListener, forgetListener)
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. Because this block
     * comes last, pressedDigits exists and the null defaults are already set before init fills the
     * fields. Placed above the fields, those defaults would overwrite the views that initViews
     * found.
     */
    init {
        init(closeListener, context, payListener, forgetListener)
    }
}
