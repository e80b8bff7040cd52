/*
 * Shows a screen after identity verification that offers a risk assessment or a skip, above a
 * one-page banner loaded from ApiModel. The back key and the action bar home button do nothing
 * here, so the two buttons are the only way out, and both call onBackPressed. getBanner replaces
 * the banner list with the single returned item and then calls notifyDataSetChanged. The pager's
 * view tags mark which pages are live, so the refresh rebuilds them.
 */
package cn.ellevel.user.activity

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import cn.ellevel.user.R
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.entity.AdRegisterEvaBean
import cn.ellevel.user.extend.load
import cn.ellevel.user.extend.setShadow
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.module.common.PageRouter
import kotlinx.android.synthetic.main.activity_identity_succeed.*

class IdentitySucceedActivity : BaseActivity() {
    // This holds at most one entry, because getBanner clears the list before adding.
    private val miniBanner by lazy { ArrayList<AdRegisterEvaBean>() }

    override fun layout(): Int = R.layout.activity_identity_succeed
    override fun initView() {
        setStatusBarLightMode(false)
        // The empty listener makes the home button do nothing.
        action_bar.setOnClickHomeListener(View.OnClickListener {  })

        tips.setShadow(4f)

        tvTo.setOnClickListener {
            // The web page opens first, then onBackPressed closes this screen beneath it.
            PageRouter.toWeb(this,"https://app.fundsite.example/web-h5/#/riskAssessment","风险承受能力评估",2,null)
            onBackPressed()
        }
        tv_noTo.setOnClickListener { onBackPressed() }
        banner.adapter = object : PagerAdapter() {
            override fun getCount(): Int = miniBanner.size
            override fun isViewFromObject(view: View, any: Any): Boolean = view === any
            // Live pages report POSITION_NONE so notifyDataSetChanged rebuilds them
            override fun getItemPosition(any: Any): Int = ((any as View).tag as Boolean).let {
                // A page that is no longer live (tag false) keeps the default position while data
                // exists, and is dropped once the list is empty.
                if (it) POSITION_NONE else if(miniBanner.isNotEmpty()) super.getItemPosition(any) else POSITION_NONE
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                val view = any as View
                // The tag is set to false when a page is destroyed, so getItemPosition can tell it
                // apart from a live page.
                view.tag = false
                container.removeView(view)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // getOrNull gives null for a position past the list, so the image and the click
                // fall back to defaults instead of throwing.
                val data = miniBanner.getOrNull(position)
                val view = layoutInflater.inflate(R.layout.item_list_public_top, container, false)
                view.findViewById<ImageView>(R.id.fund_img).load(
                    data?.image,
                    placeholder = R.color.color_c1c1c1,
                    error = R.color.color_c1c1c1
                )
                view.setOnClickListener {

                    BusinessTool.clickEvent(
                        this@IdentitySucceedActivity,
                        redirectionFlag = data?.redirectionFlag ?: 0,
                        redirectionLink = data?.redirectionLink ?: "",
                        fundCode = data?.fundCode?.takeIf { it.isNotBlank() }
                            ?: data?.redirectionLink,
                        fundType = data?.fundType?.toIntOrNull() ?: 0
                    )

                }
                view.tag = true
                container.addView(view)
                return view
            }
        }
        banner.offscreenPageLimit = 3
        getBanner()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (event.keyCode) {
            // Returning true consumes the back key, so the screen can't be left with it.
            KeyEvent.KEYCODE_BACK -> {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun getBanner() {
        ApiModel.adRegisterEva(1).subscribe({
            miniBanner.clear()
            miniBanner.add(it)
            (banner.run { adapter?.apply { notifyDataSetChanged() } })
        }, {
             it.printStackTrace()
        })

    }


}
