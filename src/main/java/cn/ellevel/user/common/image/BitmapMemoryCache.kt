package cn.ellevel.user.common.image

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Decoded bitmaps by file path, kept within an eighth of the heap.
 */
object BitmapMemoryCache {

    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    @JvmStatic
    fun getBitmap(path: String): Bitmap? = cache.get(path)

    @JvmStatic
    fun putBitmap(path: String, bitmap: Bitmap) {
        cache.put(path, bitmap)
    }
}
