/*
 * Hosts the four-tab main screen: a bottom radio group switches between fragments kept in the
 * fragment manager under their tab code as tag, and every switch re-evaluates the ads placed on
 * that tab. initView opens the tab held in the shared companion fields, starts several requests
 * whose results are ignored, and gives the privacy-agreement dialog a callback that runs update
 * check, then popup ad, then notification prompt, each only when the step before showed nothing.
 * Fetched ad details are cached per id in adBeans, adIsShow records ads hidden by the user or a
 * timer, and adTimers holds countdowns that onDestroy disposes. Server-supplied tab skins replace
 * the buttons' icons and text colours.
 */
package cn.ellevel.user

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.Fragment
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.CrashHandler
import cn.ellevel.user.common.util.DrawableUtils
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.common.util.ViewUtil
import cn.ellevel.user.entity.AdBean
import cn.ellevel.user.entity.AdCheckBean
import cn.ellevel.user.entity.AppInitData
import cn.ellevel.user.entity.BottomTabInfo
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.TabBottomSkinBean
import cn.ellevel.user.entity.VersionInfo
import cn.ellevel.user.extend.async
import cn.ellevel.user.extend.requestDrawable
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.common.CommonUtils
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.fragment.HomeFragment
import cn.ellevel.user.module.fragment.MineFragment
import cn.ellevel.user.module.fragment.PrivateFundFragment
import cn.ellevel.user.module.fragment.dialog.ADDialog
import com.chuangjs.email.EmailSender
import com.idlefish.flutterboost.containers.FlutterFragment
import com.imuxuan.floatingview.FloatingMagnetView
import com.imuxuan.floatingview.FloatingViewManager
import com.imuxuan.floatingview.MagnetViewListener
import com.lib.dialog.base.OnDialogDismissListener
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity() {
    /**
     * Fetched ad details keyed by ad id, so later tab switches reuse them instead of calling getAd
     * again.
     */
    private val adBeans by lazy { SparseArray<AdBean>() }
    /**
     * Visibility per ad id; every read passes true as default, so an ad counts as visible until a
     * user dismissal, a click or its duration timer stores false.
     */
    private val adIsShow by lazy { SparseBooleanArray() }
    /**
     * At most one countdown per ad id: an existing entry stops showADWin from starting another.
     */
    private val adTimers by lazy { SparseArray<Disposable>() }
    /**
     * Floating ad view; it is attached in onStart and detached in onStop, while add and remove are
     * driven by showAD and showADWin.
     */
    private val adFloatingView by lazy { FloatingViewManager() }
    val adDialog by lazy { ADDialog() }
    /**
     * Fragment currently visible in fragment_content; turnNewFragment hides it before showing the
     * next one and uses its type to restore the radio button when the TAB_4 switch is redirected.
     */
    private var LastFragment: Fragment? = null
    /**
     * Set by updateTip from isUpgrade == 1; while it is true, onResume calls updateTip again, so
     * the update dialog comes back every time the screen resumes.
     */
    private var forceInstall: Boolean = false
    private var version: VersionInfo? = null
    private var tabBottomBean: TabBottomSkinBean? = null
    /**
     * Placements from adCheck; null until that request succeeds, and showAD treats null as no ads
     * and clears both ad views.
     */
    private var adCheckBeans: List<AdCheckBean?>? = null

    /**
     * Each stage emits true when it showed something and filter { !it } stops the chain there;
     * errors become false, so a failed version check still leads to the ad check, and a failed ad
     * check still leads to checkNotification. Example: no newer version and no popup on location 1
     * gives false, false, then the notification prompt.
     */
    private fun checkUpdateOrShowADOrShowNotification() {
        checkUpdateVersion()?.onErrorResumeNext { _: Throwable -> Observable.just(false) }
                ?.filter { !it }
                ?.flatMap { getAD() }
                ?.onErrorResumeNext { _: Throwable -> Observable.just(false) }
                ?.filter { !it }
                ?.subscribe({ checkNotification() }, { })
    }

    /**
     * Floating ad currently on screen; an expiring timer removes the view only when its ad is
     * still this one, so an older timer leaves a newer ad in place.
     */
    private var currentWinAdBean: AdBean? = null


    /**
     * Emits true only when updateTip actually opened the update dialog.
     */
    private fun checkUpdateVersion(): Observable<Boolean>? {
        return ApiModel.getVersionInfo().map {
            return@map updateTip(it)
        }
    }

    /**
     * Stores the placements, then evaluates location 1, the home tab; the emitted value is whether
     * a popup placement was found there.
     */
    private fun getAD(): Observable<Boolean>? {
        return ApiModel.adCheck(LoginInfo.getInstance()?.mobile).map {
            adCheckBeans = it
            showAD(1)
        }
    }

    /**
     * Server icons and colours are applied only when status is "1"; otherwise the default tab
     * appearance stays, and request errors are ignored.
     */
    private fun getTabIconData() {
        FundApi.getTabBottomSkin()?.subscribe({ data ->
            tabBottomBean = data
            if ("1" == tabBottomBean!!.status) {
                initTabData(tabBottomBean?.btnList, tabBottomBean?.changeType ?: "")
            }

        }, {})
    }


    /**
     * The listener stores false only for user dismissals, so dismissals made by showAD on a tab
     * switch leave the ad eligible to return; the isAdded check stops a repeated call from adding
     * the dialog a second time.
     */
    private fun showADDialog(it: AdBean) {
        adDialog.setData(it)
        adDialog.setOnDismissListener(object : OnDialogDismissListener {
            override fun onDismiss(di: DialogInterface?) {
                if (adDialog.isUserDismiss()) adIsShow.put(it.id, false)
            }
        })
        if (!adDialog.isAdded) adDialog.show(supportFragmentManager, "")
    }

    private fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        LastFragment = HomeFragment()
        // Tagged with its code, so the lookup in turnNewFragment finds this instance instead of
        // adding a second one.
        transaction.add(R.id.fragment_content, LastFragment!!, "" + TAB_1_CODE)//tab首页
        transaction.addToBackStack(null)
        transaction.commit()
    }

    companion object {

        /**
         * Tab codes double as fragment tags (as strings) and as intent extra values; GetFragment
         * maps 103 to HomeFragment, 101 to PrivateFundFragment, 102 to a Flutter page and 100 to
         * MineFragment.
         */
        const val TAB_4_CODE = 100
        const val TAB_2_CODE = 101
        const val TAB_3_CODE = 102
        const val TAB_1_CODE = 103
        const val FRAGMENT_CODE_KEY = "fragmentCode"
        const val CHILD_FRAGMENT_CODE_KEY = "childFragmentCode"

        /**
         * Tab to open next, shared so that intents and other callers can preset it; -1 means none,
         * initView turns it into TAB_1_CODE, and onResume puts it back to -1.
         */
        @JvmStatic
        var selectedTab = -1

        /**
         * Child page code handed to the next tab fragment created or reused; -1 means none, and
         * onResume clears it together with selectedTab.
         */
        @JvmStatic
        var childFragmentCode = -1
    }

    /**
     * Prompts on launch counts 13, 23, 33 and so on: the count must exceed 3 and (count - 3) must
     * be a multiple of 10, e.g. 23 gives 20 % 10 == 0; the dialog appears only while notifications
     * are disabled.
     */
    private fun checkNotification() {
        val i = AppPreferences.getLaunchCount()
        if (i > 3 && (i - 3) % 10 == 0
                && !Utils.isNotificationEnabled(this))
            DialogTool.showNotifition(this)
    }

    /**
     * 请求初始化信息
     */
    private fun registerInitInfo() {
        // Only on a first launch; a successful isNotificationOpen response sets
        // privacyAgreementDialog to true, and errors leave it unchanged.
        if (!AppPreferences.isNoFirstLaunch()) {
            ApiModel.isNotificationOpen().subscribe({
                AppPreferences.privacyAgreementDialog = true
            }, {})
        }
    }

    private fun reportNotificationIsOpen() {
        // Sends 1 when notifications are disabled and 0 when enabled; the response is discarded.
        val bool = if (!Utils.isNotificationEnabled(this)) 1 else 0
        ApiModel.reportNotificationStatus(bool).subscribe({ }, {})
    }

    /**
     * The initial fragment is shown before the listener exists; afterwards every check change maps
     * the button to a tab code and calls turnNewFragment with the current childFragmentCode.
     */
    override fun initView() {
        if (selectedTab == -1) selectedTab = TAB_1_CODE
        turnNewFragment(selectedTab, childFragmentCode)
        main_rg_tab.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == main_rb_1.id) {
                selectedTab = TAB_1_CODE
            } else if (checkedId == main_rb_2.id) {
                selectedTab = TAB_2_CODE
            } else if (checkedId == main_rb_3.id) {
                selectedTab = TAB_3_CODE
            } else if (checkedId == main_rb_4.id) {
                selectedTab = TAB_4_CODE
            }
            turnNewFragment(selectedTab, childFragmentCode)
        }

        registerInitInfo()
        requestInitData()

        getTabIconData()

        DialogTool.showPrivacyAgreementDialog(this) { checkUpdateOrShowADOrShowNotification() }
        reportNotificationIsOpen()
        AppPreferences.incrementLaunchCount()
        appCarshReport()

    }

    override fun layout(): Int = R.layout.activity_main

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
         // Opens the login page only for result code 50 with a true "Gologin" extra; all other
         // results are ignored.
         if (resultCode == 50
                 && data != null
                 && data.getBooleanExtra("Gologin", false)) PageRouter.toLoginPage(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here: a confirm dialog offers to exit the whole application through
        // ShijiApplication.exit, and returning true skips the default back handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            ToastUtil.showDialog(this, getString(R.string.MSG_001), getString(R.string.Exit), View.OnClickListener { ShijiApplication.getInstance()!!.exit() }, getString(R.string.Cancel), null)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only updates selectedTab and childFragmentCode; onResume then checks the matching radio
        // button, which switches the fragment through the listener.
        getIntentData(intent)
    }

    override fun onResume() {
        super.onResume()
        // Checking a button fires the listener from initView, which passes the current selectedTab
        // and childFragmentCode to turnNewFragment; both are reset to -1 only afterwards. If the
        // button is already checked, the radio group fires no change.
        when (selectedTab) {
            TAB_1_CODE -> main_rb_1.isChecked = true
            TAB_2_CODE -> main_rb_2.isChecked = true
            TAB_3_CODE -> main_rb_3.isChecked = true
            TAB_4_CODE -> main_rb_4.isChecked = true
        }
        if (selectedTab != -1) {
            selectedTab = -1
            childFragmentCode = -1
        }
        if (forceInstall) updateTip(version)
    }

    override fun onStart() {
        super.onStart()
        adFloatingView.attach(this)
    }

    override fun onStop() {
        super.onStop()
        adFloatingView.detach(this)
    }

    override fun onDestroy() {
        // Disposes pending floating-ad countdowns so none of them runs after the activity is gone.
        for (i in 0 until adTimers.size()) adTimers.valueAt(i)?.dispose()
        adTimers.clear()
        super.onDestroy()
    }

    /**
     * 崩溃信息邮件上报
     */
    fun appCarshReport() {
        // Registers crash callbacks: details are logged through LogHelper, and outside debug
        // builds they are sent with EmailSender on a new thread, line separators replaced by
        // "</br>" and the phone info appended; send failures are only printed. The crash state is
        // passed to the application.
        CrashHandler.getInstance(ShijiApplication.getInstance()!!)
                .setOnCrashListener { exceptionMessage, phoneInfo ->
                    LogHelper.debugTagged("<<<", "exceptionMessage: $exceptionMessage\nphoneInfo: $phoneInfo")
                    if (!ShijiApplication.getInstance()!!.isDebug()) {
                        Thread(Runnable {
                            try {
                                val subject = AppPreferences.versionName + "bug"
                                EmailSender.send(subject,
                                        exceptionMessage.replace(Regex(System.getProperty("line.separator", "\n")!!), "</br>") + "</br>" + phoneInfo)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }).start()
                    }
                }
                .setOnCrashStateListener { ShijiApplication.getInstance()!!.setCrashState(it) }
    }

    /**
     * 请求初始化的数据
     */
    fun requestInitData() {
        val data = AppInitData.current()
        // Passes the version of the current AppInitData, or 0 when there is none; success and
        // error are both ignored here.
        FundApi.getAppInitData(data?.version ?: 0).subscribe({ }, { })
    }

    private fun getIntentData(intent: Intent?) {
        // A missing FRAGMENT_CODE_KEY extra yields TAB_1_CODE and a null intent keeps the old
        // value; TAB_2_CODE is rewritten to TAB_3_CODE, so an intent never opens the private fund
        // tab.
        selectedTab = intent?.getIntExtra(FRAGMENT_CODE_KEY, TAB_1_CODE) ?: selectedTab
        if (selectedTab == TAB_2_CODE) {
            selectedTab = TAB_3_CODE
        }
        childFragmentCode = intent?.getIntExtra(CHILD_FRAGMENT_CODE_KEY, -1)
                ?: childFragmentCode
    }

    override fun initIntentData(intent: Intent?) {
        getIntentData(intent)
    }

    private fun initTabData(bottomList: List<BottomTabInfo>?, changeType: String) {
        // A list index selects the button at that position; getOrNull skips entries past the
        // fourth.
        val buttons: Array<AppCompatRadioButton?> = arrayOf(main_rb_1, main_rb_2, main_rb_3, main_rb_4)


        if (bottomList != null)
            for ((i, item) in bottomList.withIndex()) {
                // Each tab loads its icon pair in its own stream; a failed load is ignored and
                // leaves that button's current icon.
                val tabIcon = Observable.just(item).map { t ->
                    val checkedDrawable = DrawableUtils.loadDrawableFromUrl(t.androidImgClick ?: "")
                    val unCheckedDrawable = DrawableUtils.loadDrawableFromUrl(t.androidImgUnClick ?: "")

                    // Unchecked icons are 27dp; checked icons are 38dp when changeType is "1",
                    // else 27dp, and in that case the padding is zero instead of 5dp top and 3dp
                    // bottom.
                    unCheckedDrawable?.setBounds(0, 0, ViewUtil.dp2px(27f), ViewUtil.dp2px(27f))
                    if ("1" == changeType) {
                        checkedDrawable?.setBounds(0, 0, ViewUtil.dp2px(38f), ViewUtil.dp2px(38f))
                    } else {
                        checkedDrawable?.setBounds(0, 0, ViewUtil.dp2px(27f), ViewUtil.dp2px(27f))
                    }

                    val drawable = DrawableUtils.createCheckedDrawable(
                            unCheckedDrawable,
                            checkedDrawable
                    )
                    return@map drawable
                }

                tabIcon.async().subscribe({ drawable ->
                    val iv = buttons.getOrNull(i)
                    if ("1" == changeType) {
                        iv?.setPadding(0, 0, 0, 0)
                    } else {
                        iv?.setPadding(0, ViewUtil.dp2px(5f), 0, ViewUtil.dp2px(3f))
                    }

                    // Placed above the text; setCompoundDrawables uses the bounds set during
                    // loading, which is why both drawables get setBounds.
                    iv?.setCompoundDrawables(null, drawable, null, null)
                }, { })
                val iv = buttons.getOrNull(i)
                iv?.apply {
                    // Fallback colours are "#4285f4" for unClickColor and "#666666" for clickColor.
                    // Colours are set immediately, before the icons arrive.
                    val errorColor = DrawableUtils.createColorStateList(
                            Color.parseColor(item.unClickColor ?: "#4285f4"),
                            Color.parseColor(item.clickColor ?: "#666666"),
                            0, 0, Color.parseColor(item.clickColor ?: "#666666")
                    )
                    setTextColor(errorColor)
                }
            }
    }

    /**
     * Returns true only when the dialog was shown; link and versionCode must be non-empty. A
     * non-forced update whose versionCode equals updateAppVersionCode returns false at once. The
     * dialog appears only when the numeric versionCode exceeds the installed one, e.g. "105"
     * against 104; a non-numeric code reads as 0 and never does.
     */
    private fun updateTip(info: VersionInfo?): Boolean {
        var isShow = false
        if (info != null && !StringUtil.isEmpty(info.link) && !StringUtil.isEmpty(info.versionCode)) {
            version = info
            forceInstall = info.isUpgrade?.toIntOrNull() == 1
            if (!forceInstall && info.versionCode == AppPreferences.updateAppVersionCode) return false
            val apkVersionCode = info.versionCode?.toIntOrNull() ?: 0
            if (apkVersionCode > AppPreferences.getVersionCode()) {
                DialogTool.showUpdateAppDialog(this, info, forceInstall)
                isShow = true
            }
        }
        return isShow
    }

    fun turnNewFragment(Code: Int, childCode: Int) {
        //登录拦截
        if (TAB_4_CODE == Code && !CommonUtils.isFastDoubleClick()) {
            PageRouter.toLoginPage(this) {
                if (it?.get("result") == true) {//登录了
                    ShijiApplication.getInstance()?.post2(Runnable { main_rb_4.isChecked = true })
                }
            }
            val btn = when (LastFragment) {
                is HomeFragment -> main_rb_1
                is PrivateFundFragment -> main_rb_2
                is FlutterFragment -> main_rb_3
                else -> main_rb_1
            }
            btn.isChecked = true
            return
        }


        // A fragment found under its code tag is shown again; otherwise GetFragment creates one
        // and it is added under that tag, so returning to a tab reuses the hidden instance and its
        // state.
        var fragment = supportFragmentManager.findFragmentByTag("" + Code)
        var showFragment: Boolean
        if (fragment == null) {
            fragment = GetFragment(Code, childCode)
            showFragment = false
        } else {
            showFragment = true
        }
        if (fragment != null) {
            if (LastFragment !== fragment) {
                val transaction = supportFragmentManager.beginTransaction()
                var layoutId = R.id.fragment_content
                LastFragment?.let { transaction.hide(it) }
                if (showFragment) {
                    transaction.show(fragment!!)
                } else {

                    transaction.add(layoutId, fragment!!, "" + Code)
                }
                transaction.commit()
                LastFragment = fragment
            }
            // ChildCode is pushed to reused fragments too, and every switch re-runs showAD with
            // the tab's location (1 to 4), so the ads follow the visible tab.
            when (Code) {
                TAB_1_CODE -> {
                    (fragment as HomeFragment)?.ChildCode = childCode
                    showAD(1)
                }
                TAB_2_CODE -> {
                    (fragment as PrivateFundFragment)?.ChildCode = childCode
                    showAD(2)
                }
                TAB_3_CODE -> {
                    showAD(3)
                }
                TAB_4_CODE -> showAD(4)
            }
        }
    }

    /**
     * Unknown codes give null, and turnNewFragment then leaves the screen unchanged; the TAB_3
     * page is built with a new Flutter engine each time it is created.
     */
    private fun GetFragment(type: Int, childCode: Int): Fragment? {
        var fragment: Fragment? = null
        when (type) {
            TAB_4_CODE -> fragment = MineFragment()
            TAB_2_CODE -> fragment = PrivateFundFragment.newInstance(childCode)
            TAB_3_CODE ->
                fragment = FlutterFragment.withNewEngine()
                        .url("fragment_main_public_fund")
                        .build()
            TAB_1_CODE -> fragment = HomeFragment.newInstance(childCode)

        }
        return fragment
    }

    /**
     * For one location, takes the first floating ad (adType 3) and the first popup (adType 1). A
     * cached bean is shown unless marked hidden; an uncached one is fetched, cached, shown and
     * reported with code 1. Returns true whenever a popup placement exists, even if it is hidden
     * or its fetch fails.
     */
    private fun showAD(location: Int): Boolean {
        val ads = adCheckBeans?.filter {
            it?.location == location
        } ?: run {
            if (adDialog.isAdded) adDialog.dismissAllowingStateLoss()
            adFloatingView.remove()
            return false
        }

        val floatAd = ads.firstOrNull {
            it?.adType == 3
        }
        if (floatAd == null) adFloatingView.remove()
        if (floatAd != null) {
            val bean = adBeans.get(floatAd.id)
            if (bean != null) {
                if (!adIsShow.get(bean.id, true)) {
                    adFloatingView.remove()
                } else showADWin(bean)
            } else {
                ApiModel.getAd(floatAd.id)?.subscribe({ b ->
                    adBeans.put(b.id, b)
                    showADWin(b)
                    ApiModel.adReport(1, b.id, b.adType, LoginInfo.getInstance()?.mobile
                            ?: "").subscribe({ }, { })
                }, {
                    adFloatingView.remove()
                })
            }
        }
        val dialogAd = ads.firstOrNull {
            it?.adType == 1
        }
        if (dialogAd != null) {
            val b = adBeans.get(dialogAd.id)
            if (b != null) {
                if (!adIsShow.get(b.id, true)) {
                    if (adDialog.isAdded) adDialog.dismissAllowingStateLoss()
                } else showADDialog(b)
            } else {
                ApiModel.getAd(dialogAd.id)?.subscribe({ b ->
                    adBeans.put(b.id, b)
                    showADDialog(b)
                    ApiModel.adReport(1, b.id, b.adType, LoginInfo.getInstance()?.mobile
                            ?: "").subscribe({ }, { })
                }, {
                    if (adDialog.isAdded) adDialog.dismissAllowingStateLoss()
                })
            }
            return true
        } else {
            if (adDialog.isAdded) adDialog.dismissAllowingStateLoss()
            return false
        }
    }

    private fun showADWin(bean: AdBean) {
        // One timer per ad and only for a positive duration: with duration 10, after 10 seconds
        // the ad is marked hidden and the view removed if that ad is still current.
        if (adTimers[bean.id, null] == null && bean.duration > 0) {
            adTimers.put(bean.id, Observable.just(true).delay(bean.duration.toLong(), TimeUnit.SECONDS).async().subscribe({
                adIsShow.put(bean.id, false)
                if (bean == currentWinAdBean) adFloatingView.remove()
            }, { it.printStackTrace() }))
        }
        if (!adIsShow.get(bean.id, true)) return
        // The view is a 64dp square pinned bottom-end, 100dp from top and bottom.
        adFloatingView.add()
        val params = adFloatingView.view.layoutParams as FrameLayout.LayoutParams
        params.width = ViewUtil.dp2px(64.0f)
        params.height = ViewUtil.dp2px(64.0f)
        params.gravity = Gravity.BOTTOM or Gravity.END
        params.setMargins(8, ViewUtil.dp2px(100.0f), ViewUtil.dp2px(8.0f), ViewUtil.dp2px(100.0f))
        adFloatingView.view.layoutParams = params
        currentWinAdBean = bean
        // Only the first comma-separated entry of adImage is loaded.
        adFloatingView.view.iconView.requestDrawable(bean.adImage?.split(",")?.firstOrNull(), 0, 0)
        adFloatingView.view.apply {
            setMagnetViewListener(object : MagnetViewListener {
                override fun onClick(magnetView: FloatingMagnetView?) {
                    // A click runs the ad's action, hides the ad for the life of this activity and
                    // reports code 2.
                    BusinessTool.adEvent(this@MainActivity, bean) { }
                    adFloatingView.remove()
                    adIsShow.put(bean.id, false)
                    ApiModel.adReport(2, bean.id, bean.adType, LoginInfo.getInstance()?.mobile
                            ?: "").subscribe({ }, {})
                }

                override fun onRemove(magnetView: FloatingMagnetView?) {

                }
            })
        }
    }
}
