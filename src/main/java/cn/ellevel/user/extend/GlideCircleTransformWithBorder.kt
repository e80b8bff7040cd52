/*
 * A Glide bitmap transformation that takes a centred square from the picture, fills a circle with
 * it and, for a positive width, strokes a ring over the edge. The output size comes from the
 * shorter side of the source, not from outWidth and outHeight. Colour and width feed both the disk
 * cache key and equality, so transforms with the same settings share cached results.
 */
package cn.ellevel.user.extend

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Crops the picture to a circle and draws a ring of [borderWidth] px in [borderColor] around it.
 */
class GlideCircleTransformWithBorder(
        context: Context,
        private val borderColor: Int,
        private val borderWidth: Int
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = Math.min(toTransform.width, toTransform.height)
        // Offsets that centre the square: a 200x100 image gives size 100, x 50 and y 0.
        val x = (toTransform.width - size) / 2
        val y = (toTransform.height - size) / 2
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val radius = size / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        if (x != 0 || y != 0) {
            val matrix = android.graphics.Matrix()
            // Shifts the shader so the corner of the centred square maps to the canvas origin.
            matrix.setTranslate(-x.toFloat(), -y.toFloat())
            shader.setLocalMatrix(matrix)
        }
        paint.shader = shader
        // The picture circle is inset by the full border width. With size 100 and border 4, the
        // picture has radius 46 and the ring below is centred at 48 with stroke 4, covering 46 to
        // 50. Ring and picture meet without overlapping.
        canvas.drawCircle(radius, radius, radius - borderWidth, paint)
        if (borderWidth > 0) {
            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            borderPaint.style = Paint.Style.STROKE
            borderPaint.color = borderColor
            borderPaint.strokeWidth = borderWidth.toFloat()
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, borderPaint)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Must change whenever the drawing inputs change; otherwise cached circles made with other
        // settings would be reused.
        messageDigest.update("GlideCircleTransformWithBorder($borderColor,$borderWidth)".toByteArray())
    }

    override fun equals(other: Any?): Boolean =
            other is GlideCircleTransformWithBorder && other.borderColor == borderColor && other.borderWidth == borderWidth

    /**
     * Kept consistent with equals: it uses the same two fields.
     */
    override fun hashCode(): Int = borderColor * 31 + borderWidth
}
