/*
 * Formats phone, bank card and ID card numbers into space-separated groups as they are typed into
 * an EditText, and forwards text events to a listener. bind must be called first; with no input
 * type every callback does nothing. Phone numbers are regrouped in onTextChanged and handed to the
 * listener with a cursor index, without touching the field. Bank and ID numbers pass through all
 * three callbacks in order: the old length and space count are recorded, the new text is copied
 * into a shared buffer and flagged, then spaces are stripped, reinserted and written back with the
 * cursor moved.
 */
package cn.ellevel.user.widget

import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.module.common.Utils

/**
 * 银行卡，身份证，手机号帖数设置
 */

class TextChangedWatcher : TextWatcher {

    var beforeTextLength = 0
    var onTextLength = 0
    /**
     * Set when onTextChanged wants afterTextChanged to reformat; it is still true while setText in
     * afterTextChanged re-enters the watcher, so the nested onTextChanged clears it and the nested
     * afterTextChanged does nothing, which stops an endless reformatting loop.
     */
    var isChanged = false
    var location = 0// 标记当前光标的位置
    var konggeNumberB = 0// 标记原始字符串中空格数量
    private var tempChar: CharArray? = null
    private val buffer = StringBuffer()
    private var listenderChangedEditText:ChangedEditTextListener? = null
    private var inputType:InputType? = null
    private var editText:EditText? = null

    /**
     * For bank and ID cards only the pre-edit length and space count are recorded and the listener
     * is not told; other types are forwarded only when a type is bound.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        when(inputType){
            InputType.IDcardType,InputType.bankCardTpye->{
                beforeTextLength = s.length
                if (buffer.isNotEmpty()) {
                    buffer.delete(0, buffer.length)
                }
                konggeNumberB = 0
                for (i in s.indices) {
                    if (s[i] == ' ')
                        konggeNumberB++
                }
                return
            }
            else -> {}
        }

        inputType?.let {
            listenderChangedEditText?.onBeforeTextChanged(s, start, count, after, inputType!!)
        }?: return
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isEmpty()) {
            return
        }
        if(inputType==null || StringUtil.isEmpty(s.toString().replace(" ",""))){
            return
        }
        // 添加前的检查
        when (inputType) {
            InputType.phoneType -> {
                val builder = StringBuilder()
                for (i in s.indices) {
                    // 除去指定 位置 ' '
                    if (i == 3 || i == 8 || s[i] != ' ') {
                        builder.append(s[i])
                        // 当且仅当此时位数为 4 或者 9的时候才能满足条件
                        // 且下一个输入的字符不为' '
                        if ((builder.length == 4 || builder.length == 9)
                                && builder[builder.length - 1] != ' ') {
                            // 补充空格
                            builder.insert(builder.length - 1, ' ')
                        }
                    }
                }
                // The listener is called only when regrouping changed the text, so input already
                // in 3-4-4 form produces no call.
                if (builder.toString() != s.toString()) {

                    // Cursor just after the edited character, moved one further when a space now
                    // sits at the edit point during insertion and back one when deleting; e.g.
                    // typing 4 at start 3 into "123" gives builder[3] as a space with before 0, so
                    // index 5, just after "123 4".
                    var index = start + 1
                    if (builder.isNotEmpty() && builder.length > start) {

                        if (builder[start] == ' ') {
                            if (before == 0) {
                                index++
                            } else {
                                index--
                            }
                        } else {
                            if (before == 1) {
                                index--
                            }
                        }
                    }
                    listenderChangedEditText?.onPhoneTextChanged(builder.toString(), index,inputType)
                }
                return
            }
            InputType.bankCardTpye,InputType.IDcardType->{
                onTextLength = s.length
                buffer.append(s.toString())
                // An unchanged length, such as replacing one character with another, is not
                // reformatted; the flag is cleared either way so the next edit starts fresh.
                if (onTextLength == beforeTextLength || isChanged) {
                    isChanged = false
                    return
                }
                isChanged = true
            }
            else -> {}
        }
    }

    override fun afterTextChanged(s: Editable) {
        when(inputType){
            InputType.bankCardTpye,InputType.IDcardType->{
                if (isChanged) {
                    editText?.let {
                        // Cursor position after the edit, later shifted by newly added spaces and
                        // clamped to the text.
                        location = it.selectionEnd// 当前EditText的光标位置
                    }
                    var index = 0
                    while (index < buffer.length) {
                        if (buffer[index] == ' ') {
                            buffer.deleteCharAt(index)
                        } else {
                            index++
                        }
                    }

                    var indexs = 0// 标记增加或减少空格的数量

                    // the bound is re-read on every pass, as inserted spaces grow the buffer
                    var i = 0
                    while (i < buffer.length) {

                        if(inputType == InputType.bankCardTpye){
                            // These indices count the spaces already inserted, so each sits five
                            // past the last and yields groups of four, e.g. "1234 5678 9012 3456
                            // 789".
                            if (i == 4 || i == 9 || i == 14 || i == 19) {
                                buffer.insert(i, ' ')
                                indexs++
                            }
                        }else if(inputType == InputType.IDcardType){
                            // Yields a group of six, a group of eight and the rest, e.g. "123456
                            // 12345678 1234".
                            if (i == 6 || i == 15) {
                                buffer.insert(i, ' ')
                                indexs++
                            }
                        }
                        i++
                    }
                    // Moves the cursor past spaces that are new since the edit: "1234" had none,
                    // typing 5 leaves location 5, one space is added, so location becomes 6 at the
                    // end of "1234 5"; fewer spaces than before leave it alone.
                    if (indexs > konggeNumberB) {

                        location += indexs - konggeNumberB
                    }
                    tempChar = CharArray(buffer.length)
                    // 将buffer中的内容复制到tempChar每个字节的数组中
                    buffer.getChars(0, buffer.length, tempChar, 0)
                    var str = buffer.toString()
                    if (location > str.length) {
                        location = str.length
                    } else if (location < 0) {
                        location = 0
                    }
                    editText?.let {
                        if (!TextUtils.isEmpty(str)) {
                            if (inputType == InputType.IDcardType) {
                                //后面一串要带x 不能带' '
                                if (str.contains("x")) {
                                    str = Utils.formatIdCard(str)
                                }
                            }
                        }
                        // Re-enters this watcher; the nested beforeTextChanged empties buffer,
                        // which does not matter because str was already taken from it.
                        it.setText(str)
                        val text = it.text
                        Selection.setSelection(text, location)
                        // Only the outer pass reaches here, so the listener hears about each
                        // reformat once, with the rewritten text.
                        listenderChangedEditText?.onAfterTextChanged(text,inputType)
                    }
                    isChanged = false
                }
                return
            }
            else -> {}
        }
        inputType?.let {
            listenderChangedEditText?.onAfterTextChanged(s,inputType)
        }?: return

    }

    /**
     * Replaces listener, type and field together; a null type makes every callback return without
     * doing anything.
     */
    fun bind(listener:ChangedEditTextListener?,type:InputType?,edit:EditText?){
        listenderChangedEditText = listener
        inputType = type
        editText = edit
    }


    enum class InputType{
        phoneType,
        IDcardType,
        verificationCode,
        passwordTpye,
        bankCardTpye,
        defaultType
    }

    interface ChangedEditTextListener{
        fun onPhoneTextChanged(string:String?,position:Int,type: InputType?){}
        fun onAfterTextChanged(editable: Editable?,type: InputType?){}
        fun onBeforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int,type: InputType?){}
    }
}
