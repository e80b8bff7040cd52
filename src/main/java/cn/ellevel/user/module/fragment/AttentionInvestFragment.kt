/*
 * Shows a paged list of followed fund plans in a pull-to-refresh list, loading pages of ten from
 * FundApi into the Investdatper adapter. initView builds the list and starts the first load.
 * Scrolling to the end asks for the next page while hasNext holds, and a swipe resets to page one.
 * requestData is the one path for all three load types and updates the shared pageIndex, hasNext
 * and adapter list. Toggling follow calls the add or cancel endpoint, then flips that item's
 * IsAttention in place.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.activity.FundsOfFundsActivity
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.AttentionInvestInfo
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.adapter.Investdatper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_selection.*

/**
 * 关注
 */
class AttentionInvestFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    // Next page to request; starts at 1 and rises by one after every successful response, whatever
    // the load type.
    private var pageIndex: Int = 1
    private val pageSize = 10
    private var adapter: Investdatper? = null
    // Copied from the last response; decides whether reaching the end loads more or only shows the
    // end footer.
    private var hasNext: Boolean = false
    // The item whose follow state is being changed, kept so upDateItem can find it by identity
    // after the call returns.
    private var selectInfo: AttentionInvestInfo? = null
    // Holds list requests so onDestroyView can cancel them.
    private val disposables = CompositeDisposable()

    /**
     * 空数据展示
     */
    private fun showEmptyState() {

        swipe_container.visibility = View.GONE
        rl_nulldata.visibility = View.VISIBLE
    }

    override fun layout(): Int = R.layout.fragment_selection
    override fun initView() {
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        recyclerview.setHasFixedSize(true)
        val manager = LinearLayoutManager(activity)
        recyclerview.layoutManager = manager
        adapter = Investdatper(activity!!)
        adapter!!.setHasMoreDataAndFooter(true, true)
        adapter!!.setOnItemClickListener { _, data, _ ->
            val info = data as AttentionInvestInfo
            val jumpIntent = Intent(activity, FundsOfFundsActivity::class.java)
            jumpIntent.putExtra("PlanCode",info.fundPlanCode)
            startActivity(jumpIntent)
        }
        recyclerview.adapter = adapter

        // The first page is requested only after the adapter is attached, so the results have a
        // list to land in.
        requestData(INITIAL_LOAD, pageIndex)

        adapter!!.setOnAttentionSelect(object : Investdatper.AttentionListener {
            override fun onAttentionChanged(info: AttentionInvestInfo?) {
                changeFavorite(info!!)
            }
        })
        recyclerview.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                adapter!!.setHasFooter(false)
                recyclerview.scrollToPosition(adapter!!.getItemCount() - 1)
                // When the last response reported no more pages, only the end footer is shown and
                // no request is sent.
                if (!hasNext) {
                    adapter!!.setHasMoreDataAndFooter(false, true)
                } else {

                    requestData(LOAD_MORE, pageIndex)
                }
            }
        })
    }
    override fun onRefresh() {
        pageIndex = 1
        // pageIndex is reset first so the success handler raises it to 2, ready for the next
        // load-more.
        requestData(REFRESH, 1)


    }

    override fun onClick(v: View) {

    }

    // loadType picks the UI side effects: INITIAL_LOAD shows and hides loadingView, REFRESH stops
    // the swipe spinner, and LOAD_MORE only appends. page is sent as given, with the fixed
    // pageSize of 10.
    private fun requestData(loadType: Int, page: Int) {
        FundApi.getApiService().attentionInvestList(page, pageSize)
            .doOnSubscribe {
                if (loadType == INITIAL_LOAD) {
                    loadingView?.show()
                }
            }
            .doFinally {
                if (loadType == INITIAL_LOAD) {
                    loadingView?.hide()
                } else if (loadType == REFRESH) {
                    swipe_container?.isRefreshing = false
                }
            }

            .subscribe(
                { bean ->
                    pageIndex++
                    if (loadType == INITIAL_LOAD || loadType == REFRESH) {
                        // First load and refresh replace the list, and an empty or null items list
                        // switches to the empty state instead.
                        adapter!!.list.clear()
                        if ((bean.items?.size ?: 0) > 0) {
                            adapter!!.appendToList(bean.items)
                        }else{
                            showEmptyState()
                        }

                    }
                    if (loadType == LOAD_MORE) {
                        if ((bean.items?.size ?: 0) > 0) {
                            adapter!!.appendToList(bean.items)
                        }
                    }
                    adapter!!.notifyDataSetChanged()

                    hasNext = bean.hasNext
                    // With more pages the load-more footer stays; on the last page, hasNext false
                    // gives (false, true), an end footer with no more data.
                    adapter!!.setHasMoreDataAndFooter(hasNext, !hasNext)
                }, { throwable ->
                    if (!StringUtil.isEmpty(throwable.message)) {
                        ToastUtil.showToast(activity, throwable.message)
                    }
                }
            ).also { disposables.add(it) }
    }

    private fun changeFavorite(i: AttentionInvestInfo) {
        this.selectInfo = i
        val isAdd: Boolean
        val apiCall: Observable<BaseRespOrigin<Any>>
        // The current IsAttention picks the call: an unfollowed item is added and a followed one
        // is cancelled.
        if (!i.IsAttention) {
            isAdd = true
            apiCall = FundApi.getApiService().addAttention("2", i.fundPlanCode)
        } else {
            isAdd = false
            apiCall = FundApi.getApiService().cancelAttention("2", i.fundPlanCode)


        }
        val ac = activity as BaseActivity?
        apiCall.setGlobalProgressDialog(ac!!)
        apiCall.subscribe(
                {
                    // isAdd is fixed before the call, so the item is set to the state that was
                    // requested.
                    upDateItem(isAdd)
                },
                {
                    ToastUtil.showToast(activity, it?.message)

                }
            )
    }

    private fun upDateItem(isFocus: Boolean) {
        if (adapter != null && adapter?.list!!.size > 0 && selectInfo != null) {
            for (i in adapter!!.list) {
                // Compared by reference, so only the exact object passed to changeFavorite is
                // updated, not an equal copy from a later load.
                if (i === selectInfo) {
                    i?.let { i.IsAttention = isFocus }
                }
            }
            adapter!!.notifyDataSetChanged()
        }
        ToastUtil.showToast(if (isFocus) "添加关注" else "取消关注")
    }
   override fun onDestroyView() {
        // List requests are disposed before the views are torn down.
        disposables.clear()
        super.onDestroyView()
    }
    companion object {

        private var INITIAL_LOAD = 1
        private var LOAD_MORE = 2
        private var REFRESH = 3
    }
}
