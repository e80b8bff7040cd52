/*
 * Drives two lists on one screen: recyclerview holds the hot content and the history, and
 * searchList holds the keyword results. search() switches between them on each text change. The
 * hot view is rebuilt by showHot() from three inputs that arrive separately: two network replies
 * and the stored history. Opening a fund from either list saves it to that history and refreshes
 * the hot view.
 */
package cn.ellevel.user.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.JsonUtils
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.SearchHotTag
import cn.ellevel.user.module.adapter.FundsSearchHotListAdapter
import cn.ellevel.user.module.adapter.SearchQueryAdapter
import cn.ellevel.user.module.common.PageRouter
import kotlinx.android.synthetic.main.activity_search.*

/**
 * 基金搜索: with no keyword it shows the search history, the hot tags and the hot funds; typing a
 * name or code lists the matching funds. An opened fund goes to the end of the history, which the Wenji search
 * shares and which the history header shows newest first.
 */
class SearchActivity : BaseActivity() {

    private val hotAdapter by lazy { FundsSearchHotListAdapter(this) }
    private val results = mutableListOf<FundItem>()
    private lateinit var resultAdapter: SearchQueryAdapter
    // hotFunds and hotTags stay null until their replies land. showHot runs after each reply and
    // once at start, so the view fills in whatever order the two calls finish.
    private var hotFunds: List<FundItem>? = null
    private var hotTags: List<SearchHotTag>? = null

    override fun layout(): Int = R.layout.activity_search

    override fun initView() {
        setStatusBarLightMode(true)
        btn_cancel.setOnClickListener { finish() }
        delete_btn.setOnClickListener { txtKeyWord.setText("") }

        hotAdapter.setHasMoreDataAndFooter(false, false)
        // getItem may give null; openFund returns early for it, so nothing is saved or opened.
        hotAdapter.setOnItemClickListener { _, _, position -> openFund(hotAdapter.getItem(position)) }
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = hotAdapter

        resultAdapter = object : SearchQueryAdapter(this, results) {
            override fun onItemClick(position: Int, fundItem: FundItem) = openFund(fundItem)
        }
        searchList.adapter = resultAdapter

        txtKeyWord.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit searches, including the setText("") from delete_btn, which takes the
            // screen back to the hot view.
            override fun afterTextChanged(s: Editable?) = search(s.toString().trim())
        })

        FundApi.ApiService.getHotFundList("3").subscribe({
            hotFunds = it
            showHot()
        }, { ToastUtil.showToast(this, it.message) })
        // Unlike the hot funds call above, a failure here shows nothing and leaves hotTags null.
        FundApi.ApiService.queryHotLabels().subscribe({
            hotTags = it
            showHot()
        }, { })
        showHot()
        search("")
    }

    private fun showHot() {
        hotAdapter.updateItems(hotFunds, readHistory(), hotTags)
    }

    private fun search(keyword: String) {
        val searching = keyword.isNotEmpty()
        delete_btn.visibility = if (searching) View.VISIBLE else View.GONE
        recyclerview.visibility = if (searching) View.GONE else View.VISIBLE
        searchList.visibility = if (searching) View.VISIBLE else View.GONE
        // The no-result text is hidden on each call and is shown again only by an empty reply for
        // the current keyword.
        tv_unSearchTxt.visibility = View.GONE
        if (!searching) return
        // Only page 1 with 30 rows is asked for; nothing here loads further pages.
        FundApi.ApiService.queryFundList(keyword, 1, 30)
            .doOnSubscribe { loadingView.showLoading() }
            .doFinally { loadingView.hideLoading() }
            .subscribe({
                // A reply for an older keyword is dropped.
                if (keyword != txtKeyWord.text.toString().trim()) return@subscribe
                results.clear()
                it.items?.let { items -> results.addAll(items.filterNotNull()) }
                // The keyword that produced these rows is handed to the adapter together with
                // them.
                resultAdapter.setKeyword(keyword)
                resultAdapter.notifyDataSetChanged()
                if (results.isEmpty()) {
                    tv_unSearchTxt.text = "抱歉，未找到与\"$keyword\"相关的基金产品"
                    tv_unSearchTxt.visibility = View.VISIBLE
                }
            }, { ToastUtil.showToast(this, it.message) })
    }

    private fun openFund(item: FundItem?) {
        if (item == null) return
        saveHistory(item)
        PageRouter.toFundDetail(this, item.fundCode, item.fundType)
    }

    // Reads the stored JSON, passing "[]" as the fallback; any exception while parsing yields an
    // empty history instead.
    private fun readHistory(): List<FundItem> = try {
        JsonUtils.json2List(AppPreferences.getSearchHistory("[]"), FundItem::class.java)
    } catch (e: Exception) {
        emptyList()
    }

    /** Keeps the ten funds opened last, each once, oldest first. */
    private fun saveHistory(item: FundItem) {
        // Example: history A,B,C and opening B gives A,C,B. With eleven entries after the add,
        // takeLast(10) drops the oldest.
        val history = readHistory().filter { it.fundCode != item.fundCode }.toMutableList()
        history.add(item)
        AppPreferences.setSearchHistory(JsonUtils.toJson(history.takeLast(10)))
        showHot()
    }
}
