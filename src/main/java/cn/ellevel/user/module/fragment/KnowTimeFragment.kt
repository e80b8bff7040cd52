/*
 * Shows a paged list of information items and opens a detail page for the item tapped. initView
 * sets up the adapter and scroll listener, loads page 1 and registers a refresh receiver, which
 * onDestroyView unregisters. Pages of 10 come from FundApi.getInformationPage, and each response
 * updates the shared currentIndex and hasMore fields. The scroll listener reads hasMore to decide
 * whether to fetch more. A page-1 response replaces the list, and later pages are appended.
 */
package cn.ellevel.user.module.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ellevel.user.R
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.entity.Information
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.KnowTimeAdatper
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.widget.LoadingView
import kotlinx.android.synthetic.main.fragment_recyclerview.*

class KnowTimeFragment : BaseFragment() {

    companion object {
        const val KnowTimeTag = "KnowTime"
    }

    // The page number of the next request. It starts at 1 and moves forward only when a response
    // reports hasNext.
    private var currentIndex = 1

    // This stays false until a response says more pages exist, so onLoadMore does nothing before
    // the first page arrives.
    private var hasMore = false

    private var loadingView: LoadingView? = null

    private var adapter: KnowTimeAdatper? = null

    override fun layout() = R.layout.fragment_recyclerview

    override fun initView() {
        recyclerview!!.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        recyclerview!!.layoutManager = layoutManager
        adapter = KnowTimeAdatper()
        // Builds the detail address from the messageCode of the tapped item and opens it through
        // PageRouter.
        adapter!!.setOnItemClickListener { v, item, position ->
            PageRouter.openPageByUrl(activity, "https://app.service.example/shiji-h5/app/index.html#/policyDetails/${adapter!!.getItem(position)?.messageCode}", type = 2, callback = null)
        }
        recyclerview!!.adapter = adapter
        recyclerview!!.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (hasMore) {
                    // Scrolls to the last item before requesting the next page.
                    recyclerview!!.scrollToPosition(adapter!!.getItemCount() - 1)
                    getKnowTimeList(currentIndex)
                }
            }
        })
        getKnowTimeList(currentIndex)
        registerBroadcastReceiver()
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val pageTag = intent.getStringExtra(ChoicenessFragment.getPageIndexKey())
            // Only a refresh broadcast tagged KnowTimeTag resets paging to page 1. Broadcasts with
            // other tags, or with no tag, are ignored.
            if (pageTag != null && pageTag == KnowTimeTag) {
                currentIndex = 1
                getKnowTimeList(currentIndex)
            }
        }
    }

    fun registerBroadcastReceiver() {
        val filter = IntentFilter().apply {
            addAction(ChoicenessFragment.getRefreshAction())
        }
        activity?.registerReceiver(refreshReceiver, filter)
    }

    // hasMore is set from every response. If items is null, nothing else changes. A response whose
    // currentIndex is below 2 replaces the list, and any other response appends to it. For
    // example, page 2 with hasNext set is appended and sets currentIndex to 3.
    private fun getKnowTimeList(index: Int) {
        FundApi.getInformationPage(index.toString(), "10", "01", "001")
            .subscribe( {
                hasMore = it.hasNext
                if (it.items != null) {
                    adapter!!.setHasMoreDataAndFooter(it.hasNext, true)
                    when {
                        it.currentIndex < 2 -> initData(it.items!!)
                        else -> {
                            adapter!!.appendToList(it.items)
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                    if (it.hasNext) {
                        currentIndex = it.currentIndex + 1
                    }
                }
            }, getCommonErrorConsumer() )
    }

    // The list is cleared before appending, so a refresh replaces the old items instead of
    // duplicating them.
    private fun initData(ffs: List<Information>) {
        adapter!!.list.clear()
        adapter!!.appendToList(ffs)
        adapter!!.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Pairs with the registration made in initView, so that each view lifecycle registers the
        // receiver once and unregisters it once.
        activity?.unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

}
