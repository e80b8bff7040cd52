/*
 * initIntentData reads the transfer info first. initView then fills a non-paging adapter with its
 * non-null targets, and a tap sets the picked fund as the result and finishes.
 */
package cn.ellevel.user.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.TransformsInitInfo
import cn.ellevel.user.module.adapter.ChoicenessIntoFundAdatper
import kotlinx.android.synthetic.main.activity_choiceness_into_fund.*

/**
 * 选择转入基金: lists the target funds TransformsActivity passed in and returns the chosen one
 * under "selectFund".
 */
class ChoicenessIntoFundActivity : BaseActivity() {

    private var initInfo: TransformsInitInfo? = null

    override fun layout(): Int = R.layout.activity_choiceness_into_fund

    override fun initIntentData(intent: Intent?) {
        // A missing extra leaves initInfo null and the list empty; an extra of another type makes
        // the cast throw.
        initInfo = intent?.getSerializableExtra("fundList") as TransformsInitInfo?
    }

    override fun initView() {
        setStatusBarLightMode(true)
        val adapter = ChoicenessIntoFundAdatper()
        adapter.setHasMoreDataAndFooter(false, false)
        adapter.appendToList(initInfo?.targetList?.filterNotNull())
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                setResult(Activity.RESULT_OK, Intent().putExtra("selectFund", it))
                finish()
            }
        }
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
    }
}
