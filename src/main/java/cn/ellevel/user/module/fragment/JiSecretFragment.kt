/*
 * Shows a paged, grouped list of Information items with swipe-to-refresh and load-more on scroll,
 * and opens a detail page when an item is tapped. initView wires the list and listeners, then
 * starts the first load through initGetData. Both refresh and load-more go through
 * getInformationList, which shares pageIndex, canLoadMore, isHaveDate and isHeaderRefresh to
 * choose the page to request and the indicator to show. Each request's subscription is held in
 * disposables until onDestroyView clears it.
 */
package cn.ellevel.user.module.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.Information
import cn.ellevel.user.entity.InformationGroup
import cn.ellevel.user.entity.PageBean
import cn.ellevel.user.module.adapter.JiSecretAdatper
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.module.common.PageRouter
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_jisecret.*

class JiSecretFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    // Cleared while a load-more request is running, so repeated scroll callbacks cannot start a
    // second request for the same page.
    private var canLoadMore = true
    // Records whether the current refresh came from the swipe gesture, which decides between the
    // swipe spinner and the full loading view.
    private var isHeaderRefresh = false
    // Mirrors the last page's hasNext; once it is false, reaching the bottom requests nothing.
    private var isHaveDate = true
    private val pageSize = 10
    // Next page to request, starting at 1. For example, the first load asks for page 1 and leaves
    // 2, and the next load-more asks for 2 and leaves 3.
    private var pageIndex = 1
    private var adapter: JiSecretAdatper? = null
    // Holds every request subscription so that onDestroyView can cancel any still running.
    private val disposables = CompositeDisposable()

    override fun layout(): Int = R.layout.fragment_jisecret

    override fun initView() {
        swipe_container!!.setProgressViewOffset(false, -80, 200)
        swipe_container!!.setColorSchemeResources(R.color.color_cca25d)
        swipe_container!!.setOnRefreshListener(this)
        recyclerview!!.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        recyclerview!!.layoutManager = layoutManager
        adapter = JiSecretAdatper(activity!!)
        recyclerview!!.adapter = adapter
        // Passing false makes the first load show the loading view instead of the swipe spinner.
        initGetData(false)
        recyclerview!!.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                // Nothing is requested when no further page exists or a load-more is already in
                // flight.
                if (isHaveDate && canLoadMore) {
                    // This is set back to true when the load-more request ends.
                    canLoadMore = false
                    getInformationList(pageIndex, LOAD_MORE_TYPE)
                }
            }
        })
        // Header taps and child item taps both open the same detail page, with the tapped item's
        // messageCode appended to the URL.
        adapter?.setOnHeaderClickListener { information: Information? ->
            PageRouter.openPageByUrl(
                activity,
                "https://app.policyportal.example/shiji-h5/app/index.html#/policyDetails/" + information?.messageCode,
                "",
                2,
                null
            )
        }
        adapter!!.setOnChildItemClickListener { information: Information? ->
            PageRouter.openPageByUrl(
                activity,
                "https://app.policyportal.example/shiji-h5/app/index.html#/policyDetails/" + information?.messageCode,
                "",
                2,
                null
            )
        }
    }

    override fun onRefresh() {
        initGetData(true)
    }

    // Restarts from page 1. The adapter's list is replaced only when that page arrives with items.
    fun initGetData(isHeaderRefresh: Boolean) {
        this.isHeaderRefresh = isHeaderRefresh
        pageIndex = 1
        getInformationList(pageIndex, REFRESH_TYPE)
    }

    private fun getInformationList(pageIndex: Int, requestId: Int) {
        LogHelper.info("pageIndex getWithProxy:" + pageIndex)
        val request = FundApi
            .getInformationPage(pageIndex, pageSize, "01")
            .doOnSubscribe {
                // Only a non-swipe refresh shows the loading view, because a swipe refresh already
                // shows its spinner and load-more shows neither.
                if (requestId == REFRESH_TYPE && !isHeaderRefresh) {
                    loadingView?.showLoading()
                }
            }
            .doFinally {
                // doFinally runs after success, error or disposal, so the load-more guard and the
                // indicators are reset however the request ends.
                if (requestId == LOAD_MORE_TYPE) {
                    canLoadMore = true
                }
                if (requestId == REFRESH_TYPE) {
                    if (isHeaderRefresh) {
                        swipe_container!!.isRefreshing = false
                    } else {
                        loadingView?.hideLoading()
                    }
                }
            }
            .subscribe(
                { pageBean: PageBean<Information> ->
                    this.pageIndex++
                    when (requestId) {
                        // An empty first page hides the list but leaves the adapter's old items in
                        // place. A non-empty page replaces the grouped list and rebuilds the
                        // header from the same items.
                        REFRESH_TYPE -> {
                            if (pageBean.items.isNullOrEmpty()) {
                                recyclerview!!.visibility = View.GONE
                            } else {
                                recyclerview!!.visibility = View.VISIBLE
                                adapter!!.list.clear()
                                adapter!!.appendToList(
                                    BusinessTool.getInformationGroupList(
                                        pageBean.items?.toMutableList(),
                                        pageBean.currentIndex
                                    )
                                )
                                adapter!!.addHeader(BusinessTool.getInformationHeaderGroup(pageBean.items!!.filterNotNull()))
                                adapter!!.notifyDataSetChanged()
                            }
                            isHaveDate = pageBean.hasNext
                            adapter!!.setHasMoreDataAndFooter(pageBean.hasNext, false)
                        }
                        LOAD_MORE_TYPE -> {
                            canLoadMore = true
                            val list: MutableList<InformationGroup> =
                                BusinessTool.getInformationGroupList(pageBean.items?.toMutableList(), pageBean.currentIndex)
                            if (list.size > 0) {
                                // Suppose the last shown group holds three items from one date and
                                // the new page starts with two items from that date. Those two are
                                // added to the shown group and the new group is dropped, so the
                                // date appears once with five items.
                                val group: InformationGroup = list[0]
                                if (adapter!!.list.size > 0) {
                                    val list2 = adapter!!.list
                                    val tempGroup: InformationGroup? = list2[adapter!!.list.size - 1]
                                    // merge the first new group into the last shown one when they share a date
                                    if (tempGroup != null && tempGroup.isEqualsDate(group.firstInformation)) {
                                        tempGroup.addInformationList(group.groups)
                                        list.remove(group)
                                    }
                                }
                                adapter!!.appendToList(list)
                                adapter!!.notifyDataSetChanged()
                            }
                            isHaveDate = pageBean.hasNext
                            adapter!!.setHasMoreDataAndFooter(pageBean.hasNext, true)
                        }
                    }
                }
            ) { e: Throwable ->
                e.message?.let { ToastUtil.showToast(activity, it) }
            }
        disposables.add(request)
    }

    // Disposing before super stops pending callbacks from touching swipe_container or recyclerview
    // after the view is gone.
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    // Tags a request as a first-page refresh or a load-more, which selects the indicator and the
    // way results are merged.
    companion object {
        private const val REFRESH_TYPE = 1
        private const val LOAD_MORE_TYPE = 2
    }

}
