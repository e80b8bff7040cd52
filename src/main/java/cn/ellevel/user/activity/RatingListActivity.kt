/*
 * Shows fund categories as a scrollable row of tabs above a ViewPager of category pages, with a
 * cursor view that slides under the tabs. initView starts the category request, and a non-empty
 * result runs initData, which builds the tabs, then the pager adapter, then registers the pre-draw
 * listener that sizes the cursor. During paging, the tab strip is scrolled to keep the current
 * position centred, the selected tab is recoloured, and the cursor is animated from its previous x
 * to the new one. The request is disposed in onDestroy.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.ListCategory
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.adapter.CategoryPagerAdapter
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_rating_list.*

class RatingListActivity : BaseActivity(), ViewPager.OnPageChangeListener, ViewTreeObserver.OnPreDrawListener, View.OnClickListener{

    override fun layout(): Int {
        return R.layout.activity_rating_list
    }

    private var mSectionsPagerAdapter: CategoryPagerAdapter? = null
    private var mTabsCursor_params: RelativeLayout.LayoutParams? = null
    // Index of the tab currently drawn in the highlight colour; it starts at 0 to match the first
    // tab coloured in initTabs.
    private var mCurrentIndex = 0
    private var mTabWidth = 0
    // X position where the previous cursor animation ended, used as the start of the next one so
    // the cursor moves continuously.
    private var fromX = 0f
    private var dx =0//初始化默认为0

    private var tagCouponType: String? = null
    // Tab strip scroll offset read after each scroll and added to the cursor's target x in
    // indicatorScroll.
    var tempx = 0
    //标签的分类集合
    private var mTableNameList: List<ListCategory?>? = ArrayList()
    private var mCategoryDisposable: Disposable? = null

    private fun initTabs() {
        mTabWidth = resources.getDimensionPixelSize(R.dimen.tab_width)
        // Each tab stores its index in its tag, so a click switches the pager to that page.
        val tabClickListener = View.OnClickListener { v -> container.currentItem = v.tag as Int }
        cursor.setLayoutParams(RelativeLayout.LayoutParams(mTabWidth, resources.getDimensionPixelSize(R.dimen.cursor_height)))
        val tabCount = mTableNameList!!.size
        for (i in 0 until tabCount) {
            val tab = getTabView(mTableNameList!![i])
            tab.tag = i
            tab.setOnClickListener(tabClickListener)
            titleTabsLayout.addView(tab)

            // Only the first tab is highlighted here, matching mCurrentIndex = 0 and the pager's
            // first page.
            if (i == 0) {
                val tvName = tab.findViewById<TextView>(R.id.tvName)
                tvName.setTextColor(getCompatColor(R.color.color_cca25d))
            }
        }
    }

    private fun initViewPager() {
        // Null categories are dropped before the list reaches the adapter.
        mSectionsPagerAdapter = CategoryPagerAdapter(supportFragmentManager, mTableNameList?.filterNotNull())
        container.adapter = mSectionsPagerAdapter
        container.addOnPageChangeListener(this)
        container.currentItem = 0
    }

    /**
     * 请求基金分类的集合
     */
    private fun requestFundCategory() {
        mCategoryDisposable = FundApi.ApiService.getFundCategories().subscribe(Consumer { list ->
            mTableNameList = list
            // Tabs and pages are built only for a non-empty list; a null or empty result leaves
            // the screen without tabs.
            if (mTableNameList != null && mTableNameList!!.isNotEmpty()) {
                initData()
            }
        }, getCommonErrorConsumer())
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val nextTab = titleTabsLayout.getChildAt(position)
        val tabWidth = nextTab.width
        // Example: position 2, offset 0.5, tab width 200 gives tabOffset 500; with a pager width
        // of 1000, dx = 500 - 400 = 100.
        val tabOffset = ((position + positionOffset) * tabWidth).toInt()
        dx = tabOffset - (container.width - tabWidth) / 2
        tabsScrollView.scrollTo(dx, 0)
        tempx = tabsScrollView.scrollX
        indicatorScroll(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {
        // Returning early for an unchanged page keeps the same tab from being reset to black after
        // it was highlighted.
        if (isFinishing || mCurrentIndex == position)
            return
        var tab = titleTabsLayout.getChildAt(mCurrentIndex)
        var tvName = tab.findViewById<TextView>(R.id.tvName)
        tvName.setTextColor(getCompatColor(R.color.color_000000))

        tab = titleTabsLayout.getChildAt(position)
        tvName = tab.findViewById<TextView>(R.id.tvName)
        tvName.setTextColor(getCompatColor(R.color.color_cca25d))

        mCurrentIndex = position

    }

    override fun onPreDraw(): Boolean {
        // Removing the listener first makes this run once; returning false cancels this draw pass
        // so the cursor is drawn only after the layout with its new width.
        cursor.viewTreeObserver.removeOnPreDrawListener(this)
        mTabsCursor_params = cursor.layoutParams as RelativeLayout.LayoutParams
        mTabsCursor_params!!.width = mTabWidth
        cursor.requestLayout()
        return false
    }

    private fun getTabView(category: ListCategory?): View {
        val view = layoutInflater.inflate(R.layout.layout_tab, null)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        tvName.text = category!!.fundTypeName
        return view
    }

    private fun indicatorScroll(position: Int, positionOffset: Float) {
        val nextTab = titleTabsLayout.getChildAt(position)
        val location = IntArray(2)
        nextTab.getLocationInWindow(location)
        // Example target: tab window x 100, width 200, offset 0.25 and tempx 50 give 100 + 50 + 50
        // = 200.
        val translateAnimation = TranslateAnimation(fromX, location[0].toFloat() + nextTab.width * positionOffset + tempx, 0f, 0f)
        // A short duration with fillAfter leaves the cursor at its end position between rapid
        // scroll callbacks.
        translateAnimation.duration = 50
        translateAnimation.fillAfter = true
        fromX = location[0] + nextTab.width * positionOffset + tempx
        cursor!!.startAnimation(translateAnimation)

    }

    override fun onClick(v: View) {
    }

    private fun initData() {
        initTabs()
        initViewPager()
        // Registered after the tabs exist, so onPreDraw sets the cursor width before the next
        // draw.
        cursor.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun initIntentData(intent: Intent?) {
        if (intent != null) {
            tagCouponType = intent.getStringExtra("INTENT_IntoHere")
        }
    }

    override fun initView() {
        setStatusBarLightMode(true)

        // The fast-click check stops repeated taps from opening the search page more than once.
        action_bar!!.setOnClickActionListener { v ->
            if (!Utils.isFastClick()) {
                PageRouter.toFundSearchPage(this)
            }
        }
        requestFundCategory()
    }

    override fun onDestroy() {
        // Disposing the request stops its callback from building tabs after the activity is
        // destroyed.
        mCategoryDisposable?.dispose()
        super.onDestroy()
    }

}
