/*
 * Pages through a plan's net value history and shows it in a RecyclerView. The first page loads in
 * refresh mode behind a full-screen loading view. Later pages load in load-more mode when the
 * scroll listener reports the end, but only while hasMore is true and no request is running.
 * pageIndex starts at 1 and moves on only after a non-empty page arrives, so an empty or failed
 * response requests the same page next time. Each page is appended to the adapter, never replacing
 * what it already holds.
 */
package cn.ellevel.user.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.FundHistoryNavDTO
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.FundsOfFundsHistoryValueAdapter
import cn.ellevel.user.widget.LoadingView

class FundsofFundsNetValueHistoryActivity : BaseActivity() {
    companion object {
        const val PLAN_CODE_EXTRA = "PlanCode"
        private const val REFRESH_MODE = 1
        private const val LOAD_MORE_MODE = 2

    }

    private var planCode: String? = null

    /**
     * Holds only the first page's items; later pages go straight to the adapter.
     */
    private var historyList: List<FundHistoryNavDTO>? = null
    /**
     * Stays false until a non-empty first page reports hasNext, so scrolling cannot start a
     * load-more before that.
     */
    private var hasMore = false
    /**
     * Set in onLoadMore and cleared in doFinally, so a success or an error releases the guard; a
     * refresh load never sets it.
     */
    private var isLoading = false
    private var pageIndex = 1
    private val pageSize = 10
    private lateinit var historyAdapter: FundsOfFundsHistoryValueAdapter


    override fun initView() {

        setStatusBarLightMode(true)

        val  recyclerView =  findViewById<RecyclerView>(R.id.recyclerview)

        recyclerView.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager

        historyAdapter = FundsOfFundsHistoryValueAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = historyAdapter

        findViewById<RecyclerView>(R.id.recyclerview).addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (hasMore && !isLoading) {
                    isLoading = true
                    // Scrolls to the last adapter item before the next page is requested.
                    findViewById<RecyclerView>(R.id.recyclerview).scrollToPosition(historyAdapter.itemCount - 1)
                    loadPage(pageIndex, pageSize, LOAD_MORE_MODE)
                }
            }
        })

        loadPage(pageIndex, pageSize, REFRESH_MODE)

    }

    override fun initIntentData(intent: Intent?) {
        planCode = intent?.getStringExtra(PLAN_CODE_EXTRA)
    }



    private fun loadPage(index: Int, size: Int, mode: Int) {
        FundApi.getFundHistoryNav(planCode!!,index,size)
            .doOnSubscribe {
                // Only refresh mode uses the full-screen loading view; a load-more shows progress
                // only through the adapter footer.
                if (mode == REFRESH_MODE) {
                    findViewById<LoadingView>(R.id.loadingView)?.showLoading()
                }
            }
            .doFinally {
                isLoading = false
                if (mode == REFRESH_MODE) {
                    findViewById<LoadingView>(R.id.loadingView)?.hideLoading()
                }
            }
            .subscribe({
                when (mode) {
                    REFRESH_MODE -> {

                        historyList = it.items
                        // An empty first page leaves hasMore false and pageIndex at 1, so
                        // load-more never starts.
                        if ((historyList?.size?:0) > 0) {
                            this.hasMore = it.hasNext

                            // On refresh the footer is shown only when another page exists;
                            // load-more below always passes true for the footer.
                            historyAdapter.setHasMoreDataAndFooter(it.hasNext,it.hasNext)

                            historyAdapter.appendToList(historyList)

                            historyAdapter.notifyDataSetChanged()
                            pageIndex += 1
                        }
                    }
                    LOAD_MORE_MODE -> {
                        if ((it.items?.size?:0) > 0) {
                            this.hasMore = it.hasNext
                            historyAdapter.setHasMoreDataAndFooter(it.hasNext,true)
                            historyAdapter.appendToList(it.items)
                            historyAdapter.notifyDataSetChanged()
                            pageIndex += 1
                        }
                    }

                }
            }, {
                // On error only a toast is shown; pageIndex and hasMore keep their values.
                ToastUtil.showToast(this , it.message)
            })
    }

    override fun layout(): Int {
        return R.layout.activity_fundsoffundshistorynet
    }


}
