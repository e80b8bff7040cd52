/*
 * Grows a view from a start scale up to full size. The start scale is half size by default. It
 * returns two animators, one for scaleX and one for scaleY, and both share the same start value.
 */
package cn.ellevel.user.common.superadapter.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

class ScaleInAnimation @JvmOverloads constructor(private val startScale: Float = DEFAULT_START_SCALE) : AnimationProvider {

  override fun createAnimators(view: View): Array<Animator> {
    val scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f)
    val scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f)
    return arrayOf(scaleX, scaleY)
  }

  companion object {
    private val DEFAULT_START_SCALE = 0.5f
  }
}
