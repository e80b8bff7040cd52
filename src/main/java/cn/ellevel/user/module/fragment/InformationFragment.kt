/*
 * Shows a paged, pull-to-refresh list of InformationItem entries for the type given to
 * newInstance, loaded through ApiModel.getInformationList. initView wires the swipe layout, the
 * adapter and a load-more scroll listener, then requests page 1. Pull-to-refresh and scrolling to
 * the end both go through getInformationList, which shares pageIndex, isHasMore, isLoading and
 * IsHeaderRefresh with them. Each request is added to disposables, which onDestroyView clears.
 */
package cn.ellevel.user.module.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.InformationItem
import cn.ellevel.user.module.adapter.InformationAdapter
import cn.ellevel.user.module.common.PageRouter
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_information.*

class InformationFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        /**
         * The stored type is sent as the third argument of every list request.
         */
        fun newInstance(type: Int): InformationFragment {
            val informationFragment = InformationFragment()
            informationFragment.mType = type
            return informationFragment
        }
    }

    private var adapter: InformationAdapter? = null
    private val pageSize: Int = 10;
    private var pageIndex: Int = 0
    // isHasMore and isLoading together keep onLoadMore from starting a second request while one is
    // pending, or after the last page.
    private var isHasMore = false
    // Chooses the progress indicator. When true, requests skip loadingView and stop the swipe
    // spinner. When false, they use loadingView. It keeps its value for later load-more requests
    // until initGetData runs again.
    private var IsHeaderRefresh = false
    private var isLoading = false
    private var mType: Int = 0
    private val disposables = CompositeDisposable()

    override fun layout(): Int = R.layout.fragment_information

    override fun initView() {
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)

        val context = activity!!
        adapter = InformationAdapter(context)
        recyclerview?.setHasFixedSize(true)
        recyclerview?.adapter = adapter
        recyclerview?.layoutManager = LinearLayoutManager(activity)
        recyclerview?.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (isHasMore && !isLoading) {
                    //判断是否是上拉加载更多，是就调用加载更多方法
                    isLoading = true
                    getInformationList(pageIndex + 1)
                }
            }
        })
        adapter!!.setOnItemClickListener { view, item, position ->
            val information = item as InformationItem
            // The page URL is detailUrl with the item id appended.
            PageRouter.openPageByUrl(activity, information.detailUrl + information.id, type = 1, callback = null)
        }

        initGetData(false)
    }

    override fun onRefresh() {
        initGetData(true)
    }

    private fun getInformationList(page: Int) {
        LogHelper.info("pageIndex getWithProxy:" + page)
        val request = ApiModel.getInformationList(page, pageSize, mType).doOnSubscribe {
            if (!IsHeaderRefresh) {
                loadingView?.showLoading()
            }
        }.doFinally {
            isLoading = false
            if (IsHeaderRefresh) {
                swipe_container.isRefreshing = false
            } else {
                loadingView?.hideLoading()
            }

            // doFinally also runs after an error, so visibility is updated even when onNext never
            // ran.
            if (adapter!!.list.size > 0) {
                recyclerview.visibility = View.VISIBLE
            } else {
                recyclerview.visibility = View.GONE
            }
        }.subscribe({
            // pageIndex only advances on success, so after a failure the next load-more asks for
            // the same page again.
            pageIndex++
            val items = it.data
            // Page 1 replaces the list, and later pages append to it.
            if (page <= 1) {
                adapter!!.clear()
            }

            if (items != null && !items.isEmpty()) {
                adapter!!.appendToList(items)
            }
            adapter!!.notifyDataSetChanged()
            if (adapter!!.list.size > 0) {
                recyclerview.visibility = View.VISIBLE
            } else {
                recyclerview.visibility = View.GONE
            }
            // For example, totalCount 23 gives ceil(23 / 10) = 3 pages, so currentPage 3 sets
            // isHasMore to false. A totalCount of 0 gives 0 pages, which also sets it to false.
            val totalPage = Math.ceil(it.totalCount.toDouble() / pageSize).toInt()
            isHasMore = if (totalPage > 0 && it.currentPage < totalPage) {
                true
            } else {
                false
            }
            adapter!!.setHasMoreDataAndFooter(isHasMore, true)
        }, {
            // Errors that have no message show no toast.
            it.message?.let { it1 -> ToastUtil.showToast(activity, it1) }
        })
        disposables.add(request)
    }

    private fun initGetData(isHeaderRefresh: Boolean) {
        this.IsHeaderRefresh = isHeaderRefresh
        // Starting from 0 means the first request is page 1, and a successful response moves
        // pageIndex to 1.
        pageIndex = 0
        getInformationList(pageIndex + 1)
    }

    override fun onDestroyView() {
        // Disposes pending requests before the views go away, because their callbacks touch
        // swipe_container and recyclerview.
        disposables.clear()
        super.onDestroyView()
    }
}
