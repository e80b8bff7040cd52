/*
 * Shows a paged, pull-to-refresh list of followed funds and lets the user switch a fund's follow
 * state from its row. initView wires the list, row clicks to the fund detail page and load-more
 * scrolling, then asks for the first page. requestData fetches one page; its request type decides
 * which spinner to show and whether the result replaces or extends the list. Each success advances
 * the shared pageIndex, and the returned hasNext flag sets the footer and gates further loads.
 * changeFavorite calls the add or cancel endpoint, then upDateItem flips the flag on the matching
 * row.
 */
package cn.ellevel.user.module.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.AttentionSelectInfo
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.PageBean
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.adapter.SelectionAdatper
import cn.ellevel.user.module.common.PageRouter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_selection.*

class AttentionSelectFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    // Request types passed to requestData: first page drives loadingView, refresh drives the swipe
    // spinner, and only load-more appends instead of replacing.
    companion object{
        const val TYPE_FIRST_PAGE = 1
        const val TYPE_LOAD_MORE = 2
        const val TYPE_REFRESH = 3
    }


    // Next page to fetch. It rises by one after every successful response, so after page 1 loads
    // it is 2 and load-more asks for page 2; onRefresh puts it back to 1.
    private var pageIndex = 1
    private val pageSize = 10
    // Copied from the last response's hasNext; while false, scrolling to the end fetches nothing.
    private var isHasNext = false
    private var adapter: SelectionAdatper? = null
    // Row whose follow state is being changed; upDateItem finds it by reference, not by fund code.
    private var selectInfo:AttentionSelectInfo?=null
    // Holds the list-request subscriptions; clearing them in onDestroyView stops their callbacks
    // from touching views that no longer exist.
    private val disposables = CompositeDisposable()

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun layout(): Int {
        return R.layout.fragment_selection
    }

    override fun onClick(v: View) {

    }

    // Empty state: hides the list area and shows the placeholder.
    private fun setNullData(){
        swipe_container.visibility = View.GONE

        rl_nulldata.visibility = View.VISIBLE
    }


    override fun initView() {
        swipe_container.setProgressViewOffset(false, -80, 200);
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        recyclerview.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerview.setLayoutManager(linearLayoutManager)
        adapter = SelectionAdatper(activity!!)
        // The footer is shown before the first page arrives.
        adapter!!.setHasMoreDataAndFooter(true, true)
        adapter!!.setOnItemClickListener { _, _, _position ->
            val attentionSelectInfo = adapter!!.getItem(_position)
            activity?.let {
                PageRouter.toFundDetail(it,
                    attentionSelectInfo?.fundCode,
                    attentionSelectInfo?.fundType
                )
            }
        }

        recyclerview.setAdapter(adapter)

        requestData(TYPE_FIRST_PAGE, pageIndex);

        adapter!!.setOnSelectLikeListener(object : SelectionAdatper.SelectLikeListener {
            override fun onSelectLike(info: AttentionSelectInfo?) {
                changeFavorite(info!!)
            }
        })

        recyclerview!!.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                adapter!!.setHasFooter(false)
                // Scrolls to the last item, the footer row, before deciding whether to fetch.
                recyclerview.scrollToPosition(adapter!!.getItemCount() - 1)
                // With no next page, the footer switches to its no-more-data form and no request
                // is made.
                if (!isHasNext) {
                    adapter!!.setHasMoreDataAndFooter(false, true)
                    return
                }
                requestData(TYPE_LOAD_MORE, pageIndex)
            }
        })
    }


    override fun onRefresh() {
        pageIndex = 1;
        requestData(TYPE_REFRESH, pageIndex)
    }

    //请求网络数据
    private fun requestData(requestId:Int, pageIndex:Int){
        // The pageIndex parameter shadows the field, so the request uses the passed page while the
        // success handler increments this.pageIndex.
        disposables.add(FundApi.ApiService
            .getAttentionList(pageIndex, pageSize)
            .doOnSubscribe { disposable ->
                if(requestId == TYPE_FIRST_PAGE){
                    if(loadingView!=null){
                        loadingView.showLoading()
                    }
                }
            }
            .doFinally{
                // doFinally runs after success or error, so whichever spinner was shown is always
                // stopped.
                if(requestId == TYPE_FIRST_PAGE) {
                    loadingView?.hideLoading()
                }else if(requestId == TYPE_REFRESH){
                    swipe_container.isRefreshing = false
                }
            }
            .subscribe(Consumer<PageBean<AttentionSelectInfo>> { _pageInfo->
                this.pageIndex++

                if (requestId == TYPE_FIRST_PAGE || requestId == TYPE_REFRESH) {
                    // First page and refresh clear the list so new data replaces the old; a null
                    // or empty item list shows the empty state instead.
                    adapter!!.list.clear()
                    var sizeCount = 0;
                    _pageInfo.items?.let {
                        sizeCount = it.size
                    }
                    if(sizeCount >0 ){
                        adapter!!.appendToList(_pageInfo.items)
                    }else{
                        setNullData()
                    }
                } else if (requestId == TYPE_LOAD_MORE) {
                    // Load-more appends only non-empty pages and leaves the list as it is
                    // otherwise.
                    var sizeCount = 0;
                    _pageInfo.items?.let {
                        sizeCount = it.size
                    }
                    if(sizeCount >0 ){
                        adapter!!.appendToList(_pageInfo.items)
                    }
                }
                adapter!!.notifyDataSetChanged()

                isHasNext = _pageInfo.hasNext
                // With hasNext true the call is (true, false); on the last page it is (false,
                // true), giving the no-more-data footer.
                adapter!!.setHasMoreDataAndFooter(isHasNext, !isHasNext)
            }, Consumer<Throwable>{
                // Errors are shown only when they carry a non-empty message.
                if (!StringUtil.isEmpty(it.message)) {
                    ToastUtil.showToast(activity, it.message)
                }
            }))
    }

    private fun changeFavorite(attentionSelectInfo: AttentionSelectInfo) {
        var observable: Observable<BaseRespOrigin<Any>>? = null
        var add = false
        selectInfo = attentionSelectInfo
        // A fund not yet followed is added; one already followed is cancelled.
        if (!attentionSelectInfo.IsAttention) {
            add = true
            observable = FundApi.ApiService.addAttention("1", attentionSelectInfo.fundCode)
        } else {
            observable = FundApi.ApiService.cancelAttention("1", attentionSelectInfo.fundCode)
        }

        // Shows the global progress dialog; the cast needs the host activity to be a BaseActivity.
        observable.setGlobalProgressDialog(activity as BaseActivity)
        val finalAdd = add
        observable.subscribe(Consumer<BaseRespOrigin<Any>> {
           upDateItem(finalAdd)
        }, Consumer<Throwable> {
            ToastUtil.showToast(activity, it.message)
        })
    }

    // Only the row identical to selectInfo is updated, then the list is redrawn; the toast text
    // follows the new state even if no row matched.
    private fun upDateItem(IsAttention:Boolean){
        if(adapter!=null) {
                if (adapter!!.list.size > 0 && (selectInfo !=null)) {
                    for (item in adapter!!.list) {
                        if ((item === selectInfo) && (item!=null)) {
                            item.IsAttention = IsAttention
                        }
                    }
                    adapter!!.notifyDataSetChanged()
                }
        }
        ToastUtil.showToast(if (IsAttention) "添加关注" else "取消关注")
    }
}
