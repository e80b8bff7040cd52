/*
 * Shows a paged ranking of funds for one category and lets the user pick a profit period and sort
 * direction through five filter bars. Each tap, pull-to-refresh, scroll to the end and the first
 * time the page becomes visible ends in requestListData, which calls FundApi and fills the adapter
 * from the response. The period lives in profitType and the direction in sortOrder. applyFilter,
 * selectFilter and setSortCheckBoxes keep those two fields in step with the highlighted bar and
 * its pair of checkboxes. The first response picks which bar is highlighted, through showItems.
 */
package cn.ellevel.user.module.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.ListCategory
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.RoseListAdatper
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_rose_list.*

class FundProfitListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    // Read from the arguments on every access; the code below unwraps it with !!, so the fragment
    // needs a non-null category, as newInstance stores.
    private val category: ListCategory? get() = arguments?.getSerializable("category") as ListCategory?
    private var sortOrder = "desc"
    private val sortDesc = "desc"
    private val sortAsc = "asc"

    // Set only in showItems; until then, each time the page becomes visible it requests the first
    // page again.
    private var dataLoaded: Boolean = false
    // Id of the highlighted filter bar; 0 before any selection, so resetFilter matches no branch.
    private var selectedFilterId: Int = 0

    private var adapter: RoseListAdatper? = null

    // Page that the next load-more asks for; reset to 1 before a load or refresh and moved forward
    // from each response that has a next page.
    private var pageIndex = 1
    private var profitType: String = "D1"
    // Mirrors hasNext of the last response that carried items.
    private var hasMore = false
    private var canLoadMore: Boolean = true//防止导致重复加载
    private val disposables = CompositeDisposable()

    companion object {
        // Tell requestListData which indicator to drive: the loading view, the swipe spinner or
        // the load-more guard.
        private var FLAG_LOAD = 100
        private var FLAG_REFRESH = 101
        private var FLAG_MORE = 102

        @JvmStatic
        fun newInstance(category: ListCategory?): FundProfitListFragment {
            val fragment = FundProfitListFragment()
            // Kept in the arguments, so a page that the system recreates still has its category.
            fragment.arguments = Bundle().apply { putSerializable("category", category) }
            return fragment
        }
    }

    override fun layout(): Int {
        return R.layout.fragment_rose_list
    }

    override fun initView() {
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        recyclerview.setHasFixedSize(true)
        recyclerview.layoutManager = LinearLayoutManager(context)
        adapter = RoseListAdatper()
        // The clicked row is cast to FundItem; a missing fund code is passed on as an empty
        // string.
        adapter!!.setOnItemClickListener { _, data, _ ->
            data?.let {
                activity?.let {
                    val item = data as FundItem
                    PageRouter.toFundDetail(it, item.fundCode ?: "", item.fundType)
                }
            }
        }
        recyclerview.adapter = adapter

        ll_filter_bar1.setOnClickListener(this)
        ll_filter_bar2.setOnClickListener(this)
        ll_filter_bar3.setOnClickListener(this)
        ll_filter_bar4.setOnClickListener(this)
        ll_filter_bar5.setOnClickListener(this)

        //加载更多
        recyclerview.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                // canLoadMore stays false until the request's doFinally, so repeated scroll
                // callbacks start at most one page request at a time.
                if (hasMore && canLoadMore) {
                    canLoadMore = false
                    recyclerview.scrollToPosition(adapter!!.itemCount - 1)
                    requestListData(FLAG_MORE, pageIndex, sortOrder, profitType)
                }
            }
        })

        // Fund type "2" has its own set of periods, so the five bars get different labels and, in
        // applyFilter, different profitType codes.
        if (category!!.fundType == "2") {
            txt_filter1.text = "7日"
            txt_filter2.text = "14日"
            txt_filter3.text = "月"
            txt_filter4.text = "季"
            txt_filter5.text = "年"

        } else {
            txt_filter1.text = "日"
            txt_filter2.text = "月"
            txt_filter3.text = "季"
            txt_filter4.text = "年"
            txt_filter5.text = "今年"

        }

        // Matches the period of the first bar for each fund type.
        profitType = if (category!!.fundType == "2") {
            "D7"
        } else {
            "D1"
        }
    }

    override fun onClick(v: View) {

        if (Utils.isFastDoubleClick()) {
            return
        }

        // Updates profitType and sortOrder before the reload, so the request uses the new choice
        // from page 1.
        applyFilter(v.id)

        pageIndex = 1
        requestListData(FLAG_LOAD, pageIndex, sortOrder, profitType)
    }

    override fun onRefresh() {
        pageIndex = 1
        requestListData(FLAG_REFRESH, pageIndex, sortOrder, profitType)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !dataLoaded) {
            pageIndex = 1
            // No profit type is sent here, and showItems then highlights the bar that matches the
            // profitType of the first returned item.
            requestListData(FLAG_LOAD, pageIndex, sortOrder, null)
        }
    }

    // Maps a bar to its period code for the current fund type. Tapping the highlighted bar again
    // only flips its sort. Tapping another bar sets sortOrder to asc before selectFilter, and
    // setSortCheckBoxes then turns it into desc. Example: the first tap on bar 2 checks check_box6
    // and sends desc.
    private fun applyFilter(id: Int) {
        when (id) {
            R.id.ll_filter_bar1 -> {
                if (category!!.fundType == "2") {
                    profitType = "D7"
                } else {
                    profitType = "D1"
                }
                if (selectedFilterId == id) {//重复点击
                    setSortCheckBoxes(check_box1, check_box5)
                } else {
                    sortOrder = sortAsc
                    selectFilter(R.id.ll_filter_bar1)
                }
            }
            R.id.ll_filter_bar2 -> {
                if (category!!.fundType == "2") {
                    profitType = "D14"
                } else {
                    profitType = "D30"
                }
                if (selectedFilterId == id) {
                    setSortCheckBoxes(check_box2, check_box6)
                } else {
                    sortOrder = sortAsc
                    selectFilter(R.id.ll_filter_bar2)
                }
            }
            R.id.ll_filter_bar3 -> {
                if (category!!.fundType == "2") {
                    profitType = "D30"
                } else {
                    profitType = "D90"
                }
                if (selectedFilterId == id) {
                    setSortCheckBoxes(check_box3, check_box7)
                } else {
                    sortOrder = sortAsc
                    selectFilter(R.id.ll_filter_bar3)
                }
            }
            R.id.ll_filter_bar4 -> {
                if (category!!.fundType == "2") {
                    profitType = "D90"
                } else {
                    profitType = "D365"
                }
                if (selectedFilterId == id) {
                    setSortCheckBoxes(check_box4, check_box8)
                } else {
                    sortOrder = sortAsc
                    selectFilter(R.id.ll_filter_bar4)
                }
            }
            R.id.ll_filter_bar5 -> {
                if (category!!.fundType == "2") {
                    profitType = "D365"
                } else {
                    profitType = "DYEAR"
                }
                if (selectedFilterId == id) {
                    setSortCheckBoxes(check_box9, check_box10)
                } else {
                    sortOrder = sortAsc
                    selectFilter(R.id.ll_filter_bar5)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun requestListData(flag: Int, pageIndex: Int, sortOrder: String?, profitType: String?) {
        var categoryParam: String? = null
        // A fund type of "-1" sends no category parameter.
        if (category!!.fundType != "-1") {
            categoryParam = category!!.fundType
        }
        // Pages hold 10 items.
        disposables.add(FundApi.getFundRankList(categoryParam, sortOrder, profitType, pageIndex, 10)
            .doOnSubscribe {
                if (flag == FLAG_LOAD) {
                    loadingView?.showLoading()
                }
            }
            .doFinally {
                // doFinally runs after both success and error, so a failed page still turns
                // load-more back on and stops the spinner.
                if (flag == FLAG_LOAD) {
                    loadingView?.hideLoading()
                }
                if (flag == FLAG_REFRESH) {
                    // Safe calls, because the view may be gone once the response arrives.
                    swipe_container?.postDelayed({
                        swipe_container?.isRefreshing = false
                    }, 1000L)
                }
                if (flag == FLAG_MORE) {
                    canLoadMore = true
                }
            }
            .subscribe({ bean ->
                if (bean.items != null) {
                    // A response without items changes nothing, and hasMore keeps its old value.
                    hasMore = bean.hasNext
                    adapter!!.setHasMoreDataAndFooter(bean.hasNext, true)
                    // A currentIndex below 2 is treated as the first page, which replaces the
                    // list; later pages are appended.
                    if (bean.currentIndex < 2) {
                        showItems(bean.items!!.toList())
                    } else {
                        adapter!!.appendToList(bean.items)//后面增量刷新
                        adapter!!.notifyDataSetChanged()
                    }
                    if (bean.hasNext) {
                        // The parameter shadows the field, so the qualified name is needed.
                        // Example: currentIndex 3 with hasNext makes the next load-more ask for
                        // page 4.
                        this@FundProfitListFragment.pageIndex = bean.currentIndex + 1
                    }
                }
            }, getCommonErrorConsumer()))
    }

    //首次加载时按返回的收益类型选中对应的筛选项
    private fun showItems(items: List<FundItem>) {
        // Only the first item's profitType is checked. applyFilter here changes the highlight and
        // sortOrder but does not send a new request.
        val item = items.firstOrNull()
        if (!dataLoaded && item != null) {
            // These mappings must match the profitType values in applyFilter and the labels set in
            // initView.
            if (category!!.fundType == "2") {
                when (item.profitType) {
                    "D7" -> applyFilter(R.id.ll_filter_bar1)
                    "D14" -> applyFilter(R.id.ll_filter_bar2)
                    "D30" -> applyFilter(R.id.ll_filter_bar3)
                    "D90" -> applyFilter(R.id.ll_filter_bar4)
                    "D365" -> applyFilter(R.id.ll_filter_bar5)
                }
            } else {
                when (item.profitType) {
                    "D1" -> applyFilter(R.id.ll_filter_bar1)
                    "D30" -> applyFilter(R.id.ll_filter_bar2)
                    "D90" -> applyFilter(R.id.ll_filter_bar3)
                    "D365" -> applyFilter(R.id.ll_filter_bar4)
                    "DYEAR" -> applyFilter(R.id.ll_filter_bar5)
                }
            }
        }

        // Replaces the adapter contents entirely.
        dataLoaded = true
        adapter!!.clear()
        adapter!!.appendToList(items)
        adapter!!.notifyDataSetChanged()
    }

    // Cycles the sort of one bar. If the first box is checked, the second becomes checked and the
    // sort turns desc. If the second box is checked, the first becomes checked and the sort turns
    // asc. If neither is checked, the box and sort opposite to the current sortOrder are chosen.
    private fun setSortCheckBoxes(checkbox: CheckBox, checkbox2: CheckBox) {
        if (checkbox.isChecked) {
            checkbox2.isChecked = true
            checkbox.isChecked = false
            sortOrder = sortDesc
        } else {
            if (checkbox2.isChecked) {
                checkbox.isChecked = true
                checkbox2.isChecked = false
                sortOrder = sortAsc
            } else {
                //首次点击,第二次点击
                if (sortDesc == sortOrder) {
                    checkbox.isChecked = true
                    sortOrder = sortAsc
                } else if (sortAsc == sortOrder) {
                    checkbox2.isChecked = true
                    sortOrder = sortDesc
                }
            }
        }
    }

    // Clears the previous bar's checkboxes and colour first, so at most one bar is highlighted.
    // The new bar's sort is then set through setSortCheckBoxes, using the sortOrder set by the
    // caller.
    private fun selectFilter(id: Int) {
        resetFilter(selectedFilterId)
        when (id) {
            R.id.ll_filter_bar1 -> {
                setSortCheckBoxes(check_box1, check_box5)
                txt_filter1.setTextColor(getCompatColor(R.color.color_cca25d))
            }
            R.id.ll_filter_bar2 -> {
                setSortCheckBoxes(check_box2, check_box6)
                txt_filter2.setTextColor(getCompatColor(R.color.color_cca25d))
            }
            R.id.ll_filter_bar3 -> {
                setSortCheckBoxes(check_box3, check_box7)
                txt_filter3.setTextColor(getCompatColor(R.color.color_cca25d))
            }
            R.id.ll_filter_bar4 -> {
                setSortCheckBoxes(check_box4, check_box8)
                txt_filter4.setTextColor(getCompatColor(R.color.color_cca25d))
            }
            R.id.ll_filter_bar5 -> {
                setSortCheckBoxes(check_box9, check_box10)
                txt_filter5.setTextColor(getCompatColor(R.color.color_cca25d))
            }
        }
        selectedFilterId = id
    }

    // Unchecks both sort boxes of the given bar and restores its grey text; an unknown id changes
    // nothing.
    private fun resetFilter(id: Int) {
        when (id) {
            R.id.ll_filter_bar1 -> {
                check_box1.isChecked = false
                check_box5.isChecked = false
                txt_filter1.setTextColor(getCompatColor(R.color.color_666666))
            }
            R.id.ll_filter_bar2 -> {
                check_box2.isChecked = false
                check_box6.isChecked = false
                txt_filter2.setTextColor(getCompatColor(R.color.color_666666))
            }
            R.id.ll_filter_bar3 -> {
                check_box3.isChecked = false
                check_box7.isChecked = false
                txt_filter3.setTextColor(getCompatColor(R.color.color_666666))
            }
            R.id.ll_filter_bar4 -> {
                check_box4.isChecked = false
                check_box8.isChecked = false
                txt_filter4.setTextColor(getCompatColor(R.color.color_666666))
            }
            R.id.ll_filter_bar5 -> {
                check_box9.isChecked = false
                check_box10.isChecked = false
                txt_filter5.setTextColor(getCompatColor(R.color.color_666666))
            }
        }
    }

    override fun onDestroyView() {
        // clear disposes pending requests so their callbacks do not touch destroyed views, and it
        // keeps the composite usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }
}
