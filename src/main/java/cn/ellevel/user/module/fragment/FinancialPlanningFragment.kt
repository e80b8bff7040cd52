/*
 * Shows a paged list of fund-of-fund plans with pull-to-refresh and load-more, and opens
 * FundsOfFundsActivity with the tapped plan's code. initView builds the list and fires the first
 * request. Refresh and the scroll listener reuse requeryFinancialPlanningList, whose request id
 * decides which progress indicator to show or stop. The shared fields currentIndex, hasMore and
 * isLoadingMore link these calls: each response sets the next page number and whether more can
 * load. Pending requests are collected and cleared in onDestroyView.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.activity.FundsOfFundsActivity
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.entity.FundOfFundInfo
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.module.adapter.FinancialPlanningAdatper
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_financial_planning.*

// 组合类型页面
class FinancialPlanningFragment: BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    
    private var hasMore = false
    // Next page to request, starting at 1. Refresh resets it, and a response advances it only when
    // hasNext is true.
    private var currentIndex = 1
    private var adapter: FinancialPlanningAdatper? = null
    // Blocks a second load-more while one is running; only a REQUEST_MORE response clears it, in
    // doFinally.
    private var isLoadingMore = false
    private val disposables = CompositeDisposable()
    
    override fun layout() = R.layout.fragment_financial_planning
    
    override fun initView() {
        hideKeyboard()
    
        swipe_container.setProgressViewOffset(false, -200, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
    
        recyclerview.setHasFixedSize(true)
        val manager = LinearLayoutManager(context)
        recyclerview.layoutManager = manager
        adapter = FinancialPlanningAdatper()
        adapter!!.setOnItemClickListener { _, _, position ->
            val fundOfFundInfo = adapter!!.getItem(position)
            val intent = Intent(activity, FundsOfFundsActivity::class.java)
            // If getItem returns null, the activity still opens, but without the PlanCode extra.
            fundOfFundInfo?.let {
                intent.putExtra("PlanCode",it.planCode)
            }
            startActivity(intent)
        }
        recyclerview.adapter = adapter
        recyclerview.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                // Scroll callbacks can fire repeatedly, so this check stops duplicate page
                // requests and requests past the last page.
                if (!hasMore || isLoadingMore) return
                isLoadingMore = true
                recyclerview.scrollToPosition(adapter!!.itemCount - 1)
                requeryFinancialPlanningList(REQUEST_MORE, currentIndex)
            }
        })
        requeryFinancialPlanningList(REQUEST_INIT, currentIndex)
    }
    
    override fun onRefresh() {
        currentIndex = 1
        requeryFinancialPlanningList(REQUEST_REFRESH, currentIndex)
    }
    
    private fun requeryFinancialPlanningList(requestId: Int, pageIndex: Int) {
        // Every page is asked for with a fixed page size of 5.
        val request = FundApi.ApiService.getFinancialPlanningList(pageIndex, 5)
            .doOnSubscribe {
                if (requestId == REQUEST_INIT) {
                    loadingView?.showLoading()
                }
            }
            .doFinally {
                if (requestId == REQUEST_REFRESH) {
                    // The spinner stops one second after the request ends. The ?. skips this if
                    // the view is gone by then.
                    swipe_container?.postDelayed({
                        swipe_container?.isRefreshing = false
                    }, 1000)
                }
                if (requestId == REQUEST_INIT) {
                    loadingView?.hideLoading()
                }
                if (requestId == REQUEST_MORE) {
                    isLoadingMore = false
                }
            }
            .subscribe({
                hasMore = it.hasNext
                adapter!!.setHasMoreDataAndFooter(it.hasNext, true)
                // A response index below 2 is the first page, so the list is replaced. For
                // example, a refresh returns page 1 and replaces the rows, while page 2 appends to
                // them.
                if (it.currentIndex < 2) {
                    it.items?.let { items -> initData(items) }
                } else {
                    adapter!!.appendToList(it.items)
                    adapter!!.notifyDataSetChanged()
                }
                // When hasNext is false, currentIndex stays as it is, and hasMore being false
                // stops further load-more.
                if (it.hasNext) {
                    currentIndex = it.currentIndex + 1
                }
            }, getCommonErrorConsumer())
        disposables.add(request)
    }
    
    // Clearing before appending keeps a refresh from duplicating rows already shown.
    private fun initData(resulte: List<FundOfFundInfo>) {
        adapter!!.list.clear()
        adapter!!.appendToList(resulte)
        adapter!!.notifyDataSetChanged()
    }
    
    override fun onDestroyView() {
        // Disposing pending requests stops their callbacks from touching the adapter or views
        // after the view is destroyed.
        disposables.clear()
        super.onDestroyView()
    }
    
    companion object {
        /**
         * These ids only select which indicator a request shows or hides in doOnSubscribe and
         * doFinally, so they just need to be distinct.
         */
        private const val REQUEST_INIT = 100
        private const val REQUEST_REFRESH = 101
        private const val REQUEST_MORE = 102
    }
}
