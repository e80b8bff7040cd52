/*
 * Shows the vote list fetched with type "P". The list is reloaded from page 1 whenever the
 * fragment becomes visible, on pull-to-refresh, and after a status update succeeds. Tapping tag 0
 * or 1 on an item opens a password dialog, then sends status "H" or "A" with the item's id and the
 * entered password. The request code decides which progress indicator is shown and hidden. Each
 * response replaces the whole adapter content, and pending list requests are dropped when the view
 * is destroyed.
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
import cn.ellevel.user.entity.VoteItemInfo
import cn.ellevel.user.module.adapter.VoteListAdatper
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.widget.tagflowlayout.FlowLayout
import cn.ellevel.user.widget.tagflowlayout.TagFlowLayout
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_vote_list.*

/**
 * 投票——已终止
 */
class VoteStoppedFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, TagFlowLayout.OnTagClickListener, View.OnClickListener {
    // Request codes passed to requestListData; only INIT_LOAD and REFRESH_LOAD change the loading
    // UI.
    companion object {
        private const val INIT_LOAD = 100// 初始化Code
        private const val REFRESH_LOAD = 101// 刷新
        private const val LOAD_MORE = 102// 加载更多
    }

    private var hasMore = false
    private var hasOnce = false
    // Page number, reset to 1 before every full reload.
    private var currentIndex = 1
    private val disposables = CompositeDisposable()
    //适配器
    private lateinit var adapter: VoteListAdatper


    // Runs on every return to visibility, so the list is refetched with the full-screen loading
    // view each time.
    override fun onVisible() {
        super.onVisible()
        currentIndex = 1
        requestListData(INIT_LOAD, 1)
    }

    override fun initView() {
        hideKeyboard()
        ll_vote.setOnClickListener(this)
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        recyclerview.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        recyclerview.layoutManager = layoutManager
        // Fires only while hasMore is true; it scrolls to the last item, then requests page
        // currentIndex.
        recyclerview.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (hasMore) {
                    recyclerview.scrollToPosition(adapter.itemCount - 1)
                    requestListData(LOAD_MORE, currentIndex)
                }
            }
        })
        // Footer and "more" state are both off, and plain item clicks do nothing; only tag clicks
        // are handled.
        adapter = VoteListAdatper("P")
        adapter.setHasMoreDataAndFooter(false, false)
        adapter.setOnItemClickListener { _, _, _ -> }
        adapter.setOnTagItemClickListener(this)
        recyclerview.adapter = adapter
        emptyView.setImage(R.drawable.img_no_data)
        emptyView.setTitle("您还没有相应的查询数据哦~")
        currentIndex=1
    }

    override fun layout(): Int {
        return R.layout.fragment_vote_list
    }

    override fun onClick(v: View) {
        when (v.id) {
            //跳到基金
            R.id.tv_go_fund -> activity?.let { PageRouter.toFundSearchPage(it) }
        }
    }
    //刷新控件
    override fun onRefresh() {
        currentIndex = 1
        requestListData(REFRESH_LOAD, 1)
    }

    /**
     * 获取投票列表
     */
    fun requestListData(requestID: Int, pageNo: Int) {
        disposables.add(FundApi
            .getVoteList("P")
            .doOnSubscribe {
                //网络开始
                if (requestID == INIT_LOAD) {
                    // Only the first load shows the loading view; a refresh relies on the swipe
                    // spinner instead.
                    loadingView?.show()
                }
            }
            .doFinally {
                //网络结束
                if (requestID == INIT_LOAD) {
                    loadingView?.hide()
                }
                if (requestID == REFRESH_LOAD) {
                    // The spinner stops one second after the request ends; the ?. skips it when
                    // the view is already gone.
                    swipe_container?.postDelayed({
                        //停止刷新
                        swipe_container?.isRefreshing = false
                    }, 1000)
                }
            }
            .subscribe({
                updateVoteList(it)

            }, { ToastUtil.showToast(it.message) }))
    }

    /**
     * 更新投票状态
     */
    fun requestUpdateStatus(status: String?, id: String?,password: String?) {
        FundApi
            .updateVoteStatus(status, id,password)
            .subscribe({
                // A successful status change reloads page 1 with the loading view, then shows the
                // server's head message.
                currentIndex = 1
                requestListData(INIT_LOAD, 1)
                ToastUtil.showToast(it.head?.msg)

            }, { ToastUtil.showToast(it.message) })
    }

    /**
     *  初始化列表
     */
    private fun updateVoteList(list: List<VoteItemInfo?>) {
        hasOnce = true
        list.run {
            // A non-empty list shows ll_vote and hides rl_null; an empty list does the reverse.
            if(list.size>0){
                ll_vote.visibility=View.VISIBLE
                rl_null.visibility=View.GONE
            }else{
                ll_vote.visibility=View.GONE
                rl_null.visibility=View.VISIBLE
            }
            // Clearing before appending makes each response replace the list rather than extend
            // it.
            adapter.list.clear()
            adapter.appendToList(this)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 点击事件
     */
    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
        // The item is read from the FlowLayout's tag, which the adapter must set to a
        // VoteItemInfo.
        val info = parent?.tag as VoteItemInfo
        // Position 0 sends status "H", position 1 sends "A"; any other position does nothing.
        when (position) {
            0 -> inputPassword("H",info)
            1 -> inputPassword("A",info)
        }
        return false
    }

    private fun inputPassword(status: String, voteInfo: VoteItemInfo) {
        // The lambda receives the password entered in the dialog and forwards it with the status
        // and the item id as a string.
        PayInputPasswordFragment.newInstance(
            "",
            "",
            { password->
                requestUpdateStatus(status,voteInfo.id.toString(),password)
            }
        ).show(childFragmentManager, null)
    }

    override fun onDestroyView() {
        // clear() cancels pending list requests before the views go, yet keeps the container
        // usable when the view is recreated.
        disposables.clear()
        super.onDestroyView()
    }
}
