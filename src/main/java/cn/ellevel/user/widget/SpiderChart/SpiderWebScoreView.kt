/*
 * Draws a radar chart from the values given to setScores. onDraw needs at least three scores; it
 * strokes LAYERS concentric polygons and one spoke per axis, then fills and outlines the score
 * polygon and centres the optional text. polygon() rebuilds the one shared path for each shape, so
 * each drawPath must come right after its own polygon call. The companion x and y give the offset
 * of axis i from the centre, and CircularLayout uses the same pair so its children line up with
 * the web's axes.
 */
package cn.ellevel.user.widget.SpiderChart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * A spider web: one axis per score, a few concentric polygons as the scale, and the scores joined
 * as a filled polygon (each score taken against maxScore). An optional text sits in the centre.
 */
class SpiderWebScoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * onDraw divides each score by maxScore and clamps the result to 0..1, so a score of 7 with
     * maxScore 10 sits at 70% of the radius.
     */
    private var maxScore = 1f
    private var scores = FloatArray(0)
    private var centerText: String? = null
    /**
     * Converts dp to pixels: the strokes are one dp wide and the centre text is 14 dp.
     */
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    /**
     * setScores only asks for a redraw, since the view's size does not depend on the scores.
     */
    @JvmOverloads
    fun setScores(maxScore: Float, scores: FloatArray, centerText: String? = null) {
        this.maxScore = maxScore
        this.scores = scores
        this.centerText = centerText
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val n = scores.size
        // Fewer than three axes make no polygon, so nothing is drawn at all, not even the grid.
        if (n < 3) return
        val cx = width / 2f
        val cy = height / 2f
        // Half of each one-dp stroke lies outside the path, so pulling the radius in by one dp
        // keeps the outer ring inside the view.
        val radius = Math.min(width, height) / 2f - density
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = density
        paint.color = Color.parseColor("#33FFFFFF")
        // The lambda ignores the axis index, so each ring is regular: with LAYERS at 4 they sit at
        // 25, 50, 75 and 100% of the radius.
        for (layer in 1..LAYERS) {
            polygon(cx, cy, n) { radius * layer / LAYERS }
            canvas.drawPath(path, paint)
        }
        for (i in 0 until n) {
            canvas.drawLine(cx, cy, cx + x(i, n, radius), cy + y(i, n, radius), paint)
        }
        polygon(cx, cy, n) { i -> radius * (scores[i] / maxScore).coerceIn(0f, 1f) }
        // The path still holds the score polygon, so it is filled first and then outlined in a
        // second colour.
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#99CCA25D")
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#CCA25D")
        canvas.drawPath(path, paint)
        centerText?.let {
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            paint.textSize = 14 * density
            paint.textAlign = Paint.Align.CENTER
            // Ascent is negative and descent positive, so subtracting half their sum puts the
            // middle of the glyphs on cy.
            canvas.drawText(it, cx, cy - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2, paint)
        }
    }

    /**
     * r is called once per vertex; the first vertex starts the path and close() joins the last one
     * back to it.
     */
    private fun polygon(cx: Float, cy: Float, n: Int, r: (Int) -> Float) {
        path.reset()
        for (i in 0 until n) {
            val px = cx + x(i, n, r(i))
            val py = cy + y(i, n, r(i))
            if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
        }
        path.close()
    }

    companion object {
        /**
         * Number of scale rings drawn behind the scores.
         */
        private const val LAYERS = 4

        // Axis i of n, starting straight up and going clockwise.
        internal fun x(i: Int, n: Int, r: Float) = (r * Math.sin(2 * Math.PI * i / n)).toFloat()
        /**
         * Cosine is negated because screen y grows downward: i = 0 gives (0, -r), straight up, and
         * for n = 4, i = 1 gives (r, 0), to the right, hence clockwise.
         */
        internal fun y(i: Int, n: Int, r: Float) = (-r * Math.cos(2 * Math.PI * i / n)).toFloat()
    }
}
