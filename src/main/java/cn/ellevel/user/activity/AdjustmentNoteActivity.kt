/*
 * Shows the adjustment history for the plan code passed in the "PlanCode" extra, as one list with
 * no paging. initView sets up the RecyclerView and adapter and then starts a single fetch through
 * FundApi.fetchFundHis. The loading view is shown on subscribe and hidden when the request ends. A
 * non-empty result is appended to the adapter, and an error shows a toast. The subscription is
 * kept in a field so onDestroy can dispose it.
 */
package cn.ellevel.user.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.FundGroupAdjustHis
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.AdjustmentNoteAdapter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import kotlinx.android.synthetic.main.activity_adjustment_note.*

class AdjustmentNoteActivity : BaseActivity() {

    private var planCode: String? = null
    private var adapter: AdjustmentNoteAdapter? = null
    private var fundGroupAdjustHisList: List<FundGroupAdjustHis?>? = null
    private var fundHisDisposable: Disposable? = null


    override fun layout() = R.layout.activity_adjustment_note

    override fun initIntentData(intent: Intent?) {
        // This may be null, but getFundHis asserts it is non-null, so starting without the extra
        // makes getFundHis throw.
        planCode = intent?.getStringExtra("PlanCode")
    }


    override fun initView() {
        setStatusBarLightMode(true)
        recyclerview!!.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerview!!.layoutManager = linearLayoutManager
        adapter = AdjustmentNoteAdapter(this, recyclerview)
        // The list is filled by one request, so neither the load-more state nor the footer is
        // shown.
        adapter!!.setHasMoreDataAndFooter(false,false)
        recyclerview!!.adapter = adapter
        getFundHis()
    }


    private fun getFundHis() {
        fundHisDisposable = FundApi.fetchFundHis(planCode!!)
                .doOnSubscribe {
                    loadingView?.showLoading()
                }
                .doFinally(Action {
                    // doFinally runs after success, error or dispose, so the loading view is
                    // hidden in each case.
                    loadingView?.hideLoading()
                })
                .subscribe({
                    fundGroupAdjustHisList = it
                    // A null or empty result leaves the adapter untouched. appendToList adds to
                    // existing rows, which is why only one fetch is made.
                    if (!fundGroupAdjustHisList.isNullOrEmpty()) {
                        adapter!!.appendToList(it)
                        adapter!!.notifyDataSetChanged()
                    }
                }, {
                    ToastUtil.showToast(this@AdjustmentNoteActivity, it.message)
                })
    }

    override fun onDestroy() {
        // Disposing first stops a pending result from touching the adapter or views after the
        // activity is destroyed.
        fundHisDisposable?.dispose()
        super.onDestroy()
    }


}
