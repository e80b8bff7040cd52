/*
 * Draws a rectangle with its own radius at each corner, built as a Path that is filled, stroked,
 * or both. The path is rebuilt only inside setBounds. Radius changes therefore show at the next
 * setBounds, while setStrokeWidth rebuilds the path at once from the last saved bounds. draw fills
 * when fillColor is non-zero and strokes when strokeWidth is positive, and both passes share one
 * Paint. Until setBounds runs, path is null and draw paints nothing.
 */
package cn.ellevel.user.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * 圆角矩形,或圆形
 */
class RoundRectDrawable : Drawable {
    private var topLeftRadius = 0
    private var topRightRadius = 0
    private var bottomLeftRadius = 0
    private var bottomRightRadius = 0

    /**
     * These are the last bounds given to setBounds, kept so that setStrokeWidth can rebuild the
     * path with the new inset.
     */
    private var left = 0
    private var top = 0
    private var right = 0
    private var bottom = 0

    /////////////////////////////////////////////////
    private var strokeWidth = 0
    /**
     * When true, the path is inset by half the stroke width on every side, so the stroke stays
     * inside the bounds. For example, width 4 on bounds 0..100 gives a path at 2..98. The half
     * uses integer division, so width 5 gives an inset of 2.
     */
    private val strokeInside: Boolean
    /////////////////////////////////////////////////
    private var fillColor = 0
    private var path:  Path ?=null
    /**
     * The default stroke colour shows only once a positive stroke width is set.
     */
    private var strokeColor = 0xFF00FFFF.toInt()
    /**
     * One Paint serves both passes, and its color and style are reset before each one.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * radius: 圆角半径,传0为矩形
     * _inside: 描边是否向内收缩半个边宽
     * 注意:圆角时,要让Drawable 为圆形,高宽需相等
     */
    constructor(radius: Int, _inside: Boolean) {
        strokeInside = _inside
        setRadius(radius)
    }

    constructor(_inside: Boolean) {
        strokeInside = _inside
    }

    fun setFillColor(fillColor: Int) {
        this.fillColor = fillColor
    }

    fun setRadius(radius: Int) {
        topLeftRadius = radius
        topRightRadius = topLeftRadius
        bottomLeftRadius = topRightRadius
        bottomRightRadius = bottomLeftRadius
    }

    fun setRadii(
        topLeftRadius: Int,
        topRightRadius: Int,
        bottomLeftRadius: Int,
        bottomRightRadius: Int
    ) {
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomLeftRadius = bottomLeftRadius
        this.bottomRightRadius = bottomRightRadius
    }

    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
    }

    fun setStrokeWidth(width: Int) {
        strokeWidth = width
        setBounds(left, top, right, bottom)
    }

    override fun draw( canvas: Canvas) {
        // A fillColor of 0 is fully transparent and is treated as "no fill".
        if (fillColor != 0){
            paint.color = fillColor
            paint.style = Paint.Style.FILL
            path?.let{
                canvas.drawPath(it, paint)
            }
        }
        // The stroke is drawn after the fill, so it covers the fill's edge.
        if (strokeWidth > 0) {
            paint.color = strokeColor
            paint.style = Paint.Style.STROKE
            paint.strokeJoin = Paint.Join.MITER
            paint.strokeWidth = strokeWidth.toFloat()
            path?.let{
                canvas.drawPath(it, paint)
            }
        }
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        // super runs first so that getBounds reports the real bounds rather than the inset ones.
        super.setBounds(left, top, right, bottom)
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
        var left = left
        var top =top
        var right = right
        var bottom=bottom
        // strokeWidth must be set before this runs for the inset to count. That is why
        // setStrokeWidth calls setBounds again.
        if (strokeInside) {
            val inset = strokeWidth / 2
            left += inset
            top += inset
            right -= inset
            bottom -= inset
        }
        path = Path()
        val mPath=path
        // The outline is traced clockwise from the end of the top-left corner. Each corner's arc
        // lies in a square of side 2×radius placed in that corner, and arcTo joins it to the
        // current point with a line. A radius of 0 makes the square a point, which gives a sharp
        // corner. For example, bounds 0,0,100,100 with radius 50 gives four quarter arcs that form
        // a circle.
        mPath!!.moveTo(left + topLeftRadius.toFloat(), top.toFloat())
        mPath.lineTo(right - topRightRadius.toFloat(), top.toFloat())
        // The arc starts at -90° (top) and sweeps 90° clockwise to the right edge. The later arcs
        // continue at 0°, 90° and 180°.
        mPath.arcTo(
            RectF(
                right - topRightRadius * 2.toFloat(),
                top.toFloat(),
                right.toFloat(),
                top + topRightRadius * 2.toFloat()
            ),
            -90f,
            90f
        )
        mPath.lineTo(right.toFloat(), bottom - bottomRightRadius.toFloat())
        mPath.arcTo(
            RectF(
                right - bottomRightRadius * 2.toFloat(),
                bottom - bottomRightRadius * 2.toFloat(),
                right.toFloat(),
                bottom.toFloat()
            ),
            0f,
            90f
        )
        mPath.lineTo(left + bottomLeftRadius.toFloat(), bottom.toFloat())
        mPath.arcTo(
            RectF(
                left.toFloat(),
                bottom - bottomLeftRadius * 2.toFloat(),
                left + bottomLeftRadius * 2.toFloat(),
                bottom.toFloat()
            ),
            90f,
            90f
        )
        mPath.lineTo(left.toFloat(), top + topLeftRadius.toFloat())
        mPath.arcTo(
            RectF(
                left.toFloat(),
                top.toFloat(),
                left + topLeftRadius * 2.toFloat(),
                top + topLeftRadius * 2.toFloat()
            ), 180f, 90f
        )
        mPath.close()
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

     override fun getOpacity(): Int {
        // The drawable reports translucent because its rounded corners leave pixels unpainted and
        // its colours may carry alpha.
        return PixelFormat.TRANSLUCENT
    }
}
