package cn.ellevel.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView

/** The pull-to-refresh header's busy sign: its image turns while playing. */
class GifView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /** restart: begin the turn again from the start instead of carrying on. */
    fun setPlaying(playing: Boolean, restart: Boolean) {
        if (!playing) {
            clearAnimation()
            return
        }
        if (animation != null && !restart) return
        startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        })
    }
}
