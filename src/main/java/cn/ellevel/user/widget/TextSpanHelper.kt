/*
 * Builds spanned text for TextViews: it joins strings, marks chosen pieces with LinkSpan so taps
 * start their Intent, and can pass the text through ImageSpan with the shared faceMap of bracketed
 * tokens. The link methods install LinkMovementMethod, without which the spans would not receive
 * taps. faceMap is filled once by the object's init block and only read afterwards.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.EditText
import android.widget.TextView
import java.util.HashMap

object TextSpanHelper {
    /**
     * Maps bracketed face tokens to names handed to ImageSpan. Filled once in init.
     */
    private val faceMap: MutableMap<String, String> = HashMap()


    fun setClickableTexts(
        context: Context
        , textView: TextView
        , contentList: List<String>?
        , intentList: List<Intent?>?
    ) {
        // If either list is null the TextView is left untouched; intentList is read at the same
        // index as contentList, so it must be at least as long.
        if (contentList == null || intentList == null) return
        val builder = SpannableStringBuilder()
        for (i in contentList.indices) {
            // An empty item is skipped together with its intent and adds no space.
            if (TextUtils.isEmpty(contentList[i])) continue
            builder.append(contentList[i])
            val intent = intentList[i]
            // The span covers only the item just appended: items "ab" and "cde" build "ab cde "
            // with spans [0,2) and [3,6).
            if (intent != null) builder.setSpan(
                createLinkSpan(
                    context,
                    intent
                ), builder.length - contentList[i].length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(" ")
        }
        textView.text = builder
        textView.isFocusable = true
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setClickableTextsWithSeparator(
        textColor: Int,
        context: Context
        , textView: TextView
        , frontSeparator: String?,
        endSeparator: String?, contentList: List<String>?
        , intentList: List<Intent?>?
    ) {
        if (contentList == null || intentList == null) return
        val builder = SpannableStringBuilder()
        builder.append(frontSeparator ?: "")
        // Index of the last non-empty item, or -1 when all are empty, which leaves only
        // frontSeparator in the text.
        val lastIndex = contentList.indexOfLast { !TextUtils.isEmpty(it) }
        for (i in contentList.indices) {
            if (TextUtils.isEmpty(contentList[i])) continue
            builder.append(contentList[i])
            val intent = intentList[i]
            if (intent != null) builder.setSpan(
                createLinkSpanWithColor(
                    textColor,
                    context,
                    intent
                ), builder.length - contentList[i].length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Example: front "(", items "a", "", "b", end ")" gives "(a、b)"; the empty item adds
            // neither text nor separator.
            if (i < lastIndex) builder.append("、")
            if (i == lastIndex) builder.append(endSeparator ?: "")
        }
        textView.text = builder
        textView.isFocusable = true
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setClickableText(
        context: Context
        , textView: TextView
        , text: String, intent: Intent?
    ) {
        // The whole text becomes one span; unlike the list methods, the TextView's focusable flag
        // is not changed.
        val builder = SpannableStringBuilder(text)
        builder.setSpan(
            createLinkSpan(context, intent),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = builder
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun setJoinedText(context: Context, textView: TextView, textList: List<String>) {
        val builder = StringBuilder()
        // Every item, the last included, is followed by a space before face tokens are processed.
        for (text in textList) builder.append(text).append(" ")
        setFaceText(context, textView, builder.toString())
    }

    fun setFaceText(context: Context, textView: TextView, text: String) {
        // A new ImageSpan is built from faceMap on each call, and its getImageSpan result becomes
        // the text.
        textView.text = ImageSpan(context, faceMap).getImageSpan(text)
    }

    fun setEditFaceText(context: Context, editText: EditText, text: String) {
        editText.setText(ImageSpan(context, faceMap).getImageSpan(text))
    }

    fun createLinkSpan(context: Context, intent: Intent?): LinkSpan {
        return LinkSpan(context, intent)
    }

    fun createLinkSpanWithColor(
        textColor: Int,
        context: Context,
        intent: Intent?
    ): LinkSpan {
        return LinkSpan(textColor, context, intent)
    }

    /**
     * @param faceEnabled 是否开启表情
     * @param textList    内容列表
     * @param intentList  间接列表
     */
    fun setClickableTextList(
        context: Context
        , faceEnabled: Boolean
        , textView: TextView
        , textList: List<String>, intentList: List<Intent?>?
    ) {
        val builder = SpannableStringBuilder()
        if (intentList != null) { // 间接列表不为空，无论是否有表情(但可能为全空)
            // With intents, empty items are skipped; in the else branch they are kept and still
            // add a space.
            for (i in textList.indices) {
                if (TextUtils.isEmpty(textList[i])) continue
                builder.append(textList[i])
                val intent = intentList[i]
                if (intent != null) builder.setSpan(
                    createLinkSpan(context, intent),
                    builder.length - textList[i].length,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(" ")
            }
        } else {
            textList.forEach {
                builder.append(it).append(" ")
            }
        }
        // Face processing runs on the finished builder, after the link spans are set.
        if (faceEnabled) textView.text =
            ImageSpan(context, faceMap).getImageSpan(builder) else textView.text = builder
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Must stay below faceMap: Kotlin runs property initializers and init blocks in textual order,
     * so placed above it this would touch an uninitialized map.
     */
    init {
        faceMap["[哭]"] = "face_1"
        faceMap["[怒]"] = "face_2"
    }
}
