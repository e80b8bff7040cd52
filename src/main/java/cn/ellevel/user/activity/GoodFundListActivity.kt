/*
 * Shows a list of funds fetched from FundApi.getFundList in a RecyclerView with pull-to-refresh.
 * initView sets up the swipe container and adapter, then loads in REQUEST_INIT mode, which shows
 * the full-screen loading view. onRefresh reloads in REQUEST_REFRESH mode, which only ends the
 * swipe spinner. Each successful response replaces the adapter's whole list through showFundList,
 * and tapping a row opens that fund's detail page.
 */
package cn.ellevel.user.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.GoodFundListAdatper
import cn.ellevel.user.module.common.PageRouter
import kotlinx.android.synthetic.main.activity_good_fund_list.*

class GoodFundListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    // Request modes decide which progress indicator a load drives; they are never sent to the
    // server.
    companion object {
        private const val REQUEST_INIT = 100
        private const val REQUEST_REFRESH = 101
    }

    override fun layout() = R.layout.activity_good_fund_list
    private var adapter: GoodFundListAdatper? = null

    private fun getGoodFundList(requestMode: Int) {
        FundApi.getFundList("2")
                .doOnSubscribe({
                    if (requestMode == REQUEST_INIT) {
                        loadingView?.showLoading()
                    }
                })
                .doFinally({
                    if (requestMode == REQUEST_REFRESH) {
                        // doFinally runs after success or failure, so the spinner always stops,
                        // one second after the request ends.
                        swipe_container.postDelayed({
                            swipe_container.isRefreshing = false
                        }, 1000)
                    }
                    if (requestMode == REQUEST_INIT) {
                        loadingView?.hideLoading()
                    }
                })
                .subscribe({
                    val items = it
                    showFundList(items.toMutableList())
                },
                        {
                            // Falls back to a fixed message when the error has no message.
                            showToast(it.message ?: "加载失败")
                        })
    }

    override fun initView() {
        setStatusBarLightMode(true)
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        recyclerview.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerview.layoutManager = layoutManager
        adapter = GoodFundListAdatper()
        adapter!!.run {
            this.setHasMoreDataAndFooter(false, true)
            this.setOnItemClickListener { _, _, position ->
                val fundItem = adapter!!.getItem(position)
                // A missing item or fund code is passed on as an empty string rather than null.
                PageRouter.toFundDetail(this@GoodFundListActivity, fundItem?.fundCode
                        ?: "", fundItem?.fundType)
            }
        }
        recyclerview.adapter = adapter
        getGoodFundList(REQUEST_INIT)
    }

    override fun onRefresh() {
        getGoodFundList(REQUEST_REFRESH)
    }

    private fun showFundList(fundItems: MutableList<FundItem>) {
        adapter!!.run {
            // Clearing first makes a refresh replace the rows instead of appending duplicates.
            list.clear()
            appendToList(fundItems)
            notifyDataSetChanged()
        }
    }
}
