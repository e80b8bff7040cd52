/*
 * Decodes, converts, reshapes and stores Android images: it reads bitmaps from files, streams and
 * byte arrays, with optional downsampling. It converts between Bitmap, Drawable and encoded bytes,
 * draws rounded-corner, reflected and scaled copies, and writes, reads, Base64-encodes or deletes
 * image files under a folder. Apart from getBitmap and ratioBitmap, which need an ImageTools
 * instance, the helpers are companion functions that share no state. The file helpers call
 * isExternalStorageMounted first and return null or false, or do nothing, when it reports false.
 * ratioBitmap and decodeSampled use the same two-pass decode: read only the bounds, derive an
 * integer inSampleSize from the longer side, then decode the pixels.
 */
package cn.ellevel.user.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class ImageTools {

    /**
     * Decodes the file at full resolution, with sample size 1, in RGB_565, which stores two bytes
     * per pixel and keeps no alpha channel.
     */
    fun getBitmap(imgPath: String?): Bitmap {
        val newOpts = BitmapFactory.Options()
        newOpts.inJustDecodeBounds = false
        newOpts.inPurgeable = true
        newOpts.inInputShareable = true
        newOpts.inSampleSize = 1
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565
        return BitmapFactory.decodeFile(imgPath, newOpts)
    }

    /**
     * Round-trips the image through JPEG bytes so that the same buffer can be decoded twice: once
     * for its size and once, downsampled, for its pixels.
     */
    fun ratioBitmap(image: Bitmap, pixelW: Float, pixelH: Float): Bitmap? {
        val os = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, os)
        // images larger than 1 MB are recompressed at lower quality first
        if (os.toByteArray().size / 1024 > 1024) {
            os.reset()
            image.compress(Bitmap.CompressFormat.JPEG, 50, os)
        }
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels; the flag is cleared afterwards so that the second pass returns a bitmap.
        var inputStream = ByteArrayInputStream(os.toByteArray())
        val newOpts = BitmapFactory.Options()
        newOpts.inJustDecodeBounds = true
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565
        BitmapFactory.decodeStream(inputStream, null, newOpts)
        newOpts.inJustDecodeBounds = false

        val w = newOpts.outWidth
        val h = newOpts.outHeight
        var be = 1

        // Only the longer side drives the factor, e.g. w=4000, h=3000, pixelW=800 gives be=5; the
        // decoder may round this down to a power of two. A square image matches neither branch and
        // keeps be=1.
        if (w > h && w > pixelW) {
            be = (w / pixelW).toInt()
        } else if (w < h && h > pixelH) {
            be = (newOpts.outHeight / pixelH).toInt()
        }
        // Keeps the sample size at least 1 when the division yields zero or a negative value.
        if (be <= 0) {
            be = 1
        }
        newOpts.inSampleSize = be
        // A fresh stream is needed because the bounds pass has already consumed the previous one.
        inputStream = ByteArrayInputStream(os.toByteArray())
        return BitmapFactory.decodeStream(inputStream, null, newOpts)
    }

    companion object {
        /**
         * Uses ARGB_8888 for drawables that are not fully opaque so that transparency survives,
         * and the smaller RGB_565 otherwise. The intrinsic size must be positive, because
         * createBitmap rejects widths or heights of zero or less.
         */
        fun drawableToBitmap(drawable: Drawable): Bitmap {
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight
            val bitmap = Bitmap.createBitmap(width, height, if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(canvas)
            return bitmap
        }


        /**
         * Convert bitmap to drawable
         *
         * @param bitmap
         * the bitmap to wrap
         */
        fun bitmapToDrawable(bitmap: Bitmap?): Drawable {
            return BitmapDrawable(bitmap)
        }


        /**
         * The result is 1.5 times the source height: a 200x100 source mirrors rows 50 to 99 into a
         * 50-pixel reflection. The reflection is drawn from y=104 in a 150-pixel canvas, so its
         * last four rows fall outside.
         */
        fun addReflection(bitmap: Bitmap): Bitmap {
            val reflectionGap = 4

            val width = bitmap.width
            val height = bitmap.height

            val matrix = Matrix()
            // A y scale of -1 flips the lower half vertically, so the reflection reads as a mirror
            // image.
            matrix.preScale(1.0f, -1.0f)

            val reflectionImage = Bitmap.createBitmap(bitmap, 0,
                    height / 2, width, height / 2, matrix, false)

            val bitmapWithReflection = Bitmap.createBitmap(width, height
                    + height / 2, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmapWithReflection)
            canvas.drawBitmap(bitmap, 0f, 0f, null)  //绘制原图

            val defaultPaint = Paint()
            // Fills the four-pixel gap between the image and its reflection with a default Paint,
            // which is opaque black.
            canvas.drawRect(0f, height.toFloat(), width.toFloat(), (height + reflectionGap).toFloat(), defaultPaint)

            canvas.drawBitmap(reflectionImage, 0f, (height + reflectionGap).toFloat(), null) //绘制倒影

            val paint = Paint()
            // Alpha runs from 0x70 at the top of the reflection to 0 at the bottom, and CLAMP
            // holds the end values beyond that range.
            val shader = LinearGradient(0f, bitmap.height.toFloat(), 0f, (bitmapWithReflection.height + reflectionGap).toFloat(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP) //渐变效果
            paint.setShader(shader)
            // DST_IN keeps the pixels already drawn and scales their alpha by the gradient, so the
            // reflection and the gap fade out without adding the gradient's colour.
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))   //绘制渐变

            canvas.drawRect(0f, height.toFloat(), width.toFloat(), (bitmapWithReflection.height + reflectionGap).toFloat(), paint)  //绘制倒影

            return bitmapWithReflection
        }


        /**
         * Convert ByteArray to Drawable
         *
         * @param byteArray
         * the encoded image bytes
         * @return
         */
        fun byteArrayToDrawable(byteArray: ByteArray?): Drawable {
            val drawable: Drawable

            // A null array gives a null stream rather than an empty one.
            val `is`: InputStream? = if (byteArray != null) {
                ByteArrayInputStream(byteArray)
            } else {
                null
            }

            // createFromStream gives null for a null stream or undecodable bytes, and the cast to
            // a non-null Drawable then throws.
            drawable = Drawable.createFromStream(`is`, null) as Drawable
            return drawable
        }


        fun drawableToByteArray(drawable: Drawable): ByteArray? {
            // Only a BitmapDrawable passes this cast; any other Drawable throws
            // ClassCastException. The bytes come back PNG-encoded through bitmapToByteArray.
            var bitmap: Bitmap = (drawable as BitmapDrawable).bitmap
            return bitmapToByteArray(bitmap)
        }


        /**
         * Checks whether the folder holds a file whose name before the first dot equals photoName
         */
        fun hasPhoto(filePath: String?, photoName: String): Boolean {
            // The folder's direct children are scanned only when storage is mounted and the folder
            // exists; otherwise the result is false.
            if (isExternalStorageMounted() && File(filePath).exists()) {
                val fileSet = File(filePath).listFiles()
                var isContains = false
                for (file in fileSet) {
                    val fileName = file.name
                    // Compares the text before the first dot, so "a.b.jpg" is matched as "a" and a
                    // name with no dot is compared whole; one match is enough for true.
                    var nameWithout = fileName.split(".")
                    if (nameWithout[0] == photoName) {
                        isContains = true
                    }
                }
                return isContains
            }
            return false
        }


        /**
         * Load bitmap by using inputstream object
         *
         * @param inputStream
         * the stream to decode
         * @return
         */
        @Throws(Exception::class)
        fun decodeStream(inputStream: InputStream?): Bitmap {
            return BitmapFactory.decodeStream(inputStream)
        }


        /**
         * Load bitmap from a byte array
         *
         * @param byteArray
         * the encoded image bytes
         * @return
         */
        fun decodeByteArray(byteArray: ByteArray): Bitmap? {
            // An empty array returns null without calling the decoder.
            return if (byteArray.size != 0) {
                BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            } else {
                null
            }
        }


        fun bitmapToByteArray(bitmap: Bitmap?): ByteArray? {
            var bytes: ByteArray? = null
            if (bitmap != null) {
                val stream = ByteArrayOutputStream()
                // PNG is lossless, so the quality of 100 has no effect, and alpha is kept.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                bytes = stream.toByteArray()
            }
            return bytes
        }


        /**
         * Draws an opaque rounded rectangle as a mask, then with SRC_IN keeps source pixels only
         * where the mask is, so corners outside the radius stay transparent and the mask colour
         * never shows.
         */
        fun toRoundedCorners(bitmap: Bitmap, pixels: Float): Bitmap {
            val output = Bitmap.createBitmap(bitmap.width,
                    bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            var paint = Paint()

            val rect: Rect = Rect(0, 0, bitmap.width, bitmap.height)
            val rectF: RectF = RectF(rect)

            paint.isAntiAlias = true
            // Clears the canvas to fully transparent before drawing the mask.
            canvas.drawARGB(0, 0, 0, 0)
            paint.setColor(0xff424242.toInt())
            canvas.drawRoundRect(rectF, pixels, pixels, paint)

            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)

            return output
        }


        /**
         * save bitmap to filePath called folder
         *
         * @param bitmap
         * the bitmap to save
         * @param filePath
         * the path of where to save photo
         * @return
         */
        fun saveBitmap(bitmap: Bitmap?, filePath: String?, photoName: String): String? {
            // Writes filePath/photoName.JPEG at quality 100 and returns its absolute path only if
            // compression reported success. It returns null when storage is not mounted, the
            // bitmap is null or an exception occurs.
            var path: String? = null
            if (isExternalStorageMounted()) {
                val folder = File(filePath)
                if (!folder.exists()) {
                    folder.mkdirs()
                }

                var fileOutputStream: FileOutputStream? = null
                val file = File(filePath, "$photoName.JPEG")
                try {
                    fileOutputStream = FileOutputStream(file)
                    if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                        fileOutputStream.flush()
                        path = file.absolutePath
                    }
                } catch (e: FileNotFoundException) {
                    // On a failed open or write, the partly written file is removed before the
                    // error is printed.
                    file.delete()
                    e.printStackTrace()
                } catch (e: IOException) {
                    file.delete()
                    e.printStackTrace()
                } finally {
                    try {
                        // Closing happens in finally so that the stream is released on both the
                        // success path and the failure paths.
                        fileOutputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
            return path
        }


        /**
         * Load bitmap by using the file path of storage
         *
         * @param path
         * the file path that where is saved
         * @param photoName
         * the image name which want to find
         * @return
         */
        fun loadPhoto(path: String, photoName: String): Bitmap? {
            var separator = File.separator
            // Builds path/photoName.png; decodeFile returns null when that file is missing or
            // cannot be decoded.
            var photoPath = path + separator + photoName + ".png"
            return BitmapFactory.decodeFile(photoPath)
        }


        fun scaleBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            val matrix = Matrix()
            // The float conversion keeps the ratio fractional. For example, 400x200 scaled to
            // 100x100 gives factors 0.25 and 0.5, so the aspect ratio is not kept; passing true to
            // createBitmap filters the scaled pixels.
            val scaleWidht = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height
            matrix.postScale(scaleWidht, scaleHeight)     //得到新的图片
            val newBitMap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
            return newBitMap
        }


        /**
         * Rasterises the drawable at its intrinsic size first, so it has the same positive-size
         * requirement as drawableToBitmap, then scales it as scaleBitmap does.
         */
        fun scaleDrawable(drawable: Drawable, newWidth: Int, newHeight: Int): Drawable {
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight
            val oldBitMap = drawableToBitmap(drawable)
            val matrix = Matrix()
            val scaleWidht = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height
            matrix.postScale(scaleWidht, scaleHeight)     //得到新的图片
            val newBitMap = Bitmap.createBitmap(oldBitMap, 0, 0, width, height, matrix, true)
            return BitmapDrawable(newBitMap)
        }


        /**
         * Only MEDIA_MOUNTED, which means readable and writable, counts; a read-only mount returns
         * false.
         */
        fun isExternalStorageMounted(): Boolean {
            val stage = Environment.getExternalStorageState()
            return stage == Environment.MEDIA_MOUNTED
        }


        /**
         * Encode a Bitmap as a Base64 JPEG string
         *
         * @param bitmap
         * the bitmap to encode
         * @param filePath
         * the folder that is created if missing
         * @param photoName
         * the name of the file deleted on failure
         * @return
         */
        fun bitmapToBase64(bitmap: Bitmap?, filePath: String?, photoName: String): String? {
            // Encodes in memory only; the folder is still created, and the file path is used only
            // for deletion when an exception occurs. Base64.DEFAULT inserts line breaks into the
            // output, and the result is null when storage is not mounted or the bitmap is null.
            var base64: String? = null
            if (isExternalStorageMounted()) {
                val folder = File(filePath)
                if (!folder.exists()) {
                    folder.mkdirs()
                }

                var file = File(filePath, "$photoName.JPEG")
                var byteArrayOutputStream: ByteArrayOutputStream? = null
                try {
                    byteArrayOutputStream = ByteArrayOutputStream()
                    if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)) {
                        byteArrayOutputStream.flush()
                        val byteArray = byteArrayOutputStream.toByteArray()
                        base64 = Base64.encodeToString(byteArray, 0, byteArray.size, Base64.DEFAULT)
                    }
                } catch (e: FileNotFoundException) {
                    file.delete()
                    e.printStackTrace()
                } catch (e: IOException) {
                    file.delete()
                    e.printStackTrace()
                } finally {
                    try {
                        byteArrayOutputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
            return base64
        }


        /**
         * to delete all files in the filePath folder
         *
         * @param filePath
         * the path of file saved
         */
        fun deleteFiles(filePath: String?) {
            // Deletes the folder's direct children only; File.delete fails on a subfolder that
            // still has contents.
            if (isExternalStorageMounted()) {
                val fileSet = File(filePath).listFiles()
                for (file in fileSet) {
                    file.delete()
                }
            }
        }


        /**
         * To delete the given named file stored in the filePath folder
         *
         * @param filePath
         * the path of file saved
         * @param fileName
         * the file name
         */
        fun deleteFile(filePath: String?,
                       fileName: String) {
            // Matches the full file name, extension included, deleting the entry whose name is
            // equal and printing each scanned name to standard output.
            if (isExternalStorageMounted()) {
                val fileSet = File(filePath).listFiles()
                var index = 0
                val fileSetSize = fileSet.size
                while (index < fileSetSize) {
                    val name = fileSet[index].name
                    println(name)
                    if (fileSet[index].name == fileName) {
                        fileSet[index].delete()
                    }
                    index++
                }
            }
        }


        /**
         * maxByteLimit is compared with the size in kilobytes. Quality drops by 10 from 100 on
         * each pass, e.g. 100, 90, 80, until the JPEG fits or quality reaches 0.
         */
        @Throws(IOException::class)
        fun saveCompressed(image: Bitmap, destFile: String?, maxByteLimit: Int) {
            val os = ByteArrayOutputStream()
            var rate = 100
            image.compress(Bitmap.CompressFormat.JPEG, rate, os)
            // The integer division rounds down, so 200.9 KB counts as 200 and passes a limit of
            // 200.
            while (os.toByteArray().size / 1024 > maxByteLimit && rate > 0) {
                os.reset()
                rate -= 10
                image.compress(Bitmap.CompressFormat.JPEG, rate, os)
            }

            // The file is written once the size is within the limit or quality reaches 0.
            val fos = FileOutputStream(destFile)
            // use closes the file stream even when write or flush throws, and the IOException
            // still reaches the caller.
            fos.use {
                fos.write(os.toByteArray())
                fos.flush()
            }
        }


        /**
         * Reads the bounds from the file, then decodes it again with a sample size derived as in
         * ratioBitmap, driven by standardW for landscape images and standardH for portrait ones.
         */
        fun decodeSampled(pathName: String?, standardW: Float, standardH: Float): Bitmap {
            var opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            opts.inPreferredConfig = Bitmap.Config.RGB_565
            // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
            // outHeight.
            var bitmap = BitmapFactory.decodeFile(pathName, opts)

            opts.inJustDecodeBounds = false

            var width = opts.outWidth
            var height = opts.outHeight
            var scale = 1

            if (width > height && width > standardW) {
                scale = (width / standardW).toInt()
            } else if (width < height && height > standardH) {
                scale = (opts.outHeight / standardH).toInt()
            }
            if (scale <= 0) {
                scale = 1
            }
            opts.inSampleSize = scale
            bitmap = BitmapFactory.decodeFile(pathName, opts)

            var ratio = "ratio>>>>>>>>>" + bitmap.getByteCount() / 1024 + "k"

            return bitmap
        }

    }
}
