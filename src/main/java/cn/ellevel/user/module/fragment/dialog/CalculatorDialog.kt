/*
 * Shows a bottom-anchored keypad dialog for entering an amount in tvNum; each text change
 * recomputes tvResult as that amount times the yield rate. setYieldRate should be called before
 * initView runs, because initView reads the enable flag once to set the buy button's state and
 * label. Digit keys append to the amount, tNx drops the last digit, and a long press on tNx resets
 * it to zero. The buy button passes the amount to the callback as plain digits and closes the
 * dialog.
 */
package cn.ellevel.user.module.fragment.dialog

import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.core.graphics.drawable.DrawableCompat
import cn.ellevel.user.R
import cn.ellevel.user.common.util.AmountFormatter
import cn.ellevel.user.common.util.NumberFormatUtils.formatWithPattern
import cn.ellevel.user.common.util.ViewUtils
import cn.ellevel.user.common.util.ViewUtils.getMaxLength
import cn.ellevel.user.extend.getCompatColor
import com.jakewharton.rxbinding3.widget.textChanges
import com.lib.dialog.custom.LDialog
import kotlinx.android.synthetic.main.dialog_financial_calculator.*
import java.math.BigDecimal

class CalculatorDialog : LDialog() {

    init {
        setWidthScale(1.0f);
        setOutsideCancelable(true)
        setGravity(Gravity.BOTTOM)
        setBackgroundColorRes(R.color.color_p00_000000)
        setDialogStyle(0, R.style.Translucent_NoTitle)
        setAnimationStyle(R.style.LDialogBottomAnimation)
    }

    override fun layoutRes(): Int = R.layout.dialog_financial_calculator
    private var yieldRate: Double = 0.0
    private var isBtnEnable: Boolean = false

    fun setYieldRate(
        rate: Double?,
        btnEnable: Boolean,
        onBtn: (amount: String) -> Unit
    ): CalculatorDialog =
        apply {
            // A null rate becomes 0.0, so the result then always shows zero.
            this.yieldRate = rate ?: 0.0
            isBtnEnable = btnEnable
            this.onBtn = onBtn
        }

    private var onBtn: ((amount: String) -> Unit)? = null;

    private lateinit var calculatorKeys: Array<View>
    private lateinit var calculatorNums: IntArray

    override fun initView(view: View) {
        calculatorKeys = arrayOf(
            tN0,
            tN1,
            tN2,
            tN3,
            tN4,
            tN5,
            tN6,
            tN7,
            tN8,
            tN9,
            tNx
        )
        // calculatorNums[i] is the digit for calculatorKeys[i]; entry 10 pairs with tNx, which
        // returns before any digit lookup.
        calculatorNums = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
        setGravity(Gravity.BOTTOM)

        tvClose.setOnClickListener { dismiss() }
        btn_buy.setOnClickListener {
            // The currency sign and grouping commas are removed, so "￥12,345" reaches the callback
            // as "12345".
            onBtn?.invoke(tvNum.text.toString().replace("￥","").replace(",",""))
            dismissDialog()
        };
        btn_buy.setEnabled(isBtnEnable)
        if (!isBtnEnable) {
            var tt = "暂停购买"
            btn_buy.setText(tt)
        } else {
            var tt = "按此金额购买"
            btn_buy.setText(tt)
        }

        initCalculator()

        // RxBinding's textChanges emits the current text on subscribe, and every later setText
        // also passes through calcuResult.
        tvNum!!.textChanges().subscribe {
            calcuResult(it)
        }
        ViewUtils.disableSoftInput(tvNum)
        // Triggers the first calculation: with a rate of 0.05, 10000 × 0.05 gives 500 in tvResult.
        tvNum.setText("￥10,000");
        DrawableCompat.setTint(tNx.drawable, getCompatColor(R.color.color_cca25d));
    }

    private fun calcuResult(it: CharSequence) {
        if (it.length == 0) {
            return
        }
        val num = it.replace("￥".toRegex(), "").replace(",", "")
        // A bare "￥" leaves an empty string, which BigDecimal would reject, so it returns early.
        if (num.isEmpty()) {
            return
        }
        tvResult.setText("￥" + ( BigDecimal(num).multiply( BigDecimal(yieldRate)).toDouble().formatWithPattern(AmountFormatter.PATTERN_GROUP_2) ) )
    }

    private fun initCalculator() {
        for ((i, view) in calculatorKeys.withIndex()) {
            view.setOnClickListener {
                // The tNx key removes the last digit of the amount
                if (view == tNx) {
                    if (tvNum.text.toString() != "￥0" && tvNum.text.toString() != "￥") {
                        val amount = tvNum.text.toString().replace("￥", "").replace(",", "").toLongOrNull() ?: 0L
                        // Integer division drops the last digit: "￥12,345" gives 12345 / 10 =
                        // 1234, shown as "￥1,234".
                        tvNum.setText("￥" + (amount / 10).toDouble().formatWithPattern(",###,###,###,##0.##"))
                    }
                    return@setOnClickListener
                }
                // A zero amount is replaced by the pressed digit instead of having the digit
                // appended.
                if (tvNum.text.toString() == "￥0") {
                    tvNum.setText("￥" + calculatorNums[i])
                    return@setOnClickListener
                }
                val num = tvNum.text.toString()
                val maxLength = getMaxLength(tvNum)
                // The limit counts the formatted text, including the sign and commas, and 0 means
                // no limit; with 8, "￥123,456" accepts no more digits.
                if (maxLength == 0 || num.length < maxLength) {
                    val text =
                        (num.replace("￥", "").replace(",", "") + calculatorNums[i]).toDouble()
                            .formatWithPattern(",###,###,###,##0.##")
                    tvNum.setText("￥${text}")
                }
            }
        }
        tNx.setOnLongClickListener { tvNum.setText("￥0"); true }
    }

    fun addEditTextStr(editText: EditText, str: String) {
        val index = editText.selectionStart
        val editable = editText.text
        // Inserts at the cursor; a cursor at the end or a negative selection appends instead.
        if (index >= 0 && index < editable.length) {
            editable.insert(index, str)
        } else {
            editable.append(str)
        }
    }
}
