/*
 * Searches funds by keyword as the user types, pages the results into a list, and keeps a
 * persisted history of opened funds that drops its oldest entry once it passes ten. Every text
 * change goes through handleEditText, which trims the input and calls queryFund as a refresh.
 * Results land in initData, which fills queryFundItemList, the list the adapter was built on, and
 * advances pageIndex so the load-more listener asks for the next page. Taps on results or history
 * entries go through gotoDetail, and only result taps reach AddHistoryFund, which writes the
 * history back to AppPreferences as JSON.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View

import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.JsonUtils
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.PageBean
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.adapter.SearchQueryAdapter
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.MessageDialog
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_wenji_search.*

class WenjiSearchActivity : BaseActivity(), View.OnClickListener {


    // Request modes passed to queryFund and on to initData: refresh clears the list and shows the
    // loading view, load-more appends quietly.
    companion object {
        private const val TYPE_REFRESH = 3
        private const val TYPE_LOAD_MORE = 4
    }

    private lateinit var searchAdapter: SearchQueryAdapter
    private var keyword: String? = null
    private var customAlertDialog: MessageDialog? = null

    // The same list instance is handed to the adapter in initView, so initData changes it in place
    // rather than replacing it.
    private val queryFundItemList by lazy {
        mutableListOf<FundItem>()
    }

    // Filled from AppPreferences by parserHistoryList and appended to by AddHistoryFund.
    private val searchHistoryList by lazy {
        mutableListOf<FundItem>()
    }

    // Next page to request; reset to 1 on each new keyword and raised by initData after a
    // non-empty result.
    private var pageIndex = 1
    private val pageSize = 30
    private var queryDisposable: Disposable? = null


    override fun layout(): Int {
        return R.layout.activity_wenji_search
    }

    override fun onDestroy() {
        // Cancels an in-flight search so its callbacks do not touch views after the screen is
        // gone.
        queryDisposable?.dispose()
        super.onDestroy()
    }

    private fun showTipsDialog() {
        val message = "基金诊断目前仅支持股票型\n债券型 混合型基金\n(新发基金及未满一季度的基金除外)"
        val spannableStringBuilder = SpannableStringBuilder(message)
        spannableStringBuilder.setSpan(ForegroundColorSpan(getCompatColor(R.color.color_333333)), 0, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(15, true), 0, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(getCompatColor(R.color.color_666666)), 22, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(14, true), 22, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        customAlertDialog = MessageDialog(this, null, spannableStringBuilder)
        customAlertDialog!!.setMessage("知道了")
        customAlertDialog!!.setCanceledOnTouchOutside(true)
        customAlertDialog!!.hideCancelButton()

        customAlertDialog!!.setOnConfirmListener {
            customAlertDialog!!.dismiss()
            false
        }
        customAlertDialog!!.show()
    }

    /**
     * 初始化搜索历史数据
     * @return
     */
    private fun parserHistoryList(): List<FundItem>? {
        val cacherJson: String
        // An empty stored value means no history yet, and the method returns null instead of a
        // list.
        if (!TextUtils.isEmpty(AppPreferences.getSearchHistory(""))) {
            cacherJson = AppPreferences.getSearchHistory("[]")
            LogHelper.infoTagged("wx", ">>cacherJson>>$cacherJson")
            try {
                // If the JSON cannot be parsed, the list stays cleared and the empty list is
                // returned.
                searchHistoryList.clear()
                searchHistoryList.addAll(JsonUtils.json2List(cacherJson, FundItem::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else
            return null

        return searchHistoryList
    }


    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable) {
            handleEditText()
        }
    }

    /**
     * 文本输入框逻辑处理
     */
    private fun handleEditText() {
        // Trims characters at or below a space from both ends; for "  ab " the loop stops with st
        // = 2 and end = 3, giving "ab", and an all-space input leaves st past end, giving an empty
        // keyword.
        val text = txtKeyWord.text.toString()
        var st = 0
        var end = text.length - 1
        var start = false
        while (st <= end) {
            val charAt = text[if (!start) st else end]
            val e = charAt <= ' '
            if (!start) {
                if (!e)
                    start = true
                else st++
            } else {
                if (!e)
                    break
                else
                    end--
            }
        }
        keyword = text.subSequence(st, end + 1).toString()


        if (TextUtils.isEmpty(keyword)) {
            delete_btn.visibility = View.GONE
            searchLayout.visibility = View.GONE
        } else {
            delete_btn.visibility = View.VISIBLE
            // A new keyword always restarts paging from page 1 in refresh mode.
            pageIndex = 1
            queryFund(keyword, 1, pageSize, TYPE_REFRESH)
            searchLayout.visibility = View.VISIBLE
        }
    }

    override fun initView() {
        setStatusBarLightMode(true)
        btn_cancel.setOnClickListener(this)
        delete_btn.setOnClickListener(this)

        txtKeyWord.addTextChangedListener(textWatcher)
        // Result taps pass false so gotoDetail records the fund in history.
        searchAdapter = object : SearchQueryAdapter(this, queryFundItemList) {
            override fun onItemClick(position: Int, fundItem: FundItem) {
                gotoDetail(false, fundItem)
            }
        }
        // Load-more reuses the current keyword and pageIndex, which initData has already advanced
        // past the last page received.
        searchList.setOnLoadMoreListener { queryFund(keyword, pageIndex, pageSize, TYPE_LOAD_MORE) }
        searchList.setRefreshable(false)
        searchList.setAdapter(searchAdapter)
        //搜索历史查询 并解析
        laySearchHistory.setData(parserHistoryList(), null, true)
        // History taps pass true so an entry already in history is not added again.
        laySearchHistory.setOnHistoryItemClickLisener { item -> gotoDetail(true, item) }
        txtKeyWord.setOnKeyListener { view, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_ENTER) Utils.hideSoftKeyboard(this)
            // Returning false leaves the key event to the default handling after the keyboard is
            // hidden.
            false
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_cancel -> finish()
            R.id.delete_btn -> {
                // Clearing the text fires the watcher, so handleEditText hides the delete button
                // and the result area.
                txtKeyWord.setText("")
            }
        }
    }

    // A null item only shows a toast; otherwise eligibility from IsCanInWenji decides between
    // opening WenjiCheckingActivity and showing the tips dialog.
    private fun gotoDetail(isHistory: Boolean, item: FundItem?) {
        if (item == null) {
            ToastUtil.showToast(this, "数据为空")
            return
        }
        if (item.IsCanInWenji()) {


            if (!isHistory) {
                AddHistoryFund(item)
            }

            val intent = Intent(this, WenjiCheckingActivity::class.java)
            // The fund is passed as a Serializable extra under the key "CheckingFund".
            intent.putExtra("CheckingFund", item as java.io.Serializable)
            startActivity(intent)

        } else {
            showTipsDialog()

        }

    }

    /**
     * 查询基金
     *
     * @param pageIndex
     * @param type
     */
    private fun queryFund(key: String?, pageIndex: Int, pageSize: Int, type: Int) {
        // Disposing the previous request means only the latest keyword's results reach initData,
        // so fast typing cannot show stale pages.
        queryDisposable?.dispose()
        queryDisposable = FundApi.ApiService.queryFundList(key, pageIndex, pageSize)
            .doOnSubscribe {
                // Only refresh hides the list behind the loading view; load-more keeps the current
                // rows visible.
                if (type == TYPE_REFRESH) {
                    loadingViewSearch.showLoading()
                    searchList.visibility = View.GONE
                }
            }
            .doFinally {
                if (type == TYPE_REFRESH) {
                    loadingViewSearch.hideLoading()
                }
            }
            .subscribe({ it -> initData(it, type) }, { it ->
                ToastUtil.showToast(this, it.message)
            })
    }

    private fun initData(
        it: PageBean<FundItem>,
        type: Int
    ) {
        // Refresh replaces the rows, while load-more appends to them; null entries in the page are
        // dropped.
        if (type == TYPE_REFRESH) {
            queryFundItemList.clear()
        }

        it.items?.run {
            queryFundItemList.addAll(this.filterNotNull())
        }

        if (queryFundItemList.isNotEmpty()) {
            searchList.visibility = View.VISIBLE
            tv_unSearchTxt.visibility = View.GONE
            // hasNext from the page decides whether the list keeps offering load-more.
            searchList.setHasMore(it.hasNext)
            searchAdapter.setKeyword(keyword)
            searchList.setAdapter(searchAdapter)
            // With page 1 loaded pageIndex becomes 2, which the next load-more requests.
            pageIndex += 1
        } else {
            tv_unSearchTxt.visibility = View.VISIBLE
            // The span runs from just after the first quote to the last quote, so only the keyword
            // is colored; for keyword "abc" it covers exactly those three characters.
            val str = "抱歉，未找到与\"$keyword\"相关的基金产品"
            val sp = SpannableStringBuilder(str)
            sp.setSpan(
                ForegroundColorSpan(getCompatColor(R.color.color_cca25d)),
                str.indexOf("\"") + 1,
                str.lastIndexOf("\""),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            tv_unSearchTxt.text = sp
        }

    }


    /**
     * 添加基金到搜索历史
     *
     * @param fundSearch
     */
    private fun AddHistoryFund(fundSearch: FundItem?) {
        // Duplicates are detected with contains, so FundItem equality decides whether a fund is
        // already recorded.
        if (searchHistoryList.size > 0) {
            if (!searchHistoryList.contains(fundSearch))
                fundSearch?.run { searchHistoryList.add(this) }
            // Only one entry is removed, the oldest at index 0; a list of ten that gains an
            // eleventh goes back to ten.
            if (searchHistoryList.size > 10) {
                searchHistoryList.removeAt(0)
            }
        } else {
            fundSearch?.run { searchHistoryList.add(this) }
        }
        // The whole list is written back after every call, even when nothing was added.
        AppPreferences.setSearchHistory(JsonUtils.toJson(searchHistoryList))
    }


}
