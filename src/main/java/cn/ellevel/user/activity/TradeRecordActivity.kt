/*
 * Loads the user's trade records page by page into a RecyclerView, with pull-to-refresh and
 * loading on scroll. The records can be filtered through four single-choice groups shown in a
 * popup. The picks live in the item lists and are copied into dateType, productType, tradeType and
 * status only on confirm or reset, each of which reloads page 1. Cancelling an order runs a
 * confirm dialog, then the password fragment, then undoTrade, and a success also reloads page 1.
 * In wallet mode productType is pinned to "3" and the product group is hidden.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.callback.LoadMoreScrollListener
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.FilterSelctItem
import cn.ellevel.user.entity.TradeRecordInfo
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.module.widget.FilterSelectItemLay
import cn.ellevel.user.module.widget.TradeRecordFilterPopupWindow
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.widget.MessageDialog
import kotlinx.android.synthetic.main.activity_trade_record.*

/**
 * 交易记录：按时间、产品、业务类型、状态筛选订单，可撤销的订单输入交易密码后撤单。
 * 从钱包进入（IsWalletType）时只查钱包的记录。
 */
class TradeRecordActivity : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    // The one list the adapter reads; requestRecords replaces it on page 1 and appends to it on
    // later pages.
    private val records = ArrayList<TradeRecordInfo>()
    private val adapter = RecordAdapter()
    private var isWalletType = false
    private var pageIndex = 1
    // pageIndex moves only when a page arrives. hasNext is cleared before a next-page request, so
    // scrolling cannot start a second one meanwhile, and the reply restores it. After a failure it
    // stays false until page 1 is loaded again.
    private var hasNext = false

    // An empty value asks for every record of that kind.
    private var dateType = ""
    private var productType = ""
    private var tradeType = ""
    private var status = ""

    // Labels pair with request values; for example, picking 近三月 puts "3" into dateType on confirm.
    private val timeItems = filterItems(1, "全部" to "", "近一月" to "1", "近三月" to "3", "近一年" to "12")
    private val productItems = filterItems(2, "全部" to "", "公募基金" to "1", "组合" to "2", "钱包" to "3")
    private val businessItems = filterItems(3, "全部" to "", "认购" to "O", "申购" to "I", "赎回" to "R",
        "转换" to "V", "定投" to "H", "撤单" to "C")
    private val statusItems = filterItems(4, "全部" to "", "处理中" to "1", "成功" to "8", "失败" to "7", "已撤单" to "5")

    private var filterWindow: TradeRecordFilterPopupWindow? = null

    override fun layout(): Int = R.layout.activity_trade_record

    override fun initIntentData(intent: Intent?) {
        isWalletType = intent?.getBooleanExtra("IsWalletType", false) ?: false
        // "3" is the value of 钱包 in productItems; reset and confirm skip productType in this mode,
        // so it never changes.
        if (isWalletType) productType = "3"
    }

    override fun initView() {
        setStatusBarLightMode(true)
        iv_back.setOnClickListener(this)
        tv_filter.setOnClickListener(this)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        recyclerview.addOnScrollListener(object : LoadMoreScrollListener() {
            override fun onLoadMore() {
                if (hasNext) {
                    hasNext = false
                    requestRecords(pageIndex + 1)
                }
            }
        })
        // First load; pull-to-refresh, both filter buttons and a successful cancel all start again
        // from page 1.
        requestRecords(1)
    }

    override fun onRefresh() {
        requestRecords(1)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.tv_filter -> showFilter()
            R.id.tv_reset -> {
                // Each group returns to its 全部 item, the one filterItems marks IsTotle.
                listOf(timeItems, productItems, businessItems, statusItems).forEach { group ->
                    group.forEach { it.IsSelect = it.IsTotle }
                }
                dateType = ""
                tradeType = ""
                status = ""
                if (!isWalletType) productType = ""
                filterWindow?.dismiss()
                requestRecords(1)
            }
            R.id.tv_confirm -> {
                // Only here do the popup's picks reach the request fields. A popup closed any
                // other way keeps the picks in the lists but leaves the fields unchanged.
                dateType = selectedValue(timeItems) { it.timeValue }
                if (!isWalletType) productType = selectedValue(productItems) { it.productStyleValue }
                tradeType = selectedValue(businessItems) { it.businessStyleValue }
                status = selectedValue(statusItems) { it.currentStyleValue }
                filterWindow?.dismiss()
                requestRecords(1)
            }
        }
    }

    private fun requestRecords(page: Int) {
        FundApi.queryTransactionSummary(page, PAGE_SIZE, tradeType, dateType, productType, status)
            .doOnSubscribe { swipe_container.isRefreshing = true }
            .doFinally { swipe_container.isRefreshing = false }
            .subscribe({ data ->
                pageIndex = page
                hasNext = data.hasNext
                // Example: page 1 with 20 rows clears the list, and page 2 with 20 more appends
                // them for 40 rows. A null items list adds nothing.
                if (page == 1) records.clear()
                data.items?.let { records.addAll(it) }
                adapter.notifyDataSetChanged()
                tv_empty.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
            }, getCommonErrorConsumer())
    }

    private fun showFilter() {
        // The window is built, bound and stored once, then reused. Its height is two thirds of the
        // screen, e.g. 1280 px on a 1920 px display.
        val window = filterWindow ?: TradeRecordFilterPopupWindow(
            this, R.layout.popup_trade_record_filter, true, true,
            resources.displayMetrics.heightPixels * 2 / 3, true
        ).also { window ->
            bindFilter(window, R.id.filter_time, timeItems)
            bindFilter(window, R.id.filter_product, productItems)
            bindFilter(window, R.id.filter_business, businessItems)
            bindFilter(window, R.id.filter_status, statusItems)
            if (isWalletType) {
                window.findViewById(R.id.filter_product).visibility = View.GONE
                window.findViewById(R.id.tv_filter_product).visibility = View.GONE
            }
            window.setClickListener(R.id.tv_reset, this)
            window.setClickListener(R.id.tv_confirm, this)
            filterWindow = window
        }
        // Every show hands each group layout its list again, passing 1 to 4 in the same order
        // filterItems numbers the groups.
        listOf(R.id.filter_time to timeItems, R.id.filter_product to productItems,
            R.id.filter_business to businessItems, R.id.filter_status to statusItems).forEachIndexed { i, (id, items) ->
            (window.findViewById(id) as FilterSelectItemLay).setData(items, i + 1)
        }
        window.showAtLocation(swipe_container, Gravity.TOP, 0, 0)
    }

    // Selecting marks only the item identical to the clicked one, so each group holds one pick.
    // The listener keeps its list, so binding once serves every later show.
    private fun bindFilter(window: TradeRecordFilterPopupWindow, id: Int, items: List<FilterSelctItem>) {
        (window.findViewById(id) as FilterSelectItemLay).setOnReservingListener(object : FilterSelectItemLay.OnReservingListener {
            override fun onReserving2(item: FilterSelctItem?) {
                items.forEach { it.IsSelect = it === item }
            }
        })
    }

    private fun cancelOrder(record: TradeRecordInfo) {
        MessageDialog(this, "撤单", record.getDialogStr()).apply {
            setOnConfirmListener {
                inputPassword(record)
                false
            }
        }.show()
    }

    private fun inputPassword(record: TradeRecordInfo) {
        // A null password is sent as an empty string; the request still goes out.
        PayInputPasswordFragment.newInstance("撤单", record.fundNameAbbr) { password ->
            undoTrade(record, password ?: "")
        }.show(supportFragmentManager, null)
    }

    private fun undoTrade(record: TradeRecordInfo, password: String) {
        FundApi.undoTrade(record.orderNo ?: "", password)
            .subscribe({
                ToastUtil.showToast("撤单成功")
                // The list is fetched again from page 1 after a successful cancel.
                requestRecords(1)
            }, {
                // Only the API code -10004 opens tipsDialog; any other failure, or an error that
                // is not an ApiException, becomes a toast.
                if ((it as? ApiException)?.apiCode == "-10004") tipsDialog(record, it.message) else ToastUtil.showToast(it.message)
            })
    }

    /** A wrong trade password, offered again or recovered, as on the other trade screens. */
    private fun tipsDialog(record: TradeRecordInfo, message: String?) {
        MessageDialog(this, null, message).apply {
            setMessage("重新输入")
            setCancelText("忘记密码")
            setCanceledOnTouchOutside(false)
            setOnConfirmListener {
                inputPassword(record)
                false
            }
            setOnCancelListener {
                startActivity(Intent(this@TradeRecordActivity, FindBackTraPassActivity::class.java))
                false
            }
        }.show()
    }

    // Inner so it can read records and call cancelOrder directly.
    private inner class RecordAdapter : RecyclerView.Adapter<RecordHolder>() {
        override fun getItemCount(): Int = records.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordHolder =
            RecordHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trade_record, parent, false))

        override fun onBindViewHolder(holder: RecordHolder, position: Int) {
            val record = records[position]
            holder.name.text = record.fundNameAbbr
            holder.type.text = record.tradeFlagName
            holder.amount.text = record.applicationAmountStr
            holder.state.text = record.currentStateName
            holder.state.setTextColor(record.getcurrentStateColor(this@TradeRecordActivity))
            holder.time.text = record.processTime
            holder.cancel.visibility = if (record.IsCancel()) View.VISIBLE else View.GONE
            // The listener is set on every bind, so a recycled holder always cancels the record it
            // now shows.
            holder.cancel.setOnClickListener { cancelOrder(record) }
        }
    }

    // Looks its views up once per holder instead of on every bind.
    private class RecordHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_record_name)
        val type: TextView = view.findViewById(R.id.tv_record_type)
        val amount: TextView = view.findViewById(R.id.tv_record_amount)
        val state: TextView = view.findViewById(R.id.tv_record_state)
        val time: TextView = view.findViewById(R.id.tv_record_time)
        val cancel: TextView = view.findViewById(R.id.tv_record_cancel)
    }

    companion object {
        private const val PAGE_SIZE = 20

        /** Builds one filter group; the first pair is "全部" and starts selected. */
        private fun filterItems(type: Int, vararg pairs: Pair<String, String>): List<FilterSelctItem> =
            pairs.mapIndexed { i, (name, value) ->
                FilterSelctItem().apply {
                    // type picks which name and value fields are filled; 4 and any other number
                    // fall into else.
                    when (type) {
                        1 -> { time = name; timeValue = value }
                        2 -> { productStyle = name; productStyleValue = value }
                        3 -> { businessStyle = name; businessStyleValue = value }
                        else -> { currentStyle = name; currentStyleValue = value }
                    }
                    // IsTotle tags the 全部 item so that reset can select it again.
                    IsTotle = i == 0
                    IsSelect = i == 0
                }
            }

        /**
         * No selected item or a null value gives "", which asks for all; for example, 成功 picked in
         * statusItems gives "8".
         */
        private fun selectedValue(items: List<FilterSelctItem>, value: (FilterSelctItem) -> String?): String =
            items.firstOrNull { it.IsSelect }?.let(value) ?: ""
    }
}
