/*
 * Provides stateless string helpers for an Android UI: checking input against precompiled
 * patterns, measuring length with wide characters counted twice, masking card numbers, phone
 * numbers and names, and inserting separators into digit strings. The EditText helpers call the
 * pure formatters (safePhone4_4_ and safePhone3_4_4). They then put the cursor back at the same
 * distance from the end of the text. The only shared state is the three Pattern fields, which are
 * built once and only read. The remaining helpers cover joining, truncation, minute:second text,
 * null-string cleanup and compact number formatting.
 */
package cn.ellevel.user.common.util

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.EditText
import java.util.regex.Pattern

object StringUtil {
    /**
     * Matches exactly 11 digits starting with 1 and a second digit of 3–9, e.g. "13800000000"
     * matches and "12800000000" does not.
     */
    val PATTERN_MOBILE: Pattern = Pattern.compile("^(1[3-9][0-9])\\d{8}$")
    /**
     * The local part must start and end with a letter or digit, and single '-', '|' or '.'
     * characters may separate them; '|' is literal inside the brackets. The last domain label
     * needs at least two letters.
     */
    val PATTERN_EMAIL: Pattern = Pattern
            .compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")

    val PATTERN_NOTEMOJI: Pattern = Pattern.compile(
            "^([\\u4e00-\\u9fa5]|[0-9]|[a-z]|[A-Z]|[~!@#\$%^&*_+=\":,./\\{}])+$")

    /**
     * 判断字符串是否为空
     *
     */
    @JvmStatic
    fun isEmpty(str: String?): Boolean {
        // The literal text "null" in any letter case also counts as empty.
        return str == null || str.isEmpty() || str.equals("null", ignoreCase = true)
    }

    /**
     * 字符串长度加上其中非单字节字符的个数
     *
     * @param content 字符串对象
     */
    fun getCharacterNum(content: String?): Int {
        var num = 0
        if (content != null && content != "") {
            // Each non-single-byte character adds one extra, e.g. "ab中" gives 3 + 1 = 4.
            num += content.length + getChineseNum(content)
        }
        return num
    }

    /**
     * 统计字符串中非单字节字符的个数
     *
     */
    fun getChineseNum(s: String): Int {
        var num = 0
        val charArr = s.toCharArray()
        charArr
                .indices
                .forEach {
                    // The char is cut to its low byte and sign-extended back, so only codes 0–127
                    // come back unchanged; '中' turns into '-' and codes 128–255 turn negative, so
                    // both are counted.
                    if (Integer.valueOf(charArr[it].toInt()).toByte().toChar() != charArr[it]) {
                        Log.e("charcount", Integer.valueOf(charArr[it].toInt()).toByte().toChar().toString() + " " + charArr[it])
                        num++
                    }
                }
        return num
    }

    /**
     * 判断一个字符串是否为全英文
     *
     * @param str
     * @return
     */
    fun isASCII(str: String?): Boolean {
        if (str == null) {
            return true
        }
        // In UTF-8 every non-ASCII character encodes to bytes of 0x80 or above, which are negative
        // as Kotlin Byte, so any negative byte means the text is not ASCII; null is treated as
        // ASCII.
        val bytes = str.toByteArray()
        for (b in bytes) {
            if (b < 0) {
                return false
            }
        }
        return true
    }

    /**
     * 简单判断邮箱合法性
     */
    fun isEmail(str: String?): Boolean {
        return PATTERN_EMAIL.matcher(str).matches()
    }

    fun isMobile(str: String?): Boolean {
        return PATTERN_MOBILE.matcher(str).matches()
    }

    fun isNoEmoji(str: String?): Boolean {
        val matcher = PATTERN_NOTEMOJI.matcher(str)
        return matcher.matches()
    }

    /**
     * 高亮 #标签#
     */
    fun parseRemark(remark: String?): CharSequence? {
        // A tag needs at least two characters between its # marks, so "#ab#" matches and "#a#"
        // does not.
        val pattern = Pattern.compile("#[^#].[^#]*#")

        val matcher = pattern.matcher(remark)
        val builder = SpannableStringBuilder(remark)

        var i = 0

        while (matcher.find()) {
            // Matcher offsets refer to the unmodified text, while each earlier match added two
            // spaces, hence the 2*i shift. For "x#ab#y", start 1 and end 5 give "x #ab# y" with
            // the span over 2..6, i.e. "#ab#".
            val frontTag = matcher.start() + 2 * i
            val endTag = matcher.end() + 2 * i + 1

            builder.insert(frontTag, " ")
            builder.insert(endTag, " ")
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#668db9")), frontTag + 1, endTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            i++
        }

        return builder
    }

    /***
     * 返回银行卡号后4位：若银行卡号长度不超过4 则不做处理
     */
    fun safeBankStr4(bankCard: String?): String? {
        // Null or up to four characters comes back as is; "6222021234" gives "1234".
        if (bankCard?.length ?: 0 <= 4) {
            return bankCard
        }
        return bankCard?.substring(bankCard.length - 4)
    }

    /**
     * 以 * 的形式展示银行卡前四位和后四位的内容
     *
     * @param bankCard 银行卡号
     */

    fun safeBankStr4_4(bankCard: String?): String? {
        // The regex needs at least eight characters and no whitespace anywhere; otherwise nothing
        // matches and the input is returned unchanged. "6222021234567890" gives
        // "6222********7890".
        return if (bankCard?.length ?: 0 <= 4) {
            bankCard
        } else bankCard?.replace("^(\\S{4})(\\S*)(\\S{4})$".toRegex()) { match ->
                val head = match.groupValues.getOrNull(1)
                val middle = match.groupValues.getOrNull(2)
                val tail = match.groupValues.getOrNull(3)
                (head ?: "") + (middle?.replace("\\S".toRegex(), "*") ?: "") + (tail ?: "")
            }
    }

    /**
     * 格式化银行卡号,除最右一位，其余变为星号的展示形式
     *
     * @param bankCard 银行卡号
     */
    fun safeBankStr_1(bankCard: String?): String? {
        return if (bankCard?.length ?: 0 <= 4) {
            return bankCard
        } else {
            // Each digit followed by another digit is masked, so only the last digit of each digit
            // run stays: "6222021234" gives "*********4".
            bankCard?.replace("""\d(?=\d)""".toRegex(), "*")
        }
    }

    /**
     * 格式化银行卡号,除最右后四位，其余变为星号的展示形式
     *
     * @param bankCard 银行卡号
     */
    fun safeBankStr_4(bankCard: String?): String? {
        return if (bankCard?.length ?: 0 <= 4) {
            return bankCard
        } else {
            // A digit stays visible when fewer than four digits follow it directly, so
            // "6222021234567890" gives "************7890", and any digit run of four or fewer
            // digits is left unmasked.
            bankCard?.replace("""\d(?=\d{4})""".toRegex(), "*")
        }
    }

    /**
     * 添加空格到每隔四个数
     *
     * @param phone 号码
     * @return 结果
     */
    fun safePhone4_4_(phone: String?): String? {
        // Existing spaces are stripped first, so formatting text that is already formatted gives
        // the same result.
        val cleanNo = (phone ?: "").replace(" ", "")
        val formatted = StringBuilder(cleanNo)
        var count = 1
        // Spaces land at indexes 4, 9, 14 and so on, and the length is checked again after each
        // insert: "1234567" gives "1234 567", and "123456789" gives "1234 5678 9".
        while (formatted.length >= 5 * count) {
            formatted.insert(5 * count - 1, " ")
            count++
        }
        return formatted.toString()
    }

    /**
     * 脱敏处理 手机号。规则：仅保留前3位和后4位，其余数字用*号替代
     * 截取字符的规则:$1 表示前面正则式中分组1所匹配的字符串，$2表示分组2所匹配的字符串,$0表示匹配到的整个字符串,如果正则式中没有分组,那么$0和$1一样
     *
     * @param phone 手机号
     * @return 脱敏后的手机号
     */
    fun safePhoneStr(phone: String?): String? {
        // Every 11-digit run becomes first three + **** + last four, e.g. "13812345678" gives
        // "138****5678"; shorter digit runs are unchanged.
        return phone?.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
    }

    /**
     * 对姓名脱敏 规则：只保留姓氏，名字用*号替代，若姓名只有1个字，则不做处理
     *
     * @param realName 真实姓名
     * @return 脱敏后的结果
     */
    fun safeRealNameStr(realName: String?): String? {
        // "[\s\S]" matches any character, so everything after the first character is masked: "ABC"
        // gives "A**".
        return if (realName?.length ?: 0 <= 1) {
            realName
        } else realName?.substring(0, 1) + realName?.substring(1)?.replace("[\\s\\S]".toRegex(), "*")
    }

    fun stringLength(value: String): Int {
        var valueLength = 0
        val chinese = "[\u4e00-\u9fa5]"
        //获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
        for (i in 0 until value.length) {
            //获取一个字符
            val temp = value.substring(i, i + 1)
            //判断是否为中文字符
            if (temp.matches(chinese.toRegex())) {
                valueLength += 2
            } else {  //其他字符长度为1
                valueLength += 1
            }
        }
        return valueLength
    }

    /**
     * 格式化电话字符串  158 0000 1234
     *
     * @param phone 电话号码
     * @param separ 分隔符
     */
    fun safePhone3_4_4(phone: String?, separ: String = " "): String? {
        // Separators are stripped first and then put after 3 and after 3 + separator + 4
        // characters: "15800001234" gives "158 0000 1234", and "1580" gives "158 0".
        val ret = StringBuilder(phone?.replace(separ, "") ?: "")
        if (ret.length >= 4) {
            ret.insert(3, separ)
        }
        if (ret.length >= 9) {
            ret.insert(8, separ)
        }

        return ret.toString()
    }

    /**
     * 全角字符转半角
     */
    fun ToDBC(input: String): String? {
        val c = input.toCharArray()
        for (i in c.indices) {
            // 12288 becomes a plain space (32).
            if (c[i].toInt() == 12288) {
                c[i] = 32.toChar()
                continue
            }
            // Codes 65281–65374 are shifted down by 65248, so 65281 becomes 33.
            if (c[i].toInt() >= 65281 && c[i].toInt() <= 65374) {
                c[i] = (c[i] - 65248)
            }
        }
        return String(c)
    }

    /**
     * 按bytes数量计数的字符串长度
     *
     * @param str
     * @return
     */
    fun getBytesLength(str: String?): Int {
        var count = 0
        if (str != null) {
            // Counts UTF-8 bytes: ASCII takes 1 byte and these ideographs take 3, so "ab中" gives
            // 5.
            count += str.toByteArray().size
        }
        return count
    }

    /**
     * 设置银行卡号格式，每四位插入一个空格
     *
     * @param edt
     */
    fun edtSafePhone4_4_4_(edt: EditText) {
        // The cursor is stored as its distance from the end, so spaces inserted before it leave it
        // after the same trailing characters once the text is replaced.
        val old = edt.text.toString()
        //记录输入的光标位置
        val index = edt.text.length - edt.selectionEnd
        //标记空格
        val account = safePhone4_4_(old)

        if (account != old) {
            edt.setText(account)
        }
        //重新定位光标位置
        edt.setSelection(edt.text.length - index)
    }

    /**
     * 设置手机号码格式
     */
    fun edtSafePhone3_4_4(edt: EditText, separ: String = " ") {
        val old = edt.text.toString()

        //记录输入的光标位置
        val index = if (edt.selectionEnd != 0) {
            // A cursor at position 0 is stored as distance 0, so after reformatting it moves to
            // the end of the text.
            edt.text.length - edt.selectionEnd
        } else 0

        val formatPhone = safePhone3_4_4(old, separ)
        // The text is replaced only when the formatted result no longer contains the old text, so
        // text that is already formatted is not set again.
        if (!formatPhone!!.contains(old)) {
            edt.setText(formatPhone)
            //重新定位光标位置
            val i = edt.text.length - index
            // Clamped to 0 in case the new text is shorter than the stored distance.
            edt.setSelection(if (i >= 0) i else 0)
        }
    }


    /**
     * setTypeface 修改字体.   两种状态，位 hint / text
     *
     * @param edt
     * @param hintTypeface
     * @param hintTypefaceStyle
     * @param textTypeface
     * @param textTypefaceStyle
     */
    fun edtHintAndTextStyle(edt: EditText, hintTypeface: Typeface?, hintTypefaceStyle: Int, textTypeface: Typeface?, textTypefaceStyle: Int) {
        // Empty means the hint is showing, so the hint typeface applies; this has to be called
        // again after the text changes.
        if (edt.text == null || edt.text.isEmpty()) {
            edt.setTypeface(hintTypeface, hintTypefaceStyle)
        } else {
            edt.setTypeface(textTypeface, textTypefaceStyle)
        }
    }

    /**
     * int 类型格式化输出字符串
     *
     * @param format
     * @param args
     * @return
     */
    @JvmStatic
    fun format(format: String?, args: Int): String? {
        return String.format(format!!, args)
    }


    /**
     * 连接字符串.
     *
     * @param s
     * @param delimiter
     * @return
     */
    fun join(s: Iterable<*>, delimiter: String?): String? {
        val buffer = StringBuffer()
        var iter: Iterator<*> = s.iterator()
        // An empty iterable gives "", and null elements or a null delimiter are appended as
        // "null".
        if (iter.hasNext()) {
            buffer.append(iter.next())
            while (iter.hasNext()) {
                buffer.append(delimiter)
                buffer.append(iter.next())
            }
        }
        return buffer.toString()
    }

    /**
     * 连接字符串.
     *
     * @param s         Object array
     * @param delimiter delimiter
     * @return
     */
    fun join(s: Array<Any?>, delimiter: String?): String? {
        if (s.size <= 0) {
            return ""
        }

        val buf: StringBuilder = StringBuilder()
        buf.append(s[0])
        for (i in 1 until s.size) {
            buf.append(delimiter)
            buf.append(s[i])
        }
        return buf.toString()
    }

    /**
     * 把一个object对象 转换为 string类型.
     */
    fun toString(o: Any?): String? {
        // Null becomes the text "null", which isEmpty above also treats as empty.
        return o?.toString() ?: "null"
    }

    /***
     * 超出部分省略号
     */
    fun ellipsis(str: String?, left: Int, suffix: String): String? {
        return if (str == null) {
            "" + suffix
        } else {
            var conent = str
            // A string exactly left characters long still gets the suffix: ("abcd", 4, "…") gives
            // "abcd…"; null gives just the suffix.
            if (conent.length >= left)
                conent = conent.substring(0, left) + suffix
            conent
        }
    }

    /***
     * 毫秒转为 分:秒 格式
     *
     * @param ms
     * @return 3:40
     */
    fun MsToSecond(ms: Int): String? {
        if (ms <= 0) return "0:00"
        // Leftover milliseconds are dropped and minutes are not capped: 220500 gives "3:40", and
        // 3600000 gives "60:00".
        var time = ms / 1000
        val divide = 60
        val minute = time / divide
        time %= divide
        val second = time
        var text = minute.toString() + ":"
        val dif = second.toString() + ""
        // Seconds below 10 are padded, e.g. 65000 gives "1:05".
        text += if (dif.length == 1) {
            "0$second"
        } else {
            "$second"
        }
        return text
    }

    /**
     * 当sting 为 null 的时候 转为空
     *
     */
    fun ConvertNull(str: String?): String? {
        if (str == null) {
            return ""
        } else if (str.toLowerCase() == "null" || str.toLowerCase() == "<null>") {
            return ""
        }
        return str
    }

    /**
     * 数据格式：
     * 小于1万 原样输出；
     * 小于1亿 以万为单位保留1位小数；
     * 其余以亿为单位保留1位小数
     *
     * @param num
     * @return
     */
    fun FormatNumber(num: Float): String? {
        return when {
            // Values below 10000 use Float text, so 9999 gives "9999.0"; 12345 gives "1.2万" and
            // 150000000 gives "1.5亿".
            num < 10000 -> "$num"
            num >= 100000000 -> String.format("%.1f", num / 100000000) + "亿"
            else -> String.format("%.1f", num / 10000) + "万"
        }
    }

    fun convertLongLat(lng: Double, lat: Double): String? {
        return ""
    }

}
