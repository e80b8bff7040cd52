/*
 * Three matching extensions run Flowable, Single and Observable work on the io scheduler, also
 * unsubscribe there, hold each item back by delay milliseconds and deliver results on the Android
 * main thread. The default delay of 0 adds no wait.
 */
package cn.ellevel.user.extend

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**异步任务扩展 */

fun <T> Flowable<T>.async(delay: Long = 0): Flowable<T> {
    // delay emits on its own scheduler, so observeOn must come after it for subscribers to run on
    // the main thread.
    return subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .delay(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Single<T>.async(delay: Long = 0): Single<T> {
    return  subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .delay(delay,TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.async(delay: Long = 0): Observable<T> {
    return subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .delay(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
}
