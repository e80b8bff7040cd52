/*
 * Rx error consumer that drops every error it receives.
 */
package cn.ellevel.user.module.adapter

import io.reactivex.functions.Consumer

internal object NoopErrorConsumer : Consumer<Throwable?> {
    override fun accept(e: Throwable?) {
        // 图标加载失败时忽略
    }
}
