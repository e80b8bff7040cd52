/*
 * Shows three tabs of fund details, for fund information, fund company and fund notices, in a
 * ViewPager linked to a TabLayout. initIntentData reads the fund DTO and an optional start tab
 * index from the Intent. initView builds one fragment per tab, pairs it with a title at the same
 * position, and hands both lists to FragmentTabAdapter. The fund information tab gets the whole
 * DTO, and the company and notice tabs get only its fund code.
 */
package cn.ellevel.user.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.FundDetailBaseInfoDTO
import cn.ellevel.user.module.adapter.FragmentTabAdapter
import cn.ellevel.user.module.fragment.FundCompanyFragment
import cn.ellevel.user.module.fragment.FundInformationFragment
import cn.ellevel.user.module.fragment.FundNoticeFragment

import kotlinx.android.synthetic.main.activity_fundsinformation.*

class FundsInformationActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    companion object {
        const val EXTRA_FUND_INFO = "FundInfo"
        const val EXTRA_FROM_TYPE = "FromType"
    }

    private var pagerAdapter: FragmentTabAdapter? = null
    private var fundDetailBaseInfoDTO: FundDetailBaseInfoDTO? = null
    // Start tab index; -1 means none was passed, and the pager stays on the first tab.
    private var fromType: Int = -1

    override fun initIntentData(intent: Intent?) {
        fundDetailBaseInfoDTO = intent?.getSerializableExtra(EXTRA_FUND_INFO) as FundDetailBaseInfoDTO?
        fromType = intent?.getIntExtra(EXTRA_FROM_TYPE, -1) ?: -1
    }

    override fun initView() {
        setStatusBarLightMode(true)
        val fragments = ArrayList<Fragment>()
        fragments.add(FundInformationFragment.newInstance(fundDetailBaseInfoDTO)) //基金信息
        // Force-unwraps the DTO, so this page needs the fund extra.
        fragments.add(FundCompanyFragment.newInstance(fundDetailBaseInfoDTO!!.fundCode)) //基金公司
        fragments.add(FundNoticeFragment.newInstance(fundDetailBaseInfoDTO!!.fundCode)) //基金公告
        // The titles must stay in the same order as the fragments, since the adapter pairs them by
        // position.
        with(ArrayList<String>()) {
            add("基金信息")
            add("基金公司")
            add("基金公告")
            pagerAdapter = FragmentTabAdapter(supportFragmentManager, fragments, this)
            view_pager.adapter = pagerAdapter
        }
        view_pager.addOnPageChangeListener(this)
        // TabLayout builds its tabs from the pager's adapter, so the adapter has to be set first.
        tab_layout.setupWithViewPager(view_pager)
        // For example, fromType 2 opens the notices tab with a smooth scroll, and -1 leaves tab 0
        // selected.
        if (fromType > -1) {
            view_pager!!.setCurrentItem(fromType, true)
        }
    }

    // The page-change callbacks are registered but do nothing.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}

    override fun layout(): Int {
        return R.layout.activity_fundsinformation
    }
}
