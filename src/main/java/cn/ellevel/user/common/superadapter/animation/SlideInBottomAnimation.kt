/*
 * Slides a view up from one measured height below its resting position; an unmeasured view has
 * height zero and does not move.
 */
package cn.ellevel.user.common.superadapter.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

class SlideInBottomAnimation : AnimationProvider {

  override fun createAnimators(view: View): Array<Animator> {
    val animator = ObjectAnimator.ofFloat(view, "translationY", view.measuredHeight.toFloat(), 0f)
    return arrayOf(animator)
  }
}
