package cn.ellevel.user.module.fragment.dialog

import io.reactivex.functions.Consumer

// Ignores the result of the account certification call.
internal object NoOpConsumer : Consumer<Boolean> {
    /**
     * Success callback for the certification call; the Boolean is unused.
     */
    override fun accept(b: Boolean) {}
}
