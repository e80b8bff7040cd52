/*
 * Shows a fund's basic information as read-only text. newInstance stores a FundDetailBaseInfoDTO
 * in the arguments under "baseinfo", and the fundDetailBaseInfoDTO property reads it back from
 * there. initView hides the keyboard and then calls upData, which copies the fields into the views
 * of the layout that layout() names.
 */
package cn.ellevel.user.module.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.FundDetailBaseInfoDTO
import cn.ellevel.user.module.common.Utils
import kotlinx.android.synthetic.main.fragment_fundinformation.*

class FundInformationFragment : BaseFragment(), View.OnClickListener {
    // Computed on every read rather than cached; it yields null when there are no arguments or no
    // "baseinfo" entry.
    private val fundDetailBaseInfoDTO: FundDetailBaseInfoDTO? get() = arguments?.getSerializable("baseinfo") as FundDetailBaseInfoDTO?
    var lay_fundInfo: RelativeLayout? = null

    // Must run only after the view exists, because before then the synthetic view properties are
    // null and every !! here would throw.
    private fun upData() {
        tv_totleName!!.text = fundDetailBaseInfoDTO!!.fundName

        val fundNameAbbr = fundDetailBaseInfoDTO!!.fundNameAbbr
        // When StringUtil.isEmpty holds, the "--" placeholder is shown instead of a blank field.
        if (StringUtil.isEmpty(fundNameAbbr)) {
            tv_simpleName!!.text = "--"
        } else {
            tv_simpleName!!.text = fundNameAbbr
        }

        val fundCode = fundDetailBaseInfoDTO!!.fundCode
        if (StringUtil.isEmpty(fundCode)) {
            tv_fundCode!!.text = "--"
        } else {
            tv_fundCode!!.text = fundCode
        }

        val fundTypeName = fundDetailBaseInfoDTO!!.fundTypeName
        if (StringUtil.isEmpty(fundTypeName)) {
            tv_fundType!!.text = "--"
        } else {
            tv_fundType!!.text = fundTypeName
        }
        tv_fundRisk!!.text = Utils.getRiskLevelTxt(fundDetailBaseInfoDTO!!.fundRiskLevel)

        // These fields are shown as they are, with no "--" placeholder for empty values.
        tv_upDate!!.text = fundDetailBaseInfoDTO!!.establishmentDate
        tv_openDate!!.text = fundDetailBaseInfoDTO!!.ipoStartDate
        tv_fundStatus!!.text = fundDetailBaseInfoDTO!!.fundStatusName
        tv_firstSize!!.text = fundDetailBaseInfoDTO!!.fundFirstSize
        tv_newSize!!.text = fundDetailBaseInfoDTO!!.fundNewestSizeWithDate
        tv_newLot!!.text = fundDetailBaseInfoDTO!!.fundNewestVolumeWithDate
        // Starts as the placeholder and is replaced only when customOdiancode is non-empty.
        var custodianbank = "--"
        if (!StringUtil.isEmpty(fundDetailBaseInfoDTO!!.customOdiancode)) {
            custodianbank = fundDetailBaseInfoDTO!!.customOdiancode
        }
        tv_custodianBank!!.text = custodianbank

    }

    override fun initView() {
        hideKeyboard()

        upData()
    }

    override fun onClick(v: View) {

        when (v.id) {

        }

    }


    // Names the layout whose views upData fills.
    override fun layout(): Int {
        return R.layout.fragment_fundinformation
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    companion object {
        /**
         * baseinfo must be non-null, because upData dereferences it with !! and throws otherwise.
         */
        fun newInstance(baseinfo: FundDetailBaseInfoDTO?): FundInformationFragment  {
            var fragment = FundInformationFragment()
            // Kept in the arguments, so a page that the system recreates still has its fund.
            fragment.arguments = Bundle().apply { putSerializable("baseinfo", baseinfo) }
            return fragment
        }
    }
}
