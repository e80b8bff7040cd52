/*
 * Builds the home tab: a banner carousel, a public fund card, a pager of private fund cards and a
 * news list, each filled from its own request. Each of the four requests is an Observable that
 * writes its result into views inside `map`, then turns any error into `Observable.just(true)`.
 * Because of that, a merge of them completes even when one request fails. `initData` runs the
 * merged load once with the loading view, and `onRefresh` reruns it with a progress dialog. The
 * swipe gesture, a login or certification event and a login started from a fund card all call
 * `onRefresh`. The private pager reads the shared `privateList` and uses each view's tag to force
 * its pages to be rebuilt when the data changes.
 */
package cn.ellevel.user.module.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.SpanBuilder
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.AdEvent
import cn.ellevel.user.entity.Banner
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.InformationItem
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.PrivateFundItem
import cn.ellevel.user.entity.PublicFundItem
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.extend.requestDrawable
import cn.ellevel.user.extend.setShadow
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.BannerImageLoader
import cn.ellevel.user.module.common.FlagStore
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.LoadingView
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout
import com.youth.banner.listener.OnBannerListener
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList

@Suppress("DEPRECATION")
class HomeFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnBannerListener {

    private var loadingview: LoadingView? = null

    private val publicFundItem: PublicFundItem? = null

    /**
     * Set by `newInstance` and not read by any code in this class.
     */
    var ChildCode = -1

    /**
     * Backing list for `PrivatePagerAdapter`. `setPrivateData` replaces its contents in place, so
     * the adapter always reads this same list instance.
     */
    val privateList: MutableList<PrivateFundItem?>? = ArrayList()

    override val isRegisterEventBus = true

    override fun onInvisible() {
        super.onInvisible()
    }

    /**
     * The open-account button has three outcomes. A logged-in user with a client id goes straight
     * to the wallet. A logged-in user without one has their login info reloaded first, then is
     * checked by `checkOpenAccount`. A logged-out user is sent to login and reaches the wallet
     * only if the callback map holds `result == true`.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.linear_search -> {
                activity?.let { PageRouter.toFundSearchPage(it) }
            }
            R.id.tv_open_account -> {
                if (Utils.isLoggedIn()) {
                    if (Utils.isClientIdPresent()) {
                        activity?.let { PageRouter.toWalletPage(it) }
                    } else {
                        refreshAuthInfo()
                    }
                } else {
                    activity?.let { PageRouter.toLoginPage(it) { map ->
                        if (map?.get("result") == true)
                            onLoginListenerFormWallet(true)
                    } }
                }
            }
            R.id.to_info -> {
                activity?.let { PageRouter.toInformationPage(it) }
            }
            R.id.tv_private_fund -> {
                val activity = Activities()
                activity.eventType = "sj_jingxuan"
                Utils.goToPages(getActivity()!!, activity, "")
            }
            R.id.tv_public_fund -> {
                PageRouter.toPublicFundPage(activity!!)
            }
            else -> {
            }
        }
    }

    /**
     * Resets the scroll position when the tab is hidden, so the next time it is shown it starts at
     * the top.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            scrollView!!.scrollTo(0, 0)
        }
    }

    /**
     * Each merged source swallows its own error, so `doFinally` still runs after a partial
     * failure. The refresh spinner is cleared 1000 ms after completion rather than at once.
     */
    override fun onRefresh() {
        Observable.merge(slideshow, fundInfo, information)
                .doOnSubscribe { showDialog() }
                .doFinally {
                    hideDialog()
                    swipe_container.postDelayed({ swipe_container.isRefreshing = false }, 1000)
                }
                .subscribe(Consumer<Any> { }, getCommonErrorConsumer())
    }

    /**
     * Creates the dialog lazily and reuses it afterwards. If there is no activity, `dialog` stays
     * null and the call does nothing.
     */
    private fun showDialog() {
        if (dialog == null) {
            dialog = activity?.run { ToastUtil.createProgressDialog(this) }
            dialog?.show()
        } else if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }

    private fun hideDialog() {
        if (dialog != null && dialog?.isShowing == true) {
            dialog!!.dismiss()
        }
    }

    /**
     * Unlike the `slideshow` and `fundInfo` getters, this chain is built once when the fragment is
     * constructed. Every later subscription subscribes to that same instance.
     */
    private val fundPublicInfo: Observable<Any>

    /**
     * 公募基金
     */
    init {
        // `setPublicData` touches views, so this map only runs when the chain is subscribed, after
        // `initView` has inflated the layout.
        fundPublicInfo = ApiModel.getPublicFundForHome()
                .map<Any> { t ->
                    setPublicData(t)
                    t
                }
                .onErrorResumeNext(Function<Throwable, ObservableSource<out Any>> { Observable.just(true) })
    }

    private val fundPrivateInfo: Observable<Any>

    init {
        //精选; deferred so that each refresh sends the token of the current login
        fundPrivateInfo = Observable.defer<List<PrivateFundItem>> { ApiModel.getPrivateFundForHome() }
                .map<Any> { t1 ->
                    setPrivateData(t1.toMutableList())
                    t1
                }
                .onErrorResumeNext(Function<Throwable, ObservableSource<out Any>> { Observable.just(true) })
    }

    /**
     * A new merge is built on each access. It pairs the single public and private instances, so
     * both fund sections load together.
     */
    private val fundInfo: Observable<Any>
        get() = Observable.merge(fundPublicInfo, fundPrivateInfo)

    /**
     * Built once at construction, like `fundPublicInfo`. It is not wrapped in `defer`, so the
     * request source is created when the fragment is constructed, not when it is subscribed.
     */
    private val information: Observable<Any> = ApiModel.getInformationForHome()
            .map<Any> { t ->
                setInformation(t)
                t
            }
            .onErrorResumeNext(Function<Throwable, ObservableSource<out Any>> { Observable.just(true) })

    /**
     * The list of parallel click targets for the carousel. Index i here matches the i-th image
     * given to `banner.update`.
     */
    var banners: MutableList<Activities?> = ArrayList()

    /**
     * Called after a successful login from the wallet flows. It opens the wallet without checking
     * for a client id.
     */
    private val onLoginListenerFormWallet: (Boolean) -> Unit = {
        if (it) {
            activity?.let {
                PageRouter.toWalletPage(it)
            }
        }
    }


    companion object {
        const val REFRESH_KEY = "refresh"
        const val PAGE_INDEX_KEY = "pageIndex"

        fun newInstance(childCode: Int): HomeFragment {
            val fragment = HomeFragment()
            fragment.ChildCode = childCode
            return fragment
        }
    }

    override fun layout(): Int = R.layout.fragment_home

    /**
     * The carousel auto-advances every 3000 ms. Its clicks go to `OnBannerClick`.
     */
    private fun initBanner() {
        banner.setImageLoader(BannerImageLoader()).setDelayTime(3000).setOnBannerListener(this).start()
    }

    @SuppressLint("CheckResult")
    private fun refreshAuthInfo() {
        // The returned `LoginInfo` value is ignored. `checkOpenAccount` decides from
        // `Utils.isClientIdPresent()` only.
        FundApi.getLoginInfo().subscribe(Consumer<LoginInfo> { checkOpenAccount() }, getCommonErrorConsumer())
    }

    /**
     * Users without a client id get a toast asking them to open an account first, then are routed
     * to card binding.
     */
    private fun checkOpenAccount() {
        if (Utils.isClientIdPresent()) {
            //判断是否开户
            activity?.let { PageRouter.toWalletPage(it) }
        } else {
            ToastUtil.showToast("请先开户")
            PageRouter.toRealBindCard(activity)
        }
    }

    /**
     * A getter, so every `onRefresh` or `initData` call builds a fresh banner request chain.
     */
    private val slideshow: Observable<Any>
        get() = ApiModel.getBannerForHomePage()
                .map<Any> { t ->
                    setActivities(t)
                    t
                }
                .onErrorResumeNext(Function<Throwable, ObservableSource<out Any>> { Observable.just(true) })

    /**
     * `sj_qianbao` banners use the same login and wallet flow as the open-account button. Any
     * other event type is passed to `Utils.goToPages` with the banner title.
     */
    override fun OnBannerClick(position: Int) {
        val activity = if (banners.size > position) banners[position] else null
        if ("sj_qianbao" == activity!!.eventType) {
            if (Utils.isLoggedIn()) {
                if (Utils.isClientIdPresent()) {
                    this@HomeFragment.activity?.let { PageRouter.toWalletPage(it) }
                } else {
                    refreshAuthInfo()
                }
            } else {
                this@HomeFragment.activity?.let { PageRouter.toLoginPage(it) { map ->
                    if (map?.get("result") == true)
                        onLoginListenerFormWallet(true)
                } }
            }
        } else {
            Utils.goToPages(getActivity()!!, activity, activity.title)
        }
    }

    /**
     * The pager adapter is installed before `initData` runs, so `setPrivateData` finds an adapter
     * to notify.
     */
    override fun initView() {
        loadingview = LoadingView(activity!!)
        // The indicator starts 80 px above the top of the layout and settles at 200 px.
        swipe_container.setProgressViewOffset(false,-80,200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        // A swipe only starts a refresh when the scroll view is at its top, which is when it
        // cannot scroll up (direction -1).
        swipe_container.setOnChildScrollUpCallback { superSwipeRefreshLayout, view -> scrollView.canScrollVertically(-1) }
        swipe_container.setOnRefreshListener(this)
        linear_search.setOnClickListener(this)
        tv_open_account.setOnClickListener(this)
        to_info.setOnClickListener(this)
        tv_private_fund.setOnClickListener(this)
        tv_public_fund.setOnClickListener(this)
        initBanner()
        initPrivateFundViewPager()
        initData()
    }

    /**
     * This is the first load. It uses the inline loading view, while later refreshes use the
     * progress dialog from `showDialog`.
     */
    private fun initData() {
        Observable.merge(slideshow, fundInfo, information)
            .doOnSubscribe { loadingView?.show() }
            .doFinally { loadingView?.hide() }
            .subscribe(Consumer<Any> { }, getCommonErrorConsumer())
    }

    fun initPrivateFundViewPager() {
        // A 15 dp gap separates the pages, and up to three pages on each side of the current one
        // stay attached.
        private_viewpager.pageMargin = Utils.dipToPx(context!!, 15)
        private_viewpager.adapter = PrivatePagerAdapter()
        private_viewpager.offscreenPageLimit = 3
    }

    /**
     * `view.tag` acts as a rebuild flag. `instantiateItem` sets it to true and `getItemPosition`
     * returns `POSITION_NONE` for true, so each `notifyDataSetChanged` destroys and re-inflates
     * every live page. `destroyItem` resets the flag to false.
     */
    inner class PrivatePagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return privateList!!.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            view.tag = false
            container.removeView(view)
        }

        override fun getItemPosition(`object`: Any): Int {
            // Every attached page carries `true`, so the branches after the first are reached only
            // for views whose tag has been reset.
            val needRefresh = (`object` as View).tag as Boolean
            return if (needRefresh) {
                POSITION_NONE;
            } else if (privateList?.size == 0) POSITION_NONE else super.getItemPosition(`object`)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = privateList!![position]
            val view = layoutInflater.inflate(R.layout.item_private_fund_viewpager, container, false)
            val tvFundName = view.findViewById<TextView>(R.id.fund_name)
            val ivStatus = view.findViewById<ImageView>(R.id.fundStatus)
            val tvrate = view.findViewById<TextView>(R.id.fund_rate_txt)
            val fundRateRect = view.findViewById<View>(R.id.fund_rate_rect)

            val tvRate = view.findViewById<TextView>(R.id.fund_rate)
            val tvRateP = view.findViewById<TextView>(R.id.fund_rate_p)

            val fundlawout = view.findViewById<TagFlowLayout>(R.id.tag_bar)
            val reasonLayout = view.findViewById<TagFlowLayout>(R.id.tag_bar_reason)
            val recommendReasText = view.findViewById<TextView>(R.id.recommend_reason)
            view.setShadow(10f)
            tvFundName.text = item!!.nameAbbre
            // Status 1, 2 and 3 map to the in-progress, normal and ended badges. Any other value
            // leaves the badge image from the layout.
            when (item.productStatus) {
                1 -> ivStatus.setImageResource(R.drawable.private_status_ing)
                2 -> ivStatus.setImageResource(R.drawable.private_status_normal)
                3 -> ivStatus.setImageResource(R.drawable.private_status_ed)
                else -> {
                }
            }
            // This global flag is overwritten by each page built, so the last page instantiated
            // decides it. `setActivities` reads it to choose where private-fund banners lead.
            FlagStore.setDefaultEnabled(item.isVisible)
            if (item.isVisible) {
                tvrate.visibility = View.VISIBLE
                fundRateRect.visibility = View.GONE
                // Values of zero or below show `--`. Otherwise the value goes through its string
                // form into a `BigDecimal` and is rounded to two places, for example 8.5 becomes
                // "8.50".
                val performanceBenchmark =
                        if (item.performanceBenchmark <= 0) "--" else String.format(
                                "%.2f",
                                BigDecimal(item.performanceBenchmark.toString())
                        )
                tvRate.text = SpanBuilder.from(performanceBenchmark).setGradientColor(Color.parseColor("#F4DAA5"), Color.parseColor("#C0954D")).build()
                tvRateP.text = SpanBuilder.from("%").setGradientColor(Color.parseColor("#F4DAA5"), Color.parseColor("#C0954D")).build()

                // These are the minimum investment and term labels. A duration of 24 is shown as
                // "12+12", and any other value is shown as it is, for example 36 becomes
                // "存续期36个月".
                val titlesArray = mutableListOf(
                        "${item.minSum}万起投",
                        "存续期${if (item.duration == 24) "12+12" else item.duration.toString()}个月"
                )

                fundlawout.adapter = ReasonLabelAdapter(titlesArray.toMutableList())
            } else {
                // When the item is not visible, the rate is replaced by a certification prompt and
                // the rate rectangle is shown in place of the rate caption.
                tvrate.visibility = View.GONE
                fundRateRect.visibility = View.VISIBLE
                tvRate.text = SpanBuilder.from("认证可见").setGradientColor(Color.parseColor("#F4DAA5"), Color.parseColor("#C0954D")).build()
                tvRateP.text = SpanBuilder.from("仅需1秒").setGradientColor(Color.parseColor("#F4DAA5"), Color.parseColor("#C0954D")).build()
            }

            val recommendIcon = mutableListOf<String>()
            // `recommendIcon` is a comma-separated list of image sources, for example "a,b" gives
            // two icon tags. A null or empty value gives no tags.
            if (!TextUtils.isEmpty(item.recommendIcon)) {
                recommendIcon.addAll(item.recommendIcon!!.split(","))
            }
            reasonLayout.adapter = ReasonTagAdapter(recommendIcon.toMutableList())

            recommendReasText.text = item.recommendReason
            // The whole card opens the fund detail, or asks for login first.
            view.findViewById<ViewGroup>(R.id.itemView).setOnClickListener(FundItemClickListener(item))
            view.tag = true
            container.addView(view)
            return view;
        }

        inner class FundItemClickListener(val item: PrivateFundItem) : View.OnClickListener {
            override fun onClick(v: View) {
                // After a successful login the page data is reloaded so the cards reflect the
                // logged-in state.
                if (!Utils.isLoggedIn()) {
                    //没有登录
                    activity?.let { PageRouter.toLoginPage(it) { map ->
                        if (map?.get("result") == true) {
                            onRefresh()
                            showDialog()
                        }
                    } }
                } else {
                    activity?.let { PageRouter.toPrivateFundDetail(it, item.fundCode) }
                }
            }

        }

        /**
         * Each tag is a plain text label, built from the minimum investment and term strings.
         */
        inner class ReasonLabelAdapter(data: MutableList<String>) : TagAdapter<String>(data) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View? {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_tag_private_label, null)
                view.findViewById<TextView>(R.id.fund_tag)?.text = t
                return view
            }

        }

        /**
         * Each entry `t` is treated as an image source and loaded into the tag's image view, with
         * 0 passed for both drawable arguments.
         */
        inner class ReasonTagAdapter(data: MutableList<String>) : TagAdapter<String>(data) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View? {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_tag_private_reason, null)
                val imageView = view.findViewById<ImageView>(R.id.fund_tag)
                imageView.requestDrawable(t, 0, 0)
                return view
            }
        }

    }

    /**
     * The container is emptied first, so repeated refreshes do not stack rows. A null list leaves
     * the section empty.
     */
    private fun setInformation(informationItemList: List<InformationItem?>?) {
        info_container.removeAllViews()
        val informationItemList = informationItemList ?: return
        for (item in informationItemList) {
            val view = layoutInflater.inflate(R.layout.item_information, info_container, false)
            val tvInfoTitle = view.findViewById<TextView>(R.id.info_title)
            val infoImg = view.findViewById<ImageView>(R.id.info_img)
            val tvInfoContent = view.findViewById<TextView>(R.id.info_content)
            val infoTime = view.findViewById<TextView>(R.id.content_time)
            // Items without an image URL hide the image view, so their text takes the full width.
            if (StringUtil.isEmpty(item!!.newsImageurl)) {
                infoImg.visibility = View.GONE
            } else {
                infoImg.visibility = View.VISIBLE
                infoImg.requestDrawable(item.newsImageurl, R.drawable.img_null, R.drawable.img_null)
            }
            tvInfoTitle.text = item.newsTitle
            // `Html.fromHtml` with a mode flag exists only from API 24 (N). Older devices use the
            // single-argument form.
            tvInfoContent.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(item.newsContent, Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml(item.newsContent)
            try {
                val format1 = SimpleDateFormat("yyyy-MM-dd")
                // A positive `publishDate` is formatted as epoch milliseconds. Otherwise
                // `publDate` is parsed as an ISO-like timestamp with milliseconds and zone offset.
                // Any parse failure leaves the date field as inflated.
                if (item.publishDate > 0) {
                    infoTime.text = format1.format(item.publishDate)
                } else {
                    val format2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    val date = format2.parse(item.publDate)
                    infoTime.text = format1.format(date)
                }
            } catch (e: Exception) {
            }

            // The detail address is `detailUrl` with the item id appended directly, with no
            // separator added.
            view.setOnClickListener { v ->
                PageRouter.openPageByUrl(activity, "${item.detailUrl}${item.id}", type = 1, callback = null)
            }
            info_container.addView(view)
        }
    }

    private fun setPrivateData(privateFundItemList: MutableList<PrivateFundItem>) {
        // The list is cleared and refilled in place, not reassigned, because the adapter reads
        // this instance. The notify call then rebuilds every page through the tag mechanism.
        privateList!!.clear()
        privateList.addAll(privateFundItemList)
        private_container.setVisibility(if (privateFundItemList.size > 0) View.VISIBLE else View.GONE)
        private_viewpager.adapter?.run {
            notifyDataSetChanged()
        }
    }

    /**
     * A null item hides the whole public fund card. Otherwise the card is made visible again,
     * which restores it after an earlier empty result.
     */
    private fun setPublicData(publicFundItem: PublicFundItem?) {
        publicFundItem ?: let {
            public_container.visibility = View.GONE
            return
        }
        public_container.visibility = View.VISIBLE
        val tvPublicName = layPublic.findViewById<TextView>(R.id.tv_public_name)
        val tvPublicProfitName = layPublic.findViewById<TextView>(R.id.tv_public_profitName)
        val tvPublicRate = layPublic.findViewById<TextView>(R.id.tv_public_rate)
        val tvPublicLabel = layPublic.findViewById<TextView>(R.id.tv_public_label)
        tvPublicName.text = "${publicFundItem.fundNameAbbr}(${publicFundItem.fundCode})— ${publicFundItem.fundManager}"
        tvPublicProfitName.text = publicFundItem.profitName
        val profitValue = publicFundItem.getProfitValue()
        // Only the last two characters of the profit value get the bold Arial font and size 14.
        // For a six-character value, the styled part starts at index 4.
        tvPublicRate.text = SpanBuilder.from(profitValue)
                .setTypeface(ResourcesCompat.getFont(context!!, R.font.arial_boldmt), profitValue.length - 2, -1)
                .setTextSize(14, profitValue.length - 2, -1)
                .build()
        // Builds "净值(navDate):nav | type | risk". When `navDate` is null the parentheses are left
        // out.
        tvPublicLabel.text = "净值${publicFundItem.navDate?.let { "($it)" } ?: ""}:${publicFundItem.nav} | ${publicFundItem.fundTypeName} | ${Utils.getRiskLevelTxt(publicFundItem.fundRiskLevel)}"
        layPublic.setOnClickListener {
            activity?.let { PageRouter.toFundDetail(it, publicFundItem.fundCode, publicFundItem.fundType) }
        }
    }

    /**
     * A successful certification can change what the user may see, so everything is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun registerBroadcastReceiver(result: EventBusType.CerfitySuccess?) {
        onRefresh()
    }

    /**
     * Login or logout changes which private fund data is visible, so everything is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginStateChange(result: EventBusType.LoginStateChange?) {
        onRefresh()
    }

    /**
     * Converts each server banner into an `Activities` click target and pushes the whole list to
     * the carousel. A null list clears `banners` but returns before `banner.update`, so the
     * carousel keeps showing its previous images.
     */
    fun setActivities(actList: List<Banner?>?) {
        banners.clear()
        if (actList == null) {
            return
        }
        for (item in actList) {
            val activity = Activities()
            activity.imageUrl = item!!.image
            activity.imageName = item.name
            // Flag 1 opens a link. Flag 2 opens the public fund detail when both code and type are
            // present, and the public list otherwise. Flag 3 opens the private fund detail only if
            // `FlagStore.isDefaultEnabled()` is true, otherwise the featured list. Any other flag
            // leaves `eventType` unset.
            when (item.redirectionFlag) {
                1 -> { //链接
                    activity.eventType = "url"
                    activity.eventValue = item.redirectionLink
                }
                2 -> {
                    if (item.fundCode != null && item.fundType != null) {
                        activity.eventType = "sj_geji"
                        activity.eventValue = item.fundCode
                        val event = AdEvent()
                        activity.adevent = event
                        event.eventType = "sj_geji"
                        activity.adevent!!.value = item.fundCode
                        activity.adevent!!.fundType = item.fundType
                    } else {
                        activity.eventType = "sj_public"
                    }
                }
                3 -> {
                    if (item.fundCode != null) {
                        if (FlagStore.isDefaultEnabled()) {
                            activity.eventType = "sj_private_detail"
                            activity.eventValue = item.fundCode
                        } else {
                            activity.eventType = "sj_jingxuan"
                        }
                    } else {
                        activity.eventType = "sj_jingxuan"
                    }
                }
                else -> {
                }
            }
            banners.add(activity)
        }
        banner.update(banners)
    }
}
