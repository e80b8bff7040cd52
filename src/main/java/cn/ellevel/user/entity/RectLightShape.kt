/*
 * Implements HighLight.LightShape by drawing a rounded rectangle with 6 px corners onto the
 * supplied bitmap at the view's rectF. A null bitmap or a null rectF means nothing is drawn.
 */
package cn.ellevel.user.entity

import android.graphics.BlurMaskFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

class RectLightShape:HighLight.LightShape {
    override fun shape(bitmap: Bitmap?, viewPosInfo: HighLight.ViewPosInfo) {
        var canvas:Canvas?=null
        bitmap?.let { canvas= Canvas(it) }
        val rectPaint =
            Paint(Paint.ANTI_ALIAS_FLAG)
        //设置是否使用图像抖动处理，会使绘制出来的图片颜色更加平滑和饱满，图像更加清晰
        rectPaint.setDither(true)
        //抗锯齿
        rectPaint.isAntiAlias = true
        // The SOLID style keeps the inside opaque and adds a 15 px soft halo around the outside
        // edge.
        rectPaint.maskFilter = BlurMaskFilter(15.0f, BlurMaskFilter.Blur.SOLID)
        val rectF=viewPosInfo.rectF
        if (rectF!=null&& canvas!=null){
            rectF?.let { canvas!!.drawRoundRect(it,6f,6f,rectPaint) }
        }
    }

}
