/*
 * Downloads each URL in turn and decodes it into a `Drawable`, one entry per input. Any failed
 * download throws and ends the whole mapping.
 */
package cn.ellevel.user.module.adapter

import android.graphics.drawable.Drawable
import io.reactivex.functions.Function
import java.net.URL

internal object UrlDrawableMapper : Function<List<String>, MutableList<Drawable?>> {
    override fun apply(list: List<String>): MutableList<Drawable?> {
        val result: MutableList<Drawable?> = ArrayList(list.size)
        for (url in list) {
            // The stream is closed once decoding finishes, whether it succeeds or fails.
            val drawable = URL(url).openStream().use { Drawable.createFromStream(it, "image.jpg") }
            result.add(drawable)
        }
        return result
    }
}
