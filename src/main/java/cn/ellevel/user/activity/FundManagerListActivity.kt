/*
 * Shows a paged list of fund managers that the user can sort by one of four categories, ascending
 * or descending, with pull-to-refresh and scroll-triggered loading of further pages. The four
 * header clicks and the checkbox helpers set category and sortOrder, and every load goes through
 * requestKnowPersonListData, which fetches a 10-item page. A request id chooses the loading
 * indicator to show and whether the page replaces or extends the adapter list. The fields hasMore,
 * currentIndex and canLoadMore carry paging state between responses. initView must run before any
 * request, because every adapter access uses !!.
 */
package cn.ellevel.user.activity

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.FundDirectorInfoDTO
import cn.ellevel.user.entity.PageBean
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.adapter.FundManagerListAdatper
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.ManagerIntroductionsFragment
import cn.ellevel.user.widget.ActionBar
import cn.ellevel.user.widget.LoadingView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class FundManagerListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener {

    /**
     * Created on the first action-bar click and reused for later clicks.
     */
    private var managerIntroductions: ManagerIntroductionsFragment? = null

    /**
     * Initial or sort-change load; only this id shows and hides the full-screen LoadingView.
     */
    private val REQUEST_ID_FUND_MANAGER = 100 // 首次加载
    /**
     * Page fetched from the scroll listener; its completion reopens canLoadMore.
     */
    private val REQUEST_ID_FUND_MANAGER_LOAD_MORE = 101 // 加载更多
    /**
     * Pull-to-refresh load; only this id stops the swipe spinner.
     */
    private val REQUEST_ID_FUND_MANAGER_REFRESH = 102 // 刷新列表

    /**
     * desc:降序
     */
    private val DESC = "desc"

    /**
     * asc:升序
     */
    private val ASC = "asc"
    /**
     * Assigned in initView; all later uses assume it is non-null.
     */
    private var adapter: FundManagerListAdatper? = null
    /**
     * Copied from the last page's hasNext and checked before any load-more request.
     */
    private var hasMore: Boolean = false

    /**
     * 页码
     */
    private var currentIndex: Int = 1

    /**
     * category:
    01（默认）：综合评分
    02：从业年限
    03：累计收益
    04：年化收益
     */
    private var category: String = "01"

    /**
     * desc
     asc
     */
    private var sortOrder: String = DESC

    /**
     * Kept separate from hasMore so a page already in flight blocks a second scroll request.
     */
    private var canLoadMore: Boolean = true

    /**
     * Holds every request, so onDestroy cancels any pending callbacks that would touch views.
     */
    private val disposables = CompositeDisposable()

    /**
     * Only the latest load-more request, so a sort change can cancel it without touching other
     * requests.
     */
    private var loadMoreDisposable: Disposable? = null

    /**
     * Supplies the layout that holds every view id looked up in this class.
     */
    override fun layout(): Int {
        return R.layout.activity_fund_manager_list
    }

    override fun initView() {

        findViewById<LinearLayout>(R.id.comprehensive_scoring).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.working_years).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.maximum_profitability).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.maximum_annual_use).setOnClickListener(this)

        // Spinner start and end offsets in pixels, so it drops from above the top edge.
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setProgressViewOffset(false, -80, 200)
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setColorSchemeResources(R.color.color_cca25d)
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener(this)

        findViewById<RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager

        adapter = FundManagerListAdatper()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerview)
            .addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore() {
                    // canLoadMore is the gate against duplicate page requests: it starts true, is
                    // cleared here before the request and is set back to true by the request's
                    // callbacks. hasMore stays false until a first page reports hasNext.
                    if (hasMore && canLoadMore) {
                        canLoadMore = false

                        // Jumps to the last adapter position before the next page is fetched.
                        findViewById<RecyclerView>(R.id.recyclerview).scrollToPosition(adapter!!.itemCount - 1)
                        requestKnowPersonListData(
                            REQUEST_ID_FUND_MANAGER_LOAD_MORE,
                            currentIndex,
                            sortOrder,
                            category
                        )
                    }
                }
            })

        // getItem is typed nullable, so a missing item sends a null managerCode to the detail
        // page.
        adapter!!.setOnItemClickListener { _, _, position ->
            val item: FundDirectorInfoDTO? = adapter!!.getItem(position)
            PageRouter.toFundManagerDetailPage(this@FundManagerListActivity, item?.managerCode)
        }

        findViewById<ActionBar>(R.id.action_bar)
            .setOnClickActionListener {
                if (managerIntroductions == null) {
                    managerIntroductions = ManagerIntroductionsFragment.newInstance()
                }
                // fm is force-unwrapped, so it must be set before the action bar is tapped.
                managerIntroductions!!.show(fm!!, "login")
            }

        // No checkbox is toggled here, so the first load uses category "01" and DESC while the
        // boxes keep their layout state.
        hasBeenSelectedID = R.id.comprehensive_scoring
        requestKnowPersonListData(REQUEST_ID_FUND_MANAGER, 1, sortOrder, category)
    }

    /**
     * 当前选中的排序项 id
     */
    private var hasBeenSelectedID: Int = 0

    /**
     * After the sort state is updated, every header click restarts paging from page 1 with the new
     * category and order.
     */
    override fun onClick(v: View) {
        // A click that Utils.isFastClick() flags is dropped entirely, with no state change and no
        // request.
        if (Utils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.comprehensive_scoring -> {
                // Tapping the active header only flips the direction; category stays the same.
                if (hasBeenSelectedID == R.id.comprehensive_scoring) {
                    toggleSortBoxes(findViewById<CheckBox>(R.id.check_box1), findViewById<CheckBox>(R.id.check_box5))
                } else {
                    // Sets ASC so the toggle in applySort, which finds the new header's boxes
                    // unchecked, checks the second box and lands on DESC.
                    sortOrder = ASC
                    applySort(R.id.comprehensive_scoring)
                }
            }

            R.id.working_years -> {
                if (hasBeenSelectedID == R.id.working_years) {
                    toggleSortBoxes(findViewById<CheckBox>(R.id.check_box2), findViewById<CheckBox>(R.id.check_box6))
                } else {
                    sortOrder = ASC
                    applySort(R.id.working_years)
                }
            }

            R.id.maximum_profitability -> {
                if (hasBeenSelectedID == R.id.maximum_profitability) {
                    toggleSortBoxes(findViewById<CheckBox>(R.id.check_box3), findViewById<CheckBox>(R.id.check_box7))
                } else {
                    sortOrder = ASC
                    applySort(R.id.maximum_profitability)
                }
            }

            R.id.maximum_annual_use -> {
                if (hasBeenSelectedID == R.id.maximum_annual_use) {
                    toggleSortBoxes(findViewById<CheckBox>(R.id.check_box4), findViewById<CheckBox>(R.id.check_box8))
                } else {
                    sortOrder = ASC
                    applySort(R.id.maximum_annual_use)
                }
            }
        }
        // Cancels any pending next-page request so an old-sort page cannot be added to the new
        // list; doFinally still reopens canLoadMore.
        loadMoreDisposable?.dispose()
        currentIndex = 1
        requestKnowPersonListData(REQUEST_ID_FUND_MANAGER, 1, sortOrder, category)
    }

    /**
     * Reloads page 1 with the current sort, using the refresh id so the swipe spinner is cleared
     * rather than the LoadingView.
     */
    override fun onRefresh() {
        currentIndex = 1
        requestKnowPersonListData(REQUEST_ID_FUND_MANAGER_REFRESH, 1, sortOrder, category)
    }

    /**
     * Moves the selection highlight to another header and sets its category code, for example
     * working_years gives "02".
     */
    private fun applySort(id: Int) {
        // Must run before hasBeenSelectedID is updated at the end, since it greys out the
        // previously selected header.
        resetSortStyle(hasBeenSelectedID)
        when (id) {
            R.id.comprehensive_scoring -> {
                category = "01"
                toggleSortBoxes(findViewById<CheckBox>(R.id.check_box1), findViewById<CheckBox>(R.id.check_box5))
                findViewById<TextView>(R.id.txt_comprehensive_scoring).setTextColor(
                    this@FundManagerListActivity.getCompatColor(R.color.color_cca25d)
                )
            }

            R.id.working_years -> {
                category = "02"
                toggleSortBoxes(findViewById<CheckBox>(R.id.check_box2), findViewById<CheckBox>(R.id.check_box6))
                findViewById<TextView>(R.id.txt_working_years).setTextColor(
                    this@FundManagerListActivity.getCompatColor(R.color.color_cca25d)
                )
            }

            R.id.maximum_profitability -> {
                category = "03"
                toggleSortBoxes(findViewById<CheckBox>(R.id.check_box3), findViewById<CheckBox>(R.id.check_box7))
                findViewById<TextView>(R.id.txt_maximum_profitability).setTextColor(
                    this@FundManagerListActivity.getCompatColor(R.color.color_cca25d)
                )
            }

            R.id.maximum_annual_use -> {
                category = "04"
                toggleSortBoxes(findViewById<CheckBox>(R.id.check_box4), findViewById<CheckBox>(R.id.check_box8))
                findViewById<TextView>(R.id.txt_maximum_annual_use).setTextColor(
                    this@FundManagerListActivity.getCompatColor(R.color.color_cca25d)
                )
            }
        }
        hasBeenSelectedID = id
    }

    /**
     * The first box stands for ascending and the second for descending, and at most one of them
     * stays checked. Example: first box checked becomes second box checked with DESC.
     */
    private fun toggleSortBoxes(check1: CheckBox, check2: CheckBox) {
        if (check1.isChecked) {
            check2.isChecked = true
            check1.isChecked = false
            sortOrder = DESC
        } else if (check2.isChecked) {
            check1.isChecked = true
            check2.isChecked = false
            sortOrder = ASC
        } else {
            // Neither box is checked, so the current order picks the result. sortOrder only ever
            // holds DESC or ASC, so one branch always runs.
            if (DESC == sortOrder) {
                check1.isChecked = true
                sortOrder = ASC
            } else if (ASC == sortOrder) {
                check2.isChecked = true
                sortOrder = DESC
            }

        }
    }

    /**
     * Unchecks both boxes of the given header and greys its label; an id that matches no header,
     * such as the initial 0, changes nothing.
     */
    private fun resetSortStyle(id: Int) {
        when (id) {
            R.id.comprehensive_scoring -> {
                findViewById<CheckBox>(R.id.check_box1).isChecked = false
                findViewById<CheckBox>(R.id.check_box5).isChecked = false
                findViewById<TextView>(R.id.txt_comprehensive_scoring).setTextColor(this@FundManagerListActivity.getCompatColor(R.color.color_666666))
            }

            R.id.working_years -> {
                findViewById<CheckBox>(R.id.check_box2).isChecked = false
                findViewById<CheckBox>(R.id.check_box6).isChecked = false
                findViewById<TextView>(R.id.txt_working_years).setTextColor(this@FundManagerListActivity.getCompatColor(R.color.color_666666))
            }

            R.id.maximum_profitability -> {
                findViewById<CheckBox>(R.id.check_box3).isChecked = false
                findViewById<CheckBox>(R.id.check_box7).isChecked = false
                findViewById<TextView>(R.id.txt_maximum_profitability).setTextColor(this@FundManagerListActivity.getCompatColor(R.color.color_666666))
            }

            R.id.maximum_annual_use -> {
                findViewById<CheckBox>(R.id.check_box4).isChecked = false
                findViewById<CheckBox>(R.id.check_box8).isChecked = false
                findViewById<TextView>(R.id.txt_maximum_annual_use).setTextColor(this@FundManagerListActivity.getCompatColor(R.color.color_666666))
            }
        }
    }

    /**
     * Clears the adapter's list and fills it with this page, used when a response is the first
     * page.
     */
    private fun replaceItems(items: List<FundDirectorInfoDTO>) {
        adapter!!.list.clear()
        adapter!!.appendToList(items)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * flag is the sort order and currentIndex is the page to fetch; that parameter shadows the
     * field, which is written only as this.currentIndex.
     */
    fun requestKnowPersonListData(
        requestId: Int,
        currentIndex: Int,
        flag: String?,
        category: String?
    ) {
        // Page number goes as a string, with a fixed page size of "10".
        val disposable = FundApi.getKnowPersonList("" + currentIndex, "10", flag, category)
            .doOnSubscribe(Consumer<Disposable> {
                if (requestId == REQUEST_ID_FUND_MANAGER) {

                    findViewById<LoadingView>(R.id.loadingView)?.showLoading()
                }
            })
            .doFinally(Action {
                // doFinally also runs after an error or a dispose, so the load-more gate and the
                // indicators are reset even when no page arrives.
                if (requestId == REQUEST_ID_FUND_MANAGER_LOAD_MORE) {
                    canLoadMore = true
                }
                if (requestId == REQUEST_ID_FUND_MANAGER) {
                    findViewById<LoadingView>(R.id.loadingView)?.hideLoading()
                }
                // The spinner is stopped one second later, not at once.
                if (requestId == REQUEST_ID_FUND_MANAGER_REFRESH) {
                    findViewById<SwipeRefreshLayout>(R.id.swipe_container)
                        .postDelayed({
                            findViewById<SwipeRefreshLayout>(R.id.swipe_container).setRefreshing(false)
                        }, 1000)
                }
            })
            .subscribe(Consumer<PageBean<FundDirectorInfoDTO>> { pageBean ->
                when (requestId) {
                    REQUEST_ID_FUND_MANAGER_LOAD_MORE -> {
                        // Reopened on success as well as in doFinally, so the next scroll can
                        // request as soon as the page is shown.
                        canLoadMore = true
                        // A null items list returns without touching hasMore, currentIndex or the
                        // adapter. canLoadMore has already been reopened, so scrolling can retry.
                        if (pageBean.items == null) {
                            return@Consumer
                        }
                        hasMore = pageBean.hasNext
                        adapter!!.setHasMoreDataAndFooter(pageBean.hasNext, true)

                        // A reported page below 2 replaces the list, so a page-1 response never
                        // stacks on stale rows. Page 2 or later is appended.
                        if (pageBean.currentIndex < 2) {
                            replaceItems(pageBean.items!!)
                        } else {
                            adapter!!.appendToList(pageBean.items)
                            adapter!!.notifyDataSetChanged()
                        }

                        // Example: page 1 with hasNext true sets the next page to 2; on the last
                        // page currentIndex stays unchanged and hasMore is false.
                        if (pageBean.hasNext) {
                            this.currentIndex = pageBean.currentIndex + 1
                        }
                    }
                    // Same handling as load-more, except canLoadMore is left alone.
                    REQUEST_ID_FUND_MANAGER, REQUEST_ID_FUND_MANAGER_REFRESH -> {

                        // A null items list leaves the current list, hasMore and the page index as
                        // they were.
                        if (pageBean.items == null) {
                            return@Consumer
                        }
                        hasMore = pageBean.hasNext
                        adapter!!.setHasMoreDataAndFooter(pageBean.hasNext, true)

                        if (pageBean.currentIndex < 2) {
                            replaceItems(pageBean.items!!)
                        } else {
                            adapter!!.appendToList(pageBean.items)
                            adapter!!.notifyDataSetChanged()
                        }

                        if (pageBean.hasNext) {
                            this.currentIndex = pageBean.currentIndex + 1
                        }
                    }
                }
            }, getCommonErrorConsumer())
        // Added to the shared set so onDestroy cancels it, whatever its id.
        disposables.add(disposable)
        if (requestId == REQUEST_ID_FUND_MANAGER_LOAD_MORE) {
            loadMoreDisposable = disposable
        }
    }

    /**
     * Disposes every request before the base teardown, so no response reaches views after
     * destruction.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
