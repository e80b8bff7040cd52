/*
 * Runs the splash screen: it requests permissions, then either shows the guide once per app
 * version or runs an ad flow, and ends by opening the main page. A deep link in the launching
 * intent is turned early into a deferred action, which goToMain runs after opening main. In the ad
 * flow, a two-second fallback timer races the ad request. A loaded ad sets isLoad, which cancels
 * the fallback, and a per-second countdown on the skip button then decides when to leave.
 * msgDisposable holds that countdown, so skipping or destroying the activity stops it.
 */
package cn.ellevel.user

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.avoidonresult.ActivityResult
import cn.ellevel.user.common.avoidonresult.ActivityResultRequester
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.extend.async
import cn.ellevel.user.extend.load
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_loading.*
import java.util.concurrent.TimeUnit

class LoadingActivity : BaseActivity() {
    companion object {
        private const val REQUEST_CODE = 17
    }

    /**
     * Set once an ad has loaded; from then on the two-second fallback emits nothing and does not
     * call goToMain.
     */
    private var isLoad = false

    override fun layout(): Int = R.layout.activity_loading

    private fun showGuideIfNeeded() {
        val guideCode = AppPreferences.getGuideVersionCode(0)
        val versionCode = Utils.getAppVersionCode()
        // Any mismatch between the stored code and the installed version code, upgrade or
        // downgrade, shows the guide again.
        if (versionCode != guideCode) {
            // The guide path never starts the ad flow. Both a result and an error continue to
            // main, so a failed launch still leaves the splash.
            ActivityResultRequester(this)
                .startForResult(
                    Intent(this@LoadingActivity, GuideActivity::class.java),
                    0
                ).subscribe(
                    Consumer<ActivityResult> {
                        goToMain()
                    },
                    Consumer<Throwable> {
                        goToMain()
                    })
            // The version is saved right after launching the guide, not when it closes, so the
            // guide shows once per version even if it is abandoned.
            AppPreferences.setGuideVersionCode(versionCode)
        } else {
            startAdFlow()
        }
    }

    var msgDisposable: Disposable? = null

    private fun startAdFlow() {
        // This is the fallback: after two seconds it goes to main unless an ad has loaded by then.
        val adLoad = Observable
            .just("")
            .delay(2, TimeUnit.SECONDS)
            .filter(Predicate<String> { !isLoad })
        adLoad.async()
            .subscribe(Consumer {
                goToMain()
            }, Consumer<Throwable> {
                it.printStackTrace()
            })

        ApiModel.adCheck(LoginInfo.getInstance()?.mobile)
            .subscribe(
                Consumer {
                    // Only the first entry with adType 2 is used. If there is none, no ad is shown
                    // and the fallback timer handles navigation.
                    val adCheckBean = it.firstOrNull {
                        it?.adType == 2
                    }
                    if (adCheckBean != null) {
                        ApiModel.getAd(adCheckBean.id)
                            .subscribe(Consumer { bean ->
                                isLoad = true
                                // adImage may hold several comma-separated URLs. For "a.jpg,b.jpg"
                                // only "a.jpg" is loaded, and a null adImage passes null.
                                img_ad.load(bean.adImage?.split(",")?.getOrNull(0), 0, 0)
                                // Tapping the ad opens main tab 0 instead of goToMain, so no
                                // pending deep-link page is opened on this path.
                                img_ad.setOnClickListener {
                                    PageRouter.openMainTab(this, 0)
                                    BusinessTool.adEvent(this, bean) {}
                                    finish()
                                    // A tap is reported with code 2, while the display report
                                    // further down uses code 1.
                                    ApiModel.adReport(2, bean.id, bean.adType, LoginInfo.getInstance()?.mobile ?: "")
                                        .subscribe(
                                            Consumer {

                                            },
                                            Consumer {

                                            })
                                }
                                val duration: Int = bean.duration
                                val skipBtnTxt = bean.skipBtnTxt
                                msgDisposable = Observable.interval(1, TimeUnit.SECONDS)
                                    .take(duration.toLong())
                                    .map(Function<Long, Long> {
                                        // This counts down the seconds left. For duration = 5, it = 0
                                        // gives 4 and it = 4 gives 0, matching the "(duration)" label set
                                        // on subscribe.
                                        duration - it - 1
                                    })
                                    .subscribeOn(Schedulers.computation())
                                    .doOnSubscribe(
                                        Consumer {
                                            // doOnSubscribe runs as soon as subscribe is called,
                                            // so the button shows the full duration before the
                                            // first tick arrives.
                                            btn_ad.visibility = View.VISIBLE
                                            btn_ad.text = "${skipBtnTxt}(${duration})"

                                        }
                                    )
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnComplete(Action {
                                        // Completion comes after the tick that shows 0, so the
                                        // label stays at 0 while the main page opens.
                                        btn_ad.text = "${skipBtnTxt}(${0})"
                                        goToMain()
                                    })
                                    .subscribe(
                                        Consumer {
                                            btn_ad.text = "${skipBtnTxt}(${it})"
                                        },
                                        Consumer<Throwable> {
                                            it.printStackTrace()
                                        }
                                    )
                                // This runs after the doOnSubscribe above has made the button
                                // visible, so skipBtn decides whether it finally stays visible.
                                btn_ad.visibility = if (bean.skipBtn) View.VISIBLE else View.GONE
                                btn_ad.setOnClickListener {
                                    // Disposing first stops the countdown, so its doOnComplete
                                    // cannot call goToMain a second time.
                                    msgDisposable?.dispose()
                                    goToMain()
                                }

                                ApiModel.adReport(1, bean.id, bean.adType, LoginInfo.getInstance()?.mobile ?: "")
                                    .subscribe(
                                        Consumer {

                                        },
                                        Consumer {

                                        })
                            }, Consumer<Throwable> {
                                it.printStackTrace()
                            })
                    }
                },
                Consumer<Throwable> {
                    it.printStackTrace()
                })
    }

    /** The deep link's page, opened once main is, so that the user lands on it with main beneath. */
    private var deepLinkPage: (() -> Unit)? = null

    /**
     * Main is opened before the deep-link page, so the linked page sits on top of main, and then
     * the splash finishes.
     */
    private fun goToMain() {
        PageRouter.openPageByUrl(this, "/main")
        deepLinkPage?.invoke()
        finish()
    }

    override fun initView() {
        // Navigation waits for the permission outcome, because both the success and failure
        // callbacks call showGuideIfNeeded.
        requestPermissions()
        handleDeepLink()
    }

    private fun handleDeepLink() {
        // With no data URI, deepLinkPage keeps its previous value.
        intent?.data?.let { url: Uri ->
            LogHelper.errorTagged("linkdebug", "url: $url")
            val scheme = url.scheme
            LogHelper.errorTagged("linkdebug", "scheme: $scheme")
            // 获取host
            val host = url.host
            LogHelper.errorTagged("linkdebug", "host: $host")

            val port = url.port
            LogHelper.errorTagged("linkdebug", "port: $port")

            val path = url.path
            LogHelper.errorTagged("linkdebug", "path: $path")

            val pathSegments = url.pathSegments
            LogHelper.errorTagged("linkdebug", "pathSegments: $pathSegments")

            val query = url.query
            LogHelper.errorTagged("linkdebug", "query: $query")
            // 获取query后面的参数，要获取那个就传参数名
            val params = url.getQueryParameter("fundCode")
            // A fundType of "3" becomes 3, while a missing or non-numeric value becomes -1.
            val fundType = url.getQueryParameter("fundType")
            LogHelper.errorTagged("linkdebug", "fundCode: $params")

            // This is only stored here. It runs later inside goToMain, after the main page is
            // open.
            deepLinkPage = {
                BusinessTool.orientationEvent(
                    this@LoadingActivity,
                    path?.replace("/", "") ?: "",
                    params,
                    fundType?.toIntOrNull() ?: -1
                )
            }
        }
    }

    private fun requestPermissions() {
        requestPermission(
            arrayOf(
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ),
            requestCodePermission
        )
    }

    override fun permissionFail(requestCode: Int) {
        super.permissionFail(requestCode)
        showGuideIfNeeded()
    }

    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)
        showGuideIfNeeded()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing the countdown stops it from calling goToMain after the activity is gone.
        msgDisposable?.dispose()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // This reruns the same parsing, which reads the activity's intent property.
        handleDeepLink()
    }
}
