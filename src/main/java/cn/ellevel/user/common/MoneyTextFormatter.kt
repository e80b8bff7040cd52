/*
 * Normalises one typed money amount and renders it with thousands grouping, in Chinese capital
 * figures, or through toLowercase. Each constructor strips commas and spaces and swaps an
 * over-limit number for the last accepted value kept under its key. That value sits in a cache
 * shared by every instance. Construction then runs parseDecimalParts, which cleans the text and
 * picks a decimal pattern; the getters only read what that step stored. setTextWithEndSelection
 * writes moneyFormat back into an EditText while keeping the caret near where the user was typing.
 */
package cn.ellevel.user.common

import android.text.TextUtils
import android.widget.EditText
import cn.ellevel.user.common.util.ChineseAmountUtils
import cn.ellevel.user.module.common.Utils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class MoneyTextFormatter {

    private var money: String? = null
    private var originalMoney: String? = null
    private var sourceMoney: String? = null                          //用户输入的金额文本
    private var formattedMoney: String? = null                       //用于格式化的金额文本
    private var endsWithPoint = false                          //是否是以点结束的，如 只有“100.”，这个点
    private var currentFormat: String? = null                        //当前使用的格式

    /**
     * Largest accepted amount: fifteen integer digits and two decimals.
     */
    private val maxValue: BigDecimal
    /**
     * CACHE key for this instance; the two-argument constructor may replace it.
     */
    private var defaultKey: String = "default_key"

    constructor(money: String?) {
        maxValue = BigDecimal("999999999999999.99")
        money?.let { m ->
            this.money = m.replace(",", "").trim()
            originalMoney = money
            // Over-limit input falls back to the cached value for the key, which is null if
            // nothing was cached yet, and then moneyFormat is empty; an accepted value becomes the
            // new fallback.
            if (this.money?.let { it1 -> Utils.instance.isNumeric(it1) }!!) {
                if (maxValue < BigDecimal(this.money)) {
                    this.money = CACHE[defaultKey]
                } else {
                    CACHE[defaultKey] = this.money
                }
            }
        }

        LogHelper.info(toString())
        parseDecimalParts()
    }

    constructor(money: String?, key: String?) {
        maxValue = BigDecimal("999999999999999.99")

        key?.let { k ->
            defaultKey = k
        }

        money?.let { m ->
            this.money = m.replace(",", "").trim()
            originalMoney = money
            if (this.money?.let { it1 -> Utils.instance.isNumeric(it1) }!!) {
                if (maxValue < BigDecimal(this.money)) {
                    this.money = CACHE[defaultKey]
                } else {
                    CACHE[defaultKey] = this.money
                }
            }
        }

        LogHelper.info(toString())
        parseDecimalParts()
    }

    private fun parseDecimalParts() {
        if (money == null || "" == money!!.trim { it <= ' ' }) {
            return
        }

        // Truncation runs before stripping, so "10.00.0" keeps only "10.00", and everything after
        // the second point is dropped even when it is digits.
        this.keepFirstDecimalPoint()

        // "112a3.3=" becomes "1123.3"; text with no digits or points, such as "abc", becomes empty
        // and later formats to an empty string.
        stripNonNumeric()
        // A lone point, also one left by stripping, becomes "0." so BigDecimal can parse it and the
        // display reads "0.".
        if (money == ".") {
            money = "0."
        }
        if (money!!.endsWith(".")) {
            // DecimalFormat drops a trailing point, so moneyFormat appends it again, keeping
            // "100." on screen while the user types.
            this.endsWithPoint = true
        }

        val str = money!!.split(".").toTypedArray()

        LogHelper.info("" + str.size)
        when (str.size) {
            0 -> {
                formattedMoney = money
                sourceMoney = money
                currentFormat = FORMAT_INTEGER
            }

            1 -> {
                sourceMoney = str[0]
                formattedMoney = str[0]
                currentFormat = FORMAT_INTEGER
            }

            2 -> {
                sourceMoney = money
                formattedMoney = money
                // The number of decimals typed chooses the pattern: "100." splits into "100" and
                // "" and takes the integer one, "1.5" takes one place, and "1.239" takes two, with
                // the surplus digit cut later.
                currentFormat = when (str[1].length) {
                    0 -> FORMAT_INTEGER
                    1 -> FORMAT_ONE_DECIMAL
                    else -> FORMAT_TWO_DECIMALS
                }
            }
        }
    }

    private fun keepFirstDecimalPoint() {
        val indices: MutableList<Int> = ArrayList()
        for (i in money!!.indices) {
            if (money!![i] == '.') {
                indices.add(i)
            }
        }
        // With several points, cutting at the second one drops it and everything after it.
        if (indices.size > 1) {
            money = money!!.substring(0, indices[1])
        }
    }

    private fun stripNonNumeric() {
        val indices: MutableList<Int> = ArrayList()
        for (i in money!!.indices) {
            if (!money!![i].isDigit() && money!![i] != '.') {
                indices.add(i)
            }
        }
        indices.sort()
        val t = StringBuilder(money ?: "")
        // 从后往前删除，前面的下标不会因删除而偏移
        for (i in indices.asReversed()) {
            t.deleteCharAt(i)
        }
        money = t.toString()
    }

    fun setTextWithEndSelection(editText: EditText) {
        val text = moneyFormat
        var pos = editText.selectionStart

        val source = editText.text.toString()

        editText.setText(text)

        // Caret repair uses the text as it was before replacement: with no point, or with the
        // caret left of it, the caret keeps its distance from the end, so "1000" with the caret at
        // 4 becomes "1,000" with the caret at 5; right of the point the index is kept.
        val spointIndex = source.indexOf(".")
        if (spointIndex == -1 || pos <= spointIndex) {
            val t = source.length - pos
            pos = editText.length() - t
        }
        // Clamp to the new length; a lone "." also sends the caret to the end because it is now
        // shown as "0.".
        if (pos > editText.length() || source == ".") {
            pos = editText.length()
        }

        if (pos < 0) {
            pos = 0
        }
        editText.setSelection(pos)
    }

    val moneyFormat: String
        get() {
            if (formattedMoney == null || "" == formattedMoney) {
                return ""
            }

            val bigdecimal = BigDecimal(formattedMoney)
            val mDecimalFormat = DecimalFormat(currentFormat)
            // DOWN truncates surplus decimals instead of rounding, so "1.239" shows "1.23", not
            // "1.24".
            mDecimalFormat.roundingMode = RoundingMode.DOWN
            var text = mDecimalFormat.format(bigdecimal)

            if (this.endsWithPoint) {
                text = "$text."
            }
            return text
        }

    /**
     * Reads sourceMoney, the cleaned text without grouping commas, rather than the formatted
     * display string.
     */
    val moneyChinese: String
        get() {
            return if (TextUtils.isEmpty(sourceMoney)) {
                ""
            } else {
                ChineseAmountUtils.toChinese(BigDecimal(sourceMoney))
            }
        }

    override fun toString(): String {
        return ("money:" + money + " chiness:" + sourceMoney + " format:"
                + formattedMoney + " endPoint:" + endsWithPoint + " currentFormat:" + currentFormat)
    }

    val moneyChineseLower: String
        get() {
            return if (TextUtils.isEmpty(sourceMoney)) {
                ""
            } else {
                ChineseAmountUtils.toLowercase(sourceMoney!!)
            }
        }

    companion object {
        private const val FORMAT_ONE_DECIMAL = ",###,##0.0"
        private const val FORMAT_TWO_DECIMALS = ",###,##0.00"
        private const val FORMAT_INTEGER = ",###,##0"
        /**
         * Shared by every instance and keyed by defaultKey; holds the last amount that was within
         * maxValue.
         */
        private val CACHE = HashMap<String, String?>()

        @JvmStatic
        fun main(args: Array<String>) {
            var c: MoneyTextFormatter? = MoneyTextFormatter(".")
            println("money:" + c!!.moneyChineseLower)
            println("format:" + c.moneyFormat)

            c = MoneyTextFormatter("1.01")
            println("money:" + c.moneyChineseLower)
            println("format:" + c.moneyFormat)

            c = MoneyTextFormatter("10.00.0")
            println("money:" + c.moneyChineseLower)
            println("format:" + c.moneyFormat)

            c = MoneyTextFormatter("112a3.3=")
            println("money:" + c.moneyChineseLower)
            println("format:" + c.moneyFormat)
        }
    }
}
