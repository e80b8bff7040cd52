/*
 * Lists fund managers in a RecyclerView and opens FundManagerDetailActivity for the tapped one,
 * passing its managerCode as an extra. The data is one page from getFundManagerPage, called with
 * null for the first two arguments and then "desc" and "01". Loading happens the first time the
 * fragment becomes visible. It also happens on any refresh broadcast whose page-index extra equals
 * KNOW_PERSON_TAG, through a receiver registered in initView and removed in onDestroyView. A
 * response with null items is ignored, leaving the current rows and the loaded flag unchanged.
 */
package cn.ellevel.user.module.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ellevel.user.R
import cn.ellevel.user.activity.FundManagerDetailActivity
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.entity.FundDirectorInfoDTO
import cn.ellevel.user.entity.PageBean
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.module.adapter.KnowPersonAdapter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_recyclerview.*

/**
 * 了解基金经理人
 */
class KnowPersonFragment : BaseFragment() {
    private var stringList: ArrayList<String>? = null
    private var adapter: KnowPersonAdapter? = null
    // Turns true only when showPersonList runs, so a failed request or a null item list lets the
    // next visibility change retry.
    private var hasLoaded = false
    override fun initView() {
        recyclerview!!.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        recyclerview!!.layoutManager = layoutManager

        adapter = KnowPersonAdapter().apply {
            // The footer is on but more data is off, matching the single page fetched here.
            setHasFooter(true)
            setHasMoreData(false)
            setOnItemClickListener { _, _, position ->
                val intent = Intent(activity, FundManagerDetailActivity::class.java)
                // If getItem returns null, the managerCode extra is null as well.
                intent.putExtra("managerCode", adapter!!.getItem(position)?.managerCode)
                startActivity(intent)
            }
        }
        recyclerview!!.adapter = adapter
        registerBroadcastReceiver()
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // All pages share one refresh action; only a broadcast naming this page's tag reloads
            // it.
            if (intent.getStringExtra(ChoicenessFragment.getPageIndexKey()) == KNOW_PERSON_TAG) {
                loadKnowPersons()
            }
        }
    }

    fun registerBroadcastReceiver() {
        val intentFilter = IntentFilter(ChoicenessFragment.getRefreshAction())
        activity?.registerReceiver(refreshReceiver, intentFilter)
    }

    override fun onDestroyView() {
        // Undoes the registration made in initView before the view is torn down.
        activity?.unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    fun loadKnowPersons() {
        // 加载了解的基金经理人
        FundApi.ApiService.getFundManagerPage(null, null, "desc", "01")
            .subscribe(Consumer<PageBean<FundDirectorInfoDTO>> {
                it.items?.let { it1 ->
                    showPersonList(it1)
                }
            }, getCommonErrorConsumer())
    }

    override fun layout(): Int {
        return R.layout.fragment_recyclerview
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !hasLoaded) {
            loadKnowPersons()
        }
    }

    private fun showPersonList(list: List<FundDirectorInfoDTO>) {
        hasLoaded = true
        // Clearing first makes a refresh replace the previous rows rather than append to them.
        adapter!!.clear()
        adapter!!.appendToList(list)
        adapter!!.notifyDataSetChanged()
    }

    companion object {
        const val KNOW_PERSON_TAG = "KnowPerson"
    }
}
