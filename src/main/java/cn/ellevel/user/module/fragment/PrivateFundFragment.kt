/*
 * Shows a private-fund screen with a banner carousel above a fund list, both fetched from ApiModel
 * when the view is set up and fetched again on swipe-to-refresh or when certification-success or
 * login-change events arrive. Banner responses are turned into Activities entries whose eventType
 * decides where a tap goes, and list responses replace the adapter's contents. The isRefresh flag
 * set by initData decides whether the full loading view appears. Event handlers show a progress
 * dialog that the list request's doFinally dismisses.
 */
package cn.ellevel.user.module.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.AdEvent
import cn.ellevel.user.entity.Banner
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.PrivateFundItem
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.module.adapter.PrivateFundAdatper
import cn.ellevel.user.module.common.BannerImageLoader
import cn.ellevel.user.module.common.FlagStore
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import com.youth.banner.listener.OnBannerListener
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_private_fund.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrivateFundFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnBannerListener {

    /**
     * Holds the position passed to newInstance; stays -1 when the fragment is built directly.
     */
    var ChildCode = -1

    /**
     * False on the first load from initView, so the loading view shows; once initData(true) runs
     * it stays true, so later loads skip the loading view.
     */
    private var isRefresh = false
    private val activities = ArrayList<Activities>()
    private var adapter: PrivateFundAdatper? = null

    override fun layout() = R.layout.fragment_private_fund

    override val isRegisterEventBus = true

    override fun initView() {
        hideKeyboard()
        // Slides advance every 3000 ms, and taps reach OnBannerClick through this fragment.
        banner.setImageLoader(BannerImageLoader()).setDelayTime(3000).setOnBannerListener(this).start()
        swipe_container.setProgressViewOffset(false, 0, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.isAutoMeasureEnabled = true
        recyclerview.layoutManager = layoutManager
        recyclerview.setHasFixedSize(true)
        recyclerview.isNestedScrollingEnabled = false
        adapter = PrivateFundAdatper()
        // No load-more or footer, because each list response replaces the whole list.
        adapter!!.setHasMoreDataAndFooter(false, false)
        // Logged-out users go to the login page; otherwise the fund code of the tapped item opens
        // the detail page.
        adapter!!.setOnItemClickListener { view, data, position ->
            val isLoggedIn = Utils.isLoggedIn()
            if (!isLoggedIn) {
                activity?.let { PageRouter.toLoginPage(it) }
            } else {
                val item = adapter!!.getItem(position)
                activity?.let { PageRouter.toPrivateFundDetail(it, item?.fundCode) }
            }
        }
        recyclerview.adapter = adapter
        // The initial load runs with isRefresh still false.
        requeryBanners()
        requeryFeaturedFundList()
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Resets the scroll position whenever the fragment is hidden, so it starts at the top
            // when shown again.
            scrollView.scrollTo(0, 0)
        }
    }

    override fun onRefresh() {
        // Passes true so only the swipe spinner, not the loading view, shows progress.
        initData(true)
    }

    override fun OnBannerClick(position: Int) {
        // Indexes line up with the slides because banner.update receives this same list.
        val act = if (banners.size > position) banners[position] else null
        act!!.let {
            // Private fund details are only shown to logged-in users
            if (it.eventType == "sj_private_detail") {
                val isLoggedIn = Utils.isLoggedIn()
                if (!isLoggedIn) {
                    activity?.let { it1 -> PageRouter.toLoginPage(it1) }
                } else {
                    Utils.goToPages(activity!!, it, it.title)
                }
            } else {
                // Every other eventType goes straight to Utils.goToPages with the banner title.
                Utils.goToPages(activity!!, it, it.title)
            }
        }
    }

    /**
     * Rebuilt by setBannerData and read by OnBannerClick.
     */
    var banners: MutableList<Activities> = ArrayList()

    /**
     * The flag is stored before the requests because doOnSubscribe and doFinally read it.
     */
    fun initData(refresh: Boolean) {
        isRefresh = refresh
        requeryBanners()
        requeryFeaturedFundList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun registerBroadcastReceiver(success: EventBusType.CerfitySuccess?) {
        // Events are delivered on the main thread, so the view and dialog calls are allowed here;
        // the dialog closes in the list request's doFinally.
        this.onRefresh()
        showDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginStatusChangeUpdate(change: EventBusType.LoginStateChange?) {
        this.onRefresh()
        showDialog()
    }

    private fun requeryBanners() {
        ApiModel.getBannerForPrivateList().subscribe(Consumer {
            setBannerData(it)
        }, getCommonErrorConsumer())
    }

    private fun setBannerData(result: List<Banner>?) {
        // A null or empty response keeps the previous banners.
        if (result != null && result.size > 0) {
            banners.clear()
            for (banner in result) {
                val activity = Activities()
                activity.imageUrl = banner.image
                activity.imageName = banner.name
                // For example, flag 3 with a fund code becomes sj_private_detail, which
                // OnBannerClick shows only to logged-in users; unmatched flags keep the Activities
                // defaults.
                when (banner.redirectionFlag) {
                    1 -> {
                        activity.eventType = "url"
                        activity.eventValue = banner.redirectionLink
                    }
                    2 -> {
                        // The AdEvent carries both the fund code and the fund type; without both
                        // of them the banner falls back to sj_public with no value.
                        if (banner.fundCode != null && banner.fundType != null) {
                            activity.eventType = "sj_geji"
                            activity.eventValue = banner.fundCode
                            val event = AdEvent()
                            activity.adevent = event
                            event.eventType = "sj_geji"
                            activity.adevent!!.value = banner.fundCode
                            activity.adevent!!.fundType = banner.fundType
                        } else {
                            activity.eventType = "sj_public"
                        }
                    }
                    3 -> {
                        if (banner.fundCode == null) {
                            activity.eventType = "sj_jingxuan"
                        } else {
                            activity.eventType = "sj_private_detail"
                            activity.eventValue = banner.fundCode
                        }
                    }
                }
                banners.add(activity)
            }
            banner.update(banners)
        }
    }

    private fun requeryFeaturedFundList() {
        // doOnSubscribe fires when the request starts, so the loading view appears before any
        // result arrives.
        ApiModel.getPrivateList().doOnSubscribe {
            if (!isRefresh) {
                loadingView?.showLoading()
            }
        }.doFinally {
            hideDialog()
            // The refresh spinner is cleared 1000 ms later, not at once.
            swipe_container?.postDelayed(
                Runnable {
                    swipe_container?.isRefreshing = false
                }, 1000
            )
            if (!isRefresh) {
                loadingView?.hideLoading()
            }
            // Runs after success or failure; after an error the adapter keeps its earlier items,
            // so the empty view reflects them.
            if (adapter!!.list.size > 0) {
                private_list_empty?.visibility = View.GONE
            } else {
                private_list_empty?.visibility = View.VISIBLE
            }
        }.subscribe(Consumer {
            // Clearing first makes each response replace the list; an empty response leaves it
            // empty, so doFinally shows the empty view.
            adapter!!.clear()
            if (it.isNotEmpty()) {
                val privateFundItem = it[0]
                // The first item's isVisible sets the default flag in FlagStore.
                FlagStore.setDefaultEnabled(privateFundItem.isVisible);

                adapter!!.appendToList(it)
                adapter!!.notifyDataSetChanged()
            }
        }, Consumer { throwable ->
            ToastUtil.showToast(throwable.message)
        })
    }

    companion object {
        /**
         * Creates the fragment and stores the given position in ChildCode.
         */
        fun newInstance(position: Int): PrivateFundFragment {
            val fragment = PrivateFundFragment()
            fragment.ChildCode = position
            return fragment
        }
    }

    /**
     * Creates the progress dialog once, only while attached to an activity, and afterwards reuses
     * it, showing it only if it is not already visible.
     */
    private fun showDialog() {
        if (dialog == null) {
            dialog = if (activity != null) ToastUtil.createProgressDialog(activity!!) else null
            dialog?.show()
        } else {
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }
    }

    private fun hideDialog() {
        // Dismisses only a dialog that exists and is showing.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }
}
