/*
 * Fragment that shows a pull-to-refresh list of featured funds from FundApi, with a head fragment
 * above it, a search button and two overlay views. initView builds the list and adapter and makes
 * the first request in the loading state. Later requests come from a swipe refresh or from a login
 * change seen in onVisible. Each successful response replaces the whole list. The adapter and
 * overlays are created in initView and are force-unwrapped afterwards, so initView must run before
 * any request or onDestroy.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.module.adapter.FeaturedFundAdatper
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.FloatViewTwo
import cn.ellevel.user.widget.WenjiTipsView
import kotlinx.android.synthetic.main.fragment_featured_fund.*

class FeaturedFundFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private var adapter: FeaturedFundAdatper? = null
    private var wenjiTipsView: WenjiTipsView? = null
    private var img_chicken: FloatViewTwo? = null
    // Makes sure the tips view is shown at most once per fragment instance, the first time onStart
    // runs while the fragment is not hidden.
    private var isShowTips = false
    private val activities = arrayListOf<Activities>()
    // Login state as of the last check; onVisible compares it with the current state to detect a
    // login or a logout.
    private var isLogin = Utils.isAppLogin()

    companion object {

        private const val STATE_LOADING = 2

        private const val STATE_REFRESHING = 3

        const val ACTION_REFRESH = "FeaturedFundrefresh"
    }

    // requestId decides whether the loading view or the pull-to-refresh indicator is shown
    private fun requeryFeaturedFundList(requestId: Int) {
        FundApi.queryFeaturedFunds("4").doOnSubscribe {
            if (requestId == STATE_LOADING) {
                loadingView?.show()
            }
        }.doFinally {
            if (requestId == STATE_REFRESHING) {
                // doFinally runs after success or error, so the spinner always stops, one second
                // after the request ends.
                swipe_container?.postDelayed({ swipe_container?.isRefreshing = false }, 1000)
            }
            if (requestId == STATE_LOADING) {
                loadingView?.hide()
            }
        }.subscribe({
            // Clearing before appending replaces the list instead of adding to it.
            adapter!!.list.clear()
            adapter!!.appendToList(it)
            adapter!!.notifyDataSetChanged()
        }, getCommonErrorConsumer())
    }

    override fun initView() {
        hideKeyboard()
        iv_search.setOnClickListener(this)
        wenjiTipsView = WenjiTipsView(activity!!)
        img_chicken = FloatViewTwo(activity!!)

        swipe_container.setProgressViewOffset(false, 0, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        val mLinearLayoutManager = LinearLayoutManager(activity)
        mLinearLayoutManager.setAutoMeasureEnabled(true)
        recyclerview.layoutManager = mLinearLayoutManager
        recyclerview.setHasFixedSize(true)
        recyclerview.isNestedScrollingEnabled = false
        adapter = FeaturedFundAdatper()
        adapter!!.let {
            it.setHasMoreDataAndFooter(false, true)
            it.setOnItemClickListener { _, _, position ->
                val item = adapter!!.getItem(position)
                activity?.let { activity ->
                    PageRouter.toFundDetail(activity, item?.fundCode ?: "", item?.fundType)
                }
            }
        }
        recyclerview.adapter = adapter
        childFragmentManager.beginTransaction().replace(R.id.layout_head, FeatureFundHeadFragment.newInstance()).commit()
        requeryFeaturedFundList(STATE_LOADING)
    }

    override fun onVisible() {
        super.onVisible()
        showWenji()
        // True only when the stored state differs from the current one, for example stored false
        // and now logged in. That case refreshes and stores true.
        if ((!isLogin && Utils.isAppLogin()) || (isLogin && !Utils.isAppLogin())) {
            onRefresh()
            isLogin = Utils.isAppLogin()
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        hideWenji()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_search -> {
                activity?.let {
                    PageRouter.toFundSearchPage(it)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // img_chicken is created only in initView, so this throws if initView never ran.
        img_chicken!!.destroy()
    }

    override fun layout(): Int {
        return R.layout.fragment_featured_fund
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding the fragment resets the scroll position to the top.
            scrollView.scrollTo(0, 0)
        }
    }

    override fun onRefresh() {
        requeryFeaturedFundList(STATE_REFRESHING)
        val intent = Intent(ACTION_REFRESH)
        // Sent on every refresh, including refreshes triggered by a login change in onVisible.
        activity?.sendBroadcast(intent)
    }

    override fun onStart() {
        super.onStart()
        if (!isHidden) {
            showWenji()
            if (!isShowTips) {
                wenjiTipsView?.show()
                isShowTips = true
            }
        }
    }

    // Hides both views, while showWenji shows only the floating view; the tips view is shown only
    // from onStart.
    fun hideWenji() {
        wenjiTipsView?.hide()
        img_chicken?.hide();
    }

    fun showWenji() {
        img_chicken?.show();
    }

}
