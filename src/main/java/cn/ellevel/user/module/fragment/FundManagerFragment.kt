/*
 * Shows a list of fund-director entries, or an empty view when there is none, and opens the detail
 * screen with the tapped entry's managerCode. updateData stores the list and draws it at once only
 * after initView has set isInited; initView then draws whatever was stored earlier, and
 * onDestroyView clears the flag so later updates are only stored.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.activity.FundManagerDetailActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.entity.FundDirectorInfoDTO
import kotlinx.android.synthetic.main.fragment_manager.*

/**
 * 基金经理列表
 */
class FundManagerFragment: BaseFragment() {
    // Stays null until updateData receives a non-empty list.
    private var managerListData: List<FundDirectorInfoDTO>? = null

    private var isInited = false

    override fun layout(): Int {
        return R.layout.fragment_manager
    }

    private fun initData() {
        // Before initView or after onDestroyView, data is only stored, then drawn when the view
        // is created.
        if(!isInited) return
        // True only for a non-null, non-empty list: null gives null, which is not equal to false.
        if( managerListData?.isNullOrEmpty() == false) {
            emptyView.visibility = View.GONE
            managerList.visibility = View.VISIBLE
            managerList.apply {
                setData(managerListData)
                setOnItemClickListener { managerInfo: FundDirectorInfoDTO? ->
                    val intent = Intent(activity, FundManagerDetailActivity::class.java)
                    intent.putExtra("managerCode", managerInfo?.managerCode)
                    startActivity(intent)
                }
            }
        } else {
            emptyView.visibility = View.VISIBLE
            managerList.visibility = View.GONE
        }
    }

    fun updateData(managerList: List<FundDirectorInfoDTO>?) {
        // Null or empty input is ignored, so the previously shown list stays on screen.
        if(managerList.isNullOrEmpty()) return
        this.managerListData = managerList
        initData()
    }

    override fun initView() {
        hideKeyboard()
        isInited = true
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isInited = false
    }
}
