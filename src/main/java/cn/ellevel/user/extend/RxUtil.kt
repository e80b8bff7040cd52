package cn.ellevel.user.extend

import e.a.b0
import e.a.h0
import java.util.concurrent.TimeUnit

/**
 * Description: RxJava工具类
 */
object RxUtil {

    /**
     * The default window is 1000 ms. windowDuration and timeUnit are passed unchanged to
     * upstream.k.
     */
    fun <T> preventDuplicateClicksTransformer(
            windowDuration: Long = 1000L,
            timeUnit: TimeUnit = TimeUnit.MILLISECONDS): h0<T, T> {
        return ThrottleFirstTransformer<T>(windowDuration, timeUnit)
    }

    internal class ThrottleFirstTransformer<T> constructor(
            private val windowDuration: Long,
            private val timeUnit: TimeUnit
    ) : h0<T, T> {

        override fun a(upstream: b0<T>): b0<T> {
            return upstream.k(windowDuration, timeUnit)
        }
    }
}
