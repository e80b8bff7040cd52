/*
 * Builds a full-screen guide that pages through a fixed set of images, with one dot per image and
 * a skip link. After inflating its layout and finding its child views, it waits for the pager's
 * first pre-draw before building the image views and dots, then hands the pager an adapter over
 * those images. A page-change listener moves the enabled state from the previous dot to the
 * selected one. Reaching the last page, or tapping the skip text, leaves the guide: it clears the
 * version-name preference, opens the main page and finishes the host Activity.
 */
package cn.ellevel.user.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils

/**
 * 引导页
 *
 */
class MyWelcomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener,
    ViewTreeObserver.OnPreDrawListener {


    /**
     * pictureList and pointList are filled in the same order as image, so index i in each refers
     * to image[i]; the adapter and the page listener both index them by pager position.
     */
    private val pictureList = ArrayList<View>()
    private val pointList = ArrayList<View>()
    private lateinit var button: Button
    private lateinit var adapter: MyAdapter
    private lateinit var pointLayout: LinearLayout
    private lateinit var pager: ViewPager
    private lateinit var rlAll: RelativeLayout

    /**
     * Index of the dot that is currently enabled; it starts at 0 to match the first dot, which
     * onPreDraw enables.
     */
    var point_index: Int = 0
    var x: Int = 0


    var image = intArrayOf(
        R.drawable.yd1,
        R.drawable.yd2,
        R.drawable.yd3,
        R.drawable.yd4
    )

    private lateinit var tvTg: TextView

    /**
     * The property initializers above this block run first, so the lists and image already exist
     * when initView registers this view as a listener.
     */
    init {
        initView(context)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_tg) {
            jumpOutToNext()
        }
    }

    override fun onPreDraw(): Boolean {
        // The listener removes itself first so the pages and dots are built only once. Returning
        // false cancels the current draw pass, and the pager draws once its adapter is set.
        this.pager.viewTreeObserver.removeOnPreDrawListener(this)
        for (i in image.indices) {
            val imageView =
                ImageView(ShijiApplication.getInstance()!!.applicationContext)
            imageView.setImageBitmap(
                Utils.readBitMap(
                    context, image[i]
                )
            )
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.layoutParams = layoutParams
            pictureList.add(imageView)
        }

        for (i in image.indices) {
            val view = View(ShijiApplication.getInstance()!!.applicationContext)
            view.setBackgroundResource(R.drawable.ic_point_me)
            // Each dot is 25x25 pixels with 10 pixels on each side, so four dots take up 4 × (25 +
            // 20) = 180 pixels in a row.
            val layoutParams = LinearLayout.LayoutParams(25, 25)
            layoutParams.let {
                it.leftMargin = 10
                it.rightMargin = 10
            }
            view.layoutParams = layoutParams
            view.setOnClickListener(this@MyWelcomeView)
            view.tag = i
            pointList.add(view)
            // Only the first dot starts enabled, because the pager opens on page 0.
            view.isEnabled = i == 0
            pointLayout.addView(view)
        }
        adapter = MyAdapter()
        pager.adapter = adapter
        return false
    }

    /**
     * The cast below throws if this view was inflated with a context that is not an Activity.
     */
    private fun jumpOutToNext() {
        //设置为第一次且版本升级是第一次进入功能引导页
        AppPreferences.setBooleanPreference(Utils.versionName, false)

        //进入主页
        PageRouter.toMain(context = context)
        (context as Activity).run {
            finish()
            // This is called right after finish(), so the custom animations are used for leaving
            // this screen.
            overridePendingTransition(
                R.anim.activity_in,
                R.anim.activity_out
            )
        }
    }

    /**
     * 初始化UI，findView
     */
    private fun initFindView() {
        tvTg = findViewById<TextView>(R.id.tv_tg)
        pager = findViewById<ViewPager>(R.id.pager1)
        pointLayout = findViewById<LinearLayout>(R.id.ll1)
        button = findViewById<Button>(R.id.button1)
        button.visibility = View.INVISIBLE
        pointLayout.visibility = View.VISIBLE
        rlAll = findViewById<RelativeLayout>(R.id.rl_all)
        tvTg.setOnClickListener(this)
        // Building the pages is put off until the pager's first pre-draw.
        pager.viewTreeObserver.addOnPreDrawListener(this)
        registerListener()
    }

    private fun registerListener() {
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // For example, moving from page 1 to page 2 enables dot 2, disables dot 1 and
                // stores 2 in point_index.
                pointList[position].isEnabled = true
                pointList[point_index].isEnabled = false
                point_index = position
                if (position == pictureList.size - 1) {
                    // With four images this runs at position 3. The listener returns true for
                    // every event, so the pager stops scrolling by touch and each finger lift
                    // calls jumpOutToNext.
                    pager.setOnTouchListener(OnTouchListener { view, motionEvent ->
                        if (motionEvent.actionMasked == MotionEvent.ACTION_UP) {
                            jumpOutToNext()
                        }
                        return@OnTouchListener true
                    })
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.welcome, this, true)
        initFindView()
    }

    private inner class MyAdapter : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, `obj`: Any) {
            // The view is only detached from the container and stays in pictureList, so
            // instantiateItem can attach the same view again later.
            container.removeView(pictureList[position])
        }

        override fun getCount(): Int {
            return pictureList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pictureList[position])
            return pictureList[position]
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // A reference check is enough here, because instantiateItem returns the page view
            // itself as its key.
            return view === `object`
        }

    }
}
