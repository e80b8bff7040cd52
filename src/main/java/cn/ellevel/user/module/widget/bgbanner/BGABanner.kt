/*
 * Builds a ViewPager that fills the frame, with a bottom bar laid over it: tip text on the left
 * and a row of indicator dots on the right. setData installs the models and tips, makes one dot
 * per model and starts the autoplay runnable. The pager adapter makes one ImageView per page and
 * hands it to the Adapter to fill, and each page change recolours the dots and swaps the tip.
 * Autoplay reposts itself every autoPlayInterval ms while the view is attached, and detaching
 * stops it. The Adapter is read only when a page is created, so pages made before setAdapter stay
 * unfilled.
 */
package cn.ellevel.user.module.widget.bgbanner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 轮播图：每个 model 一页（页面由 Adapter 填充），自动翻页，底部圆点指示当前页，可带每页的提示文字。
 */
class BGABanner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface Adapter {
        fun fillBannerItem(banner: BGABanner?, view: View?, model: Any?, position: Int)
    }

    interface OnItemClickListener {
        fun onBannerItemClick(banner: BGABanner?, view: View?, model: Any?, position: Int)
    }

    private val viewPager = ViewPager(context)
    private val indicator = LinearLayout(context)
    private val tipView = TextView(context)
    private var models: List<Any?> = emptyList()
    private var tips: List<String>? = null
    private var adapter: Adapter? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var isNeedShowIndicatorOnOnlyOnePage = true
    private val autoPlayInterval = 3000L

    private val autoPlay = object : Runnable {
        override fun run() {
            // Wraps to the first page after the last one: with 3 models, currentItem 2 goes to
            // (2+1)%3 = 0. With one model or none the page doesn't move, but the runnable still
            // reposts itself.
            if (models.size > 1) viewPager.setCurrentItem((viewPager.currentItem + 1) % models.size, true)
            postDelayed(this, autoPlayInterval)
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val bottom = LinearLayout(context)
        bottom.gravity = Gravity.CENTER_VERTICAL
        // 8dp in pixels; at density 3 this is 24 px.
        val padding = (8 * resources.displayMetrics.density).toInt()
        bottom.setPadding(padding, padding, padding, padding)
        tipView.setTextColor(Color.WHITE)
        bottom.addView(tipView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bottom.addView(indicator)
        addView(bottom, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // slower, even page turns than ViewPager's default
        try {
            // Reaches ViewPager's private scroller by reflection. If the field is absent or can't
            // be set, the exception is printed and the default scroller stays.
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            field.set(viewPager, FixedSpeedScroller(context, 800))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showPosition(position)
            }
        })
    }

    fun setIsNeedShowIndicatorOnOnlyOnePage(isNeedShowIndicatorOnOnlyOnePage: Boolean) {
        this.isNeedShowIndicatorOnOnlyOnePage = isNeedShowIndicatorOnOnlyOnePage
    }

    fun setAdapter(adapter: Adapter?) {
        this.adapter = adapter
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    fun setData(models: List<Any?>?, tips: List<String>?) {
        // A null list becomes an empty one, so the pager, the dots and autoplay all see zero
        // pages.
        this.models = models ?: emptyList()
        this.tips = tips
        // A new adapter instance makes the pager rebuild its pages from the new models.
        viewPager.adapter = BannerPagerAdapter()
        indicator.removeAllViews()
        val size = (6 * resources.displayMetrics.density).toInt()
        // One dot per model, each 6dp square with a 6dp left margin; showPosition sets its colour.
        for (i in this.models.indices) {
            val dot = View(context)
            val params = LinearLayout.LayoutParams(size, size)
            params.leftMargin = size
            indicator.addView(dot, params)
        }
        // The dots are hidden only when there is at most one page and the flag is false, so
        // setIsNeedShowIndicatorOnOnlyOnePage must run before setData to count.
        indicator.visibility = if (this.models.size > 1 || isNeedShowIndicatorOnOnlyOnePage) View.VISIBLE else View.GONE
        // Paints the first page's dot and tip, since the new adapter starts on page 0.
        showPosition(0)
        // Removing the runnable first keeps repeated setData calls from stacking several autoplay
        // loops.
        removeCallbacks(autoPlay)
        postDelayed(autoPlay, autoPlayInterval)
    }

    private fun showPosition(position: Int) {
        for (i in 0 until indicator.childCount) {
            indicator.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // The current dot is opaque white and the others are half-transparent white.
                setColor(if (i == position) Color.WHITE else 0x80FFFFFF.toInt())
            }
        }
        // A missing tip list, or one shorter than the models, shows empty text.
        tipView.text = tips?.getOrNull(position) ?: ""
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the countdown when the view is attached again, without stacking loops, and only
        // when there are models.
        removeCallbacks(autoPlay)
        if (models.isNotEmpty()) postDelayed(autoPlay, autoPlayInterval)
    }

    override fun onDetachedFromWindow() {
        // Stops autoplay so the runnable doesn't keep posting after the view leaves the window.
        removeCallbacks(autoPlay)
        super.onDetachedFromWindow()
    }

    private inner class BannerPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = models.size

        /**
         * Each page's key object is its own view.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ImageView(context)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            // position is captured for each page, so a click reports the model this page was made
            // for.
            view.setOnClickListener {
                onItemClickListener?.onBannerItemClick(this@BGABanner, it, models[position], position)
            }
            // The view passed in is this ImageView; with no Adapter the page stays blank.
            adapter?.fillBannerItem(this@BGABanner, view, models[position], position)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
