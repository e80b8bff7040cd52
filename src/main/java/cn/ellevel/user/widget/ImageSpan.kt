/*
 * Turns a plain string into styled text in which each key of faceMap is shown as an image. Each
 * key found in the text becomes an img tag whose src is the key's mapped value, and the result is
 * parsed with Html.fromHtml. The image getter then reads each src as the name of a drawable in the
 * app's own package. When faceMap is null, the text is parsed as HTML without any replacement.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spanned
import cn.ellevel.user.extend.getCompatDrawable

class ImageSpan(private val context: Context, private val faceMap: Map<String, String>?) {
    /**
     * 按名称从drawable资源中取表情图片
     */
    private val imageGetter = Html.ImageGetter { source->
        var drawable: Drawable? =null
        // A full "package:drawable/name" string with null type and package still resolves. The
        // lookup returns 0 when no such resource exists, and the getter then gives null.
        val id=context.resources.getIdentifier((context.packageName+":drawable/"+source),null,null)
        if(id!=0){
            drawable=context.getCompatDrawable(id)
            if(null!=drawable){
                // Html uses the drawable's bounds as the image size, so the image is shown at its
                // intrinsic size.
                drawable.setBounds(0, 0,  drawable.intrinsicWidth,  drawable.intrinsicHeight)
            }
        }
        drawable
    }

    /**
     *
     * 传入页面上原始字符串，翻译成Html文本
     * 文本中faceMap的键会替换为对应的<img>标签，再按Html解析
     */
    fun getImageSpan( text:CharSequence):Spanned{
        var html=text.toString()
        faceMap?.let {
            val keys = it.keys
            keys.forEach { k ->
                if (html.contains(k)) {
                    // Every occurrence of the key is replaced, in faceMap's iteration order. The
                    // text itself is not escaped, so any markup already in it is parsed too.
                    html = html.replace(k, "<img src='${it[k]}'>")
                }
            }
        }
        return Html.fromHtml(html,imageGetter,null)
    }
}
