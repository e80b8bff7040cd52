/*
 * Builds a public fund home screen from two network lists and refreshes it on demand. The main
 * list fills a paged image carousel at the top. The recommend list supplies a `seq` string that
 * orders a mini banner and up to five kinds of module cards, and these are inflated one by one
 * into `content_container`. Both requests are tracked in one `CompositeDisposable` and cleared
 * when the view is destroyed. A pull to refresh, or a change in login state found when the page
 * becomes visible, reloads both lists and sends the `refreshAction` broadcast. `FloatChickenView`
 * is a lazily built floating button that outside callers show or hide through `showWenji` and
 * `hideWenji`.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.util.SpannableStringUtil
import cn.ellevel.user.common.util.getScreenWidth
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.PublicMainItem
import cn.ellevel.user.entity.RecommendList
import cn.ellevel.user.extend.ViewShadowUtils
import cn.ellevel.user.extend.convertDpToPx
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.load
import cn.ellevel.user.module.adapter.PublicFundAdatper
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.widget.FloatChickenTipsView
import cn.ellevel.user.module.widget.FloatChickenView
import com.imuxuan.floatingview.FloatingMagnetView
import com.imuxuan.floatingview.MagnetViewListener
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_public_fund.*

/**
 * description:公募基金
 */
class PublicFundFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    companion object {
        /**
         * 首次加载与下拉刷新的请求标识
         */
        private var initialRequestType = 2
        private var refreshRequestType = 3
        /**
         * Action string of the broadcast that `onRefresh` sends after it starts a reload, so
         * receivers registered for it can refresh too.
         */
        val refreshAction = "FeaturedFundrefresh"
    }

    // Created on first use only, so a page that never calls `showWenji` or `hideWenji` never
    // builds the floating view.
    val chickenView by lazy { FloatChickenView() }

    val chickenTipsView by lazy { FloatChickenTipsView() }
    //是否显示了
    private var isShowTips = false
    // Holds both request subscriptions started by `requeryFeaturedFundList`. Clearing it in
    // `onDestroyView` disposes them, so results that arrive after the view is gone are not
    // delivered to its widgets.
    private val disposables = CompositeDisposable()
    // Starts two independent requests, and either may finish first. The main list only feeds
    // `setMainView`. The recommend list shows the loading view on subscribe and rebuilds the
    // module area through `setListView`. On either failure the error is only logged and the
    // current views stay as they are.
    private fun requeryFeaturedFundList(requestId: Int) {

        val mainRequest = ApiModel.getPublicMainList().subscribe({
            setMainView(it)
            LogHelper.debugTagged("quinby", it.toString())
        }, {
            LogHelper.debugTagged("quinby", it.message)
            it.printStackTrace()
        })
        disposables.add(mainRequest)
        val listRequest = ApiModel.getRecommendList()
                .doOnSubscribe { loadingView.show() }
                .doFinally {
                    // Runs after success or error. The refresh spinner is stopped 2 seconds later,
                    // and the safe call inside the delayed block covers a view that has been torn
                    // down by then.
                    swipe_container.postDelayed({
                        swipe_container?.isRefreshing = false
                    }, 2000)
                    loadingView.hide()
                }
                .subscribe({
                    LogHelper.debugTagged("quinby", it.toString())
                    setListView(it)
                }, {
                    LogHelper.debugTagged("quinby", it.message)
                    it.printStackTrace()
                })
        disposables.add(listRequest)

    }

    /**
     * 模块1-精选
     */
    private fun addModule1ListView(listContainer: LinearLayout, moduleListBean: RecommendList.ModuleListBean?) {
        // The cards of this module sit side by side instead of in a column.
        listContainer.orientation = LinearLayout.HORIZONTAL
        moduleListBean?.moduleDetail?.forEach { moduleBean ->
            val itemView = layoutInflater.inflate(R.layout.item_list_public_choiceness, listContainer, false)
            val container = itemView.findViewById<ViewGroup>(R.id.item_view)
            val choicenessNum = itemView.findViewById<TextView>(R.id.choiceness_num)
            val choicenessNumTxt = itemView.findViewById<TextView>(R.id.choiceness_num_txt)
            val choicenessName = itemView.findViewById<TextView>(R.id.choiceness_name)
            ViewShadowUtils.setShadow(container, 3f)
            // The rate is drawn with the digits at size 30 and the percent sign at size 16, as
            // produced by `getProfitValue`.
            choicenessNum.text = getProfitValue(moduleBean.earningsRate ?: "", moduleBean.fundType, 30, 16)
            choicenessNumTxt.text = moduleBean.earningsText
            choicenessName.text = moduleBean.fundShortName
            itemView.setOnClickListener {
                // Opens the link with the fund code when it is not blank. Otherwise the
                // redirection link is passed in that slot as well. The other three module builders
                // and the carousel pages use the same rule.
                BusinessTool.clickEvent(activity!!, moduleBean.redirectionFlag, moduleBean.redirectionLink
                        ?: "", moduleBean.fundCode.orEmpty().takeIf { it.isNotBlank() }
                        ?: moduleBean.redirectionLink, moduleBean.fundType)
            }
            // Each card is half the screen width and 190dp tall. For example, on a 1080px wide
            // screen every card is 540px wide, so two cards fill one screen width.
            listContainer.addView(itemView, getScreenWidth() / 2, convertDpToPx(190))
        }
    }

    /**
     * 模块2
     */
    private fun addModule2ListView(listContainer: LinearLayout, moduleListBean: RecommendList.ModuleListBean?) {
        moduleListBean?.moduleDetail?.forEachIndexed { index, moduleBean ->
            val itemView = layoutInflater.inflate(R.layout.item_list_public_short, listContainer, false)
            val fundName = itemView.findViewById<TextView>(R.id.fund_name)
            val fundNum = itemView.findViewById<TextView>(R.id.fund_num)
            val fundNumTxt = itemView.findViewById<TextView>(R.id.fund_num_txt)
            val fundTime = itemView.findViewById<TextView>(R.id.fund_time)
            val line = itemView.findViewById<View>(R.id.line)
            // The divider under an item is hidden only for the last item, so the list does not end
            // with a line. For example, with 3 items, indexes 0 and 1 show a divider and index 2
            // does not.
            line.visibility = if (index == (moduleListBean.moduleDetail!!.size - 1)) View.GONE else View.VISIBLE
            fundName.text = moduleBean.fundShortName
            fundNum.text = getProfitValue(moduleBean.earningsRate ?: "", moduleBean.fundType, 30, 14)
            fundNumTxt.text = moduleBean.earningsText.orEmpty()
            // Is `toString()` of `closedPeriod`, so a missing value shows as the text "null" and
            // is not left blank.
            fundTime.text = moduleBean.closedPeriod.toString()
            itemView.setOnClickListener {
                BusinessTool.clickEvent(activity!!, moduleBean.redirectionFlag, moduleBean.redirectionLink
                        ?: "", moduleBean.fundCode.orEmpty().takeIf { it.isNotBlank() }
                        ?: moduleBean.redirectionLink, moduleBean.fundType)
            }
            listContainer.addView(itemView)
        }
    }

    /**
     * 模块3-热门
     */
    private fun addModule3ListView(listContainer: LinearLayout, moduleListBean: RecommendList.ModuleListBean?) {
        moduleListBean?.moduleDetail?.forEachIndexed { index, moduleBean ->
            val itemView = layoutInflater.inflate(R.layout.item_list_public_hot, listContainer, false)
            val hotImg = itemView.findViewById<ImageView>(R.id.hot_img)
            val hotName = itemView.findViewById<TextView>(R.id.hot_name)
            val hotTxt = itemView.findViewById<TextView>(R.id.hot_txt)
            val line = itemView.findViewById<View>(R.id.line)
            line.visibility = if (index == (moduleListBean.moduleDetail!!.size - 1)) View.GONE else View.VISIBLE
            // Both the placeholder and the error image are the same grey color while the image
            // loads or if it fails.
            hotImg.load(moduleBean.imageUrl, R.color.color_c1c1c1, R.color.color_c1c1c1)
            hotName.text = moduleBean.mainTitle ?: ""
            hotTxt.text = moduleBean.subTitle ?: ""
            itemView.setOnClickListener {
                BusinessTool.clickEvent(activity!!, moduleBean.redirectionFlag, moduleBean.redirectionLink
                        ?: "", moduleBean.fundCode.orEmpty().takeIf { it.isNotBlank() }
                        ?: moduleBean.redirectionLink, moduleBean.fundType)
            }
            listContainer.addView(itemView)
        }
    }

    /**
     * 模块4、5-指数，showType 为 0 时显示图片，否则显示收益率
     */
    private fun addModule45ListView(listContainer: LinearLayout, moduleListBean: RecommendList.ModuleListBean?) {
        moduleListBean?.moduleDetail?.forEachIndexed { index, moduleBean ->
            val itemView = layoutInflater.inflate(R.layout.item_list_public_index, listContainer, false)
            val indexNum = itemView.findViewById<TextView>(R.id.index_num)
            val indexNumTxt = itemView.findViewById<TextView>(R.id.index_num_txt)
            val indexImg = itemView.findViewById<ImageView>(R.id.iv_Img)
            val indexTime = itemView.findViewById<TextView>(R.id.index_time)
            val indexTimeTxt = itemView.findViewById<TextView>(R.id.index_time_txt)
            val line = itemView.findViewById<View>(R.id.line)
            line.visibility = if (index == (moduleListBean.moduleDetail!!.size - 1)) View.GONE else View.VISIBLE
            // When `showType` is 0, the image replaces the rate and its caption. Any other value
            // shows the rate and hides the image. The title texts below are set in both cases.
            if (moduleBean.showType == 0) {
                indexImg.visibility = View.VISIBLE
                indexNum.visibility = View.GONE
                indexNumTxt.visibility = View.GONE
                indexImg.load(moduleBean.imageUrl, R.color.color_c1c1c1, R.color.color_c1c1c1)
            } else {
                indexImg.visibility = View.GONE
                indexNum.visibility = View.VISIBLE
                indexNumTxt.visibility = View.VISIBLE
                indexNum.text = getProfitValue(moduleBean.earningsRate ?: "", moduleBean.fundType, 30, 16)
                indexNumTxt.text = moduleBean.earningsText
            }
            indexTime.text = moduleBean.mainTitle ?: ""
            indexTimeTxt.text = moduleBean.subTitle ?: ""
            itemView.setOnClickListener {
                BusinessTool.clickEvent(activity!!, moduleBean.redirectionFlag, moduleBean.redirectionLink
                        ?: "", moduleBean.fundCode.orEmpty().takeIf { it.isNotBlank() }
                        ?: moduleBean.redirectionLink, moduleBean.fundType)
            }
            listContainer.addView(itemView)
        }
    }

    private val activities = arrayListOf<Activities>()

    // Removes the floating button and hides its tips view. Calling it touches the lazy fields, so
    // it builds them if they do not exist yet.
    fun hideWenji() {
        chickenView.remove()
        chickenTipsView.hide()
    }

    // Creates the floating view and attaches a listener. A tap on it routes to the page named by
    // `PageRouter.toWenji` only while the fragment still has a context. The remove callback does
    // nothing.
    fun showWenji() {
        chickenView.createView()
        chickenView.view.setMagnetViewListener(object : MagnetViewListener {
            override fun onClick(magnetView: FloatingMagnetView?) {
                context?.let {
                    PageRouter.toWenji(it)
                }
            }

            override fun onRemove(magnetView: FloatingMagnetView?) {
            }
        })
    }

    // A null or empty list hides the whole carousel container. In that case no adapter is set and
    // the previous one is kept.
    private fun setMainView(it: List<PublicMainItem>?) {
        if (it.isNullOrEmpty()) {
            view_pager_container.visibility = View.GONE
            return
        }
        view_pager_container.visibility = View.VISIBLE
        public_viewpager.pageMargin = convertDpToPx(15)
        // Each call installs a new adapter that keeps a reference to this list, so new data
        // arrives only through another call.
        public_viewpager.adapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                val view = obj as View
                // The tag marks whether a page view is live. It is set to true in
                // `instantiateItem` and to false here. `getItemPosition` casts it to Boolean,
                // which relies on every page view passing through `instantiateItem`.
                view.tag = false
                container.removeView(view)
            }

            override fun getCount(): Int {
                return it.size
            }

            override fun isViewFromObject(view: View, obj: Any) = view == obj
            override fun getItemPosition(obj: Any): Int {
                // A live page reports `POSITION_NONE`, which makes the ViewPager destroy and
                // rebuild it on a data change, so stale images are not reused.
                val tag = (obj as View).tag as Boolean
                if (tag || it.isEmpty()) {
                    return POSITION_NONE
                }
                return super.getItemPosition(obj)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val bean = it.getOrNull(position)
                val view = layoutInflater.inflate(R.layout.item_list_public_top, container, false)
                val fundImg = view.findViewById<ImageView>(R.id.fund_img)
                fundImg.load(bean?.imageUrl, R.color.color_c1c1c1, R.color.color_c1c1c1)
                view.setOnClickListener {
                    // A null bean, which `getOrNull` yields for an index out of range, is sent as
                    // redirection flag 0 with an empty link.
                    BusinessTool.clickEvent(activity!!, bean?.redirectionFlag ?: 0, bean?.redirectionLink
                            ?: "", bean?.fundCode.orEmpty().takeIf { it.isNotBlank() }
                            ?: bean?.redirectionLink, bean?.fundType)
                }
                view.tag = true
                container.addView(view)
                return view
            }


        }
        // Keeps up to 3 pages on each side of the current one attached, so swiping through a short
        // carousel does not inflate pages again.
        public_viewpager.offscreenPageLimit = 3
    }

    private fun setListView(it: RecommendList) {
        // Clears the old modules first, so each refresh rebuilds the area instead of adding to it.
        content_container.removeAllViews()
        // Keeps only entries that parse to 0 through 5 and drops any other entry in the semicolon
        // list. For example, "1;0;2;x;9" becomes [1, 0, 2].
        val seqList = it.seq?.split(";")?.filter {
            var top = it.toIntOrNull() ?: -1
            top in 0..5
        }?.map { it.toInt() }
        seqList?.forEachIndexed { index, position ->
            var moduleIndex = index
            val view = when (position) {
                //0 为小banner
                0 -> getMiniBannerView(it)
                else -> {
                    //banner 不占用 moduleList 的位置，排在 banner 之后的模块下标前移一位
                    if (seqList.indexOf(0) != -1 && seqList.indexOf(0) <= moduleIndex) {
                        moduleIndex--
                    }
                    // A `seq` entry with no matching module at that index adds nothing, so the
                    // next modules keep their own indexes.
                    val data = it.moduleList?.getOrNull(moduleIndex)
                    if (data != null) {
                        val (linearLayout, view) = getListRegionalView(data)
                        when (position) {
                            1 -> addModule1ListView(linearLayout, data)
                            2 -> addModule2ListView(linearLayout, data)
                            3 -> addModule3ListView(linearLayout, data)
                            else -> addModule45ListView(linearLayout, data)
                        }
                        view
                    } else {
                        null
                    }
                }
            }
            view?.let { content_container.addView(it) }
        }
    }

    // Always returns a view, even when there are no mini banner items. In that case the view is
    // gone but is still added to the container.
    private fun getMiniBannerView(it: RecommendList?): View {
        val contentView1 = layoutInflater.inflate(R.layout.item_public_banner, content_container, false)
        // `tops_viewpager` is looked up inside this inflated banner view, not in the fragment
        // layout, so each banner gets its own pager.
        val viewPager = contentView1.findViewById<ViewPager>(R.id.tops_viewpager)
        val sub = it?.miniBanner
        if (sub.isNullOrEmpty()) {
            contentView1.visibility = View.GONE
        } else {
            contentView1.visibility = View.VISIBLE
            // Same live-tag and `POSITION_NONE` rule as the top carousel, applied to the
            // `miniBanner` items.
            viewPager.adapter = object : PagerAdapter() {
                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    val view = obj as View
                    view.tag = false
                    container.removeView(view)
                }

                override fun getCount(): Int {
                    return sub.size
                }

                override fun isViewFromObject(view: View, obj: Any) = view == obj
                override fun getItemPosition(obj: Any): Int {
                    val tag = (obj as View).tag as Boolean
                    if (tag || sub.isEmpty()) {
                        return POSITION_NONE
                    }
                    return super.getItemPosition(obj)
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val bean = sub.getOrNull(position)
                    val view = layoutInflater.inflate(R.layout.item_list_public_top, container, false)
                    val fundImg = view.findViewById<ImageView>(R.id.fund_img)
                    fundImg.load(bean?.image, R.color.color_c1c1c1, R.color.color_c1c1c1)
                    view.setOnClickListener {
                        activity?.let {
                            // Banner fund types are strings. One that does not parse as a number
                            // is sent as 0. The tap is ignored when the fragment has no activity.
                            BusinessTool.clickEvent(it, bean?.redirectionFlag
                                    ?: 0, bean?.redirectionLink
                                    ?: "", bean?.fundCode.orEmpty().takeIf { it.isNotBlank() }
                                    ?: bean?.redirectionLink, bean?.fundType?.toIntOrNull() ?: 0)
                        }
                    }
                    view.tag = true
                    container.addView(view)
                    return view
                }


            }
            viewPager.offscreenPageLimit = 3
        }
        return contentView1
    }

    // Inflates one module card and returns its inner list container together with the card root.
    // The caller fills the list through a module builder and then adds the root to
    // `content_container`.
    private fun getListRegionalView(moduleListBean: RecommendList.ModuleListBean?): Pair<LinearLayout, View> {
        val view = layoutInflater.inflate(R.layout.item_public_short, content_container, false)
        val private_fund = view.findViewById<ViewGroup>(R.id.private_fund)
        val publicTitle = view.findViewById<TextView>(R.id.public_title)
        val subTitle = view.findViewById<TextView>(R.id.public_sub_title)
        val more = view.findViewById<TextView>(R.id.public_more)
        val layout = view.findViewById<LinearLayout>(R.id.public_list_container)
        publicTitle.text = moduleListBean?.mainTitle ?: ""
        subTitle.text = moduleListBean?.subTitle ?: ""
        // `isMoreButtom` equal to 1 is the only value that enables the more label and the
        // card-wide tap. Any other value, or a null module, hides the label and clears the
        // listener.
        val isMore = moduleListBean?.isMoreButtom == 1

        //如果有【更多】按钮则整个卡片可以点击
        if (isMore) {
            private_fund.setOnClickListener {
                // The tap passes null for the fund code and the fund type, so only the module's
                // redirection flag and link decide where it goes.
                BusinessTool.clickEvent(activity!!, moduleListBean!!.redirectionFlag, moduleListBean.redirectionLink
                        ?: "", null, null)
            }
        } else {
            private_fund.setOnClickListener(null)
        }
        more.visibility = if (isMore) View.VISIBLE else View.GONE
        return Pair(layout, view)
    }

    /**
     * 收益率文本：数字与“%”分别设置字号和字体，按收益正负设置颜色；为空时显示“--”
     */
    private fun getProfitValue(earningsRate: String, fundType: Int, textSize1: Int, textSize2: Int): CharSequence {
        // A blank rate becomes "--" and is returned with no styling. Otherwise "%" is appended, so
        // the following branch always runs for a non-blank rate.
        var value: CharSequence = if (earningsRate.isNullOrBlank()) "--" else "$earningsRate%"
        if ((value as String).endsWith("%")) {
            // For "5.2%" (length 4), the ranges ending at length - 1 style characters 0 to 2, the
            // digits, in the first size and the condensed font. The ranges starting at length - 1
            // style the "%" in the second size and bold Arial.
            value = SpannableStringUtil.Builder(value.toString())
                    .setTextSize(textSize1, 0, value.length - 1)
                    .setForegroundColor(getCompatColor(if ((earningsRate.toDoubleOrNull() ?: 0.0) >= 0)
                        R.color.color_ed462f else R.color.color_206d03), 0, -1)
                    .setTextSize(textSize2, value.length - 1, -1)
                    .setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL), 0, value.length - 1)
                    .setTypeface(ResourcesCompat.getFont(ShijiApplication.instance!!, R.font.arial_boldmt),
                            value.length - 1, -1)
                    .build()
        }
        return value
    }

    /**
     * 用来判断登录状态变化的
     */
    private var isLogin = LoginInfo.checkIsLogined()
    private var adapter: PublicFundAdatper? = null

    // Called by a pull gesture and also directly by `onVisible`. It reloads both lists and then
    // broadcasts `refreshAction`.
    override fun onRefresh() {
        requeryFeaturedFundList(refreshRequestType)
        val intent = Intent(refreshAction)
        activity?.sendBroadcast(intent)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.iv_search) {
            activity?.let {
                PageRouter.toFundSearchPage(it)
            }
        }
    }

    override fun initView() {
        hideKeyboard()
        iv_search.setOnClickListener(this)
        // Places the refresh spinner from offset 0 down to offset 200 while dragging.
        swipe_container.setProgressViewOffset(false, 0, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        recyclerview.layoutManager = LinearLayoutManager(activity).apply {
            isAutoMeasureEnabled = true
        }
        recyclerview.setHasFixedSize(true)
        // The list scrolls together with the outer scroll view instead of handling nested scroll
        // by itself.
        recyclerview.isNestedScrollingEnabled = false
        adapter = PublicFundAdatper()
        adapter!!.setHasMoreDataAndFooter(false, true)
        // Opens the fund detail for the tapped row. A missing item is sent as an empty fund code
        // and a null type.
        adapter!!.setOnItemClickListener { _, _, position ->
            val item = adapter!!.getItem(position)
            activity?.let {
                PageRouter.toFundDetail(it, item?.fundCode ?: "", item?.fundType)
            }

        }
        recyclerview.adapter = adapter
        // Adds the header fragment into `layout_head` as a child fragment, so its lifecycle
        // follows this fragment.
        childFragmentManager.beginTransaction().apply {
            add(R.id.layout_head, FeatureFundHeadFragment.newInstance())
            commit()
        }
        // The first load runs only after the listeners and the adapter are set up, because its
        // callbacks write into these views.
        requeryFeaturedFundList(initialRequestType)
    }

    override fun layout(): Int = R.layout.fragment_public_fund

    override fun onVisible() {//判断登录状态是否变化
        super.onVisible()
        // Reloads only when the login state differs from the snapshot in either direction. Showing
        // the page again with the same state does not trigger a reload.
        if (!isLogin && LoginInfo.checkIsLogined() || isLogin && !LoginInfo.checkIsLogined()) {
            onRefresh()
            isLogin = LoginInfo.checkIsLogined()
        }
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onDestroyView() {
        // Disposes any request still running before the views go away. The set stays usable, so a
        // later `initView` can add new requests to it.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Scrolls back to the top when the fragment is hidden, so it opens at the top the next
        // time it is shown.
        if (hidden) {
            scrollView.scrollTo(0, 0)
        }
    }

}
