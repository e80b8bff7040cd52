/*
 * Shows the basic-information tab of a private fund detail page, filling labeled rows from a
 * PrivateFundDetailInfo and letting four section headers collapse and expand. Data may arrive
 * through updateData before or after the view is built. Both updateData and initView call
 * initData, which draws only when the data is present and isinited is true, so whichever call
 * comes second fills the screen. onDestroyView clears the flag so that later updates stop touching
 * the view. Headers swap between a cached right arrow and a cached arrow rotated 90 degrees to
 * show their state.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.activity.FundShareDetailActivity
import cn.ellevel.user.activity.FundsInformationActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.entity.PrivateFundDetailInfo
import cn.ellevel.user.extend.getCompatDrawable
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils

/**
 * 私募详情 基本信息
 */
class PrivateFundInfoFragment : BaseFragment(), View.OnClickListener {


    //初始化数据之前确保视图已经初始化完成，赋值fundDetailBaseInfoDTO
    //可能会出现赋值在前数据没有展示出来
    private var isinited: Boolean = false

    /**
     * Set only by updateData; while it is null, initData does nothing and the click branches that
     * use !! would throw.
     */
    private var fundDetailBaseInfoDTO: PrivateFundDetailInfo? = null

    /**
     * Built lazily by getRightArrow and reused by every collapsed header.
     */
    private var rightArrow: Drawable? = null
    /**
     * Built lazily by getBottomArrow and reused by every expanded header.
     */
    private var bottomArrow: Drawable? = null

    /**
     * 初始化数据
     */
    private fun initData() {
        // takeIf skips the whole block until initView has run, because requireView throws when the
        // fragment has no view.
        fundDetailBaseInfoDTO?.takeIf { isinited }?.apply {
            // Picks a logo by substring match on the organisation name; with no match or a null
            // name the id is 0, and setImageResource(0) clears the image.
            val iconRes = if (this.manageOrganizationName?.contains("首建阳光") == true) {
                R.drawable.icon_shoujian
            } else if (this.manageOrganizationName?.contains("燕园") == true) {
                R.drawable.icon_yanyuan
            } else {
                0
            }
            requireView().findViewById<ImageView>(R.id.manager_icon).setImageResource(iconRes)
            requireView().findViewById<TextView>(R.id.manager_name).text =
                this.manageOrganizationName
            // The listener reads the field when the row is clicked, not when it is bound, so a
            // later updateData changes the URL it opens.
            requireView().findViewById<RelativeLayout>(R.id.manager_item).setOnClickListener {
                PageRouter.openPageByUrl(
                    activity,
                    fundDetailBaseInfoDTO!!.manageOrganizationUrl,
                    type = 2, callback = null
                )
            }

            // Each setContentTxt call writes the value into its row, or hides the row's container
            // when the value is null or empty.
            setContentTxt(
                this.productName, requireView().findViewById(R.id.tv_totleName),
                requireView().findViewById(R.id.totleName_container)
            )
            setContentTxt(
                this.fundCode, requireView().findViewById(R.id.tv_fundCode),
                requireView().findViewById(R.id.fundCode_container)
            )
            setContentTxt(
                this.trusteeBank, requireView().findViewById(R.id.tv_fundTrusteeship),
                requireView().findViewById(R.id.fundTrusteeship_container)
            )
            setContentTxt(
                this.fundType,
                requireView().findViewById(R.id.tv_fundForm),
                requireView().findViewById(R.id.fundForm_container)
            )
            //投资规模
            val investSize = if (TextUtils.isEmpty(this.investmentSum)) {
                ""
            } else {
                (this.investmentSum.toString()) + "万元人民币"
            }
            // An empty investmentSum gives "" so the row is hidden rather than showing the unit
            // alone; a value of 500 is shown as "500" followed by the unit text.
            setContentTxt(
                investSize, requireView().findViewById(R.id.tv_fundScale),
                requireView().findViewById(R.id.fundScale_container)
            )

            //收益分配
            setContentTxt(
                this.incomeDistribution,
                requireView().findViewById(R.id.tv_incomeDistribution),
                requireView().findViewById(R.id.incomeDistribution_container)
            )

            //交易规则
            setContentTxt(
                this.tradeRules,
                requireView().findViewById(R.id.tv_trading_rules),
                requireView().findViewById(R.id.trading_rules_container)
            )

            //管理费
            setContentTxt(
                this.manageFee, requireView().findViewById(R.id.tv_managementFee),
                requireView().findViewById(R.id.managementFee_container)
            )
            //托管费
            setContentTxt(
                this.trusteeFee, requireView().findViewById(R.id.tv_trusteeFee),
                requireView().findViewById(R.id.trusteeFee_container)
            )

            //1:低风险 2:中低风险 3:中风险 4:中高风险 5 高风险
            var fundRiskStr: String? = null
            // Any level outside 1 to 5, including null, leaves fundRiskStr null, and setContentTxt
            // then hides the risk row.
            when (this.riskLevel) {
                1 -> fundRiskStr = "低风险"
                2 -> fundRiskStr = "中低风险"
                3 -> fundRiskStr = "中风险"
                4 -> fundRiskStr = "中高风险"
                5 -> fundRiskStr = "高风险"
            }
            setContentTxt(
                fundRiskStr, requireView().findViewById(R.id.tv_fundRisk),
                requireView().findViewById(R.id.fundRisk_container)
            )


            // These three texts are written only when non-empty, so an empty value leaves the text
            // that was already there from the layout or an earlier update; their sections are
            // never hidden here.
            if (!TextUtils.isEmpty(this.investField)) {
                val txt_investment_orientation =
                    requireView().findViewById(R.id.investment_orientation) as TextView
                txt_investment_orientation.text = this.investField
            }
            if (!TextUtils.isEmpty(this.distributionRemark)) {
                val txt = requireView().findViewById(R.id.income_distribution) as TextView
                txt.text = this.distributionRemark
            }
            if (!TextUtils.isEmpty(this.riskControl)) {
                val txt = requireView().findViewById(R.id.risk_control_measures) as TextView
                txt.text = this.riskControl
            }
        }
    }

    /**
     * Decodes arrow_small once and rotates it by 270 - 180 = 90 degrees, so the right-pointing
     * arrow image is reused as the expanded marker.
     */
    private fun getBottomArrow(): Drawable? {
        if (bottomArrow == null) {
            val bitmap = BitmapFactory.decodeResource(
                this.resources,
                R.drawable.arrow_small
            )
            val rotated = adjustPhotoRotation(
                bitmap,
                270 - 180
            )
            // If the rotation ran out of memory, rotated is null, and the drawable is built from
            // that null bitmap.
            bottomArrow = BitmapDrawable(this.resources, rotated)
        }
        return bottomArrow
    }

    /**
     * Uses the same resource unrotated; caching avoids decoding the bitmap again on every toggle.
     */
    private fun getRightArrow(): Drawable? {
        if (rightArrow == null) {
            val bitmap = BitmapFactory.decodeResource(
                this.resources,
                R.drawable.arrow_small
            )
            rightArrow = BitmapDrawable(this.resources, bitmap)
        }
        return rightArrow
    }

    override fun initView() {

        hideKeyboard()

        requireView().findViewById<TextView>(R.id.baseInfo).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.investment_orientation_txt)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.income_distribution_txt).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.risk_control_measures_txt)
            .setOnClickListener(this)
        // The flag must be set before the initData call below, so that data stored earlier by
        // updateData is drawn now.
        isinited = true
        // Starting state: the base-info section is expanded and the other three are collapsed.
        extensionToggle(requireView().findViewById(R.id.baseInfo), requireView().findViewById(R.id.base_info_container), true)
        extensionToggle(requireView().findViewById(R.id.investment_orientation_txt), requireView().findViewById(R.id.investment_orientation), false)
        extensionToggle(requireView().findViewById(R.id.income_distribution_txt), requireView().findViewById(R.id.income_distribution), false)
        extensionToggle(requireView().findViewById(R.id.risk_control_measures_txt), requireView().findViewById(R.id.risk_control_measures), false)
        initData()
    }

    /**
     * For each header, isToggle is "container is currently GONE", so a click expands a collapsed
     * section and collapses an expanded one.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.baseInfo ->
                extensionToggle(requireView().findViewById(R.id.baseInfo), requireView().findViewById(R.id.base_info_container),  requireView().findViewById<LinearLayout>(R.id.base_info_container).visibility == View.GONE
            )
            R.id.investment_orientation_txt ->
                extensionToggle(
                    requireView().findViewById(R.id.investment_orientation_txt),
                    requireView().findViewById(R.id.investment_orientation),
                    requireView().findViewById<TextView>(R.id.investment_orientation).visibility == View.GONE
                )
            R.id.income_distribution_txt ->
                extensionToggle(
                    requireView().findViewById(R.id.income_distribution_txt),
                    requireView().findViewById(R.id.income_distribution),
                    requireView().findViewById<TextView>(R.id.income_distribution).visibility == View.GONE
                )
            R.id.risk_control_measures_txt ->
                extensionToggle(
                    requireView().findViewById(R.id.risk_control_measures_txt),
                    requireView().findViewById(R.id.risk_control_measures),
                    requireView().findViewById<TextView>(R.id.risk_control_measures).visibility == View.GONE
                )
            // Passes the whole detail object as the "FundInfo" extra, which compiles only because
            // PrivateFundDetailInfo is Parcelable or Serializable.
            R.id.baoluGongchou -> {
                val intent = Intent(activity, FundsInformationActivity::class.java)
                intent.putExtra("FundInfo", fundDetailBaseInfoDTO)
                activity?.startActivity(intent)
            }
            // The fee page address is built by appending fundCode; the !! throws if no data has
            // been set yet.
            R.id.ll_guanliFee -> {
                val url =
                    "https://app.wealth.example/h5/#/fee?fundCode=" + fundDetailBaseInfoDTO!!.fundCode
                PageRouter.openPageByUrl(activity, url, callback = null)
            }
            // Utils.isCurrency chooses the target screen: when true, FundsInformationActivity is
            // opened with FromType 2, otherwise FundShareDetailActivity is opened with the same
            // FundInfo extra.
            R.id.ll_trade -> if (Utils.isCurrency(fundDetailBaseInfoDTO!!.fundType)) {
                val intent = Intent(activity, FundsInformationActivity::class.java)
                intent.putExtra("FundInfo", fundDetailBaseInfoDTO)
                intent.putExtra("FromType", 2)
                startActivity(intent)
            } else {
                val intent = Intent(activity, FundShareDetailActivity::class.java)
                intent.putExtra("FundInfo", fundDetailBaseInfoDTO)
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    override fun layout(): Int {
        return R.layout.fragment_private_fund_info
    }

    /**
     * Stores the data and draws it at once if the view exists; otherwise initView draws it later.
     * Passing null keeps the current views as they are, because initData skips null data.
     */
    fun updateData(fundDetailBaseInfo: PrivateFundDetailInfo?) {
        this.fundDetailBaseInfoDTO = fundDetailBaseInfo
        initData()
    }

    /**
     * 设置内容文字，内容为空时隐藏容器
     */
    private fun setContentTxt(contentTxt: String?, textView: TextView?, container: ViewGroup?) {
        // TextUtils.isEmpty treats null and "" alike. Both views are dereferenced with !!, so a
        // missing id in the layout throws.
        if (!TextUtils.isEmpty(contentTxt)) {
            container!!.visibility = View.VISIBLE
            textView!!.text = contentTxt
        } else {
            container!!.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Cleared before the view is torn down, so an updateData arriving afterwards only stores
        // the data and does not call requireView.
        isinited = false
        super.onDestroyView()
    }

    /**
     * 展开时显示向下箭头和内容，收起时显示向右箭头并隐藏内容
     */
    private fun extensionToggle(btn: TextView?, container: View?, isToggle: Boolean) {
        // The left line icon is the same in both states; only the right arrow and the container's
        // visibility change. ShijiApplication.instance must already be set, or the !! throws.
        if (isToggle) {
            btn!!.setCompoundDrawablesWithIntrinsicBounds(
                ShijiApplication.instance!!.getCompatDrawable(R.drawable.icon_cca25d_line),
                null,
                getBottomArrow(),
                null
            )
            container!!.visibility = View.VISIBLE
        } else {
            btn!!.setCompoundDrawablesWithIntrinsicBounds(
                ShijiApplication.instance!!.getCompatDrawable(R.drawable.icon_cca25d_line),
                null,
                getRightArrow(),
                null
            )
            container!!.visibility = View.GONE
        }
    }

    /**
     * Rotates about the bitmap's centre and filters the result. A 90-degree turn swaps the sides,
     * so a 20x30 bitmap becomes 30x20.
     */
    private fun adjustPhotoRotation(bm: Bitmap, orientationDegree: Int): Bitmap? {
        val m = Matrix()
        m.setRotate(orientationDegree.toFloat(), bm.width.toFloat() / 2, bm.height.toFloat() / 2)
        return try {
            Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true)
        } catch (ex: OutOfMemoryError) {
            null
        }
    }
}
