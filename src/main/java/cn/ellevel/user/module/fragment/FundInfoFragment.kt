/*
 * Shows basic fund facts and turns three rows into navigation to detail pages or a fee web page.
 * setData always stores the DTO, and initData binds it only while viewReady is true, so data can
 * arrive before or after the view exists. initView wires the click listeners, sets viewReady and
 * binds any stored data, and onDestroyView clears the flag so later setData calls only store.
 * Click handling reads the same stored DTO, so the two detail rows do nothing until it is set.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.activity.FundShareDetailActivity
import cn.ellevel.user.activity.FundsInformationActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundDetailBaseInfoDTO
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils

/**
 * 基本信息
 */
class FundInfoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Latest DTO from setData. While it is null, initData binds nothing and the detail rows ignore
     * taps.
     */
    private var fundDetailBaseInfo: FundDetailBaseInfoDTO? = null
    /**
     * True only between initView and onDestroyView, the span in which requireView can find the
     * rows.
     */
    private var viewReady: Boolean = false

    private fun initData() {
        if (!viewReady) return

        // Asset scale shows -- when the size is empty. Otherwise it shows the size followed by its
        // date in brackets, so size 12.5 with date D gives 12.5(D).
        fundDetailBaseInfo?.let { fundDetailBaseInfo ->
            requireView().findViewById<TextView>(R.id.tv_assetScale)
                .text = if (StringUtil.isEmpty(fundDetailBaseInfo.fundNewestSize)) "--" else
                    fundDetailBaseInfo.fundNewestSize + "(" + fundDetailBaseInfo.fundNewestSizeDate + ")"
            requireView().findViewById<TextView>(R.id.tv_buildDate)
                .text = fundDetailBaseInfo.establishmentDate
            requireView().findViewById<TextView>(R.id.tv_fundStatus)
                .text = fundDetailBaseInfo.fundStatusName

            // The minimum investment always gets the 元 suffix appended to whatever
            // getMinThrandAllot returns.
            requireView().findViewById<TextView>(R.id.tv_startMoney)
                .text = "${fundDetailBaseInfo.getMinThrandAllot()}元"

            requireView().findViewById<TextView>(R.id.tv_fundManageFee)
                .text = fundDetailBaseInfo.manageRateForFundFile
            requireView().findViewById<TextView>(R.id.tv_fundCustody).text = fundDetailBaseInfo.trusteeRate
            // For types passing isCurrency, this entry is labelled as fund announcements, and
            // onClick routes it the same way.
            if (Utils.isCurrency(fundDetailBaseInfo.fundType)) {
                requireView().findViewById<TextView>(R.id.tv_fundShare).text = "基金公告"
            }
        }
    }

    /**
     * Accepts null, which clears the stored data but leaves already bound text unchanged.
     */
    fun setData(fundDetailBaseInfoDTO: FundDetailBaseInfoDTO?) {
        fundDetailBaseInfo = fundDetailBaseInfoDTO
        initData()
    }


    override fun initView() {
        hideKeyboard()

        // Listeners are attached before viewReady is set and initData runs, so the rows respond as
        // soon as the view is built.
        requireView().findViewById<RelativeLayout>(R.id.lay_fundInfo).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.lay_fundShare).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.lay_rate).setOnClickListener(this)
        viewReady = true
        initData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lay_fundInfo -> {
                // Without data this row does nothing, because the information page receives the
                // DTO as its FundInfo extra.
                if (fundDetailBaseInfo == null) return
                val intent = Intent(activity, FundsInformationActivity::class.java)
                intent.putExtra("FundInfo", fundDetailBaseInfo)
                activity?.startActivity(intent)
            }
            R.id.lay_fundShare -> {
                // Same type check as initData. These types open FundsInformationActivity with
                // FromType 2, and others open the share detail page. Both pages need the fund
                // data, so a tap before setData has delivered it does nothing.
                val info = fundDetailBaseInfo ?: return
                if (Utils.isCurrency(info.fundType)) {
                    val intent = Intent(activity, FundsInformationActivity::class.java)
                    intent.putExtra("FundInfo", fundDetailBaseInfo)
                    intent.putExtra("FromType", 2)
                    startActivity(intent)
                } else {
                    val intent = Intent(activity, FundShareDetailActivity::class.java)
                    intent.putExtra("FundInfo", fundDetailBaseInfo)
                    startActivity(intent)
                }
            }
            R.id.lay_rate -> {
                // Opens the fee page through PageRouter, with the fund code appended as the
                // fundCode query value.
                PageRouter.openPageByUrl(activity,
                    "https://app.fundportal.example/h5/#/fee?fundCode=" + fundDetailBaseInfo?.fundCode,
                    "",
                    0,
                    null
                )
            }

            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, setData only stores the DTO until initView runs again and rebinds it.
        viewReady = false
    }

    override fun layout(): Int {
        return R.layout.fragment_fundfile
    }
}
