/*
 * Shows a paged list of rated funds and opens a fund's detail page when a row is tapped. The first
 * page loads the first time the fragment becomes visible in a pager, swipe-to-refresh reloads page
 * 1, and the scroll listener fetches the next page. All three paths go through requestListData,
 * whose request id decides which loading indicator is shown and hidden. Each response either
 * replaces the adapter's list or appends to it, and updates currentIndex and hasMore.
 * Subscriptions are held in disposables and cleared when the view is destroyed.
 */
package cn.ellevel.user.module.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.ListCategory
import cn.ellevel.user.entity.PageBean
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.module.adapter.RatingListAdapter
import cn.ellevel.user.module.common.PageRouter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_rose_list.*

class RatingListFragment: BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    // Read from the arguments on every access; when no category was given, the request sends a
    // null fund type.
    private val category: ListCategory? get() = arguments?.getSerializable("category") as ListCategory?

    private var currentIndex = 1
    // Copied from the last response's hasNext and checked before each load-more request.
    private var hasMore = false
    // Set only after a first page is shown, so a failed first load is retried the next time the
    // fragment becomes visible.
    private var hasOnce = false

    private var adapter: RatingListAdapter? = null

    private val disposables = CompositeDisposable()

    companion object {
        // Request ids that requestListData compares to pick the loading UI to show and hide.
        private const val REQUEST_INIT = 100
        private const val REQUEST_REFRESH = 101
        private const val REQUEST_LOAD_MORE = 102

        @JvmStatic
        fun newInstance(category: ListCategory?): RatingListFragment {
            val fragment = RatingListFragment()
            // Kept in the arguments, so a page that the system recreates still has its category.
            fragment.arguments = Bundle().apply { putSerializable("category", category) }
            return fragment
        }
    }

    override fun initView() {
        rl_filters_bar.visibility = View.GONE
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        recyclerview.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        recyclerview.layoutManager = layoutManager
        adapter = RatingListAdapter()
        // When data is not a FundItem, navigation still runs, with an empty fund code and a null
        // fund type.
        adapter!!.setOnItemClickListener { _, data, _ ->
            val fundItem = (data as? FundItem)
            if (fundItem != null) {
                LogHelper.info(fundItem.toString())
            } else {
                LogHelper.info("fundItem is null")
            }
            if (activity == null) {
                LogHelper.info("activity is null")
            }
            activity?.let {
                PageRouter.toFundDetail(
                    it,
                    fundItem?.fundCode ?: "",
                    fundItem?.fundType
                )

            }
        }
        recyclerview.adapter = adapter

        recyclerview.addOnScrollListener(object: LoadMoreScrollListener(){

            override fun onLoadMore() {
                if (hasMore) {
                    recyclerview.scrollToPosition(adapter!!.itemCount - 1)
                    // currentIndex was already advanced by the previous response, so this asks for
                    // the page after the last one shown.
                    requestListData(REQUEST_LOAD_MORE, currentIndex)
                }
            }
        })
    }

    override fun onRefresh() {
        currentIndex = 1
        requestListData(REQUEST_REFRESH, 1)
    }


    /**
     * FragmentPagerAdapter 对不在当前Pager中的Fragment调用了setUserVisibleHint(false)
     * FragmentStatePagerAdapter 则直接将相应的Fragment destroy
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the first visible event before any successful load triggers a request.
        if (isVisibleToUser && !hasOnce) {
            currentIndex = 1
            requestListData(REQUEST_INIT, currentIndex)
        }
    }

    fun requestListData(requestId: Int, pageIndex: Int) {
        // Page size is 10. Example: a page-1 reply with hasNext true replaces the list and sets
        // currentIndex to 2; load-more then requests page 2, which is appended and sets it to 3.
        disposables.add(FundApi.getRatingList(category?.fundType, pageIndex, 10)
            .doOnSubscribe { _ ->
                if (requestId == REQUEST_INIT) {
                    loadingView?.showLoading()
                }
            }
            .doFinally {
                if (requestId == REQUEST_INIT) {
                    loadingView?.hideLoading()
                }
                if (requestId == REQUEST_REFRESH) {
                    // The spinner stops one second later; the ?. calls skip the update if the view
                    // is gone by then.
                    swipe_container?.postDelayed({
                        swipe_container?.isRefreshing = false
                    }, 1000)
                }
            }
            .subscribe( Consumer<PageBean<FundItem>> {
                val items = it.items
                // A reply with null items leaves the list, hasMore and currentIndex unchanged.
                if (items != null) {
                    this.hasMore = it.hasNext
                    adapter!!.setHasMoreDataAndFooter(it.hasNext, true)
                    if (it.currentIndex < 2) { // 第1页
                        this.initData(items.toList())
                    } else { // 更多页
                        adapter!!.appendToList(items)
                        adapter!!.notifyDataSetChanged()
                    }
                    if (it.hasNext) {
                        // When hasNext is false, currentIndex keeps its value and hasMore stops
                        // further load-more calls.
                        this.currentIndex = it.currentIndex + 1
                    }
                }
            }, getCommonErrorConsumer()))
    }
    // Replaces the whole list, which is how a refresh drops previously appended pages.
    private fun initData(resulte: List<FundItem>) {
        hasOnce = true
        adapter!!.list.clear()
        adapter!!.appendToList(resulte)
        adapter!!.notifyDataSetChanged()
    }


    override fun layout(): Int {
        return R.layout.fragment_rose_list
    }

    override fun onDestroyView() {
        // Disposes pending requests so their callbacks cannot reach the destroyed views; the
        // container stays usable if the view is recreated.
        disposables.clear()
        super.onDestroyView()
    }

}
