/*
 * Lists vote items fetched from FundApi in a RecyclerView, with pull-to-refresh and a load-more
 * scroll listener, and lets each item's tags trigger status changes or an edit screen. Every list
 * fetch goes through requestListData, which takes a request id so the first load drives the
 * loading view while a refresh drives the swipe spinner. The results replace the adapter contents
 * in initData, which switches between the empty layout and the list header. Status changes ask for
 * a password in a dialog, send it through requestUpdateStatus, and on success reload the list.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.activity.VoteModifyActivity
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.VoteItemInfo
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.VoteListAdatper
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_vote_list.*

class VoteNormalFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, TagFlowLayout.OnTagClickListener, View.OnClickListener {

    override fun layout(): Int {
        return R.layout.fragment_vote_list
    }

    private var adapter: VoteListAdatper? = null

    private var hasMore = false
    private var hasOnce = false
    // Request ids pick the feedback in requestListData: 100 shows and hides loadingView, 101 stops
    // the swipe spinner, and 102 gets neither.
    private val REQUEST_ID_List = 100
    private val REQUEST_ID_RefreshList = 101
    private val REQUEST_ID_LoadMoreList = 102

    // Reset to 1 on every fresh load: view creation, refresh, becoming visible, and after a status
    // change.
    private var currentIndex = 1
    // Holds the list-fetch subscriptions so onDestroyView can cancel them, and their callbacks
    // that touch the views do not run after the view is gone.
    private val disposables = CompositeDisposable()
    override fun initView() {
        hideKeyboard()

        ll_vote.setOnClickListener(this)
        // The negative start offset keeps the spinner hidden above the top until the user pulls,
        // and it settles 200 px down.
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container!!.setOnRefreshListener(this)
        start.setOnClickListener(this)
        //加载更多
        recyclerview.setHasFixedSize(true)
        val manager = LinearLayoutManager(activity)
        recyclerview.setLayoutManager(manager)
        recyclerview.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (hasMore) {
                    // Runs only while hasMore is true. It scrolls to the last adapter position,
                    // then requests with the load-more id, which shows neither the loading view
                    // nor the spinner.
                    recyclerview.scrollToPosition(adapter!!.getItemCount() - 1)
                    requestListData(REQUEST_ID_LoadMoreList, currentIndex)
                }
            }
        })
        adapter = VoteListAdatper("A")
        // Starts with no further data and no footer, so reaching the bottom does not request more
        // until hasMore becomes true.
        adapter!!.setHasMoreDataAndFooter(false, false)
        // Row clicks do nothing; actions come only through the tag buttons handled in onTagClick.
        adapter!!.setOnItemClickListener { view, item, position -> }
        adapter!!.setOnTagItemClickListener(this)
        recyclerview.setAdapter(adapter)
        emptyView.setImage(R.drawable.img_not_cast_surely)
        emptyView.setTitle("您还没有定投计划")

        start.visibility = View.VISIBLE
        currentIndex = 1
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_vote, R.id.start -> {
                activity?.let { PageRouter.toFundSearchPage(it) }
            }
        }
    }


    override fun onRefresh() {
        currentIndex = 1
        requestListData(REQUEST_ID_RefreshList, 1)
    }

    // Reloads from the first page each time the fragment becomes visible, using the id that shows
    // the full loading view.
    override fun onVisible() {
        super.onVisible()
        currentIndex = 1
        requestListData(REQUEST_ID_List, 1)
    }

    // Replaces the adapter contents instead of appending: clear, append, then a full notify. A
    // list with zero items shows rl_null and hides ll_vote.
    private fun initData(list: List<VoteItemInfo>) {
        hasOnce = true
        if (list.isEmpty()) { //无数据
            rl_null.visibility = View.VISIBLE
            ll_vote.visibility = View.GONE
        } else {
            ll_vote.visibility = View.VISIBLE
            rl_null.visibility = View.GONE
        }
        adapter!!.list.clear()
        adapter!!.appendToList(list)
        adapter!!.notifyDataSetChanged()
    }

    fun requestListData(requestId: Int, pageIndex: Int) {
        disposables.add(FundApi.getVoteList("A")
                .doOnSubscribe { disposable: Disposable? ->
                    if (requestId == REQUEST_ID_List) {
                        loadingView?.show()
                    }
                }
                .doFinally {
                    if (requestId == REQUEST_ID_List) {
                        loadingView?.hide()
                    }
                    if (requestId == REQUEST_ID_RefreshList) {
                        // The spinner is cleared one second after the request ends, on success or
                        // error. The ?. calls skip this when the view is no longer there.
                        swipe_container?.postDelayed({ swipe_container?.isRefreshing = false }, 1000)
                    }
                }
                .subscribe({ voteItemInfos -> initData(voteItemInfos) },
                        { t ->
                            if (t is ApiException) {
                                // An ApiException with code "-10001" shows the empty layout
                                // instead of a toast; every other error is toasted with its
                                // message.
                                if (t.apiCode == "-10001") {
                                    rl_null.visibility = View.VISIBLE
                                    ll_vote.visibility = View.GONE
                                    return@subscribe
                                }
                                ToastUtil.showToast(t.message)
                            } else {
                                ToastUtil.showToast(t.message)
                            }
                        }
                ))
    }

    fun requestUpdateStatus(status: String?, id: String?, password: String?) {
        // On success it reloads the list from the first page with the loading view and toasts the
        // message from the response head. Errors are handled as in requestListData.
        FundApi.updateStatus(status, id, password)
                .subscribe({ response: BaseRespOrigin<Any> ->
                    currentIndex = 1
                    requestListData(REQUEST_ID_List, 1)
                    val head = response.head
                    ToastUtil.showToast(head?.msg)
                },
                        { t ->
                            if (t is ApiException) {
                                if (t.apiCode == "-10001") {
                                    rl_null.visibility = View.VISIBLE
                                    ll_vote.visibility = View.GONE
                                    return@subscribe
                                }
                                ToastUtil.showToast(t.message)
                            } else {
                                ToastUtil.showToast(t.message)
                            }
                        }
                )
    }

    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
        // The clicked FlowLayout's tag must hold the row's VoteItemInfo; a missing or different
        // tag makes the cast throw.
        val itemPosition = parent?.tag as VoteItemInfo
        LogHelper.infoTagged("Kestrel", "itemPosition ${itemPosition.protocolStatus}")
        // Positions 0 and 1 ask for a password and send status "H" or "P". Position 2 opens
        // VoteModifyActivity with the item under the "fundInfo" extra. Other positions do nothing.
        when (position) {
            0 -> inputPassword("H", itemPosition)
            1 -> inputPassword("P", itemPosition)
            2 -> {
                val intent = Intent(activity, VoteModifyActivity::class.java)
                intent.putExtra("fundInfo", itemPosition)
                activity?.startActivity(intent)
            }
        }
        return false
    }

    private fun inputPassword(status: String, voteInfo: VoteItemInfo) {
        // The dialog calls back with the entered password, which is sent with the chosen status
        // and the item id as a string.
        PayInputPasswordFragment.newInstance("", "") { password ->
            requestUpdateStatus(status, voteInfo.id.toString(), password)
        }.show(childFragmentManager, null)
    }

    override fun onDestroyView() {
        // Clearing before super stops pending fetches from touching destroyed views. clear, unlike
        // dispose, leaves the container usable if the view is created again.
        disposables.clear()
        super.onDestroyView()

    }
}
