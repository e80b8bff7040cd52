/*
 * Shows fund categories as a row of tabs above a ViewPager of pages, with a cursor under the tabs
 * that follows paging. initView puts a fixed "全部" category first, attaches and wires the floating
 * views, and then requests the category list. On success the list is appended and initData builds
 * the tabs, then the pager, then sizes the cursor. Paging callbacks keep the tab strip centered on
 * the scroll position, animate the cursor from its previous x, and move the highlight color to the
 * selected tab.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.ListCategory
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.CategoryPagerAdapter2
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.widget.FloatChickenTipsView
import cn.ellevel.user.module.widget.WenjiFloatingView

import com.imuxuan.floatingview.FloatingMagnetView
import com.imuxuan.floatingview.FloatingViewManager
import com.imuxuan.floatingview.MagnetViewListener

import kotlinx.android.synthetic.main.activity_rose_list.*

class RoseListActivity : BaseActivity(), ViewPager.OnPageChangeListener, ViewTreeObserver.OnPreDrawListener, View.OnClickListener {
    private var layoutWenji: RelativeLayout? = null
    private var layoutTxt: LinearLayout? = null

    var chickenView: FloatingViewManager = WenjiFloatingView()
    var chickenTipsView: FloatChickenTipsView = FloatChickenTipsView()
    // Horizontal scroll of the tab strip, read after each scroll in onPageScrolled and added to
    // the cursor target in indicatorScroll.
    var tempx = 0
    override fun initIntentData(intent: Intent?) {
        // Receives the launching intent; initTabs compares this value with each category's
        // fundType to pick the starting page.
        tagCouponType = intent?.getStringExtra(EXTRA_COUPON_TYPE)
    }

    private var sectionsPagerAdapter: CategoryPagerAdapter2? = null
    private var cursorLayoutParams: RelativeLayout.LayoutParams? = null
    // Index of the tab that currently has the highlight color; it starts at 0, matching the tab
    // colored in initTabs.
    private var currentIndex = 0
    private var tabWidth: Int = 0
    private var relativePositionToCenter = 0


    companion object {
        const val EXTRA_COUPON_TYPE = "extra_str_tag_coupontype"
        const val DEFAULT_TAG_TYPE = 1
        const val TAG_TYPE_KEY = "tagType"

    }


    override fun layout(): Int {
        return R.layout.activity_rose_list
    }

    // Start x of the next cursor animation, set to where the previous animation ended.
    private var fromX: Float = 0f
    private fun initTabs() {
        tabWidth = resources.getDimensionPixelSize(R.dimen.tab_width)
        // Each tab's tag holds its index, so a click pages the ViewPager to that tab.
        val listener = View.OnClickListener { v -> container.setCurrentItem(v.getTag() as Int) }

        cursor.setLayoutParams(RelativeLayout.LayoutParams(tabWidth, resources.getDimensionPixelSize(R.dimen.cursor_height)))
        categories.forEachIndexed { index, category ->
            tagCouponType?.let {
                if (it == category.fundType) {
                    // If more than one category matches, the last one wins; initViewPager opens
                    // the pager on this index.
                    this.index = index
                }
            }
            var tabView = getTabView(category)

            tabView.setTag(index)
            tabView.setOnClickListener(listener)

            titleTabsLayout.addView(tabView)

            // The first tab gets the highlight color so that it agrees with the initial
            // currentIndex of 0.
            if (index == 0) {
                var tab = tabView.findViewById<View>(R.id.tvName)
                if (tab != null) {
                    (tab as TextView).setTextColor(getCompatColor(R.color.color_cca25d));
                }
            }
        }
    }

    private fun initViewPager() {
        sectionsPagerAdapter = CategoryPagerAdapter2(supportFragmentManager, categories.toList())

        container.adapter = sectionsPagerAdapter
        container.addOnPageChangeListener(this)
        // This must run after initTabs, because that is where index is set from the coupon type.
        container.currentItem = index
    }

    private val categories = ArrayList<ListCategory>()
    private var index = 0
    private fun requestFundCategory() {
        FundApi.ApiService.getFundCategoryList().also {
            it.subscribe({ list ->
                categories.addAll(list)
                // The fixed entry added in initView keeps the size at one or more, so every
                // successful response leads to initData.
                if (categories.size > 0) {
                    initData()
                }
            }, getCommonErrorConsumer())
        }
    }

    private var tagCouponType: String? = null
    // The tabs are built before the pager, because the pager callbacks read titleTabsLayout's
    // children by position.
    private fun initData() {
        initTabs()
        initViewPager()
        cursor.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun initView() {
        action_bar.setOnClickActionListener {
            if (Utils.isFastDoubleClick()) return@setOnClickActionListener
            PageRouter.toFundSearchPage(this)
        }

        val fundCategory = ListCategory()
        fundCategory.fundType = "-1"
        fundCategory.fundTypeName = "全部"

        // It is added before the request, so it stays at index 0 ahead of the fetched categories.
        categories.add(fundCategory)
        setStatusBarLightMode(true)
        attachChickenViews()
        setChickenListener()
        requestFundCategory()
    }

    private fun setChickenListener() {
        chickenView.run {
            // The floating view is added before its listener is set; a click on it opens the Wenji
            // page.
            add()
            getView().setMagnetViewListener(object : MagnetViewListener {
                override fun onClick(magnetView: FloatingMagnetView) {
                    PageRouter.toWenji(this@RoseListActivity)
                }

                override fun onRemove(magnetView: FloatingMagnetView) {

                }

            })
        }

    }

    private fun attachChickenViews() {
        chickenView.attach(this)
        chickenTipsView.attach(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // 计算滚动条的位移
        val itemWidth = titleTabsLayout.getChildAt(position).width

        // 计算滚动条移动多少距离，和滚动条占当前页列表的长度占比有关
        val itemPosition = (position + positionOffset) * itemWidth

        // 让当前标签滚动到居中位置
        relativePositionToCenter = itemPosition.toInt() - (container.width - itemWidth) / 2

        // For example, with position 1, positionOffset 0.5, a tab width of 200 and a container
        // width of 1080, itemPosition is 300 and the target is 300 - 440 = -140.
        tabsScrollView.scrollTo(relativePositionToCenter, 0)
        // scrollX is read after scrollTo, so it reflects the scroll the strip actually took.
        tempx = tabsScrollView.scrollX
        indicatorScroll(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {
        // Repeated selection of the current page is skipped, so no color changes.
        if (isFinishing || currentIndex == position) {
            return
        }
        var preTab = titleTabsLayout.getChildAt(currentIndex).findViewById<View>(R.id.tvName);
        (preTab as TextView).setTextColor(getCompatColor(R.color.color_000000));

        var tab = titleTabsLayout.getChildAt(position).findViewById<View>(R.id.tvName);
        (tab as TextView).setTextColor(getCompatColor(R.color.color_cca25d))
        currentIndex = position
    }

    override fun onPreDraw(): Boolean {
        // The listener removes itself so the cursor is sized only once; returning false cancels
        // this draw, and the next frame uses the new width.
        cursor.viewTreeObserver.removeOnPreDrawListener(this)
        cursorLayoutParams = cursor.layoutParams as RelativeLayout.LayoutParams
        cursorLayoutParams!!.width = tabWidth
        cursor.requestLayout()
        return false
    }

    override fun onResume() {
        super.onResume()
    }

    private fun getTabView(category: ListCategory): View {
        // It is inflated without a parent; its layout params come from titleTabsLayout when the
        // view is added.
        val tabView = layoutInflater.inflate(R.layout.layout_tab, null)
        val textViewT = tabView.findViewById<View>(R.id.tvName)
        if (textViewT != null) {
            (textViewT as TextView).text = category.fundTypeName
        }
        return tabView
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_chicken, R.id.layout_txt -> PageRouter.toWenji(this)
        }
    }

    private fun indicatorScroll(position: Int, positionOffset: Float) {
        val v = titleTabsLayout.getChildAt(position)
        val location = IntArray(2)
        v.getLocationInWindow(location)

        // The cursor moves from the last end x to the tab's window x, plus the scrolled fraction
        // of its width, plus tempx.
        val anim = TranslateAnimation(
                fromX,
                location[0] + v.width * positionOffset + tempx, 0f, 0f)
        anim.duration = 50
        // fillAfter keeps the cursor at the end x after the 50 ms animation.
        anim.fillAfter = true

        fromX = (location[0] + v.width * positionOffset + tempx)
        cursor.startAnimation(anim)

    }


}
