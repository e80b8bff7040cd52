/*
 * Reads the segment texts, fill colour and text size from XML attributes once, at construction. It
 * draws an outlined rounded box split into equal segments: the selected one filled with white
 * text, the others as outlined text with divider lines between them. A finger lift picks the
 * segment under it, while setSelectedIndex changes the selection from code without calling the
 * listener.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cn.ellevel.user.R

/**
 * A row of equal segments (texts from the `texts` attribute, split on '|'); the selected one is
 * filled. A tap selects a segment and tells the listener its index.
 */
class SegmentControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun interface OnSegmentControlClickListener {
        fun onSegmentControlClick(index: Int)
    }

    private var texts: List<String> = emptyList()
    private var selectedIndex = 0
    private var listener: OnSegmentControlClickListener? = null
    private var selectedColor = Color.parseColor("#CCA25D")
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val rect = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl)
        // Without the attribute there are no segments, and nothing draws or responds; a value of
        // "A|B|C" gives three segments.
        texts = a.getString(R.styleable.SegmentControl_sc_texts)?.split("|") ?: emptyList()
        selectedColor = a.getColor(R.styleable.SegmentControl_sc_selectedColor, selectedColor)
        // Falls back to 14dp when the layout sets no android:textSize.
        paint.textSize = a.getDimension(R.styleable.SegmentControl_android_textSize, 14 * density)
        a.recycle()
    }

    fun setOnSegmentControlClickListener(listener: OnSegmentControlClickListener?) {
        this.listener = listener
    }

    /**
     * Not range-checked: an index outside the texts leaves every segment unfilled.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((32 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        if (texts.isEmpty()) return
        val stroke = density
        val radius = 4 * density
        // The width inside the 1dp outline is split evenly: 300 px at density 3 with three
        // segments gives (300-6)/3 = 98 px each.
        val segment = (width - 2 * stroke) / texts.size
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = selectedColor
        rect.set(stroke, stroke, width - stroke, height - stroke)
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.style = Paint.Style.FILL
        for (i in texts.indices) {
            val left = stroke + i * segment
            if (i == selectedIndex) {
                rect.set(left, stroke, left + segment, height - stroke)
                // The selected segment is filled instead of getting a divider at its left edge.
                canvas.drawRoundRect(rect, radius, radius, paint)
            } else if (i > 0) {
                // Each unselected segment gets a divider at its left edge; the first needs none
                // because the outline bounds it.
                canvas.drawLine(left, stroke, left, height - stroke, paint)
            }
            paint.color = if (i == selectedIndex) Color.WHITE else selectedColor
            val fm = paint.fontMetrics
            canvas.drawText(texts[i], left + segment / 2, height / 2f - (fm.ascent + fm.descent) / 2, paint)
            // The paint goes back to the fill colour so the next segment's fill or divider uses
            // it.
            paint.color = selectedColor
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && texts.isNotEmpty()) {
            // The touch's share of the width times the count picks the segment: x 250 of 300 with
            // three segments gives 2.5, so segment 2. The result is clamped for lifts outside the
            // view.
            val index = (event.x / width * texts.size).toInt().coerceIn(0, texts.size - 1)
            // Tapping the segment that is already selected does nothing, and the listener is not
            // called.
            if (index != selectedIndex) {
                selectedIndex = index
                invalidate()
                listener?.onSegmentControlClick(index)
            }
        }
        // Consumes every event so the ACTION_UP arrives; only the lift selects, wherever the down
        // was.
        return true
    }
}
