/*
 * Shows a list of hot funds in a pull-to-refresh RecyclerView, and a tap on a row opens that
 * fund's detail page. initView sets up the swipe container and adapter, then calls getHotList in
 * loading mode; onRefresh calls it in refresh mode. The mode decides which indicator is shown: the
 * loading view for the first load, or the swipe spinner for a refresh. The live request is kept in
 * hotListRequest, so the next request or onDestroy disposes of it.
 */
package cn.ellevel.user.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.module.adapter.HotListAdatper
import cn.ellevel.user.module.common.PageRouter
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_hot_list.*

class HotListActivity : BaseActivity(),SwipeRefreshLayout.OnRefreshListener {

    private var adapter: HotListAdatper? = null
    private var hotListRequest: Disposable? = null
    override fun layout(): Int {
        return R.layout.activity_hot_list
    }

    override fun initView() {
        setStatusBarLightMode(true)

        // The spinner starts 80 px above the top edge and comes to rest 200 px down.
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)

        recyclerview.setHasFixedSize(true)
        adapter = HotListAdatper()
        adapter?.setHasMoreDataAndFooter(false, true)
        adapter?.setOnItemClickListener { _, _, i ->
            adapter!!.getItem(i).let {
                // A null item or null fund code gives an empty code, while a null fund type is
                // passed on as null.
                val fundCode = it?.fundCode ?: ""
                PageRouter.toFundDetail(this, fundCode, it?.fundType)
            }
        }
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        getHotList(LOADING_MODE)
    }


    override fun onRefresh() {
        getHotList(REFRESH_MODE)
    }

    override fun onDestroy() {
        hotListRequest?.dispose()
        super.onDestroy()
    }

    private fun getHotList(mode: Int) {
        // Disposing first means that overlapping refreshes deliver only the newest result to the
        // list.
        hotListRequest?.dispose()
        hotListRequest = FundApi.ApiService.getHotFundList("3")
                .doOnSubscribe {
                    if (mode == LOADING_MODE) loadingView?.showLoading()
                }
                .doFinally {
                    // doFinally runs on success, on error and on dispose, so an indicator is
                    // always cleared however the request ends.
                    if (mode == REFRESH_MODE) {
                        // The spinner stays on for 1000 ms after the request ends.
                        swipe_container.postDelayed({
                            swipe_container.isRefreshing = false
                        }, 1000)
                    }
                    if (mode == LOADING_MODE) loadingView?.hideLoading()
                }
                .subscribe(
                        {
                            initData(it)
                        }, getCommonErrorConsumer()
                )
    }

    private fun initData(getList: List<FundItem?>) {
        // The list is replaced rather than added to, and null entries are dropped.
        this.adapter!!.list.clear()
        this.adapter!!.appendToList(getList.filterNotNull())
        this.adapter!!.notifyDataSetChanged()
    }


    companion object {
        /**
         * These values are only compared with each other, to tell the two modes apart.
         */
        private const val LOADING_MODE = 100
        private const val REFRESH_MODE = 101
    }
}
