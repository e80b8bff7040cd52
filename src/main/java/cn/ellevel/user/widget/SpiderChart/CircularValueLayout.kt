package cn.ellevel.user.widget.SpiderChart

import android.content.Context
import android.util.AttributeSet

/**
 * Like CircularLayout, but child i sits on its axis where score i reaches, so each value shows at
 * its point of the spider web.
 */
class CircularValueLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CircularLayout(context, attrs) {

    private var maxScore = 1f
    private var scores = FloatArray(0)

    fun setScores(maxScore: Float, scores: FloatArray) {
        this.maxScore = maxScore
        this.scores = scores
        requestLayout()
    }

    override fun reach(i: Int): Float =
        if (i < scores.size && maxScore > 0) (scores[i] / maxScore).coerceIn(0f, 1f) else 1f
}
