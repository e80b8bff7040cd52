package cn.ellevel.user.extend

import e.a.b0
import e.a.e1.b_2
import e.a.k0
import e.a.l
import e.a.s0.d.a_2
import java.util.concurrent.TimeUnit

/**异步任务扩展 */

fun <T> l<T>.async(delay: Long = 0): l<T> {
    // All three variants take delay in milliseconds and apply the same scheduler chain, so keep
    // them in step.
    return c(b_2.b())
            .f(b_2.b())
            .c(delay, TimeUnit.MILLISECONDS)
            .a(a_2.a())
}

fun <T> k0<T>.async(delay: Long = 0): k0<T> {
    return  b(b_2.b())
            .c(b_2.b())
            .a(delay,TimeUnit.MILLISECONDS)
            .a(a_2.a())
}

fun <T> b0<T>.async(delay: Long = 0): b0<T> {
    return c(b_2.b())
            .f(b_2.b())
            .c(delay, TimeUnit.MILLISECONDS)
            .a(a_2.a())
}
