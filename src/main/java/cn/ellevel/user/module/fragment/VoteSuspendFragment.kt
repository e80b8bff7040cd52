/*
 * Shows vote items fetched from FundApi with the list type "H", reloading them on first
 * visibility, on pull-to-refresh and after a status change. Every list load goes through
 * requestListData, whose requestId decides whether the loading view or the swipe spinner is
 * driven, and initData replaces the adapter contents with each response. Tapping the first tag of
 * an item opens a password dialog, and the entered password is sent with status "A" to
 * updateVoteStatus, after which the list is reloaded. List subscriptions are collected in a
 * CompositeDisposable that is cleared in onDestroyView.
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
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.VoteItemInfo
import cn.ellevel.user.module.adapter.VoteListAdatper
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_vote_list.*

class VoteSuspendFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, TagFlowLayout.OnTagClickListener, View.OnClickListener {

    private var adapter: VoteListAdatper? = null
    // Gates load-more: onLoadMore asks for another page only while this is true.
    private var hasMore: Boolean = false
    private var hasOnce: Boolean = false
    // Page number passed on load-more; each reload path resets it to 1 before requesting page 1.
    private var currentIndex = 1
    private val disposables = CompositeDisposable()

    override fun layout(): Int {
        return R.layout.fragment_vote_list
    }

    override fun initView() {
        this.hideKeyboard()
        ll_vote.setOnClickListener(this)
        // Pulls the spinner's start position 80 px above the top and its resting position down to
        // 200 px.
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        recyclerview.setHasFixedSize(true)

        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (hasMore) {
                    recyclerview.scrollToPosition(adapter!!.itemCount - 1)
                    requestListData(REQUEST_LOAD_MORE, currentIndex)
                }
            }
        })

        adapter = VoteListAdatper("H")
        adapter!!.setHasMoreDataAndFooter(false, false)
        adapter!!.setOnItemClickListener { _, _, _ ->
        }
        adapter!!.setOnTagItemClickListener(this)

        recyclerview.adapter = adapter

        emptyView.setImage(R.drawable.img_no_data)
        emptyView.setTitle("您还没有相应的查询数据哦~")
        currentIndex = 1
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_vote -> activity?.let {
                PageRouter.toFundSearchPage(it)
            }
        }
    }

    override fun onRefresh() {
        currentIndex = 1
        requestListData(REQUEST_REFRESH, 1)
    }

    override fun onVisible() {
        super.onVisible()
        currentIndex = 1
        requestListData(REQUEST_INIT, 1)
    }

    private fun initData(result: List<VoteItemInfo>) {
        hasOnce = true
        // An empty result shows the rl_null placeholder and hides the ll_vote search entry; a
        // non-empty one does the reverse.
        if (result.isEmpty()) {
            rl_null.visibility = View.VISIBLE
            ll_vote.visibility = View.GONE
        } else {
            ll_vote.visibility = View.VISIBLE
            rl_null.visibility = View.GONE
        }
        // Clearing before appending makes every response replace the shown list instead of
        // extending it.
        adapter!!.list.clear()
        adapter!!.appendToList(result)
        adapter!!.notifyDataSetChanged()
    }

    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
        // The FlowLayout parent's tag must hold the row's VoteItemInfo; a null parent or a tag of
        // another type makes this cast throw.
        val voteInfo: VoteItemInfo = parent?.tag as VoteItemInfo

        // Only the first tag reacts; taps on other positions do nothing.
        if (position == 0) {
            inputPassword("A", voteInfo)
        }
        return false
    }

    private fun inputPassword(status: String, voteInfo: VoteItemInfo) {
        // The callback receives the password typed in the dialog and forwards it with the item's
        // id.
        PayInputPasswordFragment.newInstance("", "") {
            requestUpdateStatus(status, voteInfo.id.toString(), it)
        }.show(childFragmentManager, null)
    }

    fun requestListData(requestId: Int, pageIndex: Int) {
        disposables.add(FundApi
                .getVoteList("H")
                .doOnSubscribe(Consumer {
                    // doOnSubscribe fires as the request starts, so only the initial load shows
                    // the blocking loading view.
                    if (requestId == REQUEST_INIT) {
                        if (loadingView != null) {
                            loadingView?.show()

                        }
                    }
                })
                .doFinally(Action {
                    // doFinally runs after either success or error, so the loading view is hidden
                    // in both cases.
                    if (requestId == REQUEST_INIT) {
                        if (loadingView != null) {
                            loadingView?.hide()
                        }
                    }
                    if (requestId == REQUEST_REFRESH) {
                        // The refresh spinner stops 1000 ms after the request ends; the safe calls
                        // skip this once the view lookup returns null.
                        swipe_container?.postDelayed({ swipe_container?.setRefreshing(false) }, 1000)
                    }
                })
                .subscribe(Consumer {
                    initData(it)
                }, Consumer<Throwable> { throwable -> ToastUtil.showToast(throwable.message) }))
    }

    override fun onDestroyView() {
        // Clearing disposes pending list requests so their callbacks stop reaching views after the
        // view is destroyed.
        disposables.clear()
        super.onDestroyView()
    }

    fun requestUpdateStatus(status: String?, id: String?, password: String?) {
        FundApi
                .updateVoteStatus(status, id, password)
                .subscribe(Consumer<BaseRespOrigin<Any>> {
                    // On a successful update the list reloads from page 1 with the loading view,
                    // and the server's head message is toasted.
                    currentIndex = 1
                    requestListData(REQUEST_INIT, 1)
                    ToastUtil.showToast(it.head?.msg)
                }, Consumer<Throwable> { throwable -> ToastUtil.showToast(throwable.message) })
    }

    companion object {

        // Where a list request comes from: first load, pull-to-refresh, load more
        private const val REQUEST_INIT = 100
        private const val REQUEST_REFRESH = 101
        private const val REQUEST_LOAD_MORE = 102
    }
}
