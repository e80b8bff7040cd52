/*
 * Fades a view's alpha from a configurable start value, zero by default, up to fully opaque using
 * a single animator.
 */
package cn.ellevel.user.common.superadapter.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

class FadeInAnimation @JvmOverloads constructor(private val startAlpha: Float = 0f) : AnimationProvider {

  override fun createAnimators(view: View): Array<Animator> {
    val fadeIn = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
    return arrayOf(fadeIn)
  }
}
