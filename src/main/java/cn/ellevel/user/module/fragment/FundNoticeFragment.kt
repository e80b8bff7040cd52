/*
 * Shows a paged list of notices for one fund, fetched ten at a time through FundApi. initView
 * builds the list and requests page 1 with the loading view shown. Scrolling to the end requests
 * the next page, but only while hasMore is true and no load-more request is running. Each page
 * that has items is appended, and pageIndex moves forward. The response's hasNext decides whether
 * more pages are asked for. Tapping a notice opens a web detail page keyed by its noticeCode.
 */
package cn.ellevel.user.module.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ellevel.user.R
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.entity.FundNotice
import cn.ellevel.user.module.adapter.FundsInfoNoticeAdapter
import cn.ellevel.user.module.common.PageRouter
import kotlinx.android.synthetic.main.fragment_fundnotice.*

/**
 * 产品公告
 */
class FundNoticeFragment : BaseFragment() {

    override fun layout(): Int {
        return R.layout.fragment_fundnotice
    }

    /**产品代码*/
    private val fundCode: String? get() = arguments?.getString("fundCode")
    // Next page to request; it moves forward only after a page that returned at least one item.
    private var pageIndex = 1
    // Set before a load-more request and cleared in doFinally, so repeated scroll callbacks cannot
    // start a second request for the same page.
    private var loading = false
    // Starts false, so no load-more can fire before the first response reports hasNext.
    private var hasMore = false
    private var adapter : FundsInfoNoticeAdapter? = null

    override fun initView() {
        initBase()
        adapter = FundsInfoNoticeAdapter()
        recyclerview!!.setHasFixedSize(true)
        recyclerview!!.layoutManager = LinearLayoutManager(activity)
        recyclerview!!.adapter = adapter

        //加载更多
        recyclerview!!.addOnScrollListener(object : LoadMoreScrollListener(){
            override fun onLoadMore() {
                if (hasMore) {
                    if (!loading) {
                        loading = true
                        recyclerview!!.scrollToPosition(adapter!!.itemCount - 1)
                        //加载更多
                        getData(pageIndex, MODE_LOAD_MORE)
                    }
                }
            }
        })

        //执行刷新
        pageIndex = 1
        getData(pageIndex, MODE_REFRESH)

        adapter!!.setOnItemClickListener{_, item, position ->
            val bean = item as FundNotice
            PageRouter.openPageByUrl(activity, "https://h5.portal.example/app/index.html#/notice-details/" + bean.noticeCode)
        }
    }

    /**
     * 加载一页公告
     * @param requestId MODE_LOAD_MORE or MODE_REFRESH
     */
    private fun getData(pageIndex: Int, requestId: Int) {
        // fundCode!! throws if the fragment was created without a fundCode argument; 10 is the
        // page size.
        FundApi.getFundNotices(this.fundCode!!, pageIndex, 10)
            .doOnSubscribe { disposable ->
                if (requestId == MODE_REFRESH) {
                    loadingView?.showLoading()
                }
            }
            .doFinally{
                // doFinally runs after success, error or disposal, so the loading view and the
                // loading flag are always reset.
                if (requestId == MODE_REFRESH) {
                    loadingView?.hideLoading()
                }
                if (requestId == MODE_LOAD_MORE) {
                    loading = false
                }
            }
            .subscribe({
                /*处理返回的数据*/
                val dataList = it?.items?.filterNotNull()?.toMutableList()
                // An empty or null item list leaves pageIndex unchanged, so a later load-more asks
                // for the same page again.
                if (dataList!=null && dataList.size > 0) {
                    adapter!!.appendToList(dataList)
                    this.pageIndex++
                }
                hasMore = it.hasNext
                adapter!!.setHasMoreDataAndFooter(hasMore, true)
                adapter!!.notifyDataSetChanged()
            },{
                // On failure hasMore and pageIndex keep their old values, so a later scroll
                // retries the same page.
                ToastUtil.showToast(activity, it.message)
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val MODE_REFRESH = 1
        private const val MODE_LOAD_MORE = 2

        /**
         * @param fundCode 产品代码
         */
        fun newInstance(fundCode: String?): FundNoticeFragment {
            val fm = FundNoticeFragment()
            // Kept in the arguments, so a page that the system recreates still has its fund.
            fm.arguments = Bundle().apply { putString("fundCode", fundCode) }
            return fm
        }
    }

}
