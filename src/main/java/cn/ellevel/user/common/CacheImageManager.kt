/*
 * Loads bitmaps from local files, downscaled to a requested size, and keeps them in a shared LRU
 * memory cache keyed by local path plus "(width,height)". Remote http/ftp URLs are first mapped to
 * a local cache file through FileUtils.getCacheFile, so lookups and stores use the same key form.
 * getImageFromExternalStorage checks the cache, then calls getImageFromSdCard with a growing extra
 * sample factor until a decode succeeds. Sized results are stored through updateBitmapCache, and a
 * downscaled copy of a large source is written beside the original for later calls.
 */
package cn.ellevel.user.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.collection.LruCache
import cn.ellevel.user.common.util.FileUtils
import cn.ellevel.user.common.util.getScreenHeight
import cn.ellevel.user.common.util.getScreenWidth
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object CacheImageManager {

    /**
     * Capacity is in bytes: one eighth of the VM's maximum heap, matched by sizeOf counting each
     * bitmap's pixel bytes. For example, a 256 MB heap gives a 32 MB cache.
     */
    @JvmField
    var imageCache: LruCache<String, Bitmap>? = object : LruCache<String, Bitmap>(
        Runtime.getRuntime().maxMemory().toInt() / 8 // 使用最大可用内存值的1/8作为缓存的大小
    ) {
        override fun sizeOf(key: String, value: Bitmap): Int {
            // 必须重写此方法，来测量Bitmap的大小
            return value.rowBytes * value.height
        }
    }

    /**
     * Returns only sized entries. With width and height both 0 it returns null, because full-size
     * decodes are never put in the cache.
     */
    fun getImageFromCache(url: String, width: Int, height: Int): Bitmap? {
        var url = url
        if (width != 0 || height != 0) {
            if (url.startsWith("http://") || url.startsWith("ftp://")) {
                url = FileUtils.getCacheFile(url)
            }
            return imageCache!!.get(
                url + "(" + width + "," + height + ")"
            )
        }
        return null
    }

    fun getImageFromExternalStorage(
        url: String,
        width: Int,
        height: Int
    ): Bitmap? {
        var url = url
        if (url.startsWith("http://") || url.startsWith("ftp://")) {
            url = FileUtils.getCacheFile(url)
        }
        if (width != 0 || height != 0) {
            val cached = imageCache!!.get(
                url + "(" + width + "," + height + ")"
            )
            if (cached != null) {
                return cached
            }
        }
        var bitmap: Bitmap? = null
        if (FileUtils.isExternalStorageMounted()) {
            // sampleSize starts at 1 and rises by 1 per try, for at most 10 tries. A null result,
            // whether from a missing file or a caught decode failure, moves on to a smaller
            // decode.
            var sampleSize = 0
            do {
                sampleSize++
                bitmap = getImageFromSdCard(
                    url,
                    width,
                    height,
                    sampleSize
                )
                if (bitmap != null) {
                    break
                }
            } while (sampleSize < 10)
        }
        return bitmap
    }

    private fun getImageFromSdCard(
        imagePath: String,
        width: Int,
        height: Int,
        sampleScaleFactor: Int
    ): Bitmap? {
        var fileOutputStream: FileOutputStream? = null
        val cacheFile = File(imagePath)
        if (cacheFile.exists()) {
            val options = BitmapFactory.Options()
            var bitmap: Bitmap? = null
            try {
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imagePath, options)

                //计算实际缩放比例
                var scale = 1
                // Integer ratios of source size to target size. A 4000x3000 file asked at 800x800
                // gives min(5, 3) = 3. With both sizes 0 the screen is the target, and a source
                // smaller than the target gives 0.
                scale = if (width == 0 && height == 0) {
                    val widthScale = options.outWidth / getScreenWidth()
                    val heightScale = options.outHeight / getScreenHeight()
                    Math.min(widthScale, heightScale)
                } else if (width != 0 && height != 0) {
                    val widthScale = options.outWidth / width
                    val heightScale = options.outHeight / height
                    Math.min(widthScale, heightScale)
                } else {
                    if (width != 0) options.outWidth / width else options.outHeight / height
                }
                // A downscaled copy is kept on disk only when shrinking applies, a size was
                // requested and the source is over 1 MB. Its path is the same string as the memory
                // cache key.
                val newFile = if (scale > 1 && (width != 0 || height != 0) && cacheFile.length() > 1048576) {
                    File("$imagePath($width,$height)")
                } else {
                    null
                }

                //已存在缩放后的缓存文件，直接使用
                if (newFile != null && newFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(newFile.path)
                    updateBitmapCache(newFile.path, bitmap)
                    return bitmap
                }

                //加上缩放系数，进一步缩小图片
                scale += sampleScaleFactor

                //避免图片过小，scale最小能为1
                if (scale > 1) {
                    // The caller's retry factor has been added, so the example scale 3 becomes
                    // inSampleSize 4 on the first try and 5 on the second. A ratio of 0 becomes 1
                    // and takes the full decode below.
                    options.inJustDecodeBounds = false
                    options.inSampleSize = scale
                    bitmap = BitmapFactory.decodeFile(imagePath, options)
                } else {
                    if (width == 0 && height == 0) clearMemory()
                    bitmap = BitmapFactory.decodeFile(imagePath)
                }
                if (bitmap == null) return null
                val oritation = FileUtils.getExifRotation(cacheFile.path)

                //有 旋转角度，生成新的图片
                if (oritation != 0) {
                    val matrix = Matrix()
                    matrix.postRotate(oritation.toFloat())
                    val rotated = Bitmap.createBitmap(
                        bitmap,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                    bitmap.recycle()
                    bitmap = rotated
                }
                if (width != 0 || height != 0) {
                    updateBitmapCache("$imagePath($width,$height)", bitmap)
                }
                // Once the bitmap is written to newFile, later calls with the same size take the
                // early branch above and decode the smaller file.
                if (newFile == null) return bitmap
                fileOutputStream = FileOutputStream(newFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.flush()
            } catch (e: Throwable) {
                e.printStackTrace()
                // Catching Throwable also covers OutOfMemoryError. The bitmap is recycled unless
                // it is the instance the cache now holds under this key, so a cached entry is not
                // left recycled.
                if (bitmap != null && imageCache!!.get("$imagePath($width,$height)") !== bitmap) {
                    bitmap.recycle()
                    bitmap = null
                }
            } finally {
                try {
                    fileOutputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return bitmap
        }
        return null
    }

    fun clearMemory() {
    }

    fun deleteCache(imageUrl: String) {
        // Removes only an exact key match. Sized entries carry the "(width,height)" suffix.
        imageCache!!.remove(imageUrl)
    }

    fun updateBitmapCache(url: String?, bitmap: Bitmap?) {
        if (url != null && bitmap != null) {
            val oldBmp = imageCache!!.get(url)
            // Keeps the wider bitmap: an existing entry is replaced only when the new one is at
            // least as wide.
            if (oldBmp == null || bitmap.width >= oldBmp.width) imageCache!!.put(url, bitmap)
        }
    }
}
