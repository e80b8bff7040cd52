/*
 * Builds a pull-to-refresh screen with a banner carousel, a wallet entry that shows a yield figure
 * and tags, and a ViewPager of three tab fragments. initView wires the listeners, builds the tabs,
 * then fetches the banner and wallet data. onRefresh repeats both fetches and broadcasts an intent
 * naming the current tab. Network subscriptions collect in one CompositeDisposable, which
 * onDestroyView clears and where it also cancels the shake animator. The wallet entry and
 * "sj_qianbao" banner clicks share one branch: open the wallet, refresh login info, or open login.
 */
package cn.ellevel.user.module.fragment

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.common.util.getScreenWidth
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.TagInfo
import cn.ellevel.user.extend.commonErrorConsumer
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.load
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.FragmentTabAdapter
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.widget.bgbanner.BGABanner
import cn.ellevel.user.widget.LoadingView
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_choiceness.*

/**
 * 精选Fragment 用于展示精选择基金信息
 */

class ChoicenessFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener, View.OnClickListener, BGABanner.OnItemClickListener, BGABanner.Adapter {
    private var mAdapter: FragmentTabAdapter? = null
    private var fragment: KnowTimeFragment? = null
    private val adapter: ArrayAdapter<String>? = null
    private val data: List<String>? = null
    private var loadingview: LoadingView? = null
    private val activities: List<Activities>? = null
    // Holds the getSlideshow and walletInfo subscriptions so onDestroyView can dispose any that
    // are still pending.
    private val disposables = CompositeDisposable()

    // Runs after a login reports success and opens the wallet directly, without the client-id
    // check that onClick does.
    private val onLoginListener: (isSucceed: Boolean) -> Unit = {
        if (it) {
            activity?.let {
                PageRouter.toWalletPage(it)
            }
        }
    }
    // Tab index set by newInstance, with -1 meaning none. onVisible applies it only when it equals
    // one of the three TAB_ constants.
    var ChildCode = -1

    override fun initView() {
        initBase()
        loadingview = LoadingView(context!!)
        // The refresh spinner starts 80 px above the top and comes to rest 200 px down.
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)

        // With three pages, a limit of 3 keeps every tab fragment alive, so switching tabs does
        // not rebuild them.
        view_pager.offscreenPageLimit = 3
        rl_money.setOnClickListener(this)
        iv_search.setOnClickListener(this)

        banner_main_rotate.setIsNeedShowIndicatorOnOnlyOnePage(false)
        banner_main_rotate.setOnItemClickListener(this)
        banner_main_rotate.setAdapter(this)

        // The order of adds sets the indexes 0, 1 and 2 that the TAB_ constants, the titles and
        // onRefresh rely on.
        val fragments = ArrayList<Fragment>()
        fragment = KnowTimeFragment()
        fragments.add(fragment!!)
        fragments.add(KnowPersonFragment())
        fragments.add(KnowFundFragment())

        val appInfo = AppInitData.current()
        val titles = ArrayList<String>()
        var knowTimeTitle = "识时"
        var knowPersonTitle = "识人"
        var knowFundTitle = "识基"
        // Each title uses the server name when it is non-empty and the default otherwise. Both
        // branches add three titles in fragment order, so titles and pages stay aligned.
        if (appInfo != null) {
            if (!StringUtil.isEmpty(appInfo.jingxuanModule1Name)) {
                knowTimeTitle = appInfo.jingxuanModule1Name!!
            }
            titles.add(knowTimeTitle)

            if (!StringUtil.isEmpty(appInfo.jingxuanModule2Name)) {
                knowPersonTitle = appInfo.jingxuanModule2Name!!
            }
            titles.add(knowPersonTitle)

            if (!StringUtil.isEmpty(appInfo.jingxuanModule3Name)) {
                knowFundTitle = appInfo.jingxuanModule3Name!!
            }
            titles.add(knowFundTitle)
        } else {
            titles.add(knowTimeTitle)
            titles.add(knowPersonTitle)
            titles.add(knowFundTitle)
        }

        mAdapter = FragmentTabAdapter(childFragmentManager, fragments, titles)
        view_pager.adapter = mAdapter
        // Runs after the adapter is set, so the tabs take their titles from it.
        tab_layout.setupWithViewPager(view_pager)

        // LOAD_REQUEST_CODE makes getSlideshow show the loading view, unlike a pull refresh.
        getSlideshow(LOAD_REQUEST_CODE)
        // Reading this property runs its getter, which starts the wallet request.
        walletInfo
    }

    // requestId picks the feedback: a load shows and hides loadingView, while a refresh stops the
    // swipe spinner. doOnTerminate runs on both success and error, so the spinner and the loading
    // view are always reset.
    private fun getSlideshow(requestId: Int) {
        val request = FundApi.ApiService.getActivities("FP1").doOnSubscribe {
            if (requestId == LOAD_REQUEST_CODE) {
                loadingView?.showLoading()
            }
        }.doOnTerminate {
            if (requestId == LOAD_REQUEST_CODE) {
                loadingView?.hideLoading()
            }
            if (requestId == REFRESH_REQUEST_CODE) {
                // The spinner stops 1000 ms after the request ends. The safe calls skip this when
                // the synthetic view lookup returns null.
                swipe_container?.postDelayed({ swipe_container?.isRefreshing = false }, 1000)
            }
        }.subscribe({
            setActivities(it.FP1)
        }, commonErrorConsumer())
        disposables.add(request)
    }

    override fun onInvisible() {
        super.onInvisible()
        // Paired with the add in onVisible, so offsets are only tracked while the fragment is
        // shown.
        appBarLayout.removeOnOffsetChangedListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_search -> {
                activity?.let {
                    PageRouter.toFundSearchPage(it)
                }
            }
            // Logged in with a client id opens the wallet. Logged in without one re-fetches login
            // info first. Logged out opens login, then the wallet if the result map holds result
            // == true.
            R.id.rl_money -> {
                if (Utils.isLoggedIn()) {
                    if (Utils.isClientIdPresent()) {
                        activity?.let {
                            PageRouter.toWalletPage(it)
                        }
                    } else {
                        refreshAuthInfo()
                    }
                } else {
                    activity?.let {
                        PageRouter.toLoginPage(it) { map ->
                            if (map?.get("result") == true) {
                                onLoginListener(true)
                            }
                        }
                    }
                }
            }
        }
    }

    // The client id is checked again only after loginInfo emits. On error, the common consumer
    // handles it and nothing navigates.
    private fun refreshAuthInfo() {
        FundApi.ApiService.loginInfo.subscribe({
            checkOpenAccount()
        }, commonErrorConsumer())
    }

    // Without a client id, it shows a toast and routes through PageRouter.toRealBindCard instead
    // of to the wallet.
    private fun checkOpenAccount() {
        if (Utils.isClientIdPresent()) {
            activity?.let {
                PageRouter.toWalletPage(it)
            }
        } else {
            ToastUtil.showToast("请先开户")
            PageRouter.toRealBindCard(activity)
        }
    }

    // The broadcast tells listeners which tab is showing. For example, on index 1 the extra is
    // "KnowPerson". An index that matches no tab sends the intent with no extra.
    override fun onRefresh() {
        getSlideshow(REFRESH_REQUEST_CODE)
        walletInfo

        val curPageIndex = view_pager.currentItem
        var refreshIntent = Intent(REFRESH_ACTION)
        if (curPageIndex == TAB_KNOW_TIME) {
            refreshIntent.putExtra(PAGE_INDEX_KEY, "KnowTime")
        } else if (curPageIndex == TAB_KNOW_PERNSON) {
            refreshIntent.putExtra(PAGE_INDEX_KEY, "KnowPerson")
        } else if (curPageIndex == TAB_KNOW_FUND) {
            refreshIntent.putExtra(PAGE_INDEX_KEY, "KnowFund")
        }
        activity?.sendBroadcast(refreshIntent)
    }

    // A getter with side effects: every read starts a new request. On a non-null result,
    // profitValue "3.2" shows as "3.2%", the tags are rebuilt and the shake animation plays.
    private val walletInfo: Unit
        get() {
            val request = FundApi.ApiService.walletInfo.subscribe({
                it?.apply {
                    `yield`.text = profitValue + "%"
                    addTextMethod(tag)
                    labelShakeAnimator
                }
            }, commonErrorConsumer())
            disposables.add(request)
        }

    override fun onVisible() {
        super.onVisible()
        // Re-adds the listener that onInvisible removed.
        appBarLayout.addOnOffsetChangedListener(this)
        if (ChildCode == TAB_KNOW_TIME || ChildCode == TAB_KNOW_PERNSON ||
                ChildCode == TAB_KNOW_FUND) {
            // This runs on every show, so the tab given to newInstance is selected again each time
            // the fragment becomes visible.
            view_pager.setCurrentItem(ChildCode)
        }
    }

    // Created once and reused for each shake. onDestroyView cancels it and sets it to null, so the
    // next view gets a fresh animator bound to its own rl_money.
    var walletAnimator: ObjectAnimator? = null
    // Reading this starts the shake: translationX goes 0 → minus half the screen width → 0 over
    // 500 ms. On a 1080 px screen that is 0 → -540 → 0.
    val labelShakeAnimator: Unit
        get() {
            if (walletAnimator == null) {
                walletAnimator = ObjectAnimator.ofFloat(rl_money, "translationX", 0f, (-getScreenWidth() / 2).toFloat(), 0f)
            }
            walletAnimator!!.apply {
                duration = 500
                start()
            }
        }

    private fun addTextMethod(couponsList: List<TagInfo>?) {
        // A null or empty list hides the tag bar. Otherwise a new adapter replaces the old one,
        // built on a mutable copy of the list.
        if (couponsList == null || couponsList.isEmpty()) {
            tag_bar.visibility = View.GONE
        } else {
            tag_bar.visibility = View.VISIBLE

            tag_bar.apply {
                setAdapter(object : TagAdapter<TagInfo>(couponsList.toMutableList(), 4) {
                    override fun getView(parent: FlowLayout?, position: Int, t: TagInfo?): View {
                        // 8 dp sets the top and left margins and the horizontal padding. Vertical
                        // padding is a raw 15 px.
                        val leftSep = dp2px(8f)
                        val topSep = dp2px(8f)
                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        params.setMargins(leftSep, topSep, 0, 0)

                        return TextView(activity).apply {
                            setLayoutParams(params)
                            setPadding(topSep, 15, topSep, 15)
                            setLeft(leftSep)
                            textSize = 12f
                            setTextColor(this@ChoicenessFragment.getCompatColor(R.color.color_cca25d))
                            gravity = Gravity.CENTER
                            setSingleLine()
                            text = t?.hotTagName
                            setBackgroundResource(R.drawable.shape_round_corners_stroke)
                        }
                    }
                })
            }
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset is 0 only when the app bar is fully expanded. Any collapse disables
        // pull-to-refresh, so downward drags scroll the content instead.
        swipe_container.isEnabled = (verticalOffset == 0)
    }

    // A null or empty list returns early and leaves the banner's current items in place.
    fun setActivities(actList: List<Activities?>?) {
        if (actList == null || actList.isEmpty()) {
            return
        }

        banner_main_rotate.setData(actList.toList(), null)
    }

    override fun onBannerItemClick(banner: BGABanner?, view: View?, model: Any?, position: Int) {
        // The nullable cast lets a null model, or one without adevent, return with no action.
        val activities = model as Activities?
        if (activities == null || activities.adevent == null) {
            return
        }
        val adEvent = activities.adevent!!
        // "sj_qianbao" repeats the wallet-entry login flow. The three "sj_" tab types switch the
        // pager. Any other type goes to Utils.goToPages with the item and its title.
        if ("sj_qianbao" == adEvent.eventType) {
            if (Utils.isLoggedIn()) {
                if (Utils.isClientIdPresent()) {
                    activity?.let {
                        PageRouter.toWalletPage(it)
                    }
                } else {
                    refreshAuthInfo()
                }
            } else {
                activity?.let {
                    PageRouter.toLoginPage(it) { map ->
                        if (map?.get("result") == true) {
                            onLoginListener(true)
                        }
                    }
                }
            }
        } else if ("sj_shishi" == adEvent.eventType) {
            view_pager.setCurrentItem(TAB_KNOW_TIME)
        } else if ("sj_shiren" == adEvent.eventType) {
            view_pager.setCurrentItem(TAB_KNOW_PERNSON)
        } else if ("sj_shiji" == adEvent.eventType) {
            view_pager.setCurrentItem(TAB_KNOW_FUND)
        } else {
            Utils.goToPages(activity!!, activities, activities.title)
        }
    }


    // Only ImageView items are filled. loading_fail is passed for both drawable arguments of load.
    override fun fillBannerItem(banner: BGABanner?, view: View?, model: Any?, position: Int) {
        val activities = model as Activities
        (view as? ImageView)?.let {
            it.load(activities.imageUrl, R.drawable.loading_fail, R.drawable.loading_fail)
        }
    }

    override fun layout(): Int {
        return R.layout.fragment_choiceness
    }

    // The TAB_ values must match the order of the fragments added in initView.
    companion object {
        @JvmField
        val TAB_KNOW_TIME = 0
        @JvmField
        var TAB_KNOW_PERNSON = 1
        @JvmField
        var TAB_KNOW_FUND = 2

        private var LOAD_REQUEST_CODE = 100
        private var REFRESH_REQUEST_CODE = 101

        private var REFRESH_ACTION = "refresh"

        private var PAGE_INDEX_KEY = "pageIndex"

        /**
         * Exposes the private action string to broadcast receivers in other classes.
         */
        fun getRefreshAction(): String {
            return REFRESH_ACTION
        }

        fun getPageIndexKey(): String {
            return PAGE_INDEX_KEY
        }

        /**
         * ChildCode is set before the view exists. It takes effect in onVisible.
         */
        fun newInstance(tab: Int): ChoicenessFragment {
            val fragment = ChoicenessFragment()
            fragment.ChildCode = tab
            return fragment
        }
    }

    override fun onDestroyView() {
        // Disposing pending requests first keeps their callbacks from writing to views that are
        // being destroyed.
        disposables.clear()
        walletAnimator?.cancel()
        walletAnimator = null
        super.onDestroyView()
    }
}
