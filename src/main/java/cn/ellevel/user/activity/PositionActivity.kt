/*
 * Shows a screen of fund positions: a header plus a list fetched from FundApi, with
 * pull-to-refresh and a tap on a row to open that fund's detail page. initView sets up the swipe
 * container and the recycler view, creates the adapter and then makes the first request in loading
 * mode. onRefresh repeats the request in refresh mode. Each response replaces the adapter's header
 * and rows. Every request subscription is kept in one CompositeDisposable, which onDestroy clears.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.PositionInfoBean
import cn.ellevel.user.entity.PositionListInfo
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.PositionAdatper
import cn.ellevel.user.network.error.ApiException
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_position.*

class PositionActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    // TYPE_LOADING shows the loading view before the request and hides it afterwards. TYPE_REFRESH
    // only stops the swipe spinner when the request ends. Any other value does neither.
    companion object {
        const val TYPE_LOADING = 1
        const val TYPE_REFRESH = 2
    }

    private var adapter: PositionAdatper? = null
    private var info: PositionInfoBean? = null

    private val pageSource: String? = null

    // Holds every request subscription so that onDestroy can dispose of them together.
    private val disposables = CompositeDisposable()

    // The adapter must already exist, because both callbacks use adapter!!. That is why initView
    // creates it before making the first request.
    private fun requestPositionData(type: Int) {
        //根据TYPE来判断是否需要加载动画、刷新
        disposables.add(FundApi.ApiService.getPositionInfo()
                .doOnSubscribe{
                    if (type ==TYPE_LOADING){
                        loadingView?.showLoading()
                    }
                }
                .doFinally{
                    // doFinally runs after success, error or disposal, so the loading view or
                    // swipe spinner is cleared in each case.
                    if (type ==TYPE_LOADING){
                       // 加载完毕隐藏加载动画和刷新动画
                        loadingView?.hideLoading()
                    } else if(type == TYPE_REFRESH) {
                        swipe_container.isRefreshing = false
                    }
                }
                .subscribe({
                    info = it
                    // The header is set before the list check, so it updates even when the list
                    // comes back empty.
                    adapter!!.setHeadData(info)
                    val data = info?.gMAssetSumList
                    // A null or empty list shows the empty state and returns before the clear, so
                    // the existing rows are not removed here.
                    if (data == null || data.isEmpty()) {
                        adapter!!.showNullData()
                        return@subscribe
                    }
                    // Clearing before appending replaces the rows, so a refresh does not add
                    // duplicates.
                    adapter!!.list.clear()
                    adapter!!.appendToList(data!!)
                    adapter!!.notifyDataSetChanged()
                }) {
                    // An ApiException with code "-10001" is shown as the empty state. Other errors
                    // show their message as a toast, and errors with an empty message show
                    // nothing.
                    if (it is ApiException &&
                            it.apiCode == "-10001") {
                        adapter!!.showNullData()
                    }else if(!StringUtil.isEmpty(it.message)){
                        ToastUtil.showToast(this, it.message)
                    }
                })
    }

    override fun initView() {
        setStatusBarLightMode(false)
        // The two numbers are the spinner's start and end offsets for the pull gesture.
        swipe_container.setProgressViewOffset(false, -80, 200)
        swipe_container.setColorSchemeResources(R.color.color_cca25d)
        swipe_container.setOnRefreshListener(this)

        recyclerview.setHasFixedSize(true)
        recyclerview.setLayoutManager(LinearLayoutManager(this) as RecyclerView.LayoutManager?)

        adapter = PositionAdatper(this)
        adapter!!.setHasMoreDataAndFooter(false, false)

        iv_back.setOnClickListener(this)

        adapter!!.setOnItemClickListener { parent, view, position ->
            val item = adapter!!.getItem(position)

            //点击条目，进入资产详情
            val intent = Intent(this, FundAssDetailActivity::class.java)

            // A null item still opens the detail page, but without the fundCode extra.
            if(item != null){
                intent.putExtra("fundCode", item.fundCode)
            }

            startActivity(intent)
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
        }


        recyclerview.setAdapter(adapter)

        //请求持仓数据
        requestPositionData(TYPE_LOADING)

    }

    override fun onClick(v: View) {
        if (v.id === R.id.iv_back) {
            finish()
            return
        }
    }


    override fun layout(): Int {
        return R.layout.activity_position
    }


    // The back key closes this screen and is consumed; other keys keep their default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    //下拉刷新listener

    override fun onRefresh() {
        //下拉刷新数据
        requestPositionData(TYPE_REFRESH)
    }

    // Disposing pending requests first stops their callbacks from reaching views after the
    // activity is destroyed.
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

}
