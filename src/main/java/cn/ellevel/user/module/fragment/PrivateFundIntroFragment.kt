/*
 * Shows a private fund's highlights text under a collapsible header, a list of video rows, and
 * click routes to fund detail and fee pages. Data arrives through updateData, and the view is
 * bound in initView. Both paths call initData, which binds only when a detail is set and the view
 * is initialized, so whichever runs second fills the views. Video playback runs through one
 * GSYVideoHelper built in initVideo and shared with ListVideoHelper, which produces one row per
 * URL. Back presses first try to leave full-screen video, and onDestroy releases the players.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.View
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.activity.FundShareDetailActivity
import cn.ellevel.user.activity.FundsInformationActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.backpress.BackPressHelper
import cn.ellevel.user.common.backpress.BackPressable
import cn.ellevel.user.entity.PrivateFundDetailInfo
import cn.ellevel.user.extend.getCompatDrawable
import cn.ellevel.user.module.adapter.ListVideoHelper
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper

import kotlinx.android.synthetic.main.fragment_private_fund_intro.*

class PrivateFundIntroFragment : BaseFragment(), View.OnClickListener, BackPressable {

    
    // Set only by updateData; while it is null, initData binds nothing.
    private var fundDetail: PrivateFundDetailInfo? = null

    // Together with fundDetail, this gates initData so views are touched only after initView has
    // run.
    private var isInited = false

    var gsySmallVideoHelperBuilder: GSYVideoHelper.GSYVideoHelperBuilder? = null
    var smallVideoHelper: GSYVideoHelper? = null
    var listVideoHelper: ListVideoHelper? = null
    override fun layout(): Int = R.layout.fragment_private_fund_intro

    override fun onBackPressed(): Boolean {
        // When smallVideoHelper is still null, the safe call yields null rather than true, so the
        // press goes to BackPressHelper.
        return if (smallVideoHelper?.backFromFull() == true) {
            true
        } else BackPressHelper.dispatchBackPress(this)


    }



    override fun initView() {
        hideKeyboard()
        highlights.setOnClickListener(this)
        // The header starts expanded, with the bottom arrow shown and the body visible.
        extensionToggle(highlights, tv_highlights, true)
        // The flag is set before initData so that a detail delivered earlier by updateData is
        // bound now.
        isInited = true
        initData()
    }

    private fun initData() {
        if(fundDetail != null && isInited)
        {
            tv_highlights!!.text = fundDetail!!.productHighlights
        }

        //观看视频 (the video rows need the bound views too)

        if (fundDetail != null && isInited) {
            // A null list builds no player; an empty list still builds the helpers but adds no
            // rows.
            if (fundDetail?.videoUrl != null) {
                initVideo(fundDetail!!.videoUrl!!)
            }
        }

    }

    private fun initVideo(videoUrls: List<PrivateFundDetailInfo.VideoUrl>) {
        // Each initData pass with videos creates a fresh helper and builder, replacing the
        // previous ones held in these fields.
        smallVideoHelper = GSYVideoHelper(context)
        gsySmallVideoHelperBuilder = GSYVideoHelper.GSYVideoHelperBuilder()
        gsySmallVideoHelperBuilder!!
            .setHideStatusBar(true)
            .setNeedLockFull(true)
            .setCacheWithPlay(true)
            .setShowFullAnimation(false)
            .setRotateViewAuto(false)
            .setLockLand(true)
            .setVideoAllCallBack(object : GSYSampleCallBack() {

                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    //已开始播放
                    if (smallVideoHelper!!.getPlayPosition() >= 0) {
                        if (smallVideoHelper!!.getPlayTAG() == "TT22") {
                            val currentPosition = smallVideoHelper!!.getPlayPosition()
                        }
                    }
                }
            })
        // The option builder is attached before ListVideoHelper receives the helper, so every row
        // plays with these settings.
        smallVideoHelper!!.setGsyVideoOptionBuilder(gsySmallVideoHelperBuilder)
        listVideoHelper = ListVideoHelper(context!!, videoUrls, smallVideoHelper!!, gsySmallVideoHelperBuilder!!);
        // Clearing first keeps rows from doubling when initData runs again; for example, two
        // updateData calls with 3 URLs still leave 3 rows.
        videoContainer!!.removeAllViews()
        val count = videoUrls.size
        for (i in 0 until count) {
            videoContainer!!.addView(listVideoHelper!!.getView(i, videoContainer))
        }


    }

    private var rightArrow: Drawable? = null
    private var bottomArrow: Drawable? = null

    /**
     * 获得朝下的箭头
     */
    private fun getBottomArrow(): Drawable {
        // Decoded and rotated once, then reused on every toggle.
        if (bottomArrow == null) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.arrow_small)
            // Rotating the same bitmap 90 degrees lets both arrows come from one resource.
            val rotated = adjustPhotoRotation(bitmap, 90)
            bottomArrow = BitmapDrawable(resources, rotated)
        }
        return bottomArrow!!
    }

    private fun getRightArrow(): Drawable {
        if (rightArrow == null) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.arrow_small)
            rightArrow = BitmapDrawable(resources, bitmap)
        }
        return rightArrow!!
    }

    override fun onClick(v: View) {


        when (v.id) {
            R.id.highlights -> {
                // Expands when the body is currently GONE, and collapses otherwise.
                extensionToggle(highlights, tv_highlights, tv_highlights!!.visibility == View.GONE)
            }
            R.id.iv_riskWarningBook -> {
                val mIntent = Intent(activity, FundsInformationActivity::class.java)
                mIntent.putExtra("FundInfo", fundDetail)
                if (activity != null) activity!!.startActivity(mIntent)
            }
            // Opens the fee page in the app's page router, passing the fund code as a query
            // parameter.
            R.id.iv_fundPassRate -> PageRouter.openPageByUrl(
                activity,
                "https://app.example/h5/#/fee?fundCode=${fundDetail!!.fundCode}",
                callback = null
            )
            R.id.ll_position -> {
                // Currency funds open FundsInformationActivity with FromType 2; all other fund
                // types open the share detail screen.
                if (Utils.isCurrency(fundDetail!!.fundType)) {
                    val mIntent = Intent(activity, FundsInformationActivity::class.java)
                    mIntent.putExtra("FundInfo", fundDetail)
                    mIntent.putExtra("FromType", 2)
                    startActivity(mIntent)
                } else {
                    val mIntent = Intent(activity, FundShareDetailActivity::class.java)
                    mIntent.putExtra("FundInfo", fundDetail)
                    startActivity(mIntent)
                }

            }
        }
    }

    override fun onDestroy() {
        // The helper's own player is released first, then every GSY video, before the fragment is
        // torn down.
        smallVideoHelper?.releaseVideoPlayer()
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()

    }

    private var fragmentList: SparseArray<PrivateFundVideoFragment>? = null
    fun updateData(fundDetailBaseInfo: PrivateFundDetailInfo)
    {
        fundDetail = fundDetailBaseInfo
        // A null or empty video list hides the whole video section.
        // The detail can arrive before this page's view exists; the other pages' data must not be lost then.
        if(fundDetailBaseInfo.videoUrl.isNullOrEmpty())
            video_container?.visibility =View.GONE
        else
            video_container?.visibility =View.VISIBLE
        // If initView has not run yet, this binds nothing, and initView's own call to initData
        // binds the detail later.
        initData()
    }
    /**
     * 特色和更多收起展开的切换方法
     *
     * @param body    展开收起的主体
     * @param isToggle 设置是展开还是关闭
     */
    private fun extensionToggle(btn: TextView?, body: View?, isToggle: Boolean) {
        // True expands, with a bottom arrow and a visible body; false collapses, with a right
        // arrow and a GONE body. The left icon is dropped when there is no context.
        if (isToggle) {
            btn!!.setCompoundDrawablesWithIntrinsicBounds(
                if(context!=null) context!!.getCompatDrawable(R.drawable.icon_cca25d_line) else null,
                null,
                getBottomArrow(),
                null
            )
            body!!.visibility = View.VISIBLE
        } else {
            btn!!.setCompoundDrawablesWithIntrinsicBounds(
                if(context!=null) context!!.getCompatDrawable(R.drawable.icon_cca25d_line) else null,
                null,
                getRightArrow(),
                null
            )
            body!!.visibility = View.GONE
        }
    }

    // Returns a new bitmap rotated by the given degrees, with filtering on, or null if
    // createBitmap runs out of memory.
    private fun adjustPhotoRotation(bm: Bitmap, orientationDegree: Int): Bitmap? {


        val m = Matrix()
        // The pivot is the bitmap's center; for example, a 20×10 bitmap turns about (10, 5).
        m.setRotate(orientationDegree.toFloat(), bm.width.toFloat() / 2, bm.height.toFloat() / 2)
        val bm1: Bitmap


        try {
            bm1 = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true)
            return bm1
        } catch (ex: OutOfMemoryError) {
        }

        return null

    }


}
