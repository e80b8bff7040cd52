/*
 * Shows one private fund's detail screen. The fund id and code come from the launching intent, and
 * the detail is fetched through ApiModel. That detail fills the header views and is pushed into
 * three tab fragments. A buy tap opens an appointment dialog whose input is validated before it is
 * posted. A read record is sent on create and on every pause, keeping the returned recordId for
 * the next call. Title label icons are downloaded through an Rx chain and appended to the title as
 * image spans, shortening the title with "…" on a single line.
 */
package cn.ellevel.user.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.backpress.BackPressHelper
import cn.ellevel.user.common.CommonUtils
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.PrivateFundDetailInfo
import cn.ellevel.user.entity.PrivateFundItem
import cn.ellevel.user.extend.async
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.module.adapter.FragmentTabAdapter
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.PrivateFundFileFragment
import cn.ellevel.user.module.fragment.PrivateFundInfoFragment
import cn.ellevel.user.module.fragment.PrivateFundIntroFragment
import cn.ellevel.user.module.fragment.dialog.PrivateAppointmentDialog
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.network.error.DataEmptyException

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import kotlinx.android.synthetic.main.activity_privatefundsdetail.*

import java.io.IOException
import java.math.BigDecimal
import java.net.URL

class PrivateFundsActivity : BaseActivity(), View.OnClickListener {

    /**
     * The fragments are kept as fields so bindFundDetail can push loaded data into each one
     * directly.
     */
    private var fundFileFragment: PrivateFundFileFragment? = null
    private var fundIntroFragment: PrivateFundIntroFragment? = null
    private var fundInfoFragment: PrivateFundInfoFragment? = null
    private var fragments: MutableList<Fragment>? = null

    private var adapter: FragmentTabAdapter? = null
    private var fundItem: PrivateFundItem? = null
    /**
     * Stays 0 until a FundItem extra or a loaded detail supplies an id; it is sent as a string to
     * the detail and appointment requests.
     */
    private var fundId = 0
    /**
     * Required: initIntentData finishes the screen when it is empty, and loadFundDetail
     * dereferences it with !!.
     */
    private var fundCode: String? = null

    override fun layout(): Int {
        return R.layout.activity_privatefundsdetail
    }

    override fun initView() {
        setStatusBarLightMode(false)
        layout_topDetail.setOnClickListener(this)
        btn_buy.setOnClickListener(this)
        txt_collection.setOnClickListener(this)
        fragments = ArrayList()
        fundInfoFragment = PrivateFundInfoFragment()
        fundIntroFragment = PrivateFundIntroFragment()
        fundFileFragment = PrivateFundFileFragment()

        // The add order sets the page order and must match the order of listTitle below.
        fragments?.add(fundInfoFragment!!)
        fragments?.add(fundIntroFragment!!)
        fragments?.add(fundFileFragment!!)

        val listTitle = arrayListOf("产品要素", "产品介绍", "产品附件")

        adapter = FragmentTabAdapter(supportFragmentManager, fragments!!, listTitle)

        // With three pages, a limit of 3 keeps every page retained once created, so updateData
        // reaches all of them.
        view_pager.offscreenPageLimit = 3
        view_pager.adapter = adapter
        tab_layout.setupWithViewPager(view_pager)
        // Runs after the pager is wired because bindFundDetail writes into these views and
        // fragments.
        loadFundDetail()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for 0x1030 that carry data are handled: whichSelected "1" reloads the
        // detail, and any other value closes the screen.
        if (requestCode == 0x1030 && data != null) {
            val isSelected = data.getStringExtra("whichSelected")
            if (!TextUtils.isEmpty(isSelected) && isSelected == "1") {
                loadFundDetail()
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the call in onPause, so a read record is reported once on create and again
        // on each pause.
        readRecord()
    }

    override fun onPause() {
        super.onPause()
        readRecord()
    }


    override fun initIntentData(intent: Intent?) {
        // A FundItem extra takes priority and supplies both id and code; otherwise only the
        // FundCode extra is read and fundId stays 0.
        fundItem = intent?.getSerializableExtra("FundItem") as PrivateFundItem?
        if (fundItem != null) {
            fundId = fundItem?.id!!
            fundCode = fundItem?.fundCode
        } else {
            fundCode = intent?.getStringExtra("FundCode")
        }
        // An empty code ends the screen here, since later requests depend on fundCode.
        if (TextUtils.isEmpty(fundCode)) {
            ToastUtil.showToast(this, "基金代码不可为空")
            finish()
        }
    }

    override fun onBackPressed() {
        // BackPressHelper gets the first chance; the default back handling runs only when it did
        // not consume the press.
        if (BackPressHelper.dispatchBackPress(this).not()) {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_collection -> DialogTool.instance.showCustomerService(this, "400-123-4567")
            R.id.btn_buy -> {
                // Booking needs the loaded detail for the dialog title and the request.
                if (fundDetailInfo == null) {
                    showToast("基金信息为空")
                    return
                }
                // The dialog instance is reused across taps, while the callback is set again on
                // every tap.
                if (customImageDialog == null) {
                    customImageDialog = PrivateAppointmentDialog()
                }
                customImageDialog?.setTitleName(fundDetailInfo?.nameAbbre)

                LoginInfo.getInstance()?.apply {
                    customImageDialog?.setName(name)
                    customImageDialog?.setPhone(mobile)
                }
                customImageDialog?.setOnClickCallback(object : PrivateAppointmentDialog.OnClickCallback {
                    override fun onConfirm(nameStr: String, phoneStr: String) {
                        if (fundDetailInfo == null) {
                            customImageDialog?.setErrorTips("未获取到基金信息")
                            return
                        }
                        if (TextUtils.isEmpty(nameStr)) {
                            customImageDialog?.setErrorTips("请输入姓名")
                            return
                        }
                        if (TextUtils.isEmpty(phoneStr)) {
                            customImageDialog?.setErrorTips("请输入手机号码")
                            return
                        }
                        // The name must have at least 2 characters, drawn only from Latin letters,
                        // the '|' character and the range U+4E00–U+9FA5.
                        if ((nameStr?.length ?: 0) < 2 || nameStr?.matches(Regex("[a-zA-Z|\u4e00-\u9fa5]+")) == false) {
                            customImageDialog?.setErrorTips("姓名格式错误")
                            return
                        }
                        // Accepts 11 digits starting with 1 then 3, 4, 5, 7 or 8, e.g.
                        // 13812345678; 16812345678 is rejected. Only a match sends the request.
                        if (phoneStr.matches("^1[34578]\\d{9}$".toRegex())) {
                            postAppointment(nameStr, phoneStr)
                        } else {
                            customImageDialog?.setErrorTips("手机号格式错误")
                        }
                    }
                })
                // Shown only when not already added, so a repeated tap does not add the fragment
                // twice.
                if (customImageDialog?.isAdded == false) {
                    customImageDialog?.show(supportFragmentManager, null)
                }
            }


        }
    }

    private var fundDetailInfo: PrivateFundDetailInfo? = null
    private var customImageDialog: PrivateAppointmentDialog? = null
    private fun loadFundDetail() {
        // On success the detail is stored and fundId is replaced with the server's id, so a screen
        // opened with only a code can still book. Then the views are bound. Errors show their
        // message as a toast.
        ApiModel.getPrivateFundDetail(fundId.toString(), fundCode!!)
            .withLoading()
            .subscribe(Consumer { fundDetailInfo ->
                this.fundDetailInfo = fundDetailInfo
                fundId = this.fundDetailInfo!!.id
                bindFundDetail()
            }, Consumer { error -> showToast(error.message) })
    }

    private fun readRecord() {
        // Sends back the last recordId, or null before one is known, and stores the id returned
        // for the next call.
        ApiModel.getFundCheckStatus(fundCode.toString(), if (TextUtils.isEmpty(recordId)) null else recordId)
            .subscribe(Consumer {
                recordId = it
            }, getCommonErrorConsumer())
    }

    private var recordId: String? = null

    @SuppressLint("SetTextI18n")
    private fun bindFundDetail() {
        fundDetailInfo?.let {
            fundName.text = it.nameAbbre

            // A null or non-positive benchmark shows "--"; otherwise BigDecimal of its string is
            // formatted to two decimals, e.g. 6.5 gives "6.50", which then becomes "6.50 %".
            var incomeStr = if ((it.performanceBenchmark ?: 0.0) <= 0) {
                "--"
            } else {
                String.format("%.2f", BigDecimal(it.performanceBenchmark.toString()))
            }

            incomeStr += " %"

            // The last two characters (" %") get size 14 and the bold font, and the number before
            // them gets the condensed face; for "6.50 %" the split is at index 4.
            oneYearIncrease.text = CommonUtils.of(incomeStr)
                    .setSize(14, incomeStr.length - 2, -1)
                    .setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL), 0, incomeStr.length - 2)
                    .setTypeface(ResourcesCompat.getFont(ShijiApplication.getInstance()!!, R.font.arial_boldmt), incomeStr.length - 2, -1)
                    .build()
            // A duration of 24 is shown as "12+12"; any other value is shown as its number.
            tv_netWorth_date.text = if (it.duration == 24) "12+12" else it.duration.toString()
            if (!TextUtils.isEmpty(it.minSum)) {
                tv_netWorth_min.text = it.minSum.toString()
            }
            recommended_reason.text = it.recommendReason

            // recommendIcon is a comma-separated URL list, e.g. "a,b" yields two icons.
            val icons = arrayListOf<String>()
            if (!TextUtils.isEmpty(it.recommendIcon)) {
                icons.addAll(it.recommendIcon!!.split(","))
            }
            setTitleContent(fundName, it.nameAbbre ?: "", icons)

            // Only status 1 enables booking; statuses other than 1, 2 or 3 leave the button text
            // unchanged.
            btn_buy.isEnabled = it.productStatus == 1
            when (it.productStatus) {
                1 -> btn_buy.text = "预约购买"
                2 -> btn_buy.text = "已成立"
                3 -> btn_buy.text = "已到期"
            }

            fundInfoFragment?.updateData(it)
            fundIntroFragment?.updateData(it)
            fundFileFragment?.updateData(it)
        }

        // A null or empty risk tip clears the text instead of showing a stale value.
        tv_risk_tips.text = AppInitData.current()?.fundRiskTip.run { if (StringUtil.isEmpty(this)) "" else this }
    }

    /**
     * The loading view appears on subscribe. doOnTerminate hides it and dismisses any showing
     * dialog after either success or error, but not on disposal.
     */
    private fun Observable<PrivateFundDetailInfo>.withLoading(): Observable<PrivateFundDetailInfo> {
        return this.doOnSubscribe { loadingView?.show() }
            .doOnTerminate {
                loadingView?.hide()
                if (dialog?.isShowing == true) {
                    dialog!!.dismiss()
                }
            }
    }

    private fun postAppointment(name: String, phone: String) {
        // Success switches the dialog to its succeeded state; failures go to handleError.
        ApiModel.postAppointmentPrivateFund(fundId.toString(), name, phone)
            .subscribe(Consumer {
                customImageDialog?.showSucceed()
            }, Consumer { handleError(it) })
    }

    private fun handleError(e: Throwable) {
        // The code is -1 unless an ApiException carries a valid apiCode. Network codes route to
        // goToFundTips, DataEmptyException stays silent, and everything else is toasted.
        val code: Int = if (e is ApiException) if (Utils.isValidApiCode(e.apiCode)) e.apiCode.toInt() else -1 else -1
        val message = e.message

        if (Utils.isNetErrorCode(code)) {
            Utils.goToFundTips(code, message, "1", fundId.toString(), this)
        } else if (e !is DataEmptyException) {
            ToastUtil.showToast(this, message)
        }
    }


    private fun setTitleContent(textView: TextView, text: String, icons: List<String>?) {
        if (icons?.isNotEmpty() == true) {
            // The icons load asynchronously, so the plain title set below shows first; the spans
            // later build on whatever text the view holds then.
            loadCover(textView, icons.toTypedArray())
        }
        textView.text = text
    }


    private fun loadCover(textView: TextView, urls: Array<String>) {
        // Runs the URLs through DrawableLoader inside map, then hands the drawables to
        // setVerticalCenterIconSpan; any failure goes to the common error consumer.
        Observable.just(urls)
            .map(DrawableLoader)
            .async(0L)
            .subscribe(
                Consumer { drawables -> setVerticalCenterIconSpan(textView, drawables) },
                getCommonErrorConsumer()
            )
    }

    private fun setVerticalCenterIconSpan(view: TextView, drawables: Array<Drawable>?) {
        val text = view.text
        val maxLines = view.maxLines
        var width = 0f
        // The width of one space, added per icon to the space the icons need.
        val padding = view.paint.measureText(" ")

        val spannableStringBuilder = SpannableStringBuilder(text)
        if (drawables?.isNotEmpty() == true) {
            // every icon replaces a " [lab]" placeholder appended after the title
            for (i in drawables.indices) {
                val drawable = drawables[i]
                // Each " [lab]" placeholder is 6 characters, and its span skips the leading space.
                // For a 10-character title, icon 0 covers 11–16 and icon 1 covers 17–22.
                spannableStringBuilder.append(" [lab]")
                val height = Utils.dipToPx(this, 18)
                // Scales the icon to 18dp high while keeping its aspect ratio with integer
                // division, e.g. a 36×18 image at 54px high becomes 108px wide.
                drawable.setBounds(0, 0, height * drawable.intrinsicWidth / drawable.intrinsicHeight, height)
                width += (height * drawable.intrinsicWidth / drawable.intrinsicHeight + padding).toFloat()
                spannableStringBuilder.setSpan(
                    VerticalCenterImageSpan(drawable),
                    text.length + i * 6 + 1,
                    text.length + i * 6 + 6,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            // on a single line the title is shortened with an ellipsis to leave room for the icons
            if (maxLines == 1) {
                // The content width available for title plus icons.
                val width1 = view.width - view.paddingLeft - view.paddingRight

                var end = text.length
                // When the title does not fit beside the icons, drops title characters until the
                // kept prefix plus "…" is narrower than the view's content width minus the icons'
                // width.
                if (width1 - width < view.paint.measureText(text.toString())) {
                    // For example, with 300px available and 100px of icons, characters are dropped
                    // until the prefix plus "…" measures under 200px. If even an empty prefix does
                    // not fit, end reaches 0.
                    while (end > 0 && width1 - width <= view.paint.measureText("${text.subSequence(0, end)}…")) {
                        end--
                    }
                }

                if (end != text.length) {
                    // Only the title part is replaced, and the placeholders after text.length keep
                    // their spans.
                    spannableStringBuilder.replace(end, text.length, "…")
                }
            }
        }
        view.text = spannableStringBuilder
    }

    // draws the icon vertically centred on the text line
    private class VerticalCenterImageSpan(d: Drawable) :
        ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE) {
        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val b = drawable
            val fm = paint.fontMetricsInt
            // Centres the icon on the midpoint of ascent and descent around baseline y. E.g.
            // y=100, ascent -40, descent 10 gives 85, and a 54px-high icon gets transY 58.
            val transY = (y + fm.descent + y + fm.ascent) / 2 - b.bounds.bottom / 2
            canvas.save()
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }
    }

    // downloads the label icons from their URLs
    private object DrawableLoader : Function<Array<String>?, Array<Drawable>?> {

        /**
         * Each URL is opened and decoded. An IOException is logged and leaves that slot null, and
         * any null makes requireNoNulls throw, so the whole batch ends as an error. An empty or
         * null array yields null.
         */
        override fun apply(urls: Array<String>): Array<Drawable>? {
            if (urls?.isNotEmpty() == true) {
                val drawables = arrayOfNulls<Drawable>(urls.size);
                for (i in urls.indices) {
                    try {
                        drawables[i] = URL(urls[i]).openStream().use { Drawable.createFromStream(it, "image.jpg") }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                return drawables.requireNoNulls()
            }
            return null;
        }
    }
}
