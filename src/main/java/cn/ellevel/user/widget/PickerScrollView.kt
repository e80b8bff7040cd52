/*
 * Keeps a list of Pickers, the selected index and a drag offset, moveLen. Drawing lays the items
 * out one itemHeight apart around the view's centre, shifted by moveLen, and scales each item's
 * size and alpha by its distance from the centre. Touch moves add up in moveLen, which is traded
 * for one index step each time it passes half an item. Release snaps moveLen back to zero and
 * reports the selected item.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cn.ellevel.user.entity.Pickers

/**
 * A wheel of Pickers: the selected item is drawn large in the middle, its neighbours smaller and
 * fainter above and below; dragging moves the selection, and the listener hears each new choice.
 */
class PickerScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun interface onSelectListener {
        fun onSelect(pickers: Pickers?)
    }

    private var dataList: MutableList<Pickers> = mutableListOf()
    private var currentSelected = 0
    /**
     * Drag offset in pixels from the selected item's resting place; positive means downward,
     * toward earlier items.
     */
    private var moveLen = 0f
    private var lastDownY = 0f
    private var listener: onSelectListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val density = resources.displayMetrics.density
    private val itemHeight = 40 * density

    val selectedData: Pickers?
        get() = dataList.getOrNull(currentSelected)

    /**
     * Selection goes back to the first item without calling the listener.
     */
    fun setData(data: MutableList<Pickers>) {
        dataList = data
        currentSelected = 0
        invalidate()
    }

    fun setSelected(selected: Int) {
        // Clamped to the list; on an empty list the index is 0 and selectedData is null.
        currentSelected = selected.coerceIn(0, Math.max(0, dataList.size - 1))
        moveLen = 0f
        invalidate()
    }

    fun setOnSelectListener(listener: onSelectListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((itemHeight * 5).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f + moveLen
        for (i in dataList.indices) {
            val offset = i - currentSelected
            val y = centerY + offset * itemHeight
            // Items more than one item height outside the view are skipped.
            if (y < -itemHeight || y > height + itemHeight) continue
            // Scale is 1 at the centre and falls off linearly: with height 200 px and itemHeight
            // 40 px, an item 80 px off centre gets 1 - 80/140 ≈ 0.43, which gives text about
            // 16.6dp and alpha 155.
            val scale = Math.max(0f, 1f - Math.abs(y - height / 2f) / (height / 2f + itemHeight))
            paint.textSize = (14 + 6 * scale) * density
            paint.color = Color.argb((80 + 175 * scale).toInt(), 0x33, 0x33, 0x33)
            val fm = paint.fontMetrics
            // The baseline is moved by half of ascent plus descent so the text is vertically
            // centred on y; a null label draws as empty.
            canvas.drawText(dataList[i].showConetnt ?: "", width / 2f, y - (fm.ascent + fm.descent) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastDownY = event.y
            MotionEvent.ACTION_MOVE -> {
                // Measured from the last event rather than the down point, so each move adds only
                // its own step.
                moveLen += event.y - lastDownY
                lastDownY = event.y
                // Each full item height dragged moves the selection by one.
                while (moveLen > itemHeight / 2 && currentSelected > 0) {
                    // With itemHeight 120 px, a 150 px downward drag steps the selection back one
                    // and leaves moveLen at 30. At either end the loops stop, so moveLen keeps
                    // growing and the list drags past its edge until release.
                    currentSelected--
                    moveLen -= itemHeight
                }
                while (moveLen < -itemHeight / 2 && currentSelected < dataList.size - 1) {
                    currentSelected++
                    moveLen += itemHeight
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Release drops any leftover offset, so the wheel snaps to the selected item. The
                // listener hears the selection even when it did not change.
                moveLen = 0f
                invalidate()
                listener?.onSelect(selectedData)
            }
        }
        // Consuming every event keeps the gesture, so move events keep arriving.
        return true
    }
}
