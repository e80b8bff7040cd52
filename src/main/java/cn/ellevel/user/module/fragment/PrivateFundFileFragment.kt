/*
 * Renders a private fund's documents tab as three collapsible sections: promotional materials,
 * notices and contracts. Each section holds one clickable row per document, and tapping a row
 * opens that document in PDFActivity. Fund data arrives through updateData, either before or after
 * the view exists. initData draws only when the fund info is set and isinited is true, so
 * whichever of initView or updateData runs second does the drawing. Tapping a section header reads
 * the section's current visibility and calls extensionToggle, which shows or hides the section and
 * swaps the header's cached arrow drawable.
 */
package cn.ellevel.user.module.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.activity.FundShareDetailActivity
import cn.ellevel.user.activity.FundsInformationActivity
import cn.ellevel.user.activity.PDFActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.entity.PrivateFundDetailInfo
import cn.ellevel.user.extend.getCompatDrawable
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils

class PrivateFundFileFragment: BaseFragment(), View.OnClickListener {
    /**
     * The last value passed to updateData, null until then; the onClick branches that use !! rely
     * on it already being set.
     */
    private var fundDetailBaseInfoDTO: PrivateFundDetailInfo? = null

    /**
     * True only between initView and onDestroyView, so initData never calls requireView while no
     * view exists.
     */
    private var isinited: Boolean = false

    /**
     * Built lazily by getRightArrow and getBottomArrow and reused on every toggle, so arrow_small
     * is decoded at most once per direction.
     */
    private var rightArrow:Drawable? = null
    private var bottomArrow:Drawable? = null

    private fun initData(){
        val fundDetailInfo = this.fundDetailBaseInfoDTO
        if (fundDetailInfo != null && isinited){
            // The no_doc placeholder is visible only when all three lists are null or empty; for
            // example, a single notice and no other documents hides it.
            val noDoc = requireView().findViewById<RelativeLayout>(R.id.no_doc)
            if (fundDetailInfo.introduceDocs.isNullOrEmpty() && fundDetailInfo.productNotices.isNullOrEmpty() && fundDetailInfo.productContract.isNullOrEmpty()){
                noDoc.visibility = View.VISIBLE
            }else{
                noDoc.visibility = View.GONE
            }

            val introduceDocs = fundDetailInfo.introduceDocs
            if (!introduceDocs.isNullOrEmpty()){
                // Clearing old rows first keeps a later updateData call from stacking duplicate
                // rows on top of the earlier ones.
                requireView().findViewById<LinearLayout>(R.id.promotional_materials).removeAllViews()
                requireView().findViewById<TextView>(R.id.promotional_materials_txt).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.promotional_materials).visibility = View.VISIBLE
                for(introduceDoc in introduceDocs){
                    // The parent is passed only for layout params with attachToRoot false, because
                    // addView attaches the row below.
                    val layoutTagPrivateDoc = layoutInflater.inflate(R.layout.layout_tag_private_doc,requireView().findViewById(R.id.promotional_materials),false)
                    val tvDoc = layoutTagPrivateDoc.findViewById<TextView>(R.id.tv_doc)
                    tvDoc.text = introduceDoc.name
                    // Each listener captures its own loop element, so a tap opens that document's
                    // url with its name as the title.
                    layoutTagPrivateDoc.setOnClickListener {
                        PDFActivity.start(activity!!,introduceDoc.url,introduceDoc.name)
                    }
                    requireView().findViewById<LinearLayout>(R.id.promotional_materials).addView(layoutTagPrivateDoc)
                }
            }else{
                // An empty list hides both the header and its container, so no empty section or
                // dangling header is shown.
                requireView().findViewById<TextView>(R.id.promotional_materials_txt).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.promotional_materials).visibility = View.GONE
            }

            val productNotices = fundDetailInfo.productNotices
            if (!productNotices.isNullOrEmpty()){
                // Same rebuild as the promotional section: clear, show the header and container,
                // then add one row per notice.
                requireView().findViewById<LinearLayout>(R.id.noticeContainer).removeAllViews()
                requireView().findViewById<TextView>(R.id.noticeContainer_txt).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.noticeContainer).visibility = View.VISIBLE
                for(productNotice in productNotices){
                    val layoutTagPrivateDoc = layoutInflater.inflate(R.layout.layout_tag_private_doc,requireView().findViewById(R.id.noticeContainer),false)
                    val tvDoc = layoutTagPrivateDoc.findViewById<TextView>(R.id.tv_doc)
                    tvDoc.text = productNotice.name
                    layoutTagPrivateDoc.setOnClickListener {
                        PDFActivity.start(activity!!,productNotice.url,productNotice.name)
                    }
                    requireView().findViewById<LinearLayout>(R.id.noticeContainer).addView(layoutTagPrivateDoc)
                }
            }else{
                requireView().findViewById<TextView>(R.id.noticeContainer_txt).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.noticeContainer).visibility = View.GONE
            }

            val productContracts = fundDetailInfo.productContract
            if (!productContracts.isNullOrEmpty()){
                // Same rebuild for contracts; productContract is the list, and each element is
                // bound in the loop below.
                requireView().findViewById<LinearLayout>(R.id.product_contract).removeAllViews()
                requireView().findViewById<TextView>(R.id.product_contract_txt).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.product_contract).visibility = View.VISIBLE
                for(productContract in productContracts){
                    val layoutTagPrivateDoc = layoutInflater.inflate(R.layout.layout_tag_private_doc,requireView().findViewById(R.id.product_contract),false)
                    val tvDoc = layoutTagPrivateDoc.findViewById<TextView>(R.id.tv_doc)
                    tvDoc.text = productContract.name
                    layoutTagPrivateDoc.setOnClickListener {
                        PDFActivity.start(activity!!,productContract.url,productContract.name)
                    }
                    requireView().findViewById<LinearLayout>(R.id.product_contract).addView(layoutTagPrivateDoc)
                }
            }else{
                requireView().findViewById<TextView>(R.id.product_contract_txt).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.product_contract).visibility = View.GONE
            }

        }
    }

    /**
     * Reuses the right-arrow bitmap rotated 90 degrees about its centre to point downward; the
     * result is cached in bottomArrow after the first call.
     */
    private fun getBottomArrow(): Drawable? {
        if (bottomArrow == null) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.arrow_small)
            val rotateBitmap = adjustPhotoRotation(bitmap, 90)
            bottomArrow = BitmapDrawable(resources, rotateBitmap)
        }
        return bottomArrow
    }

    /**
     * Wraps the unrotated arrow_small bitmap and caches it, so later collapses skip decoding.
     */
    private fun getRightArrow(): Drawable? {
        if (rightArrow == null) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.arrow_small)
            rightArrow = BitmapDrawable(resources, bitmap)
        }
        return rightArrow
    }

    /**
     * The stored value is replaced first. If the view is ready, the rows are rebuilt now;
     * otherwise initView draws them later. A null argument stores null and makes initData skip, so
     * existing rows stay as they are.
     */
    fun updateData(fundDetailBaseInfo: PrivateFundDetailInfo?){
        this.fundDetailBaseInfoDTO = fundDetailBaseInfo
        initData()
    }

    /**
     * Registers the three headers, sets isinited, expands every section with a downward arrow, and
     * then lets initData hide the sections whose lists are empty.
     */
    override fun initView(){
        hideKeyboard()
        requireView().findViewById<TextView>(R.id.promotional_materials_txt).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.noticeContainer_txt).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.product_contract_txt).setOnClickListener(this)
        // This must be set before initData runs below, or the guard there would skip rendering.
        isinited = true

        extensionToggle(requireView().findViewById(R.id.promotional_materials_txt),requireView().findViewById(R.id.promotional_materials),true)
        extensionToggle(requireView().findViewById(R.id.noticeContainer_txt),requireView().findViewById(R.id.noticeContainer),true)
        extensionToggle(requireView().findViewById(R.id.product_contract_txt),requireView().findViewById(R.id.product_contract),true)

        initData()
    }

    override fun layout(): Int {
        return R.layout.fragment_private_fundfile
    }

    override fun onDestroyView() {
        // Cleared before super so that any updateData arriving while the view is gone only stores
        // the data.
        isinited = false
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when (v.id){
            R.id.tv_funds_introduction -> {
                val intent = Intent(activity,FundsInformationActivity::class.java)
                intent.putExtra("FundInfo",fundDetailBaseInfoDTO)
                activity?.startActivity(intent)
            }
            R.id.constraint_service_charge -> {
                // This branch requires updateData to have supplied the fund info already.
                val fundDetailInfo = fundDetailBaseInfoDTO!!
                // Currency funds open FundsInformationActivity with FromType 2; every other fund
                // type opens FundShareDetailActivity. Both receive the fund info under "FundInfo".
                if (Utils.isCurrency(fundDetailInfo.fundType)) {
                    val intent = Intent(activity,FundsInformationActivity::class.java)
                    intent.putExtra("FundInfo",fundDetailInfo)
                    intent.putExtra("FromType",2)
                    startActivity(intent)
                } else {
                    val intent = Intent(activity,FundShareDetailActivity::class.java)
                    intent.putExtra("FundInfo",fundDetailInfo)
                    startActivity(intent)
                }
            }
            R.id.tv_fund_higher -> {
                // Opens a web fee page with the fund's fundCode appended to the query, and passes
                // no callback.
                PageRouter.openPageByUrl(
                    activity,
                    "https://app.wealth-portal.example/h5/#/fee?fundCode=" + fundDetailBaseInfoDTO!!.fundCode,
                    callback = null,
                )
            }
            R.id.product_contract_txt -> {
                val arrayContainer = requireView().findViewById<View>(R.id.product_contract)
                // True when the section is currently hidden, so a tap expands a collapsed section
                // and collapses an expanded one.
                val selectionRequired = arrayContainer.visibility == View.GONE
                extensionToggle(
                    requireView().findViewById<TextView>(R.id.product_contract_txt),
                    arrayContainer,
                    selectionRequired,
                )
            }
            R.id.promotional_materials_txt -> {
                val arrayContainer = requireView().findViewById<View>(R.id.promotional_materials)
                // Same visibility-based flip as the contract header, applied to the promotional
                // materials section.
                val selectionRequired = arrayContainer.visibility == View.GONE
                extensionToggle(
                    requireView().findViewById<TextView>(R.id.promotional_materials_txt),
                    arrayContainer,
                    selectionRequired,
                )
            }

            R.id.noticeContainer_txt -> {
                val arrayContainer = requireView().findViewById<View>(R.id.noticeContainer)
                // Same flip for the notices section.
                val selectionRequired = arrayContainer.visibility == View.GONE
                extensionToggle(
                    requireView().findViewById<TextView>(R.id.noticeContainer_txt),
                    arrayContainer,
                    selectionRequired,
                )
            }
            else -> {

            }
        }
    }

    // Shows the container with a downward arrow, or hides it with a right arrow
    private fun extensionToggle(btn: TextView?, container: View?, isToggle: Boolean) {
        // Both branches keep icon_cca25d_line on the left; only the right-hand arrow and the
        // container's visibility differ.
        if (isToggle) {
            btn!!.setCompoundDrawablesWithIntrinsicBounds(context?.getCompatDrawable(R.drawable.icon_cca25d_line),null,
                getBottomArrow(),
                null
            )
            container!!.visibility = View.VISIBLE
        } else {
            btn!!.setCompoundDrawablesWithIntrinsicBounds(
                context?.getCompatDrawable(R.drawable.icon_cca25d_line),null, getRightArrow(), null
            )
            container!!.visibility = View.GONE
        }
    }

    /**
     * Rotates by orientationDegree about the bitmap's centre, with filtering on, into a new bitmap
     * of the same source size.
     */
    private fun adjustPhotoRotation(bm: Bitmap, orientationDegree: Int): Bitmap? {
        val m = Matrix()
        m.setRotate(
            orientationDegree.toFloat(),
            bm.width.toFloat() / 2,
            bm.height.toFloat() / 2
        )
        var targetBmp: Bitmap? = null
        try {
            // If allocation throws OutOfMemoryError, the error is swallowed and null is returned,
            // which getBottomArrow wraps without checking.
            targetBmp = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true)
        } catch (e: OutOfMemoryError) {
        }
        return targetBmp
    }


}
