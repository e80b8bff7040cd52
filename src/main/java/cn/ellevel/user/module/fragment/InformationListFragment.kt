/*
 * Shows a paged list of information items in a RecyclerView, grouped by published date, with
 * pull-to-refresh and load-more on scroll. initView sets up the swipe layout, adapter and scroll
 * listener, then starts the first load through reload, and onRefresh also goes through reload.
 * Every request passes through requestInformationList, and its mode decides whether the result
 * replaces the adapter's groups or is appended to them. pageIndex, hasNextPage and canLoadMore are
 * shared by these paths. All subscriptions live in one CompositeDisposable, which is cleared when
 * the view is destroyed.
 */
package cn.ellevel.user.module.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.InformationGroup
import cn.ellevel.user.module.adapter.JiSecretAdatper
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.module.common.PageRouter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_jisecret.*

class InformationListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private var adapter: JiSecretAdatper? = null
    // True when the current refresh came from the pull gesture, so the swipe spinner is stopped
    // afterwards instead of the loading view being shown and hidden.
    private var isHeaderRefresh: Boolean = false
    // Next page to request; reset to 1 by reload and raised by one after every successful response
    // of either mode.
    private var pageIndex = 1
    private val pageSize = 20
    private var hasNextPage = true
    // Set to false while a load-more request is in flight so repeated scroll callbacks do not
    // start duplicate requests; doFinally sets it back, also after an error.
    private var canLoadMore = true
    private val disposables = CompositeDisposable()

    override fun layout(): Int = R.layout.fragment_jisecret

    override fun initView() {
        swipe_container!!.setProgressViewOffset(false, -80, 200)
        swipe_container!!.setColorSchemeResources(
            R.color.color_cca25d
        )
        swipe_container!!.setOnRefreshListener(this)
        recyclerview!!.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        recyclerview!!.layoutManager = layoutManager
        adapter = JiSecretAdatper(activity!!)
        recyclerview!!.adapter = adapter
        // The first load uses the loading view rather than the swipe spinner.
        reload(false)
        recyclerview!!.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (hasNextPage && canLoadMore) {
                    canLoadMore = false
                    requestInformationList(pageIndex, MODE_LOAD_MORE)
                }
            }
        })

        // Header and child clicks both open the same detail page for the clicked item's
        // messageCode, with type 2.
        adapter!!.setOnHeaderClickListener {
            PageRouter.openPageByUrl(activity, "https://h5.sample.example/app/index.html#/policyDetails/" + it?.messageCode, type = 2, callback = null)
        }
        adapter!!.setOnChildItemClickListener {
            PageRouter.openPageByUrl(activity, "https://h5.sample.example/app/index.html#/policyDetails/" + it?.messageCode, type = 2, callback = null)
        }
    }

    override fun onRefresh() {
        reload(true)
    }

    // page is sent to the server, requestId selects how the result is shown
    private fun requestInformationList(page: Int, requestId: Int) {
        disposables.add(FundApi.apiService.getInformationList(page, pageSize, "03")
            .doOnSubscribe { disposable ->
                if (requestId == MODE_REFRESH) {
                    // Only a refresh not started by the pull gesture shows the loading view;
                    // load-more shows nothing here.
                    if (!isHeaderRefresh) loadingView?.showLoading()
                }
            }
            .doFinally {
                if (requestId == MODE_LOAD_MORE) canLoadMore = true
                if (requestId == MODE_REFRESH) {
                    if (isHeaderRefresh)
                        swipe_container!!.isRefreshing = false
                    else
                        loadingView?.hideLoading()
                }
            }
            .subscribe(Consumer { response ->
                pageIndex++
                when (requestId) {
                    MODE_REFRESH -> {
                        val list = response.items
                        // An empty first page hides the list, but the adapter's old groups stay in
                        // place.
                        if (list == null || list.isEmpty()) {
                            recyclerview!!.visibility = View.GONE
                        } else {
                            recyclerview!!.visibility = View.VISIBLE
                            adapter!!.list.clear()
                            adapter!!.appendToList(BusinessTool.groupingInformationByPublishedDate(list.toMutableList(), response.currentIndex))
                            adapter!!.addHeader(BusinessTool.getHeaderSeries(list.toList()))
                            adapter!!.notifyDataSetChanged()
                        }
                        hasNextPage = response.hasNext
                        adapter!!.setHasMoreDataAndFooter(response.hasNext, false)
                    }
                    MODE_LOAD_MORE -> {
                        canLoadMore = true
                        val totalList = response.items
                        val groupList = BusinessTool.groupingInformationByPublishedDate(totalList?.toMutableList(), response.currentIndex)
                        // When the new page's first group has the same date as the adapter's last
                        // group, its items are added to that last group and the group is dropped
                        // from groupList. For example, if page 1 ended with three items of one day
                        // and page 2 starts with two more of that day, the list shows one section
                        // of five items instead of two sections.
                        if (groupList.size > 0) {
                            val group = groupList[0]
                            if (adapter!!.list.size > 0) {
                                val lastGroup = adapter!!.list[adapter!!.list.size - 1]
                                if (lastGroup != null && lastGroup.isEqualsDate(group.firstInformation)) {
                                    lastGroup.addInformationList(group.groups)
                                    groupList.remove(group)
                                }
                            }
                            adapter!!.appendToList(groupList)
                            adapter!!.notifyDataSetChanged()
                        }
                        hasNextPage = response.hasNext
                        adapter!!.setHasMoreDataAndFooter(response.hasNext, true)
                    }
                }
            }, Consumer { throwable ->
                throwable.message?.let { ToastUtil.showToast(activity, it) }
            }))
    }

    fun reload(isHeaderRefresh: Boolean) {
        this.isHeaderRefresh = isHeaderRefresh
        // Paging restarts from the first page, which the request in refresh mode then loads.
        pageIndex = 1
        requestInformationList(MODE_REFRESH, pageIndex)
    }

    override fun onDestroyView() {
        // Disposing pending requests keeps their callbacks from touching swipe_container or
        // recyclerview after the view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {

        private const val MODE_REFRESH = 1
        private const val MODE_LOAD_MORE = 2
    }
}
