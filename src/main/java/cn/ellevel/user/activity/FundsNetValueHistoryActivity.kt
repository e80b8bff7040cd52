/*
 * Shows a paginated list of a fund's history records, either money-fund yields or net values,
 * chosen by the fund type passed in the Intent. initIntentData must store the code and type before
 * initView runs, because initView reads fundType with !!. initView sets up the list and column
 * headers, then requests the first page. The scroll listener asks for further pages while hasMore
 * is true and no request is in flight. getFundDetail appends each non-empty page to the adapter
 * and advances pageIndex, and onDestroy disposes the stored subscription.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.FundHistoryNavDTO
import cn.ellevel.user.entity.PageBean
import cn.ellevel.user.module.adapter.FundsHistoryValueAdapter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.LoadingView

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_fundshistorynet.*

class FundsNetValueHistoryActivity : BaseActivity() {

    // Callers put the fund code and type in the launching Intent under these keys; refreshPage and
    // loadMorePage are the requestId values given to getFundDetail.
    companion object {
        const val fundCodeExtra = "FundCode"
        const val fundTypeExtra = "FundType"
        // Request types: first page load (shows the loading view) or next page
        private const val refreshPage = 1
        private const val loadMorePage = 2
    }

    // Holds only the items of the first-page response; later pages go straight to the adapter.
    private var fundHistoryNavDTOList: List<FundHistoryNavDTO>? = null
    private var fundCode: String? = null
    private var fundType: String? = null
    // Taken from hasNext of the last non-empty response, and false until the first page arrives;
    // onLoadMore checks it.
    private var hasMore: Boolean = false
    // The next page to request; it advances only when a response has items, so an empty or failed
    // page is requested again with the same index.
    private var pageIndex: Int = 1
    private val pageSize: Int = 10
    private var mAdapter: FundsHistoryValueAdapter? = null
    // Set before each request and cleared in doFinally, so scroll callbacks during a request do
    // not start a second one.
    private var isLoading: Boolean = false
    private var historyDisposable: Disposable? = null

    override fun layout(): Int {
        return R.layout.activity_fundshistorynet
    }

    override fun initView() {
        setStatusBarLightMode(true)
        recyclerview.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerview.layoutManager = linearLayoutManager
        // A missing FundType extra leaves fundType null, and this line throws.
        mAdapter = FundsHistoryValueAdapter(fundType!!)
        recyclerview.adapter = mAdapter
        recyclerview.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (hasMore && !isLoading) {
                    recyclerview.scrollToPosition(mAdapter!!.getItemCount() - 1)
                    getFundDetail(pageIndex, pageSize, loadMorePage)
                }
            }
        })
        // Money funds get three columns and hide the fourth; other funds show four columns.
        if (Utils.isMoneyFund(fundType)) {
            action_bar.setTitle("历史年化")
            tv_date.text = "日期"
            tv_two.setText("每万份收益")
            tv_three.setText("7日年化")
            tv_four.visibility = View.GONE
        } else {
            action_bar.setTitle("历史净值")
            tv_date.setText("净值日期")
            tv_two.setText("单位净值")
            tv_three.setText("累计净值")
            tv_four.visibility = View.VISIBLE
            tv_four.setText("日涨幅")
        }
        // The first load passes refreshPage so the loading view is shown; pageIndex is 1 at this
        // point.
        getFundDetail(pageIndex, pageSize, refreshPage)
    }

    override fun initIntentData(intent: Intent?) {
        if (intent != null) {
            // The values come from getIntent(); the parameter is used only for the null check.
            fundCode = getIntent().getStringExtra(fundCodeExtra)
            fundType = getIntent().getStringExtra(fundTypeExtra)
        }
    }

    override fun onDestroy() {
        historyDisposable?.dispose()
        super.onDestroy()
    }

    // The parameters shadow the fields of the same names, so the field is incremented through the
    // qualified this below.
    private fun getFundDetail(pageIndex: Int, pageSize: Int, requestId: Int) {
        isLoading = true
        historyDisposable = FundApi.ApiService.getFundHistory(fundCode, pageIndex, pageSize)
                .doOnSubscribe(object : Consumer<Disposable> {
                    override fun accept(disposable: Disposable) {
                        if (requestId == refreshPage) {
                            findViewById<LoadingView>(R.id.loadingView)?.showLoading()
                        }
                    }
                })
                .doFinally(object : Action {
                    // doFinally runs after success, error or disposal, so isLoading is always
                    // reset.
                    override fun run() {
                        isLoading = false
                        if (requestId == refreshPage) {
                            findViewById<LoadingView>(R.id.loadingView)?.hideLoading()
                        }
                    }
                })
                .subscribe(object : Consumer<PageBean<FundHistoryNavDTO>> {
                    override fun accept(fundHistoryNavDTOPageBean: PageBean<FundHistoryNavDTO>) {
                        if (requestId == refreshPage) {
                            fundHistoryNavDTOList = fundHistoryNavDTOPageBean.items
                            // A null or empty first page leaves hasMore false, so scrolling never
                            // requests more.
                            if (fundHistoryNavDTOList!=null && !fundHistoryNavDTOList!!.isEmpty()) {
                                hasMore = fundHistoryNavDTOPageBean.hasNext
                                // Passing hasMore to both arguments means the footer appears only
                                // when another page exists.
                                mAdapter!!.setHasMoreDataAndFooter(hasMore, hasMore)
                                mAdapter!!.appendToList(fundHistoryNavDTOList)
                                mAdapter!!.notifyDataSetChanged()

                                this@FundsNetValueHistoryActivity.pageIndex++
                            }
                        } else {
                            // Elvis binds tighter than >, so null items count as size 0 and skip
                            // the append.
                            if (fundHistoryNavDTOPageBean.items?.size ?: 0 > 0) {
                                hasMore = fundHistoryNavDTOPageBean.hasNext
                                mAdapter!!.setHasMoreDataAndFooter(hasMore, hasMore)
                                mAdapter!!.appendToList(fundHistoryNavDTOPageBean.items)
                                mAdapter!!.notifyDataSetChanged()

                                // Example: page 2 returns 10 items with hasNext true, so pageIndex
                                // becomes 3 and hasMore stays true.
                                this@FundsNetValueHistoryActivity.pageIndex++
                            }
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        // An error only shows a toast; pageIndex is unchanged, so the next
                        // load-more retries the same page.
                        ToastUtil.showToast(this@FundsNetValueHistoryActivity, throwable.message)
                    }
                })
    }
}
