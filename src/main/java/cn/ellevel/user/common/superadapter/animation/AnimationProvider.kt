/*
 * Contract for building the animators to apply to a given view.
 */
package cn.ellevel.user.common.superadapter.animation

import android.animation.Animator
import android.view.View

interface AnimationProvider {
  fun createAnimators(view: View): Array<Animator>
}
