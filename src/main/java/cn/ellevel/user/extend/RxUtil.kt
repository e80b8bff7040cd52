/*
 * Supplies an ObservableTransformer that lets through only the first item in each time window, for
 * use with compose on click streams.
 */
package cn.ellevel.user.extend

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import java.util.concurrent.TimeUnit

/**
 * Description: RxJava工具类
 */
object RxUtil {

    /**
     * The default window is 1000 ms. windowDuration and timeUnit are passed unchanged to
     * upstream.throttleFirst.
     */
    fun <T> preventDuplicateClicksTransformer(
            windowDuration: Long = 1000L,
            timeUnit: TimeUnit = TimeUnit.MILLISECONDS): ObservableTransformer<T, T> {
        return ThrottleFirstTransformer<T>(windowDuration, timeUnit)
    }

    internal class ThrottleFirstTransformer<T> constructor(
            private val windowDuration: Long,
            private val timeUnit: TimeUnit
    ) : ObservableTransformer<T, T> {

        override fun apply(upstream: Observable<T>): Observable<T> {
            // Items are dropped until the window since the last emitted item ends; with 1000 ms,
            // clicks at 0, 400 and 1100 ms emit at 0 and 1100.
            return upstream.throttleFirst(windowDuration, timeUnit)
        }
    }
}
