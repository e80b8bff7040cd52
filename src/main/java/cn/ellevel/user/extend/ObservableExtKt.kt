/*
 * Turns server envelopes into values or errors inside Observable chains and shows a per-activity
 * progress dialog around a subscription. The getOriginData overloads unwrap the payload or throw,
 * while statuFilter checks only the code and passes the whole envelope on. setGlobalProgressDialog
 * shares the activity's dialog field across every chain it wraps.
 */
package cn.ellevel.user.extend

import android.app.Activity
import cn.ellevel.user.GuideActivity
import cn.ellevel.user.LoadingActivity
import cn.ellevel.user.ShijiApplication
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.BaseRespBean
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.network.error.DataEmptyException
import cn.ellevel.user.network.error.LoginExpiredException
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * 通用的错误处理，打印异常堆栈
 * */
val CommonErrorConsumer: Consumer<Throwable> by lazy {
    Consumer<Throwable> { e -> e.printStackTrace() }
}

/**
 * Java callers get commonErrorConsumerOf, since getCommonErrorConsumer would clash with the JVM
 * getter of the CommonErrorConsumer property.
 */
@JvmName("commonErrorConsumerOf")
fun getCommonErrorConsumer(): Consumer<Throwable> = CommonErrorConsumer

fun commonErrorConsumer(): Consumer<Throwable> = CommonErrorConsumer


/**
 * Example: code 5 with succeedCode 0 throws ApiException(msg, "5"), with an empty message when msg
 * is null. A matching code with null data throws DataEmptyException.
 */
fun <T> Observable<BaseRespBean<T>>.getOriginData(succeedCode: Int = 0): Observable<T> {
    return this.map {
        if (it.code != succeedCode) {
            throw ApiException(it.msg ?: "", it.code.toString())
        }
        it.data ?: throw DataEmptyException("数据为空")
    }
}

fun <T> Observable<BaseRespBean<T>>.statuFilter(succeedCode: Int = 0): Observable<BaseRespBean<T>> {
    return this.map {
        if (it.code != succeedCode) {
            throw ApiException(it.msg ?: "", it.code.toString())
        } else {
            it
        }
    }
}

fun <T> Observable<BaseRespOrigin<T>>.getOriginData(
        succeedCode: String = "0"
): Observable<T> = this.map {
    // Code -10000 clears the cached login, opens the login page unless the first listed activity
    // is the loading or guide screen, and throws LoginExpiredException. A null head falls to
    // ApiException with an empty code.
    when {
        succeedCode == it.head?.code -> it.body
                ?: throw DataEmptyException("数据为空")
        "-10000" == it.head?.code -> {
            LoginInfo.SaveCache(null)
            val application = ShijiApplication.getCurrentInstance()
            // A null instance or an empty list throws here, and map reports it as a stream error.
            val current = application!!.activityList[0]
            if (current !is LoadingActivity && current !is GuideActivity && current is Activity) {
                PageRouter.toLoginPage(current)
            }
            throw LoginExpiredException(it.head?.msg ?: "", it.head?.code ?: "")
        }
        else -> throw ApiException(it.head?.msg ?: "", it.head?.code ?: "")
    }
}

fun <T> Observable<BaseRespOrigin<T>>.statuFilter(
        succeedCode: String = "0"
): Observable<BaseRespOrigin<T>> = this.map {
    // succeedCode is compared with head?.code, so a null head never matches and throws
    // ApiException.
    when (succeedCode) {
        it.head?.code -> it
        else -> throw ApiException(it.head?.msg ?: "", it.head?.code ?: "")
    }
}

/**
 * The dialog is created once per activity and reused. doFinally dismisses it on completion, error
 * or dispose, so with two wrapped chains the first to finish hides the dialog both share.
 */
fun <T> Observable<T>.setGlobalProgressDialog(activity: BaseActivity): Observable<T> {
    return this
            .doOnSubscribe {

                if (activity.dialog == null) {
                    activity.dialog = ToastUtil.createProgressDialog(activity)
                    activity.dialog?.show()
                } else {
                    val dialog = activity.dialog
                    if (dialog?.isShowing != true) {
                        activity.dialog?.show()
                    }
                }
            }
            .doFinally {
                val dialog = activity.dialog
                if (dialog?.isShowing == true) {
                    activity.dialog!!.dismiss()
                }
            }
}
