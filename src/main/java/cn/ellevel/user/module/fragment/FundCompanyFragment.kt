/*
 * Shows a fund company's details for one fund code. initView evaluates the `data` property, whose
 * getter starts a FundApi request. The loading view is shown while the request is subscribed and
 * hidden when it ends. On success the result goes into `fundCompanyResultDTO` and `setData` fills
 * the text views and the company table, whose row clicks open the fund detail page. On failure the
 * error message is shown as a toast.
 */
package cn.ellevel.user.module.fragment

import android.os.Bundle
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.FundCompanyResultDTO
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.widget.CompanyTableListLay
import cn.ellevel.user.widget.LoadingView

class FundCompanyFragment : BaseFragment() {
   /**
    * Read from the arguments on every access, so it is null when the fragment was built without
    * newInstance or with a null code.
    */
   private val fundCode: String? get() = arguments?.getString("fundCode")

    private var fundCompanyResultDTO: FundCompanyResultDTO? = null

    companion object {
        private val defaultFlag = 1
        fun newInstance(fundCode:String?): FundCompanyFragment {
            var fragment = FundCompanyFragment()
            // Kept in the arguments, so a page that the system recreates still has its fund.
            fragment.arguments = Bundle().apply { putString("fundCode", fundCode) }
            return fragment
        }
    }


    // 读取时发起基金公司信息请求
    private val data: Unit
        get() {
            FundApi.ApiService.getFundCompany(
                fundCode
            )
                .doOnSubscribe { view?.findViewById<LoadingView>(R.id.loadingView)?.showLoading() }
                .doFinally { view?.findViewById<LoadingView>(R.id.loadingView)?.hideLoading() }
                .subscribe({
                    fundCompanyResultDTO = it
                    setData()
                }, {
                    ToastUtil.showToast(activity, it.message)

                })
        }

    /**
     * 绑定数据
     */
    private fun setData() {
        // Nothing is bound until a response has been stored.
        fundCompanyResultDTO?.let {
            requireView().findViewById<TextView>(R.id.tv_companyName).text = it.fundManagerName
            requireView().findViewById<TextView>(R.id.tv_upDate).text = it.createDate
            // Example: managerSize 500 shows "500元", and managerRanking 3 with managerRankingTotal
            // 120 shows "3/120".
            requireView().findViewById<TextView>(R.id.tv_managementScale).text = "${it.managerSize}元"
            requireView().findViewById<TextView>(R.id.tv_scaleRank).text = "${it.managerRanking}/${it.managerRankingTotal}"
            requireView().findViewById<TextView>(R.id.tv_managerNum).text = "${it.directorNum}位"
            requireView().findViewById<CompanyTableListLay>(R.id.fundTable).setData(it.manageFundList, it.getFieldName())
            // The row click handler is installed only while the fragment has an activity, because
            // that activity is what the router receives.
            activity?.let {
                requireView().findViewById<CompanyTableListLay>(R.id.fundTable).setOnItemClickListener{ dto ->
                    PageRouter.toFundDetail(it, dto?.fundCode, dto?.fundType)
                }
            }
        }
    }

    override fun initView() {
        hideKeyboard()
       // Each evaluation of the property sends a new request and discards the value.
       data
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun layout(): Int {
        return R.layout.fragment_fundcompany
    }

}
