/*
 * Wraps a ShapeDrawable with position, colour, paint and alpha properties that are read and
 * written through getter and setter pairs. The setters for colour, alpha, width, height and size
 * write through to the wrapped drawable or its shape. The setters for x, y and paint only store
 * the value here.
 */
package cn.ellevel.user.widget

import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable

/**
 * Holds a ShapeDrawable together with its position, color, paint and alpha.
 */
class ShapeHolder (private var shape: ShapeDrawable) {
    private var x = 0f
    private var y = 0f
    private var color = 0
    private var paint: Paint? = null
    private var alpha = 1f
    fun getX(): Float {
        return x
    }

    fun setX(value: Float) {
        x = value
    }

    fun getY(): Float {
        return y
    }

    fun setY(value: Float) {
        y = value
    }

    fun setWidth(width: Float) {
        // Only the width changes, and the shape's current height is kept.
        shape.shape.resize(width, shape.shape.height)
    }

    fun setHeight(height: Float) {
        shape.shape.resize(shape.shape.width, height)
    }

    fun getColor(): Int {
        return color
    }

    fun setColor(color: Int) {
        shape.paint.color = color
        this.color = color
    }

    fun getPaint(): Paint? {
        return paint
    }

    fun setPaint(paint: Paint?) {
        this.paint = paint
    }

    fun getShape(): ShapeDrawable {
        return shape
    }

    fun setShape(shape: ShapeDrawable) {
        // The new drawable does not get the colour or alpha stored here. They apply only on the
        // next setColor or setAlpha.
        this.shape = shape
    }

    fun setAlpha(alpha: Float) {
        this.alpha = alpha
        // Maps the 0..1 float to the drawable's 0..255 alpha, rounding to the nearest value. For
        // example, 0.5 gives 127.5 + 0.5 = 128.
        shape.alpha = (alpha * 255f + .5f).toInt()
    }

    fun getShapeWidth(): Float {
        return shape.shape.width
    }

    fun getShapeHeight(): Float {
        return shape.shape.height
    }

    fun setSize(width: Float, height: Float) {
        (shape.shape).resize(width, height)
    }

}
