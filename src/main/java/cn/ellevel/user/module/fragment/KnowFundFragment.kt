/*
 * Shows a list of funds in a RecyclerView, fetched from FundApi's getFundList with the argument
 * "1". The list loads the first time the fragment becomes visible to the user. It also reloads
 * whenever a refresh broadcast arrives whose page-index extra equals KNOW_FUND_TAG. The receiver
 * is registered in initView and removed in onDestroyView. Each successful fetch replaces the
 * adapter's rows and marks the fragment as loaded, and tapping a row opens the fund detail page.
 */
package cn.ellevel.user.module.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.module.adapter.KnowFundAdatper
import cn.ellevel.user.module.common.PageRouter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_recyclerview.*

/**
 * 了解基金
 */
class KnowFundFragment : BaseFragment() {
    // Assigned in initView; showFundList and the click listener dereference it with !!, so both
    // rely on initView having run first.
    private var adapter: KnowFundAdatper? = null
    // Set only after a successful fetch, so a failed request leaves it false and the next time the
    // page becomes visible retries the load.
    private var hasLoaded = false

    override fun initView() {
        recyclerview!!.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        recyclerview!!.layoutManager = layoutManager

        adapter = KnowFundAdatper().apply {
            setHasMoreDataAndFooter(false, true)
            setOnItemClickListener { _, _, position ->
                val item = adapter!!.getItem(position)
                // A missing item still routes, with an empty fund code and a null fund type.
                activity?.let { activity ->
                    PageRouter.toFundDetail(activity, item?.fundCode ?: "", item?.fundType)
                }
            }
        }
        recyclerview!!.adapter = adapter
        registerBroadcastReceiver()
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every page registered for the shared refresh action receives this broadcast; the
            // page-index extra decides which one reloads.
            if (intent.getStringExtra(ChoicenessFragment.getPageIndexKey()) == KNOW_FUND_TAG) {
                loadKnowFunds()
            }
        }
    }

    fun registerBroadcastReceiver() {
        val intentFilter = IntentFilter(ChoicenessFragment.getRefreshAction())
        activity?.registerReceiver(refreshReceiver, intentFilter)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !hasLoaded) {
            loadKnowFunds()
        }
    }


    override fun layout(): Int {
        return R.layout.fragment_recyclerview
    }

    override fun onDestroyView() {
        // Pairs with the registration in initView, so the receiver lives only as long as the view.
        activity?.unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    private fun loadKnowFunds() {
        // 加载了解基金
        FundApi.ApiService.getFundList("1")
            .subscribe(Consumer {
                showFundList(it.toList())
            }, getCommonErrorConsumer())
    }

    private fun showFundList(list: List<FundItem>) {
        hasLoaded = true
        // Clearing before appending makes a refresh replace the previous rows instead of
        // duplicating them.
        adapter!!.list.clear()
        adapter!!.appendToList(list)
        adapter!!.notifyDataSetChanged()
    }

    companion object {
        const val KNOW_FUND_TAG = "KnowFund"
    }
}
