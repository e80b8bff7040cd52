/*
 * Shows a paged list of information items in a RecyclerView, with pull-to-refresh from the
 * SwipeRefreshLayout and load-more from a scroll listener. Both paths call getInformationList,
 * which tags each request as TYPE_REFRESH or TYPE_LOAD_MORE. On a refresh the adapter is rebuilt
 * from page 1; on a load-more the page is appended after the current list. The fields pageIndex,
 * isHaveDate and canLoadMore carry paging state between calls. initView must run first, because it
 * creates the adapter that every response handler uses.
 */
package cn.ellevel.user.module.fragment

import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.InformationGroup
import cn.ellevel.user.module.adapter.JiSecretAdatper
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.module.common.PageRouter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_jisecret.*

class JiWarFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    // Set by initGetData. For a TYPE_REFRESH request it picks the indicator: true uses the swipe
    // spinner, false shows and hides loadingView.
    private var IsHeaderRefresh = false // 是否头部刷新
    // Copied from hasNext of the latest successful response. When false, onLoadMore requests
    // nothing.
    private var isHaveDate = true // 是否继续拉取数据
    private var canLoadMore = true   // 是否可以加载更多
    /******************************************************************* 列表展示参数  */
    /*** Index  */
    private var pageIndex = 1
    // Sent with every request, together with the current pageIndex.
    private val pageSize = 20

    // Created in initView. The later !! uses throw if a response arrives before that.
    private var adapter : JiSecretAdatper? = null

    /**
     * 初始化
     */
    override fun initView() {
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        /*** 列表初始化  */
        recyclerview.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(activity)
        recyclerview.layoutManager = mLayoutManager
        // activity!! throws if the fragment is not attached to an activity.
        adapter = JiSecretAdatper(activity!!)
        recyclerview.adapter = adapter
        /*** 第一次获取数据  */
        initGetData(false)
        /*** 上拉刷新数据  */
        recyclerview.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                // Both flags must hold: the server must report more data, and no load-more request
                // may be pending.
                if (isHaveDate && canLoadMore) {
                    // Blocks repeat onLoadMore calls while a page is in flight. It is set back to
                    // true when the TYPE_LOAD_MORE request succeeds or fails.
                    canLoadMore = false
                    getInformationList(pageIndex, TYPE_LOAD_MORE)
                }
            }
        })
        adapter!!.setOnHeaderClickListener {
            PageRouter.openPageByUrl(activity, "https://app.example/shiji-h5/app/index.html#/policyDetails/${it?.messageCode}", type = 2, callback = null)
        }

        adapter!!.setOnChildItemClickListener {
            PageRouter.openPageByUrl(activity, "https://app.example/shiji-h5/app/index.html#/policyDetails/${it?.messageCode}", type = 2, callback = null)
        }
    }

    override fun layout(): Int {
        return R.layout.fragment_jisecret
    }

    // Passes true, so the swipe gesture's own spinner stays as the indicator instead of
    // loadingView.
    override fun onRefresh() {
        initGetData(true)
    }

    // Resets pageIndex to 1. isHaveDate keeps its old value until the response arrives.
    fun initGetData(isHeaderRefresh : Boolean) {
        IsHeaderRefresh = isHeaderRefresh
        pageIndex = 1
        getInformationList(pageIndex, TYPE_REFRESH)
    }

    /**
     * 获取信息列表
     */
    private fun getInformationList(pageIndex : Int, requestId : Int) {
        FundApi.ApiService.getInformationList(pageIndex, pageSize, "02")
            .doOnSubscribe { if (requestId == TYPE_REFRESH && !IsHeaderRefresh) loadingView?.showLoading()}
            .doFinally { if (requestId == TYPE_REFRESH) if (IsHeaderRefresh) swipe_container.setRefreshing(false) else loadingView?.hideLoading() }
            .subscribe({
                // Increments the field, not the parameter. For example, a refresh loads page 1 and
                // leaves pageIndex at 2, so the next load-more asks for page 2.
                this.pageIndex++
                when (requestId) {
                    TYPE_REFRESH -> {
                        // An empty refresh only hides the RecyclerView. The adapter keeps its
                        // previous items.
                        if(it.items == null || it.items!!.isEmpty()) {
                            recyclerview.visibility = View.GONE
                        } else {
                            recyclerview.visibility = View.VISIBLE
                            adapter!!.list.clear()
                            adapter!!.appendToList(BusinessTool.getInformationGroupList(it.items?.filterNotNull(), it.currentIndex))
                            adapter!!.addHeader(BusinessTool.getInformationHeaderGroup(it.items!!.toMutableList()))
                            adapter!!.notifyDataSetChanged()
                        }

                        // Only the refresh path clears adapter.list, which is why an unchanged
                        // hasNext can still stop or restart paging here.
                        isHaveDate = it.hasNext
                        adapter!!.setHasMoreDataAndFooter(it.hasNext, false)
                    }
                    TYPE_LOAD_MORE -> {
                        // 上拉加载，刷新是否可用
                        canLoadMore = true
                        val appendList = BusinessTool.getInformationGroupList(it.items?.filterNotNull(), it.currentIndex)
                        // When the last shown group matches the date of the first new group's
                        // first item, the new items are merged into that group and the new group
                        // is dropped. For example, if page 1 ends with day X and page 2 starts
                        // with two day-X items, both join the existing day-X section.
                        if (appendList.size > 0) { // 数据连接  显示时间
                            val newgroup = appendList[0]

                            if (adapter!!.list.size > 0) {
                                val lastgroup = adapter!!.list[adapter!!.list.size - 1]
                                if (lastgroup != null && lastgroup.isEqualsDate(newgroup.firstInformation)) {
                                    lastgroup.addInformationList(newgroup.groups)
                                    appendList.remove(newgroup)
                                }
                            }
                            adapter!!.appendToList(appendList)
                            adapter!!.notifyDataSetChanged()
                        }

                        isHaveDate = it.hasNext
                        // The second argument is true here and false on refresh.
                        adapter!!.setHasMoreDataAndFooter(it.hasNext, true)
                    }
                }
            }, {
                // On error, load-more is enabled again and pageIndex is not incremented, so the
                // next scroll asks for the same page.
                if (requestId == TYPE_LOAD_MORE) canLoadMore = true
                it.message?.let { it1 ->
                    ToastUtil.showToast(activity, it1)
                } }
            )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
    {
        // Request tags. They decide which indicator is used and how the response is merged.
        private const val TYPE_REFRESH = 1
        private const val TYPE_LOAD_MORE = 2
    }
}
