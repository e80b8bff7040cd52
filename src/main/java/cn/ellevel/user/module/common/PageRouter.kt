/*
 * Routes the app's navigation: each entry point builds an Intent for a native screen, a Flutter
 * page in BoostFlutterActivity, or the H5 web screen, then hands it to the shared startActivity.
 * openPageByUrl maps a route string, with any query part cut off, onto those entry points, and
 * checks the Flutter route set before the named routes. startActivity chooses how to launch from
 * the kind of Context: a BoostFlutterActivity launches for result itself, any other Activity goes
 * through ActivityResultRequester so a callback can get the result, and a plain Context starts a
 * new task. Results travel as a map under the "_flutter_result_" extra, which finish writes and
 * startActivity reads back. When the context is an Activity, several entry points set the
 * transition animation right after the launch.
 */
package cn.ellevel.user.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import cn.ellevel.user.MainActivity
import cn.ellevel.user.R
import cn.ellevel.user.activity.AddBankcardActivity
import cn.ellevel.user.activity.ForgetAccountActivity
import cn.ellevel.user.activity.FundDetailPublicActivity
import cn.ellevel.user.activity.FundManagerDetailActivity
import cn.ellevel.user.activity.FundsBuyActivity
import cn.ellevel.user.activity.GoodFundListActivity
import cn.ellevel.user.activity.HotListActivity
import cn.ellevel.user.activity.IdentitySucceedActivity
import cn.ellevel.user.activity.InformationActivity
import cn.ellevel.user.activity.MeActivity
import cn.ellevel.user.activity.PrivateFundsActivity
import cn.ellevel.user.activity.PromotionH5Activity
import cn.ellevel.user.activity.RatingListActivity
import cn.ellevel.user.activity.Register1Activity
import cn.ellevel.user.activity.RoseListActivity
import cn.ellevel.user.activity.SearchActivity
import cn.ellevel.user.activity.VoteActivity
import cn.ellevel.user.activity.WalletActivity
import cn.ellevel.user.activity.WalletShiftInActivity
import cn.ellevel.user.activity.WalletShiftOutActivity
import cn.ellevel.user.activity.WenjiActivity
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.avoidonresult.ActivityResultRequester
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.EventBusType
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.greenrobot.eventbus.EventBus

object PageRouter {

    /**
     * Route names that openPageByUrl hands to the Flutter container, built once on first access.
     * Kotlin's lazy is synchronized by default, so concurrent first reads share one set. A name
     * must match the part of a route before "?" exactly, slashes included, so "/loginPage" without
     * the final slash is not in the set.
     */
    private val flutterPagesLazy: Lazy<Set<String>> = lazy {
        setOf(
            "identityInfo1Page",
            "authenticationPage",
            "addTaxInfoPage",
            "uploadIDCardPage",
            "/TaxInfoPage",
            "/TaxIntroPage",
            "/authSucceedPage",
            "updateAddressPage",
            "/themeDetailPage",
            "/fundThemePage",
            "/autoInvestListPage",
            "/deepKnowFundPage",
            "/QRScanPage",
            "/loginPage/",
            "/loginPwdPage"
        )
    }

    private val flutterPages: Set<String> get() = flutterPagesLazy.value

    fun toHotListPage(context: Context) {
        startActivity(context, HotListActivity::class.java)
    }

    /**
     * 跳到投票页
     */
    fun toVotePage(context: Context, fundCode: String?) {
        val intent = Intent(context, VoteActivity::class.java)
        // A null code is stored as an empty string, so the screen always finds the extra.
        intent.putExtra("extra_str_fund_code", fundCode ?: "")
        startActivity(context, intent)
    }

    fun toInformationPage(context: Context) {
        startActivity(context, InformationActivity::class.java)
    }

    fun toPublicFundSearchPage(context: Context) {
        startActivity(context, SearchActivity::class.java)
        // overridePendingTransition applies to the launch just made, so it must come after
        // startActivity. A non-Activity context keeps the default animation.
        if (context is Activity) {
            context.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in)
        }
    }

    fun toFundSearchPage(context: Context) = toPublicFundSearchPage(context)

    fun toRatingListPage(context: Context) {
        startActivity(context, RatingListActivity::class.java)
    }

    fun toRealBindCard(context: Context?) {
        // A null context is allowed because toFlutterPage does nothing when context is null.
        toFlutterPage(context, "authenticationPage", null, null, null)
    }

    fun toOpenAccountPage(context: Context?) = toRealBindCard(context)

    fun toTaxInfo(context: Context) {
        toFlutterPage(context, "addTaxInfoPage", null, null, null)
    }

    fun toUploadID(context: Context) {
        toFlutterPage(context, "uploadIDCardPage", null, null, null)
    }

    /**
     * Opens the same Flutter page as toUploadID but passes callback through, so a caller on an
     * ordinary Activity receives the page's result map.
     */
    fun toUploadIdCardPage(
        context: Context,
        callback: ((requestCode: Int, resultCode: Int, result: Map<String, Any>?) -> Unit)?
    ) = toFlutterPage(context, "uploadIDCardPage", null, null, callback)

    fun toWalletPage(context: Context) {
        startActivity(context, WalletActivity::class.java)
    }

    fun toWenji(context: Context) {
        startActivity(context, WenjiActivity::class.java)
    }

    /**
     * 通过给定的路由打开页面
     *
     * @return 路由是否存在
     */
    @JvmOverloads
    fun openPageByUrl(
        context: Context,
        url: String,
        params: Map<*, *>? = emptyMap<Any, Any>(),
        requestCode: Int = 0,
        exts: Map<String, Any>? = null
    ): Boolean {
        // Only the text before the first "?" is matched. For example, "/main?tab=1" is looked up
        // as "/main", and an empty url stays empty and ends in the false branch. Query values are
        // not parsed, so arguments come only from params.
        val realUrl = url.split("?").toTypedArray()[0]
        // Any Throwable from a route, including a failed cast of a param or of context, is logged
        // and becomes a false return instead of propagating to the caller.
        try {
            // Flutter routes are checked before the when below, so a name present in both places
            // opens the Flutter page.
            if (flutterPages.contains(realUrl)) {
                toFlutterPage(context, realUrl, params, requestCode, null)
                if (realUrl == "/loginPage/" && context is Activity) {
                    context.overridePendingTransition(R.anim.activity_open, R.anim.no_anim)
                }
                return true
            }
            when (realUrl) {
                "/forgetPwdPage/" -> toForgetPwdPage(context)
                "/greatListPage" -> toGreatListPage(context)
                "/informationPage" -> toInformationPage(context)
                "/privateFund/fundDetail/" -> {
                    // Any value is turned into text with toString, so a numeric fundCode also
                    // works. A missing one becomes "", and toPrivateFundDetail then shows a toast
                    // instead of opening.
                    val fundCode = params?.get("fundCode")?.toString()
                    // context must be a FragmentActivity here. Any other context throws
                    // ClassCastException, which the catch turns into false.
                    toPrivateFundDetail(context as FragmentActivity, fundCode ?: "")
                }
                "/publicFund/fundDetail/" -> {
                    val fundCode = params?.get("fundCode")?.toString()
                    val fundType = params?.get("fundType")?.toString()
                    // An empty fundCode makes toFundDetail show a toast and open nothing.
                    toFundDetail(context, fundCode ?: "", fundType)
                }
                "/walletPage" -> toWalletPage(context)
                "/loginPage/" -> toLoginPage(context)
                "/ratingListPage" -> toRatingListPage(context)
                "/main" -> {
                    // The value must be an Int or absent. A String "1" throws and the route
                    // returns false, while a missing key falls back to tab 0.
                    val tabIndex = params?.get("tabIndex") as Int?
                    toMain(context, tabIndex ?: 0)
                }
                "/fundBuyPage" -> {
                    val fundCode = params?.get("fundCode")?.toString()
                    val initialMoney = params?.get("initialMoney")?.toString()
                    toFundBuy(context, fundCode, initialMoney)
                }
                "/registerCodePage/" -> {
                    // A non-String phone throws and is caught, and a missing one becomes an empty
                    // string.
                    val phone = params?.get("phone") as String?
                    toRegisterPage(context, phone ?: "")
                }
                "/wenjiPage" -> toWenji(context)
                "/fundSearchPage" -> toPublicFundSearchPage(context)
                "/hotListPage" -> toHotListPage(context)
                "/roseListPage" -> toRoseListPage(context)
                "/webview" -> {
                    val title = params?.get("title") as String?
                    val url = params?.get("url") as String?
                    val type = if (params?.get("appBarType") == 1) 1 else 2
                    toWeb(context, url, title, type)
                }
                "/mePage" -> toMePage(context)
                // Not a route: a web address opens in the H5 screen, anything else is unknown.
                else -> if (realUrl.startsWith("http")) toWeb(context, url) else return false
            }
            // Reached after any matched branch; the unknown-route branch has already returned
            // false.
            return true
        } catch (e: Throwable) {
            Log.w("PageRouter", "openPageByUrl failed for $realUrl", e)
        }
        return false
    }

    /**
     * The web form of openPageByUrl: an H5 address with a title, a title-bar type and a result
     * callback opens in PromotionH5Activity, as toWeb does.
     */
    fun openPageByUrl(
        context: Context?,
        url: String?,
        title: String = "",
        type: Int = 1,
        callback: ((requestCode: Int, resultCode: Int, result: Map<String, Any>?) -> Unit)? = null
    ) = toWeb(context, url, title, type, callback)

    fun toMePage(
        context: Context,
        callback: ((resultCode: Int, result: Map<String, Any>?) -> Unit)? = null
    ) {
        // Request code 1 is fixed here. The adapter drops the request code, so callback gets only
        // resultCode and result.
        startActivity(context, MeActivity::class.java, null, 1) { code, resultCode, result ->
            callback?.invoke(resultCode, result)
        }
        if (context is Activity) {
            context.overridePendingTransition(R.anim.left_to_right_in, R.anim.no_anim)
        }
    }

    fun toRoseListPage(context: Context, index: String? = "0") {
        val bundle = Bundle()
        // An explicit null index also selects "0".
        bundle.putString("extra_str_tag_coupontype", index ?: "0")
        startActivity(context, RoseListActivity::class.java, bundle)
    }

    fun toWalletShiftInPage(context: Context, fundCode: String?) {
        val intent = Intent(context, WalletShiftInActivity::class.java)
        intent.putExtra("fundCode", fundCode)
        startActivity(context, intent)
    }

    fun toIdentitySucceedPage(context: Context) {
        startActivity(context, IdentitySucceedActivity::class.java)
    }

    fun toWalletShiftOutPage(context: Context, fundCode: String?) {
        val intent = Intent(context, WalletShiftOutActivity::class.java)
        intent.putExtra("fundCode", fundCode)
        startActivity(context, intent)
    }

    fun toGreatListPage(context: Context) {
        startActivity(context, GoodFundListActivity::class.java)
    }

    fun toFundManagerDetailPage(context: Context, managerCode: String?) {
        val intent = Intent(context, FundManagerDetailActivity::class.java)
        intent.putExtra("managerCode", managerCode)
        startActivity(context, intent)
    }

    /**
     * Builds an explicit Intent for cls and copies bundle into its extras when given. It then
     * delegates to the Intent overload, so request code and callback handling are the same for
     * both overloads.
     */
    fun startActivity(
        context: Context,
        cls: Class<*>?,
        bundle: Bundle? = null,
        requestCode: Int? = null,
        callback: ((requestCode: Int, resultCode: Int, result: Map<String, Any>?) -> Unit)? = null
    ) {
        val intent = Intent(context, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(context, intent, requestCode, callback)
    }


    @Suppress("UNCHECKED_CAST")
    fun startActivity(
        context: Context,
        intent: Intent,
        requestCode: Int? = null,
        callback: ((requestCode: Int, resultCode: Int, result: Map<String, Any>?) -> Unit)? = null
    ) {
        // With no request code given, the context's hashCode is used, so launches from the same
        // context share one code.
        val realRequestCode = requestCode ?: context.hashCode()
        // A BoostFlutterActivity launches for result through its own method, so on this path the
        // result arrives in that activity and callback is not invoked.
        if (context is BoostFlutterActivity) {
            context.startActivityForResult(intent, realRequestCode)
            return
        }
        if (context is Activity) {
            // Any other Activity launches through ActivityResultRequester with a listener. When
            // the listener fires, the result map is unpacked and passed to callback.
            ActivityResultRequester(context).startForResult(intent, realRequestCode, object :
                ActivityResultRequester.OnActivityResultListener {
                override fun onActivityResult(
                    requestCode: Int,
                    resultCode: Int,
                    data: Intent?
                ) {
                    // finish stores the map under this key as a HashMap. If the extra is absent or
                    // is not a Map, the safe cast yields null and callback gets a null result.
                    val result = data?.getSerializableExtra("_flutter_result_") as? Map<String, Any>
                    callback?.invoke(requestCode, resultCode, result)
                }
            })
            return
        }
        // requestCode 在这里不能支持
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. No result
        // can come back, so callback is never called on this path.
        context.startActivity(intent)
    }

    fun finishWithResult(activity: Activity, result: Map<String, Any>? = null) = finish(activity, result)

    /**
     * Always reports RESULT_OK, with or without a map, and then closes the activity.
     */
    fun finish(activity: Activity, result: Map<String, Any>? = null) {
        val data = Intent()
        if (result != null) {
            // The map is copied into a HashMap because putExtra needs a Serializable value. This
            // is the key that startActivity reads back.
            data.putExtra("_flutter_result_", HashMap(result))
        }
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    /**
     * 用本地flutter路由打开一个flutter页面
     *
     * @param pagePath 页面路由
     */
    private fun toFlutterPage(
        context: Context?,
        pagePath: String,
        params: Map<*, *>?,
        requestCode: Int?,
        callback: ((requestCode: Int, resultCode: Int, result: Map<String, Any>?) -> Unit)?
    ) {
        // A null context makes the call a no-op, with no error and no callback.
        if (context != null) {
            // Each launch asks for a new Flutter engine with an opaque background, and a null
            // params becomes an empty map.
            val intent = BoostFlutterActivity.withNewEngine()
                .url(pagePath)
                .params(params ?: emptyMap<Any, Any>())
                .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
                .build(context)
            startActivity(context, intent, requestCode, callback)
        }
    }

    fun toForgetPwdPage(context: Context) {
        startActivity(context, ForgetAccountActivity::class.java)
    }

    fun toRegisterPage(
        context: Context,
        phone: String,
        callback: ((requestCode: Int, resultCode: Int, result: Map<String, Any>?) -> Unit)? = null
    ) {
        val bundle = Bundle()
        bundle.putString("phone", phone)
        // callback is only delivered when context is an ordinary Activity; see the Intent overload
        // of startActivity.
        startActivity(context, Register1Activity::class.java, bundle, null, callback)
        if (context is Activity) {
            context.overridePendingTransition(
                R.anim.activity_open,
                R.anim.no_anim
            )
        }
    }

    fun toMain(context: Context?, tabIndex: Int = 0) {
        // Maps a 0-based tab index to the main screen's tab code. For example, 2 gives TAB_3_CODE,
        // while 0, negatives and anything above 3 give TAB_1_CODE.
        val fragmentCode = when (tabIndex) {
            1 -> MainActivity.TAB_2_CODE
            2 -> MainActivity.TAB_3_CODE
            3 -> MainActivity.TAB_4_CODE
            else -> MainActivity.TAB_1_CODE
        }

        if (context != null) {
            val bundle = Bundle()
            bundle.putInt("fragmentCode", fragmentCode)
            // The code is written to MainActivity.selectedTab before the launch as well as into
            // the bundle.
            MainActivity.selectedTab = fragmentCode
            startActivity(context, MainActivity::class.java, bundle)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.no_anim, R.anim.out_left_to_right)
            }
        }
    }

    fun toUserInfo(
        context: Context,
        callback: ((requestCode: Int, resultCode: Int, result: Map<String, Any>?) -> Unit)?
    ) {
        toFlutterPage(context, "identityInfo1Page", null, null, callback)
    }

    fun toProfile(
        context: Context,
        callback: ((requestCode: Int, resultCode: Int, result: Map<String, Any>?) -> Unit)?
    ) = toUserInfo(context, callback)

    fun openMainTab(context: Context?, tabIndex: Int = 0) = toMain(context, tabIndex)

    /**
     * Index 2 selects TAB_3_CODE.
     */
    fun toPublicFundPage(context: Context) = toMain(context, 2)

    fun toWebView(
        context: Context?, URL: String?, title: String? = "", titleType: Int = 1,
        callback: ((requestCode: Int, resultCode: Int, result: Map<String, Any>?) -> Unit)? = null
    ) = toWeb(context, URL, title, titleType, callback)

    fun toWebPage(context: Context?, URL: String?, title: String?, titleType: Int = 1, extras: Bundle? = null) =
        toWeb(context, URL, title, titleType, extras = extras)

    fun toWeb(
        context: Context?, URL: String?, title: String? = "",
        titleType: Int = 1,
        callback: ((requestCode: Int, resultCode: Int, result: Map<String, Any>?) -> Unit)? = null,
        extras: Bundle? = null
    ) {
        if (context != null) {
            val bundle = Bundle()
            // Extras are copied first, so the URL, Title and flag keys written after them replace
            // any keys of the same name in extras.
            extras?.let { bundle.putAll(it) }
            bundle.putString("URL", URL)
            bundle.putString("Title", title)
            // titleType 1 gives a light title bar and 0 gives no title bar. Any other value, such
            // as 2, gives a title bar that is not light.
            bundle.putBoolean("IsLight", titleType == 1)
            bundle.putBoolean("extra_bool_is_has_title", titleType != 0)
            startActivity(
                context,
                PromotionH5Activity::class.java,
                bundle,
                PromotionH5Activity.REQUEST_CODE,
                callback
            )
            if (context is Activity) {
                context.overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
            }
        }
    }

    @JvmStatic
    fun toFundDetail(context: Context, fundCode: String?, fundType: String?) {
        // When StringUtil.isEmpty reports the code empty, only a toast is shown and no page opens.
        if (!StringUtil.isEmpty(fundCode)) {
            val bundle = Bundle()
            bundle.putString("extra_str_fund_code", fundCode)
            startActivity(context, FundDetailPublicActivity::class.java, bundle)
        } else {
            ToastUtil.showToast(context, "基金ID不可为空")
        }
    }

    @JvmStatic
    fun toPrivateFundDetail(context: FragmentActivity, fundCode: String?) {
        if (TextUtils.isEmpty(fundCode)) {
            ToastUtil.showToast(context, "基金信息不可为空")
            return
        }

        // Once the flag is set the page opens directly. Otherwise the certification dialog comes
        // first, and the token fetch runs inside its callback.
        if (FlagStore.isDefaultEnabled()) {
            val intent = Intent(context, PrivateFundsActivity::class.java)
            intent.putExtra("FundCode", fundCode)
            // Launched with context.startActivity directly, so no request code or result callback
            // applies to this page.
            context.startActivity(intent)
        } else {
            DialogTool.showCertificationDialog(context) {
                ApiModel.fetchTokenInfo()
                    .subscribe({
                        // On success the flag is set before the event is posted and the page is
                        // opened, so the next call skips the dialog. On a fetch error a toast is
                        // shown and nothing opens.
                        FlagStore.setDefaultEnabled(true)
                        EventBus.getDefault().post(EventBusType.CerfitySuccess())
                        val intent = Intent(context, PrivateFundsActivity::class.java)
                        intent.putExtra("FundCode", fundCode)
                        context.startActivity(intent)
                    }, {
                        ToastUtil.showToast(context, "认证失败，请稍后重试")
                    })
                true
            }
        }
    }

    /**
     * 添加银行卡
     */
    fun toAddBankCard(
        context: Context,
        callback: ((requestCode: Int, result: Map<String, Any>?) -> Unit)? = null
    ) {
        val bundle = Bundle()
        bundle.putInt("AddBank", 2)
        // No request code is given, so the context hash is used. callback receives resultCode and
        // result, and the request code is dropped.
        startActivity(context, AddBankcardActivity::class.java, bundle, null) { _, resultCode, result ->
            callback?.invoke(resultCode, result)
        }
    }

    /**
     * 购买基金
     */
    fun toFundBuy(context: Context, fundCode: String?, amount: String? = null) {
        // The page is built and opened inside the block passed to BusinessTool.check, so it opens
        // only when that block runs.
        BusinessTool.check(context, null) {
            val intent = Intent(context, FundsBuyActivity::class.java)
            intent.putExtra("extra_str_fund_code", fundCode ?: "")
            // A null or empty amount leaves the extra out rather than passing an empty string.
            if (amount != null && amount.isNotEmpty()) {
                intent.putExtra("extra_str_amount", amount)
            }
            startActivity(context, intent)
        }
    }

    fun toLoginPage(
        context: Context,
        callback: ((result: Map<String, Any>?) -> Unit)? = null
    ) {
        // Built here rather than through toFlutterPage so the CLEAR_TOP flag can be added before
        // the launch.
        val intent = BoostFlutterActivity.withNewEngine()
            .url("/loginPage/")
            .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
            .build(context)
        // This flag is kept on every path. On the non-Activity path the router adds NEW_TASK
        // to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // callback receives only the result map; the request and result codes are dropped.
        startActivity(context, intent, null) { _, _, result ->
            callback?.invoke(result)
        }
        if (context is Activity) {
            context.overridePendingTransition(R.anim.activity_open, R.anim.no_anim)
        }
    }

}
