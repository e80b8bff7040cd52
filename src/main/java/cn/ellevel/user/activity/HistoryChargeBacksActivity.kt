/*
 * Pages through history records for the fund passed in the intent under "fundInfo", 20 per page.
 * initView loads page 1 in refresh mode and adds a scroll listener that asks for the next page in
 * load-more mode. pageIndex advances after every successful response, and the response's hasNext
 * flag decides whether more pages may load. canLoadMore blocks overlapping load-more calls until
 * the pending one finishes. initIntentData must have set voteInfo before any request, because
 * requestChargeBacks dereferences it with !!.
 */
package cn.ellevel.user.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ellevel.user.R
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.VoteItemInfo
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.HistoryChargeBacksAdapter
import kotlinx.android.synthetic.main.activity_history_chargebacks.*

class HistoryChargeBacksActivity : BaseActivity() {

    override fun layout() = R.layout.activity_history_chargebacks


    private var adapter: HistoryChargeBacksAdapter? = null
    private var voteInfo: VoteItemInfo? = null
    // Starts false, so no load-more happens until a response reports hasNext.
    private var isHaveData = false
    // Once onRefresh sets this it is never reset, so later refresh-mode loads never show the
    // loading view.
    private var isHeaderRefresh = false
    private var pageIndex = 1
    private val pageSize = 20
    private var canLoadMore = true

    companion object {
        private const val MODE_REFRESH = 1
        private const val MODE_LOAD_MORE = 2
    }

    override fun initView() {
        setStatusBarLightMode(true)
        recyclerview.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerview.layoutManager = layoutManager
        adapter = HistoryChargeBacksAdapter()
        recyclerview.adapter = adapter
        recyclerview.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (isHaveData && canLoadMore) {
                    // Cleared before the request so scroll callbacks during it are ignored;
                    // doFinally sets it back.
                    canLoadMore = false
                    requestChargeBacks(this@HistoryChargeBacksActivity.pageIndex, MODE_LOAD_MORE)
                }
            }
        })
        requestChargeBacks(pageIndex, MODE_REFRESH)
    }

    fun onRefresh() {
        // Restarts paging at the first page; a successful response then moves pageIndex to 2.
        pageIndex = 1
        isHeaderRefresh = true
        requestChargeBacks(pageIndex, MODE_REFRESH)
        adapter!!.run {
            notifyDataSetChanged()
        }
    }

    override fun initIntentData(intent: Intent?) {
        voteInfo = intent?.getSerializableExtra("fundInfo") as VoteItemInfo?
    }

    private fun requestChargeBacks(pageIndex: Int, requestMode: Int) {
        // A null fund code or trade account becomes an empty string, but a null voteInfo throws.
        FundApi.getHistoryChargeBacks(pageIndex, pageSize, voteInfo!!.fundCode
                ?: "", voteInfo!!.tradeAcco
                ?: "")
                .doOnSubscribe({
                    if (!isHeaderRefresh) {
                        if (requestMode == MODE_REFRESH) {
                            loadingView?.showLoading()
                        }
                    }
                })
                .doFinally({
                    if (!isHeaderRefresh) {
                        if (requestMode == MODE_REFRESH) {
                            loadingView?.hideLoading()
                        }
                    }
                    // Reset on failure too, so one failed page does not stop further loading.
                    if (requestMode == MODE_LOAD_MORE) {
                        canLoadMore = true
                    }
                })
                .subscribe({
                    // Increments the field, not the parameter; after page 1 succeeds, the next
                    // load-more asks for page 2, even when the page came back empty.
                    this@HistoryChargeBacksActivity.pageIndex++
                    when (requestMode) {
                        MODE_REFRESH -> {
                            // An empty refresh result leaves the rows already shown in place.
                            if (!it.items.isNullOrEmpty()) {
                                adapter!!.list.clear()
                                adapter!!.appendToList(it.items)
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                        MODE_LOAD_MORE -> {
                            if (!it.items.isNullOrEmpty()) {
                                adapter!!.appendToList(it.items)
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                    isHaveData = it.hasNext
                    adapter!!.setHasMoreDataAndFooter(it.hasNext, false)
                }, {
                    ToastUtil.showToast(this, it.message)
                })
    }
}
