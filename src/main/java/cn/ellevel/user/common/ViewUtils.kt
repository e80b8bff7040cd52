/*
 * Stateless helpers that convert dimensions to pixels, build a clickable ImageView that fills its
 * parent, and put views back into an untransformed, fully visible state.
 */
package cn.ellevel.user.common

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageView.ScaleType

/**
 * Some View relates functions
 */
object ViewUtils {

    /**
     * Multiplies by display density and truncates toward zero, so 10dp at density 1.5 gives 15 and
     * 1.5dp gives 2.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp, context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Also applies the user's font scale, so the result follows the system text size setting.
     */
    fun spToPx(context: Context, sp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp, context.resources.displayMetrics
        ).toInt()
    }

    fun createImageView(context: Context?, imageResId: Int): ImageView {
        return createImageView(context, imageResId, ScaleType.CENTER_CROP)
    }

    fun createImageView(context: Context?, imageResId: Int, type: ScaleType?): ImageView {
        val imageView = ImageView(context)
        imageView.setImageResource(imageResId)
        imageView.isClickable = true
        imageView.scaleType = type
        // Plain ViewGroup.LayoutParams that fill the parent in both directions.
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        return imageView
    }

    fun resetViewTransforms(viewList: List<View>) {
        for (view in viewList) {
            view.visibility = View.VISIBLE
            view.alpha = 1f

            // The pivot goes to the centre of the measured size; a view not yet measured has zero
            // width and height, so its pivot lands at the top-left corner.
            view.pivotX = view.measuredWidth.toFloat() * 0.5f
            view.pivotY = view.measuredHeight.toFloat() * 0.5f

            view.translationX = 0f
            view.translationY = 0f

            view.scaleX = 1f
            view.scaleY = 1f

            view.rotationX = 0f
            view.rotationY = 0f
            view.rotation = 0f
        }
    }
}
