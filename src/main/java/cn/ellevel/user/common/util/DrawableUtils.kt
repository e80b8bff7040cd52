/*
 * Builds state-dependent drawables and colors. StateListDrawable backgrounds switch on the pressed
 * or checked state. ColorStateList colors come from the first state set that matches. Images can
 * also be fetched from a URL. Local drawables are resolved with getCompatDrawable, while the URL
 * overload of createCheckedDrawable downloads both images through loadDrawableFromUrl before it
 * builds the list.
 */
package cn.ellevel.user.common.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.widget.Button
import android.widget.ImageView
import cn.ellevel.user.extend.getCompatDrawable
import java.io.IOException
import java.net.URL

object DrawableUtils {
  /**
   * 通过StateListDrawable进行添加背景图片，达到点拟效果(需要判断变动可使用selector顺序)
   *
   * @param context
   * @param resId          默认背景图片
   * @param pressedResId   点击是背景图片
   * @param image
   */
  fun setStateBackground(context: Context, resId: Int, pressedResId: Int, image: ImageView) {
    // StateListDrawable uses the first entry that matches, so the pressed entry comes first and
    // the second entry covers every non-pressed state.
    val stateDrawable = StateListDrawable()
    val normal = context.getCompatDrawable(resId)
    val pressed = context.getCompatDrawable(pressedResId)
    stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressed)
    stateDrawable.addState(intArrayOf(-android.R.attr.state_pressed), normal)
    image.background = stateDrawable
  }


  /**
   * URL读取网络图片
   *
   * @param netUrl
   * @param srcName
   * @return
   */
  fun loadDrawableFromUrl(netUrl: String, srcName: String = "netUrl.jpg"): Drawable? {
    // Downloads on the calling thread and blocks until it finishes. Use closes the stream either
    // way. An IOException leaves the result null, and srcName is only the source name given to
    // createFromStream.
    var drawable: Drawable? = null
    try {
      drawable = URL(netUrl).openStream().use { Drawable.createFromStream(it, srcName) }
    } catch (e: IOException) {
    }

    return drawable
  }

  /**
   * 通过StateListDrawable进行添加背景图片，达到点拟效果(需要判断变动可使用selector顺序)
   *
   * @param context
   * @param resId          默认背景图片
   * @param pressedResId   点击是背景图片
   * @param button
   */
  fun setStateBackground(context: Context, resId: Int, pressedResId: Int, button: Button) {
    // Same pressed-first ordering as the ImageView overload, applied to a Button background.
    val stateDrawable = StateListDrawable()
    val normal = context.getCompatDrawable(resId)
    val pressed = context.getCompatDrawable(pressedResId)
    stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressed)
    stateDrawable.addState(intArrayOf(-android.R.attr.state_pressed), normal)
    button.background = stateDrawable
  }

  /**
   * 创建了字体状态选择
   * @param normal
   * @param pressed
   * @param focused
   * @param unable
   * @return
   */
  fun createColorStateList(normal: Int, pressed: Int, focused: Int, unable: Int): ColorStateList {
    // Colors pair with states by index, so both arrays must keep the same order and length. An
    // enabled view that is neither pressed nor focused matches the third set and gets normal. A
    // disabled view shows unable only while its window has focus; otherwise it falls to the empty
    // set and gets normal.
    val colors = intArrayOf(pressed, focused, normal, focused, unable, normal)
    val states = arrayOf(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), // pressed
        intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused), // focused
        intArrayOf(android.R.attr.state_enabled), // enabled
        intArrayOf(android.R.attr.state_focused), // focused
        intArrayOf(android.R.attr.state_window_focused), // window focus
        intArrayOf() // default
    )
    return ColorStateList(states, colors)
  }

  fun createColorStateList(
      normal: Int, disabled: Int,
      pressed: Int, focused: Int, checked: Int
  ): ColorStateList {

    // Checked is tested after pressed and focused, so a focused, checked, enabled view shows
    // focused; a disabled, unfocused view matches the -state_enabled set and gets disabled.
    val colors = intArrayOf(pressed, focused, checked, normal, focused, disabled, normal)
    val states = arrayOf(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), // pressed
        intArrayOf(android.R.attr.state_enabled, android.R.attr.state_focused), // focused
        intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled), // checked
        intArrayOf(android.R.attr.state_enabled), // enabled
        intArrayOf(android.R.attr.state_focused), // focused
        intArrayOf(-android.R.attr.state_enabled), // disabled
        intArrayOf() // default
    )
    return ColorStateList(states, colors)
  }

  /**
   * 创建选中待选状态Drawable
   * @param unCheckUrl
   * @param checkUrl
   * @return
   */
  fun createCheckedDrawable(unCheckUrl: String?, checkUrl: String?): Drawable? {
    val stateDrawable = StateListDrawable()
    // A null URL throws NullPointerException. The two images download one after the other, and
    // either may come back null if its download fails.
    val unChecked = DrawableUtils.loadDrawableFromUrl(unCheckUrl!!)
    val checked = DrawableUtils.loadDrawableFromUrl(checkUrl!!)
    // Checked is added first so it wins over the negated entry, which matches every unchecked
    // state.
    stateDrawable.addState(intArrayOf(android.R.attr.state_checked), checked)
    stateDrawable.addState(intArrayOf(-android.R.attr.state_checked), unChecked)
    return stateDrawable
  }

  /**
   * 创建选中待选状态Drawable
   * @param unChecked
   * @param checked
   * @return
   */
  fun createCheckedDrawable(unChecked: Drawable?, checked: Drawable?): Drawable? {
    val stateDrawable = StateListDrawable()
    // Same checked-first ordering as the URL overload, but with drawables the caller has already
    // built.
    stateDrawable.addState(intArrayOf(android.R.attr.state_checked), checked)
    stateDrawable.addState(intArrayOf(-android.R.attr.state_checked), unChecked)
    return stateDrawable
  }

}
