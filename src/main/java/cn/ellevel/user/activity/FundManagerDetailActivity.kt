/*
 * Shows a fund manager's profile, loaded once by a network request keyed by the manager code taken
 * from the intent. initView starts the request through FundApi, and a loading view is shown while
 * it runs. On success the result is stored in fundManagerDetail and setData copies it into the
 * views, including a colored score, performance figures with their own colors, a photo and a
 * clickable list of the manager's funds. On failure the error message is shown as a toast. The
 * request's Disposable is kept so that onDestroy can dispose it.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundInfoDTO
import cn.ellevel.user.entity.FundManagerDetail
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.load
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.widget.ManageFundsListLay
import cn.ellevel.user.widget.LoadingView
import cn.ellevel.user.widget.RoundImageView
import io.reactivex.disposables.Disposable

class FundManagerDetailActivity : BaseActivity() {

    companion object {
        const val EXTRA_MANAGER_CODE = "managerCode"
    }

    /**
     * Required: getFundManagerDetail asserts it is non-null, so starting this screen without the
     * managerCode extra throws as soon as the view is built.
     */
    private var managerCode: String? = null
    private var fundManagerDetail: FundManagerDetail? = null
    /**
     * Handle of the single detail request, kept only so onDestroy can dispose it.
     */
    private var detailRequest: Disposable? = null
    override fun initIntentData(intent: Intent?) {
        managerCode = intent?.getStringExtra(EXTRA_MANAGER_CODE)
    }

    override fun initView() {
        setStatusBarLightMode(true)
        getFundManagerDetail()
    }

    override fun layout(): Int {
        return R.layout.activity_funds_managerdetail
    }

    private fun getFundManagerDetail() {
        // Loading is shown on subscribe and hidden in doFinally, which runs after success, after
        // error and on dispose; a success stores the result before rendering it, so setData always
        // reads the latest response.
        detailRequest = FundApi.queryFundManagerDetail(managerCode!!).doOnSubscribe {
            findViewById<LoadingView>(R.id.loadingView)?.showLoading()
        }.doFinally {
            findViewById<LoadingView>(R.id.loadingView)?.hideLoading()
        }.subscribe({
            fundManagerDetail = it
            setData()
        }, {
            ToastUtil.showToast(this@FundManagerDetailActivity, it.message)
        })
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops a late response from updating views of a
        // destroyed activity.
        detailRequest?.dispose()
        super.onDestroy()
    }

    private fun setData() {
        fundManagerDetail?.let { managerDetail ->
            findViewById<TextView>(R.id.tv_managerName).text = managerDetail.managerName
            var score = "综合评分："
            // A missing dtPoint is shown as "--", so the colored part is never empty.
            score += if (StringUtil.isEmpty(managerDetail.dtPoint)) "--" else managerDetail.dtPoint
            var spannableString = SpannableStringBuilder(score)
            // Colors from offset 4 to the end of the string, covering the appended score; for
            // example, with dtPoint "85" the string has 7 characters and the span runs from 4 to
            // 7.
            spannableString.setSpan(ForegroundColorSpan(getCompatColor(R.color.color_cca25d)), 4, score.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.tv_managerScore).text = spannableString
            findViewById<TextView>(R.id.tv_jobTime).text = managerDetail.experiencetime
            findViewById<TextView>(R.id.tv_nowScale).text = managerDetail.assetScale
            // The text and color of each figure come from paired getters on FundManagerDetail, and
            // the color is resolved against this activity.
            findViewById<TextView>(R.id.tv_jobReport).text = managerDetail.getAverageReport()
            findViewById<TextView>(R.id.tv_jobReport).setTextColor(managerDetail.getAverageReportColor(this))
            findViewById<TextView>(R.id.tv_profit).text = managerDetail.getMaxProfit()
            findViewById<TextView>(R.id.tv_profit).setTextColor(managerDetail.getMaxProfitColor(this))
            findViewById<TextView>(R.id.tv_return).text = managerDetail.getMaxRetract()
            findViewById<TextView>(R.id.tv_return).setTextColor(managerDetail.getMaxRetractColor(this))
            findViewById<RoundImageView>(R.id.img_photo).load(managerDetail.img, R.drawable.me_log, R.drawable.me_log)
            // A null or empty fundList leaves the fund list layout untouched and attaches no click
            // listener.
            managerDetail.fundList?.let { list ->
                if (list.isNotEmpty()) {
                    findViewById<ManageFundsListLay>(R.id.fundsLay).setData(list)
                    findViewById<ManageFundsListLay>(R.id.fundsLay).setOnItemClickListener(object : ManageFundsListLay.OnItemClickListener {
                        override fun onItemClick(item: FundInfoDTO?) {
                            // Opens the tapped fund's detail page; a null item passes a null code
                            // and a null type.
                            PageRouter.toFundDetail(this@FundManagerDetailActivity, item?.fundCode, item?.fundType)
                        }
                    })
                }
            }
            findViewById<TextView>(R.id.tv_abstract).text = managerDetail.dtComment
        }
    }
}
