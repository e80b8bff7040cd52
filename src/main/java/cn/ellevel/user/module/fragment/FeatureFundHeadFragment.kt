/*
 * Shows a rotating banner, a wallet yield figure with a short slide animation, and two image
 * shortcuts, and routes taps on them to login, wallet or list pages. initView starts the banner,
 * loads banner and wallet data, and registers a receiver for the "FeaturedFundrefresh" broadcast
 * that repeats both loads. setBannerData turns server Banner entries into Activities kept in
 * banners, so a banner tap position indexes the list shown. The wallet request handle, the
 * animator and the receiver are all released in onDestroyView.
 */
package cn.ellevel.user.module.fragment

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.SpanBuilder
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.common.util.getScreenWidth
import cn.ellevel.user.entity.ActivitiesBean
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.AdEvent
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.Banner
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.TagInfo
import cn.ellevel.user.entity.WalletInfo
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.BannerImageLoader
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagAdapter
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout
import com.youth.banner.listener.OnBannerListener
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.head_featured_fund_layout.*

class FeatureFundHeadFragment : BaseFragment(), View.OnClickListener, OnBannerListener {
    // Created on the first animateMoneyLayout call and reused after that; cancelled and cleared in
    // onDestroyView.
    var walletAnimator: ObjectAnimator? = null

    // Holds the latest wallet request so a newer load or view teardown can dispose it before its
    // result touches the views.
    private var walletDisposable: Disposable? = null

    // Filled by setBannerData in the same order passed to banner.update, so a click position from
    // the banner maps straight to an entry here.
    var banners: MutableList<Activities?> = arrayListOf()

    override fun layout(): Int {
        return R.layout.head_featured_fund_layout
    }

    companion object {
        fun newInstance() : FeatureFundHeadFragment {
            return FeatureFundHeadFragment()
        }
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        // Pages rotate every 3000 ms, and taps come back to this fragment through OnBannerClick.
        banner.setImageLoader(BannerImageLoader())
            .setDelayTime(3000)
            .setOnBannerListener(this)
            .start()
        rl_money.setOnClickListener(this)
        iv_ad_1.setOnClickListener(this)
        iv_ad_2.setOnClickListener(this)

        loadBanners()
        loadWalletInfo()
        registerBroadcastReceiver()
    }
    @SuppressLint("CheckResult")
    private fun loadFundInfo() {
        // The activities result is discarded by NoOpConsumer, and errors go to the common error
        // consumer.
        FundApi.getActivities("FP3")
            .subscribe(NoOpConsumer, getCommonErrorConsumer())
    }
    private object NoOpConsumer : Consumer<ActivitiesBean> {
        override fun accept(t: ActivitiesBean?) {
        }
    }
    @SuppressLint("CheckResult")
    private fun loadWalletInfo() {
        // Disposing the previous request first means an older response cannot overwrite the yield
        // text or restart the animation after a newer one.
        walletDisposable?.dispose()
        walletDisposable = FundApi.getWalletInfo().subscribe(
            { walletInfo: WalletInfo? ->
                if (walletInfo != null) {
                    // profit.length - 2 is the index of the appended space. For example, "5.20"
                    // becomes "5.20 %" (length 6), so indices 0 to 4 cover "5.20" in the condensed
                    // face, and the remaining " %" gets size 14 and the bold font.
                    val profit = walletInfo.profitValue + " %"
                    `yield`!!.text = SpanBuilder
                        .of(profit)
                        .setSize(14, profit.length - 2, -1)
                        .setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL), 0, profit.length - 2)
                        .setTypeface(
                            ResourcesCompat.getFont(ShijiApplication.getInstance()!!,
                                R.font.arial_boldmt),
                            profit.length - 2, -1)
                        .build()
                    // Both steps run only when a non-null WalletInfo arrives, so a null response
                    // leaves the old text in place and skips the animation.
                    initAppData()
                    animateMoneyLayout()
                }
            },
            getCommonErrorConsumer())
    }
    @SuppressLint("CheckResult")
    private fun loadLoginInfo() {
        // The LoginInfo value is not used. Any successful response leads to openWalletPage, which
        // then decides between the wallet and account opening.
        FundApi.getLoginInfo().subscribe(
            { loginInfo: LoginInfo? -> openWalletPage() },
            getCommonErrorConsumer())
    }
    @SuppressLint("CheckResult")
    private fun loadBanners() {
        // Each emission replaces the banner list through setBannerData.
        ApiModel.getBannerForPublicList()
            .subscribe(
                { banners ->
                    setBannerData(
                        banners.toList())
                }, getCommonErrorConsumer())
    }
    @SuppressLint("CheckResult")
    private fun initAppData() {
        AppInitData.current()
    }

    override fun OnBannerClick(position: Int) {
        val banner = (if (banners.size > position) {
            banners[position]
        } else {
            null
        })!!
        // setBannerData gives this event type only to redirection flag 3 entries that have a fund
        // code, and only these need a logged-in user before navigating.
        if ("sj_private_detail".equals(banner.eventType)) {
            if (!Utils.isLoggedIn()) {
                activity?.let { PageRouter.toLoginPage(it) }
            } else {
                Utils.goToPages(activity!!, banner, banner.title)
            }
        } else {
            Utils.goToPages(activity!!, banner, banner.title)
        }
    }

    override fun onClick(v: View) {
        // Drops rapid repeat taps before any routing happens.
        if(Utils.isFastDoubleClick())return
        when (v.id) {
            // Logged in with a client id opens the wallet directly. Logged in without one goes
            // through loadLoginInfo. Logged out opens login, and the wallet opens afterwards only
            // if the callback map holds result == true.
            R.id.rl_money -> if (Utils.isLoggedIn()) {
                if (Utils.isClientIdPresent()) {
                    activity?.let { PageRouter.toWalletPage(it) }
                } else {
                    loadLoginInfo()
                }
            } else {
                activity?.let { act ->
                    PageRouter.toLoginPage(act) { map: Map<String, Any>? ->
                        if (map?.get("result") == true) {
                            PageRouter.toWalletPage(act)
                        }
                    }
                }
            }
            R.id.iv_ad_1 -> PageRouter.toHotListPage(v.context)
            R.id.iv_ad_2 -> PageRouter.toGreatListPage(v.context)
        }
    }

    // Called after a successful login-info load. Without a client id it shows a toast and then
    // opens the card-binding page instead of the wallet.
    private fun openWalletPage() {
        if (Utils.isClientIdPresent()) {
            activity?.let { PageRouter.toWalletPage(it) }
        } else {
            ToastUtil.showToast("请先开户")
            PageRouter.toRealBindCard(activity)
        }
    }

    private val mRefreshBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The action string must match the one added in registerBroadcastReceiver, or
            // refreshes never arrive.
            if (action == "FeaturedFundrefresh") {
                loadBanners()
                loadWalletInfo()
            }
        }
    }

    fun animateMoneyLayout() {
        //先执行个动画
        if (walletAnimator == null) {
            // The view slides left by half the screen width and back. For a width of 1080, the
            // value runs 0 to -540 to 0 over 500 ms.
            walletAnimator = ObjectAnimator.ofFloat(
                rl_money,
                "translationX",
                0f,
                (-getScreenWidth() / 2).toFloat(),
                0f)
        }
        walletAnimator!!.duration = 500
        walletAnimator!!.start()
    }

    fun registerBroadcastReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("FeaturedFundrefresh")
        // The receiver is registered on the host activity only when the fragment is currently
        // attached.
        val activity: Activity? = activity
        if (activity != null) {
            activity.registerReceiver(mRefreshBroadcastReceiver, intentFilter)
        }
    }

    private fun setBannerData(couponList: List<Banner>?) {
        // A null or empty list returns early, leaving the previously shown banners untouched.
        if (couponList != null && couponList.size > 0) {
            banners!!.clear()
            for (bannerBean in couponList) {
                val viewBean = Activities()
                viewBean.imageUrl = bannerBean.image
                viewBean.imageName = bannerBean.name
                // Flag 1 links to a URL. Flag 2 becomes a fund event with an AdEvent when both
                // code and type exist, and "sj_public" otherwise. Flag 3 picks "sj_jingxuan" or a
                // private detail based on fundCode. Any other flag leaves the event fields as
                // Activities() created them.
                when (bannerBean.redirectionFlag) {
                    1 -> {
                        viewBean.eventType = "url"
                        viewBean.eventValue = bannerBean.redirectionLink
                    }
                    2 -> if (bannerBean.fundCode != null && bannerBean.fundType != null) {
                        viewBean.eventType = "sj_geji"
                        viewBean.eventValue = bannerBean.fundCode
                        viewBean.adevent = AdEvent().apply {
                            eventType = viewBean.eventType
                            value = bannerBean.fundCode
                            fundType = bannerBean.fundType
                        }
                    } else {
                        viewBean.eventType = "sj_public"
                    }
                    3 -> {
                        if (bannerBean.fundCode == null) {
                            viewBean.eventType = "sj_jingxuan"
                        } else {
                            viewBean.eventType = "sj_private_detail"
                            viewBean.eventValue = bannerBean.fundCode
                        }
                    }
                }
                banners!!.add(viewBean)
            }
            // Passes the rebuilt list so the banner pages and the click indexes stay aligned.
            banner.update(banners)
        }
    }

    // Hides the tag layout for a null or empty list. Otherwise it installs an adapter over a copy
    // of the tags, building one rounded, single-line TextView per tag.
    private fun addTextMethod(tagInfos: List<TagInfo>?, tlf_hot_tag: TagFlowLayout) {
        if (tagInfos == null || tagInfos.isEmpty()) {
            tlf_hot_tag.visibility = View.GONE
        } else {
            tlf_hot_tag.visibility = View.VISIBLE
            tlf_hot_tag.adapter = object : TagAdapter<TagInfo>(tagInfos.toMutableList(), 4) {
                override fun getView(parent: FlowLayout?, position: Int, tagInfo: TagInfo?): View {
                    val margin = dp2px(8f)
                    val padding = dp2px(8f)
                    val btParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Gives 8dp left and top margins so tags are spaced apart in the flow.
                    btParams.setMargins(margin, padding, 0, 0)
                    val tv = TextView(ShijiApplication.getInstance()!!)
                    tv.layoutParams = btParams
                    // Horizontal padding is 8dp in pixels, while the vertical 15 is raw pixels,
                    // since setPadding takes pixel values.
                    tv.setPadding(padding, 15, padding, 15)
                    tv.left = margin
                    tv.textSize = 12f
                    tv.setTextColor(ShijiApplication.getInstance()!!.getCompatColor(R.color.color_cca25d))
                    tv.gravity = Gravity.CENTER
                    tv.setSingleLine()
                    tv.text = tagInfo?.hotTagName
                    tv.setBackgroundResource(R.drawable.shape_round_corners_stroke)
                    return tv
                }
            }
        }
    }

    override fun onDestroyView() {
        // The request is disposed first so a late response cannot update views being destroyed.
        // Then the animator stops, and the receiver registered in initView is removed before the
        // superclass teardown.
        walletDisposable?.dispose()
        walletDisposable = null
        walletAnimator?.cancel()
        walletAnimator = null
        activity?.unregisterReceiver(mRefreshBroadcastReceiver)
        super.onDestroyView()
    }

}
