/*
 * Shows a paged list of funds for one hot tag taken from the intent, with pull-to-refresh and
 * loading of further pages on scroll. initView builds the list and starts the first request, and
 * both onRefresh and the scroll listener lead into getFunds, which shares pageIndex and isHaveData
 * with them. Each successful response advances pageIndex and records whether the server reports a
 * next page, and that flag gates later load-more calls. Requests are held in disposables and
 * cleared in onDestroy.
 */
package cn.ellevel.user.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.PageBean
import cn.ellevel.user.entity.SearchHotTag
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.module.adapter.ShelterLineListAdatper
import cn.ellevel.user.module.common.PageRouter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_shelter_line_list.*

/**
 * 避险线列表
 */
class ShelterLineListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    // Read from the intent extra; when it is null the title stays unchanged and getFunds sends a
    // null hot tag.
    private var searchHotTag: SearchHotTag? = null
    private var adapter: ShelterLineListAdatper? = null

    // Starts false, so scrolling cannot trigger load-more until a response with hasNext true has
    // arrived.
    private var isHaveData = false//最新的下级数据是否有数据
    // The next page to request. It is 1 after a refresh and rises by one after each successful
    // response, so once page 1 has loaded it is 2 and the next load-more asks for page 2.
    private var pageIndex = 1
    private val pageSize=20
    // Collects each fund request so that onDestroy can dispose of those still running.
    private val disposables = CompositeDisposable()

    override fun initIntentData(intent: Intent?) {
        searchHotTag = intent?.getSerializableExtra(EXTRA_SEARCH_HOT_TAG) as SearchHotTag?
    }

    override fun layout() = R.layout.activity_shelter_line_list

    override fun initView() {
        setStatusBarLightMode(true)
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.colorPrimary)
        swipe_container.setOnRefreshListener(this)

        recyclerview.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerview.layoutManager = layoutManager
        adapter = ShelterLineListAdatper()
        adapter!!.setOnItemClickListener { _, _, position ->
            val clickedItem = adapter!!.getItem(position)
            val fundCode = clickedItem?.fundCode ?: ""
            PageRouter.toFundDetail(this@ShelterLineListActivity, fundCode, clickedItem?.fundType)
        }
        recyclerview.adapter = adapter
        recyclerview.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (isHaveData) {
                    getFunds(pageIndex, LOAD_MORE_TYPE)
                }
            }
        })

        searchHotTag?.let{
            btn_back.setTitle(it.hotTagName)
        }

        refresh()
    }

    // Resets paging before reloading so that a swipe always fetches page 1 and replaces the rows.
    override fun onRefresh() {
        pageIndex = 1
        refresh()
    }

    fun refresh() {
        getFunds(pageIndex, FIRST_LOAD_TYPE)
    }

    // The pageIndex parameter is the page to request and shadows the field. flag chooses whether
    // the result replaces the rows (FIRST_LOAD_TYPE) or is appended to them (LOAD_MORE_TYPE).
    fun getFunds(pageIndex: Int, flag: Int) {

        val hotTag = searchHotTag?.hotTag

        disposables.add(FundApi.apiService.getFundList(pageIndex, pageSize, hotTag)
                .doFinally(Action {

                    // Only first loads hide the swipe spinner, one second after the request ends
                    // with either success or error.
                    if (flag == FIRST_LOAD_TYPE) {
                        swipe_container.postDelayed(Runnable {
                            swipe_container.isRefreshing = false
                        }, 1000)
                    }

                })
                .subscribe(Consumer<PageBean<FundItem>> { retData ->

                    this@ShelterLineListActivity.pageIndex++

                    if (flag == FIRST_LOAD_TYPE) {
                        if (retData != null && !retData.items.isNullOrEmpty()) {
                            adapter!!.list.clear()
                            adapter!!.appendToList(retData.items)
                            adapter!!.notifyDataSetChanged()
                        }
                    } else if (flag == LOAD_MORE_TYPE) {
                        if (retData != null && !retData.items.isNullOrEmpty()) {
                            adapter!!.appendToList(retData.items)
                            adapter!!.notifyDataSetChanged()
                        }
                    }


                    // hasNext sets both the footer state and whether the next scroll to the bottom
                    // fetches another page.
                    isHaveData = retData!!.hasNext
                    adapter!!.setHasMoreDataAndFooter(retData.hasNext, true)
                }, getCommonErrorConsumer()))
    }

    // Clearing before super disposes of requests still in flight, so their callbacks are not run
    // after the activity is destroyed.
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {

        const val EXTRA_SEARCH_HOT_TAG = "SearchHotTag"

        private const val FIRST_LOAD_TYPE = 1
        private const val LOAD_MORE_TYPE = 2
    }

}
