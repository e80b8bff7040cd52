/*
 * Shows the signed-in user's account page: a list with an inflated header that holds the back
 * button, the avatar and the masked phone number. The list rows open web pages, run a version
 * check or dial a hotline. initView wires everything and calls refreshAuthInfo at once, so the
 * adapter reloads its rows. refreshAuthInfo runs again after each web page returns and when an
 * OpenAccountSucceed event arrives. Logout goes through a confirm dialog that posts the logout
 * request, clears the cached login, broadcasts a logged-out state, opens the main page and closes
 * this screen.
 */
package cn.ellevel.user.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.CallUtils
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.VersionInfo
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.extend.load
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.adapter.MeAdapter
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.MessageDialog
import cn.ellevel.user.widget.RoundImageView
import cn.ellevel.user.widget.YLListView

import com.tencent.stat.StatMultiAccount
import com.tencent.stat.StatService

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set to true; onOpenAccountSucceed only receives events while this activity is registered
     * with EventBus.
     */
    override val isRegisterEventBus: Boolean = true

    private lateinit var inflater: LayoutInflater
    private var headerView: View? = null
    private lateinit var backButton: ImageView
    private lateinit var logoView: RoundImageView
    private lateinit var phoneText: TextView
    private var adapter: MeAdapter? = null
    private var cancelMeText: TextView? = null
    private var openText: TextView? = null
    /**
     * Holds the last result of getVersionInfo; it is written and read inside the same success
     * callback.
     */
    private var latestVersion: VersionInfo? = null

    override fun finish() {
        super.finish()
        // Plays the slide-out animation on every finish, including the back button and logout
        // paths.
        overridePendingTransition(R.anim.no_anim, R.anim.right_to_left_out)
    }

    override fun initView() {
        setStatusBarLightMode(false)

        inflater = LayoutInflater.from(this)
        headerView = View.inflate(this, R.layout.activity_me_top, null)

        // These views are looked up in headerView, not the activity layout, because they belong to
        // the separately inflated header layout.
        backButton = headerView?.findViewById<View>(R.id.back) as ImageView
        logoView = headerView?.findViewById<View>(R.id.logo) as RoundImageView
        phoneText = headerView?.findViewById<View>(R.id.phone) as TextView
        val listView = findViewById<YLListView>(R.id.list)
        // For a ListView, header rows count in the positions passed to the item click listener,
        // which is why the item constants below start above 0.
        listView.addHeaderView(headerView!!)
        adapter = MeAdapter(this)
        listView.adapter = adapter


        // 获取登录缓存拿手机号
        val loginInfo = LoginInfo.getInstance()
        // The cached login may be absent; the header then keeps the layout defaults for phone and
        // avatar.
        if (null != loginInfo) {
            phoneText.text = loginInfo.hideMoblie
            // 加载头像
            logoView.load(loginInfo.img, R.drawable.login_avatar,R.drawable.login_avatar)
        }

        backButton.setOnClickListener(this)
        logoView.setOnClickListener(this)
        findViewById<TextView>(R.id.exit).setOnClickListener(this)



        // 刷新用户认证信息
        refreshAuthInfo()


        // 列表项的点击跳转
        listView.setOnItemClickListener { parent, view, position, id ->
            when (position) {
                // Risk assessment needs a logged-in user; otherwise the open-account dialog is
                // shown instead of the page.
                RISK_ITEM -> {
                    if (Utils.isLoggedIn()) {
                        val url = "https://app.example/h5/#/riskAssessment"
                        // Each web page passes refreshAuthInfo as its return callback, so changes
                        // made in the page show up in the list when the user comes back.
                        PageRouter.toWebView(this, url, "风险承受能力评估", 2) { _, _, _ -> refreshAuthInfo() }
                    }
                    else // 未开户 去开户
                        DialogTool.showOpenAccountDialog(this)
                }
                SECURITY_ITEM -> PageRouter.toWebView(this, "https://app.example/web-h5/app/index.html#/security", "安全保障") { _, _, _ -> refreshAuthInfo() }
                HELP_ITEM -> PageRouter.toWebView(this, "https://app.example/web-h5/app/index.html#/helpCenter", "帮助中心") { _, _, _ -> refreshAuthInfo() }
                ABOUT_ITEM -> PageRouter.toWebView(this, "https://app.example/h5/#/about-us", "关于我们") { _, _, _ -> refreshAuthInfo() }
                VERSION_ITEM -> { // 版本号更新
                    // Each tap fetches fresh version info rather than reusing latestVersion.
                    getVersionInfo()
                }
                PHONE_ITEM -> CallUtils.callPhone("400-000-0000")
            }


        }


    }

    override fun onClick(v: View) {
        // 防快速连点
        if (Utils.isFastDoubleClick())
            // Taps that Utils.isFastDoubleClick flags are dropped, so a double tap cannot open two
            // profile pages or two logout dialogs.
            return

        when (v.id) {
            R.id.back -> {
                setResult(RESULT_OK)
                finish()
            }
            R.id.exit -> {
                // 弹窗确认退出
                showLogoutDialog("确认退出当前账号？")
            }
            R.id.logo -> {
                // When the profile page returns, the avatar is reloaded from the cached login to
                // pick up any change made there.
                PageRouter.toProfile(this) { _, _, _ ->
                    val loginInfo = LoginInfo.getInstance()
                    if (null != loginInfo) {
                        logoView.load(loginInfo.img, R.drawable.login_avatar, R.drawable.login_avatar)
                    }
                }
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
            }
        }
    }

    override fun layout(): Int {
        return R.layout.activity_me
    }


    private fun getVersionInfo() {
        ApiModel.getVersionInfo().subscribe({ result ->
            latestVersion = result
            updateTip(latestVersion) // 检查是否需要更新
        }, getCommonErrorConsumer())
    }

    // 退出登录
    private fun postLogout() {
        // The response body is ignored and errors go to the shared error consumer; the local
        // logout in the confirm handler does not wait for this request.
        FundApi.ApiService.postLogout().setGlobalProgressDialog(this)
                .subscribe(Consumer<BaseRespOrigin<Any>> { }, getCommonErrorConsumer())
        //清除统计信息
        StatService.removeMultiAccount(applicationContext, StatMultiAccount.AccountType.PHONE_NO)
    }


    private fun refreshAuthInfo() {
        // On success only the adapter is told to reload; the returned data is not used here. A
        // failure shows the exception message as a toast.
        FundApi.ApiService.refreshAuthInfo().setGlobalProgressDialog(this).subscribe({ data ->
            adapter?.upDataList()
        }, { throwable ->
            ToastUtil.showToast(this, throwable.message)
        })
    }

    // 显示弹窗，并处理退出相关业务
    private fun showLogoutDialog(content: String) {
        val dialog = MessageDialog(this, "", content)
        dialog.setMessage("确定")
        dialog.setCancelText("取消")
        // Outside taps do not dismiss the dialog, so the user must pick a button.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener {
            false
        }
        // The cache is cleared before LoginStateChange(false) is posted, so subscribers handling
        // the event run after the cached login has been set to null.
        dialog.setOnConfirmListener {
            // 退出登录
            postLogout()
            // 缓存清除
            LoginInfo.SaveCache(null)
            // 通知登录状态变更
            EventBus.getDefault().post(EventBusType.LoginStateChange(false, null, null))
            // 跳转到主页
            PageRouter.toMain(this)
            // 结束当前界面
            this.finish()
            false
        }
        dialog.show()
    }


    /**
     * Runs on the main thread because refreshAuthInfo updates the adapter and shows a progress
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenAccountSucceed(result: EventBusType.OpenAccountSucceed) {
        if (result.isSucceed) {
            refreshAuthInfo()
        }
    }

    /**
     * 检查版本是否需要更新
     */
    private fun updateTip(version: VersionInfo?): Boolean {
        // A missing response or an empty versionCode is treated as a failed lookup.
        if(version==null || StringUtil.isEmpty(version.versionCode)){
            ToastUtil.showToast("获取更新信息失败")
            return false
        }
        // versionCode arrives as a string, and a non-numeric value becomes 0, so it never counts
        // as newer. For example, "35" against a stored 34 gives true, while "abc" gives 0 > 34,
        // which is false.
        val isVcode = (version.versionCode?.toIntOrNull()?:0) > AppPreferences.getVersionCode()
        if(isVcode) {
            // A newer version without a download link cannot be offered, so it is reported as a
            // failure instead of showing the dialog.
            if (StringUtil.isEmpty(version.link)) {
                ToastUtil.showToast("获取更新信息失败")
                return false
            }
            DialogTool.showUpdateAppDialog(this, version, false)
            return true
        }
        ToastUtil.showToast("当前已是最新版本")
        return false

    }

    /**
     * Item constants are list positions counting the header row; positions 0 and 1 match no branch
     * of the when and do nothing.
     */
    companion object {

        private val RISK_ITEM = 2
        private val SECURITY_ITEM = 3
        private val HELP_ITEM = 4
        private val ABOUT_ITEM = 5
        private val VERSION_ITEM = 6
        private val PHONE_ITEM = 7

        private val LOGIN_RESULT_CODE = 273
    }
}
