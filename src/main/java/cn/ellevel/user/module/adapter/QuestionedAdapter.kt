/*
 * Renders each string in tv_answer of item_questioned_list, painting its leading characters white
 * on the color_cca25d background so the number prefix stands out.
 */
package cn.ellevel.user.module.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.adapter.SuperAdapter
import cn.ellevel.user.common.adapter.ViewHolder
import cn.ellevel.user.extend.getCompatColor

class QuestionedAdapter<T>(context: Context?, list: List<String>?) : SuperAdapter<String?>(context, list, R.layout.item_questioned_list) {

    override fun convert(holder: ViewHolder?, position: Int, realPosition: Int, s: String?) {
        val tvAnswer = holder?.getView(R.id.tv_answer) as TextView?
        val ssb = SpannableStringBuilder(s)
        // length of the highlighted number prefix
        val prefixLength = if (realPosition >= 9) 4 else 3
        // Rows from realPosition 9 onward get a four-character span instead of three: realPosition
        // 8 highlights characters 0 to 2, and realPosition 9 highlights characters 0 to 3.
        ssb.setSpan(ForegroundColorSpan(Color.WHITE), 0, prefixLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        ssb.setSpan(BackgroundColorSpan(context.getCompatColor(R.color.color_cca25d)), 0, prefixLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvAnswer!!.text = ssb
    }
}
