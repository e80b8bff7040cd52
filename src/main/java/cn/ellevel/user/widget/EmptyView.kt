/*
 * A LinearLayout that inflates a layout with an image and a title, then fills them from XML
 * attributes or the setters. Each constructor calls initView first, which inflates into this view
 * and caches both children, so every later image or title update needs that step done. Only the
 * two-argument constructor reads styled attributes.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.extend.getCompatColor

class EmptyView : LinearLayout {

    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var titleText: String? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.EmptyView)
        val imageId = obtainStyledAttributes.getResourceId(R.styleable.EmptyView_ev_image, 0)
        val bgId = obtainStyledAttributes.getResourceId(R.styleable.EmptyView_ev_titleBackground, 0)
        // Read as a resource id, not a color value, so getCompatColor resolves it below.
        val titleColor = obtainStyledAttributes.getResourceId(R.styleable.EmptyView_ev_titleColor, 0)
        // A missing size falls back to dp2px(16f) pixels, so the zero check below skips only an
        // explicit zero.
        val titleTextSize = obtainStyledAttributes.getDimension(R.styleable.EmptyView_ev_titleSize, dp2px(16f).toFloat())
        if (imageId != 0)
            imageView!!.setImageResource(imageId)
        titleText = obtainStyledAttributes.getString(R.styleable.EmptyView_ev_title)
        obtainStyledAttributes.recycle()
        if (!TextUtils.isEmpty(titleText)) {
            titleView!!.text = titleText
        }
        if (bgId != 0) {
            titleView!!.setBackgroundResource(bgId)
            // Padding is added only together with a background, so a plain title keeps the
            // layout's own padding.
            titleView!!.setPadding(dp2px(13f), dp2px(8f), dp2px(13f), dp2px(7f))
        }
        if (titleColor != 0) {
            titleView!!.setTextColor(getCompatColor(titleColor))
        }
        if (titleTextSize != 0f) {
            titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.empty_view, this)
        imageView = findViewById<ImageView>(R.id.image)
        titleView = findViewById<TextView>(R.id.title)
    }

    /**
     * A zero id, like a null or empty title in setTitle, leaves the current content in place
     * rather than clearing it.
     */
    fun setImage(resId: Int) {
        if (resId != 0)
            imageView!!.setImageResource(resId)
    }

    fun setTitle(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            titleView?.text = title
        }
    }
}
